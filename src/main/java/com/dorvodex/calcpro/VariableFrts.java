/*
 * Fragment that shows the variable-entry rows for a FrtsConfig host and hides every row past the
 * host's nvar count. When paused, it has the host store the results of its getVariables() and
 * getVarValues() in its same-named fields.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class VariableFrts extends SherlockFragment {
	View myFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.frts_variable, container, false);

		// The host must be a FrtsConfig, or this cast throws ClassCastException.
		int nvar = ((FrtsConfig) getActivity()).nvar;

		// Row k is hidden when k > nvar. With nvar=3, rows 4 to 10 are gone and rows 1 to 3 show;
		// row 1 is always shown, and nvar of 10 or more shows all rows.
		if(2>nvar) {
			myFragmentView.findViewById(R.id.varLayout2).setVisibility(View.GONE);
		}
		if(3>nvar) {
			myFragmentView.findViewById(R.id.varLayout3).setVisibility(View.GONE);
		}
		if(4>nvar) {
			myFragmentView.findViewById(R.id.varLayout4).setVisibility(View.GONE);
		}
		if(5>nvar) {
			myFragmentView.findViewById(R.id.varLayout5).setVisibility(View.GONE);
		}
		if(6>nvar) {
			myFragmentView.findViewById(R.id.varLayout6).setVisibility(View.GONE);
		}
		if(7>nvar) {
			myFragmentView.findViewById(R.id.varLayout7).setVisibility(View.GONE);
		}
		if(8>nvar) {
			myFragmentView.findViewById(R.id.varLayout8).setVisibility(View.GONE);
		}
		if(9>nvar) {
			myFragmentView.findViewById(R.id.varLayout9).setVisibility(View.GONE);
		}
		if(10>nvar) {
			myFragmentView.findViewById(R.id.varLayout10).setVisibility(View.GONE);
		}

		return myFragmentView;
	}

	/**
	 * The values are captured on pause, while the views still hold the user's input.
	 */
	@Override
	public void onPause() {
		((FrtsConfig) getActivity()).getVariables = ((FrtsConfig) getActivity()).getVariables();
		((FrtsConfig) getActivity()).getVarValues = ((FrtsConfig) getActivity()).getVarValues();
		
		super.onPause();
	}

}
