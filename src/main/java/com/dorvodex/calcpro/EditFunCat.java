/*
 * Renames a function category in the FunctionCat table. onCreate puts the current name from the
 * "Name" extra into the text field and remembers it as oldname. Add validates the typed name with
 * GoodFunCatName and either runs the rename and finishes or shows an error dialog.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

public class EditFunCat extends SherlockActivity {
	private SQLiteDatabase database;
	private FunCatDB dbHelper;
	private String[] allColumns = { "_id",
	      "funcat"};
	private Context ctxt = this;
	
	public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }
	public void close() {
	    dbHelper.close();
	}
	/**
	 * Set from the "Name" extra in onCreate; it picks which rows the rename changes and lets an
	 * unchanged name pass validation.
	 */
	private String oldname = "";
	/**
	 * Every row whose funcat equals oldname is renamed, with both values bound as parameters.
	 */
	public void EditFunCat(String funcat){
		open();
		String sql = "UPDATE FunctionCat SET funcat = ? WHERE funcat = ?";
		database.execSQL(sql, new Object[] { funcat, oldname });
		close();
	}
	
	/**
	 * True when any row has this exact name; the cursor and database are closed on both paths.
	 */
	public boolean FunCatExists(String funcat){
		open();
		String selectQuery = "SELECT  * FROM FunctionCat WHERE funcat = ?";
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
	 * Names containing a double quote are rejected, the unchanged name is accepted without a
	 * query, and any other name must not already exist.
	 */
	public boolean GoodFunCatName(String funcat){
		if (funcat.contains("\"")){
			return false;
		} else if (funcat.equals(oldname)){
			return true;
		} else if (FunCatExists(funcat)){
			return false;
		} else {
			return true;
		}
	}
	
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    dbHelper = new FunCatDB(ctxt);   
	    this.setContentView(R.layout.add_funcat);
	    this.setTitle(this.getString(R.string.title_funcatedit));
	    Button b = (Button)findViewById(R.id.buttonChange);
	    b.setText(getString(R.string.funcat_editbutton));
	    if (this.getIntent().hasExtra("Name")){
	    	EditText t =(EditText)findViewById(R.id.editTextFirst);
	    	oldname = this.getIntent().getStringExtra("Name");
	    	t.setText(oldname);
	    }
	}
	
	public void Add(View view){
		System.out.println("ADD");
		EditText funcatname =(EditText)findViewById(R.id.editTextFirst);
		String fcname = funcatname.getText().toString();
		if (GoodFunCatName(fcname)){
			EditFunCat(fcname);
			this.finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_funcat_badname));
			builder.setMessage(this.getString(R.string.title_funcat_badname_desc));
			// The listener does nothing, so OK only closes the dialog and the user can retype.
			builder.setPositiveButton(this.getString(R.string.cls_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button
				}
			});
			builder.show();
		}
	}
}
