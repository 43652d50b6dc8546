/*
 * Provides the editing frame for one recorded robot path. It records a path with a ten-minute
 * automatic stop, pushes speed, reverse and relative options to the trajectory over XML-RPC,
 * recomputes the path in a SwingWorker, and sends short robot programs while the move buttons are
 * held. A widget change raises a request flag on ScriptParametersController. The observer set up
 * in the constructor handles the request only while no computation runs: onScriptParametersChanged
 * pushes parameters, then either notifies listeners or calls onInitPathRequest. The worker's
 * done() reports to listeners, and onAsyncPathComputingDone clears the updating flag, which
 * releases any request queued meanwhile. Every XML-RPC failure goes through handleServerCrash,
 * which reloads _trajectory from the contribution's model.
 */
package com.albevan.trajectories.impl;

import com.google.common.collect.Lists;
import com.albevan.gui.swing.popup.PopupOption;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.robot.service.xmlrpc.XmlRpcRequestStatus;
import com.albevan.ur.DashboardClient;
import com.albevan.ur.KinetiqControl;
import com.albevan.ur.Trajectory;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.urcap.gui.polyscope.frame.PolyscopeProgramHackFrame;
import com.albevan.utils.RobotUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Widget, timer and worker-completion callbacks all run on the Swing event thread; only the
 * worker's doInBackground runs elsewhere, so the flags below are read and written from one thread
 * in those paths.
 */
public class TrajectoryProgramNodeFrame extends PolyscopeProgramHackFrame {

    private static final Logger LOG = Logger.getLogger(TrajectoryProgramNodeFrame.class.getName());

    /**
     * Auto-stop delay for recording: 10 * 60 * 1000 = 600000 ms; it must stay in step with
     * PATH_RECORDING_TIME_LIMIT_MINUTES, which is only used to word the timeout popup.
     */
    private static final int PATH_RECORDING_TIME_LIMIT_MILLISECONDS = 10 * 60 * 1000; // 10 minutes.
    private static final int PATH_RECORDING_TIME_LIMIT_MINUTES = 10; // 10 minutes.

    /**
     * Speed differences at or below this are treated as no change, so slider jitter does not
     * trigger a costly path recomputation.
     */
    private static final double EPSILON_ZERO = 1e-6;

    /**
     * Joint deceleration passed to the dashboard stop when the follow button is released, instead
     * of the default used by the other move buttons.
     */
    private static final double FOLLOW_PATH_STOP_JOINT_ACCELERATION_RAD_PER_SECOND_2 = 10.0;

    /**
     * Slider whose value x feeds computeSpeedValue; its own change listener and its inner slider's
     * listener drive different reactions.
     */
    private final SliderPanel _speedPanel;
    private final RobotUtils _robotUtils;
    private final ProgramSender _programSender;
    private final DashboardClient _dashboardClient;
    /**
     * Receives a null event after a successful path computation or after a parameter change that
     * needs no recomputation.
     */
    private final List<ActionListener> _listeners = Lists.newArrayList();
    /**
     * Formats the text of totalTimeLabel, either a live speed preview or the computed path time.
     */
    private final TimeString _timeString;
    /**
     * Animated indicator shown in place of _timerIconLabel while a path is being computed.
     */
    private final JLabel _loadingIndicator;
    private final TrajectoryProgramNodeContribution _programNodeContribution;
    /**
     * Holds the updating and update-requested flags that serialize parameter changes against the
     * asynchronous path computation.
     */
    private final ScriptParametersController _scriptParametersController;
    /**
     * Wraps _mainView in the content pane, so the transparent main view shows this panel behind
     * it.
     */
    private final BackgroundPanel _contentPanel;
    
    /**
     * These icon instances are swapped onto startRecordingButton, and the record/stop decision
     * compares the current icon to iconStopBlue by reference, so only these exact objects mark the
     * stop state.
     */
    private final ImageIcon iconRecordBlue = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-Blue-URCaps2-13mai2016.png"));
    private final ImageIcon iconRecordPaleBlue = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-BluePale-URCaps2-13mai2016.png"));
    private final ImageIcon iconRecordGray = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-Gris-URCaps2-13mai2016.png"));
    private final ImageIcon iconStopBlue = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Stop-Button-Blue-URCaps2-13mai2016.png"));
    private final ImageIcon iconStopPaleBlue = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Stop-Button-BluePale-URCaps2-13mai2016.png"));
    private final ImageIcon iconStopGray = new ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Stop-Button-gris-URCaps2-13mai2016.png"));
    
    /**
     * Replaced by setTrajectory and by handleServerCrash, so code must re-read this field rather
     * than cache it across calls.
     */
    private Trajectory _trajectory;
    /**
     * Single-shot timer started with each recording and stopped when recording ends, so it can
     * fire at most once per recording.
     */
    private Timer _pathRecordingTimer;
    /**
     * True from onInitPathRequest until onAsyncPathComputingDone; while set, the buttons refuse to
     * act and show a warning popup.
     */
    private boolean _isAsyncPathComputing;
    /**
     * Set when a move button is pressed and cleared on release, exposing to callers that a manual
     * move program is running.
     */
    private boolean _isManuallyPlayingPath;

