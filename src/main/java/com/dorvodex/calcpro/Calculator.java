/*
 * Runs the calculator screen: on-screen buttons edit an expression in a text field at the cursor,
 * and Calc evaluates it with a shared MathEval, formats the result, and records it as ans and in
 * the history. The same screen also serves as an expression editor for other screens. onCreate
 * picks a mode from whichever intent extra is present, sets type and eq_edit, and swaps the equals
 * button for OK, whose SendEquation hands the edited text back to the screen chosen by type. Every
 * insertion goes through modifyText, which replaces the current selection. Symbolic variable names
 * arrive either as intent extras or through Preferences; FUN saves them and onDestroy clears them.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class Calculator extends SherlockActivity {
	
	/**
	 * A single evaluator shared by Calc, Converter, updateAns and the variable loaders, so
	 * variables set here, ans included, stay visible to later evaluations on this screen.
	 */
	MathEval math = new MathEval();
	
	/**
	 * Symbol lists for the symbolic-variable dialog: sym_vars is filled in the AddFun and EditFun
	 * modes, sym_vars_eq in the Eq, FunFiller and plot modes. ShowSym prefers sym_vars_eq whenever
	 * it is non-empty.
	 */
	String[] sym_vars = new String[0];
	String[] sym_vars_eq = new String[0];
	
	/**
	 * eq_edit holds the identifier received with the mode extra and sent back unchanged by
	 * SendEquation. type names the mode and stays null in plain calculator mode.
	 */
	String eq_edit;
	String[] l_vars;
	String type;

    @Override
    protected void onDestroy() {
    	System.out.println("DESTROYINGGGG!!!!!");
        if("Eq".equals(type) || "FunctionToPlot".equals(type) || "FunctionToPlotEdit".equals(type)){
        	// Symbolic vars saved by the FUN button in equation or plot mode are cleared when this
        	// screen goes, so a later FunFiller screen does not pick up stale ones.
        	Preferences.RemoveSymVars(getApplicationContext());
        }
        super.onDestroy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.calculator);     
	    math.dbHelper = new FunDB(this);
	    
	    
	    // The mode is chosen by the first extra found in this order, so an intent carrying several
	    // keys takes the earliest branch. FtoAdd only inserts text and leaves type unset.
	    Bundle extras = getIntent().getExtras(); 

	    if(getIntent().hasExtra("FtoAdd")){
	        	String f = extras.getString("FtoAdd");
		        EditText text_input = (EditText) findViewById(R.id.calcText);
		        String text = text_input.getText().toString();
		        int s = text_input.getSelectionStart();
		        int e = text_input.getSelectionEnd();
		        String t = modifyText(text, f, s, e);
		        text_input.setText(t);
		        text_input.setSelection(f.length()+s);
	    }else if(getIntent().hasExtra("Equation")){
	    	type = "Eq";
	    	eq_edit = extras.getString("Equation");
	    	setTitle(getString(R.string.frts_editing) + " " + extras.getString("Equation"));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			Button comp = (Button) findViewById(R.id.buttonImaginary);
			comp.setVisibility(View.GONE);
			Button symb = (Button) findViewById(R.id.buttonSym);
			symb.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
			sym_vars_eq = extras.getStringArray("Vars");
	    }else if(getIntent().hasExtra("Polynomial")){
	    	type = "Pol";
	    	eq_edit = extras.getString("Polynomial");
	    	// The title shows "a" plus whatever follows the first "eq" in the identifier, so "eq3"
	    	// gives "a3". An identifier without "eq" makes index 1 throw.
	    	setTitle(getString(R.string.pol_edit) + " a" + extras.getString("Polynomial").split("eq")[1]);
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
	    }else if(getIntent().hasExtra("AddFun")){
	    	type = "AddFun";
	    	eq_edit = extras.getString("AddFun");
	    	// Only the EditTextFunction identifier gets the symbolic-variable button and hides the
	    	// ans button. Other identifiers just get a different title; the OK button and the
	    	// matrix row are shown in both cases.
	    	if(eq_edit.equals("EditTextFunction")){
	    		setTitle(getString(R.string.title_funed_editing));
	    		Button bans = (Button) findViewById(R.id.buttonans);
	    		bans.setVisibility(View.GONE);
	    		Button symb = (Button) findViewById(R.id.buttonSym2);
				symb.setVisibility(View.VISIBLE);
				if(getIntent().hasExtra("Vars")){
					sym_vars = extras.getStringArray("Vars");
				}
	    	}else
	    		setTitle(getString(R.string.title_funed_val_editing));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			LinearLayout lmat = (LinearLayout) findViewById(R.id.MatrixRowCalculator);
			lmat.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
	    }else if(getIntent().hasExtra("EditFun")){
	    	type = "EditFun";
	    	eq_edit = extras.getString("EditFun");
	    	if(eq_edit.equals("EditTextFunction")){
	    		setTitle(getString(R.string.title_funed_editing));
	    		Button bans = (Button) findViewById(R.id.buttonans);
	    		bans.setVisibility(View.GONE);
	    		Button symb = (Button) findViewById(R.id.buttonSym2);
				symb.setVisibility(View.VISIBLE);
				if(getIntent().hasExtra("Vars")){
					sym_vars = extras.getStringArray("Vars");
				}
	    	}else
	    		setTitle(getString(R.string.title_funed_val_editing));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			LinearLayout lmat = (LinearLayout) findViewById(R.id.MatrixRowCalculator);
			lmat.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
	    }else if(getIntent().hasExtra("FunFiller")){
	    	type = "FunFiller";
	    	eq_edit = extras.getString("FunFiller");
    		setTitle(getString(R.string.title_funed_val_editing));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
			// Symbols saved earlier by the FUN button come back here as one string. Splitting it
			// on the quoted-comma separator undoes the implode done in CalcButton. When nothing is
			// stored, the matrix row is shown instead of the symbol button.
			String sv = Preferences.GetSymVars(getApplicationContext());
			if(!sv.equals("")){
				Button symb = (Button) findViewById(R.id.buttonSym);
				Button imag = (Button) findViewById(R.id.buttonImaginary);
				symb.setVisibility(View.VISIBLE);
				imag.setVisibility(View.GONE);
				sym_vars_eq = Preferences.explode(sv, "\",\"");
			}else{
				LinearLayout lmat = (LinearLayout) findViewById(R.id.MatrixRowCalculator);
				lmat.setVisibility(View.VISIBLE);
			}
	    }else if(getIntent().hasExtra("FunctionToPlot")){
	    	type = "FunctionToPlot";
	    	setTitle(getString(R.string.title_new_funplot));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
			// Plot modes offer the list built from the single name x and hide the imaginary
			// button, so plotted expressions are written in terms of x.
			String sv = "x";
			Button symb = (Button) findViewById(R.id.buttonSym);
			Button imag = (Button) findViewById(R.id.buttonImaginary);
			symb.setVisibility(View.VISIBLE);
			imag.setVisibility(View.GONE);
			sym_vars_eq = Preferences.explode(sv, "\",\"");
	    }else if(getIntent().hasExtra("FunctionToPlotEdit")){
	    	type = "FunctionToPlotEdit";
	    	setTitle(getString(R.string.title_edit_funplot));
	    	Button equal = (Button) findViewById(R.id.buttoneq);
			equal.setVisibility(View.GONE);
			Button ok = (Button) findViewById(R.id.buttonOK);
			ok.setVisibility(View.VISIBLE);
			addText(extras.getString("CurrentText"));
			String sv = "x";
			Button symb = (Button) findViewById(R.id.buttonSym);
			Button imag = (Button) findViewById(R.id.buttonImaginary);
			symb.setVisibility(View.VISIBLE);
			imag.setVisibility(View.GONE);
			sym_vars_eq = Preferences.explode(sv, "\",\"");
	    }else
	    	setTitle("Calculator");
	    
	    Button leftButton = (Button) findViewById(R.id.buttonleft);
	    leftButton.setText("\u2190");
	    
	    Button rightButton = (Button) findViewById(R.id.buttonright);
	    rightButton.setText("\u2192");
	    
	    System.out.println("CREATING");
	    
	    //LOAD LAST ANSWER
    	try{
    		// The stored ans string is evaluated again so the "ans" token works right after a
    		// restart. If that fails, the error is only logged and ans stays undefined in the
    		// evaluator.
    		math.setVariable("ans", math.evaluate(Preferences.FixOp(Preferences.getVariable(this, "ans"))));
    	}catch(Exception e){
    		System.out.println("LAST ANS WAS BUGGY, EXCEPTION: " + e);
    	}
    	
    	//HIDE KEYBOARD
    	final EditText text_input = (EditText) findViewById(R.id.calcText);
        // The soft keyboard is hidden at start and again on every tap of the field, so input comes
        // only from the on-screen buttons while the field still shows the cursor and selection.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(text_input.getWindowToken(), 0);
    	text_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	imm.hideSoftInputFromWindow(text_input.getWindowToken(), 0);			
			}
		});
	}
	
	/**
	 * Loads every stored variable into the evaluator by evaluating its saved text. A variable
	 * whose text fails to evaluate is skipped silently and stays undefined.
	 */
	public void LoadExternalVariables(Context ctxt){
		String[] varsLoad = Preferences.getVariables(ctxt);
		for(int i=0; i<varsLoad.length; i++){
			try{
				math.setVariable(varsLoad[i], math.evaluate(Preferences.FixOp(Preferences.getVariable(ctxt, varsLoad[i]))));
			}catch(Exception e){
			}
		}	
	}
	
	
	@Override  
	protected void onNewIntent(Intent intent) {  
		super.onNewIntent(intent);  
	    setIntent(intent);  
	    
	    // Calls here reuse the running screen: FtoAdd inserts text just as in onCreate, and
	    // VariableToAdd defines the variable in the evaluator before inserting its name.
	    Bundle extras = getIntent().getExtras(); 
	    if(getIntent().hasExtra("FtoAdd")){
		    	String f = extras.getString("FtoAdd");
		        EditText text_input = (EditText) findViewById(R.id.calcText);
		        String text = text_input.getText().toString();
		        int s = text_input.getSelectionStart();
		        int e = text_input.getSelectionEnd();
		        String t = modifyText(text, f, s, e);
		        text_input.setText(t);
		        text_input.setSelection(f.length()+s);
	    }else if(getIntent().hasExtra("VariableToAdd")){
	    	System.out.println("NOT NULL");
		    String var = extras.getString("VariableToAdd");
		    // The stored variable is always evaluated with angle_system at 0. A nonzero setting is
		    // switched to 0 for the evaluation and then set to 1, not to its previous value. A
		    // failed evaluation defines the variable as 0 + 0i so the inserted name still
		    // resolves.
		    if(MathEval.angle_system == 0){
		    	try{
		    		math.setVariable(var, math.evaluate(Preferences.FixOp(Preferences.getVariable(this, var))));
		    	}catch(Exception e){
		    		math.setVariable(var, new Complex(0,0));
		    	}
		    }else{
		    	MathEval.angle_system = 0;
		    	try{
		    		math.setVariable(var, math.evaluate(Preferences.FixOp(Preferences.getVariable(this, var))));
		    	}catch(Exception e){
		    		math.setVariable(var, new Complex(0,0));
		    	}
		    	MathEval.angle_system = 1;
		    }
		
	        EditText text_input = (EditText) findViewById(R.id.calcText);
	        String text = text_input.getText().toString();
	        int s = text_input.getSelectionStart();
	        int e = text_input.getSelectionEnd();
	        String t = modifyText(text, var, s, e);
	        text_input.setText(t);
	        text_input.setSelection(var.length()+s);
	    }
	}  
	
	
	/**
	 * Replaces the current selection with tx and places the cursor just after it. With "12|3" and
	 * tx "ans", the field becomes "12ans3" with the cursor after "s".
	 */
	public void addText(String tx){
        EditText text_input = (EditText) findViewById(R.id.calcText);
        String text = text_input.getText().toString();
        int s = text_input.getSelectionStart();
        int e = text_input.getSelectionEnd();
        String t = modifyText(text, tx, s, e);
        text_input.setText(t);
        text_input.setSelection(tx.length()+s);
	}
	
	/**
	 * Each list entry is inserted as its name followed by "(", so picking asin puts "asin(" at the
	 * cursor for the user to complete.
	 */
	public AlertDialog ShowMoreFun(final String[] f){
		final String[] items = f;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.more_functions));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        EditText text_input = (EditText) findViewById(R.id.calcText);
		        String text = text_input.getText().toString();
		        int s = text_input.getSelectionStart();
		        int e = text_input.getSelectionEnd();
		        String t = modifyText(text, items[item] + "(", s, e);
		        text_input.setText(t);
		        text_input.setSelection((items[item] + "(").length()+s);
		    }
		});
		AlertDialog alert = builder.create();
		return alert;
	}
	
	/**
	 * When both lists are empty the dialog has no items.
	 */
	public AlertDialog ShowSym(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sym_title));
		
		final String[] sv;
		
		if(sym_vars_eq.length != 0){
			sv = sym_vars_eq;
		}else{
			sv = sym_vars;
		}
		
		final String[] ss = sv;
		builder.setItems(sv, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        addText(ss[item]);
		    }
		});
		AlertDialog alert = builder.create();
		return alert;
	}
	
	/**
	 * Names are shown but the value at the same index is inserted, so n and v must line up entry
	 * for entry.
	 */
	public AlertDialog ShowConstants(String[] n, String[] v){
		final String[] items = n;
		final String[] values = v;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.constants));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        EditText text_input = (EditText) findViewById(R.id.calcText);
		        String text = text_input.getText().toString();
		        int s = text_input.getSelectionStart();
		        int e = text_input.getSelectionEnd();
		        String t = modifyText(text, values[item], s, e);
		        text_input.setText(t);
		        text_input.setSelection(values[item].length()+s);
		    }
		});
		AlertDialog alert = builder.create();
		return alert;
	}

	
	
	/**
	 * Listeners are attached on every resume and replace the earlier ones. coordinates is read
	 * here, so a long press uses the setting as it was at the last resume.
	 */
	public void onResume() {
		super.onResume();
		System.out.println("RESUMING");
		
		
		Button imButton = (Button) findViewById(R.id.buttonImaginary);
		final int coordinates = Preferences.intPreferences(this, "coordinates");
    	// The imaginary button's label follows the coordinates preference. Its long press inserts
    	// the opposite symbol from the one a tap inserts in CalcButton.
    	if(coordinates == 1)
    		imButton.setText("\u221F");
    	else
    		imButton.setText("i");
		
    	Button sinButton = (Button) findViewById(R.id.buttonsin);
		sinButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				String[] op = {"asin", "sinh", "asinh"};
				AlertDialog a = ShowMoreFun(op);
				a.show();
				return true;
			}
		});
		
		Button cosButton = (Button) findViewById(R.id.buttoncos);
		cosButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				String[] op = {"acos", "cosh", "acosh"};
				AlertDialog a = ShowMoreFun(op);
				a.show();
				return true;
			}
		});
		
		Button tanButton = (Button) findViewById(R.id.buttontan);
		tanButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				String[] op = {"atan", "tanh", "atanh"};
				AlertDialog a = ShowMoreFun(op);
				a.show();
				return true;
			}
		});

		// A long press on the decimal button inserts a comma.
		Button dotButton = (Button) findViewById(R.id.buttondot);
		dotButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				addText(",");
				return true;
			}
		});
		
		imButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				if(coordinates == 1)
					addText("i");
				else
					addText("\u221F");
				return true;
			}
		});
	}
	
	
	/**
	 * Items handled here return true; unknown ids fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		switch (item.getItemId()) {
			case R.id.action_settings:{
				Settings();
			}break;
			case R.id.action_converter:{
				Converter();
			}break;
			case R.id.action_search:{
				SearchWolfram();
			}break;
			case R.id.action_root:{
				Frts();
			}break;
			case R.id.action_history:{
				History();
			}break;
			case R.id.action_help:{
				Help();
			}break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
		
	}
	
	public void AddVariable(String var){
		
	}
	
	/**
	 * pos is the stored history number, not the list position. The positive button inserts that
	 * entry's result and the negative button its expression.
	 */
	public void AddItemFromHistory(final int pos){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Context ctxt = getApplicationContext();
		builder.setMessage(getString(R.string.question_history))
			   .setCancelable(true)
			   .setPositiveButton(getString(R.string.result_history), new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int id) {
			    	 	addText(Preferences.GetHistoryItem(ctxt, pos, "res"));
			     }
		   })
		   	   .setNegativeButton(getString(R.string.exp_history), new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int id) {
				    	 addText(Preferences.GetHistoryItem(ctxt, pos, "exp"));
				     }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void History(){
		ArrayList<String> a = Preferences.GetLast10(this);
		final String[] items = a.toArray(new String[a.size()]);
		final Context ctxt = getApplicationContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.title_history));
		// A list position is turned into a stored history number by subtracting it from the last
		// number: with last 15, position 0 gives 15 and position 2 gives 13.
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        int last = Preferences.GetLastNumber(ctxt);
		        AddItemFromHistory(last-item);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void SearchWolfram(){
		Intent ic = new Intent(getApplicationContext(), SearchWolfram.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	public void Help(){
		Intent ic = new Intent(getApplicationContext(), Help.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	public void Settings(){
		Intent ic = new Intent(getApplicationContext(), Preference.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	
	public void Converter(){
		Intent ic = new Intent(getApplicationContext(), MainActivity.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		System.out.println("TO ADD");
		EditText text_input = (EditText) findViewById(R.id.calcText);
		math.setAngleSystem(Preferences.intPreferences(this, "angle")); 
		String r = "";
	    try{
    		String op = Preferences.FixOp(text_input.getText().toString());
        	Complex sol = math.evaluate(op);
        	System.out.println("TO ADD: " + sol.real());
        	//Only real results are passed on
        	if(sol.imag() == 0)
        			r = String.valueOf(sol.real());
    	}catch(Exception e){
	    	
    	}
		
		ic.putExtra("Convert", r);
		startActivity(ic);
	}
	
	public void Frts(){
		Intent ic = new Intent(getApplicationContext(), NewFrts.class);
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(ic);
	}
	
	
	/**
	 * Builds a new string from the characters before start, then new_text, then the characters
	 * from end on, so the range [start, end) is replaced. With "12+3", start 2, end 3 and "*", the
	 * result is "12*3"; with start equal to end it is a plain insert. It needs 0 <= start <= end
	 * <= text length.
	 */
	public static String modifyText(String text, String new_text, int start, int end){
    	String s = text;
    	String final_text = "";
    	
    	for(int i=0; i<start; i++){
    		final_text += Character.toString(s.charAt(i));
    	}
    	for(int i=0; i<new_text.length(); i++){
    		final_text += Character.toString(new_text.charAt(i));
    	}
    	for(int i=end; i<s.length(); i++){
    		final_text += Character.toString(s.charAt(i));
    	}
    	return final_text;
	}
	
	/**
	 * Computes the text that inserting "as7" would give and only logs it with the cursor
	 * positions; the field is left unchanged.
	 */
	public void button7(View view){
		TextView text_input = (TextView) findViewById(R.id.calcText);
        String text = text_input.getText().toString();
        int s = text_input.getSelectionStart();
        int e = text_input.getSelectionEnd();
        String t = modifyText(text, "as7", s, e);
		System.out.println("Start: " + s + ", End: " + e + ", FT: " + t);
	}
	
	/**
	 * Returns the field text after a delete without changing the field. Equal positions at 0 leave
	 * it unchanged. A bare cursor removes the one character before it, so "123" with cursor 2
	 * gives "13". A selection removes [s, e).
	 */
	public String Delete(int s, int e){
		String final_text = "";
        EditText text_input = (EditText) findViewById(R.id.calcText);
        String text = text_input.getText().toString();
        if(s==e && s==0){
        	final_text = text;
        }else if(s==e){
        	for(int i=0; i<s-1; i++){
        		final_text += Character.toString(text.charAt(i));
        	}
        	for(int i=s; i<text.length(); i++){
        		final_text += Character.toString(text.charAt(i));
        	}
        }else{
        	for(int i=0; i<s; i++){
        		final_text += Character.toString(text.charAt(i));
        	}
        	for(int i=e; i<text.length(); i++){
        		final_text += Character.toString(text.charAt(i));
        	}
        }
        return final_text;
	}
	
	/**
	 * The view's tag decides the action. Any tag not matched below is inserted literally at the
	 * cursor, so digits and operators need no branch of their own.
	 */
	public void CalcButton(View view){
	    EditText text_input = (EditText) findViewById(R.id.calcText);
        String text = text_input.getText().toString();
        int s = text_input.getSelectionStart();
        int e = text_input.getSelectionEnd();
        
    	final int coordinates = Preferences.intPreferences(this, "coordinates");
	    
	    String action = view.getTag().toString();
	    	      
	    if(action.equals("AC")){                
	        text_input.setText("");                
	    }
	    else if(action.equals("DEL")){
	    	String d = Delete(s, e);
	    	text_input.setText(d);
	    	// The cursor moves to match Delete: one step back after a single-character delete, to
	    	// the selection start after a range delete, and nowhere at position 0.
	    	if(s==e && s==0){
	        	
	        }else if(s==e){
	        	text_input.setSelection(s-1);
	        }else{
	        	text_input.setSelection(s);
	        }
	    }
	    else if(action.equals("left")){
	    	if(s > 0)
	   		   text_input.setSelection(s-1);
	    }
	    else if(action.equals("right")){
	    	if(s < text_input.getText().toString().length())
	    		text_input.setSelection(s+1);
	    }
	    else if(action.equals("ans")){
	    	// The literal token "ans" is inserted, and the evaluator resolves it through the ans
	    	// variable set by updateAns.
	    	String t = modifyText(text, view.getTag().toString(), s, e);
            text_input.setText(t);
            text_input.setSelection(view.getTag().toString().length()+s);
	    }
	    else if(action.equals("VAR")){
	    	  Intent ic = new Intent(getApplicationContext(), VariableEditor.class);
	    	  ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	  startActivity(ic);
	    }
	    else if(action.equals("FUN")){
	    	Intent ic = new Intent(getApplicationContext(), FunCat.class);
	    	ic.putExtra("Slide", false);
	    	// Symbols are saved only when this screen has them, so FunFiller can read them in
	    	// onCreate. onDestroy clears them again for the equation and plot modes.
	    	if(sym_vars_eq.length > 0){
	    		Preferences.SaveSymVars(getApplicationContext(), Preferences.implode(sym_vars_eq, "\",\""));
	    	}
	    	startActivity(ic);
	    }
	    else if(action.equals("cte")){
	    	// Each row keeps Name, Desc and Val, but CDialog shows only Name and Desc and inserts
	    	// Val when a row is picked.
	    	Constants c = new Constants();
			final String[] n = c.name;
			final String[] d = c.desc;
			final String[] v = c.value;
			ArrayList<HashMap<String,?>> data_c = new ArrayList<HashMap<String,?>>();
			HashMap<String,Object> row_c;
			for(int i=0; i<n.length; i++){
				row_c = new HashMap<String,Object>();
				row_c.put("Name", n[i]);
				row_c.put("Desc", d[i]);
				row_c.put("Val", v[i]);
				data_c.add(row_c);
			}
			CDialog cd = new CDialog(this, data_c, getString(R.string.constants));
			cd.show();
	    }
	    else if(action.equals("MFUNCTIONS")){
	    	MFunctions c = new MFunctions();
			final String[] n = c.name;
			final String[] d = c.desc;
			final String[] v = c.value;
			ArrayList<HashMap<String,?>> data_c = new ArrayList<HashMap<String,?>>();
			HashMap<String,Object> row_c;
			for(int i=0; i<n.length; i++){
				row_c = new HashMap<String,Object>();
				row_c.put("Name", n[i]);
				row_c.put("Desc", d[i]);
				row_c.put("Val", v[i]);
				data_c.add(row_c);
			}
			CDialog cd = new CDialog(this, data_c, getString(R.string.mfunctions));
			cd.show();
	    }
	    else if(action.equals("i")){
	    	if(coordinates == 0)
	    		addText("i");
			else
				addText("\u221F");
	    }
	    else{
	        String t = modifyText(text, view.getTag().toString(), s, e);
	        text_input.setText(t);
	        text_input.setSelection(view.getTag().toString().length()+s);
	    }
	}
	
	public void updateAns(String val){
		// ans is kept both as the stored string and as an evaluated value, so a later "ans" token
		// in an expression resolves to it. It is evaluated first, so a value that can't be read
		// back stores nothing.
		math.setVariable("ans", math.evaluate(Preferences.FixOp(val)));
		Preferences.StoreAns(this, val);
	}

	/**
	 * Formats the absolute value and puts the sign back in front, so -2.5 becomes "-" plus
	 * FixResult(2.5). The sign is found from the first character of Double.toString.
	 */
	public String FixResultMinus(double r){
		String rs = Double.toString(r);
		if((""+rs.charAt(0)).equals("-")){
			String r2 = "";
			for(int i=1; i<rs.length(); i++)
				r2 += rs.charAt(i);
			return "-" + Preferences.FixResult(this, Double.parseDouble(r2));
		}else
			return Preferences.FixResult(this, r);
	}
	
	/**
	 * In rectangular mode a zero imaginary part prints just the real part; otherwise the two
	 * formatted parts are joined by Complex.FixString.
	 */
	public String FixR(Complex c){
		int angle_system = Preferences.intPreferences(this, "angle");
	    int coordinates = Preferences.intPreferences(this, "coordinates");

		String s;
        if(coordinates == 0){
        	if(c.imag() == 0){
        		s = FixResultMinus(c.real());
        	}else{
        		String r = FixResultMinus(c.real());
        		String i = FixResultMinus(c.imag());
        		s = Complex.FixString(r, i);
        	}
        }else{
        	double mod = c.mod();
        	double ang = c.arg();
        	
        	if(ang == 0)
        		s = FixResultMinus(mod);
        	else{
        		if(Math.abs(ang) == Math.PI)
        			s = FixResultMinus(-mod);
        		else{
        			System.out.println("MOD: " + mod + "  " + ang);
        			String r = FixResultMinus(mod);
        			String a;
        			if(angle_system == 0)
        				a = FixResultMinus(ang);
        			else
        				a = FixResultMinus(Math.toDegrees(ang));
        			s = r + " L " + a;
        		}
        	}
        }
        return s;
	}
	
	public void Calc(View view){
		EditText text_input = (EditText) findViewById(R.id.calcText); 
				
		System.out.println("IN: " + text_input.getText().toString());
		String r;
		
		// The angle preference is applied on every evaluation, so a change made in Settings takes
		// effect without restarting the screen.
		math.setAngleSystem(Preferences.intPreferences(this, "angle")); 

	    try{
    		String op = Preferences.FixOp(text_input.getText().toString());
    		math.open();
        	Complex sol = math.evaluate(op);
        	// r1 is the unformatted result and goes to ans and the history, while r is the display
        	// form. If anything in the try block throws, nothing is recorded and the field shows
        	// ERROR.
        	String r1 = sol.toString();
        	r = FixR(sol);
        	updateAns(r1);
        	Preferences.AddToHistory(this, text_input.getText().toString(), r, r1);
    	}
	    catch(Exception e){
	    	System.out.println("Exception: " + e);
	    	r = "ERROR";
	    }
	    // close runs after both success and failure, matching the open called inside the try.
	    math.close();
			
	    text_input.setText(r);
	    text_input.setSelection(text_input.getText().toString().length());
	}
	
	public void SymbolicVars(View view) {
		AlertDialog a = ShowSym();
		a.show();
	}
	
	/**
	 * The screen finishes first and then starts the screen named by type, passing the identifier
	 * back along with the edited text as CurrentText. The plot modes send a fixed marker string
	 * instead of eq_edit.
	 */
	public void SendEquation(View view){
		
		finish();
		
		if(type.equals("Eq")){
			Intent ic = new Intent(this, FrtsConfig.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("Equation", eq_edit);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("Pol")){
			Intent ic = new Intent(this, PolWritter.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("Polynomial", eq_edit);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("AddFun")){
			Intent ic = new Intent(this, AddFun.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("AddFun", eq_edit);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("EditFun")){
			Intent ic = new Intent(this, EditFun.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("EditFun", eq_edit);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("FunFiller")){
			Intent ic = new Intent(this, FunFiller.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ic.putExtra("FunFiller", eq_edit);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("FunctionToPlot")){
			Intent ic = new Intent(this, AddFunctionPlot.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("FunctionToPlot", "FunctionToPlot");
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}else if(type.equals("FunctionToPlotEdit")){
			Intent ic = new Intent(this, EditFunctionPlot.class);
			ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			String ct = ((EditText) findViewById(R.id.calcText)).getText().toString();
			ic.putExtra("FunctionToPlotEdit", "FunctionToPlotEdit");
			ic.putExtra("CurrentText", ct);
			startActivity(ic);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu and the external variables are loaded only in plain calculator mode; every
		// editor mode gets an empty menu.
		if(!getIntent().hasExtra("Equation") && !getIntent().hasExtra("Polynomial") && !getIntent().hasExtra("AddFun") && !getIntent().hasExtra("EditFun") && !getIntent().hasExtra("FunFiller") && !getIntent().hasExtra("FunctionToPlot") && !getIntent().hasExtra("FunctionToPlotEdit")){
			getSupportMenuInflater().inflate(R.menu.calc_buttons, menu);
			LoadExternalVariables(this);
		}
		return true;
	}
	
	/**
	 * Shows a list of rows with their Name and Desc. Tapping a row inserts that row's Val at the
	 * cursor and closes the dialog.
	 */
	private class CDialog extends AlertDialog{
		
		protected CDialog(final Context ctxt, final ArrayList<HashMap<String,?>> data_c, String t) {
			super(ctxt);

            setTitle(t);
			
			ListView l = new ListView(ctxt);
            SimpleAdapter adapterC = new SimpleAdapter(ctxt, data_c, R.layout.row_f, new String[] { "Name", "Desc" }, new int[] { R.id.rowTitle, R.id.rowDesc });
			l.setAdapter(adapterC);
			setView(l);
			l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            	String t = (String) data_c.get(arg2).get("Val");
	            	addText(t);            	
	            	CDialog.this.dismiss();
	            }
			});
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {

				}
			});
		}
	}
}
