/*
 * Runs the app's settings screen: onCreate loads the preference layout, sets three list choices
 * from stored numeric strings, shows the last currency update time and wires four click handlers.
 * The currency handler starts a background task that fetches five euro exchange rates through
 * GetSourceCode, pulls the number out of each with Money, and saves them to the
 * "CurrencyConversion" preferences. Only when all five parse does it record a new update time and
 * redraw the button summary. Each of the three clear handlers opens a confirm dialog whose
 * positive button runs the matching Clear method on data held by Preferences.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class Preference extends SherlockPreferenceActivity {
	/**
	 * Holds the private "Settings" preferences; it is set in onCreate and read again by the
	 * currency task when it redraws the last-update time.
	 */
	private SharedPreferences settings;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setTitle(getString(R.string.settings_title));
		
    	// The three list values are stored as numeric strings and used directly as list indexes,
    	// so a stored "2" selects the third entry; a non-numeric value makes parseInt throw
    	// NumberFormatException out of onCreate.
    	final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	
    	String precision = sp.getString("Precision", "2"); 
    	ListPreference lpre = (ListPreference) findPreference("Precision");
    	lpre.setValueIndex(Integer.parseInt(precision));

    	final String angles = sp.getString("Angles", "1");
    	ListPreference langles = (ListPreference) findPreference("Angles");
    	langles.setValueIndex(Integer.parseInt(angles));

    	final String coordinates = sp.getString("Coordinates", "0");
    	ListPreference lcoor = (ListPreference) findPreference("Coordinates");
    	lcoor.setValueIndex(Integer.parseInt(coordinates));

	     // The summary shows the stored LastUpdate text, or a fixed default string when no refresh
	     // has been recorded yet.
	     settings = getSharedPreferences("Settings", MODE_PRIVATE);
	     final String lupd = settings.getString("LastUpdate", "8-24-2012 17:32:25");
		 final PreferenceScreen upd = (PreferenceScreen) findPreference("CurrencyButton");
		 upd.setSummary(getString(R.string.pre_currency_desc) + getString(R.string.pre_currency_desc_upd) + " " + lupd);
		 
		 // Each click listener returns false, reporting the click as not consumed so the
		 // preference's default click handling still runs after the called method.
		 upd.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			 public boolean onPreferenceClick(android.preference.Preference preference){
				 System.out.println("CLICKED CURRENCY");
		 	    	
		 	    	// Starts the download in the background and returns at once, so the summary
		 	    	// changes only later, in onPostExecute.
		 	    	UpdateCurrency();
		             return false;    
			 }
		 });
		 
		 final PreferenceScreen cls = (PreferenceScreen) findPreference("ClearScreen");
		 final PreferenceScreen clv = (PreferenceScreen) findPreference("ClearVariables");
		 final PreferenceScreen clplot = (PreferenceScreen) findPreference("ClearPlotter");

		 
		 cls.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			 public boolean onPreferenceClick(android.preference.Preference preference){
				ClearScreenDialog(); 
		 	    return false;    
			 }
		 });
		 
		 clv.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			 public boolean onPreferenceClick(android.preference.Preference preference){
		 	    ClearVariablesDialog();
		 	    return false;    
			 }
		 });
		 
		 clplot.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			 public boolean onPreferenceClick(android.preference.Preference preference){
				ClearPlotDialog();
		 	    return false;    
			 }
		 });
	}
	

	
	/**
	 * Only the positive button calls ClearScreen; the negative listener is empty, so that button
	 * just closes the dialog. The other two dialog methods follow the same pattern.
	 */
	public void ClearScreenDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.cls_title));
		builder.setMessage(getString(R.string.cls_desc));
		builder.setPositiveButton(getString(R.string.cls_ok), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   ClearScreen();
               }
           });
		builder.setNegativeButton(getString(R.string.cls_no), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   
               }
           });
		builder.show();
	}
	
	public void ClearVariablesDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.clv_title));
		builder.setMessage(getString(R.string.clv_desc));
		builder.setPositiveButton(getString(R.string.clv_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ClearVariables();

               }
           });
		builder.setNegativeButton(getString(R.string.clv_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
            	   
               }
           });
		builder.show();
	}
	
	public void ClearPlotDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.clplot_title));
		builder.setMessage(getString(R.string.clplot_desc));
		builder.setPositiveButton(getString(R.string.clplot_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ClearPlot();

               }
           });
		builder.setNegativeButton(getString(R.string.clplot_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
            	   
               }
           });
		builder.show();
	}
	
	/**
	 * Removes every stored variable whose name starts with "ans" except "ans" itself, so "ans2"
	 * and "ans10" go while "ans" stays, then resets the history counter to 0.
	 */
	public void ClearScreen(){
	     String[] vars = Preferences.getVariables(this);

	     for (int i=0; i<vars.length; i++){
		 	if (vars[i].equals("ans")) {
		 		;
		 	} else {
		 		if (vars[i].startsWith("ans")){
		 			System.out.println("REMOVING: " + vars[i]);
		 			Preferences.removeVariable(this, vars[i]);
		 		}
		 	}
	     }
	     
	     SharedPreferences hist = getSharedPreferences("History", MODE_PRIVATE);
	     SharedPreferences.Editor editor = hist.edit();
	     // commit writes before returning, so the reset counter is saved by the time the dialog
	     // closes.
	     editor.putInt("LastHist", 0);
	     editor.commit(); 
	}
	
	/**
	 * Each removal has its own try block, so one name that fails does not stop the rest of the
	 * list from being removed.
	 */
	public void ClearVariables(){
	     String[] vars = Preferences.getNoAnsVariables(this);
	     for (int i=0; i<vars.length; i++){
		 	try {
		 		Preferences.removeVariable(this, vars[i]);
		 	}
		 	catch (Exception e) {
		 	}
	    }
	}
	
	/**
	 * Drops all stored plot functions first, then writes fixed position values back so the plotter
	 * has saved position data to start from.
	 */
	public void ClearPlot(){
		Preferences.removeAllFunctionPlot(this);
		Preferences.savePositionData(getApplicationContext(), -5.0, 5.0, 0.0);
	}
	
	
	/**
	 * Sends the query to the configured server and returns the whole response body with its lines
	 * joined, e.g. "1 EUR to USD" goes out as q=1+EUR+to+USD after hl=en. On any failure it
	 * returns "Error: " plus the exception text, which Money then turns into "Error".
	 */
	public String GetSourceCode(String url){
		String htmlCode = "";
		String enconded_url = "";
		
		try {
			// If encoding fails the URL stays empty, new URL throws, and the error text is
			// returned.
			// The address can be set in the "Settings" preferences, CurrencyServer
			enconded_url = getSharedPreferences("Settings", MODE_PRIVATE).getString("CurrencyServer", "http://www.google.com/ig/calculator") + "?hl=en&q=" + URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			
		}

		try {
			URL wurl = new URL(enconded_url);
	        // Closed also when a read fails
	        try (BufferedReader in = new BufferedReader(
	        		new InputStreamReader(wurl.openStream()))) {
	        String inputLine;
	        while ((inputLine = in.readLine()) != null){
	            // Lines are appended with no separator between them.
	            htmlCode += inputLine;
	        }
	        }
		} catch (Exception e) {
			htmlCode = "Error: " + e.toString();
		}	
		return htmlCode;
	}
	
	/**
	 * Returns the text after the first ,rhs: " marker up to the next space, e.g. a body containing
	 * ,rhs: "1.25 units" gives "1.25". With no marker, split yields one element, index 1 throws,
	 * and the fixed "Error" is returned; GetSourceCode's "Error: ..." text and a null input both
	 * take this path.
	 */
	public String Money(String sourceCode){
		String s = "Error";
		try {
			s = sourceCode.split(",rhs: \"")[1].split(" ")[0];
		} 
		catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Builds a one-button dialog on the given context whose button only dismisses it; being
	 * static, it needs no instance of this activity.
	 */
	public static void AlertDialog(Context ctxt, String title, String desc, String okay){
		final AlertDialog alertDialog = new AlertDialog.Builder(ctxt).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(desc);
        alertDialog.setButton(okay, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	  alertDialog.dismiss();
          }
        });
        
	     // Showing Alert Message
        System.out.println("TO SHOW DIALOG");
	    alertDialog.show();
	}
	
	public void UpdateCurrency(){
    	/*Updates thread*/
		class DownloadCurrencies extends AsyncTask<Void, Void, Void> {
			/**
			 * Counts the rates that parsed; it is set in doInBackground and read in onPostExecute,
			 * where 5 means every currency succeeded.
			 */
			private int okay;
			
		    @Override
		    protected Void doInBackground(Void... params) {
		    	
		    	// All five rates go into one editor and are saved by a single commit; a Throwable
		    	// before that commit skips the save, so no rate from that run is written.
		    	SharedPreferences hist = getApplicationContext().getSharedPreferences("CurrencyConversion", MODE_PRIVATE);
		        SharedPreferences.Editor editor = hist.edit();
		        okay = 0;
		        try{
		        String m = Money(GetSourceCode("1 EUR to USD"));
		        // A rate is stored only when Money parsed one, so a currency that fails keeps its
		        // previously saved value.
		        if (!m.equals("Error")) { editor.putString("USD", m); okay++; }
		        
		        m = Money(GetSourceCode("1 EUR to CAD"));
		        if (!m.equals("Error")) { editor.putString("CAD", m); okay++; }
		        
		        m = Money(GetSourceCode("1 EUR to AUD"));
		        if (!m.equals("Error")) { editor.putString("AUD", m); okay++; }
		        
		        m = Money(GetSourceCode("1 EUR to GBP"));
		        if (!m.equals("Error")) { editor.putString("GBP", m); okay++; }
		        
		        m = Money(GetSourceCode("1 EUR to MXN"));
		        if (!m.equals("Error")) { editor.putString("MXN", m); okay++; }
		        
		        editor.commit(); 
		        } catch (Throwable e){
		        }
		     
		    	return null;
		    }
		 
		    @Override
		    protected void onPostExecute(Void v){
		    	// With fewer than five successes, any parsed rates are still saved, but the shown
		    	// update time stays as it was.
		    	if (okay == 5){
			        try{
				    	Preferences.UpdateLastCurrencyUpdate(getApplicationContext());

				        PreferenceScreen upd = (PreferenceScreen) findPreference("CurrencyButton");
				        // Reads LastUpdate back from the settings field after
				        // UpdateLastCurrencyUpdate, so the summary shows whatever that call
				        // stored.
				        String lupd = settings.getString("LastUpdate", "8-24-2012 17:32:25");
				        upd.setSummary(getString(R.string.pre_currency_desc) + getString(R.string.pre_currency_desc_upd) + " " + lupd);
			        } catch (Throwable e) {
			        	System.out.println("ERROR UPDATING TIME");
			        }
		    	}
		    }
		}
		
		new DownloadCurrencies().execute();
	}

}
