// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.URCapAPI;

/** What {@code URCapAPI.getUserInteraction()} returns. */
public interface UserInteraction {
    void getUserDefinedRobotPosition(RobotPositionCallback callback);
}
