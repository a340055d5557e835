package com.briviza.ics.settings.applicability;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.ApplicabilityItemsManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItems;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides some utility method about applicabilities.
 */
public final class ApplicabilityUtils {

    private static final int BUFFER_SIZE = 1024;

    /** The logger. */
    private static Logger logger = Logger.getLogger(ApplicabilityUtils.class);

    /**
     * Utility class no constructor.
     */
    private ApplicabilityUtils() {
        super();
    }

    /**
     * Returns the list of applicability items contained in the applicabilities
     * publication.
     * 
     * @return The list of applicability items.
     * 
     * @throws ApplicabilityException
     *             An applicability exception.
     * @throws PublicationException
     *             A publication exception.
     * @throws ConcurrentAccessException
     *             A concurrency access exception.
     * @throws SettingsException
     *             A settings exception.
     */
    public static final List<? extends ApplicabilityItem> getAircraftTable()
            throws ApplicabilityException, PublicationException, ConcurrentAccessException, SettingsException {
        // Returns null, not an empty list, when there is no publication identifier or no item set.
        // Unlike the check in Applicability, a missing identifier does not throw here.
        List<? extends ApplicabilityItem> applicabilityItemLst = null;

        // get the publication identifier found in the session
        final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();

        if (publicationIdentifier != null) {
            final ApplicabilityItems applicabilityItems = ApplicabilityItemsManager.getInstance()
                    .getApplicabilityItems(publicationIdentifier);

            if (applicabilityItems != null) {
                applicabilityItemLst = applicabilityItems.getApplicabilityItemLst();
            }
        }

        return applicabilityItemLst;
    }

    /**
     * Returns the text version of the applicability condition passed in input.
     * 
     * @param condition
     *            The applicability condition.
     * @return The applicability of the limit as readable text. If an error
     *         occurs, return an empty String.
     */
    public static final String getApplicability(final ApplicabilityCondition condition) {
        // Never returns null. Both a null condition and a read failure give an empty string.
        String applicability = "";

        try {
            if (null != condition) {
                applicability = convertStreamToString(condition.formatToStream());
            } else {
                // Log a warning
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1278, ICSMessageInfoRetriever.getInstance(), null));
            }
        } catch (final IOException e) {
            // Log a warning
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_923, ICSMessageInfoRetriever.getInstance(), null), e);
        }

        return applicability;
    }

    /**
     * Gets the current user applicability.
     * 
     * @return The current user applicability.
     */
    public static final String getCurrentUserApplicability() {
        String applicability = "";

        try {
            // Without a user environment the result is an empty string and nothing is logged. Only
            // a missing selection produces a warning.
            if (ICSSessionManager.getUserEnvironment() != null) {
                final ApplicabilityCondition condition = ICSSessionManager.getUserEnvironment()
                        .getCurrentApplicability();

                if (null != condition) {
                    applicability = convertStreamToString(condition.formatToStream());
                } else {
                    // Log a warning
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1279, ICSMessageInfoRetriever.getInstance(),
                            null));
                }
            }
        } catch (final IOException e) {
            // Log a warning
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_923, ICSMessageInfoRetriever.getInstance(), null), e);
        }

        return applicability;
    }

    // Reads the whole stream as UTF-8 text and closes it; a null stream gives an empty string.
    private static String convertStreamToString(final InputStream is) throws IOException {
        if (is != null) {
            final Writer writer = new StringWriter();
            // Reads at most 1024 chars per call; a 2500-char text takes three reads.
            final char[] buffer = new char[BUFFER_SIZE];
            try {
                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The source stream is closed even when decoding or reading throws. The exception
                // still propagates to the caller.
                is.close();
            }
            return writer.toString();
        }
        return "";
    }
}
