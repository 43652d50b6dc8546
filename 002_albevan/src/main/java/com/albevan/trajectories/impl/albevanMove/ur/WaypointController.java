/*
 * Acts as one shared callback for the robot position picker. On OK it writes the picked pose and
 * the formatted joint positions into the waypoint of the current ChildTreeNodeModel. Both OK and
 * Cancel are broadcast to registered listeners as PropertyChangeEvents. The class also moves the
 * robot by sending a one-line movej program and stops it through the dashboard client.
 * setChildTreeNodeModel must run before onOk, and because the instance is shared, onOk writes into
 * whichever model was set last.
 */
package com.albevan.trajectories.impl.albevanMove.ur;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.albevan.trajectories.impl.albevanMove.model.ChildTreeNodeModel;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.urscript.ProgramSender;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@Singleton
public class WaypointController extends RobotPositionCallback {
    
    /**
     * These property names tell listeners whether an event came from OK or Cancel.
     */
    public static final String OK_BUTTON_PRESSED_PROPERTY_NAME = "OkButtonPressedPropertyName";
    public static final String CANCEL_BUTTON_PRESSED_PROPERTY_NAME = "CancelButtonPressedPropertyName";

    /**
     * Used as the v value in the generated movej command.
     */
    private final static double DEFAULT_ROBOT_MOVE_SPEED = 0.25;
    private static final String MOVE_TO_WAYPOINT_PROGRAM_NAME = "AlbevanMoveToWaypoint";
    
    private final List<PropertyChangeListener> _propertyChangeListeners;

    private final URCapAPI _urcapApi;
    private final ProgramSender _programSender;
    private final DashboardClient _dashboardClient;
    private final JointPositionsFormatter _jointPositionsFormatter;
    
    /**
     * Set by setChildTreeNodeModel. onOk fills this model's waypoint in place.
     */
    private ChildTreeNodeModel _childTreeNodeModel;
    

    @Inject
    public WaypointController(URCapAPI urcapApi, ProgramSender programSender, DashboardClient dashboardClient, JointPositionsFormatter jointPositionsFormatter) {
        _urcapApi = urcapApi;
        _programSender = programSender;
        _dashboardClient = dashboardClient;
        _propertyChangeListeners = new ArrayList<PropertyChangeListener>();
        _jointPositionsFormatter = jointPositionsFormatter;
    }

    
    public void setChildTreeNodeModel(ChildTreeNodeModel childTreeNodeModel) {
        _childTreeNodeModel = childTreeNodeModel;
    }

    
    /**
     * The pose is stored as its toString text and the joints as a radian list. Listeners receive
     * the model's own Waypoint instance, not a copy.
     */
    @Override
    public void onOk(Pose pose, JointPositions jointPositions) {
        _childTreeNodeModel.getWaypoint().setPose(pose.toString());
        String formattedJointPositions = _jointPositionsFormatter.formatJointPositions(jointPositions);
        _childTreeNodeModel.getWaypoint().setJointPositions(formattedJointPositions);
        
        onOkButtonPressedPropertyChange(_childTreeNodeModel.getWaypoint());
    }

    @Override
    public void onCancel() {
        onCancelButtonPressedPropertyChange();
    }

    /**
     * The picked position, or a cancel, comes back through onOk or onCancel on this object.
     */
    public void showWaypointSelectionView() {
        _urcapApi.getUserInteraction().getUserDefinedRobotPosition(this);
    }
    
    /**
     * Applies the same test as Waypoint.isDefined, so a waypoint with either default string is not
     * sent.
     */
    public boolean isWaypointDefined(Waypoint waypoint) {
        return !(waypoint.getPose().equals(Waypoint.WAYPOINT_POSE_DEFAULT_VALUE)) &&
                !(waypoint.getJointPositions().equals(Waypoint.WAYPOINT_JOINT_POSITIONS_DEFAULT_VALUE));
    }

    /**
     * An undefined waypoint sends nothing to the robot.
     */
    public void moveRobotToWaypoint(Waypoint waypoint) {
        if (isWaypointDefined(waypoint)) {
            // The speed is given as text, so MessageFormat does not format it by locale. The result
            // is one line, for example "movej([0.1, 0.2, ...], v=0.25)".
            String robotMoveToWaypoint = MessageFormat.format("movej({0}, v={1})\n", waypoint.getJointPositions(), String.valueOf(DEFAULT_ROBOT_MOVE_SPEED));
            // The command is sent as a primary program under this fixed name.
            _programSender.sendPrimaryProgram(MOVE_TO_WAYPOINT_PROGRAM_NAME, robotMoveToWaypoint);
        }
    }

    /**
     * Stopping goes through the dashboard client, not through another program.
     */
    public void stopRobotMovement() {
        _dashboardClient.stopRunningProgram();
    }

    /**
     * Listeners are kept in a list, so one added twice is notified twice. Removal drops only the
     * first occurrence.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        _propertyChangeListeners.add(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        _propertyChangeListeners.remove(propertyChangeListener);
    }
    

    private void onOkButtonPressedPropertyChange(Waypoint waypoint) {
        notifyPropertyChangeListeners(OK_BUTTON_PRESSED_PROPERTY_NAME, waypoint);
    }

    private void onCancelButtonPressedPropertyChange() {
        notifyPropertyChangeListeners(CANCEL_BUTTON_PRESSED_PROPERTY_NAME, null);
    }

    /**
     * Listeners are called synchronously in the order they were added. The old value is always
     * null, and a Cancel event also carries a null new value.
     */
    private void notifyPropertyChangeListeners(String propertyName, Object newValue) {
        for (PropertyChangeListener propertyChangeListener : _propertyChangeListeners) {
            propertyChangeListener.propertyChange(new PropertyChangeEvent(this, propertyName, null, newValue));
        }
    }

}
