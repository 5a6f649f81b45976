/*
 * Holds three parallel string tables for the matrix functions: a display name, the text to insert
 * and a description. Entries correspond by index, so name[2] "M^a" inserts value[2] "^" and is
 * explained by desc[2]. Each table has sixteen entries, and any addition or reordering must be
 * made in all three at once to keep them aligned.
 */
package com.dorvodex.calcpro;

public class MFunctions
{
	public String[] name =
	{ "det(M)", "tr(M)", "M^a", "dotpow(M,a)", "dotM(A,B)", "dotD(A,B)", "cross(v1,v2)", "dot(v1,v2)", "eye(n)", "ones(n)", "A+B", "A-B", "A*B", "A/B", "get(M,i,j)", "set(M,i,j,a)" };

	/**
	 * Function entries open a call with "(", while the operator entries insert only the bare
	 * symbol, so "A+B" inserts just "+".
	 */
	public String[] value =
	{ "det(", "tr(", "^", "dotpow(", "dotM(", "dotD(", "cross(", "dot(", "eye(", "ones(", "+", "-", "*", "/", "get(", "set(" };

	/**
	 * One sentence per entry, in the same order as name and value.
	 */
	public String[] desc =
	{ 
		"Calculates the determinant of the Matrix M", 
		"Transpose of M", 
		"M to the power of a where a is either rational (0,1,2...,n) or -1 if you want to calculate the inversed Matrix",
		"Powers each element of M to the a. You can write it as M.^a too", 
		"Multiplies each element of A by each element of B. You can also use A.*B",
		"Divides each element of A by each element of B. You can also do A./B",
		"Cross multiplication of the vector v1 by v2 (3x1 or 1x3 sizes)",
		"Dot multiplicaiton of the vector v1 by v2", 
		"Identity matrix of nxn, you can also call eye(m,n) where m are the number of rows and n the number of columns", 
		"Matrix full of ones sized nxn. Use ones(m,n) for non squared matrices",
		"Sum MatrixA+MatrixB, or sum Matrix + Number (each element +=Number)",
		"MatrixA-MatrixB or Matrix - Number (each element -=Number)",
		"MatrixA*MatrixB or Matrix * Number (each element *=Number)",
		"Matrix/Number", 
		"get(Matrix,row,column) where row can be [1,...,rows] and column = [1,...,columns]",
		"set(Matrix,row,column,Number) sets the element [row,column] to Number printint the result (You should save the variable again if you want to)." 
	};
}
