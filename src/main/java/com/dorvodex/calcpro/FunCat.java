package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the functions of one category. The action bar dropdown picks the category, and its ID is
 * saved in the "cat_id_selected" preference so the same category reopens on the next launch.
 */
public class FunCat extends SherlockListActivity implements ActionBar.OnNavigationListener{

	public static int THEME = R.style.Theme_Sherlock;
	
	Context ctxt = this;
	private FunCatDB dbHelper;
    private SQLiteDatabase database;
    private ArrayAdapter<CharSequence> list;
    private String[] mLocations;
    private TextView mSelected;
    String varEdit = "";
    boolean slide = false;
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    private int cat_selected =0;
    private int cat_id_selected = 0;
    private String[] allColumns = { FunCatDB.COLUMN_ID,
    		FunCatDB.COLUMN_FUNCAT };
    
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
    
    /**
     * Gets a category's ID from its name
     * @param CategoryName The category's name
     * @return The category's ID 
     */
    public int GetIdFromName(String CategoryName){
		// Returns column 0 (_id) of the first row with this name. If no row matches, the cursor
		// has no row and reading column 0 throws instead of returning a default.
		open();

        String selectQuery = "SELECT  * FROM FunctionCat WHERE \"funcat\" = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { CategoryName });
        cursor.moveToFirst();
        int id = Integer.parseInt(cursor.getString(0));
        cursor.close();
        close();
        return id;
	}
    
