/*
 * Linear interpolation across up to ten rows of text fields, run from the action bar's go item.
 * Solution reads x1, x2 and x from the row-0 fields and works out the weight m in the shared
 * field. Interpolate then reads m and fills the third field of each row from that row's first two
 * fields. Fields are found by resource name, "m1", "m2" or "m3" followed by the row index.
 */
package com.dorvodex.calcpro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SimpleInt extends SherlockActivity {
	private int nvar = 1;
	/**
	 * m weights the first column and 1-m the second; Solution sets it before any Interpolate call
	 * reads it.
	 */
	private double x1, x2, m;
	
	public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_simpleint);
		this.setTitle(getString(R.string.title_sint));
		this.getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
		
	public void Interpolate(int i) {
		// With no resource of that name, getIdentifier gives 0, findViewById gives null, and the
		// NullPointerException falls into the catch below.
		int vv1 = getResources().getIdentifier("m1"+String.valueOf(i), "id", getPackageName());
		int vv2 = getResources().getIdentifier("m2"+String.valueOf(i), "id", getPackageName());
		int vv3 = getResources().getIdentifier("m3"+String.valueOf(i), "id", getPackageName());
		// A blank or non-numeric input leaves that row's result unchanged and does not stop the
		// other rows.
		try {
			EditText V1 = (EditText) findViewById(vv1);
            EditText V2 = (EditText) findViewById(vv2);
            EditText V3 = (EditText) findViewById(vv3);
            double v3 = (m)*Double.parseDouble(V1.getText().toString())+(1-m)*Double.parseDouble(V2.getText().toString());
            V3.setText(String.valueOf(v3));
		} catch (Exception e) {
		}
	}
		
	public void Solution() {
		EditText X1 = (EditText) findViewById(R.id.m10);
        EditText X2 = (EditText) findViewById(R.id.m20);
        EditText X = (EditText) findViewById(R.id.m30);
        try {
        	x1 = Double.parseDouble(X1.getText().toString());
            x2 = Double.parseDouble(X2.getText().toString());
            double x = Double.parseDouble(X.getText().toString());
            // Reset so a rejected input leaves no weight from an earlier run.
            m = 0;
            // Accepts x between x1 and x2 in either order; outside that range, or with x1 equal to
            // x2, m stays 0 and no row is written.
            if(x1 != x2 && (x>=x1 && x<=x2 || x<=x1 && x>=x2)) {
                // For x1=0, x2=10 and x=2.5, m=(2.5-10)/(0-10)=0.75, and a row holding 4 and 8
                // gets 0.75*4+0.25*8=5; row 0 gets x back unchanged.
                m = (x-x2)/(x1-x2);
                // Rows 0 to 9, matching the ten m1/m2/m3 field sets the layout is looked up for.
                for(int i = 0; i < 10; i++) {
                    Interpolate(i);
                }
            }
        } catch (Exception e) {
        }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_go:
                Solution();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.frts_menu, menu);
        return true;
    }
}
