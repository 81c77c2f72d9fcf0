package utils;

import static org.junit.Assert.*;

import java.util.LinkedList;

import org.junit.Test;

public class TranslatorTest {

    @Test
    public void mainPrintsTheUnitedStates() throws Exception {
        assertEquals("|United States at 0.0|", TestSupport.out(() -> Translator.main(null)).trim());
    }

    @Test
    public void iso3FoldsNameFormsAndGivesNullForAnUnknownName() {
        Translator.ISO3 spain = Translator.ISO3("SpA iN");
        assertEquals("ESP", spain.ISO3);
        assertEquals(40.2, spain.lat, 0);
        assertEquals(46800000, spain.population, 0);
        assertSame(spain, Translator.ISO3("Spain (Kingdom)"));
        assertSame(spain, Translator.ISO3("esp"));
        assertSame(spain, Translator.ISO3("Kingdom of Spain"));
        assertEquals("SRB", Translator.ISO3("Montenegro").ISO3);
        assertEquals("GBR", Translator.ISO3("Great Britain").ISO3);
        assertNull(Translator.ISO3("Atlantis"));
    }

    @Test
    public void closestCountriesPutsTheBestMatchFirstAndLeavesOutTheCountry() {
        Translator.ISO3 spain = Translator.ISO3("Spain");
        LinkedList<Translator.ISO3> close = Translator.closestCountries(spain);
        assertFalse(close.isEmpty());
        assertTrue(close.size() < Translator.isos.size() - 1);
        assertFalse(close.contains(spain));
        for (int i = 1; i < close.size(); i++) {
            assertTrue(close.get(i - 1).goodness <= close.get(i).goodness);
        }
    }
}
