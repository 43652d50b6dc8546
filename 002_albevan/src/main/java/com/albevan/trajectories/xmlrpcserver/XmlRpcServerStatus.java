/*
 * Keeps a list of crash listeners and, when notifyServerCrash is called, calls serverCrashed on
 * each one in the order they were registered.
 */
package com.albevan.trajectories.xmlrpcserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlRpcServerStatus {
	
	/**
	 * A copy-on-write list means notifyServerCrash loops over a snapshot, so a listener can add or
	 * remove observers while it is being notified without causing a
	 * ConcurrentModificationException.
	 */
	private final List<XmlRpcServerObserver> observers = new CopyOnWriteArrayList<XmlRpcServerObserver>();
	
	public void addObserver(XmlRpcServerObserver o) {
        this.observers.add(o);
    }
	
	public void deleteObserver(XmlRpcServerObserver o) {
        this.observers.remove(o);
    }
    
    public void deleteAllObservers() {
        this.observers.clear();
    }
    
    public void notifyServerCrash() {
        for (XmlRpcServerObserver obs : this.observers) {
                obs.serverCrashed();
        }
    }
}
