package com.albevan.urcap.api.contribution;

import static org.junit.Assert.assertEquals;

import com.albevan.daemon.DaemonObserverAdapter;
import com.ur.urcap.api.contribution.DaemonContribution;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DaemonContributionEnhancedTest {

    private final int port;
    private final List<String> calls = new ArrayList<String>();

    public DaemonContributionEnhancedTest() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket frees it so the wrapper
        // can bind it. JUnit builds a new instance for each test, so each test gets its own port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    /** A daemon whose start and stop write the given code back on the feedback port, or nothing if negative. */
    private DaemonContribution daemon(final int startCode, final int stopCode) {
        return new DaemonContribution() {
            private State state = State.STOPPED;
            public void installResource(URL url) { }
            public void start() { calls.add("start"); state = State.RUNNING; answer(startCode); }
            public void stop() { calls.add("stop"); state = State.STOPPED; answer(stopCode); }
            public State getState() { return state; }
            private void answer(int code) {
                // A negative code opens no connection, so the wrapper hears nothing; the timeout
                // test relies on this.
                if (code < 0) {
                    return;
                }
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    // write(int) sends only the low eight bits, which is enough for the codes 0
                    // and 1 used here.
                    socket.getOutputStream().write(code);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Test
    public void anAsyncStartTellsObserversOnTheSwingThread() throws Exception {
        DaemonContributionEnhancedImpl enhanced = new DaemonContributionEnhancedImpl(daemon(0, 0), port, 2000);
        final BlockingQueue<String> told = new ArrayBlockingQueue<String>(1);
        enhanced.addObserver(new DaemonObserverAdapter() {
            public void stateChangedSafe(int code, DaemonContribution.State state) {
                // Code, state and whether this runs on the event dispatch thread are joined into
                // one string, so a single assertion checks all three.
                told.add(code + " " + state + " " + SwingUtilities.isEventDispatchThread());
            }
        });

        enhanced.startAsync();

        // "0 RUNNING true" is the start code 0, the RUNNING state, and delivery on the dispatch
        // thread, received within five seconds.
        assertEquals("0 RUNNING true", told.poll(5, TimeUnit.SECONDS));
        assertEquals(DaemonContribution.State.RUNNING, enhanced.getState());
    }

    @Test
    public void aStartWithoutFeedbackTimesOutAndStopsTheDaemon() {
        // A daemon that never answers, with the third argument at 300 instead of the 2000 the
        // other tests use.
        DaemonContributionEnhancedImpl enhanced = new DaemonContributionEnhancedImpl(daemon(-1, -1), port, 300);

        enhanced.start();

        // The wrapper is expected to call stop itself once no feedback arrives after start.
        assertEquals("[start, stop]", calls.toString());
        assertEquals(DaemonContributionEnhanced.RETURN_CODE_TIMEOUT, enhanced.getReturnCode());
        assertEquals(DaemonContribution.State.ERROR, enhanced.getState());
    }

    @Test
    public void aFeedbackPortInUseIsReportedAsError() throws Exception {
        DaemonContributionEnhancedImpl enhanced = new DaemonContributionEnhancedImpl(daemon(0, 0), port, 2000);
        // Binding the port first makes the wrapper's own bind fail; the try block frees the port
        // once start returns.
        try (ServerSocket taken = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            enhanced.start();
        }

        assertEquals("no feedback can come, so the daemon is not started", "[]", calls.toString());
        assertEquals(DaemonContributionEnhanced.RETURN_CODE_ERROR, enhanced.getReturnCode());
        assertEquals(DaemonContribution.State.ERROR, enhanced.getState());
    }

    @Test
    public void anErrorCodeFromTheDaemonIsReportedAsError() {
        // Start answers 0 and stop answers 1, so only the stop reports an error code.
        DaemonContributionEnhancedImpl enhanced = new DaemonContributionEnhancedImpl(daemon(0, 1), port, 2000);
        enhanced.start();
        assertEquals(DaemonContribution.State.RUNNING, enhanced.getState());

        enhanced.stop();

        assertEquals(1, enhanced.getReturnCode());
        // A non-zero stop code is expected to end in ERROR rather than STOPPED.
        assertEquals(DaemonContribution.State.ERROR, enhanced.getState());
    }
}
