/*
 * Callback interface that XmlRpcServerStatus calls on each registered listener from
 * notifyServerCrash.
 */
package com.albevan.trajectories.xmlrpcserver;

public interface XmlRpcServerObserver {
	
	public void serverCrashed();
}
