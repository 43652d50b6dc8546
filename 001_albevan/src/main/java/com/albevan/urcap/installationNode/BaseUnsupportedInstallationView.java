package com.albevan.urcap.installationNode;

import com.albevan.gui.swing.image.resource.BaseImageResourceLoader;
import com.albevan.gui.swing.image.resource.UrcapExtImageResourceLoader;
import com.albevan.gui.swing.view.label.AlbevanLabel;
import com.albevan.gui.swing.view.panel.AlbevanPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.inject.Inject;
import javax.swing.ImageIcon;

/**
 * Class to use as a view for an unsupported URCap.
 * Takes a title and an explaination to display graphically.
 * 
 * It builds an icon based on the BaseImageResourceLoader
 * 
 */
@SuppressWarnings("serial")
public class BaseUnsupportedInstallationView extends AlbevanPanel {
	
	/**
	 * Protected so subclasses can restyle or relabel after construction.
	 */
	protected final AlbevanLabel _unsupportedLabel;
	protected final AlbevanLabel _explanationLabel;
	
	private final BaseImageResourceLoader _imageResourceLoader;
	
	@Inject
	public BaseUnsupportedInstallationView(
			String unsupportedTitle, String explanation,
			UrcapExtImageResourceLoader imageResourceLoader) {

		_imageResourceLoader = imageResourceLoader;

		this._unsupportedLabel = new AlbevanLabel(unsupportedTitle);
		this._explanationLabel = new AlbevanLabel(explanation);

		// Styling runs before layout, so the labels already carry their icon and font sizes when
		// added.
		setupComponents();
		layoutContent();
	}
	
	private void layoutContent() {
		
		//<< LAYOUT MANAGEMENT
		this.setLayout(new GridBagLayout());
		// The same constraints object is reused; only the row changes, placing the title above the
		// explanation in one column.
		GridBagConstraints constraints = new GridBagConstraints();
		//INSIDE CONTAINER CONFIGURATION
		
        constraints.gridx = 0;
        constraints.gridy = 0;
		this.add(_unsupportedLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
		this.add(_explanationLabel, constraints);
		
		//>> LAYOUT MANAGEMENT
	}
    
    /**
     * Requires the image loader to be assigned first, because it is used here during construction.
     */
    private void setupComponents() {
		//<< UNSUPPORT LABEL
		
    	ImageIcon errorIcon = _imageResourceLoader.getResourceImageIcon("gui/status/ErrorLarge.png");
    	_unsupportedLabel.setIcon(errorIcon);
    	_unsupportedLabel.setFontSize(18);
    	_unsupportedLabel.setBold(true);

    	_explanationLabel.setFontSize(12);
		
		//>> UNSUPPORT LABEL		
    }

}
