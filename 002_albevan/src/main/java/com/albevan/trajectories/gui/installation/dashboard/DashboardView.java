/*
 * Builds the force/torque sensor dashboard panel. A status indicator sits on top, above three
 * alternating areas: live force and moment readouts with a zero button, a firmware upgrade area
 * with progress text and a wiring warning, or a lone "Turn stream on" button. Callers fetch the
 * buttons through getters to attach their own handlers, and drive the display through setters. The
 * status and sensor-value setters post their work to the Swing event thread with invokeLater, so
 * they return at once. The visibility and loading setters change components directly on the
 * calling thread. With MigLayout's hidemode 3, hidden areas take no space, so changing visibility
 * rearranges the panel.
 */
package com.albevan.trajectories.gui.installation.dashboard;

import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.dashboard.DashboardStatus;
import com.albevan.gui.swing.view.dashboard.view.DashboardStatusIndicator;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.loading.TextLoadingIndicator;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.gui.swing.view.separator.AlbevanSeparator;
import com.albevan.gui.swing.view.style.AlbevanStyle;
import com.albevan.trajectories.data.SensorForceData;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Main view of the Force Torque Sensor Dashboard tab.
 */
public class DashboardView extends AlbevanPanel {

    /**
     * Forces show one decimal and moments two. For example, 12.345 becomes "12.3" and 0.456
     * becomes "0.46". String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    private static final String FORCE_DECIMAL_FORMAT = "%.1f";
    private static final String MOMENT_DECIMAL_FORMAT = "%.2f";
    /**
     * Placeholder written into all six value labels when no data is given.
     */
    private static final String EMPTY_FORCE_AND_MOMENT_STRING = "----------";

    private final DashboardStatusIndicator _dashboardStatusIndicator = new DashboardStatusIndicator();

    private final AlbevanButton _upgradeFirmwareButton = new AlbevanButton("Upgrade firmware");
    private final AlbevanButton _turnStreamOnButton = new AlbevanButton("Turn stream on");
    private final AlbevanButton _zeroSensorButton = new AlbevanButton("Zero sensor");

    private final TextLoadingIndicator _textLoadingIndicator = new TextLoadingIndicator();

    private final ImagePanel _warningImage = new ImagePanel(
            UrcapExtImageResourceLoader.getInstance().getResourceImageIcon("gui/popup/warning.png"));
    private final AlbevanLabel _warningLabel = new WrapLabel(
            "Do not disconnect Albevan Force Torque Sensor<br>or manipulate wiring while upgrading.");

    /**
     * Built in the constructor, not inline, because the builders place the label and button fields
     * declared above.
     */
    private final AlbevanPanel _realTimeSensorDataSection;
    private final AlbevanPanel _upgradeFirmwareSection;

    private final AlbevanLabel _forcesTitleLabel = new AlbevanLabel("Force Values");
    private final AlbevanLabel _momentsTitleLabel = new AlbevanLabel("Moment Values");

    private final AlbevanLabel _forceXValueLabel = new AlbevanLabel();
    private final AlbevanLabel _forceYValueLabel = new AlbevanLabel();
    private final AlbevanLabel _forceZValueLabel = new AlbevanLabel();
    private final AlbevanLabel _momentXValueLabel = new AlbevanLabel();
    private final AlbevanLabel _momentYValueLabel = new AlbevanLabel();
    private final AlbevanLabel _momentZValueLabel = new AlbevanLabel();

    public DashboardView() {
        super();

        // Field initialisers have already run by this point, so the builders receive real labels
        // and buttons. Both sections must exist before setupComponents changes their visibility.
        _realTimeSensorDataSection = buildRealTimeSensorDataSection();
        _upgradeFirmwareSection = buildUpgradeFirmwareSection();

        // Starting state: placeholders queued, data section shown, and both the upgrade section
        // and the stream button hidden.
        setupComponents();
        layoutContent();
    }

    /**
     * Returns the upgrade firmware button.
     *
     * @return AlbevanButton
     */
    public AlbevanButton getUpgradeFirmwareButton() {
        // The view attaches no listeners to its buttons; callers add their own.
        return _upgradeFirmwareButton;
    }

    /**
     * Returns the turn stream on button.
     *
     * @return AlbevanButton
     */
    public AlbevanButton getTurnStreamOnButton() {
        return _turnStreamOnButton;
    }

    /**
     * Returns the zero sensor button.
     *
     * @return AlbevanButton
     */
    public AlbevanButton getZeroSensorButton() {
        return _zeroSensorButton;
    }

