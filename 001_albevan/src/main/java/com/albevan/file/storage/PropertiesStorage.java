/*
 * Reads and writes java.util.Properties at the configured path in the standard key=value format.
 */
package com.albevan.file.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesStorage extends BaseStorage<Properties>
{
    public PropertiesStorage(final String filePath)
    {
        super(filePath);
    }

    @Override
    public Properties load() throws IOException
    {
        Properties properties = new Properties();
        InputStream inputStream = new FileInputStream(getFilePath());
        // Properties.load reads ISO 8859-1, the same encoding that store writes, so values
        // round-trip.
        properties.load(inputStream);
        inputStream.close();
        return properties;
    }

    @Override
    public void store(final Properties properties) throws IOException
    {
        OutputStream outputStream = createOutputStream(getFilePath());
        // Even the empty comment produces a comment line, followed by the timestamp line that
        // Properties.store always writes.
        properties.store(outputStream, "");
        outputStream.close();
    }
}
