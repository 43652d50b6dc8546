/*
 * Contract for a client that sends a DriverCommand, returns a DriverCommandAnswer, and closes its
 * connection.
 */
package com.albevan.driver;

public interface DriverClient {

    public DriverCommandAnswer sendCommand(DriverCommand driverCommand);

    public void closeConnection();
}
