/*
 * Checked exception for sensor driver and RTDE failures; its constructors are package-private, so
 * only this package creates it.
 */
package com.albevan.trajectories.injection;

public class ExternalSensorDriverException extends Exception {
    ExternalSensorDriverException(String message) {
        super(message);
    }

    ExternalSensorDriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
