/*
 * Read-only view of the robot's realtime state: joint positions, TCP pose, and robot, program and
 * safety modes. It also lets RealtimeClientObserver instances register for mode changes.
 */
package com.albevan.ur;

import java.util.List;

public interface RealtimeClient {
    
    /**
     * Each enum ends with an UNKNOWN constant, which gives a value to use when the reported state
     * cannot be matched.
     */
    public enum RobotMode {
        
        ROBOT_MODE_DISCONNECTED,
        ROBOT_MODE_CONFIRM_SAFETY,
        ROBOT_MODE_BOOTING,
        ROBOT_MODE_POWER_OFF,
        ROBOT_MODE_POWER_ON,
        ROBOT_MODE_IDLE,
        ROBOT_MODE_BACKDRIVE,
        ROBOT_MODE_RUNNING,
        ROBOT_MODE_UPDATING_FIRMWARE,
        ROBOT_MODE_UNKNOWN
    };
    
    public enum ProgramState {
        
        PROGRAM_STATE_STOPPED,
        PROGRAM_STATE_PLAYING,
        PROGRAM_STATE_PAUSED,
        PROGRAM_STATE_UNKNOWN
    };
    
    public enum SafetyMode {
        
        SAFETY_MODE_NORMAL,
        SAFETY_MODE_REDUCED,
        SAFETY_MODE_PROTECTIVE_STOP,
        SAFETY_MODE_RECOVERY,
        SAFETY_MODE_SAFEGUARD_STOP,
        SAFETY_MODE_SYSTEM_EMERGENCY_STOP,
        SAFETY_MODE_ROBOT_EMERGENCY_STOP,
        SAFETY_MODE_VIOLATION,
        SAFETY_MODE_FAULT,
        SAFETY_MODE_UNKNOWN
    };
    
    public List<Double> getActualJointPositions();
    
    public List<Double> getActualTCPPose();
    
    public RobotMode getRobotMode();
    
    public ProgramState getProgramState();
    
    public SafetyMode getSafetyMode();
    
    /**
     * The observers registered here get the robotModeChanged, safetyModeChanged and
     * programStateChanged callbacks.
     */
    public void addObserver(RealtimeClientObserver observer);
    
    public void deleteObserver(RealtimeClientObserver observer);
    
    public void removeObservers();
}
