/*
 * Checks that WaitForRobotMode keeps blocking until the signaler reports one of the wanted robot
 * modes. It also checks that the realtime client's start is called before the wait and its stop by
 * the time the wait returns. The overridden executor only counts down latches, and each mode is
 * fed in by calling robotModeChanged directly.
 */
package com.albevan.robot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albevan.ur.RealtimeClient.RobotMode;
import com.albevan.ur.RealtimeClientExecutor;
import com.albevan.ur.signaler.RealtimeUrSignaler;

import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WaitForRobotModeTest {

    @Test(timeout = 10000)
    public void returnsOnceAModeOfTheSetIsReportedAndNotBefore() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        // No controller here: the modes are reported to the signaler by hand, as its realtime
        // client would.
        RealtimeUrSignaler signaler = new RealtimeUrSignaler(new RealtimeClientExecutor("127.0.0.1") {
            @Override public void start() { started.countDown(); }
            @Override public void stop() { stopped.countDown(); }
        });
        Future<Void> wait = Executors.newSingleThreadExecutor().submit(new WaitForRobotMode(
                signaler, EnumSet.of(RobotMode.ROBOT_MODE_BOOTING, RobotMode.ROBOT_MODE_RUNNING)));
        // Waiting here makes sure the task has already started the client before any mode is
        // reported.
        started.await();

        signaler.robotModeChanged(RobotMode.ROBOT_MODE_POWER_OFF);
        // POWER_OFF is not in the set, so after the pause the task must still be waiting.
        Thread.sleep(200);
        assertFalse(wait.isDone());

        signaler.robotModeChanged(RobotMode.ROBOT_MODE_RUNNING);
        wait.get(5, TimeUnit.SECONDS);
        // A zero timeout means stop must already have been called by the time the task finished.
        assertTrue(stopped.await(0, TimeUnit.SECONDS));
    }
}
