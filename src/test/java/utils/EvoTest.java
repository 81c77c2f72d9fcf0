package utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class EvoTest {

    @Test
    public void multiEvoRunFindsANearOptimum() {
        MultiEvo me = new MultiEvo(3, dna -> Math.abs(dna[0] - 0.3) + Math.abs(dna[1] + 0.5) + Math.abs(dna[2]));
        me.enableMultiThreading();
        me.run();
        assertArrayEquals(new double[] {0.3, -0.5, 0}, me.bestDNA(), 0.02);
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
            et.feedback(Math.abs(realval - et.get()));
        }
        assertEquals(realval, et.get(), 0.01);
    }
}
