package com.albevan.ur.robot;

import com.google.inject.Singleton;
import com.ur.urcap.api.domain.URCapAPI;

/**
 *
 * Provides a robot model using Urcap API.
 * Leaves the decision about latest call to client.
 * 
 */

@Singleton
public class UrcapApiRobotModelProvider implements RobotModelProvider {
    
    /**
     * Empty until setRobotModel is called; callers decide when to refresh it.
     */
    private String _robotModel = "";

    @Override
    public String getRobotModel() {
        return _robotModel;
    }
    
    public void setRobotModel(URCapAPI api) {
        // Stores the enum constant name of the robot type, so the value matches the URCap API enum
        // spelling.
        _robotModel = api.getRobotModel().getRobotType().name();
    }
}
