/*
 * Starts an Apache XML-RPC web server on loopback with a free port. It checks that
 * RobotXmlRpcServiceClientImpl.initPath turns the server's two-element answer into a status and a
 * value, and that an unknown status code maps to UNKNOWN.
 */
package com.albevan.robot.service.xmlrpc.impl;

import static org.junit.Assert.assertEquals;

import com.albevan.robot.service.xmlrpc.XmlRpcRequestAnswer;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestStatus;

import java.net.InetAddress;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.Test;

public class RobotXmlRpcServiceClientImplTest {

    @Test
    public void initPathGivesTheServersStatusAndTotalTime() throws Exception {
        WebServer server = new WebServer(0, InetAddress.getLoopbackAddress());
        // Answers initpath(id) with [2, id + 0.5].
        server.getXmlRpcServer().setHandlerMapping(name -> request -> {
            if (!name.equals("initpath")) {
                throw new XmlRpcException("no method " + name);
            }
            // The client is expected to read status code 2 as JOINT_DISPLACEMENT_TOO_LARGE; for id
            // 7 the value is 7 + 0.5 = 7.5.
            return new Object[] {2, (Integer) request.getParameter(0) + 0.5};
        });
        server.start();
        try {
            XmlRpcRequestAnswer answer = new RobotXmlRpcServiceClientImpl("localhost", server.getPort()).initPath(7);

            assertEquals(XmlRpcRequestStatus.JOINT_DISPLACEMENT_TOO_LARGE, answer.getXmlRpcRequestStatus());
            assertEquals(7.5, answer.getValue(), 0);
        } finally {
            // Shutting down in finally releases the port even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void anUnknownStatusCodeIsUnknown() {
        assertEquals(XmlRpcRequestStatus.UNKNOWN, XmlRpcRequestStatus.valueOf(42));
    }
}
