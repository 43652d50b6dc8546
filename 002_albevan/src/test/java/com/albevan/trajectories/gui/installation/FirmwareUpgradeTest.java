package com.albevan.trajectories.gui.installation;

import com.albevan.gui.swing.view.ControlsTest;
import com.albevan.gui.swing.view.loading.TextLoadingIndicator;
import com.ur.polyscope.PolyscopeHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.albevan.trajectories.HostTestSupport.*;
import static com.albevan.trajectories.gui.installation.InstallationUi.*;

/**
 * The Dashboard's firmware upgrade, with the sensor driver stand-in started on an old firmware.
 */
public class FirmwareUpgradeTest {

    private static PolyscopeHost host;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("ftsensor.firmware", "FS2.0.0");
        host = PolyscopeHost.start();
        host.openInstallationNode();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
        System.clearProperty("ftsensor.firmware");
    }

    @Test
    public void job2DashboardUpgradesAnObsoleteFirmware() throws Exception {
        click("Dashboard");
        waitFor("obsolete state", 10000, () -> texts(frame()).contains("firmware version is obsolete")
                && button(frame(), "Upgrade firmware") != null);
        // The upgrading text gives way to the reconnecting one at once: every text shown is kept.
        List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        JLabel loading = edt(() -> (JLabel) ControlsTest.find(frame(), TextLoadingIndicator.class).getComponent(1));
        loading.addPropertyChangeListener("text", e -> shown.add((String) e.getNewValue()));
        click("Upgrade firmware");
        waitForOnThisThread("upgrading text", 5000,
                () -> shown.contains("Upgrading firmware... This may take up to 5 minutes..."));

        waitFor("sensor back and up to date", 60000, () -> texts(frame()).contains("Albevan Force Torque Sensor is not calibrated")
                && button(frame(), "Upgrade firmware") == null);
        click("About");
        waitFor("new firmware", 10000, () -> texts(frame()).contains("FS2.1.0\n"));
    }
}
