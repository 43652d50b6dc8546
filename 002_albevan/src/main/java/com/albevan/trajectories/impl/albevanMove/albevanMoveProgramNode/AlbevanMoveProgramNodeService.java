/*
 * Registers the move node type with the program editor and creates its contributions through
 * dependency injection. The id and title come from translated text, the HTML view is loaded from
 * the classpath, and child nodes are allowed so waypoint nodes can sit beneath each move node.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.albevan.ioc.NodeContributionIocModule;
import com.albevan.trajectories.i18n.TrajectoryI18nManager;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class AlbevanMoveProgramNodeService implements ProgramNodeService {

    private static final String _ID = TrajectoryI18nManager.translate("Program.AlbevanMove.Service.Id");
    private static final String _TITLE = TrajectoryI18nManager.translate("Program.AlbevanMove.Service.Title");
    private static final String _PROGRAM_NODE_HTML = "/com/albevan/urcap/trajectories/impl/programnode.html";
    /**
     * Root injector shared by every node this service creates; each node gets its own child of it.
     */
    private final Injector _rootInjector;

    @Inject
    public AlbevanMoveProgramNodeService(Injector rootInjector) {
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
        return true;
    }

    @Override
    public String getTitle() {
        return _TITLE;
    }

    @Override
    public InputStream getHTML() {
        return getClass().getResourceAsStream(_PROGRAM_NODE_HTML);
    }

    @Override
    public ProgramNodeContribution createNode(URCapAPI urcapApi, DataModel dataModel) {
        // A child injector per call binds this node's API and data model, so the contribution's
        // injected dependencies receive that node's data, while all other bindings come from the
        // root.
        Injector contributionInjector = _rootInjector.createChildInjector(new NodeContributionIocModule(urcapApi, dataModel));

        return contributionInjector.getInstance(AlbevanMoveProgramNodeContribution.class);
    }
}
