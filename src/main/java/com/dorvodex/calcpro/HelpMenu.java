/*
 * Builds a preference-style help index from the helpmenu XML resource and makes each of its ten
 * entries open the Help activity at a named section. onCreate looks up each entry by its
 * preference key and attaches a click listener that passes a fixed section name to openHelp.
 * openHelp carries that name to Help as an intent extra.
 */
package com.dorvodex.calcpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class HelpMenu extends SherlockPreferenceActivity
{
	@SuppressWarnings("unused")
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The keys looked up below must exist in R.xml.helpmenu, because findPreference returns
		// null for an unknown key and the following setOnPreferenceClickListener call would then
		// throw.
		addPreferencesFromResource(R.xml.helpmenu);
		setTitle(getString(R.string.help_title));

		PreferenceScreen HelpCalc = (PreferenceScreen) findPreference("HelpCalc");
		HelpCalc.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("calculator");
				// Returning false marks the click as not consumed, so the preference framework's
				// own handling of the click still runs after Help has been started.
				return false;
			}
		});

		PreferenceScreen HelpVar = (PreferenceScreen) findPreference("HelpVar");
		HelpVar.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("variables");
				return false;
			}
		});

		PreferenceScreen HelpMat = (PreferenceScreen) findPreference("HelpMat");
		HelpMat.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("matrix");
				return false;
			}
		});

		PreferenceScreen HelpCF = (PreferenceScreen) findPreference("HelpCF");
		HelpCF.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("functions");
				return false;
			}
		});

		PreferenceScreen HelpCon = (PreferenceScreen) findPreference("HelpCon");
		HelpCon.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("conversor");
				return false;
			}
		});

		PreferenceScreen HelpWol = (PreferenceScreen) findPreference("HelpWol");
		HelpWol.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("wolfram");
				return false;
			}
		});
		
		PreferenceScreen HelpEq = (PreferenceScreen) findPreference("HelpEq");
		HelpEq.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("eqsolver");
				return false;
			}
		});
		
		PreferenceScreen HelpInterpolate = (PreferenceScreen) findPreference("HelpInterpolate");
		HelpInterpolate.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("interpolation");
				return false;
			}
		});
		
		PreferenceScreen HelpSettings = (PreferenceScreen) findPreference("HelpSettings");
		HelpSettings.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("settings");
				return false;
			}
		});
		
		PreferenceScreen HelpPlot = (PreferenceScreen) findPreference("HelpPlot");
		HelpPlot.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				openHelp("plot");
				return false;
			}
		});

	}

	/**
	 * Opens Help with the section name under the "help_section" extra key, so the key string and
	 * the section names above must match what Help reads.
	 */
	public void openHelp(String help_file)
	{
		Intent ic = new Intent(getApplicationContext(), Help.class);
		// REORDER_TO_FRONT brings an existing Help instance in the task to the front instead of
		// creating a new one, so repeated taps do not stack copies of the help screen.
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ic.putExtra("help_section", help_file);
		startActivity(ic);
	}
}
