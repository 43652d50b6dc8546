/*
 * Exercises the FT Mode program node inside a PolyscopeHost whose robot log is captured. Tests
 * insert nodes, drive their views, read the generated program script and ask the node server over
 * XML-RPC for a node's JSON. The force node's id is taken from the active_and_reset_node(...) call
 * in the script and then used to fetch that JSON. Robot effects are checked by reading the robot
 * log from an offset taken before the action. One host serves every test, and the program is
 * emptied after each one.
 */
package com.albevan.trajectories.impl;

import static com.albevan.trajectories.HostTestSupport.awaitRobot;
import static com.albevan.trajectories.HostTestSupport.robotLog;
import static com.albevan.trajectories.HostTestSupport.startHostCapturingTheRobotLog;
import static com.albevan.trajectories.HostTestSupport.withNodeServerStopped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ur.polyscope.HostNode;
import com.ur.polyscope.HostView;
import com.ur.polyscope.PolyscopeHost;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The FT Mode node as the Activator registers it and the host creates it, against the robot and
 * node server stand-ins.
 */
public class ForceProgramNodeTest {

    /**
     * Node type name that the host's insertNode resolves to the FT Mode node.
     */
    private static final String FORCE = "ForceNode";
    /**
     * Created once in start and stopped once in stop; every test shares it.
     */
    private static PolyscopeHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = startHostCapturingTheRobotLog();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @After
    public void clearProgram() {
        // Removing every top-level child keeps the next test's script limited to its own nodes.
        // This matters because forceId takes the first match, so a leftover node would be picked
        // instead.
        for (HostNode node : host.getProgram().getChildren()) {
            host.removeNode(node);
        }
    }

    @Test
    public void settingsAreKeptWhenTheProgramIsOpenedAgain() throws Exception {
        HostNode node = host.insertNode(FORCE, null);
        host.selectNode(node);
        HostView view = host.getView(node);
        // All widget ids the view expects must be present before any of them is read.
        assertTrue(view.getMissingIds().isEmpty());
        assertNotNull(view.getImage("logo"));
        assertEquals("Test", view.getText("btnTest"));
        assertEquals("Stiffness", view.getText("lblStiffness1"));
        // The Z force field stays disabled until the Z checkbox is ticked.
        assertFalse(view.isEnabled("fn_force_z"));
        view.check("cbZ", true);
        assertTrue(view.isEnabled("fn_force_z"));
        view.type("fn_force_z", "-15");
        view.choose("fn_feature", "Base");
        view.check("cbAdaptive", true);
        // With adaptive on, the Z stiffness field is disabled.
        assertFalse(view.isEnabled("fn_stiffness_z"));

        // Saving and then opening replaces the program tree, so the node and its view are fetched
        // again below. The temp file is removed when the JVM exits.
        File file = File.createTempFile("force", ".program");
        file.deleteOnExit();
        host.saveProgram(file);
        host.openProgram(file);
        // The reopened program has only the saved force node as a child, because the program was
        // emptied before this test.
        node = host.getProgram().getChildren().get(0);
        host.selectNode(node);
        view = host.getView(node);
        assertTrue(view.isSelected("cbZ"));
        assertEquals("-15", view.getText("fn_force_z"));
        assertEquals("Base", view.getText("fn_feature"));
        assertTrue(view.isSelected("cbAdaptive"));
    }

    @Test
    public void pathChildRunsInsideTheForceMode() {
        HostNode force = host.insertNode(FORCE, null);
        host.insertNode("TrajectoryNode", force);
        String script = host.getProgramScript();
        // Only the text between the children markers is searched, so the next two checks apply to
        // the child's script and not to the force node's own lines.
        String children = script.substring(script.indexOf("#ft mode node children start"),
                script.indexOf("#ft mode node children finished"));
        // The path child links movejId to the enclosing force node's id. Here there is no space
        // after the comma, unlike the force node's own setparentid line.
        assertTrue(children, children.contains("node_rpc_server.setparentid(movejId," + forceId(script) + ")"));
        // The child must not start another execution node.
        assertFalse(children.contains("initialise_execution_node()"));
        assertTrue(isDefinedAfterCheck(force));
    }

    @Test
    public void aWaypointUnderItMakesTheNodeUndefined() {
        HostNode force = host.insertNode(FORCE, null);
        // A move node placed under the force node makes it undefined; removing that node makes it
        // defined again.
        HostNode move = host.insertNode("AlbevanMoveNode", force);
        assertFalse(isDefinedAfterCheck(force));
        host.removeNode(move);
        assertTrue(isDefinedAfterCheck(force));
    }

    @Test
    public void testButtonRunsTheForceModeWhileHeld() throws Exception {
        HostNode node = host.insertNode(FORCE, null);
        host.selectNode(node);
        // mark is the log length before the press, so awaitRobot only scans what the press sends.
        int mark = robotLog().length();
        host.getView(node).press("btnTest");
        // The call's line is whole once the next one, execute_node(movejId), follows it.
        String started = awaitRobot(mark, "def FtModeTest():", "active_and_reset_node(", "execute_node(movejId)");
        // Pulls the node id out of the test program; for example "active_and_reset_node(12)" gives
        // 12.
        Matcher m = Pattern.compile("active_and_reset_node\\((\\d+)\\)").matcher(started);
        assertTrue(m.find());
        int id = Integer.parseInt(m.group(1));
        // The node server holds force-mode data under that id.
        assertTrue(json(id).has("isForceMode"));

        host.getView(node).release("btnTest");
        // The search starts past the text already matched; release must stop the robot and delete
        // the node created for the test.
        awaitRobot(mark + started.length(), "stopj(1.4)", "node_rpc_server.deletenode(" + id + ")");
    }

