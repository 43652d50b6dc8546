/*
 * Holds one child of the program tree together with its waypoint and an initialized flag, which
 * starts false and changes only through initializeNode; the tree node and waypoint can both be
 * replaced after construction.
 */
package com.albevan.trajectories.impl.albevanMove.model;

import com.albevan.trajectories.impl.albevanMove.ur.Waypoint;
import com.ur.urcap.api.domain.program.structure.TreeNode;

public class ChildTreeNodeModel {

    private TreeNode _treeNode;
    private Waypoint _waypoint;
    private boolean _isInitialized;

    public ChildTreeNodeModel(TreeNode treeNode, Waypoint waypoint) {
        _treeNode = treeNode;
        _isInitialized = false;
        setWaypoint(waypoint);
    }

    public TreeNode getTreeNode() {
        return _treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        _treeNode = treeNode;
    }

    public Waypoint getWaypoint() {
        return _waypoint;
    }

    public void setWaypoint(Waypoint waypoint) {
        _waypoint = waypoint;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException.
     */
    public void initializeNode(Boolean isInitialized) {
        _isInitialized = isInitialized;
    }

    public boolean isNodeInitialized() {
        return _isInitialized;
    }
}
