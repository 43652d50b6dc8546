package com.albevan.ur;

import java.util.Observable;

public class SensorData extends Observable {

    /** keeps track of the driver running state **/
    private boolean driverRunning = false;

    /**
     * set driverRunning and notify any observers that there has been a change
     * @param running
     */
    public void setDriverRunning(boolean running)
    {
        // Observers are notified only when the value actually changes.
        boolean changed = driverRunning != running? true : false;

        driverRunning = running;

        if(changed)
        {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * access the driverRunning member
     * @return	driverRunning
     */
    public boolean getDriverRunning()
    {
        return driverRunning;
    }
}
