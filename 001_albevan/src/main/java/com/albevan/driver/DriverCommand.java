/*
 * Interface with no methods for the commands passed to DriverClient.sendCommand.
 */
package com.albevan.driver;

public interface DriverCommand {
}
