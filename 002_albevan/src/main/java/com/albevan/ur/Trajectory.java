package com.albevan.ur;

import com.albevan.robot.service.xmlrpc.XmlRpcRequestAnswer;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestStatus;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represent a trajectory. It contain all needed function to make a
 * toolpath behave correctly on a robot.
 *
 */
public class Trajectory {
    private static final Logger LOG = Logger.getLogger(Trajectory.class.getName());
    private final TrajectoryClient _trajectoryClient;

    private int _pathId;

    //Parameters
    private boolean _isTrajectoryRecording;
    private boolean _isReverse;
    private boolean _isRelative;
    private boolean _isConstantSpeed;
    private double _speed;
    private double _speedFactor;

    private int _pathLength;
    private double _pathTotalTime;
    private XmlRpcRequestStatus _xmlRpcRequestStatus;

    //Previous Parameters
    private boolean _previousIsReverse;
    private boolean _previousIsRelative;
    private boolean _previousIsConstantSpeed;
    private double _previousPathTotalTime;
    private double _previousSpeed;
    private double _previousSpeedFactor;

    /**
     * This creates a trajectory object.
     *
     * @param client
     * @param trajectoryId
     */
    public Trajectory(TrajectoryClient client, int trajectoryId) {

        _trajectoryClient = client;
        _pathId = trajectoryId;

        // Defaults are 1 for the speed factor and 0.25 for the constant speed; they only live in
        // this object and are not sent to the driver until setSpeed or setSpeedFactor is called.
        _speedFactor = 1;
        _speed = 0.25;

        _pathLength = 0;
        _pathTotalTime = 0;

        // Seeding the previous values from the defaults means a revert before any
        // savePreviousParameters restores these defaults rather than zeros; the previous booleans
        // start false like their current ones.
        _previousPathTotalTime = _pathTotalTime;
        _previousSpeed = _speed;
        _previousSpeedFactor = _speedFactor;

        // Stays UNKNOWN until init() stores the status returned by the driver.
        _xmlRpcRequestStatus = XmlRpcRequestStatus.UNKNOWN;
    }

    /**
     * Get to know the trajectory client linked to the trajectory.
     *
     * @return trajectoryClient (TrajectoryClient)
     */
    public TrajectoryClient getClient() {
        return _trajectoryClient;
    }

    /**
     * Start placing and storing points in the trajectory.
     *
     * @throws XmlRpcException
     */
    public void startRecording() throws XmlRpcException {
        // A negative id is rejected locally with a log entry; no exception is thrown and the
        // recording flag stays unchanged.
        if (_pathId < 0) {
            LOG.log(Level.SEVERE, "Start Recording Error: Invalid trajectory Id");
            return;
        }
        _trajectoryClient.startRecording(_pathId);
        _isTrajectoryRecording = true;
    }

    /**
     * Stop the recording of the trajectory.
     *
     * @throws XmlRpcException
     */
    public void stopRecording() throws XmlRpcException {
        // The flag is cleared before the id check, so isRecording() reports false even when the id
        // is invalid and nothing is sent to the driver.
        _isTrajectoryRecording = false;
        if (_pathId < 0) {
            LOG.log(Level.SEVERE, "Stop Recording Error: Invalid trajectory Id");
            return;
        }
        // The driver returns the number of recorded points, which replaces the stored length.
        _pathLength = _trajectoryClient.stopRecording(_pathId);
    }

    /**
     * Save all the current parameters. Used to make a backup before editing the
     * parameters of the trajectory.
     */
    public void savePreviousParameters() {
        // Only local values are copied; nothing is sent to the driver, and the path id, length and
        // request status are not part of the backup.
        _previousIsReverse = _isReverse;
        _previousIsRelative = _isRelative;
        _previousIsConstantSpeed = _isConstantSpeed;
        _previousPathTotalTime = _pathTotalTime;
        _previousSpeed = _speed;
        _previousSpeedFactor = _speedFactor;
    }

    /**
     * Revert parameters to their previous value.
     */
    public void revertToPreviousParameters() {
        // This restores local values only. The driver keeps whatever was last sent, so the setters
        // must be called again to bring it back in line.
        _isReverse = _previousIsReverse;
        _isRelative = _previousIsRelative;
        _isConstantSpeed = _previousIsConstantSpeed;
        _pathTotalTime = _previousPathTotalTime;
        _speed = _previousSpeed;
        _speedFactor = _previousSpeedFactor;
    }

