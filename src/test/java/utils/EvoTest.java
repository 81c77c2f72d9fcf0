/*
 * Tests the evolutionary optimisers. MultiEvo minimises a fitness over a DNA array. EvoTriple is
 * driven by hand with get, feedback and isDone until it settles.
 */
package utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class EvoTest {

    @Test
    public void multiEvoRunFindsANearOptimum() {
        // The fitness is zero only at (0.3, -0.5, 0), so bestDNA must come within 0.02 of it.
        MultiEvo me = new MultiEvo(3, dna -> Math.abs(dna[0] - 0.3) + Math.abs(dna[1] + 0.5) + Math.abs(dna[2]));
        me.enableMultiThreading();
        me.run();
        assertArrayEquals(new double[] {0.3, -0.5, 0}, me.bestDNA(), 0.02);
        // The population grows by 65 per generation after the first, and it is kept sorted by fb
        // with the best first.
        assertEquals(MultiEvo.GENERATION_ONE + MultiEvo.GENERATIONS * 65, me.population.size());
        for (int i = 1; i < me.population.size(); i++) {
            assertTrue(me.population.get(i - 1).fb <= me.population.get(i).fb);
        }
    }

    @Test
    public void evoTripleFindsTheDemosValue() {
        double realval = 1736437.123985634;
        EvoTriple et = new EvoTriple(true);
        while (!et.isDone()) {
            // Each round reports how far the current guess lies from the target.
            et.feedback(Math.abs(realval - et.get()));
        }
        assertEquals(realval, et.get(), 0.01);
        // after a reset the same search runs again from its first part
        et.reset();
        assertFalse(et.isDone());
        while (!et.isDone()) {
            et.feedback(Math.abs(realval - et.get()));
        }
        assertEquals(realval, et.get(), 0.01);
    }

    @Test
    public void makeBabyStartsARetryFromNothing() {
        MultiEvo me = new MultiEvo(1, dna -> 0);
        boolean[] first = {true};
        // The check rejects only the first child, so makeBaby has to try again for one that
        // passes.
        me.addChecking(dna -> {
            boolean ok = !first[0];
            first[0] = false;
            return ok;
        });
        // the parents' average, 10, plus noise under 1 from each parent, halved
        MultiEvo.Entity kid = me.makeBaby(me.new Entity(new double[] {10}), me.new Entity(new double[] {10}), 1);
        assertEquals(10, kid.dna[0], 1);
    }
}
