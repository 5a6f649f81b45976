/*
 * Shows one stored calculator variable for editing and saves the user's changes back under a name.
 * onCreate reads the variable named in the intent extras, evaluates it in radians, and fills one
 * or two fields in rectangular or polar form as the preferences select. Edit, the view click
 * handler, turns the fields back into a text expression and stores it. Edit reads coordinates and
 * angle_system, which onCreate sets, so it relies on onCreate having run first.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class EditVariable extends SherlockActivity 
{
	/**
	 * 0 means angles are shown and entered in radians; any other value means degrees.
	 */
	private int angle_system = 0;
	/**
	 * 0 means rectangular real and imaginary fields; any other value means polar modulus and angle
	 * fields.
	 */
	private int coordinates = 0;
	
	public double round(double n)
	{
		// Rounds to ten decimal places so float noise is not shown, e.g. 0.30000000000000004
		// becomes 0.3. From 1e8 on a double holds no ten decimals, and the rounding would
		// overflow a long, so such values are kept as they are.
		return Math.abs(n) >= 100_000_000.0 ? n : Math.round(n*10_000_000_000.0) / 10_000_000_000.0;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.edit_variable);
        
        setTitle(getString(R.string.vars_edit2));
        Bundle extras = getIntent().getExtras();         
        
        // Gets variable name
        EditText var_name = (EditText) findViewById(R.id.varNameText);
        var_name.setText(extras.getString("varName"));
        
        coordinates = Preferences.intPreferences(EditVariable.this, "coordinates");
    	angle_system = Preferences.intPreferences(EditVariable.this, "angle");
    	
        if(coordinates == 0)
        {
        	((TextView) findViewById(R.id.textRectangular)).setText("i");
        	((TextView) findViewById(R.id.textPolar)).setText("+");
        }
        else
        	((TextView) findViewById(R.id.textPolar)).setText("L");
        
        EditText var_value1 = (EditText) findViewById(R.id.varValueOne);
        EditText var_value2 = (EditText) findViewById(R.id.varValueTwo);
        
        // Stored values are evaluated in radians
        MathEval m = new MathEval();
        m.setAngleSystem(0);
        // The variable's stored text is passed through FixOp and then evaluated to a Complex.
        Complex c = m.evaluate(Preferences.FixOp(Preferences.getVariable(EditVariable.this, extras.getString("varName"))));
        
		if (coordinates == 0)
		{
			// With no imaginary part only the first field is filled, so 3+0i shows "3.0" and a
			// blank second field; Edit reads a blank field as 0.
			if (c.imag() == 0)
				var_value1.setText(Double.toString(round(c.real())));
			else
			{
				var_value1.setText(Double.toString(round(c.real())));
				var_value2.setText(Double.toString(round(c.imag())));
			}
		}
		else
		{			
			double mod = c.mod();
			double ang = c.arg();
			// Real numbers show only a modulus: angle 0 gives a positive value, and angle ±π shows
			// the modulus negated. For example, -2 has modulus 2 and angle π and is shown as
			// "-2.0"; Edit later saves it with angle 0, which gives the same number.
			if (ang == 0)
				var_value1.setText(Double.toString(round(mod)));
			else if (Math.abs(ang) == Math.PI)
				var_value1.setText(Double.toString(-round(mod)));
			else
			{
				var_value1.setText(Double.toString(round(mod)));
				// For example, an angle of π/2 shows as 1.5707963268 in radians or as 90.0 in
				// degrees.
				if (angle_system == 0)
					var_value2.setText(Double.toString(round(ang)));
				else
					var_value2.setText(Double.toString(round(Math.toDegrees(ang))));
			}
		}
    }
    
    public void Edit(View view)
    { 
    	System.out.println("EDIT");
        EditText var_name = (EditText) findViewById(R.id.varNameText);
        EditText var_value = (EditText) findViewById(R.id.varValueOne);
        EditText var_value2 = (EditText) findViewById(R.id.varValueTwo);

    	// If anything here throws, the exception is printed and the activity stays open.
    	try
    	{
	        // With both fields blank, the variable takes the current value of "ans".
	        if (var_value.getText().toString().equals("") && var_value2.getText().toString().equals(""))
	        {
	        	Preferences.updateVariable(EditVariable.this, var_name.getText().toString(), Preferences.getVariable(EditVariable.this, "ans"));
	        	finish();
	        }
	        else
	        {
 		        String v1 = "";
		        String v2 = "";
 		        
	        	if (var_value.getText().toString().equals(""))
	        		v1 = "0";
	        	else
	        		v1 = var_value.getText().toString();
	        	
	        	if (var_value2.getText().toString().equals(""))
	        		v2 = "0";
	        	else
	        	{
	        		v2 = var_value2.getText().toString();
	        	}
	        	
	        	// Parsing checks the raw text, and any input Double cannot parse is replaced by
	        	// "0". For example, "2e" is saved as 0, and a blank field also fails here and
	        	// stays 0.
	        	try
	        	{
	        		Double.parseDouble(var_value.getText().toString());
	        	}
	        	catch (Exception e)
	        	{
	        		v1 = "0";
	        	}
	        	try
	        	{
	        		Double.parseDouble(var_value2.getText().toString());
	        	}
	        	catch (Exception e)
	        	{
	        		v2 = "0";
	        	}
	        	String complex = "";
	        	if (coordinates == 0)
	        	{
	        		// For example, 3 and -4 give "3+-4i".
	        		complex = v1 + "+" + v2 + "i";
	        	}
	        	else
	        	{
	        		if (angle_system == 0)
	        		{
	        			// Polar values are stored as modulus, the U+221F symbol, and then the
	        			// angle in radians.
	        			complex = v1 + "\u221f" + v2;
	        		}
	        		else
	        		{
	        			// Degrees are converted before storing, so 90 becomes 1.5707963267948966.
	        			complex = v1 + "\u221f" + Math.toRadians(Double.parseDouble(v2));
	        		}
	        	}
	        	// The value is saved under the name now in the name field, which may differ from
	        	// the name the activity opened with.
	        	Preferences.updateVariable(EditVariable.this, var_name.getText().toString(), complex);	     
	        }
	    	finish(); 
    	}
    	catch(Exception e)
    	{
    		System.out.println("EX: "+ e);
    	}
    }
}
