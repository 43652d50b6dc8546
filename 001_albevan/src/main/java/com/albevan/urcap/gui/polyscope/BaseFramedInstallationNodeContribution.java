package com.albevan.urcap.gui.polyscope;

import com.albevan.urcap.gui.polyscope.frame.PolyscopeInstallationHackFrame;
import com.ur.urcap.api.contribution.InstallationNodeContribution;

/**
 * Installation node contribution whose view is a separately positioned frame rather than a page
 * supplied through the API.
 */
public abstract class BaseFramedInstallationNodeContribution extends BaseFramedNodeContribution implements InstallationNodeContribution {

	/**
	 * Constructor for this node with a frame view
	 * @param {@link PolyscopeInstallationHackFrame} installationHackFrame 
	 */
	public BaseFramedInstallationNodeContribution(PolyscopeInstallationHackFrame installationHackFrame) {
		// The installation frame type fixes the position and size used for installation screens.
		super(installationHackFrame);
	}

}
