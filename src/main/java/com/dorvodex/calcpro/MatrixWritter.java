/*
 * Collects the coefficients and right-hand sides of an nvar-variable linear system from a fixed
 * grid of text fields. It sends them, with a variable-name prefix, to MatrixSolution. onCreate
 * reads NVariables and reveals only the fields needed. Solution, triggered from the action bar,
 * reads each field by building its resource id name at runtime, then packs the values under the
 * same "mij"/"bi" keys that MatrixSolution reads.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MatrixWritter extends SherlockActivity{
	int nvar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrix_writter);
		setTitle(getString(R.string.matrix_new_title));
		Intent ic = getIntent();
		Bundle extras = ic.getExtras();
		nvar = extras.getInt("NVariables");
		RemoveRows();
	}
	
	/**
	 * Reveals fields "b0" to "b(nvar-1)" and every "mij" whose indices are both below nvar;
	 * showing both m_ij and m_ji for each pair covers the full nvar by nvar block. For nvar 2 that
	 * is m00, m01, m10, m11, b0 and b1. The layout must contain a field for every such name, since
	 * each lookup result is used directly.
	 */
	public void RemoveRows(){
        System.out.println("NVAR: "+nvar);
		for (int i=0;i<nvar;i++){
			for (int j=0;j<nvar;j++){
				int rid = getResources().getIdentifier("b"+String.valueOf(j), "id", getPackageName());
				EditText t = (EditText) findViewById(rid);
				t.setVisibility(LinearLayout.VISIBLE);     

				rid = getResources().getIdentifier("m"+String.valueOf(i)+String.valueOf(j), "id", getPackageName());
				EditText upper = (EditText) findViewById(rid);
				upper.setVisibility(LinearLayout.VISIBLE);     
				
				rid = getResources().getIdentifier("m"+String.valueOf(j)+String.valueOf(i), "id", getPackageName());
				EditText lower = (EditText) findViewById(rid);
				lower.setVisibility(LinearLayout.VISIBLE);     
			}
		}
	}
	
	/**
	 * Blank or non-numeric text makes parseDouble throw, so the field counts as 0.0.
	 */
	public double GetValue(int i, int j){
		int rid = getResources().getIdentifier("m"+String.valueOf(i)+String.valueOf(j), "id", getPackageName());
		EditText t = (EditText) findViewById(rid);
		double v = 0.0;
		try{
			v = Double.parseDouble(t.getText().toString());
		}catch(Exception e){ }
		return v;
	}
	
	/**
	 * Same lookup as GetValue but for the right-hand-side column, using the field named "b" plus
	 * the row index.
	 */
	public double GetBValue(int i){
		int rid = getResources().getIdentifier("b"+String.valueOf(i), "id", getPackageName());
		EditText t = (EditText) findViewById(rid);
		double v = 0.0;
		try{
			v = Double.parseDouble(t.getText().toString());
		}catch(Exception e){ }
		return v;
	}
	
	public void Solution(){
		EditText t = (EditText) findViewById(R.id.VarNamesMatrix);
		String var = t.getText().toString();
		// The prefix is passed on only when Preferences.goodNameFrts accepts it; otherwise an
		// error dialog is shown and no screen starts.
		if (Preferences.goodNameFrts(this, var)){
			Intent ic = new Intent(getApplicationContext(), MatrixSolution.class);
			ic.putExtra("NVariables", nvar);
			for (int i=0;i<nvar;i++){
				for (int j=0;j<nvar;j++){
					ic.putExtra("m"+String.valueOf(i)+String.valueOf(j), GetValue(i, j));
				}
				// Each row's b value is packed after that row's coefficients, under the key
				// MatrixSolution reads for row i.
				ic.putExtra("b"+String.valueOf(i), GetBValue(i));
			}
			ic.putExtra("VarNames", var);
			startActivity(ic);
		}else{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.vars_error_title));
			alertDialog.setMessage(getString(R.string.vars_error_message3));
			
			alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			
			alertDialog.show();
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case R.id.action_go:
				Solution();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.frts_menu,menu);
        return true;
    }
}
