/*
 * Tests the code that sends URScript programs to the robot and serves the robot's calls back.
 * ProgramSender sends every program to a ServerSocket on loopback, and receiveProgram reads one
 * whole program per accepted connection, so each send must be matched by exactly one read. The
 * tests cover the interrupting program with its XML-RPC URScriptMonitor, state changes made while
 * another thread holds the manager's lock, and a query answered over a socket that the program
 * opens. They also cover the text of motion programs and the dashboard's online check.
 */
package com.albevan.ur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albevan.net.socket.SocketProvider;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.ur.xmlrcp.server.URScriptMonitor;
import com.ur.controller.ControllerStandIns;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.After;
import org.junit.Test;

public class URScriptMonitorTest {

    /** The robot's script port, on loopback: receives the programs the library sends. */
    private final ServerSocket robot;
    /**
     * Sends to whatever port the server socket was given, so each test instance has its own socket
     * and sender.
     */
    private final ProgramSender sender;
    /**
     * A single background thread, used either by the thread holding the lock or by the robot side
     * of a query; shutdownNow in close interrupts whatever is still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public URScriptMonitorTest() throws Exception {
        robot = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        sender = new ProgramSender(new SocketProvider("127.0.0.1", robot.getLocalPort()));
    }

    @After
    public void close() throws Exception {
        robot.close();
        executor.shutdownNow();
    }

    /**
     * Accepts one connection and reads until the sender closes it, so it returns one complete
     * program; it blocks if nothing is sent.
     */
    private String receiveProgram() throws Exception {
        try (Socket socket = robot.accept(); InputStream in = socket.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theInterruptingProgramStopsTheRobotThenReportsItsStateBack() throws Exception {
        URScriptInterruptingProgram program = new URScriptInterruptingProgram(sender, InetAddress.getLoopbackAddress());
        // The monitor is created before start, so its port is already known when the script that
        // must contain it is built.
        URScriptMonitor monitor = program.createMonitor();
        try {
            program.start();
            assertTrue(receiveProgram().contains("stopj("));
            String script = receiveProgram();
            assertFalse(script, script.contains("<%"));
            // Captures the callback URL written into the script, which must point at the monitor's
            // own port on 127.0.0.1.
            Matcher uri = Pattern.compile("rpc_factory\\(\"xmlrpc\", \"(http://127.0.0.1:" + monitor.getPort() + "/xmlrpc)\"\\)").matcher(script);
            assertTrue(script, uri.find());
            assertTrue(script.contains("setProgramState(\"STARTED INTERRUPTING\")"));
            assertTrue(script.contains("setProgramState(\"DONE INTERRUPTING\")"));

            // The calls the script makes, by bare method name as URScript does.
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(uri.group(1)));
            config.setEnabledForExtensions(true);
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            // isProgramStarted is expected to turn true only when the script reports STARTED
            // INTERRUPTING.
            assertFalse(program.isProgramStarted());
            client.execute("setProgramState", new Object[] {"STARTED INTERRUPTING"});
            assertTrue(program.isProgramStarted());
            // An extra argument may come with the state; the text read back is the first argument
            // alone, and it must map to the DONE state.
            client.execute("setProgramState", new Object[] {"DONE INTERRUPTING", "stopped"});
            assertEquals("DONE INTERRUPTING", client.execute("getProgramStateText", new Object[0]));
            assertEquals(EmptyProgramState.DONE, program.getProgramState());
        } finally {
            monitor.stop();
        }
    }

    /** Runs the action while another thread holds the state lock, as a thread reading the state does. */
    private void whileTheStateIsRead(URScriptManagerAbstract<?> manager, Runnable action) throws Exception {
        // Reaches the manager's private _mutex through reflection, so the test depends on that
        // field's name and on its type being ReentrantLock.
        Field field = URScriptManagerAbstract.class.getDeclaredField("_mutex");
        field.setAccessible(true);
        ReentrantLock mutex = (ReentrantLock) field.get(manager);
        AtomicBoolean done = new AtomicBoolean();
        // The reader holds the lock until the action's thread queues on it or the action ends, so
        // the action's locked call has to wait instead of getting through first.
        Future<?> reader = executor.submit(() -> {
            mutex.lock();
            try {
                // hasQueuedThreads becomes true once the action blocks on the lock; done ends the
                // loop for an action that never takes the lock.
                while (!done.get() && !mutex.hasQueuedThreads()) {
                    Thread.onSpinWait();
                }
            } finally {
                mutex.unlock();
            }
        });
        // Spins until the reader really holds the lock before the action runs; isDone ends the
        // spin if the reader has already finished, for example by throwing.
        while (!mutex.isLocked() && !reader.isDone()) {
            Thread.onSpinWait();
        }
        action.run();
        done.set(true);
        reader.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aStateSetWhileAnotherThreadReadsTheStateIsKept() throws Exception {
        URScriptInterruptingProgram program = new URScriptInterruptingProgram(sender, InetAddress.getLoopbackAddress());
        whileTheStateIsRead(program, () -> program.setProgramState("DONE INTERRUPTING"));
        assertEquals(EmptyProgramState.DONE, program.getProgramState());
        // start is expected to reset the state to UNKNOWN, even when it has to wait for the lock.
        whileTheStateIsRead(program, program::start);
        assertEquals(EmptyProgramState.UNKNOWN, program.getProgramState());
    }

    @Test
    public void thePoseInFlangeQueryRunsItsFunctionAndReadsTheRobotsAnswer() throws Exception {
        // Plays the robot: reads the query program, takes host and port from its socket_open call,
        // connects there and writes back one pose line.
        Future<String> robotSide = executor.submit(() -> {
            String program = receiveProgram();
            Matcher back = Pattern.compile("socket_open\\(\"(.*)\", (\\d+)\\)").matcher(program);
            // find must run before group; without a match, group throws IllegalStateException and
            // the future fails.
            back.find();
            try (Socket socket = new Socket(back.group(1), Integer.parseInt(back.group(2)))) {
                OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream());
                out.write("p[0.1, -0.2, 0.3, 0.0, 3.14, 0.0]\n");
                out.flush();
            }
            return program;
        });

        // Blocks until the line written back has been read; the flange offset is expected to
        // appear in the script as a p[...] pose.
        List<Double> pose = new DashboardClient(sender).getPoseInBaseRelativeToFlange(Arrays.asList(0.0, 0.0, 0.1, 0.0, 0.0, 0.0));

        assertEquals(Arrays.asList(0.1, -0.2, 0.3, 0.0, 3.14, 0.0), pose);
        String program = robotSide.get();
        assertTrue(program, program.startsWith("def getPoseInFlange():\n"));
        assertTrue(program, program.contains("def get_T_in_base_from_flange("));
        assertTrue(program, program.contains("T_x_in_base = get_T_in_base_from_flange(p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0])"));
    }

    @Test
    public void motionProgramsAreWrappedAndWrittenWithDotDecimals() throws Exception {
        DashboardClient dashboard = new DashboardClient(sender);
        // Each call sends exactly one program, so every call is followed by the read of that
        // program.
        dashboard.stopRunningProgram();
        assertEquals("def stop():\n  stopj(1.4)\nend\n", receiveProgram());
        dashboard.moveToPositionJoint(Arrays.asList(0.0, -1.57));
        assertTrue(receiveProgram().contains("  movej([0.0, -1.57], v=0.25)\n"));
        dashboard.moveRobotToPose(Arrays.asList(0.1, 0.2));
        // A list of two values is not used as a pose; the program moves to the current TCP pose
        // instead.
        assertTrue("not six values: stay where it is", receiveProgram().contains("movel(get_actual_tcp_pose(), v=0.25)"));
        dashboard.setTCP(Arrays.asList(0.0, 0.0, 0.05, 0.0, 0.0, 0.0));
        assertTrue(receiveProgram().contains("set_tcp(p[0.0, 0.0, 0.05, 0.0, 0.0, 0.0])"));
    }

    @Test
    public void theOnlineCheckLeavesTheDashboardConnectionInUse() throws Exception {
        ControllerStandIns.start();
        DashboardClient dashboard = new DashboardClient(sender);
        dashboard.connect();
        try {
            // Both the online check and the mode query use the connection opened by connect, which
            // must still work after the check.
            assertTrue(dashboard.isRobotOnline());
            assertEquals(DashboardClient.Mode.RUNNING, dashboard.getRobotMode());
        } finally {
            dashboard.close();
        }
    }
}
