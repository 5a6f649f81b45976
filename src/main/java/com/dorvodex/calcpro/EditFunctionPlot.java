/*
 * Edits one entry of the plot list kept by Preferences. The "Id" extra is an index into the
 * parallel arrays from getFunctionsToPlot and getColorsToPlot. The spinner shows ColorPicker
 * labels, while ColorPickerVal holds the stored values at the same positions, so a spinner
 * position converts between them in both directions. The function text can be edited in
 * Calculator, which returns it through onNewIntent, and the go menu item writes the entry back and
 * finishes.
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

public class EditFunctionPlot extends SherlockActivity {
	/**
	 * Index of the entry being edited, taken from the "Id" extra.
	 */
	int id = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_funplot);
        setTitle(getString(R.string.title_edit_funplot));
        Spinner colorpicker = (Spinner)findViewById(R.id.spinnerColorPicker);
  	  	ArrayAdapter<CharSequence> cparray = ArrayAdapter.createFromResource(this, R.array.ColorPicker, R.layout.sherlock_spinner_item);
   	  	cparray.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
   	  	colorpicker.setAdapter(cparray);
   	  	
        // The extra must exist, and id must be a valid index into both Preferences arrays.
        id = getIntent().getExtras().getInt("Id");
        String[] colors = Preferences.getColorsToPlot(getApplicationContext());
        String[] colors_array = getResources().getStringArray(R.array.ColorPickerVal);
        // Stays 0 when no value matches, so the first colour is selected; if a value repeats, the
        // last match wins.
        int idc = 0;
        for(int i=0;i<colors_array.length;i++){
        	if (colors_array[i].equals(colors[id])){
        		idc = i;
        	}
        }
        
        String[] funs = Preferences.getFunctionsToPlot(getApplicationContext());
        EditText f = (EditText)findViewById(R.id.FunctionToPlot);
        f.setText(funs[id]);
        
        //Seleccionando color
        colorpicker.setSelection(idc);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		// Only replies marked with "FunctionToPlotEdit" update the text field.
		if (getIntent().hasExtra("FunctionToPlotEdit")){
            EditText e;
            String ct = extras.getString("CurrentText");
            e = (EditText)findViewById(R.id.FunctionToPlot);
            e.setText(ct);
        }
	}
	
	public void EditFunction(View view){
		String action = view.getTag().toString();
		Intent ic = new Intent(this, Calculator.class);
		EditText CT = (EditText)findViewById(R.id.FunctionToPlot);
		String val = CT.getText().toString();
		// The key tells Calculator to reply through onNewIntent with the edited text in
		// "CurrentText".
		ic.putExtra("FunctionToPlotEdit", action);
		ic.putExtra("CurrentText", val);
		startActivity(ic);
	}
	
	public void UpdateFunction(){
		EditText f = (EditText)findViewById(R.id.FunctionToPlot);
		Spinner c = (Spinner)findViewById(R.id.spinnerColorPicker);
		String[] colorsval = getApplicationContext().getResources().getStringArray(R.array.ColorPickerVal);
		// The spinner position indexes ColorPickerVal, so that array must list values in the same
		// order as the ColorPicker labels.
		String color = colorsval[c.getSelectedItemPosition()];
		Preferences.updateFunctionToPlot(getApplicationContext(), id, f.getText().toString(), color);
		finish();
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	      case R.id.action_go:
	    	  UpdateFunction();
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
