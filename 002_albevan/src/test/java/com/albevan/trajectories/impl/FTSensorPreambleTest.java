/*
 * Checks the URScript preamble text that FTSensorPreamble.getScript builds from a host and port.
 * The test looks for the RPC server binding made from those two values, the movejId variable, the
 * execution thread and a def line for each listed function. It also checks that the script ends
 * with the platform line separator.
 */
package com.albevan.trajectories.impl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FTSensorPreambleTest {

    /** Every name the generated programs and the expression editor call is defined by the preamble. */
    @Test
    public void definesEveryNameTheProgramsCall() {
        String script = FTSensorPreamble.getScript("localhost", 4251);
        assertTrue(script.contains("node_rpc_server = rpc_factory(\"xmlrpc\", \"http://localhost:4251/RPC2\")"));
        assertTrue(script.contains("\nmovejId = "));
        assertTrue(script.contains("\nthread execute_node_thread():"));
        String[] functions = {"rq_init_path(id)", "initialise_execution_node()", "execute_node(id)",
                "active_and_reset_node(id)", "rq_ft_sensor_disconnected_check()", "rq_zero_sensor()",
                "get_sensor_fx()", "get_sensor_fy()", "get_sensor_fz()", "get_sensor_mx()", "get_sensor_my()",
                "get_sensor_mz()", "get_applied_tcp_force(index)", "get_applied_base_force(index)",
                "express_force_in_frame(T_from_to, wrench_from)"};
        for (String function : functions) {
            // The leading newline and trailing colon require each name to start its own line as a
            // definition; a mere call elsewhere in the text does not count.
            assertTrue(function, script.contains("\ndef " + function + ":"));
        }
        // The system property gives "\r\n" on Windows and "\n" elsewhere, so the expected ending
        // depends on the machine running the test.
        assertTrue(script.endsWith(System.getProperty("line.separator")));
    }
}
