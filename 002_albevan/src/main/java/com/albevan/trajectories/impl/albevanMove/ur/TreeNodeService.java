/*
 * Each call asks the URCap program model again for the root tree node of the injected
 * contribution, so the children are read fresh every time and nothing is cached. Adding or
 * inserting a child creates a URCap node from a service class, attaches it to that root and
 * registers the contribution as the child's parent listener. Queries about defined children rely
 * on Waypoint.isDefined. moveToDesiredWaypoint picks a child index and asks that child's
 * configuration to move the robot to its own waypoint.
 */
package com.albevan.trajectories.impl.albevanMove.ur;

import com.google.inject.Inject;
import com.albevan.trajectories.impl.albevanMove.model.ChildTreeNodeModel;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.AlbevanMoveProgramNodeContribution;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointConfiguration;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeContribution;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and edits the children of the tree node that belongs to the injected program node
 * contribution. Only URCap children exposing AlbevanMoveWaypointConfiguration are treated as
 * waypoints; other children are skipped.
 */
public class TreeNodeService {

    private static final Logger LOGGER = Logger.getLogger(TreeNodeService.class.getName());


    private final URCapAPI _urcapApi;
    /**
     * Used both as the key for looking up the root tree node and as the parent listener given to
     * each waypoint child.
     */
    private final AlbevanMoveProgramNodeContribution _programNodeContribution;

    @Inject
    public TreeNodeService(URCapAPI urcapApi, AlbevanMoveProgramNodeContribution programNodeContribution) {
        _urcapApi = urcapApi;
        _programNodeContribution = programNodeContribution;
    }


    /**
     * Children without the waypoint configuration are skipped and get no listener.
     */
    public void addParentListenerToChildren() {
        ProgramNode programNode;

        for (TreeNode treeNode: getChildrenTreeNode()) {
            programNode = treeNode.getProgramNode();
            if (hasAlbevanMoveWaypointConfiguration(programNode)) {
                addParentListenerToChild((URCapProgramNode) programNode);
            }
        }
    }


    /**
     * Gives each waypoint child its own TreeNode. insertChildBefore later uses that stored tree
     * node as the anchor for insertion.
     */
    public void setTreeNodeToChildren() {
        ProgramNode programNode;

        for (TreeNode treeNode: getChildrenTreeNode()) {
            programNode = treeNode.getProgramNode();
            if (hasAlbevanMoveWaypointConfiguration(programNode)) {
                setTreeNodeToChildTreeNodeModel((URCapProgramNode) programNode, treeNode);
            }
        }

    }


    /**
     * True when there is at least one child and at least one child is a URCap node exposing the
     * waypoint configuration.
     */
    public boolean hasWaypointChild() {
        return hasTreeNodeChildren() && isWaypointChildInTreeNode();
    }

    /**
     * The new node is placed before the tree node held in the given contribution's model and
     * receives a copy of that model's waypoint. The model's own waypoint is then overwritten with
     * the given type, pose and joint positions and saved. The new node therefore takes the old
     * values, and the existing node takes the passed ones.
     */
    public void insertWaypointChildBefore(AlbevanMoveWaypointProgramNodeContribution albevanMoveWaypointProgramNodeContribution, boolean waypointType, String actualTCPPose, String actualJointPositions) {
        insertChildBefore(albevanMoveWaypointProgramNodeContribution, waypointType, actualTCPPose, actualJointPositions, AlbevanMoveWaypointProgramNodeService.class);
    }

    public void addWaypointChild() {
        addChild(AlbevanMoveWaypointProgramNodeService.class);
    }

    /**
     * Index 0 is the first child whether or not it is a waypoint, so there must be at least one
     * child. The other branch uses the last defined waypoint child.
     */
    public void moveToDesiredWaypoint(boolean isFirstWaypoint) {
        if (isFirstWaypoint) {
            moveToWaypointIndex(0);
        } else {
            moveToWaypointIndex(getLastIndex());
        }
    }



    /**
     * When the child at the index lacks the waypoint configuration, nothing happens.
     */
    private void moveToWaypointIndex(int index) {
        ProgramNode programNode = getChildrenTreeNode().get(index).getProgramNode();
        if (hasAlbevanMoveWaypointConfiguration(programNode)) {
            AlbevanMoveWaypointConfiguration albevanMoveWaypointConfiguration = getAlbevanMoveWaypointConfiguration(programNode);
            Waypoint waypoint = albevanMoveWaypointConfiguration.getWaypoint();
            albevanMoveWaypointConfiguration.moveToWaypoint(waypoint);
        }
    }


