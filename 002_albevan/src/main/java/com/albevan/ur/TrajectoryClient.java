package com.albevan.ur;

import com.albevan.robot.service.xmlrpc.RobotXmlRpcServiceClient;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestAnswer;
import com.albevan.robot.service.xmlrpc.impl.RobotXmlRpcServiceClientImpl;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;

/*
 * This class defines all the communications possible between the java interface and the driver for the paths :
 * -Start a recording of path
 * -Stop the recording and get the length of the path
 * -Change the direction of the path ( It goes from point to point in one way or the other)
 * -Change if the path is relative to a point or not.
 * -Set the Speed of the path or its Speed Factor
 * -Get the JointPosition at a point number
 * -Clear the path of its target points
 * -Create a path and dump data coming from a json
 * -Get the json of the current path
 * -Initialize the path once all the requested data are injected
 */
public class TrajectoryClient {

    private final String _host;
    private final int _port;
    private RobotXmlRpcServiceClient _robotXmlRpcServiceClient;

    /**
     * This creates an instance of a trajectory client. It needs to know where
     * the driver is. A port should be provided.
     *
     * @param host (String)
     * @param port (int)
     */
    public TrajectoryClient(String host, int port) {
        // The endpoint is stored even when building the service client fails, so getHost and
        // getPort still answer afterwards.
        _port = port;
        _host = host;

        try {

            _robotXmlRpcServiceClient = new RobotXmlRpcServiceClientImpl(host, port);
        } catch (MalformedURLException ex) {
            // After a malformed URL the client is null, and every later call here throws
            // NullPointerException instead of XmlRpcException.
            _robotXmlRpcServiceClient = null;
            Logger.getLogger(TrajectoryClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Get to know the host of the trajectory client.
     *
     * @return host (String)
     */
    public String getHost() {
        return _host;
    }

    /**
     * Get to know the port of the trajectory client.
     *
     * @return port (int)
     */
    public int getPort() {
        return _port;
    }

    /**
     * With this function, a path defined by a json is created and ready to use.
     *
     * @param json (String)
     * @return trajectory (Trajectory)
     */
    public Trajectory createTrajectory(String json) throws XmlRpcException {
        // A new path is created on the driver before the JSON is loaded. If loading throws, that
        // path is left on the driver and the caller gets no reference to it.
        final int pathId = _robotXmlRpcServiceClient.createNewPath();
        final Trajectory trajectory = new Trajectory(this, pathId);
        trajectory.fromJson(json);
        return trajectory;
    }

    /**
     * With this function, a defined path is deleted.
     *
     * @param pathId (int)
     * @throws XmlRpcException
     */
    public void deleteTrajectory(int pathId) throws XmlRpcException {
        _robotXmlRpcServiceClient.deleteNode(pathId);
    }

    /**
     * With this function, the target points are clear from the selected path
     * Id.
     *
     * @param pathId (int)
     * @throws XmlRpcException
     */
    public void clearTrajectory(int pathId) throws XmlRpcException {
        _robotXmlRpcServiceClient.clearPath(pathId);
    }

    /**
     * Starts recording the target points. the pathId given in argument is a
     * number that refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @throws XmlRpcException
     */
    public void startRecording(int pathId) throws XmlRpcException {
        _robotXmlRpcServiceClient.startPathRecording(pathId);
    }

    /**
     * Stop the recording of the target points. the path Id given in argument is
     * a number that refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @return length (int)
     * @throws XmlRpcException
     */
    public int stopRecording(int pathId) throws XmlRpcException {
        return _robotXmlRpcServiceClient.stopPathRecording(pathId);
    }

    /**
     * Set the TCP speed of the selected path. the pathId
     * given in argument is a number that refer to the path RTfile that was
     * open.
     *
     * @param pathId (int)
     * @param speed (double)
     * @throws XmlRpcException
     */
    public void setTcpSpeed(int pathId, double speed) throws XmlRpcException {
        _robotXmlRpcServiceClient.setPathToolSpeed(pathId, speed);
    }

    /**
     * Set the speed factor of the selected path.the pathId given in argument is
     * a number that refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @param speedFactor (double)
     * @throws XmlRpcException
     */
    public void setSpeedFactor(int pathId, double speedFactor) throws XmlRpcException {
        _robotXmlRpcServiceClient.setPathSpeedFactor(pathId, speedFactor);
    }

    /**
     * Set the direction of the trajectory. boolean parameter expected : True
     * for backward, false for forward.the pathId given in argument is a number
     * that refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @param isReverse (boolean)
     * @throws XmlRpcException
     */
    public void setReverse(int pathId, boolean isReverse) throws XmlRpcException {

        // The driver expects the direction as the text "BACKWARD" or "FORWARD", not as a boolean.
        if (isReverse) {
            _robotXmlRpcServiceClient.setPathDirection(pathId, "BACKWARD");
        } else {
            _robotXmlRpcServiceClient.setPathDirection(pathId, "FORWARD");
        }
    }

    /**
     * Set the relativity of the given path. boolean parameter expected : True
     * for relative, false for absolute. The pathId given in argument is a
     * number that refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @param isRelative (boolean)
     * @throws XmlRpcException
     */
    public void setRelative(int pathId, boolean isRelative) throws XmlRpcException {
        _robotXmlRpcServiceClient.setPathRelative(pathId, isRelative);
    }

    /**
     * Get the joint positions of one targeted point of the selected path. This
     * returns a list of doubles. The pathId given in argument is a number that
     * refer to the path RTfile that was open.
     *
     * @param pathId (int)
     * @param positionNumber (int)
     * @return list(List<Double>)
     * @throws XmlRpcException
     */
    public List<Double> getJointPositionAt(int pathId, int positionNumber) throws XmlRpcException {
        return _robotXmlRpcServiceClient.getPathJointPositionAt(pathId, positionNumber);
    }

    /**
     * Give you the current JSON of the path
     *
     * @param pathId (int)
     * @return json(String)
     */
    public String toJson(int pathId) {
        // This does not declare XmlRpcException, so Trajectory.fromJson only handles JSONException
        // around this call.
        return _robotXmlRpcServiceClient.nodeToJson(pathId);
    }

    /**
     * Sets the path with the given JSON.
     *
     * @param a_pathId (int)
     * @param a_json (String)
     * @return length (int)
     * @throws XmlRpcException
     */
    public int fromJson(int a_pathId, String a_json) throws XmlRpcException {
        // The returned value is the path length after loading; Trajectory stores it as its point
        // count.
        return _robotXmlRpcServiceClient.nodeFromJson(a_pathId, a_json);
    }

    /**
     * Send the information of the new parameters to the driver to be able to
     * the action.
     *
     * @param a_pathId (int)
     * @return xmlRpcRequestAnswer (XmlRpcRequestAnswer)
     * @throws XmlRpcException
     */
    public XmlRpcRequestAnswer init(int a_pathId) throws XmlRpcException {
        // The answer holds both a request status and a numeric value, which Trajectory reads as
        // the total path time.
        return _robotXmlRpcServiceClient.initPath(a_pathId);
    }

}// class
