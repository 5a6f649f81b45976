/*
 * Loads one stored function row by category and name, shows its expression, description, optional
 * photo and variable rows, and lets the user fill in variable values before sending a call to the
 * calculator screens. onCreate reads the Name, Category and Slide extras, LoadData fills the
 * fields from the Functions table, and RestoreData pushes them into the views. The nvar field,
 * shared by most methods, counts the visible Variable rows, whose views are found through ids
 * built at run time such as "varVal"+k. AddFunction builds the call text, and onNewIntent takes
 * edited text back from the calculator.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FunFiller extends SherlockActivity{
	private String fname;
	/**
	 * Category id from the intent. It is used both as the idcat filter in queries and as the
	 * prefix of the image file name.
	 */
	private int category;
	/**
	 * vars, vars_val and vars_desc are parallel lists stored as single strings joined by the
	 * separator quote-comma-quote.
	 */
	private String vars;
	private String vars_val;
	private String vars_desc;
	private String function;
	private String function_name;
	private String desc;
	/**
	 * 1 when the row says an image is stored. RestoreData sets it back to 0 when no file is found.
	 */
	private int has_image;
	/**
	 * _id of the loaded row. AddFunction appends it to the call name when another row shares the
	 * same name.
	 */
	private int oldid;
	private int oldcatid;
	private Bitmap photo;
	/**
	 * Name from the intent. It is the lookup key and part of the image file name.
	 */
	private String oldname;
	private Context ctxt = this;
	/**
	 * Number of visible variable rows. AddVar and DelVar keep it between 0 and 10.
	 */
	private int nvar=1;
	private SQLiteDatabase database;
	private FunDB dbHelper;
	private boolean image = false;
	/**
	 * Picks CalcSlide instead of Calculator as the target of the Close hand-off.
	 */
	private boolean slide = false;
	/**
	 * Call text built by AddFunction, for example "f_area(2,3)".
	 */
	private String fta = "";
	//Open DataBase (It assumes a DB)
	public void open() throws SQLException {
		// Each query method calls open before its query and close after it, so database is only
		// valid between those calls.
		database = dbHelper.getWritableDatabase();
	}
	//Close DataBase
	public void close() {
		dbHelper.close();
	}
	//A method to load the information from the database
	public void LoadData(){
		open();
		// Category is concatenated as an int while the name is bound through the ? placeholder.
		// Newest _id comes first, so the first row is the most recent match.
		String selectQuery = "SELECT  * FROM Functions "+
							 "WHERE idcat = "+category+" "+
							 "AND Name = ? "+
							 "ORDER BY _id DESC";
		
		//Let's find out it's parameters
		System.out.println("BEFORE DB: "+selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, new String[]{oldname});
		System.out.println("AFTER DB: "+cursor.moveToFirst());

		cursor.moveToFirst();
		// Columns are read by position 0 to 8, so these reads depend on the table's column order.
		oldid = cursor.getInt(0);
		oldcatid = cursor.getInt(1);
		fname = cursor.getString(2);
		function = cursor.getString(3);
		vars = cursor.getString(4);
		vars_val = cursor.getString(5);
		vars_desc = cursor.getString(6);
		desc = cursor.getString(7);
		has_image = cursor.getInt(8);
		//We get the information with specific labels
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
		//Count the variables
		if(vars.equals("")){
			nvar = 0;
		}else{
			nvar = vars.split("\",\"").length;
		}
		System.out.println("NVAR: "+nvar);
		//Hide the other variables
		LinearLayout lynew = (LinearLayout) findViewById(R.id.Variable1);     
		// Only the first row is hidden here. RestoreVariables then shows the first nvar rows
		// again.
		lynew.setVisibility(View.GONE);
	}
	public void RestoreVariables(){
		//Split the arrays with a special key
		String[] vars_s = vars.split("\",\"",-1);
		String[] vars_val_s = vars_val.split("\",\"",-1);
		String[] vars_desc_s = vars_desc.split("\",\"",-1);
		System.out.println("Length = "+vars_desc_s.length);
		//Add an empty space (With the current name)
		for (int i = 0; i < nvar; i++) {
			int rid   = getResources().getIdentifier("Variable"+String.valueOf(i+1), "id", getPackageName());
			int rid1 = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			int rid2 = getResources().getIdentifier("varVal"+String.valueOf(i+1), "id", getPackageName());
			int rid3 = getResources().getIdentifier("varDesc"+String.valueOf(i+1), "id", getPackageName());
			LinearLayout lynew = (LinearLayout) findViewById(rid);     
			lynew.setVisibility(View.VISIBLE);
			//Make the declarations (With the old information)
			((TextView)findViewById(rid1)).setText(vars_s[i]);
			((TextView)findViewById(rid2)).setText(vars_val_s[i]);
			((TextView)findViewById(rid3)).setText(vars_desc_s[i]);	
			// The description view is made visible only when that variable has description text.
			if(!vars_desc_s[i].equals("")){
				((TextView)findViewById(rid3)).setVisibility(View.VISIBLE);
			}
		}		
	}
	//If the row is already on the database, we should restore the values, first the text
	public void RestoreData(){		
		setTitle(fname);
		((TextView)findViewById(R.id.EditTextFunction)).setText(function);
		System.out.println("DESC:"+desc+":");
		// The description field is revealed only when the stored description is non-empty.
		if(!desc.equals("")){
			((TextView)findViewById(R.id.textViewFunDesc)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.EditTextDescription)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.EditTextDescription)).setText(desc);		
		}
		//Then the images(If there are)
		if(has_image==1){
			image = true;
			// Same naming scheme as SaveImage: category 3 and name "area" give "3_area.jpg".
			String image_name = String.valueOf(category)+"_"+oldname+".jpg"; 
			
			/* Look for the image in the external dir, then in the phone dir */
			String dir = Preferences.GetAppExternalDir(getApplicationContext());
			boolean found = false;
			// The app's external directory is checked first, then the internal files directory.
			File dir1 = new File(dir, image_name);// Here is the directory where the image is
			if(dir1.exists()){
				found = true;
			}else{
				//Let;s look in the phone dir
				dir1 = new File(getFilesDir(),image_name);
				if(dir1.exists()){
					found = true;
				}			
			}
			// Final copy so the click listener below can capture it.
			final File file_dir = dir1;
			if(found){ //Yes, the file exists
				
				/* Show the imageview */
				LinearLayout ImageLayout = (LinearLayout) findViewById(R.id.ImageEdit);
				ImageLayout.setVisibility(View.VISIBLE);
				/* Create image */
				photo = BitmapFactory.decodeFile(file_dir.getAbsolutePath());

				final ImageView im = (ImageView) findViewById(R.id.imageView1);
				im.setVisibility(View.VISIBLE);
				im.setImageBitmap(photo);
				im.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	/* Open Image Gallery */
			        	Intent intent = new Intent();
		                intent.setAction(Intent.ACTION_VIEW);
		                intent.setDataAndType(Uri.fromFile(file_dir), "image/*");
		                startActivity(intent);
			        }
			    });
			}
			else{//No, the file doesn't exists (Error)!
				// If neither location holds the file, the row is treated as having no image.
				image=false;
				has_image=0;
			}
		}
		// This order is required because RestoreVariables loops over nvar, which RestoreNVariables
		// sets.
		RestoreNVariables();
		RestoreVariables();
	}
	
	//Check if there is more than one function with the same name
	public boolean IsThereMoreFun(String funcat){
		//Let's find out it's parameters
		open();
		String selectQuery = "SELECT  * FROM Functions "+
							 "WHERE Name = ? "+
							 "ORDER BY _id DESC";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{funcat});
		int n = cursor.getCount();
		cursor.close();
		close();
		// Counts matches across all categories, unlike FunExists, which filters by the current
		// category.
		return (n>1);
	}
	
	//Check if the function already exists
	public boolean FunExists(String funcat){
		//Let's find out it's parameters
		open();
		String selectQuery = "SELECT  * FROM Functions "+
							 "WHERE idcat = "+category+" "+
							 "AND Name = ? "+
							 "ORDER BY _id DESC";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{funcat});
		System.out.println("COUNT: "+cursor.getCount());
		// True for one or more rows with this name in the current category.
		if(cursor.getCount()>0){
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
		// Uses oldname, the name the screen was opened with, so the file matches the one
		// RestoreData looks for.
		String image_name = String.valueOf(category)+"_"+oldname+".jpg"; 
		System.out.println("IMAGE NAME: "+image_name);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			System.out.println("CAN SAVE IN SD");
		    // We can read and write the media
			String dir = Preferences.GetAppExternalDir(getApplicationContext());
			FileOutputStream out;
			try {
				// Writes a JPEG at quality 90. IO errors are only printed.
				out = new FileOutputStream(dir+"/"+image_name);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("FILE IMAGE NOT FOUND");
			}
		}
		else{
			FileOutputStream out;
			try {
				// A private file in the internal files directory, which is where RestoreData looks
				// when the external file is absent.
				out = openFileOutput(image_name, Context.MODE_PRIVATE);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	  
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent calls below see the new extras.
		setIntent(intent);
		//get the original extras and put them in a bundle
		Bundle b1 = getIntent().getExtras();
		
		//If we are editing...
		if(getIntent().hasExtra("FunFiller")){
			String ct = b1.getString("CurrentText");
			String eq = b1.getString("FunFiller");
			System.out.println("CT: "+ct);
			System.out.println("EQ: "+eq);
			int r = getResources().getIdentifier(eq, "id", getPackageName());
			EditText e1 = (EditText)findViewById(r);		
			e1.setText(ct);
		}
		// A Close extra sends the user back to the calculator. Reorder-to-front brings an existing
		// instance forward, and FtoAdd carries fta.
		if(getIntent().hasExtra("Close")){
			Intent ic;
			if(slide) ic = new Intent(getApplicationContext(), CalcSlide.class);
			else ic = new Intent(getApplicationContext(), Calculator.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("FtoAdd",fta);
			startActivity(ic);
			finish();
		}
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//Set the layout
		setContentView(R.layout.fun_filler);
		setTitle(getString(R.string.title_filler_funed));		
		
		dbHelper = new FunDB(ctxt);
		//Get the name of the function and the category
		Bundle extras = getIntent().getExtras();
		// Name and Category are required extras. LoadData and the image paths depend on them.
		oldname = extras.getString("Name");
		category = extras.getInt("Category");		
		// Slide is optional and stays false when absent.
		if(getIntent().hasExtra("Slide")){
			slide = extras.getBoolean("Slide");
		}
		
		//Restore the information
		LoadData();	
		//Refit the data to the interface
		RestoreData();		
	}
	@Override
	public void onResume(){
		super.onResume();		
		System.out.println("SLIDE IN F: "+slide);
	}
	public void AddFunction(){
		// The name is prefixed with "f_". A name shared by several rows also gets the row id:
		// "area" with oldid 7 becomes "f_area_7(", while a unique name gives "f_area(".
		fta="f";
		fta = fta+"_"+fname;
		if(IsThereMoreFun(fname)){			
			fta = fta+"_"+oldid+"(";
		}else{
			fta = fta+"(";
		}
		
		// Values are joined with commas in row order: values 2 and 3 give "f_area(2,3)", and nvar
		// 0 gives "f_area()".
		if(nvar>0){
			for(int i=0;i<nvar;i++){
				int rid2 = getResources().getIdentifier("varVal"+String.valueOf(i+1), "id", getPackageName());
				fta = fta+((EditText)findViewById(rid2)).getText().toString();
				if(i!=nvar-1){
					fta = fta+",";
				}
			}
		}
		fta = fta+")";
		System.out.println("FUNCTION: "+fta);
		// This screen ends and FunCat is brought to the front with the call text in its Close
		// extra.
		finish();
		Intent ic = new Intent(getApplicationContext(), FunCat.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ic.putExtra("Close",fta);
		startActivity(ic);
	}
	public void RemoveImage(String name){
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Any exception during deletion is ignored.
			try{
				File dir = new File(Preferences.GetAppExternalDir(getApplicationContext()),name);
			    dir.delete();
			}catch(Exception e){}
		}
		else{
			try{
				File dir = new File(getFilesDir(),String.valueOf(category)+"_"+name+".jpg");
			    dir.delete();
			}catch(Exception e){}
		}
	}
	public void AddImage(View v){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 2 is the one onActivityResult checks.
		startActivityForResult(intent, 2);
	}
	public void DeleteImage(View v){ //Issues an order to remove the image and the file
		// Clears the image flag and swaps the views back so the add button shows again.
		image = false;
		Button b = (Button) findViewById(R.id.buttonAddImage);
		b.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ImageEdit);
		ll.setVisibility(View.GONE);
		ImageView im = (ImageView) findViewById(R.id.imageView1);
		im.setVisibility(View.GONE);
		
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			try{
		        // The camera returns its bitmap in the "data" extra. If capture is cancelled, data
		        // can be null, and the exception is swallowed, leaving the previous state
		        // unchanged.
		        Bitmap q = (Bitmap) data.getExtras().get("data");
		        image=true;
		        photo = q;
		        
		        /* Hide button */
				Button b = (Button) findViewById(R.id.buttonAddImage);
				b.setVisibility(View.GONE);
				
				/* Show the imageview */
				LinearLayout ImageLayout = (LinearLayout) findViewById(R.id.ImageEdit);
				ImageLayout.setVisibility(View.VISIBLE);
				/* Create image */
				final ImageView im = (ImageView) findViewById(R.id.imageView1);
				im.setVisibility(View.VISIBLE);
				im.setImageBitmap(q);
			}catch(Exception e){
				
			}
		}
	}
	
	public boolean GoodVariables(){ //Verify the names of the variables
		// Returns false at the first name that Preferences.goodNameFrts rejects. With nvar 0 the
		// result is true.
		for(int i=0; i<nvar; i++){
			int r1 = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			String var = ((EditText)findViewById(r1)).getText().toString();
			if(!Preferences.goodNameFrts(getApplicationContext(),var)) return false;
		}
		return true;
	}
	/**
	 * Compares every ordered pair of rows, and i!=j skips self-comparison. Each pair looks up both
	 * views again, so cost grows with nvar squared.
	 */
	public boolean RepeatedVariables(){ //Verify that there should not be repeated variables
		for(int i=0; i<nvar; i++){
			for(int j=0; j<nvar; j++){
				int r1 = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
				int r2 = getResources().getIdentifier("varName"+String.valueOf(j+1), "id", getPackageName());
				String var = ((EditText)findViewById(r1)).getText().toString();
				String var2 = ((EditText)findViewById(r2)).getText().toString();
				if(var.equals(var2) && i!=j) return true;
			}
		}
		return false;
	}
	/**
	 * i chooses one of six messages, 0 to 5. Any other value shows the dialog with only its title.
	 */
	public void ErrorDialog(int i){
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.vars_error_title));
		if(i==0) //Error with the number of variables
			alertDialog.setMessage(getString(R.string.vars_error_message2));
		else if (i==1){ 
			alertDialog.setMessage(getString(R.string.vars_error_message5));
		}else if (i==2){ 
			alertDialog.setMessage(getString(R.string.vars_error_fname));
		}else if (i==3){ 
			alertDialog.setMessage(getString(R.string.vars_error_fname2));
		}else if (i==4){
			alertDialog.setMessage(getString(R.string.vars_error_fname3));
		}else if (i==5){
			alertDialog.setMessage(getString(R.string.vars_error_message));
		}
		alertDialog.setButton(getString(R.string.okay),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();	
	}
	public String[] getVariables(){
		//Get the variables in a vector
		String[] vars = new String[nvar];
		for(int i=0; i<nvar;i++){
			int r1 = getResources().getIdentifier("varName"+String.valueOf(i+1), "id", getPackageName());
			String var = ((EditText)findViewById(r1)).getText().toString();
			vars[i] = var;
		}				
		return vars;
	}
	public void EditFunction(View v){
		/* Get Row Text */
		String action = v.getTag().toString();
		
		/* Intent */
		Intent ic = new Intent(this, Calculator.class);
		
		/* Get resource, EditText and Set Extra*/
    	int rid = getResources().getIdentifier(action, "id", getPackageName());
		EditText t = (EditText) findViewById(rid);
		String val = t.getText().toString();    
		ic.putExtra("FunFiller",action);
    	ic.putExtra("CurrentText", val);
    	
    	/* Set the function variables (If there are) */
    	if(action.equals("EditTextFunction") && nvar > 0){
			ic.putExtra("Vars", getVariables());
    	}
    	
    	/* Call a new activity */
    	startActivity(ic);
	}
	
	public void AddVar(View v){
		// At most ten rows. The next hidden row, number nvar after the increment, is shown.
		if(nvar<10){
			nvar++;
			int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar), "id", getPackageName());
			LinearLayout ly = (LinearLayout)findViewById(rid); 
			ly.setVisibility(View.VISIBLE);	
		}		
	}
	public void DelVar(View v){
		if(nvar>0){
			// Hides the last visible row before decrementing, so the id still points at that row.
			int rid = getResources().getIdentifier("Variable"+String.valueOf(nvar), "id", getPackageName());
			LinearLayout ly = (LinearLayout)findViewById(rid); 
			ly.setVisibility(View.GONE);
			nvar--;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The menu's go action builds the call and leaves this screen.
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
