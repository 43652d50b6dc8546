package com.albevan.trajectories;

import com.albevan.trajectories.impl.TrajectoryInstallationNodeContribution;
import com.ur.polyscope.HostDaemon;
import com.ur.polyscope.PolyscopeHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * What the tests that drive the host share: the Swing thread, waiting, the showing components, and the host
 * started with the robot controller stand-in's log at hand.
 */
public final class HostTestSupport {

    /** What the robot controller stand-in printed (each program it receives) since the host start or the last clear. */
    private static final StringBuffer ROBOT_LOG = new StringBuffer();

    private HostTestSupport() {
    }

    /** Runs the task on the Swing thread (at once when already on it); returns its value or throws its exception. */
    public static <T> T edt(Callable<T> task) throws Exception {
        // invokeAndWait throws an Error when called on the Swing thread, so the task runs directly
        // here.
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        // One-element arrays carry the value and the exception out of the lambda, whose captured
        // locals must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** Waits until the condition, asked on the Swing thread, holds; fails the test after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws Exception {
        // Only the check runs on the Swing thread; sleeping between checks happens on the caller,
        // leaving the Swing thread free.
        waitForOnThisThread(what, timeoutMs, () -> edt(condition::getAsBoolean));
    }

    /** Waits until the condition, asked on the calling thread, holds; fails the test after timeoutMs. */
    public static void waitForOnThisThread(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            // The deadline is checked only after a false answer, so a condition that holds at the
            // deadline still passes; checks are 50 ms apart.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The showing components of that type under the root, in tree order. */
    public static <C extends Component> List<C> all(Container root, Class<C> type) {
        List<C> found = new ArrayList<C>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && child.isShowing()) {
                found.add(type.cast(child));
            }
            // Recurses into every container, so a showing component inside a non-matching
            // container is still found.
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The first showing component of that type in a showing window of that type (the window itself first). */
    public static <C extends Component> C find(Class<? extends Window> window, Class<C> type) throws Exception {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && window.isInstance(w)) {
                    // A window of the wanted type is returned itself, before its children are
                    // searched.
                    List<C> found = type.isInstance(w) ? Arrays.asList(type.cast(w)) : all(w, type);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            // Not an Exception, so the catch in edt does not take it; off the Swing thread it
            // reaches the caller wrapped in an InvocationTargetException.
            throw new AssertionError("no " + type.getSimpleName() + " showing");
        });
    }

    /** Starts the host with System.out copied to the robot log, since the controller stand-in prints each program it receives. */
    public static PolyscopeHost startHostCapturingTheRobotLog() throws Exception {
        // The original stream is kept so printed text still reaches the console.
        final PrintStream out = System.out;
        // Autoflush is on, and every byte is appended as one char, so text outside ASCII appears
        // as separate chars in the log.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                ROBOT_LOG.append((char) b);
            }
        }, true));
        return PolyscopeHost.start();
    }

    /** Runs the task with the node server's daemon stopped, then starts it again and waits until the server answers. */
    public static void withNodeServerStopped(PolyscopeHost host, Callable<Void> task) throws Exception {
        // The node server's daemon is taken as the first entry of the host's private daemon list.
        Field daemons = PolyscopeHost.class.getDeclaredField("_daemons");
        daemons.setAccessible(true);
        @SuppressWarnings("unchecked") HostDaemon daemon = ((List<HostDaemon>) daemons.get(host)).get(0);
        daemon.stop();
        try {
            task.call();
        } finally {
            // Restarted even when the task fails, and awaited, so later tests find the server
            // answering.
            daemon.start();
            waitForNodeServer(host);
        }
    }

    /** Waits until the URCap's node server answers. */
    public static void waitForNodeServer(PolyscopeHost host) throws Exception {
        TrajectoryInstallationNodeContribution installation =
                host.getInstallationNode(TrajectoryInstallationNodeContribution.class);
        waitForOnThisThread("node server", 15000, () -> {
            try {
                // The call throws while the daemon is still starting; that counts as not running
                // yet.
                return installation.isXmlRpcServerRunning();
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    public static String robotLog() {
        return ROBOT_LOG.toString();
    }

    public static void clearRobotLog() {
        // Marks taken before a clear may exceed the new length, and awaitRobot would then throw
        // from substring.
        ROBOT_LOG.setLength(0);
    }

    /** The robot log after that mark (a length of the log), once it holds every text; fails the test after 5 s. */
    public static String awaitRobot(int mark, String... texts) throws Exception {
        String[] log = new String[1];
        waitForOnThisThread("the robot to receive " + String.join(", ", texts), 5000, () -> {
            // Re-reads everything after the mark on each check, so the texts may arrive in any
            // order and in separate programs.
            log[0] = ROBOT_LOG.substring(mark);
            return Arrays.stream(texts).allMatch(log[0]::contains);
        });
        return log[0];
    }
}
