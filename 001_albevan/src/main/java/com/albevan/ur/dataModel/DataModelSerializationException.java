package com.albevan.ur.dataModel;

/**
 * An exception thrown due to troubles in interacting with the DataModel.
 */
public class DataModelSerializationException extends Exception {

	/**
	 * Create a new DataModelSerializationException.
	 * @param reason The reason why the exception was raised.
	 */
	public DataModelSerializationException(String reason) {
		// Message only; no underlying cause is attached.
		super(reason);
	}

    /**
     * Create a new DataModelSerializationException that was caused by another exception.
     * @param reason The reason why the exception was raised.
     * @param e The inner exception.
     */
    public DataModelSerializationException(String reason, Exception e) {
        // Keeps e as the cause, so the original stack trace stays visible.
        super(reason, e);
    }
}
