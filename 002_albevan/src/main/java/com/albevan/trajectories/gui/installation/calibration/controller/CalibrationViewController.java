/*
 * Runs the sensor calibration tab. It switches the main view between an initial, a running and a
 * summary panel, and it starts, continues or aborts the asynchronous calibration delegate. Button
 * clicks arrive through actionPerformed. Progress, abort, error and per-step events from the
 * delegate arrive through propertyChange, which the constructor registers for. A start must pass
 * three checks in order (robot initialized, sensor connected, no program running) before the
 * delegate runs with the sensor driver client. Tool mass results are cached from one delegate
 * event and written to the installation model and the summary view only when the success event
 * arrives, so the order of those events matters.
 */
package com.albevan.trajectories.gui.installation.calibration.controller;

import com.google.inject.Inject;
import com.albevan.async.AsyncDelegateExecutionError;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.popup.PopupOption;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.trajectories.calibration.CalibrationAsyncDelegate;
import com.albevan.trajectories.data.SensorToolData;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.gui.installation.calibration.CalibrationStep;
import com.albevan.trajectories.gui.installation.calibration.view.CalibrationMainView;
import com.albevan.trajectories.gui.installation.calibration.view.InitialCalibrationView;
import com.albevan.trajectories.gui.installation.calibration.view.RunningCalibrationView;
import com.albevan.trajectories.gui.installation.calibration.view.SummaryCalibrationView;
import com.albevan.trajectories.urcap.model.SensorInstallationData;
import com.albevan.utils.RobotUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

