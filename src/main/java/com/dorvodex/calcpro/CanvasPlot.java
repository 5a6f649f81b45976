/*
 * Shows a plot panel whose functions, colors and view position all come from Preferences. In
 * onCreate the three position numbers are read back and the function list is loaded into the
 * panel's gp. After a zoom, the new position is saved and the activity is relaunched so that a
 * fresh onCreate picks it up. onPause saves the position, and onResume compares the stored lists
 * with the ones loaded earlier and relaunches if they differ. Touches pass through a
 * GestureDetector, and only scrolling moves the panel.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class CanvasPlot extends SherlockActivity implements GestureDetector.OnGestureListener{
	private Panel panel;
	private GestureDetector gestureScanner;
	private String[] funcs, cols;
	/**
	 * Holds the activity so that the anonymous zoom listeners can hand it to Preferences.
	 */
	private Context ctxt = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plot);
		setTitle(getString(R.string.title_plot));
		gestureScanner = new GestureDetector(this);
		panel = (Panel) findViewById(R.id.SurfaceView01);
		
		double [] data = Preferences.getPositionData(getApplicationContext());
		// The three values keep the same order here as in getPositionData and savePositionData.
		panel.setPositionData(data[0], data[1], data[2]);

		// This has to come after the panel lookup because it adds functions to panel.gp; it also
		// fills funcs and cols, which hasUpdated later compares against.
		updateGraph();
		
		ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls);
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A factor of 2 zooms in and .5 zooms out; the result is saved before restart so
				// the new instance reads it in onCreate.
				double[] data = panel.calculateZoom(2);
				Preferences.savePositionData(ctxt, data[0], data[1], data[2]);
				restart();
			}
		});
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double[] data = panel.calculateZoom(.5);
				Preferences.savePositionData(ctxt, data[0], data[1], data[2]);
				restart();
			}
		});
	}
	
	public void restart(){
		Intent ic = new Intent(this, CanvasPlot.class);
		// The flag suppresses the opening animation, and overridePendingTransition(0, 0) after
		// finish suppresses the closing one.
		ic.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(ic);
		
		// close this activity
		finish();

		// turn off animation
		overridePendingTransition(0, 0);		
	}
	
	public void onResume(){
		super.onResume();
		
		// Another screen may have changed the stored functions or colors while this one was
		// paused; if so, a new instance rebuilds the graph from them.
		if (hasUpdated()){
			finish();
			Intent ic = new Intent(this, CanvasPlot.class);
			startActivity(ic);
		}
		
		panel.resumeCanvas();
	}
	
	public void onPause(){
		super.onPause();
		
		double [] data = panel.getPositionData();
		// Saving on every pause lets a relaunched instance, or a later visit, start at the same
		// view.
		Preferences.savePositionData(getApplicationContext(), data[0], data[1], data[2]);

		panel.gp.CloseDB();
		panel.stopCanvas();
	}
	
	public boolean hasUpdated(){
		String[] n_funcs = Preferences.getFunctionsToPlot(getApplicationContext());
		String[] n_cols = Preferences.getColorsToPlot(getApplicationContext());
		// A difference in either list's length counts as a change; otherwise the entries are
		// compared pairwise with equals, and the first mismatch returns true.
		if (n_funcs.length != funcs.length || n_cols.length != cols.length) return true;
		for (int i = 0; i < n_funcs.length; i++){
			if (!funcs[i].equals(n_funcs[i]) || !cols[i].equals(n_cols[i])) return true; 
		}
		return false;
	}
	
	public void updateGraph() {
		funcs = Preferences.getFunctionsToPlot(getApplicationContext());
		cols = Preferences.getColorsToPlot(getApplicationContext());
		String[] color_names_val = getResources().getStringArray(R.array.ColorPickerVal);
		int[] color_val = getResources().getIntArray(R.array.ColorsValues);
		
		for(int i = 0; i < funcs.length; i++){
			// A color name is looked up in ColorPickerVal, and its int comes from the same index
			// in ColorsValues; a name with no match stays black, and if several match, the last
			// one wins.
			int cc = Color.BLACK;
			for(int j = 0; j < color_names_val.length; j++){
				if (color_names_val[j].equals(cols[i])) cc = color_val[j];
			}
			panel.gp.AddFunction(funcs[i], cc);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch goes to gestureScanner, which calls back the listener methods below.
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distancex,
			float distancey) {
		// Scroll distances are passed straight to the panel; the other gestures are ignored.
		panel.Scroll(distancex, distancey);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	public void Trace(){
		RelativeLayout tr = (RelativeLayout) findViewById(R.id.layout_trace);
		int vis = tr.getVisibility();
		// Only GONE becomes VISIBLE; any other state, including INVISIBLE, becomes GONE.
		if (vis == View.GONE) tr.setVisibility(View.VISIBLE);
		else tr.setVisibility(View.GONE);
	}
	
    public void FunctionList(){
		// Open the list of functions to plot
    	Intent ic = new Intent(getApplicationContext(), PlotFunctionList.class);
		// REORDER_TO_FRONT brings an existing PlotFunctionList to the front instead of stacking a
		// second one.
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean goon = true;
	    switch (item.getItemId()) {
	        
	        case R.id.action_function_list:
	        	finish();
	        	FunctionList();
	            return true;
	            
	        case R.id.action_goto_initialposition:
	        	// The finish below triggers onPause, which saves the panel's position data, and
	        	// the new instance reads it in onCreate.
	        	panel.setPositionData(-5, 5, 0);
	        	finish();
	        	Intent ic = new Intent(this, CanvasPlot.class);
				startActivity(ic);
	        	return true;
	              
	        default:
	        	// continue with default behavior
	            goon = super.onOptionsItemSelected(item);
	    }
	    return goon;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.plot, menu);
	    return true;
	}
}
