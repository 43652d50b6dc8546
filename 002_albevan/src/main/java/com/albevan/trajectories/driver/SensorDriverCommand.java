package com.albevan.trajectories.driver;

import com.albevan.driver.DriverCommand;

/**
 * Sensor driver command, independent from a specific tool type.
 *
 */
public enum SensorDriverCommand implements DriverCommand
{
	/** Get firmware version */
	FIRMWARE_VERSION("GET FWV"),
	/** Get sensor serial number */
	SERIAL_NUMBER("GET SNU"),
	/** Get production year */
	PRODUCTION_YEAR("GET PYE"),
	/** Get the driver version */
	DRIVER_VERSION("GET VER"),
	/** Open streaming */
	STREAM_ON("STREAM ON"),
	/** Close streaming */
	STREAM_OFF("STREAM OFF"),
	/** Read last sensor data */
	READ_DATA("READ DATA"),
	/** Current driver state */
	CURRENT_STATE("CURRENT STATE"),
	/** Calibrate next tool */
	CALIB_NEXT_TOOL("CALIB NEXT TOOL"),
	/** Set zero on all axis */
	SET_ZERO("SET ZRO"),
	/** Clear zero on all axis */
	CLEAR_ZERO("CLEAR ZRO"),
	/** Get tool data */
	TOOL_DATA("GET TOOL MASS"),
	/** Turn RTDE on */
	RTDE_ON("RTDE ON"),
	/** Turn RTDE off */
	RTDE_OFF("RTDE OFF"),
	/** Get current state of RTDE */
	GET_RTDE("GET RTDE"),
	/** Launch firmware upgrade procedure */
	UPGRADE_FIRMWARE("UPGRADE FIRMWARE");

	/**
	 * Exact protocol text sent over the socket by SensorDriverClient. Changing it changes the wire
	 * command.
	 */
	private final String __value;

	SensorDriverCommand(String value)
	{
		__value = value;
	}

	@Override
	public String toString()
	{
		return __value;
	}
}
