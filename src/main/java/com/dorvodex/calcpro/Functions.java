package com.dorvodex.calcpro;

//This class is used to aggregate some functions that are too complex or hard to use in mathEval language.
public class Functions {
	public void Functions(){
		
	}
/**
 * Returns 1 for n <= 0. Because the result is a double, 170! (about 7.3e306) is still finite, and
 * 171! and above give Infinity.
 */
public static double fact(int n){
	double s=1;
	for(int i=n;i>0;i--){
		s *= i;
	}
	return s;
}
}
