/*
 * Checked exception that keeps an integer error code next to its message; getErrorCode returns the
 * code unchanged.
 */
package com.albevan.trajectories.firmware;

public class FirmwareUpgradeException extends Exception {

	private final int _errorCode;

	public FirmwareUpgradeException(String message, int errorCode) {
		super(message);
		_errorCode = errorCode;
	}
	
	public FirmwareUpgradeException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		_errorCode = errorCode;
	}

	public int getErrorCode() {
		return _errorCode;
	}
}
