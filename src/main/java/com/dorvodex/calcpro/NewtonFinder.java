/*
 * Solves a system of n equations in n named variables with Newton's method, evaluating the
 * equation strings through MathEval with each variable bound to a real Complex value. Each Iterate
 * builds a forward-difference Jacobian, inverts it, evaluates the residuals and steps X to X −
 * J⁻¹F. A step that yields NaN or infinity is replaced by a random jump. Find repeats this up to
 * itmax times per try and restarts from the start point for up to triesmax tries.
 */
package com.dorvodex.calcpro;

import java.util.ArrayList;
import java.util.Arrays;

import org.ejml.simple.SimpleMatrix;

public class NewtonFinder {
	
	MathEval math = new MathEval();
	/**
	 * pretype 1 tests the residuals against pre; pretype 0 tests the relative change between
	 * steps.
	 */
	int n, it, tries, moved, itmax, triesmax, pretype;
	double c1,c2,pre;
	SimpleMatrix Xn,Xn0,Xnc,F, JF;
	ArrayList<String> eq; 
	ArrayList<String> var;
	boolean found,cancel;
	
	NewtonFinder(String[] equations,String[] variables,double[] start){
		n = 3;
		it = 0;
		tries = 1;
		moved = 1;
		itmax = 1000;
		triesmax = 25;
		c1 = 10;
		c2 = 1.5;
		pre = 0.0001;
		pretype = 0;
		found = false;
		cancel = false;
		n = equations.length;
		Xn = new SimpleMatrix(n,1);
		Xn0 = new SimpleMatrix(n,1);
		Xnc = new SimpleMatrix(n, 1);
		F = new SimpleMatrix(n, 1);
		JF = new SimpleMatrix(n, n);
		eq = new ArrayList<String>(Arrays.asList(equations));
		var = new ArrayList<String>(Arrays.asList(variables));
		for (int i=0;i<n;i++){
			Xn.set(i,0,start[i]);
		}
		// Xnc keeps the starting matrix, because every step assigns a new matrix to Xn and so this
		// reference is not changed by iteration.
		Xnc = Xn;
	}
	
	public void Find(){
		it = 0;
		moved = 0;
		UpdateVariables();
		while (!Converged() && it <itmax){
			it ++;
			Iterate();
		}
		if( !Converged() ){
			Xn = Xnc;
			tries ++;
			// Each failed try recurses, so the defaults allow at most 25 nested calls; moved
			// restarts at 0 for each try.
			if (tries <= triesmax){
				Find();
			}else{
				System.out.println("No solution, sorry");
			}
		}else{
			System.out.println("Converged in "+it+" iterations and "+tries+" tries solution bellow:\n\n"+Xn.toString());
		} 
	}
	
	public boolean BadNumber(double n){
		return (Double.isNaN(n) || Double.isInfinite(n));
	}
	
	public boolean BadDiff(double n){
		return (Double.isNaN(n) || Double.isInfinite(n));
	}
	
	public void UpdateVariables(){
		for (int i=0;i<n;i++){
			math.setVariable(var.get(i), new Complex(Xn.get(i, 0),0));
		}
	}
	
	public double diff (int e, int i){
		// Forward difference (f(x+1e-6) − f(x)) / 1e-6. The variable is reset to x before the
		// second evaluation, so later calls see the unshifted point.
		double m, sep = 0.000001;
		math.setVariable(var.get(i), new Complex(Xn.get(i, 0)+sep,0));
		Complex c = math.evaluate(eq.get(e));
		math.setVariable(var.get(i), new Complex(Xn.get(i, 0),0));
		m = c.minus(math.evaluate(eq.get(e))).div(new Complex(sep,0)).real();
		return m;
	}
	
	public void CreateJF(){
		for (int i=0;i<n;i++){
			for (int j=0;j<n;j++){
				double p = diff(i,j);
				JF.set(i,j,p);
			}
		}
	}
	
	/**
	 * Must run after CreateJF and before NextSolution, which multiplies by the inverted matrix.
	 */
	public void InverseJF(){
		JF = JF.invert();
	}
	
	public void CreateF(){
		for (int i=0;i<n;i++){
			F.set(i, 0, math.evaluate(eq.get(i)).real());
		}
	}
	
	public boolean BadSol(SimpleMatrix A){
		for (int i=0;i<A.numRows();i++){
			if (BadNumber(A.get(i,0)))
				return true;
		}
		return false;
	}
	
	public void NextSolution(){
		if (pretype == 0)
			Xn0 = Xn.copy();
		SimpleMatrix candidate = Xn.minus(JF.mult(F));
		if (BadSol(candidate))
			MovePoints();
		else
			Xn = candidate;
	}
	
	/**
	 * UpdateVariables runs last so that Converged evaluates the equations at the new point.
	 */
	public void Iterate(){
		CreateJF();
		InverseJF();
		CreateF();
		NextSolution();
		UpdateVariables();
	}
	
	public void MovePoints(){
		if (!cancel){
			SimpleMatrix Rand = new SimpleMatrix(n,1);
			moved++;
			System.out.println(Rand.toString());
			System.out.println(Xn.toString());
			for (int i=0;i<n;i++){
				// The spread is c1·log10(moved^c2). With the defaults, moved 2 gives about 4.5, so
				// each coordinate shifts by up to ±2.25; moved 1 gives 0.
				Rand.set(i, 0, (Math.random()-0.5)*(c1*Math.log10(Math.pow(moved,c2))));
			}
			Xn = Xn.plus(Rand);
		}
	}
	
	public boolean Converged(){
		Complex s ;
		for (int i=0;i<n;i++){
			s = math.evaluate(eq.get(i));
			if (BadNumber(s.real())){
				return false;
			}
			if (pretype == 1){
				if (Math.abs(s.real())>pre)
					return false;
			}else{
				// The relative test needs a previous step, so at least two iterations run before
				// convergence.
				if (it <=1 )
					return false;
				if (Math.abs(Xn.get(i,0)-Xn0.get(i,0)) > pre*Math.abs(Xn0.get(i,0))){
					return false;
				}
			}
			// A result with a nonzero imaginary part is never accepted as a root.
			if (s.imag() != 0)
				return false;
		}
		return true;
	}
}
