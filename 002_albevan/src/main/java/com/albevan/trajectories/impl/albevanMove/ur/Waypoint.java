/*
 * A mutable holder of a pose string, a joint positions string and a boolean type. The no-argument
 * constructor uses all-zero default strings and type true.
 */
package com.albevan.trajectories.impl.albevanMove.ur;

public class Waypoint {

    public static final String WAYPOINT_POSE_DEFAULT_VALUE = "p[0,0,0,0,0,0]";
    public static final String WAYPOINT_JOINT_POSITIONS_DEFAULT_VALUE = "[0,0,0,0,0,0]";

    private static final boolean _DEFAULT_TYPE = true;


    private String _pose;
    private String _jointPositions;
    /**
     * Set from the waypointType argument, which defaults to true.
     */
    private boolean _isWaypointTypeLine;


    public Waypoint() {
        this(WAYPOINT_POSE_DEFAULT_VALUE, WAYPOINT_JOINT_POSITIONS_DEFAULT_VALUE, _DEFAULT_TYPE);
    }
        
    public Waypoint(String pose, String jointPositions, boolean waypointType) {
        this._pose = pose;
        this._jointPositions = jointPositions;
        this.setWaypointType(waypointType);
    }


    public void setPose(String pose) {
        _pose = pose;
    }

    public void setJointPositions(String jointPositions) {
        _jointPositions = jointPositions;
    }

    public String getPose() {
        return _pose;
    }

    public String getJointPositions() {
        return _jointPositions;
    }


    public boolean getWaypointType() {
        return _isWaypointTypeLine;
    }

    public void setWaypointType(boolean waypointType) {
        this._isWaypointTypeLine = waypointType;
    }

    /**
     * Both strings must differ from their defaults. A set pose with default joint positions still
     * counts as undefined.
     */
    public boolean isDefined() {
        return !(_pose.equals(WAYPOINT_POSE_DEFAULT_VALUE)) && !(_jointPositions.equals(WAYPOINT_JOINT_POSITIONS_DEFAULT_VALUE));
    }

}
