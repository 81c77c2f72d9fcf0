/*
 * Checks that Fortran.main prints an output array and a fit line and opens a slider window, and
 * that subprop gives non-negative weekly counts with a positive first week.
 */
package model;

import static org.junit.Assert.*;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import utils.TestSupport;

public class FortranTest {

    @Test
    public void mainPrintsOutputAndFitAndItsSliderReruns() throws Exception {
        String out = TestSupport.out(() -> Fortran.main(null));
        assertTrue(out.contains("\n["));
        assertTrue(out.contains("\nfit: "));

        JSlider slider = TestSupport.components(JSlider.class).get(0);
        // The slider spans -10000 to 10000.
        assertEquals(-10000, slider.getMinimum());
        assertEquals(10000, slider.getMaximum());
        // Moving the slider makes its listener print a single value, which is Math.E at 1000.
        out = TestSupport.out(() -> SwingUtilities.invokeAndWait(() -> slider.setValue(1000)));
        assertEquals(String.valueOf(Math.E), out.trim());
    }

    @Test
    public void subpropCountsNewCasesPerWeek() {
        double[] param = new double[12];
        param[0] = 2;
        param[3] = 1;
        param[5] = 1;
        param[6] = 1000;
        double[] x = Fortran.subprop(null, 0.1, 10, 20, param, 0);
        assertTrue(x[0] > 0);
        for (double week : x) {
            assertTrue(week >= 0);
        }
    }
}
