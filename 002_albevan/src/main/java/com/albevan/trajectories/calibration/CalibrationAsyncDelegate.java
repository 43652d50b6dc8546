/*
 * Runs a step-by-step sensor calibration: it clears the zero and stops streaming, then for each of
 * the X, Y and Z axes it announces the step by property change, waits until another thread calls
 * setCanContinue(true), and sends CALIB_NEXT_TOOL. After X and Y it checks the reported driver
 * state. After Z it announces validation, publishes tool data, restarts streaming and checks that
 * a fresh sample is near zero. The error override clears _isSensorStateValid, which makes all
 * later stages skip.
 */
package com.albevan.trajectories.calibration;

import com.albevan.driver.DriverCommandAnswer;
import com.albevan.trajectories.data.SensorForceData;
import com.albevan.trajectories.data.SensorForceParser;
import com.albevan.trajectories.data.SensorToolData;
import com.albevan.trajectories.delegate.SensorAsyncDelegate;
import com.albevan.trajectories.driver.SensorDriverCommand;
import com.albevan.trajectories.driver.SensorDriverState;

public class CalibrationAsyncDelegate extends SensorAsyncDelegate {

    // Properties
    public static final String CALIB_X_PROPERTY_NAME = "CalibXAxis";
    public static final String CALIB_Y_PROPERTY_NAME = "CalibYAxis";
    public static final String CALIB_Z_PROPERTY_NAME = "CalibZAxis";
    public static final String CALIB_VALIDATION_PROPERTY_NAME = "CalibValidation";
    public static final String CALIB_TOOL_MASS_DATA_PROPERTY_NAME = "CalibToolMassData";
    public static final String CALIB_SUCCESSFULLY_DONE_PROPERTY_NAME = "CalibSuccessfullyDone";

    // Errors
    public static final String EXEC_ERROR_SENSOR_NOT_STOPPED_PROPERTY_NAME = "SensorNotStoppedError";
    public static final String EXEC_ERROR_CALIB_TOOL_2_PROPERTY_NAME = "CalibTool2Error";
    public static final String EXEC_ERROR_CALIB_TOOL_3_PROPERTY_NAME = "CalibTool3Error";
    public static final String EXEC_ERROR_VALIDATION_FAILED_PROPERTY_NAME = "ValidationFailedError";

    /**
     * Pause in milliseconds after each driver command before the next check; the abort and error
     * paths use half of it, 2000 ms.
     */
    private static final int DEFAULT_DELAY_AFTER_COMMAND = 4000;
    /**
     * Written by another thread through setCanContinue and polled by waitForContinue; being
     * volatile lets the loop see that write.
     */
    private volatile boolean _canContinue;
    /**
     * Set true when run starts and false by the error override; each later stage runs only while
     * it is still true.
     */
    private boolean _isSensorStateValid;

    public void run() {
        _isSensorStateValid = true;

        // Before to proceed ensure to have a correct configuration
        _sensorDriverClient.sendCommand(SensorDriverCommand.CLEAR_ZERO);
        // Stops streaming so the state can be STOPPED below; streaming resumes after Z or through
        // the abort and error overrides.
        turnStreamOff(DEFAULT_DELAY_AFTER_COMMAND);

        // Ensure if the requested to abort the program
        abortIfExternalRequest();

        // Ensure the current sensor state is STOPPED
        if (!_sensorDriverClient.confirmCurrentSensorDriverState(SensorDriverState.STOPPED)) {
            // The override clears _isSensorStateValid, so the X, Y and Z stages below are all
            // skipped.
            fireExecutionExceptionEvent(EXEC_ERROR_SENSOR_NOT_STOPPED_PROPERTY_NAME);
        }

        // X axis
        if (_isSensorStateValid) {
            firePropertyChange(CALIB_X_PROPERTY_NAME, false, true);
            // Blocks until another thread calls setCanContinue(true) in answer to the event just
            // fired.
            waitForContinue();
            calibNextTool(DEFAULT_DELAY_AFTER_COMMAND);

            // Ensure if the requested to abort the program
            abortIfExternalRequest();

            // Ensure the current sensor state is CALIB_TOOL_2
            if (!_sensorDriverClient.confirmCurrentSensorDriverState(SensorDriverState.CALIB_TOOL_2)) {
                fireExecutionExceptionEvent(EXEC_ERROR_CALIB_TOOL_2_PROPERTY_NAME);
            }
        }

        // Y axis
        if (_isSensorStateValid) {
            firePropertyChange(CALIB_Y_PROPERTY_NAME, false, true);
            waitForContinue();
            calibNextTool(DEFAULT_DELAY_AFTER_COMMAND);

            // Ensure if the requested to abort the program
            abortIfExternalRequest();

            // Ensure the current sensor state is CALIB_TOOL_3
            if (!_sensorDriverClient.confirmCurrentSensorDriverState(SensorDriverState.CALIB_TOOL_3)) {
                fireExecutionExceptionEvent(EXEC_ERROR_CALIB_TOOL_3_PROPERTY_NAME);
            }
        }

        // Z axis
        if (_isSensorStateValid) {
            firePropertyChange(CALIB_Z_PROPERTY_NAME, false, true);
            waitForContinue();
            calibNextTool(DEFAULT_DELAY_AFTER_COMMAND);

            // Ensure if the requested to abort the program
            abortIfExternalRequest();

            // Validation
            firePropertyChange(CALIB_VALIDATION_PROPERTY_NAME, false, true);

            // Set the tool data mass
            firePropertyChange(CALIB_TOOL_MASS_DATA_PROPERTY_NAME, null, getSensorToolData());

            // Resume the stream
            turnStreamOn(DEFAULT_DELAY_AFTER_COMMAND);

            // Check if the validation is sufficient
            if (!validateCalibration()) {
                // Ensure if the requested to abort the program
                abortIfExternalRequest();
                // Streaming is already on here, so the override's STREAM_ON repeats it; clearing
                // the flag keeps the success event from firing.
                fireExecutionExceptionEvent(EXEC_ERROR_VALIDATION_FAILED_PROPERTY_NAME);
            }
        }

        // Everything is good
        if (_isSensorStateValid) {

            // Ensure if the requested to abort the program
            abortIfExternalRequest();
            firePropertyChange(CALIB_SUCCESSFULLY_DONE_PROPERTY_NAME, false, true);
        }
    }

