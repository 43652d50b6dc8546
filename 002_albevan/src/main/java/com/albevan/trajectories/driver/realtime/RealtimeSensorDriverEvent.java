/*
 * Turns numeric event codes read from the realtime driver into enum constants, using a map that
 * the static block fills once the constants exist.
 */
package com.albevan.trajectories.driver.realtime;

import com.google.common.collect.Maps;

import java.util.Map;

public enum RealtimeSensorDriverEvent
{
	CONNECTED(100),
	DISCONNECTED(101),
	RTDE_CONNECTED(200),
	RTDE_DISCONNECTED(201),
	UNKNOWN(Integer.MAX_VALUE);

	private final int _eventCode;

	private static Map<Integer, RealtimeSensorDriverEvent> INTEGER_TO_ENUM_MAP = Maps.newHashMap();

	/**
	 * Any code not in the map, such as 102, yields UNKNOWN; UNKNOWN's own code, Integer.MAX_VALUE,
	 * is in the map and also yields UNKNOWN.
	 */
	public static RealtimeSensorDriverEvent valueOf(int eventCode)
	{
		if (INTEGER_TO_ENUM_MAP.containsKey(eventCode))
		{
			return INTEGER_TO_ENUM_MAP.get(eventCode);
		}

		return UNKNOWN;
	}

	RealtimeSensorDriverEvent(int eventCode)
	{
		_eventCode = eventCode;
	}

	static
	{
		for (RealtimeSensorDriverEvent realtimeSensorDriverEvent : values())
		{
			INTEGER_TO_ENUM_MAP.put(realtimeSensorDriverEvent._eventCode, realtimeSensorDriverEvent);
		}
	}
}
