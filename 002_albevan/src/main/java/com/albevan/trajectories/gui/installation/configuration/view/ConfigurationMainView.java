package com.albevan.trajectories.gui.installation.configuration.view;

import com.albevan.gui.swing.view.button.AlbevanCheckbox;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Main view of the Albevan Force Torque sensor Configuration Tab.
 */
public class ConfigurationMainView extends AlbevanPanel {

    /**
     * Its text is the only label on this tab, so it must state the full effect of the option.
     */
    private final AlbevanCheckbox _externalSensorCheckbox
            = new AlbevanCheckbox("Use Force Torque Sensor data in Force control mode (all Force nodes)");

    public ConfigurationMainView() {
        super();

        layoutContent();
    }

    /**
     * Returns the Use External F/T Sensor checkbox.
     *
     * @return AlbevanCheckbox
     */
    public AlbevanCheckbox getExternalSensorCheckbox() {
        return _externalSensorCheckbox;
    }

    /**
     * Indicates whether the External Force/Torque
     * sensor is selected.
     *
     * @return True if the External Force/Torque sensor is selected, false otherwise.
     */
    public boolean isExternalSensorSelected() {
        // Reads the button model directly, which holds the state the controller acts on.
        return _externalSensorCheckbox.getModel().isSelected();
    }

    private void layoutContent() {
        // A single centred cell; the checkbox is the only component.
        setLayout(new MigLayout("align center"));
        add(_externalSensorCheckbox);
    }
}
