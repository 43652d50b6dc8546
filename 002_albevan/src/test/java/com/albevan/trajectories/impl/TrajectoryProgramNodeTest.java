/*
 * Tests the Path program node end to end in a PolyscopeHost. Its frame's buttons and checkboxes
 * are clicked, or sent raw mouse events, on the Swing thread. Results are read back through the
 * node's Trajectory, its data model, the generated script, and the text of any message popup.
 * Private fields of the contribution and frame are reached by reflection through get, so renaming
 * such a field breaks these tests. Path computation and model saving run asynchronously, so most
 * actions are followed by idle, which polls until both have finished. One host serves every test,
 * and the program is emptied before each one.
 */
package com.albevan.trajectories.impl;

import static com.albevan.trajectories.HostTestSupport.edt;
import static com.albevan.trajectories.HostTestSupport.waitForNodeServer;
import static com.albevan.trajectories.HostTestSupport.waitForOnThisThread;
import static com.albevan.trajectories.HostTestSupport.withNodeServerStopped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestStatus;
import com.albevan.urcap.api.domain.data.DataModelEnhanced;
import com.albevan.ur.Trajectory;
import com.albevan.ur.socket.RealtimeClientSocketProvider;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.utils.RobotUtils;
import com.ur.polyscope.HostDataModel;
import com.ur.polyscope.HostNode;
import com.ur.polyscope.PolyscopeHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Path node as the host creates it, driven through its frame against the node server and the
 * robot stand-ins.
 */
public class TrajectoryProgramNodeTest {

    /**
     * Started once for the class and shared by every test.
     */
    private static PolyscopeHost _host;

    @BeforeClass
    public static void startHost() throws Exception {
        _host = PolyscopeHost.start();
        // Holds the tests until the host's node server answers.
        waitForNodeServer(_host);
    }

    @AfterClass
    public static void stopHost() throws Exception {
        _host.stop();
    }

    @Before
    public void emptyProgram() {
        // Emptying the program before each test leaves only the current test's nodes, which
        // reopened relies on when it takes the last child.
        for (HostNode node : _host.getProgram().getChildren()) {
            _host.removeNode(node);
        }
    }

    @Test
    public void insertedNodeHasLockedBeforeStartChildAnEmptyPathAndItsFrame() throws Exception {
        HostNode node = _host.insertNode("TrajectoryNode", null);
        idle(node);
        _host.selectNode(node);

        // A fresh node has one locked child, a server-assigned path id and an empty path "{}". It
        // is undefined, Follow is disabled and Start Recording is enabled.
        assertEquals(1, node.getChildren().size());
        assertTrue(node.isChildSequenceLocked());
        assertTrue(trajectory(node).getPathId() > 0);
        assertEquals("{}", trajectory(node).toJson());
        assertTrue(edt(() -> frame(node).isShowing()));
        assertNotNull(_host.getView(node).getImage("logo"));
        assertFalse(edt(() -> node.getContribution().isDefined()));
        assertFalse(edt(() -> button(node, "followButton").isEnabled()));
        assertTrue(edt(() -> button(node, "startRecordingButton").isEnabled()));
    }

    @Test
    public void recordingTakesTheRobotsPointsAndStopsAtTheTimeLimit() throws Exception {
        HostNode node = _host.insertNode("TrajectoryNode", null);
        idle(node);
        _host.selectNode(node);
        click(node, "startRecordingButton");
        // _pathRecordingTimer is the recording limit: 10 * 60 * 1000 = 600000 ms.
        Timer limit = get(frame(node), "_pathRecordingTimer");
        assertTrue(limit.isRunning());
        assertEquals(10 * 60 * 1000, limit.getDelay());
        Thread.sleep(1000);
        // Invoking the timer's first listener on the Swing thread after one second ends recording
        // as the timeout would, without a ten-minute wait.
        SwingUtilities.invokeLater(() -> limit.getActionListeners()[0].actionPerformed(null));

        // popup waits for the timeout message and closes it; idle then waits for the recorded path
        // to be computed.
        assertTrue(popup().contains("Path Recording Timeout"));
        idle(node);
        // One second of recording yields more than ten points, a nonzero total time and a defined
        // node.
        assertTrue(trajectory(node).getPathLength() > 10);
        assertNotEquals("0 s", time(node));
        assertTrue(edt(() -> node.getContribution().isDefined()));
        assertTrue(edt(() -> button(node, "followButton").isEnabled()));
    }

