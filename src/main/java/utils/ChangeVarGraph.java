/*
 * Opens a separate window per named slider, mapping a double range onto integer slider ticks at
 * 1000 per unit, and shows the current value under it. Callers read values by name through
 * getValue and push new data through the updateGraph overloads, which build a SimpleGraph on the
 * first call and afterwards swap its data in place. The shared listener must be set before
 * addSlider, because each Slider attaches whatever listener is current when it is built;
 * setListener moves a new listener onto the sliders that already exist.
 */
package utils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangeVarGraph {

    /**
     * Keyed by slider name; adding a name a second time replaces the map entry, while the earlier
     * window stays open and can no longer be read through getValue.
     */
    private HashMap<String, Slider> sliders;
    ChangeListener listen;

    /**
     * Demo: every slider move recomputes sin(x * Frequency) + x^Power for 450 points, x from 0 to
     * 4.49 in steps of 0.01, and redraws.
     */
    public static void main(String[] args) {
        ChangeVarGraph cvg = new ChangeVarGraph();
        ChangeListener cl = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                ArrayList<Double> alx = new ArrayList<>();
                ArrayList<Double> aly = new ArrayList<>();
                for (double i = 0; i < 450; i++) {
                    double x = i / 100;
                    aly.add(Math.sin(x * cvg.getValue("Frequency")) + Math.pow(x, cvg.getValue("Power")));
                    alx.add(x);
                }
                cvg.updateGraph(alx, aly);
                cvg.sg.updateBounds(false);
            }
        };
        // Assigned before the sliders exist, so both of them attach this listener when they are
        // constructed.
        cvg.listen = cl;
        cvg.addSlider(0, 10, "Frequency");
        cvg.addSlider(0, 10, "Power");
    }
    public SimpleGraph sg;

    public ChangeVarGraph() {
        sg = null;
        sliders = new HashMap<>();
    }

    public void setListener(ChangeListener cl) {
        ChangeListener old = listen;
        listen = cl;
        Iterator<Slider> it = sliders.values().iterator();
        while (it.hasNext()) {
            Slider s = it.next();
            // The listener set before goes, so only cl fires, once, whether or not it is new.
            s.js.removeChangeListener(old);
            s.js.addChangeListener(cl);
        }
    }

    public void addSlider(double min, double max, String name) {
        sliders.put(name, new Slider(min, max, name));
    }

    public class Slider {

        public JSlider js;
        JLabel sliderValueLabel;

        /**
         * Worked example: min 0 and max 10 give ticks 0 to 10000, starting at 5000, with the label
         * showing 5.0.
         */
        public Slider(double min, double max, String name) {
            js = null;
            sliderValueLabel = null;
            js = new JSlider();
            js.setMaximum((int) Math.round(max * 1000d));
            js.setMinimum((int) Math.round(min * 1000d));
            // (min + max) * 500 is the midpoint of the range times 1000.
            js.setValue((int) Math.round((min + max) * 500));
            JLabel nameLabel = new JLabel(name, JLabel.CENTER);
            nameLabel.setFont(new Font("Arial", Font.BOLD, 20));
            sliderValueLabel = new JLabel(String.valueOf(((double) js.getValue()) / 1000), JLabel.CENTER);
            sliderValueLabel.setFont(new Font("Arial", Font.BOLD, 25));
            js.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    sliderValueLabel.setText(String.valueOf(((double) js.getValue()) / 1000));
                }
            });
            // Takes the listener current at construction time; a later change only reaches this
            // slider through setListener.
            js.addChangeListener(listen);
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            jp.add(js, BorderLayout.CENTER);
            jp.add(sliderValueLabel, BorderLayout.SOUTH);
            jp.add(nameLabel, BorderLayout.NORTH);
            JFrame jf = new JFrame();
            jf.add(jp);
            jf.setSize(1400, 120);
            jf.setVisible(true);
            // Closing the window disposes only the frame; the Slider stays in the map, so getValue
            // still reads its last position.
            jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
    }

    public void updateOtherLabel(String in) {

    }

    /**
     * Divides the tick count by 1000, so 3500 reads as 3.5; a name never added gives a null lookup
     * and a NullPointerException.
     */
    public double getValue(String val) {
        return ((double) sliders.get(val).js.getValue()) / 1000;
    }

    /**
     * The first call builds a line graph with one series per list in ys; later calls overwrite
     * series by position and leave any extra existing series as they were. The x values are shared
     * by every series.
     */
    public void updateGraph(LinkedList<ArrayList<Double>> ys, ArrayList<Double> x) {
        if (sg == null) {
            sg = new SimpleGraph(SimpleGraph.LINE_GRAPH);
            sg.xx = x;
            for (ArrayList<Double> y : ys) {
                sg.addGraph(y);
            }
        } else {
            for (int i = 0; i < ys.size(); i++) {
                sg.yys.get(i).yy = ys.get(i);
            }
            sg.xx = x;
        }
        sg.gp.repaint();
    }

    /**
     * Later calls replace only the first series, and only that branch repaints here.
     */
    public void updateGraph(ArrayList<Double> ys) {
        if (sg == null) {
            sg = new SimpleGraph(ys, SimpleGraph.LINE_GRAPH);
        } else {
            sg.yys.getFirst().yy = ys;
            sg.gp.repaint();
        }
    }

    /**
     * Replaces the first series and the shared x values together, then repaints in both cases.
     */
    public void updateGraph(ArrayList<Double> x, ArrayList<Double> y) {
        if (sg == null) {
            sg = new SimpleGraph(x, y, SimpleGraph.LINE_GRAPH);
        } else {
            sg.yys.getFirst().yy = y;
            sg.xx = x;
        }
        sg.gp.repaint();
    }
}
