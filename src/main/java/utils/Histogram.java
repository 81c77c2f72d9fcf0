/*
 * Turns a list of doubles into a histogram panel. The one-argument makePanel computes the mean and
 * population standard deviation, picks a bin count from the data size, and hands a range of five
 * deviations either side of the mean to the four-argument overload. That overload counts each
 * value into its nearest bin and paints black bars scaled to the tallest bin. makeHist puts the
 * panel in a 400 by 300 frame, and main feeds it 100000 Gaussian samples.
 */
package utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Histogram {

    public static void main(String[] args) {
        Random rand = new Random();
        ArrayList<Double> nums = new ArrayList<>();

        for (int i = 0; i < 100000; i++) {
            double gauss = rand.nextGaussian();
            nums.add(gauss);
        }

        makeHist(nums);
    }

    /**
     * Divides by size, not size - 1, so this is the population deviation; an empty list gives a
     * NaN mean.
     */
    public static JPanel makePanel(ArrayList<Double> data) {
        double total = 0, mean, stdev;
        int size = data.size();

        for (int i = 0; i < size; i++) {
            total += data.get(i);
        }
        mean = total / size;

        ArrayList<Double> deviations = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            double cur = data.get(i);
            deviations.add(cur - mean);
        }

        ArrayList<Double> squaredDeviations = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            double cur = deviations.get(i);
            squaredDeviations.add(Math.pow(cur, 2));
        }

        double sum = 0;
        for (int i = 0; i < size; i++) {
            sum += squaredDeviations.get(i);
        }
        stdev = Math.sqrt(sum / size);

        // One bin per 100 values, kept between 8 and 75: 100000 values give 1000, clamped to 75,
        // and 500 values give 5, raised to 8.
        int binnum = data.size() / 100;
        binnum = Math.max(binnum, 8);
        binnum = Math.min(binnum, 75);
        // The plotted range is ±5 stdev, so stdev 1 with 75 bins gives about 0.133.
        double binsize = stdev * 10 / binnum;
        System.out.println("Binsize: " + binsize);
        return makePanel(data, binsize, mean - stdev * 5, mean + stdev * 5);
    }

    public static JPanel makePanel(ArrayList<Double> data, double binsize, double min, double max) {
        // The extra bin is needed because rounding to the nearest index puts values at both ends
        // of the range on a bin; 75 steps across the range gives about 76 bins.
        int numbins = (int) Math.ceil((max - min) / binsize) + 1;
        int[] bins = new int[numbins];
        int binmax = 0;

        for (double d : data) {
            // Bin i is centred on min + i * binsize. Values outside the range are clamped into the
            // first or last bin, so the tails pile up at the edges.
            int bin = (int) Math.round((d - min) / binsize);
            if (bin < 0) {
                bin = 0;
            }
            if (bin >= bins.length) {
                bin = bins.length - 1;
            }

            if (bin >= 0 && bin < bins.length) {
                bins[bin]++;
            }
        }
        for (int binCount : bins) {
            if (binCount > binmax) {
                binmax = binCount;
            }
        }
        // A final copy lets the anonymous panel read the tallest count, which then spans the full
        // panel height.
        final int maxBin = binmax;
        JPanel histPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {

                Graphics2D g2 = (Graphics2D) g;
                double binwid = ((double) getWidth()) / numbins;
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(Color.black);
                for (int i = 0; i < numbins; i++) {
                    // Swing's y axis points down, so each bar starts at the panel height minus its
                    // scaled height.
                    double height = ((double) bins[i] / maxBin) * getHeight();
                    g2.fill(new Rectangle2D.Double(binwid * i, getHeight() - height, binwid, height));
                }
                g.drawRect(0, 0, getWidth(), getHeight());
            }
        };
        histPanel.setBackground(Color.white);
        return histPanel;
    }

    public static void makeHist(ArrayList<Double> data) {
        JFrame jf = new JFrame();
        jf.add(makePanel(data));
        jf.setSize(400, 300);
        jf.setVisible(true);
    }
}
