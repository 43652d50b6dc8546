package com.albevan.urcap.api.contribution;

import com.albevan.daemon.DaemonObserver;
import com.ur.urcap.api.contribution.DaemonContribution;

/**
 * Daemon contribution that also reports a numeric result for its last start or stop.
 */
public interface DaemonContributionEnhanced extends DaemonContribution
{
    /**
     * These codes share one value space with the single byte the daemon writes back.
     */
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_TIMEOUT = 100;
    public static final int RETURN_CODE_ERROR = 500;


    /**
     * @return return code of last operation, 0 on success , 100 on timeout , 500 on error
     */
    int getReturnCode();


    /**
     * Asynchronous version of start()
     * @see DaemonContribution#start()
     */
    void startAsync();

    /**
     * Asynchronous version of stop()
     * @see DaemonContribution#stop()
     */
    void stopAsync();

    /**
     * Observer pattern. Via add/remove/deleteObservers() you can register callback functions which will be called to notify you about changes.
     * {@link DaemonObserver}
     */
    void addObserver(DaemonObserver observer);
    /**
     * Observers get the return code and state after each asynchronous command finishes.
     */
    void removeObserver(DaemonObserver observer);
    void deleteObservers();

}
