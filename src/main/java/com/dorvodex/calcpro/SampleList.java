package com.dorvodex.calcpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tools list: each row shows a tool of Tools and opens its screen. THEME is the theme the
 * tools' screens take.
 */
public class SampleList extends SherlockListActivity {
	
	public static int THEME = R.style.Theme_Sherlock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		
		Tools t = new Tools();
		ArrayList<HashMap<String,?>> data_t = new ArrayList<HashMap<String,?>>();
		for (int i=0; i<t.name.length; i++){
			HashMap<String,Object> row_t = new HashMap<String,Object>();
			row_t.put("Name", t.name[i]);
			row_t.put("Desc", t.desc[i]);
			data_t.add(row_t);
		}
		setListAdapter(new SimpleAdapter(this, data_t, R.layout.row_f, new String[] { "Name", "Desc" }, new int[] { R.id.rowTitle, R.id.rowDesc }));
	}
	
	/**
	 * Rows follow the order of Tools: solver, interpolation, plot, converter and search.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Class<?>[] screens = {NewFrts.class, NewInterpolation.class, CanvasPlot.class, MainActivity.class, SearchWolfram.class};
		Intent ic = new Intent(getApplicationContext(), screens[position]);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
}
