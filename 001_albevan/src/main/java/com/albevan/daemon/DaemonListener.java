/*
 * Subinterface of DaemonInitializedObserver that adds an enum type parameter and no methods.
 */
package com.albevan.daemon;

public interface DaemonListener<TDaemonType extends Enum<TDaemonType>> extends DaemonInitializedObserver {
}
