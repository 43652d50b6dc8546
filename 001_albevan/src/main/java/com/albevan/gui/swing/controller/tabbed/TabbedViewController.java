/*
 * Pairs a tabbed view with one child ViewController per tab, tracks which child is current, and
 * forwards this controller's activation to it. Children are kept in a list in the order their tabs
 * were added. Selection changes made in the view come back through stateChanged, which maps the
 * selected component to its controller. setViewControllerActive then swaps the current child,
 * sending onDeactivated to the old one and onActivated to the new one only while this controller
 * is itself activated.
 */
package com.albevan.gui.swing.controller.tabbed;

import com.google.common.collect.Lists;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.view.tabbed.TabbedView;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedViewController<TView extends JComponent & TabbedViewContainer> extends ViewController<TView> implements ChangeListener {
	protected final TabbedView _tabbedView;
	/**
	 * List order must match tab order, because a controller's list index is used as its tab index
	 * when enabling tabs.
	 */
	private final List<ViewController> _viewControllers = Lists.newArrayList();
	private ViewController _currentViewController;
	/**
	 * True between onActivated and onDeactivated; children get activation callbacks only while it
	 * is true.
	 */
	private boolean _isActivated;
	// --------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------------
	public TabbedViewController(TView tView, ViewController[] tabViewControllers) {
		super(tView);
		_tabbedView = tView.getTabbedView();
		for (ViewController viewController : tabViewControllers) {
			addViewControllerAsTab(viewController);
		}
		// Registered only after the initial tabs exist, so selection changes caused by adding them
		// reach no listener here; the first controller was already made current by
		// addViewControllerAsTab.
		getView().getTabbedView().addChangeListener(this);
		_isActivated = false;
	}
	// --------------------------------------------------------------------------------------------
	// PUBLIC
	// --------------------------------------------------------------------------------------------
	public void addViewControllerAsTab(ViewController<?> viewController) {
		_viewControllers.add(viewController);
		// The first controller added becomes current; during construction the activation flag is
		// still false, so it gets no onActivated yet.
		if (_currentViewController == null)
			setViewControllerActive(viewController);
		if (viewController != null)
			addTab(viewController);
	}
	public void setCurrentViewController(ViewController viewController) {
		// Only changes the view's selection; the current controller is updated later, when the
		// view reports the change through stateChanged.
		_tabbedView.setSelectedComponent(viewController.getView());
	}
	public ViewController getCurrentViewController() {
		return _currentViewController;
	}
	public void setViewControllerEnabled(ViewController viewController, boolean enabled) {
		int tabIndex = _viewControllers.indexOf(viewController);
		_tabbedView.setTabEnabledAt(tabIndex, enabled);
	}
	public void setAllViewControllersEnabled(boolean enabled) {
		for (ViewController viewController : _viewControllers) {
			setViewControllerEnabled(viewController, enabled);
		}
	}
	@Override
	public void onActivated() {
		super.onActivated();
		_isActivated = true;
		// Requires a current controller, so at least one tab must have been added before
		// activation.
		_currentViewController.onActivated();
	}
	@Override
	public void onDeactivated() {
		super.onDeactivated();
		// The child is deactivated before the flag is cleared.
		_currentViewController.onDeactivated();
		_isActivated = false;
	}
	// --------------------------------------------------------------------------------------------
	// PROTECTED
	// --------------------------------------------------------------------------------------------
	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// new tab was selected
		ViewController viewController = getViewControllerForView((JComponent)_tabbedView.getSelectedComponent());
		// A selected component that belongs to no controller leaves the current controller
		// unchanged.
		if (viewController != null) setViewControllerActive(viewController);
	}
	protected void addTab(ViewController viewController) {
		_tabbedView.addTab(viewController.getName(), viewController.getView());
	}
	// --------------------------------------------------------------------------------------------
	// PRIVATE
	// --------------------------------------------------------------------------------------------
	private ViewController getViewControllerForView(JComponent component) {
		ViewController associatedViewController = null;
		for(ViewController viewController : _viewControllers) {
			// Matches by identity against each controller's own view, not against any wrapper
			// component.
			if (component == viewController.getView()) {
				associatedViewController = viewController;
				break;
			}
		}	
		return associatedViewController;
	}
	private void setViewControllerActive(ViewController viewController) {
		if(_currentViewController != null) {
			// Reselecting the current controller returns early, so it gets no deactivate and
			// reactivate pair.
			if(_currentViewController == viewController) return;
			if (_isActivated) _currentViewController.onDeactivated();
		}
		_currentViewController = viewController;
		// Example: with tabs A and B, A current and this controller activated, selecting B calls
		// A.onDeactivated and then B.onActivated.
		if (_isActivated) _currentViewController.onActivated();
	}
}
