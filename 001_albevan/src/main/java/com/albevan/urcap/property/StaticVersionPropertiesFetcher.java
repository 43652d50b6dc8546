/*
 * Reads single values from the version.properties classpath resource, loading the resource afresh
 * on every call. The three static fetchers and the instance method readProperty all go through
 * fetchProperty, so both routes give the same result. A failed read is logged and gives an empty
 * string.
 */
package com.albevan.urcap.property;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to read version.properties and extract some values.
 *
 *
 */
public class StaticVersionPropertiesFetcher implements PropertyFetcher
{
    private static final String PROPERTIES_FILE_NAME = "/version.properties";
    private static final String URCAP_VERSION_PROPERTY = "URCapVersion";
    private static final String CAMERA_FIRMWARE_VERSION_PROPERTY = "cameraFirmwareVersion";
    private static final String SENSOR_FIRMWARE_VERSION_PROPERTY = "sensorFirmwareVersion";

    public static String fetchURCapVersion()
    {
        return fetchProperty(URCAP_VERSION_PROPERTY);
    }

    public static String fetchCameraFirmwareVersion()
    {
        return fetchProperty(CAMERA_FIRMWARE_VERSION_PROPERTY);
    }

    public static String fetchSensorFirmwareVersion()
    {
        return fetchProperty(SENSOR_FIRMWARE_VERSION_PROPERTY);
    }

    private static String fetchProperty(String property) throws RuntimeException
    {
        Properties properties = new Properties();
        // getResourceAsStream gives null when the resource is absent; load then throws
        // NullPointerException, which the generic catch logs, so the method returns an empty
        // string.
        InputStream stream = StaticVersionPropertiesFetcher.class.getResourceAsStream(PROPERTIES_FILE_NAME);
        // Stays empty only if loading fails; a key missing from a loaded file gives null instead,
        // since Properties.getProperty returns null for unknown keys.
        String value = "";
        // Try-with-resources on an existing variable closes the stream on every path and skips the
        // close when the stream is null.
        try (stream)
        {
            properties.load(stream);
            value = properties.getProperty(property);
        }
        catch (IOException ex)
        {
            String reason = "Cannot find " + property + " property from version.properties";
            Logger.getLogger(StaticVersionPropertiesFetcher.class.getName()).log(Level.SEVERE, reason, ex);
        }
        catch (Exception ex)
        {
            Logger.getLogger(StaticVersionPropertiesFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }
        return value;
    }

    @Override
    public String readProperty(String property_name)
    {
        return fetchProperty(property_name);
    }
}
