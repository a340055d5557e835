package com.briviza.ics.settings.addons;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.converter.Base64;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Utils class for parameters management.
 */
public final class ParamUtils {
    
    /** The Constant logger. */
    private static Logger logger = Logger.getLogger(ParamUtils.class);
    
    /**
     * Constructor for the Utils class.
     */
    private ParamUtils() {
    }
    
    /**
     * String separator.
     */
    private static final String PARAMETER_SEPARATOR = "==";
    
    /**
     * String separator.
     */
    private static final String SEPARATOR = "$";
    
    /**
     * Create the parameter (a base 64 encoded chain followed by a separator) associated to the specified key and value.
     * 
     * @param key The key
     * @param value The value
     * 
     * @return The computed parameter
     * 
     * @throws IOException The encoding failed
     */
    public static String createParameter(final String key, final String value) throws IOException {

        if (logger.isTraceEnabled()) {
            logger.trace(new LogMessage(ICSLogEventConstants.LOG_920, ICSMessageInfoRetriever.getInstance(),
                    new Object[]{key, value,}));
        }

        // Create the chain
        final StringBuffer chain = new StringBuffer();
               
        // Add the couple key/value
        chain.append(key);
        // Key and value are joined with no escaping, so key "k" and value "v" give "k==v" before
        // encoding. A null key or value is appended as the text "null".
        chain.append(PARAMETER_SEPARATOR);
        chain.append(value);

        // Encode the chain and add the separator
        return new StringBuffer().append(encode(chain.toString())).append(SEPARATOR).toString();
    }



    /**
     * Encodes the strings (base 64 encoding).
     * 
     * @param iso8859Param
     *            the parameter to encode
     * 
     * @return the encoded parameter
     * 
     * @throws IOException
     *             Thrown when the encoding failed
     */
    private static String encode(final String iso8859Param) throws IOException {
        // The bytes are UTF-8 whatever the parameter name says. "UTF8" is a Java charset alias,
        // and UnsupportedEncodingException is an IOException, hence the throws clause. A null
        // parameter throws NullPointerException.
        return Base64.encodeBytes(iso8859Param.getBytes("UTF8"), 16);
    }

}
