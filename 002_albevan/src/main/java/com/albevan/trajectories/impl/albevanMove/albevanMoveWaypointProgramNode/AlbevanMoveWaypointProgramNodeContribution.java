package com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode;

import com.google.inject.Inject;
import com.albevan.trajectories.impl.albevanMove.model.ChildTreeNodeModel;
import com.albevan.trajectories.impl.albevanMove.ur.ChildTreeNodeService;
import com.albevan.trajectories.impl.albevanMove.ur.Waypoint;
import com.albevan.trajectories.impl.albevanMove.ur.WaypointController;
import com.albevan.urcap.gui.polyscope.BaseFramedProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A waypoint child of the move node. Its waypoint lives in its data model; the parent hears its add
 * line/curve requests and reaches it through AlbevanMoveWaypointConfiguration.
 */
public class AlbevanMoveWaypointProgramNodeContribution extends BaseFramedProgramNodeContribution
        implements AlbevanMoveWaypointConfiguration, PropertyChangeListener {

    /**
     * The parent compares these names by reference, so they must stay these literals.
     */
    public static final String ADD_LINE_TO_WAYPOINT_PROPERTY_NAME = "Add Line To Waypoint";
    public static final String ADD_CURVE_TO_WAYPOINT_PROPERTY_NAME = "Add Curve To Waypoint";
    /**
     * Script variable the move node sets to its tool speed (m/s) before writing its children.
     */
    public static final String TOOL_SPEED_VARIABLE = "albevan_move_tool_speed";

    /**
     * Fixed text, not translated.
     */
    private static final String _TITLE = "Waypoint";

    private final ChildTreeNodeService _childTreeNodeService;
    private final WaypointController _waypointController;
    private final AlbevanMoveWaypointProgramNodeFrame _frame;
    private final ChildTreeNodeModel _childTreeNodeModel;
    /**
     * Set by the parent through addParentListenerToChildNode; fireToParent calls it, so it must be
     * set before Add Waypoint is used.
     */
    private PropertyChangeListener _parentListener;

    @Inject
    public AlbevanMoveWaypointProgramNodeContribution(URCapAPI urcapApi,
                                                      ChildTreeNodeService childTreeNodeService,
                                                      WaypointController waypointController,
                                                      AlbevanMoveWaypointProgramNodeFrame frame) {
        super(frame);
        _childTreeNodeService = childTreeNodeService;
        _waypointController = waypointController;
        _frame = frame;

        // A new node's data model holds no waypoint: the serializer would read empty strings, which
        // count as defined, so the node starts from the default waypoint instead.
        Waypoint storedWaypoint = _childTreeNodeService.getChildTreeNodeWaypoint();
        Waypoint waypoint = storedWaypoint.getPose().isEmpty() ? new Waypoint() : storedWaypoint;
        // The node's own tree node: the parent inserts new waypoints before it.
        _childTreeNodeModel = new ChildTreeNodeModel(urcapApi.getProgramModel().getRootTreeNode(this), waypoint);

        // Hears the controller's OK so the chosen pose is stored in this node.
        _waypointController.addPropertyChangeListener(this);
        _frame.getSetWaypointButton().addActionListener(e -> {
            // The controller must hold this node's model before the view opens, since OK writes
            // the pose into the model it holds.
            _waypointController.setChildTreeNodeModel(_childTreeNodeModel);
            _waypointController.showWaypointSelectionView();
        });
        _frame.getMoveHereButton().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Hold to move: the robot moves while the button is pressed and stops on release.
                moveToWaypoint(getWaypoint());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                _waypointController.stopRobotMovement();
            }
        });
        // Line or curve is read from the frame at click time.
        _frame.getAddWaypointButton().addActionListener(e -> fireToParent(_frame.isLineChosen()
                ? ADD_LINE_TO_WAYPOINT_PROPERTY_NAME : ADD_CURVE_TO_WAYPOINT_PROPERTY_NAME));
    }

    public ChildTreeNodeModel getChildTreeNodeModel() {
        return _childTreeNodeModel;
    }

    public ChildTreeNodeService getChildTreeNodeService() {
        return _childTreeNodeService;
    }

    @Override
    public void openView() {
        // Add Waypoint is enabled only for a defined waypoint; refreshed each time the view opens.
        _frame.setAddWaypointEnabled(isDefined());
        super.openView();
    }

    @Override
    public String getTitle() {
        return _TITLE;
    }

    @Override
    public boolean isDefined() {
        return getWaypoint().isDefined();
    }

    /**
     * movel for a line, movep for a curve, at the move node's tool speed.
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        Waypoint waypoint = getWaypoint();
        // true writes a line (movel), false a curve (movep) with a 0.025 blend radius; both use
        // acceleration 1.2.
        if (waypoint.getWaypointType()) {
            writer.appendLine("movel(" + waypoint.getPose() + ", a=1.2, v=" + TOOL_SPEED_VARIABLE + ")");
        } else {
            writer.appendLine("movep(" + waypoint.getPose() + ", a=1.2, v=" + TOOL_SPEED_VARIABLE + ", r=0.025)");
        }
    }

    /**
     * The position dialog's OK has already written the robot's pose and joints into this node's
     * model; they are stored. Cancel leaves everything as it was.
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Other controller events are ignored.
        if (WaypointController.OK_BUTTON_PRESSED_PROPERTY_NAME.equals(propertyChangeEvent.getPropertyName())) {
            // Writes the updated model back to the node's data model.
            _childTreeNodeService.setChildTreeNode(_childTreeNodeModel);
            _frame.setAddWaypointEnabled(isDefined());
        }
    }

    @Override
    public Waypoint getWaypoint() {
        return _childTreeNodeModel.getWaypoint();
    }

    /**
     * The controller skips an undefined waypoint.
     */
    @Override
    public void moveToWaypoint(Waypoint waypoint) {
        _waypointController.moveRobotToWaypoint(waypoint);
    }

    @Override
    public void addParentListenerToChildNode(PropertyChangeListener parentListener) {
        _parentListener = parentListener;
    }

    @Override
    public void setChildWaypointByCopy(Waypoint waypoint) {
        // The copy is stored in the model and written to the data model at once.
        _childTreeNodeModel.setWaypoint(waypoint);
        _childTreeNodeService.setChildTreeNode(_childTreeNodeModel);
    }

    @Override
    public void setTreeNodeToChildNodeModel(TreeNode treeNode) {
        _childTreeNodeModel.setTreeNode(treeNode);
    }

    private void fireToParent(String propertyName) {
        // Source and new value are this node and the old value is null; the parent tells the
        // requests apart by property name.
        _parentListener.propertyChange(new PropertyChangeEvent(this, propertyName, null, this));
    }
}
