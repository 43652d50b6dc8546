/*
 * Performs the external sensor start-up as an AsyncDelegate task: it waits for the driver to
 * report the sensor connected, then applies the stored user choice through
 * ExternalFTSensor.initialize. Results reach listeners as events, a named execution error for
 * either failure and a property change once initialization has been attempted.
 */
package com.albevan.trajectories.injection;

import com.albevan.async.AsyncDelegate;
import com.albevan.async.AsyncDelegateExecutionError;
import com.albevan.trajectories.driver.SensorDriverClient;

public class ExternalFTSensorInitializerAsyncDelegate extends AsyncDelegate {

    public static final String EXTERNAL_FT_SENSOR_INITIALIZED_PROPERTY_NAME = "ExternalFtSensorInitialized";
    public static final String EXEC_ERROR_SENSOR_CONNECTION_PROPERTY_NAME = "SensorConnectionFailure";
    public static final String EXEC_ERROR_EXTERNAL_SENSOR_INITIALIZATION_PROPERTY_NAME = "ExternalForceInitializationFailure";

    private static final int DEFAULT_RETRIES = 30;
    private static final int DEFAULT_DELAY_MS = 1000;

    private final ExternalFTSensor _externalSensor;
    private final SensorDriverClient _sensorDriverClient;

    private final int _retries;
    private final int _delayMs;


    public ExternalFTSensorInitializerAsyncDelegate(ExternalFTSensor externalSensor, SensorDriverClient sensorDriverClient) {
        this(externalSensor, sensorDriverClient, DEFAULT_RETRIES, DEFAULT_DELAY_MS);
    }

    /**
     * Retries and delay go unchanged to waitForSensorConnected; the shorter constructor supplies
     * 30 and 1000 ms.
     */
    public ExternalFTSensorInitializerAsyncDelegate(ExternalFTSensor externalSensor, SensorDriverClient sensorDriverClient,
                                                    int retries, int delayMs) {
        _externalSensor = externalSensor;
        _sensorDriverClient = sensorDriverClient;

        _retries = retries;
        _delayMs = delayMs;
    }

    @Override
    public void run() {
        // On connection failure the method returns early, so initialize is never called and the
        // initialized property never fires.
        if (!_sensorDriverClient.waitForSensorConnected(_retries, _delayMs)) {
            fireExecutionExceptionEvent(new AsyncDelegateExecutionError(EXEC_ERROR_SENSOR_CONNECTION_PROPERTY_NAME,
                    new ExternalSensorDriverException("Failed to initialize force injection state. Make sure the Albevan Force Torque Sensor is connected.")));
            return;
        }

        try {
            _externalSensor.initialize();
        } catch (ExternalSensorDriverException exception) {
            fireExecutionExceptionEvent(new AsyncDelegateExecutionError(EXEC_ERROR_EXTERNAL_SENSOR_INITIALIZATION_PROPERTY_NAME, exception));
        }

        // Fired after an initialization error as well, so listeners see completion whether
        // initialize succeeded or threw.
        firePropertyChange(EXTERNAL_FT_SENSOR_INITIALIZED_PROPERTY_NAME, false, true);

    }
}
