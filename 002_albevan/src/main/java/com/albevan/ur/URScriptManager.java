/*
 * Contract for running a URScript program, reading its state, and building the monitor it reports
 * to.
 */
package com.albevan.ur;

import com.albevan.ur.xmlrcp.server.URScriptMonitor;

import java.io.IOException;

import org.apache.xmlrpc.XmlRpcException;

public interface URScriptManager<State extends Enum<State>> {
    void start();
    boolean isProgramStarted();
    State getProgramState();
    URScriptMonitor createMonitor() throws XmlRpcException, IOException;
}
