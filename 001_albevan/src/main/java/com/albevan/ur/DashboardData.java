package com.albevan.ur;

import java.util.Observable;

/**
 * Store/set data from the dashboard (UI state, UI level)
 */
public class DashboardData extends Observable {

	private boolean programRunning = true;

	public DashboardData() {
		super();

		setChanged();
		notifyObservers();
	}
	
	public void setProgramRunning(boolean running) {
		boolean changed = this.programRunning != running;
		
		this.programRunning = running;
		
		if (changed) {
			setChanged();
			notifyObservers();
		}
	}
	
	public boolean getProgramRunning() {
		return this.programRunning;
	}
}