    /**
     * Returns a list of all the function categories
     * @return A list of all the function categories
     */
    public List<String> getAllFunCat() {
        open();
        List<String> fclist = new ArrayList<String>();
    	// Newest categories come first (descending _id), up to 1000 rows. Column 1 is funcat
    	// because the table is (_id, funcat).
    	String selectQuery = "SELECT  * FROM FunctionCat ORDER BY _id DESC Limit 0,1000";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	fclist.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }        
        cursor.close();
        close();
        return fclist;
    }
    
    /**
     * Returns a list of all the functions in a certain category
     * @param category The category of which the functions are wanted
     * @return A list of all the functions in the specified category
     */
    public List<String> getAllFunInCat(int category) {
    	// Functions are stored in functions.db, a separate file from the categories, so this uses
    	// its own FunDB helper rather than the activity's FunCatDB one.
    	FunDB dbHelper = new FunDB(ctxt);
    	SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<String> fclist = new ArrayList<String>();
    	String selectQuery = "SELECT  * FROM Functions WHERE idcat = " + category + " ORDER BY _id DESC Limit 0,1000";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	// Column 2 is Name in the Functions layout (_id, idcat, Name, ...).
            	fclist.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }        
        cursor.close();
        dbHelper.close();
        return fclist;
    }
    
    /**
     * Gets the current selected category
     * @return The name of the current selected category
     */
    public String getCategory(){
        // cat_selected is a dropdown position, so the name comes straight from the adapter, not
        // the database.
        return (String) list.getItem(cat_selected);
    }
    
    /**
     * Gets the ID of the current selected category
     * @return The ID of the current selected category
     */
    public int getCategoryId(){
        String cat = getCategory();
        open();
        // The lookup is by name. If two categories share a name, DESC ordering makes the highest
        // _id win.
        String selectQuery = "SELECT  * FROM FunctionCat WHERE funcat = ? ORDER BY _id DESC Limit 0,1000";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { cat });
        cursor.moveToFirst();
        // Throws when no category has this name, after closing. The callers wrapped in try/catch
        // in onCreate, onResume and RemoveFunCat then send the user to AddFunCat.
        try{
        	return cursor.getInt(0);
        }finally{
        	cursor.close();
        	close();
        }
    }
    
    /**
     * Removes a category
     * @param funcat The name of the category to be removed
     */
    public void RemoveFunCat(String funcat){
		open();
		String sql = "DELETE FROM FunctionCat WHERE funcat = ?";
		// Deletes only the category row. Functions with this idcat in functions.db stay as they
		// are.
		database.execSQL(sql, new Object[] { funcat });
		close();
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Replaces the stored intent so the getIntent() calls below read the new extras, not the
      // launch ones.
      setIntent(intent);
      
      Bundle extras = getIntent().getExtras();
      if(getIntent().hasExtra("Slide")){
      	slide = extras.getBoolean("Slide");
      }
      
      // "Close" carries a function that is handed to the calculator as "FtoAdd". Slide decides
      // which calculator screen receives it, and REORDER_TO_FRONT brings an existing instance
      // forward instead of stacking a new one.
      if(getIntent().hasExtra("Close")){
    	  finish();
    	  Intent ic;
    	  if(slide){
    		  ic = new Intent(getApplicationContext(), CalcSlide.class);
    	  }
    	  else{
    		  ic = new Intent(getApplicationContext(), Calculator.class);
    	  }
		  ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		  ic.putExtra("FtoAdd", getIntent().getStringExtra("Close"));
		  startActivity(ic); 
    	  finish();
      }
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		setTitle(getString(R.string.title_funcat));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// The helper must exist before LoadCategories and the later lookups call open().
		dbHelper = new FunCatDB(ctxt);
	    Bundle extras = getIntent().getExtras();
	    if(getIntent().hasExtra("Slide")){
	    	slide = extras.getBoolean("Slide");
	    }
        // The order matters. The adapter is filled first, then the stored ID is read,
        // SetSavedCategory maps that ID to an adapter position, and only then are that category's
        // functions loaded.
        try{
	        LoadCategories();
	        LoadStoredCategory();
	        SetSavedCategory();
            LoadFunctions();
        }
        catch(Exception e){
        	//If the categories can't be loaded, go to the add fun cat screen
            Intent ic = new Intent(getApplicationContext(), AddFunCat.class);
	  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Flags the launch as having no categories. Slide is forwarded so the return route is
			// kept.
			ic.putExtra("no_cats", true);
			ic.putExtra("Slide", slide);
			startActivity(ic);
			finish();
        }
		
	}
    
    /**
     * Removes a function
     * @param funcat The function's name
     */
    public void RemoveFun(String funcat){
		// The image is named "<categoryId>_<name>.jpg"; for example, function "Area" in category 3
		// gives "3_Area.jpg". Name and category together pick the row to delete.
		FunDB dbHelper2 = new FunDB(ctxt);
	    SQLiteDatabase database2 = dbHelper2.getWritableDatabase();
		String sql = "DELETE FROM Functions WHERE Name = ? AND idcat = " + cat_id_selected;
		database2.execSQL(sql, new Object[] { funcat });
		dbHelper2.close();
		//Remove the associated image
		RemoveImage(cat_id_selected + "_" + funcat + ".jpg");
	}
    
    public void AddDialog(){
    	final String items[]={getString(R.string.dialog_add_fun), getString(R.string.dialog_add_cat)};
    	AlertDialog.Builder builder = new AlertDialog.Builder(FunCat.this);
    	builder.setTitle(getString(R.string.dialog_add_title));
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	// Click listener
    	public void onClick(DialogInterface dialog, int item) {
    		// Indices follow the items array: 0 adds a function, 1 adds a category.
    		if(item==0){
    			Intent ic = new Intent(getApplicationContext(), AddFun.class);
		  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				ic.putExtra("Category", cat_id_selected);
				startActivity(ic);
    			
    		}
    		else if(item==1){
    			Intent ic = new Intent(getApplicationContext(), AddFunCat.class);
		  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(ic);
    		}
    	}
    	});

    	AlertDialog alert = builder.create();
    	// Showing Alert Message
    	alert.show();
    }
    
    /**
     * Removes an Image
     * @param name The image's file name
     */
    public void RemoveImage(String name){
    	// Images are kept in the app's external directory when storage is mounted, otherwise in
    	// the internal files directory.
    	String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try{
				File f = new File(Preferences.GetAppExternalDir(getApplicationContext()), name);
				// The delete result and any exception are ignored, so a missing file needs no
				// handling.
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
     * Loads the functions of the selected category
     */
    public void LoadFunctions(){
    	// Indices follow the items array: 0 edits, 1 deletes.
    	final String items[]={getString(R.string.vars_edit),getString(R.string.vars_delete)};
    	final AlertDialog.Builder builder = new AlertDialog.Builder(FunCat.this);
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	// Click listener
    	public void onClick(DialogInterface dialog, int item) {
    		if(item==1){
    			RemoveFun(varEdit);
    			// The adapter is rebuilt from the database so the deleted function disappears from
    			// the list.
    			setListAdapter(new ArrayAdapter<String>(ctxt, android.R.layout.simple_list_item_1, getAllFunInCat(getCategoryId())));
    		}
    		else if(item==0){
    			Intent ic = new Intent(getApplicationContext(), EditFun.class);
    			ic.putExtra("Name",varEdit);
    			ic.putExtra("Category", cat_id_selected);
    			startActivity(ic);
    		}
    	}
    	}); 	
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getAllFunInCat(getCategoryId())));
        getListView().setTextFilterEnabled(true);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
                    long id) {
            	System.out.println("LONG: " + pos);
            	// The builder is shared across long presses, so the title and varEdit are set each
            	// time before create(). The click listener reads varEdit to know which function to
            	// act on.
            	builder.setTitle(getListView().getItemAtPosition(pos).toString());
            	varEdit = getListView().getItemAtPosition(pos).toString();
            	AlertDialog alert = builder.create();
            	// Showing Alert Message
            	alert.show();
                // Returning true consumes the long press so onListItemClick does not also fire.
                return true;
            }
        });
    }
	
	 /**
     * Loads the list of categories
     */
    public void LoadCategories(){
        // An empty table gives an empty dropdown, and the following getCategoryId call throws,
        // which leads to AddFunCat.
        mLocations = getAllFunCat().toArray(new String[0]);

        // Set up the dropdown list navigation in the action bar.
        final ActionBar actionBar = getSupportActionBar();

        // Specify a SpinnerAdapter to populate the dropdown list.
        list = new ArrayAdapter<CharSequence>(actionBar.getThemedContext(), R.layout.sherlock_spinner_item, mLocations);
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        
        // Attaching the adapter to the top level spinner
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(list, this);
        
    }
    
    /**
     * Loads the stored category
     */
    public void LoadStoredCategory(){
    	cat_id_selected = Preferences.intPreferences(getApplicationContext(), "cat_id_selected");
    }
    
    /**
     * Selects the stored category in the action bar navigation
     */
    public void SetSavedCategory(){
    	System.out.println("CAT_ID_SELECTED: " + cat_id_selected);
        try{
        	open();
        	// If the stored ID no longer exists, the cursor is empty, getString throws, and the
        	// catch leaves the dropdown where it was.
        	String selectQuery = "SELECT  * FROM FunctionCat WHERE _id = " + cat_id_selected + " ORDER BY _id DESC Limit 0,1000";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            String c = cursor.getString(1);
            System.out.println("CAT NAME: " + c);
            cursor.close();
            close();
    		System.out.println("POSITION: " + list.getPosition(c));
            getSupportActionBar().setSelectedNavigationItem(list.getPosition(c));
            // Must match the dropdown position, because getCategory reads the adapter at
            // cat_selected.
            cat_selected = list.getPosition(c);
            System.out.println("CHANGED CORRECTLY");
        }
        catch(Exception e){
        	System.out.println(e.toString());
        	// Closes on failure as well, so an exception doesn't leave the helper open.
        	close();
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// LoadStoredCategory is not repeated here because cat_id_selected already holds the last
    	// choice saved by onNavigationItemSelected. Reloading picks up categories added or edited
    	// on other screens.
    	try{
	        LoadCategories();
	        SetSavedCategory();
	        LoadFunctions();
    	}
        catch(Exception e){
        	//If the categories can't be loaded, go to the add fun cat screen
            Intent ic = new Intent(getApplicationContext(), AddFunCat.class);
	  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("no_cats", true);
			ic.putExtra("Slide", slide);
			startActivity(ic);
			finish();
        }
    }
	
    public void AddFunCat(){
    	AddDialog();
    }
    
    public void EditFunCat(){
		Intent ic = new Intent(getApplicationContext(), EditFunCat.class);
		// The editor receives the category's name, not its ID.
		ic.putExtra("Name", (String) list.getItem(cat_selected));
		startActivity(ic);
    }
    
    public void RemoveFunCat(){
    	// Removes the category by the name shown, then reloads and selects the first category. If it
    	// was the last one, the reload throws and the user goes to AddFunCat.
    	RemoveFunCat((String) list.getItem(cat_selected));
    	try{
	        LoadCategories();
	        onNavigationItemSelected(0, 0);
		}
	    catch(Exception e){
	    	//If the categories can't be loaded, go to the add fun cat screen
	        Intent ic = new Intent(getApplicationContext(), AddFunCat.class);
			  		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("no_cats", true);
			ic.putExtra("Slide", slide);
			startActivity(ic);
			finish();
		}
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {   
    	    
        // Handle item selection
    	System.out.println(item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_add_funcat:
            	AddFunCat();
                return true;
            case R.id.action_edit_funcat:
            	EditFunCat();
                return true;
            case R.id.action_delete_funcat:
            	RemoveFunCat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }       
    }
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent ic = new Intent(getApplicationContext(), FunFiller.class);
		varEdit = getListView().getItemAtPosition(position).toString();
		ic.putExtra("Name",varEdit);
		ic.putExtra("Category", cat_id_selected);
		ic.putExtra("Slide", slide);
		startActivity(ic);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.funcat, menu);
        return true;                
    }
 
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The position is set first because getCategoryId resolves the name through cat_selected.
		// The resulting ID is then saved so the next launch reopens this category.
		cat_selected = itemPosition;
		cat_id_selected = getCategoryId();
		
		System.out.println("CAT TO SAVE: " + cat_id_selected);
	    Preferences.storeIntPreferences(getApplicationContext(), "cat_id_selected", cat_id_selected);
	    LoadFunctions();
		return false;
	}
}
