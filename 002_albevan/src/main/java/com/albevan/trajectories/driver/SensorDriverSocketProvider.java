/*
 * Supplies the sockets that SensorDriverClient opens for each command, at the injected
 * ROBOT_IP_ADDRESS and one fixed port.
 */
package com.albevan.trajectories.driver;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.albevan.net.socket.SocketProvider;

public class SensorDriverSocketProvider extends SocketProvider
{
	private static final int SOCKET_PORT = 63350;

	@Inject
	public SensorDriverSocketProvider(@Named("ROBOT_IP_ADDRESS") String ipAddress)
	{
		super(ipAddress, SOCKET_PORT);
	}
}
