/*
 * Wraps a DaemonContribution so that each start or stop waits for a one-byte status, which the
 * daemon side sends back over a loopback TCP socket. controlDaemon runs a DaemonFeedbackServer on
 * a worker thread and spins until that server is listening. It then runs the DaemonStart or
 * DaemonStop command and waits for the worker. FutureFeedbackServerCallback copies the received
 * value into the shared return_code, which getState and getReturnCode read. The synchronous start
 * and stop hold the instance lock for the whole exchange, while startAsync and stopAsync run the
 * same path on a new thread and then notify the observers.
 */
package com.albevan.urcap.api.contribution;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.albevan.daemon.DaemonObserver;
import com.ur.urcap.api.contribution.DaemonContribution;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a wrapper around {@link DaemonContribution}. It adds return codes, asynchronous start/stop and observers.
 */
public class DaemonContributionEnhancedImpl implements DaemonContributionEnhanced
{
    private static final Logger LOG = Logger.getLogger(DaemonContributionEnhancedImpl.class.getName());

    private final DaemonContribution inner_daemon;
    /**
     * Local port the feedback server binds for each command.
     */
    private final int port;
    /**
     * Milliseconds used as both the accept and the read timeout, and doubled as the wait for the
     * worker thread to finish.
     */
    private final int timeoutMs;
    private final List<DaemonObserver> observers;


    /**
     * Init the class. Save the daemon object and initialize the return code to success.
     */
    public DaemonContributionEnhancedImpl(DaemonContribution inner_daemon, int port, int timeout)
    {
        this.inner_daemon = inner_daemon;
        this.port = port;
        this.timeoutMs = timeout;
        observers = new ArrayList<DaemonObserver>();
    }

    /**
     * Result of the last command, written by the callback on the worker thread and by the catch
     * blocks, and read through the synchronized getters. It holds a byte from 0 to 255 sent by the
     * daemon, -1 for a connection that closed without data, or 100 or 500.
     */
    private int return_code = DaemonContributionEnhanced.RETURN_CODE_SUCCESS;

    public void installResource(URL url)
    {
        inner_daemon.installResource(url);
    }

    public synchronized void start()
    {
        controlDaemon(new DaemonStart(inner_daemon));

        LOG.log(Level.FINE, "return code : {0}", return_code);

        // After a timed-out start, for example when no connection arrives within timeoutMs, a stop
        // goes through the same feedback exchange, and the stop's result then replaces
        // return_code.
        if (return_code == RETURN_CODE_TIMEOUT)
        {
            LOG.log(Level.WARNING, "Daemon start timed out. Stopping daemon.");
            controlDaemon(new DaemonStop(inner_daemon));
        }

    }

    public synchronized void stop()
    {
        controlDaemon(new DaemonStop(inner_daemon));
    }

    private void controlDaemon(DaemonCommand command)
    {
        final DaemonFeedbackServer server;
        try
        {
            // A new server is created for each command, so each start or stop accepts its own
            // single connection and status byte.
            server = new DaemonFeedbackServer(port, timeoutMs);

            // A single-thread executor runs the server, so this thread can send the command while
            // accept is pending.
            ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
            ListenableFuture<Integer> serverResult = service.submit(server);
            FutureFeedbackServerCallback serverCallback = new FutureFeedbackServerCallback();
            // When the future completes, the callback stores the server's result in return_code,
            // whether the server returned a code or failed.
            Futures.addCallback(serverResult, serverCallback);

            LOG.log(Level.FINE, "wait server");

            // Polls without sleeping until the server has bound its socket or has already ended;
            // sending the command first would let the daemon try to connect before anything
            // listens.
            do
            {
                if(server.isRunning())
                {
                    LOG.log(Level.FINE, "server running");
                    break;
                }
                // Completion seen before the running flag means the server ended early, as after a
                // BindException; return_code already holds the server's code here, because the
                // callback sets it before setting completed.
                if(serverCallback.isCompleted())
                {
                    LOG.log(Level.FINE, "stop waiting for the server");
                    return;
                }
            }
            while(true);

            LOG.log(Level.FINE, "executing daemon command");
            // The command runs on the calling thread while the worker waits in accept for the
            // status.
            command.execute();

            LOG.log(Level.FINE, "daemon command sent. join thread");

            // shutdown lets the submitted server finish; awaitTermination waits at most twice
            // timeoutMs, which covers the accept timeout plus the read timeout.
            service.shutdown();
            service.awaitTermination(timeoutMs*2, TimeUnit.MILLISECONDS);

        }
        catch (IOException ex)
        {
            // Both the constructor's declared IOException and an interrupted wait are recorded as
            // a timeout.
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return_code = RETURN_CODE_TIMEOUT;
        }
        catch (InterruptedException ex)
        {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return_code = RETURN_CODE_TIMEOUT;
        }
    }

    public synchronized DaemonContribution.State getState()
    {
        // The inner state is read on every call, but any non-zero return_code, such as 100 after a
        // timeout or -1 from an empty read, reports ERROR instead.
        State state = inner_daemon.getState();
        if(return_code == RETURN_CODE_SUCCESS)
        {
            return state;
        }
        else
        {
            return DaemonContribution.State.ERROR;
        }
    }

    public synchronized int getReturnCode()
    {
        return return_code;
    }

    /**
     * Class used to wait for the result of an operation on the daemon.
     */
    private static class DaemonFeedbackServer implements Callable<Integer>
    {
        private final Logger LOG = Logger.getLogger(DaemonContributionEnhancedImpl.class.getName());
        /**
         * The flag is set after bind, just before accept, and cleared in finally; controlDaemon
         * polls it from another thread, so every access holds the lock.
         */
        private Boolean is_running = false;
        private final int port;
        private final int timeout;

