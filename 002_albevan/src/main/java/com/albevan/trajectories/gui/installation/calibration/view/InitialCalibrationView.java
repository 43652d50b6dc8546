/*
 * Shows the opening calibration screen: a bold wrapped explanation at the top, then a start button
 * above a warning icon and text. The constructor styles and lays out the components once. The main
 * view clears this screen and calls layoutContent again each time it displays it, which builds a
 * new start section panel. Callers reach the start button through its getter to attach listeners.
 */
package com.albevan.trajectories.gui.installation.calibration.view;

import com.google.inject.Inject;
import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

/**
 * Initial calibration view which explains to the user why he must calibrate the sensor
 */
public class InitialCalibrationView extends CalibrationContentView {

    private final AlbevanLabel _calibrationDescriptionLabel = new WrapLabel("The Force Torque Sensor must be calibrated after every installation or hardware change on the robot. Mounting screws will induce internal stress that needs to be compensated for. Not doing so will significantly affect the sensor signal.");
	private final AlbevanButton _startCalibrationButton = new AlbevanButton("Start calibration wizard", TrajectoryImageResourceLoader.getInstance().getResourceImageIcon("StartIcon.png"));
	
	//Warning message section
	private final ImagePanel _warningImage = new ImagePanel(UrcapExtImageResourceLoader.getInstance().getResourceImageIcon("gui/popup/warning.png"));
	private final AlbevanLabel _warningLabel = new WrapLabel("Prior to starting the calibration wizard, make sure the payload and center of gravity parameters are properly defined in the TCP Configuration tab.");
	
	/**
	 * Guice can build this view through the no-argument constructor.
	 */
	@Inject
    public InitialCalibrationView(){
		setupComponents();
		layoutContent();
	}

	@Override
	public void layoutContent(){
		// filly stretches the grid vertically; north docks the description across the top, outside
		// the grid flow, with gaps of 15 px on the left, top and bottom.
		setLayout(new MigLayout("filly, align center"));
		add(_calibrationDescriptionLabel, "north, gap 15 0 15 15, center, grow, wrap");
		add(buildStartCalibrationSection());
	}

	public JButton getStartCalibrationButton(){
		return _startCalibrationButton;
	}

	/**
	 * Only re-enables the start button; nothing in this class disables it, so the caller decides
	 * when it is inactive.
	 */
	public void displayAsIdle(){	
		_startCalibrationButton.setEnabled(true);
	}

	private void setupComponents(){
		_calibrationDescriptionLabel.setBold(true);
	}

    private AlbevanPanel buildStartCalibrationSection() {
        AlbevanPanel panel = new AlbevanPanel();
        panel.setLayout(new MigLayout("align center"));
        panel.add(_startCalibrationButton, "center, gapbottom 5, wrap");
        // split 2 puts the icon and its warning text in one cell, on the row below the button.
        panel.add(_warningImage, "split 2");
        panel.add(_warningLabel, "center, grow");
        return panel;
	}

}
