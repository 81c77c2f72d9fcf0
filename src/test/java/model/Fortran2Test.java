/*
 * Tests Fortran2's main output, its weekly counts from subprop, gammaOf and calcFit in each fit
 * mode. calcFit reads the static fitType, so each case sets it first, and the @After method
 * restores log likelihood for later tests.
 */
package model;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import utils.TestSupport;

public class Fortran2Test {

    @After
    public void resetFitType() {
        Fortran2.fitType = Fortran2.LOG_LIKELIHOOD;
    }

    @Test
    public void mainPrintsModelDataAndError() throws Exception {
        String[] lines = TestSupport.out(() -> Fortran2.main(null)).split("\n");
        int n = lines.length;
        // Counted from the end, the last line is the error, then the size, then an unchecked line,
        // then the data and a 52-value row.
        assertEquals("size: 52", lines[n - 2]);
        assertTrue(Double.isFinite(Double.parseDouble(lines[n - 1].substring("Error: ".length()))));
        String data = java.util.Arrays.toString(SetSelector.getData("FRA", 2009, true, SetSelector.TOTAL_AB));
        assertEquals(data, lines[n - 4]);
        assertEquals(52, lines[n - 5].split(",").length);
    }

    @Test
    public void subpropWeeksDoNotDependOnTheStepSize() {
        double[] param = new double[13];
        param[1] = 1.4;
        param[4] = 0.05;
        param[5] = 5;
        param[6] = 0.37142857142857144;
        param[7] = 1e6;
        // each week counts all of its steps, whether there are 10 or 20 of them
        assertArrayEquals(Fortran2.subprop(0.1, 10, 52, param), Fortran2.subprop(0.05, 20, 52, param), 0.5);
    }

    @Test
    public void calcFitBranchesAndGammaOf() {
        // gammaOf gives the log of each entry's factorial: log 0! = 0 and log 3! = log 6.
        double[] g = Fortran2.gammaOf(new double[] {0, 3});
        assertEquals(0, g[0], 1e-6);
        assertEquals(Math.log(6), g[1], 1e-6);

        double[] y = {1, 4, 2};
        double[] x = {2, 2, 2};
        Fortran2.fitType = Fortran2.ABSOLUTE_ERROR;
        // Absolute error over all three entries is |1-2| + |4-2| + |2-2| = 3; with a length of 1
        // only the first entry counts.
        assertEquals(3, Fortran2.calcFit(y, null, x, 3), 1e-12);
        assertEquals(1, Fortran2.calcFit(y, null, x, 1), 1e-12);

        Fortran2.fitType = Fortran2.LOG_ERROR;
        // Each entry adds log(|y - x| + e), so matching entries add 1 each, and y against x gives
        // log(1+e) + log(2+e) + 1.
        assertEquals(3, Fortran2.calcFit(x, null, x, 3), 1e-12);
        assertEquals(Math.log(1 + Math.E) + Math.log(2 + Math.E) + 1, Fortran2.calcFit(y, null, x, 3), 1e-12);

        Fortran2.fitType = Fortran2.LOG_LIKELIHOOD;
        double[] gy = Fortran2.gammaOf(y);
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            // The Poisson log likelihood with mean x = 2 is y log 2 - 2 - log y!, summed and then
            // negated.
            sum += y[i] * Math.log(2) - 2 - gy[i];
        }
        assertEquals(-sum, Fortran2.calcFit(y, gy, x, 3), 1e-12);

        Fortran2.fitType = Fortran2.DYNAMIC;
        double[] peak = {0, 10, 100, 10, 0};
        double[] lower = {0, 10, 80, 10, 0};
        assertEquals(13.5, Fortran2.calcFit(peak, null, lower, 5), 1e-12);

        Fortran2.fitType = 7;
        // A fitType that matches no mode scores 0.
        assertEquals(0, Fortran2.calcFit(y, null, x, 3), 0);
    }
}
