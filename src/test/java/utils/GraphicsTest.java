/*
 * Renders Histogram, SimpleGraph, ChangeVarGraph and Animation, then checks pixels or fields.
 * Panels are sized and printed into a BufferedImage, so colours can be read without a visible
 * window.
 */
package utils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicsTest {

    private static int rgb(BufferedImage img, int x, int y) {
        // Masking off the alpha byte lets colours compare as 0xRRGGBB.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void histogramBarsScaleToTheFullestBinAndClampTheTails() {
        // bins of 1 over 0..2: 0 and -5 land in the first, 1 in the second, 2 and 9 in the third
        JPanel panel = Histogram.makePanel(new ArrayList<>(Arrays.asList(0.0, -5.0, 1.0, 2.0, 9.0)), 1, 0, 2);
        // Three bins across 300 pixels are 100 wide each, so x = 50, 150 and 250 sample the bin
        // centres.
        panel.setSize(300, 100);
        BufferedImage img = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        panel.print(img.getGraphics());
        // The first and third bins hold two values each and fill the full height; the middle bin
        // holds one, so it is white at y = 40 and black at y = 60.
        assertEquals(0, rgb(img, 50, 5));
        assertEquals(0xffffff, rgb(img, 150, 40));
        assertEquals(0, rgb(img, 150, 60));
        assertEquals(0, rgb(img, 250, 5));
    }

    @Test
    public void histogramOfDataBinsItsPlottedRange() {
        // mean 1 and stdev 1: 8 bins of 1.25 over -4..6, the values land in bins 3 and 5 of 9
        JPanel panel = Histogram.makePanel(new ArrayList<>(Arrays.asList(0.0, 2.0)));
        panel.setSize(900, 100);
        BufferedImage img = new BufferedImage(900, 100, BufferedImage.TYPE_INT_RGB);
        panel.print(img.getGraphics());
        // Nine bins across 900 pixels are 100 wide each, so x = 350 and 550 hit the filled bins
        // and 450 the empty bin between them.
        assertEquals(0, rgb(img, 350, 50));
        assertEquals(0xffffff, rgb(img, 450, 50));
        assertEquals(0, rgb(img, 550, 50));
    }

    @Test
    public void simpleGraphBoundsFollowNegativeData() {
        SimpleGraph sg = new SimpleGraph(new ArrayList<>(Arrays.asList(-5.0, -3.0)), new ArrayList<>(Arrays.asList(-2.0, -1.0)), SimpleGraph.BUFFER_ONLY);
        // The maxima come from the data even when every value is negative.
        assertEquals(-3, sg.maxX, 0);
        assertEquals(-1, sg.maxY, 0);
    }

    @Test(timeout = 20000)
    public void simpleGraphPaintsWhenASeriesCannotBeRead() {
        SimpleGraph sg = new SimpleGraph(new ArrayList<>(Arrays.asList(0.0, 10.0)), SimpleGraph.BUFFER_ONLY);
        sg.addGraphNoUpdate(new ArrayList<>(Arrays.asList(5.0, null)), Color.red);
        // A null in a series must not stop getImage from returning an image.
        assertNotNull(sg.getImage());
    }

    @Test
    public void simpleGraphDrawsASeriesWithinItsBounds() {
        SimpleGraph sg = new SimpleGraph(SimpleGraph.BUFFER_ONLY);
        sg.xx = new ArrayList<>(Arrays.asList(0.0, 10.0));
        sg.addGraph(new ArrayList<>(Arrays.asList(5.0, 5.0)), Color.red);
        sg.setBounds(0, 10, 0, 10);
        BufferedImage img = sg.getImage();
        // 1200x800 image: x maps 0..10 to 80..1160, y maps 10..0 to 40..720
        assertEquals(0xff0000, rgb(img, 600, 380));
        assertNotEquals(0xff0000, rgb(img, 600, 300));
    }

    @Test
    public void simpleGraphTrendLineIsTheLeastSquaresFit() {
        SimpleGraph sg = new SimpleGraph(new ArrayList<>(Arrays.asList(0.0, 1.0, 2.0)), SimpleGraph.BUFFER_ONLY);
        sg.drawTrendLine(new ArrayList<>(Arrays.asList(1.0, 3.0, 5.0)));
        // The points (0,1), (1,3) and (2,5) lie exactly on y = 2x + 1.
        assertEquals(2, sg.trM, 1e-12);
        assertEquals(1, sg.trB, 1e-12);
    }

    @Test
    public void changeVarGraphRedrawsOnASliderChange() throws Exception {
        ChangeVarGraph cvg = new ChangeVarGraph();
        cvg.setListener(e -> cvg.updateGraph(new ArrayList<>(Arrays.asList(cvg.getValue("Power"), 0.0))));
        cvg.addSlider(-10, 10, "Power");
        JSlider slider = TestSupport.components(JSlider.class).get(0);
        // The slider value 2500 reads back as 2.5, so the slider runs in thousandths.
        SwingUtilities.invokeAndWait(() -> slider.setValue(2500));
        SimpleGraph sg = cvg.sg;
        assertEquals(2.5, sg.yys.getFirst().yy.get(0), 0);
        SwingUtilities.invokeAndWait(() -> slider.setValue(-1000));
        // Redrawing reuses the same SimpleGraph.
        assertSame(sg, cvg.sg);
        assertEquals(-1.0, sg.yys.getFirst().yy.get(0), 0);
    }

    @Test
    public void animationAdvancesItsFrames() throws Exception {
        Animation animation = new Animation();
        Thread.sleep(1000);
        int frame = animation.frameNumber;
        assertTrue(frame > 0);
        Thread.sleep(500);
        assertTrue(animation.frameNumber > frame);
        // stop ends the animation so it does not keep running after the test.
        animation.stop();
    }
}
