/*
 * Lists the functions stored for plotting, each with an icon for its colour, and links to the
 * screens that add, edit and plot them. LoadFunctions reads the parallel function and colour
 * arrays from Preferences on create and on every resume, so changes made in the add or edit
 * screens show on return. A long press offers edit, which opens EditFunctionPlot with the row
 * index, or delete, which removes that index from Preferences and reloads.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PlotFunctionList extends SherlockListActivity{
	public static int THEME = R.style.Theme_Sherlock;
	
	Context ctxt = this;
	String varEdit = "";
	boolean slide = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.plot_list));
        LoadFunctions(false);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        LoadFunctions(false);
    }
	
	@Override
	public void onBackPressed() {
		finish();
		// With REORDER_TO_FRONT, a CanvasPlot already in the task is moved to the front instead of
		// a second one being created.
		Intent ic = new Intent(getApplicationContext(), CanvasPlot.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void LoadFunctions(final boolean deleted) {
		// Functions and colours are matched by index, so c needs at least as many entries as n.
		String[] n = Preferences.getFunctionsToPlot(ctxt);
		String[] c = Preferences.getColorsToPlot(ctxt);
		ArrayList<HashMap<String,?>> data_c = new ArrayList<HashMap<String,?>>();
		for(int i = 0;i<n.length;i++) {
			HashMap<String, Object> row_c = new HashMap<String, Object>();
			row_c.put("Function", n[i]);
			// Colour names become drawable ids stored as strings, which SimpleAdapter binds as
			// image resources. A name outside these seven leaves the row without a Color entry.
			if(c[i].equals("Black")) row_c.put("Color",Integer.toString(R.drawable.black_function));
			if(c[i].equals("Blue")) row_c.put("Color",Integer.toString(R.drawable.blue_function));
			if(c[i].equals("Green")) row_c.put("Color",Integer.toString(R.drawable.green_function));
			if(c[i].equals("Red")) row_c.put("Color",Integer.toString(R.drawable.red_function));
			if(c[i].equals("Orange")) row_c.put("Color",Integer.toString(R.drawable.orange_function));
			if(c[i].equals("Yellow")) row_c.put("Color",Integer.toString(R.drawable.yellow_function));
			if(c[i].equals("Pink")) row_c.put("Color",Integer.toString(R.drawable.pink_function));
			data_c.add(row_c);
		}
		
		String[] from = {"Function", "Color"};
		SimpleAdapter adapter = new SimpleAdapter(
        this.getBaseContext(),
        data_c,
        R.layout.row_function_list,
        from,
        new int[] {R.id.rowFunction, R.id.rowColor}
		);
			
		// A single empty entry is treated as an empty list, so no adapter is set. After a delete,
		// the activity instead finishes and restarts itself, so the removed row disappears.
		if(n.length == 1) {
			if(!n[0].equals("")) {
				setListAdapter(adapter);
			}
			else 
				if(deleted) {
					finish();
					Intent ic = new Intent(getApplicationContext(), PlotFunctionList.class);
					startActivity(ic);
				}
		}
		else if(n.length > 1) setListAdapter(adapter);
		
		// pos is the row index, which matches the Preferences index because rows are built in
		// array order.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> av, View v, final int pos,
	                long id) {
	        	String[] elements = {getString(R.string.vars_edit), getString(R.string.vars_delete)};
				AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
				builder.setItems(elements, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					if(which == 0) {
						Intent ic = new Intent(getApplicationContext(), EditFunctionPlot.class);
						ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// EditFunctionPlot receives the row index under the key Id.
						ic.putExtra("Id", pos);
						startActivity(ic);
					}
					if(which == 1) {
						System.out.println("TO DELETE: " + pos);
						Preferences.removeFunctionToPlot(ctxt, pos);
                        // If the last function was deleted, LoadFunctions restarts this list
						LoadFunctions(true);
					}
				}
				});
				builder.create();
				builder.show();
	            return true;
	        }
	    });
	}
	
	public void AddFunction(){
		Intent ic = new Intent(getApplicationContext(), AddFunctionPlot.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean executed = true;
		System.out.println(item.getItemId());
	    // Only the add action is handled here; other items go to the superclass.
	    switch (item.getItemId()) {
	        case R.id.action_add_function:
	        	AddFunction();
	            break;
	        default:
	            executed = super.onOptionsItemSelected(item);
	    }
	    return executed;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.plot_funlist, menu);
	    return true;
	}
}
