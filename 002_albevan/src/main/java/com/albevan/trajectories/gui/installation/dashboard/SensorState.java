/*
 * Sensor conditions the dashboard poll distinguishes, one per status message.
 */
package com.albevan.trajectories.gui.installation.dashboard;

  public enum SensorState {
    RUNNING,
    NOT_CONNECTED,
    IS_FT150,
    FIRMWARE_VERSION_OBSOLETE,
    NOT_CALIBRATED,
    NOT_STREAMING;
  }
