/*
 * Escapes text for XML by replacing every character outside a fixed allowed set with a hexadecimal
 * numeric character reference. encode walks the input one char at a time and hands each one to
 * encodeCharacter. encodeCharacter first checks the small immune array and then the set of
 * letters, digits, space and tab. That set is built once when the class loads and is only read
 * afterwards.
 */
package com.briviza.common.util.validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class XMLEncoder {
    private static final char[] IMMUNE_XML = {',', '.', '-', '_', ' '};
    /**
     * Filled once from unencodedCharactersSet at class load and wrapped as unmodifiable, so
     * lookups from any thread read the same fixed contents.
     */
    private static final Set<Character> UNENCODED_SET = unencodedCharactersSet();

    private XMLEncoder() {
        // to hide it
    }

    /**
     * Null or empty input is returned as it is. For example, "a<b" becomes "a&#x3c;b", because
     * toHexString gives lowercase digits and no padding.
     */
    public static String encode(String aInput) {
        if ((aInput != null) && (!aInput.isEmpty())) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < aInput.length(); i++) {
                result.append(encodeCharacter(aInput.charAt(i)));
            }
            return result.toString();

        }
        return aInput;

    }

    private static boolean containsCharacterInImuneXML(char aCharacter) {
        boolean isPresent = false;
        for (char immuneCharacter : IMMUNE_XML) {
            if (aCharacter == immuneCharacter) {
                isPresent = true; // force task to return if already found
                break;
            }
        }
        return isPresent;
    }

    /**
     * Characters in the immune array or the unencoded set are returned as they are. Anything else
     * is escaped, so '&' becomes "&#x26;" and '/' becomes "&#x2f;".
     */
    private static String encodeCharacter(Character aCharacter) {
        if (containsCharacterInImuneXML(aCharacter)) {
            return aCharacter.toString();
        } else if (UNENCODED_SET.contains(aCharacter)) {
            return aCharacter.toString();
        } else {
            // The char widens to its int code before conversion, so '\n' (10) gives "&#xa;" with
            // no leading zeros.
            return "&#x" + Integer.toHexString(aCharacter) + ";";

        }
    }

    private static Set<Character> unencodedCharactersSet() {
        String nonEncoded = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 \t";
        // Sized to the string length so the set holds every character without resizing.
        Set<Character> set = new HashSet<>(nonEncoded.length());
        for (int i = 0; i < nonEncoded.length(); i++) {
            set.add(nonEncoded.charAt(i));
        }
        // making the resulting set unmodifiable
        return Collections.unmodifiableSet(set);
    }
}
