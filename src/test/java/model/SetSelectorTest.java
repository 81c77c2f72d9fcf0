/*
 * Tests SetSelector. main checks a folder of local files and prints the largest fraction. getData
 * reads a half-year window or a full year, sums subtypes into totals and gives null outside its
 * range. smooth has a list form and an array form that clamps at zero. The expected numbers come
 * from the FRA and USA data files read here.
 */
package model;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import utils.TestSupport;

public class SetSelectorTest {

    @Test
    public void mainPrintsTheMaxFractionOverTheFolder() throws Exception {
        // a local file for a country the server has no data for is passed over
        File spain = new File("/Users/researcher/Dropbox/LEPR02/analyst/WHO-flunet-Data/by country/Spain.csv");
        // An empty Spain file gives main an entry with no data, and finally deletes it even when
        // main throws.
        spain.createNewFile();
        String out;
        try {
            out = TestSupport.out(() -> SetSelector.main(null));
        } finally {
            spain.delete();
        }
        assertTrue(out.contains("Checking: Spain"));
        assertTrue(out.contains("Checking: FRA"));
        assertTrue(out.contains("Checking: ZAF"));
        // The last printed line holds the largest fraction, which lies strictly between 0 and 1.
        String last = out.trim().substring(out.trim().lastIndexOf('\n') + 1);
        assertTrue(last.startsWith("Max fraction = "));
        double frac = Double.parseDouble(last.substring("Max fraction = ".length()));
        assertTrue(frac > 0 && frac < 1);
    }

    @Test
    public void getDataReadsTheHalfYearWindowAndTheFullYear() {
        // FRA.csv: 2009 week 27 has 2 cases, 2010 week 26 has 4; the empty week 53 of 2009 is left out.
        double[] half = SetSelector.getData("FRA", 2009, true, SetSelector.TOTAL_AB);
        // The half-year window runs from week 27 of the year to week 26 of the next.
        assertEquals(52, half.length);
        assertEquals(2, half[0], 0);
        assertEquals(4, half[51], 0);
        // A lower-case code finds the same file, and in the full year week 27 sits at index 26.
        double[] full = SetSelector.getData("fra", 2009, false, SetSelector.TOTAL_AB);
        assertEquals(52, full.length);
        assertEquals(full[26], half[0], 0);
        // reading stops at the first 2015 row past week 10
        assertEquals(26 + 10, SetSelector.getData("FRA", 2014, true, SetSelector.TOTAL_AB).length);
    }

    @Test
    public void getDataSumsTheSubtypesForTotalAAndTotalB() {
        double[] ab = SetSelector.getData("USA", 2008, false, SetSelector.TOTAL_AB);
        double[] a = SetSelector.getData("USA", 2008, false, SetSelector.TOTAL_A);
        double[] b = SetSelector.getData("USA", 2008, false, SetSelector.TOTAL_B);
        double[][] parts = new double[4][];
        // parts holds the four subtypes from H1 to H5, indexed from H1, and TOTAL_A must equal
        // their sum exactly.
        for (int type = SetSelector.H1; type <= SetSelector.H5; type++) {
            parts[type - SetSelector.H1] = SetSelector.getData("USA", 2008, false, type);
        }
        for (int i = 0; i < ab.length; i++) {
            assertEquals(parts[0][i] + parts[1][i] + parts[2][i] + parts[3][i], a[i], 0);
            assertEquals(ab[i], a[i] + b[i], 0);
        }
        // A positive B value keeps the sum check from passing on zeros alone.
        assertTrue(b[5] > 0);
    }

    @Test
    public void getDataGivesNullOutOfRangeOrForAnUnknownCountry() {
        // Years before or after the data give null, as does 2015 with the half-year window and a
        // country with no file.
        assertNull(SetSelector.getData("FRA", 2004, false, SetSelector.TOTAL_AB));
        assertNull(SetSelector.getData("FRA", 2016, false, SetSelector.TOTAL_AB));
        assertNull(SetSelector.getData("FRA", 2015, true, SetSelector.TOTAL_AB));
        assertNull(SetSelector.getData("XXX", 2009, false, SetSelector.TOTAL_AB));
    }

    @Test
    public void smoothInterpolatesAndClampsBelowZero() {
        // With 2 steps per input, 2 inputs give 4 outputs: first 5, halfway to 10, then 10.
        assertArrayEquals(new double[] {5, 10, 10, 10}, SetSelector.smooth(0, new double[] {0, 10}, 2), 1e-6);
        // the momentum overshoots below zero after the peak: the list form keeps that, the array form clamps it
        double[] in = {0, 100, 0, 0};
        ArrayList<Double> list = SetSelector.smooth(2.5, new ArrayList<>(Arrays.asList(0.0, 100.0, 0.0, 0.0)), 5);
        double[] out = SetSelector.smooth(2.5, in, 5);
        assertEquals(20, out.length);
        assertTrue(Collections.min(list) < 0);
        for (int i = 0; i < out.length; i++) {
            // Element by element, the array form is the list form clamped at zero; 4 inputs at 5
            // steps give 20 outputs.
            assertEquals(Math.max(0, list.get(i)), out[i], 1e-9);
        }
    }
}
