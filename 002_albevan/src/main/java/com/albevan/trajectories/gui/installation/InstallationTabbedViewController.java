/*
 * Controls the installation screen's dashboard, calibration, configuration and About tabs,
 * enabling or disabling them in response to property changes published by the dashboard and
 * calibration controllers. The constructor passes all four controllers to TabbedViewController and
 * registers itself as a listener on the two that publish state. propertyChange routes each event
 * by its source to a handler, and that handler matches on the property name.
 */
package com.albevan.trajectories.gui.installation;

import com.google.inject.Inject;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.gui.swing.controller.tabbed.TabbedViewController;
import com.albevan.trajectories.gui.installation.about.AboutViewController;
import com.albevan.trajectories.gui.installation.calibration.controller.CalibrationViewController;
import com.albevan.trajectories.gui.installation.configuration.controller.ConfigurationViewController;
import com.albevan.trajectories.gui.installation.dashboard.DashboardViewController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class InstallationTabbedViewController extends TabbedViewController<InstallationTabbedView> implements PropertyChangeListener {

	private final DashboardViewController _dashboardViewController;
	private final CalibrationViewController _calibrationViewController;
	private final ConfigurationViewController _configurationViewController;
	private final AboutViewController _aboutViewController;
	
	@Inject
	public InstallationTabbedViewController(InstallationTabbedView installationTabbedView, DashboardViewController dashboardViewController,
			CalibrationViewController calibrationViewController, ConfigurationViewController configurationViewController,
			AboutViewController aboutViewController) {
		// The base class receives all four controllers; the fields keep typed references so
		// individual tabs can be enabled or disabled.
		super(installationTabbedView, new ViewController[] {dashboardViewController, calibrationViewController, configurationViewController, aboutViewController});
		
		_dashboardViewController = dashboardViewController;
		_calibrationViewController = calibrationViewController;
		_configurationViewController = configurationViewController;
		_aboutViewController = aboutViewController;
		
		// Only these two controllers have this listener registered here; the configuration and
		// About controllers publish nothing to it.
		_dashboardViewController.addPropertyChangeListener(this);
		_calibrationViewController.addPropertyChangeListener(this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The source is compared with equals, and events from any other source fall through
		// without effect.
		if(evt.getSource().equals(_dashboardViewController)) {
			onDashboardViewControllerPropertyChange(evt);
		} else if(evt.getSource().equals(_calibrationViewController)) {
			onCalibrationViewControllerPropertyChange(evt);
		}
	}
	
	/**
	 * Unmatched property names leave the tab states unchanged. No branch disables the dashboard
	 * tab itself, so it stays reachable in every sensor state.
	 */
	private void onDashboardViewControllerPropertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("SensorInoperativeState")) {
			setViewControllerEnabled(_calibrationViewController, false);
			setViewControllerEnabled(_configurationViewController, false);
			// The About tab should always be available, so we let it be active
			setViewControllerEnabled(_aboutViewController, true);
		} else if(evt.getPropertyName().equals("SensorOperativeState")) {
			setAllViewControllersEnabled(true);
		} else if(evt.getPropertyName().equals("SensorFirmwareUpgrading")) {
			// During an upgrade the About tab is disabled too, unlike in the inoperative case.
			setViewControllerEnabled(_calibrationViewController, false);
			setViewControllerEnabled(_configurationViewController, false);
			setViewControllerEnabled(_aboutViewController, false);
		}
		
	}

	private void onCalibrationViewControllerPropertyChange(
			PropertyChangeEvent evt) {
		
		if(evt.getPropertyName().equals("CalibratingSensor")) {
			// The new value must be a non-null Boolean; true disables every tab except
			// calibration, and false re-enables them all.
			Boolean isCalibrating = (Boolean)evt.getNewValue();
			
			if(isCalibrating) {
				setViewControllerEnabled(_dashboardViewController, false);
				setViewControllerEnabled(_configurationViewController, false);
				setViewControllerEnabled(_aboutViewController, false);
			} else {
				// This re-enables every tab, including any that an earlier dashboard state event
				// had disabled.
				setAllViewControllersEnabled(true);
			}
		}
	}
	
}
