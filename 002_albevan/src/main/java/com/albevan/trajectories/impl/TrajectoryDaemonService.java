/*
 * Gives the daemon contribution its resource folder and startup script as relative file: URLs, and
 * keeps the contribution so that other code can start the daemon later; @Singleton makes the
 * injector share one instance.
 */
package com.albevan.trajectories.impl;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Singleton;

@Singleton
public class TrajectoryDaemonService implements DaemonService {

    private DaemonContribution daemon;

    @Override
    public void init(DaemonContribution daemon) {
        this.daemon = daemon;
        try {
            daemon.installResource(new URL("file:com/albevan/urcap/trajectories/daemon/"));
        } catch (MalformedURLException e) {

        }
    }

    @Override
    public URL getExecutable() {
        try {
            return new URL("file:com/albevan/urcap/trajectories/daemon/trajectory_service.sh");
        } catch (MalformedURLException e) {
            // A null result is returned only if the constant URL fails to parse.
            return null;
        }
    }

    public DaemonContribution getDaemonContribution() {
        return this.daemon;
    }
}
