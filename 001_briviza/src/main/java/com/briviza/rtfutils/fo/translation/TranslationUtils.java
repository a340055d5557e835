/*
 * Parses hex digits into an int, four bits per character; "1f" gives 31.
 */
package com.briviza.rtfutils.fo.translation;

public class TranslationUtils {
    
    public static int decodeHex(String hex)
    {
        int result = 0;

        for(byte b : hex.getBytes()){
            result = (result << 4) | (Character.getNumericValue(b) & 15);
        }
        return result;
    }
}
