/*
 * Turns resource paths into Swing ImageIcons through the inherited URL lookup; a missing resource
 * is logged to standard error and gives null.
 */
package com.albevan.gui.swing.image.resource;

import com.albevan.resource.BaseResourceLoader;

import java.net.URL;

import javax.swing.ImageIcon;

public class BaseImageResourceLoader extends BaseResourceLoader implements ImageResourceLoader {
	protected BaseImageResourceLoader(String basePath) {
		super(basePath);
	}
	@Override
	public ImageIcon getResourceImageIcon(String resource) {
		URL resourceUrl = getResourceUrl(resource);
		// Each successful call builds a new ImageIcon from the URL.
		if(resourceUrl != null) {
			return new ImageIcon(resourceUrl);
		} else {
			System.err.println("Couldn't load panel resource \"" + resource + "\"");
		}
		return null;
	}
}
