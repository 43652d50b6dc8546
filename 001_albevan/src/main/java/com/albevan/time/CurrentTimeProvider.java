package com.albevan.time;

import com.google.inject.Provider;

import java.util.Date;

/**
 * The <code>CurrentTimeProvider</code> implementation to return the
 * current time.
 *  
 */
public class CurrentTimeProvider implements Provider<Date> {
	/**
	 * Returns the current time.
	 * @return The current time
	 */
	@Override
	public Date get() {
		// A new Date is made on each call, so callers never share an instance, and each holds the
		// moment of its own call.
		return new Date();
	}
}
