/*
 * Lists the stages of a sensor calibration run: one step for each axis, then validation.
 */
package com.albevan.trajectories.gui.installation.calibration;

public enum CalibrationStep
{
    CALIB_X, CALIB_Y, CALIB_Z, VALIDATION
}
