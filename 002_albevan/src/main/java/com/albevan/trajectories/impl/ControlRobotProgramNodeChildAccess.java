package com.albevan.trajectories.impl;

/**
 * Lets a parent node pass its id to a child node (Path, FT Mode).
 */
public interface ControlRobotProgramNodeChildAccess {
    /**
     * A parent id of 0 means the node has no parent.
     */
    void setParentId(int parentId);
}
