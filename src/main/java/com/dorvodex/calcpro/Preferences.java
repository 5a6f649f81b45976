package com.dorvodex.calcpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Preferences extends MainActivity
{
	/*
	 * Returns the external files dir of the app, creating it if needed
	 */
	public static String GetAppExternalDir( Context ctxt ) {
		String packageName = ctxt.getPackageName();
		File externalPath = Environment.getExternalStorageDirectory();
		File appHomeDir = new File( externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/" );
		File appHomeDirFiles = new File( externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files/" );
		String ret;
			if (appHomeDirFiles.exists() && appHomeDirFiles.isDirectory()) {
				ret = appHomeDirFiles.getAbsolutePath();
			} else {
				// File.mkdir creates one level only, so the parent is made first. Results are not
				// checked, and the path is returned even if creation failed.
				if (!appHomeDir.exists()) {
					appHomeDir.mkdir();
				}
				if (!appHomeDirFiles.exists()) {
					appHomeDirFiles.mkdir();
				}
				ret = appHomeDirFiles.getAbsolutePath();
			}
		return ret;
	}
	
	public static boolean FreeVersion( Context ctxt ) {
		return false;
	}
	
	public static String implode(String[] ary, String delim) {
		String out = "";
	    // An empty array gives "". {"a","b"} with "," gives "a,b".
	    if ( ary.length != 0 ) {
			out += ary[0];
			for (int i=1; i<ary.length; i++) {
			    out += delim + ary[i];
			}
		}
	    return out;
	}
	
	public static String[] explode(String str, String delim) {
		// delim is a regular expression. Limit -1 keeps trailing empty strings, so "a,b," split on
		// "," gives three parts.
		String[] out = str.split(delim, -1);
	    return out;
	}
	
	public void Preferences(){}
	
	public int GetPrecision(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 
		// Reads the same string key as intPreferences with "p".
		String precision = prefs.getString("Precision", "2");
		int pre = Integer.parseInt(precision);
		return pre;
	}
	public void SetPrecision(int pre){
		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		// Written as the string GetPrecision and intPreferences read
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Precision", String.valueOf(pre));
		// Commit the edits!
		editor.commit();
	}
	
	public static int intPreferences(Context ctxt,String key){
		int number = 0;

		SharedPreferences sp;
		sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
		// Calculation precision
		if(key.equals("p")){
			// The default preferences hold these values as strings, so a non-numeric one throws
			// NumberFormatException. Defaults are precision 2, angle 1 and coordinates 0.
			// cat_id_selected is an int in "Settings". An unknown key gives 0.
			number = Integer.parseInt( sp.getString("Precision", "2") );
		} else if(key.equals("angle")){
			number = Integer.parseInt( sp.getString("Angles", "1") );
		} else if(key.equals("coordinates")){
			number = Integer.parseInt( sp.getString("Coordinates", "0") );
		}
		else if(key.equals("cat_id_selected")){
			// Restore preferences
		    	SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	    		number = settings.getInt("cat_id_selected", 0);
		}
		return number;
	}
	
	public static String FixOp(String data){
		// Replace exclamation marks
		data = data.replaceAll("!","!1");
		data = data.replaceAll("∟", ";"); // The angle sign separates the modulus from the angle
		if(data.contains("E")){
			// An E right after a digit, a dot or i becomes '?', so "2E5" becomes "2?5". Any other
			// E is left as it is.
			data = data.replace(".E", ".?").replace("iE", "i?").replace(".E", ".?").replace("0E", "0?").replace("1E", "1?").replace("2E", "2?").replace("3E", "3?").replace("4E", "4?").replace("5E", "5?").replace("6E", "6?").replace("7E", "7?").replace("8E", "8?").replace("9E", "9?");
		}
		return data;
	}
	public static String FixOpToComplex(String data){
		data = FixOp(data);
		// Drops the first and last characters of the fixed string, so the input needs at least two
		// characters.
		return data.substring(1, data.length()-1);
	}
	/**
	 * "[1,2;3,4]" becomes "M(1,2,ansNaN,3,4)". Element-wise .*, ./ and .^ become the single
	 * characters á, é and í.
	 */
	public static String FixOpMat(String data){
		// Add and remove parenthesis to contain the data from the calculator. "M" stands for Matrix
		data = data.replaceAll("\\[","\\M(");
		data = data.replaceAll("\\]","\\)");
		// Replace semicolons with commas and "ansNaN" (this is for easier calculation)
		data = data.replaceAll("\\;","\\,ansNaN,");
		// New lines are computed as commas and "ansNaN"
		data = data.replaceAll("\\n",",ansNaN,");
		// Replace ".*" sign, because its an operator
		data = data.replaceAll("\\.\\*","\\á");
		data = data.replaceAll("\\.\\/","\\é");
		data = data.replaceAll("\\.\\^","\\í");
		  
		// FixOp runs last because it turns the angle sign into ';'. Run earlier, those ';' would
		// be turned into ",ansNaN," by the rule above.
		data = FixOp(data);
		return data;
	}
	/**
	 * A single value (no newline or comma) starting with '[' only loses its brackets, and an empty
	 * string throws on charAt. Otherwise rows end with ";" and commas gain a space: "1,2\n3,4"
	 * gives "1, 2;\n3, 4", with any brackets kept.
	 */
	public static String StoredToPretty(String data){
		if(!data.contains("\n")&&!data.contains(",")){
			if(data.charAt(0) == '['){
				// Just remove brackets
				data = data.substring(1,data.length()-1);
			}
		} else {
			data = data.replaceAll("\\n",";\n");
			data = data.replaceAll(",",", ");
		}
		
		return data;
	}
	
	public static void SaveSymVars(Context ctxt, String sym_vars){
		// Save symvars
		SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SymVars",sym_vars);
		editor.commit();
	}
	
	public static void RemoveSymVars(Context ctxt){
		// Clear symvars
		SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SymVars","");
		editor.commit();
	}
	
	public static String GetSymVars(Context ctxt){return ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("SymVars", "");}
	
	public static void storeIntPreferences(Context ctxt, String key, int val){
		System.out.println("STORING");
		// p, angle and coordinates are written where intPreferences reads them: the default
		// preferences, as strings, as the Preference screen stores them. cat_id_selected is an
		// int in "Settings".
		if(key.equals("p")){
			// Restore preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctxt);
			// Save prec values
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("Precision",String.valueOf(val));
			editor.commit();
		}
		if(key.equals("angle")){
			// Restore preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctxt);
			// Save angle value
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("Angles",String.valueOf(val));
			editor.commit();
		}
		if(key.equals("coordinates")){
			// Restore preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctxt);
			// Save coordinates value
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("Coordinates",String.valueOf(val));
			editor.commit();
		}
		if(key.equals("cat_id_selected")){
			// Restore preferences
			SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
			// Save selected category
			SharedPreferences.Editor editor = settings.edit();
			System.out.println("STORING cat_id_selected=" + val);
			editor.putInt("cat_id_selected",val);
			editor.commit();
		}
	}
	public static void UpdateLastCurrencyUpdate(Context ctxt){
		// Restore preferences
		SharedPreferences settings = ctxt.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// GET DATE AND TIME
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        // SAVE DATE AND TIME
		editor.putString("LastUpdate", currentDateandTime);
		editor.commit();
	}
	public static boolean variableExists(Context ctxt,String var){
		// SHOULD RETURN FALSE IF NOT SET	
		// GET VARIABLES
		SharedPreferences vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE);
		// The list defaults to "ans", so "ans" counts as existing before anything is stored.
		String[] list_vars = vars.getString("Variables","ans").split(",");
		boolean found = false;
		for(int i=0;i<list_vars.length;i++){
			if(var.equals(list_vars[i])){found = true;break;}
		}
		return found;
	}
	
	public static boolean funcatExists(Context ctxt,String var){
		// SHOULD RETURN FALSE IF NOT SET	
		// GET CATEGORIES
		SharedPreferences vars = ctxt.getSharedPreferences("Functions", Context.MODE_PRIVATE);
		// With nothing stored, split gives one empty string, so the empty name counts as existing
		// and GoodFunCatName rejects it.
		String[] list_vars = vars.getString("Categories","").split(",");
		boolean found = false;
		for(int i=0;i<list_vars.length;i++){
			if(var.equals(list_vars[i])){found = true;break;}
		}
		return found;
	}
	
	public static boolean GoodFunCatName(Context ctxt, String var){
		// SHOULD RETURN TRUE IF CATEGORY NAME IS GOOD
		boolean isAGoodName = true;
		
		//NOT ALLOW , on the name
		if(var.contains(",")){isAGoodName=false;}
		//NOT ALLOW repeated categories
		if( funcatExists(ctxt, var) ){isAGoodName=false;}
		
		return isAGoodName;
	}
	
	public static void AddFunCat(Context ctxt,String var){
		// SHOULD STORE CATEGORY
		SharedPreferences f = ctxt.getSharedPreferences("Functions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = f.edit();
		
		//APPEND TO EXISTING CATEGORIES
		String f_vars = f.getString("Categories","");
		// Each name is followed by a comma, as in "a,b,". split drops the trailing empty piece
		// when reading.
		f_vars = f_vars + var + ",";
		
		//SAVE IN FILE
		editor.putString("Categories",f_vars);
		editor.commit();
	}
	
	public static boolean goodNameFrts(Context ctxt, String var){
		// SHOULD RETURN TRUE IF VARIABLE NAME IS GOOD
		//NOT ALLOW ( on the name
		if(var.contains("(")){return false;}
		//NOT ALLOW empty names
		if(var.equals("")){return false;}
		//NOT ALLOW ) on the name
		if(var.contains(")")){return false;}
		//NOT ALLOW . on the name
		if(var.contains(".")){return false;}
		//NOT ALLOW , on the name
		if(var.contains(",")){return false;}
		//NOT ALLOW " on the name
		if(var.contains("\"")){return false;}
		//NOT ALLOW ' on the name
		if(var.contains("\'")){return false;}
		//NOT ALLOW constants on the name
		Constants c = new Constants();
		// charAt(0) below relies on the empty name having been rejected above.
		if( c.isConstant(var) ){return false;}
		//NOT ALLOW variables not starting with a letter
		if( !Character.isLetter( var.charAt(0) ) ){return false;}
		if(var.length() == 0){return false;}
		return true;
	}
	
	/*
	 * Functions to plot, these only play around with strings
	 */
	public static void storeFunctionToPlot(Context ctxt,String var, String color){
		// SHOULD STORE FUNCTION
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		
		//APPEND TO EXISTING FUNCTIONS
		if(vars.getString("Functions","").equals("")){ //NO FUNCTION EXISTING, STORE
			editor.putString("Functions",var);
			editor.putString("Colors",color);
		} else { //THERE ARE OTHER FUNCTIONS
			// Functions and colors are parallel lists joined by ",," and share positions. A
			// function appended here has any ",," removed so it cannot add an entry.
			editor.putString("Functions",vars.getString("Functions","") + ",," + var.replaceAll(",,",""));
			editor.putString("Colors",vars.getString("Colors","") + ",," + color);
		}
		
		//SAVE IN FILE
		editor.commit();
	}
	
	/*
	 * Delete the stored functions
	 */
	public static void removeAllFunctionPlot(Context ctxt){
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		editor.putString("Functions","");
		editor.putString("Colors","");
		editor.commit();
	}
	
	/*
	 * Update the string of a given functions
	 */
	public static void updateFunctionToPlot(Context ctxt,int id,String var,String color){
		//Save functions and colors
		String[] old_f = getFunctionsToPlot(ctxt);
		String[] old_c = getColorsToPlot(ctxt);
		String list_functions = "";
		String list_colors = "";
		// Rebuilds both lists in order, putting the new function and color at position id. An id
		// out of range changes nothing. The colors list must be at least as long as the functions
		// list.
		for(int i = 0; i < old_f.length; i++){
			if(i!=id){//ADD TO OLD VALUE
				String f = old_f[i];
				if(list_functions.equals("")){
					list_functions = f;
					list_colors = old_c[i];
				} else {
					list_functions = list_functions + ",," + f;
					list_colors = list_colors + ",," + old_c[i];
				}
			} else {//ADD NEW VALUE
				if(list_functions.equals("")){
					list_functions = var;
					list_colors = color;
				} else {
					list_functions = list_functions + ",," + var;
					list_colors = list_colors + ",," + color;
				}
			}
		}
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		editor.putString("Functions",list_functions);
		editor.putString("Colors",list_colors);
		editor.commit();
	}
	
	/*
	 * Position used in the plot
	 */
	public static void savePositionData(Context ctxt,double minX,double maxX,double medY){
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		// Stored as strings through String.valueOf, so getPositionData reads them back with
		// parseDouble.
		editor.putString("minx",String.valueOf(minX));
		editor.putString("maxx",String.valueOf(maxX));
		editor.putString("medy",String.valueOf(medY));
		editor.commit();
	}
	/*
	 * Get the data previously saved
	 */
	public static double[] getPositionData(Context ctxt){
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		// With nothing saved, x spans -5 to 5 and medy is 0.
		double minx = Double.parseDouble( vars.getString("minx","-5.0") ); //DEFAULT VALUES
		double maxx = Double.parseDouble( vars.getString("maxx","5.0") ); //DEFAULT VALUES
		double medy = Double.parseDouble( vars.getString("medy","0.0") ); //DEFAULT VALUES
		double[] data = {minx,maxx,medy};
		return data;
	}
	
	/*
	 * These functions return the stored equations or colors for each function
	 */
	public static String[] getFunctionsToPlot(Context ctxt){
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		// With nothing stored this returns one empty string, not an empty array.
		String[] l_vars = vars.getString("Functions","").split(",,");
		return l_vars;
	}
	
	public static String[] getColorsToPlot(Context ctxt){
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		String[] l_vars = vars.getString("Colors","").split(",,");
		return l_vars;
	}
	
	public static void removeFunctionToPlot(Context ctxt,int id){
		//Save functions and colors
		String[] old_f = getFunctionsToPlot(ctxt);
		String[] old_c = getColorsToPlot(ctxt);
		String list_functions = "";
		String list_colors = "";
		// Same rebuild, leaving out position id. An id out of range leaves both lists as they
		// were.
		for(int i = 0; i < old_f.length; i++){
			if(i!=id){//ADD TO OLD VALUE
				String f = old_f[i];
				if(list_functions.equals("")){
					list_functions = f;
					list_colors = old_c[i];
				} else {
					list_functions = list_functions + ",," + f;
					list_colors = list_colors + ",," + old_c[i];
				}
			}
		}
		SharedPreferences vars = ctxt.getSharedPreferences("FunctionToPlot", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		editor.putString("Functions",list_functions);
		editor.putString("Colors",list_colors);
		editor.commit();
	}
	
	/*
	 * These function manage the variables' names and values
	 */
	public static void storeVariable(Context ctxt,String var,String val) throws Exception{
		// SHOULD STORE VARIABLE
		System.out.println("1");
		//NOT ALLOW ( on the name
		if(var.contains("(")){throw new Exception("No (");}
		//NOT ALLOW ) on the name
		if(var.contains(")")){throw new Exception("No )");}
		//NOT ALLOW . on the name
		if(var.contains(".")){throw new Exception("No dots");}
		//NOT ALLOW , on the name
		if(var.contains(",")){throw new Exception("No commas");}
		//NOT ALLOW constants on the name
		Constants c = new Constants();
		// Each rule throws an Exception whose message names it. The empty-name check comes before
		// charAt(0), which would throw on "".
		if( c.isConstant(var) ){throw new Exception("It exists as a constant");}
		//NOT ALLOW repeated variables
		if(variableExists(ctxt, var)){throw new Exception("Variable already exists");}
		//NOT ALLOW empty names
		if(var.length() == 0){throw new Exception("No empty names");}
		//NOT ALLOW variables not starting with a letter
		if( !Character.isLetter( var.charAt(0) ) ){throw new Exception("Must start with a letter");}

		System.out.println("2");
		// GET EXISTING VARIABLES
		SharedPreferences vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE);
		// New names go after the existing list, so the newest is last. An empty value copies the
		// current ans value, or "0" if there is none.
		SharedPreferences.Editor editor = vars.edit();
		
		//APPEND TO EXISTING VARIABLES
		editor.putString("Variables",vars.getString("Variables","ans") + "," + var);
		
		//ADD VALUE TO VARIABLE
		if(val.equals("")){
			editor.putString(var,vars.getString("ans", "0"));
		} else {
			editor.putString(var,val);
		}
		//SAVE IN FILE
		editor.commit();
	}
	
	public static void StoreAns(Context ctxt,String val){
		// GET EXISTING VARIABLES
		SharedPreferences vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		
		//SET "ans" VALUE
		editor.putString("ans", val);
		//SAVE IN FILE
		editor.commit();
	}
	
	public static void updateVariable(Context ctxt,String var,String val) throws Exception{
		// SHOULD UPDATE VARIABLE
		//MUST EXIST VARIABLE
		if(!variableExists(ctxt,var)){throw new Exception("Variable does not exist");}
		//SET VARIABLE VALUE
		// GET EXISTING VARIABLES
		SharedPreferences vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vars.edit();
		//REPLACE VARIABLE VALUE
		editor.putString(var,val);
		//SAVE IN FILE
		editor.commit();
	}
	
	public static void removeVariable(Context ctxt,String var){
		System.out.println("Removing " + var);
		//PROCEDE ONLY IF EXISTENT
		if(variableExists(ctxt, var)){
			System.out.println("Removing2 " + var);
			SharedPreferences vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE);
			//GET ALL
			String[] sep = vars.getString("Variables","ans").split(",");
			//REGENERATE STRING TO STORE
			String newVars = "ans";
			// Index 0 is kept as "ans" and skipped by the loop, so the rebuilt list always starts
			// with "ans".
			for(int i = 1; i < sep.length; i++){//FIRST IS "ans"
				if(!sep[i].equals(var)){//ONES LEFT ARE VALID, NO DELETED ONE
					newVars = newVars + "," + sep[i];
				}
			}
			//STORE NEW VARIABLES
			SharedPreferences.Editor editor = vars.edit();
			//REPLACE VARIABLE LIST
			editor.putString("Variables",newVars);
			// SAVE IN FILE
			editor.commit();
		}
	}
	
	public static String getVariable(Context ctxt,String var){
		// An unknown name reads as "0".
		String pre = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE).getString(var,"0");		
		return pre;
	}
	
	public static String[] getVariables(Context ctxt){
		String[] l_vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE).getString("Variables","ans").split(",");
		//REMOVE "null" STRINGS
		ArrayList<String> l_varsa = new ArrayList<String>();
		int j = 0;
		// Walks backward so the newest name comes first, skipping entries spelled "null".
		for(int i = l_vars.length - 1;i >= 0; i--){//GO BACKWARDS, MOST RECENT FIRST
			if(!l_vars[i].equals("null")){
				l_varsa.add(j,l_vars[i]);
				j++;
			}
		}
		String[] l_vars2 = new String[l_varsa.size()];
		l_vars2 = l_varsa.toArray(l_vars2);
		return l_vars2;
	}
	
	public static String[] getFunCat(Context ctxt){
		// With nothing stored this returns one empty string.
		String[] l_vars = ctxt.getSharedPreferences("Functions", Context.MODE_PRIVATE).getString("Categories","").split(",");
		//REMOVE "null" STRINGS
		ArrayList<String> l_varsa = new ArrayList<String>();
		int j = 0;
		for(int i = l_vars.length - 1;i >= 0; i--){//GO BACKWARDS, MOST RECENT FIRST
			if(!l_vars[i].equals("null")){
				l_varsa.add(j,l_vars[i]);
				j++;
			}
		}
		String[] l_vars2 = new String[l_varsa.size()];
		l_vars2 = l_varsa.toArray(l_vars2);
		return l_vars2;
	}
	
	public static String[] getNoAnsVariables(Context ctxt){
		String[] l_vars = ctxt.getSharedPreferences("Variables", Context.MODE_PRIVATE).getString("Variables","ans").split(",");
		//REMOVE "null" STRINGS AND NAMES STARTING WITH "ans"
		ArrayList<String> l_varsa = new ArrayList<String>();
		int j = 0;
		for(int i = l_vars.length - 1;i >= 0; i--){//GO BACKWARDS, MOST RECENT FIRST
			// Drops every name starting with "ans", not only "ans" itself.
			if(!l_vars[i].startsWith("ans")&&!l_vars[i].equals("null")){
				l_varsa.add(j,l_vars[i]);
				j++;
			}
		}
		String[] l_vars2 = new String[l_varsa.size()];
		l_vars2 = l_varsa.toArray(l_vars2);
		return l_vars2;
	}
	
	/**
	 * pos must lie within the string, or setCharAt throws.
	 */
	public String replaceCharAt(String s, int pos, char c) {
		  StringBuffer buf = new StringBuffer(s);
		  buf.setCharAt(pos, c);
		  return buf.toString();
	}

	/**
	 * Rewrites a small fraction in E notation, only when precision is at most 2. It applies only
	 * to a string with no E, an integer part of exactly "0", more decimals than pre, and at least
	 * pre leading zeros. "0.00123" with pre 2 becomes about 1.23 followed by "E-3". With pre 0,
	 * "0.3" becomes "3.0E-1".
	 */
	public static String FixZeroPre(Context ctxt,String number){
		System.out.println("NUMBER:"+number);
		String[] r_exp = number.split("E");
		if(r_exp.length == 2){//Exponential notation, nothing to do here
			System.out.println("LOL5: " + number);
		} else { //NO E
			//Only precisions of up to two decimal places are handled here
			int pre = intPreferences(ctxt,"p");
			if(pre > 2){
				System.out.println("LOL4: " + number);
			} else { //UP TO TWO DECIMAL PLACES -> DOING SOME WORK HERE
				//Get first part of the expression
				String[] r_dot = number.split("\\.");
				System.out.println("FIRST1: "+r_dot[0]);
				if(r_dot.length == 1){//No dot, NOTHING TO DO HERE
				}
				else if( !r_dot[0].equals("0") ){//Nonzero integer part, NOTHING TO DO HERE
					System.out.println("LOL2: " + number);
				} else {
					//Must write it in exponential mode
					if( r_dot[1].length() > pre ){//There are more digits than wanted
						//Count the number of leading zeros explictly
						int zeros = 0;
						for(int i = 0; i < r_dot[1].length(); i++){
							String x = ""+r_dot[1].charAt(i);
							if( x.equals("0") ){
								zeros++;
							} else {i = r_dot[1].length();}
						}
						System.out.println("ZEROS: "+zeros);
						//Check if it is allowed to write it with only this number of zeros
						if(zeros < pre){
							System.out.println("LOL: " + number);
							//No change
						} else {
							//Write it in exponential mode
							System.out.println( String.valueOf( Double.parseDouble(number)*Math.pow(10, zeros+1) ) + "E-" + String.valueOf(zeros+1) );
							number = String.valueOf( Double.parseDouble(number) * Math.pow(10, zeros+1) ) + "E-" + String.valueOf(zeros+1); 
						}
					} else { //Do not modify
						System.out.println("LOL1: " +number);
						//No modification at all
					}
				}
			}
		}
		return number;
	}
	
	/**
	 * Formats a value with the precision preference as plain or E-notation text. Expects a
	 * non-negative value; negative values go through FixResultMinus, since FixZeroPre looks for an
	 * integer part of exactly "0".
	 */
	public static String FixResult(Context ctxt,double value){
		System.out.println("ORINGIAL: "+value);
		int pre = intPreferences(ctxt, "p");
		//By default
		String result="error";
		if(pre == 0){//NO DECIMAL PLACES
			result = FixZeroPre(ctxt, Double.toString(value) );
			String[] r_exp = result.split("E");
			if(r_exp.length == 1){				
				String[] r_zeros = result.split("\\.");
				// Rounds half up on the first decimal only: 2.5 gives "3" and 2.49 gives "2".
				// Double.toString switches to E notation from 1e7 up, so the integer part here
				// fits an int.
				if(Integer.parseInt(""+r_zeros[1].charAt(0)) >= 5){//ROUND UP, SUM +1
					r_zeros[0] = Integer.toString(Integer.parseInt(r_zeros[0])+1);
					result = r_zeros[0];
				} else {//ROUND DOWN, NOTHING TO DO, RESULT ALREADY SET (IN 0 decimal places)
					result = r_zeros[0];
				}
			} else { // WITH EXPONENTIAL
				System.out.println("OTRO");
				String[] r_zeros = r_exp[0].split("\\.");
				// Same rounding on the mantissa: "1.5E7" gives "2E7". "9.6E7" rounds to 10, which
				// is written as "1E8".
				if(Integer.parseInt(""+r_zeros[1].charAt(0)) >= 5){//ROUND UP, SUM +1
					r_zeros[0] = Integer.toString(Integer.parseInt(r_zeros[0])+1);
					// *** IF r_zeros[0] == 10, MUST ADD 1 TO EXPONENT
					if(r_zeros[0].equals("10")){
						result = "1E" + Integer.toString(Integer.parseInt(r_exp[1])+1);
					} else {
						result = r_zeros[0] + "E" + r_exp[1];
					}
				} else {//ROUND DOWN, NOTHING TO DO, RESULT ALREADY SET (IN 0 decimal places)
					result = r_zeros[0] + "E" + r_exp[1];
				}
			}
		} else {
			result = FixZeroPre(ctxt, Double.toString(value) );
			String[] r_zeros = result.split("\\.");
			// "3.0" becomes "3". "1.0E10" splits at the dot into "1" and "0E10", so it goes on to
			// the E branch.
			if(r_zeros[1].equals("0")){//Only zeros, nothing to do here
				System.out.println("ZEROS");
				result = r_zeros[0];
			} else {//Have to check
				String[] r_exp = result.split("E");
				if(r_exp.length == 1){//No E
					System.out.println("NO E");
					// Rounds half up at pre decimals. 3.14159 with pre 2 gives round(314.159) =
					// 314, then 3.14. A result such as "3.0" is cut to "3" below.
					double r_rounded = Math.round(value*Math.pow(10,pre));
						   r_rounded = r_rounded/Math.pow(10,pre);
					result = Double.toString(r_rounded);
					System.out.println("SOL: " + result);
					
					// Any failure here leaves the rounded string as it is.
					try {
						if(result.split("\\.")[1].equals("0")){
							result = result.split("\\.")[0];
						}
					} catch (Exception e) {
					}
				} else { //With exponential number notation
					System.out.println("CON E");
					String r_int = r_exp[0].split("\\.")[0];
					String r_dec = r_exp[0].split("\\.")[1];
					String r_ex = r_exp[1];
					// The mantissa already has no more than pre decimals, so it is kept. The one
					// exception is a ".0" mantissa: "1.0E10" becomes "1E10".
					if(r_dec.length() <= pre){//No hard work with decimals, easy way
						System.out.println("FACIL");
						if(r_dec.equals("0")){//No decimals
							result = r_int+"E"+r_exp[1];
						}
					} else {//Hard case
						System.out.println("DIFICIL, WITH E = "+r_ex);
						String r3 = (r_int + "." + r_dec);
						if( !r3.split("\\.")[1].equals("0") ){//WITH NO ZEROS
							System.out.println("A FABRICAR");
							//Fix the extracted numbers
							String r_int_fixed = r_int;
							String r_dec_fixed = "";
							String r_ex_fixed = r_ex;
							//Fix the decimal part, look at first unwanted digit r_dec[pre]
							//If less than 5, discard decimal places [pre,:]
							//If more or equal to 5, sum 1 to last wanted digit(digit <= 9) and discard decimal places [pre,:]
							//				reason: 9 cannot become 10, it must be 0 and carry 1 to next digit
							// ********* SUM RIGHT TO LEFT
							System.out.println("CHAR: "+ r_dec.charAt(pre));
							// When the first dropped digit is under 5, the mantissa is cut to pre
							// decimals. "1.23456E-5" with pre 2 gives "1.23E-5". If the kept
							// decimals are all zero they go too, so "1.004E5" gives "1E5".
							if( Integer.parseInt(""+r_dec.charAt(pre)) < 5 ){//DO NOTHING
								System.out.println("DO NOTHING");
								//Get the wanted decimals (first pre)
								for(int i = 0; i < pre; i++ ){ //Should be until last decimal place
									r_dec_fixed = r_dec_fixed + r_dec.charAt(i);
								}
								for(int ii = 0; ii < r_dec_fixed.length(); ii++ ){
									if( !(""+r_dec_fixed.charAt(ii)).equals("0") ){//Just the first number not 0
										result = r_int_fixed + "." + r_dec_fixed + "E" + r_ex_fixed;
										return result;
									}
								}
								r_int_fixed = r_int;
								r_ex_fixed = r_ex;
								result = r_int_fixed + "E" + r_ex_fixed;
								return result;
							} else {//SUM TO THE LAST DECIMAL, THIS IS THE !HARD! WORK
								System.out.println("HARD WORK, WITH E = "+r_ex);
								// Adds one at the last kept decimal and carries right to left.
								// "1.995E10" with pre 2 gives "2E10". "9.996E8" carries into the
								// integer part, which becomes 1 with the exponent raised, giving
								// "1E9".
								boolean sum_next = true;
								for(int i = pre-1; i >= 0; i-- ){
									if(sum_next){
										//SUM AND CHECK FOR OVER 9
										int new_digit = Integer.parseInt(""+r_dec.charAt(i)) + 1;
										System.out.println("DIGIT: " + new_digit);
										if(new_digit == 10){
											new_digit = 0;
											if(i==0){
												// In Double.toString E notation the integer part is
												// one digit, so 9 plus a carry is written as 1 with
												// the exponent raised by one.
												if(r_int.equals("9")){
													r_int = "1";
													r_ex = Integer.toString(Integer.parseInt(r_ex)+1);
												} else {
													System.out.println(r_int);
													r_int = Integer.toString(Integer.parseInt(r_int)+1);
													System.out.println(r_int);
												}
											}
											r_dec_fixed = Integer.toString(new_digit) + r_dec_fixed;
										} else {
											System.out.println("STOP");
											r_dec_fixed = Integer.toString(new_digit) + r_dec_fixed;
											sum_next = false;
										}
									} else {
										System.out.println("DOING NOTHING");
										r_dec_fixed = Integer.toString( Integer.parseInt(""+r_dec.charAt(i)) ) + r_dec_fixed;
									}
								}
								for(int ii = 0; ii < r_dec_fixed.length(); ii++ ){
									if( !(""+r_dec_fixed.charAt(ii)).equals("0") ){//Just the first number not 0
										result = r_int + "." + r_dec_fixed + "E" + r_ex;
										return result;
									}
								}
								result = r_int + "E" + r_ex;
								return result;
							}
						} else {//ONLY ZEROS
							System.out.println("ZEROS");
							String r_pre_exp = r_zeros[0];
							result = r_pre_exp + "E" + r_exp[1];
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Strips the sign, formats the magnitude, then puts "-" back. FixResult and FixZeroPre parse
	 * digits and compare the integer part with "0", so they expect no sign.
	 */
	public static String FixResultMinus(double value,Context ctxt){
		//Do different treatment on negative numbers and positive numbers
		String rs = Double.toString(value);
		if( (""+rs.charAt(0)).equals("-") ){
			String digits = "";
			for(int i = 1; i < rs.length(); i++){//Remove first character '-'
				digits += rs.charAt(i);
			}
			return "-" + FixResult(ctxt,Double.parseDouble(digits));
		} else{
			return FixResult(ctxt,value);
		}
	}
	
	public static String GetCurrency(Context ctxt,String currency,String[] def_currencies){
		// Restore preferences
		SharedPreferences prefs = ctxt.getSharedPreferences("CurrencyConversion", Context.MODE_PRIVATE);
		String ret = "Error";
		
		// def_currencies holds the base rate at index 0 and USD, CAD, AUD, GBP and MXN at 1 to 5,
		// so it needs at least six entries. A saved rate overrides the default, and an unknown
		// code gives "Error".
		if(currency.equals("USD")){
			ret = prefs.getString("USD", def_currencies[1]);
		}
		if(currency.equals("CAD")){
			ret = prefs.getString("CAD", def_currencies[2]);
		}
		if(currency.equals("AUD")){
			ret = prefs.getString("AUD", def_currencies[3]);
		}
		if(currency.equals("GBP")){
			ret = prefs.getString("GBP", def_currencies[4]);
		}
		if(currency.equals("MXN")){
			ret = prefs.getString("MXN", def_currencies[5]);
		}
		
		return ret;
	}
	public static String[] GetCurrencies(Context ctxt,String[] def_currencies){
		String[] c = new String[def_currencies.length];
		
		// Index 0 is the base currency at rate 1. Entries past index 5 stay null.
		c[0]="1";
		c[1] = GetCurrency(ctxt,"USD",def_currencies);
		c[2] = GetCurrency(ctxt,"CAD",def_currencies);
		c[3] = GetCurrency(ctxt,"AUD",def_currencies);
		c[4] = GetCurrency(ctxt,"GBP",def_currencies);
		c[5] = GetCurrency(ctxt,"MXN",def_currencies);
		
		return c;
	}
	
	/*
	 * Calculation history items
	 */
	public static void AddToHistory(Context ctxt,String exp,String val,String rval){
		//Get last number and increment
		SharedPreferences hist = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE);
		// LastHist holds the highest entry number. Each call writes three keys under the next
		// number.
		int last = hist.getInt("LastHist", 0);
		
		SharedPreferences.Editor editor = hist.edit();
		editor.putInt("LastHist", last+1); //Update last one 
		editor.putString("Exp_"+String.valueOf(last+1),exp);//First add expression to the last
		editor.putString("Val_"+String.valueOf(last+1),val);//Add formatted result to last
		editor.putString("RealVal_"+String.valueOf(last+1),rval);//Add real value to the last
		
		//SAVE IN FILE
		editor.commit();
	}
	/*
	 * Getters for the number of items in history
	 */
	public static int GetlastHistoryItem(Context ctxt){
		int last = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("LastHist", 0);
		return last;
	}
	/*
	 * Functions to get a rounded, formatted number
	 */
	public static String MatrixFixR(Matrix matrix, Context ctxt){
		String t = "";
		// Brackets are added for anything but a 1x1 matrix, whose dimensions add up to 2. A 2x2
		// matrix prints as "[ a, b;\nc, d ]".
		if(matrix.getColumnDimension()+matrix.getRowDimension() > 2){
			t ="[ ";
		}
		
		for(int i = 0; i < matrix.getRowDimension(); i++){
			for(int j = 0; j < matrix.getColumnDimension(); j++){
				t = t + FixR(matrix.get(i, j),ctxt); // Still round the results!
				if(j != matrix.getColumnDimension()-1){
					t = t + ", ";
				} else {
					if(i != matrix.getRowDimension()-1){
						t = t + ";\n";
					}
				}
			}
		}
		if(matrix.getColumnDimension()+matrix.getRowDimension() > 2){
			t = t + " ]";
		}
		return t;
	}
	public static String FixR(Complex complex, Context ctxt){
		int angle_system = intPreferences(ctxt, "angle");
		int coordinates = intPreferences(ctxt, "coordinates");
		String s;
		// 0 for rectangular, otherwise polar
		if(coordinates==0){
			if(complex.imag() == 0){
				s = FixResultMinus(complex.real(),ctxt);
			} else {
				String real;
				String imag;
				real = FixResultMinus(complex.real(),ctxt);				
				imag = FixResultMinus(complex.imag(),ctxt);
				s = Complex.FixString(real, imag);
			}
		} else {
			//ANGLE SYSTEM: 0 for Radians, otherwise Degrees
			double mod = complex.mod();
			double ang = complex.arg();
			if(ang == 0){
				s = FixResultMinus(mod,ctxt);
			} else {
				// An angle of plus or minus pi means a negative real, shown as -mod with no angle.
				if( Math.abs(ang) == Math.PI ){
					s = FixResultMinus(-mod,ctxt);
				} else {
					System.out.println("MOD: " + mod + "  " + ang);
					String r,a;
					r = FixResultMinus(mod,ctxt);
					if(angle_system==0){a = FixResultMinus(ang,ctxt);}else{a = FixResultMinus(Math.toDegrees(ang),ctxt);}
					s = r + " ∟ " + a;
				}
			}
		}
		return s;
	}
	/*
	 * Return the requested items from the history table
	 */
	public static String GetHistoryItem(Context ctxt,int pos,String type){
		SharedPreferences hist = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE);
		String s;
		// Any type other than "exp" or "val" returns the real value. A missing entry reads as "0".
		if(type.equals("exp")){
			s = hist.getString("Exp_"+String.valueOf(pos),"0"); // "0" is just by default
		} else {
			if(type.equals("val")){
				s = hist.getString("Val_"+String.valueOf(pos),"0");
			} else {
				s = hist.getString("RealVal_"+String.valueOf(pos),"0");
			}
		}
		return s;
	}
	/*
	 * Function to return the real history number corresponding to a position in the table
	 */
	public static int GetHistFromDataRow(int row,Context ctxt){
		// Table rows cover only the newest n entries. With last 250, row 1 maps to entry 151 and
		// row 100 to entry 250. With last at most 100, the row is the entry number.
		int n = 100;
		int last = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("LastHist", 0); // "0" is just by default
		if(last>n){ // Only the last n items are shown in the table
			return last - (n-row);
		} else {
			return row;
		}
	}
	
	/*
	 * Return the last 10 items from the history table
	 */
	public static ArrayList<String> GetLast10(Context ctxt){
		//Offset
		int last = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("LastHist", 0); // "0" is just by default
		ArrayList<String> s = new ArrayList<String>();
		int end;
		// Entries are numbered from 1. With last 25 this lists 25 down to 16, newest first. With
		// last 0 the list is empty.
		if(last>=10){ // REMEMBER, ONLY LIMIT last 10 results
			end = last-9;
		} else {
			end = 1; // LAST NUMBERS (physical number)
		}
		for(int i=last; i >= end; i--){
			s.add(GetHistoryItem(ctxt,i,"exp") + " = " + GetHistoryItem(ctxt,i,"val") );
		}
		return s;
	}
	
	/*
	 * Return the all stored expressions
	 */
	public static ArrayList<String> RestoreAll(Context ctxt){
		int last = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("LastHist", 0); // "0" is just by default
		ArrayList<String> s = new ArrayList<String>();
		for(int i=last; i >= 1; i--){
			s.add(GetHistoryItem(ctxt,i,"exp") + " = " + GetHistoryItem(ctxt,i,"val") );
		}
		return s;
	}
	
	/*
	 * Return the number of the last history item
	 */
	public static int GetLastNumber(Context ctxt){
		int last = ctxt.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("LastHist", 0); // "0" is just by default
		return last;
	}
	
}
