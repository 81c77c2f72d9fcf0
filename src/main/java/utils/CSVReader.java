/*
 * Tests, ignoring case, whether a header string contains any of six time-related words, and
 * declares a Column type pairing a header with lists of values and times.
 */
package utils;

import java.io.File;
import java.util.ArrayList;

public class CSVReader {

    public static void main(String[] args) throws Exception {

    }

    public static class Column {

        String header;
        ArrayList<Double> values;
        ArrayList<Long> times;
    }

    public CSVReader(File csvFile) {

    }

    public static void order() {
    }

    String[] timePossies = {"time", "date", "day", "year", "month", "week"};

    // Whether a column header looks like a time or date.
    public boolean isTime(String in) {
        in = in.toLowerCase();
        // A substring match, so "Birthday" or "Timestamp" also count as time headers.
        for (String s : timePossies) {
            if (in.contains(s)) {
                return true;
            }
        }
        return false;
    }
}