    /**
     * Show whether the trajectory is recording or not. Can be used before
     * stopping a recording to make sure it is currently recording.
     *
     * @return isTrajectoryRecording (Boolean)
     */
    public boolean isRecording() {
        return _isTrajectoryRecording;
    }

    /**
     * Tell if the target are relative to the starting position.
     *
     * @return isRelative (Boolean)
     */
    public boolean isRelative() {
        return _isRelative;
    }

    /**
     * Tell if the order of the target are reverse.
     *
     * @return isReverse (Boolean)
     */
    public boolean isReverse() {
        return _isReverse;
    }

    /**
     * Tell if the speed is expressed with constant speed(true) or speed
     * factor(false).
     *
     * @return isConstantSpeed (Boolean)
     */
    public boolean isConstantSpeed() {
        return _isConstantSpeed;
    }

    /**
     * Show the actual constant speed used on the trajectory.
     *
     * @return speed (double)
     */
    public double getSpeed() {
        return _speed;
    }

    /**
     * Show the actual speed factor used on the trajectory.
     *
     * @return speedFactor (double)
     */
    public double getSpeedFactor() {
        return _speedFactor;
    }

    /**
     * Get the total time being used for this trajectory.
     *
     * @return pathTotalTime (double)
     */
    public double getPathTotalTime() {
        return _pathTotalTime;
    }

    /**
     * Show the previous status of isConstantSpeed
     *
     * @return previousIsConstantSpeed (Boolean)
     */
    public boolean getPreviousIsConstantSpeed() {
        return _previousIsConstantSpeed;
    }

    /**
     * Show the previous status of isRelative
     *
     * @return previousIsRelative (Boolean)
     */
    public boolean getPreviousIsRelative() {
        return _previousIsRelative;
    }

    /**
     * Show the previous status of isReverse
     *
     * @return previousIsReverse (Boolean)
     */
    public boolean getPreviousIsReverse() {
        return _previousIsReverse;
    }

    /**
     * Show you the last value of speed.
     *
     * @return previousSpeed (double)
     */
    public double getPreviousSpeed() {
        return _previousSpeed;
    }

    /**
     * Show you the last value of speedFactor.
     *
     * @return previousSpeedFactor (double)
     */
    public double getPreviousSpeedFactor() {
        return _previousSpeedFactor;
    }

    public int getPathLength() {
        return _pathLength;
    }

    /**
     * Show you the Id of the path defined in the driver.
     *
     * @return pathId (int)
     */
    public int getPathId() {
        return _pathId;
    }

    /**
     * Returns the XmlRpc Answer of the path send request status.
     *
     * @return xmlRpcRequestStatus (XmlRpcRequestStatus)
     */
    public XmlRpcRequestStatus getXmlRpcRequestStatus() {
        return _xmlRpcRequestStatus;
    }

    /**
     * Change the value of isConstantSpeed. Used when you change the speed or
     * speedFactor with the functions.
     *
     * @param isConstantSpeed
     */
    private void setConstantSpeed(boolean isConstantSpeed) {
        _isConstantSpeed = isConstantSpeed;
    }

    /**
     * Change the speed of the trajectory.
     *
     * @param speed (double)
     * @throws XmlRpcException
     */
    public void setSpeed(double speed) throws XmlRpcException {
        // The mode flag follows the last setter called: setSpeed switches to constant speed and
        // leaves the stored speed factor as it was.
        setConstantSpeed(true);
        _speed = speed;
        // The local value is updated before the remote call, so if the call throws, this object
        // and the driver disagree.
        _trajectoryClient.setTcpSpeed(_pathId, speed);
    }

    /**
     * Change the speedFactor of the trajectory.
     *
     * @param speedFactor (double)
     * @throws XmlRpcException
     */
    public void setSpeedFactor(double speedFactor) throws XmlRpcException {
        // Switches the mode to speed factor; the stored constant speed is kept for a later switch
        // back.
        setConstantSpeed(false);
        _speedFactor = speedFactor;
        _trajectoryClient.setSpeedFactor(_pathId, speedFactor);
    }

    /**
     * Choose whether the order of the target are reverse.
     *
     * @param isReverse (Boolean)
     * @throws XmlRpcException
     */
    public void setReverse(boolean isReverse) throws XmlRpcException {
        _isReverse = isReverse;
        _trajectoryClient.setReverse(_pathId, isReverse);

    }

    /**
     * Choose whether the trajectory is relative to the starting point.
     *
     * @param isRelative (Boolean)
     * @throws XmlRpcException
     */
    public void setRelative(boolean isRelative) throws XmlRpcException {
        _isRelative = isRelative;
        _trajectoryClient.setRelative(_pathId, isRelative);
    }

