package com.dorvodex.calcpro;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates the text the calculators write after Preferences.FixOp or FixOpMat: numbers ("2?5" is
 * 2E5, "2i" imaginary), + - * / ^, "a!1" (factorial), "a;b" (polar), functions, constants,
 * variables, matrices and the saved functions f_NAME(args). Values are matrices of Complex, and a
 * number is a 1x1 matrix. Any syntax or domain error throws an unchecked exception.
 */
public class MathEval {
	
	// 0 for radians, 1 for degrees. It is static, so it applies to every MathEval.
	public static int angle_system = 1;
	
	public Context ctxt;
	public FunDB dbHelper;
	private SQLiteDatabase database;
	private boolean remember = false;
	private HashMap<String, String[]> remembered = new HashMap<String, String[]>();
	private HashMap<String, Matrix> variables = new HashMap<String, Matrix>();
	private Constants constants = new Constants();
	
	// Parser state: the text and the position being read
	private String s = "";
	private int pos = 0;
	
	public MathEval(){
		
	}
	
	public void setAngleSystem(int a){
		angle_system = a;
	}
	
	public void setVariable(String name, Complex value){
		variables.put(name, new Matrix(value));
	}
	
	/**
	 * Opens dbHelper's database, where the saved functions are read.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		if (dbHelper != null) dbHelper.close();
		database = null;
	}
	
	/**
	 * From now on each saved function read is kept, so it still evaluates once the database is
	 * closed.
	 */
	public void AllowRemember(){
		remember = true;
	}
	
	/**
	 * Evaluates to a number. A result that is a matrix (other than 1x1) throws.
	 */
	public Complex evaluate(String exp){
		Matrix m = evaluateMatrix(exp);
		if (!m.isNumber()) throw new IllegalArgumentException("The result is a matrix");
		return m.get(0, 0);
	}
	
	public Matrix evaluateMatrix(String exp){
		// Saved so a stored variable can be read in the middle of another evaluation
		String olds = s;
		int oldpos = pos;
		s = exp;
		pos = 0;
		try{
			Matrix m = Expression();
			SkipSpaces();
			if (pos < s.length()) throw Error("Unexpected '" + s.charAt(pos) + "'");
			return m;
		}finally{
			s = olds;
			pos = oldpos;
		}
	}
	
	private IllegalArgumentException Error(String msg){
		return new IllegalArgumentException(msg + " in: " + s);
	}
	
	private void SkipSpaces(){
		while (pos < s.length() && (s.charAt(pos) == ' ' || s.charAt(pos) == '\t' || s.charAt(pos) == '\r')) pos++;
	}
	
	// Skips spaces and takes c if it comes next
	private boolean Take(char c){
		SkipSpaces();
		if (pos < s.length() && s.charAt(pos) == c){
			pos++;
			return true;
		}
		return false;
	}
	
	private void Expect(char c){
		if (!Take(c)) throw Error("'" + c + "' expected");
	}
	
	// expression: term (('+' | '-') term)*
	private Matrix Expression(){
		Matrix m = Term();
		while (true){
			if (Take('+')) m = Plus(m, Term());
			else if (Take('-')) m = Plus(m, Negate(Term()));
			else return m;
		}
	}
	
	// term: polar (('*' | '/' | 'á' | 'é') polar)*, where á and é are .* and ./
	private Matrix Term(){
		Matrix m = Polar();
		while (true){
			if (Take('*')) m = Times(m, Polar());
			else if (Take('/')) m = Divide(m, Polar());
			else if (Take('\u00e1')) m = DotTimes(m, Polar());
			else if (Take('\u00e9')) m = DotDivide(m, Polar());
			else return m;
		}
	}
	
