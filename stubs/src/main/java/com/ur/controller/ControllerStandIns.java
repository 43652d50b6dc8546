// Starts the stand-ins for the devices beside PolyScope: the robot controller (ports 30003, 29999,
// 63355) and the FT sensor driver (ports 63350, 63349), on loopback.
package com.ur.controller;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ControllerStandIns {

    private static final Logger LOG = Logger.getLogger(ControllerStandIns.class.getName());
    private static RobotControllerStandIn _controller;

    /** One connection's conversation; the socket is closed when it returns. */
    interface ConnectionHandler {
        void handle(Socket socket) throws IOException;
    }

    private ControllerStandIns() {
    }

    /** Starts both stand-ins once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (_controller != null) {
            return;
        }
        _controller = new RobotControllerStandIn();
        _controller.start();
        new FTSensorDriverStandIn(_controller).start();
    }

    /** Minimal entry point: runs the stand-ins until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Listens on a loopback port, one thread per connection. A port already bound by another
     * process is logged and skipped: that process answers instead.
     */
    static void serve(int port, ConnectionHandler handler) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, RobotControllerStandIn.loopback());
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Port " + port + " is taken, another process answers there: " + ex.getMessage());
            return;
        }
        daemon("stand-in-" + port, () -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon("stand-in-" + port + "-connection", () -> {
                        try {
                            handler.handle(socket);
                        } catch (IOException ex) {
                            LOG.log(Level.FINE, "connection on " + port + " ended", ex);
                        } finally {
                            RobotControllerStandIn.close(socket);
                        }
                    });
                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, "accept failed on " + port, ex);
                    return;
                }
            }
        });
    }

    static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
