package com.briviza.awn.utils.properties;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Helper class for properties files related treatments.
 */
public final class PropertiesUtils {

    /**
     * LOG.
     */
    private static final Logger LOG = Logger.getLogger(PropertiesUtils.class);

    /**
     * private constructor to prevent instantiation.
     */
    private PropertiesUtils() {
        // Utility class
    }

    /**
     * Loads content of properties file into Java properties.
     *
     * @param fileName path of the properties file
     * @return Propeties / file content
     * @throws IOException
     */
    public static Properties loadProperties(final String fileName) throws IOException {
        FileInputStream stream = null;
        final Properties properties = new Properties();
        try {
            stream = new FileInputStream(fileName);
            // A load failure propagates to the caller, but the finally block still closes the
            // stream.
            properties.load(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    // A close failure is only logged, so the loaded properties are still returned
                    // and an exception thrown by load is not replaced.
                    LOG.warn(new LogMessage(AWNLogEventConstants.LOG_2920,
                            AWNMessageInfoRetriever.getInstance(), new Object[] {fileName }));
                }
            }
        }

        return properties;
    }

}
