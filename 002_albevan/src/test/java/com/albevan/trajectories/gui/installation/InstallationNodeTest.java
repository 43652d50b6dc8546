/*
 * Exercises the FT Sensor installation node inside a host started once with System.out copied to
 * the robot log, across the Dashboard, Calibration, Configuration and About tabs, the generated
 * installation script, and the classes behind them. NAME_ASCENDING runs the branch tests first,
 * since b sorts before j, and then job1 through job6 in number order. Within each group the next
 * letter decides the order, so the failing calibration runs before the full one. Tests share the
 * host, the node and the robot log, and several of them leave the sensor or the tabs as the next
 * test expects: a sensor plugged back in, a load set back to zero, or a box switched off again.
 */
package com.albevan.trajectories.gui.installation;

import com.albevan.async.AsyncDelegate;
import com.albevan.gui.swing.view.button.AlbevanCheckbox;
import com.albevan.trajectories.driver.realtime.RealtimeSensorDriverEventListener;
import com.albevan.trajectories.driver.realtime.RealtimeSensorDriverSocketProvider;
import com.albevan.trajectories.impl.TrajectoryInstallationNodeContribution;
import com.ur.controller.FTSensorDriverStandIn;
import com.ur.polyscope.PolyscopeHost;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.albevan.trajectories.HostTestSupport.*;
import static com.albevan.trajectories.gui.installation.InstallationUi.*;
import static org.junit.Assert.*;

