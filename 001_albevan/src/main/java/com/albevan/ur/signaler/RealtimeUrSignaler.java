/*
 * Turns realtime client observer callbacks into property change events. Each program state, robot
 * mode or safety mode update is fired with the previously stored value as the old value, and is
 * then stored as the new previous value. startListening starts the executor and then registers
 * this object on the executor's realtime client, so no events arrive before it runs. stopListening
 * stops the executor.
 */
package com.albevan.ur.signaler;

import com.google.inject.Inject;
import com.albevan.model.PropertyChangeable;
import com.albevan.ur.RealtimeClient;
import com.albevan.ur.RealtimeClientExecutor;
import com.albevan.ur.RealtimeClientObserver;

public class RealtimeUrSignaler extends PropertyChangeable implements RealtimeClientObserver {

    public static final String NEW_UR_PROGRAM_STATE_PROPERTY_NAME = "NewUrProgramState"; //NOI18N
    public static final String NEW_UR_ROBOT_MODE_PROPERTY_NAME = "NewUrRobotMode"; //NOI18N
    public static final String NEW_UR_SAFETY_MODE_PROPERTY_NAME = "NewUrSafetyMode"; //NOI18N

    private final RealtimeClientExecutor _realtimeClientExecutor;
    
    private RealtimeClient.ProgramState _previousUrProgramState;
    private RealtimeClient.RobotMode _previousUrRobotMode;
    private RealtimeClient.SafetyMode _previousUrSafetyMode;

    @Inject
    public RealtimeUrSignaler(RealtimeClientExecutor realtimeClientExecutor) {
        _realtimeClientExecutor = realtimeClientExecutor;

        // Starting at the UNKNOWN values means the first real update is fired with UNKNOWN as its
        // old value instead of null.
        _previousUrProgramState = RealtimeClient.ProgramState.PROGRAM_STATE_UNKNOWN;
        _previousUrRobotMode = RealtimeClient.RobotMode.ROBOT_MODE_UNKNOWN;
        _previousUrSafetyMode = RealtimeClient.SafetyMode.SAFETY_MODE_UNKNOWN;

    }
    
    
    //////////// Observer implementation ////////////
    @Override
    public void programStateChanged(RealtimeClient.ProgramState newUrProgramState) {
        firePropertyChange(NEW_UR_PROGRAM_STATE_PROPERTY_NAME, _previousUrProgramState, newUrProgramState);
        
        // Stored only after firing, so listeners see the prior value as old; swapping the two
        // steps would fire the new value as both old and new.
        _previousUrProgramState = newUrProgramState;
    }

    @Override
    public void robotModeChanged(RealtimeClient.RobotMode newUrRobotMode) {
        firePropertyChange(NEW_UR_ROBOT_MODE_PROPERTY_NAME, _previousUrRobotMode, newUrRobotMode);
        
        _previousUrRobotMode = newUrRobotMode;
    }

    @Override
    public void safetyModeChanged(RealtimeClient.SafetyMode newUrSafetyMode) {
        firePropertyChange(NEW_UR_SAFETY_MODE_PROPERTY_NAME, _previousUrSafetyMode, newUrSafetyMode);
        
        _previousUrSafetyMode = newUrSafetyMode;
    }

    
    
    //////////// Internal implementation ////////////    
    public void startListening() {
        // Order matters: the executor is started first, and the client is then fetched from it and
        // this signaler is added as its observer.
        _realtimeClientExecutor.start();
        
        RealtimeClient realtimeClient = _realtimeClientExecutor.getRealtimeClient();
        realtimeClient.addObserver(this);
    }

    public void stopListening() {
        _realtimeClientExecutor.stop();
    }
}