    /**
     * Scans from the end and stops at the first defined waypoint child. For [defined, defined,
     * undefined] it returns 1. When no child is defined it returns 0.
     */
    private int getLastIndex() {
        int lastIndex = 0;
        boolean childIsDefined = false;

        ProgramNode programNode;
        List<TreeNode> childrenList = getChildrenTreeNode();

        for (int i = childrenList.size() - 1; i >= 0 && !childIsDefined; i--) {
            programNode = childrenList.get(i).getProgramNode();
            if (hasAlbevanMoveWaypointConfiguration(programNode) && getAlbevanMoveWaypointConfiguration(programNode).getWaypoint().isDefined()) {
                lastIndex = i;
                childIsDefined = true;
            }
        }

        return lastIndex;
    }


    /**
     * Returns as soon as the first defined waypoint child is found.
     */
    public boolean hasDefinedChild() {
        ProgramNode programNode;

        for (TreeNode treeNode: getChildrenTreeNode()) {
            programNode = treeNode.getProgramNode();
            if (hasAlbevanMoveWaypointConfiguration(programNode) && getAlbevanMoveWaypointConfiguration(programNode).getWaypoint().isDefined()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns as soon as the count reaches 2. For [defined, undefined, defined] it returns true at
     * the third child.
     */
    public boolean hasMoreThanOneDefinedChild() {
        ProgramNode programNode;
        int definedChildrenCounter = 0;

        for (TreeNode treeNode: getChildrenTreeNode()) {
            programNode = treeNode.getProgramNode();
            if (hasAlbevanMoveWaypointConfiguration(programNode) && getAlbevanMoveWaypointConfiguration(programNode).getWaypoint().isDefined()) {
                definedChildrenCounter++;
                if (definedChildrenCounter > 1) {
                    return true;
                }
            }
        }

        return false;
    }




    private boolean hasTreeNodeChildren() {

        return !getChildrenTreeNode().isEmpty();
    }


    /**
     * The anchor is the tree node stored in the contribution's model, which must be a child of
     * this root. If insertion throws, the error is logged and the created node is left unused. The
     * order matters: the new node copies the model's waypoint before setOriginalChildTreeModel
     * overwrites it.
     */
    private void insertChildBefore(AlbevanMoveWaypointProgramNodeContribution albevanMoveWaypointProgramNodeContribution, boolean waypointType, String actualTCPPose, String actualJointPositions, Class<? extends ProgramNodeService> programNodeService) {
        URCapProgramNode urcapProgramNode = getProgramNodeFactory().createURCapProgramNode(programNodeService);
        ChildTreeNodeModel childTreeNodeModel = albevanMoveWaypointProgramNodeContribution.getChildTreeNodeModel();
        try {
            getRootTreeNode().insertChildBefore(childTreeNodeModel.getTreeNode(), urcapProgramNode);

            // A node from a service without the waypoint configuration stays inserted but is not
            // configured.
            if (urcapProgramNode.canGetAs(AlbevanMoveWaypointConfiguration.class)) {
                addParentListenerToChild(urcapProgramNode);
                setChildWaypointByCopy(urcapProgramNode, childTreeNodeModel.getWaypoint());
                setOriginalChildTreeModel(albevanMoveWaypointProgramNodeContribution, waypointType, actualTCPPose, actualJointPositions);

            }
        } catch (TreeStructureException treeStructureException) {
            LOGGER.log(Level.SEVERE, "Cannot create child node.", treeStructureException);
        }

    }

    /**
     * Appends at the end of the children and registers the parent listener on waypoint nodes only.
     */
    private void addChild(Class<? extends ProgramNodeService> programNodeService) {
        URCapProgramNode urcapProgramNode = getProgramNodeFactory().createURCapProgramNode(programNodeService);
        try {
            getRootTreeNode().addChild(urcapProgramNode);

            if (urcapProgramNode.canGetAs(AlbevanMoveWaypointConfiguration.class)) {
                addParentListenerToChild(urcapProgramNode);
            }
        } catch (TreeStructureException treeStructureException) {
            LOGGER.log(Level.SEVERE, "Cannot create child node.", treeStructureException);
        }
    }

    private boolean isWaypointChildInTreeNode() {
        Iterator<TreeNode> childrenIterator = getChildrenTreeNode().iterator();

        while (childrenIterator.hasNext()) {
            ProgramNode childProgramNode = childrenIterator.next().getProgramNode();
            if (isWaypointChild(childProgramNode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives the same answer as hasAlbevanMoveWaypointConfiguration, but it detects a non-URCap
     * node through the failed cast. That case is logged at INFO.
     */
    private boolean isWaypointChild(ProgramNode programNode) {
        try {
            URCapProgramNode childUrcapProgramNode = (URCapProgramNode) programNode;

            if (!childUrcapProgramNode.canGetAs(AlbevanMoveWaypointConfiguration.class)) {
                return false;
            }
        } catch (ClassCastException classCastException) {
            LOGGER.log(Level.INFO, "Child node is not a waypoint node.", classCastException);
            return false;
        }
        return true;
    }

    private TreeNode getRootTreeNode() {
        return _urcapApi.getProgramModel().getRootTreeNode(_programNodeContribution);
    }

    private List<TreeNode> getChildrenTreeNode() {
        return getRootTreeNode().getChildren();
    }

    private ProgramNodeFactory getProgramNodeFactory() {
        return _urcapApi.getProgramModel().getProgramNodeFactory();
    }


    /**
     * Reads the model from the contribution, sets its waypoint's type, pose and joint positions in
     * place, then saves it through that contribution's ChildTreeNodeService.
     */
    private void setOriginalChildTreeModel(AlbevanMoveWaypointProgramNodeContribution albevanMoveWaypointProgramNodeContribution, boolean waypointType, String actualTCPPose, String actualJointPositions) {
        ChildTreeNodeModel childTreeNodeModel = albevanMoveWaypointProgramNodeContribution.getChildTreeNodeModel();
        childTreeNodeModel.getWaypoint().setWaypointType(waypointType);
        childTreeNodeModel.getWaypoint().setPose(actualTCPPose);
        childTreeNodeModel.getWaypoint().setJointPositions(actualJointPositions);
        albevanMoveWaypointProgramNodeContribution.getChildTreeNodeService().setChildTreeNode(childTreeNodeModel);
    }



    private boolean hasAlbevanMoveWaypointConfiguration(ProgramNode programNode) {
        boolean doesProgramNodeHaveAlbevanMoveWaypointConfiguration = false;

        if (programNode instanceof URCapProgramNode && ((URCapProgramNode) programNode).canGetAs(AlbevanMoveWaypointConfiguration.class)) {
            doesProgramNodeHaveAlbevanMoveWaypointConfiguration = true;
        }

        return doesProgramNodeHaveAlbevanMoveWaypointConfiguration;
    }

    private AlbevanMoveWaypointConfiguration getAlbevanMoveWaypointConfiguration(ProgramNode programNode) {
        // Callers must first check hasAlbevanMoveWaypointConfiguration; otherwise the cast or
        // getAs fails.
        return ((URCapProgramNode) programNode).getAs(AlbevanMoveWaypointConfiguration.class);
    }

    /**
     * Assumes the node exposes the configuration. The callers reach this overload only after
     * canGetAs or hasAlbevanMoveWaypointConfiguration has passed.
     */
    private AlbevanMoveWaypointConfiguration getAlbevanMoveWaypointConfiguration(URCapProgramNode urcapProgramNode) {
        return urcapProgramNode.getAs(AlbevanMoveWaypointConfiguration.class);
    }

    private void addParentListenerToChild(URCapProgramNode urcapProgramNode) {
        getAlbevanMoveWaypointConfiguration(urcapProgramNode).addParentListenerToChildNode(_programNodeContribution);
    }

    /**
     * Builds a separate Waypoint so the new child and the original model share no object. Without
     * this, the setters called right after in setOriginalChildTreeModel would also change the new
     * child.
     */
    private void setChildWaypointByCopy(URCapProgramNode urcapProgramNode, Waypoint waypoint) {
        Waypoint waypointCopy = new Waypoint(waypoint.getPose(), waypoint.getJointPositions(), waypoint.getWaypointType());
        getAlbevanMoveWaypointConfiguration(urcapProgramNode).setChildWaypointByCopy(waypointCopy);
    }

    private void setTreeNodeToChildTreeNodeModel(URCapProgramNode urcapProgramNode, TreeNode treeNode) {
        getAlbevanMoveWaypointConfiguration(urcapProgramNode).setTreeNodeToChildNodeModel(treeNode);
    }



}
