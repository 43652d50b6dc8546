/*
 * Turns stateChanged calls, from any thread, into stateChangedSafe calls queued on the Swing event
 * dispatch thread, so subclasses can update UI components from there. stateChanged returns before
 * the subclass code runs.
 */
package com.albevan.daemon;

import com.ur.urcap.api.contribution.DaemonContribution;

import javax.swing.SwingUtilities;

public abstract class DaemonObserverAdapter implements DaemonObserver {
    public abstract void stateChangedSafe(int ActivationState, DaemonContribution.State daemonState);

    @Override
    public void stateChanged(int ActivationState, DaemonContribution.State daemonState) {
        SwingUtilities.invokeLater(new StateChangedSafe(ActivationState, daemonState));
    }

    /**
     * Captures one pair of arguments, so each queued call delivers the values it was posted with,
     * and calls run in the order they were posted.
     */
    private class StateChangedSafe implements Runnable {

        private final DaemonContribution.State _state;
        private final int _code;

        public StateChangedSafe(int code, DaemonContribution.State state) {
            _state = state;
            _code = code;
        }

        @Override
        public void run() {
            stateChangedSafe(_code, _state);
        }
    }
}
