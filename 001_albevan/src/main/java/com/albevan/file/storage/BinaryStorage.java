/*
 * Stores raw bytes by copying a caller's stream into the file in 1024-byte chunks. load opens a
 * new FileInputStream, which the caller must close.
 */
package com.albevan.file.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryStorage extends BaseStorage<InputStream>
{
    public BinaryStorage(String filePath)
    {
        super(filePath);
    }

    @Override
    public InputStream load() throws IOException
    {
        return new FileInputStream(getFilePath());
    }

    @Override
    public void store(final InputStream inputStream) throws IOException
    {
        OutputStream outputStream = null;

        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        try
        {
            outputStream = createOutputStream(getFilePath());

            while ((bytesRead = inputStream.read(buffer)) > 0)
            {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (final IOException exception)
        {
            // Any failure is wrapped in a new IOException that keeps the original as its cause.
            throw new IOException(exception);
        } finally
        {
            if (outputStream != null)
            {
                outputStream.close();
            }
            // The given input stream is closed here as well, on success or failure, so the caller
            // must not reuse it.
            inputStream.close();
        }
    }
}
