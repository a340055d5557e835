package com.briviza.ics.util.resource;

/**
 * Useful functionality for dealing with resources.
 *
 *
 */
public final class ResourceUtils {

    /**
     * Default constructor.
     */
    private ResourceUtils() {

        // Nothing to do.
    }

    /**
     * Allows to get the base URI for the givne one. The base URI is the URI without the last segment (split with the character "/").
     *
     * @param uri
     *            the URI for which to get the base one.
     *
     * @return the base URI.
     */
    public static String getBaseURI(final String uri) {
        // Keeps the trailing slash: "a/b/c.xml" gives "a/b/". Without a slash, lastIndexOf returns
        // -1 and the result is "".
        return uri.substring(0, uri.lastIndexOf("/") + 1);
    }

}
