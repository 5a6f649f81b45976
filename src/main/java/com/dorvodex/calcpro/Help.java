package com.dorvodex.calcpro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the help section named by the help_section extra (string help_SECTION). Without
 * the extra it shows the calculator's section.
 */
public class Help extends SherlockActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		ShowSection();
	}
	
	/**
	 * HelpMenu brings an open Help to the front, so a new section arrives here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ShowSection();
	}
	
	public void ShowSection(){
		String section = "calculator";
		if (getIntent().hasExtra("help_section")){
			section = getIntent().getStringExtra("help_section");
		}
		int title = getResources().getIdentifier("help_" + section + "_title", "string", getPackageName());
		int text = getResources().getIdentifier("help_" + section, "string", getPackageName());
		setTitle(getString(title));
		((TextView) findViewById(R.id.textViewHelp)).setText(getString(text));
	}
}
