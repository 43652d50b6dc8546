package com.albevan.urcap.gui.polyscope;

import com.albevan.urcap.gui.polyscope.frame.PolyscopeProgramHackFrame;
import com.ur.urcap.api.contribution.ProgramNodeContribution;

/**
 * Program node contribution whose view is a frame positioned over the program node area.
 */
public abstract class BaseFramedProgramNodeContribution extends BaseFramedNodeContribution implements ProgramNodeContribution {


	/**
	 * Constructor for this node with a frame view
	 * @param {@link PolyscopeProgramHackFrame} programHackFrame 
	 */
	public BaseFramedProgramNodeContribution(PolyscopeProgramHackFrame programHackFrame) {
		// The program frame's constructor determines where the view is drawn.
		super(programHackFrame);
	}

}
