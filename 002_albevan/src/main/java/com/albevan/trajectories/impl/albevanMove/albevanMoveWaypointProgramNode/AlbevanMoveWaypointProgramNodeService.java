package com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.albevan.ioc.NodeContributionIocModule;
import com.ur.urcap.api.contribution.NonUserInsertable;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

/**
 * Waypoint children of the move node; only the move node creates them, so the user cannot insert
 * one.
 */
public class AlbevanMoveWaypointProgramNodeService implements ProgramNodeService, NonUserInsertable {

    /**
     * Saved programs refer to the node by this id.
     */
    private static final String _ID = "AlbevanMoveWaypointNode";
    /**
     * Title shown for the node in the program tree.
     */
    private static final String _TITLE = "Waypoint";
    /**
     * The view is a Swing frame shown over this page, as for the move node.
     */
    private static final String _PROGRAM_NODE_HTML = "/com/albevan/urcap/trajectories/impl/programnode.html";
    /**
     * Root injector; each node gets a child of it.
     */
    private final Injector _rootInjector;

    @Inject
    public AlbevanMoveWaypointProgramNodeService(Injector rootInjector) {
        _rootInjector = rootInjector;
    }

    @Override
    public String getId() {
        return _ID;
    }

    @Override
    public boolean isDeprecated() {
        return false;
    }

    @Override
    public boolean isChildrenAllowed() {
        // A waypoint is a leaf: no nodes can be placed under it.
        return false;
    }

    @Override
    public String getTitle() {
        return _TITLE;
    }

    @Override
    public InputStream getHTML() {
        // The leading slash resolves the path from the classpath root, not from this class's
        // package.
        return getClass().getResourceAsStream(_PROGRAM_NODE_HTML);
    }

    /**
     * One child injector per node, so each node has its own data model, waypoint service and
     * waypoint controller.
     */
    @Override
    public ProgramNodeContribution createNode(URCapAPI urcapApi, DataModel dataModel) {
        return _rootInjector.createChildInjector(new NodeContributionIocModule(urcapApi, dataModel))
                .getInstance(AlbevanMoveWaypointProgramNodeContribution.class);
    }
}
