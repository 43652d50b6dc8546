/*
 * Keeps the Configuration tab's single checkbox in step with the external force/torque sensor.
 * Each time the tab is activated it reads the sensor's enabled state, copies it into the checkbox
 * and the shared installation data, and locks the checkbox while a robot program runs. Clicking
 * the checkbox asks the sensor to enable or disable itself. If the driver throws, the checkbox is
 * put back and a warning popup shows the exception's message. The controller registers itself as
 * the checkbox listener while it is being constructed.
 */
package com.albevan.trajectories.gui.installation.configuration.controller;

import com.google.inject.Inject;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.popup.PopupStyle;
import com.albevan.gui.swing.popup.message.MessagePopup;
import com.albevan.gui.swing.popup.message.MessagePopupContent;
import com.albevan.trajectories.gui.installation.configuration.view.ConfigurationMainView;
import com.albevan.trajectories.injection.ExternalFTSensor;
import com.albevan.trajectories.injection.ExternalSensorDriverException;
import com.albevan.trajectories.urcap.model.SensorInstallationData;
import com.albevan.utils.RobotUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ConfigurationViewController extends ViewController<ConfigurationMainView> implements ActionListener {

    private final static String TAB_NAME = "Configuration";

    private final ExternalFTSensor _externalFTSensor;
    private final RobotUtils _robotUtils;
    private final SensorInstallationData _sensorInstallationData;

    @Inject
    public ConfigurationViewController(ExternalFTSensor externalFTSensor, RobotUtils robotUtils,
            SensorInstallationData sensorInstallationData) {
        // A new view is built for each controller, so each controller owns its own
        // ConfigurationMainView.
        super(new ConfigurationMainView());

        _externalFTSensor = externalFTSensor;
        _robotUtils = robotUtils;
        _sensorInstallationData = sensorInstallationData;

        // Registering here, before any activation, means every click on the checkbox reaches
        // actionPerformed.
        getView().getExternalSensorCheckbox().addActionListener(this);
    }

    @Override
    public void onActivated() {
        // The sensor is the source of truth, so each activation overwrites a stale checkbox state
        // and the installation data with what the sensor reports.
        boolean isExternalFTSensorEnabled = _externalFTSensor.isEnabled();

        getView().getExternalSensorCheckbox().setSelected(isExternalFTSensorEnabled);
        _sensorInstallationData.setExternalFTSensorEnabled(isExternalFTSensorEnabled);

        // The checkbox is locked while a program runs, so the sensor cannot be toggled
        // mid-program. In the shown code this is only re-checked on activation.
        if (_robotUtils.isProgramRunning()) {
            getView().getExternalSensorCheckbox().setEnabled(false);
        } else {
            getView().getExternalSensorCheckbox().setEnabled(true);
        }

        // The checkbox is refreshed before the base class's activation runs.
        super.onActivated();
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {

        // The checkbox has already changed when the event fires, so its new state picks the
        // action: ticked enables the sensor and unticked disables it.
        if (getView().isExternalSensorSelected()) {
            enableExternalSensor();
        } else {
            disableExternalSensor();
        }
    }

    /**
     * Title of the tab.
     */
    public String getName() {
        return TAB_NAME;
    }

    private void disableExternalSensor() {
        try {
            _externalFTSensor.disable();
        } catch (ExternalSensorDriverException exception) {
            // A failed disable ticks the box again, as the sensor may still be on; setSelected
            // fires no action event, so this does not call enable.
            getView().getExternalSensorCheckbox().setSelected(true);
            // The warning popup shows the driver's message under an "RTDE Error" title.
            MessagePopup messagePopup = new MessagePopup(MessagePopupContent.builder(exception.getMessage())
                    .setPopupStyle(PopupStyle.WARNING).setTitle("RTDE Error").build());
            messagePopup.showPopup();
        }
    }

    private void enableExternalSensor() {
        try {
            _externalFTSensor.enable();
        } catch (ExternalSensorDriverException exception) {
            // Enabling failed, so the box is unticked to match a sensor that is still off.
            getView().getExternalSensorCheckbox().setSelected(false);
            MessagePopup messagePopup = new MessagePopup(MessagePopupContent.builder(exception.getMessage())
                    .setPopupStyle(PopupStyle.WARNING).setTitle("RTDE Error").build());
            messagePopup.showPopup();
        }
    }
}
