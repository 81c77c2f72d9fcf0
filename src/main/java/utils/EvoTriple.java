package utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

/*
 * Searches for a single double value driven by feedback on each attempt.
 * Previous values and their scores are stored in a sorted list.
 * Part one probes exponentially growing positive and negative values.
 * Part two scans evenly across the range found around the best value.
 * Part three refines by going to the middle of the two best points so far.
 */
public class EvoTriple {

    private SortedList<DubDub> prev;
    private double val, max, min, preval;

    //this value right here is just for testing
    public static void main(String[] args) {
        double realval = 1736437.123985634;
        EvoTriple et = new EvoTriple(true);

        while (!et.isDone()) {
            et.feedback(Math.abs(realval - et.get()));
        }
    }
    public double hardmin = -Double.MAX_VALUE, hardmax = Double.MAX_VALUE;
    private double step = 0, stepmax;
    private boolean origMini, finished = false;
    private static Random rand = new Random();
    /**
     * First stored feedback. Double.MAX_VALUE means nothing has been recorded yet.
     */
    private double ogfb = Double.MAX_VALUE;

    /*
     * Returns the value to test next, or the best value once finished.
     * The value only changes when feedback is given.
     */
    public double get() {
        // Once finished, the best value is returned rounded by sigFigAnswer.
        if (finished) {
            return getBest();
        }
        return val;
    }

    public void finish() {
        finished = true;
    }

    /*
     * minimize selects which ordering of the feedback is used.
     */
    public EvoTriple(boolean minimize) {
        origMini = minimize;
        step2 = false;
        if (minimize) {
            prev = new SortedList<>(DubDub.minc);
        } else {
            prev = new SortedList<>(DubDub.maxc);
        }
        val = 0.0;
        stepmax = STEPS_PART_ONE;
    }

    public EvoTriple(boolean minimize, double min, double max) {
        origMini = minimize;
        step2 = false;
        if (minimize) {
            prev = new SortedList<>(DubDub.minc);
        } else {
            prev = new SortedList<>(DubDub.maxc);
        }
        val = min;
        hardmin = min;
        hardmax = max;
        stepmax = STEPS_PART_ONE;
    }

    public void reset() {
        if (origMini) {
            prev = new SortedList<>(DubDub.minc);
        } else {
            prev = new SortedList<>(DubDub.maxc);
        }
        step = 0;
        val = min;
        finished = false;
        step2 = false;
        affects = false;
        stepmax = STEPS_PART_ONE;
        ogfb = Double.MAX_VALUE;
    }

    public double getBest() {
        return sigFigAnswer();
    }

    public double getBestFB() {
        return prev.get(0).feedback;
    }

    boolean step2 = false, affects = false;
    public static final int STEPS_PART_ONE = 100,
            STEPS_PART_TWO = 50,
            // This is how many we check to each side
            RANGE_PART_TWO = 1;
    public static final double DESIRED_ACCURACY = 1e-5;
    public static final int MAXIMUM_STEPS_PART_THREE = 75;
    int refinesteps = 0;
    public static final int PERCENT_INCREMENT = 25;

