package com.albevan.robot.service.xmlrpc;

/**
 * Answer of a server call that carries a status and a value, e.g. the total time of an
 * initialized path in seconds.
 */
public class XmlRpcRequestAnswer {
    private final XmlRpcRequestStatus _xmlRpcRequestStatus;
    /**
     * Its meaning depends on the call; read it together with the status.
     */
    private final double _value;

    public XmlRpcRequestAnswer(XmlRpcRequestStatus xmlRpcRequestStatus, double value) {
        _xmlRpcRequestStatus = xmlRpcRequestStatus;
        _value = value;
    }

    public XmlRpcRequestStatus getXmlRpcRequestStatus() {
        return _xmlRpcRequestStatus;
    }

    public double getValue() {
        return _value;
    }
}
