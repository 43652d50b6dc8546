package com.albevan.robot.service.xmlrpc;

import java.util.List;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Client of the trajectory node server, which holds the path and force nodes that the robot
 * program executes. Node ids are the server's.
 */
public interface RobotXmlRpcServiceClient {

    /**
     * Non-empty when the server answers. Throws an unchecked exception when it cannot be reached.
     */
    String getVersion();

    /**
     * Removes every node the server holds, paths and force nodes alike.
     */
    void deleteAllNodes() throws XmlRpcException;

    int createNewPath() throws XmlRpcException;

    int createNewForceNode() throws XmlRpcException;

    void deleteNode(int nodeId) throws XmlRpcException;

    /**
     * Makes nodeId a child of parentId, both server ids.
     */
    void setParentId(int nodeId, int parentId) throws XmlRpcException;

    void clearPath(int pathId) throws XmlRpcException;

    /**
     * Recording stays open until stopPathRecording is called with the same id.
     */
    void startPathRecording(int pathId) throws XmlRpcException;

    /**
     * @return the number of recorded points
     */
    int stopPathRecording(int pathId) throws XmlRpcException;

    void setPathToolSpeed(int pathId, double speed) throws XmlRpcException;

    void setPathSpeedFactor(int pathId, double speedFactor) throws XmlRpcException;

    /**
     * @param direction "FORWARD" or "BACKWARD"
     */
    void setPathDirection(int pathId, String direction) throws XmlRpcException;

    void setPathRelative(int pathId, boolean relative) throws XmlRpcException;

    /**
     * @return the 6 joint positions (rad) of the point at index
     */
    List<Double> getPathJointPositionAt(int pathId, int index) throws XmlRpcException;

    /**
     * "{}" for an unknown or empty node. Throws an unchecked exception when the server fails.
     */
    String nodeToJson(int nodeId);

    /**
     * @return the number of points for a path, 0 for other nodes
     */
    int nodeFromJson(int nodeId, String json) throws XmlRpcException;

    /**
     * @return the status of the initialization and the total path time in seconds
     */
    XmlRpcRequestAnswer initPath(int pathId) throws XmlRpcException;
}
