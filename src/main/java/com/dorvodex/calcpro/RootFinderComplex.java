/*
 * Finds all complex roots of a polynomial given as a coefficient array in which index i holds the
 * coefficient of z^i. Find runs Newton's method by writing the polynomial and its derivative as
 * text and evaluating them with MathEval at the current point. Once two successive points agree,
 * it records the root in Sol, divides that factor out of P and recurses until only a linear
 * polynomial is left. P is kept monic, point and point0 carry the iterate between steps, and start
 * counts the steps since the last restart.
 */
package com.dorvodex.calcpro;

public class RootFinderComplex {
	/**
	 * Derivative coefficients of P, rebuilt by DiffPol before each step.
	 */
	Complex[] DP;
	/**
	 * Roots in the order they were found; null until the first AddSol.
	 */
	Complex[] Sol;
	Complex[] P;
	Complex point;
	Complex point0;
	MathEval math;
	/**
	 * Relative convergence tolerance, 1e-6.
	 */
	double pre;
	/**
	 * Newton steps since the last restart; reaching 100 triggers a fresh random start point.
	 */
	int start = 0;
	
	/**
	 * Leaves P null, so AddPol must be called before Find.
	 */
	RootFinderComplex(){
		pre = Math.pow(10, -6);
		point = new Complex(1,0);
	}
	
	RootFinderComplex(Complex[] polynomial) {
		P = polynomial;
		System.out.println("Solving: " + this.GetPol(P));
		this.Monic();
		pre = Math.pow(10, -6);
		point = new Complex(1,0);
	}
	
	public void AddPol(Complex[] polynomial){
		P = polynomial;
		System.out.println("Solving: " + this.GetPol(P));
		this.Monic();
	}
	
	public void Find() {
		math = new MathEval();
		math.setVariable("z", point);
		start = 0;
		while (!AlmostEqual()) {
			start++;
			if (start < 100 ){
				try{
					this.DiffPol();
					math.setVariable("z", point);
					// m = P'(z) and n = P(z) - m*z is the tangent's intercept, so -n/m equals z -
					// P(z)/P'(z), the Newton step. For P = z^2 - 4 at z = 1: P = -3, m = 2, n =
					// -5, and the next point is 2.5.
					Complex m = math.evaluate(FixOp(this.GetPol(DP)));
					Complex n = math.evaluate(FixOp(this.GetPol(P) + "-(" + 
							m.toString() + ")*(" + point.toString() + ")"));
					math.setVariable("m", m);
					math.setVariable("n", n);
					point0 = new Complex(point);
					point = new Complex(0,0).minus(n.div(m));
					math.setVariable("z", point);
				} 
				catch (Exception e){
					// Nudge the point randomly and try again
					double sign = Math.random();
					// Moves each part by up to 0.01, with one random sign shared by both parts.
					point = point.plus(new Complex(((sign-0.5)/Math.abs(sign-0.5))*Math.random()/100, 
										((sign-0.5)/Math.abs(sign-0.5))*Math.random()/100));
				}
			} else {
				// After 100 steps without convergence, restarts from a random point and resets the
				// step count.
				CreateNewPoint();
				start = 0;
			}
		}
		//Found root
		System.out.println(point.toString());
		AddSol();
		// A length above 2 means degree 2 or more, so one factor is divided out and the search
		// repeats from 1 on the smaller monic polynomial; a linear P ends the recursion.
		if (P.length > 2){
			P = ReduceGrade();
			
			this.Monic();
			point = new Complex(1,0);
			start = 0;
			this.Find();
		} else {
			for (int i=0; i<Sol.length; i++){
				System.out.println(Sol[i]);
			}
		}
		
	}
	
	
	/**
	 * With sign above 0.5 the new start is a positive real below 1000; otherwise both parts are
	 * negative with magnitude below 1000.
	 */
	public void CreateNewPoint(){
		System.out.println("MOVING POINT");
		double sign = Math.random();
		if (sign > 0.5){
			point = new Complex(((sign-0.5)/Math.abs(sign-0.5))*1000*Math.random(), 0);
		} else {
			point = new Complex(((sign-0.5)/Math.abs(sign-0.5))*1000*Math.random(), 
								((sign-0.5)/Math.abs(sign-0.5))*1000*Math.random());
		}
	}
	
	/**
	 * Grows Sol by one through a copy; while Sol is null, .length throws, is caught, and the new
	 * array gets size one.
	 */
	public void AddSol(){
		int s = 0;
		try{
			s = Sol.length;
		} catch(Exception e){
			
		}
		Complex[] SolCopy = new Complex[s+1];
		for (int i=0; i<s; i++) SolCopy[i] = Sol[i];
		SolCopy[s] = point;
		Sol = SolCopy;
	}
	
