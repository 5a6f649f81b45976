/*
 * Two parallel arrays of tool titles and descriptions, where desc[i] describes name[i].
 */
package com.dorvodex.calcpro;

public class Tools {
	public String[] name;
	public String[] desc;
	
	public Tools() {
		name = new String[]{"Equation Solver", "Interpolation", "Plot (Beta)", "Converter", "WolframAlpha"};
		desc = new String[]{"Solver for different type of equations", "Simple, double and set of points to line", "2D equation plotter", "Unit converter with a bunch of conversions", "Search within the app"};
	}
}
