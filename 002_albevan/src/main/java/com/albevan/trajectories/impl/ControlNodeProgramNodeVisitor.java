package com.albevan.trajectories.impl;

import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointConfiguration;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;

import java.util.logging.Logger;

/**
 * Walks a control node's subtree and tells whether every node in it can run under that control
 * node. A control node drives the robot from the node execution thread while its children run, so
 * a node that moves the robot itself from the program (a Move node's waypoint) cannot run under
 * it. Path and nested control nodes hand their motion to the node server, and nodes that do not
 * move the robot only run between, so both are compatible.
 */
public class ControlNodeProgramNodeVisitor extends ProgramNodeVisitor {

    private static final Logger LOGGER = Logger.getLogger(ControlNodeProgramNodeVisitor.class.getName());

    private final String _controlNodeName;
    /**
     * Starts true, so a subtree without waypoints is compatible; once false it is never reset, so
     * use a new visitor for each traversal.
     */
    private boolean _areCompatibleChildren = true;

    public ControlNodeProgramNodeVisitor(String controlNodeName) {
        _controlNodeName = controlNodeName;
    }

    @Override
    public void visit(ProgramNode programNode, int index, int depth) {
        // Depth 0 is the control node itself; a waypoint is recognised by its
        // AlbevanMoveWaypointConfiguration view, at any depth below.
        if (depth > 0 && programNode instanceof URCapProgramNode
                && ((URCapProgramNode) programNode).canGetAs(AlbevanMoveWaypointConfiguration.class)) {
            _areCompatibleChildren = false;
            // Traversal goes on after a waypoint is found, so each one is logged.
            LOGGER.info("A waypoint cannot run under " + _controlNodeName);
        }
    }

    public boolean areCompatibleChildren() {
        return _areCompatibleChildren;
    }
}
