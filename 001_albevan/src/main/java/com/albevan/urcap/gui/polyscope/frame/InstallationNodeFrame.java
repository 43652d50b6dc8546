/*
 * Shows the given component as the whole content of a white installation frame.
 */
package com.albevan.urcap.gui.polyscope.frame;

import java.awt.Color;

import javax.swing.JComponent;

public class InstallationNodeFrame extends PolyscopeInstallationHackFrame {
	public InstallationNodeFrame(JComponent component) {
		setBackground(Color.WHITE);
		setContentPane(component);
	}
}
