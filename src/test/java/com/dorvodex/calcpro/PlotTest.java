/*
 * Exercises the plot screens. Functions are added, edited and deleted through PlotFunctionList and
 * the activities it starts, the lists kept in Preferences are checked, and CanvasPlot's Panel is
 * drawn into a bitmap to look for coloured pixels where the curves must pass. zoomResetAndScroll
 * checks that the zoom buttons, Scroll and Zoom change the position data, and that going back to
 * the initial position restores it. Native graphics mode makes drawing write real pixels that can
 * be read back.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.FunctionsTest.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.ZoomControls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotTest {
	/**
	 * The application context reads the preferences the plot screens write.
	 */
	Context ctxt = RuntimeEnvironment.getApplication();

	static void addFunction(PlotFunctionList list, String f, int color) {
		shadowOf(list).clickMenuItem(R.id.action_add_function);
		AddFunctionPlot add = Robolectric.buildActivity(AddFunctionPlot.class, SolverTest.next(list, AddFunctionPlot.class)).setup().get();
		set(add, "FunctionToPlot", f);
		((Spinner) add.findViewById(R.id.spinnerColorPicker)).setSelection(color);
		shadowOf(add).clickMenuItem(R.id.action_go);
	}

	/** Draws the panel of a new plot screen into a 400x600 bitmap. */
	static Bitmap draw(CanvasPlot plot) {
		Bitmap b = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		((Panel) plot.findViewById(R.id.SurfaceView01)).onDraw(new Canvas(b));
		return b;
	}

	/** Whether a pixel near (x, y) is mostly red (c 0) or mostly blue (c 2), lines being antialiased. */
	static boolean near(Bitmap b, int x, int y, int c) {
		// Looks through a 7x7 square around (x, y).
		for (int i = -3; i <= 3; i++)
			for (int j = -3; j <= 3; j++) {
				int p = b.getPixel(x + i, y + j);
				int[] rgb = {Color.red(p), Color.green(p), Color.blue(p)};
				// Channel c must exceed the larger of the other two by more than 60: pure red
				// (255,0,0) passes, grey (128,128,128) scores 0.
				if (rgb[c] - Math.max(rgb[(c + 1) % 3], rgb[(c + 2) % 3]) > 60) return true;
			}
		return false;
	}

	@Test
	public void addEditDeleteAndDrawFunctions() {
		// Angles "0" is radians, so the sine peaks at x = pi/2.
		CalcSlideTest.setting("Angles", "0");
		MathEval.angle_system = 1; // as at start, before any =
		CanvasPlot plot = Robolectric.buildActivity(CanvasPlot.class).setup().get();
		shadowOf(plot).clickMenuItem(R.id.action_function_list);
		ActivityController<PlotFunctionList> listController =
			Robolectric.buildActivity(PlotFunctionList.class, SolverTest.next(plot, PlotFunctionList.class)).setup();
		PlotFunctionList list = listController.get();
		addFunction(list, "x^2", 3);
		addFunction(list, "sin(x)", 1);
		listController.pause().resume();
		assertEquals(2, list.getListView().getAdapter().getCount());
		// Row 0 is x^2, and its Color holds the red drawable's id as a string.
		assertEquals(String.valueOf(R.drawable.red_function), ((java.util.Map<?, ?>) list.getListView().getAdapter().getItem(0)).get("Color"));

		// w 400, h 600, x from -5 to 5: x maps to 200 + 40x and y to 300 - 40y
		Bitmap b = draw(Robolectric.buildActivity(CanvasPlot.class).setup().get());
		int red = 0, blue = 2;
		// x^2 at x = 2 is 4, drawn at (200+80, 300-160) = (280, 140); x = -2 gives (120, 140).
		assertTrue(near(b, 280, 140, red));
		assertTrue(near(b, 120, 140, red));
		assertTrue(near(b, 263, 260, blue)); // sin(pi/2) = 1
		// At -pi/2 the sine is -1, drawn at (200-63, 300+40) = (137, 340).
		assertTrue(near(b, 137, 340, blue));
		// Only red is drawn at the parabola's point.
		assertFalse(near(b, 280, 140, blue));

		VariablesTest.longPress(list.getListView(), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		EditFunctionPlot edit = Robolectric.buildActivity(EditFunctionPlot.class, SolverTest.next(list, EditFunctionPlot.class)).setup().get();
		assertEquals("x^2", CalcSlideTest.text(edit, R.id.FunctionToPlot));
		set(edit, "FunctionToPlot", "x^3");
		shadowOf(edit).clickMenuItem(R.id.action_go);
		VariablesTest.longPress(list.getListView(), 1);
		// Item 1 of the long-press dialog deletes sin(x), leaving x^3 in red.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {"x^3"}, Preferences.getFunctionsToPlot(ctxt));
		assertArrayEquals(new String[] {"Red"}, Preferences.getColorsToPlot(ctxt));

		b = draw(Robolectric.buildActivity(CanvasPlot.class).setup().get());
		assertTrue(near(b, 240, 260, red)); // x^3 at 1
		assertTrue(near(b, 160, 340, red)); // and at -1
		// The sine is no longer drawn.
		assertFalse(near(b, 263, 260, blue));
	}

	@Test
	public void zoomResetAndScroll() {
		ActivityController<CanvasPlot> controller = Robolectric.buildActivity(CanvasPlot.class).setup();
		CanvasPlot plot = controller.get();
		ZoomControls zoom = (ZoomControls) plot.findViewById(R.id.zoomControls);
		zoom.getChildAt(1).performClick(); // zoom in
		// Zooming in halves the range, from -5..5 to -2.5..2.5; the third entry stays 0.
		assertArrayEquals(new double[] {-2.5, 2.5, 0}, Preferences.getPositionData(ctxt), 1e-9);
		// Zooming restarts CanvasPlot, so the next step builds a new instance from that intent.
		Intent restarted = SolverTest.next(plot, CanvasPlot.class);
		plot = Robolectric.buildActivity(CanvasPlot.class, restarted).setup().get();
		zoom = (ZoomControls) plot.findViewById(R.id.zoomControls);
		zoom.getChildAt(0).performClick(); // zoom out
		// Zooming out doubles the range back to -5..5.
		assertArrayEquals(new double[] {-5, 5, 0}, Preferences.getPositionData(ctxt), 1e-9);

		controller = Robolectric.buildActivity(CanvasPlot.class).setup();
		plot = controller.get();
		Panel panel = (Panel) plot.findViewById(R.id.SurfaceView01);
		draw(plot);
		panel.Scroll(40, 0); // one unit to the right
		panel.pauseThread();
		// 40 pixels are one unit, so the window moves from -5..5 to -4..6.
		assertArrayEquals(new double[] {-4, 6, 0}, panel.getPositionData(), 1e-9);
		panel.Scroll(0, 40); // one unit down
		panel.Zoom(2);
		panel.pauseThread();
		// Scrolling down sets the third entry to -1; Zoom(2) narrows -4..6, whose centre is 1, to
		// a width of 5: -1.5..3.5.
		assertArrayEquals(new double[] {-1.5, 3.5, -1}, panel.getPositionData(), 1e-9);
		int n = panel.gp.NumberFunctions();
		panel.gp.AddFunction("x", Color.RED);
		panel.gp.AddFunction("x^2", Color.BLUE);
		// Removing the function at index n moves the later one down, so index n now holds blue.
		panel.gp.RemoveFunction(n);
		assertEquals(Color.BLUE, panel.gp.GetColor(n));
		shadowOf(plot).clickMenuItem(R.id.action_goto_initialposition);
		controller.pause();
		// After going back to the initial position, pausing stores -5, 5, 0 in the preferences.
		assertArrayEquals(new double[] {-5, 5, 0}, Preferences.getPositionData(ctxt), 1e-9);
	}
}
