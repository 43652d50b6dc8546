/*
 * Supplies the robot serial number as a string.
 */
package com.albevan.ur.robot;

public interface RobotSerialNumberProvider {
    
    String getSerialNumber();
    
}
