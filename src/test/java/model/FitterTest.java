/*
 * Exercises the Fitter window and its static helpers, reading Fitter's static fields (bestFit,
 * lasthash, paneldata, histos) after each action. Name-ascending order makes the unreachable-list
 * window run first and the full window test run last, after fit and testFitter. Changes to the
 * window are made through invokeAndWait, so the listeners fire on the event thread and return
 * before the assertions.
 */
package model;

import static org.junit.Assert.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import utils.SimpleGraph;
import utils.TestSupport;

// testFitter leaves graphs off for the fit that follows, as in the program: fit runs before it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FitterTest {

    @Test
    public void aWindowOpensWithAnEmptyListWhenTheCountryListIsUnreachable() {
        // Proxy port 1 makes the country list's download fail, and the old value is restored in
        // finally for the tests that follow.
        String port = System.setProperty("http.proxyPort", "1");
        try {
            Fitter.showPanel();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // components only scans showing windows, so this finds the list in the window that
        // showPanel has just opened.
        JList<?> list = TestSupport.components(JList.class).get(0);
        assertEquals(0, list.getModel().getSize());
        // Disposing the window keeps its list out of later component searches.
        SwingUtilities.getWindowAncestor(list).dispose();
    }

    @Test
    public void windowFitsThe44thCountryAtStartAndRefitsOnChanges() throws Exception {
        Fitter.main(null);
        JList<?> list = TestSupport.components(JList.class).get(0);
        // At start the window selects this country and fits it, so bestFit is already positive.
        assertEquals("South Africa (ZAF)", list.getSelectedValue());
        assertTrue(Fitter.bestFit > 0);
        assertTrue(Fitter.histos.isShowing());
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(Fitter.histos);
        boolean graphInFrame = false;
        // The graph must share a frame with the histograms, not sit in a window of its own.
        for (SimpleGraph.GraphPanel graph : TestSupport.components(SimpleGraph.GraphPanel.class)) {
            graphInFrame |= SwingUtilities.getWindowAncestor(graph) == frame;
        }
        assertTrue(graphInFrame);

        // Saved so that the refit after each change shows up as a new lasthash.
        int hash = Fitter.lasthash;
        double[] data = Fitter.paneldata;
        JComboBox<?> goodness = null;
        for (JComboBox<?> box : TestSupport.components(JComboBox.class)) {
            // The goodness box is the one whose first item is "Log Likelihood"; index 1 selects
            // absolute error.
            if ("Log Likelihood".equals(box.getItemAt(0))) {
                goodness = box;
            }
        }
        final JComboBox<?> goodnessBox = goodness;
        Thread.sleep(150);
        SwingUtilities.invokeAndWait(() -> goodnessBox.setSelectedIndex(1));
        assertEquals(Fortran2.ABSOLUTE_ERROR, Fortran2.fitType);
        assertNotEquals(hash, Fitter.lasthash);
        // the same country, year and dataset: the fit runs on the data already held
        assertSame(data, Fitter.paneldata);

        hash = Fitter.lasthash;
        for (JRadioButton button : TestSupport.components(JRadioButton.class)) {
            if (button.getText().equals("Nelder-Mead")) {
                Thread.sleep(150);
                // Clicking the Nelder-Mead button switches the method and triggers another fit.
                SwingUtilities.invokeAndWait(button::doClick);
            }
        }
        assertNotEquals(hash, Fitter.lasthash);

        Thread.sleep(150);
        // Index 16 is France; its 2012 data replaces the panel data.
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(16));
        assertEquals("France (FRA)", list.getSelectedValue());
        assertArrayEquals(SetSelector.getData("FRA", 2012, true, SetSelector.TOTAL_AB), Fitter.paneldata, 0);
        // the slider, the newest graph and its histograms: the graphs before it are gone
        Container center = Fitter.histos.getParent();
        assertEquals(3, center.getComponentCount());
    }

    @Test
    public void fitDrawsTheDataAndTheFittedCurves() {
        // fit returns the graph it draws: 52 weekly x values, with the raw data added as the last
        // series.
        SimpleGraph sg = Fitter.fit("France", 2012, 30, Fitter.NELDER_MEAD);
        assertEquals("France ILI 2012", sg.name);
        assertEquals(52, sg.xx.size());
        ArrayList<Double> data = sg.yys.getLast().yy;
        double[] expected = SetSelector.getData("FRA", 2012, true, SetSelector.TOTAL_AB);
        assertEquals(Arrays.toString(expected), Arrays.toString(data.stream().mapToDouble(d -> d).toArray()));
        assertTrue(sg.yys.size() > 2);
        assertTrue(Double.isFinite(Fitter.bestFit));

        // An unknown country gives null instead of a graph.
        assertNull(Fitter.fit("Atlantis", 2012, 30, Fitter.NELDER_MEAD));
    }

    @Test
    public void testFitterReturnsTheMeanError() {
        // Nelder-Mead is deterministic: every run ends on the same error.
        double mean = Fitter.testFitter("South Africa", 2010, Fitter.NELDER_MEAD);
        assertEquals(Fitter.bestFit, mean, 1e-9 * mean);
        assertTrue(mean > 0);
    }

    @Test
    public void checkErrorCountsTheViolatedBounds() {
        // The first call breaks no bound; each later call changes one argument and counts one.
        assertEquals(0, Fitter.checkError(0.01, 1.5, 10, 2), 0);
        assertEquals(1, Fitter.checkError(0.0000002, 1.5, 10, 2), 0);
        assertEquals(1, Fitter.checkError(0.6, 1.5, 10, 2), 0);
        assertEquals(1, Fitter.checkError(0.01, 7.6, 10, 2), 0);
        assertEquals(1, Fitter.checkError(0.01, 1.5, -1, 2), 0);
        // All four arguments out of range count 4.
        assertEquals(4, Fitter.checkError(0, 0.5, 48, -1), 0);
    }
}