    public void decide(double howgood) {
        if (finished) {
            val = prev.get(0).val;
            return;
        }
        preval = val;
        if (step < stepmax && !step2) {
            if (step > 0 && !affects) {
                // The value counts as affecting feedback once a result differs from the first by
                // more than two ulps and by less than 1E300. Without that by step 17, the search
                // stops.
                if (Math.abs(howgood - ogfb) >= Math.ulp(howgood) * 2 && Math.abs(howgood - ogfb) < 1E300) {
                    affects = true;
                } else if (step > 16) {
                    System.err.println("Stopped! Double does not seem to affect feedback!");
                    finished = true;
                }
            }
            // step is a double, so this prints at multiples of stepmax / 4: 25 in part one, and
            // 12.5 in part two, which hits only 0, 25 and 50.
            if (step % (stepmax / 4) == 0) {
                System.out.println("Step 1: " + (step / stepmax * 100) + "%");
            }
            step++;
            // first half probes growing positive values, second half growing negative ones
            if (step > stepmax / 2) {
                // Steps 1..50 give 0.0001 * 1.8^step, up to about 5.8e8. Steps 51..100 mirror this
                // on the negative side starting at -0.00018. Zero is probed only if it was the
                // start value.
                val = -0.0001 * (Math.pow(1.8, step - (stepmax / 2)));
            } else {
                val = .0001 * (Math.pow(1.8, step));
            }
        }
        if (step < stepmax && step2) {
            if (step % (stepmax / 4) == 0) {
                System.out.println("Checking Possible Values: " + (step / stepmax * 100) + "%");
            }
            step++;
            // Steps 1..50 move evenly from min toward max, landing exactly on max at step 50.
            val = ((max - min) / stepmax) * step + min;
        } else if (step >= stepmax && !step2) {
            step2 = true;
            step = 0;
            stepmax = STEPS_PART_TWO;
            // range for part two: the next larger and smaller values among the best results
            int maxcnt = 0, mincnt = 0;
            // Takes the best value plus at most one larger and one smaller value. These are the
            // first such values in ranking order, not the nearest ones.
            max = prev.get(0).val;
            min = max;
            for (int i = 1; i < prev.size(); i++) {
                if (maxcnt < RANGE_PART_TWO && (prev.get(i).val > max)) {
                    max = prev.get(i).val;
                    maxcnt++;
                }
                if (mincnt < RANGE_PART_TWO && (prev.get(i).val < min)) {
                    min = prev.get(i).val;
                    mincnt++;
                }
            }
            System.out.println("Step 1 complete, range: " + min + " to " + max + " with best " + prev.get(0).val);
        } else if (step >= stepmax && step2) {
            // refine between the two best values until accurate enough or out of steps; as an
            // else, this starts only after max has been offered
            // step keeps counting past STEPS_PART_TWO. Refinement ends at accuracy 1e-5 or after
            // 75 more steps (step > 125).
            step++;
            if (getAccuracy() <= DESIRED_ACCURACY) {
                System.out.println("Done! Double is " + sigFigAnswer());
                finished = true;
            }
            if (step > STEPS_PART_TWO + MAXIMUM_STEPS_PART_THREE) {
                System.out.println("Done! Double is " + sigFigAnswer() + " with " + -Math.round(Math.log10(getAccuracy())) + " decimal places of accuracy");
                System.out.println("We didn't reach the desired accuracy but it's not getting any better.");
                finished = true;
            }
            if (step % 5 == 0) {
                System.out.println("Refining result, accuracy = " + (-Math.round(Math.log10(getAccuracy()))) + " decimal places");
            }
            // Midpoint of the two best values. If it repeats the last try, Gaussian jitter scaled
            // by twice their gap moves it off that point.
            val = (prev.get(0).val + prev.get(1).val) / 2.0;
            if (val == preval) {
                val += rand.nextGaussian() * Math.abs(prev.get(1).val - prev.get(0).val) * 2d;
            }
        }
        if (val > hardmax || val < hardmin) {
            // outside of the bounds counts as the worst possible feedback
            feedback(Double.MAX_VALUE);
        }
    }

    // Records feedback for the given value instead of the current one,
    // then decides the next value.
    public void feedback(double value, double howgood) {
        // Infinite, NaN or very large feedback is not stored, but still advances the search.
        // Unlike the single-argument form, this form is recorded even after finishing.
        if (Double.isFinite(howgood) && howgood < 1E300) {
            prev.add(new DubDub(value, howgood));
            if (ogfb == Double.MAX_VALUE) {
                ogfb = howgood;
            }
        }
        decide(howgood);
    }

    public void feedback(double howgood) {
        if (finished) {
            val = prev.get(0).val;
            return;
        }
        if (Double.isFinite(howgood) && howgood < 1E300) {
            prev.add(new DubDub(val, howgood));
            if (ogfb == Double.MAX_VALUE) {
                ogfb = howgood;
            }
        }
        decide(howgood);
    }

