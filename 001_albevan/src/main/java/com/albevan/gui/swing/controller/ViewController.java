package com.albevan.gui.swing.controller;

import com.albevan.model.PropertyChangeable;

import javax.swing.JComponent;

/**
 * Base for controllers that own one Swing view. The parent link is purely logical and is never set
 * by the constructor.
 */
public class ViewController<TView extends JComponent> extends PropertyChangeable {
	private TView _view;
	private ViewController<?> _parentViewController;
	// --------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------------
	protected ViewController(TView view) {
		setView(view);
	}
	// --------------------------------------------------------------------------------------------
	// PROTECTED
	// --------------------------------------------------------------------------------------------
	protected void setView(TView view) {
		_view = view;
	}
	// --------------------------------------------------------------------------------------------
	// PUBLIC
	// --------------------------------------------------------------------------------------------
	public TView getView() {
		return _view;
	}
	/**
	 * Get the name for this ViewController
	 */
	public String getName() {
		// Returns an empty string unless overridden. TabbedViewController uses this value as the
		// tab title.
		return "";
	}
	/**
	 * Handle when this ViewController has been activated/is currently visible
	 */
	public void onActivated() {}
	/**
	 * Handle when this ViewController has been de-activated/is not visible anymore
	 */
	public void onDeactivated() {}
	/**
	 * Set the parent ViewController (if applicable) - this function can NOT be considered the
	 * same as adding this as a Swing sub-component to the ViewController's view. It's only
	 * meant to set a clear hierarchical parent/child relationship between views and view-controllers.
	 */
	public void setParentViewController(ViewController<?> parent) {
		// Stores the reference only. It does not add this view to the parent's Swing hierarchy,
		// and null clears the link.
		_parentViewController = parent;
	}
	/**
	 * Get the parent ViewController (if applicable) - this function can NOT be considered the
	 * same as the containing parent Swing component for this ViewController's view.
	 */
	protected ViewController<?> getParentViewController() {
		return _parentViewController;
	}
}
