/*
 * Handles clicks on the four playback buttons of ButtonsView, and listens only between onActivated
 * and onDeactivated. A play click hides play, shows stop, and disables rewind and forward. A stop
 * click reverses that. Rewind and forward clicks do not change any buttons; they fire a property
 * change named by the button's action command.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller;

import com.google.inject.Inject;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.view.button.AlbevanButton;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view.ButtonsView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ButtonsViewController extends ViewController<ButtonsView> implements MouseListener {

	private final AlbevanButton _rewindButton;
	private final AlbevanButton _playButton;
	private final AlbevanButton _stopButton;
	private final AlbevanButton _forwardButton;

	@Inject
	public ButtonsViewController(ButtonsView buttonsView)
	{
		super(buttonsView);

		this._rewindButton = getView().getRewindButton();
		this._playButton = getView().getPlayButton();
		this._stopButton = getView().getStopButton();
		this._forwardButton = getView().getForwardButton();
	}

	@Override
	public void onActivated()
	{
		// This uses the ButtonsView overload, which attaches the listener to every button rather
		// than to the panel.
		getView().addMouseListener(this);
	}

	@Override
	public void onDeactivated()
	{
		getView().removeMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Each branch also checks isEnabled, so a click on a disabled button changes nothing and
		// fires nothing.
		if (e.getSource() == _playButton && _playButton.isEnabled())
		{
			showStopButtonAndDisableOthers();
		}
		else if(e.getSource() == _stopButton && _stopButton.isEnabled())
		{
			showPlayButtonAndEnableOthers();
		}
		else if(e.getSource() == _rewindButton && _rewindButton.isEnabled())
		{
			// Old false and new true always differ, so every click fires. The property name is the
			// action command set in ButtonsView, "rewind button".
			firePropertyChange(_rewindButton.getActionCommand(), false, true);
		}
		else if(e.getSource() == _forwardButton && _forwardButton.isEnabled())
		{
			firePropertyChange(_forwardButton.getActionCommand(), false, true);
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * This only sets rewind, play and stop, so the forward button keeps whatever state it already
	 * had.
	 */
	public void enableButtons(boolean areEnabled)
	{
		_rewindButton.setEnabled(areEnabled);
		_playButton.setEnabled(areEnabled);
		_stopButton.setEnabled(areEnabled);
	}

	/**
	 * Stop stays enabled so the run can be ended. Play is hidden rather than disabled, because
	 * stop takes its place on screen.
	 */
	private void showStopButtonAndDisableOthers()
	{
		_stopButton.setVisible(true);
		_playButton.setVisible(false);
		_stopButton.setEnabled(true);
		_rewindButton.setEnabled(false);
		_forwardButton.setEnabled(false);
	}

	private void showPlayButtonAndEnableOthers()
	{
		_playButton.setVisible(true);
		_stopButton.setVisible(false);
		_playButton.setEnabled(true);
		_rewindButton.setEnabled(true);
		_forwardButton.setEnabled(true);
	}

}
