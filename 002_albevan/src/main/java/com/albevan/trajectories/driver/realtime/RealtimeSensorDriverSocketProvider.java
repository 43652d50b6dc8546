/*
 * Supplies the sockets that RealtimeSensorDriverEventListener reads event codes from, at the
 * injected ROBOT_IP_ADDRESS and a fixed port separate from the command channel's.
 */
package com.albevan.trajectories.driver.realtime;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.albevan.net.socket.SocketProvider;

public class RealtimeSensorDriverSocketProvider extends SocketProvider
{
	private static final int SOCKET_PORT = 63349;

	@Inject
	public RealtimeSensorDriverSocketProvider(@Named("ROBOT_IP_ADDRESS") String ipAddress)
	{
		super(ipAddress, SOCKET_PORT);
	}
}
