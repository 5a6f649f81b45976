/*
 * Gathers a system of nvar equations, their variable names, starting values and solver settings on
 * three tabs. Solution then checks every name and equation, rewrites each equation with
 * Preferences.FixOp and starts FrtsSolution with all of them as extras. Each getter reads the live
 * view when findViewById finds it and otherwise falls back to the cached field of the same name.
 * An equation is edited in the Calculator through EditEquation, and the text comes back through
 * onNewIntent into the same field.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up a nonlinear system of nvar equations for the Newton solver. EqFrts, VariableFrts and
 * SettingsFrts are its three tabs. Each getX method reads its fragment's fields; the fragments
 * copy them into the field of the same name in onPause, which the method reads once the views are
 * gone.
 */
public class FrtsConfig extends SherlockFragmentActivity {
	
	/**
	 * Number of equations and variables: fields are numbered from 1 to nvar, as Eq1, varName1 and
	 * varVal1, and every array built here has nvar entries.
	 */
	int nvar = 1;
	/**
	 * Copies kept by the fragments, returned only when findViewById cannot find the matching
	 * views.
	 */
	String[] getEquations;
	String[] getVariables;
	double[] getVarValues;
	int getPrecision, getPrecisionType, getIterations, getTries;
	double getC1, getC2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout, whose fragments show nvar rows
		nvar = getIntent().getExtras().getInt("NVariables");
		setContentView(R.layout.frts_config);
		setTitle(getString(R.string.title_frts));
		
		TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
		tabs.setup();
		// Each tab's content is a container from the layout, given by its id.
		tabs.addTab(tabs.newTabSpec("equations").setIndicator(getString(R.string.frts_tab_equations)).setContent(R.id.frtsEquations));
		tabs.addTab(tabs.newTabSpec("variables").setIndicator(getString(R.string.frts_tab_variables)).setContent(R.id.frtsVariables));
		tabs.addTab(tabs.newTabSpec("settings").setIndicator(getString(R.string.frts_tab_settings)).setContent(R.id.frtsSettings));
	}
	
	/**
	 * The Calculator sends an edited equation back: Equation names its field.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (getIntent().hasExtra("Equation")){
			Bundle extras = getIntent().getExtras();
			// Equation holds the id name that EditEquation sent, such as Eq2, and is resolved back
			// to that field's id.
			int rid = getResources().getIdentifier(extras.getString("Equation"), "id", getPackageName());
			((EditText) findViewById(rid)).setText(extras.getString("CurrentText"));
		}
	}
	
	// Text of the field named name+i, or null when the view is gone
	private String Text(String name, int i){
		// The id is looked up by name, so Text("Eq", 2) reads the field whose id is Eq2.
		EditText t = (EditText) findViewById(getResources().getIdentifier(name + String.valueOf(i), "id", getPackageName()));
		return (t == null) ? null : t.getText().toString();
	}
	
	// As in MatrixWritter, an empty or unreadable field counts as 0
	private double Value(String t){
		// Double.parseDouble also throws on null, so the null that Text gives for a missing field
		// counts as 0 too.
		double v = 0.0;
		try{
			v = Double.parseDouble(t);
		}catch(Exception e){ }
		return v;
	}
	
	public String[] getEquations(){
		// Only field 1 is checked: if it is found, fields 1 to nvar are taken to be there as well.
		if (Text("Eq", 1) == null) return getEquations;
		String[] eq = new String[nvar];
		for (int i=0; i<nvar; i++) eq[i] = Text("Eq", i+1);
		return eq;
	}
	
	public String[] getVariables(){
		if (Text("varName", 1) == null) return getVariables;
		String[] vars = new String[nvar];
		for (int i=0; i<nvar; i++) vars[i] = Text("varName", i+1);
		return vars;
	}
	
	public double[] getVarValues(){
		if (Text("varVal", 1) == null) return getVarValues;
		double[] vals = new double[nvar];
		for (int i=0; i<nvar; i++) vals[i] = Value(Text("varVal", i+1));
		return vals;
	}
	
	public int getPrecision(){
		Spinner s = (Spinner) findViewById(R.id.spinnerPre);
		// The spinner's items must be whole-number strings, since the selected text is parsed as
		// an int.
		return (s == null) ? getPrecision : Integer.parseInt(s.getSelectedItem().toString());
	}
	
	public int getPrecisionType(){
		Spinner s = (Spinner) findViewById(R.id.spinnerPreType);
		// The item's position, not its text: the first item gives 0.
		return (s == null) ? getPrecisionType : s.getSelectedItemPosition();
	}
	
	public int getIterations(){
		Spinner s = (Spinner) findViewById(R.id.spinnerIt);
		return (s == null) ? getIterations : Integer.parseInt(s.getSelectedItem().toString());
	}
	
	public int getTries(){
		Spinner s = (Spinner) findViewById(R.id.spinnerTries);
		return (s == null) ? getTries : Integer.parseInt(s.getSelectedItem().toString());
	}
	
	public double getC1(){
		EditText t = (EditText) findViewById(R.id.editC1);
		return (t == null) ? getC1 : Value(t.getText().toString());
	}
	
	public double getC2(){
		EditText t = (EditText) findViewById(R.id.editC2);
		return (t == null) ? getC2 : Value(t.getText().toString());
	}
	
	/**
	 * Opens the Calculator to edit the equation field named by the view's tag.
	 */
	public void EditEquation(View view){
		// The tag is the id name of the equation field, such as Eq2; it travels as the Equation
		// extra and comes back in onNewIntent to find the same field.
		String action = view.getTag().toString();
		Intent ic = new Intent(this, Calculator.class);
		ic.putExtra("Equation", action);
		ic.putExtra("CurrentText", ((EditText) findViewById(getResources().getIdentifier(action, "id", getPackageName()))).getText().toString());
		// The current variable names go along with the equation's text.
		ic.putExtra("Vars", getVariables());
		startActivity(ic);
	}
	
	public void ErrorDialog(String msg){
		// Shows msg with one button, which closes the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.vars_error_title));
		alertDialog.setMessage(msg);
		alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	public void Solution(){
		// Stops at the first bad entry, checking each variable's name before its equation, and
		// shows one error; FrtsSolution is then not started.
		String[] vars = getVariables();
		String[] eq = getEquations();
		for (int i=0; i<nvar; i++){
			if (!Preferences.goodNameFrts(this, vars[i])){
				ErrorDialog(getString(R.string.vars_error_message3));
				return;
			}
			if (eq[i].trim().equals("")){
				ErrorDialog(getString(R.string.frts_bad_eq));
				return;
			}
			// NewtonFinder evaluates the equations as they are
			eq[i] = Preferences.FixOp(eq[i]);
		}
		// Each value goes under its own key: the names, values and equations as arrays, Pre,
		// PreType, It and Tries as ints, and C1 and C2 as doubles.
		Intent ic = new Intent(getApplicationContext(), FrtsSolution.class);
		ic.putExtra("VarNames", vars);
		ic.putExtra("VarVal", getVarValues());
		ic.putExtra("Eq", eq);
		ic.putExtra("Pre", getPrecision());
		ic.putExtra("PreType", getPrecisionType());
		ic.putExtra("It", getIterations());
		ic.putExtra("Tries", getTries());
		ic.putExtra("C1", getC1());
		ic.putExtra("C2", getC2());
		startActivity(ic);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		getSupportMenuInflater().inflate(R.menu.frts_menu, menu);
		return true;
	}
}