    @Test
    public void optionsAreSentToTheServerAndThePathTimedAgain() throws Exception {
        HostNode node = recordedNode();
        String time = time(node);
        // Each checkbox starts a server update and a new timing, so idle separates the clicks to
        // keep them from overlapping.
        click(node, "enableConstantSpeedCheckBox");
        idle(node);
        click(node, "enableInvertCheckBox");
        idle(node);
        click(node, "relativePathCheckBox");
        idle(node);

        JSONObject json = new JSONObject(trajectory(node).toJson());
        // Constant speed shows up as speed 0.35 in the path JSON, and invert and relative set
        // reverse and relative.
        assertEquals(0.35, json.getDouble("speed"), 1e-9);
        assertTrue(json.getBoolean("reverse") && json.getBoolean("relative"));
        assertNotEquals(time, time(node));
        // The relative flag also reaches the node's saved data model under trajectory_data.
        assertTrue(new JSONObject(new DataModelEnhanced(node.getDataModel()).getFragments("trajectory_data", "{}"))
                .getBoolean("relative"));
    }

    @Test
    public void heldButtonsRunTheRobotAndReleaseStopsIt() throws Exception {
        HostNode node = recordedNode();
        // _robotUtils reports whether the robot is running a program; it is polled for start and
        // stop.
        RobotUtils robot = get(node.getContribution(), "_robotUtils");
        // Follow reacts to press and release rather than to a click, so raw mouse events are sent.
        mouse(button(node, "followButton"), MouseEvent.MOUSE_PRESSED);
        waitForOnThisThread("path followed", 15000, robot::isProgramRunning);
        mouse(button(node, "followButton"), MouseEvent.MOUSE_RELEASED);
        waitForOnThisThread("robot stopped", 15000, () -> !robot.isProgramRunning());

        Trajectory path = trajectory(node);
        TrajectoryInstallationNodeContribution installation =
                _host.getInstallationNode(TrajectoryInstallationNodeContribution.class);
        String[] ids = {"moveBeginButton", "moveEndButton"};
        // moveBeginButton pairs with index 0 and moveEndButton with the last index; each must
        // bring the robot to that point's joints.
        int[] ends = {0, path.getPathLength() - 1};
        for (int i = 0; i < 2; i++) {
            List<Double> point = path.getJointPositionAt(path.getPathId(), ends[i]);
            mouse(button(node, ids[i]), MouseEvent.MOUSE_PRESSED);
            waitForOnThisThread(ids[i] + " reaches its end", 15000, () -> {
                // A string such as "[0.1, -1.5, ...]" loses its brackets and spaces and splits
                // into six values; each must lie within 5e-3 of the path point.
                String[] joints = installation.getActualJointPositionsToString().replaceAll("[\\[\\] ]", "").split(",");
                for (int j = 0; j < 6; j++) {
                    if (Math.abs(Double.parseDouble(joints[j]) - point.get(j)) > 5e-3) {
                        return false;
                    }
                }
                return true;
            });
            // Released before the next button is pressed.
            mouse(button(node, ids[i]), MouseEvent.MOUSE_RELEASED);
        }
    }

