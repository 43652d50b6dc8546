/*
 * Base for sensor procedures run through AsyncDelegate: runAsync(client) stores the driver client
 * before calling the inherited runAsync, so subclasses can then use _sensorDriverClient.
 */
package com.albevan.trajectories.delegate;

import com.albevan.async.AsyncDelegate;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.driver.SensorDriverCommand;

public abstract class SensorAsyncDelegate extends AsyncDelegate {

    protected SensorDriverClient _sensorDriverClient;

    public final void runAsync(SensorDriverClient sensorDriverClient) {
        _sensorDriverClient = sensorDriverClient;
        runAsync();
    }

    /**
     * An interruption ends the pause early without an error.
     */
    protected void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            // Do nothing...
        }
    }

    private String getCurrentSensorState() {
        return _sensorDriverClient.sendCommand(SensorDriverCommand.CURRENT_STATE).getContents();
    }
}
