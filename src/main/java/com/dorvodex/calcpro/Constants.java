/*
 * Parallel arrays share one index: name, value, desc and nvalue at position i describe one
 * constant. isConstant matches text against value only, case-sensitively, so "g" and "G" are
 * different entries.
 */
package com.dorvodex.calcpro;

public class Constants {
	public String[] name = {"pi", "e", "g", "G", "h", "R"};
	public String[] value = {"pi", "e", "g", "G", "h", "R"};
	public String[] desc = {"Number Pi", "Euler number", "Gravity at 0m in [m/s2]", "Gravitional [Nm2/kg2]", "Plank [m2kg/s]", "Ideal gas [J/(K·mol)]"};
	
	public Complex[] nvalue = {new Complex(Math.PI,0), new Complex(Math.E,0), new Complex(9.81,0), new Complex(6.67384E-11,0), new Complex(6.626068E-34,0), new Complex(8.314,0)};
	
	public boolean isConstant(String c){
		for (int i = 0; i<value.length; i++)
			if (value[i].equals(c)) return true;
		return false;
	}
}
