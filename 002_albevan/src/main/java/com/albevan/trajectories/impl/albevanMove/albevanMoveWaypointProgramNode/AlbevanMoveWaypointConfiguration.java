package com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode;

import com.albevan.trajectories.impl.albevanMove.ur.Waypoint;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.beans.PropertyChangeListener;

/**
 * What the parent move node reaches a waypoint child through (URCapProgramNode.getAs).
 */
public interface AlbevanMoveWaypointConfiguration {

    /**
     * The waypoint currently held in the child's model.
     */
    Waypoint getWaypoint();

    /**
     * Moves the robot to the given waypoint.
     */
    void moveToWaypoint(Waypoint waypoint);

    /**
     * The parent hears the child's "Add Line To Waypoint" and "Add Curve To Waypoint" events.
     */
    void addParentListenerToChildNode(PropertyChangeListener parentListener);

    /**
     * Stores the given waypoint, a copy made by the parent, as this child's own.
     */
    void setChildWaypointByCopy(Waypoint waypoint);

    /**
     * Replaces the tree node the child's model keeps.
     */
    void setTreeNodeToChildNodeModel(TreeNode treeNode);
}