	// polar: unary (';' unary)*, modulus ; angle
	private Matrix Polar(){
		Matrix m = Unary();
		while (Take(';')){
			Complex mod = Number(m);
			double ang = Number(Unary()).real();
			if (angle_system == 1) ang = Math.toRadians(ang);
			// As Complex.pow does, parts within 1e-6 of zero are snapped to 0, so 2;90 is exactly 2i
			double cos = (Math.abs(Math.cos(ang)) > Math.pow(10,-6)) ? Math.cos(ang) : 0;
			double sin = (Math.abs(Math.sin(ang)) > Math.pow(10,-6)) ? Math.sin(ang) : 0;
			m = new Matrix(mod.times(new Complex(cos, sin)));
		}
		return m;
	}
	
	// unary: ('+' | '-') unary | power
	private Matrix Unary(){
		if (Take('+')) return Unary();
		if (Take('-')) return Negate(Unary());
		return Power();
	}
	
	// power: postfix ('^' unary | 'í' unary)?, right-associative; í is .^
	private Matrix Power(){
		Matrix m = Postfix();
		if (Take('^')) return Pow(m, Unary());
		if (Take('\u00ed')) return DotPow(m, Number(Unary()));
		return m;
	}
	
	// postfix: primary ('!' '1')*, the factorial FixOp writes
	private Matrix Postfix(){
		Matrix m = Primary();
		while (Take('!')){
			if (pos < s.length() && s.charAt(pos) == '1') pos++;
			m = new Matrix(new Complex(Functions.fact((int) Number(m).real()), 0));
		}
		return m;
	}
	
	private Matrix Primary(){
		SkipSpaces();
		if (pos >= s.length()) throw Error("Unexpected end");
		char c = s.charAt(pos);
		if (Take('(')){
			Matrix m = Expression();
			Expect(')');
			return m;
		}
		if (Take('[')) return Brackets();
		if (Character.isDigit(c) || c == '.') return NumberLiteral();
		if (IsNameChar(c)) return Name();
		throw Error("Unexpected '" + c + "'");
	}
	
	// A matrix as stored values write it: [1,2\n3,4]
	private Matrix Brackets(){
		ArrayList<Matrix> elements = new ArrayList<Matrix>();
		if (!Take(']')){
			while (true){
				elements.add(Expression());
				if (Take(',')) continue;
				if (Take('\n')){
					elements.add(new Matrix(Complex.NaN));
					continue;
				}
				Expect(']');
				break;
			}
		}
		return BuildMatrix(elements);
	}
	
