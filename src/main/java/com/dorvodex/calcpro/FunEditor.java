/*
 * Shows the functions of one category, given by the "Category" int extra, and lets the user open,
 * edit, delete or add them. onCreate reads the extras, builds one reusable edit/delete dialog and
 * fills the list; onResume fills it again, so changes made in EditFun or AddFun appear on return.
 * Each query opens the FunDB helper and closes it right after, so the database field is valid only
 * between open and close. A long press stores the item's name in varEdit, which the dialog's click
 * handler then acts on.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FunEditor extends SherlockListActivity{

	public static int THEME = R.style.Theme_Sherlock;
	
	Context ctxt = this;
	private FunDB dbHelper;
    private SQLiteDatabase database;
    String varEdit = "";
    boolean slide = false;
    private int category;

    /**
     * Opens the Database to write on it
     * @throws SQLException
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
      }

    /**
     * Closes the Database
     */
    public void close() {
        dbHelper.close();
      }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      setIntent(intent);
      
      Bundle extras = getIntent().getExtras();
      if(getIntent().hasExtra("Slide")){
      	slide = extras.getBoolean("Slide");
      	// Category is only replaced when the new intent also carries "Slide"; an intent holding
      	// just "Category" leaves the old value.
      	category = extras.getInt("Category");
      }
    }
    
    
    /**
     * Returns a list of functions in the appropriate category
     * @return A list of functions in the appropriate category
     */
    public List<String> getAllFunInCat() {
        open();
        List<String> fclist = new ArrayList<String>();
    	// Category is an int, so the concatenated text is always a number. Rows come newest first,
    	// capped at 1000, and index 2 is the Name column.
    	String selectQuery = "SELECT  * FROM Functions WHERE idcat = " + category + " ORDER BY _id DESC Limit 0,1000";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	fclist.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }        
        cursor.close();
        close();
        return fclist;
    }
    
    /**
     * Removes an image
     * @param name The image's name
     */
    public void RemoveImage(String name){
    	// Uses the app's external directory when storage is mounted, else the internal files
    	// directory; a failed or missing delete is ignored.
    	String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try{
				File f = new File(Preferences.GetAppExternalDir(getApplicationContext()), name);
				f.delete();
				
			}
			catch(Exception e){
			}
		} else {
			try{
				File f = new File(getFilesDir(), name);
				f.delete();
			}
			catch(Exception e){
			}
		}
    }
    
    /**
     * Removes a function
     * @param funcat The function's name
     */
    public void RemoveFun(String funcat){
		open();
		// Removes every row with this name in the current category, duplicates included. The image
		// name follows "<category>_<name>.jpg", so category 3 and "area" give "3_area.jpg".
		String sql = "DELETE FROM Functions WHERE Name = ? AND idcat = " + category;
		database.execSQL(sql, new Object[] { funcat });
		close();
		RemoveImage(category + "_" + funcat + ".jpg");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_funed));
		
		System.out.println("CREATING FUNEDITOR");
		dbHelper = new FunDB(ctxt);
		
	    // Needs the launching intent to carry extras; without any, getExtras returns null and this
	    // throws. A missing "Category" key alone gives 0.
	    category = getIntent().getExtras().getInt("Category");
	    Bundle extras = getIntent().getExtras();
	    if(getIntent().hasExtra("Slide")){
	    	slide = extras.getBoolean("Slide");
	    }
    	final String items[]={getString(R.string.vars_edit),getString(R.string.vars_delete)};
    	// One builder is shared by all long presses; each press sets its title and creates a fresh
    	// dialog from it.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(FunEditor.this);
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	// Click listener
    	public void onClick(DialogInterface dialog, int item) {
    		if(item==1){
    			RemoveFun(varEdit);
    			// Rebuilds the list from the database after the delete so the removed row
    			// disappears.
    			setListAdapter(new ArrayAdapter<String>(ctxt, android.R.layout.simple_list_item_1, getAllFunInCat()));
    		}
    		else if(item==0){
    			Intent ic = new Intent(getApplicationContext(), EditFun.class);
    			ic.putExtra("Name",varEdit);
    			ic.putExtra("Category", category);
    			startActivity(ic);
    		}
    	}
    	}); 	
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getAllFunInCat()));
        getListView().setTextFilterEnabled(true);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
                    long id) {
            	System.out.println("LONG: " + pos);
            	builder.setTitle(getListView().getItemAtPosition(pos).toString());
            	// Set before the dialog shows, so the edit or delete choice applies to the item
            	// that was pressed.
            	varEdit = getListView().getItemAtPosition(pos).toString();
            	AlertDialog alert = builder.create();
            	// Showing Alert Message
            	alert.show();
                return true;
            }
        });
	}

    @Override
    public void onResume() {
    	super.onResume();
    	System.out.println("RESUMING");
    	System.out.println("SLIDE IN FUNEDITOR: " + slide);
    	setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getAllFunInCat()));
    }
    
    public void AddFun(){
		Intent ic = new Intent(getApplicationContext(), AddFun.class);
  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ic.putExtra("Category", category);
		startActivity(ic);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {   
        // Handle item selection
    	System.out.println(item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_add_variable:
            	AddFun();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }       
    }
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Finishing first takes the editor off the back stack, so going back from FunFiller does
		// not land here.
		finish();
		Intent ic = new Intent(getApplicationContext(), FunFiller.class);
        varEdit = getListView().getItemAtPosition(position).toString();
		ic.putExtra("Name",varEdit);
		ic.putExtra("Category", category);
		ic.putExtra("Slide", slide);
		startActivity(ic);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.variable_editor_buttons, menu);
        return true;                
    }
}
