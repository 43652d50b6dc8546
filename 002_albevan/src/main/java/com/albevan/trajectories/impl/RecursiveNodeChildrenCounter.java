package com.albevan.trajectories.impl;

import com.ur.urcap.api.domain.program.structure.TreeNode;

/**
 * Counts the nodes under a tree node, all levels.
 */
public final class RecursiveNodeChildrenCounter {

    private RecursiveNodeChildrenCounter() {
    }

    /**
     * The number of descendants of the given tree node, the node itself not counted.
     */
    public static int getRecursiveChildrenCountFromTreeNode(TreeNode treeNode) {
        int count = 0;
        for (TreeNode child : treeNode.getChildren()) {
            // Each child counts itself plus its descendants, and a leaf adds 0: two children, one
            // having a child, give 3.
            count += 1 + getRecursiveChildrenCountFromTreeNode(child);
        }
        return count;
    }
}
