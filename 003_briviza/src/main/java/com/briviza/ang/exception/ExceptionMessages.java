package com.briviza.ang.exception;

import com.briviza.ang.factory.ANGFactory;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class allows to get exceptions properties from resource files.
 */
public abstract class ExceptionMessages implements Serializable {
    /**
     * Version of serialisation
     */
    private static final long serialVersionUID = 2348286643223785247L;

    /** Use for solution suffix. */
    private static final String SOLUTION = "solution";

    /** Use for description suffix. */
    private static final String DESCRIPTION = "description";

    /** Use for reason suffix. */
    private static final String REASON = "reason";

    /** Use for identifier suffix. */
    private static final String IDENTIFIER = "identifier";

    /** Use for separation. */
    private static final String DOT = ".";

    /** Resource Manager. */
    private ResourceBundle resourceManager;

    /** Resource Manager with English locale. */
    private ResourceBundle resourceManagerEn;

    /**
     * Loads the resource bundles for the configured locale and for English.
     */
    public ExceptionMessages() {
        // Loads a resourceBundle from properties file.
        resourceManager = ResourceBundle.getBundle(getPackage() + "." + getPropertyFile(), ANGFactory.getLocale());

        // Loads the english resourceBundle.
        resourceManagerEn = ResourceBundle.getBundle(getPackage() + "." + getPropertyFile(), Locale.ENGLISH);
    }

    /**
     * Allows obtaining all fields of a message.
     * 
     * @param propertyKey is a key for the resourceBundle.
     * 
     * @return a Messages object.
     * 
     * @see Messages
     */
    public final Messages getExceptionMessageFields(final String propertyKey) {
        // Get all message from the resource file.
        final String identifier = resourceManager.getString(getIdentifierKey(propertyKey));
        // Every lookup goes to the configured-locale bundle; a missing suffix entry throws
        // MissingResourceException, so all four must exist for the key.
        final String description = resourceManager.getString(getDescriptionKey(propertyKey));
        final String solution = resourceManager.getString(getSolutionKey(propertyKey));
        final String reason = resourceManager.getString(getReasonKey(propertyKey));

        return new Messages(identifier, description, reason, solution);
    }

    /**
     * Allows obtaining the value of a key of the resourceManager.
     * 
     * @param propertyKey is a key for the resourceBundle.
     * 
     * @return a message.
     */
    public final String getExceptionMessage(final String propertyKey) {
        // Reads the configured-locale bundle, unlike getMessage, which reads the English one. A
        // missing key throws MissingResourceException.
        return resourceManager.getString(propertyKey);
    }

    /**
     * Allows obtaining the value of a key of the resourceManager
     * According to an array of parameters.
     * 
     * @param propertyKey is a key for the resourceBundle.
     * @param params are all parameters to be inserted in the found message.
     * 
     * @return a message.
     */
    public final String getExceptionMessage(final String propertyKey, final String[] params) {
        // Placeholders {0}, {1}... take params in order; e.g. "Service {0} unknown" with
        // {"billing"} gives "Service billing unknown". A single quote starts quoted text, so a
        // literal one must be doubled.
        return MessageFormat.format(getExceptionMessage(propertyKey), (Object[]) params);
    }

    /**
     * Allows obtaining the solution key of a resourceBundle.
     *  
     * @param propertyKey is a corresponding key of a solution
     * 
     * @return a key for accessing to the resourceBundle
     */
    public final String getSolutionKey(final String propertyKey) {
        // Appends ".solution"; e.g. "connection.errorPlugin" becomes
        // "connection.errorPlugin.solution". The other three key builders follow the same pattern.
        final StringBuilder solutionKey = new StringBuilder(propertyKey);
        solutionKey.append(DOT);
        solutionKey.append(SOLUTION);

        return solutionKey.toString();
    }

    /**
     * Allows obtaining the identifier key of a resourceBundle.
     * 
     * @param propertyKey is a corresponding key of an identifier
     * 
     * @return a key for accessing to the resourceBundle
     */
    public final String getIdentifierKey(final String propertyKey) {
        final StringBuilder identifierKey = new StringBuilder(propertyKey);
        identifierKey.append(DOT);
        identifierKey.append(IDENTIFIER);

        return identifierKey.toString();
    }

    /**
     * Allows obtaining the reason key of a resourceBundle.
     * 
     * @param propertyKey is a corresponding key of a reason
     * 
     * @return a key for accessing to the resourceBundle
     */
    public final String getReasonKey(final String propertyKey) {
        final StringBuilder reasonKey = new StringBuilder(propertyKey);
        reasonKey.append(DOT);
        reasonKey.append(REASON);

        return reasonKey.toString();
    }

    /**
     * Allows obtaining the description key of a resourceBundle.
     * 
     * @param propertyKey is a corresponding key of a description
     * 
     * @return a key for accessing to the resourceBundle
     */
    public final String getDescriptionKey(final String propertyKey) {
        final StringBuilder descriptionKey = new StringBuilder(propertyKey);
        descriptionKey.append(DOT);
        descriptionKey.append(DESCRIPTION);

        return descriptionKey.toString();
    }

    /**
     * Allows obtaining the english message of a resource key.
     * 
     * @param propertyKey is a corresponding key of a description
     * 
     * @return a message, or the key itself when no description exists
     */
    public final String getMessage(final String propertyKey) {
        try {
            // Uses the English bundle, so this text is the same whatever locale is configured.
            return resourceManagerEn.getString(getDescriptionKey(propertyKey));
        } catch (final MissingResourceException e) {
            // A missing entry yields the bare key rather than an exception.
            return propertyKey;
        }
    }

    /**
     * Allows obtaining the english message of a resource key
     * According to an array of parameters.
     * 
     * @param propertyKey is a corresponding key of a description
     * @param params are all parameters to be inserted in the found message.
     * 
     * @return a message, or the key itself when no description exists
     */
    public final String getMessage(final String propertyKey, final String[] params) {
        final String description;
        try {
            // Only the lookup is guarded; a malformed pattern still throws
            // IllegalArgumentException from format below.
            description = resourceManagerEn.getString(getDescriptionKey(propertyKey));
        } catch (final MissingResourceException e) {
            // With no description, params are not applied and the bare key is returned.
            return propertyKey;
        }
        // Parameters fill only the English description; localized text is never used here.
        return MessageFormat.format(description, (Object[]) params);
    }

    /**
     * @return the name of the resource file
     */
    public abstract String getPropertyFile();

    /**
     * @return the package of the resource file
     */
    public abstract String getPackage();
}
