/*
 * Checks that each entry in the tools list opens its screen and that every activity in the
 * manifest survives setup. The second test first stores a function, a variable and a plot
 * function, then gives every activity one shared bundle of extras, so screens that look up a name,
 * variable or id find existing data.
 */
package com.dorvodex.calcpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void eachToolOpensItsScreen() {
		SampleList list = Robolectric.buildActivity(SampleList.class).setup().get();
		ListView l = list.getListView();
		// The list has exactly five entries, in the same order as screens.
		assertEquals(5, l.getAdapter().getCount());
		Class<?>[] screens = {NewFrts.class, NewInterpolation.class, CanvasPlot.class, MainActivity.class, SearchWolfram.class};
		for (int i = 0; i < screens.length; i++) {
			shadowOf(l).performItemClick(i);
			Intent ic = shadowOf(list).getNextStartedActivity();
			assertEquals(screens[i].getName(), ic.getComponent().getClassName());
			// Each started screen is also built, so a screen that fails on its own intent fails
			// the test.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), ic).setup();
		}
	}

	@Test
	public void everyActivityInTheManifestStarts() throws Exception {
		// Stores a function named area so that the Name extra refers to an existing entry.
		FunctionsTest.store(1, "area", "b*h/2", "b\",\"h");
		Preferences.storeVariable(RuntimeEnvironment.getApplication(), "r", "3+4i");
		Preferences.storeFunctionToPlot(RuntimeEnvironment.getApplication(), "x^2", "Red");
		Bundle extras = new Bundle();
		extras.putInt("NVariables", 2);
		extras.putInt("Category", 1);
		extras.putString("Name", "area");
		extras.putString("varName", "r");
		extras.putInt("Id", 0);
		extras.putString("VarNames", "x");
		extras.putString("a0", "1");
		extras.putString("a1", "0");
		extras.putString("a2", "1");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo("com.dorvodex.calcpro", PackageManager.GET_ACTIVITIES).activities;
		// This is the exact number of activities in the manifest, so adding or removing one means
		// changing this count.
		assertEquals(36, activities.length);
		for (ActivityInfo info : activities) {
			if (info.name.endsWith("FrtsSolution")) continue; // needs arrays: SolverTest starts it
			// Every activity receives the same extras, whether or not it reads them.
			Intent ic = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name).putExtras(extras);
			Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), ic).setup();
		}
	}
}
