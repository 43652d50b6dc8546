/*
 * Callback interface for RealtimeClient observers, with one method for each kind of mode change
 * the client reports.
 */
package com.albevan.ur;

public interface RealtimeClientObserver {
    
    public void robotModeChanged(RealtimeClient.RobotMode robotMode);
    
    public void safetyModeChanged(RealtimeClient.SafetyMode safetyMode);
    
    public void programStateChanged(RealtimeClient.ProgramState programState);
}
