package com.albevan.trajectories.impl;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The URScript written at the head of every program: the proxy {@code node_rpc_server} to the
 * trajectory node server, {@code movejId}, the node execution helpers and the sensor functions the
 * installation adds to the expression editor. Kept in {@code ft_sensor_preamble.script}, whose
 * {@code <%xmlrpc_uri%>} placeholder takes the server's address.
 */
public final class FTSensorPreamble {

    private static final String SCRIPT_LOCATION = "ft_sensor_preamble.script";

    private FTSensorPreamble() {
    }

    /**
     * @return the preamble, valid inside a {@code def ... end} body, each line (the last one
     *         included) ended with the line separator.
     */
    public static String getScript(String xmlRpcHostname, int xmlRpcPort) {
        String uri = "\"http://" + xmlRpcHostname + ":" + xmlRpcPort + "/RPC2\"";
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder script = new StringBuilder();
        // A relative name, looked up in this class's package.
        InputStream stream = FTSensorPreamble.class.getResourceAsStream(SCRIPT_LOCATION);
        try (Scanner scanner = new Scanner(stream, "UTF-8")) {
            while (scanner.hasNextLine()) {
                // Every line, the last too, ends with the platform line separator, whatever the
                // resource used.
                script.append(scanner.nextLine().replace("<%xmlrpc_uri%>", uri)).append(lineSeparator);
            }
        }
        return script.toString();
    }
}
