package com.albevan.async;

/**
 * Launch when an external request to abort is received.
 * This exception should be thrown by the sub-class.
 */
public class AsyncDelegateAbortException
        extends RuntimeException {
    
    /**
     * Unchecked so it can escape run without a throws clause.
     */
    public AsyncDelegateAbortException() {
        super();
    }
}
