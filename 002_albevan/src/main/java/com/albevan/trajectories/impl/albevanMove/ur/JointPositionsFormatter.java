/*
 * Turns joint positions into the bracketed text form that WaypointController stores and puts into
 * movej.
 */
package com.albevan.trajectories.impl.albevanMove.ur;

import com.ur.urcap.api.domain.value.jointposition.JointPosition;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;

public class JointPositionsFormatter {

    public String formatJointPositions(JointPositions jointPositions) {
        int counter = 0;
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("[");

        for (JointPosition jointPosition: jointPositions.getAllJointPositions()) {
            // Each joint value is read in radians and appended through plain string conversion.
            stringBuilder.append((jointPosition.getPosition(Angle.Unit.RAD))+"");
            counter++;
            // The separator is added after every value except the last. Three joints give "[a, b,
            // c]", and an empty array gives "[]".
            if (counter < jointPositions.getAllJointPositions().length) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }
}
