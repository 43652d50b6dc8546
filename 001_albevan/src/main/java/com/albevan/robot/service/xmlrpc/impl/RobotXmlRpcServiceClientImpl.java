package com.albevan.robot.service.xmlrpc.impl;

import com.albevan.robot.service.xmlrpc.RobotXmlRpcServiceClient;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestAnswer;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * XML-RPC client of the trajectory node server at http://host:port/RPC2.
 *
 * Wire contract (the server answers every call with a value, 0 when it has nothing to return):
 * <pre>
 * getversion()                          -> String, non-empty
 * deleteallnodes()                      -> 0
 * createnewpath()                       -> int id (&gt; 0)
 * createnewforcenode()                  -> int id
 * deletenode(int id)                    -> 0
 * setparentid(int id, int parentId)     -> 0
 * clearpath(int id)                     -> 0
 * startpathrecording(int id)            -> 0
 * stoppathrecording(int id)             -> int number of points
 * setpathtoolspeed(int id, double)      -> 0
 * setpathspeedfactor(int id, double)    -> 0
 * setpathdirection(int id, String)      -> 0   ("FORWARD" or "BACKWARD")
 * setpathrelative(int id, boolean)      -> 0
 * getpathjointpositionat(int id, int i) -> array of 6 doubles (rad)
 * nodetojson(int id)                    -> String JSON, "{}" for an unknown or empty node
 * nodefromjson(int id, String json)     -> int number of points for a path, 0 for other nodes
 * initpath(int id)                      -> array [int statusCode, double totalTimeSeconds]
 * </pre>
 * Method names are the Java names in lower case, as URScript calls them through its rpc_factory.
 */
public class RobotXmlRpcServiceClientImpl implements RobotXmlRpcServiceClient {

    /**
     * The values are the wire names and must match the server's methods exactly, in lower case.
     */
    public static final String GET_VERSION = "getversion"; //NOI18N
    public static final String DELETE_ALL_NODES = "deleteallnodes"; //NOI18N
    public static final String CREATE_NEW_PATH = "createnewpath"; //NOI18N
    public static final String CREATE_NEW_FORCE_NODE = "createnewforcenode"; //NOI18N
    public static final String DELETE_NODE = "deletenode"; //NOI18N
    public static final String SET_PARENT_ID = "setparentid"; //NOI18N
    public static final String CLEAR_PATH = "clearpath"; //NOI18N
    public static final String START_PATH_RECORDING = "startpathrecording"; //NOI18N
    public static final String STOP_PATH_RECORDING = "stoppathrecording"; //NOI18N
    public static final String SET_PATH_TOOL_SPEED = "setpathtoolspeed"; //NOI18N
    public static final String SET_PATH_SPEED_FACTOR = "setpathspeedfactor"; //NOI18N
    public static final String SET_PATH_DIRECTION = "setpathdirection"; //NOI18N
    public static final String SET_PATH_RELATIVE = "setpathrelative"; //NOI18N
    public static final String GET_PATH_JOINT_POSITION_AT = "getpathjointpositionat"; //NOI18N
    public static final String NODE_TO_JSON = "nodetojson"; //NOI18N
    public static final String NODE_FROM_JSON = "nodefromjson"; //NOI18N
    public static final String INIT_PATH = "initpath"; //NOI18N

    /**
     * Configured once in the constructor and shared by every call.
     */
    private final XmlRpcClient _client = new XmlRpcClient();

    public RobotXmlRpcServiceClientImpl(String host, int port) throws MalformedURLException {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http", host, port, "/RPC2"));
        _client.setConfig(config);
    }

    @Override
    public String getVersion() {
        // Unchecked, as the interface promises: an unreachable server throws
        // IllegalStateException.
        return (String) executeUnchecked(GET_VERSION);
    }

    @Override
    public void deleteAllNodes() throws XmlRpcException {
        // The server's answer, 0, is discarded.
        execute(DELETE_ALL_NODES);
    }

    @Override
    public int createNewPath() throws XmlRpcException {
        // The answer arrives as an Object; toInt accepts any Number.
        return toInt(execute(CREATE_NEW_PATH));
    }

    @Override
    public int createNewForceNode() throws XmlRpcException {
        return toInt(execute(CREATE_NEW_FORCE_NODE));
    }

    @Override
    public void deleteNode(int nodeId) throws XmlRpcException {
        execute(DELETE_NODE, nodeId);
    }

    @Override
    public void setParentId(int nodeId, int parentId) throws XmlRpcException {
        execute(SET_PARENT_ID, nodeId, parentId);
    }

    @Override
    public void clearPath(int pathId) throws XmlRpcException {
        execute(CLEAR_PATH, pathId);
    }

    @Override
    public void startPathRecording(int pathId) throws XmlRpcException {
        execute(START_PATH_RECORDING, pathId);
    }

    @Override
    public int stopPathRecording(int pathId) throws XmlRpcException {
        return toInt(execute(STOP_PATH_RECORDING, pathId));
    }

    @Override
    public void setPathToolSpeed(int pathId, double speed) throws XmlRpcException {
        execute(SET_PATH_TOOL_SPEED, pathId, speed);
    }

    @Override
    public void setPathSpeedFactor(int pathId, double speedFactor) throws XmlRpcException {
        execute(SET_PATH_SPEED_FACTOR, pathId, speedFactor);
    }

    @Override
    public void setPathDirection(int pathId, String direction) throws XmlRpcException {
        execute(SET_PATH_DIRECTION, pathId, direction);
    }

    @Override
    public void setPathRelative(int pathId, boolean relative) throws XmlRpcException {
        execute(SET_PATH_RELATIVE, pathId, relative);
    }

    @Override
    public List<Double> getPathJointPositionAt(int pathId, int index) throws XmlRpcException {
        // The array answer arrives as Object[]; each element is read as a Number, so integer
        // entries become doubles too.
        Object[] positions = (Object[]) execute(GET_PATH_JOINT_POSITION_AT, pathId, index);
        List<Double> jointPositions = new ArrayList<Double>(positions.length);
        for (Object position : positions) {
            jointPositions.add(((Number) position).doubleValue());
        }
        return jointPositions;
    }

    @Override
    public String nodeToJson(int nodeId) {
        return (String) executeUnchecked(NODE_TO_JSON, nodeId);
    }

    @Override
    public int nodeFromJson(int nodeId, String json) throws XmlRpcException {
        return toInt(execute(NODE_FROM_JSON, nodeId, json));
    }

    @Override
    public XmlRpcRequestAnswer initPath(int pathId) throws XmlRpcException {
        Object[] answer = (Object[]) execute(INIT_PATH, pathId);
        // answer[0] is the status code and answer[1] the total time in seconds; an unlisted code
        // becomes UNKNOWN.
        return new XmlRpcRequestAnswer(XmlRpcRequestStatus.valueOf(toInt(answer[0])),
                ((Number) answer[1]).doubleValue());
    }

    private Object execute(String methodName, Object... params) throws XmlRpcException {
        // The varargs array is the parameter list; a call without params sends an empty list.
        return _client.execute(methodName, params);
    }

    /**
     * For the calls whose callers handle no checked exception: a failure is thrown unchecked.
     */
    private Object executeUnchecked(String methodName, Object... params) {
        try {
            return execute(methodName, params);
        } catch (XmlRpcException ex) {
            // The method name leads the message, so the failing call can be told apart.
            throw new IllegalStateException(methodName + ": " + ex.getMessage(), ex);
        }
    }

    private static int toInt(Object value) {
        // An answer that is not a Number throws ClassCastException; a fractional value is
        // truncated toward zero.
        return ((Number) value).intValue();
    }
}
