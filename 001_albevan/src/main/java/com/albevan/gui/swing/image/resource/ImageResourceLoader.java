/*
 * Resource loader that can also build ImageIcons from resource paths.
 */
package com.albevan.gui.swing.image.resource;

import com.albevan.resource.ResourceLoader;

import javax.swing.ImageIcon;

public interface ImageResourceLoader extends ResourceLoader {
	ImageIcon getResourceImageIcon(String resource);
}