    /**
     * Give the joint position of the point mentioned with the lineNumber in the
     * given trajectory.
     *
     * @param pathId (int)
     * @param lineNumber (int)
     * @return jointPosition (List<Double>)
     * @throws XmlRpcException
     */
    public List<Double> getJointPositionAt(int pathId, int lineNumber) throws XmlRpcException {
        // The path id given here is used instead of this trajectory's own id, so any path on the
        // same client can be queried.
        return _trajectoryClient.getJointPositionAt(pathId, lineNumber);
    }

    /**
     * Clear all the points from the trajectory.
     *
     * @throws XmlRpcException
     */
    public void clear() throws XmlRpcException {
        _trajectoryClient.clearTrajectory(_pathId);
    }

    /**
     * Delete the trajectory from the driver.
     *
     * @throws XmlRpcException
     */
    public void delete() throws XmlRpcException {
        _trajectoryClient.deleteTrajectory(_pathId);
    }

    /**
     * Set the Id of the trajectory.
     *
     * @param pathId (int)
     */
    public void setPathId(int pathId) {
        // Only the local id changes; later calls use the new id, while the path under the old id
        // stays on the driver.
        _pathId = pathId;
    }

    /**
     * convert the trajectory aspects into a JSON string.
     *
     * @return json (String)
     */
    public String toJson() {
        return _trajectoryClient.toJson(_pathId);
    }

    /**
     * Load the trajectory from a JSON string and read back its parameters.
     *
     * @param json (String)
     * @throws XmlRpcException
     */
    public void fromJson(String json) throws XmlRpcException {
        // The JSON is pushed to the driver first, then its view is read back, so parameters come
        // from what the driver accepted rather than from the input string.
        _pathLength = _trajectoryClient.fromJson(_pathId, json);
        // The empty object is the fallback when the read-back fails to parse; the "reverse" and
        // "relative" lookups below then throw and are logged, and no speed is set.
        JSONObject obj = new JSONObject("{}");
        try {
            obj = new JSONObject(_trajectoryClient.toJson(_pathId));
        } catch (JSONException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
        try {
            // The cast assumes a JSON boolean; any other type throws ClassCastException, which
            // these catch blocks do not handle.
            this.setReverse((Boolean) obj.get("reverse"));
        } catch (JSONException ex) {
            LOG.log(Level.SEVERE, null, ex);

        }
        try {
            this.setRelative((Boolean) obj.get("relative"));
        } catch (JSONException ex) {
            LOG.log(Level.SEVERE, null, ex);

        }

        // org.json may give a whole number as Integer, so both Double and Integer are accepted;
        // any other numeric type leaves the total time unchanged.
        if (obj.has("total_time")) {

            Object totalTime = obj.get("total_time");
            if (totalTime.getClass() == Double.class) {
                _pathTotalTime = (double) totalTime;
            } else if (totalTime.getClass() == Integer.class) {
                _pathTotalTime = (double) ((int) totalTime);
            }

        }

        // When both keys are present, "speed" takes precedence and the path goes into constant
        // speed mode; "speedfactor" is read only when "speed" is absent.
        if (obj.has("speed")) {
            Object speed = obj.get("speed");
            if (speed.getClass() == Double.class) {
                // The setter also sends the value back to the driver, so loading makes one extra
                // remote call per parameter.
                this.setSpeed((double) speed);
            } else if (speed.getClass() == Integer.class) {
                this.setSpeed((double) ((int) speed));
            }

        } else if (obj.has("speedfactor")) {
            Object speedfactor = obj.get("speedfactor");
            if (speedfactor.getClass() == Double.class) {
                this.setSpeedFactor((double) speedfactor);

            } else if (speedfactor.getClass() == Integer.class) {
                this.setSpeedFactor((double) ((int) speedfactor));
            }

        } else {
            LOG.log(Level.SEVERE, "no speed or speedfactor in trajectory_data");

        }

    }

    /**
     * Send the trajectory to the driver to be ready for the execution.
     *
     * @throws XmlRpcException
     */
    public void init() throws XmlRpcException {
        // The driver's answer carries the total path time as its value, which overwrites any time
        // read by fromJson.
        XmlRpcRequestAnswer pathInitRequestAnswer = _trajectoryClient.init(_pathId);
        _pathTotalTime = pathInitRequestAnswer.getValue();
        _xmlRpcRequestStatus = pathInitRequestAnswer.getXmlRpcRequestStatus();

    }

}// class
