/*
 * Stores a named complex variable from two number fields, read as real and imaginary parts or as
 * magnitude and angle according to the coordinates preference. Add formats the value as text and
 * saves it through Preferences, or copies the current ans value when both fields are empty; any
 * failure shows an error dialog.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class AddVariable extends SherlockActivity {
	private int angle_system=0;
	private int coordinates=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.add_variable);
	  setTitle(getString(R.string.vars_new_var2));
	  coordinates = Preferences.intPreferences(this, "coordinates");
	  angle_system = Preferences.intPreferences(this, "angle");
	  // 0 means rectangular, so the labels read as a + b i; any other value is polar, with an L
	  // between magnitude and angle.
	  if (coordinates==0){ // Rectangular
		  ((TextView) findViewById(R.id.textRectangular)).setText("i");
		  ((TextView) findViewById(R.id.textPolar)).setText("+");
	  }else{ // Polar
		  ((TextView) findViewById(R.id.textPolar)).setText("L");
	  }
	}
	
	public void Add(View view){
		System.out.println("ADD");
		EditText var_name = (EditText) findViewById(R.id.editTextFirst);
		EditText var_value = (EditText) findViewById(R.id.editTextSecond);
		EditText var_value2 = (EditText) findViewById(R.id.editTextThird);
		try{
			// Throwing here sends names starting with ans to the same error dialog as every other
			// failure.
			if (var_name.getText().toString().startsWith("ans")){
				throw new Exception("Varible can't start with ans");
			}
			// With both fields empty the new variable takes the value currently stored as ans.
			if ((var_value.getText().toString().equals(""))&&
					(var_value2.getText().toString().equals(""))){ // ANS
				Preferences.storeVariable(this, var_name.getText().toString(), 
						Preferences.getVariable(this, "ans"));
				finish();
			}else{ 
				// Check values
				String v1;
				String v2;
				if (var_value.getText().toString().equals("")){
					v1 = "0";
				}else{
					v1 = var_value.getText().toString();
				}
				
				if (var_value2.getText().toString().equals("")){
					v2 = "0";
				}else{
					v2 = var_value2.getText().toString();
				}
				// The raw text is parsed, so an entry that is not a number, such as 1,5, becomes 0
				// instead of failing.
				try{
					Double.parseDouble(var_value.getText().toString());
				}catch(Exception e){
					v1 = "0";
				}
				try{
					Double.parseDouble(var_value2.getText().toString());
				}catch(Exception e){
					v2 = "0";
				}
				
				String val;
				// Check valid
				if (coordinates==0){ // Rectangular
					// E.g. 3 and 4 give 3+4i, while a negative part gives 3+-4i.
					val = v1+"+"+v2+"i";
				}else{ // Polar
					if (angle_system==0){ // Degrees
						val = v1+"\u221f"+v2;
					}else{
						val = v1+"\u221f"+Math.toRadians(Double.parseDouble(v2));
					}
				}
				System.out.println("STORING: "+val);
				Preferences.storeVariable(this, var_name.getText().toString(), val);
			}
			finish();
		}catch (Exception e){
			System.out.println("INVALID NAME");
			final AlertDialog alertDialog = new AlertDialog.Builder(AddVariable.this).create();
			alertDialog.setTitle(getString(R.string.vars_error_title));
			alertDialog.setMessage(getString(R.string.vars_error_message));
			alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}
}
