package com.albevan.trajectories.impl;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.AlbevanMoveProgramNodeService;
import com.albevan.trajectories.impl.albevanMove.albevanMoveWaypointProgramNode.AlbevanMoveWaypointProgramNodeService;
import com.albevan.trajectories.ioc.FTSensorApplicationIocModule;
import com.albevan.urcap.programNode.BeforeStartProgramNodeService;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Start of the URCap: builds the root injector and registers, under their URCap API interfaces, the services
 * PolyScope uses.
 */
public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        // One injector for the bundle: every service fetched from it shares its singletons.
        Injector injector = Guice.createInjector(new FTSensorApplicationIocModule());

        // The injector's singleton: the installation service is handed the same instance, and it starts the daemon
        // only once PolyScope has called init on it.
        context.registerService(DaemonService.class, injector.getInstance(TrajectoryDaemonService.class), null);
        // From the same injector as the daemon service, so it gets the instance registered above.
        context.registerService(InstallationNodeService.class, injector.getInstance(TrajectoryInstallationNodeService.class), null);
        context.registerService(ProgramNodeService.class, injector.getInstance(TrajectoryProgramNodeService.class), null);
        // Built with new, outside the injector, so nothing is injected into these services.
        context.registerService(ProgramNodeService.class, new ZeroSensorProgramNodeService(), null);
        context.registerService(ProgramNodeService.class, new ForceProgramNodeService(), null);
        // Not user-insertable; the Path node creates it as its child.
        context.registerService(ProgramNodeService.class, new BeforeStartProgramNodeService(), null);
        // Fetched from the injector, like the installation service, so it shares the injector's
        // singletons.
        context.registerService(ProgramNodeService.class, injector.getInstance(AlbevanMoveProgramNodeService.class), null);
        // Not user-insertable; the Move node creates its waypoints.
        context.registerService(ProgramNodeService.class, injector.getInstance(AlbevanMoveWaypointProgramNodeService.class), null);
    }

    /**
     * The framework unregisters the services this bundle registered.
     */
    @Override
    public void stop(BundleContext context) throws Exception {
    }
}
