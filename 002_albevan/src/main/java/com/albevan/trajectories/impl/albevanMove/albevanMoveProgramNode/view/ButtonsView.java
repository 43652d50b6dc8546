/*
 * Builds a transparent panel with four icon buttons laid out as rewind, play, stop and forward.
 * All of them start disabled, and stop starts hidden, so play and stop share a visible slot. Each
 * button gets a disabled icon and a pressed icon, and rewind and forward carry action commands
 * that later serve as property names. The mouse-listener overloads attach the controller to every
 * button rather than to the panel.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view;

import com.google.common.collect.Lists;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller.ButtonsViewController;
import com.albevan.trajectories.resource.TrajectoryImageResourceLoader;

import java.util.List;

import javax.swing.JPanel;

public class ButtonsView extends JPanel {

	public static final String _REWIND_BUTTON_PROPERTY_NAME = "rewind button";
	public static final String _FORWARD_BUTTON_PROPERTY_NAME = "forward button";

	/**
	 * All icons come from the one shared loader instance returned by getInstance.
	 */
	private final TrajectoryImageResourceLoader _trajectoryImageResourceLoader = TrajectoryImageResourceLoader.getInstance();

	private AlbevanButton _rewindButton = new AlbevanButton(_trajectoryImageResourceLoader.getIconRewindEnabled());
	private AlbevanButton _playButton = new AlbevanButton(_trajectoryImageResourceLoader.getIconPlayEnabled());
	private AlbevanButton _stopButton = new AlbevanButton(_trajectoryImageResourceLoader.getIconStopEnabled());
	private AlbevanButton _forwardButton = new AlbevanButton(_trajectoryImageResourceLoader.getIconForwardEnabled());

	/**
	 * This holds the four buttons in display order. setupComponents and layoutContent both loop
	 * over it.
	 */
	private List<AlbevanButton> _buttonsList;

	public ButtonsView() {

		// The list must be built first, because the two calls after it iterate over it. The field
		// initializers have already created the buttons by this point.
		addButtonsToList();
		setupComponents();
		layoutContent();
	}

	public AlbevanButton getRewindButton() {
		return _rewindButton;
	}

	public AlbevanButton getPlayButton() {
		return _playButton;
	}

	public AlbevanButton getStopButton() {
		return _stopButton;
	}

	public AlbevanButton getForwardButton() {
		return _forwardButton;
	}

	/**
	 * A ButtonsViewController argument resolves to this overload, since it is more specific than
	 * Component.addMouseListener(MouseListener). Any other MouseListener would be attached to the
	 * panel itself.
	 */
	public void addMouseListener(ButtonsViewController buttonsViewController)
	{
		for (AlbevanButton button : _buttonsList)
		{
			button.addMouseListener(buttonsViewController);
		}
	}

	public void removeMouseListener(ButtonsViewController buttonsViewController)
	{
		for (AlbevanButton button : _buttonsList)
		{
			button.removeMouseListener(buttonsViewController);
		}
	}

	private void addButtonsToList()
	{
		_buttonsList = Lists.newArrayList();
		_buttonsList.add(_rewindButton);
		_buttonsList.add(_playButton);
		_buttonsList.add(_stopButton);
		_buttonsList.add(_forwardButton);
	}

	private void setupComponents()
	{
		for (AlbevanButton button : _buttonsList)
		{
			button.setBorder(null);
			button.setBorderPainted(false);
			// Every button starts disabled until enableButtons or the controller's click handling
			// enables it.
			button.setEnabled(false);
		}

		_rewindButton.setDisabledIcon(_trajectoryImageResourceLoader.getIconRewindDisabled());
		_rewindButton.setPressedIcon(_trajectoryImageResourceLoader.getIconRewindPressed());
		_rewindButton.setActionCommand(_REWIND_BUTTON_PROPERTY_NAME);

		_playButton.setDisabledIcon(_trajectoryImageResourceLoader.getIconPlayDisabled());
		_playButton.setPressedIcon(_trajectoryImageResourceLoader.getIconPlayPressed());

		_stopButton.setDisabledIcon(_trajectoryImageResourceLoader.getIconStopDisabled());
		_stopButton.setPressedIcon(_trajectoryImageResourceLoader.getIconStopPressed());
		// Stop starts hidden; the controller swaps its visibility with play on each play or stop
		// click.
		_stopButton.setVisible(false);

		_forwardButton.setDisabledIcon(_trajectoryImageResourceLoader.getIconForwardDisabled());
		_forwardButton.setPressedIcon(_trajectoryImageResourceLoader.getIconForwardPressed());
		_forwardButton.setActionCommand(_FORWARD_BUTTON_PROPERTY_NAME);

		setOpaque(false);
	}

	private void layoutContent()
	{
		for (AlbevanButton button : _buttonsList)
		{
			// A JPanel uses FlowLayout by default, so the list order becomes the left-to-right
			// order on screen.
			add(button);
		}
	}

}
