/*
 * Turns an external force-torque sensor on and off through two channels: commands asking the
 * sensor driver to start or stop its RTDE stream, and short secondary programs that switch the
 * sensor and its watchdog on the robot. The user's choice is stored in SensorInstallationData and
 * written last by enable and disable, so a driver failure leaves it unchanged. isEnabled combines
 * the driver's live RTDE state with that choice, and getProgramBody picks the script to embed from
 * the choice and the connection state.
 */
package com.albevan.trajectories.injection;

import com.google.inject.Inject;
import com.albevan.driver.DriverCommandAnswer;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.driver.SensorDriverCommand;
import com.albevan.trajectories.driver.SensorDriverErrorCode;
import com.albevan.trajectories.driver.SensorDriverRtdeState;
import com.albevan.trajectories.urcap.model.SensorInstallationData;
import com.albevan.ur.urscript.ProgramSender;

public class ExternalFTSensor {

    /**
     * Watchdog rate in hertz on the external_force_torque input, shared by both scripts so they
     * configure the same watchdog.
     */
    private static final int WATCHDOG_FREQUENCY_HZ = 5;

    /**
     * Turns the sensor on with a fixed mass, measuring offset and centre of gravity, then arms the
     * watchdog with the pause action; enable sends it only after the driver accepted RTDE_ON.
     */
    public static final String ENABLE_PROGRAM_BODY = "enable_external_ft_sensor(True, sensor_mass = 0.3, " +
                                                                                    "sensor_measuring_offset = [0.0, 0.0, 0.0375], " +
                                                                                    "sensor_cog = [0.0, 0.0, 0.017])\n" +
                                                     "rtde_set_watchdog(\"external_force_torque\", "+ WATCHDOG_FREQUENCY_HZ +", \"pause\")\n" +
                                                     "textmsg(\"enable external sensor\")";
    /**
     * Sets the watchdog to ignore before disabling the sensor; disable sends it before stopping
     * the stream, so a pausing watchdog is not left watching a silent input.
     */
    public static final String DISABLE_PROGRAM_BODY = "rtde_set_watchdog(\"external_force_torque\", "+ WATCHDOG_FREQUENCY_HZ +", \"ignore\")\n" +
                                                      "enable_external_ft_sensor(False)\n" +
                                                      "textmsg(\"disable external sensor\")";


    private final SensorDriverClient _sensorDriverClient;
    private final ProgramSender _programSender;
    private final SensorInstallationData _sensorInstallationData;

    @Inject
    public ExternalFTSensor(SensorDriverClient sensorDriverClient, ProgramSender programSender,
                            SensorInstallationData sensorInstallationData) {

        _sensorDriverClient = sensorDriverClient;
        _programSender = programSender;
        _sensorInstallationData = sensorInstallationData;
    }

    /**
     * A non-success status means the driver gave no usable reply; otherwise the reply content is
     * checked as an error code. disableDriverRtde follows the same two steps for RTDE_OFF.
     */
    public void enableDriverRtde() throws ExternalSensorDriverException {
        DriverCommandAnswer answer = _sensorDriverClient.sendCommand(SensorDriverCommand.RTDE_ON);
        if (answer.getStatus() != DriverCommandAnswer.Status.SUCCESS) {
            throw new ExternalSensorDriverException("Sensor driver cannot be reached");
        }
        checkRtdeAnswer(answer);
    }

    public void disableDriverRtde() throws ExternalSensorDriverException {
        DriverCommandAnswer answer = _sensorDriverClient.sendCommand(SensorDriverCommand.RTDE_OFF);
        if (answer.getStatus() != DriverCommandAnswer.Status.SUCCESS) {
            throw new ExternalSensorDriverException("Sensor driver cannot be reached");
        }
        checkRtdeAnswer(answer);
    }

    public void enable() throws ExternalSensorDriverException {
        enableDriverRtde();
        _programSender.sendSecondaryProgram("enable_ft_sensor", ENABLE_PROGRAM_BODY);
        _sensorInstallationData.setExternalFTSensorEnabled(true);
    }

