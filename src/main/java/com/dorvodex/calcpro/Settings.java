/*
 * Lets the user pick precision, angle mode and coordinate mode from three spinners filled from
 * string-array resources, each opening on the position stored by Preferences.intPreferences.
 * SaveSettings reads the selected positions, stores them as ints, shows a confirmation toast and
 * closes the screen. Leaving by Back skips SaveSettings, so the stored values stay unchanged.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Older settings screen that stores the spinner positions under "p", "angle" and
 * "coordinates", where the Preference screen keeps them.
 */
public class Settings extends SherlockActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it applies to the layout inflated next.
    setTheme(SampleList.THEME);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.settings);
    String settings_title = getResources().getString(R.string.settings_title);
  	setTitle(settings_title);
    
    Spinner pre = (Spinner) findViewById(R.id.spinnerPrecision);
    ArrayAdapter<CharSequence> adapter_pre = ArrayAdapter.createFromResource(
            this, R.array.Precision, R.layout.sherlock_spinner_item);
    adapter_pre.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    pre.setAdapter(adapter_pre); 
    // The stored int is a position in the R.array.Precision list, so reordering that array changes
    // which entry a saved value selects; the other two spinners work the same way.
    pre.setSelection(Preferences.intPreferences(this, "p"));
    
    
    Spinner ang = (Spinner) findViewById(R.id.spinnerAngle);
    ArrayAdapter<CharSequence> adapter_ang = ArrayAdapter.createFromResource(
            this, R.array.AngleSettings, R.layout.sherlock_spinner_item);
    adapter_ang.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    ang.setAdapter(adapter_ang); 
    ang.setSelection(Preferences.intPreferences(this, "angle"));
    
    
    Spinner coor = (Spinner) findViewById(R.id.spinnerCoordinates);
    ArrayAdapter<CharSequence> adapter_coor = ArrayAdapter.createFromResource(
            this, R.array.Coordinates, R.layout.sherlock_spinner_item);
    adapter_coor.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    coor.setAdapter(adapter_coor);
    coor.setSelection(Preferences.intPreferences(this, "coordinates"));
  }
  
  /**
   * Saves positions, not item text, under the same three keys onCreate reads, so the next open
   * restores exactly these selections.
   */
  public void SaveSettings(View view){
	  Spinner spinner_pre = (Spinner) findViewById(R.id.spinnerPrecision);
	  Spinner spinner_ang = (Spinner) findViewById(R.id.spinnerAngle);
	  Spinner spinner_coor = (Spinner) findViewById(R.id.spinnerCoordinates);
	  
	  int pre_pos = spinner_pre.getSelectedItemPosition();
	  Preferences.storeIntPreferences(this, "p", pre_pos);
	  
	  int ang_pos = spinner_ang.getSelectedItemPosition();
	  Preferences.storeIntPreferences(this, "angle", ang_pos);
	  
	  int coor_pos = spinner_coor.getSelectedItemPosition();
	  Preferences.storeIntPreferences(this, "coordinates", coor_pos);
	  
	  Toast.makeText(this, getResources().getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
	  finish();
  }
}
