/*
 * Holds the coefficient matrix and its dimensions for dense solvers; _setA must run before solve
 * or invert, and the default invert hands this solver to InvertUsingSolve.
 */
package org.ejml.alg.dense.linsol;

import org.ejml.data.DenseMatrix64F;

/**
 * Base class for linear solvers that operate on {@link DenseMatrix64F}.
 */
public abstract class LinearSolverAbstract implements LinearSolver<DenseMatrix64F> {

	protected DenseMatrix64F A;
	protected int numRows;
	protected int numCols;

	protected void _setA(DenseMatrix64F A) {
		this.A = A;
		// The sizes are copied now, so later reshaping of A is not seen here.
		this.numRows = A.numRows;
		this.numCols = A.numCols;
	}

	public DenseMatrix64F getA() {
		return A;
	}

	@Override
	public void invert(DenseMatrix64F A_inv) {
		InvertUsingSolve.invert(this,A,A_inv);
	}


}
