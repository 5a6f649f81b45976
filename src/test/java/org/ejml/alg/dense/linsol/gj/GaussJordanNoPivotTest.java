/*
 * Tests GaussJordanNoPivot on the 2x2 matrix [[4,1],[2,3]]: solving a system, keeping the caller's
 * matrix unchanged through LinearSolverSafe, and inverting, with A loaded into a separate solver
 * for each step.
 */
package org.ejml.alg.dense.linsol.gj;

import static org.junit.Assert.assertArrayEquals;

import org.ejml.alg.dense.linsol.LinearSolverSafe;
import org.ejml.data.DenseMatrix64F;
import org.junit.Test;

public class GaussJordanNoPivotTest {

	@Test
	public void solvesAndInverts() {
		GaussJordanNoPivot solver = new GaussJordanNoPivot();
		solver.setA(new DenseMatrix64F(2, 2, true, 4, 1, 2, 3));
		DenseMatrix64F x = new DenseMatrix64F(2, 1);
		solver.solve(new DenseMatrix64F(2, 1, true, 6, 8), x);
		// The rows give 4*1+1*2=6 and 2*1+3*2=8.
		assertArrayEquals(new double[] {1, 2}, x.getData(), 1e-12);
		// solve works on A itself, so EJML's safe wrapper solves on a copy
		DenseMatrix64F a = new DenseMatrix64F(2, 2, true, 4, 1, 2, 3);
		LinearSolverSafe<DenseMatrix64F> safe = new LinearSolverSafe<DenseMatrix64F>(new GaussJordanNoPivot());
		safe.setA(a);
		safe.solve(new DenseMatrix64F(2, 1, true, 6, 8), x);
		// A tolerance of zero requires the exact original entries.
		assertArrayEquals(new double[] {4, 1, 2, 3}, a.getData(), 0);

		GaussJordanNoPivot inverter = new GaussJordanNoPivot();
		inverter.setA(new DenseMatrix64F(2, 2, true, 4, 1, 2, 3));
		DenseMatrix64F inv = new DenseMatrix64F(2, 2);
		inverter.invert(inv);
		// The determinant is 4*3-1*2=10, so the inverse is [[3,-1],[-2,4]]/10.
		assertArrayEquals(new double[] {0.3, -0.1, -0.2, 0.4}, inv.getData(), 1e-12);
	}
}
