package com.albevan.ur;

import java.util.Observable;

/**
 * Store/set data from the dashboard (UI state, UI level)
 */
public class DashboardData extends Observable {

    /** keeps track of the program running state **/
    private boolean programRunning = false;

    /**
     * set programRunning and notify any observers that there has been a change
     * @param running
     */
    public void setProgramRunning(boolean running)
    {
        // Observers are notified only on an actual transition, not on repeated identical values.
        boolean changed = programRunning != running? true : false;

        programRunning = running;

        if(changed)
        {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * access the programRunning member
     * @return	programRunning
     */
    public boolean getProgramRunning()
    {
        return programRunning;
    }
}
