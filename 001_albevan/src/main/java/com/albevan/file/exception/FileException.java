/*
 * Checked exception that carries a message and an optional cause; the one-argument form passes a
 * null cause.
 */
package com.albevan.file.exception;

public class FileException extends Exception
{
    public FileException(final String reason, final Exception innerException)
    {
        super(reason, innerException);

    }

    public FileException(final String reason)
    {
        this(reason, null);

    }
}
