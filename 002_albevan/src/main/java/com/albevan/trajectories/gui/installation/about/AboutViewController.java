/*
 * Drives the About tab. Each time the tab is activated, it refreshes the view with sensor data
 * fetched from the driver on a background thread. It also sets the URCap version, robot serial
 * number and PolyScope version directly on the calling thread. Sensor queries are skipped when no
 * sensor is connected, and any failed answer is shown as N/A. The firmware answer is classified by
 * SensorFirmwareVersion to choose the model text.
 */
package com.albevan.trajectories.gui.installation.about;

import com.google.inject.Inject;
import com.albevan.driver.DriverCommandAnswer;
import com.albevan.gui.swing.controller.ViewController;
import com.albevan.trajectories.driver.SensorDriverClient;
import com.albevan.trajectories.driver.SensorDriverCommand;
import com.albevan.trajectories.firmware.SensorFirmwareVersion;
import com.albevan.ur.version.PolyscopeVersion;
import com.albevan.urcap.property.StaticVersionPropertiesFetcher;
import com.ur.urcap.api.domain.URCapAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AboutViewController extends ViewController<AboutView> {

	private static final String TAB_NAME = "About";
	
	/**
	 * Placeholder shown for every value that cannot be obtained.
	 */
	private static final String NOT_AVAILABLE_STRING = "N/A";
	
	private final SensorDriverClient _sensorDriverClient;
	private final URCapAPI _urcapApi;
	
	@Inject
	public AboutViewController(SensorDriverClient sensorDriverClient, URCapAPI urcapApi) {
		super(new AboutView());
		
		_sensorDriverClient = sensorDriverClient;
		_urcapApi = urcapApi;
	}

	@Override
	public String getName() {
		return TAB_NAME;
	}
	
	@Override
	public void onActivated() {
		// Returns after only submitting the sensor fetch, so the three calls below run without
		// waiting for driver answers.
		fetchAndDisplaySensorInformations();
		displayUrcapVersion();
		displayRobotSerialNumber();
		displayPolyscopeVersion();
		
		super.onActivated();
	}
	
	private void fetchAndDisplaySensorInformations() {
		// A new single-thread executor is created on every activation, which keeps driver
		// round-trips off the activating thread.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				// Connection is checked once; the four queries then run one after another on the
				// worker thread, each sending its own command.
				if(_sensorDriverClient.isSensorConnected()) {
					fetchAndDisplaySensorFirmwareVersion();
					fetchAndDisplaySensorSerialNumber();
					fetchAndDisplaySensorDriverVersion();
					fetchAndDisplaySensorProductionYear();
				} else {
					// The model is also N/A here because it is only ever derived from the firmware
					// answer.
					getView().setSensorFirmwareVersion(NOT_AVAILABLE_STRING);
					getView().setSensorModel(NOT_AVAILABLE_STRING);
					getView().setSensorSerialNumber(NOT_AVAILABLE_STRING);
					getView().setSensorDriverVersion(NOT_AVAILABLE_STRING);
					getView().setSensorProductionYear(NOT_AVAILABLE_STRING);
				}
			}
		});
		// Let the worker thread end once the submitted task is done
		executorService.shutdown();
	}
	
	private void fetchAndDisplaySensorFirmwareVersion() {
		DriverCommandAnswer firmwareVersionAnswer = _sensorDriverClient.sendCommand(SensorDriverCommand.FIRMWARE_VERSION);
		SensorFirmwareVersion firmwareVersion = new SensorFirmwareVersion(firmwareVersionAnswer.getContents());
		
		// Only a SUCCESS status leads to classification; any other status shows N/A for the
		// firmware version.
		if(firmwareVersionAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
			onFetchedSensorFirmwareVersion(firmwareVersion);
		} else {
			getView().setSensorFirmwareVersion(NOT_AVAILABLE_STRING);
		}
	}
	
	/**
	 * Serial number, driver version and production year all follow one pattern: the answer's
	 * contents are shown only on SUCCESS, and N/A is shown otherwise.
	 */
	private void fetchAndDisplaySensorSerialNumber() {
		DriverCommandAnswer sensorSerialNumberAnswer = _sensorDriverClient.sendCommand(SensorDriverCommand.SERIAL_NUMBER);
		
		if(sensorSerialNumberAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
			getView().setSensorSerialNumber(sensorSerialNumberAnswer.getContents());
		} else {
			getView().setSensorSerialNumber(NOT_AVAILABLE_STRING);
		}
	}
	
	private void fetchAndDisplaySensorDriverVersion() {
		DriverCommandAnswer sensorDriverVersionAnswer = _sensorDriverClient.sendCommand(SensorDriverCommand.DRIVER_VERSION);
		
		if(sensorDriverVersionAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
			getView().setSensorDriverVersion(sensorDriverVersionAnswer.getContents());
		} else {
			getView().setSensorDriverVersion(NOT_AVAILABLE_STRING);
		}
	}
	
	private void fetchAndDisplaySensorProductionYear() {
		DriverCommandAnswer sensorProductionYearAnswer = _sensorDriverClient.sendCommand(SensorDriverCommand.PRODUCTION_YEAR);
		
		if(sensorProductionYearAnswer.getStatus().equals(DriverCommandAnswer.Status.SUCCESS)) {
			getView().setSensorProductionYear(sensorProductionYearAnswer.getContents());
		} else {
			getView().setSensorProductionYear(NOT_AVAILABLE_STRING);
		}
	}
	
	/**
	 * An invalid version, one without the "FS" prefix, blanks both model and firmware. A valid one
	 * shows the raw string and picks FT 300 for an "FS2" prefix and FT 150 for any other "FS"
	 * prefix.
	 */
	private void onFetchedSensorFirmwareVersion(SensorFirmwareVersion sensorFirmwareVersion) {
		if(!sensorFirmwareVersion.isValid()) {
			getView().setSensorModel(NOT_AVAILABLE_STRING);
			getView().setSensorFirmwareVersion(NOT_AVAILABLE_STRING);
		} else {
			getView().setSensorFirmwareVersion(sensorFirmwareVersion.toString());
			
			if(sensorFirmwareVersion.isFt300()) {
				getView().setSensorModel("FT 300");
			} else {
				getView().setSensorModel("FT 150");
			}
		}
	}
	
	private void displayUrcapVersion() {
		// Read from static properties, so it does not depend on a sensor being connected.
		getView().setUrcapVersion(StaticVersionPropertiesFetcher.fetchURCapVersion());
	}
	
	private void displayRobotSerialNumber() {
		// Read synchronously from the URCap API on the activating thread.
		getView().setRobotSerialNumber(_urcapApi.getRobotModel().getSerialNumber());
	}
	
	private void displayPolyscopeVersion() {
		// The view shows whatever PolyscopeVersion's toString returns.
		PolyscopeVersion polyscopeVersion = new PolyscopeVersion(_urcapApi);
		getView().setPolyscopeVersion(polyscopeVersion.toString());
	}
}
