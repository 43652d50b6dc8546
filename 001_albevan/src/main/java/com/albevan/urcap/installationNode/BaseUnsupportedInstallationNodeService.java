package com.albevan.urcap.installationNode;

import com.albevan.urcap.gui.polyscope.BaseInstallationNodeService;
import com.albevan.urcap.gui.polyscope.frame.InstallationNodeFrame;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import javax.inject.Inject;

/**
 * Service that will allow to fetch the InstallationNodeContribution of an unsupported URCap
 * 
 *
 * This one is the skeleton to use in subclasses
 */
public class BaseUnsupportedInstallationNodeService extends BaseInstallationNodeService {

	/**
	 * Frame of the contribution to display in the GUI
	 */
	private final InstallationNodeFrame _nodeFrame;
	
	/**
	 * A single frame is built here from the view and reused for every created contribution, so all
	 * installation nodes share one view.
	 */
	@Inject
	public BaseUnsupportedInstallationNodeService(String title, BaseUnsupportedInstallationView view) {
		super(title);
		
		_nodeFrame = new InstallationNodeFrame(view);
	}
	
	//<< INSTALLATION NODE SERVICE IMPLEMENTATION
    @Override
    public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
        // The API and data model are ignored, because an unsupported node keeps no state.
        return new BaseUnsupportedInstallationNodeContribution(_nodeFrame);
    }
    
}
