package com.briviza.ics.utils.converter;

/**
 * Base64 encoding of bytes.
 */
public final class Base64 {

    /** Option: the URL and file name safe alphabet ('-' and '_' instead of '+' and '/'). */
    public static final int URL_SAFE = 16;

    private Base64() {
    }

    public static String encodeBytes(final byte[] source, final int options) {
        final java.util.Base64.Encoder encoder =
                (options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        return encoder.encodeToString(source);
    }
}