    public TrajectoryProgramNodeFrame(Trajectory trajectory,
                                      RobotUtils robotUtils,
                                      ProgramSender programSender,
                                      DashboardClient dashboardClient,
                                      TrajectoryProgramNodeContribution programNodeContribution) {

        _programNodeContribution = programNodeContribution;
        _scriptParametersController = new ScriptParametersController();
        _timeString = new TimeString();
        initComponents();

        // Added after initComponents so it sits on _mainView at almost the same spot as the timer
        // icon it replaces during computation.
        _loadingIndicator = new JLabel();
        _loadingIndicator.setIcon(new ImageIcon(getClass()
                .getResource("/com/albevan/trajectories/image/loading/ProgramNodeLoading.gif")));
        
        
        _loadingIndicator.setBounds(50, 15, 32, 32);
        _loadingIndicator.setVisible(false);
        _mainView.add(_loadingIndicator);

        // The help button is hidden; its handler is empty, though setAllButtonsEnabled still
        // toggles it.
        btnHelp.setVisible(false);

        // Removes the _mainView that initComponents placed directly in the content pane, then
        // re-adds it inside _contentPanel with a transparent background.
        getContentPane().removeAll();
        _mainView.setBackground(new Color(0,0,0,0));
        _mainView.setOpaque(false);
        _contentPanel = new BackgroundPanel();
        _contentPanel.setLayout(new BorderLayout());
        _contentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        _contentPanel.add(_mainView, BorderLayout.PAGE_START);
        getContentPane().add(_contentPanel);

        _speedPanel = new SliderPanel(0.0, -1.0, 1.0);
        // Panel-level changes are treated as edits: they update the warning and request a
        // parameter push, and that push may recompute the path.
        _speedPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                speedChanged();
            }
        });
        // Raw slider movement only refreshes the speed preview text and the warning, so dragging
        // alone does not contact the server.
        _speedPanel.getSlider().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                onSpeedSliderStateChanged();
            }
        });

        _speedPanel.setBounds(0, 235, 430, 80);
        _mainView.add(_speedPanel);

        _trajectory = trajectory;
        _programSender = programSender;
        _robotUtils = robotUtils;
        _dashboardClient = dashboardClient;
        // Fires on every flag change; it acts only when a request is pending and no computation
        // runs, so a request made during computation is handled when onAsyncPathComputingDone
        // clears the updating flag.
        _scriptParametersController.addObserver(new Observer() {
            @Override
            public void update(Observable ob, Object o) {
                if (!_scriptParametersController.getUpdatingValue() &&
                        _scriptParametersController.getUpdateRequestedValue()) {
                    onScriptParametersChanged();
                }
            }
        });

        // These steps need _trajectory and _speedPanel to exist: widgets are synced from the
        // trajectory, the current parameters become the baseline for later speed comparisons, and
        // the path is computed once at start.
        setupRecordingPathTimer();
        setScriptModifierWidgets();
        _trajectory.savePreviousParameters();
        _timeString.buildSpeedString(computeSpeedValue(), enableConstantSpeedCheckBox.isSelected());
        onInitPathRequest();
    }

    public boolean isAsyncPathComputing() {
        return _isAsyncPathComputing;
    }

    public boolean isManuallyPlayingPath() {
        return _isManuallyPlayingPath;
    }

    public Boolean isRecording() {
        return _trajectory.isRecording();
    }

    /**
     * Checks run in priority order: missing sensor, then a stopped server, then recording, a
     * running program, an empty path, and finally the normal state. Each early return leaves the
     * warning label showing the reason.
     */
    public void setGuiWidgetEnabled(Boolean isProgramRunning, Boolean isSensorConnected, Boolean isTrajectoryServerRunning) {
        if (!isSensorConnected) {
            setAllButtonsEnabled(false);
            setWarningIndication(true, "Albevan Force Torque Sensor not detected.");
            return;
        }

        // Set only after the sensor check so the sensor message is not overwritten; a stopped
        // server then replaces this option warning.
        setWarningAccordingToOptions();

        if (!isTrajectoryServerRunning) {
            setAllButtonsEnabled(false);
            setWarningIndication(true, "XMLRPC server is not running.");
            return;
        }

        // While recording, only the record button stays enabled, because it has become the stop
        // button.
        if (_trajectory.isRecording()) {
            setAllButtonsEnabled(false);
            startRecordingButton.setEnabled(true);
        }
        else if (isProgramRunning) {
            setAllButtonsEnabled(false);
            // Recording stays available while Kinetiq is active.
            if (KinetiqControl.isKinetiqActive()) {
                startRecordingButton.setEnabled(true);
            }
        } else if (_trajectory.getPathLength() == 0) {
            setAllButtonsEnabled(false);
            startRecordingButton.setEnabled(true);
        } else {
            setAllButtonsEnabled(true);
        }
    }

    /**
     * Toggles every interactive widget at once; callers re-enable single buttons afterwards when
     * needed.
     */
    public void setAllButtonsEnabled(Boolean enabled) {
        startRecordingButton.setEnabled(enabled);
        btnHelp.setEnabled(enabled);
        enableConstantSpeedCheckBox.setEnabled(enabled);
        enableInvertCheckBox.setEnabled(enabled);
        followButton.setEnabled(enabled);
        moveBeginButton.setEnabled(enabled);
        moveEndButton.setEnabled(enabled);
        relativePathCheckBox.setEnabled(enabled);
        _speedPanel.setEnabled(enabled);
    }

    /**
     * Syncs the widgets and the time label to the new trajectory without recomputing the path or
     * saving previous parameters.
     */
    public void setTrajectory(Trajectory trajectory) {
        _trajectory = trajectory;
        setScriptModifierWidgets();
        setTrajectoryTime(trajectory.getPathTotalTime());
    }

    public void addActionListener(ActionListener listener) {
        _listeners.add(listener);
    }

    /**
     * Runs StopPathRecording once after 600000 ms; setRepeats(false) stops it from firing again
     * until start() is called.
     */
    private void setupRecordingPathTimer() {
        _pathRecordingTimer = new Timer(PATH_RECORDING_TIME_LIMIT_MILLISECONDS, new StopPathRecording());
        _pathRecordingTimer.setRepeats(false);
    }

    /**
     * Pushes the widget state to the trajectory. Only one speed setter is called, based on the
     * constant-speed checkbox, so speed and speed factor are never both set. Returns false after
     * handling a server failure, and the remaining setters are then skipped.
     */
    private boolean setTrajectoryParameters() {
        double speedValue = computeSpeedValue();
        try {
            if (enableConstantSpeedCheckBox.isSelected()) {
                _trajectory.setSpeed(speedValue);
            } else {
                _trajectory.setSpeedFactor(speedValue);
            }

            _trajectory.setReverse(enableInvertCheckBox.isSelected());
            _trajectory.setRelative(relativePathCheckBox.isSelected());
        } catch (XmlRpcException ex) {
            handleServerCrash();
            return false;
        }

        return true;
    }

    private void setWarningAccordingToOptions() {
        // The warning hides only when every option is at its default: constant speed off, reverse
        // off, relative off and slider exactly 0.0, which gives a speed factor of 2^0 = 1.
        if (!enableConstantSpeedCheckBox.isSelected() && !enableInvertCheckBox.isSelected()
                && !relativePathCheckBox.isSelected() && _speedPanel.getValue() == 0.0) {
            setWarningIndication(false,"");
        } else {
            setWarningIndication(true,"<html><body>Warning! Selected options change the speed of " +
                    "the original path recording.</body></html>");
        }
    }

    private void setTrajectoryTime(double total_time) {
        _timeString.buildTrajectoryString(total_time);
        totalTimeLabel.setText(_timeString.getTotalTime());
    }

    /**
     * Clearing the request flag first notifies the observer again, but with the flag false it does
     * nothing, which prevents re-entry.
     */
    private void onScriptParametersChanged() {
        _scriptParametersController.setUpdateRequestedValue(false);

        if(_trajectory == null){
            return;
        }

        // Before changing script's parameters so that we can revert if necessary.
        _trajectory.savePreviousParameters();

        setTrajectoryParameters();

        // Decides whether the path must be recomputed. Example: previous factor 1.0 and slider at
        // 0.5 give 2^0.5 ≈ 1.414, a change of 0.414 > 1e-6, so the path is recomputed. Switching
        // between constant speed and factor always recomputes.
        double speedValue = computeSpeedValue();
        boolean isSpeedUpdateRequested = false;
        // Check if the path needs to be recomputed. Path computation is necessary only for speed changes.
        // The following is a bit hairy since we have to handle the checkbox which changes speed too.
        // Never SpeedFactor and Speed at the same time.
        boolean isConstantSpeedEnabled = enableConstantSpeedCheckBox.isSelected();
        if (isConstantSpeedEnabled != _trajectory.getPreviousIsConstantSpeed()) {
            isSpeedUpdateRequested = true;
        }
        else {
            double speedChange;
            if (isConstantSpeedEnabled) {
                speedChange = Math.abs(speedValue - _trajectory.getPreviousSpeed());
            } else {
                speedChange = Math.abs(speedValue - _trajectory.getPreviousSpeedFactor());
            }
            isSpeedUpdateRequested = speedChange > EPSILON_ZERO;
        }

        // Reverse or relative changes alone are already pushed above, so listeners are notified
        // without a recomputation.
        if (!isSpeedUpdateRequested) {
            notifyListeners();
            return;
        }

        onInitPathRequest();
    }

    /**
     * Sets updating to true, so further widget changes are queued until
     * onAsyncPathComputingDone(). On success, done() does not call onAsyncPathComputingDone(). It
     * relies on a listener reached by notifyListeners() to do that. On failure it calls it itself,
     * and on a rejected speed change it starts the computation again with the old parameters.
     */
    private void onInitPathRequest() {
        // Setting the flag notifies the observer, which then ignores requests; they stay pending
        // until onAsyncPathComputingDone.
        _scriptParametersController.setUpdatingValue(true);
        _isAsyncPathComputing = true;
        // Swaps the timer icon for the loading animation; onAsyncPathComputingDone swaps them
        // back.
        _timerIconLabel.setVisible(false);
        _loadingIndicator.setVisible(true);

        // doInBackground runs the blocking init call off the event thread; done() runs back on the
        // event thread and decides between success, revert-and-retry, and failure.
        SwingWorker pathWorker = new SwingWorker<Double, Void>() {

            @Override
            protected Double doInBackground() {
                computeSpeedValue();

                try {
                    // Relative trajectories need to always be computed in absolute mode.
                    if(_trajectory.isRelative()) {
                        _trajectory.setRelative(false);
                    }
                    _trajectory.init();
                } catch (XmlRpcException ex) {
                    // A null result is what done() treats as a server failure.
                    return null;
                }

                return _trajectory.getPathTotalTime();
            }

            @Override
            protected void done() {
                Double pathTotalTime = null;
                try {
                    // Restores the relative flag from the checkbox, because doInBackground may
                    // have turned it off for the computation.
                    _trajectory.setRelative(relativePathCheckBox.isSelected());
                } catch (XmlRpcException ex) {
                    handleServerCrash();
                    revertToPreviousParameters();
                    onAsyncPathComputingDone();
                    return;
                }
                try {
                    // get() returns the Double from doInBackground; if it throws, the label shows
                    // "0 s" and pathTotalTime stays null, which leads to the failure branch below.
                    pathTotalTime = get();
                } catch (InterruptedException ex) {
                    totalTimeLabel.setText("0 s");
                } catch (ExecutionException ex) {
                    totalTimeLabel.setText("0 s");
                }

                // On a rejected request that changed the speed, the old parameters are restored,
                // pushed to the server and the path is computed again with them.
                if (pathTotalTime != null && !validateXmlRpcRequest(_trajectory.getXmlRpcRequestStatus())
                        && (_trajectory.isConstantSpeed() != _trajectory.getPreviousIsConstantSpeed()
                        || _trajectory.getSpeed() != _trajectory.getPreviousSpeed()
                        || _trajectory.getSpeedFactor() != _trajectory.getPreviousSpeedFactor())) {
                    revertToPreviousParameters();
                    // The retry calls onInitPathRequest again while the updating flag is still
                    // set, so queued requests keep waiting. If pushing the old parameters fails,
                    // the computation ends here.
                    if (setTrajectoryParameters()) {
                        onInitPathRequest();
                    } else {
                        onAsyncPathComputingDone();
                    }
                    return;
                }

                // On success, onAsyncPathComputingDone is left to a listener, as the method
                // comment describes.
                if (pathTotalTime != null) {
                    setTrajectoryTime(pathTotalTime);
                    notifyListeners();
                } else {
                    handleServerCrash();
                    revertToPreviousParameters();
                    onAsyncPathComputingDone();
                }
            }
        };

        pathWorker.execute();
    }

    /**
     * Public so a listener can end the computation state. Clearing the updating flag notifies the
     * observer, which then handles any parameter change queued during computation.
     */
    public void onAsyncPathComputingDone() {
        _isAsyncPathComputing = false;
        _timerIconLabel.setVisible(true);
        _loadingIndicator.setVisible(false);
        _scriptParametersController.setUpdatingValue(false);
    }

    /**
     * Restores the saved parameters on the trajectory, then re-syncs the slider and checkboxes so
     * the widgets match them.
     */
    private void revertToPreviousParameters() {
        _trajectory.revertToPreviousParameters();
        setScriptModifierWidgets();
    }

    /**
     * Returns true only for SUCCESS. Every other status shows an error popup with a
     * status-specific message and the numeric status code, then returns false.
     */
    private boolean validateXmlRpcRequest(XmlRpcRequestStatus xmlRpcRequestStatus) {
        String errorMessage = "";
        String errorCode = String.valueOf(xmlRpcRequestStatus.getStatusCode());

        switch (xmlRpcRequestStatus) {
            case SUCCESS: {
                return true;
            }
            case NOT_INITIALIZED: {
                errorMessage = "Could not compute path with the selected options.";
                break;
            }
            case JOINT_DISPLACEMENT_TOO_LARGE: {
                errorMessage = "Discontinuous path detected. Change your starting position " +
                        "and select your options again.";
                break;
            }
            case PGI_NOT_FOUND: {
                errorMessage = "Joint solution impossible. Change your starting position and " +
                        "select your options again.";
                break;
            }
            case MAX_INTEGRATION_TIME: {
                errorMessage = "Path time limit has been reached. Increase the speed of " +
                        "your path or break it down in multiple shorter paths.";
                break;
            }
            case INIT_PATH_TIMEOUT: {
                errorMessage = "Could not compute path with the selected options. Computing path timeout.";
                break;
            }
            default: {
                break;
            }
        }

        new MessagePopup(MessagePopupContent.builder(errorMessage)
                .setTitle("Path Computing Failed")
                .setPopupStyle(PopupStyle.ERROR)
                .setErrorCode(errorCode)
                .setPopupHeight(225)
                .build())
                .showPopup();

        return false;
    }

    /**
     * Logs the crash, notifies the contribution, and reloads _trajectory from the model. Widget
     * refresh and the popup are posted to the Swing event thread. Buttons are re-enabled as if the
     * sensor and server were available.
     */
    private void handleServerCrash(){
        // The contribution is told first, then _trajectory is replaced by the model's copy, so
        // later calls in the same handler see the reloaded object.
        LOG.log(Level.SEVERE, "XMLRPC server crashed.");
        _programNodeContribution.notifyXmlRpcServerCrash();
        _trajectory = _programNodeContribution.trajectoryFromModel();

        // Deferred so the widget refresh and the blocking popup run after the current event
        // handler finishes. Sensor and server are passed as present, so buttons follow only the
        // program and path state.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setScriptModifierWidgets();
                setGuiWidgetEnabled(_robotUtils.isProgramRunning(), true, true);
                new MessagePopup(MessagePopupContent
                        .builder("A problem occured with the XML-RPC server. Try again.")
                        .setPopupStyle(PopupStyle.ERROR)
                        .setTitle("XML-RPC Server Error")
                        .build())
                        .showPopup();
            }
        });
    }

    /**
     * Only raises the flag; the observer decides whether to act now or after the current
     * computation.
     */
    private void requestScriptParametersChanged() {
        _scriptParametersController.setUpdateRequestedValue(true);
    }

    /**
     * Called by the speed panel listener and the constant-speed checkbox handler.
     */
    private void speedChanged() {
        setWarningAccordingToOptions();
        requestScriptParametersChanged();
    }

    /**
     * Previews the speed for the slider position without contacting the server; the mode is read
     * from the trajectory rather than from the checkbox.
     */
    private void onSpeedSliderStateChanged() {
        _timeString.buildSpeedString(computeSpeedValue(), _trajectory.isConstantSpeed());
        totalTimeLabel.setText(_timeString.getTotalTime());
        setWarningAccordingToOptions();
    }

    /**
     * Listeners get a null ActionEvent, so they must not read the event.
     */
    private void notifyListeners() {
        for (ActionListener listener : _listeners) {
            listener.actionPerformed(null);
        }
    }

    /**
     * Maps slider x in [-1, 1] to a value. Constant speed: x = -1 gives 0.001, x = 0 gives 0.35, x
     * = 1 gives 1.25. Speed factor: x = -1 gives 0.5, x = 0 gives 1, x = 1 gives 2.
     * setScriptModifierWidgets inverts both curves.
     */
    private double computeSpeedValue() {
        // Mapping function is created to have a reciprocal correspondance
        //   between the slider (curve2) and the actual speed value (curve1).
        double x = _speedPanel.getValue();
        // x must be in the range [-1, 1]
        if (enableConstantSpeedCheckBox.isSelected()) {
            // Slow at the left side of the slider, faster at the right side.
            // Second-order fit: a*x^2 + b*x + c.
            return (0.2755 * x + 0.6245) * x + 0.35;
        }
        else {
            // Speed factor as a power of two of the slider value.
            return (1.0 * Math.pow(2, x));
        }
    }

    /**
     * The icon and the text label are always shown or hidden together.
     */
    private void setWarningIndication(Boolean visible, String text){
        labelWarning.setVisible(visible);
        labelWarningIndicator.setVisible(visible);
        labelWarning.setText(text);
    }

    /**
     * Inverts computeSpeedValue to place the slider. Example: speed 1.25 gives discriminant 0.39 +
     * 4·0.2755·0.9 ≈ 1.3818, root ≈ 1.1755, x = (1.1755 − 0.6245) / 0.551 = 1. The positive root
     * is used because the curve rises over [-1, 1].
     */
    private void setScriptModifierWidgets() {
        // Never SpeedFactor and Speed at the same time.
        if (_trajectory.isConstantSpeed()) {
            try {
                double speed = _trajectory.getSpeed();

                // Coefficients of the speed mapping used in computeSpeedValue().
                double quadraticCoefficient = 0.2755;
                double linearCoefficient = 0.6245;
                double constantTerm = 0.35;

                // Solve for x.
                double x = (-linearCoefficient +
                        Math.sqrt(linearCoefficient * linearCoefficient -
                                4*quadraticCoefficient*(constantTerm - speed)))/(2 * quadraticCoefficient);
                // If reading the speed throws, the slider keeps its position, but the finally
                // block still shows the panel and sets the checkbox to the trajectory's mode.
                _speedPanel.setValue(x);
            } catch (Exception ex) {
                // Do nothing.
            } finally {
                _speedPanel.setVisible(true);
                enableConstantSpeedCheckBox.setSelected(true);
            }
        }
        else {
            try {
                // Base-2 logarithm of the factor: factor 0.5 gives x = -1 and factor 2 gives x =
                // 1.
                _speedPanel.setValue(Math.log(_trajectory.getSpeedFactor())/Math.log(2));
            } catch (Exception ex) {
                // Do nothing.
            } finally {
                _speedPanel.setVisible(true);
                enableConstantSpeedCheckBox.setSelected(false);
            }
        }

        // The checkboxes are set after the speed branch, so the warning is recomputed from the
        // fully synced widgets.
        enableInvertCheckBox.setSelected(_trajectory.isReverse());
        relativePathCheckBox.setSelected(_trajectory.isRelative());
        setWarningAccordingToOptions();
    }

    private void showComputingPathWarningMessage() {
        new MessagePopup(MessagePopupContent.builder("Cannot perform this action while computing the path.")
                .setTitle("Computing Path")
                .setPopupStyle(PopupStyle.WARNING)
                .build())
                .showPopup();
    }

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Layout for the frame; the constructor later moves _mainView into a BackgroundPanel and
        // adds the loading indicator and speed panel.
        _mainView = new javax.swing.JPanel();
        totalTimeLabel = new javax.swing.JLabel();
        btnHelp = new javax.swing.JButton();
        moveBeginButton = new javax.swing.JButton();
        startRecordingButton = new javax.swing.JButton();
        followButton = new javax.swing.JButton();
        moveEndButton = new javax.swing.JButton();
        labelWarning = new javax.swing.JLabel();
        enableConstantSpeedCheckBox = new javax.swing.JCheckBox();
        enableInvertCheckBox = new javax.swing.JCheckBox();
        relativePathCheckBox = new javax.swing.JCheckBox();
        _timerIconLabel = new javax.swing.JLabel();
        labelWarningIndicator = new javax.swing.JLabel();

        // Undecorated frame with fixed sizes; the widgets are placed with absolute bounds.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(430, 474));
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(427, 475));

        _mainView.setMinimumSize(new java.awt.Dimension(430, 472));
        _mainView.setOpaque(false);
        _mainView.setPreferredSize(new java.awt.Dimension(430, 472));
        // A null layout means every child needs its own setBounds call below.
        _mainView.setLayout(null);

        totalTimeLabel.setFont(new java.awt.Font("DejaVu Sans", 1, 17)); // NOI18N
        totalTimeLabel.setForeground(java.awt.Color.black);
        // Needs _timeString, which the constructor creates before calling this method.
        totalTimeLabel.setText(_timeString.getTotalTime());
        _mainView.add(totalTimeLabel);
        totalTimeLabel.setBounds(80, 23, 290, 20);

        btnHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Help-Active-URCaps-1-11mai2016.png"))); // NOI18N
        btnHelp.setBorder(null);
        btnHelp.setBorderPainted(false);
        btnHelp.setContentAreaFilled(false);
        btnHelp.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Help-Inactive-URCaps-1-11mai2016.png"))); // NOI18N
        btnHelp.setFocusPainted(false);
        btnHelp.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Help-bleupale-13mai2016.png"))); // NOI18N
        btnHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHelpActionPerformed(evt);
            }
        });
        _mainView.add(btnHelp);
        btnHelp.setBounds(372, 9, 35, 35);

        moveBeginButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Rewind-Button-Blue-URCaps2-13mai2016.png")));
        moveBeginButton.setBorder(null);
        moveBeginButton.setBorderPainted(false);
        moveBeginButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Rewind-Button-Gris-URCaps2-13mai2016.png")));
        moveBeginButton.setFocusPainted(false);
        moveBeginButton.setPreferredSize(new java.awt.Dimension(80, 30));
        moveBeginButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Rewind-Button-BluePale-URCaps2-13mai2016.png")));
        // Move buttons act on press and release rather than on click, so the robot moves only
        // while the button is held.
        moveBeginButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                moveBeginButtonMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                moveBeginButtonMouseReleased(evt);
            }
        });
        moveBeginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveBeginButtonActionPerformed(evt);
            }
        });
        _mainView.add(moveBeginButton);
        moveBeginButton.setBounds(45, 95, 75, 75);

        // Uses a separate icon instance, not iconRecordBlue, but the reference check against
        // iconStopBlue still treats it as the record state.
        startRecordingButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-Blue-URCaps2-13mai2016.png"))); // NOI18N
        startRecordingButton.setBorder(null);
        startRecordingButton.setBorderPainted(false);
        startRecordingButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-Gris-URCaps2-13mai2016.png"))); // NOI18N
        startRecordingButton.setFocusPainted(false);
        startRecordingButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Record-Button-BluePale-URCaps2-13mai2016.png"))); // NOI18N
        startRecordingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startRecordingButtonActionPerformed(evt);
            }
        });
        _mainView.add(startRecordingButton);
        startRecordingButton.setBounds(133, 95, 75, 75);

        followButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Play-Button-Blue-URCaps2-13mai2016.png"))); // NOI18N
        followButton.setBorder(null);
        followButton.setBorderPainted(false);
        followButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Play-Button-gris-URCaps2-13mai2016.png"))); // NOI18N
        followButton.setFocusPainted(false);
        followButton.setPreferredSize(new java.awt.Dimension(80, 30));
        followButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Play-Button-BluePale-URCaps2-13mai2016.png")));
        // Follow has no action listener; pressing sends the follow program and releasing stops it.
        followButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                followButtonMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                followButtonMouseReleased(evt);
            }
        });
        _mainView.add(followButton);
        followButton.setBounds(221, 95, 75, 75);

        moveEndButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Forward-Button-Blue-URCaps2-13mai2016.png")));
        moveEndButton.setBorder(null);
        moveEndButton.setBorderPainted(false);
        moveEndButton.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Forward-Button-Gris-URCaps2-13mai2016.png")));
        moveEndButton.setFocusPainted(false);
        moveEndButton.setPreferredSize(new java.awt.Dimension(80, 30));
        moveEndButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Forward-Button-BluePale-URCaps2-13mai2016.png")));
        moveEndButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                moveEndButtonMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                moveEndButtonMouseReleased(evt);
            }
        });
        _mainView.add(moveEndButton);
        moveEndButton.setBounds(309, 95, 75, 75);

        labelWarning.setFont(new java.awt.Font("DejaVu Sans", 1, 10)); // NOI18N
        labelWarning.setForeground(java.awt.Color.black);
        labelWarning.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Warning-Sign-18avril2016-1.png"))); // NOI18N
        labelWarning.setText("Warning!");
        _mainView.add(labelWarning);
        labelWarning.setBounds(45, 425, 340, 30);

        enableConstantSpeedCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enableConstantSpeedCheckBox.setContentAreaFilled(false);
        enableConstantSpeedCheckBox.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/ConstantSpeed-Off-URCaps2-13mai2016.png"))); // NOI18N
        enableConstantSpeedCheckBox.setDisabledSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/ConstantSpeed-On-URCaps2-13mai2016.png"))); // NOI18N
        enableConstantSpeedCheckBox.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/ConstantSpeed-Off-URCaps2-13mai2016.png"))); // NOI18N
        enableConstantSpeedCheckBox.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/ConstantSpeed-On-URCaps2-13mai2016.png"))); // NOI18N
        enableConstantSpeedCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableConstantSpeedCheckBoxActionPerformed(evt);
            }
        });
        _mainView.add(enableConstantSpeedCheckBox);
        enableConstantSpeedCheckBox.setBounds(27, 344, 112, 62);

        enableInvertCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enableInvertCheckBox.setContentAreaFilled(false);
        enableInvertCheckBox.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Reverse-Path-Off-URCaps2-13mai2016.png"))); // NOI18N
        enableInvertCheckBox.setDisabledSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Reverse-Path-On-URCaps2-13mai2016.png"))); // NOI18N
        enableInvertCheckBox.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Reverse-Path-Off-URCaps2-13mai2016.png"))); // NOI18N
        enableInvertCheckBox.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Reverse-Path-On-URCaps2-13mai2016.png"))); // NOI18N
        enableInvertCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableInvertCheckBoxActionPerformed(evt);
            }
        });
        _mainView.add(enableInvertCheckBox);
        enableInvertCheckBox.setBounds(158, 344, 112, 62);

        relativePathCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        relativePathCheckBox.setContentAreaFilled(false);
        relativePathCheckBox.setDisabledIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/RelativePath-Off-URCaps2-13mai2016.png"))); // NOI18N
        relativePathCheckBox.setDisabledSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/RelativePath-On-URCaps2-13mai2016.png"))); // NOI18N
        relativePathCheckBox.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/RelativePath-Off-URCaps2-13mai2016.png"))); // NOI18N
        relativePathCheckBox.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/RelativePath-On-URCaps2-13mai2016.png"))); // NOI18N
        relativePathCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                relativePathCheckBoxActionPerformed(evt);
            }
        });
        _mainView.add(relativePathCheckBox);
        relativePathCheckBox.setBounds(292, 344, 112, 62);

        _timerIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Timer-Path-13mai2016.png"))); // NOI18N
        _timerIconLabel.setMaximumSize(new java.awt.Dimension(32, 32));
        _timerIconLabel.setMinimumSize(new java.awt.Dimension(32, 32));
        _timerIconLabel.setPreferredSize(new java.awt.Dimension(32, 32));
        _mainView.add(_timerIconLabel);
        _timerIconLabel.setBounds(45, 13, 32, 32);

        labelWarningIndicator.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/albevan/urcap/trajectories/Warning-Sign-18avril2016-1.png"))); // NOI18N
        _mainView.add(labelWarningIndicator);
        labelWarningIndicator.setBounds(8, 16, 30, 30);

        // This placement is undone by the constructor, which rebuilds the content pane.
        getContentPane().add(_mainView, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>


    /**
     * Blocked during computation. Otherwise the icon identity chooses the action: iconStopBlue
     * means a recording is active, so the press stops it.
     */
    private void startRecordingButtonActionPerformed(ActionEvent evt) {
        if (_isAsyncPathComputing) {
            showComputingPathWarningMessage();
            return;
        }

        if(startRecordingButton.getIcon() == iconStopBlue){
            stopRecordingPath();
        }
        else{
            startRecordingPath();
        }
    }

    /**
     * An existing path requires confirmation; any answer other than Overwrite, including closing
     * the popup, cancels.
     */
    private void startRecordingPath() {
        if (_trajectory.getPathLength() > 0) {
            PopupOption cancelOption = new PopupOption("Cancel");
            PopupOption overwriteOption = new PopupOption("Overwrite");
            PopupOption answer = new MessagePopup(MessagePopupContent
                    .builder("Recording a new path will overwrite the existing data.")
                    .setTitle("Overwrite Recorded Path")
                    .setPopupStyle(PopupStyle.WARNING)
                    .addPopupOption(cancelOption)
                    .addPopupOption(overwriteOption)
                    .build())
                    .showPopup();

            if (!answer.equals(overwriteOption))
                return;
        }

        try {
            // Clear trajectory to prepare for a new one.
            _trajectory.clear();

            // In speed-factor mode the slider resets to 0, which is factor 1, so a fresh recording
            // starts at its recorded speed.
            if (!enableConstantSpeedCheckBox.isSelected()) {
                // Reset speed slider.
                _speedPanel.setValue(0);
            }

            _trajectory.startRecording();
            // Starts the 600000 ms auto-stop only after the server has accepted startRecording.
            _pathRecordingTimer.start();

            startRecordingButton.setIcon(iconStopBlue);
            startRecordingButton.setDisabledIcon(iconStopGray);
            startRecordingButton.setPressedIcon(iconStopPaleBlue);
            
            // Only the record button, now showing stop icons, stays enabled during recording.
            setAllButtonsEnabled(false);
            startRecordingButton.setEnabled(true);
        } catch (XmlRpcException ex) {
            // Stops the timer so a failed start cannot trigger an auto-stop later.
            _pathRecordingTimer.stop();
            handleServerCrash();
        }
    }

    private void stopRecordingPath() {
        System.out.println("stopRecordingPath");
        // The timer is stopped first, so a manual stop cannot be followed by the timeout popup.
        _pathRecordingTimer.stop();

        if (_trajectory == null) {
            return;
        }
        try {
            _trajectory.stopRecording();
            setAllButtonsEnabled(true);
            // Recomputes the path from the new recording right after it stops, so the displayed
            // time reflects it.
            onInitPathRequest();
        } catch (XmlRpcException ex) {
            handleServerCrash();
        }

        // The slider reset and icon swap below run even after a server failure, so the button
        // returns to the record state either way.
        if (!enableConstantSpeedCheckBox.isSelected()) {
            // Reset speed slider to 0%
            _speedPanel.setValue(0);
        } else {
            setWarningAccordingToOptions();
        }

        startRecordingButton.setIcon(iconRecordBlue);
        startRecordingButton.setDisabledIcon(iconRecordGray);
        startRecordingButton.setPressedIcon(iconRecordPaleBlue);
    }

    private void enableConstantSpeedCheckBoxActionPerformed(ActionEvent evt) {
        // Updates the preview with the new mode before requesting the push; the checkbox has
        // already toggled, so computeSpeedValue uses the new curve.
        _timeString.buildSpeedString(computeSpeedValue(), enableConstantSpeedCheckBox.isSelected());
        totalTimeLabel.setText(_timeString.getTotalTime());
        speedChanged();
    }

    private void enableInvertCheckBoxActionPerformed(ActionEvent evt) {
        setWarningAccordingToOptions();
        requestScriptParametersChanged();
    }

    /**
     * The handler is a mouse listener rather than an action listener, so the enabled state is
     * checked here.
     */
    private void moveBeginButtonMousePressed(MouseEvent evt) {
        if(!moveBeginButton.isEnabled()) {
            return;
        }

        if (_isAsyncPathComputing) {
            showComputingPathWarningMessage();
            return;
        }

        _isManuallyPlayingPath = true;

        int id = _trajectory.getPathId();
        int index = 0;

        // Reversed paths begin at their last point. Example: a length of 500 gives index 499.
        if(_trajectory.isReverse()) {
            index = _trajectory.getPathLength() - 1;
        }

        try {

            List<Double> joints = _trajectory.getJointPositionAt(id, index);

            // The List's toString yields a bracketed, comma-separated list that is spliced
            // directly into the movej call.
            String rewindPathProgramBody = "movej(" + joints.toString() + ", v=0.25)" + "\n";

            _programSender.sendPrimaryProgram("rewindPath", rewindPathProgramBody);
        } catch (XmlRpcException ex) {
            handleServerCrash();
        }
    }

    /**
     * Stops the move program on release; the flag is cleared only when the stop is actually sent.
     */
    private void moveBeginButtonMouseReleased(MouseEvent evt) {
        if (moveBeginButton.isEnabled() && !_isAsyncPathComputing) {
            _dashboardClient.stopRunningProgram();
            _isManuallyPlayingPath = false;
        }
    }

    private void followButtonMousePressed(MouseEvent evt) {
        if(!followButton.isEnabled()) {
            return;
        }

        if (_isAsyncPathComputing) {
            showComputingPathWarningMessage();
            return;
        }

        if(_trajectory == null){
            return;
        }

        _isManuallyPlayingPath = true;

        // The host and port of the trajectory's XML-RPC client are passed to the preamble for the
        // generated program.
        String host = _trajectory.getClient().getHost();
        int port = _trajectory.getClient().getPort();
        int id = _trajectory.getPathId();

        String preamble = FTSensorPreamble.getScript(host, port);
        String lineSeparator = System.getProperty("line.separator");

        // Generated program: a thread prints TCP linear speed as 1000 times the norm of the first
        // three components; the path is initialized on the server, and a movej node to the first
        // joint position is defined and run; then the path node runs and both threads are killed.
        String followPathProgramBody = preamble + "" +
                "  thread myThread():"                                          + lineSeparator +
                "    while(True):"                                              + lineSeparator +
                "      v = get_actual_tcp_speed()"                              + lineSeparator +
                "      textmsg(1000*norm([v[0], v[1], v[2]]))"                  + lineSeparator +
                "      sync()"                                                  + lineSeparator +
                "    end"                                                       + lineSeparator +
                "  end"                                                         + lineSeparator + lineSeparator +

                "  thrd = run myThread()"                                       + lineSeparator + lineSeparator +

                "  rq_init_path(" + Integer.toString(id) + ")"                  + lineSeparator +
                "  jointpositions  = node_rpc_server.getjointpositions("        +
                                      Integer.toString(id) + ", 0, 0.9999, 0.008)"    + lineSeparator +

                "  q0 = pose_to_list(jointpositions[0])"                        + lineSeparator +
                "  node_rpc_server.setparentid(" + id + ", 0)"                  + lineSeparator +
                "  node_rpc_server.setparentid(movejId, 0)"                     + lineSeparator +
                "  node_rpc_server.movejdefinewaypoint(movejId, q0, 1.0, 0.4)"  + lineSeparator +

                "  initialise_execution_node()"                                 + lineSeparator +

                "  node_execution_thread = run execute_node_thread()"           + lineSeparator +

                "  execute_node(movejId)"                                       + lineSeparator +

                "  execute_node(" + Integer.toString(id) + ")"                  + lineSeparator +

                "  kill node_execution_thread"                                  + lineSeparator +

                "  kill thrd" + lineSeparator;

        _programSender.sendPrimaryProgram("followPath", followPathProgramBody);
    }

    /**
     * Released follow stops the program with the stronger joint deceleration constant rather than
     * the default.
     */
    private void followButtonMouseReleased(MouseEvent evt) {
        if (followButton.isEnabled() && !_isAsyncPathComputing) {
            _dashboardClient.stopRunningProgram(FOLLOW_PATH_STOP_JOINT_ACCELERATION_RAD_PER_SECOND_2);
            _isManuallyPlayingPath = false;
        }
    }

    private void moveEndButtonMousePressed(MouseEvent evt) {
        if(!moveEndButton.isEnabled()) {
            return;
        }

        if (_isAsyncPathComputing) {
            showComputingPathWarningMessage();
            return;
        }

        _isManuallyPlayingPath = true;

        int id = _trajectory.getPathId();
        // Target is the last point, or index 0 when reversed. Example: a length of 500 gives 499.
        int index = _trajectory.getPathLength() - 1;

        if (_trajectory.isReverse()) {
            index = 0;
        }

        try {
            List<Double> joints = _trajectory.getJointPositionAt(id, index);

            String forwardPathProgramBody = "movej(" + joints.toString() + ", v=0.25)" + "\n";

            _programSender.sendPrimaryProgram("forwardPath", forwardPathProgramBody);
        } catch (XmlRpcException ex) {
            handleServerCrash();
        }

    }

    private void moveEndButtonMouseReleased(MouseEvent evt) {
        if (moveEndButton.isEnabled() && !_isAsyncPathComputing) {
            _dashboardClient.stopRunningProgram();
            _isManuallyPlayingPath = false;
        }
    }

    /**
     * Only requests a push; a relative change alone does not trigger recomputation in
     * onScriptParametersChanged.
     */
    private void relativePathCheckBoxActionPerformed(ActionEvent evt) {
        setWarningAccordingToOptions();
        requestScriptParametersChanged();
    }

    private void btnHelpActionPerformed(ActionEvent evt) {
    }

    private void moveBeginButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    // Variables declaration - do not modify
    private javax.swing.JPanel _mainView;
    private javax.swing.JLabel _timerIconLabel;
    private javax.swing.JButton btnHelp;
    private javax.swing.JCheckBox enableConstantSpeedCheckBox;
    private javax.swing.JCheckBox enableInvertCheckBox;
    private javax.swing.JButton followButton;
    private javax.swing.JLabel labelWarning;
    private javax.swing.JLabel labelWarningIndicator;
    private javax.swing.JButton moveBeginButton;
    private javax.swing.JButton moveEndButton;
    private javax.swing.JCheckBox relativePathCheckBox;
    private javax.swing.JButton startRecordingButton;
    private javax.swing.JLabel totalTimeLabel;

    /**
     * Goes through the button handler so its computation guard and the icon-based state check
     * apply; nothing happens unless a recording is active.
     */
    public void closeFrameSafely(){
        if(startRecordingButton.getIcon() == iconStopBlue){
            startRecordingButtonActionPerformed(null);
        }
    }
    
    /**
     * Timer callback; the isRecording check stops it from acting if recording already ended
     * another way.
     */
    private class StopPathRecording implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (_trajectory.isRecording()) {
                stopRecordingPath();
                new MessagePopup(MessagePopupContent
                        .builder(String.format("Path recording has stopped automatically. Maximum record time is %d minutes.", PATH_RECORDING_TIME_LIMIT_MINUTES))
                        .setTitle("Path Recording Timeout")
                        .setPopupStyle(PopupStyle.WARNING)
                        .build())
                        .showPopup();
            }
        }
    }

    /**
     * Observable wrapper for two flags. Each setter notifies observers only when the value
     * actually changes, so repeated calls with the same value are silent.
     */
    public class ScriptParametersController extends Observable {
        private boolean updating = false;
        private boolean updateRequested = false;

        public boolean getUpdatingValue() {
            return updating;
        }

        /**
         * Notifies synchronously, so the observer may run onScriptParametersChanged before this
         * setter returns.
         */
        public void setUpdatingValue(boolean isUpdating) {
            boolean changed = updating != isUpdating;
            updating = isUpdating;
            if (changed) {
                setChanged();
                notifyObservers();
            }
        }

        public boolean getUpdateRequestedValue() {
            return updateRequested;
        }

        /**
         * Setting true while updating stores the request without action; the observer picks it up
         * when updating returns to false.
         */
        public void setUpdateRequestedValue(boolean isUpdateRequested) {
            boolean changed = updateRequested != isUpdateRequested;
            updateRequested = isUpdateRequested;
            if (changed) {
                setChanged();
                notifyObservers();
            }
        }
    }
}