    public void setCanContinue(boolean canContinue) {
        _canContinue = canContinue;
    }

    @Override
    protected void abortIfExternalRequest() {
        // Before to abort to resume the sensor streaming
        if (isAbordRequested()) {
            // Streaming is resumed only when an abort is pending, and before the base method is
            // called, so the sensor is not left stopped.
            turnStreamOn(DEFAULT_DELAY_AFTER_COMMAND / 2);
        }
        super.abortIfExternalRequest();
    }

    @Override
    protected void fireExecutionExceptionEvent(String errorPropertyName) {
        // Before to fire an error to resume the sensor streaming
        turnStreamOn((DEFAULT_DELAY_AFTER_COMMAND / 2));
        _isSensorStateValid = false;
        super.fireExecutionExceptionEvent(errorPropertyName);
    }

    private void turnStreamOn(int delayAfterMs) {
        _sensorDriverClient.sendCommand(SensorDriverCommand.STREAM_ON);
        sleep(delayAfterMs);
    }

    private void turnStreamOff(int delayAfterMs) {
        _sensorDriverClient.sendCommand(SensorDriverCommand.STREAM_OFF);
        sleep(delayAfterMs);
    }

    private void calibNextTool(int delayAfterMs) {
        _sensorDriverClient.sendCommand(SensorDriverCommand.CALIB_NEXT_TOOL);
        sleep(delayAfterMs);
    }

    /**
     * Reads one READ_DATA sample and requires every force below 10 and every moment below 1 in
     * absolute value, with strict bounds. For example, forces (2.5, -3.0, 9.9) with moments (0.2,
     * -0.5, 0.9) pass, but a force of exactly 10.0 or an unparsable sample (null) fails.
     */
    private boolean validateCalibration() {
        DriverCommandAnswer data = _sensorDriverClient.sendCommand(SensorDriverCommand.READ_DATA);
        SensorForceParser sensorForceParser = new SensorForceParser();
        SensorForceData sensorForceData = sensorForceParser.parse(data.getContents());

        return sensorForceData != null &&
                Math.abs(sensorForceData.getForceX()) < 10 &&
                Math.abs(sensorForceData.getForceY()) < 10 &&
                Math.abs(sensorForceData.getForceZ()) < 10 &&
                Math.abs(sensorForceData.getMomentX()) < 1 &&
                Math.abs(sensorForceData.getMomentY()) < 1 &&
                Math.abs(sensorForceData.getMomentZ()) < 1;
    }

    private SensorToolData getSensorToolData() {
        DriverCommandAnswer toolData = _sensorDriverClient.sendCommand(SensorDriverCommand.TOOL_DATA);
        // A malformed TOOL_DATA answer still yields an object, with isValid false and all values
        // 0.
        return new SensorToolData(toolData.getContents());
    }

    private void waitForContinue() {
        // Reset first so a true left over from an earlier step cannot skip this wait; each 100 ms
        // poll also checks for an abort.
        _canContinue = false;
        while (_canContinue == false) {
            abortIfExternalRequest();
            sleep(100);
        }
    }

}
