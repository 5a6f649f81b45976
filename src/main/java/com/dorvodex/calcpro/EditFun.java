/*
 * Lets the user edit one stored function, its variables and an optional picture. onCreate reads
 * the "Name" and "Category" extras, LoadData copies the newest matching row of the Functions table
 * into fields, and RestoreData fills the form, the picture and the variable rows from those
 * fields. Variable names, values and descriptions are each stored as one string joined by a
 * quote-comma-quote separator. nvar counts how many numbered rows (Variable1, Variable2, … looked
 * up by resource name) are in use. Fields can be edited in Calculator, which sends the text back
 * through onNewIntent, and the go menu item runs AddFunction, which validates, updates the row by
 * its old _id, replaces the picture file and finishes.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditFun extends SherlockActivity {
	private SQLiteDatabase database;
	private FunDB dbHelper;
	private Context ctxt = this;
	/**
	 * Number of variable rows in use. AddVar and DelVar keep it between 1 and 10, but
	 * RestoreNVariables sets it to 0 when the stored Vars string is empty. Every loop over the
	 * numbered fields reads exactly this many rows.
	 */
	private int nvar = 1;
	/**
	 * True when a picture is to be saved with the function; it is set by a camera result or a
	 * found file and cleared by DeleteImage or a missing file.
	 */
	private boolean image = false;
	private Bitmap photo;
	
	/**
	 * Name the row had when the screen opened; it locates the row, forms the old picture's file
	 * name and lets an unchanged name pass the duplicate check.
	 */
	private String oldname;
	private String fname;
	private String vars;
	private String vars_val;
	private String vars_desc;
	private String function;
	private String desc;
	private int category;
	private int has_image;
	/**
	 * Category id (column 1) and _id (column 0) of the loaded row; the update targets oldid and
	 * the old picture's name uses oldcatid.
	 */
	private int oldcatid;
	private int oldid;
	
	/**
	 * Name typed at save time; SaveImage builds the new file name from it, so AddFunction sets it
	 * before anything else.
	 */
	private String function_name;
	
	/**
	 * Each query method opens the database, runs one statement and closes it, so database is only
	 * usable between open() and close().
	 */
	public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }
	public void close() {
	    dbHelper.close();
	}
	/**
	 * Needs category and oldname to be set first, and must run before RestoreData, which reads the
	 * fields it fills.
	 */
	public void LoadData(){
		open();
		// The category is concatenated as an int while the name is bound as a parameter;
		// descending _id makes the newest duplicate come first.
		String selectQuery = "SELECT  * FROM Functions WHERE idcat = "+category+
		" AND Name = ?"
		+
		" ORDER BY _id DESC";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { oldname });
		// Only the first row is read, so a row with this name must exist in the category.
		cursor.moveToFirst();
		// Columns are read by position in the order _id, idcat, Name, F, Vars, Values, VarsDesc,
		// Description, HasImage, the same set the update in AddFunction writes.
		oldid = cursor.getInt(0);
		oldcatid = cursor.getInt(1);
		fname = cursor.getString(2);
		function = cursor.getString(3);
		vars = cursor.getString(4);
		vars_val = cursor.getString(5);
		vars_desc = cursor.getString(6);
		desc = cursor.getString(7);
		has_image = cursor.getInt(8);
		System.out.println("CAT: "+category);
		System.out.println("fname: "+fname);
		System.out.println("vars: "+vars);
		System.out.println("vars_val: "+vars_val);
		System.out.println("vars_desc: "+vars_desc);
		System.out.println("f: "+function);
		System.out.println("desc: "+desc);
		System.out.println("has_image: "+has_image);
		cursor.close();
		close();
	}
	
	public void RestoreNVariables(){
		// An empty string means no variables; otherwise the count is the number of pieces, e.g.
		// x","y splits into two, so nvar is 2.
		if (vars.equals("")){
			nvar = 0;
		} else {
		//numero de variables
			String vars_s[] = vars.split("\",\"");
			nvar = vars_s.length;
		}
		System.out.println("NVAR: "+nvar);
		
		
		//Borrando variable por defecto
		LinearLayout var1 = (LinearLayout)findViewById(R.id.Variable1);
		// The layout shows Variable1 by default; it is hidden here and RestoreVariables re-shows
		// rows 1..nvar, so with nvar 0 no row stays visible.
		var1.setVisibility(View.GONE);
		
		
	}

	public void RestoreVariables(){
		// The limit of -1 keeps trailing empty pieces, so an empty last value or description still
		// has an element at index nvar-1.
		String vars_s[] = vars.split("\",\"",-1);
		String vars_val_s[] = vars_val.split("\",\"",-1);
		String vars_desc_s[] = vars_desc.split("\",\"",-1);
		System.out.println("Length = "+vars_desc_s.length);
		for(int i=0;i<nvar;i++){
			// Row ids are looked up by name with a 1-based suffix, e.g. i = 0 gives Variable1,
			// varName1, varVal1 and varDesc1.
			int rid = getResources().getIdentifier("Variable"+String.valueOf(i+1), "id", getPackageName());
			int rid1 = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			int rid2 = getResources().getIdentifier("varVal"+String.valueOf(i+1), "id", getPackageName());
			int rid3 = getResources().getIdentifier("varDesc"+String.valueOf(i+1), "id", getPackageName());
			//Mostrar Variable
			LinearLayout var = (LinearLayout)findViewById(rid);
			var.setVisibility(View.VISIBLE);
			//Name
			EditText name = (EditText)findViewById(rid1);
			name.setText(vars_s[i]);
			//Value
			EditText value = (EditText)findViewById(rid2);
			value.setText(vars_val_s[i]);
			//Desc
			EditText desc = (EditText)findViewById(rid3);
			desc.setText(vars_desc_s[i]);
			
		}
	}
	
	public void RestoreData(){
		
		//name
		EditText name = (EditText)findViewById(R.id.editTextFirst);
		name.setText(fname);
		//F
		EditText funText = (EditText)findViewById(R.id.EditTextFunction);
		funText.setText(function);
		//Desc
		EditText fdesc = (EditText)findViewById(R.id.EditTextDescription);
		fdesc.setText(desc);
		
		
		
		// The picture file is named category_oldname.jpg, e.g. category 3 and name area give
		// 3_area.jpg; the external app directory is checked first, then internal files.
		if (has_image == 1){
			image = true;
			String image_name = String.valueOf(category)+"_"+oldname+".jpg";
			String dir = Preferences.GetAppExternalDir(getApplicationContext()); 			
			boolean found = false;
			File f = new File(dir,image_name);
			if (f.exists()){
				found = true;
			} else {
				f = new File(getFilesDir(),image_name);
				if (f.exists()){
					found = true;
				}
			}
			if (found){
				Button b = (Button)findViewById(R.id.buttonAddImage);
				b.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout)findViewById(R.id.ImageEdit);
				ll.setVisibility(View.VISIBLE);
				photo = BitmapFactory.decodeFile(f.getAbsolutePath()); 
				
				ImageView im = (ImageView)findViewById(R.id.imageView1);
				im.setVisibility(View.VISIBLE);
				im.setImageBitmap(photo);
			} else {
				// No file was found, so both flags are cleared and a later save will not claim a
				// picture.
				image = false;
				has_image = 0;
			}
		}
		
		// RestoreNVariables must run first because RestoreVariables loops over the nvar it sets.
		RestoreNVariables();
		RestoreVariables();
		
	}
	
	/**
	 * True when any row in the current category already has this name; the cursor and database are
	 * closed on both paths.
	 */
	public boolean FunExists(String funcat){
		open();
		String selectQuery = "SELECT  * FROM Functions WHERE idcat = "+category+
		" AND Name = ?"
		+
		" ORDER BY _id DESC";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { funcat });
		System.out.println("COUNT: "+cursor.getCount());
		if (cursor.getCount()>0){
			cursor.close();
			close();
			return true;
		} else {
			cursor.close();
			close();
			return false;
		}
	}
	
	/**
	 * The file name is built from category and function_name. It is written as JPEG at quality 90
	 * to the external app directory when storage is mounted, otherwise to private internal
	 * storage; write errors are printed and ignored, so the save goes on. photo must be non-null.
	 */
	public void SaveImage(){
		String image_name = String.valueOf(category)+"_"+function_name+".jpg"; 
		System.out.println("IMAGE NAME: "+image_name);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)){
			System.out.println("CAN SAVE IN SD");
			String dir = Preferences.GetAppExternalDir(getApplicationContext()); 			
			try {
				FileOutputStream out = new FileOutputStream(dir+"/"+image_name);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("FILE IMAGE NOT FOUND");
			}
		} else {
			FileOutputStream out;
			try {
				out = openFileOutput(image_name,MODE_PRIVATE);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calculator returns here with a new intent: "EditFun" holds the id name of the field to fill
	 * and "CurrentText" its new text, e.g. "EditTextFunction" resolves to R.id.EditTextFunction.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the new extras instead of the launch
		// extras.
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		if (getIntent().hasExtra("EditFun")){
            EditText e;
            String ct = extras.getString("CurrentText");
            String eq = extras.getString("EditFun");
            System.out.println("CT: "+ct);
            System.out.println("EQ: "+eq);
            int r = getResources().getIdentifier(eq, "id", getPackageName());
            e = (EditText)findViewById(r);
            e.setText(ct);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_fun);
        setTitle(getString(R.string.title_edit_funed));
        
        
        dbHelper = new FunDB(ctxt);
        // Both extras must be present; they key the row that LoadData reads.
        oldname = getIntent().getExtras().getString("Name");
        category = getIntent().getExtras().getInt("Category");
        
        LoadData();
        RestoreData();
	}

	public void AddFunction(){
		//name
		function_name = ((EditText)findViewById(R.id.editTextFirst)).getText().toString();
		// Checks run in this order, and the first failure picks the error code shown; the
		// duplicate check lets the unchanged old name through.
		if (!GoodVariables()){
			ErrorDialog(0);
		} else if (RepeatedVariables()){
			ErrorDialog(1); 
		}else if(function_name.equals("")){
			ErrorDialog(2);
		}else if (function_name.contains(" ")||function_name.contains("(")||function_name.contains(")")||function_name.contains("'")||function_name.contains("\"")){
			ErrorDialog(3);
		} else if (!Preferences.goodNameFrts(getApplicationContext(), function_name)) {
			ErrorDialog(5);
		} else if (FunExists(function_name) && !function_name.equals(oldname)) {
			ErrorDialog(4);
		} else {
			//Variables
			String vars = "";
			String vars_val = "";
			String vars_desc = "";
			//F
			String function = ((EditText)findViewById(R.id.EditTextFunction)).getText().toString();
			//Desc
			String desc = ((EditText)findViewById(R.id.EditTextDescription)).getText().toString().replaceAll("\"", "'");
			//Has_image
			int has_image = 0;
			if (image){
				has_image = 1;
			}
			//LLenado n nombres
			for(int i=0;i<nvar;i++){
				int rid = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
				vars+=((EditText)findViewById(rid)).getText().toString();
				if (i!=nvar-1)
					vars+="\",\"";
			}
			//LLenado n valores
			for(int i=0;i<nvar;i++){
				int rid = getResources().getIdentifier("varVal"+String.valueOf(i+1), "id", getPackageName());
				vars_val+=((EditText)findViewById(rid)).getText().toString();
				if (i!=nvar-1)
					vars_val+="\",\"";
			}
			//LLenado n descripciones
			for(int i=0;i<nvar;i++){
				int rid = getResources().getIdentifier("varDesc"+String.valueOf(i+1), "id", getPackageName());
				vars_desc+=((EditText)findViewById(rid)).getText().toString();
				if (i!=nvar-1)
					vars_desc+="\",\"";
			}
			
			System.out.println("CAT: "+category);
			System.out.println("fname: "+function_name);
			System.out.println("vars: "+vars);
			System.out.println("vars_val: "+vars_val);
			System.out.println("vars_desc: "+vars_desc);
			System.out.println("f: "+function);
			System.out.println("desc: "+desc);
			System.out.println("has_image: "+has_image);
			
			
			//Guardar... los vars, valores y descripciones se separan con "," una secuencia muy improbable de ver.
			open();
			ContentValues values = new ContentValues();
			values.put("idcat", category);
			values.put("Name", function_name);
			values.put("F", function);
			values.put("Vars", vars);
			// The column name is quoted because VALUES is an SQL keyword.
			values.put("\"Values\"", vars_val);
			values.put("VarsDesc", vars_desc);
			values.put("Description", desc);
			values.put("HasImage", has_image);
			// The row is updated by its old _id, so a rename keeps the same row.
			database.update("Functions", values, "_id = ?", new String[] { String.valueOf(oldid) });
			close();
			
			// The old picture is always deleted first; if a picture is kept it is rewritten from
			// photo under the new name, so renames and removals leave no stale file.
			RemoveImage(String.valueOf(oldcatid)+"_"+oldname+".jpg");
			//Guardar imagen en externa
			if (has_image==1){
				SaveImage();
			}
			finish();
		}
	}
	
	/**
	 * Deletes from only one location, chosen by the current storage state; any exception is
	 * ignored.
	 */
	public void RemoveImage(String name){
		
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)){
			try {
				File f = new File(Preferences.GetAppExternalDir(getApplicationContext()),name);
				f.delete();
			} catch (Exception e){}
		} else {
			try{
				File f = new File(getFilesDir(),name);
				f.delete();
			} catch (Exception e){}
		}		
		
	}
	
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 2;
	
	/**
	 * No output location is given, so the camera returns its image as a Bitmap in the "data"
	 * extra.
	 */
	public void AddImage(View view){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
	}
	
	/**
	 * Only the flag and the views change; the file itself is removed when AddFunction saves.
	 */
	public void DeleteImage(View view){
		image = false;
		Button b = (Button)findViewById(R.id.buttonAddImage);
		b.setVisibility(View.VISIBLE);
		LinearLayout l = (LinearLayout)findViewById(R.id.ImageEdit);
		l.setVisibility(View.GONE);
		ImageView im = (ImageView)findViewById(R.id.imageView1);
		im.setVisibility(View.GONE);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled capture with null data throws inside the try
        // and is ignored, leaving the earlier state.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
        	try{
	            Bitmap bmp = (Bitmap) data.getExtras().get("data");
	            photo = bmp;
	            image = true;
	            Button b = (Button)findViewById(R.id.buttonAddImage);
	            b.setVisibility(View.GONE);
	            LinearLayout l = (LinearLayout)findViewById(R.id.ImageEdit);
				l.setVisibility(View.VISIBLE);
	            ImageView im = (ImageView)findViewById(R.id.imageView1);
	            im.setVisibility(View.VISIBLE);
	            im.setImageBitmap(bmp);
        	} catch(Exception e){
        		
        	}
        }
	}
	

	
	//PARA MOSTRAR EL ERROR
	public void ErrorDialog(int i){
		// Codes as used by callers: 0 bad variable name, 1 repeated variable, 2 empty name, 3
		// forbidden character, 4 name taken, 5 name rejected by goodNameFrts; any other code shows
		// only a title.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle(getString(R.string.vars_error_title));
    	if (i==0){
    		alertDialog.setMessage(getString(R.string.vars_error_message2));
    	} else if (i==1){
    		alertDialog.setMessage(getString(R.string.vars_error_message5));
    	} else if(i==2){
    		alertDialog.setMessage(getString(R.string.vars_error_fname));
    	} else if(i==3){
    		alertDialog.setMessage(getString(R.string.vars_error_fname2));
    	} else if(i==4){
    		alertDialog.setMessage(getString(R.string.vars_error_fname3));
    	} else if(i==5){
    		alertDialog.setMessage(getString(R.string.vars_error_message));
    	}
    	
    	alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
    	      @Override
    	      public void onClick(DialogInterface dialog, int which) {
    	    	  alertDialog.dismiss();
    	      }
    	});
    	alertDialog.show();
	}
	
	/**
	 * Each of the first nvar names must pass Preferences.goodNameFrts; with nvar 0 it returns
	 * true.
	 */
	public boolean GoodVariables(){
		//Revisa si las variables son validas
		for(int i=0;i<nvar;i++){
			int r = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			String var = ((EditText)findViewById(r)).getText().toString();
			if (!Preferences.goodNameFrts(getApplicationContext(), var)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares every ordered pair of the first nvar names and skips i == j; e.g. x, y, x matches
	 * at i = 0, j = 2.
	 */
	public boolean RepeatedVariables(){
		//Revisa si hay variables repetidas
		for(int i=0;i<nvar;i++){
			for(int j=0;j<nvar;j++){
				int r = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
				int r2 = getResources().getIdentifier("varName"+String.valueOf(j+1), "id", getPackageName());
				String var = ((EditText)findViewById(r)).getText().toString();
				String var2 = ((EditText)findViewById(r2)).getText().toString();
				if (var.equals(var2)){ 
					if (i!=j)
						return true;
				}
				
			}
		}
			
		
		return false;
	}
	
	/**
	 * Returns the first nvar names in row order, the list passed to Calculator as "Vars".
	 */
	public String[] getVariables(){
		//Obtiene los nombres de las variables
		String[] vars = new String[nvar];
		for(int i=0;i<nvar;i++){
			int r = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			String var = ((EditText)findViewById(r)).getText().toString();
			vars[i] = var;
		}
		return vars;
	}
	
	
	public void EditFunction(View view){
		// The view's tag is the id name of the field to edit; the variable checks apply only to
		// the function body, whose editor receives the names.
		String action = view.getTag().toString();
		if (!GoodVariables() && action.equals("EditTextFunction")){
			ErrorDialog(0);
		} else if (RepeatedVariables() && action.equals("EditTextFunction")){
			ErrorDialog(1); 
		}else{
			Intent ic = new Intent(this, Calculator.class);
			int rid = getResources().getIdentifier(action, "id", getPackageName());
			EditText CT = (EditText)findViewById(rid);
			String val = CT.getText().toString();
			ic.putExtra("EditFun", action);
			ic.putExtra("CurrentText", val);
			if (action.equals("EditTextFunction") && nvar>0){
				ic.putExtra("Vars", getVariables());
			}
			startActivity(ic);
		}
	}
	
	/**
	 * Shows the next hidden row; nothing happens once ten rows are in use.
	 */
	public void AddVar(View view){
		if (nvar<10){
			nvar++;
			int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar), "id", getPackageName());
			LinearLayout var = (LinearLayout)findViewById(rid);
			var.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the last row but always leaves at least one.
	 */
	public void DelVar(View view){
		if (nvar>1){		
			int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar), "id", getPackageName());
			LinearLayout var = (LinearLayout)findViewById(rid);
			var.setVisibility(View.GONE);
			nvar--;
		}
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	      // The go item saves the edit.
	      case R.id.action_go:
	    	  AddFunction();
	    	  return true;
	      default:
	        return super.onOptionsItemSelected(item);
	    }
	  }
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.ok_menu_dark, menu);
	    return true;
	  }
}