	/**
	 * Divides P by z by dropping its constant term, which is exact when that term is zero.
	 */
	public Complex[] ReduceGradeZero(){
		Complex[] pi2 = new Complex[P.length-1];
		for (int i=0; i<pi2.length; i++){
			pi2[i] = P[i+1];
		}
		return pi2;
	}
	
	/**
	 * Divides the monic P by (z - point) with synthetic division from the low end: p0 = -alpha*q0
	 * and p_i = q_(i-1) - alpha*q_i give q0 = -p0/alpha and q_i = -(p_i - q_(i-1))/alpha, and the
	 * top coefficient stays 1. For z^2 - 4 and alpha = 2 this gives q0 = 2 and q1 = 1, i.e. z + 2.
	 */
	public Complex[] ReduceGrade(){
		Complex alpha = point;
		Complex[] pi = P;
		Complex[] pi2 = new Complex[pi.length-1];
		// A root at exactly zero would make the general formula divide by zero, so the quotient is
		// P shifted down one place instead.
		if (alpha.real() == 0 && alpha.imag() == 0){
			for (int i=0; i<pi2.length; i++){
				pi2[i] = pi[i+1];
			}
			return pi2;
		}
		
		for (int i=0; i<pi2.length; i++){
			if (i==0){
				pi2[0] = new Complex(0,0).minus(pi[0].div(alpha));
			} else if (i == pi2.length-1){
				pi2[i] = new Complex(1,0);
			} else {
				pi2[i] = new Complex(0,0).minus((pi[i].minus(pi2[i-1])).div(alpha));
			}
		}		
		return pi2;
	}
	
	/**
	 * Rewrites the expression text before evaluation: every E becomes ?, every ! becomes !1, a
	 * bare i after +, -, *, / or ^ or at the start gets an explicit 1, (i becomes (+1i, and U+221F
	 * becomes ;. For example 2*i+(i becomes 2*1i+(+1i. An empty string throws at charAt(0).
	 */
	public static String FixOp(String data){
		String op;
		
		op = data.replaceAll("E", "?");
		
		op = op.replaceAll("!", "!1");
		
		op = op.replaceAll("\\+i", "\\+1i");
		op = op.replaceAll("\\-i", "\\-1i");
		op = op.replaceAll("\\*i", "\\*1i");
		op = op.replaceAll("\\/i", "\\/1i");
		op = op.replaceAll("\\(i", "(\\+1i");
		
		op = op.replaceAll("\\^i", "\\^\\+1i");
		
		op = op.replaceAll("\u221F", ";");
		if (("" + op.charAt(0)).equals("i")){
			op = op.replaceFirst("i", "\\+1i");
		}
		return op;
	}
	
	public void Main(){
		System.out.println("LOL");
	}
	
	/**
	 * Coefficient i of the derivative is (i+1)*P[i+1], so z^2 - 4, stored as [-4, 0, 1], gives [0,
	 * 2].
	 */
	public void DiffPol() {
		Complex[] p2 = new Complex[P.length-1];
		for (int i=1; i< P.length; i++){
			p2[i-1] = (new Complex(i, 0)).times(P[i]);
		}
		DP = p2;
	}
	
	//Returns the string polynomial
	public String GetPol(Complex[] pol){
		String spol = "";
		spol += "(" + pol[0].toString() + ")";
		for (int i=1; i< pol.length; i++){
			spol += "+(" + pol[i].toString() + ")*z^"+ String.valueOf(i);
		}
		return spol;
	}
	
	//Modifies the poly to a monic polynomial
	public void Monic() {
		// Dividing by the leading coefficient makes the top term 1, which ReduceGrade relies on
		// when it sets the last quotient coefficient to 1.
		Complex div = P[P.length-1];
		Complex[] Pt = new Complex[P.length];
		for (int i=0; i< P.length; i++){
			Pt[i] = P[i].div(div);
		}
		P = Pt;
		
	}
	
	/**
	 * Converged when |z - z0| <= 1e-6*|z0|, or <= 1e-6 when |z0| < 1, so a root at zero is also
	 * reached. It needs start > 1, so point0 has been set by a step.
	 */
	public boolean AlmostEqual(){
		System.out.println("START: " + start);
		if (start > 1){
			System.out.println("point: " + point.toString() + ", point0: " + point0.toString());
			// Written as "not within" so a NaN point (a step through a zero derivative) is not
			// taken for a root
			if (!(point.minus(point0).mod() <= pre*Math.max(point0.mod(), 1))){
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
