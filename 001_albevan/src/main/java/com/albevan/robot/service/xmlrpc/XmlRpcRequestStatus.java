package com.albevan.robot.service.xmlrpc;

import java.util.HashMap;
import java.util.Map;

/**
 * Status codes answered by the trajectory node server, e.g. by its path initialization.
 */
public enum XmlRpcRequestStatus {
    /**
     * Returned by valueOf for any code not listed here, and for -1 itself.
     */
    UNKNOWN(-1),
    SUCCESS(0),
    NOT_INITIALIZED(1),
    JOINT_DISPLACEMENT_TOO_LARGE(2),
    PGI_NOT_FOUND(3),
    MAX_INTEGRATION_TIME(4),
    INIT_PATH_TIMEOUT(5);

    /**
     * Filled once by the static block below, after every constant exists; only read afterwards.
     */
    private static final Map<Integer, XmlRpcRequestStatus> CODE_TO_STATUS = new HashMap<>();

    static {
        for (XmlRpcRequestStatus status : values()) {
            CODE_TO_STATUS.put(status._statusCode, status);
        }
    }

    private final int _statusCode;

    XmlRpcRequestStatus(int statusCode) {
        _statusCode = statusCode;
    }

    public int getStatusCode() {
        return _statusCode;
    }

    /**
     * Any code the server may add later maps to UNKNOWN.
     */
    public static XmlRpcRequestStatus valueOf(int statusCode) {
        XmlRpcRequestStatus status = CODE_TO_STATUS.get(statusCode);
        return status != null ? status : UNKNOWN;
    }
}
