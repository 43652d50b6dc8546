package com.albevan.trajectories.impl;

/**
 * Lets a parent node pass its id to a child path node.
 */
public interface TrajectoryProgramNodeChildAccess {
    /**
     * A parent id of 0 means the node has no parent.
     */
    void setTrajectoryParentId(int parentId);
}