    @Test
    public void withoutTheNodeServerNoScriptOrTestRunsAnOldForceNode() throws Exception {
        HostNode node = host.insertNode(FORCE, null);
        host.selectNode(node);
        // The script is written once while the server is up; forceId's assertion fails if no force
        // node id appears in it.
        forceId(host.getProgramScript());
        // Inside the callback the node server is down. Writing the script must throw
        // IllegalStateException, and a press then release of Test must send no test program.
        withNodeServerStopped(host, () -> {
            try {
                host.getProgramScript();
                fail("script written without its force node");
            } catch (IllegalStateException expected) {
            }
            int mark = robotLog().length();
            host.getView(node).press("btnTest");
            host.getView(node).release("btnTest");
            // awaitRobot returns the log since mark once stopj(1.4) appears; that text must lack
            // the test program's start marker.
            assertFalse(awaitRobot(mark, "stopj(1.4)").contains("#Test button program start"));
            return null;
        });
    }

    @Test
    public void scriptWrapsTheChildrenInTheForceMode() {
        // A Zero FT Sensor child gives a one-line body, rq_zero_sensor(), between the children
        // markers.
        host.insertNode("Zero FT Sensor", host.insertNode(FORCE, null));
        String script = host.getProgramScript();
        int id = forceId(script);
        // The expected block fixes the order of steps. First come the disconnect check, a waypoint
        // at the current joints, the link to the force id, the thread start, activation and the
        // movej. Then come the children, indented two more spaces, and finally the thread kill.
        // The trailing space after each "finished" marker is part of the text.
        assertTrue(script, script.contains("  #ft mode node start\n"
                + "  rq_ft_sensor_disconnected_check()\n"
                + "  node_rpc_server.movejdefinewaypoint(movejId, get_actual_joint_positions(), 1.0, 1.0)\n"
                + "  node_rpc_server.setparentid(movejId, " + id + ")\n"
                + "  initialise_execution_node()\n"
                + "  node_execution_thread = run execute_node_thread()\n"
                + "  active_and_reset_node(" + id + ")\n"
                + "  execute_node(movejId)\n"
                + "  #ft mode node children start\n"
                + "    rq_zero_sensor()\n"
                + "  #ft mode node children finished \n"
                + "  kill node_execution_thread\n"
                + "  #ft mode node finished \n"));
        assertTrue(json(id).has("isForceMode"));
    }

    @Test
    public void nestedNodeUsesTheOuterExecutionThread() {
        // A force node nested inside another force node.
        host.insertNode(FORCE, host.insertNode(FORCE, null));
        String script = host.getProgramScript();
        int outer = forceId(script);
        // Four leading spaces match only the inner node's setparentid, one level deeper than the
        // outer node's; its parent id must differ from the outer id.
        Matcher inner = Pattern.compile("    node_rpc_server.setparentid\\(movejId, (\\d+)\\)").matcher(script);
        assertTrue(inner.find());
        assertNotEquals(outer, Integer.parseInt(inner.group(1)));
        String nodes = script.substring(script.indexOf("#ft mode node start"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the number
        // of occurrences. Exactly one initialise and one kill means only one execution thread is
        // started and stopped.
        assertEquals(1, nodes.split("initialise_execution_node\\(\\)", -1).length - 1);
        assertEquals(1, nodes.split("kill node_execution_thread", -1).length - 1);
    }

    @Test
    public void limitsAreSentInMetresAndRadians() {
        HostNode node = host.insertNode(FORCE, null);
        host.selectNode(node);
        // The -50 entry becomes -0.05 at index 0 of maxNegativeDeviation, and the 90 entry becomes
        // pi/2 at index 3 of maxPositiveDeviation.
        host.getView(node).type("fn_limit_x_neg", "-50");
        host.getView(node).type("fn_limit_mx_pos", "90");
        JSONObject json = json(forceId(host.getProgramScript()));
        assertEquals(-0.05, json.getJSONArray("maxNegativeDeviation").getDouble(0), 1e-9);
        assertEquals(Math.PI / 2, json.getJSONArray("maxPositiveDeviation").getDouble(3), 1e-9);
    }

    private static int forceId(String script) {
        // Takes the first match, which for nested nodes is the outer one. The failure message
        // carries the whole script.
        Matcher m = Pattern.compile("active_and_reset_node\\((\\d+)\\)").matcher(script);
        assertTrue(script, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static JSONObject json(int forceNodeId) {
        // Asks the node server, through the installation node's XML-RPC client, for the node's
        // JSON text and parses it.
        return new JSONObject(host.getInstallationNode(TrajectoryInstallationNodeContribution.class)
                .getXmlRpcServiceClient().nodeToJson(forceNodeId));
    }

    /** isDefined answers the check its last call started, one second later. */
    private static boolean isDefinedAfterCheck(HostNode node) {
        // This first call only starts the check; the two-second sleep gives its answer time to
        // arrive before the second call reads it.
        node.getContribution().isDefined();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return node.getContribution().isDefined();
    }
}
