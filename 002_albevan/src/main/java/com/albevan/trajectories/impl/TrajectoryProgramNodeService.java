/*
 * Registers the "Path" program node, which accepts child nodes, and creates its contributions.
 * Each createNode call builds a new chain of realtime socket provider on the local host, program
 * sender, dashboard client and robot utils. The sensor driver client and a single
 * XmlRpcServerStatus are shared by every node this service creates, so a crash reported through
 * one node reaches every node that registered as an observer.
 */
package com.albevan.trajectories.impl;

import com.google.inject.Inject;
import com.albevan.net.socket.SocketProvider;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.xmlrpcserver.XmlRpcServerStatus;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.socket.RealtimeClientSocketProvider;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.utils.RobotUtils;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class TrajectoryProgramNodeService implements ProgramNodeService {
    /**
     * One status object per service; each contribution made by createNode adds itself as an
     * observer here.
     */
    private final XmlRpcServerStatus xmlRpcServerStatus = new XmlRpcServerStatus();
    private final SensorDriverClient _sensorDriverClient;


    @Inject
    public TrajectoryProgramNodeService(SensorDriverClient sensorDriverClient) {
        _sensorDriverClient = sensorDriverClient;
    }

    @Override
    public String getId() {
        return "TrajectoryNode";
    }


    @Override
    public String getTitle() {
        return "Path";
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
    public InputStream getHTML() {
        return getClass()
                .getResourceAsStream("/com/albevan/urcap/trajectories/impl/programnode.html");
    }

    @Override
    public ProgramNodeContribution createNode(final URCapAPI api, final DataModel model) {
        // A new socket provider and client chain is made for each node, so nodes share no
        // connection objects.
        SocketProvider socketProvider = new RealtimeClientSocketProvider("127.0.0.1");
        ProgramSender programSender = new ProgramSender(socketProvider);
        DashboardClient dashboardClient = new DashboardClient(programSender);
        RobotUtils robotUtils = new RobotUtils(dashboardClient);

        return new TrajectoryProgramNodeContribution(api, model, dashboardClient,
                robotUtils, programSender, _sensorDriverClient, xmlRpcServerStatus);
    }
}
