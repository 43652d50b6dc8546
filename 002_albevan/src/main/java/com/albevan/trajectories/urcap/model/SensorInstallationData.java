package com.albevan.trajectories.urcap.model;

import com.ur.urcap.api.domain.data.DataModel;

/** this class manages the installation data of the F/T Sensor */
public class SensorInstallationData {

    // keys used to store sensor data in the DataModel
    private final static String FORCE_SAVE_HACK_KEY = "hack";
    /**
     * All keys below are persisted strings, so renaming one makes previously saved installations
     * read back their defaults.
     */
    private final static String SENSOR_CALIBRATION_SUCCESSFUL = "SensorCalibrationSuccessfulKey";
    private final static String SENSOR_CALIBRATION_DATE_TIME = "SensorCalibrationDateTimeKey";
    private final static String SENSOR_TOOL_MASS_KEY = "SensorToolMassKey";
    private final static String SENSOR_TOOL_MASS_CENTER_X_KEY = "SensorToolMassCenterXKey";
    private final static String SENSOR_TOOL_MASS_CENTER_Y_KEY = "SensorToolMassCenterYKey";
    private final static String SENSOR_TOOL_MASS_CENTER_Z_KEY = "SensorToolMassCenterZKey";
    private final static String SENSOR_FORCE_INJECTION_ENABLED_KEY = "SensorForceInjectionEnabled";

    // installation data instance
    private DataModel _model;
    
    public SensorInstallationData(DataModel model)
    {
        _model = model;
    }

    /**
     * Convenience function to check if a calibration result has been set
     * @return true if the model contains a valid calibration
     */
    public boolean isSensorCalibrated() 
    {
        // Calibration counts as present once a date/time was stored, regardless of whether it
        // succeeded; check isSensorCalibrationSuccessful for the outcome.
        return _model.isSet(SENSOR_CALIBRATION_DATE_TIME);
    }
    /**
     * Convenience function to access the sensors calibration status
     * @return true if the calibration was successful
     */
    public boolean isSensorCalibrationSuccessful()
    {
        return _model.get(SENSOR_CALIBRATION_SUCCESSFUL,false);
    }
    /**
     * Convenience function to access the Date and time the sensor was calibrated
     * @return A string containing the Date and time or "N/A"
     */
    public String getSensorCalibrationDateTime()
    {
        // Returns "N/A" when no calibration has been stored or after clearCalibrationData.
        return _model.get(SENSOR_CALIBRATION_DATE_TIME,"N/A");
    }
    /**
     * Convenience function to access the sensors payload mass
     * @return the sensor payload mass as a Double
     */
    public Double getSensorToolMass()
    {
        // Defaults to 0.0 when unset, so an uncalibrated sensor reads as a zero payload rather
        // than failing.
        return _model.get(SENSOR_TOOL_MASS_KEY, 0.0);
    }
    /**
     * Convenience function to access the sensor payload X axis in the flange frame
     * @return the sensors payload X axis position as a Double
     */
    public Double getSensorToolMassCenterX()
    {
        return _model.get(SENSOR_TOOL_MASS_CENTER_X_KEY, 0.0);
    }
    /**
     * Convenience function to access the sensor payload Y axis in the flange frame
     * @return the sensors payload Y axis position as a Double
     */
    public Double getSensorToolMassCenterY()
    {
       return _model.get(SENSOR_TOOL_MASS_CENTER_Y_KEY, 0.0);
    }
    /**
     * Convenience function to access the sensor payload Z axis in the flange frame
     * @return the sensors payload Z axis position as a Double
     */
    public Double getSensorToolMassCenterZ()
    {
        return _model.get(SENSOR_TOOL_MASS_CENTER_Z_KEY, 0.0);
    }
    /**
     * Convenience function to access the value setting for the control checkbox
     * @return true if the checkbox has been checked
     */
    public boolean isExternalFTSensorEnabled()
    {
        // This flag is not removed by clearCalibrationData, so it survives a recalibration reset.
        return _model.get(SENSOR_FORCE_INJECTION_ENABLED_KEY, false); 
    }
    
    public void setSensorCalibrationSuccessful(boolean isSuccessful)
    {
        _model.set(SENSOR_CALIBRATION_SUCCESSFUL, isSuccessful);
    }
    
    public void setSensorCalibrationDateTime(String dateTime)
    {
        _model.set(SENSOR_CALIBRATION_DATE_TIME, dateTime); 
    }
    
    public void setSensorToolMass(Double toolMass)
    {
        // Unboxes the argument, so passing null throws NullPointerException before anything is
        // stored.
        _model.set(SENSOR_TOOL_MASS_KEY, toolMass.doubleValue()); 
    }
    
    public void setSensorToolMassCenterX(Double centerX)
    {
        _model.set(SENSOR_TOOL_MASS_CENTER_X_KEY, centerX.doubleValue()); 
    }
    
    public void setSensorToolMassCenterY(Double centerY)
    {
        _model.set(SENSOR_TOOL_MASS_CENTER_Y_KEY, centerY.doubleValue()); 
    }
    
    public void setSensorToolMassCenterZ(Double centerZ)
    {
        _model.set(SENSOR_TOOL_MASS_CENTER_Z_KEY, centerZ.doubleValue()); 
    }
    
    public void setExternalFTSensorEnabled(boolean enabled)
    {
        _model.set(SENSOR_FORCE_INJECTION_ENABLED_KEY, enabled); 
    }
    

    /**
     * Removes every calibration key but leaves the external sensor enabled flag untouched.
     */
    public void clearCalibrationData()
    {
        //remove the sensor calibration data
        _model.remove(SENSOR_CALIBRATION_SUCCESSFUL);
        _model.remove(SENSOR_CALIBRATION_DATE_TIME); 
        _model.remove(SENSOR_TOOL_MASS_KEY);
        _model.remove(SENSOR_TOOL_MASS_CENTER_X_KEY);
        _model.remove(SENSOR_TOOL_MASS_CENTER_Y_KEY);
        _model.remove(SENSOR_TOOL_MASS_CENTER_Z_KEY);

        // Set a dummy variable, then remove it right away, so that the data model
        // is modified and gets saved.
        _model.set(FORCE_SAVE_HACK_KEY, true);
        // This clears the 'force save' variable. 
        _model.remove(FORCE_SAVE_HACK_KEY);
    }
}
