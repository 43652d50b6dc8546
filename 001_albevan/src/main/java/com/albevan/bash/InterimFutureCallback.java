package com.albevan.bash;

/**
 * Receives output lines while the script is still running.
 */
public interface InterimFutureCallback<U> {

    /**
     * Called each time the bash scripts sends a new data in the standard
     * output.
     */
    void onResult(U line);
}
