/*
 * Checks that inserting and selecting a Zero FT Sensor node shows a footer image in its view and
 * adds one rq_zero_sensor() call, indented two spaces, just before the script's closing end.
 */
package com.albevan.trajectories.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ur.polyscope.HostNode;
import com.ur.polyscope.PolyscopeHost;

import org.junit.Test;

public class ZeroSensorProgramNodeTest {

    @Test
    public void insertedNodeShowsItsFooterAndWritesTheZeroCall() throws Exception {
        PolyscopeHost host = PolyscopeHost.start();
        try {
            String before = host.getProgramScript();
            HostNode node = host.insertNode("Zero FT Sensor", null);
            host.selectNode(node);

            assertNotNull(host.getView(node).getImage("footer"));
            // The expected script is the earlier one with its last four characters, the closing
            // "end" and newline, cut off, then the call and a new "end\n" appended; this assumes
            // the script ended in exactly that.
            assertEquals(before.substring(0, before.length() - "end\n".length()) + "  rq_zero_sensor()\nend\n",
                    host.getProgramScript());
        } finally {
            // Stopping in finally ends the host even when an assertion fails.
            host.stop();
        }
    }
}
