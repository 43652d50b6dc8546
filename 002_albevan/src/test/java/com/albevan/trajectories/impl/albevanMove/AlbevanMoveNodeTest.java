/*
 * Drives the Move node and its waypoint children through one host shared by every test, so each
 * test inserts a fresh Move node into the same program, and earlier tests' nodes stay in it. Swing
 * reads and clicks go through edt, frames and views are looked up with find, and mouse sends raw
 * mouse events. Results are read from the nodes' data models (_pose, _jointPositions,
 * _isWaypointTypeLine, SPEED_VALUE), from the generated program script and from the robot log. A
 * waypoint is set by selecting its node, clicking Set waypoint and then answering the position
 * dialog, in that order.
 */
package com.albevan.trajectories.impl.albevanMove;

import com.albevan.gui.swing.keyboards.Button;
import com.albevan.gui.swing.keyboards.VisualKeyboardDialog;
import com.albevan.gui.swing.view.textInput.NumericTextField;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.AlbevanMoveProgramNodeFrame;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view.ButtonsView;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeContribution;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeFrame;
import com.ur.polyscope.HostNode;
import com.ur.polyscope.PolyscopeHost;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.albevan.trajectories.HostTestSupport.*;
import static org.junit.Assert.*;

/**
 * The Move node and its waypoint children as the host creates them, against the robot controller
 * stand-in (which prints each program it receives).
 */
public class AlbevanMoveNodeTest {

