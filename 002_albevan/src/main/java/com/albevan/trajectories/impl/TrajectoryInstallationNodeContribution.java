/*
 * Installation node that, when constructed, loads the XML-RPC host and port, creates the clients,
 * starts the daemon and a local realtime client, and registers script functions. generateScript
 * clears the XML-RPC server's nodes, writes the sensor preamble and body, optionally adds a
 * disconnect check, and may enable RTDE on the driver. Failures appear as error popups queued on
 * the event dispatch thread. setFtSensorUsedInProgram raises a flag that a java.util.Timer clears
 * after 10 s, so the check line is written only by scripts generated inside that window.
 */
package com.albevan.trajectories.impl;

import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.robot.service.xmlrpc.RobotXmlRpcServiceClient;
import com.albevan.robot.service.xmlrpc.impl.RobotXmlRpcServiceClientImpl;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.gui.installation.InstallationTabbedViewController;
import com.albevan.trajectories.injection.ExternalFTSensor;
import com.albevan.trajectories.injection.ExternalSensorDriverException;
import com.albevan.ur.RealtimeClientExecutor;
import com.albevan.ur.TrajectoryClient;
import com.albevan.urcap.gui.polyscope.BaseFramedInstallationNodeContribution;
import com.albevan.urcap.gui.polyscope.frame.InstallationNodeFrame;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.function.FunctionException;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.xmlrpc.XmlRpcException;

public class TrajectoryInstallationNodeContribution extends BaseFramedInstallationNodeContribution {

    private static final Logger LOG = Logger.getLogger(TrajectoryInstallationNodeContribution.class.getName());
    private final InstallationTabbedViewController _installationTabbedViewController;
    private final URCapAPI _api;
    private final TrajectoryClient _trajectoryClient;
    private final ExternalFTSensor _externalSensor;
    private final SensorDriverClient _sensorDriverClient;
    private final RealtimeClientExecutor _realtimeClientExecutor;
    private RobotXmlRpcServiceClient _xmlRpcServiceClient;
    private Properties _urcapConfiguration;
    /**
     * Static, so each new instance overwrites the host and port shared by all instances;
     * generateScript reads them for the preamble.
     */
    private static int XMLRPC_PORT;
    private static String XMLRPC_HOSTNAME;
    private static final String CONFIGURATION_FILE_NAME = "/config.properties";
    /**
     * Set by setFtSensorUsedInProgram, cleared by the timer task, and read in generateScript.
     */
    private boolean _isFtSensorUsedInProgram;
    /**
     * True while a reset task is pending, so a new call knows to cancel the previous timer.
     */
    private boolean _isFtSensorUsedResetTimerRunning;
    private Timer _ftSensorUsedResetTimer;
    private TimerTask _ftSensorUsedResetTimerTask;

    public TrajectoryInstallationNodeContribution(URCapAPI api, TrajectoryDaemonService daemon,
            InstallationTabbedViewController installationTabbedViewController, InstallationNodeFrame installationFrame, 
            ExternalFTSensor externalFTSensor, SensorDriverClient sensorDriverClient) {
        
        super(installationFrame);
        // If the file cannot be read, it falls back to localhost and port 4251. parseInt below
        // throws NumberFormatException if the loaded file lacks a numeric XMLRPC_PORT.
        try {
            _urcapConfiguration = loadEnvironmentProperties();
        } catch (IOException ex) {
            _urcapConfiguration = new Properties();
            _urcapConfiguration.setProperty("XMLRPC_PORT", "4251");
            _urcapConfiguration.setProperty("XMLRPC_HOSTNAME", "localhost");

        }
        _isFtSensorUsedResetTimerRunning = false;
        _isFtSensorUsedInProgram = false;
        XMLRPC_HOSTNAME = _urcapConfiguration.getProperty("XMLRPC_HOSTNAME");
        XMLRPC_PORT = Integer.parseInt(_urcapConfiguration.getProperty("XMLRPC_PORT"));
        _installationTabbedViewController = installationTabbedViewController;
        _api = api;
        _trajectoryClient = new TrajectoryClient(XMLRPC_HOSTNAME, XMLRPC_PORT);
        _externalSensor = externalFTSensor;
        _sensorDriverClient = sensorDriverClient;

        // If the URL is malformed the client stays null; isXmlRpcServerRunning and generateScript
        // check for that.
        try {
            _xmlRpcServiceClient = new RobotXmlRpcServiceClientImpl(XMLRPC_HOSTNAME, XMLRPC_PORT);
        } catch (MalformedURLException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }

        // The daemon starts only if init has already supplied a contribution.
        if (daemon.getDaemonContribution() != null) {
            daemon.getDaemonContribution().start();
            System.out.println(daemon.getDaemonContribution().getState());
        }

        _realtimeClientExecutor = new RealtimeClientExecutor("127.0.0.1");
        _realtimeClientExecutor.start();

        addScriptFunctions();
    }

    public TrajectoryClient getTrajectoryClient() {
        return _trajectoryClient;
    }

    public RobotXmlRpcServiceClient getXmlRpcServiceClient() {
        return _xmlRpcServiceClient;
    }

    public Properties getUrcapConfiguration() {
        return _urcapConfiguration;
    }

    public boolean isXmlRpcServerRunning() {
        if (_xmlRpcServiceClient == null) {
            return false;
        }
        // Any non-empty version string counts as the server running.
        return !_xmlRpcServiceClient.getVersion().isEmpty();
    }

    @Override
    public void openView() {
        super.openView();
        _installationTabbedViewController.onActivated();
    }

