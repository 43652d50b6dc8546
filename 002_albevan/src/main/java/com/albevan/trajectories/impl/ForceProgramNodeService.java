package com.albevan.trajectories.impl;

import com.albevan.net.socket.SocketProvider;
import com.albevan.trajectories.i18n.TrajectoryI18nManager;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.socket.RealtimeClientSocketProvider;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.utils.RobotUtils;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

/**
 * The FT Mode node: force-controlled moves around its child nodes.
 */
public class ForceProgramNodeService implements ProgramNodeService {

    /**
     * Stored in saved programs to find this service, so it must not change.
     */
    private static final String NODE_ID = "ForceNode";
    /**
     * Absolute resource path, so it does not depend on this class's package.
     */
    private static final String NODE_HTML = "/com/albevan/urcap/trajectories/programNode/forceProgramNode.html";

    @Override
    public String getId() {
        return NODE_ID;
    }

    @Override
    public String getTitle() {
        return TrajectoryI18nManager.translate("Program.Force.Title");
    }

    @Override
    public boolean isDeprecated() {
        return false;
    }

    @Override
    public boolean isChildrenAllowed() {
        // Children are allowed because the force-controlled moves run around the node's child
        // nodes.
        return true;
    }

    @Override
    public InputStream getHTML() {
        // A new stream on each call.
        return getClass().getResourceAsStream(NODE_HTML);
    }

    @Override
    public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
        // Like the Path node: each node gets its own realtime socket, dashboard and robot helpers.
        SocketProvider socketProvider = new RealtimeClientSocketProvider("127.0.0.1");
        // One sender backs the dashboard client and also goes to the contribution, so both use
        // this node's realtime socket provider.
        ProgramSender programSender = new ProgramSender(socketProvider);
        DashboardClient dashboardClient = new DashboardClient(programSender);
        RobotUtils robotUtils = new RobotUtils(dashboardClient);

        return new ForceProgramNodeContribution(api, model, dashboardClient, robotUtils, programSender);
    }
}
