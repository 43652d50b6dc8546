package com.albevan.trajectories.gui.installation.calibration.view;

import com.albevan.gui.swing.view.panel.AlbevanPanel;

/**
 * Abstract screen that will be loaded into the sensor calibration
 */
public abstract class CalibrationContentView extends AlbevanPanel {

	/**
	 * Builds the layout of the content. Called after removeAll in order to recreate the whole part when the content view is displayed.
	 */
	public abstract void layoutContent();
}