        public DaemonFeedbackServer(int port, int timeout) throws IOException
        {
            this.port = port;
            this.timeout = timeout;
        }

        /**
         * Open a server, and read the return code on the socket.
         */
        @Override
        public Integer call()
        {
            ServerSocket server = null;
            Socket client = null;

            try
            {
                server = new ServerSocket();
                // The same timeout bounds accept, and it also bounds the read of the status byte
                // once it is copied to the client socket.
                server.setSoTimeout(timeout);
                // Address reuse must be enabled before bind to take effect; it lets a new server
                // bind the port right after the previous one closed.
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress("127.0.0.1", port));

                LOG.log(Level.FINE, "accepting client");

                // Setting running after bind but before accept releases controlDaemon to send the
                // command; a connection that arrives before accept is called waits in the backlog.
                setRunning(true);
                client = server.accept();

                LOG.log(Level.FINE, "client accepted");

                client.setSoTimeout(server.getSoTimeout());

                LOG.log(Level.FINE, "wating for return code");

                // Only the first byte is read: a daemon that writes 0 yields success, and a
                // connection closed with no data yields -1.
                Integer returnCode = client.getInputStream().read();

                return returnCode;
            }
            catch (SocketTimeoutException ex)
            {
                LOG.log(Level.SEVERE, "feedback server run timeout", ex);
                // Reached when either accept or the read waits longer than timeout milliseconds.
                return RETURN_CODE_TIMEOUT;
            }
            catch (BindException ex)
            {
                LOG.log(Level.SEVERE, "feedback server BindException", ex);
                // With the port already in use no feedback can come, so the command is not sent.
                return RETURN_CODE_ERROR;
            }
            catch (IOException ex)
            {
                LOG.log(Level.SEVERE, "feedback server IO exception", ex);
                return RETURN_CODE_ERROR;
            }
            finally
            {
                // Both sockets are closed on every path, and the running flag is cleared last.
                if (server != null)
                {
                    try
                    {
                        server.close();
                        LOG.log(Level.FINE, "Closing server");

                    }
                    catch (IOException ex)
                    {
                        LOG.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }

                if (client != null)
                {
                    try
                    {
                        client.close();
                        LOG.log(Level.FINE, "Closing client");
                    }
                    catch (IOException ex)
                    {
                        LOG.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }

                setRunning(false);
            }
        }



        public boolean isRunning()
        {
            synchronized (this)
            {
                return is_running;
            }
        }

        private void setRunning(boolean running)
        {
            synchronized (this)
            {
                is_running = running;
            }
        }
    }

    /**
     * Internal implementation of a FutureCallback in Java
     */
    private class FutureFeedbackServerCallback implements FutureCallback<Integer>
    {
        /**
         * The field is volatile so that the polling loop in controlDaemon sees the value set on
         * the worker thread.
         */
        private volatile Boolean completed = false;

        @Override
        public void onSuccess(Integer code)
        {
            LOG.log(Level.FINE, "FeedbackServer terminated successfully");
            LOG.log(Level.FINE, "return code : {0}", code);
            // The server's code, including -1 from an empty read, overwrites the instance's
            // return_code before completed releases the waiting thread.
            return_code  = code;
            completed = true;
        }

        @Override
        public void onFailure(Throwable throwable)
        {
            LOG.log(Level.SEVERE, "FeedbackServer terminated with failure");
            // A failure leaves return_code unchanged and only ends the wait in controlDaemon.
            completed = true;
        }

        public Boolean isCompleted()
        {
            return completed;
        }
    }

    /**
     * Object Command pattern
     */
    private interface DaemonCommand
    {
        void execute();
    }

    /**
     * Execute a start() on the inner daemon
     */
    private static class DaemonStart implements DaemonCommand
    {
        private final DaemonContribution daemon;

        public DaemonStart(DaemonContribution daemon)
        {
            this.daemon = daemon;
        }

        @Override
        public void execute()
        {
            daemon.start();
        }
    }

    private static class DaemonStop implements DaemonCommand
    {
        private final DaemonContribution daemon;

        public DaemonStop(DaemonContribution daemon)
        {
            this.daemon = daemon;
        }

        @Override
        public void execute()
        {
            daemon.stop();
        }
    }


    @Override
    public void startAsync()
    {
        // Each call starts a fresh thread that does not hold the instance lock, and, unlike
        // start(), nothing issues a stop after a timeout.
        Runnable r = new DaemonCommandAsync(new DaemonStart(inner_daemon));
        Thread t = new Thread(r);
        t.start();
    }

    @Override
    public void stopAsync()
    {
        Runnable r = new DaemonCommandAsync(new DaemonStop(inner_daemon));
        Thread t = new Thread(r);
        t.start();
    }


    /**
     * Execute a daemon command in a separate thread.
     */
    private class DaemonCommandAsync implements Runnable
    {
        private final DaemonCommand command;

        public DaemonCommandAsync(DaemonCommand command)
        {
            this.command = command;
        }

        @Override
        public void run()
        {
            controlDaemon(command);
            // The code and state are read through the synchronized getters after the command
            // finishes, and every observer receives the same pair.
            int return_code = getReturnCode();
            State state = getState();

            for (DaemonObserver observer : observers)
            {
                observer.stateChanged(return_code, state);
            }
        }
    }

    @Override
    public void addObserver(DaemonObserver observer)
    {
        // Observers are called in insertion order on the thread that ran the asynchronous command;
        // an observer added twice is called twice, and remove drops only its first occurrence.
        observers.add(observer);
    }

    @Override
    public void deleteObservers()
    {
        observers.clear();
    }

    @Override
    public void removeObserver(DaemonObserver observer)
    {
        observers.remove(observer);
    }

}