    public double getAccuracy() {
        for (int i = 0; i < prev.size(); i++) {
            // Gap between the best value and the highest-ranked entry with a different value. The
            // result is 1000 when every entry shares one value or the list is empty.
            if (prev.get(0).val != prev.get(i).val) {
                return Math.abs(prev.get(0).val - prev.get(i).val);
            }
        }
        return 1000;
    }

    public double sigFigAnswer() {
        // Accuracy 0.003 gives log10 -2.52, which rounds to -3, so acc = 1000 and the best value
        // is rounded to three decimals. Accuracy 1000 rounds it to the nearest thousand.
        double acc = Math.pow(10, -Math.round(Math.log10(getAccuracy())));
        long rnd = Math.round(prev.get(0).val * acc);
        return rnd / acc;
    }

    public boolean isDone() {
        return finished;
    }

    @Override
    public String toString() {
        return String.valueOf(val);
    }

    // Random value from min up to max in steps of 0.001.
    private static double rand(double min, double max) {
        return ((double) (rand.nextInt((int) ((max - min) * 1000)))) / 1000 + min;
    }

    public void printStore() {
        System.out.println(prev);
    }

    public void showGraph(boolean fullgraph) {
        // The cutoff is 2.8 times a positive best feedback. When the best is at most 0.001, a
        // fixed 0.5 is used.
        double feedmax = prev.get(0).feedback + Math.abs(prev.get(0).feedback) * 1.8;
        if (prev.get(0).feedback <= .001) {
            feedmax = .5;
        }
        // Reorders the points by value so the line is drawn along x.
        SortedList<DubDub> sl = new SortedList<>(new Comparator<DubDub>() {

            @Override
            public int compare(DubDub o1, DubDub o2) {
                if (o1.val < o2.val) {
                    return 1;
                }
                if (o1.val > o2.val) {
                    return -1;
                }
                return 0;
            }
        });
        ArrayList<Double> x = new ArrayList<>(), y = new ArrayList<>();
        for (DubDub p : prev) {
            sl.add(p);
        }
        for (DubDub p : sl) {
            if (!fullgraph) {
                if (Double.isFinite(p.feedback) && p.feedback < Double.MAX_VALUE && p.feedback > -Double.MAX_VALUE) {
                    // Without fullgraph, only points inside the part-two range and under the
                    // cutoff are plotted.
                    if (p.val >= min && p.val <= max) {
                        if (p.feedback <= feedmax) {
                            x.add(p.val);
                            y.add(p.feedback);
                        }
                    }
                }
            } else if (Double.isFinite(p.feedback) && p.feedback < Double.MAX_VALUE && p.feedback > -Double.MAX_VALUE) {
                x.add(p.val);
                y.add(p.feedback);
            }
        }

        SimpleGraph sg = new SimpleGraph(x, y, "Variable Effect Graph", SimpleGraph.LINE_GRAPH);
        sg.setXLabel("Variable Value");
        sg.setYLabel("Measure of Fit");
    }

    private static class DubDub {

        public double val;
        public double feedback;

        public DubDub(double v, double feedb) {
            val = v;
            feedback = feedb;
        }

        @Override
        public String toString() {
            return "|" + val + " @ " + feedback + "|";
        }
        /**
         * Returns 1 when o1 has lower feedback, the reverse of natural order. maxc below uses
         * natural order.
         */
        public static Comparator<DubDub> minc = new Comparator<DubDub>() {

            @Override
            public int compare(DubDub o1, DubDub o2) {
                if (o1.feedback < o2.feedback) {
                    return 1;
                }
                if (o1.feedback > o2.feedback) {
                    return -1;
                }
                return 0;
            }
        };
        public static Comparator<DubDub> maxc = new Comparator<DubDub>() {

            @Override
            public int compare(DubDub o1, DubDub o2) {
                if (o1.feedback > o2.feedback) {
                    return 1;
                }
                if (o1.feedback < o2.feedback) {
                    return -1;
                }
                return 0;
            }
        };
    }
}
