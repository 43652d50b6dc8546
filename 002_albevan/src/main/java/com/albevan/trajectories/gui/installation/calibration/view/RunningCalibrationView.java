/*
 * Shows one step of the calibration wizard: a title, description and image for the step, a loading
 * indicator with a status message, and Cancel and Continue buttons. displayAsStarted hides the
 * step content and shows the loading row. setCalibrationStep later fills in and reveals the step
 * content for the X, Y or Z orientation, while displayAsLoading toggles the loading row and the
 * Continue button. The controller listens to the buttons through their getters.
 */
package com.albevan.trajectories.gui.installation.calibration.view;

import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.loading.CircularLoadingIndicator;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.trajectories.gui.installation.calibration.CalibrationStep;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Running calibration view which is displayed in the calibration popup
 */
public class RunningCalibrationView extends CalibrationContentView {

	private final AlbevanLabel _stepTitleLabel = new AlbevanLabel();
	private final AlbevanLabel _stepDescriptionLabel = new WrapLabel();
	/**
	 * Starts without an image; setStepImage supplies one for each step.
	 */
	private final ImagePanel _stepImage = new ImagePanel(null);
	private final CircularLoadingIndicator _circularLoadingIndicator = new CircularLoadingIndicator();
	private final AlbevanLabel _loadingStateLabel = new AlbevanLabel();
	private final AlbevanButton _cancelCalibrationButton = new AlbevanButton("Cancel");
	private final AlbevanButton _continueCalibrationButton = new AlbevanButton("Continue");

	public RunningCalibrationView(){
		setupComponents();
		layoutContent();
	}

	@Override
	public void layoutContent(){
		// One column fixed at 575 px and five rows whose heights the ! suffix fixes at 40, 50,
		// 225, 40 and 50 px, so each row keeps its size whether step content is visible or hidden;
		// wrap sends each component, or split group, to the next row.
		setLayout(new MigLayout("align center center, wrap", "[575!]", "[40!][50!][225!][40!][50!]"));
		add(_stepTitleLabel, "center");
		add(_stepDescriptionLabel, "center, grow");
		add(_stepImage, "center");
		add(_circularLoadingIndicator, "split 2, center, gaptop 5");
		add(_loadingStateLabel, "center, gaptop 5");
		add(_cancelCalibrationButton, "split 2, center");
		add(_continueCalibrationButton, "center");
	}

	public JButton getContinueCalibrationButton(){
		return _continueCalibrationButton;
	}

	public JButton getCancelCalibrationButton(){
		return _cancelCalibrationButton;
	}

	public void displayAsStarted(){
		_stepTitleLabel.setVisible(false);
		_stepDescriptionLabel.setVisible(false);
		_stepImage.setVisible(false);
		_circularLoadingIndicator.setVisible(true);
		_loadingStateLabel.setVisible(true);
		// Both buttons are enabled here even while loading; a later displayAsLoading(true)
		// disables Continue.
		_continueCalibrationButton.setEnabled(true);
		_cancelCalibrationButton.setEnabled(true);
	}
	
	/**
	 * Cancel is left as it is, so it stays usable while a step runs; for example,
	 * displayAsLoading(true) shows the spinner and message and disables Continue.
	 */
	public void displayAsLoading(boolean isLoading){
		_circularLoadingIndicator.setVisible(isLoading);
		_loadingStateLabel.setVisible(isLoading);
		_continueCalibrationButton.setEnabled(!isLoading);
	}

	public void setLoadingStateMessage(String stateMessage){
		_loadingStateLabel.setText(stateMessage);
	}

	public void setCalibrationStep(final CalibrationStep calibrationStep){
		
		// The update is posted to the event dispatch thread, so this can be called from a worker
		// thread; the labels change after the call returns.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				// A null step throws NullPointerException inside the posted Runnable; any value
				// without a case leaves the display unchanged.
				switch(calibrationStep){
				
				case CALIB_X:
					setStepTitle("Calibration Step 1: X Pointing Downward");
					setStepDescription("Using the Freedrive mode, move the robot to make the Force Torque Sensor's<br><b>X axis</b> point roughly downward. Tap Continue when you're done.");
					setStepImage(TrajectoryImageResourceLoader.getInstance().getResourceImageIcon("calibration/CalibrationStep1.png"));
					break;
				case CALIB_Y:
					setStepTitle("Calibration Step 2: Y Pointing Downward");
					setStepDescription("Using the Freedrive mode, move the robot to make the Force Torque Sensor's<br><b>Y axis</b> point roughly downward. Tap Continue when you're done.");
					setStepImage(TrajectoryImageResourceLoader.getInstance().getResourceImageIcon("calibration/CalibrationStep2.png"));
					break;
				case CALIB_Z:
					setStepTitle("Calibration Step 3: Z Pointing Downward");
					setStepDescription("Using the Freedrive mode, move the robot to make the Force Torque Sensor's<br><b>Z axis</b> point roughly downward. Tap Continue when you're done.");
					setStepImage(TrajectoryImageResourceLoader.getInstance().getResourceImageIcon("calibration/CalibrationStep3.png"));
					break;
				}
			}
		});
	}

	/**
	 * Each step setter also makes its component visible again, undoing displayAsStarted.
	 */
	private void setStepTitle(String stepTitle){
		_stepTitleLabel.setText(stepTitle);
		_stepTitleLabel.setVisible(true);
	}

	private void setStepDescription(String stepDescription){
		_stepDescriptionLabel.setText(stepDescription);
		_stepDescriptionLabel.setVisible(true);
	}

	private void setStepImage(ImageIcon image){
		_stepImage.setIcon(image);
		_stepImage.setVisible(true);
	}
	
	private void setupComponents(){
		_stepTitleLabel.setBold(true);
		_stepTitleLabel.setFontSize(20);
		_cancelCalibrationButton.setColor(Color.RED);
	}
}
