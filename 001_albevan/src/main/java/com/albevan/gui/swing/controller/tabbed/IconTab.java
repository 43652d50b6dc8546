/*
 * Contract for a tab that supplies its own Swing icon.
 */
package com.albevan.gui.swing.controller.tabbed;

import javax.swing.ImageIcon;

public interface IconTab {
	public ImageIcon getIcon(); 
}
