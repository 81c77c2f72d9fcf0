/*
 * Checks that Fitter.animate opens a non-looping ImageSequence of 51 frames and that its thread
 * stops on the last frame, index 50, with the window still open.
 */
package utils;

import static org.junit.Assert.*;

import org.junit.Test;

import model.Fitter;

public class FitterAnimateTest {

    @Test
    public void animatePlaysOneFramePerCutoffWeekAndStopsOnTheLast() throws Exception {
        Fitter.animate("France", 2012, Fitter.NELDER_MEAD);
        ImageSequence seq = TestSupport.components(ImageSequence.class).get(0);
        assertEquals(51, seq.frames.length);
        seq.animatorThread.join(30000);
        assertEquals(50, seq.frameNumber);
        assertTrue(seq.isShowing());
    }
}
