/*
 * Shows the result of a calibration: a coloured status title with the date and time, the estimated
 * payload and centre of gravity, an optional warning, a numbered what's-next list and a
 * Recalibrate button. setCalibrationInDanger chooses the texts and the list for the two outcomes,
 * but the component tree is built only in layoutContent. The flag must therefore be set before
 * layoutContent runs, as it does when the main view displays this screen, for the warning
 * sections, the explanation image and the button gap to match. The value setters only change label
 * text and can be called at any time.
 */
package com.albevan.trajectories.gui.installation.calibration.view;

import com.google.common.collect.Lists;
import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.label.WrapLabel;
import com.albevan.gui.swing.view.list.NumberedListView;
import com.albevan.gui.swing.view.panel.ImagePanel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.gui.swing.view.separator.AlbevanSeparator;
import com.albevan.gui.swing.view.style.AlbevanStyle;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

/**
 * Summary calibration view which displays the payload and center of gravity calculated during the calibration procedure
 */
public class SummaryCalibrationView extends CalibrationContentView {

	private static final String DECIMAL_FORMAT = "%.2f";

	private final AlbevanLabel _globalStateTitleLabel = new AlbevanLabel();
	private final AlbevanLabel _calibrationDateTimeLabel = new AlbevanLabel();
	private final AlbevanLabel _parametersMeasuredLabel = new AlbevanLabel("Estimated tool parameters:");
	private final AlbevanLabel _payloadLabel = new AlbevanLabel("Payload: ");
	private final AlbevanLabel _payloadValueLabel = new AlbevanLabel();
	private final AlbevanLabel _centerGravityLabel = new AlbevanLabel("Center of gravity: ");
	private final AlbevanLabel _centerGravityXValueLabel = new AlbevanLabel();
	private final AlbevanLabel _centerGravityYValueLabel = new AlbevanLabel();
	private final AlbevanLabel _centerGravityZValueLabel = new AlbevanLabel();
	
	//Warning message section
	private final ImagePanel _warningImage;
	private final AlbevanLabel _warningLabel;
	
	//What's next section
	private final AlbevanLabel _whatsNextTitle = new AlbevanLabel("What's next?");
	private final AlbevanLabel _explanationImageCaptionLabel;
	private final ImagePanel _explanationImage;
	private final AlbevanButton _restartCalibrationButton;
	
	/**
	 * Placeholder list holding one empty item; setCalibrationInDanger replaces the whole instance,
	 * and layoutContent adds whichever instance is current.
	 */
	private NumberedListView _whatsNextListView = new NumberedListView(Lists.newArrayList(""));
	
	/**
	 * Defaults to false, so until setCalibrationInDanger is called the layout follows the
	 * successful case, though the title is empty and the list holds only its empty item.
	 */
	private boolean _isCalibrationInDanger;
	
	public SummaryCalibrationView(){
		_restartCalibrationButton = new AlbevanButton("Recalibrate");
		_explanationImage = new ImagePanel(TrajectoryImageResourceLoader.getInstance().getResourceImageIcon("calibration/SetPayloadAndCenter.png"));
		_explanationImageCaptionLabel = new AlbevanLabel("Fig.: TCP Configuration tab");
		_warningImage = new ImagePanel(UrcapExtImageResourceLoader.getInstance().getResourceImageIcon("gui/popup/warning.png"));
		_warningLabel = new WrapLabel();
		
		setupComponents();
		layoutContent();
	}

	@Override
	public void layoutContent(){
		setLayout(new MigLayout("insets 10 10 10 10"));
		add(_globalStateTitleLabel, "split 2");
		add(_calibrationDateTimeLabel, "wrap");
		add(new AlbevanSeparator(AlbevanStyle.ALBEVAN_VERY_LIGHT_GRAY), "growx, wrap, gaptop 5, gapbottom 5");
		add(_parametersMeasuredLabel, "wrap");
		add(buildParametersSection(), "center, wrap");
		
		// In danger, the warning row sits under the parameters and the button gets a 35 px top
		// gap; otherwise the explanation image takes that space beside the list and the gap is 10
		// px.
		if(_isCalibrationInDanger){
			add(buildWarningMessageSection(), "wrap");
		}
		
		add(new AlbevanSeparator(AlbevanStyle.ALBEVAN_VERY_LIGHT_GRAY), "growx, wrap, gapbottom 5");
		add(buildWhatsNextSection(), "wrap");

		if(_isCalibrationInDanger){
			add(_restartCalibrationButton, "gaptop 35, center");
		}else{
			add(_restartCalibrationButton, "gaptop 10, center");
		}
	}
	
	public JButton getRestartCalibrationButton(){
		return _restartCalibrationButton;
	}
	
	public void setDateTime(String dateTime){
		_calibrationDateTimeLabel.setText(dateTime);
	}
	
