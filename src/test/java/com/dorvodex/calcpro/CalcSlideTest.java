/*
 * Drives the CalcSlide calculator under Robolectric by clicking keys found by their tags and
 * reading the text line. The tests check evaluation, result formatting, the settings, the editing
 * keys, matrices, the insert lists, history and menu navigation. Each test gets a fresh activity
 * from start(). The static helpers key, line, text, calc and setting are also imported by other
 * test classes.
 */
package com.dorvodex.calcpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalcSlideTest {
	CalcSlide a;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		a = Robolectric.buildActivity(CalcSlide.class).setup().get();
	}

	/**
	 * Keys are found by view tag on the whole window, so a key is named by its label, such as "="
	 * or "DEL".
	 */
	static View key(Activity a, String tag) {
		return a.getWindow().getDecorView().findViewWithTag(tag);
	}

	static EditText line(Activity a) {
		return (EditText) a.findViewById(R.id.calcText);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Writes text on the line and presses =. */
	static String calc(Activity a, String text) {
		line(a).setText(text);
		// Puts the cursor after the text, where typing would have left it.
		line(a).setSelection(text.length());
		key(a, "=").performClick();
		return line(a).getText().toString();
	}

	static void setting(String key, String value) {
		// commit() writes synchronously, so the next evaluation already reads the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	@Test
	public void keysWriteAndEqualsEvaluatesIntoHistoryAndAns() {
		for (String k : new String[] {"7", "*", "6"}) key(a, k).performClick();
		assertEquals("7*6", line(a).getText().toString());
		key(a, "=").performClick();
		assertEquals("42", line(a).getText().toString());
		// History lists the newest entry first, each in the form "expression = result".
		assertEquals("7*6 = 42", Preferences.GetLast10(a).get(0));
		// ans holds the previous result, 42.
		assertEquals("43", calc(a, "ans+1"));
	}

	@Test
	public void arithmeticFunctionsComplexAndErrors() {
		assertEquals("50", calc(a, "2+3*4^2"));
		// -2^2 gives -4, so the power binds tighter than the unary minus.
		assertEquals("-4", calc(a, "-2^2"));
		// With no Angles setting stored, trigonometry uses degrees: sin(30) = 0.5.
		assertEquals("0.5", calc(a, "sin(30)"));
		assertEquals("5 + 5i", calc(a, "(1+2i)*(3-i)"));
		// The angle sign writes polar form: 2∠30 is 2cos30 ≈ 1.73 plus 2sin30 = 1 times i, shown
		// with two decimals.
		assertEquals("1.73 + 1i", calc(a, "2\u221F30"));
		assertEquals("120", calc(a, "5!"));
		assertEquals("500", calc(a, "1.5E3/3"));
		assertEquals("6.28", calc(a, "2*pi"));
		// 512 is 2^(3^2) = 2^9 rather than (2^3)^2 = 64, so ^ groups from the right.
		assertEquals("512", calc(a, "2^3^2"));
		// A failed evaluation leaves ERROR on the line rather than throwing.
		assertEquals("ERROR", calc(a, "0/0"));
		assertEquals("2i", calc(a, "sqrt(-4)"));
		assertEquals("ERROR", calc(a, "1+"));
		assertEquals("ERROR", calc(a, "sin("));
		assertEquals("ERROR", calc(a, "foo+1"));
	}

	@Test
	public void anglesAndCoordinatesSettings() {
		// Angles "0" switches to radians, where sin(pi/2) = 1.
		setting("Angles", "0");
		assertEquals("1", calc(a, "sin(pi/2)"));
		assertEquals("1.57", calc(a, "acos(0)"));
		assertEquals("0.45 + 0.53i", calc(a, "asin(0.5+0.5i)"));
		setting("Angles", "1");
		setting("Coordinates", "1");
		// Coordinates "1" shows results in polar form: |1+i| = √2 ≈ 1.41 at 45 degrees.
		assertEquals("1.41 \u221F 45", calc(a, "1+i"));
		setting("Precision", "4");
		// Precision sets the decimals shown: 4 gives 0.3333.
		assertEquals("0.3333", calc(a, "1/3"));
	}

	@Test
	public void editingKeys() {
		line(a).setText("123");
		line(a).setSelection(2);
		// DEL removes the character before the cursor, the "2" of "123", and leaves the cursor at
		// 1.
		key(a, "DEL").performClick();
		assertEquals("13", line(a).getText().toString());
		// left moves the cursor to 0, so 9 goes in front; right then moves it past "1", so + lands
		// before 3.
		key(a, "left").performClick();
		key(a, "9").performClick();
		assertEquals("913", line(a).getText().toString());
		key(a, "right").performClick();
		key(a, "+").performClick();
		assertEquals("91+3", line(a).getText().toString());
		key(a, "AC").performClick();
		assertEquals("", line(a).getText().toString());

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.pager);
		// The pager opens on page 1, and choosing tab 0 moves it to page 0.
		assertEquals(1, pager.getCurrentItem());
		a.mTabHost.setCurrentTab(0);
		assertEquals(0, pager.getCurrentItem());
		// A long press writes the key's alternate text, sinh(, and brings tab and pager back to 1.
		a.findViewById(R.id.buttonSin).performLongClick();
		assertEquals("sinh(", line(a).getText().toString());
		assertEquals(1, a.mTabHost.getCurrentTab());
		assertEquals(1, pager.getCurrentItem());
		a.findViewById(R.id.buttonComplex).performLongClick();
		a.findViewById(R.id.buttondot).performLongClick();
		// Long presses on the complex and dot keys write ∠ and a comma.
		assertEquals("sinh(\u221F,", line(a).getText().toString());
	}

	@Test
	public void matrices() {
		// Results show rows separated by ";" and a line break, and entries by ", ".
		assertEquals("[ 17;\n39 ]", calc(a, "[1,2;3,4]*[5;6]"));
		// The stored form of ans is "[17.0\n39.0]"; the prefix only makes the comparison read as a
		// string.
		assertEquals("[[17.0\n39.0]", "[" + Preferences.getVariable(a, "ans"));
		assertEquals("[ 34;\n78 ]", calc(a, "ans*2"));
		assertEquals("-2", calc(a, "det([1,2;3,4])"));
		// ^-1 gives the inverse and ^2 the matrix product with itself.
		assertEquals("[ -2, 1;\n1.5, -0.5 ]", calc(a, "[1,2;3,4]^-1"));
		assertEquals("[ 7, 10;\n15, 22 ]", calc(a, "[1,2;3,4]^2"));
		assertEquals("[ 1, 3;\n2, 4 ]", calc(a, "tr([1,2;3,4])"));
		// .* and .^ work entry by entry; dotD divides entry by entry, 3/1 and 4/2.
		assertEquals("[ 3, 8 ]", calc(a, "[1,2].*[3,4]"));
		assertEquals("[ 1, 4 ]", calc(a, "[1,2].^2"));
		assertEquals("[ 3, 2 ]", calc(a, "dotD([3,4],[1,2])"));
		assertEquals("[ 0, 0, 1 ]", calc(a, "cross([1,0,0],[0,1,0])"));
		assertEquals("11", calc(a, "dot([1,2],[3,4])"));
		// A number added to a matrix is added to every entry.
		assertEquals("[ 2, 1;\n1, 2 ]", calc(a, "eye(2)+1"));
		assertEquals("[ 1, 1, 1 ]", calc(a, "ones(1,3)"));
		// get and set count rows and columns from 1: (2,1) is the 3.
		assertEquals("3", calc(a, "get([1,2;3,4],2,1)"));
		assertEquals("[ 1, 2;\n9, 4 ]", calc(a, "set([1,2;3,4],2,1,9)"));
		assertEquals("[ 0.5, 1 ]", calc(a, "[1,2]/2"));
		assertEquals("2i", calc(a, "det([i,0;0,2])"));
		// A result of several rows, typed on
		assertEquals("[ 10, 10;\n10, 10 ]", calc(a, calc(a, "[1,2;3,4]+[4,3;2,1]") + "*2"));
		assertEquals("[ -1, 0;\n0, -1 ]", calc(a, "-[1,0;0,1]"));
		// Mismatched sizes, ragged rows, a non-square det, a singular inverse and an index out of
		// range all give ERROR.
		assertEquals("ERROR", calc(a, "[1,2]+[1,2,3]"));
		assertEquals("ERROR", calc(a, "[1,2;3]"));
		assertEquals("ERROR", calc(a, "[1,2]*[3,4]"));
		assertEquals("ERROR", calc(a, "det([1,2])"));
		assertEquals("ERROR", calc(a, "[1,2;2,4]^-1"));
		assertEquals("ERROR", calc(a, "get([1,2],2,1)"));
	}

	@Test
	public void constantsAndMatrixListsInsertTheirValue() {
		key(a, "cte").performClick();
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(0);
		// Item 0 of the constants list writes pi, and item 0 of the matrix functions writes det(
		// after it.
		assertEquals("pi", line(a).getText().toString());
		key(a, "MFUNCTIONS").performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("pidet(", line(a).getText().toString());
	}

	@Test
	public void historyInsertsAResultOrItsExpression() {
		calc(a, "1+1");
		calc(a, "2+2");
		line(a).setText("");
		shadowOf(a).clickMenuItem(R.id.action_history);
		android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 is the newest entry, so clicking item 1 picks "1+1 = 2"; the negative button of
		// the next dialog writes the expression instead of the result.
		assertEquals("2+2 = 4", list.getListView().getAdapter().getItem(0));
		shadowOf(list).clickOnItem(1);
		android.app.AlertDialog q = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		q.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main looper, so the line is written before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1+1", line(a).getText().toString());
	}

	@Test
	public void menuOpensEachScreen() {
		// Each menu item is paired by index with the screen it must start.
		int[] items = {R.id.action_tools, R.id.action_settings, R.id.action_help};
		Class<?>[] screens = {SampleList.class, Preference.class, HelpMenu.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(a).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		line(a).setText("5");
		shadowOf(a).clickMenuItem(R.id.action_converter);
		Intent ic = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), ic.getComponent().getClassName());
		// The converter receives the line's value evaluated as "5.0" in Convert, together with a
		// ComeBack extra.
		assertEquals("5.0", ic.getStringExtra("Convert"));
		assertTrue(ic.hasExtra("ComeBack"));
	}
}
