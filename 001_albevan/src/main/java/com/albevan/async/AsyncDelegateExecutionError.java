/*
 * Pairs an error property name with an optional exception; AsyncDelegate passes null as the
 * exception when none is supplied.
 */
package com.albevan.async;

public class AsyncDelegateExecutionError {

    private final String _errorPropertyName;
    private final Exception _attachedException;

    public AsyncDelegateExecutionError(String errorPropertyName, Exception e) {
        _errorPropertyName = errorPropertyName;
        _attachedException = e;
    }

    public String getErrorPropertyName() {
        return _errorPropertyName;
    }

    public Exception getAttachedException() {
        return _attachedException;
    }
}