	private Matrix NumberLiteral(){
		int start = pos;
		while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
		String number = s.substring(start, pos);
		if (pos < s.length() && s.charAt(pos) == '?'){
			pos++;
			int estart = pos;
			if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) pos++;
			while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
			number = number + "E" + s.substring(estart, pos);
		}
		double v;
		try{
			v = Double.parseDouble(number);
		}catch(NumberFormatException e){
			throw Error("Bad number " + number);
		}
		// A number directly followed by a lone i is imaginary
		if (pos < s.length() && s.charAt(pos) == 'i' && (pos+1 >= s.length() || !IsNameChar(s.charAt(pos+1)))){
			pos++;
			return new Matrix(new Complex(0, v));
		}
		return new Matrix(new Complex(v, 0));
	}
	
	private boolean IsNameChar(char c){
		return (Character.isLetterOrDigit(c) || c == '_') && c != '\u00e1' && c != '\u00e9' && c != '\u00ed';
	}
	
	private Matrix Name(){
		int start = pos;
		while (pos < s.length() && IsNameChar(s.charAt(pos))) pos++;
		String name = s.substring(start, pos);
		if (Take('(')){
			ArrayList<Matrix> args = new ArrayList<Matrix>();
			if (!Take(')')){
				do{
					args.add(Expression());
				}while (Take(','));
				Expect(')');
			}
			return Call(name, args);
		}
		return Value(name);
	}
	
	private Matrix Value(String name){
		if (name.equals("i")) return new Matrix(new Complex(0, 1));
		if (name.equals("ansNaN")) return new Matrix(Complex.NaN);
		if (variables.containsKey(name)) return variables.get(name);
		for (int i=0; i<constants.name.length; i++)
			if (constants.name[i].equals(name)) return new Matrix(constants.nvalue[i]);
		if (ctxt != null && Preferences.variableExists(ctxt, name)){
			// Stored values are kept in radians
			int a = angle_system;
			angle_system = 0;
			try{
				return evaluateMatrix(Preferences.FixOp(Preferences.getVariable(ctxt, name)));
			}finally{
				angle_system = a;
			}
		}
		throw Error("Unknown name " + name);
	}
	
	private Matrix Call(String name, ArrayList<Matrix> args){
		if (name.startsWith("f_")) return SavedFunction(name.substring(2), args);
		if (name.equals("M")) return BuildMatrix(args);
		int n = args.size();
		if (name.equals("eye") || name.equals("ones")){
			if (n != 1 && n != 2) throw Error(name + " takes 1 or 2 arguments");
			int rows = Whole(args.get(0));
			int cols = (n == 2) ? Whole(args.get(1)) : rows;
			if (rows < 1 || cols < 1) throw Error("Bad size");
			return name.equals("eye") ? Matrix.identity(rows, cols) : Matrix.ones(rows, cols);
		}
		if (name.equals("dotpow")) return DotPow(Arg(args, 2, 0), Number(args.get(1)));
		if (name.equals("dotM")) return DotTimes(Arg(args, 2, 0), args.get(1));
		if (name.equals("dotD")) return DotDivide(Arg(args, 2, 0), args.get(1));
		if (name.equals("cross")) return Cross(Arg(args, 2, 0), args.get(1));
		if (name.equals("dot")) return new Matrix(Dot(Arg(args, 2, 0), args.get(1)));
		if (name.equals("get")){
			Matrix m = Arg(args, 3, 0);
			return new Matrix(m.get(Index(args.get(1), m.getRowDimension()), Index(args.get(2), m.getColumnDimension())));
		}
		if (name.equals("set")){
			Matrix m = Arg(args, 4, 0).copy();
			m.set(Index(args.get(1), m.getRowDimension()), Index(args.get(2), m.getColumnDimension()), Number(args.get(3)));
			return m;
		}
		Matrix m = Arg(args, 1, 0);
		if (name.equals("det")) return new Matrix(m.det());
		if (name.equals("tr")) return m.transpose();
		Complex z = Number(m);
		boolean deg = (angle_system == 1);
		if (name.equals("sin")) return new Matrix(deg ? z.sind() : z.sin());
		if (name.equals("cos")) return new Matrix(deg ? z.cosd() : z.cos());
		if (name.equals("tan")) return new Matrix(deg ? z.tand() : z.tan());
		if (name.equals("asin")) return new Matrix(deg ? z.asind() : z.asin());
		if (name.equals("acos")) return new Matrix(deg ? z.acosd() : z.acos());
		if (name.equals("atan")) return new Matrix(deg ? z.atand() : z.atan());
		if (name.equals("sinh")) return new Matrix(z.sinh());
		if (name.equals("cosh")) return new Matrix(z.cosh());
		if (name.equals("tanh")) return new Matrix(z.tanh());
		if (name.equals("asinh")) return new Matrix(z.asinh());
		if (name.equals("acosh")) return new Matrix(z.acosh());
		if (name.equals("atanh")) return new Matrix(z.atanh());
		if (name.equals("sqrt")) return new Matrix(z.sqrt());
		if (name.equals("ln")) return new Matrix(z.ln());
		if (name.equals("log")) return new Matrix(z.log());
		if (name.equals("exp")) return new Matrix(z.exp());
		throw Error("Unknown function " + name);
	}
	
	// Checks the number of arguments and returns argument i
	private Matrix Arg(ArrayList<Matrix> args, int n, int i){
		if (args.size() != n) throw Error("Wrong number of arguments");
		return args.get(i);
	}
	
	private Complex Number(Matrix m){
		if (!m.isNumber()) throw Error("A number is expected, not a matrix");
		return m.get(0, 0);
	}
	
	private int Whole(Matrix m){
		double v = Number(m).real();
		if (v != Math.floor(v)) throw Error("A whole number is expected");
		return (int) v;
	}
	
	// A row or column counted from 1, returned counted from 0
	private int Index(Matrix m, int size){
		int i = Whole(m);
		if (i < 1 || i > size) throw Error("Index out of range");
		return i - 1;
	}
	
	/**
	 * Numbers in order; a NaN element (ansNaN) starts a new row. Rows must be of equal length.
	 */
	private Matrix BuildMatrix(ArrayList<Matrix> elements){
		ArrayList<ArrayList<Complex>> rows = new ArrayList<ArrayList<Complex>>();
		rows.add(new ArrayList<Complex>());
		for (Matrix e : elements){
			Complex c = Number(e);
			if (Complex.isNaN(c)) rows.add(new ArrayList<Complex>());
			else rows.get(rows.size()-1).add(c);
		}
		int cols = rows.get(0).size();
		if (cols == 0) throw Error("Empty matrix");
		Matrix m = new Matrix(rows.size(), cols);
		for (int i=0; i<rows.size(); i++){
			if (rows.get(i).size() != cols) throw Error("Rows of different length");
			for (int j=0; j<cols; j++) m.set(i, j, rows.get(i).get(j));
		}
		return m;
	}
	
	private Matrix Negate(Matrix a){
		// Adding 0 turns a negated zero, -0, into 0
		return Plus(new Matrix(new Complex(0, 0)), Scale(a, new Complex(-1, 0)));
	}
	
	private Matrix Scale(Matrix a, Complex c){
		Matrix m = new Matrix(a.getRowDimension(), a.getColumnDimension());
		for (int i=0; i<a.getRowDimension(); i++)
			for (int j=0; j<a.getColumnDimension(); j++)
				m.set(i, j, a.get(i, j).times(c));
		return m;
	}
	
	/**
	 * Element by element: op 0 adds, 1 multiplies, 2 divides. A number goes with every element.
	 */
	private Matrix Elements(Matrix a, Matrix b, int op){
		if (!a.sameSize(b) && !a.isNumber() && !b.isNumber()) throw Error("Matrix sizes do not match");
		Matrix size = a.isNumber() ? b : a;
		Matrix m = new Matrix(size.getRowDimension(), size.getColumnDimension());
		for (int i=0; i<m.getRowDimension(); i++)
			for (int j=0; j<m.getColumnDimension(); j++){
				Complex x = a.isNumber() ? a.get(0, 0) : a.get(i, j);
				Complex y = b.isNumber() ? b.get(0, 0) : b.get(i, j);
				m.set(i, j, op == 0 ? x.plus(y) : op == 1 ? x.times(y) : x.div(y));
			}
		return m;
	}
	
	private Matrix Plus(Matrix a, Matrix b){
		return Elements(a, b, 0);
	}
	
	private Matrix Times(Matrix a, Matrix b){
		if (a.isNumber() || b.isNumber()) return Elements(a, b, 1);
		return a.times(b);
	}
	
	private Matrix Divide(Matrix a, Matrix b){
		return Elements(a, new Matrix(Number(b)), 2);
	}
	
	private Matrix DotTimes(Matrix a, Matrix b){
		return Elements(a, b, 1);
	}
	
	private Matrix DotDivide(Matrix a, Matrix b){
		return Elements(a, b, 2);
	}
	
	private Matrix DotPow(Matrix a, Complex p){
		Matrix m = new Matrix(a.getRowDimension(), a.getColumnDimension());
		for (int i=0; i<a.getRowDimension(); i++)
			for (int j=0; j<a.getColumnDimension(); j++)
				m.set(i, j, a.get(i, j).pow(p));
		return m;
	}
	
	/**
	 * A number to any power; a square matrix to a whole power from 0 up, or to -1 (inverse).
	 */
	private Matrix Pow(Matrix a, Matrix b){
		Complex p = Number(b);
		if (a.isNumber()) return new Matrix(a.get(0, 0).pow(p));
		if (a.getRowDimension() != a.getColumnDimension()) throw Error("Matrix is not square");
		if (p.imag() == 0 && p.real() == -1) return a.inverse();
		int n = Whole(b);
		if (n < 0) throw Error("Matrix powers are whole numbers from 0 or -1");
		Matrix m = Matrix.identity(a.getRowDimension(), a.getColumnDimension());
		for (int i=0; i<n; i++) m = m.times(a);
		return m;
	}
	
	private boolean IsVector3(Matrix v){
		return (v.getRowDimension() == 3 && v.getColumnDimension() == 1) || (v.getRowDimension() == 1 && v.getColumnDimension() == 3);
	}
	
	// Element k of a vector, whether it is a row or a column
	private Complex V(Matrix v, int k){
		return v.getRowDimension() == 1 ? v.get(0, k) : v.get(k, 0);
	}
	
	private Matrix Cross(Matrix a, Matrix b){
		if (!IsVector3(a) || !IsVector3(b)) throw Error("cross takes vectors of 3 elements");
		Complex[] c = {
			V(a,1).times(V(b,2)).minus(V(a,2).times(V(b,1))),
			V(a,2).times(V(b,0)).minus(V(a,0).times(V(b,2))),
			V(a,0).times(V(b,1)).minus(V(a,1).times(V(b,0)))
		};
		Matrix m = new Matrix(a.getRowDimension(), a.getColumnDimension());
		for (int k=0; k<3; k++){
			if (a.getRowDimension() == 1) m.set(0, k, c[k]);
			else m.set(k, 0, c[k]);
		}
		return m;
	}
	
	private Complex Dot(Matrix a, Matrix b){
		int n = a.getRowDimension() * a.getColumnDimension();
		if ((a.getRowDimension() != 1 && a.getColumnDimension() != 1) || (b.getRowDimension() != 1 && b.getColumnDimension() != 1)
				|| n != b.getRowDimension() * b.getColumnDimension()) throw Error("dot takes two vectors of the same length");
		Complex sum = new Complex(0, 0);
		for (int k=0; k<n; k++) sum = sum.plus(V(a,k).times(V(b,k)));
		return sum;
	}
	
	/**
	 * f_NAME calls the newest function NAME of table Functions; f_NAME_ID the row with that _id.
	 * Its Vars are bound to the arguments and its body F is evaluated.
	 */
	private Matrix SavedFunction(String key, ArrayList<Matrix> args){
		String[] def = LoadFunction(key);
		String[] vars = def[1].equals("") ? new String[0] : Preferences.explode(def[1], "\",\"");
		if (vars.length != args.size()) throw Error("f_" + key + " takes " + vars.length + " arguments");
		MathEval f = new MathEval();
		f.ctxt = ctxt;
		f.dbHelper = dbHelper;
		f.database = database;
		f.remember = remember;
		f.remembered = remembered;
		f.variables.putAll(variables);
		for (int i=0; i<vars.length; i++) f.variables.put(vars[i], args.get(i));
		return f.evaluateMatrix(Preferences.FixOpMat(def[0]));
	}
	
	// Returns {F, Vars} of a saved function
	private String[] LoadFunction(String key){
		if (remembered.containsKey(key)) return remembered.get(key);
		if (database == null) throw Error("No open database for f_" + key);
		String[] def = null;
		Matcher id = Pattern.compile("(.+)_([0-9]+)").matcher(key);
		if (id.matches())
			def = ReadFunction("SELECT F, Vars FROM Functions WHERE Name = ? AND _id = ?", new String[]{id.group(1), id.group(2)});
		if (def == null)
			def = ReadFunction("SELECT F, Vars FROM Functions WHERE Name = ? ORDER BY _id DESC", new String[]{key});
		if (def == null) throw Error("Unknown function f_" + key);
		if (remember) remembered.put(key, def);
		return def;
	}
	
	private String[] ReadFunction(String query, String[] params){
		Cursor cursor = database.rawQuery(query, params);
		try{
			if (!cursor.moveToFirst()) return null;
			return new String[]{cursor.getString(0), cursor.getString(1) == null ? "" : cursor.getString(1)};
		}finally{
			cursor.close();
		}
	}
}
