/*
 * Interface with no methods, used as the second argument of DaemonInitializedObserver callbacks.
 */
package com.albevan.daemon;

public interface DaemonType {
}
