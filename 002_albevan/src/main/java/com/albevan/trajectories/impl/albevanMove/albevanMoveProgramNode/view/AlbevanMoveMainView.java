/*
 * Stacks the buttons view above the tool speed view in a transparent vertical panel. Fixed spacers
 * 430 pixels wide sit between and around them: 79 pixels high above, 79 between, and 158 below.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view;

import com.google.inject.Inject;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class AlbevanMoveMainView extends JPanel {

	private final ButtonsView _buttonsView;
	private final ToolSpeedView _toolSpeedView;

	@Inject
	public AlbevanMoveMainView(ButtonsView buttonsView, ToolSpeedView toolSpeedView) {
		this._buttonsView = buttonsView;
		this._toolSpeedView = toolSpeedView;

		setupComponents();
		layoutContent();
	}

	private void setupComponents()
	{
		setOpaque(false);
	}

	private void layoutContent()
	{
		// With BoxLayout, the rigid areas hold the vertical gaps at fixed heights and also give
		// the panel a width of at least 430.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(Box.createRigidArea(new Dimension(430, 79)));
		add(_buttonsView);
		add(Box.createRigidArea(new Dimension(430, 79)));
		add(_toolSpeedView);
		add(Box.createRigidArea(new Dimension(430, 158)));
	}

}