	public void setPayload(double payload){
		// Rounds to one decimal: 2.346 gives 23.46, which rounds to 23, then 2.3 kg.
		// String.valueOf keeps a trailing .0, so a payload of 2 shows as 2.0 kg.
		_payloadValueLabel.setText(String.valueOf(Math.round(payload*10d)/10d) + " kg");
	}
	
	public void setCenterGravityX(double centerGravityX){
		// Rounds to the nearest whole millimetre with halves going up: 12.5 gives CX = 13 mm and
		// -12.5 gives -12.
		_centerGravityXValueLabel.setText("CX = " + String.valueOf(Math.round(centerGravityX)) + " mm");
	}
	
	public void setCenterGravityY(double centerGravityY){
		_centerGravityYValueLabel.setText("CY = " + String.valueOf(Math.round(centerGravityY)) + " mm");
	}
	
	public void setCenterGravityZ(double centerGravityZ){
		_centerGravityZValueLabel.setText("CZ = " + String.valueOf(Math.round(centerGravityZ)) + " mm");
	}
	
	public void setCalibrationInDanger(boolean inDanger){
		
		_isCalibrationInDanger = inDanger;
		
		if(_isCalibrationInDanger){
			_globalStateTitleLabel.setText("Incomplete Force Torque Sensor calibration on ");
			_globalStateTitleLabel.setForeground(AlbevanStyle.ALBEVAN_WARNING_ORANGE);

			// Only this branch sets the warning text; the success branch leaves it as it is, since
			// layoutContent then adds no warning section.
			_warningLabel.setText("The Force Torque Sensor was not in a proper orientation during at least one calibration step; the robot payload weight will therefore not be compensated. It is highly recommended to recalibrate.");
			
			// A new list instance is created rather than updated, so a list already added to the
			// panel keeps showing the old items until the layout is rebuilt.
			_whatsNextListView = new NumberedListView(Lists.newArrayList("Recalibration is highly recommended", "Save your installation file if you decide not to recalibrate"));
		}else{
			_globalStateTitleLabel.setText("Successful Force Torque Sensor calibration on ");
			_globalStateTitleLabel.setForeground(AlbevanStyle.ALBEVAN_GREEN);
			
			_whatsNextListView = new NumberedListView(Lists.newArrayList("In the absence of more accurate data, enter the estimated tool parameters above in the TCP Configuration tab", "Save your installation file"));
		}
	}

	private void setupComponents(){
		_globalStateTitleLabel.setBold(true);
		_parametersMeasuredLabel.setBold(true);
		_payloadLabel.setBold(true);
		_centerGravityLabel.setBold(true);
		_whatsNextTitle.setBold(true);
		_globalStateTitleLabel.setFontSize(16);
		_explanationImageCaptionLabel.setFontSize(12);
		_warningLabel.setFontSize(12);
		_restartCalibrationButton.setEnabled(true);
	}

	private AlbevanPanel buildParametersSection(){

		AlbevanPanel panel = new AlbevanPanel();
		panel.setLayout(new MigLayout());
		// split 3 places the payload label, its value and the centre-of-gravity block side by side
		// in one cell, with the block 30 px further right.
		panel.add(_payloadLabel, "split 3");
		panel.add(_payloadValueLabel);
		panel.add(buildCenterOfGravitySection(), "gapleft 30");
		
		if(_isCalibrationInDanger){
			panel.add(_warningImage, "split 2");
			panel.add(_warningLabel, "grow");
		}
		
		return panel;
	}
	
    private AlbevanPanel buildWarningMessageSection() {
        AlbevanPanel panel = new AlbevanPanel();
        panel.setLayout(new MigLayout());
        panel.add(_warningImage, "split 2");
        panel.add(_warningLabel, "grow");
        return panel;
    }

	private AlbevanPanel buildCenterOfGravitySection(){

		AlbevanPanel panel = new AlbevanPanel();
		panel.setLayout(new MigLayout());
		// spany 3 lets the caption span the three rows taken by CX, CY and CZ, so the values stack
		// beside it.
		panel.add(_centerGravityLabel, "spany 3");
		panel.add(_centerGravityXValueLabel, "wrap");
		panel.add(_centerGravityYValueLabel, "wrap");
		panel.add(_centerGravityZValueLabel);
		return panel;

	}
	
	private AlbevanPanel buildWhatsNextSection(){

		AlbevanPanel panel = new AlbevanPanel();
		panel.setLayout(new MigLayout());
		panel.add(_whatsNextTitle, "wrap");
		panel.add(_whatsNextListView, "growx, top, gapright 10");
		if (!_isCalibrationInDanger){
			// east docks the explanation image and caption on the panel's right edge.
			panel.add(buildExplanationImageWithCaptionSection(), "east");
		}
		return panel;

	}

	private AlbevanPanel buildExplanationImageWithCaptionSection(){

		AlbevanPanel panel = new AlbevanPanel();
		panel.setLayout(new MigLayout());
		panel.add(_explanationImage, "center, wrap");
		panel.add(_explanationImageCaptionLabel, "center");
		return panel;

	}
}
