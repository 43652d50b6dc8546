/*
 * Program node that holds a sequence of waypoint child nodes and drives them from its main view.
 * The constructor either seeds a new node with one waypoint child and a default speed, or flags a
 * loaded node so its existing children are bound on the next isDefined call. While the view is
 * open, the buttons controller sends property-change events here, which TreeNodeService turns into
 * inserted waypoints or moves between waypoints. The generated script checks the sensor, assigns
 * the tool speed and then emits the children.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode;

import com.google.inject.Inject;
import com.albevan.trajectories.i18n.TrajectoryI18nManager;
import com.albevan.trajectories.impl.TrajectoryInstallationNodeContribution;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller.AlbevanMoveMainViewController;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeContribution;
import com.albevan.trajectories.impl.albevanMove.ur.JointPositionsFormatter;
import com.albevan.trajectories.impl.albevanMove.ur.TreeNodeService;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.LabelComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AlbevanMoveProgramNodeContribution implements ProgramNodeContribution, PropertyChangeListener {

    private static final String _TITLE = TrajectoryI18nManager.translate("Program.AlbevanMove.Contribution.Title");
    private static final String _NODE_INITIALIZED_KEY = "NodeInitializedKey";
    /**
     * Tool speed in mm/s; generateScript divides it by 1000, so 250 is written as 0.25.
     */
    private static final int _DEFAULT_SPEED_VALUE = 250;
    private final TrajectoryImageResourceLoader _trajectoryImageResourceLoader = TrajectoryImageResourceLoader.getInstance();
    private final URCapAPI _urcapApi;
    private final DataModel _dataModel;
    private final TreeNodeService _treeNodeService;
    private final AlbevanMoveMainViewController _albevanMoveMainViewController;
    /**
     * True only for a node whose data model already held the flag, until
     * setChildrenWhenLoadProgram has bound its existing children once.
     */
    private boolean _mustSetChildren;

    @Label(id = "logo")
    private LabelComponent _logo;

    @Inject
    public AlbevanMoveProgramNodeContribution(URCapAPI urcapApi,
                                              DataModel dataModel,
                                              AlbevanMoveMainViewController albevanMoveMainViewController,
                                              JointPositionsFormatter jointPositionsFormatter) {
        _urcapApi = urcapApi;
        _dataModel = dataModel;
        _treeNodeService = new TreeNodeService(_urcapApi, this);
        _albevanMoveMainViewController = albevanMoveMainViewController;

        // The flag in the data model tells a newly inserted node from one restored with a program:
        // a new node gets its first waypoint child here, while a restored one already has children
        // that are re-linked later.
        if (!isNodeInitialized()) {
            initializeNode();
            _mustSetChildren = false;
        } else {
            _mustSetChildren = true;
        }
    }

    @Override
    public void openView() {
        setUrCapImage();
        _albevanMoveMainViewController.onActivated();
        // Adding the listener on open and removing it on close means button events reach this node
        // only while its view is shown.
        _albevanMoveMainViewController.getButtonsViewController().addPropertyChangeListener(this);
    }

    @Override
    public void closeView() {
        _albevanMoveMainViewController.onDeactivated();
        _albevanMoveMainViewController.getButtonsViewController().removePropertyChangeListener(this);
    }

    @Override
    public String getTitle() {
        return _TITLE;
    }

    /**
     * Besides always answering true, this refreshes state: it marks the sensor as used in the
     * installation, restores a missing waypoint child, binds a loaded program's children once,
     * then enables the forward button only with two or more defined children and the other buttons
     * with at least one.
     */
    @Override
    public boolean isDefined() {
        getInstallationNode().setFtSensorUsedInProgram();
        addWaypointChildIfNeeded();
        setChildrenWhenLoadProgram();
        _albevanMoveMainViewController.getButtonsViewController().getView().getForwardButton().setEnabled(_treeNodeService.hasMoreThanOneDefinedChild());
        _albevanMoveMainViewController.getButtonsViewController().enableButtons(_treeNodeService.hasDefinedChild());

        return true;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // The disconnection check is written first, so it runs before the speed assignment and the
        // children's motion script.
        writer.appendLine("rq_ft_sensor_disconnected_check()");
        // The children's moves run at the tool speed, stored in mm/s.
        writer.assign(AlbevanMoveWaypointProgramNodeContribution.TOOL_SPEED_VARIABLE, String.valueOf(_dataModel.get("SPEED_VALUE", _DEFAULT_SPEED_VALUE) / 1000.0));
        writer.writeChildren();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Events are told apart by name; both add events carry the target waypoint contribution as
        // the new value, and the boolean passed on picks a line (true) or a curve (false), built
        // from the robot's current pose and joints.
        if (propertyChangeEvent.getPropertyName() == "Add Line To Waypoint") {
            AlbevanMoveWaypointProgramNodeContribution albevanMoveWaypointProgramNodeContribution = (AlbevanMoveWaypointProgramNodeContribution) propertyChangeEvent.getNewValue();
            _treeNodeService.insertWaypointChildBefore(albevanMoveWaypointProgramNodeContribution, true, getActualTCPPose(), getActualJointPositions());
        } else if (propertyChangeEvent.getPropertyName() == "Add Curve To Waypoint") {
            AlbevanMoveWaypointProgramNodeContribution albevanMoveWaypointProgramNodeContribution = (AlbevanMoveWaypointProgramNodeContribution) propertyChangeEvent.getNewValue();
            _treeNodeService.insertWaypointChildBefore(albevanMoveWaypointProgramNodeContribution, false, getActualTCPPose(), getActualJointPositions());
        } else if (propertyChangeEvent.getPropertyName() == "rewind button") {
            // Rewind passes true and forward passes false to the same service call.
            _treeNodeService.moveToDesiredWaypoint(true);
        } else if (propertyChangeEvent.getPropertyName() == "forward button") {
            _treeNodeService.moveToDesiredWaypoint(false);
        }
    }

    private void setChildrenWhenLoadProgram() {
        if (_mustSetChildren) {
            _treeNodeService.setTreeNodeToChildren();
            _treeNodeService.addParentListenerToChildren();
            // Clearing the flag limits the binding to one run, although isDefined is called
            // repeatedly.
            _mustSetChildren = false;
        }
    }

    private TrajectoryInstallationNodeContribution getInstallationNode() {
        return _urcapApi.getInstallationNode(TrajectoryInstallationNodeContribution.class);
    }

    private String getActualJointPositions() {
        TrajectoryInstallationNodeContribution trajectoryInstallationNodeContribution =
                _urcapApi.getInstallationNode(TrajectoryInstallationNodeContribution.class);

        return trajectoryInstallationNodeContribution.getActualJointPositionsToString();
    }

    private String getActualTCPPose() {
        TrajectoryInstallationNodeContribution trajectoryInstallationNodeContribution =
                _urcapApi.getInstallationNode(TrajectoryInstallationNodeContribution.class);

        // The realtime pose is a plain list: as a pose it needs the "p".
        return "p" + trajectoryInstallationNodeContribution.getActualTCPPoseToString();
    }

    private void setUrCapImage() {
        _logo.setImage(_trajectoryImageResourceLoader.getUrcapLeftPaneImage());
        // Empty text leaves only the image in the label.
        _logo.setText("");
    }

    private boolean isNodeInitialized() {
        return _dataModel.get(_NODE_INITIALIZED_KEY, false);
    }

    /**
     * The flag set here sends later loads of this node down the re-linking path in the
     * constructor.
     */
    private void initializeNode() {
        _treeNodeService.addWaypointChild();
        _dataModel.set(_NODE_INITIALIZED_KEY, true);
        _dataModel.set("SPEED_VALUE", _DEFAULT_SPEED_VALUE);
    }

    /**
     * Whenever no waypoint child remains, the next isDefined call adds one again.
     */
    private void addWaypointChildIfNeeded() {
        if (!_treeNodeService.hasWaypointChild()) {
            _treeNodeService.addWaypointChild();
        }
    }
}
