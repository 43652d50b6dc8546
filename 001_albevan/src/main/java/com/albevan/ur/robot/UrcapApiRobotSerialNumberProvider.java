package com.albevan.ur.robot;

import com.google.inject.Singleton;
import com.ur.urcap.api.domain.URCapAPI;

/**
 *
 * Provides a robot serial number using Urcap API.
 * Leaves the decision about latest call to client.
 * 
 */

@Singleton
public class UrcapApiRobotSerialNumberProvider implements RobotSerialNumberProvider {
    
    /**
     * Empty until setSerialNumber is called; the value is only as fresh as the last call.
     */
    private String _serialNumber = "";

    @Override
    public String getSerialNumber() {
        return _serialNumber;
    }
    
    public void setSerialNumber(URCapAPI api) {
        // Read from the robot model object of the given API instance.
        _serialNumber = api.getRobotModel().getSerialNumber();
    }
}