    /**
     * Sets the value of the dashboard status
     * title.
     *
     * @param statusTitle the value of the status title.
     */
    public void setStatusTitle(final String statusTitle) {
        // invokeLater runs the update later on the event thread, in the order posted, so the
        // caller may be any thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                _dashboardStatusIndicator.setStatusTitle(statusTitle);
            }
        });
    }

    /**
     * Sets the value of the dashboard status
     * sensor status (Dot color and Sensor Status title).
     *
     * @param dashboardStatus the value of the sensor status.
     */
    public void setDashboardStatus(final DashboardStatus dashboardStatus) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                _dashboardStatusIndicator.setDashboardStatus(dashboardStatus);
            }
        });
    }

    /**
     * Sets whether the upgrade firmware section is
     * visible or not.
     *
     * @param visible true if the upgrade firmware section is visible, false otherwise.
     */
    public void setUpgradeFirmwareSectionVisible(boolean visible) {
        // The upgrade section and the data section never show together. The stream button follows
        // the data section, so false shows both the data and the button.
        _upgradeFirmwareSection.setVisible(visible);

        _realTimeSensorDataSection.setVisible(!visible);
        _turnStreamOnButton.setVisible(!visible);
    }

    /**
     * Sets whether the turn stream on section is
     * visible or not.
     *
     * @param visible Whether the turn stream on section is visible
     */
    public void setTurnStreamOnSectionVisible(boolean visible) {
        // Always hides the upgrade section, and the data section is the opposite of the button:
        // true shows only the button, false shows only the data.
        _turnStreamOnButton.setVisible(visible);

        _upgradeFirmwareSection.setVisible(false);
        _realTimeSensorDataSection.setVisible(!visible);
    }

    /**
     * Sets whether the loading indicator is visible.
     *
     * @param loading True to show, false to hide
     */
    public void setLoading(boolean loading) {
        // Unlike the status and data setters, this runs on the calling thread. The indicator sits
        // inside the upgrade section, so it shows only while that section is visible.
        _textLoadingIndicator.setVisible(loading);
    }

    /**
     * Sets the loading text of the loading indicator.
     *
     * @param text the loading text
     */
    public void setLoadingText(final String text) {
        // Also applied directly on the calling thread.
        _textLoadingIndicator.setLoadingText(text);
    }

    /**
     * Sets the current force and moment values. Set
     * {@link SensorForceData} to null if no values are to be set.
     *
     * @param sensorForceData the values of forces and moments.
     */
    public void setSensorForceData(final SensorForceData sensorForceData) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A null argument selects the placeholder branch. Otherwise a forceX of -3.06
                // shows as "-3.1" and a momentX of 1.005 shows as about "1.00" or "1.01",
                // depending on double rounding.
                if (sensorForceData != null) {
                    _forceXValueLabel.setText(String.format(FORCE_DECIMAL_FORMAT, sensorForceData.getForceX()));
                    _forceYValueLabel.setText(String.format(FORCE_DECIMAL_FORMAT, sensorForceData.getForceY()));
                    _forceZValueLabel.setText(String.format(FORCE_DECIMAL_FORMAT, sensorForceData.getForceZ()));
                    _momentXValueLabel.setText(String.format(MOMENT_DECIMAL_FORMAT, sensorForceData.getMomentX()));
                    _momentYValueLabel.setText(String.format(MOMENT_DECIMAL_FORMAT, sensorForceData.getMomentY()));
                    _momentZValueLabel.setText(String.format(MOMENT_DECIMAL_FORMAT, sensorForceData.getMomentZ()));
                } else {
                    _forceXValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                    _forceYValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                    _forceZValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                    _momentXValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                    _momentYValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                    _momentZValueLabel.setText(EMPTY_FORCE_AND_MOMENT_STRING);
                }
            }
        });
    }

    private void setupComponents() {
        _forcesTitleLabel.setBold(true);
        _momentsTitleLabel.setBold(true);

        // The placeholders are queued through invokeLater, so the value labels stay blank until
        // the event queue runs this.
        setSensorForceData(null);
        setUpgradeFirmwareSectionVisible(false);
        setLoading(false);
        // Needed because the previous call showed the stream button (it sets it to !visible, that
        // is, true).
        _turnStreamOnButton.setVisible(false);
    }

    private void layoutContent() {
        // hidemode 3 makes invisible components take no space. fillx lets the separator stretch to
        // the full width.
        setLayout(new MigLayout("hidemode 3, fillx"));

        add(_dashboardStatusIndicator, "center, span, gapbottom 10, wrap");
        add(new AlbevanSeparator(AlbevanStyle.ALBEVAN_VERY_LIGHT_GRAY), "growx, span, gaptop 5, gapbottom 5, wrap");
        // All three areas share one row with no wrap. Only the visible ones take space, each
        // centred.
        add(_realTimeSensorDataSection, "center");
        add(_upgradeFirmwareSection, "center");
        add(_turnStreamOnButton, "center");
    }

    private AlbevanPanel buildRealTimeSensorDataSection() {
        AlbevanPanel realTimeSensorDataSection = new AlbevanPanel();
        // Forces and moments sit side by side with a 20-pixel column gap. The zero button spans
        // the row below, 25 pixels down.
        realTimeSensorDataSection.setLayout(new MigLayout("align center", "[]20[]", "[]25[]"));

        realTimeSensorDataSection.add(buildSensorForcesSection());
        realTimeSensorDataSection.add(buildSensorMomentsSection(), "wrap");
        realTimeSensorDataSection.add(_zeroSensorButton, "span, center");

        return realTimeSensorDataSection;
    }

    private AlbevanPanel buildSensorForcesSection() {
        final AlbevanPanel sensorForcesPanel = new AlbevanPanel();
        // Fixed column widths of 15, 10, 50 and 15 pixels hold the symbol, "=", value and unit.
        // The value is right-aligned within its 50 pixels, so the numbers line up on their right
        // edge.
        sensorForcesPanel.setLayout(new MigLayout("align center", "[15!][10!][50!][15!]"));

        sensorForcesPanel.add(_forcesTitleLabel, "center, span, gapbottom 15, wrap");

        sensorForcesPanel.add(new AlbevanLabel("Fx"));
        sensorForcesPanel.add(new AlbevanLabel("="));
        // Value labels are shared fields, so setSensorForceData updates the text in place.
        sensorForcesPanel.add(_forceXValueLabel, "right");
        sensorForcesPanel.add(new AlbevanLabel("N"), "wrap");

        sensorForcesPanel.add(new AlbevanLabel("Fy"));
        sensorForcesPanel.add(new AlbevanLabel("="));
        sensorForcesPanel.add(_forceYValueLabel, "right");
        sensorForcesPanel.add(new AlbevanLabel("N"), "wrap");

        sensorForcesPanel.add(new AlbevanLabel("Fz"));
        sensorForcesPanel.add(new AlbevanLabel("="));
        sensorForcesPanel.add(_forceZValueLabel, "right");
        sensorForcesPanel.add(new AlbevanLabel("N"));

        return sensorForcesPanel;
    }

    private AlbevanPanel buildSensorMomentsSection() {
        final AlbevanPanel sensorMomentsPanel = new AlbevanPanel();
        // Same layout as the forces, with wider fixed columns of 20, 10, 60 and 25 pixels for the
        // two-decimal values and the "Nm" unit.
        sensorMomentsPanel.setLayout(new MigLayout("align center", "[20!][10!][60!][25!]"));

        sensorMomentsPanel.add(_momentsTitleLabel, "center, span, gapbottom 15, wrap");

        sensorMomentsPanel.add(new AlbevanLabel("Mx"));
        sensorMomentsPanel.add(new AlbevanLabel("="));
        sensorMomentsPanel.add(_momentXValueLabel, "right");
        sensorMomentsPanel.add(new AlbevanLabel("Nm"), "wrap");

        sensorMomentsPanel.add(new AlbevanLabel("My"));
        sensorMomentsPanel.add(new AlbevanLabel("="));
        sensorMomentsPanel.add(_momentYValueLabel, "right");
        sensorMomentsPanel.add(new AlbevanLabel("Nm"), "wrap");

        sensorMomentsPanel.add(new AlbevanLabel("Mz"));
        sensorMomentsPanel.add(new AlbevanLabel("="));
        sensorMomentsPanel.add(_momentZValueLabel, "right");
        sensorMomentsPanel.add(new AlbevanLabel("Nm"));

        return sensorMomentsPanel;
    }

    private AlbevanPanel buildUpgradeFirmwareSection() {
        final AlbevanPanel upgradeFirmwareSection = new AlbevanPanel();
        // Centred both ways, with 20 pixels between the rows.
        upgradeFirmwareSection.setLayout(new MigLayout("align center center", "", "[]20[]"));

        upgradeFirmwareSection.add(_upgradeFirmwareButton, "center, wrap");
        upgradeFirmwareSection.add(_textLoadingIndicator, "center, gapbottom 10, wrap");

        // split 2 puts the warning icon and its label in one cell, side by side.
        upgradeFirmwareSection.add(_warningImage, "split 2");
        upgradeFirmwareSection.add(_warningLabel, "center, grow");

        return upgradeFirmwareSection;
    }
}
