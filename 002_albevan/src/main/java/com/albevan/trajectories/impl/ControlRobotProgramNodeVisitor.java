package com.albevan.trajectories.impl;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;

/**
 * Gives a control node's server id, as their parent id, to the nodes under it that accept one.
 */
public class ControlRobotProgramNodeVisitor extends ProgramNodeVisitor {

    /**
     * The id set on the children; per ControlRobotProgramNodeChildAccess, 0 means no parent.
     */
    private final int _parentNodeId;

    public ControlRobotProgramNodeVisitor(int parentNodeId) {
        _parentNodeId = parentNodeId;
    }

    /**
     * The node the traversal starts from (depth 0) is skipped: it is the control node itself, and
     * giving it a parent would take away its top-level role.
     */
    @Override
    public void visit(ProgramNode programNode, int index, int depth) {
        // Every level below the start gets the same id, not only the direct children.
        if (depth > 0 && programNode instanceof URCapProgramNode) {
            URCapProgramNode urCapProgramNode = (URCapProgramNode) programNode;
            // Nodes that do not accept a parent id are left unchanged.
            if (urCapProgramNode.canGetAs(ControlRobotProgramNodeChildAccess.class)) {
                urCapProgramNode.getAs(ControlRobotProgramNodeChildAccess.class).setParentId(_parentNodeId);
            }
        }
    }
}
