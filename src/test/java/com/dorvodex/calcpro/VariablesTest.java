/*
 * Tests user variables: adding one from the VAR key and inserting it, name validation, polar
 * input, and viewing, editing and deleting. add fills AddVariable's name and two value fields and
 * calls Add, and the screen finishes only when the variable is accepted. Variables persist through
 * Preferences across the activities built within a test, so a value saved on one screen is read by
 * the calculator or the editor later.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.CalcSlideTest.calc;
import static com.dorvodex.calcpro.CalcSlideTest.key;
import static com.dorvodex.calcpro.CalcSlideTest.line;
import static com.dorvodex.calcpro.CalcSlideTest.setting;
import static com.dorvodex.calcpro.FunctionsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VariablesTest {

	static void longPress(ListView l, int pos) {
		// Calls the long-click listener directly with no view, passing the position also as the
		// id.
		l.getOnItemLongClickListener().onItemLongClick(l, null, pos, pos);
	}

	static AddVariable add(String name, String v1, String v2) {
		AddVariable a = Robolectric.buildActivity(AddVariable.class).setup().get();
		set(a, "editTextFirst", name);
		set(a, "editTextSecond", v1);
		set(a, "editTextThird", v2);
		a.Add(null);
		return a;
	}

	@Test
	public void addAVariableFromVarAndInsertIt() {
		ActivityController<CalcSlide> calcController = Robolectric.buildActivity(CalcSlide.class).setup();
		CalcSlide calc = calcController.get();
		key(calc, "VAR").performClick();
		Intent toList = shadowOf(calc).getNextStartedActivity();
		ActivityController<VariableEditor> listController = Robolectric.buildActivity(VariableEditor.class, toList).setup();
		VariableEditor list = listController.get();

		shadowOf(list).clickMenuItem(R.id.action_add_variable);
		assertEquals(AddVariable.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(add("r", "3", "4").isFinishing());
		// Pausing and resuming makes the list reload so that the new variable appears.
		listController.pause().resume();

		ListView l = list.getListView();
		assertEquals("r", l.getAdapter().getItem(0));
		shadowOf(l).performItemClick(0);
		// Clicking an item starts an intent back to the calculator, which is delivered through
		// newIntent and inserts the name.
		calcController.newIntent(shadowOf(list).getNextStartedActivity());
		assertEquals("r", line(calc).getText().toString());
		key(calc, "=").performClick();
		assertEquals("3 + 4i", line(calc).getText().toString());
	}

	@Test
	public void badNamesShowTheErrorDialog() {
		// x is added first so that the later "x" fails as a duplicate.
		add("x", "1", "");
		for (String name : new String[] {"1x", "ans2", "pi", "a.b", "x", ""}) {
			assertFalse(name, add(name, "1", "").isFinishing());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void polarValuesAreStoredInRadiansAndReadBackInDegrees() {
		// With this Coordinates value the two fields are taken as modulus and angle in degrees.
		// The value is stored as the modulus, the angle sign and the angle in radians, so 90° is
		// stored as π/2.
		setting("Coordinates", "1");
		add("p", "2", "90");
		assertEquals("2\u221F" + Math.toRadians(90), Preferences.getVariable(RuntimeEnvironment.getApplication(), "p"));
		setting("Coordinates", "0");
		CalcSlide calc = Robolectric.buildActivity(CalcSlide.class).setup().get();
		// Back in the other coordinate mode, 2 at 90° reads as 2i, and doubling it gives 4i.
		assertEquals("2i", calc(calc, "p"));
		assertEquals("4i", calc(calc, "p*2"));
	}

	@Test
	public void viewDeleteAndEdit() {
		add("r", "3", "4");
		VariableEditor list = Robolectric.buildActivity(VariableEditor.class).setup().get();
		longPress(list.getListView(), 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		// Item 0 of the long-press menu shows the stored value.
		assertEquals("3+4i", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		Intent ic = new Intent(RuntimeEnvironment.getApplication(), EditVariable.class).putExtra("varName", "r");
		EditVariable edit = Robolectric.buildActivity(EditVariable.class, ic).setup().get();
		// The edit fields show the parts as doubles.
		assertEquals("3.0", CalcSlideTest.text(edit, R.id.varValueOne));
		assertEquals("4.0", CalcSlideTest.text(edit, R.id.varValueTwo));
		set(edit, "varValueOne", "5");
		edit.Edit(null);
		// The edited real part is stored as typed while the imaginary part keeps its 4.0.
		assertEquals("5+4.0i", Preferences.getVariable(edit, "r"));
		// Both fields empty: r takes ans
		CalcSlide calc = Robolectric.buildActivity(CalcSlide.class).setup().get();
		// 6*7 makes ans 42, which r takes below.
		calc(calc, "6*7");
		edit = Robolectric.buildActivity(EditVariable.class, ic).setup().get();
		set(edit, "varValueOne", "");
		set(edit, "varValueTwo", "");
		edit.Edit(null);
		assertTrue(edit.isFinishing());
		assertEquals("42", calc(calc, "r"));

		longPress(list.getListView(), 0);
		// Item 1 deletes the variable. The looper is drained so the list refreshes before the
		// count is checked.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertFalse(Preferences.variableExists(list, "r"));

		add("big", "2000000000", "");
		ic.putExtra("varName", "big");
		edit = Robolectric.buildActivity(EditVariable.class, ic).setup().get();
		// Two billion is shown in Java double notation rather than as typed.
		assertEquals("2.0E9", CalcSlideTest.text(edit, R.id.varValueOne));
	}
}
