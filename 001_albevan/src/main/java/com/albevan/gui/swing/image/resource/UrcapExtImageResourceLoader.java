/*
 * Provides the icons used by the custom Swing widgets, popups, status displays and program node
 * footer, each loaded from a fixed path under the base path of the extension's general resource
 * loader. Each getter builds a new ImageIcon per call through the inherited loader and returns
 * null when the image is not found. An instance can come either from Guice, through the injected
 * constructor and the Singleton scope, or from the static getInstance accessor.
 */
package com.albevan.gui.swing.image.resource;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.albevan.resource.UrcapExtResourceLoader;

import javax.swing.ImageIcon;

@Singleton
public class UrcapExtImageResourceLoader extends BaseImageResourceLoader {
	/**
	 * Set lazily by getInstance; it is separate from any instance Guice creates through the
	 * injected constructor.
	 */
	private static UrcapExtImageResourceLoader INSTANCE;
	public static UrcapExtImageResourceLoader getInstance() {
		if (INSTANCE == null) {
			// Builds the instance from the shared UrcapExtResourceLoader, so both construction
			// paths resolve images under the same base path.
			INSTANCE = new UrcapExtImageResourceLoader(UrcapExtResourceLoader.getInstance());
		}
		return INSTANCE;
	}	
	@Inject
	public UrcapExtImageResourceLoader(UrcapExtResourceLoader resourceLoader) {
		// Only the base path is taken from the injected loader; the images are then looked up
		// relative to it.
		this(resourceLoader.getBasePath());
	}
	private UrcapExtImageResourceLoader(String basePath) {
		super(basePath);
	}
	public ImageIcon getCheckboxSelectedIcon() {
		// Paths are relative to the base path; a missing file gives null and a message on standard
		// error.
		return getResourceImageIcon("gui/checkbox/selected.png");
	}
	public ImageIcon getCheckboxSelectedDisabledIcon() {
		return getResourceImageIcon("gui/checkbox/selectedDisabled.png");
	}
	public ImageIcon getCheckboxUnSelectedIcon() {
		return getResourceImageIcon("gui/checkbox/unselected.png");
	}
	public ImageIcon getCheckboxUnSelectedDisabledIcon() {
		return getResourceImageIcon("gui/checkbox/unselectedDisabled.png");
	}
	public ImageIcon getRadioButtonSelectedIcon() {
		return getResourceImageIcon("gui/radioButton/selected.png");
	}
	public ImageIcon getRadioButtonSelectedDisabledIcon() {
		return getResourceImageIcon("gui/radioButton/selectedDisabled.png");
	}
	public ImageIcon getRadioButtonUnSelectedIcon() {
		return getResourceImageIcon("gui/radioButton/unselected.png");
	}
	public ImageIcon getRadioButtonUnSelectedDisabledIcon() {
		return getResourceImageIcon("gui/radioButton/unselectedDisabled.png");
	}
	public ImageIcon getPopupCloseIcon() {
		return getResourceImageIcon("gui/popup/close.png");
	}
	public ImageIcon getPopupErrorIcon() {
		return getResourceImageIcon("gui/popup/error.png");
	}
	public ImageIcon getPopupInfoIcon() {
		return getResourceImageIcon("gui/popup/info.png");
	}
	public ImageIcon getPopupWarningIcon() {
		return getResourceImageIcon("gui/popup/warning.png");
	}
	public ImageIcon getLargeSuccessStatusIcon() {
		return getResourceImageIcon("gui/status/SuccessLarge.png");
	}
	public ImageIcon getLargeWarningStatusIcon() {
		return getResourceImageIcon("gui/status/WarningLarge.png");
	}
	public ImageIcon getLargeErrorStatusIcon() {
		return getResourceImageIcon("gui/status/ErrorLarge.png");
	}
	public ImageIcon getProgramNodeFooterIcon() {
		return getResourceImageIcon("urcap/programNode/programNodeFooter.png");
	}
}
