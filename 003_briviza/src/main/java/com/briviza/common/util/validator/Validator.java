package com.briviza.common.util.validator;

/**
 * Static helpers only. Each check answers true or false or throws ValidationException, and never
 * changes its input.
 */
public final class Validator {
    private static final int MAX_PATH_LENGTH = 1024;
    private static final char[] BLACK_LIST_CHARACTERS = {'*', '?', '"', '<', '>', '|'};

    private Validator() {
        // to hide it
    }

    /**
     * When aRejectBlackListCharacters is true, a string holding any of the listed characters is
     * rejected. If the variable is unset, the exception text starts with "null".
     */
    public static String getValidEnvVariable(String aKey, boolean aRejectBlackListCharacters) throws ValidationException {
        String value = System.getenv(aKey);
        if (isValidInput(value, aRejectBlackListCharacters)) {
            return value;
        } else {
            throw new ValidationException(value + " is an invalid Env variable as path value for: " + aKey);
        }
    }

    /**
     * Follows the same rules as getValidEnvVariable, but reads a JVM system property.
     */
    public static String getValidSystemProperty(String aKey, boolean aRejectBlackListCharacters) throws ValidationException {
        String value = System.getProperty(aKey);
        if (isValidInput(value, aRejectBlackListCharacters)) {
            return value;
        } else {
            throw new ValidationException(value + " is an invalid System property as path value for: " + aKey);
        }
    }

    /**
     * Null or empty values count as valid here, which is the opposite of isValidInput.
     */
    public static boolean isValidHTTPHeader(String aHeaderValue) {
        boolean valid = true;
        if (aHeaderValue != null && !aHeaderValue.isEmpty()) {
            if (aHeaderValue.contains("HTTP/") || aHeaderValue.contains("\r") || aHeaderValue.contains("\n")) {
                valid = false;
            }
        }
        return valid;
    }


    /**
     * Null, empty and anything 1024 characters or longer are rejected, so at most 1023 characters
     * pass. The character scan runs only when the flag is true.
     */
    public static boolean isValidInput(String aInput, boolean aRejectBlackListCharacters) {
        boolean valid = true;

        if (aInput != null && !aInput.isEmpty()) {
            if (aInput.length() >= MAX_PATH_LENGTH) {
                // test the max length or return an error if the input is too large.
                valid = false;
            } else if (aRejectBlackListCharacters) {
                // if we can't use restricted characters -> check it
                valid = (!containsBlackListCharacters(aInput));
            }
        } else {
            // don't test null or empty input
            valid = false;
        }
        return valid;
    }


    /**
     * Returns on the first match, so the string is scanned only up to the first listed character.
     */
    private static boolean containsBlackListCharacters(String aInput) {

        for (int i = 0; i < aInput.length(); i++) {
            char aChar = aInput.charAt(i);
            for (int j = 0; j < (BLACK_LIST_CHARACTERS).length; j++) {
                if (BLACK_LIST_CHARACTERS[j] == aChar) {
                    return true; // force returning while outside of the for i loop
                }
            }
        }
        return false;
    }
}
