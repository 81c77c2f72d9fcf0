/*
 * Tests SIR's run and its checks. main runs the evolutionary search held in SIR.me; the test
 * rebuilds the best run from bestDNA and checks that it appears in the printout and lies nearer
 * the compared data than a default SIR.
 */
package model;

import static org.junit.Assert.*;

import org.junit.Test;

import utils.TestSupport;

public class SIRTest {

    @Test
    public void mainFindsARunNearerToTheDataThanTheDefault() throws Exception {
        String out = TestSupport.out(() -> SIR.main(null));
        SIR def = new SIR();
        def.run();
        SIR best = new SIR(SIR.me.bestDNA());
        best.run();
        assertTrue(out.contains("Pop:" + best.POPULATION + ", I0:" + best.I0 + ", gamma:" + best.gamma + ", beta:" + best.beta));
        assertTrue(Compare.error(Compare.tocompare(), best.alIr) < Compare.error(Compare.tocompare(), def.alIr));
    }

    @Test
    public void checksRejectBadStartsAndARunKeepsThePopulation() {
        SIR sir = new SIR();
        assertTrue(sir.run());
        for (int i = 0; i < sir.alt.size(); i++) {
            // At every step S + I + R equals POPULATION within 1e-6.
            assertEquals(sir.POPULATION, sir.alS.get(i) + sir.alI.get(i) + sir.alR.get(i), 1e-6);
        }
        assertEquals(sir.alt.size(), sir.alIr.size());

        // With beta below gamma, run fails, leaves alt empty and alIr with one entry.
        sir.beta = sir.gamma / 2;
        assertFalse(sir.run());
        assertTrue(sir.alt.isEmpty());
        assertEquals(1, sir.alIr.size());

        sir = new SIR();
        // Each check starts from a fresh SIR, so only one field is out of range.
        sir.S0 = 1;
        assertFalse(sir.Perform_Checks());
        sir = new SIR();
        sir.I0 = 0;
        assertFalse(sir.Perform_Checks());
        sir = new SIR();
        sir.gamma = 0;
        assertFalse(sir.Perform_Checks());
    }
}
