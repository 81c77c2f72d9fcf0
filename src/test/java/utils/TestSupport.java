/*
 * Helps tests capture printed output and find components. out swaps System.out for an in-memory
 * stream while the job runs, restores it in finally, then echoes the captured text to the real
 * output and returns it. components walks the tree of every showing window depth-first, the window
 * included.
 */
package utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests: what a program prints, and the components of its open windows. */
public class TestSupport {

    public interface Job {
        void run() throws Exception;
    }

    public static String out(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer as it is printed.
        System.setOut(new PrintStream(bytes, true));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        // Echoing keeps the program's output visible in the test log.
        old.print(bytes);
        return bytes.toString();
    }

    public static <T> List<T> components(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            // Hidden and disposed windows are skipped, so components of closed windows do not
            // match.
            if (w.isShowing()) {
                collect(w, type, found);
            }
        }
        return found;
    }

    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }
}
