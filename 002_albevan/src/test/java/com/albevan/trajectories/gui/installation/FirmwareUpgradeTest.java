/*
 * Drives the Dashboard's firmware upgrade against a sensor driver whose firmware starts at FS2.0.0
 * through the ftsensor.firmware property. The first test upgrades from the Dashboard, records
 * every text of the loading indicator, and then checks that About shows FS2.1.0. The second test
 * writes the driver's firmware field back to the old value, starts a second upgrade, and deselects
 * the node. It checks that no dashboard poll runs while the node is closed, and then that
 * reopening the node shows the sensor up to date. Both tests share one host, which is started once
 * and stopped once.
 */
package com.albevan.trajectories.gui.installation;

import com.albevan.gui.swing.view.ControlsTest;
import com.albevan.gui.swing.view.loading.TextLoadingIndicator;
import com.albevan.trajectories.gui.installation.dashboard.DashboardView;
import com.ur.controller.FTSensorDriverStandIn;
import com.ur.polyscope.PolyscopeHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.albevan.trajectories.HostTestSupport.*;
import static com.albevan.trajectories.gui.installation.InstallationUi.*;

/**
 * The Dashboard's firmware upgrade, with the sensor driver stand-in started on an old firmware.
 * Named in order: the second upgrade puts the old firmware back first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirmwareUpgradeTest {

    private static PolyscopeHost host;

    @BeforeClass
    public static void start() throws Exception {
        // Set before PolyscopeHost.start so that the value is in place when the host comes up.
        System.setProperty("ftsensor.firmware", "FS2.0.0");
        host = PolyscopeHost.start();
        host.openInstallationNode();
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
        // Cleared after the host stops so that later classes in the same JVM do not see the old
        // firmware.
        System.clearProperty("ftsensor.firmware");
    }

    @Test
    public void dashboardUpgradesAnObsoleteFirmware() throws Exception {
        click("Dashboard");
        waitFor("obsolete state", 10000, () -> texts(frame()).contains("firmware version is obsolete")
                && button(frame(), "Upgrade firmware") != null);
        // The upgrading text gives way to the reconnecting one at once: every text shown is kept.
        List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        // Child 1 of the loading indicator is taken as its text label, and that label's text
        // property is watched.
        JLabel loading = edt(() -> (JLabel) ControlsTest.find(frame(), TextLoadingIndicator.class).getComponent(1));
        loading.addPropertyChangeListener("text", e -> shown.add((String) e.getNewValue()));
        click("Upgrade firmware");
        // The list is synchronized, so it is read on the test thread rather than on the Swing
        // thread.
        waitForOnThisThread("upgrading text", 5000,
                () -> shown.contains("Upgrading firmware... This may take up to 5 minutes..."));

        // The upgrade counts as done once the calibration message is back and the Upgrade firmware
        // button has gone, with 60 s allowed for the upgrade and the reconnection.
        waitFor("sensor back and up to date", 60000, () -> texts(frame()).contains("Albevan Force Torque Sensor is not calibrated")
                && button(frame(), "Upgrade firmware") == null);
        click("About");
        // With the newline required after it, the version matches only as a whole line ending in
        // FS2.1.0.
        waitFor("new firmware", 10000, () -> texts(frame()).contains("FS2.1.0\n"));
    }

    @Test
    public void dashboardUpgradingWhileTheNodeIsClosedPollsOnlyOnceItIsOpenAgain() throws Exception {
        // Through reflection the driver's private _firmware field goes back to FS2.0.0, and the
        // write is made under the driver's monitor so that code synchronizing on it sees a
        // consistent value.
        Object sensor = sensorDriver();
        Field firmware = FTSensorDriverStandIn.class.getDeclaredField("_firmware");
        firmware.setAccessible(true);
        synchronized (sensor) {
            firmware.set(sensor, "FS2.0.0");
        }
        click("Dashboard");
        waitFor("obsolete state", 10000, () -> texts(frame()).contains("firmware version is obsolete")
                && button(frame(), "Upgrade firmware") != null);
        // The dashboard is kept so that its loading indicator can still be checked after the node
        // is deselected.
        DashboardView dashboard = edt(() -> ControlsTest.find(frame(), DashboardView.class));
        click("Upgrade firmware");
        waitFor("reconnecting text", 10000, () -> texts(frame()).contains("Reconnecting the Force Torque Sensor..."));
        // Selecting no node closes the installation node while the upgrade is still running.
        host.selectNode(null);
        waitFor("upgrade done", 60000, () -> !ControlsTest.find(dashboard, TextLoadingIndicator.class).isVisible());
        synchronized (sensor) {
            // While this thread holds the driver's monitor, the test asserts for 2.5 s that no
            // dashboard thread is inside updateDashboard, meaning no poll runs for a closed node.
            assertNoDashboardThreadIn("updateDashboard", 2500);
        }

        // Reopening the node must bring polling back, which the fresh up-to-date state then shows.
        host.openInstallationNode();
        waitFor("sensor back and up to date", 10000, () -> texts(frame()).contains("Albevan Force Torque Sensor is not calibrated")
                && button(frame(), "Upgrade firmware") == null);
    }
}
