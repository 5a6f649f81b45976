/*
 * Solves and inverts square systems by in-place Gauss-Jordan elimination, using each diagonal
 * entry as the pivot with no row swaps. setA only stores the matrix, and solve then overwrites it,
 * so setA is needed again before another solve.
 */
package org.ejml.alg.dense.linsol.gj;

import org.ejml.alg.dense.linsol.LinearSolverAbstract;
import org.ejml.data.DenseMatrix64F;

public class GaussJordanNoPivot extends LinearSolverAbstract {
	@Override
	public void invert(DenseMatrix64F A_inv) {

		GaussJordan.checkArgumentSquare(A_inv,"A");

		if( A_inv != A )
			A_inv.set(A);

		int n = A_inv.numCols;

		for( int i = 0; i < n; i++ ) {
			double pivotVal = A_inv.get(i,i);

			// A zero pivot stops the loop with earlier rows already changed.
			if( pivotVal == 0.0 )
				throw new IllegalArgumentException("This algorithm only works if all the diagonal elements are not zero");

			// Setting the pivot to one before scaling leaves 1/pivot there, building the inverse
			// in the same storage; a 1x1 matrix [4] becomes 0.25.
			A_inv.set(i*n+i,1.0);
			for( int j = 0; j < n; j++ ) {
				A_inv.div(i*n+j,pivotVal);
			}

			for( int j = 0; j < n; j++ ) {
				if( i == j )
					continue;

				double val = A_inv.get(j,i);
				// Zeroing this entry first makes the subtraction leave -val/pivot there, the
				// inverse's entry.
				A_inv.set(j*n+i,0);
				for( int k = 0; k < n; k++ ) {
					A_inv.minus(j*n+k,A_inv.get(i*n+k)*val);
				}
			}
		}
	}

	@Override
	public boolean setA(DenseMatrix64F A) {
		_setA(A);
		return true;
	}

	@Override
	public double quality() {
		throw new IllegalArgumentException("Not supported by this solver.");
	}

	@Override
	public void solve(DenseMatrix64F b, DenseMatrix64F x) {
		GaussJordan.checkArgumentSquare(A,"A");
		if( A.getNumCols() != b.getNumRows() )
			throw new IllegalArgumentException("Dimensions of A and B are not compatible.");


		x.set(b);

		int n = A.numCols;

		for( int i = 0; i < n; i++ ) {
			double pivotVal = A.get(i,i);

			if( pivotVal == 0.0 )
				throw new IllegalArgumentException("This algorithm only works if all the diagonal elements are not zero");

			A.set(i*n+i,1.0);
			for( int j = 0; j < n; j++ ) {
				A.div(i*n+j,pivotVal);
			}
			// The right-hand side gets the same row scaling and subtractions as A.
			for( int j = 0; j < b.numCols; j++ ) {
				x.div(x.numCols*i+j,pivotVal);
			}

			for( int j = 0; j < n; j++ ) {
				if( i == j )
					continue;

				double val = A.get(j,i);
				A.set(j*n+i,0);
				for( int k = 0; k < n; k++ ) {
					A.minus(j*n+k,A.unsafe_get(i,k)*val);
				}

				for( int k = 0; k < x.numCols; k++ ) {
					x.minus(x.numCols*j+k,x.get(x.numCols*i+k)*val);
				}
			}
		}
	}

	@Override
	public boolean modifiesA() {
		return true;
	}

	@Override
	public boolean modifiesB() {
		return false;
	}
}
