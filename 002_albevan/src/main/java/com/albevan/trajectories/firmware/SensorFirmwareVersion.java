/*
 * Wraps the firmware version string reported by the sensor and classifies it once, at
 * construction, by its prefix. It also compares the string with the target version read from the
 * static version properties.
 */
package com.albevan.trajectories.firmware;

import com.google.common.base.Preconditions;
import com.albevan.ur.version.Version;
import com.albevan.urcap.property.StaticVersionPropertiesFetcher;

public class SensorFirmwareVersion {

	private final String _versionString;
	
	private boolean _isValid;
	private boolean _isFt300;
	
	/**
	 * A null string makes checkNotNull throw NullPointerException before any field is set.
	 */
	public SensorFirmwareVersion(String versionString) {
		Preconditions.checkNotNull(versionString);
		_versionString = versionString;
		parseVersion();
	}
	
	public boolean isValid() {
		return _isValid;
	}
	
	public boolean isFt300() {
		return _isFt300;
	}
	
	/**
	 * Builds both Version objects anew on every call and reads the target from
	 * StaticVersionPropertiesFetcher each time.
	 */
	public boolean isUpToDate() {
		Version targetSensorFirmwareVersion = new Version(StaticVersionPropertiesFetcher.fetchSensorFirmwareVersion());
		Version currentSensorFirmwareVersion = new Version(_versionString);
		
		// Up to date when the current version is at least the target version
		return (currentSensorFirmwareVersion.equals(targetSensorFirmwareVersion) || currentSensorFirmwareVersion.isGreaterThan(targetSensorFirmwareVersion));
	}
	
	/**
	 * An "FS2" prefix implies an "FS" prefix, so isFt300 can be true only when isValid is also
	 * true.
	 */
	private void parseVersion() {
		_isValid = _versionString.startsWith("FS");
		_isFt300 = _versionString.startsWith("FS2");
	}
	
	@Override
	public String toString() {
		return _versionString;
	}
}
