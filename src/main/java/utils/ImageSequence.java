package utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Plays a sequence of images in a window, one after another. With loop set it starts over after
 * the last frame; otherwise it stays on the last one.
 */
public class ImageSequence extends JFrame implements Runnable {

    BufferedImage[] frames;
    boolean loop;
    volatile int frameNumber = 0;
    int delay;
    Thread animatorThread;

    public ImageSequence(BufferedImage[] frames, boolean loop) {
        this.frames = frames;
        this.loop = loop;

        int fps = 5;
        delay = 1000 / fps;
        JPanel jp = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(frames[frameNumber], 0, 0, getWidth(), getHeight(), this);
            }
        };
        jp.setPreferredSize(new Dimension(frames[0].getWidth(), frames[0].getHeight()));
        add(jp);
        pack();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
        setVisible(true);

        animatorThread = new Thread(this);
        animatorThread.start();
    }

    public void run() {
        // Runs until the window is closed, or past the last frame when not looping.
        while (isDisplayable()) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            if (frameNumber < frames.length - 1) {
                frameNumber++;
            } else if (loop) {
                frameNumber = 0;
            } else {
                return;
            }
            repaint();
        }
    }
}
