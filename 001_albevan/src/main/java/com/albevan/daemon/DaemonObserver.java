/*
 * Single-method callback that receives an int activation state together with a
 * DaemonContribution.State.
 */
package com.albevan.daemon;

import com.ur.urcap.api.contribution.DaemonContribution;

public interface DaemonObserver {
    void stateChanged(int ActivationState, DaemonContribution.State daemonState);
}