public class CalibrationViewController extends ViewController<CalibrationMainView>
        implements ActionListener, PropertyChangeListener
{
    /**
     * Property fired by onDelegateProgressChanged. It goes from false to true when the delegate
     * reports a run starting, and from true to false when it reports the run over.
     */
    public static final String CALIBRATING_SENSOR_PROPERTY_NAME = "CalibratingSensor";
    private static final String TAB_NAME = "Calibration";

    private final InitialCalibrationView _initialCalibrationView;
    private final RunningCalibrationView _runningCalibrationView;
    private final SummaryCalibrationView _summaryCalibrationView;
    private final CalibrationAsyncDelegate _calibrationAsyncDelegate;
    private final SensorDriverClient _sensorDriverClient;
    private final SensorInstallationData _sensorInstallationData;
    private final RobotUtils _robotUtils;
    /**
     * Results of the latest run. It is set only from a CalibToolMassData event, is null until that
     * event arrives, and is read by writeSensorDataToModel.
     */
    private SensorToolData _sensorToolData;

    @Inject
    public CalibrationViewController(InitialCalibrationView initialCalibrationView,
            RunningCalibrationView runningCalibrationView,
            SummaryCalibrationView summaryCalibrationView,
            CalibrationAsyncDelegate calibrationAsyncDelegate,
            SensorDriverClient sensorDriverClient,
            SensorInstallationData sensorInstallationData,
            RobotUtils robotUtils)
    {
        // The main view is created here rather than injected, and afterwards only its content
        // panel changes.
        super(new CalibrationMainView());
        _initialCalibrationView = initialCalibrationView;
        _runningCalibrationView = runningCalibrationView;
        _summaryCalibrationView = summaryCalibrationView;
        _calibrationAsyncDelegate = calibrationAsyncDelegate;
        _sensorDriverClient = sensorDriverClient;
        _sensorInstallationData = sensorInstallationData;
        _robotUtils = robotUtils;

        // Subscribes to the delegate's events so that propertyChange receives the progress, abort,
        // error and per-step notifications.
        _calibrationAsyncDelegate.addPropertyChangeListener(this);

        // All four buttons share this one listener, and actionPerformed tells them apart by event
        // source.
        _initialCalibrationView.getStartCalibrationButton().addActionListener(this);
        _runningCalibrationView.getContinueCalibrationButton().addActionListener(this);
        _runningCalibrationView.getCancelCalibrationButton().addActionListener(this);
        _summaryCalibrationView.getRestartCalibrationButton().addActionListener(this);
    }

    @Override
    public void onActivated()
    {
        super.onActivated();

        // Checked first so that coming back to the tab during a run shows the running panel rather
        // than the initial or summary panel.
        if (_calibrationAsyncDelegate.isExecuting())
        {
            getView().setContent(_runningCalibrationView);
        }
        else if (!_sensorInstallationData.isSensorCalibrated())
        {
            getView().setContent(_initialCalibrationView);
        }
        else
        {
            // Refills the summary from the stored model before showing it, so the panel shows the
            // last saved calibration.
            writeSensorDataToSummaryView();
            getView().setContent(_summaryCalibrationView);
        }
    }

    @Override
    public void onDeactivated()
    {
        super.onDeactivated();
        // Leaving the tab mid-run aborts the run. isCalibrationRunning is false once an abort is
        // already pending, so deactivating again while cancelling shows no second popup.
        if (isCalibrationRunning())
        {
            cancelCalibration();
            new MessagePopup(MessagePopupContent
                    .builder("Calibration cancelled. Make sure not to exit the Calibration tab "
                            + "during the calibration.")
                    .setTitle("Force Torque Sensor Calibration Cancelled")
                    .setPopupStyle(PopupStyle.WARNING)
                    .build()).showPopup();
        }
    }

    /**
     * Label of the tab this controller drives.
     */
    public String getName()
    {
        return TAB_NAME;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each branch compares against the button instance registered in the constructor, and
        // events from any other source are ignored.
        if (e.getSource().equals(_initialCalibrationView.getStartCalibrationButton()))
        {
            onStartCalibration();
        }
        else if (e.getSource().equals(_runningCalibrationView.getContinueCalibrationButton()))
        {
            onContinueCalibration();
        }
        else if (e.getSource().equals(_runningCalibrationView.getCancelCalibrationButton()))
        {
            onCancelCalibration();
        }
        else if (e.getSource().equals(_summaryCalibrationView.getRestartCalibrationButton()))
        {
            onRestartCalibration();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        // Three delegate-level properties are handled here. Every other name goes to
        // onCalibrationPropertyChanged, which ignores names it does not match.
        if (propertyName.equals("ApplyInProgress"))
        {
            onDelegateProgressChanged(evt);
        }
        else if (propertyName.equals("AbortRequest"))
        {
            onAbortRequestPropertyChanged();
        }
        else if (propertyName.equals("ExceptionOccurred"))
        {
            onExceptionPropertyChanged(evt);
        }
        else
        {
            onCalibrationPropertyChanged(evt);
        }
    }

    public boolean isCalibrationRunning()
    {
        // True only while the delegate executes with no abort pending, so a run that is still
        // winding down after a cancel counts as not running.
        return _calibrationAsyncDelegate.isExecuting() && !_calibrationAsyncDelegate.isAbordRequested();
    }

    public void cancelCalibration()
    {
        // Public entry point used by outside callers and by onDeactivated.
        onCancelCalibration();
    }

    private void onCalibrationPropertyChanged(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        // Each axis event clears the loading state and moves the running panel to that axis step,
        // where it waits for the user to press Continue.
        if (propertyName.equals("CalibXAxis"))
        {
            displayAsLoading(false, "");
            _runningCalibrationView.setCalibrationStep(CalibrationStep.CALIB_X);
        }
        else if (propertyName.equals("CalibYAxis"))
        {
            displayAsLoading(false, "");
            _runningCalibrationView.setCalibrationStep(CalibrationStep.CALIB_Y);
        }
        else if (propertyName.equals("CalibZAxis"))
        {
            displayAsLoading(false, "");
            _runningCalibrationView.setCalibrationStep(CalibrationStep.CALIB_Z);
        }
        else if (propertyName.equals("CalibValidation"))
        {
            // Validation only shows a loading message, and the step indicator stays on the last
            // axis.
            displayAsLoading(true, "Validating calibration...");
        }
        else if (propertyName.equals("CalibToolMassData"))
        {
            // Cached rather than written at once. It reaches the model only when
            // CalibSuccessfullyDone arrives, so this event has to come first.
            _sensorToolData = (SensorToolData)evt.getNewValue();
        }
        else if (propertyName.equals("CalibSuccessfullyDone"))
        {
            onCalibrationSuccessful();
        }
    }

    private void writeSensorDataToModel(boolean isCalibrationSuccessful)
    {
        // The pattern gives year, month and day separated by slashes, followed by 24-hour time,
        // and a new formatter is built on every call.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        // The result is stored even when it is unsuccessful so that the summary can flag it. The
        // tool values still come from _sensorToolData as received.
        _sensorInstallationData.setSensorCalibrationSuccessful(isCalibrationSuccessful);
        _sensorInstallationData.setSensorCalibrationDateTime(dateFormat.format(date));
        _sensorInstallationData.setSensorToolMass(_sensorToolData.getTotalToolMass());
        _sensorInstallationData.setSensorToolMassCenterX(_sensorToolData.getCenterOfGravityX());
        _sensorInstallationData.setSensorToolMassCenterY(_sensorToolData.getCenterOfGravityY());
        _sensorInstallationData.setSensorToolMassCenterZ(_sensorToolData.getCenterOfGravityZ());
    }

    private void writeSensorDataToSummaryView()
    {
        // Reads everything back from the model instead of _sensorToolData, which lets onActivated
        // rebuild the summary without a fresh run.
        _summaryCalibrationView.setCalibrationInDanger(!_sensorInstallationData.isSensorCalibrationSuccessful());
        _summaryCalibrationView.setDateTime(_sensorInstallationData.getSensorCalibrationDateTime());
        _summaryCalibrationView.setPayload(_sensorInstallationData.getSensorToolMass());
        _summaryCalibrationView.setCenterGravityX(_sensorInstallationData.getSensorToolMassCenterX());
        _summaryCalibrationView.setCenterGravityY(_sensorInstallationData.getSensorToolMassCenterY());
        _summaryCalibrationView.setCenterGravityZ(_sensorInstallationData.getSensorToolMassCenterZ());
    }

    private void onDelegateProgressChanged(PropertyChangeEvent evt)
    {
        // The delegate sends a Boolean here. True marks the start of a run and false marks its
        // end, whatever the outcome.
        boolean isInProgress = (Boolean)evt.getNewValue();

        if (isInProgress)
        {
            displayAsLoading(true, "Getting ready to calibrate...");
            firePropertyChange(CALIBRATING_SENSOR_PROPERTY_NAME, false, true);
        }
        else
        {
            // Only an aborted run returns to the initial panel here, because the success and error
            // handlers set their own panels.
            if (_calibrationAsyncDelegate.isAbordRequested())
            {
                getView().setContent(_initialCalibrationView);
                _initialCalibrationView.displayAsIdle();
            }
            firePropertyChange(CALIBRATING_SENSOR_PROPERTY_NAME, true, false);
        }
    }

    private void onAbortRequestPropertyChanged()
    {
        displayAsLoading(true, "Cancelling...");
        // Disabled so the abort cannot be requested again while the delegate winds down.
        _runningCalibrationView.getCancelCalibrationButton().setEnabled(false);
    }

    private void onExceptionPropertyChanged(PropertyChangeEvent evt)
    {
        AsyncDelegateExecutionError error = (AsyncDelegateExecutionError)evt.getNewValue();
        // Every error returns to the idle initial panel. Only the four error names below also show
        // a popup, and any other name shows none.
        getView().setContent(_initialCalibrationView);
        _initialCalibrationView.displayAsIdle();

        if (error.getErrorPropertyName().equals("SensorNotStoppedError"))
        {
            showErrorMessagePopup(
                    "Please power cycle the Force Torque Sensor and restart the calibration. Sensor state is not RQ_STATE_STREAM_STOPPED", "Error While Calibrating");
        }
        else if (error.getErrorPropertyName().equals("CalibTool2Error"))
        {
            showErrorMessagePopup("Please power cycle the Force Torque Sensor and restart the calibration. Sensor state is not RQ_STATE_CALIB_TOOL_2", "Error While Calibrating");
        }
        else if (error.getErrorPropertyName().equals("CalibTool3Error"))
        {
            showErrorMessagePopup("Please power cycle the Force Torque Sensor and restart the calibration. Sensor state is not RQ_STATE_CALIB_TOOL_3",
                    "Error While Calibrating");
        }
        else if (error.getErrorPropertyName().equals("ValidationFailedError"))
        {
            showErrorMessagePopup(
                    "Calibration failed during the validation phase. Restart the calibration and make sure not to apply any force to the Force Torque Sensor throughout the process.",
                    "Calibration Failed");
        }
    }

    private void onStartCalibration()
    {
        // Disabled before the checks so a second click cannot start a second run. It is re-enabled
        // only when a check fails and no run starts.
        _initialCalibrationView.getStartCalibrationButton().setEnabled(false);
        if (!startCalibration())
        {
            _initialCalibrationView.getStartCalibrationButton().setEnabled(true);
        }
    }

    private void onContinueCalibration()
    {
        // Lets the waiting delegate go past the current axis step. The next axis event clears the
        // loading state again.
        _calibrationAsyncDelegate.setCanContinue(true);
        displayAsLoading(true, "Calibrating...");
    }

    private void onCancelCalibration()
    {
        // This only requests the abort. The view updates follow from the delegate's AbortRequest
        // event and then its ApplyInProgress false event.
        _calibrationAsyncDelegate.abort();
    }

    private void onRestartCalibration()
    {
        // Kept disabled while the confirmation is open. showPopup returns the chosen option, which
        // is compared against the Recalibrate instance.
        _summaryCalibrationView.getRestartCalibrationButton().setEnabled(false);
        PopupOption cancelOption = new PopupOption("Cancel");
        PopupOption recalibrateOption = new PopupOption("Recalibrate");
        PopupOption answer = new MessagePopup(MessagePopupContent
                .builder("This will erase all calibration data. Are you sure you want to recalibrate?")
                .setPopupStyle(PopupStyle.WARNING)
                .setTitle("Wait A Minute!")
                .addPopupOption(cancelOption)
                .addPopupOption(recalibrateOption)
                .build()).showPopup();

        if (answer.equals(recalibrateOption))
        {
            // Stored results are erased before the checks run, so a failed check leaves no
            // calibration behind. That is why the initial panel is shown and both buttons are
            // re-enabled below.
            _sensorInstallationData.clearCalibrationData();
            if (!startCalibration())
            {
                _summaryCalibrationView.getRestartCalibrationButton().setEnabled(true);
                _initialCalibrationView.getStartCalibrationButton().setEnabled(true);
                getView().setContent(_initialCalibrationView);
            }
        }
        else
        {
            _summaryCalibrationView.getRestartCalibrationButton().setEnabled(true);
        }
    }

    private void onCalibrationSuccessful()
    {
        boolean isCalibrationSuccessful;

        // There are three outcomes: invalid data (unreadable results), valid but zero (bad
        // orientation in a step), and valid non-zero. Only the last counts as successful, yet all
        // three are saved and shown.
        if (_sensorToolData.isValid())
        {
            if (_sensorToolData.isZero())
            {
                new MessagePopup(MessagePopupContent.builder("The Force Torque Sensor was not in a proper orientation during at least one "
                        + "calibration step; the robot payload weight will therefore not be compensated. It is highly recommended to recalibrate.")
                        .setPopupStyle(PopupStyle.WARNING)
                        .setTitle("Incomplete Calibration")
                        .setPopupHeight(200)
                        .build()).showPopup();
                isCalibrationSuccessful = false;
            }
            else
            {
                isCalibrationSuccessful = true;
            }
        }
        else
        {
            new MessagePopup(MessagePopupContent
                    .builder("Could not retrieve or parse calibration results.")
                    .setPopupStyle(PopupStyle.WARNING)
                    .setTitle("Calibration Results")
                    .build()).showPopup();
            isCalibrationSuccessful = false;
        }

        writeSensorDataToModel(isCalibrationSuccessful);
        writeSensorDataToSummaryView();

        // Re-enabled here because onRestartCalibration leaves this button disabled when a restart
        // succeeds.
        _summaryCalibrationView.getRestartCalibrationButton().setEnabled(true);
        getView().setContent(_summaryCalibrationView);
    }

    private boolean startCalibration()
    {
        // The running panel is shown and reset before the delegate starts, so the delegate's first
        // events update a visible panel.
        if (canStartCalibration())
        {
            getView().setContent(_runningCalibrationView);
            _runningCalibrationView.displayAsStarted();
            _calibrationAsyncDelegate.runAsync(_sensorDriverClient);
            return true;
        }
        return false;
    }

    private boolean canStartCalibration()
    {
        // The checks run in order and stop at the first failure, so at most one warning appears.
        // For example, an uninitialized robot skips both the sensor check and the program check.
        boolean canStartCalibration = isRobotInitializedAndWarn();
        if (canStartCalibration)
        {
            canStartCalibration = isSensorConnectedAndWarn();
        }
        if (canStartCalibration)
        {
            canStartCalibration = isProgramStoppedAndWarn();
        }
        return canStartCalibration;
    }

    private boolean isRobotInitializedAndWarn()
    {
        if (!_robotUtils.isRobotInitialized())
        {
            new MessagePopup(MessagePopupContent
                    .builder("Please initialize robot first.")
                    .setPopupStyle(PopupStyle.WARNING)
                    .setTitle("Robot Not Initialized")
                    .build()).showPopup();
            return false;
        }
        return true;
    }

    private boolean isSensorConnectedAndWarn()
    {
        if (!_sensorDriverClient.isSensorConnected())
        {
            new MessagePopup(MessagePopupContent
                    .builder("The Force Torque Sensor is not connected, or the driver is not activated. "
                            + "Make sure the Force Torque Sensor is properly connected and try again.")
                    .setPopupStyle(PopupStyle.WARNING)
                    .setTitle("Force Torque Sensor Not Detected")
                    .build()).showPopup();
            return false;
        }
        return true;
    }

    private boolean isProgramStoppedAndWarn()
    {
        if (_robotUtils.isProgramRunning())
        {
            new MessagePopup(MessagePopupContent
                    .builder("A robot program is currently running. Please stop the program before calibrating.")
                    .setPopupStyle(PopupStyle.WARNING)
                    .setTitle("Robot Program Running")
                    .build()).showPopup();
            return false;
        }
        return true;
    }

    private void displayAsLoading(final boolean isLoading, final String loadingMessage)
    {
        // invokeLater queues both setters as one task on the Swing event thread, so they run
        // together and in order there, whichever thread fired the property change.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                _runningCalibrationView.displayAsLoading(isLoading);
                _runningCalibrationView.setLoadingStateMessage(loadingMessage);
            }
        });
    }

    private void showErrorMessagePopup(String errorMessage, String popupTitle)
    {
        // Same popup shape as the warnings elsewhere but in error style. It is used only for
        // errors reported by the delegate.
        new MessagePopup(MessagePopupContent
                .builder(errorMessage)
                .setPopupStyle(PopupStyle.ERROR)
                .setTitle(popupTitle)
                .build()).showPopup();
    }
}
