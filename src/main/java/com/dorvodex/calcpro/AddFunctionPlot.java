/*
 * Adds one function to the plot list: the user types or edits the expression and picks a color,
 * and AddFunction stores both through Preferences and finishes. Editing goes through Calculator
 * under the FunctionToPlot key, and onNewIntent writes the returned text back into the expression
 * field.
 */
package com.dorvodex.calcpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class AddFunctionPlot extends SherlockActivity {

	@Override
	protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  setIntent(intent);
	  Bundle extras =getIntent().getExtras();
	  // Only the presence of FunctionToPlot is checked; the text itself comes from CurrentText.
	  if (getIntent().hasExtra("FunctionToPlot")){
	    String ct = extras.getString("CurrentText");
	    EditText e = (EditText) findViewById(R.id.FunctionToPlot);
	    e.setText(ct);
	  }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.add_funplot);
	  setTitle(getString(R.string.title_new_funplot));
	  Spinner colorpicker = (Spinner) findViewById(R.id.spinnerColorPicker);
	  // Labels come from ColorPicker, and AddFunction maps the chosen position into
	  // ColorPickerVal, so both arrays must list colors in the same order.
	  ArrayAdapter<CharSequence> cparray = ArrayAdapter.createFromResource(this, R.array.ColorPicker, R.layout.sherlock_spinner_item);
	  cparray.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	  colorpicker.setAdapter(cparray);
	}
	
	public void EditFunction(View view) {
		// ACTION
		String action = view.getTag().toString();
		Intent ic = new Intent(this, Calculator.class);
		// GET CURRENT TEXT
		EditText t = (EditText) findViewById(R.id.FunctionToPlot);
		String val = t.getText().toString();
		// The button tag is sent as the FunctionToPlot value, while the current expression goes
		// under CurrentText.
		ic.putExtra("FunctionToPlot", action);
		ic.putExtra("CurrentText", val);
		startActivity(ic);
	}
	
	public void AddFunction(){
		EditText f = (EditText)findViewById(R.id.FunctionToPlot);
		Spinner c = (Spinner)findViewById(R.id.spinnerColorPicker);
		String[] colorsval = getApplicationContext().getResources().getStringArray(R.array.ColorPickerVal);
		// For position 2 the stored color is colorsval[2]; the expression is stored as typed, even
		// when empty.
		String color = colorsval[c.getSelectedItemPosition()];
		Preferences.storeFunctionToPlot(getApplicationContext(), f.getText().toString(), color);
		finish();
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
