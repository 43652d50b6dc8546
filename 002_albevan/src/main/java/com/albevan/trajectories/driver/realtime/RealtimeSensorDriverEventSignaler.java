/*
 * Turns raw event codes from the realtime listener into named property changes for its own
 * listeners. The constructor subscribes to the listener, whose run loop fires a code property;
 * propertyChange unboxes that code, and fireNewSensorDriverEvent maps it to one of five property
 * names. The startListening method runs the listener on a new single-thread executor, and
 * stopListening flags the listener to stop before shutting the executor down.
 */
package com.albevan.trajectories.driver.realtime;

import com.google.inject.Inject;
import com.albevan.model.PropertyChangeable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealtimeSensorDriverEventSignaler extends PropertyChangeable implements PropertyChangeListener
{
	public static final String SENSOR_CONNECTED_PROPERTY_NAME = "SensorConnected";
	public static final String SENSOR_DISCONNECTED_PROPERTY_NAME = "SensorDisconnected";
	public static final String SENSOR_RTDE_DISCONNECTED_PROPERTY_NAME = "SensorRtdeDisconnected";
	public static final String SENSOR_RTDE_CONNECTED_PROPERTY_NAME = "SensorRtdeConnected";
	public static final String SENSOR_DRIVER_UNKNOWN_EVENT_PROPERTY_NAME = "SensorDriverUnknownEvent";

	private ExecutorService _executor;
	private RealtimeSensorDriverEventListener _realtimeSensorDriverEventListener;

	@Inject
	public RealtimeSensorDriverEventSignaler(final RealtimeSensorDriverEventListener realtimeSensorDriverEventListener)
	{
		_realtimeSensorDriverEventListener = realtimeSensorDriverEventListener;
		_realtimeSensorDriverEventListener.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// check if a new event has been received from sensor driver
		if (evt.getPropertyName().equals(RealtimeSensorDriverEventListener.NEW_SENSOR_DRIVER_EVENT_CODE_PROPERTY_NAME))
		{
			// The listener fires the int code autoboxed as an Integer, so this cast unboxes it.
			int eventCode = (Integer) evt.getNewValue();

			fireNewSensorDriverEvent(eventCode);
		}
	}

	/**
	 * Start the event listener.
	 */
	public void startListening()
	{
		_executor = Executors.newSingleThreadExecutor();
		_executor.submit(_realtimeSensorDriverEventListener);
	}

	/**
	 * Stop the event listener.
	 */
	public void stopListening()
	{
		_realtimeSensorDriverEventListener.stop();
		// The executor is null until startListening has run, so stopping first only sets the
		// listener's stop flag.
		if (_executor != null)
		{
			// The shutdown call does not interrupt the running task; the listener exits once its
			// loop next checks the stop flag.
			_executor.shutdown();
		}
	}

	private void fireNewSensorDriverEvent(int eventCode)
	{
		// For example, code 101 becomes DISCONNECTED and fires SensorDisconnected, while code 5
		// becomes UNKNOWN and fires SensorDriverUnknownEvent.
		RealtimeSensorDriverEvent realtimeSensorDriverEvent = RealtimeSensorDriverEvent.valueOf(eventCode);
		switch (realtimeSensorDriverEvent)
		{
		case CONNECTED:
			// Every event is signaled as a change from false to true; the handlers shown here look
			// only at the property name.
			firePropertyChange(SENSOR_CONNECTED_PROPERTY_NAME, false, true);
			break;
		case DISCONNECTED:
			firePropertyChange(SENSOR_DISCONNECTED_PROPERTY_NAME, false, true);
			break;
		case RTDE_CONNECTED:
			firePropertyChange(SENSOR_RTDE_CONNECTED_PROPERTY_NAME, false, true);
			break;
		case RTDE_DISCONNECTED:
			firePropertyChange(SENSOR_RTDE_DISCONNECTED_PROPERTY_NAME, false, true);
			break;
		case UNKNOWN:
			firePropertyChange(SENSOR_DRIVER_UNKNOWN_EVENT_PROPERTY_NAME, false, true);
			break;
		}
	}
}
