/*
 * Tests three Compare helpers. guessValueAt reads a piecewise-linear curve through time/value
 * points. error scores a test series against a real one. tocompare builds a reference series by
 * sampling smoothed data at given times and keeps it, so a later call with other arguments returns
 * the same list.
 */
package model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import model.Compare.TimeVal;

public class CompareTest {

    @Test
    public void guessValueAtClampsMatchesAndInterpolates() {
        ArrayList<TimeVal> points = new ArrayList<>(Arrays.asList(new TimeVal(0, 2), new TimeVal(2, 6), new TimeVal(3, 0)));
        // At -1, before the first point, the value clamps to that point's 2; at 5, past the last
        // point, it clamps to the last point's 0.
        assertEquals(2, Compare.guessValueAt(points, -1), 0);
        assertEquals(0, Compare.guessValueAt(points, 5), 0);
        assertEquals(6, Compare.guessValueAt(points, 2), 0);
        // Time 1 lies halfway between (0,2) and (2,6), giving 2 + 0.5 * 4 = 4; time 2.5 lies
        // halfway between (2,6) and (3,0), giving 3.
        assertEquals(4, Compare.guessValueAt(points, 1), 1e-12);
        assertEquals(3, Compare.guessValueAt(points, 2.5), 1e-12);
    }

    @Test
    public void errorIsTheMeanAbsoluteDifferenceAndPenalisesAShortTest() {
        ArrayList<Double> real = new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 4.0));
        // The differences 1, 0, 0 and 1 average to 0.5.
        assertEquals(0.5, Compare.error(real, new ArrayList<>(Arrays.asList(2.0, 2.0, 3.0, 5.0))), 1e-12);
        // With three test values the differences are 1, 0 and 0 over 3, so only the overlapping
        // entries count.
        assertEquals(1.0 / 3, Compare.error(real, new ArrayList<>(Arrays.asList(2.0, 2.0, 3.0))), 1e-12);
        assertTrue(Compare.error(real, new ArrayList<>(Arrays.asList(1.0, 2.0))) > 1e8);
    }

    @Test
    public void tocompareSamplesTheSmoothedDataOnceAndKeepsIt() {
        ArrayList<Double> times = new ArrayList<>(Arrays.asList(0.0, 7.0, 10.5, 500.0));
        ArrayList<Double> first = Compare.tocompare(times, "FRA", 2009, true);
        double[] dubs = SetSelector.smooth(2.5, SetSelector.getData("FRA", 2009, true, SetSelector.TOTAL_AB), 7);
        assertArrayEquals(dubs, Compare.dubs, 0);
        assertEquals(4, first.size());
        // Time 7 falls on index 7; time 10.5 averages indices 10 and 11; time 500 lies past the
        // end and clamps to the last value.
        assertEquals(dubs[7], first.get(1), 0);
        assertEquals((dubs[10] + dubs[11]) / 2, first.get(2), 1e-9);
        assertEquals(dubs[dubs.length - 1], first.get(3), 0);

        // The first list is kept, and the new times, country, year and flag are ignored.
        assertSame(first, Compare.tocompare(new ArrayList<>(Arrays.asList(1.0)), "USA", 2010, false));
        assertSame(first, Compare.tocompare());
    }
}
