package com.briviza.ics.util.message;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Factory used to initialize message components. This factory is used to get internationalized message components like
 * error messages etc.
 */
public final class MessageFactory {

    /**
     * The path containing the error ressources components.
     */
    private static final String ERROR_RESOURCE_PROPERTIES = "error_ressources";

    /**
     * The path containing the update message components.
     */
    private static final String UPDATE_ERROR_RESOURCE_PROPERTIES = "update_message";

    /**
     * The error resources locale.
     */
    private static final Locale COMMON_RESOURCES_LOCALE = Locale.ENGLISH;

    /**
     * The instance of this class.
     */
    private static final MessageFactory INSTANCE = new MessageFactory();

    /**
     * Object uses to synchronize factory instance creation.
     */
    private static final Object SYNCHRONIZE_OBJECT = new Object();

    /**
     * Error ressource bundle.
     */
    private ResourceBundle errorBundle;

    /**
     * Update message bundle.
     */
    private ResourceBundle updateBundle;

    /**
     * Flag indicating whether the factory is initialized.
     */
    private volatile boolean initialized = false;

    /**
     * Private constructor.
     */
    private MessageFactory() {
        // Nothing
    }

    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */
    public static MessageFactory getInstance() {
        // Bundles load lazily on first use and again after clean(); loading runs inside the shared
        // lock.
        if (!MessageFactory.INSTANCE.isInitialized()) {
            synchronized (MessageFactory.SYNCHRONIZE_OBJECT) {
                MessageFactory.INSTANCE.initialize();
            }
        }
        return MessageFactory.INSTANCE;
    }

    /**
     * Clean the factory state variables.
     */
    public void clean() {
        // Uses the same lock as getInstance, so a reset cannot interleave with a load.
        synchronized (MessageFactory.SYNCHRONIZE_OBJECT) {
            updateBundle = null;
            errorBundle = null;
            // Clearing the cache makes the next initialize reread the properties files instead of
            // reusing cached bundles.
            ResourceBundle.clearCache();
            // After a reset, the getters on an instance obtained earlier see null bundles until
            // getInstance is called again and reloads them.
            initialized = false;
        }
    }

    /**
     * Returns the error message corresponding to the given identifier.
     * @param errorId the error identifier.
     * @return the error message corresponding to the given identifier.
     */
    public String getErrorMessage(int errorId) {
        // The key is "message" followed by the id; for example, id 42 reads "message42". A missing
        // key throws MissingResourceException.
        return errorBundle.getString("message" + errorId);
    }

    /**
     * Returns the error message corresponding to the given identifier and parameters.
     * @param errorId the error identifier
     * @param parameters the error message parameters
     * @return the error message corresponding to the given identifier and parameters
     */
    public String getErrorMessage(int errorId, Object... parameters) {
        // The parameters fill placeholders {0}, {1} and so on in order. A call with only an id
        // picks the non-varargs overload above.
        return MessageFormat.format(errorBundle.getString("message" + errorId), parameters);
    }

    /**
     * Returns the error solution corresponding to the given identifier.
     * @param errorId the error identifier.
     * @return the error solution corresponding to the given identifier.
     */
    public String getErrorSolution(int errorId) {
        // Solutions share the error bundle but use the "solution" prefix; for example, id 42 reads
        // "solution42".
        return errorBundle.getString("solution" + errorId);
    }

    /**
     * Returns the error solution corresponding to the given identifier and parameters.
     * @param errorId the error identifier.
     * @param parameters the error solution parameters.
     * @return the error solution corresponding to the given identifier and parameters.
     */
    public String getErrorSolution(int errorId, Object... parameters) {
        return MessageFormat.format(errorBundle.getString("solution" + errorId), parameters);
    }

    /**
     * Returns the update message corresponding to the given identifier.
     * @param messageId the update message identifier.
     * @return the update message corresponding to the given identifier.
     */
    public String getUpdateMessage(int messageId) {
        // This uses the same "message" prefix as the error messages, but a separate bundle, so the
        // two sets of ids do not clash.
        return updateBundle.getString("message" + messageId);
    }

    /**
     * Returns the update message corresponding to the given identifier.
     * @param messageId the update message identifier.
     * @param parameters the update message parameters
     * @return the update message corresponding to the given identifier.
     */
    public String getUpdateMessage(int messageId, Object... parameters) {
        return MessageFormat.format(updateBundle.getString("message" + messageId), parameters);
    }

    /**
     * Indicates whether this factory is initialized.
     * @return <code>true</code> if this factory is initialized, <code>false</code> otherwise.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Initialize this factory.
     */
    private void initialize() {
        // The base names resolve to resources.error_ressources and resources.update_message,
        // always requested in English whatever the default locale is.
        errorBundle =
            ResourceBundle.getBundle("resources."
                + MessageFactory.ERROR_RESOURCE_PROPERTIES, MessageFactory.COMMON_RESOURCES_LOCALE);
        updateBundle =
            ResourceBundle.getBundle("resources."
                + MessageFactory.UPDATE_ERROR_RESOURCE_PROPERTIES, MessageFactory.COMMON_RESOURCES_LOCALE);

        // The flag is set only after both bundles have loaded. If getBundle throws
        // MissingResourceException, the flag stays false and the next getInstance tries again.
        initialized = true;
    }

}
