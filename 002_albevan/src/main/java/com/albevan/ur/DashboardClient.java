/*
 * Talks to the robot's dashboard server over a line-based text socket, and sends short URScript
 * programs through the injected ProgramSender. connect must succeed before isProgramRunning or
 * getRobotMode can get replies; until then both fall back to false or UNKNOWN. The motion, stop
 * and TCP methods do not use the dashboard socket at all, only the ProgramSender.
 * getPoseInBaseRelativeToFlange also opens a temporary listening socket, so that the robot program
 * it sends can connect back and report its result.
 */
package com.albevan.ur;

import com.google.inject.Inject;
import com.albevan.ur.urscript.ProgramSender;
import com.albevan.urcap.URScriptUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashboardClient implements Closeable {

    public static final String DEFAULT_IP_ADDRESS = "127.0.0.1";
    public static final int DEFAULT_PORT = 29999;
    private static final Logger LOG = Logger.getLogger(DashboardClient.class.getName());
    private static final double DEFAULT_ROBOT_JOINT_SPEED_RAD_PER_SECOND = 0.25;
    private static final double DEFAULT_ROBOT_JOINT_ACCELERATION_RAD_PER_SECOND_2 = 1.4;
    private final String _robotIpAddress;
    private final String _clientIpAddress;
    /**
     * These three fields stay null until connect runs, and sendCommand checks all of them before
     * writing anything.
     */
    private Socket _dashboard;
    private BufferedReader _reader;
    private BufferedWriter _writer;
    private ProgramSender _programSender;

    /**
     * getRobotMode matches the text after "Robotmode: " to these constant names, exactly and
     * case-sensitively, and uses UNKNOWN when nothing matches.
     */
    public enum Mode {

        NO_CONTROLLER,
        DISCONNECTED,
        CONFIRM_SAFETY,
        BOOTING,
        POWER_OFF,
        POWER_ON,
        IDLE,
        BACKDRIVE,
        RUNNING,
        UNKNOWN
    };

    @Inject
    public DashboardClient(ProgramSender programSender) {
        // Uses the same default address for the robot and for the callback address that
        // getPoseInBaseRelativeToFlange tells the robot to connect back to.
        this(DEFAULT_IP_ADDRESS, DEFAULT_IP_ADDRESS, programSender);
    }
    
    public DashboardClient(String robot_address, ProgramSender programSender) {
        this(robot_address, DEFAULT_IP_ADDRESS, programSender);
    }

    public DashboardClient(String robotIpAddress, String clientIpAddress, ProgramSender programSender) {
        _robotIpAddress = robotIpAddress;
        _clientIpAddress = clientIpAddress;
        _programSender = programSender;
    }

    public void  connect() throws IOException {
        _dashboard = new Socket(_robotIpAddress, DEFAULT_PORT);
        
        if(_dashboard == null)
            return;

        try {
            _reader = new BufferedReader(new InputStreamReader(_dashboard.getInputStream()));
            _writer = new BufferedWriter(new OutputStreamWriter(_dashboard.getOutputStream()));
            
            // The server sends one greeting line as soon as a client connects. Reading it here
            // means the first sendCommand reads the reply to its own command and not this
            // greeting.
            LOG.log(Level.FINE, _reader.readLine());
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    @Override
    public void close() {
        // Safe to call before connect, or more than once. Closing the socket also closes the
        // reader and writer built on its streams.
        if(_dashboard == null)
            return;

        try {
            _dashboard.close();
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
    }

    public boolean isProgramRunning() {
        String command = "running";
        String response = sendCommand(command);
        
        if(response == null)
            return false;
        
        // Boolean.parseBoolean ignores case, so "Program running: True" gives true. A reply with
        // any other wording, or any extra text, fails matches() and gives false.
        Pattern p = Pattern.compile("(?:Robot|Program) running: (true|True|false|False)");
        Matcher m = p.matcher(response);
        
        if (m.matches()) {
            return Boolean.parseBoolean(m.group(1));
        }
        return false;
    }
    
    /**
     * Sends one newline-terminated command and reads exactly one reply line. It returns null when
     * not connected, on an I/O error, or when the stream has ended.
     */
    private String sendCommand(String command) {
        String response = null;
        
        if(_dashboard != null && _dashboard.isConnected()
                && _reader != null && _writer != null) {
            try {
                _writer.write(command + "\n");
                _writer.flush();
                response = _reader.readLine();

            } catch (IOException ex) {
                LOG.log(Level.SEVERE, null, ex);
            }
        }
        
        return response;
    }

    public void stopRunningProgram() {
        stopRunningProgram(DEFAULT_ROBOT_JOINT_ACCELERATION_RAD_PER_SECOND_2);
    }

    public void stopRunningProgram(double robotJointAccelerationRadPerSecond2) {
        // Locale.US makes the decimal separator a dot in every locale. For example, the default
        // 1.4 becomes "stopj(1.4)".
        String programBody = String.format(Locale.US, "stopj(%.1f)", robotJointAccelerationRadPerSecond2);
        _programSender.sendPrimaryProgram("stop", programBody);
    }

    public void moveToPositionJoint(List<Double> position) {
        String programName = "move";
        String programBody = "movej(";
        // List.toString gives a bracketed, comma-separated list that URScript reads as a joint
        // vector. For example, [0.0, 1.57] plus the speed gives "movej([0.0, 1.57], v=0.25)".
        programBody += position;
        programBody += String.format(Locale.US, ", v=%.2f)\n", DEFAULT_ROBOT_JOINT_SPEED_RAD_PER_SECOND);
        
        _programSender.sendPrimaryProgram(programName, programBody);
    }

    public void moveRobotToPose(List<Double> position) {
        String programBody = "movel(";
        
        // Any list whose size is not 6 is ignored, and the move targets the current TCP pose
        // instead. A 6-element list is written as a pose literal such as "p[0.1, 0.2, 0.3, 0.0,
        // 0.0, 0.0]".
        if(position.size() != 6)
            programBody += "get_actual_tcp_pose()";
        else {
            programBody +="p";
            programBody += position;
        }
        
        programBody += String.format(Locale.US, ", v=%.2f)\n", DEFAULT_ROBOT_JOINT_SPEED_RAD_PER_SECOND);
        _programSender.sendPrimaryProgram("move", programBody);
    }

    /**
     * Connects a client of its own, so this client's connection is left as it is. A successful
     * connect proves reachability; the probe's connection is always closed afterwards.
     */
    public boolean isRobotOnline() {
        DashboardClient probe = new DashboardClient(_robotIpAddress, _clientIpAddress, _programSender);
        try {
            probe.connect();
            return true;
        } catch (IOException ex) {
            return false;
        }  finally {
            probe.close();
        }
    }

    public List<Double> getPoseInBaseRelativeToFlange(List<Double> pose_relative_to_flange) {
        List<Double> pose_relative_to_base = new ArrayList<Double>();

        ServerSocket server = null;
        try {
            // Port 0 asks the OS for any free port. The server has to be listening before the
            // program is sent, or the robot's socket_open would have nothing to connect to.
            server = new ServerSocket(0);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return pose_relative_to_base;
        }

        int port = server.getLocalPort();

        StringBuilder script = new StringBuilder();
        String pose_in_flange = URScriptUtils.convertListToPose(pose_relative_to_flange);

        String function = URScriptUtils.getFunctionURScript("get_T_in_base_from_flange", 2);
        script.append(function).append("\n\n");
        // The generated script computes the base-frame pose, logs it with textmsg, and sends it
        // back as one line over a socket to the client address and the port chosen above.
        script.append("  ").append("T_x_in_base = get_T_in_base_from_flange(").append(pose_in_flange).append(")").append("\n\n");
        script.append("  ").append("textmsg(T_x_in_base)").append("\n\n");
        script.append("  ").append("socket_open(\"").append(_clientIpAddress).append("\", ").append(String.valueOf(port)).append(")").append("\n\n");
        script.append("  ").append("socket_send_line(T_x_in_base)").append("\n\n");
        script.append("  ").append("socket_close()").append("\n\n");

        _programSender.sendPrimaryProgram("getPoseInFlange", script.toString());

        BufferedReader reader = null;
        try {
            // accept waits until the robot program opens its connection. Only the first line it
            // sends is read and converted.
            Socket client = server.accept();
            reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String pose = reader.readLine();
            
            LOG.log(Level.FINE, "pose from ur : {0}", pose);
            
            pose_relative_to_base = URScriptUtils.convertPoseToList(pose);
            
            LOG.log(Level.FINE, "pose_relative_to_base : {0}", pose_relative_to_base.toString());
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
        } finally {
            try {
                server.close();
                if(reader != null)
                    reader.close();
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, "unable to close server", ex);
            }
        }

        // The result is an empty list if the server socket could not be opened or if reading the
        // reply failed.
        return pose_relative_to_base;
    }

    public void setTCP(List<Double> tcp) {
        // The TCP list is turned into a URScript pose and sent as its own small program.
        String programBody = "  set_tcp(" + URScriptUtils.convertListToPose(tcp) + ")\n\n";
        _programSender.sendPrimaryProgram("setTcp", programBody);
    }

    public Mode getRobotMode() {
        Mode mode = Mode.UNKNOWN;
        String command = "robotmode";
        String response = sendCommand(command);

        if(response == null)
            return mode;
        
        Pattern p = Pattern.compile("Robotmode: (.*)");
        Matcher m = p.matcher(response);

        if(!m.matches())
            return mode;

        try {
            // The pattern has a single group, so this is group 1. For example, "Robotmode:
            // RUNNING" gives Mode.RUNNING, and "Robotmode: Foo" makes valueOf throw, which leaves
            // UNKNOWN.
            mode = Mode.valueOf(m.group(m.groupCount()));
        } catch (Exception ex) {
            LOG.log(Level.FINE, "Can't match a robot mode with response {0}", response);
        }

        return mode;
    }
}