    @Test
    public void motionRightAfterASpeedChangeWaitsForThePath() throws Exception {
        HostNode node = recordedNode();
        AbstractButton rewind = button(node, "moveBeginButton");
        // All ten Swing worker threads are busy, so the path computation waits for one.
        CountDownLatch busy = new CountDownLatch(1);
        // Each task waits on busy, which is counted down only in finally, so the threads are freed
        // even if the assertion fails.
        for (int i = 0; i < 10; i++) {
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    busy.await();
                    return null;
                }
            }.execute();
        }
        try {
            // The checkbox click and the rewind press are queued as one Swing event, so the press
            // lands while the new path computation is still waiting.
            SwingUtilities.invokeLater(() -> {
                button(node, "enableConstantSpeedCheckBox").doClick(0);
                rewind.dispatchEvent(new MouseEvent(rewind, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            });
            // The press is refused with this popup instead of moving along the outdated path.
            assertTrue(popup().contains("Cannot perform this action while computing the path."));
        } finally {
            // Releasing the latch frees the worker threads, so the queued computation, and idle
            // below, can finish.
            busy.countDown();
        }
        // The matching release, then idle, leaves the node settled.
        mouse(rewind, MouseEvent.MOUSE_RELEASED);
        idle(node);
    }

    @Test
    public void runningProgramDisablesTheButtons() throws Exception {
        HostNode node = recordedNode();
        // Sends programs straight to the realtime client socket on localhost, outside the node.
        ProgramSender robot = new ProgramSender(new RealtimeClientSocketProvider("127.0.0.1"));
        // An endless sync loop keeps a program running; the node's buttons must turn off during it
        // and come back after stopj halts it.
        robot.sendPrimaryProgram("loop", "while (True):\n  sync()\nend");
        waitForOnThisThread("buttons disabled", 15000, () -> !button(node, "followButton").isEnabled());
        robot.sendPrimaryProgram("halt", "stopj(2.0)");
        waitForOnThisThread("buttons enabled", 15000, () -> button(node, "followButton").isEnabled());
    }

    @Test
    public void savedProgramOpensWithThePath() throws Exception {
        // The point count is taken before the save and reopen.
        int points = trajectory(recordedNode()).getPathLength();
        HostNode node = reopened();

        assertEquals(points, trajectory(node).getPathLength());
        // Loading stamps version "1.0.0" into the data model.
        assertEquals("1.0.0", node.getDataModel().get("version", ""));
        assertTrue(edt(() -> node.getContribution().isDefined()));
    }

    @Test
    public void definedNodeWritesItsPathAndRunsTheExecutionThreadAtTopLevel() throws Exception {
        HostNode node = recordedNode();
        // Leading spaces are stripped from each line ((?m)^ +), so the match does not depend on
        // indentation depth.
        String script = _host.getProgramScript().replaceAll("(?m)^ +", "");
        int id = trajectory(node).getPathId();

        // Expected order: sensor check, path init and joint fetch, then q0 as the first point.
        // Next the movej is linked to parent 0 and moved to q0, and the thread is started. Last,
        // the move and then the path run, and the thread is killed.
        assertTrue(script, script.contains("rq_ft_sensor_disconnected_check()\nrq_init_path(" + id + ")\n"
                + "jointpositions  = node_rpc_server.getjointpositions(" + id + ", 0, 0.9999, 0.008)\n"
                + "q0 = pose_to_list(jointpositions[0])\nnode_rpc_server.setparentid(movejId,0)\n"
                + "node_rpc_server.movejdefinewaypoint(movejId, q0, 1.0, 0.4)\ninitialise_execution_node()\n"
                + "node_execution_thread = run execute_node_thread()\nexecute_node(movejId)\n"
                + "execute_node(" + id + ")\nkill node_execution_thread\n"));
    }

    @Test
    public void refusedPathShowsItsStatusAndRevertsTheSpeed() throws Exception {
        // Two points 2 rad apart in 1 s: fine at factor 1, too fast for the joints at factor 2.
        HostNode node = openedWithModel(m -> {
            // The version key marks the flat format with a speedfactor field.
            m.set("version", "1.0.0");
            m.set("trajectory_data", "{\"reverse\":false,\"relative\":false,\"speedfactor\":1.0,"
                    + "\"positions_joint\":[[0,-1.57,1.57,-1.57,-1.57,0],[0,-1.57,1.57,-1.57,-1.57,2]],"
                    + "\"positions_cartesian\":[[0.1,0.2,0.3,0,0,0],[0.1,0.2,0.3,0,0,2]],\"timestamps\":[0,1]}");
        });
        // A slider value of 1.0 plus a mouse release asks the server for the path at the faster
        // factor.
        SliderPanel slider = get(frame(node), "_speedPanel");
        edt(() -> {
            slider.setValue(1.0);
            slider.getSlider().dispatchEvent(new MouseEvent(slider.getSlider(), MouseEvent.MOUSE_RELEASED,
                    0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });

        // The server refuses the faster factor, and the refusal is shown as a discontinuous path
        // popup.
        assertTrue(popup().contains("Discontinuous path detected"));
        idle(node);
        // The slider falls back to 0.0 while the path keeps speedfactor 1.0, and the request
        // status ends as SUCCESS.
        assertEquals(0.0, edt(slider::getValue), 1e-9);
        assertEquals(1.0, new JSONObject(trajectory(node).toJson()).getDouble("speedfactor"), 1e-9);
        assertEquals(XmlRpcRequestStatus.SUCCESS, trajectory(node).getXmlRpcRequestStatus());
    }

    @Test
    public void legacyModelLoads() throws Exception {
        // Older format with no version: reverse and speed are separate keys, and the path sits
        // under params with time_steps.
        HostNode node = openedWithModel(m -> {
            m.set("reverse", "true");
            m.set("speed", "0.5");
            m.set("trajectory_data", "{\"params\":{\"positions_joint\":[[0,-1.57,1.57,-1.57,-1.57,0],"
                    + "[0,-1.5,1.57,-1.57,-1.57,0]],\"positions_cartesian\":[[0.1,0.2,0.3,0,0,0],"
                    + "[0.1,0.25,0.3,0,0,0]],\"time_steps\":[0,0.5]}}");
        });

        Trajectory trajectory = trajectory(node);
        // Two points load, reverse is on, and the speed key turns constant speed on at 0.5; the
        // model is upgraded to version 1.0.0.
        assertEquals(2, trajectory.getPathLength());
        assertTrue(trajectory.isReverse() && trajectory.isConstantSpeed());
        assertEquals(0.5, trajectory.getSpeed(), 1e-9);
        assertEquals("1.0.0", node.getDataModel().get("version", ""));
    }

    @Test
    public void pathIsRebuiltFromTheModelAfterTheServerLostIt() throws Exception {
        HostNode node = recordedNode();
        int points = trajectory(node).getPathLength();
        // The server forgets every node, as a crashed server started again does.
        _host.getInstallationNode(TrajectoryInstallationNodeContribution.class).getXmlRpcServiceClient().deleteAllNodes();
        // The press meets the server error popup, after which the path is rebuilt from the data
        // model with the same number of points.
        mouse(button(node, "moveBeginButton"), MouseEvent.MOUSE_PRESSED);

        assertTrue(popup().contains("XML-RPC Server Error"));
        mouse(button(node, "moveBeginButton"), MouseEvent.MOUSE_RELEASED);
        assertEquals(points, trajectory(node).getPathLength());
        assertEquals(points, new JSONObject(trajectory(node).toJson()).getJSONArray("positions_joint").length());
    }

    @Test
    public void pathNotSavedLeavesTheModelWithoutItsVersion() throws Exception {
        HostNode node = recordedNode();
        // Removing version means only a successful save could set it again.
        node.getDataModel().remove("version");
        LogRecord[] failure = new LogRecord[1];
        // Captures the contribution's "could not be saved" log record; the handler is removed in
        // finally so that later tests are unaffected.
        Handler handler = new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().contains("could not be saved")) {
                    failure[0] = record;
                }
            }
        };
        Logger log = Logger.getLogger(TrajectoryProgramNodeContribution.class.getName());
        log.addHandler(handler);
        try {
            withNodeServerStopped(_host, () -> {
                // With the server down, toggling invert brings up the server error popup, and the
                // save then logs its failure.
                click(node, "enableInvertCheckBox");
                assertTrue(popup().contains("XML-RPC Server Error"));
                waitForOnThisThread("path not saved", 15000, () -> failure[0] != null);
                return null;
            });
        } finally {
            log.removeHandler(handler);
        }
        // The failed save left version unset.
        assertFalse(node.getDataModel().isSet("version"));
    }

    // ---- helpers

    private interface ModelSetup {
        /**
         * Applied to the saved node's data model before the program is written.
         */
        void apply(HostDataModel model);
    }

    /** A node saved with the given data model, then opened from the program file. */
    private static HostNode openedWithModel(ModelSetup setup) throws Exception {
        HostNode saved = _host.insertNode("TrajectoryNode", null);
        idle(saved);
        // The version key is dropped so that setup alone decides the stored format.
        saved.getDataModel().remove("version");
        setup.apply(saved.getDataModel());
        return reopened();
    }

    /** The program saved, then opened again: its last node, selected. */
    private static HostNode reopened() throws Exception {
        // The temp file is deleted in finally, whether save or open throws.
        File file = File.createTempFile("path", ".program");
        try {
            _host.saveProgram(file);
            _host.openProgram(file);
        } finally {
            file.delete();
        }
        List<HostNode> nodes = _host.getProgram().getChildren();
        // The last child is the saved node, because the program was emptied before each test.
        HostNode node = nodes.get(nodes.size() - 1);
        idle(node);
        _host.selectNode(node);
        return node;
    }

    /** A selected node with a path recorded for one second. */
    private static HostNode recordedNode() throws Exception {
        HostNode node = _host.insertNode("TrajectoryNode", null);
        idle(node);
        _host.selectNode(node);
        click(node, "startRecordingButton");
        // One second between the start and stop clicks is the recorded path.
        Thread.sleep(1000);
        click(node, "startRecordingButton");
        idle(node);
        return node;
    }

    /** Waits until no path computation or model saving is under way. */
    private static void idle(HostNode node) throws Exception {
        // The controller is looked up once; the wait needs both async path computation done and no
        // value update in progress.
        Object controller = get(frame(node), "_scriptParametersController");
        waitForOnThisThread("path computed (no popup open)", 15000, () -> !frame(node).isAsyncPathComputing()
                && !((TrajectoryProgramNodeFrame.ScriptParametersController) controller).getUpdatingValue());
    }

    private static TrajectoryProgramNodeFrame frame(HostNode node) {
        // Reads the contribution's private frame field.
        return get(node.getContribution(), "_trajectoryProgramNodeFrame");
    }

    private static Trajectory trajectory(HostNode node) {
        return get(node.getContribution(), "_trajectory");
    }

    private static AbstractButton button(HostNode node, String name) {
        return get(frame(node), name);
    }

    private static void click(HostNode node, String name) throws Exception {
        edt(() -> {
            button(node, name).doClick(0);
            return null;
        });
    }

    private static String time(HostNode node) throws Exception {
        // Reads the total time label's text on the Swing thread.
        return edt(() -> TrajectoryProgramNodeTest.<JLabel>get(frame(node), "totalTimeLabel").getText());
    }

    private static void mouse(AbstractButton button, int id) throws Exception {
        edt(() -> {
            // A synthetic button-1 event at (5,5), dispatched on the Swing thread, lets press and
            // release be sent separately.
            button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Waits for a message popup, closes it and returns its texts. */
    private static String popup() throws Exception {
        MessagePopup[] shown = new MessagePopup[1];
        // Keeps the last showing MessagePopup found; disposing it on the Swing thread closes it
        // without choosing an option.
        waitForOnThisThread("popup", 15000, () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof MessagePopup && window.isShowing()) {
                    shown[0] = (MessagePopup) window;
                }
            }
            return shown[0] != null;
        });
        return edt(() -> {
            String texts = texts(shown[0]);
            shown[0].dispose();
            return texts;
        });
    }

    private static String texts(Container container) {
        StringBuilder texts = new StringBuilder();
        // Walks the tree depth first, adding each label's text followed by "|" in component order.
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel) {
                texts.append(((JLabel) child).getText()).append('|');
            } else if (child instanceof Container) {
                texts.append(texts((Container) child));
            }
        }
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so an inherited field throws,
            // rethrown as IllegalStateException. Because the cast is unchecked, a wrong type fails
            // later at the caller.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
