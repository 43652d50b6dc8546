package com.albevan.net.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets to one host and port. Each call to get opens a new connection, which the caller
 * owns and closes.
 */
public class SocketProvider {

    private final String _host;
    private final int _port;

    public SocketProvider(String host, int port) {
        _host = host;
        _port = port;
    }

    /**
     * Connection failures are thrown as is, e.g. a ConnectException whose message says "refused".
     */
    public Socket get() throws IOException {
        // Resolves the host and connects at once, with no timeout set, so an unreachable host
        // blocks until the system's connect attempt ends.
        return new Socket(_host, _port);
    }
}
