/*
 * Tests Translator's country lookup. ISO3 folds case, spacing, brackets and "Kingdom of" forms
 * into one shared record. closestCountries ranks the other countries for a given one. loadNames
 * reads the centroid table from a local server reached through the proxy port.
 */
package utils;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TranslatorTest {

    @Test
    public void mainPrintsTheUnitedStates() throws Exception {
        assertEquals("|United States at 0.0|", TestSupport.out(() -> Translator.main(null)).trim());
    }

    @Test
    public void iso3FoldsNameFormsAndGivesNullForAnUnknownName() {
        // Case and spacing are ignored, and the record carries a latitude and a population.
        Translator.ISO3 spain = Translator.ISO3("SpA iN");
        assertEquals("ESP", spain.ISO3);
        assertEquals(40.2, spain.lat, 0);
        assertEquals(46800000, spain.population, 0);
        // Every spelling returns the same object.
        assertSame(spain, Translator.ISO3("Spain (Kingdom)"));
        assertSame(spain, Translator.ISO3("esp"));
        assertSame(spain, Translator.ISO3("Kingdom of Spain"));
        assertEquals("SRB", Translator.ISO3("Montenegro").ISO3);
        assertEquals("GBR", Translator.ISO3("Great Britain").ISO3);
        assertEquals("CHN", Translator.ISO3("People's Republic of China").ISO3);
        assertNull(Translator.ISO3("Atlantis"));
    }

    @Test
    public void closestCountriesPutsTheBestMatchFirstAndLeavesOutTheCountry() {
        Translator.ISO3 spain = Translator.ISO3("Spain");
        LinkedList<Translator.ISO3> close = Translator.closestCountries(spain);
        assertFalse(close.isEmpty());
        // The list holds fewer than all other countries, so some are filtered out.
        assertTrue(close.size() < Translator.isos.size() - 1);
        assertFalse(close.contains(spain));
        for (int i = 1; i < close.size(); i++) {
            // Goodness rises down the list, so lower values mean closer matches.
            assertTrue(close.get(i - 1).goodness <= close.get(i).goodness);
        }
        // Morocco lies nearer, but France shares Spain's continent
        assertTrue(close.indexOf(Translator.ISO3("France")) < close.indexOf(Translator.ISO3("Morocco")));
    }

    @Test
    public void loadNamesReadsATableThatArrivesInParts() throws Exception {
        byte[] table = Files.readAllBytes(Paths.get("stubs/data/centroid_level0.csv"));
        // the first part ends with a whole row
        int half = new String(table, StandardCharsets.US_ASCII).indexOf('\n', table.length / 2) + 1;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 sends the body chunked, with no length known in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(table, 0, half);
                out.flush();
                // The pause makes the table arrive in two separate parts.
                Thread.sleep(300);
                out.write(table, half, table.length - half);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        String port = System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Translator.loadNames();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
        // The count of 51 shows that rows from both parts were read.
        assertEquals(51, Translator.isos.size());
    }
}
