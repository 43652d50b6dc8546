package com.albevan.urcap.installationNode;

import com.albevan.urcap.gui.polyscope.BaseFramedInstallationNodeContribution;
import com.albevan.urcap.gui.polyscope.frame.InstallationNodeFrame;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Installation node contribution for an unsupported URCap.
 * Takes a frame to show in the GUI and generates no script.
 *
 */
public class BaseUnsupportedInstallationNodeContribution extends BaseFramedInstallationNodeContribution {

	/**
	 * Wraps the shared frame; every contribution made by one service shows the same frame.
	 */
	public BaseUnsupportedInstallationNodeContribution(
			InstallationNodeFrame nodeFrame) {
		super(nodeFrame);
	}
	
	/**
	 * Left empty so an unsupported installation contributes nothing to the robot program.
	 */
	@Override
    public void generateScript(ScriptWriter writer) {
		//DO NOTHING
    }
}
