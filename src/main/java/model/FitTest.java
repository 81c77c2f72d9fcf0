/*
 * Runs a CMA-ES search from (0,0,0,0) for the four-number point that minimizes the summed absolute
 * distance to (6,6,6,6), then prints the best value found and its point. The convergence checker
 * uses the same distance as the objective. It reports convergence whenever an iteration's point is
 * nearer the target than the previous one, so the search can stop after its first improving
 * iteration rather than at the target itself.
 */
package model;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.ConvergenceChecker;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.CMAESOptimizer;
import org.apache.commons.math3.random.RandomGeneratorFactory;

public class FitTest {
	
	public static void main(String[] args) {
		// Compares the previous and current best points by their summed absolute distance to
		// (6,6,6,6). It returns true only on a strict decrease; for example, a distance of 24
		// followed by 20 ends the run.
		ConvergenceChecker<PointValuePair> pop = new ConvergenceChecker<PointValuePair>() {
			@Override
			public boolean converged(int iteration, PointValuePair previous, PointValuePair current) {
				double[] dna=previous.getPoint();
				double prev=Math.abs(dna[0]-6)+Math.abs(dna[1]-6)+Math.abs(dna[2]-6)+Math.abs(dna[3]-6);
				dna=current.getPoint();
				double curr=Math.abs(dna[0]-6)+Math.abs(dna[1]-6)+Math.abs(dna[2]-6)+Math.abs(dna[3]-6);
				if(curr<prev) return true;
				return false;
			}
		};
	    // Arguments in order: at most 1000 iterations, stop fitness 0, active CMA on,
	    // diagonal-only covariance for the first 10 iterations, 5 feasibility retries, a freshly
	    // seeded generator, statistics kept, and the custom checker.
	    CMAESOptimizer optimizer=new CMAESOptimizer(1000, 0, true, 10, 5, RandomGeneratorFactory.createRandomGenerator(new Random()), true, pop);
	    // Minimizes the checker's measure, the summed absolute distance to (6,6,6,6).
	    MultivariateFunction distance=new MultivariateFunction() {
	    	public double value(double[] dna) {
	    		return Math.abs(dna[0]-6)+Math.abs(dna[1]-6)+Math.abs(dna[2]-6)+Math.abs(dna[3]-6);
	    	}
	    };
	    PointValuePair solution=optimizer.optimize(new MaxEval(10000), new ObjectiveFunction(distance), GoalType.MINIMIZE,
	    		new InitialGuess(new double[]{0,0,0,0}), SimpleBounds.unbounded(4),
	    		new CMAESOptimizer.Sigma(new double[]{1,1,1,1}), new CMAESOptimizer.PopulationSize(8));
	    System.out.println(solution.getValue());
	    System.out.println(Arrays.toString(solution.getPoint())+" \n--");	
	}
	
}
