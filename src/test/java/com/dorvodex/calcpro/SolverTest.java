/*
 * Tests the solver screens for nonlinear systems, linear matrix systems and polynomial roots, plus
 * direct checks of RootFinderComplex and NewtonFinder. chosen picks a type and size on NewFrts and
 * returns the intent it starts: type 0 leads to FrtsConfig, 1 to MatrixWritter and 2 to
 * PolWritter. Solutions are computed in the background, so solved polls the result text, and save
 * confirms storing the results as variables. next and getId are also used by the other test
 * classes.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.CalcSlideTest.text;
import static com.dorvodex.calcpro.FunctionsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.ejml.simple.SimpleMatrix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {

	/** Lets the screen's AsyncTask finish and shows its result; roots shown as found end in blank lines. */
	static String solved(Activity a, String marker) throws InterruptedException {
		// Stops once the marker is shown and the text no longer ends in a blank pair, or after 400
		// rounds of 25 ms (about 10 s), and then returns whatever is shown.
		for (int i = 0; i < 400 && !(text(a, R.id.textViewSol).contains(marker) && !text(a, R.id.textViewSol).endsWith("\n\n")); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text(a, R.id.textViewSol);
	}

	static void save(Activity a) {
		shadowOf(a).clickMenuItem(R.id.action_save);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity a, Class<?> screen) {
		// Pops the next started intent and fails unless it targets the given screen class.
		Intent ic = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), ic.getComponent().getClassName());
		return ic;
	}

	static Intent chosen(int type, int size) {
		NewFrts n = Robolectric.buildActivity(NewFrts.class).setup().get();
		((Spinner) n.findViewById(R.id.spinnerType)).setSelection(type);
		// Lets the work posted by the type selection run before the size is chosen. Size positions
		// start at one variable, so size 2 is position 1.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) n.findViewById(R.id.spinnerNVariables)).setSelection(size - 1);
		n.Continue(null);
		return shadowOf(n).getNextStartedActivity();
	}

	@Test
	public void nonlinearSystemIsSolvedAndSaved() throws Exception {
		Intent ic = chosen(0, 2);
		assertEquals(2, ic.getIntExtra("NVariables", 0));
		FrtsConfig config = Robolectric.buildActivity(FrtsConfig.class, ic).setup().get();
		set(config, "Eq1", "x^2+y^2-25");
		set(config, "Eq2", "x-y-1");
		set(config, "varName1", "x");
		set(config, "varName2", "y");
		shadowOf(config).clickMenuItem(R.id.action_go);
		Intent toSolution = next(config, FrtsSolution.class);
		assertEquals("x-y-1", toSolution.getStringArrayExtra("Eq")[1]);

		FrtsSolution sol = Robolectric.buildActivity(FrtsSolution.class, toSolution).setup().get();
		String shown = solved(sol, "y =");
		assertTrue(shown, shown.contains("x = 4\ny = 3"));
		save(sol);
		// The solution is saved under the system's variable names x and y.
		assertEquals(4.0, Double.parseDouble(Preferences.getVariable(sol, "x")), 1e-6);
		assertEquals(3.0, Double.parseDouble(Preferences.getVariable(sol, "y")), 1e-6);
	}

	@Test
	public void rootsAtZeroAndBadValuesBelowTheFirstRow() throws Exception {
		// z^2: Newton halves the point on its way to the double root at zero
		RootFinderComplex frts = new RootFinderComplex(new Complex[] {new Complex(0, 0), new Complex(0, 0), new Complex(1, 0)});
		// Find runs on a daemon thread joined for at most 30 s, so a search that never ends cannot
		// hold the test run.
		Thread find = new Thread(frts::Find);
		find.setDaemon(true);
		find.start();
		find.join(30000);
		assertEquals(2, frts.Sol.length);
		assertEquals(0, frts.Sol[0].mod() + frts.Sol[1].mod(), 1e-5);

		NewtonFinder newton = new NewtonFinder(new String[] {"x-1", "y-1"}, new String[] {"x", "y"}, new double[] {0, 0});
		// A NaN in any entry below the first row must count as a bad solution.
		assertTrue(newton.BadSol(new SimpleMatrix(new double[][] {{1}, {Double.NaN}})));
	}

	@Test
	public void equationsAreEditedInTheCalculatorAndNamesChecked() {
		ActivityController<FrtsConfig> controller = Robolectric.buildActivity(FrtsConfig.class, chosen(0, 2)).setup();
		FrtsConfig config = controller.get();
		set(config, "Eq1", "x^2");
		// Clicking the view tagged Eq1 opens the calculator preloaded with that equation.
		config.getWindow().getDecorView().findViewWithTag("Eq1").performClick();
		Intent toCalc = next(config, Calculator.class);
		Calculator calc = Robolectric.buildActivity(Calculator.class, toCalc).setup().get();
		assertEquals("x^2", CalcSlideTest.line(calc).getText().toString());
		CalcSlideTest.key(calc, "+").performClick();
		CalcSlideTest.key(calc, "1").performClick();
		calc.findViewById(R.id.buttonOK).performClick();
		// OK returns the text to the existing FrtsConfig through newIntent.
		controller.newIntent(next(calc, FrtsConfig.class));
		assertEquals("x^2+1", text(config, getId("Eq1")));

		set(config, "Eq2", "x");
		set(config, "varName1", "1x");
		shadowOf(config).clickMenuItem(R.id.action_go);
		assertNull(shadowOf(config).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	static int getId(String name) {
		// Resolves a view id from its resource name at run time. getIdentifier returns 0 when the
		// name is unknown.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.dorvodex.calcpro");
	}

	@Test
	public void linearSystem() {
		MatrixWritter w = Robolectric.buildActivity(MatrixWritter.class, chosen(1, 2)).setup().get();
		set(w, "m00", "2");
		set(w, "m01", "1");
		set(w, "m10", "1");
		set(w, "m11", "3");
		set(w, "b0", "5");
		set(w, "b1", "10");
		shadowOf(w).clickMenuItem(R.id.action_go);
		MatrixSolution sol = Robolectric.buildActivity(MatrixSolution.class, next(w, MatrixSolution.class)).setup().get();
		assertTrue(text(sol, R.id.textViewSol).contains("x1 = 1\nx2 = 3"));
		save(sol);
		assertEquals(3.0, Double.parseDouble(Preferences.getVariable(sol, "x2")), 1e-9);

		set(w, "m10", "4");
		set(w, "m11", "2");
		shadowOf(w).clickMenuItem(R.id.action_go);
		sol = Robolectric.buildActivity(MatrixSolution.class, next(w, MatrixSolution.class)).setup().get();
		assertEquals(sol.getString(R.string.matrix_sol_wrong), text(sol, R.id.textViewSol));
	}

	@Test
	public void polynomialRootsIncludingComplexOnes() throws Exception {
		ActivityController<PolWritter> controller = Robolectric.buildActivity(PolWritter.class, chosen(2, 2)).setup();
		PolWritter w = controller.get();
		set(w, "varEq0", "1");
		set(w, "varEq2", "1");
		set(w, "varEqX", "z");
		w.findViewById(getId("buttonEq1")).performClick();
		Calculator calc = Robolectric.buildActivity(Calculator.class, next(w, Calculator.class)).setup().get();
		CalcSlideTest.key(calc, "0").performClick();
		calc.findViewById(R.id.buttonOK).performClick();
		controller.newIntent(next(calc, PolWritter.class));
		assertEquals("0", text(w, getId("varEq1")));

		shadowOf(w).clickMenuItem(R.id.action_go);
		PolSolution sol = Robolectric.buildActivity(PolSolution.class, next(w, PolSolution.class)).setup().get();
		String shown = solved(sol, "z2");
		// Newton leaves real parts of about 1e-9
		assertTrue(shown, shown.matches("z1 = \\S+ [-+] 1i\n\nz2 = \\S+ [-+] 1i"));
		assertTrue(shown, shown.contains("+ 1i") && shown.contains("- 1i"));

		set(w, "varEq2", "");
		shadowOf(w).clickMenuItem(R.id.action_go);
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void cubicRootsShowWhileFoundAndSaveUnderTheirOwnNumbers() throws Exception {
		// r4 is preset so the test can check that saving three roots writes only r1 to r3.
		Preferences.storeVariable(RuntimeEnvironment.getApplication(), "r4", "7");
		PolWritter w = Robolectric.buildActivity(PolWritter.class, chosen(2, 3)).setup().get();
		// (z+2)(z−1)(z−4) expands to z³ − 3z² − 6z + 8, so the roots are −2, 1 and 4.
		String[] coefficients = {"8", "-6", "-3", "1"}; // z^3-3z^2-6z+8
		for (int i = 0; i < coefficients.length; i++) set(w, "varEq" + i, coefficients[i]);
		set(w, "varEqX", "r");
		shadowOf(w).clickMenuItem(R.id.action_go);
		PolSolution sol = Robolectric.buildActivity(PolSolution.class, next(w, PolSolution.class)).setup().get();
		String shown = solved(sol, "r3");
		assertTrue(shown, shown.matches("r1 = \\S+( [-+] \\S+i)?\n\nr2 = .+\n\nr3 = .+"));
		save(sol);
		// A MathEval given a context resolves the saved variables by name.
		MathEval saved = new MathEval();
		saved.ctxt = sol;
		double[] roots = new double[3];
		for (int i = 0; i < 3; i++) {
			Complex root = saved.evaluate("r" + (i + 1));
			// From a complex start Newton can leave imaginary parts of a few 1e-6, as pow snaps
			// parts below 1e-6 to 0
			assertEquals(0, root.imag(), 1e-5);
			roots[i] = root.real();
		}
		java.util.Arrays.sort(roots);
		assertEquals(-2, roots[0], 1e-6);
		assertEquals(1, roots[1], 1e-6);
		assertEquals(4, roots[2], 1e-6);
		assertEquals("7", Preferences.getVariable(sol, "r4"));
	}
}
