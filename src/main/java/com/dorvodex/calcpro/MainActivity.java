/*
 * An Android unit-converter screen: a list in the action bar picks a unit group by position (0 to
 * 18), and both unit spinners are reloaded with that group's unit names. The Converter button
 * handler reads the typed value and picks the factor array for the same group. It then computes
 * the result and shows it. The group position is kept in unitGroup, which onNavigationItemSelected
 * writes and Converter reads. Spinner positions therefore double as indexes into the group's
 * factor arrays. A "Convert" intent extra prefills the input, and an added "ComeBack" extra makes
 * Converter send units and values to CalcSlide and finish.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

/**
 * Implementing ActionBar.OnNavigationListener lets this activity itself be passed to
 * setListNavigationCallbacks, so action bar list picks arrive at onNavigationItemSelected.
 */
public class MainActivity extends SherlockActivity implements
		ActionBar.OnNavigationListener {

	private TextView mSelected;

	/**
	 * Wraps this activity at construction.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	/**
	 * Set only by SetFromIntent; once true, the next Converter call returns its result to
	 * CalcSlide and finishes this activity.
	 */
	private boolean ComeBack;

	// Action bar
	private String[] mLocations;

	/**
	 * Builds the screen in a fixed order: theme, then super.onCreate, then UI options, then
	 * content view, then spinners and navigation, and last the intent input, which needs
	 * numberFrom to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//Set theme
		setTheme(SampleList.THEME);
		
		// The theme is set before super.onCreate and setContentView so that the window and
		// inflated views pick it up.
		super.onCreate(savedInstanceState);
		// Split action bar on narrow screens, set on this activity's own bar before its content
		getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		setContentView(R.layout.list_navigation);

		// Navigation bar
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		//Spinner FROM
		Spinner from = (Spinner) findViewById(R.id.unitFromSpinner);
		// Both spinners start with the Lenght names, matching unitGroup's default of 0, so
		// Converter's default factor array lines up with them before any navigation pick.
		ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
		        R.array.Lenght, R.layout.sherlock_spinner_item);
		adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		// Each spinner gets its own adapter instance even though both show the same array.
		from.setAdapter(adapter_from);
		
		//Spinner TO
		Spinner to = (Spinner) findViewById(R.id.unitToSpinner);
		ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
		        R.array.Lenght, R.layout.sherlock_spinner_item);
		adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		to.setAdapter(adapter_to);

		mLocations = getResources().getStringArray(R.array.Units);

		// The navigation list is inflated with the action bar's themed context so its items match
		// the bar's theme rather than the activity content.
		Context context = getSupportActionBar().getThemedContext();
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.Units,
		        R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// List navigation mode replaces the title hidden above; the callbacks pair the Units names
		// with this activity as listener.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);

		//Set input from intent
		SetFromIntent();
	}

	/**
	 * Reads launch extras into the input field. getExtras() is only dereferenced after
	 * hasExtra("Convert") is true, so a launch with no extras leaves the field and ComeBack
	 * unchanged.
	 */
	public void SetFromIntent(){
		EditText nfrom = ((EditText)findViewById(R.id.numberFrom));
		Bundle extras = getIntent().getExtras();
		
		//Set from "Convert"
		if (getIntent().hasExtra("Convert")) {
			String set_from = extras.getString("Convert");
			
			System.out.println("HAS EXTRA: "+set_from);

			//Result goes back to CalcSlide?
			if (getIntent().hasExtra("ComeBack")) {
				// ComeBack is only looked at inside the "Convert" branch, so a "ComeBack" extra
				// without "Convert" has no effect.
				ComeBack = true;
			}
			nfrom.setText(set_from);
		}
	}
	
	/**
	 * Swaps the two unit selections. It does not recompute numberTo, so the shown result stays
	 * stale until Converter runs again.
	 */
	public void Reverse(View view){
		//Spinner FROM
		Spinner from = (Spinner) findViewById(R.id.unitFromSpinner);
		// Both positions are read before either spinner is changed, so the second setSelection
		// still uses the original from value.
		int unit_from = from.getSelectedItemPosition();
		
		//Spinner TO
		Spinner to = (Spinner) findViewById(R.id.unitToSpinner);
		int unit_to = to.getSelectedItemPosition();
		
		//Reverse
		from.setSelection(unit_to);
		to.setSelection(unit_from);
	}

	/**
	 * Formats a result by stripping a leading minus from Double.toString(r), formatting the
	 * absolute value with Preferences.FixResult, then putting "-" back in front. Example: r = -2.5
	 * gives "-2.5", the loop copies "2.5", and the return is "-" + FixResult(2.5). Non-negative
	 * values go straight to FixResult.
	 */
	public String FixResultMinus(double r){
		String rs = Double.toString(r);
		
		if(((""+rs.charAt(0))).equals("-")){
			String r2 = "";
			// Copies every character after index 0, which drops only the sign; exponent forms such
			// as "1.0E-5" survive and still parse.
			for(int i = 1; i<rs.length(); i++){
				r2 += rs.charAt(i);
			}
			
			return "-"+Preferences.FixResult(this,Double.parseDouble(r2));
		}else{
			return Preferences.FixResult(this,r);
		}
		
	}
	
	/**
	 * Action bar position of the current unit group; package-private, default 0, set in
	 * onNavigationItemSelected and used by Converter to choose factor arrays.
	 */
	int unitGroup;

	/**
	 * Converts numberFrom into numberTo for the selected pair of units, then, if ComeBack is set,
	 * hands the unit names and both values to CalcSlide.
	 */
	public void Converter(View view) {

		//Spinner FROM
		Spinner from = (Spinner) findViewById(R.id.unitFromSpinner);
		// These positions index both the displayed name arrays and the factor arrays, so each pair
		// of arrays for a group must share order and length.
		int unit_from = from.getSelectedItemPosition();

		//Spinner TO
		Spinner to = (Spinner) findViewById(R.id.unitToSpinner);
		int unit_to = to.getSelectedItemPosition();
		
		//Input FROM
		TextView input_from = (TextView) findViewById(R.id.numberFrom);
		TextView input_to = (TextView) findViewById(R.id.numberTo);
		
		String UnitFrom = "";
		String From = "";
		String UnitTo = "";
		String To = "";
		
		// With empty input, or only a sign or a point, no conversion runs and the unit and value
		// strings stay "". If ComeBack is set, those empty strings are still sent back.
		if(!input_from.getText().toString().matches("[-.]*")){
			
			//Lenght options
			String[] units = getResources().getStringArray(R.array.LenghtConversion);
			
			// Groups 0 and 17 have no branch and keep the Lenght factors; 17 never reads them
			// because it takes the temperature path below.
			if(unitGroup == 1){
				//AREA
				units = getResources().getStringArray(R.array.AreaConversion);
			}else if(unitGroup == 2){
				//VOLUME
				units = getResources().getStringArray(R.array.VolumeConversion);
			}else if(unitGroup == 3){
				//ANGLE
				units = getResources().getStringArray(R.array.AngleConversion);
			}else if(unitGroup == 4){
				//TIME
				units = getResources().getStringArray(R.array.TimeConversion);
			}else if(unitGroup == 5){
				//SPEED
				units = getResources().getStringArray(R.array.SpeedConversion);
			}else if(unitGroup == 6){
				//ACCELERATION
				units = getResources().getStringArray(R.array.AccelerationConversion);
			}else if(unitGroup == 7){
				//FLOW
				units = getResources().getStringArray(R.array.FlowConversion);
			}else if(unitGroup == 8){
				//MASS
				units = getResources().getStringArray(R.array.MassConversion);
			}else if(unitGroup == 9){
				//FORCE
				units = getResources().getStringArray(R.array.ForceConversion);
			}else if(unitGroup == 10){
				//TORQUE
				units = getResources().getStringArray(R.array.TorqueConversion);
			}else if(unitGroup == 11){
				//POWER
				units = getResources().getStringArray(R.array.PowerConversion);
			}else if(unitGroup == 12){
				//ENERGY
				units = getResources().getStringArray(R.array.EnergyConversion);
			}else if(unitGroup == 13){
				//DENSITY
				units = getResources().getStringArray(R.array.DensityConversion);
			}else if(unitGroup == 14){
				//PRESSURE
				units = getResources().getStringArray(R.array.PressureConversion);
			}else if(unitGroup == 15){
				//DYNAMIC VISCOSITY
				units = getResources().getStringArray(R.array.DynViscosityConversion);
			}else if(unitGroup == 16){
				//KINEMATIC VISCOSITY
				units = getResources().getStringArray(R.array.KinViscosityConversion);
			}else if(unitGroup == 18){
				//CURRENCY
				units = Preferences.GetCurrencies(this, getResources().getStringArray(R.array.CurrencyConversion));
			}
			
			// Unit names and the raw input text are captured here, inside the check, so they are
			// only filled when a conversion actually runs.
			UnitFrom =  (String) from.getSelectedItem();
			UnitTo =  (String) to.getSelectedItem();
			
			From =  input_from.getText().toString();
			
			if(unitGroup == 17){ //Temperature special case (linear via kelvin)
				String[] a = getResources().getStringArray(R.array.Temperature_a);
				String[] b = getResources().getStringArray(R.array.Temperature_b);
				
				// Converts to a common scale with x * a[from] + b[from]. Example with made-up
				// entries: a[from] = 1 and b[from] = 273.15, input 25, gives 298.15.
				double kelvin = Double.parseDouble(input_from.getText().toString()) * Double.parseDouble(a[unit_from]) + Double.parseDouble(b[unit_from]);
				
				// Inverts the same linear map for the target unit. Continuing the example with
				// a[to] = 1 and b[to] = 0, the result is (298.15 - 0) / 1 = 298.15.
				double result = (kelvin - Double.parseDouble(b[unit_to])) / Double.parseDouble(a[unit_to]);
				
				//Fix Result
				String r = Preferences.FixResult(this, result);
				
				// Unlike the ratio branch, the temperature result goes to Preferences.FixResult
				// with its sign, not through FixResultMinus.
				input_to.setText(r);
			}else{
				// The factor is units[to] / units[from], so each array holds values relative to
				// one common base. Example: units[from] = 1 and units[to] = 100 give a factor of
				// 100, so input 3 shows 300. Choosing the same unit twice gives a factor of 1.
				double factor = (1/Double.parseDouble(units[unit_from]))*Double.parseDouble(units[unit_to]);
				double result = Double.parseDouble(input_from.getText().toString()) * factor;
				
				//Fix result
				String r = FixResultMinus(result);
				
				input_to.setText(r);
			}
			
			// To is read back from the view, so the value sent to CalcSlide is the formatted
			// string the user sees, not the raw double.
			To =  input_to.getText().toString();
		}
		
		//Going back?
		if(ComeBack){
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing CalcSlide in the task to the front
			// instead of stacking a new one; it receives UnitFrom, From, UnitTo and To as extras.
			Intent ic = new Intent(getApplicationContext(), CalcSlide.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("UnitFrom", UnitFrom);
			ic.putExtra("From", From);
			ic.putExtra("UnitTo", UnitTo);
			ic.putExtra("To", To);
			startActivity(ic);
			// finish() removes this converter from the back stack, so returning from CalcSlide
			// does not land here again.
			finish();
		}
		
	}

	// Action bar
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Stored before the spinners are rebuilt, so the next Converter call picks the factor
		// array that matches the names now shown.
		unitGroup = itemPosition;
		
		//Spinner FROM
		Spinner from = (Spinner) findViewById(R.id.unitFromSpinner);
		
		//Spinner TO
		Spinner to = (Spinner) findViewById(R.id.unitToSpinner);
		
		// Each branch loads one name array into two separate adapters, one per spinner. A position
		// outside 0 to 18 still updates unitGroup but leaves both spinners as they were.
		if(unitGroup == 0){
			//LENGHT
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Lenght, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Lenght, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 1){
			//AREA
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Area, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Area, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 2){
			//VOLUME
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Volume, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Volume, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 3){
			//ANGLE
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Angle, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Angle, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 4){
			//TIME
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Time, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Time, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 5){
			//SPEED
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Speed, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Speed, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 6){
			//ACCELERATION
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Acceleration, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Acceleration, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 7){
			//FLOW
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Flow, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Flow, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 8){
			//MASS
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Mass, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Mass, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 9){
			//FORCE
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Force, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Force, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 10){
			//TORQUE
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Torque, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Torque, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 11){
			//POWER
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Power, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Power, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 12){
			//ENERGY
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Energy, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Energy, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 13){
			//DENSITY
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Density, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Density, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 14){
			//PRESSURE
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Pressure, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Pressure, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 15){
			//DYNAMIC VISCOSITY
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.DynViscosity, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.DynViscosity, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 16){
			//KINEMATIC VISCOSITY
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.KinViscosity, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.KinViscosity, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 17){
			//TEMPERATURE
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Temperature, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Temperature, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}else if(unitGroup == 18){
			//CURRENCY
			ArrayAdapter<CharSequence> adapter_from = ArrayAdapter.createFromResource(this,
			        R.array.Currency, R.layout.sherlock_spinner_item);
			adapter_from.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			from.setAdapter(adapter_from);
			
			ArrayAdapter<CharSequence> adapter_to = ArrayAdapter.createFromResource(this,
			        R.array.Currency, R.layout.sherlock_spinner_item);
			adapter_to.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			to.setAdapter(adapter_to);
		}
		
		// Returning true reports the navigation event as handled.
		return true;
	}

	/**
	 * Like Settings and Calculator below, this opens another screen with REORDER_TO_FRONT, reusing
	 * an instance already in the task. It does not finish this activity, unlike Converter's return
	 * path.
	 */
	public void SearchWolfram() {
		Intent ic = new Intent(getApplicationContext(), SearchWolfram.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		startActivity(ic);
	}

	public void Settings() {
		Intent ic = new Intent(getApplicationContext(), Settings.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		startActivity(ic);
	}
	
	/**
	 * Same pattern as the two methods above: the converter stays on the back stack beneath the
	 * Calculator screen.
	 */
	public void Calculator() {
		Intent ic = new Intent(getApplicationContext(), Calculator.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		startActivity(ic);
	}

}
