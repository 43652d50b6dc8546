/*
 * Subinterface of DaemonInitializedObserver that adds an enum type parameter and no methods.
 */
package com.albevan.daemon;

public interface DaemonInitializer<TDaemonType extends Enum<TDaemonType>> extends DaemonInitializedObserver {
}
