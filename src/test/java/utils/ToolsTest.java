/*
 * Tests small utilities: SortedList's printed demo, ArrayFormatter reading standard input, and
 * UltimateDateParser. The parse helper wraps one string in a list and returns the first Date
 * parsed in the given time zone.
 */
package utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void sortedListMainPrintsDescending() throws Exception {
        assertEquals("[9, 8, 7, 6, 4, 4, 2]", TestSupport.out(() -> SortedList.main(null)).trim());
    }

    @Test
    public void arrayFormatterTurnsStandardInputIntoAnArrayLiteral() throws Exception {
        InputStream old = System.in;
        // Words split on spaces and commas become quoted entries, and nothing from the qq line
        // onward appears.
        System.setIn(new ByteArrayInputStream("a b,c\n1.5 -2\nqq\nd\n".getBytes()));
        try {
            assertEquals("[]{\"a\", \"b\", \"c\", \"1.5\", \"-2\"};", TestSupport.out(() -> ArrayFormatter.main(null)).trim());
        } finally {
            System.setIn(old);
        }
    }

    private static Date parse(String timeZone, String... dates) {
        return UltimateDateParser.parseDates(new ArrayList<>(Arrays.asList(dates)), timeZone).get(0);
    }

    @Test
    public void ultimateDateParserReadsTheDemosForms() {
        // PST is Los Angeles time, on summer time in April.
        assertEquals(Date.from(Instant.parse("1995-04-20T23:15:00Z")), parse("PST", "4/20/1995 16:15:00"));
        // Stray symbols, the day name and the misspelt month are passed over, and pm moves 4:15 to
        // 16:15, the same instant as above.
        assertEquals(Date.from(Instant.parse("1995-04-20T23:15:00Z")), parse("PST", " /20 ? - /1995//thurs/ 4:15 /qq apruil  pm"));
        // the 20 shows that the middle place holds days: yyyy/dd/mm
        ArrayList<Date> days = UltimateDateParser.parseDates(new ArrayList<>(Arrays.asList("1995/3/4", "1995/20/4", "1995/5/4")));
        assertEquals(Date.from(Instant.parse("1995-04-03T00:00:00Z")), days.get(0));
        assertEquals(Date.from(Instant.parse("1995-04-20T00:00:00Z")), days.get(1));
        // A plain number is read as seconds: 798361200 seconds is 798361200000 ms.
        assertEquals(new Date(798361200000L), parse("UTC", "798361200"));
        // Eight digits are read as month, day and year.
        assertEquals(Date.from(Instant.parse("1995-04-20T00:00:00Z")), parse("UTC", "04201995"));
    }

    @Test
    public void ultimateDateParserReadsPresentDaysAndOddEntries() {
        assertEquals(Date.from(Instant.parse("2026-12-17T10:00:00Z")), parse("UTC", "1797501600"));
        // The same instant given in seconds or milliseconds parses alike.
        assertEquals(Date.from(Instant.parse("2026-12-17T10:00:00Z")), parse("UTC", "1797501600000"));
        // Four digits alone are read as a year, at its first instant.
        assertEquals(Date.from(Instant.parse("2026-01-01T00:00:00Z")), parse("UTC", "2026"));
        assertEquals(Date.from(Instant.parse("1995-04-20T12:30:00Z")), parse("UTC", "4/20/1995 12:30:00"));
        // 12:30 am is half past midnight.
        assertEquals(Date.from(Instant.parse("1995-04-20T00:30:00Z")), parse("UTC", "4/20/1995 12:30 am"));
        // no year: no pattern fits
        assertNull(parse("UTC", "4/20"));
        // the short entry fails alone
        ArrayList<Date> days = UltimateDateParser.parseDates(new ArrayList<>(Arrays.asList("1995/4", "1995/4/20")));
        assertNull(days.get(0));
        assertEquals(Date.from(Instant.parse("1995-04-20T00:00:00Z")), days.get(1));
    }
}
