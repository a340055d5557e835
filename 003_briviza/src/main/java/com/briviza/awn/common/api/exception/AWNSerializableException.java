package com.briviza.awn.common.api.exception;

import java.util.Locale;

/**
 * <p>
 * <strong>Responsibility Definition :</strong> the serializable version of
 * AWNException (with only a <code>String</code> member fields).
 * </p>
 */
public class AWNSerializableException extends Exception {

    /**
     * <code>Long</code> related to the <code>serialVersionUID</code> static
     * field.
     */
    private static final long serialVersionUID = -3349385094292143968L;

    /**
     * <code>String</code> for the description field.
     */
    private final String description;

    /**
     * <code>String</code> for the message field.
     */
    private final String message;

    /**
     * <code>String</code> for the reason field.
     */
    private final String reason;

    /**
     * <code>String</code> for the solution field.
     */
    private final String solution;
    /**
     * <code>String</code> for the key field.
     */
    private final String key;
    /**
     * Builds a new <code>AWNSerializableException</code> (using the exception's
     * solution).
     *
     * @param awnException the <code>AWNException</code>
     * @param locale the Locale
     */
    public AWNSerializableException(
    		final AWNException awnException,
                                    final Locale locale) {
        // All texts are resolved now, in the given locale, so only Strings are serialized.
        // Changing the locale later does not change them.
        description = awnException.getDescription(locale);
        // This is the Throwable message, which is null unless the source exception was built with
        // a cause.
        message = awnException.getMessage();
        reason = awnException.getReason(locale);
        solution = awnException.getSolution(locale);
        key = awnException.getExceptionKey();
    }
    /**
     * Builds a new <code>AWNSerializableException</code> (using a custom
     * solution, or the default one if none is given).
     *
     * @param awnException the <code>AWNException</code>
     * @param messageExcep the message of the exception.
     * @param reasonExcep the reason of the exception.
     * @param solutionExcep the solution of the exception.
     * @param locale the Locale
     */
    public AWNSerializableException(
    		final AWNException awnException,
                                    final String messageExcep,
                                    final String reasonExcep,
                                    final String solutionExcep,
                                    final Locale locale) {
        description = awnException.getDescription(locale);
        message = messageExcep;
        // The reason is stored as given, even null; only the solution has a fallback.
        reason = reasonExcep;
        // A null or empty solution falls back to the shared default solution, not to this
        // exception's own solution entry.
        if (solutionExcep != null && !"".equals(solutionExcep)) {
            solution = solutionExcep;
        } else {
            solution = awnException.getDefaultSolution(locale);
        }
        key = awnException.getExceptionKey();
    }

    /**
     * getter.
     *
     * @return the description field.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the key of the exception.
     */
    public String getKey() {
        return key;
    }
    /**
     * getter.
     *
     * @return the message field.
     */
    @Override
    public String getMessage() {
        // Returns the stored field. The Throwable's own message is never set here.
        return message;
    }

    /**
     * getter.
     *
     * @return the reason field.
     */
    public String getReason() {
        return reason;
    }

    /**
     * getter.
     *
     * @return the solution field.
     */
    public String getSolution() {
        return solution;
    }

}
