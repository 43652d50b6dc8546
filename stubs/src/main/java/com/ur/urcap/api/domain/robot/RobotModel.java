// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.robot;

public interface RobotModel {
    enum RobotType {
        UR3, UR5, UR10
    }

    RobotType getRobotType();

    String getSerialNumber();
}
