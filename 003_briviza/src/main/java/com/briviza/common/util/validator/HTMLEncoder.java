package com.briviza.common.util.validator;

/**
 * Static helpers only. Letters, digits, tab and the immune characters pass through; every other
 * char becomes a hex character reference, as in XMLEncoder.
 */
public final class HTMLEncoder {
    private static final String UNENCODED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 \t,.-_";

    private HTMLEncoder() {
        // to hide it
    }

    /**
     * Null or empty input is returned as it is. For example, "a<b" becomes "a&#x3c;b".
     */
    public static String encode(String aInput) {
        if ((aInput != null) && (!aInput.isEmpty())) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < aInput.length(); i++) {
                char character = aInput.charAt(i);
                if (UNENCODED.indexOf(character) >= 0) {
                    result.append(character);
                } else {
                    result.append("&#x").append(Integer.toHexString(character)).append(';');
                }
            }
            return result.toString();
        }
        return aInput;
    }
}
