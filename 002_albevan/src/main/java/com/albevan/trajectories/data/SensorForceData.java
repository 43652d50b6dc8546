/*
 * Holds one sensor reading as three force and three moment components, built by SensorForceParser
 * and checked by the calibration validation; there are no setters.
 */
package com.albevan.trajectories.data;

public class SensorForceData {

    private Double _forceX;
    private Double _forceY;
    private Double _forceZ;
    private Double _momentX;
    private Double _momentY;
    private Double _momentZ;

    /**
     * The primitive arguments are boxed into the fields, so no getter returns null.
     */
    public SensorForceData(double forceX, double forceY, double forceZ, double momentX, double momentY, double momentZ) {
        _forceX = forceX;
        _forceY = forceY;
        _forceZ = forceZ;
        _momentX = momentX;
        _momentY = momentY;
        _momentZ = momentZ;
    }

    public Double getForceX() {
        return _forceX;
    }

    public Double getForceY() {
        return _forceY;
    }

    public Double getForceZ() {
        return _forceZ;
    }

    public Double getMomentX() {
        return _momentX;
    }

    public Double getMomentY() {
        return _momentY;
    }

    public Double getMomentZ() {
        return _momentZ;
    }

}
