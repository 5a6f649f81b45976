/*
 * Activity for bilinear interpolation over a rectangle with corner values a11, a12, a21 and a22,
 * all typed into text fields. The menu's go action runs Solution, which parses every field and
 * writes the interpolated value into P. RemoveInput clears a field that still shows its
 * placeholder.
 */
package com.dorvodex.calcpro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class DoubleInt extends SherlockActivity{
	private int nvar = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_doubleint);		
		setTitle(getString(R.string.title_sd));		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void RemoveInput(View view){
		// The tag serves both as the field's id resource name and as its placeholder text, so the
		// field is cleared only while it still reads that text.
		String action = view.getTag().toString();
		int rid = getResources().getIdentifier(action, "id", getPackageName());
		EditText X = (EditText) findViewById(rid);
		if (X.getText().toString().equals(action)) X.setText("");
	}
	
	public void Solution(){
		System.out.println("STARTING SOL DOUBLE");
		EditText X1 = (EditText) findViewById(R.id.x1);
		EditText X2 = (EditText) findViewById(R.id.x2);
		EditText Y1 = (EditText) findViewById(R.id.y1);
		EditText Y2 = (EditText) findViewById(R.id.y2);
		EditText X = (EditText) findViewById(R.id.x);
		EditText Y = (EditText) findViewById(R.id.y);
		
		EditText A11 = (EditText) findViewById(R.id.a11);
		EditText A12 = (EditText) findViewById(R.id.a12);
		EditText A21 = (EditText) findViewById(R.id.a21);
		EditText A22 = (EditText) findViewById(R.id.a22);
		
		//en el double A11 correspondera a x1 y A22 a x2
		EditText PP = (EditText) findViewById(R.id.P);
		
		try{
			double x1 = Double.parseDouble(X1.getText().toString());
			double x2 = Double.parseDouble(X2.getText().toString());
			double y1 = Double.parseDouble(Y1.getText().toString());
			double y2 = Double.parseDouble(Y2.getText().toString());
			double x = Double.parseDouble(X.getText().toString());
			double y = Double.parseDouble(Y.getText().toString());
			double a11 = Double.parseDouble(A11.getText().toString());
			double a12 = Double.parseDouble(A12.getText().toString());
			double a21 = Double.parseDouble(A21.getText().toString());
			double a22 = Double.parseDouble(A22.getText().toString());
			
			// A point outside the rectangle leaves P unchanged and only logs a message.
			if (x >= x1 && x <= x2 && y >= y1 && y <= y2){
				// mx weights x1 (1 at x1, 0 at x2), and my weights y1; a11 sits at (x1, y1), a12
				// at (x2, y1), a21 at (x1, y2) and a22 at (x2, y2). With x1 = 0, x2 = 2, x = 1 and
				// y = y1, mx = 0.5 and my = 1, giving 0.5·a11 + 0.5·a12. Equal bounds give 0/0 and
				// a NaN result.
				double mx = (x-x2)/(x1-x2);
				double my = (y-y2)/(y1-y2);
				PP.setText(String.valueOf((mx*a11+(1.-mx)*a12)*my+(1.-my)*(mx*a21+(1.-mx)*a22)));
			}
			else System.out.println("BAD X DOUBLE");			
		}catch (Exception e) { System.out.println("Error double: "+e); PP.setText("");}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean goon = true;
	    switch (item.getItemId()) {
	        case R.id.action_go:
	        	Solution();
	            return true;
	              
	        default:
	            // continue with default behavior
	            goon = super.onOptionsItemSelected(item);
	    }
	    return goon;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.frts_menu, menu);
	    return true;
	}
}
