/*
 * Reacts to sensor connect and disconnect signals by sending a named secondary program to the
 * robot through ProgramSender. The start method registers this handler with the signaler before
 * the signaler starts its listener thread. The stop method asks the listener to stop and then
 * unregisters the handler.
 */
package com.albevan.trajectories.driver.realtime;

import com.google.inject.Inject;
import com.albevan.trajectories.injection.ExternalFTSensor;
import com.albevan.ur.urscript.ProgramSender;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class RealtimeSensorDriverEventHandler implements PropertyChangeListener
{
	private final RealtimeSensorDriverEventSignaler _realtimeSensorDriverEventSignaler;
	private final ProgramSender _programSender;
	private final ExternalFTSensor _externalFTSensor;

	@Inject
	public RealtimeSensorDriverEventHandler(RealtimeSensorDriverEventSignaler realtimeSensorDriverEventSignaler, ProgramSender programSender,
			ExternalFTSensor externalFTSensor)
	{
		_realtimeSensorDriverEventSignaler = realtimeSensorDriverEventSignaler;
		_programSender = programSender;
		_externalFTSensor = externalFTSensor;
	}

	public void start()
	{
		// The handler is registered before listening starts, so a connected event fired right
		// after the listener connects is not missed.
		_realtimeSensorDriverEventSignaler.addPropertyChangeListener(this);
		_realtimeSensorDriverEventSignaler.startListening();
	}

	public void stop()
	{
		_realtimeSensorDriverEventSignaler.stopListening();
		_realtimeSensorDriverEventSignaler.removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String propertyName = evt.getPropertyName();
		// Only the connect and disconnect signals are handled here; the RTDE and unknown-event
		// signals are ignored.
		if (propertyName.equals(RealtimeSensorDriverEventSignaler.SENSOR_CONNECTED_PROPERTY_NAME))
		{
			// external F/T sensor is connected, enable external sensor mode on the robot
			if (_externalFTSensor.isUserEnabled())
			{
				// This program is sent only when the user has enabled the external sensor, while
				// the disable program below is sent on every disconnect.
				_programSender.sendSecondaryProgram("EnableRtde", "enable_external_ft_sensor(True, sensor_mass = 0.3, sensor_measuring_offset = [0.0, 0.0, 0.0375], "
						+ "sensor_cog = [0.0, 0.0, 0.017])\n" + "rtde_set_watchdog(\"external_force_torque\", 5, \"pause\")\n" + "textmsg(\"enable external sensor\")");
			}	
		}
		else if (propertyName.equals(RealtimeSensorDriverEventSignaler.SENSOR_DISCONNECTED_PROPERTY_NAME))
		{
			// external F/T sensor is disconnected, disable external sensor mode on the robot
			_programSender.sendSecondaryProgram("DisableRtde", "rtde_set_watchdog(\"external_force_torque\", 5, \"ignore\")\n"
					+ "enable_external_ft_sensor(False)\n" + "textmsg(\"disable external sensor\")");
		}
	}
}
