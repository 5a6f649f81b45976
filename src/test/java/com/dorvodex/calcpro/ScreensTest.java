/*
 * Robolectric tests that drive the app's secondary screens: help sections, the web search, the
 * three interpolation screens, the single-page calculator's menu, editing other screens' fields in
 * the calculator, the older settings screen and the purchase screen. Screens hand control to each
 * other through started intents. SolverTest.next pops each intent and checks its target, and the
 * test then feeds it to a new activity or to an existing controller through newIntent. Fields are
 * filled with FunctionsTest.set and read with CalcSlideTest.text by view id. Preferences saved by
 * one screen in a test are read by screens built later in the same test.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.CalcSlideTest.text;
import static com.dorvodex.calcpro.FunctionsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void helpOpensEachSection() {
		HelpMenu menu = Robolectric.buildActivity(HelpMenu.class).setup().get();
		// Each key names a PreferenceScreen in the help menu whose click listener starts Help for
		// that section.
		String[] keys = {"HelpCalc", "HelpVar", "HelpMat", "HelpCF", "HelpCon", "HelpWol", "HelpEq", "HelpInterpolate", "HelpSettings", "HelpPlot"};
		ActivityController<Help> help = null;
		String last = "";
		for (String key : keys) {
			PreferenceScreen s = (PreferenceScreen) menu.findPreference(key);
			s.getOnPreferenceClickListener().onPreferenceClick(s);
			Intent ic = SolverTest.next(menu, Help.class);
			// The first entry starts Help, the others reach it through onNewIntent
			if (help == null) help = Robolectric.buildActivity(Help.class, ic).setup();
			else help.newIntent(ic);
			String shown = text(help.get(), R.id.textViewHelp);
			// A section passes only if its text has over 100 characters and differs from the
			// previous one, so a Help that ignored the new intent and kept the old text would fail
			// here.
			assertTrue(key, shown.length() > 100 && !shown.equals(last));
			assertEquals(s.getTitle(), help.get().getTitle());
			last = shown;
		}
	}

	@Test
	public void wolframAlphaLoadsTheEncodedQuery() {
		SearchWolfram s = Robolectric.buildActivity(SearchWolfram.class).setup().get();
		set(s, "editTextWolfram", "2+2 = x");
		s.Compute(null);
		WebView web = (WebView) s.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The query is form-encoded: '+' becomes %2B, '=' becomes %3D and each space becomes '+'.
		assertEquals("http://m.wolframalpha.com/input/?i=2%2B2+%3D+x", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void interpolations() {
		SimpleInt simple = Robolectric.buildActivity(SimpleInt.class).setup().get();
		set(simple, "m10", "0");
		set(simple, "m20", "10");
		set(simple, "m30", "2.5");
		set(simple, "m11", "100");
		set(simple, "m21", "200");
		shadowOf(simple).clickMenuItem(R.id.action_go);
		// m30 = 2.5 lies a quarter of the way from 0 to 10, so m31 = 100 + 0.25 · (200 − 100) =
		// 125.
		assertEquals("125.0", text(simple, SolverTest.getId("m31")));

		DoubleInt dbl = Robolectric.buildActivity(DoubleInt.class).setup().get();
		// The corner values lie on a plane. The expected 2.0 equals 2 · 0.5 + 1, which holds when
		// a12 sits at (x2, y1) and a21 at (x1, y2).
		String[][] values = {{"x1", "0"}, {"x2", "2"}, {"y1", "0"}, {"y2", "2"}, {"x", "0.5"}, {"y", "1"},
			{"a11", "0"}, {"a12", "4"}, {"a21", "2"}, {"a22", "6"}};
		for (String[] v : values) {
			View field = dbl.findViewById(SolverTest.getId(v[0]));
			// Clicking a field must clear it, which is checked before each value is typed.
			field.performClick();
			assertEquals("", text(dbl, field.getId()));
			set(dbl, v[0], v[1]);
		}
		shadowOf(dbl).clickMenuItem(R.id.action_go);
		assertEquals("2.0", text(dbl, R.id.P));

		LineInt line = Robolectric.buildActivity(LineInt.class).setup().get();
		// Points (1,2), (2,4), (3,6.5) give slope 4.5 / 2 = 2.25 and intercept 4.1667 − 4.5 =
		// −0.33, with R² about 0.996, so the check relies on the message rounding R² to 1.
		String[] xy = {"1", "2", "2", "4", "3", "6.5"};
		for (int i = 0; i < 3; i++) {
			set(line, "x" + (i + 1), xy[2 * i]);
			set(line, "y" + (i + 1), xy[2 * i + 1]);
		}
		shadowOf(line).clickMenuItem(R.id.action_go);
		String fit = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(fit, fit.contains("y = 2.25\u00b7x -0.33") && fit.contains("R\u00b2 = 1"));
	}

	@Test
	public void singlePageCalculatorMenu() {
		Calculator c = Robolectric.buildActivity(Calculator.class).setup().get();
		assertEquals("4", CalcSlideTest.calc(c, "2+2"));
		// Menu items and the screens they must start are paired by index.
		int[] items = {R.id.action_settings, R.id.action_search, R.id.action_root, R.id.action_help, R.id.action_converter};
		Class<?>[] screens = {Preference.class, SearchWolfram.class, NewFrts.class, Help.class, MainActivity.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(c).clickMenuItem(items[i]);
			SolverTest.next(c, screens[i]);
		}
		shadowOf(c).clickMenuItem(R.id.action_history);
		// The history dialog lists the earlier 2+2 as its first entry.
		assertEquals("2+2 = 4", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
	}

	/**
	 * Clicks the view with the given tag, which must start Calculator, then builds that Calculator
	 * from the captured intent so the caller can type into it.
	 */
	static Calculator editIn(Activity screen, String tag) {
		screen.getWindow().getDecorView().findViewWithTag(tag).performClick();
		return Robolectric.buildActivity(Calculator.class, SolverTest.next(screen, Calculator.class)).setup().get();
	}

	/**
	 * Presses calculator keys found by tag, in the given order.
	 */
	static void keys(Activity a, String... tags) {
		for (String t : tags) CalcSlideTest.key(a, t).performClick();
	}

	@Test
	public void calculatorEditsTheFieldsOfOtherScreens() {
		ActivityController<AddFunctionPlot> plot = Robolectric.buildActivity(AddFunctionPlot.class).setup();
		Calculator c = editIn(plot.get(), "FunctionToPlot");
		c.findViewById(R.id.buttonSym).performClick();
		// The final x^2 shows that item 0 of the symbol dialog inserts x on this screen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		keys(c, "^", "2");
		c.findViewById(R.id.buttonOK).performClick();
		// OK sends the edited text back in an intent that is delivered to the existing plot
		// screen, not to a new one.
		plot.newIntent(SolverTest.next(c, AddFunctionPlot.class));
		assertEquals("x^2", text(plot.get(), R.id.FunctionToPlot));

		Intent ic = new Intent(RuntimeEnvironment.getApplication(), AddFun.class).putExtra("Category", 1);
		ActivityController<AddFun> add = Robolectric.buildActivity(AddFun.class, ic).setup();
		set(add.get(), "varName1", "v");
		// varName1 is set first so the symbol dialog can offer v, which item 0 inserts.
		c = editIn(add.get(), "EditTextFunction");
		// When editing this screen's function, the calculator shows the row with the matrix keys.
		assertEquals(View.VISIBLE, c.findViewById(R.id.MatrixRowCalculator).getVisibility());
		c.findViewById(R.id.buttonSym2).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		keys(c, "*", "[", "1", ",", "2", "]");
		c.findViewById(R.id.buttonOK).performClick();
		add.newIntent(SolverTest.next(c, AddFun.class));
		assertEquals("v*[1,2]", text(add.get(), R.id.EditTextFunction));
	}

	@Test
	public void olderSettingsAndFreeVersion() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		((Spinner) s.findViewById(R.id.spinnerPrecision)).setSelection(4);
		((Spinner) s.findViewById(R.id.spinnerAngle)).setSelection(0);
		// Precision position 4 and angle position 0 are saved. 2/3 then shows four decimals, and
		// sin(pi/6) = 0.5 shows that position 0 is radians.
		s.SaveSettings(null);
		assertTrue(s.isFinishing());
		CalcSlide calc = Robolectric.buildActivity(CalcSlide.class).setup().get();
		assertEquals("0.6667", CalcSlideTest.calc(calc, "2/3"));
		assertEquals("0.5", CalcSlideTest.calc(calc, "sin(pi/6)"));
		// A fresh Settings screen reads the saved positions back.
		s = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(4, ((Spinner) s.findViewById(R.id.spinnerPrecision)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) s.findViewById(R.id.spinnerAngle)).getSelectedItemPosition());
		Preference p = Robolectric.buildActivity(Preference.class).setup().get();
		// The newer preference screen reads the same stored angle setting.
		assertEquals("Radians", ((ListPreference) p.findPreference("Angles")).getEntry());

		FreeVersion f = Robolectric.buildActivity(FreeVersion.class).setup().get();
		f.BuyApp(null);
		// BuyApp must start a view intent aimed at a store details page.
		Intent market = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://details?id="));
	}
}
