package utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.JFrame;

public class Animation extends JFrame implements Runnable {

    public static void main(String[] args) {
        new Animation();
    }

    int imgwid = 0, imgheight = 0, frameNumber = 0, delay;
    Thread animatorThread;
    boolean frozen = false;
    Dimension offDimension;
    Image offImage;
    Graphics2D offGraphics;

    public Animation() {
        imgheight = 1500;
        imgwid = 1900;

        int fps = 60;
        // Integer division: at 60 fps the delay is 16 ms, so frames come at about 62.5 per second.
        // Zero or negative fps falls back to 100 ms.
        delay = (fps > 0) ? (1000 / fps) : 100;
        setSize(imgwid, imgheight + 16);
        setBackground(new Color(0, 0, 0, 255));
        setVisible(true);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        start();
    }

    public void start() {
        if (!frozen) {
            // Start animating!
            if (animatorThread == null) {
                animatorThread = new Thread(this);
            }
            animatorThread.start();
        }
    }

    public void stop() {
        // The run loop keeps going only while it is the thread stored here, so clearing it ends
        // the loop after the current sleep.
        animatorThread = null;
        // Get rid of the objects necessary for double buffering.
        offGraphics = null;
        offImage = null;
    }

    public void run() {
        // This method will be executed in another thread
        // Just set lower priority
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // Remember the starting time.
        long startTime = System.currentTimeMillis();

        // Remember interrupted status.
        boolean isInterrupted = false;

        // This is the animation loop.
        while (Thread.currentThread() == animatorThread && !isInterrupted) {
            // Advance the animation frame.
            repaint();
            try {
                // Each frame aims at a fixed schedule from the start time, so drawing time does
                // not add up as drift. When behind, the sleep is clamped to zero because
                // Thread.sleep rejects negative values.
                startTime += delay;
                Thread.sleep(Math.max(0, startTime
                        - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                isInterrupted = true;
            }
        }
    }

    public void paint(Graphics g) {
        update(g);
    }

    public void update(Graphics g) {

        // Create the offscreen graphics context, if no good one exists.
        Dimension d = size();
        // The buffer is rebuilt on the first paint and whenever the window size changes.
        // offDimension is only read once offGraphics exists.
        if (offGraphics == null || d.width != offDimension.width
                || d.height != offDimension.height) {
            offDimension = d;
            offImage = createImage(d.width, d.height);
            offGraphics = (Graphics2D) offImage.getGraphics();
            offGraphics.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

        }
        // Erase the previous image.
        offGraphics.setColor(getBackground());
        offGraphics.fillRect(0, 0, d.width, d.height);
        offGraphics.setColor(Color.black);
        // here is where the actual drawing takes place in the newly updated
        // image

        GeneralPath gp = new GeneralPath();

        // getHeight() / 2 is integer division done before widening, so the center is always whole
        // pixels.
        double h = getHeight() / 2, w = getWidth() / 2, x, y, theta, r;

        boolean moved = false;

        // Runs 630 points with theta from -6.3 to 6.28 rad. That is slightly more than one full
        // turn (2π ≈ 6.283), so the curve closes on itself.
        for (double i = -315; i < 315; i += 1) {
            // The radius does not depend on i, so each frame draws a circle. Its radius pulses
            // between 200 and 250 with a period of 10π ≈ 31.4 frames.
            r = (225 + 25 * Math.cos(-frameNumber / 5.0));
            theta = (i / 50);
            // polar coordinate system transformation method
            // given an angle in radians and a radius
            // we can get cartesian coordinates via this conversion
            x = w + (r * Math.cos(theta));// add width to help center
            y = h + (r * Math.sin(theta));// add height to help center

            if (!moved) {
                gp.moveTo(x, y);
                moved = true;
            } else {
                gp.lineTo(x, y);
            }
        }
        Point2D center = new Point2D.Double(w, h);
        float radius = 250;
        // Fractions of the 250 radius: 212.5, 225 and 237.5. The white peak sits at the mean
        // radius of 225.
        float[] dist = {0.85f, .9f, 0.95f};// lower == further from center
        Color[] colors = {new Color(60, 70, 255), Color.white, new Color(60, 70, 255)};
        RadialGradientPaint p = new RadialGradientPaint(center, radius, dist, colors);
        offGraphics.setPaint(p);
        offGraphics.setStroke(new BasicStroke(4.5f));
        offGraphics.draw(gp);
        // Advanced once per paint, so the pulse speed follows the actual repaint rate.
        frameNumber++;
        // copy from the buffer image to the actual one
        g.drawImage(offImage, 0, 0, this);
    }
}
