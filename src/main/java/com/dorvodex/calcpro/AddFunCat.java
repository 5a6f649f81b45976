/*
 * Shows a form that adds one function category to the FunctionCat table through FunCatDB. Add
 * validates the name, inserts it and finishes. When launched with no_cats it also shows a notice
 * at start and, after a save, brings FunCat to the front, passing on the Slide flag it received.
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
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;

public class AddFunCat extends SherlockActivity {
	private Context ctxt = this;
	private FunCatDB dbHelper;
    private SQLiteDatabase database;
    private String[] allColumns = { "_id", "funcat" };
    private boolean no_cats = false;
    /**
     * Defaults to true and changes only through a Slide extra; it is forwarded to FunCat only when
     * true.
     */
    private boolean slide=true;
    
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    
    public void close() {
        dbHelper.close();
    }
    
    /**
     * Opens the helper for one insert and closes it again; the name is stored as given.
     */
    public void addFunCat(String funcat) {
    	open();
	    ContentValues values = new ContentValues();
	    values.put("funcat", funcat);
	    database.insert("FunctionCat", null, values);
	    close();
	}
    
    /**
     * Returns true when a row has exactly this name, which is bound through the placeholder; the
     * cursor and helper are closed on both paths.
     */
    public boolean FunCatExists(String funcat){
    	open();
        String selectQuery = "SELECT  * FROM FunctionCat WHERE funcat = ?";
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
    
    /**
     * Names with a single or double quote are rejected before the database is queried; any other
     * name is good only if it is not already stored, so an empty name passes when no empty
     * category exists.
     */
    public boolean GoodFunCatName(String funcat){
    	if ((funcat.contains("\""))||(funcat.contains("'"))){
    		return false;
    	}else{
    		return (!FunCatExists(funcat));
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Get intent extras
      if (getIntent().hasExtra("Slide")){
    	  slide = getIntent().getExtras().getBoolean("Slide");
  	  }
      dbHelper = new FunCatDB(ctxt);
      setContentView(R.layout.add_funcat);
      setTitle(getString(R.string.title_funcatadd));
      // Only the presence of no_cats matters; its value is never read.
      if (getIntent().hasExtra("no_cats")){
    	  no_cats = true;
      }
      if (no_cats){
    	  LinearLayout ll = (LinearLayout) findViewById(R.id.NoCatsMessage);
    	  ll.setVisibility(View.VISIBLE);
    	  // With the notice shown, the soft keyboard is kept hidden when the screen opens.
    	  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }
    }
    
    public void Add(View view){
    	System.out.println("ADD");
    	EditText funcatname = (EditText) findViewById(R.id.editTextFirst);
    	String fcname = funcatname.getText().toString();
    	if (GoodFunCatName(fcname)){
    		addFunCat(fcname);
        	finish();
        	// finish is called first, then FunCat is started and, if already in the task,
        	// reordered to the front.
        	if (no_cats){
        		Intent ic = new Intent(getApplicationContext(), FunCat.class);
        		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        		if (slide){
        			ic.putExtra("Slide", true);
        		}
        		startActivity(ic);
        	}
    	}else{
    		AlertDialog.Builder builder = new AlertDialog.Builder(AddFunCat.this);
	    	builder.setTitle(getString(R.string.title_funcat_badname));
	    	builder.setMessage(getString(R.string.title_funcat_badname_desc));
	    	builder.setPositiveButton(getString(R.string.cls_ok), new DialogInterface.OnClickListener() {
	        	// The empty listener lets the button just close the dialog, leaving the entered
	        	// name in place for correction.
	        	public void onClick(DialogInterface dialog, int id) {
	        	}
	    	});
	    	builder.show();
    	}
    }
}
