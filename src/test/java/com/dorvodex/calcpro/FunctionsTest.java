/*
 * Covers user functions stored in the FunDB database: creating a category and a function through
 * the screens, filling in variables, and evaluating calls such as f_area(3,4). It also checks same
 * names in two categories, matrix arguments, definitions that MathEval remembers, and editing with
 * a photo, renaming and deleting. store() writes a row straight into the Functions table, skipping
 * the screens. set() fills an EditText named by its resource id and is imported by other test
 * classes too. Most steps take the intent an activity started and build the next activity from it.
 */
package com.dorvodex.calcpro;

import static com.dorvodex.calcpro.CalcSlideTest.calc;
import static com.dorvodex.calcpro.CalcSlideTest.key;
import static com.dorvodex.calcpro.CalcSlideTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

	static void set(Activity a, String id, String text) {
		// The id is found by name at run time, so fields such as "varVal1" can be given as
		// strings; an unknown name yields 0 and no view.
		int rid = a.getResources().getIdentifier(id, "id", a.getPackageName());
		((EditText) a.findViewById(rid)).setText(text);
	}

	/** Stores a function as AddFun does and returns its _id. */
	static long store(int cat, String name, String f, String vars) {
		FunDB db = new FunDB(RuntimeEnvironment.getApplication());
		ContentValues v = new ContentValues();
		v.put("idcat", cat);
		v.put("Name", name);
		v.put("F", f);
		v.put("Vars", vars);
		// Values and descriptions are joined like the names, empty here
		String empty = vars.replaceAll("[^\",]", "");
		v.put("\"Values\"", empty);
		v.put("VarsDesc", empty);
		v.put("Description", "");
		v.put("HasImage", 0);
		// insert returns the new row id, which the tests use to build names such as f_area_<id>.
		long id = db.getWritableDatabase().insert("Functions", null, v);
		db.close();
		return id;
	}

	@Test
	public void saveAFunctionThenFillItInFromTheCalculator() {
		ActivityController<CalcSlide> calcController = Robolectric.buildActivity(CalcSlide.class);
		CalcSlide calc = calcController.setup().get();
		key(calc, "FUN").performClick();
		Intent toFunCat = shadowOf(calc).getNextStartedActivity();
		// The FUN key opens FunCat with Slide set to true.
		assertTrue(toFunCat.getBooleanExtra("Slide", false));

		// No category yet: FunCat sends the user to AddFunCat
		FunCat empty = Robolectric.buildActivity(FunCat.class, toFunCat).setup().get();
		Intent toAddCat = shadowOf(empty).getNextStartedActivity();
		assertEquals(AddFunCat.class.getName(), toAddCat.getComponent().getClassName());
		AddFunCat addCat = Robolectric.buildActivity(AddFunCat.class, toAddCat).setup().get();
		set(addCat, "editTextFirst", "Geometry");
		addCat.findViewById(R.id.buttonChange).performClick();
		Intent back = shadowOf(addCat).getNextStartedActivity();

		ActivityController<FunCat> funCatController = Robolectric.buildActivity(FunCat.class, back);
		FunCat funCat = funCatController.setup().get();
		shadowOf(funCat).clickMenuItem(R.id.action_add_funcat);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent toAddFun = shadowOf(funCat).getNextStartedActivity();

		AddFun addFun = Robolectric.buildActivity(AddFun.class, toAddFun).setup().get();
		set(addFun, "editTextFirst", "area");
		set(addFun, "EditTextFunction", "base*height/2");
		set(addFun, "varName1", "base");
		// AddVar adds a second variable row, so varName2 exists.
		addFun.AddVar(null);
		set(addFun, "varName2", "height");
		shadowOf(addFun).clickMenuItem(R.id.action_go);
		// Saving with action_go finishes AddFun.
		assertTrue(addFun.isFinishing());

		// Pausing and resuming makes FunCat show the new function.
		funCatController.pause().resume();
		ListView list = funCat.getListView();
		assertEquals("area", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		Intent toFiller = shadowOf(funCat).getNextStartedActivity();

		FunFiller filler = Robolectric.buildActivity(FunFiller.class, toFiller).setup().get();
		set(filler, "varVal1", "3");
		set(filler, "varVal2", "4");
		shadowOf(filler).clickMenuItem(R.id.action_go);
		// The filler's result goes back to FunCat, which then starts CalcSlide.
		funCatController.newIntent(shadowOf(filler).getNextStartedActivity());
		Intent toCalc = shadowOf(funCat).getNextStartedActivity();
		assertEquals(CalcSlide.class.getName(), toCalc.getComponent().getClassName());

		calcController.newIntent(toCalc);
		// The line holds the call text, and = gives 3*4/2 = 6.
		assertEquals("f_area(3,4)", line(calc).getText().toString());
		key(calc, "=").performClick();
		assertEquals("6", line(calc).getText().toString());
	}

	@Test
	public void theSinglePageCalculatorEvaluatesAFilledInFunction() {
		store(1, "area", "b*h/2", "b\",\"h");
		// The FtoAdd extra puts its text on the line of the single-page Calculator.
		Intent ic = new Intent(RuntimeEnvironment.getApplication(), Calculator.class).putExtra("FtoAdd", "f_area(3,4)");
		Calculator c = Robolectric.buildActivity(Calculator.class, ic).setup().get();
		assertEquals("f_area(3,4)", line(c).getText().toString());
		key(c, "=").performClick();
		assertEquals("6", line(c).getText().toString());
	}

	@Test
	public void sameNameInTwoCategoriesIsCalledById() {
		long first = store(1, "area", "b*h/2", "b\",\"h");
		long second = store(2, "area", "b+h", "b\",\"h");
		Intent ic = new Intent(RuntimeEnvironment.getApplication(), FunFiller.class).putExtra("Name", "area").putExtra("Category", 1);
		FunFiller filler = Robolectric.buildActivity(FunFiller.class, ic).setup().get();
		set(filler, "varVal1", "3");
		set(filler, "varVal2", "4");
		filler.AddFunction();
		// When the name exists in more than one category, the filler adds the row id: f_area_<id>.
		assertEquals("f_area_" + first + "(3,4)", shadowOf(filler).getNextStartedActivity().getStringExtra("Close"));

		CalcSlide calc = Robolectric.buildActivity(CalcSlide.class).setup().get();
		assertEquals("6", calc(calc, "f_area_" + first + "(3,4)"));
		assertEquals("7", calc(calc, "f_area_" + second + "(3,4)"));
		// A bare name with two definitions resolves to the second stored one, b+h; a wrong
		// argument count or an unknown name gives ERROR.
		assertEquals("7", calc(calc, "f_area(3,4)"));
		assertEquals("ERROR", calc(calc, "f_area(3)"));
		assertEquals("ERROR", calc(calc, "f_none(3)"));
	}

	@Test
	public void functionsTakeMatricesAndNoArguments() {
		store(1, "twice", "v*2", "v");
		// An empty Vars string stores a function without arguments, called as f_rows().
		store(1, "rows", "[1,2;3,4]", "");
		CalcSlide calc = Robolectric.buildActivity(CalcSlide.class).setup().get();
		assertEquals("[ 2, 4 ]", calc(calc, "f_twice([1,2])"));
		assertEquals("-2", calc(calc, "det(f_rows())"));
	}

	@Test
	public void rememberedDefinitionsOutliveTheDatabase() {
		store(1, "area", "b*h/2", "b\",\"h");
		MathEval m = new MathEval();
		m.dbHelper = new FunDB(RuntimeEnvironment.getApplication());
		m.open();
		// AllowRemember keeps definitions read while the database is open, so after close
		// f_area(4,5) still gives 4*5/2 = 10.
		m.AllowRemember();
		assertEquals(6.0, m.evaluate("f_area(3,4)").real(), 0);
		m.close();
		assertEquals(10.0, m.evaluate("f_area(4,5)").real(), 0);

		MathEval forgetful = new MathEval();
		forgetful.dbHelper = new FunDB(RuntimeEnvironment.getApplication());
		forgetful.open();
		forgetful.evaluate("f_area(3,4)");
		forgetful.close();
		// Without AllowRemember, evaluating after close throws IllegalArgumentException.
		try {
			forgetful.evaluate("f_area(3,4)");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
	@Test
	public void editWithAPhotoRenameAndDeleteFromTheCategoryList() {
		AddFunCat addCat = Robolectric.buildActivity(AddFunCat.class).setup().get();
		set(addCat, "editTextFirst", "Geometry");
		addCat.findViewById(R.id.buttonChange).performClick();
		store(1, "area", "b*c/2", "b\",\"c");
		ActivityController<FunCat> controller = Robolectric.buildActivity(FunCat.class).setup();
		FunCat funCat = controller.get();

		// A long press on a row opens a dialog whose item 0 edits and item 1 deletes.
		VariablesTest.longPress(funCat.getListView(), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		EditFun edit = Robolectric.buildActivity(EditFun.class, SolverTest.next(funCat, EditFun.class)).setup().get();
		assertEquals("b*c/2", CalcSlideTest.text(edit, R.id.EditTextFunction));
		set(edit, "EditTextFunction", "b*c");
		edit.AddImage(null);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera result is delivered with a bitmap in the "data" extra, and the photo view
		// appears.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ImageEdit).getVisibility());
		shadowOf(edit).clickMenuItem(R.id.action_go);
		assertTrue(edit.isFinishing());

		Intent ic = new Intent(RuntimeEnvironment.getApplication(), FunFiller.class).putExtra("Name", "area").putExtra("Category", 1);
		FunFiller filler = Robolectric.buildActivity(FunFiller.class, ic).setup().get();
		// The filler shows the saved photo and the new formula b*c.
		assertEquals(View.VISIBLE, filler.findViewById(R.id.imageView1).getVisibility());
		assertEquals("b*c", CalcSlideTest.text(filler, R.id.EditTextFunction));

		shadowOf(funCat).clickMenuItem(R.id.action_edit_funcat);
		EditFunCat rename = Robolectric.buildActivity(EditFunCat.class, SolverTest.next(funCat, EditFunCat.class)).setup().get();
		set(rename, "editTextFirst", "Shapes");
		rename.findViewById(R.id.buttonChange).performClick();
		controller.pause().resume();
		// The new category name appears after a pause and resume.
		assertEquals("Shapes", funCat.getCategory());

		// The photo is saved as a file named from category 1 and the function name; deleting the
		// function removes it.
		File saved = new File(funCat.getFilesDir(), "1_area.jpg");
		assertTrue(saved.exists());
		VariablesTest.longPress(funCat.getListView(), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, funCat.getListView().getAdapter().getCount());
		assertFalse(saved.exists());
		// Deleting the only category leads to AddFunCat.
		shadowOf(funCat).clickMenuItem(R.id.action_delete_funcat);
		SolverTest.next(funCat, AddFunCat.class);
	}

	@Test
	public void deletingTheLastCategoryOfTheListShowsTheFirst() {
		for (String name : new String[] {"Geometry", "Physics"}) {
			AddFunCat addCat = Robolectric.buildActivity(AddFunCat.class).setup().get();
			set(addCat, "editTextFirst", name);
			addCat.findViewById(R.id.buttonChange).performClick();
		}
		store(2, "speed", "d/t", "d\",\"t");
		FunCat funCat = Robolectric.buildActivity(FunCat.class).setup().get();
		// Categories are listed newest first, so position 1 is Geometry.
		funCat.getSupportActionBar().setSelectedNavigationItem(1); // newest first: Geometry is last
		funCat.onNavigationItemSelected(1, 1);
		assertEquals("Geometry", funCat.getCategory());
		shadowOf(funCat).clickMenuItem(R.id.action_delete_funcat);
		// With another category left, FunCat stays open on Physics and shows speed, which was
		// stored under category 2.
		assertFalse(funCat.isFinishing());
		assertEquals("Physics", funCat.getCategory());
		assertEquals("speed", funCat.getListView().getAdapter().getItem(0));
	}

	@Test
	public void deletingInTheFunctionEditorRemovesThePhoto() throws Exception {
		store(1, "area", "b*c/2", "b\",\"c");
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1_area.jpg");
		// The photo file is made by hand, so only FunEditor's delete can remove it.
		assertTrue(photo.createNewFile());
		Intent ic = new Intent(RuntimeEnvironment.getApplication(), FunEditor.class).putExtra("Category", 1);
		FunEditor editor = Robolectric.buildActivity(FunEditor.class, ic).setup().get();
		VariablesTest.longPress(editor.getListView(), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, editor.getListView().getAdapter().getCount());
		assertFalse(photo.exists());
	}
}
