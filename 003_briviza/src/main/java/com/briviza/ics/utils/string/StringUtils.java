package com.briviza.ics.utils.string;

/**
 * Set of tools on String.
 */
public final class StringUtils
{

    private StringUtils () {}

    /**
     * Check if the given string is empty.
     *
     * @param string
     * @return true if the string is empty
     */
    public static final Boolean isEmpty(String string) {
        // Only null and "" count as empty; a blank string such as " " does not.
        return null == string || "".equals(string);
    }

    /**
     * Check if the given string is not empty.
     *
     * @param string
     * @return true if the string is not empty
     */
    public static final Boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * Remove tabulations and new lines from a given string
     * 
     * @param string
     * @return the string without tabulation and new line
     */
    public static final String removeTabulationAndNewLine (String string) {
        // Only \n and \t are removed, so "a\r\nb" becomes "a\rb". A null argument throws
        // NullPointerException.
        return string.replaceAll("\n", "").replaceAll("\t", "");
    }
}
