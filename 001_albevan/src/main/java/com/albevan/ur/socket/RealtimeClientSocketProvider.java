/*
 * Supplies sockets to the robot at the injected address on the fixed port 30003, handing both to
 * the base socket provider.
 */
package com.albevan.ur.socket;

import com.google.inject.Inject;
import com.albevan.net.socket.SocketProvider;

import javax.inject.Named;

public class RealtimeClientSocketProvider extends SocketProvider {
    
    private static final int ROBOT_PORT = 30003;
    
    @Inject
    public RealtimeClientSocketProvider(@Named("ROBOT_IP_ADDRESS") String robotIpAddress) {
        super(robotIpAddress, ROBOT_PORT);
    }
}
