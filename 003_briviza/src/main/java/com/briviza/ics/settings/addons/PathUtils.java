package com.briviza.ics.settings.addons;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Utils for path management.
 * 
 */

public final class PathUtils {
    /** the only class logger. */
    private static Logger logger = Logger.getLogger(PathUtils.class);

    /**
     * Constructor for the Utils class.
     */
    private PathUtils() {
    }

    /**
     * Gives the xpath of the specified node.
     * 
     * @param node
     *            The node
     * @return The xpath
     * @throws PublicationException
     *             Throws when a error occurs during the access to the publication
     * @throws SettingsException
     *             Throws when a error occurs during the settings manipulation
     * @throws XQueryException
     *             Throws when a error is throws during the XQuery processing
     * @throws com.briviza.ics.settings.exception.SettingsException
     *             Throws when an unexpected system error occures
     */
    @SuppressWarnings("PMD.CommentIndentation")
    public static final String getXPath(final Node node) throws PublicationException, SettingsException,
    XQueryException, com.briviza.ics.settings.exception.SettingsException {
        // Only a PDOMException from the path computation is converted here. Any other exception
        // from Path.getXPath propagates unchanged.
        String xPath = "";

        try {
            xPath = Path.getXPath(node);
        } catch (PDOMException e) {

            // Logged at error level before wrapping, so the failure is recorded even if a caller
            // catches the exception.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(),
                    new Object[] {e.getMessage()}));

            final Message errMessage = new Message(
                    "An unexpected system error occurs : [" + e.getMessage() + "].",
                    "No specific solution is provided.");

            // Wrapped in the settings-package SettingsException, not the basicservices one with
            // the same simple name. The PDOMException is kept as the cause.
            throw new com.briviza.ics.settings.exception.SettingsException(errMessage,
                    com.briviza.ics.settings.exception.SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
        }

        return xPath;
    }
}
