/*
 * Runs a firmware upgrade as an asynchronous task: it sends the upgrade command and treats a
 * non-zero or non-numeric answer as a failure. It then polls the driver until the driver confirms
 * the running state. Progress and outcome are published as property changes or execution-error
 * events under the public property names. Both fireExecutionExceptionEvent overrides clear
 * _continueExecution, so a failure raised inside run stops the later steps.
 */
package com.albevan.trajectories.firmware;

import com.albevan.driver.DriverCommandAnswer;
import com.albevan.trajectories.delegate.SensorAsyncDelegate;
import com.albevan.trajectories.driver.SensorDriverCommand;
import com.albevan.trajectories.driver.SensorDriverState;

public class FirmwareUpgraderAsyncDelegate extends SensorAsyncDelegate {
	
	public static final String RECONNECTING_AFTER_UPGRADE_PROPERTY_NAME = "ReconnectingAfterUpgrade";
	public static final String UPGRADE_FIRMWARE_SUCCESSFULLY_DONE_PROPERTY_NAME = "UpgradeFirmwareSuccessfullyDone";
	public static final String EXEC_ERROR_UPGRADE_FIRMWARE_PROPERTY_NAME = "UpgradeFirmwareError";
	public static final String EXEC_ERROR_RECONNECTING_SENSOR_PROPERTY_NAME = "ReconnectingSensorError";
	
	private static final int MAX_RECONNECTION_VALIDATION_RETRIES = 30; // 30 retries

	/**
	 * Cleared by the error-event overrides and checked after the upgrade command; during
	 * reconnection it also holds the latest state confirmation.
	 */
	private boolean _continueExecution;
	
	@Override
	public void run() {
		_continueExecution = true; // To manage wether or not the asynchronous process performing the firmware upgrade has no errors or not and as such should continue its execution afterwards.
		
		DriverCommandAnswer upgradeFirmwareAnswer = _sensorDriverClient.sendCommand(SensorDriverCommand.UPGRADE_FIRMWARE);
		
		try {
			// An empty or non-numeric answer throws NumberFormatException and is reported as an
			// upgrade error without any code.
			int errorCode = Integer.parseInt(upgradeFirmwareAnswer.getContents()); // Error code is sent as a number
			
			if(errorCode != 0) {
				fireExecutionExceptionEvent(FirmwareUpgraderAsyncDelegate.EXEC_ERROR_UPGRADE_FIRMWARE_PROPERTY_NAME, new FirmwareUpgradeException("", errorCode));
			}
		} catch(NumberFormatException e) {
			fireExecutionExceptionEvent(FirmwareUpgraderAsyncDelegate.EXEC_ERROR_UPGRADE_FIRMWARE_PROPERTY_NAME);
		}

		if(_continueExecution) {
			firePropertyChange(FirmwareUpgraderAsyncDelegate.RECONNECTING_AFTER_UPGRADE_PROPERTY_NAME, false, true);
			
			// Wait 5 seconds before trying to reconnect
			sleep(5000);
			
			// Because of the pre-decrement in the loop condition, a count of 30 gives exactly 30
			// state checks, which is about 30 seconds after the initial 5-second wait.
			int retriesCount = MAX_RECONNECTION_VALIDATION_RETRIES;
			
			do {
				// The one-second sleep follows every check, including one that succeeds, so a
				// success still waits one more second.
				_continueExecution = _sensorDriverClient.confirmCurrentSensorDriverState(SensorDriverState.RUNNING);
				
				// We will wait another second in case we need to retry
				sleep(1000);
			} while(--retriesCount > 0 && !_continueExecution);
		
			
			// At this point the flag holds the result of the last confirmation attempt.
			if(_continueExecution) {
				firePropertyChange(FirmwareUpgraderAsyncDelegate.UPGRADE_FIRMWARE_SUCCESSFULLY_DONE_PROPERTY_NAME, false, true);
			} else {
				fireExecutionExceptionEvent(FirmwareUpgraderAsyncDelegate.EXEC_ERROR_RECONNECTING_SENSOR_PROPERTY_NAME);
			}
		}
	}
	
	@Override
	protected void fireExecutionExceptionEvent(String errorPropertyName) {
		// Clearing the flag before delegating makes run skip the reconnection phase after an
		// upgrade error.
		_continueExecution = false;
		super.fireExecutionExceptionEvent(errorPropertyName);
	}

	@Override
	protected void fireExecutionExceptionEvent(String errorPropertyName, Exception e) {
		_continueExecution = false;
		super.fireExecutionExceptionEvent(errorPropertyName, e);
	}
}
