/*
 * Callback interface that takes an enhanced daemon contribution together with its DaemonType.
 */
package com.albevan.daemon;

import com.albevan.urcap.api.contribution.DaemonContributionEnhanced;

public interface DaemonInitializedObserver {
    void daemonInitialized(DaemonContributionEnhanced daemon, DaemonType daemonType);
}
