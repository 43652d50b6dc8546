/*
 * Holds one calibration content view at a time in the centre of a BorderLayout; setContent swaps
 * the old view out, rebuilds the new one's layout and refreshes the panel.
 */
package com.albevan.trajectories.gui.installation.calibration.view;

import com.albevan.gui.swing.view.panel.AlbevanPanel;

import java.awt.BorderLayout;

/**
 * Main calibration view which is displayed inside the calibration popup
 */
public class CalibrationMainView extends AlbevanPanel {

	private CalibrationContentView _currentContent;

	public CalibrationMainView(){
		setLayout(new BorderLayout());
	}
	
	public void setContent(CalibrationContentView content){
		
		if (_currentContent != null){
			remove(_currentContent);
		}
		
		if (content != null){
			_currentContent = content;
			// Clearing first keeps layoutContent from adding a second copy of each child to a view
			// that was already laid out.
			_currentContent.removeAll();
			_currentContent.layoutContent();
			add(_currentContent, BorderLayout.CENTER);
		}

		revalidate();
		repaint();
	}
}
