/*
 * Builds a readable duration, optionally followed by " at " and a speed, from ready-made strings
 * or from numbers. buildTrajectoryString and buildSpeedString set the two parts, and getTotalTime
 * rebuilds the combined text on each call so that it reflects any later changes.
 */
package com.albevan.trajectories.impl;

import java.text.NumberFormat;

public class TimeString {

    private String totalTimeString;
    private String trajectoryString;
    private String speedString;

    /**
     * Speed stays null, so getTotalTime returns just "0 s".
     */
    public TimeString() {
        trajectoryString = "0 s";
    }

    public TimeString(String trajectoryString, String speedString) {
        this.trajectoryString = trajectoryString;
        this.speedString = speedString;
        totalTimeString = formatCurrentString();
    }

    public String getTotalTime() {
        totalTimeString = formatCurrentString();
        return totalTimeString;
    }

    public void setTrajectoryString(String string) {
        trajectoryString = string;
    }

    public void setSpeedString(String string) {
        speedString = string;
    }

    public void buildSpeedString(double speedValue, boolean isConstantSpeed) {
        if (isConstantSpeed) {
            // Below 0.1 three decimals are kept, so 0.005 prints "0.005 m/s" instead of "0.01
            // m/s". String.format uses the default locale's decimal separator.
            if (speedValue < 0.1) {
                speedString = String.format("%.3f", speedValue) + " m/s";
            } else {
                speedString = String.format("%.2f", speedValue) + " m/s";
            }
        } else {
            // A factor of exactly 1.0 clears the speed so only the duration shows; 1.5 gives
            // "1.50X".
            if (speedValue == 1.0) {
                speedString = null;
            } else {
                speedString = String.format("%.2f", speedValue) + "X";
            }

        }
    }

    public void buildTrajectoryString(double totalTime) {
        // For 125.7 this gives 2 minutes and 125 % 60 = 5 seconds, "2 min 5 s", and the fraction
        // is dropped. Exactly 60 takes the other branch and gives "60 s".
        if (totalTime > 60) {
            int minutes = (int) (totalTime / 60);
            int seconds = ((int) totalTime) % 60;

            trajectoryString = String.valueOf(minutes) + " min " + String.valueOf(seconds) + " s";
        } else {
            // Uses locale-dependent formatting with at most one fraction digit, so 12.34 gives
            // "12.3 s" and 12.0 gives "12 s".
            NumberFormat f = NumberFormat.getInstance();
            f.setMaximumFractionDigits(1);
            trajectoryString = String.valueOf(f.format(totalTime)) + " s";
        }
    }

    private String formatCurrentString() {
        if (speedString == null) {
            return String.format("%s", trajectoryString);
        }
        return String.format("%s at %s", trajectoryString, speedString);
    }

}
