package com.briviza.ics.utils.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Class PropertyUtils provides methods to retrieve properties from a properties file.
 */
public class PropertyUtils
{

    /** The property file path. */
    private final String propertyFilePath;

    /** The properties. */
    private final Properties properties;

    /**
     * The given stream is always closed here, even when loading fails, so the caller cannot reuse
     * it. propertyFilePath stays null.
     */
    public PropertyUtils(InputStream propertyFileInputStream) throws IOException
    {
        try
        {
            this.propertyFilePath = null;
            properties = new Properties();
            // Properties.load(InputStream) reads ISO 8859-1 with Unicode escapes.
            properties.load(propertyFileInputStream);
        }
        finally
        {
            propertyFileInputStream.close();
        }
    }

    /**
     * Instantiates a new property utils.
     *
     * @param propertyFilePath the property file path
     */
    public PropertyUtils(String propertyFilePath) throws IOException
    {
        this.propertyFilePath = propertyFilePath;
        // A missing or unreadable file throws before properties is assigned.
        final FileInputStream propertyFileInputStream = new FileInputStream(this.propertyFilePath);
        try
        {
            properties = new Properties();
            properties.load(propertyFileInputStream);
        }
        finally
        {
            propertyFileInputStream.close();
        }
    }

    /**
     * Gets the property value.
     *
     * @param propertyName the property name
     * @return the property value
     */
    public String getValue(String propertyName)
    {
        // Returns null for a key that is not present.
        return properties.getProperty(propertyName);
    }

}
