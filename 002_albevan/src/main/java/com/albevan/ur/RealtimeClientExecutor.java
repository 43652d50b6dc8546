/*
 * Wires one UrRealtimeClient into a RealtimeClientLoop, which fills it from the robot's realtime
 * socket, and hands the same object out as the RealtimeClient view. Call start before stop,
 * because stop uses the executor that start creates.
 */
package com.albevan.ur;

import com.google.inject.Inject;
import com.albevan.ur.socket.RealtimeClientSocketProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;

public class RealtimeClientExecutor {
    
    private final RealtimeClientLoop _realtimeClientLoop;
    /**
     * The same object is passed to the loop as its RealtimeClientWriter and returned from
     * getRealtimeClient, so readers see what the loop parses.
     */
    private final UrRealtimeClient _urRealtimeClient = new UrRealtimeClient();
    private ExecutorService _executor;
    
    @Inject
    public RealtimeClientExecutor(@Named("ROBOT_IP_ADDRESS") String robotIpAddress) {
        this._realtimeClientLoop = new RealtimeClientLoop(new RealtimeClientSocketProvider(robotIpAddress), _urRealtimeClient);
    }
    
    public RealtimeClient getRealtimeClient() {
        return _urRealtimeClient;
    }
    
    public void start() {
        _executor = Executors.newSingleThreadExecutor();
        _executor.submit(_realtimeClientLoop);
    }
    
    public void stop() {
        _realtimeClientLoop.stop();
        // stop clears the loop's flag before shutdown. shutdown does not interrupt, so the worker
        // ends after its current read or connect attempt finishes.
        _executor.shutdown();
    }
}
