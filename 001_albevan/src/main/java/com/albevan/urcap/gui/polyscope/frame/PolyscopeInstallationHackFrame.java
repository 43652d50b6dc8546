/*
 * Passes the fixed position and size constants to the parent constructor, so every installation
 * frame subclass gets the same bounds.
 */
package com.albevan.urcap.gui.polyscope.frame;

public abstract class PolyscopeInstallationHackFrame extends PolyscopeHackFrame {

	private static final int FRAME_WIDTH = 616;
	private static final int FRAME_HEIGHT = 500;
	private static final int FRAME_X = 182;
	private static final int FRAME_Y = 56;

	
	/**
	 * Uses fixed position and size values.
	 */
	public PolyscopeInstallationHackFrame() {
		super(FRAME_X, FRAME_Y, FRAME_WIDTH, FRAME_HEIGHT);
	}
}
