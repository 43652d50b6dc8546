/*
 * Adapts the realtime client observer so subclasses implement only program state changes, while
 * robot mode and safety mode notifications go to empty bodies.
 */
package com.albevan.ur.program;

import com.albevan.ur.RealtimeClient;
import com.albevan.ur.RealtimeClientObserver;

public abstract class ProgramStateListener implements RealtimeClientObserver {
    
    /*Empty implementations*/
    @Override
    public void robotModeChanged(RealtimeClient.RobotMode robotMode) {
    
    }

    @Override
    public void safetyModeChanged(RealtimeClient.SafetyMode safetyMode) {

    }
    
    @Override
    public abstract void programStateChanged(RealtimeClient.ProgramState programState);
    
}
