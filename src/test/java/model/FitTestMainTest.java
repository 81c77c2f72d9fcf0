/*
 * Runs FitTest.main and checks that its first printed line is a value and its second a bracketed
 * point of four numbers whose summed absolute distance from 6 equals that value.
 */
package model;

import static org.junit.Assert.*;

import org.junit.Test;

import utils.TestSupport;

public class FitTestMainTest {

    @Test
    public void mainPrintsTheValueAndAFourCoordinatePoint() throws Exception {
        String[] lines = TestSupport.out(() -> FitTest.main(null)).split("\n");
        String point = lines[1].trim();
        assertTrue(point.startsWith("[") && point.endsWith("]"));
        // Drops the brackets and splits the coordinates on the comma-space between them.
        String[] coords = point.substring(1, point.length() - 1).split(", ");
        assertEquals(4, coords.length);
        // the value is the point's summed absolute distance to (6,6,6,6)
        double distance = 0;
        for (String c : coords) {
            distance += Math.abs(Double.parseDouble(c) - 6);
        }
        assertEquals(distance, Double.parseDouble(lines[0]), 1e-9);
    }
}
