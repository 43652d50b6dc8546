package com.albevan.trajectories.ioc.factory;

import com.albevan.trajectories.driver.SensorDriverClient;

/**
 * Assisted inject factory; each call creates a client with the given socket timeout.
 */
public interface SensorDriverClientFactory {
    SensorDriverClient create(int timeoutMilliseconds);
}