    /**
     * Runs in the reverse order of enable: the robot script first, then the driver stream.
     */
    public void disable() throws ExternalSensorDriverException {
        _programSender.sendSecondaryProgram("disable_ft_sensor", DISABLE_PROGRAM_BODY);
        disableDriverRtde();
        _sensorInstallationData.setExternalFTSensorEnabled(false);
    }

    /**
     * True only when the driver answered, its RTDE state equals the STARTED text exactly, and the
     * user flag is set; the driver is queried even when the flag is off.
     */
    public boolean isEnabled() {
        boolean isEnabled = true;

        DriverCommandAnswer answer = _sensorDriverClient.sendCommand(SensorDriverCommand.GET_RTDE);

        if (answer.getStatus() != DriverCommandAnswer.Status.SUCCESS) {
            // May be disconnected
            isEnabled = false;
        } else if (!answer.getContents().equals(SensorDriverRtdeState.STARTED.toString())) {
            // May be paused or anything else other than "STARTED"
            isEnabled = false;
        }

        isEnabled &= isUserEnabled();

        return isEnabled;
    }

    public boolean isUserEnabled() {
        return _sensorInstallationData.isExternalFTSensorEnabled();
    }


    /**
     * For example, a user-enabled sensor that the driver reports as unconnected still gets
     * DISABLE_PROGRAM_BODY.
     */
    public String getProgramBody() {
        if (isUserEnabled() && _sensorDriverClient.isSensorConnected()) {
            return ENABLE_PROGRAM_BODY;
        }

        return DISABLE_PROGRAM_BODY;
    }

    /**
     * If the sensor was activated by the user, the rtde must be enabled.
     * Otherwise nothing is done.
     */
    public void initialize() throws ExternalSensorDriverException {
        if (_sensorInstallationData.isExternalFTSensorEnabled()) {
            enable();
        }
    }

    /**
     * Parses the reply as a decimal integer before the code lookup; non-numeric text is wrapped
     * together with the raw reply. Both ON and OFF replies pass through here.
     */
    private SensorDriverErrorCode parseRtdeOnAnswer(DriverCommandAnswer answer)
            throws ExternalSensorDriverException {
        try {
            int errorCode = Integer.parseInt(answer.getContents());
            return SensorDriverErrorCode.valueOf(errorCode);
        } catch (NumberFormatException exception) {
            throw new ExternalSensorDriverException(
                    "Incorrect answer from Real-Time Data Exchange (RTDE) interface ON command: " + answer.getContents(),
                    exception);
        }
    }

    /**
     * Only RTDE_NO_ERROR returns normally; any code without its own case reaches default, whose
     * message carries the raw reply.
     */
    private void checkRtdeAnswer(DriverCommandAnswer answer) throws ExternalSensorDriverException {
        switch (parseRtdeOnAnswer(answer)) {
            case RTDE_NO_ERROR:
                break;
            case RTDE_BAD_BAUDRATE:
                throw new ExternalSensorDriverException("Incorrect baud rate");
            case RTDE_BAD_CONTROLLER_VERSION:
                throw new ExternalSensorDriverException("Incorrect controller version");
            case RTDE_BAD_PROTOCOL:
                throw new ExternalSensorDriverException("Incorrect Real-Time Data Exchange (RTDE) protocol version");
            case RTDE_BAD_ANSWER:
                throw new ExternalSensorDriverException("Incorrect answer from Real-Time Data Exchange (RTDE) interface");
            case RTDE_NOT_CONNECTED:
                throw new ExternalSensorDriverException("Failed to connect to Real-Time Data Exchange (RTDE) interface");
            case RTDE_NOT_STARTED:
                throw new ExternalSensorDriverException("Failed to start Real-Time Data Exchange (RTDE) interface");
            case RTDE_NOT_PAUSED:
                throw new ExternalSensorDriverException("Failed to pause Real-Time Data Exchange (RTDE) interface");
            default:
                throw new ExternalSensorDriverException(
                        "Real-Time Data Exchange (RTDE) interface error: " + answer.getContents());
        }

    }
}
