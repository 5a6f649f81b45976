/*
 * Holds a rectangular grid of Complex entries and provides products, transposes, determinants and
 * inverses. det and inverse both eliminate on a copy made by copy(), so the receiver is left as it
 * was. Both use the private pivot and swapRows helpers. set is the only public method that changes
 * a matrix in place.
 */
package com.dorvodex.calcpro;

/**
 * A matrix of Complex values, the kind of value MathEval computes with. A number is a 1x1 matrix.
 * Every operation returns a new instance, as Complex does.
 */
public class Matrix {
	private Complex[][] a;
	
	/**
	 * Every entry starts as a zero Complex, so no entry is null; identity and ones then overwrite
	 * only the entries they need.
	 */
	public Matrix(int rows, int cols){
		a = new Complex[rows][cols];
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				a[i][j] = new Complex(0,0);
	}
	
	public Matrix(Complex c){
		a = new Complex[][]{{c}};
	}
	
	public int getRowDimension(){
		return a.length;
	}
	
	public int getColumnDimension(){
		// Reads the width of row 0, which holds for every row because the constructors build rows
		// of equal length; a matrix with no rows throws here.
		return a[0].length;
	}
	
	public Complex get(int i, int j){
		return a[i][j];
	}
	
	public void set(int i, int j, Complex c){
		a[i][j] = c;
	}
	
	public boolean isNumber(){
		return getRowDimension() == 1 && getColumnDimension() == 1;
	}
	
	public boolean sameSize(Matrix b){
		return getRowDimension() == b.getRowDimension() && getColumnDimension() == b.getColumnDimension();
	}
	
	public Matrix copy(){
		Matrix c = new Matrix(getRowDimension(), getColumnDimension());
		for (int i=0; i<getRowDimension(); i++)
			for (int j=0; j<getColumnDimension(); j++)
				c.a[i][j] = a[i][j];
		return c;
	}
	
	public Matrix transpose(){
		Matrix c = new Matrix(getColumnDimension(), getRowDimension());
		for (int i=0; i<getRowDimension(); i++)
			for (int j=0; j<getColumnDimension(); j++)
				c.a[j][i] = a[i][j];
		return c;
	}
	
	/**
	 * Matrix product. The columns of this must match the rows of b.
	 */
	public Matrix times(Matrix b){
		if (getColumnDimension() != b.getRowDimension()) throw new IllegalArgumentException("Matrix sizes do not match");
		Matrix c = new Matrix(getRowDimension(), b.getColumnDimension());
		for (int i=0; i<getRowDimension(); i++)
			for (int j=0; j<b.getColumnDimension(); j++){
				Complex s = new Complex(0,0);
				// Entry (i, j) sums a[i][k]*b[k][j] over k; for [1,2;3,4] times [5;6] that is
				// 1*5+2*6 = 17 and 3*5+4*6 = 39.
				for (int k=0; k<getColumnDimension(); k++)
					s = s.plus(a[i][k].times(b.a[k][j]));
				c.a[i][j] = s;
			}
		return c;
	}
	
	/**
	 * Determinant by Gaussian elimination with partial pivoting. The matrix must be square.
	 */
	public Complex det(){
		int n = getRowDimension();
		if (n != getColumnDimension()) throw new IllegalArgumentException("Matrix is not square");
		Matrix m = copy();
		Complex d = new Complex(1,0);
		for (int k=0; k<n; k++){
			int p = m.pivot(k);
			// pivot picks the largest modulus at or below row k, so a zero there means the rest of
			// the column is zero and the determinant is 0.
			if (m.a[p][k].mod() == 0) return new Complex(0,0);
			if (p != k){
				m.swapRows(p, k);
				d = d.chs();
			}
			// The determinant is the product of the pivots, negated once per swap; for [1,2;3,4]
			// the rows swap (d = -1), d becomes -3, the second row becomes [0, 2/3], and d ends as
			// -2.
			d = d.times(m.a[k][k]);
			for (int i=k+1; i<n; i++){
				Complex f = m.a[i][k].div(m.a[k][k]);
				// Columns before k are already zero in these rows, so j starts at k.
				for (int j=k; j<n; j++)
					m.a[i][j] = m.a[i][j].minus(f.times(m.a[k][j]));
			}
		}
		return d;
	}
	
	/**
	 * Inverse by Gauss-Jordan elimination with partial pivoting. A singular matrix throws.
	 */
	public Matrix inverse(){
		int n = getRowDimension();
		if (n != getColumnDimension()) throw new IllegalArgumentException("Matrix is not square");
		Matrix m = copy();
		// Every row step done on m is repeated on inv, so once m has become the identity, inv
		// holds the inverse.
		Matrix inv = identity(n, n);
		for (int k=0; k<n; k++){
			int p = m.pivot(k);
			// [1,2;2,4] reaches a zero pivot in its second column and throws here.
			if (m.a[p][k].mod() == 0) throw new ArithmeticException("Matrix is singular");
			// When p equals k these swaps change nothing, so they run without a check.
			m.swapRows(p, k);
			inv.swapRows(p, k);
			// The pivot is saved first because the loop overwrites m.a[k][k] at j = k.
			Complex f = m.a[k][k];
			for (int j=0; j<n; j++){
				m.a[k][j] = m.a[k][j].div(f);
				inv.a[k][j] = inv.a[k][j].div(f);
			}
			for (int i=0; i<n; i++){
				if (i == k) continue;
				// g is read before the loop, because the loop sets m.a[i][k] to zero at j = k.
				Complex g = m.a[i][k];
				for (int j=0; j<n; j++){
					m.a[i][j] = m.a[i][j].minus(g.times(m.a[k][j]));
					inv.a[i][j] = inv.a[i][j].minus(g.times(inv.a[k][j]));
				}
			}
		}
		return inv;
	}
	
	private int pivot(int k){
		int p = k;
		for (int i=k+1; i<getRowDimension(); i++)
			if (a[i][k].mod() > a[p][k].mod()) p = i;
		return p;
	}
	
	private void swapRows(int i, int k){
		// Swaps the row arrays themselves, so no entries are copied.
		Complex[] t = a[i];
		a[i] = a[k];
		a[k] = t;
	}
	
	public static Matrix identity(int rows, int cols){
		Matrix c = new Matrix(rows, cols);
		// Ones go only on the main diagonal, up to the smaller dimension; a 2x3 result has ones at
		// (0,0) and (1,1).
		for (int i=0; i<Math.min(rows, cols); i++)
			c.a[i][i] = new Complex(1,0);
		return c;
	}
	
	public static Matrix ones(int rows, int cols){
		Matrix c = new Matrix(rows, cols);
		for (int i=0; i<rows; i++)
			for (int j=0; j<cols; j++)
				c.a[i][j] = new Complex(1,0);
		return c;
	}
}
