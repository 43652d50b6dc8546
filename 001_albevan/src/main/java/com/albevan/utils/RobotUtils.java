package com.albevan.utils;

import com.google.inject.Inject;
import com.albevan.ur.DashboardClient;

import java.io.IOException;

/**
 * Robot state queries through the dashboard. Each query opens its own dashboard connection and
 * closes it; an unreachable dashboard answers false.
 */
public class RobotUtils {

    private final DashboardClient _dashboardClient;

    @Inject
    public RobotUtils(DashboardClient dashboardClient) {
        _dashboardClient = dashboardClient;
    }

    /**
     * Synchronized because both queries share one DashboardClient; overlapping calls would connect
     * and close under each other.
     */
    public synchronized boolean isProgramRunning() {
        try {
            _dashboardClient.connect();
            return _dashboardClient.isProgramRunning();
        } catch (IOException ex) {
            return false;
        } finally {
            // Runs after the return value is computed, and also when connect fails.
            _dashboardClient.close();
        }
    }

    /**
     * Initialized means powered on with the brakes released: the dashboard reports RUNNING.
     */
    public synchronized boolean isRobotInitialized() {
        try {
            _dashboardClient.connect();
            return _dashboardClient.getRobotMode() == DashboardClient.Mode.RUNNING;
        } catch (IOException ex) {
            return false;
        } finally {
            _dashboardClient.close();
        }
    }
}
