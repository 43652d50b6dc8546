/*
 * Swing panel that fills its whole area with the injected horizontal-menu tabbed pane and exposes
 * that pane as the TabbedView, so a tabbed controller can manage its tabs.
 */
package com.albevan.trajectories.gui.installation;

import com.google.inject.Inject;
import com.albevan.gui.swing.controller.tabbed.TabbedViewContainer;
import com.albevan.gui.swing.view.panel.AlbevanPanel;
import com.albevan.gui.swing.view.style.AlbevanStyle;
import com.albevan.gui.swing.view.tabbed.TabbedView;
import com.albevan.gui.swing.view.tabbed.menu.HorizontalMenuTabbedPane;

import java.awt.BorderLayout;

public class InstallationTabbedView extends AlbevanPanel implements TabbedViewContainer {
	
	private final HorizontalMenuTabbedPane _tabbedPane;
	
	@Inject
	public InstallationTabbedView(HorizontalMenuTabbedPane tabbedPane) {
		_tabbedPane = tabbedPane;
		_tabbedPane.setBackground(AlbevanStyle.BACKGROUND_COLOR);
		
		setLayout(new BorderLayout());
		// Placing the pane in CENTER of a BorderLayout gives it all the panel's space.
		add(_tabbedPane, BorderLayout.CENTER);
	}
	
	@Override
	public TabbedView getTabbedView() {
		return _tabbedPane;
	}
}