    /**
     * Started once for the class and never reset between tests, so node indexes in the program
     * depend on what earlier tests inserted.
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

    @Test
    public void insertGivesOneWaypointAndTheToolSpeedIsStoredOnOk() throws Exception {
        HostNode move = host.insertNode("AlbevanMoveNode", null);
        // A newly inserted Move node always starts with exactly one waypoint child.
        assertEquals(1, move.getChildren().size());
        assertTrue(move.getChildren().get(0).getContribution() instanceof AlbevanMoveWaypointProgramNodeContribution);

        host.selectNode(move);
        ButtonsView buttons = find(AlbevanMoveProgramNodeFrame.class, ButtonsView.class);
        assertTrue(edt(() -> buttons.getRewindButton().isShowing() && buttons.getForwardButton().isShowing()));
        NumericTextField speed = find(AlbevanMoveProgramNodeFrame.class, NumericTextField.class);
        // The field's default is 250, which the script writes as 0.25: the speed value divided by
        // 1000.
        assertEquals("250", edt(speed::getText));
        // Pressing the field opens the visual keyboard that is looked up next.
        mouse(speed, MouseEvent.MOUSE_PRESSED);
        VisualKeyboardDialog keyboard = find(VisualKeyboardDialog.class, VisualKeyboardDialog.class);
        // The text is set directly instead of typed key by key; only the OK key below commits it
        // to the data model.
        edt(() -> { speed.setText("120"); return null; });
        for (Component key : keyboard.getKeyboard().getComponents()) {
            // Only a release event is sent to the key whose code is BC_OK; the other keys are left
            // alone.
            if (key instanceof Button && ((Button) key).code() == Button.BC_OK) {
                mouse(key, MouseEvent.MOUSE_RELEASED);
            }
        }
        // The default 0 would fail the check if OK had not stored the value.
        assertEquals(120, move.getDataModel().get("SPEED_VALUE", 0));
    }

    @Test
    public void positionDialogOkStoresTheRobotsPoseAndCancelChangesNothing() throws Exception {
        HostNode child = host.insertNode("AlbevanMoveNode", null).getChildren().get(0);
        // Cancel first: the waypoint must stay undefined and no _pose key may be written.
        setWaypoint(child, false);
        assertFalse(child.getContribution().isDefined());
        assertFalse(child.getDataModel().isSet("_pose"));

        setWaypoint(child, true);
        assertTrue(child.getContribution().isDefined());
        // A pose is "p[" then six comma-separated numbers with no spaces and "]", for example
        // p[0.1,-0.2,0.3,0,3.14,0].
        assertTrue(child.getDataModel().get("_pose", "").matches("p\\[[-0-9.]+(,[-0-9.]+){5}\\]"));
        assertEquals(6, child.getDataModel().get("_jointPositions", "").split(",").length);
    }

    @Test
    public void addLineThenCurveInsertsTheOldWaypointBeforeTheChild() throws Exception {
        HostNode move = host.insertNode("AlbevanMoveNode", null);
        HostNode child = move.getChildren().get(0);
        setWaypoint(child, true);
        String first = waypoint(child);
        AlbevanMoveWaypointProgramNodeFrame frame = find(AlbevanMoveWaypointProgramNodeFrame.class,
                AlbevanMoveWaypointProgramNodeFrame.class);

        // Add waypoint inserts a new node holding the old pose before the child, and the child
        // takes a new pose, so the children go from 1 to 2 with the first pose at index 0.
        edt(() -> { frame.getAddWaypointButton().doClick(); return null; });
        String second = waypoint(child);
        assertEquals(2, move.getChildren().size());
        assertEquals(first, waypoint(move.getChildren().get(0)));
        assertNotEquals(first, second);
        // Passing second as the message shows the pose when the check fails; the default for a new
        // waypoint is a line.
        assertTrue(second, second.startsWith("p[") && child.getDataModel().get("_isWaypointTypeLine", false));

        edt(() -> {
            // The popup menu is reached as the parent of its current item; item 1 is the second
            // entry, which here turns the added waypoint into a curve.
            JPopupMenu menu = (JPopupMenu) frame.getAddWaypointButton().getCurrentPopupMenuItem().getParent();
            ((JMenuItem) menu.getComponent(1)).doClick();
            return null;
        });
        // A second insert: 3 children, the earlier pose now at index 1, and the child becomes a
        // curve, scripted as movep with a 0.025 blend radius.
        assertEquals(3, move.getChildren().size());
        assertEquals(second, waypoint(move.getChildren().get(1)));
        assertFalse(child.getDataModel().get("_isWaypointTypeLine", true));
        assertTrue(host.getProgramScript().contains("movep(" + waypoint(child) + ", a=1.2, v=albevan_move_tool_speed, r=0.025)"));
    }

    @Test
    public void holdingMoveHereMovesToTheWaypointAndAClickOnRewindMovesToTheFirst() throws Exception {
        HostNode move = host.insertNode("AlbevanMoveNode", null);
        HostNode child = move.getChildren().get(0);
        setWaypoint(child, true);
        // The expected command reuses the stored joint text verbatim at v=0.25.
        String movej = "movej(" + child.getDataModel().get("_jointPositions", "") + ", v=0.25)";
        AlbevanMoveWaypointProgramNodeFrame frame = find(AlbevanMoveWaypointProgramNodeFrame.class,
                AlbevanMoveWaypointProgramNodeFrame.class);
        // The log length before the action, so that only what the robot receives afterwards is
        // checked.
        int mark = robotLog().length();
        Locale locale = Locale.getDefault();
        // Under this locale, numbers formatted by locale would no longer match the stored joint
        // text; the locale is restored in finally so later tests keep the default.
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            mouse(frame.getMoveHereButton(), MouseEvent.MOUSE_PRESSED);
        } finally {
            Locale.setDefault(locale);
        }
        // Holding the button sends the movej; releasing it sends stopj.
        awaitRobot(mark, movej);
        mouse(frame.getMoveHereButton(), MouseEvent.MOUSE_RELEASED);
        awaitRobot(mark, "stopj(");

        host.selectNode(move);
        edt(move.getContribution()::isDefined); // as PolyScope does: enables the buttons
        ButtonsView buttons = find(AlbevanMoveProgramNodeFrame.class, ButtonsView.class);
        mark = robotLog().length();
        // A single click on rewind sends the movej to the first waypoint, here the only one, so it
        // is the same command as above.
        mouse(buttons.getRewindButton(), MouseEvent.MOUSE_CLICKED);
        awaitRobot(mark, movej);
    }

    @Test
    public void undefinedWaypointIsNotMovedTo() throws Exception {
        HostNode child = host.insertNode("AlbevanMoveNode", null).getChildren().get(0);
        host.selectNode(child);
        AlbevanMoveWaypointProgramNodeFrame frame = find(AlbevanMoveWaypointProgramNodeFrame.class,
                AlbevanMoveWaypointProgramNodeFrame.class);
        int mark = robotLog().length();
        mouse(frame.getMoveHereButton(), MouseEvent.MOUSE_PRESSED);
        mouse(frame.getMoveHereButton(), MouseEvent.MOUSE_RELEASED);
        // Waiting for stopj first lets anything the press might have sent arrive before the log is
        // checked for no movej.
        awaitRobot(mark, "stopj(");
        assertFalse(robotLog().substring(mark).contains("movej("));
    }

    @Test
    public void scriptChecksTheSensorThenMovesAtTheToolSpeed() throws Exception {
        HostNode move = host.insertNode("AlbevanMoveNode", null);
        HostNode child = move.getChildren().get(0);
        setWaypoint(child, true);
        // Script order: sensor check, tool speed 0.25 for the default 250, then a movel to the
        // waypoint, a line by default, indented four spaces.
        assertTrue(host.getProgramScript().contains("  rq_ft_sensor_disconnected_check()\n  albevan_move_tool_speed = 0.25\n"
                + "    movel(" + waypoint(child) + ", a=1.2, v=albevan_move_tool_speed)\n"));
    }

    @Test
    public void waypointsAndSpeedComeBackWithTheProgramAndChildrenAnswerTheirParent() throws Exception {
        HostNode move = host.insertNode("AlbevanMoveNode", null);
        setWaypoint(move.getChildren().get(0), true);
        String pose = waypoint(move.getChildren().get(0));
        move.getDataModel().set("SPEED_VALUE", 90);
        File file = File.createTempFile("move", ".program");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        host.saveProgram(file);
        host.openProgram(file);

        List<HostNode> program = host.getProgram().getChildren();
        // The node just inserted was the last one in the program before saving, so it is the last
        // top-level node after opening.
        HostNode loaded = program.get(program.size() - 1);
        HostNode child = loaded.getChildren().get(0);
        assertEquals(1, loaded.getChildren().size());
        assertEquals(pose, ((AlbevanMoveWaypointProgramNodeContribution) child.getContribution()).getWaypoint().getPose());
        // SPEED_VALUE 90 is written as 90 / 1000 = 0.09.
        assertTrue(host.getProgramScript().contains("albevan_move_tool_speed = 0.09\n"));

        edt(loaded.getContribution()::isDefined); // as PolyScope does: rewires the loaded children
        host.selectNode(child);
        AlbevanMoveWaypointProgramNodeFrame frame = find(AlbevanMoveWaypointProgramNodeFrame.class,
                AlbevanMoveWaypointProgramNodeFrame.class);
        // Adding a waypoint on a loaded child must behave as on a new one: the old pose moves to a
        // new node at index 0.
        edt(() -> { frame.getAddWaypointButton().doClick(); return null; });
        assertEquals(2, loaded.getChildren().size());
        assertEquals(pose, waypoint(loaded.getChildren().get(0)));
    }

    /** Selects the child and answers the position dialog its Set waypoint button opens. */
    private static void setWaypoint(HostNode child, boolean ok) throws Exception {
        host.selectNode(child);
        AlbevanMoveWaypointProgramNodeFrame frame = find(AlbevanMoveWaypointProgramNodeFrame.class,
                AlbevanMoveWaypointProgramNodeFrame.class);
        edt(() -> { frame.getSetWaypointButton().doClick(); return null; });
        // The dialog is answered only after the click has opened it; true means OK, false means
        // Cancel.
        host.answerRobotPositionDialog(ok);
    }

    private static String waypoint(HostNode child) {
        // Gives an empty string when the waypoint has no pose.
        return child.getDataModel().get("_pose", "");
    }

    private static void mouse(Component c, int id) throws Exception {
        edt(() -> {
            // One left-button event at (1, 1) with no modifiers and a click count of 1, dispatched
            // straight to the component's listeners through edt.
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
