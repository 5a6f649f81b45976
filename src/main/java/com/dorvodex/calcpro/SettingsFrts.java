/*
 * Builds a fragment of four spinners and two text fields holding configuration values, and fills
 * each with fixed starting choices every time its view is created. On pause it asks the host
 * activity, which must be a FrtsConfig, for each value through its getter method. It stores each
 * result in the host's field of the same name, so the host holds a copy of every value.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

public class SettingsFrts extends SherlockFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
	    // attachToRoot is false because the fragment framework adds the returned view to the
	    // container itself.
	    View myFragmentView = inflater.inflate(R.layout.frts_settings,    container, false);
	    
	    /*Spinners*/
	    Spinner pre = (Spinner) myFragmentView.findViewById(R.id.spinnerPre);
	    ArrayAdapter<CharSequence> adapter_pre = ArrayAdapter.createFromResource(
	            getActivity(), R.array.Precision, R.layout.sherlock_spinner_item);
	    adapter_pre.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    pre.setAdapter(adapter_pre); 
	    // Starting positions are fixed indexes into each array resource, not read from saved
	    // settings: 5 for precision, 0 for precision type, 2 for iterations and 9 for tries.
	    pre.setSelection(5);
	    
	    Spinner pret = (Spinner) myFragmentView.findViewById(R.id.spinnerPreType);
	    ArrayAdapter<CharSequence> adapter_pret = ArrayAdapter.createFromResource(
	            getActivity(), R.array.PrecisionType, R.layout.sherlock_spinner_item);
	    adapter_pret.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    pret.setAdapter(adapter_pret); 
	    pret.setSelection(0);
	    
	    Spinner it = (Spinner) myFragmentView.findViewById(R.id.spinnerIt);
	    ArrayAdapter<CharSequence> adapter_it = ArrayAdapter.createFromResource(
	            getActivity(), R.array.Iterations, R.layout.sherlock_spinner_item);
	    adapter_it.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    it.setAdapter(adapter_it); 
	    it.setSelection(2);
	    
	    Spinner tries = (Spinner) myFragmentView.findViewById(R.id.spinnerTries);
	    ArrayAdapter<CharSequence> adapter_tries = ArrayAdapter.createFromResource(
	            getActivity(), R.array.Tries, R.layout.sherlock_spinner_item);
	    adapter_tries.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    tries.setAdapter(adapter_tries); 
	    tries.setSelection(9);
	    
	    /*EditText*/
	    EditText c1 = (EditText) myFragmentView.findViewById(R.id.editC1);
	    // Default text for the two fields; as with the spinners, earlier input is not restored
	    // when the view is recreated.
	    c1.setText("10");
	    EditText c2 = (EditText) myFragmentView.findViewById(R.id.editC2);
	    c2.setText("1.5");
	    
	    return myFragmentView;
	}
	
	/**
	 * Casting the host to FrtsConfig means hosting this fragment in any other activity throws
	 * ClassCastException here. All six values are copied before super.onPause runs.
	 */
	@Override
	public void onPause() { 
		((FrtsConfig)getActivity()).getPrecision = ((FrtsConfig)getActivity()).getPrecision();
		((FrtsConfig)getActivity()).getPrecisionType = ((FrtsConfig)getActivity()).getPrecisionType();
		((FrtsConfig)getActivity()).getIterations = ((FrtsConfig)getActivity()).getIterations();
		((FrtsConfig)getActivity()).getTries = ((FrtsConfig)getActivity()).getTries();
		((FrtsConfig)getActivity()).getC1 = ((FrtsConfig)getActivity()).getC1();
		((FrtsConfig)getActivity()).getC2 = ((FrtsConfig)getActivity()).getC2();
	    super.onPause();
	    
	}
	
}
