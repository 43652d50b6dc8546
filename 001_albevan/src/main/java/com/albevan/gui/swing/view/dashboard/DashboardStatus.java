/*
 * The states a dashboard status indicator can be given, including an unknown one.
 */
package com.albevan.gui.swing.view.dashboard;

public enum DashboardStatus {
    UNKNOWN,
    SUCCESS,
    ERROR,
    WARNING
}
