package com.albevan.async;

import com.albevan.model.PropertyChangeable;

/**
 * An asynchronous task runner. Similar to an abstract class thread that is
 * quite complete by itself but provide property change hooks to inform other
 * component of the state of its internal operation.
 */
public abstract class AsyncDelegate
        extends PropertyChangeable
        implements Runnable {

    /**
     * Reference to the worker of the latest runAsync call.
     */
    private Thread _applyThread;
    /**
     * Set before the thread starts so a second runAsync call is ignored until this run finishes.
     */
    private boolean _isExecuting = false;
    private volatile boolean _externalRequestAbort;

    public final static String IS_IN_PROGRESS_PROPERTY_NAME = "ApplyInProgress";
    public final static String EXECUTION_EXCEPTION_PROPERTY_NAME = "ExceptionOccurred";
    public final static String ABORT_REQUEST_PROPERTY_NAME = "AbortRequest";

    /**
     * Run the delegated code in an asynchronous thread
     */
    public void runAsync() {
        // Not atomic: two threads calling at once could both pass this check.
        if (!_isExecuting) {
            // Clears any abort left from a previous run so the new run starts unaborted.
            _externalRequestAbort = false;
            final AsyncDelegate _this_ = this;

            _applyThread = new Thread(
                    new Runnable() {
                @Override
                public void run() {
                    firePropertyChange(IS_IN_PROGRESS_PROPERTY_NAME, false, true);
                    try {
                        _this_.run();
                    } catch (AsyncDelegateAbortException e) {
                        // aborted on request: just stop
                    } finally {
                        _isExecuting = false;
                        firePropertyChange(IS_IN_PROGRESS_PROPERTY_NAME, true, false);
                    }
                }
            });
            _isExecuting = true;
            _applyThread.start();
        }
    }

    /**
     * Ask politely that the thread should be aborted. It is however the role of
     * subclass to tests if such a request has been made and stop the running 
     * operation accordingly.
     */
    public void abort() {
        // Only sets a flag; run stops only when it calls abortIfExternalRequest.
        _externalRequestAbort = true;
        fireAbortRequestEvent();
    }

    public boolean isAbordRequested() {
        return _externalRequestAbort;
    }

    public boolean isExecuting() {
        return _isExecuting;
    }

    /**
     * Verify if an abort request has been made. If it is the case, it will
     * throw an exception. This method should therefore be called after
     * each major calls of the sub-class run method.
     */
    protected void abortIfExternalRequest() {
        // Unwinds run through the exception, which runAsync catches as a normal stop.
        if (_externalRequestAbort) {
            throw new AsyncDelegateAbortException();
        }
    }

    protected void fireExecutionExceptionEvent(String errorPropertyName) {
        fireExecutionExceptionEvent(errorPropertyName, null);
    }

    protected void fireExecutionExceptionEvent(String errorPropertyName, Exception e) {
        fireExecutionExceptionEvent(new AsyncDelegateExecutionError(errorPropertyName, e));
    }

    /**
     * The old value is null so every error event fires, even repeated identical errors.
     */
    protected void fireExecutionExceptionEvent(AsyncDelegateExecutionError error) {
        firePropertyChange(EXECUTION_EXCEPTION_PROPERTY_NAME, null, error);
    }

    private void fireAbortRequestEvent() {
        // Fired on each abort call, whether or not a run is active.
        firePropertyChange(ABORT_REQUEST_PROPERTY_NAME, false, true);
    }

}
