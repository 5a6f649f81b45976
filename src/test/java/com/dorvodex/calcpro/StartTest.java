/*
 * Resolves the launcher intent from the package manager, starts the activity it names, and checks
 * that the calculator's input line and complex key are shown.
 */
package com.dorvodex.calcpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheCalculator() throws Exception {
		Context ctxt = RuntimeEnvironment.getApplication();
		Intent launch = ctxt.getPackageManager().getLaunchIntentForPackage(ctxt.getPackageName());
		// The launcher class is read from the manifest rather than named in the test.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(main, launch).setup().get();
		EditText line = (EditText) a.findViewById(R.id.calcText);
		assertEquals(View.VISIBLE, line.getVisibility());
		assertTrue(a.findViewById(R.id.buttonComplex).isShown());
	}
}
