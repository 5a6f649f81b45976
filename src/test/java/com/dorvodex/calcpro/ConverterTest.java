/*
 * Checks the unit converter MainActivity: taking a value from the calculator and sending the
 * result back, converting temperatures both ways with Reverse, using a currency rate from shared
 * preferences, and checking that the unit and factor resource arrays match. units() chooses a
 * group in the action bar and then the from and to spinners, which the following Converter(null)
 * call reads.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.CalcSlideTest.line;
import static com.dorvodex.calcpro.CalcSlideTest.text;
import static com.dorvodex.calcpro.FunctionsTest.set;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	static void units(MainActivity m, int group, int from, int to) {
		m.getSupportActionBar().setSelectedNavigationItem(group);
		// The group index is passed to the listener as both position and id.
		m.onNavigationItemSelected(group, group);
		((Spinner) m.findViewById(R.id.unitFromSpinner)).setSelection(from);
		((Spinner) m.findViewById(R.id.unitToSpinner)).setSelection(to);
	}

	@Test
	public void convertsTheCalculatorsValueAndSendsItBack() {
		ActivityController<CalcSlide> calcController = Robolectric.buildActivity(CalcSlide.class).setup();
		CalcSlide calc = calcController.get();
		line(calc).setText("2+3");
		shadowOf(calc).clickMenuItem(R.id.action_converter);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(calc).getNextStartedActivity()).setup().get();
		// The calculator line "2+3" arrives evaluated as 5.0.
		assertEquals("5.0", text(m, R.id.numberFrom));
		units(m, 0, 1, 0); // km to m
		m.Converter(null);
		// Converting 5 km to m gives 5000.
		assertEquals("5000", text(m, R.id.numberTo));
		Intent back = shadowOf(m).getNextStartedActivity();
		assertEquals("km", back.getStringExtra("UnitFrom"));
		// The intent the converter started goes back to the calculator, which writes 5000 on its
		// line.
		calcController.newIntent(back);
		assertEquals("5000", line(calc).getText().toString());
	}

	@Test
	public void swapTemperatureAndSavedCurrencyRates() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		units(m, 17, 1, 2); // °C to °F
		set(m, "numberFrom", "-");
		m.Converter(null);
		// A lone "-" is not a number, so the output stays empty.
		assertEquals("", text(m, R.id.numberTo));
		set(m, "numberFrom", "100");
		m.Converter(null);
		assertEquals("212", text(m, R.id.numberTo));
		// Reverse swaps the two units, so 212 °F now converts to 100 °C.
		m.Reverse(null);
		set(m, "numberFrom", "212");
		m.Converter(null);
		assertEquals("100", text(m, R.id.numberTo));

		// The USD rate stored as "2" in CurrencyConversion makes 10 EUR convert to 20.
		RuntimeEnvironment.getApplication().getSharedPreferences("CurrencyConversion", 0).edit().putString("USD", "2").commit();
		units(m, 18, 0, 1); // EUR to USD
		set(m, "numberFrom", "10");
		m.Converter(null);
		assertEquals("20", text(m, R.id.numberTo));
	}

	@Test
	public void everyUnitGroupHasAFactorForEachUnit() {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		// These 18 groups plus Temperature make the 19 entries of Units; Temperature has _a and _b
		// arrays instead of one factor list and is checked on its own.
		String[] groups = {"Lenght", "Area", "Volume", "Angle", "Time", "Speed", "Acceleration", "Flow", "Mass", "Force", "Torque",
			"Power", "Energy", "Density", "Pressure", "DynViscosity", "KinViscosity", "Currency"};
		assertEquals(19, r.getStringArray(R.array.Units).length);
		for (String g : groups) {
			int units = r.getIdentifier(g, "array", "com.dorvodex.calcpro");
			int factors = r.getIdentifier(g + "Conversion", "array", "com.dorvodex.calcpro");
			assertEquals(g, r.getStringArray(units).length, r.getStringArray(factors).length);
			// parseDouble throws on a malformed factor, which fails the test.
			for (String f : r.getStringArray(factors)) Double.parseDouble(f);
		}
		assertEquals(r.getStringArray(R.array.Temperature).length, r.getStringArray(R.array.Temperature_a).length);
		assertEquals(r.getStringArray(R.array.Temperature).length, r.getStringArray(R.array.Temperature_b).length);
	}
}
