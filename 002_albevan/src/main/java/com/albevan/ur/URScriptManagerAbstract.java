/*
 * Keeps one script and a program state, sends the script through a ProgramSender on start, and
 * guards the state and its last argument with a single lock so reads from other threads see a
 * consistent pair. Subclasses replace the script with setScript before calling start, and push
 * reported states through setProgramState, which also notifies observers with the new state.
 */
package com.albevan.ur;

import com.albevan.ur.urscript.ProgramSender;

import java.util.Observable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class URScriptManagerAbstract<State extends Enum<State>> extends Observable implements URScriptManager {
    private final ProgramSender _programSender;
    /**
     * Placeholder that only shows a popup; it is sent if start runs before a subclass sets its own
     * script.
     */
    private String _script = """
                             def empty():
                             popup("This program should not be executed")
                             end
                             """;
    private Object _lastStateArg;
    private State _state;
    private final Lock _mutex;
    private final State _initialState;
    
    public URScriptManagerAbstract(ProgramSender programSender, State initialState) {
        _programSender = programSender;
        _initialState = initialState;
        _state = _initialState;
        _lastStateArg = "";
        _mutex = new ReentrantLock();
    }
    
    @Override
    public void start() {
        // The state goes back to the initial value before sending, so a state reported by an
        // earlier run is not read as this run's.
        setState(_initialState);
        _programSender.sendProgram(_script);
    }
    
    @Override
    public abstract boolean isProgramStarted();
    
    @Override
    public State getProgramState() {
        State state = null;
        try {
            _mutex.lock();
            state = _state;
        } finally {
            _mutex.unlock();
        }
        return state;
    }
    
    /**
     * Clears the last argument to an empty string; observers receive the state, not the argument.
     */
    protected void setProgramState(State state) {
        setStateAndArgument(state, "");
        setChanged();
        notifyObservers(state);
    }
    
    protected void setProgramState(State state, Object arg) {
        setStateAndArgument(state, arg);
        setChanged();
        notifyObservers(state);
    }
    
    public Object getURScriptComment() {
        try {
            _mutex.lock();
            return _lastStateArg;
        } finally {
            _mutex.unlock();
        }
    }
    
    /**
     * Unlike setStateAndArgument, this keeps the last argument and notifies no observers.
     */
    private void setState(State state) {
        try {
            _mutex.lock();
            _state = state;
        } finally {
            _mutex.unlock();
        }
    }
    
    private void setStateAndArgument(State state, Object arg) {
        try {
            _mutex.lock();
            _state = state;
            _lastStateArg = arg;
        } finally {
            _mutex.unlock();
        }
    }
    
    protected void setScript(String script) {
        _script = script;
    }
    
    public String getScript() {
        return _script;
    }
}
