/*
 * Runs on a worker thread and keeps a socket to the robot's realtime stream. It connects once,
 * then keeps passing the stream to the RealtimeClientWriter to parse. Any IOException closes the
 * connection and connects again on the next pass. stop, called from another thread, clears a flag
 * that is checked before each pass, and is_running reports whether the last pass parsed
 * successfully.
 */
package com.albevan.ur;

import com.albevan.net.socket.SocketProvider;
import com.albevan.ur.socket.RealtimeClientSocketProvider;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RealtimeClientLoop implements Runnable {
    
    private static final Logger LOGGER = Logger.getLogger(RealtimeClientLoop.class.getName());
    /**
     * Used only as the pause, in milliseconds, before retrying after a refused connection.
     */
    private static final int CONNECT_TIMEOUT = 1000; // ms
    private volatile Boolean _keepRunning = false;
    private volatile Boolean _isRunning = false;
    private Socket _socket;
    private final SocketProvider _socketProvider;
    private final RealtimeClientWriter _realtimeData;
    
    public RealtimeClientLoop(RealtimeClientSocketProvider socketProvider, RealtimeClientWriter realtimeClientWriter) {
        this._socketProvider = socketProvider;
        this._realtimeData = realtimeClientWriter;
    }
    
    @Override
    public void run() {
        boolean reconnect = true;
        // The flag is set at the start of run, so each new run loops until stop is called again.
        setKeepRunning();
        
        while (keepRunning()) {
            
            try {
                
                // Each pass does one step: connect after startup or after a failure, otherwise
                // parse one chunk of data. This way the stop flag is checked between steps.
                if (reconnect) {
                    connect();
                    reconnect = false;
                } else {
                    update();
                    setIsRunning(true);
                }
                
            } catch (IOException ex) {
                // Sleeps only on a refused connection to avoid a busy retry loop; other errors
                // reconnect immediately.
                if(ex.getMessage() != null && ex.getMessage().contains("refused")) { // Socket refused -> cannot connect to robot
                    // Without this pause, a robot that refuses connections would make the loop
                    // retry at full speed.
                    wait(CONNECT_TIMEOUT);
                }
                
                reconnect = true;
                // The status is cleared on every failure and set again only after the next
                // successful update.
                setIsRunning(false);
                LOGGER.log(Level.SEVERE, "reconnecting", ex);
            }
        }
        
        // Closes whatever connection is left once stop ends the loop, and clears the field for any
        // later run.
        try {
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } finally {
            _socket = null;
        }
    }
    
    /**
     * An int argument makes calls bind to this sleep helper and not to Object.wait(long). An
     * interrupt is logged and swallowed, so the loop keeps running.
     */
    private void wait(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }
    
    private void update() throws IOException {
        _realtimeData.parseRealTimeData(_socket.getInputStream());
    }
    
    private void connect() throws IOException {
        // Closes any earlier connection before asking the provider for a new socket, so at most
        // one socket is open.
        if (_socket != null) {
            _socket.close();
        }
        _socket = _socketProvider.get();
        
        // A 5000 ms read timeout makes a silent stream throw SocketTimeoutException, which is an
        // IOException, so the loop reconnects.
        _socket.setSoTimeout(5000);
        _socket.setTcpNoDelay(true);
    }
    
    private boolean keepRunning() {
        synchronized (_keepRunning) {
            return _keepRunning;
        }
    }
    
    public void stop() {
        synchronized (_keepRunning) {
            _keepRunning = false;
        }
    }
    
    private void setKeepRunning() {
        synchronized (_keepRunning) {
            _keepRunning = true;
        }
    }
    
    public boolean is_running() {
        synchronized (_isRunning) {
            return _isRunning;
        }
    }
    
    private void setIsRunning(boolean value) {
        synchronized (_isRunning) {
            _isRunning = value;
        }
    }
}
