package com.briviza.awn.common.api.util.validator;

import com.briviza.common.util.validator.HTMLEncoder;
import com.briviza.common.util.validator.XMLEncoder;

/**
 * XML, HTML encoder .
 */
public final class AWNEncoder
{
    /**
     * Instantiates a new aWN encoder.
     */
    private AWNEncoder()
    {

    }

    /**
     * Encode data for use in HTML.
     * 
     * @param input
     *            String data to encode
     * @return String encoded data
     */
    public static String encodeForHTML(String input)
    {
        // Pure delegation, so every behaviour, null input included, is that of HTMLEncoder.
        return HTMLEncoder.encode(input);
    }

    /**
     * Encode data for use in XML.
     * 
     * @param input
     *            String data to encode
     * @return String encoded data
     */
    public static String encodeForXML(String input)
    {
        // Pure delegation, so every behaviour, null input included, is that of XMLEncoder.
        return XMLEncoder.encode(input);
    }
}
