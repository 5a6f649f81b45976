/*
 * Solves a system of equations with NewtonFinder in an AsyncTask and reports the result.
 * onPreExecute builds the finder from the equations, unknowns, starting values and limits in the
 * intent extras. doInBackground runs Find, which iterates and retries while publishing the try and
 * iteration counts. onPostExecute shows the roots, a bad-equation message or a no-convergence
 * message, and then closes the function database. The save menu item and the back key both act on
 * the shared task field nt and its finder.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class FrtsSolution extends SherlockActivity
{
    NewtonTask nt;
    
	/**
	 * Removes a leading minus sign, formats the absolute value with FixResult and puts the sign
	 * back in front. For example, -2.5 becomes "-" followed by FixResult(2.5).
	 */
	public String FixResultMinus(double r)
	{
		String rs = Double.toString(r);
		if (((""+rs.charAt(0))).equals("-"))
		{
			String r2 = "";
			for (int i = 1; i < rs.length(); i++)
				r2 = r2 + rs.charAt(i);
			return "-" + Preferences.FixResult(FrtsSolution.this, Double.parseDouble(r2));
		}
		else
		{
			return Preferences.FixResult(FrtsSolution.this, r);
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.frts_solution);
        
        setTitle(R.string.frts_sol_title);
        nt = new NewtonTask();
        nt.execute();
    }
    
    public void SetText(String t)
    {
    	TextView t2 = (TextView) findViewById(R.id.textViewSol);
    	t2.setText(t);
    }
    
    public void RemoveSubTitle()
    {
    	((TextView) findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
    }
    
    public void SaveVariables()
    {
    	// The dialog opens only after a run has found roots. nt.n exists from onCreate on, because
    	// execute() calls onPreExecute before it returns.
    	if (nt.n.found)
    	{
    		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.button_frts_save));
            alertDialog.setMessage(getString(R.string.question_save_vars));
            alertDialog.setButton(getString(R.string.button_save), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // For each unknown, from last to first, any existing variable with that name
                    // is removed and the root is stored as a decimal string. A failed removal is
                    // ignored, so a new name is still stored, and a failed store skips only that
                    // unknown.
                    for (int i = nt.n.n - 1; i >= 0; i--)
                    {
                        try
                        {
                            try
                            {
                                Preferences.removeVariable(getApplicationContext(), nt.n.var.get(i));
                            }
                            catch (Exception e)
                            {
                            }
                            Preferences.storeVariable(getApplicationContext(), nt.n.var.get(i), Double.toString(nt.n.Xn.get(i, 0)));
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            });
            alertDialog.setButton2(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        System.out.println(item.getItemId());
        switch (item.getItemId())
        {
        	case R.id.action_save:
        		SaveVariables();
        		return true;
        	default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.frts_sol, menu);
        return true;
    }
    
    @Override
    public void onBackPressed()
    {
    	// This only sets the finder's cancel flag, which Find checks between iterations, and
    	// finishes without waiting for the task.
    	nt.cancelTask();
    	finish();
    }

    final class NewtonTask extends AsyncTask<Void, Void, String>
    {
        NewtonFinder n;
        Context ctxt;
        String[] VarNames;
        double[] VarValues;
        String[] Eq;
        int pre;
        int pretype;
        int tries;
        int it;
        double c1;
        double c2;
        /**
         * Set when doInBackground catches any Throwable from Find.
         */
        boolean bad_eq = false;

        @Override
        protected void onPreExecute()
        {
            ctxt = getApplicationContext();
            
            Bundle extras = getIntent().getExtras();
            VarNames = extras.getStringArray("VarNames");
            VarValues = extras.getDoubleArray("VarVal");
            Eq = extras.getStringArray("Eq");
            int pre = extras.getInt("Pre");
            int pretype = extras.getInt("PreType");
            int it = extras.getInt("It");
            int tries = extras.getInt("Tries");
            double c1 = extras.getDouble("C1");
            double c2 = extras.getDouble("C2");
            
            n = new NewtonFinder(Eq, VarNames, VarValues);
            n.triesmax = tries;
            n.itmax = it;
            
            n.c1 = c1;
            n.c2 = c2;
            // The precision arrives as a digit count, so Pre 6 gives a tolerance of 1e-6.
            n.pre = Math.pow(10, -pre);
            n.pretype = pretype;
            // The database opened here is closed at the end of onPostExecute.
            n.math.dbHelper = new FunDB(FrtsSolution.this.getApplicationContext());
            n.math.open();
            n.math.AllowRemember();
        }
        
        /**
         * Evaluates each stored variable after FixOpToComplex and defines it in the finder's
         * evaluator. Variables that fail to evaluate are skipped.
         */
        public void LoadExternalVariables(Context ctxt)
        {
            String[] varsLoad = Preferences.getVariables(ctxt);
            for (int i = 0; i < varsLoad.length; i++)
            {
                try
                {
                    System.out.println("VAR: " + varsLoad[i] + " = " + Preferences.FixOpToComplex(Preferences.getVariable(ctxt, varsLoad[i])));
                    n.math.setVariable(varsLoad[i], n.math.evaluate(Preferences.FixOpToComplex(Preferences.getVariable(ctxt, varsLoad[i]))));
                }
                catch (Exception e)
                {
                }
            }
        }

        public void Find()
        {
            // Sets MathEval's static angle system from the preference before iterating.
            MathEval.angle_system = Preferences.intPreferences(FrtsSolution.this.getApplicationContext(), "angle");
            n.it = 0;
            n.moved = 0;
            n.math.ctxt = FrtsSolution.this.getApplicationContext();
            n.UpdateVariables();
            // Stops on convergence, at itmax iterations or on cancel, and publishes progress after
            // each step.
            while (!n.Converged() && n.it < n.itmax && !n.cancel)
            {
                n.it++;
                n.Iterate();
                System.out.println("UPDATING");
                publishProgress();
            }
            // If the run did not converge, Xn is reset to Xnc and Find calls itself again until
            // tries exceeds triesmax. After a cancel, each retry leaves the loop at once, so tries
            // climbs until found becomes false.
            if (!n.Converged())
            {
                n.Xn = n.Xnc;
                n.tries++;
                if (n.tries <= n.triesmax)
                    Find();
                else
                    n.found = false;
            }
            else
                n.found = true;
        }

        @Override
        protected void onProgressUpdate(Void... params) // Muestra cada iteracion del algoritmo
        {
        	SetText(getString(R.string.frts_tries) + ": " + Integer.toString(n.tries) + "\n" +
        			getString(R.string.frts_it) + ": " + Integer.toString(n.it));
        }
        
        @Override
        protected void onPostExecute(String o) // Despues de calcular las raices muestra un mensaje
        {
        	RemoveSubTitle();
            if (n.found)
            {
            	String msg = getString(R.string.frts_sol_converged) + " " + n.tries + " " + getString(R.string.frts_sol_tries) +
            			" " + getString(R.string.frts_sol_and) + " " + n.it + " " + getString(R.string.frts_sol_it) + ".\n";
            	for(int i=0;i<n.n;i++)
            		msg += "\n"+n.var.get(i)+" = "+FixResultMinus(n.Xn.get(i, 0));
            	SetText(msg);
            }
            else if (bad_eq)
            {
            	SetText(getString(R.string.frts_bad_eq));
            }
            else
            {
            	String msg = getString(R.string.frts_sol_notconverged) + " " + n.tries + " " + getString(R.string.frts_sol_tries) +
            			" " + getString(R.string.frts_sol_and) + " " + n.it + " " + getString(R.string.frts_sol_it) + ".\n\n" +
            			getString(R.string.frts_sol_notconverged_info);
            	SetText(msg);
            }
            n.math.close();
        }

        public void cancelTask()
        {
            n.cancel = true;
        }
        
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // Catching Throwable also covers errors such as a StackOverflowError from the
                // recursive retries, and reports them as a bad equation.
                Find();
            }
            catch (Throwable e)
            {
                bad_eq = true;
            }
            return "a";
        }
    }
}
