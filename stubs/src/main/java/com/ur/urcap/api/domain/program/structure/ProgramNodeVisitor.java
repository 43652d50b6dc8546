// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

/**
 * Visits the nodes of a subtree, the node the traversal starts from first (depth 0), then its descendants depth first;
 * index is the node's place among its parent's children.
 */
public abstract class ProgramNodeVisitor {
    public void visit(ProgramNode programNode, int index, int depth) {
    }
}
