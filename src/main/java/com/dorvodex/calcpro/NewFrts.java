/*
 * Lets the user choose an equation-solver type and a count, then starts the screen for that type
 * with the count in the "NVariables" extra. The two spinners interact: choosing type position 2
 * swaps the count spinner's entries to the PVariables array and relabels it as a polynomial grade,
 * while any other type restores NVariables. Continue, bound from the layout, maps type 1 to
 * MatrixWritter. Types 0 and 2 go to their configuration or writer screens, or to FreeVersion when
 * Preferences.FreeVersion reports a free install.
 */
package com.dorvodex.calcpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class NewFrts extends SherlockActivity {
	
	protected Spinner nvar,ntvar;
	
	/**
	 * n 0 loads the NVariables list and keeps the current position only if it is below 10,
	 * otherwise it falls back to 0. Any other n loads PVariables and keeps the position as is.
	 * Example: position 12 in the grade list becomes position 0 after switching back.
	 */
	public void ChangeNVariableSpinner(int n){
		if( n == 0 ){
			nvar = (Spinner) findViewById(R.id.spinnerNVariables);
			int cpos = nvar.getSelectedItemPosition();
			int spos = 0;
			if (cpos < 10)
				spos = cpos;
			
			ArrayAdapter<CharSequence> adapter_n = ArrayAdapter.createFromResource(this, R.array.NVariables, R.layout.sherlock_spinner_item);
			adapter_n.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			nvar.setAdapter(adapter_n);
			nvar.setSelection(spos);
		}else{
			nvar = (Spinner) findViewById(R.id.spinnerNVariables);
			int cpos = nvar.getSelectedItemPosition();
	
			ArrayAdapter<CharSequence> adapter_n = ArrayAdapter.createFromResource(this, R.array.PVariables, R.layout.sherlock_spinner_item);
			adapter_n.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			nvar.setAdapter(adapter_n);
			nvar.setSelection(cpos);
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the views
        // inflated afterwards.
        setTheme(SampleList.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_frts);
        String settings_title = getResources().getString(R.string.title_frts);
        setTitle(settings_title);
        
        ntvar = (Spinner) findViewById(R.id.spinnerType);
       
       
        ArrayAdapter<CharSequence> adapter_nt = ArrayAdapter.createFromResource(this, R.array.EquationSolverType, R.layout.sherlock_spinner_item);
        adapter_nt.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        ntvar.setAdapter(adapter_nt);
        ntvar.setSelection(0);
        
        nvar = (Spinner) findViewById(R.id.spinnerNVariables);
       
       
        ArrayAdapter<CharSequence> adapter_n = ArrayAdapter.createFromResource(this, R.array.NVariables, R.layout.sherlock_spinner_item);
        adapter_n.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        nvar.setAdapter(adapter_n);
        nvar.setSelection(0);
        
        // Registered after both spinners have adapters, so a selection callback finds the count
        // spinner already populated.
        ntvar.setOnItemSelectedListener(
    	        new AdapterView.OnItemSelectedListener() {
    	            @Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    	            	if (position == 2){
							ChangeNVariableSpinner(1);
							TextView t = (TextView) findViewById(R.id.textNVariables);
							t.setText(getString(R.string.pol_grade));
    	            	}else{
							ChangeNVariableSpinner(0);
							TextView t = (TextView) findViewById(R.id.textNVariables);
							t.setText(getString(R.string.vars_nvariables));
    	            	}
    	            }

    	            @Override
					public void onNothingSelected(AdapterView<?> parentView) {  }
    	    });
        
    }

    public void Continue(View v) {
	    // Uses the selected item id as the type index; for an ArrayAdapter the id equals the
	    // position.
	    int tvar = (int) ntvar.getSelectedItemId();
	    Intent ic;
		if (tvar == 0){
		    if (Preferences.FreeVersion(getApplicationContext())){
		    	ic = new Intent(getApplicationContext(), FreeVersion.class);
		    }else{
		    	ic = new Intent(getApplicationContext(), FrtsConfig.class);
		    }
		}else if (tvar == 1){
		    ic = new Intent(getApplicationContext(), MatrixWritter.class);
		}else{
		    if (Preferences.FreeVersion(getApplicationContext())){
		    	ic = new Intent(getApplicationContext(), FreeVersion.class);
		    }else{
		    	ic = new Intent(getApplicationContext(), PolWritter.class);
		    }
		}
		// REORDER_TO_FRONT brings an already running instance of the target activity forward
		// instead of stacking a new one.
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    // Positions are zero-based, so position 0 sends a count of 1.
	    int var = (int) (nvar.getSelectedItemId()+1);
		ic.putExtra("NVariables", var);
	    startActivity(ic);
	}
}
