package com.albevan.trajectories.impl;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.albevan.async.AsyncDelegateExecutionError;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.robot.WaitForRobotMode;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.driver.realtime.RealtimeSensorDriverEventHandler;
import com.albevan.trajectories.gui.installation.InstallationTabbedViewController;
import com.albevan.trajectories.injection.ExternalFTSensor;
import com.albevan.trajectories.injection.ExternalFTSensorInitializerAsyncDelegate;
import com.albevan.trajectories.ioc.TrajectoryNodeContributionIocModule;
import com.albevan.ur.RealtimeClient;
import com.albevan.ur.RealtimeClientExecutor;
import com.albevan.ur.signaler.RealtimeUrSignaler;
import com.albevan.urcap.gui.polyscope.BaseInstallationNodeService;
import com.albevan.urcap.gui.polyscope.frame.InstallationNodeFrame;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Installation node service for the FT sensor. It also listens to the sensor initializer delegate,
 * which is how it learns when startup handling is over.
 */
public class TrajectoryInstallationNodeService extends BaseInstallationNodeService implements PropertyChangeListener {
    private final TrajectoryDaemonService _daemon;
    private final Injector _injector;
    private final SensorDriverClient _sensorDriverClient;

    private ExternalFTSensor _externalFTSensor;
    private RealtimeSensorDriverEventHandler _realtimeSensorDriverEventHandler;

    // used to know if the initialisation of the ft sensor is run at startup of the robot or when settings change
    private boolean _isPolyscopeStartup;
    private boolean _isWaitingForRobotBooting;

    @Inject
    public TrajectoryInstallationNodeService(TrajectoryDaemonService daemon, Injector injector,
            SensorDriverClient sensorDriverClient) {

        // The title passed to the base service, shown as the installation node's name.
        super("FT Sensor");

        _daemon = daemon;
        _injector = injector;
        _sensorDriverClient = sensorDriverClient;

        // Stays true until an initializer run reports done, or until initialization is skipped
        // because the sensor is disabled. While true, connection failures still raise a popup.
        _isPolyscopeStartup = true; // initialized true because InstallationNodeFactory is made when polyscope starts.
    }


    /**
     * Required for registration of installation node. Description from Universal Robots documentation:
     * Adds HTML content as specified by this service that can be shown in the Swing UI when the installation node is
     * selected in the tree structure. Notice that the HTML will be shown on screen without any styling and JavaScript
     * from the UR Polyscope. External resources are not shown in the panel
     */
    @Override
    public InputStream getHTML() {
        // This may return null if the resource is absent from the jar. The caller receives it
        // unchanged.
        return getClass()
                .getResourceAsStream("/com/albevan/urcap/trajectories/impl/installation.html");
    }


    @Override
    public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
        // A child injector is built per installation node, so each contribution gets objects bound
        // to this api and data model. The parent bindings are shared.
        Injector childInjector =
                _injector.createChildInjector(new TrajectoryNodeContributionIocModule(api, model));

        InstallationTabbedViewController installationTabbedViewController =
                childInjector.getInstance(InstallationTabbedViewController.class);
        // Replaced on every node creation, so later initializations always use the newest
        // installation's sensor settings.
        _externalFTSensor = childInjector.getInstance(ExternalFTSensor.class);
        if (_realtimeSensorDriverEventHandler != null) {
            // Stop the previous event handler if a modification has been applied to the installation
            _realtimeSensorDriverEventHandler.stop();
        }
        // The new handler is created only after the old one is stopped, so two handlers never run
        // at the same time.
        _realtimeSensorDriverEventHandler = childInjector.getInstance(RealtimeSensorDriverEventHandler.class);
        // At startup the robot may not be reachable yet, so initialization is deferred to a
        // background wait. Later creations initialize right away.
        if (_isPolyscopeStartup) {
            // Run after polyscope startup once the robot has booted; a wait still pending serves
            // this node too, as it initializes the newest sensor and handler.
            if (!_isWaitingForRobotBooting) {
                waitForRobotBooting();
            }
        } else {
            initializeExternalFTSensor();
            _realtimeSensorDriverEventHandler.start();
        }

        InstallationNodeFrame installationFrame =
                new InstallationNodeFrame(installationTabbedViewController.getView());

