/*
 * Fits a least-squares straight line to up to ten (x, y) pairs typed into the layout's x1..x10 and
 * y1..y10 fields. Picking the action_go menu item runs Solution, which counts the usable leading
 * rows into n and loads them into 1×n row vectors X and Y. It then solves the 2×2 normal equations
 * for slope a and intercept b and shows y = a·x + b with R² in a dialog. Mean, GetPredictedY and
 * getSqR read the n, X, Y, a and b that Solution sets, so they give meaningful results only after
 * Solution has filled them in.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.ejml.simple.SimpleMatrix;

public class LineInt extends SherlockActivity
{

	private int n; // number of data
	private SimpleMatrix X; // vector of x values
	private SimpleMatrix Y; // vector of y values
	private SimpleMatrix PY; // predicted Y values
	private double a,b; // y = a*x +b
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_lineint);
		setTitle(getString(R.string.title_lint));

		// Hiding the keyboard when you open the app
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	// Counts the leading rows whose x and y fields both hold valid numbers (at most 10)
	public int GetNumber()
	{
		int n=0;
		for(int i=1;i<=10;i++)
		{
			int rid = getResources().getIdentifier("x"+String.valueOf(i), "id",getPackageName());
			int rid2 = getResources().getIdentifier("y"+String.valueOf(i), "id",getPackageName());
		    try
		    {
		    	EditText xEdit = (EditText)findViewById(rid);
				String xText=xEdit.getText().toString();
				EditText yEdit = (EditText)findViewById(rid2);
				String yText=yEdit.getText().toString();
				// The sum only forces both fields to be parsed. A parse error on an empty or
				// non-numeric field, or a null view from an unmatched id, ends the count at the
				// first bad row, so with rows 1–2 filled, row 3 blank and row 4 filled, n is 2.
				double sum=Double.parseDouble(xText)+Double.parseDouble(yText);
		    	n++;
		    }
		    catch (Exception nfe)
		    {
		    	break;
		    }
		}
		return n;
	}
	
	public SimpleMatrix GetX()
	{
		// Uses the field n, so GetNumber must have set it; only rows 1..n, already parsed once by
		// GetNumber, are read.
		SimpleMatrix X = new SimpleMatrix(1,n);
		for(int i=1;i<=n;i++)
		{
			int rid = getResources().getIdentifier("x"+String.valueOf(i), "id",getPackageName());
			EditText x = (EditText)findViewById(rid);
			X.set(0, i-1, Double.parseDouble(x.getText().toString()));
		}
		return X;
	}
	
	public SimpleMatrix GetY()
	{
		// Mirrors GetX for the y fields, with the same reliance on n.
		SimpleMatrix X = new SimpleMatrix(1,n);
		for(int i=1;i<=n;i++)
		{
			int rid = getResources().getIdentifier("y"+String.valueOf(i), "id",getPackageName());
			EditText x = (EditText)findViewById(rid);
			X.set(0, i-1, Double.parseDouble(x.getText().toString()));
		}
		return X;
	}

	public double Mean()
	{
		double mean=0;
		for(int i=0;i<n;i++)
		{
			mean+=Y.get(0,i);
		}
		// Average of the observed Y values, used as the baseline for R².
		return mean/n;
	}
	
	public void GetPredictedY()
	{
		PY = new SimpleMatrix(1,n);
		for(int i=0;i<n;i++)
		{
			// Fitted value a·x + b for each point, stored in PY for getSqR.
			PY.set(0, i, a*X.get(0,i)+b);
		}
	}
	
	public double getSqR()
	{
		double mean=Mean();
		GetPredictedY();
		double error_py=0,error_mean=0;
		for(int i=0;i<n;i++)
		{
			error_py+=Math.pow(PY.get(0, i)-Y.get(0, i),2);
			error_mean+=Math.pow(Y.get(0, i)-mean,2);
		}
		// R² is 1 minus the residual sum of squares over the total sum of squares. For X = (1,2,3)
		// and Y = (1,2,3) the fit is a = 1, b = 0, PY equals Y, error_py is 0 and R² is 1.
		return 1-(error_py/error_mean);
	}

	public void AlertDialog(String title, String desc, String ok)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(desc);
		builder.setPositiveButton(ok,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		// The OK listener is empty; the positive button still closes the dialog.
		builder.show();
	}
	
	public void Solution()
	{
		n=GetNumber(); // number of points
		// A vector of ones turns dot products into sums: X·c is ΣX and c·c is n.
		SimpleMatrix c = new SimpleMatrix(1,n); // vector (1,1...,1,1)
		for(int i=0;i<n;i++)
		{
			c.set(0,i, 1);
		}
		System.out.println(c.toString());
		X = GetX();
		Y = GetY();
		System.out.println(X.toString());
		System.out.println(Y.toString());
		
		// Row 0 encodes ΣY = a·ΣX + b·n and row 1 encodes ΣXY = a·ΣX² + b·ΣX. For X = (1,2,3) and
		// Y = (2,4,6), A is [6 3; 14 6] and B is [12; 28], which solve to a = 2, b = 0.
		SimpleMatrix A = new SimpleMatrix(2,2); // Left System [sum(X) n; sum(X²) sum(X)]
		A.set(0, 0,X.dot(c));
		A.set(0, 1,c.dot(c));
		A.set(1, 0,X.dot(X));
		A.set(1, 1,c.dot(X));
		System.out.println(A.toString());
		
		SimpleMatrix B = new SimpleMatrix(2,1); // Right System [sum(Y) sum(Y.*X)]'
		B.set(0, 0,Y.dot(c));
		B.set(1, 0,Y.dot(X));
		System.out.println(B.toString());
		
		SimpleMatrix Sol = A.invert().mult(B);
		a=Sol.get(0, 0);
		b=Sol.get(1, 0);
		
		// Only a non-NaN slope leads to the result dialog; otherwise the error dialog is shown
		// instead.
		if(!Double.isNaN(a))
		{
			double sqr=getSqR();
			String fixed_a=Preferences.FixR(new Complex(a,0), getApplicationContext());
			String fixed_b=Preferences.FixR(new Complex(b,0), getApplicationContext());
			String fixed_R=Preferences.FixR(new Complex(sqr,0), getApplicationContext());
			
			String desc=(getString(R.string.lint_dialog_desc)+"y = "+fixed_a+"\u00b7x ");
			// When the formatted intercept already starts with '-', that sign serves as the
			// operator; otherwise a '+' is added so the equation never shows a doubled sign.
			if(fixed_b.charAt(0)!='-')
				desc+="+";
			desc+=fixed_b+"\n\nR\u00b2 = "+fixed_R;
			
			AlertDialog(getString(R.string.title_lint_dialog),
					desc,
					getString(R.string.lint_dialog_okay));
		}
		else
			AlertDialog(getString(R.string.title_lint_dialog_error),getString(R.string.lint_dialog_error_desc), getString(R.string.lint_dialog_okay));
	
	}
	
	// Menu for the Action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

		case R.id.action_go:
			// The go action in the action bar starts the fit from the current field contents.
			Solution(); 
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Menu for the Action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		// frts_menu supplies the action_go item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.frts_menu, menu);
		return true;
	}
	
}
