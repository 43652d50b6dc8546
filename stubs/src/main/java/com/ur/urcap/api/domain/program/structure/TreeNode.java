// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import java.util.List;

public interface TreeNode {
    TreeNode addChild(ProgramNode programNode) throws TreeStructureException;

    TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException;

    void setChildSequenceLocked(boolean locked);

    List<TreeNode> getChildren();

    ProgramNode getProgramNode();

    void traverse(ProgramNodeVisitor visitor);
}
