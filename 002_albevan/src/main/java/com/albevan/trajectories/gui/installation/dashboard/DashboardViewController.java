/*
 * Drives a dashboard tab that, while shown, polls a force torque sensor every 2 seconds, sorts it
 * into a SensorState and redraws the view on the Swing thread. When a poll finds RUNNING or
 * NOT_CALIBRATED, a second executor reads force data every 200 ms and pushes it to the view; any
 * other state stops that stream. Button clicks turn the stream on, zero the sensor or start an
 * asynchronous firmware upgrade, which halts both pollers until the upgrader reports it is no
 * longer in progress. Program-state events from the realtime signaler enable the zero button only
 * while no program is playing.
 */
package com.albevan.trajectories.gui.installation.dashboard;

import com.google.inject.Inject;
import com.albevan.async.AsyncDelegateExecutionError;
import com.albevan.driver.DriverCommandAnswer;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.gui.swing.view.dashboard.DashboardStatus;
import com.albevan.trajectories.data.SensorForceData;
import com.albevan.trajectories.data.SensorForceParser;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.driver.SensorDriverCommand;
import com.albevan.trajectories.driver.SensorDriverState;
import com.albevan.trajectories.firmware.FirmwareUpgradeException;
import com.albevan.trajectories.firmware.FirmwareUpgraderAsyncDelegate;
import com.albevan.trajectories.firmware.SensorFirmwareVersion;
import com.albevan.trajectories.ioc.factory.SensorDriverClientFactory;
import com.albevan.trajectories.urcap.model.SensorInstallationData;
import com.albevan.ur.RealtimeClient;
import com.albevan.ur.signaler.RealtimeUrSignaler;
import com.albevan.utils.RobotUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

  /**
   * Listens to its own view's three buttons and to property events from the upgrader and the
   * signaler, dispatching on the event source, and fires the three property names below through
   * the inherited firePropertyChange.
   */
  public class DashboardViewController extends ViewController<DashboardView> implements
      ActionListener, PropertyChangeListener {

    /**
     * Fired with old value false and new value true on each poll whose state is neither RUNNING
     * nor NOT_CALIBRATED.
     */
    public static final String SENSOR_INOPERATIVE_STATE_PROPERTY_NAME =
        "SensorInoperativeState";

    /**
     * Fired with false then true on each poll that finds RUNNING or NOT_CALIBRATED.
     */
    public static final String SENSOR_OPERATIVE_STATE_PROPERTY_NAME = "SensorOperativeState";
    /**
     * Fired once each time the upgrade button is clicked, before the upgrade starts.
     */
    public static final String SENSOR_FIRMWARE_UPGRADING_PROPERTY_NAME =
        "SensorFirmwareUpgrading";

    private static final String TAB_NAME = "Dashboard";
    private static final int DASHBOARD_UPDATE_RATE_MILLISECONDS = 2000;
    private static final int SENSOR_DATA_UPDATE_RATE_MILLISECONDS = 200;
    /**
     * 300000 ms is 5 minutes, the wait the loading text announces; it sets the timeout of the
     * client used for upgrades.
     */
    private static final int FIRMWARE_UPGRADER_TIMEOUT_MILLISECONDS = 300000;

    /**
     * The dashboard poller, the data poller, the upgrader and the button handlers each use their
     * own client rather than sharing one.
     */
    private final SensorDriverClient _updateDashboardSensorDriverClient;
    private final SensorDriverClient _updateSensorRealTimeDataDriverClient;
    private final SensorDriverClient _upgradeFirmwareSensorDriverClient;
    private final SensorDriverClient _actionSensorDriverClient;
    private final FirmwareUpgraderAsyncDelegate _firmwareUpgraderAsyncDelegate;
    private final SensorForceParser _sensorForceParser;
    private final SensorInstallationData _sensorInstallationData;

    private final RobotUtils _robotUtils;
    private final RealtimeUrSignaler _realtimeUrSignaler;
    /**
     * Written by each dashboard poll and read later by the runnable that updateGui queues on the
     * Swing thread.
     */
    private SensorState _currentSensorState;
    /**
     * Replaced by a new executor on every start; a stop only shuts it down, so the field keeps the
     * old instance.
     */
    private ScheduledExecutorService _updateDashboardScheduledExecutor;
    private ScheduledExecutorService _updateSensorRealTimeDataScheduledExecutor;
    /**
     * True from the start of streaming until stopSensorRealTimeDataDisplay; keeps a second stream
     * executor from being started.
     */
    private boolean _isRealTimeSensorDataDisplaying;
    /**
     * Tells onFirmwareUpgradeProgressChanged whether to restart polling when an upgrade ends.
     */
    private boolean _isActivated;

    @Inject
    public DashboardViewController(
        SensorDriverClient updateDashboardSensorDriverClient,
        SensorDriverClient updateSensorRealTimeDataDriverClient,
        SensorDriverClient actionSensorDriverClient,
        SensorDriverClientFactory upgradeFirmwareSensorDriverClientFactory,
        FirmwareUpgraderAsyncDelegate firmwareUpgraderAsyncDelegate,
        SensorForceParser sensorForceParser,
        SensorInstallationData sensorInstallationData,
        RobotUtils robotUtils,
        RealtimeUrSignaler realtimeUrSignaler
    ) {
      // Each controller builds and owns its own view.
      super(new DashboardView());
      _updateDashboardSensorDriverClient = updateDashboardSensorDriverClient;
      _updateSensorRealTimeDataDriverClient = updateSensorRealTimeDataDriverClient;
      // Only the upgrade client gets the long timeout.
      _upgradeFirmwareSensorDriverClient = upgradeFirmwareSensorDriverClientFactory
          .create(FIRMWARE_UPGRADER_TIMEOUT_MILLISECONDS);
      _actionSensorDriverClient = actionSensorDriverClient;
      _firmwareUpgraderAsyncDelegate = firmwareUpgraderAsyncDelegate;
      _sensorForceParser = sensorForceParser;
      _sensorInstallationData = sensorInstallationData;
      _robotUtils = robotUtils;
      _realtimeUrSignaler = realtimeUrSignaler;

      // The controller handles all three buttons itself; actionPerformed tells them apart by
      // source.
      getView().getUpgradeFirmwareButton().addActionListener(this);
      getView().getTurnStreamOnButton().addActionListener(this);
      getView().getZeroSensorButton().addActionListener(this);

      // Both sources report to the same propertyChange, which also dispatches by source.
      realtimeUrSignaler.addPropertyChangeListener(this);
      _firmwareUpgraderAsyncDelegate.addPropertyChangeListener(this);
    }

    public String getName() {
      return TAB_NAME;
    }

    @Override
    public void onActivated() {
      _isActivated = true;
      _realtimeUrSignaler.startListening();
      // During an upgrade, polling stays off here; onFirmwareUpgradeProgressChanged restarts it
      // when the upgrade ends.
      if (!_firmwareUpgraderAsyncDelegate.isExecuting()) {
        startAutomaticDashboardUpdate();
      }

      // Sets the zero button once from the current program state; later NewUrProgramState events
      // keep it in step.
      if (_robotUtils.isProgramRunning()) {
        getView().getZeroSensorButton().setEnabled(false);
      } else {
        getView().getZeroSensorButton().setEnabled(true);
      }
      super.onActivated();
    }

    @Override
    public void onDeactivated() {
      _isActivated = false;
      // Both pollers stop and the displayed force data is cleared, so a hidden tab sends no sensor
      // commands.
      stopAutomaticDashboardUpdate();
      stopSensorRealTimeDataDisplay();
      _realtimeUrSignaler.stopListening();
      super.onDeactivated();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource().equals(getView().getUpgradeFirmwareButton())) {
        onUpgradeFirmware();
      } else if (e.getSource().equals(getView().getTurnStreamOnButton())) {
        onTurnStreamOn();
      } else if (e.getSource().equals(getView().getZeroSensorButton())) {
        onZeroSensor();
      }
    }

    /**
     * Events from any other source are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getSource().equals(_firmwareUpgraderAsyncDelegate)) {
        onFirmwareUpgraderPropertyChanged(evt);
      } else if (evt.getSource().equals(_realtimeUrSignaler)) {
        onRealtimeUrProgramStateSignalerPropertyChanged(evt);
      }
    }

    /**
     * Maps upgrader property names to view updates; names other than these three are ignored.
     */
    private void onFirmwareUpgraderPropertyChanged(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
      if (propertyName
          .equals("ReconnectingAfterUpgrade")) {
        getView().setLoadingText("Reconnecting the Force Torque Sensor...");
      } else if (propertyName.equals("ApplyInProgress")) {
        onFirmwareUpgradeProgressChanged(evt);
      } else if (propertyName.equals("ExceptionOccurred")) {
        onFirmwareUpgradeExceptionPropertyChanged(evt);
      }
    }

    /**
     * Only PROGRAM_STATE_PLAYING disables the zero button; every other program state enables it.
     */
    private void onRealtimeUrProgramStateSignalerPropertyChanged(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("NewUrProgramState")) {
        RealtimeClient.ProgramState newProgramState =
            (RealtimeClient.ProgramState) evt.getNewValue();

        if (newProgramState
            .equals(RealtimeClient.ProgramState.PROGRAM_STATE_PLAYING)) {
          getView().getZeroSensorButton().setEnabled(false);
        } else {
          getView().getZeroSensorButton().setEnabled(true);
        }
      }

    }

    /**
     * The first update runs at once (delay 0), then every 2000 ms; runs never overlap, and if one
     * throws, the executor suppresses all later runs.
     */
    private void startAutomaticDashboardUpdate() {
      Runnable updateDashboardAsync = new Runnable() {
        @Override
        public void run() {
          updateDashboard();
        }
      };
      _updateDashboardScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
      _updateDashboardScheduledExecutor
          .scheduleAtFixedRate(updateDashboardAsync, 0,
              DASHBOARD_UPDATE_RATE_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * Called from updateDashboard while holding this lock, so the flag is set before another poll
     * can test it.
     */
    private void startSensorRealTimeDataDisplay() {
      _isRealTimeSensorDataDisplaying = true;
      Runnable updateSensorRealTimeDataAsync = new Runnable() {
        @Override
        public void run() {
          updateSensorRealTimeData();
        }
      };
      _updateSensorRealTimeDataScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
      _updateSensorRealTimeDataScheduledExecutor
          .scheduleAtFixedRate(updateSensorRealTimeDataAsync, 0,
              SENSOR_DATA_UPDATE_RATE_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized so that the shutdown cannot fall between the isShutdown check and the stream
     * start in updateDashboard; a poll already running still completes.
     */
    private synchronized void stopAutomaticDashboardUpdate() {
      stopScheduledExecutor(_updateDashboardScheduledExecutor);
    }

    private void stopSensorRealTimeDataDisplay() {
      // The view is cleared at once rather than keeping the last reading.
      _isRealTimeSensorDataDisplaying = false;
      getView().setSensorForceData(null);
      stopScheduledExecutor(_updateSensorRealTimeDataScheduledExecutor);
    }

    /**
     * The null check covers stopping before any start, such as deactivating before the first
     * stream; shutdown lets a running task finish but schedules no more.
     */
    private void stopScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
      if (scheduledExecutorService != null) {
        scheduledExecutorService.shutdown();
      }
    }

    /**
     * Runs on the 200 ms stream thread; any non-success answer clears the display instead of
     * leaving stale values.
     */
    private void updateSensorRealTimeData() {
      DriverCommandAnswer rawSensorDataAnswer = _updateSensorRealTimeDataDriverClient
          .sendCommand(SensorDriverCommand.READ_DATA);

      if (rawSensorDataAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
        SensorForceData sensorForceData = _sensorForceParser.parse(rawSensorDataAnswer.getContents());
        getView().setSensorForceData(sensorForceData);
      } else {
        getView().setSensorForceData(null);
      }
    }

    /**
     * Runs on the dashboard thread. For example, NOT_CALIBRATED fires the operative event and
     * starts the stream if it is not running, while NOT_STREAMING fires the inoperative event and
     * stops any running stream; either way a view refresh is then queued.
     */
    private void updateDashboard() {
      _currentSensorState = getCurrentDashboardState();
      if ((_currentSensorState == SensorState.RUNNING) || (_currentSensorState == SensorState.NOT_CALIBRATED)) {
        firePropertyChange(SENSOR_OPERATIVE_STATE_PROPERTY_NAME, false, true);

        // A poll that finishes after polling was stopped starts no stream.
        synchronized (this) {
          if (!_isRealTimeSensorDataDisplaying && !_updateDashboardScheduledExecutor.isShutdown()) {
            startSensorRealTimeDataDisplay();
          }
        }
      } else {
        firePropertyChange(SENSOR_INOPERATIVE_STATE_PROPERTY_NAME, false, true);

        if (_isRealTimeSensorDataDisplaying) {
          stopSensorRealTimeDataDisplay();
        }
      }

      updateGui();
    }

    /**
     * Hides every optional control, then shows only those the state needs, so controls from an
     * earlier state never stay visible; the state is read when the runnable runs, so it may be
     * newer than the poll that queued it.
     */
    private void updateGui() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          getView().getZeroSensorButton().setVisible(false);
          getView().setUpgradeFirmwareSectionVisible(false);
          getView().setTurnStreamOnSectionVisible(false);

          switch (_currentSensorState) {
            case RUNNING:
              getView().setStatusTitle("Albevan Force Torque Sensor is up and running");
              getView().setDashboardStatus(DashboardStatus.SUCCESS);
              getView().getZeroSensorButton().setVisible(true);
              break;
            case NOT_CONNECTED:
              getView().setStatusTitle("Albevan Force Torque Sensor is not connected");
              getView().setDashboardStatus(DashboardStatus.ERROR);
              break;
            case IS_FT150:
              getView().setStatusTitle("Albevan Force Torque Sensor is not compatible<br>(supports FT 300 exclusively)");
              getView().setDashboardStatus(DashboardStatus.ERROR);
              break;
            case FIRMWARE_VERSION_OBSOLETE:
              getView().setStatusTitle("Albevan Force Torque Sensor's firmware version is obsolete");
              getView().setDashboardStatus(DashboardStatus.ERROR);
              getView().setUpgradeFirmwareSectionVisible(true);
              break;
            case NOT_CALIBRATED:
              getView().setStatusTitle("Albevan Force Torque Sensor is not calibrated");
              getView().setDashboardStatus(DashboardStatus.WARNING);
              getView().getZeroSensorButton().setVisible(true);
              break;
            case NOT_STREAMING:
              getView().setStatusTitle("Albevan Force Torque Sensor is not streaming");
              getView().setDashboardStatus(DashboardStatus.WARNING);
              // Re-enables the button that onTurnStreamOn disables on click, if the sensor is
              // still stopped.
              getView().getTurnStreamOnButton().setEnabled(true);
              getView().setTurnStreamOnSectionVisible(true);
              break;
            default:
              break;
          }
        }
      });
    }

    /**
     * Checks run in order and the first failing one wins; for example, an up-to-date FT 300 whose
     * driver reports STOPPED gives NOT_STREAMING even if it is also uncalibrated.
     */
    private SensorState getCurrentDashboardState() {
      if (!_updateDashboardSensorDriverClient.isSensorConnected()) {
        return SensorState.NOT_CONNECTED;
      }

      DriverCommandAnswer firmwareVersionAnswer = _updateDashboardSensorDriverClient.sendCommand(SensorDriverCommand.FIRMWARE_VERSION);
      SensorFirmwareVersion firmwareVersion = new SensorFirmwareVersion(firmwareVersionAnswer.getContents());
      // A firmware answer that does not parse as a valid version counts as a disconnected sensor.
      if (!firmwareVersion.isValid()) {
        return SensorState.NOT_CONNECTED;
      } else if (!firmwareVersion.isFt300()) {
        return SensorState.IS_FT150;
      } else if (!firmwareVersion.isUpToDate()) {
        return SensorState.FIRMWARE_VERSION_OBSOLETE;
      } else if (_updateDashboardSensorDriverClient.confirmCurrentSensorDriverState(SensorDriverState.STOPPED)) {
        return SensorState.NOT_STREAMING;
      } else if (!_sensorInstallationData.isSensorCalibrated()) {
        return SensorState.NOT_CALIBRATED;
      }

      return SensorState.RUNNING;
    }

    /**
     * Both pollers stop before the upgrade starts; polling resumes only when the upgrader reports
     * ApplyInProgress as false.
     */
    private void onUpgradeFirmware() {
      stopAutomaticDashboardUpdate();
      stopSensorRealTimeDataDisplay();
      firePropertyChange(SENSOR_FIRMWARE_UPGRADING_PROPERTY_NAME, false, true);
      _firmwareUpgraderAsyncDelegate.runAsync(_upgradeFirmwareSensorDriverClient);
    }

    /**
     * Runs on the Swing thread, so the view waits for the driver's answer; on success the button
     * stays disabled and only a later NOT_STREAMING poll enables it again.
     */
    private void onTurnStreamOn() {
      getView().getTurnStreamOnButton().setEnabled(false);
      DriverCommandAnswer turnStreamOnAnswer = _actionSensorDriverClient.sendCommand(SensorDriverCommand.STREAM_ON);
      if (!turnStreamOnAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
        new MessagePopup(
            MessagePopupContent
                .builder(
                    "Could not turn the Force Torque Sensor's stream on. Please power cycle the Force Torque Sensor.")
                .setPopupStyle(PopupStyle.ERROR).setTitle("Stream Activation Error").build()).showPopup();
        getView().getTurnStreamOnButton().setEnabled(true);
      }
    }

    private void onZeroSensor() {
      // Disabled for the duration of the command and re-enabled afterwards whether or not it
      // succeeded.
      getView().getZeroSensorButton().setEnabled(false);
      DriverCommandAnswer zeroSensorAnswer = _actionSensorDriverClient.sendCommand(SensorDriverCommand.SET_ZERO);
      if (!zeroSensorAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
        new MessagePopup(
            MessagePopupContent
                .builder(
                    "Could not zero the Force Torque Sensor. Please power cycle the Force Torque Sensor.")
                .setPopupStyle(PopupStyle.ERROR).setTitle("Zero Sensor Error").build()).showPopup();
      }

      getView().getZeroSensorButton().setEnabled(true);
    }

    private void onFirmwareUpgradeProgressChanged(PropertyChangeEvent evt) {
      // The new value is a Boolean: true locks the upgrade button and shows the loading overlay,
      // false undoes both.
      boolean isInProgress = (Boolean) evt.getNewValue();
      if (isInProgress) {
        getView().getUpgradeFirmwareButton().setEnabled(false);
        getView().setLoading(true);
        getView().setLoadingText("Upgrading firmware... This may take up to 5 minutes...");
      } else {
        // When the upgrade ends, polling resumes if the tab is shown; otherwise onActivated
        // restarts it. The next poll decides whether streaming restarts.
        if (_isActivated) {
          startAutomaticDashboardUpdate();
        }
        getView().setLoading(false);
        getView().getUpgradeFirmwareButton().setEnabled(true);
      }
    }

    /**
     * UpgradeFirmwareError shows a popup, with the error code only when the attached exception is
     * a FirmwareUpgradeException; ReconnectingSensorError has its own popup; other error names
     * show nothing.
     */
    private void onFirmwareUpgradeExceptionPropertyChanged(PropertyChangeEvent evt) {
      AsyncDelegateExecutionError error = (AsyncDelegateExecutionError) evt.getNewValue();

      if (error.getErrorPropertyName().equals("UpgradeFirmwareError")) {
        if (error.getAttachedException() instanceof FirmwareUpgradeException) {
          int errorCode = ((FirmwareUpgradeException) error.getAttachedException()).getErrorCode();
          new MessagePopup(
              MessagePopupContent
                  .builder(
                      "Firmware upgrade failed. Please power cycle the Force Torque Sensor and restart the firmware upgrade. If the problem persists, contact Albevan.")
                  .setPopupStyle(PopupStyle.ERROR).setTitle("Firmware Upgrade Failed")
                  .setErrorCode(String.valueOf(errorCode)).setPopupHeight(225).build()).showPopup();
        } else {
          new MessagePopup(
              MessagePopupContent
                  .builder(
                      "Firmware upgrade failed. Please power cycle the Force Torque Sensor and restart the firmware upgrade. If the problem persists, contact Albevan.")
                  .setPopupStyle(PopupStyle.ERROR).setTitle("Firmware Upgrade Failed").build()).showPopup();
        }
      } else if (error.getErrorPropertyName().equals("ReconnectingSensorError")) {
        new MessagePopup(
            MessagePopupContent
                .builder(
                    "Could not reconnect the Force Torque Sensor.")
                .setPopupStyle(PopupStyle.ERROR).setTitle("Reconnection Failed").build()).showPopup();
      }
    }

  }
