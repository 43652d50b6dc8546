package com.albevan.trajectories.gui.installation;

import com.albevan.gui.swing.popup.PopupOption;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.trajectories.gui.installation.dashboard.DashboardViewController;
import com.albevan.urcap.gui.polyscope.frame.InstallationNodeFrame;
import com.ur.controller.FTSensorDriverStandIn;

import java.awt.Container;
import java.awt.Window;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static com.albevan.trajectories.HostTestSupport.*;
import static org.junit.Assert.assertNull;

/**
 * Drives the installation node's frame and the popups as a user would, through the Swing tree.
 */
final class InstallationUi {

    private InstallationUi() {
    }

    /**
     * Returns the first showing installation frame, or null while none shows; hidden frames are
     * skipped.
     */
    static Window frame() {
        for (Window window : Window.getWindows()) {
            if (window instanceof InstallationNodeFrame && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    /**
     * Searches the whole tree under root for an exact text match and returns the first, or null;
     * text must not be null.
     */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** Clicks later on the Swing thread, so a modal popup the click opens does not block the test. */
    static void click(String text) throws Exception {
        // The frame and the button are looked up again on each poll because either may not exist
        // yet; gives up after ten seconds.
        waitFor("button " + text, 10000, () -> frame() != null && button(frame(), text) != null);
        AbstractButton b = edt(() -> button(frame(), text));
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Joins every label's text below root, one per line, so callers can test for a fragment with
     * contains.
     */
    static String texts(Container root) {
        StringBuilder text = new StringBuilder();
        for (JLabel label : all(root, JLabel.class)) {
            text.append(label.getText()).append('\n');
        }
        return text.toString();
    }

    /** Waits for a popup showing this text, then answers it with its first option; returns its texts. */
    static String answerPopup(String text) throws Exception {
        // A one-element array so the polling lambda can hand the popup out; if several match, the
        // last one in window order wins.
        MessagePopup[] popup = new MessagePopup[1];
        waitFor("popup " + text, 20000, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof MessagePopup && window.isShowing() && texts((Container) window).contains(text)) {
                    popup[0] = (MessagePopup) window;
                }
            }
            return popup[0] != null;
        });
        String texts = edt(() -> texts(popup[0]));
        // Fails with an index error if the popup shows no option at all.
        PopupOption option = edt(() -> all(popup[0], PopupOption.class).get(0));
        SwingUtilities.invokeLater(option::doClick);
        return texts;
    }

    /** One command to the sensor driver, as its clients send them; returns its reply. */
    static String driver(String command) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 63350)) {
            OutputStream out = socket.getOutputStream();
            out.write(command.getBytes("US-ASCII"));
            out.flush();
            // Takes a single read of at most 100 bytes: a longer reply, or one split across
            // packets, comes back cut; a closed stream gives "".
            byte[] buf = new byte[100];
            InputStream in = socket.getInputStream();
            int n = in.read(buf);
            return n < 0 ? "" : new String(buf, 0, n, "US-ASCII").trim();
        }
    }

    /** The sensor driver stand-in: while a test holds its lock, each command waits there for its reply. */
    static Object sensorDriver() throws Exception {
        Field instance = FTSensorDriverStandIn.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        return instance.get(null);
    }

    /** A thread now in that method of the Dashboard's controller, or null. */
    static Thread dashboardThreadIn(String method) {
        // Scans every live thread's whole stack, not only its top frame, and returns the first
        // match in map order.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(DashboardViewController.class.getName()) && frame.getMethodName().equals(method)) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    /** Fails if a Dashboard thread enters that method within that time; hold sensorDriver() so that one stays there. */
    static void assertNoDashboardThreadIn(String method, long timeMs) throws Exception {
        // Polls every 50 ms for the full time and fails on the first sighting, so it cannot pass
        // before the time is up.
        long end = System.currentTimeMillis() + timeMs;
        while (System.currentTimeMillis() < end) {
            assertNull(method + " runs", dashboardThreadIn(method));
            Thread.sleep(50);
        }
    }

    /** A program to the robot controller's port 30003, as the URCap's program sender writes them. */
    static void robot(String program) throws Exception {
        // Only writes the program and closes; no reply is read.
        try (Socket socket = new Socket("127.0.0.1", 30003)) {
            socket.getOutputStream().write(program.getBytes("UTF-8"));
        }
    }
}
