/*
 * Swing panel that shows sensor, URCap, robot and PolyScope information under a title. Each bold
 * caption label is paired on one row with a value label. Captions are fixed at construction, while
 * values start empty and are filled later through the setters. Each setter posts its label update
 * to the Swing event dispatch thread with SwingUtilities.invokeLater, so callers may run on worker
 * threads and the text appears asynchronously, in the order the calls were made.
 */
package com.albevan.trajectories.gui.installation.about;

import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class AboutView extends AlbevanPanel {

	/**
	 * Caption labels; their texts are set here and never changed afterwards.
	 */
	private final AlbevanLabel _titleLabel = new AlbevanLabel("Albevan Force Torque Sensor");
	private final AlbevanLabel _sensorModelLabel = new AlbevanLabel("Model:");
	private final AlbevanLabel _sensorSerialNumberLabel = new AlbevanLabel("Serial number:");
	private final AlbevanLabel _sensorFirmwareVersionLabel = new AlbevanLabel("Firmware version:");
	private final AlbevanLabel _sensorDriverVersionLabel = new AlbevanLabel("Driver version:");
	private final AlbevanLabel _sensorProductionYearLabel = new AlbevanLabel("Production year:");
	private final AlbevanLabel _urcapVersionLabel = new AlbevanLabel("URCap version:");
	private final AlbevanLabel _robotSerialNumberLabel = new AlbevanLabel("Robot serial number:");
	private final AlbevanLabel _polyscopeVersionLabel = new AlbevanLabel("PolyScope version:");
	
	/**
	 * Value labels created empty; each shows nothing until the update posted by its matching
	 * setter has run.
	 */
	private final AlbevanLabel _sensorModelValueLabel = new AlbevanLabel();
	private final AlbevanLabel _sensorSerialNumberValueLabel = new AlbevanLabel();
	private final AlbevanLabel _sensorFirmwareVersionValueLabel = new AlbevanLabel();
	private final AlbevanLabel _sensorDriverVersionValueLabel = new AlbevanLabel();
	private final AlbevanLabel _sensorProductionYearValueLabel = new AlbevanLabel();
	private final AlbevanLabel _urcapVersionValueLabel = new AlbevanLabel();
	private final AlbevanLabel _robotSerialNumberValueLabel = new AlbevanLabel();
	private final AlbevanLabel _polyscopeVersionValueLabel = new AlbevanLabel();
	
	public AboutView() {
		super();
		
		// Field initializers have already created every label, so styling and layout only act on
		// existing components; styling is applied first, before the labels are added.
		setupComponents();
		layoutContent();
	}
	
	/**
	 * Returns at once; the text changes later on the event dispatch thread, where Swing components
	 * must be updated. The argument is handed to setText as it is.
	 */
	public void setSensorModel(final String sensorModel) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_sensorModelValueLabel.setText(sensorModel);
			}
		});
	}

	public void setSensorSerialNumber(final String sensorSerialNumber) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_sensorSerialNumberValueLabel.setText(sensorSerialNumber);
			}
		});
	}
	
	public void setSensorFirmwareVersion(final String sensorFirmwareVersion) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_sensorFirmwareVersionValueLabel.setText(sensorFirmwareVersion);
			}
		});
	}
	
	public void setSensorDriverVersion(final String sensorDriverVersion) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_sensorDriverVersionValueLabel.setText(sensorDriverVersion);
			}
		});
	}
	
	public void setSensorProductionYear(final String sensorProductionYear) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_sensorProductionYearValueLabel.setText(sensorProductionYear);
			}
		});
	}
	
	public void setUrcapVersion(final String urcapVersion) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_urcapVersionValueLabel.setText(urcapVersion);
			}
		});
	}
	
	public void setRobotSerialNumber(final String robotSerialNumber) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_robotSerialNumberValueLabel.setText(robotSerialNumber);
			}
		});
	}
	
	/**
	 * Like the other setters, successive calls are applied in call order, so the last call wins.
	 */
	public void setPolyscopeVersion(final String polyscopeVersion) {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				_polyscopeVersionValueLabel.setText(polyscopeVersion);
			}
		});
	}
	
	/**
	 * Only the title gets a larger font; all eight captions are made bold, and the value labels
	 * keep the default styling.
	 */
	private void setupComponents() {
		_titleLabel.setFontSize(20);
		_titleLabel.setBold(true);
		
		_sensorModelLabel.setBold(true);
		_sensorSerialNumberLabel.setBold(true);
		_sensorFirmwareVersionLabel.setBold(true);
		_sensorDriverVersionLabel.setBold(true);
		_sensorProductionYearLabel.setBold(true);
		_urcapVersionLabel.setBold(true);
		_robotSerialNumberLabel.setBold(true);
		_polyscopeVersionLabel.setBold(true);
	}
	
	private void layoutContent() {
		// Sets a margin of 10 on every side of the panel.
		setLayout(new MigLayout("insets 10 10 10 10"));
		
		// The title takes a row of its own, with 15 of extra space below it.
		add(_titleLabel, "gapbottom 15, wrap");
		// With "split 2" a caption and its value share one cell, and "wrap" on the value ends the
		// row, giving one caption-value pair per row.
		add(_sensorModelLabel, "split 2");
		add(_sensorModelValueLabel, "wrap");
		add(_sensorSerialNumberLabel, "split 2");
		add(_sensorSerialNumberValueLabel, "wrap");
		add(_sensorFirmwareVersionLabel, "split 2");
		add(_sensorFirmwareVersionValueLabel, "wrap");
		add(_sensorDriverVersionLabel, "split 2");
		add(_sensorDriverVersionValueLabel, "wrap");
		add(_sensorProductionYearLabel, "split 2");
		add(_sensorProductionYearValueLabel, "wrap");
		add(_urcapVersionLabel, "split 2");
		add(_urcapVersionValueLabel, "wrap");
		add(_robotSerialNumberLabel, "split 2");
		add(_robotSerialNumberValueLabel, "wrap");
		add(_polyscopeVersionLabel, "split 2");
		// The last value needs no wrap because no component follows it.
		add(_polyscopeVersionValueLabel);
	}
}
