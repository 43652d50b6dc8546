package com.albevan.urcap.gui.polyscope;

import com.albevan.urcap.gui.polyscope.frame.PolyscopeHackFrame;

import java.awt.event.WindowListener;

/**
 * Shows a contribution's view by toggling visibility of a frame it holds. The frame is set once at
 * construction and never replaced.
 */
public class BaseFramedNodeContribution {

	/**
	 * Frame holding view of this Contribution
	 */
	private final PolyscopeHackFrame _frame;

	/**
	 * Constructor of the Framed contribution
	 * @param {@link PolyscopeHackFrame} frame
	 */
	public BaseFramedNodeContribution(PolyscopeHackFrame frame) {
		_frame = frame;
	}

	/**
	 * Method called when the tab of the current Contribution is clicked .
	 * Adapted to deal with Frames
	 */
	public void openView() {
		// Showing the frame is the only work done on open; the frame keeps its contents between
		// openings.
		_frame.setVisible(true);
	}

	/**
	 * Method called when a different tab of the current Contribution is clicked .
	 */
	public void closeView() { 
		// Hides rather than disposes, so the same frame can be shown again on the next open.
		_frame.setVisible(false);
	}


	/**
	 * Exposes the PolyscopeHackFrame addWindow method for the inheriting classes
	 * @param windowListener
	 */
	public void addWindowListener(WindowListener windowListener) {
		_frame.addWindowListener(windowListener);
	}

}
