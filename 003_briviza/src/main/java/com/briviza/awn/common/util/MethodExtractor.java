package com.briviza.awn.common.util;

/**
 *
 * Class to extract a class name and a method name from a complete method definition
 */
public final class MethodExtractor
{

    /**
     * The dot separator.
     */
    private static final char DOT = '.';

    /**
     * Constructor.
     */
    private MethodExtractor()
    {
        // Nothing to do
    }

    /**
     * Extract class name from the given string.
     *
     * @param p_fullMethod the full method name
     * @return the class name as a string
     */
    public static String getClassName(final String p_fullMethod)
    {
        // Null input gives null.
        if (p_fullMethod == null)
        {
            return null;
        }
        // Search last dot
        final int lastDotOccurence = p_fullMethod.lastIndexOf(DOT);

        // No dot
        if (lastDotOccurence == -1)
        {
            return null;
        }
        // A leading dot such as ".run" leaves no class name; otherwise e.g. "pkg.Cls.run(" ->
        // "pkg.Cls".
        if (lastDotOccurence == 0)
        {
            return null;
        }
        // All before last dot, excluding the dot
        return p_fullMethod.substring(0, lastDotOccurence);
    }

    /**
     * Extract method name on the given string.
     *
     * @param p_fullMethod the full method name
     * @return the method name as a string, without its last character
     */
    public static String getMethodName(final String p_fullMethod)
    {
        if (p_fullMethod == null)
        {
            return null;
        }
        // Search last dot
        final int lastDotOccurence = p_fullMethod.lastIndexOf(DOT);

        // No dot
        if (lastDotOccurence == -1)
        {
            return null;
        }
        // A trailing dot gives null. Otherwise the last character is also dropped, e.g.
        // "pkg.Cls.run(" -> "run", and "a.b" -> "".
        if (lastDotOccurence == p_fullMethod.length() - 1)
        {
            return null;
        }
        // All after last dot, dropping the last character
        return p_fullMethod.substring(lastDotOccurence + 1, p_fullMethod.length() - 1);
    }
}
