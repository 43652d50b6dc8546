package com.albevan.urcap.gui.polyscope.frame;

import javax.swing.JFrame;

/**
 * Borderless frame laid over a fixed area of the PolyScope screen. The constructor only sets
 * properties: the frame is not made displayable, so subclasses may still call setUndecorated.
 */
public class PolyscopeHackFrame extends JFrame {

	public PolyscopeHackFrame(int x, int y, int width, int height) {
		super();
		// setUndecorated throws once the frame is displayable, so it must come before pack or
		// setVisible.
		setUndecorated(true);
		setAlwaysOnTop(true);
		setBounds(x, y, width, height);
	}
}
