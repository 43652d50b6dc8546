package com.albevan.ur.robot;

/**
 *
 * Provides a robot model.
 *
 */

public interface RobotModelProvider {

    /**
     * Returns the robot model as a string.
     */
    String getRobotModel();
}