/**
 * The FT Sensor installation node as the Activator registers it and the host creates it, against
 * the robot, sensor driver and node server stand-ins. Named in order: the dashboard runs before a
 * calibration identifies the tool.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstallationNodeTest {

    /**
     * The URScript program LOOP keeps a program running through while True and sync(), and STOP
     * ends it with stopj, so together they put the robot into and out of the playing state.
     */
    private static final String LOOP = "def loop():\n  while True:\n    sync()\n  end\nend\n";
    private static final String STOP = "def stop():\n  stopj(1.4)\nend\n";
    private static PolyscopeHost host;
    /**
     * Read once from the host and used for the node server, the XML-RPC client and the fallback
     * flag.
     */
    private static TrajectoryInstallationNodeContribution node;

    @BeforeClass
    public static void start() throws Exception {
        host = startHostCapturingTheRobotLog();
        node = host.getInstallationNode(TrajectoryInstallationNodeContribution.class);
        host.openInstallationNode();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    /**
     * Turns a failing driver command into its exception text, so a waitFor condition built on it
     * compares unequal and keeps waiting instead of throwing.
     */
    private static String ask(String command) {
        try {
            return driver(command);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Finds the label whose text equals the name and parses the label two places after it in tree
     * order, turning a decimal comma into a point so that "-3,2" reads as -3.2.
     */
    private static double label(String name) throws Exception {
        List<JLabel> labels = edt(() -> all(frame(), JLabel.class));
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().equals(name)) {
                return Double.parseDouble(labels.get(i + 2).getText().replace(',', '.'));
            }
        }
        throw new AssertionError("no " + name);
    }

    private static double force() throws Exception {
        // Returns the largest magnitude of the three forces, so Fx 0.1, Fy -0.4 and Fz -5.9 give
        // 5.9.
        return Math.max(Math.abs(label("Fx")), Math.max(Math.abs(label("Fy")), Math.abs(label("Fz"))));
    }

    @Test
    public void job1StartUpRunsTheNodeServer() throws Exception {
        // Polls every 200 ms for up to 30 s, and a RuntimeException counts as not running yet.
        long end = System.currentTimeMillis() + 30000;
        boolean running = false;
        while (!running && System.currentTimeMillis() < end) {
            try {
                running = node.isXmlRpcServerRunning();
            } catch (RuntimeException notYet) {
                // the daemon is still starting
            }
            Thread.sleep(200);
        }
        assertTrue(running);
    }

    @Test
    public void job1UnpluggingAndPluggingTheSensorSwitchTheRobotsExternalSensorMode() throws Exception {
        click("Configuration");
        waitFor("check box", 5000, () -> !all(frame(), AlbevanCheckbox.class).isEmpty());
        AlbevanCheckbox box = edt(() -> all(frame(), AlbevanCheckbox.class).get(0));
        // Queued on the Swing thread without waiting for it, so this thread goes straight on to
        // watch the robot log.
        SwingUtilities.invokeLater(box::doClick);
        waitFor("enable program", 5000, () -> robotLog().contains("sec enable_ft_sensor():"));
        // Plugging back in sits in finally, so a timeout still leaves the sensor plugged for the
        // later tests.
        FTSensorDriverStandIn.unplug();
        try {
            waitFor("disable program on 101", 5000, () -> robotLog().contains("sec DisableRtde():"));
        } finally {
            FTSensorDriverStandIn.plug();
        }
        waitFor("enable program on 100", 5000, () -> robotLog().contains("sec EnableRtde():"));
        SwingUtilities.invokeLater(box::doClick);
        waitFor("disable program", 5000, () -> robotLog().contains("sec disable_ft_sensor():"));
        clearRobotLog(); // the configuration test waits for these programs again
    }

    @Test
    public void job2DashboardLeftWhileAPollWaitsForTheSensorStreamsNoMore() throws Exception {
        click("Dashboard");
        waitFor("live values", 10000, () -> button(frame(), "Zero sensor") != null && !texts(frame()).contains("----------"));
        Object sensor = sensorDriver();
        Thread poll;
        Thread stream;
        // Holding the driver's monitor keeps code that synchronizes on it from going on, so the
        // poll thread and the read thread can be caught waiting.
        synchronized (sensor) {
            waitForOnThisThread("a poll and a read waiting", 10000,
                    () -> dashboardThreadIn("updateDashboard") != null && dashboardThreadIn("updateSensorRealTimeData") != null);
            poll = dashboardThreadIn("updateDashboard");
            stream = dashboardThreadIn("updateSensorRealTimeData");
            // The tab is switched while both threads are still held.
            click("About");
            waitFor("About shown", 5000, () -> texts(frame()).contains("Robot serial number:"));
        }
        // Once the monitor is released, each thread gets up to 10 s to finish.
        poll.join(10000);
        stream.join(10000);
        synchronized (sensor) {
            // After the Dashboard has been left, no real-time read may start again.
            assertNoDashboardThreadIn("updateSensorRealTimeData", 1000);
        }
    }

    @Test
    public void job2DashboardShowsLiveForcesZeroesAndLocksZeroWhilePlaying() throws Exception {
        click("Dashboard");
        waitFor("live values", 10000, () -> texts(frame()).contains("Albevan Force Torque Sensor is not calibrated")
                && !texts(frame()).contains("----------"));
        assertTrue(force() > 3); // the tool's weight
        click("Zero sensor");
        // Any exception from reading the labels counts as not zeroed yet, and the wait goes on.
        waitFor("zeroed values", 5000, () -> {
            try {
                return force() < 2;
            } catch (Exception e) {
                return false;
            }
        });
        // While LOOP runs the Zero sensor button must be disabled, and STOP must enable it again.
        robot(LOOP);
        waitFor("zero locked", 5000, () -> !button(frame(), "Zero sensor").isEnabled());
        robot(STOP);
        waitFor("zero unlocked", 5000, () -> button(frame(), "Zero sensor").isEnabled());
    }

    @Test
    public void job3CalibrationWizardFailsItsValidationUnderAForce() throws Exception {
        click("Calibration");
        click("Start calibration wizard");
        // The three steps are continued without moving the robot, so the validation runs at one
        // pose.
        for (int step = 1; step <= 3; step++) {
            final String title = "Calibration Step " + step;
            waitFor(title, 15000, () -> texts(frame()).contains(title) && button(frame(), "Continue").isEnabled());
            click("Continue");
        }
        waitFor("tool identified", 10000, () -> ask("CURRENT STATE").equals("RQ_STATE_RUN"));
        FTSensorDriverStandIn.setExternalLoad(0, 0, 20, 0, 0, 0); // a push on the tool before the validation
        try {
            // The load is reset in finally so that the next calibration starts without the push.
            answerPopup("Calibration Failed");
        } finally {
            FTSensorDriverStandIn.setExternalLoad(0, 0, 0, 0, 0, 0);
        }
        waitFor("start again", 10000, () -> button(frame(), "Start calibration wizard") != null
                && button(frame(), "Dashboard").isEnabled());
    }

    @Test
    public void job3CalibrationWizardGoesThroughThreePositionsToTheSummary() throws Exception {
        click("Calibration");
        click("Start calibration wizard");
        waitFor("other tabs disabled", 5000, () -> !button(frame(), "Dashboard").isEnabled()
                && !button(frame(), "About").isEnabled());
        // Three joint poses in radians, one per step, each reached by movej and given 1.5 s to
        // settle before Continue.
        String[] poses = {"[0, -1.57, 1.57, -1.57, 0, 0]", "[0, -1.57, 1.57, 0, -1.57, 0]", "[0, -1.57, 1.57, -1.57, -1.57, 0]"};
        for (int step = 1; step <= 3; step++) {
            final String title = "Calibration Step " + step;
            waitFor(title, 15000, () -> texts(frame()).contains(title) && button(frame(), "Continue").isEnabled());
            robot("def pose():\n  movej(" + poses[step - 1] + ", v=3.0)\nend\n");
            Thread.sleep(1500);
            click("Continue");
        }
        waitFor("summary", 30000, () -> texts(frame()).contains("Successful Force Torque Sensor calibration on"));
        String summary = edt(() -> texts(frame()));
        // The first number before " kg" in the summary is the payload, and it must lie between
        // 0.65 and 0.95.
        Matcher payload = Pattern.compile("([0-9.]+) kg").matcher(summary);
        // the 0.6 kg tool plus the sensor's own mass, within what the moving load adds
        assertTrue(summary, payload.find() && Math.abs(Double.parseDouble(payload.group(1)) - 0.8) <= 0.15);
        assertTrue(summary, summary.contains("CZ = "));
        waitFor("tabs enabled", 5000, () -> button(frame(), "Dashboard").isEnabled());
    }

    @Test
    public void job4ConfigurationSwitchesTheExternalSensorAndLocksWhilePlaying() throws Exception {
        click("Configuration");
        waitFor("check box", 5000, () -> !all(frame(), AlbevanCheckbox.class).isEmpty());
        AlbevanCheckbox box = edt(() -> all(frame(), AlbevanCheckbox.class).get(0));
        // The box starts unselected because the earlier unplug test switched it off again.
        assertFalse(edt(box::isSelected));
        SwingUtilities.invokeLater(box::doClick);
        waitFor("RTDE on", 5000, () -> ask("GET RTDE").equals("STARTED"));
        waitFor("enable program", 5000, () -> robotLog().contains("sec enable_ft_sensor():"));
        // Generating the program script must now turn the external sensor on.
        String script = host.getProgramScript();
        assertTrue(script, script.contains("enable_external_ft_sensor(True"));

        robot(LOOP);
        // Leaving and reopening Configuration refreshes the view, so the box shows the locked or
        // unlocked state.
        Thread.sleep(500);
        click("About");
        click("Configuration");
        waitFor("box locked", 5000, () -> !box.isEnabled());
        robot(STOP);
        Thread.sleep(500);
        click("About");
        click("Configuration");
        waitFor("box unlocked", 5000, box::isEnabled);
        SwingUtilities.invokeLater(box::doClick);
        waitFor("RTDE off", 5000, () -> ask("GET RTDE").equals("DISCONNECTED"));
        waitFor("disable program", 5000, () -> robotLog().contains("sec disable_ft_sensor():"));
        assertTrue(host.getProgramScript().contains("enable_external_ft_sensor(False)"));
    }

    @Test
    public void job5AboutShowsSensorRobotAndSoftware() throws Exception {
        click("About");
        waitFor("sensor details", 10000, () -> texts(frame()).contains("SIM-0001"));
        String about = edt(() -> texts(frame()));
        // A newline is required after each value so that it matches as the end of a line.
        for (String value : Arrays.asList("FT 300", "FS2.1.0", "DRIVER 1.0.0", "2020", "20000000000", "3.15.0.0")) {
            assertTrue(value + " in " + about, about.contains(value + "\n"));
        }
    }

    @Test
    public void job6InstallationScriptClearsNodesAndWritesPreambleBodyAndCheck() throws Exception {
        // Loads a two-point joint path into the node server and checks it is there; generating the
        // script then clears it back to "{}".
        int path = node.getXmlRpcServiceClient().createNewPath();
        node.getXmlRpcServiceClient().nodeFromJson(path, "{\"reverse\":false,\"relative\":false,\"speedfactor\":1.0,"
                + "\"positions_joint\":[[0,0,0,0,0,0],[0.1,0,0,0,0,0]],\"positions_cartesian\":[],\"timestamps\":[0,1]}");
        assertNotEquals("{}", node.getXmlRpcServiceClient().nodeToJson(path));
        String script = host.getProgramScript();
        assertEquals("{}", node.getXmlRpcServiceClient().nodeToJson(path));
        // Multiline pattern for a line holding only the disconnected check call: it is absent
        // until the sensor is marked as used, and afterwards it follows the body.
        Pattern check = Pattern.compile("(?m)^\\s*rq_ft_sensor_disconnected_check\\(\\)$");
        int body = script.indexOf("enable_external_ft_sensor(False)\n");
        assertTrue(script, script.indexOf("node_rpc_server") >= 0 && script.indexOf("node_rpc_server") < body);
        assertFalse(script, check.matcher(script).find());

        node.setFtSensorUsedInProgram();
        script = host.getProgramScript();
        Matcher matcher = check.matcher(script);
        assertTrue(script, matcher.find() && matcher.start() > script.indexOf("enable_external_ft_sensor(False)"));
        // The script functions the URCap offers must all be registered.
        assertTrue(host.getFunctions().containsAll(Arrays.asList("get_applied_tcp_force", "get_applied_base_force",
                "rq_zero_sensor", "get_sensor_fx", "get_sensor_fy", "get_sensor_fz", "get_sensor_mx", "get_sensor_my",
                "get_sensor_mz", "express_force_in_frame")));
    }

    @Test
    public void branchADelegateWhoseRunThrowsStillEndsItsRun() throws Exception {
        // run throws, and the listener counts down only when the executing property becomes FALSE,
        // so this shows that a throwing run still ends its execution.
        AsyncDelegate failing = new AsyncDelegate() {
            public void run() { throw new IllegalStateException("sensor gone"); }
        };
        CountDownLatch ended = new CountDownLatch(1);
        failing.addPropertyChangeListener(e -> { if (Boolean.FALSE.equals(e.getNewValue())) ended.countDown(); });
        failing.runAsync();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertFalse(failing.isExecuting());
    }

    @Test
    public void branchSensorNotConnectedRefusesCalibrationAndRtdeOnReportsItsErrorCode() throws Exception {
        click("Calibration");
        driver("UPGRADE FIRMWARE"); // the sensor restarts: not connected for a few seconds
        click("Start calibration wizard");
        answerPopup("Force Torque Sensor Not Detected");
        waitFor("sensor back", 10000, () -> ask("CURRENT STATE").equals("RQ_STATE_RUN"));

        click("Configuration");
        waitFor("check box", 5000, () -> !all(frame(), AlbevanCheckbox.class).isEmpty());
        AlbevanCheckbox box = edt(() -> all(frame(), AlbevanCheckbox.class).get(0));
        driver("UPGRADE FIRMWARE");
        SwingUtilities.invokeLater(box::doClick);
        answerPopup("Failed to connect to Real-Time Data Exchange (RTDE) interface"); // driver code 504
        // The failed connection must leave the box unselected.
        assertFalse(edt(box::isSelected));
        waitFor("sensor back", 10000, () -> ask("CURRENT STATE").equals("RQ_STATE_RUN"));
    }

    @Test
    public void branchEventListenerConnectsOnceTheDriverAnswersAndWaitsBetweenAttempts() throws Exception {
        AtomicBoolean down = new AtomicBoolean(true);
        List<Long> attempts = new CopyOnWriteArrayList<>(); // when each connection was tried
        AtomicInteger events = new AtomicInteger();
        Socket[] socket = new Socket[1];
        // The socket provider records each attempt and refuses while down is set, so the test
        // controls when the driver answers.
        RealtimeSensorDriverEventListener listener = new RealtimeSensorDriverEventListener(
                new RealtimeSensorDriverSocketProvider("127.0.0.1") {
                    @Override
                    public Socket get() throws IOException {
                        attempts.add(System.nanoTime());
                        if (down.get()) {
                            throw new ConnectException("Connection refused");
                        }
                        // The socket is kept so that the test can drop the connection by closing
                        // it.
                        return socket[0] = super.get();
                    }
                });
        listener.addPropertyChangeListener(event -> events.incrementAndGet());
        new Thread(listener).start();
        waitForOnThisThread("a first attempt", 5000, () -> !attempts.isEmpty());
        down.set(false); // the driver answers only after the listener started
        // Exactly one property event follows the first connection.
        waitForOnThisThread("the sensor state event", 5000, () -> events.get() == 1);

        down.set(true); // the connection drops and the driver is away for a while
        int mark = attempts.size();
        // Closing the listener's socket is the drop the listener has to recover from.
        socket[0].close();
        waitForOnThisThread("two attempts", 5000, () -> attempts.size() >= mark + 2);
        down.set(false);
        waitForOnThisThread("the sensor state event again", 5000, () -> events.get() == 2);
        listener.stop();
        socket[0].close();
        // The gap between the first two attempts after the drop must exceed 500 ms, so the
        // listener waits between attempts.
        assertTrue("tried again at once", attempts.get(mark + 1) - attempts.get(mark) > TimeUnit.MILLISECONDS.toNanos(500));
    }

    @Test
    public void branchCalibrationAbortAndSensorErrorGoBackToTheStart() throws Exception {
        click("Calibration");
        click("Start calibration wizard");
        waitFor("step 1", 15000, () -> texts(frame()).contains("Calibration Step 1") && button(frame(), "Continue").isEnabled());
        // Cancel must bring back the start button with the other tabs enabled.
        click("Cancel");
        waitFor("start again", 10000, () -> button(frame(), "Start calibration wizard") != null
                && button(frame(), "Dashboard").isEnabled());

        click("Start calibration wizard");
        waitFor("step 1", 15000, () -> texts(frame()).contains("Calibration Step 1") && button(frame(), "Continue").isEnabled());
        driver("STREAM ON"); // the sensor leaves its calibration
        click("Continue");
        // The popup names the state the wizard expected at that step, and answering it returns to
        // the start.
        answerPopup("Sensor state is not RQ_STATE_CALIB_TOOL_2");
        waitFor("start again", 10000, () -> button(frame(), "Start calibration wizard") != null
                && button(frame(), "Dashboard").isEnabled());
    }
}
