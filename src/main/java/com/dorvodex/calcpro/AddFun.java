/*
 * Collects a new user-defined function for one category and stores it as a row of the Functions
 * table. The form shows between one and ten variable rows, counted by nvar and grown or shrunk by
 * AddVar and DelVar. Each row's views are found by names built from the row number, such as
 * varName3. The function body and other fields can be edited in Calculator and come back through
 * onNewIntent, and a camera photo can be attached through onActivityResult. The OK menu action
 * runs AddFunction, which validates the form, inserts the row, writes the photo file when one is
 * attached, and finishes.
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

import java.io.FileOutputStream;
import java.io.IOException;

public class AddFun extends SherlockActivity {
	private Context ctxt = this;
	private FunDB dbHelper;
	private SQLiteDatabase database;
	
	private int category;
	private String function_name;
	/**
	 * Camera thumbnail set by onActivityResult; SaveImage reads it only when image is true.
	 */
	private Bitmap photo;
	/**
	 * Number of visible variable rows; AddVar and DelVar keep it between 1 and 10, and every loop
	 * over the varNameN, varValN and varDescN fields stops at it.
	 */
	private int nvar=1;
	/**
	 * Set when a photo arrives and cleared by DeleteImage; it decides HasImage and whether
	 * SaveImage runs.
	 */
	private boolean image = false; 

    /**
     * Each database method calls open before its query and close after it, so no connection is
     * held between calls.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      setIntent(intent);
      Bundle extras =getIntent().getExtras();
      // The extra AddFun holds the id name of the field that was being edited, and CurrentText
      // holds its text; the name is resolved to a view id so that same field is refilled, e.g.
      // AddFun=EditTextFunction fills the function body.
      if (getIntent().hasExtra("AddFun")){
        String ct = extras.getString("CurrentText");
        String eq = extras.getString("AddFun");
        System.out.println("CT: "+ct);
        System.out.println("EQ: "+eq);
        int resId = getResources().getIdentifier(eq, "id", getPackageName());
        EditText e = (EditText) findViewById(resId);
        e.setText(ct);
      }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      dbHelper = new FunDB(ctxt);
      // getExtras must be non-null here, so the launching intent has to carry Category, which
      // scopes both the duplicate check and the stored row.
      category = getIntent().getExtras().getInt("Category");
      setContentView(R.layout.add_fun);
      setTitle(getString(R.string.title_new_funed)); 
    }
    
    /**
     * Returns true when this category already has a function with the given name. The category is
     * concatenated into the SQL as an int while the name is bound through the ? placeholder; the
     * cursor and helper are closed on both branches.
     */
    public boolean FunExists(String funcat){
    	open();
        String selectQuery = "SELECT  * FROM Functions WHERE idcat = "+category+" AND Name = ?"+
        						" ORDER BY _id DESC";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{funcat});
        System.out.println("COUNT: "+cursor.getCount());
        if (cursor.getCount()>0){
        	cursor.close();
        	close();
        	return true;
        }else{
        	cursor.close();
        	close();
        	return false;
        }
    }
    
    public void SaveImage(){
    	// For category 3 and name area the file is 3_area.jpg, so the file name matches the
    	// category and name pair that FunExists keeps unique.
    	String image_name = String.valueOf(category)+"_"+function_name+".jpg";
    	System.out.println("IMAGE NAME: "+image_name);
    	String state = Environment.getExternalStorageState();
    	// With external storage mounted the JPEG, at quality 90, goes to the app's external
    	// directory from Preferences; otherwise it goes under the same name to the app's private
    	// internal storage.
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		System.out.println("CAN SAVE IN SD");
    		String dir_name = Preferences.GetAppExternalDir(getApplicationContext());
    		FileOutputStream out;
			try {
				out = new FileOutputStream(dir_name+"/"+image_name);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("FILE IMAGE NOT FOUND");
			}
    	}else{
    		FileOutputStream out;
    		try {
    			out = openFileOutput(image_name, Context.MODE_PRIVATE);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    }
    
    public void AddFunction(){
    	// Check function's name
    	function_name = ((EditText)findViewById(R.id.editTextFirst)).getText().toString();
    	// Checks run in this order, and the first failure shows its dialog and stops: bad variable
    	// name (0), repeated variable (1), empty name (2), a space, parenthesis or quote in the
    	// name (3), name rejected by goodNameFrts (5), and name already used in the category (4).
    	// Only the last check touches the database.
    	if (!GoodVariables()){ // Check variables
    		ErrorDialog(0);
    	}else if (RepeatedVariables()){
    		ErrorDialog(1);
    	}else if (function_name.equals("")){
    		ErrorDialog(2);
    	}else if (function_name.contains(" ") || function_name.contains("(") ||
    			function_name.contains(")") || function_name.contains("'") ||
    			function_name.contains("\"")){
    		ErrorDialog(3);
    	}else if (!Preferences.goodNameFrts(getApplicationContext(), function_name)){
    		ErrorDialog(5);
    	}else if (FunExists(function_name)){
    		ErrorDialog(4);
    	}else{ 
    		// Get string variables,
    		// 0. category
    		// 1. vars
    		// 2. vars_values
    		// 3. vars_descriptions
    		// 3.b. function
        	// 4. description
        	// 5. has_image
			int has_image=0;
    		String vars="";
        	String vars_val="";
        	String vars_desc="";
    		String function = ((EditText)findViewById(R.id.EditTextFunction)).getText().toString();
    		// Double quotes in descriptions become single quotes, so they cannot be confused with
    		// the quote-comma-quote separator the lists below use.
    		String desc = ((EditText)findViewById(R.id.EditTextDescription)).getText().toString().replaceAll("\"", "'");
    		if (image){
    			has_image = 1;
    		}
    		// Each list joins the row values with a "," separator and no outer quotes, e.g. names
    		// x and y give x","y; with one row there is no separator.
    		for (int i =0;i<nvar;i++){
    			int rid = getResources().getIdentifier("varName"+String.valueOf(i+1) , "id", getPackageName());
    			vars = vars+((EditText)findViewById(rid)).getText().toString();
    			if (i!=nvar-1){
    				vars = vars+"\",\"";
    			}
    		}
    		for (int i =0;i<nvar;i++){
    			int rid = getResources().getIdentifier("varVal"+String.valueOf(i+1) , "id", getPackageName());
    			vars_val = vars_val+((EditText)findViewById(rid)).getText().toString();
    			if (i!=nvar-1){
    				vars_val = vars_val+"\",\"";
    			}
    		}
    		for (int i =0;i<nvar;i++){
    			int rid = getResources().getIdentifier("varDesc"+String.valueOf(i+1) , "id", getPackageName());
    			vars_desc = vars_desc+((EditText)findViewById(rid)).getText().toString().replaceAll("\"", "'");
    			if (i!=nvar-1){
    				vars_desc = vars_desc+"\",\"";
    			}
    		}
    		System.out.println("CAT: "+category);
    		System.out.println("fname: "+function_name);
    		System.out.println("vars: "+vars);
    		System.out.println("vars_val: "+vars_val);
    		System.out.println("vars_desc: "+vars_desc);
    		System.out.println("f: "+function);
    		System.out.println("desc: "+desc);
    		System.out.println("has_image: "+has_image);
    		open();
    		ContentValues values = new ContentValues();
    		values.put("idcat", category);
    		values.put("Name", function_name);
    		values.put("F", function);
    		values.put("Vars", vars);
    		// The column name is quoted so SQLite reads VALUES, an SQL keyword, as a column
    		// identifier.
    		values.put("\"Values\"", vars_val);
    		values.put("VarsDesc", vars_desc);
    		values.put("Description", desc);
    		values.put("HasImage", has_image);
    		database.insert("Functions", null, values);
    	    close();
    	    // The photo is written after the row is inserted; write errors inside SaveImage are
    	    // caught and printed, and the row is kept.
    	    if (has_image==1)
    	    	SaveImage();
    	    finish();
    	}
    	
    }
    
    public void AddImage(View view){
    	// Request code 2 is what onActivityResult matches to pick up the photo.
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
    	startActivityForResult(cameraIntent, 2); 
    }
    
    /**
     * Restores the add-image button and hides the preview; photo stays set but is ignored because
     * image is now false.
     */
    public void DeleteImage(View view){
    	image = false;
    	Button b1 = (Button) findViewById(R.id.buttonAddImage);
    	b1.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ImageEdit);
		ll.setVisibility(View.GONE);
		ImageView im = (ImageView) findViewById(R.id.imageView1);
		im.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 2) {
			try {
				// The camera result carries a thumbnail Bitmap in its data extra; any exception,
				// such as a null result intent, leaves the form as it was.
				photo = (Bitmap) data.getExtras().get("data");
				image = true;
				Button b1 = (Button) findViewById(R.id.buttonAddImage);
		    	b1.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout) findViewById(R.id.ImageEdit);
				ll.setVisibility(View.VISIBLE);
				ImageView im = (ImageView) findViewById(R.id.imageView1);
				im.setVisibility(View.VISIBLE);
				im.setImageBitmap(photo);
			} catch (Exception e) {
				
			}
		}
	}
    
    /**
     * Returns false as soon as one visible variable name fails Preferences.goodNameFrts; rows
     * beyond nvar are not checked.
     */
    public boolean GoodVariables(){
    	for (int i =0;i<nvar;i++){
 			int rid = getResources().getIdentifier("varName"+String.valueOf(i+1) , "id", getPackageName());
 			String var = ((EditText)findViewById(rid)).getText().toString();
 			if (!Preferences.goodNameFrts(getApplicationContext(), var)){
 				return false;
 			}
 		}
    	return true;
    }
    
    /**
     * Compares every ordered pair of visible names, skipping a row against itself, and returns
     * true on the first match; for the names x, y, x it returns true at i=0, j=2.
     */
    public boolean RepeatedVariables(){
		for (int i=0;i<nvar;i++){
			for (int j=0;j<nvar;j++){
				int resId = getResources().getIdentifier("varName"+String.valueOf(i+1) , "id", getPackageName());
				int resId2 = getResources().getIdentifier("varName"+String.valueOf(j+1) , "id", getPackageName());
				String var = ((EditText)findViewById(resId)).getText().toString();
				String var2 = ((EditText)findViewById(resId2)).getText().toString();
				if ((var.equals(var2))&&(i!=j)){
					return true;
				}
			}
		}
		return false;
    }
    
    /**
     * The type codes follow the order of checks in AddFunction; a code outside 0 to 5 shows the
     * title with no message.
     */
    public void ErrorDialog(int type){
		// ERROR DIALOG
		final AlertDialog alertDialog = new AlertDialog.Builder(AddFun.this).create();
		alertDialog.setTitle(getString(R.string.vars_error_title));
		if (type==0){
			alertDialog.setMessage(getString(R.string.vars_error_message2));
		}else if (type==1){
			alertDialog.setMessage(getString(R.string.vars_error_message5));
		}else if (type==2){
			alertDialog.setMessage(getString(R.string.vars_error_fname));
		}else if (type==3){
			alertDialog.setMessage(getString(R.string.vars_error_fname2));
		}else if (type==4){
			alertDialog.setMessage(getString(R.string.vars_error_fname3));
		}else if (type==5){
			alertDialog.setMessage(getString(R.string.vars_error_message));
		}
		alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            alertDialog.dismiss();
	        }
	    });
		alertDialog.show();
    }
    
    /**
     * Names are read from the first nvar rows in row order, so index 0 holds varName1.
     */
    public String[] getVariables(){
    	String[] vars = new String[nvar];
    	for (int i=0;i<nvar;i++){
    		int resId = getResources().getIdentifier("varName"+String.valueOf(i+1) , "id", getPackageName());
			String var = ((EditText)findViewById(resId)).getText().toString();
			vars[i]=var;
    	}
    	return vars;
    }
    
    public void EditFunction(View view) {
		// ACTION
		String action = view.getTag().toString();
		// The variable checks apply only when editing the function body, the only field sent
		// together with the variable names.
		if ((!GoodVariables())&&(action.equals("EditTextFunction"))){
			ErrorDialog(0);
		}else if ((RepeatedVariables())&&(action.equals("EditTextFunction"))){
			ErrorDialog(1);
		}else{
			Intent ic = new Intent(this, Calculator.class);
			// GET CURRENT TEXT
			int rid = getResources().getIdentifier(action , "id", getPackageName());
			EditText t = (EditText) findViewById(rid);
			String val = t.getText().toString();
			ic.putExtra("AddFun", action);
			ic.putExtra("CurrentText", val);
			// nvar is at least 1 here, so the variable names are sent whenever the function body
			// is edited.
			if((action.equals("EditTextFunction"))&&(nvar>0)){
				ic.putExtra("Vars", getVariables());
			}
			startActivity(ic);
		}
	}

    public void AddVar(View view){
    	// The count is raised first, so the layout named Variable plus the new count, e.g.
    	// Variable2 on the first call, is the one shown.
    	if (nvar<10){
    		nvar++;
    		int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar) , "id", getPackageName());
    		LinearLayout ll = (LinearLayout) findViewById(rid);
    		ll.setVisibility(View.VISIBLE);
    	}
    }
    
    public void DelVar(View view){
    	// The last row is hidden before the count drops, and row 1 is never removed; the hidden
    	// row keeps its text, which reappears if the row is added again.
    	if (nvar>1){
    		int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar) , "id", getPackageName());
    		LinearLayout ll = (LinearLayout) findViewById(rid);
    		ll.setVisibility(View.GONE);
    		nvar--;
    	}
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    	// The OK menu item saves through AddFunction; the return true below marks the item as
	    	// handled.
	    	case R.id.action_go:
	    			AddFunction();
	            	break;
	    	default:
	    			return super.onOptionsItemSelected(item);
	    }

	    return true;
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    getSupportMenuInflater().inflate(R.menu.ok_menu_dark, menu);
	    return true;
	}

}