        // The contribution gets the same ExternalFTSensor instance that initialization uses.
        return new TrajectoryInstallationNodeContribution(api, _daemon, installationTabbedViewController,
                installationFrame, _externalFTSensor, _sensorDriverClient);
    }


    /**
     * Called by the initializer delegate. Any property other than "ExceptionOccurred" is treated
     * as a progress update.
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // The ft sensor async delegate as thrown an exception
        if (propertyChangeEvent.getPropertyName().equals("ExceptionOccurred")) {
            onExceptionPropertyChanged(propertyChangeEvent);

        }
        // The ft sensor async delegate progress has changed
        else {
            onDelegateProgressChanged(propertyChangeEvent);
        }
    }

    // EVENTS UNDER WHICH THE FT SENSOR WILL BE ACTIVATED
    //
    // 1- POLYSCOPE STARTUP.
    // 2- CHANGING THE SETTINGS OF THE FT SENSOR FROM THE URCAP.

    private void waitForRobotBooting() {
        _isWaitingForRobotBooting = true;
        ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        // The wait finishes once the robot reports BOOTING or RUNNING, read through the realtime
        // client on the local host.
        ListenableFuture<Void> futureRobotBooted = executor.submit(new WaitForRobotMode(
                new RealtimeUrSignaler(new RealtimeClientExecutor("127.0.0.1")),
                EnumSet.of(
                        RealtimeClient.RobotMode.ROBOT_MODE_BOOTING,
                        RealtimeClient.RobotMode.ROBOT_MODE_RUNNING)));
        // Let the worker thread end once the wait is done
        executor.shutdown();

        // No executor is passed, so the callback runs on whichever thread completes the future.
        Futures.addCallback(futureRobotBooted, new FutureCallback<Void>() {
            @Override public void onSuccess(final Void v) {
                onRobotBooted();
            }

            // A failure still goes ahead with initialization, so a lost realtime connection cannot
            // stop the sensor from starting.
            @Override public void onFailure(final Throwable throwable) {
                // Continue even if waiting for the robot failed
                onRobotBooted();
            }
        });
    }

    /**
     * Initialization starts before the event handler starts. This keeps the order the same as the
     * non-startup path in createInstallationNode.
     */
    private void onRobotBooted() {
        _isWaitingForRobotBooting = false;
        initializeExternalFTSensor();
        _realtimeSensorDriverEventHandler.start();
    }

    private void onExceptionPropertyChanged(PropertyChangeEvent propertyChangeEvent) {
        // This assumes the delegate always sends an AsyncDelegateExecutionError as the new value
        // of "ExceptionOccurred".
        final AsyncDelegateExecutionError executionError = (AsyncDelegateExecutionError)
                propertyChangeEvent.getNewValue();

        // Errors can occur on polyscope startup or from new
        // change to the ft sensor installation

        // If the exception is a sensor connection failure and polyscope is not starting up, ignore exception.
        if (executionError.getErrorPropertyName().equals("SensorConnectionFailure") &&
                !_isPolyscopeStartup) {
            return;
        }

        // Show the popup on the Swing event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MessagePopup(
                        MessagePopupContent.builder(
                                executionError.getAttachedException().getMessage())
                                .setPopupStyle(PopupStyle.WARNING)
                                .setTitle("RTDE Error").build()).showPopup();
            }
        });
    }

    private void onDelegateProgressChanged(PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeEvent.getPropertyName().equals("ApplyInProgress")) {
            // The new value is true while apply is running, so false means one run has finished.
            final boolean isDone = !((Boolean) propertyChangeEvent.getNewValue());
            if (isDone) {
                // When the progress of the delegate is done once, the node is not in polyscope
                // startup anymore.
                _isPolyscopeStartup = false;
            }
        }
    }

    /**
     * Run an asynchronous delegate to initialize the ft sensor with the current ExternalFTSensor object of this class.
     * The ExternalFTSensor object is created when the factory creates the installation contribution.
     * The sensor will be initialized only if the user asked to use it in this current installation.
     */
    private void initializeExternalFTSensor() {
        // When the sensor is disabled, no delegate runs, so no done event would ever clear the
        // startup flag. The flag is cleared here instead.
        if (_externalFTSensor.isUserEnabled()) {
            ExternalFTSensorInitializerAsyncDelegate externalFTSensorInitializerAsyncDelegate =
                    new ExternalFTSensorInitializerAsyncDelegate(
                            _externalFTSensor,
                            _sensorDriverClient);
            // Registering before runAsync means no early progress or error events are missed.
            externalFTSensorInitializerAsyncDelegate.addPropertyChangeListener(this);
            externalFTSensorInitializerAsyncDelegate.runAsync();
        } else {
            _isPolyscopeStartup = false;
        }
    }
}
