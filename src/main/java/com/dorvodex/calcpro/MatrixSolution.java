/*
 * Solves a square linear system A·X = B passed in through Intent extras, shows each unknown as the
 * variable prefix plus a 1-based index, and offers to save the results as stored variables.
 * onCreate fills A and B from the keys "mij" and "bi", then computes X by multiplying the inverse
 * of A by B. SaveVariables, reached from the action bar, reuses that same X.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.ejml.simple.SimpleMatrix;

public class MatrixSolution extends SherlockActivity{
	private Bundle extras;
	/**
	 * A is nvar by nvar, while B and X are nvar by 1; X is set once in onCreate and read again
	 * when saving.
	 */
	private SimpleMatrix A,B,X;
	private String name_vars;
	private int nvar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrix_solution);
		setTitle(getString(R.string.matrix_new_title));
		Intent ic = getIntent();
		extras = ic.getExtras();
		nvar = extras.getInt("NVariables");
		name_vars = extras.getString("VarNames");
		A = new SimpleMatrix(nvar,nvar);
		B = new SimpleMatrix(nvar,1);
		GetMatrices();
		// If the result holds a NaN or infinite entry, the text view shows the failure message
		// instead of values.
		X = A.invert().mult(B);
		TextView t = (TextView) findViewById(R.id.textViewSol);
		if (!BadSol(X)){
			String msg =  getString(R.string.matrix_sol_right)+"\n";
			for (int i=0;i<nvar;i++){
				// Example: with prefix "x" and nvar 2 this adds the lines "x1 = ..." and "x2 =
				// ...", so row i is labelled i+1.
				msg += "\n"+name_vars+String.valueOf(i+1) + " = "+FixResultMinus(X.get(i,0));
			}
			t.setText(msg);
		}else{
			t.setText(getString(R.string.matrix_sol_wrong));
		}
	}
	
	public boolean BadNumber(double n){
		return (Double.isNaN(n) || Double.isInfinite(n));
	}
	
	/**
	 * Checks only column 0, which covers the single-column solution vectors passed here.
	 */
	public boolean BadSol(SimpleMatrix A){
		for (int i=0;i<A.numRows();i++){
			if (BadNumber(A.get(i,0)))
				return true;
		}
		return false;
	}
	
	/**
	 * Formats the magnitude through Preferences.FixResult and puts the sign back in front. For
	 * example, -2.5 becomes "2.5", is parsed back to 2.5, formatted, and returned with a leading
	 * "-".
	 */
	public String FixResultMinus(double r){
		String rs = Double.toString(r);
		if ((""+rs.charAt(0)).equals("-")){
			String r2 = "";
			for (int i=1;i<rs.length();i++){
				r2 += rs.charAt(i);
			}
			return "-"+Preferences.FixResult(this, Double.parseDouble(r2));
		}
		return Preferences.FixResult(this, r);
	}
	
	public void GetMatrices(){
		for (int i=0;i<nvar;i++){
			for (int j=0;j<nvar;j++){
				// Key names join the row and column indices, so row 1 column 0 is read from "m10";
				// a missing key reads as 0.0 under Bundle.getDouble.
				A.set(i, j, extras.getDouble("m"+String.valueOf(i)+String.valueOf(j)));
			}
			B.set(i, 0, extras.getDouble("b"+String.valueOf(i)));
		}
	}
	
	public void SaveVariables (){
		if (!BadSol(X)){
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.button_frts_save));
			alertDialog.setMessage(getString(R.string.question_save_vars));
			
			alertDialog.setButton(getString(R.string.button_save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Walks from nvar down to 1, storing X row i-1 under prefix+i. Any earlier
					// value is removed first, and exceptions from either step are ignored so one
					// failure does not stop the rest.
					for (int i=nvar;i>0;i--){
						try{
							try{
								Preferences.removeVariable(getApplicationContext(), name_vars+String.valueOf(i));
							}catch(Exception e){
								//Nothing
							}
							Preferences.storeVariable(getApplicationContext(), name_vars+String.valueOf(i), Double.toString(X.get(i-1,0)));
						}catch (Exception e){
							//Nothing
						}
					}
				}
			});
			
			alertDialog.setButton2(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			
			alertDialog.show();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		System.out.println(item.getItemId());
		switch(item.getItemId()){
			case R.id.action_save:
				SaveVariables();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.frts_sol,menu);
		return true;
	}
}
