package com.briviza.ics.utils.converter;

/**
 * Converts bytes to their Base64 text.
 */
public final class Base64Converter {

    private Base64Converter() {
    }

    public static String byteArrayToBase64(final byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
