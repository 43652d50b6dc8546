/*
 * Packages a blocking wait as a Callable: call registers a listener on the signaler, starts it,
 * then parks on a one-count latch that the listener releases. Cleanup stops the signaler and
 * removes the listener whether the wait ends normally or by interrupt.
 */
package com.albevan.robot;

import com.albevan.ur.RealtimeClient;
import com.albevan.ur.signaler.RealtimeUrSignaler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Listens to the realtime signaler and returns once it reports a robot mode in the given set.
 * Blocks until then; an interrupt ends the wait with InterruptedException.
 */
public class WaitForRobotMode implements Callable<Void> {

    private final RealtimeUrSignaler _realtimeUrSignaler;
    private final Set<RealtimeClient.RobotMode> _robotModes;

    public WaitForRobotMode(RealtimeUrSignaler realtimeUrSignaler, Set<RealtimeClient.RobotMode> robotModes) {
        _realtimeUrSignaler = realtimeUrSignaler;
        _robotModes = robotModes;
    }

    @Override
    public Void call() throws InterruptedException {
        // Count 1 means the first matching event releases the wait; later matches call countDown
        // on zero, which does nothing.
        final CountDownLatch robotModeReached = new CountDownLatch(1);
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Other properties are ignored; with an empty mode set nothing matches, so only an
                // interrupt ends the wait.
                if (RealtimeUrSignaler.NEW_UR_ROBOT_MODE_PROPERTY_NAME.equals(evt.getPropertyName())
                        && _robotModes.contains(evt.getNewValue())) {
                    robotModeReached.countDown();
                }
            }
        };

        // Registering before startListening means events fired once listening starts reach the
        // listener.
        _realtimeUrSignaler.addPropertyChangeListener(listener);
        _realtimeUrSignaler.startListening();
        try {
            robotModeReached.await();
        } finally {
            // The finally block runs on both return and InterruptedException, so the signaler
            // never keeps listening afterwards.
            _realtimeUrSignaler.stopListening();
            _realtimeUrSignaler.removePropertyChangeListener(listener);
        }
        return null;
    }
}
