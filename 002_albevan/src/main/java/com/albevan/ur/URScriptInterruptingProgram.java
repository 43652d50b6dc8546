package com.albevan.ur;

import com.albevan.ur.urscript.ProgramSender;
import com.albevan.ur.xmlrcp.server.URScriptMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This class is an interrupting URScript program. It first sends a script that
 * stops the robot, then the interrupting program, which reports its state
 * back through xmlrpc.
 *
 */
public class URScriptInterruptingProgram extends URScriptManagerAbstract<EmptyProgramState> implements URScriptReporter {

    private static final Logger LOG = Logger.getLogger(URScriptInterruptingProgram.class.getName());
    private final InetAddress _xmlrpcAddress;

    private int _xmlrpcPort;

    /**
     * This creates an interrupting program using a provided program sender and
     * the address the script uses to report back through xmlrpc.
     *
     * @param programSender (com.albevan.ur.urscript.ProgramSender)
     * @param xmlrpcAddress (InetAddress)
     */
    public URScriptInterruptingProgram(ProgramSender programSender, InetAddress xmlrpcAddress) {
        super(programSender, EmptyProgramState.UNKNOWN);
        _xmlrpcAddress = xmlrpcAddress;
        // The port is 0 until createMonitor() runs. Scripts built before that would embed port 0
        // in the xmlrpc URI, so the monitor has to be created before start().
        _xmlrpcPort = 0;
    }

    /**
     * Send the stop robot script, then the interrupting program script.
     */
    @Override
    public void start() {

        // Both scripts are built before anything is sent, so the placeholders in both use the same
        // port and address.
        String stopRobotScript = buildInterruptingScript("/com/albevan/ur/stop_robot.script");
        String interruptingProgramScript = buildInterruptingScript("/com/albevan/ur/interrupting_program.script");
        // set the stop robot script
        setScript(stopRobotScript);
        // this calls the ProgramSender to execute the stop robot script
        super.start();
        // set the interrupting program script
        setScript(interruptingProgramScript);
        // this calls the ProgramSender to execute the script
        super.start();

    }//start

    /**
     * Used to determine if the interrupting program has been started.
     *
     * @return isStarted (boolean)
     */
    @Override
    public boolean isProgramStarted() {
        // The names are compared as text, which works across the raw Enum type that the manager
        // interface exposes.
        return getProgramState().toString().equals(EmptyProgramState.STARTED.toString());
    }//isProgramStarted

    @Override
    public <T> void setProgramState(String state, T comment) {
        // The comment argument is not used; only the state text is converted and stored.
        setProgramState(EmptyProgramState.toEnum(state));
    }//setProgramState

    @Override
    public void setProgramState(String state) {
        setProgramState(EmptyProgramState.toEnum(state));
    }//setProgramState

    @Override
    public String getProgramStateText() {
        return getProgramState().toString();
    }

    private String buildInterruptingScript(String scriptLocation) {
        InputStream scriptStream = URScriptInterruptingProgram.class.getResourceAsStream(scriptLocation);
        return formatScript(scriptStream);
    }

    private String formatScript(InputStream scriptStream) {
        Scanner scanner = new Scanner(scriptStream);
        StringBuilder ss = new StringBuilder();
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // The values are quoted so they appear as string literals in the script. replaceAll
            // treats the replacement as a regex replacement, so a "$" or "\" in it would be
            // interpreted.
            line = line.replaceAll("<%xmlrpc_uri%>", "\"http://" + _xmlrpcAddress.getHostAddress() + ":" + _xmlrpcPort + "/xmlrpc\"");
            line = line.replaceAll("<%state_started_value%>", "\"" + EmptyProgramState.STARTED.toString() + "\"");
            line = line.replaceAll("<%state_done_value%>", "\"" + EmptyProgramState.DONE.toString() + "\"");
            ss.append(line).append("\n");
        }
        scanner.close();
        return ss.toString();
    }

    @Override
    public URScriptMonitor createMonitor() throws XmlRpcException, IOException {
        // The monitor listens for the script's xmlrpc calls and routes them to this object as the
        // URScriptReporter.
        URScriptMonitor monitor = URScriptMonitor.builder().addHandler(getClass(), this).build();
        monitor.start();

        // The port is known only once the monitor has started, so it is read after
        // monitor.start().
        _xmlrpcPort = monitor.getPort();
        LOG.log(Level.FINE, "port : {0}", _xmlrpcPort);
        return monitor;
    }
}//class
