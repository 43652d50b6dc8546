/*
 * Sends URScript text to the robot through a socket from the provider bound with the Realtime
 * annotation. The primary and secondary senders wrap a body in a named def or sec block, then pass
 * the result to sendProgram. sendProgram gets a socket, writes and flushes the text, and closes
 * the socket again.
 */
package com.albevan.ur.urscript;

import com.albevan.net.socket.SocketProvider;
import com.albevan.ur.socket.Realtime;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * Allows to send UR Script Programs to the robot.
 */
public class ProgramSender {

    private static final Logger LOGGER = Logger.getLogger(ProgramSender.class.getName()); //NOI18N
    
    private static final String SECONDARY_PROGRAM_PREFIX = "sec";   //NOI18N
    private static final String PRIMARY_PROGRAM_PREFIX = "def";     //NOI18N
    
    private final SocketProvider _robotProgramSocket;
    
    @Inject
    public ProgramSender(@Realtime SocketProvider socketProvider) {
        _robotProgramSocket = socketProvider;
    }
    
    /**
     * Each call gets its own socket from the provider and closes it in finally. A write failure is
     * logged along with the program text and not rethrown, so callers get no exception.
     */
    public void sendProgram(final String program) {
        Socket socket = null;
        
        try {
            socket = _robotProgramSocket.get();
            
            OutputStream socketOutputStream = socket.getOutputStream();
            // No charset is given, so the writer encodes with the platform default.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socketOutputStream);
            outputStreamWriter.write(program);
            // The flush pushes the writer's buffered text to the stream before finally closes the
            // socket; without it the buffered program could be dropped.
            outputStreamWriter.flush();
                        
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Failed to write program : " + program, ex);
            
        } finally {
            // socket is still null when get() failed before assignment, and then there is nothing
            // to close.
            if(socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, "Failed to close the socket:", ex);
                }
            }
        }
    }

    public void sendSecondaryProgram(final String programName, final String programBody) {

        String program = wrapProgramBody(SECONDARY_PROGRAM_PREFIX, programName, programBody);

        sendProgram(program);
    }

    public void sendPrimaryProgram(final String programName, final String programBody) {

        String program = wrapProgramBody(PRIMARY_PROGRAM_PREFIX, programName, programBody);

        sendProgram(program);
    }

    /**
     * Example: prefix def, name move and body "a\nb" give "def move():\n  a\n  b\nend\n". Each
     * body line is indented by two spaces, and an empty body yields only the header line and end.
     */
    private String wrapProgramBody(String programTypePrefix, String programName, String programBody) {

        StringBuilder builder = new StringBuilder();

        Scanner programBodyScanner = new Scanner(programBody);
        
        builder
            .append(programTypePrefix).append(" ").append(programName).append("():").append('\n');

        while(programBodyScanner.hasNextLine()) {
            builder
                .append("  ").append(programBodyScanner.nextLine()).append('\n');
        }

        builder
            .append("end").append("\n");
        return builder.toString();
    }
}
