/*
 * Contract for a component that exposes its embedded tabbed view.
 */
package com.albevan.gui.swing.controller.tabbed;

import com.albevan.gui.swing.view.tabbed.TabbedView;

public interface TabbedViewContainer {
	public TabbedView getTabbedView();
}
