package com.briviza.awn.common.util;

/**
 * A small set of String helper methods.
 */
public final class StringUtils
{

    /** The empty String "". */
    public static final String EMPTY = "";

    /**
     * Constructor of StringUtils.
     */
    private StringUtils()
    {
        // Nothing to do
    }

    /**
     * <p>Checks if a String ends with a specified suffix, ignoring case.</p>
     *
     * <p>nulls are handled without exceptions. Two null references are
     * considered to be equal. The comparison is case insensitive.</p>

     * @param p_str  the String to check, may be null
     * @param p_postFixStr  the suffix to find, may be null
     * @return {@code true} if the String ends with the postfix, case insensitive, or both {@code null}
     */
    public static boolean endsWithIgnoreCase(final String p_str, final String p_postFixStr)
    {
        if (p_str == null || p_postFixStr == null)
        {
            // Two nulls are equal; exactly one null gives false.
            return p_str == null && p_postFixStr == null;
        }
        // A longer suffix cannot match, e.g. "abc" does not end with "xabc".
        if (p_postFixStr.length() > p_str.length())
        {
            return false;
        }
        // Character-wise, case-insensitive comparison of the tail, e.g. "Report.PDF" ends with
        // ".pdf".
        return p_str.regionMatches(true, p_str.length() - p_postFixStr.length(), p_postFixStr, 0, p_postFixStr.length());
    }

    /**
     * Test if a string has a value.
     *
     * @param p_str The string to test
     * @return true or false
     */
    public static final Boolean isEmpty(final String p_str)
    {
        // Whitespace-only strings count as not empty.
        return null == p_str || EMPTY.equals(p_str);
    }

    /**
     * Test if a string has a value.
     *
     * @param p_str The string to test
     * @return true or false
     */
    public static final Boolean isNotEmpty(final String p_str)
    {
        return !isEmpty(p_str);
    }

    /**
     * <p>Finds the last index within a String, ignoring case.
     * This method uses {@link String#lastIndexOf(String)} on the lower-cased strings.</p>
     *
     * @param p_str  the String to check, must not be {@code null}
     * @param p_searchStr  the String to find, must not be {@code null}
     * @return the last index of the search String,
     *  {@code -1} if no match
     */
    public static int lastIndexOfIgnoreCase(final String p_str, final String p_searchStr)
    {
        // Both strings are lower-cased with the default locale; neither may be null.
        return p_str.toLowerCase().lastIndexOf(p_searchStr.toLowerCase());
    }

    /**
     * Returns a string that is a multi-line representation of the given string.
     * Long strings will be split in lines of maximum column width including a constant prefix repeated on each line.
     *
     * @param p_str    the string to convert
     * @param p_width  the desired column width
     * @param p_prefix the prefix to repeat on each line
     * @return the multi-line string
     */
    public static String multiLine(final String p_str, final int p_width, final String p_prefix)
    {
        final StringBuffer result = new StringBuffer();
        final int length = p_str.length();
        // p_width must exceed the prefix length so step is positive. E.g. width 10, prefix "> ":
        // "abcdefghijkl" -> "> abcdefgh\n> ijkl".
        final int step = p_width - p_prefix.length();
        // p_str must not be empty: with no line appended, dropping the trailing line feed would
        // call substring(0, -1).
        int i = 0;
        while (i < length)
        {
            result.append(p_prefix).append(p_str.substring(i, Math.min(i + step, length))).append("\n");
            i += step;
        }
        // drop the trailing line feed
        return result.toString().substring(0, result.length() - 1);
    }
}
