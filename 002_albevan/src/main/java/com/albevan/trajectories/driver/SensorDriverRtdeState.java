/*
 * Maps each RTDE state to the text that toString returns for it.
 */
package com.albevan.trajectories.driver;

/**
 * Sensor RTDE state values.
 *
 */
public enum SensorDriverRtdeState
{
	STARTED("STARTED"),
	DISCONNECTED("DISCONNECTED"),
	PAUSED("PAUSED");

	private final String __value;

	SensorDriverRtdeState(String value)
	{
		__value = value;
	}

	@Override
	public String toString()
	{
		return __value;
	}
}