    @Override
    public void closeView() {
        super.closeView();
        _installationTabbedViewController.onDeactivated();
    }

    @Override
    public void generateScript(ScriptWriter writer) {

        // A failed delete does not stop script generation; the popup is queued on the event
        // dispatch thread and the script is still written.
        if (_xmlRpcServiceClient != null) {
            try {
                // Delete any remaining nodes on the XML-RPC server.
                _xmlRpcServiceClient.deleteAllNodes();
            } catch (XmlRpcException e) {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        new MessagePopup(MessagePopupContent.builder("Could not communicate with XML-RPC server.")
                                .setTitle("XML-RPC Server Error")
                                .setPopupStyle(PopupStyle.ERROR)
                                .build()
                        ).showPopup();
                    }
                });
            }
        }

        String preamble = FTSensorPreamble.getScript(XMLRPC_HOSTNAME, XMLRPC_PORT);
        writer.appendRaw(preamble);
        // The body has no line end of its own.
        writer.appendLine(_externalSensor.getProgramBody());
        if(_isFtSensorUsedInProgram){
            writer.appendLine("rq_ft_sensor_disconnected_check()");
        }

        try {
            // RTDE is enabled only when the driver reports a connected sensor, the sensor is not
            // already enabled, and the user has turned it on.
            if (_sensorDriverClient.isSensorConnected() && !_externalSensor.isEnabled() && _externalSensor.isUserEnabled()) {
                _externalSensor.enableDriverRtde();
            }
        } catch (ExternalSensorDriverException ex) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    new MessagePopup(MessagePopupContent.builder("Could not start RTDE on sensor driver. Try deactivating it in the Configuration tab.")
                            .setPopupStyle(PopupStyle.ERROR)
                            .setTitle("RTDE Error")
                            .build()).showPopup();
                }
            });
        }

    }

    /**
     * Uses List.toString, so the text is bracketed and comma-separated, such as "[0.1, 0.2]".
     */
    public String getActualTCPPoseToString() {
        return getActualTCPPose().toString();
    }

    public String getActualJointPositionsToString() {
        return getActualJointPositions().toString();
    }

    private List<Double> getActualTCPPose() {
        return _realtimeClientExecutor.getRealtimeClient().getActualTCPPose();
    }

    private List<Double> getActualJointPositions() {
        return _realtimeClientExecutor.getRealtimeClient().getActualJointPositions();
    }

    /*We add custom functions to Polyscope*/
    private void addScriptFunctions() {
        try {
            _api.getFunctionModel().addFunction("get_applied_tcp_force", new String[]{"index"});
            _api.getFunctionModel().addFunction("get_applied_base_force", new String[]{"index"});

            _api.getFunctionModel().addFunction("rq_zero_sensor", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_fx", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_fy", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_fz", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_mx", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_my", new String[]{});
            _api.getFunctionModel().addFunction("get_sensor_mz", new String[]{});
            _api.getFunctionModel().addFunction("express_force_in_frame", new String[]{"T_from_to", "wrench_from"});

        } catch (FunctionException e) {
            LOG.log(Level.SEVERE, "Adding script functions failed: {0}", e);
        }
    }

    /**
     * Reads the file from the user config directory, or the bundled resource if that file is
     * absent, creating the directory in that case. Then writes the properties back to the file. A
     * FileNotFoundException on the write is ignored; other IOExceptions reach the constructor,
     * which then uses its defaults.
     */
    public static Properties loadEnvironmentProperties() throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = null;
        File dir = new File("/root/.config/Albevan/sensor");
        File file = new File(dir, "config.properties");

        try {
            // Uses the same directory and name as file, since CONFIGURATION_FILE_NAME begins with
            // '/'.
            inputStream = new FileInputStream("/root/.config/Albevan/sensor" + CONFIGURATION_FILE_NAME);
        } catch (FileNotFoundException ex) {
            inputStream = TrajectoryInstallationNodeContribution.class.getResourceAsStream(CONFIGURATION_FILE_NAME);
            dir.mkdirs();
        }

        properties.load(inputStream);
        inputStream.close();

        try {
            // Writes back whatever was loaded, so the bundled default gets persisted on first run.
            OutputStream output = new FileOutputStream(file);
            properties.store(output, null);
            output.close();
        } catch (FileNotFoundException e) {
        }

        return properties;
    }

    /**
     * Each call restarts the 10 s window.
     */
    public void setFtSensorUsedInProgram() {
        this._isFtSensorUsedInProgram = true;
        resetFtSensorUsedInProgramAfterDelay();
    }

    private void resetFtSensorUsedInProgramAfterDelay() {
        // Cancelling drops the previous timer's pending task, so only the newest call's countdown
        // clears the flag; purge removes cancelled tasks from its queue.
        if(_isFtSensorUsedResetTimerRunning){
            _ftSensorUsedResetTimer.cancel();
            _ftSensorUsedResetTimer.purge();
        }

        // Clear the "sensor used" flag again after a delay
        final Timer ftSensorUsedResetTimer = new Timer();
        _ftSensorUsedResetTimer = ftSensorUsedResetTimer;
        // Runs on the timer thread, not the EDT; it then ends that thread.
        _ftSensorUsedResetTimerTask = new TimerTask() {
            public void run() {
                _isFtSensorUsedInProgram = false;
                _isFtSensorUsedResetTimerRunning = false;
                ftSensorUsedResetTimer.cancel();
            }
        };
        // The delay is 10000 ms, or 10 s.
        _ftSensorUsedResetTimer.schedule(_ftSensorUsedResetTimerTask, 10000);
        _isFtSensorUsedResetTimerRunning = true;
    }
    
    
}
