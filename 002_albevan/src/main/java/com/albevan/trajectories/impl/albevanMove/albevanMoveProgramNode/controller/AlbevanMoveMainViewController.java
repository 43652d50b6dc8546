/*
 * Assembles the move program node screen by wrapping the views of the two injected child
 * controllers in one main view and putting that view in its own frame. Activation and deactivation
 * go down to both children first, then show or hide the frame. As a result, the children's
 * listeners are attached before the frame appears and detached before it is hidden.
 */
package com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.controller;

import com.google.inject.Inject;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.AlbevanMoveProgramNodeFrame;
import com.albevan.trajectories.impl.albevanMove.albevanMoveProgramNode.view.AlbevanMoveMainView;

public class AlbevanMoveMainViewController extends ViewController<AlbevanMoveMainView> {

	private final ButtonsViewController _buttonsViewController;
	private final ToolSpeedViewController _toolSpeedViewController;

	private final AlbevanMoveProgramNodeFrame _albevanMoveProgramNodeFrame;

	@Inject
	public AlbevanMoveMainViewController(ButtonsViewController buttonsViewController,
			ToolSpeedViewController toolSpeedViewController)
	{
		super(new AlbevanMoveMainView(buttonsViewController.getView(),
						toolSpeedViewController.getView()));

		this._buttonsViewController = buttonsViewController;
		this._toolSpeedViewController = toolSpeedViewController;
		// getView() is only usable after the super call, so the frame is built last, around the
		// main view that already holds both child views.
		this._albevanMoveProgramNodeFrame = new AlbevanMoveProgramNodeFrame(getView());
	}

	@Override
	public void onActivated()
	{
		_buttonsViewController.onActivated();
		_toolSpeedViewController.onActivated();
		_albevanMoveProgramNodeFrame.setVisible(true);
	}

	@Override
	public void  onDeactivated()
	{
		_buttonsViewController.onDeactivated();
		_toolSpeedViewController.onDeactivated();
		_albevanMoveProgramNodeFrame.setVisible(false);
	}

	/**
	 * This exposes the buttons controller so other code can call its methods, such as
	 * enableButtons.
	 */
	public ButtonsViewController getButtonsViewController() {
		return _buttonsViewController;
	}
}
