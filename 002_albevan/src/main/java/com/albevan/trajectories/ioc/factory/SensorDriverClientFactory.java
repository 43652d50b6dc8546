package com.albevan.trajectories.ioc.factory;

import com.albevan.trajectories.driver.SensorDriverClient;

/**
 * Assisted inject factory; each call creates a client for the given port.
 */
public interface SensorDriverClientFactory {
    SensorDriverClient create(int port);
}
