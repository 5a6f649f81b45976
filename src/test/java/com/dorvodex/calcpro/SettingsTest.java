/*
 * Tests the preference screen: list values reflect saved choices, clear actions take effect after
 * confirmation, and currency rates download from a local HTTP server process. Preference click
 * listeners are called directly through click. confirm presses the dialog's positive button and
 * drains the main looper so that work posted by the click finishes before the asserts. Downloads
 * finish later, so update polls the summary until it changes. The currency test then uses the
 * stored rates in the converter and checks that a failed download changes nothing.
 */
package com.dorvodex.calcpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The application context that every Preferences call in these tests uses.
	 */
	Context ctxt = RuntimeEnvironment.getApplication();

	static void click(Preference p, String key) {
		PreferenceScreen s = (PreferenceScreen) p.findPreference(key);
		s.getOnPreferenceClickListener().onPreferenceClick(s);
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsShowTheSavedChoicesAndClearActionsClear() throws Exception {
		// With no angle stored, the list shows Degrees.
		CalcSlideTest.setting("Precision", "4");
		Preference p = Robolectric.buildActivity(Preference.class).setup().get();
		assertEquals("4", ((ListPreference) p.findPreference("Precision")).getValue());
		assertEquals("Degrees", ((ListPreference) p.findPreference("Angles")).getEntry());
		// SetPrecision(3) replaces the 4 stored above, so 1/3 shows three decimals.
		Robolectric.buildActivity(Preferences.class).setup().get().SetPrecision(3);
		assertEquals("0.333", CalcSlideTest.calc(Robolectric.buildActivity(CalcSlide.class).setup().get(), "1/3"));

		Preferences.AddToHistory(ctxt, "1+1", "2", "2.0");
		Preferences.storeVariable(ctxt, "ans1", "1");
		Preferences.storeVariable(ctxt, "r", "1");
		Preferences.storeFunctionToPlot(ctxt, "x^2", "Red");
		// ClearScreen empties the history, so GetLastNumber returns 0, and drops ans variables
		// such as ans1 while keeping user variables such as r.
		click(p, "ClearScreen");
		confirm();
		assertEquals(0, Preferences.GetLastNumber(ctxt));
		assertFalse(Preferences.variableExists(ctxt, "ans1"));
		assertTrue(Preferences.variableExists(ctxt, "r"));
		click(p, "ClearVariables");
		confirm();
		assertFalse(Preferences.variableExists(ctxt, "r"));
		click(p, "ClearPlotter");
		confirm();
		// An emptied plot list still yields one empty string rather than an empty array.
		assertArrayEquals(new String[] {""}, Preferences.getFunctionsToPlot(ctxt));
	}

	/** Clicks the update and waits for it to end. */
	static String update(Preference p) throws InterruptedException {
		String before = p.findPreference("CurrencyButton").getSummary().toString();
		click(p, "CurrencyButton");
		for (int i = 0; i < 200 && before.equals(p.findPreference("CurrencyButton").getSummary().toString()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return p.findPreference("CurrencyButton").getSummary().toString();
	}

	@Test
	public void currencyRatesUpdateFromTheStandInServer() throws Exception {
		int port;
		// Port 0 lets the OS pick a free port. The socket is closed at once so the server can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the single-file Java source program on the chosen port, with stderr merged into
		// stdout.
		Process server = new ProcessBuilder(java, "stubs/CurrencyServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, which is treated as the signal that
			// it is listening.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			// commit writes synchronously, so the Preference screen built next sees the server
			// address.
			ctxt.getSharedPreferences("Settings", 0).edit().putString("CurrencyServer", "http://127.0.0.1:" + port + "/calc").commit();
			Preference p = Robolectric.buildActivity(Preference.class).setup().get();
			String summary = update(p);
			String stamp = ctxt.getSharedPreferences("Settings", 0).getString("LastUpdate", "");
			// The summary ends with the LastUpdate stamp that the download stored.
			assertEquals("Downloads today's rates for the converter. Last update: " + stamp, summary);
			SharedPreferences rates = ctxt.getSharedPreferences("CurrencyConversion", 0);
			assertEquals("1.1", rates.getString("USD", ""));
			assertEquals("19.0", rates.getString("MXN", ""));
		} finally {
			// The process is stopped and awaited even when an assertion fails, and before the
			// failure case below runs.
			server.destroy();
			server.waitFor();
		}

		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConverterTest.units(m, 18, 0, 1);
		FunctionsTest.set(m, "numberFrom", "10");
		m.Converter(null);
		// 11 is 10 times the stored USD rate of 1.1.
		assertEquals("11", CalcSlideTest.text(m, R.id.numberTo));

		// With the server gone nothing is stored and the date stays
		rates(ctxt).edit().clear().commit();
		Preference p = Robolectric.buildActivity(Preference.class).setup().get();
		String before = p.findPreference("CurrencyButton").getSummary().toString();
		click(p, "CurrencyButton");
		// A fixed wait is used because on failure the summary never changes, so update would poll
		// until its limit.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, p.findPreference("CurrencyButton").getSummary().toString());
		assertTrue(rates(ctxt).getAll().isEmpty());
	}

	static SharedPreferences rates(Context ctxt) {
		return ctxt.getSharedPreferences("CurrencyConversion", 0);
	}
}
