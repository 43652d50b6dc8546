/*
 * Lists driver states with their reply strings; SensorDriverClient compares the CURRENT STATE
 * answer against toString, and treats INIT as not connected.
 */
package com.albevan.trajectories.driver;

public enum SensorDriverState
{
	INIT("RQ_STATE_INIT"), RUNNING("RQ_STATE_RUN"), STOPPED("RQ_STATE_STREAM_STOPPED"), CALIB_TOOL_2("RQ_STATE_CALIB_TOOL_2"), CALIB_TOOL_3("RQ_STATE_CALIB_TOOL_3");

	private final String __value;

	SensorDriverState(String value)
	{
		__value = value;
	}

	@Override
	public String toString()
	{
		return __value;
	}
}
