/*
 * Runs the main calculator screen. Keys on two sliding keyboard pages call CalcButton with their
 * tag, which either edits the input line around the caret or selection through addText, or opens
 * another screen. Calc hands the line to the one shared MathEval, opening its function database
 * only for that evaluation. It then shows the formatted result and stores it as the answer and in
 * the history. Text sent back by other screens arrives through onNewIntent and is inserted the
 * same way, and the tab strip and the ViewPager mirror each other so that either can change the
 * page.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's main calculator: an input line over two keyboard pages that slide, KeyboardLeft
 * (functions, tab 0) and KeyboardNumbers (digits, tab 1). Results may be matrices.
 */
public class CalcSlide extends SherlockFragmentActivity {
	
	/**
	 * Its tabs hold blank views; only their indicators are used, to show and pick the pager's
	 * page.
	 */
	TabHost mTabHost;
	// Coordinates setting, read before the keyboards resume: 0 rectangular, 1 polar
	int coordinates = 0;
	MathEval math = new MathEval();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_slide);
		setTitle("Calculator");
		
		// The context lets MathEval look up stored variables through Preferences, and the helper
		// is what math.open reaches for the saved f_ functions; both must be set before any Calc
		// or Converter runs.
		math.ctxt = this;
		math.dbHelper = new FunDB(this);
		
		// The pages slide in a ViewPager; the tabs above it follow it and move it
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is the function keys and 1 the digits, matching tab indexes 0 and 1
				// below.
				return (position == 0) ? new KeyboardLeft() : new KeyboardNumbers();
			}
			
			@Override
			public int getCount() {
				// Must stay equal to the number of tabs, because each listener below passes its
				// index straight to the other side.
				return 2;
			}
		});
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// The tabs only serve as a selector, so each gets an empty View as content.
		TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return new View(CalcSlide.this);
			}
		};
		mTabHost.addTab(mTabHost.newTabSpec("functions").setIndicator("f(x)").setContent(empty));
		mTabHost.addTab(mTabHost.newTabSpec("numbers").setIndicator("123").setContent(empty));
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				pager.setCurrentItem(mTabHost.getCurrentTab());
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabHost.setCurrentTab(position);
			}
		});
		// Opens on the digits page; the tab listener then moves the pager to page 1.
		mTabHost.setCurrentTab(1);
		
		//HIDE KEYBOARD
		final EditText text_input = (EditText) findViewById(R.id.calcText);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the system soft keyboard down so input comes only from the app's keys; the click
		// listener hides it again each time the line is tapped.
		imm.hideSoftInputFromWindow(text_input.getWindowToken(), 0);
		text_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(text_input.getWindowToken(), 0);
			}
		});
	}
	
	@Override
	public void onResume() {
		coordinates = Preferences.intPreferences(this, "coordinates");
		super.onResume();
	}
	
	/**
	 * A variable (VariableEditor), a filled-in function (FunFiller through FunCat) or a converted
	 * value (MainActivity) comes back here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent below return this one, not the intent that
		// first started the activity.
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		// Only the first of FtoAdd, VariableToAdd and To that is present is used; the first two
		// insert at the caret, while To replaces the whole line and puts the caret at its end.
		if (getIntent().hasExtra("FtoAdd")){
			addText(extras.getString("FtoAdd"));
		}else if (getIntent().hasExtra("VariableToAdd")){
			addText(extras.getString("VariableToAdd"));
		}else if (getIntent().hasExtra("To")){
			EditText text_input = (EditText) findViewById(R.id.calcText);
			text_input.setText(extras.getString("To"));
			text_input.setSelection(text_input.getText().length());
		}
	}
	
	/**
	 * Inserts tx in place of the selection s..e (at the caret when s equals e) and puts the caret
	 * at s plus tx.length(), just after the new text; for example "12" with the caret at 1 and tx
	 * "+" gives "1+2" with the caret at 2.
	 */
	public void addText(String tx){
		EditText text_input = (EditText) findViewById(R.id.calcText);
		String text = text_input.getText().toString();
		int s = text_input.getSelectionStart();
		int e = text_input.getSelectionEnd();
		text_input.setText(Calculator.modifyText(text, tx, s, e));
		text_input.setSelection(tx.length()+s);
	}
	
	/**
	 * Dispatches a key by its view tag: the tags tested below run their own action, and any other
	 * tag is itself inserted as text, so a plain new key needs only a tag.
	 */
	public void CalcButton(View view){
		EditText text_input = (EditText) findViewById(R.id.calcText);
		String text = text_input.getText().toString();
		int s = text_input.getSelectionStart();
		int e = text_input.getSelectionEnd();
		String action = view.getTag().toString();
		
		if (action.equals("AC")){
			text_input.setText("");
		}else if (action.equals("DEL")){
			// Removes the char before the caret, or the selection
			if (s != e){
				text_input.setText(Calculator.modifyText(text, "", s, e));
				text_input.setSelection(s);
			}else if (s > 0){
				text_input.setText(Calculator.modifyText(text, "", s-1, s));
				text_input.setSelection(s-1);
			}
		}else if (action.equals("left")){
			// With a selection, left and right step from its start, so the selection collapses;
			// the caret never goes below 0 or past the end of the text.
			if (s > 0)
				text_input.setSelection(s-1);
		}else if (action.equals("right")){
			if (s < text.length())
				text_input.setSelection(s+1);
		}else if (action.equals("VAR")){
			Intent ic = new Intent(getApplicationContext(), VariableEditor.class);
			// An open VariableEditor is brought forward rather than started again.
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("Slide", true);
			startActivity(ic);
		}else if (action.equals("FUN")){
			Intent ic = new Intent(getApplicationContext(), FunCat.class);
			ic.putExtra("Slide", true);
			startActivity(ic);
		}else if (action.equals("cte")){
			// Constants and MFunctions supply parallel name, desc and value arrays; ShowList
			// relies on them sharing one order.
			Constants c = new Constants();
			ShowList(getString(R.string.constants), c.name, c.desc, c.value);
		}else if (action.equals("MFUNCTIONS")){
			MFunctions c = new MFunctions();
			ShowList(getString(R.string.mfunctions), c.name, c.desc, c.value);
		}else if (action.equals("i")){
			if (coordinates == 0)
				addText("i");
			else
				addText("\u221F");
		}else{
			addText(action);
		}
	}
	
	/**
	 * Lists rows by name and description; picking one inserts its value.
	 */
	public void ShowList(String title, String[] n, String[] d, final String[] v){
		// One map per row, keyed Name and Desc to fill rowTitle and rowDesc of row_f; d needs at
		// least n.length entries and v is indexed by the picked row, so the three arrays must line
		// up.
		ArrayList<HashMap<String,?>> data_c = new ArrayList<HashMap<String,?>>();
		for (int i=0; i<n.length; i++){
			HashMap<String,Object> row_c = new HashMap<String,Object>();
			row_c.put("Name", n[i]);
			row_c.put("Desc", d[i]);
			data_c.add(row_c);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setAdapter(new SimpleAdapter(this, data_c, R.layout.row_f, new String[] { "Name", "Desc" }, new int[] { R.id.rowTitle, R.id.rowDesc }),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				addText(v[item]);
			}
		});
		builder.show();
	}
	
	/**
	 * The form stored values take: [a,b\nc,d], and [a] for a number.
	 */
	public static String StoredForm(Matrix m){
		String t = "[";
		for (int i=0; i<m.getRowDimension(); i++){
			for (int j=0; j<m.getColumnDimension(); j++){
				t += m.get(i, j).toString();
				if (j != m.getColumnDimension()-1) t += ",";
			}
			if (i != m.getRowDimension()-1) t += "\n";
		}
		return t + "]";
	}
	
	public void Calc(View view){
		EditText text_input = (EditText) findViewById(R.id.calcText);
		String text = text_input.getText().toString();
		String r;
		// setAngleSystem writes a static field, so the angle read here also applies to every other
		// MathEval.
		math.setAngleSystem(Preferences.intPreferences(this, "angle"));
		try{
			// Saved functions are read from the database while it is open
			math.open();
			// A shown result ends its rows with ";\n", which reads back as ";"
			Matrix sol = math.evaluateMatrix(Preferences.FixOpMat(text.replace(";\n", ";")));
			// The shown text r comes from MatrixFixR, while the answer and history keep r1 in
			// StoredForm, which can be parsed again; both are stored only when evaluation
			// succeeds.
			r = Preferences.MatrixFixR(sol, this);
			String r1 = StoredForm(sol);
			Preferences.StoreAns(this, r1);
			Preferences.AddToHistory(this, text, r, r1);
		}catch(Exception e){
			// Any failure, including one while opening the database, shows ERROR and leaves the
			// answer and history unchanged.
			System.out.println("Exception: " + e);
			r = "ERROR";
		}finally{
			// Runs after success and failure alike, so the database is closed after every
			// evaluation.
			math.close();
		}
		text_input.setText(r);
		text_input.setSelection(r.length());
	}
	
	public void History(){
		// Lists the entries GetLast10 returns; tapping one then asks whether to insert its result
		// or its expression.
		ArrayList<String> a = Preferences.GetLast10(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_history));
		builder.setItems(a.toArray(new String[a.size()]), new DialogInterface.OnClickListener() {
			// Maps the tapped row to a history number counting back from GetLastNumber: with last
			// number 25, row 2 is entry 23.
			public void onClick(DialogInterface dialog, int item) {
				// Row 0 is the newest entry
				final int pos = Preferences.GetLastNumber(CalcSlide.this) - item;
				AlertDialog.Builder b = new AlertDialog.Builder(CalcSlide.this);
				b.setMessage(getString(R.string.question_history));
				b.setPositiveButton(getString(R.string.result_history), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Both choices insert at the caret; "res" or "exp" picks which stored text
						// of that entry is used.
						addText(Preferences.GetHistoryItem(CalcSlide.this, pos, "res"));
					}
				});
				b.setNegativeButton(getString(R.string.exp_history), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						addText(Preferences.GetHistoryItem(CalcSlide.this, pos, "exp"));
					}
				});
				b.show();
			}
		});
		builder.show();
	}
	
	/**
	 * Sends the line's value, when it is a real number, and asks for the result back.
	 */
	public void Converter(){
		Intent ic = new Intent(getApplicationContext(), MainActivity.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Convert stays the empty string when the result is a matrix (evaluate throws), complex,
		// or fails to evaluate; 3+4i, for example, has imaginary part 4 and sends "".
		String r = "";
		math.setAngleSystem(Preferences.intPreferences(this, "angle"));
		try{
			Complex sol = math.evaluate(Preferences.FixOpMat(((EditText) findViewById(R.id.calcText)).getText().toString()));
			if (sol.imag() == 0)
				r = String.valueOf(sol.real());
		}catch(Exception e){
		}
		ic.putExtra("Convert", r);
		// ComeBack marks the request so that the converted value can return to this activity's
		// onNewIntent.
		ic.putExtra("ComeBack", true);
		startActivity(ic);
	}
	
	/**
	 * Brings an already open instance of screen forward instead of stacking another.
	 */
	public void Open(Class<?> screen){
		Intent ic = new Intent(getApplicationContext(), screen);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; unknown ids go to the superclass.
		switch (item.getItemId()) {
			case R.id.action_tools:
				Open(SampleList.class);
				return true;
			case R.id.action_converter:
				Converter();
				return true;
			case R.id.action_history:
				History();
				return true;
			case R.id.action_settings:
				Open(Preference.class);
				return true;
			case R.id.action_help:
				Open(HelpMenu.class);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.calc_slide, menu);
		return true;
	}
}
