package com.briviza.awn.common.api.exception;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * <p>
 * <strong>Responsibility Definition :</strong> It create a ServerFatalException
 * </p>
 *
 *
 */

public class ServerFatalExceptions
    extends AWNException {

    /**
     * Long related to the <code>serialVersionUID</code> static
     * field.
     */
    private static final long serialVersionUID = 7846854880741658516L;

    /** Properties file name */
    private static final String SERVER_FATAL_EXCEPTIONS_PROPERTY_FILE =
        "serverFatalExceptionsMessages";

    /**
     * Messages of the collected exceptions.
     */
    private final List<String> exceptionList = new ArrayList<String>();

    /**
     * Adds an exception to the list.
     *
     * @param exception the <code>AWNException</code> to add.
     */
    public void addException(final AWNException exception) {
        // Stores getMessage(), not the exception key. This is null for exceptions built without a
        // cause.
        exceptionList.add(exception.getMessage());
    }

    /**
     * Getter.
     *
     * @return the exceptionList field.
     */
    public List<String> getExceptionList() {
        // Returns the live list, so changes made by callers affect getReason().
        return exceptionList;
    }

    /**
     * Builds the reason from the first collected exception message.
     *
     * @return the String that represents the reason of this exception
     * @param locale
     *            the prefered locale
     */
    @Override
    public String getReason(final Locale locale) {
        // Only the first collected message is inserted; later ones never reach the reason.
        if (exceptionList.size() > 0) {
            final String[] arg= {exceptionList.get(0)};
            return getResourceForError(KEY_REASON, locale, arg);
        }
        // With nothing collected, this is the normal lookup. No constructor sets a key, so it
        // reads "unkownKey.reason" unless setExceptionKey was called.
        return super.getReason(locale);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public String getPropertyFile() {
        return SERVER_FATAL_EXCEPTIONS_PROPERTY_FILE;
    }
}
