package com.briviza.pdom.log;

import com.briviza.pdom.PDOM;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A locale formatter for log which uses LogMessages.properties resource bundle
 */
public class LocaleFormatter {

	/**
	 * Shared zero-length argument array for keys whose message has no placeholders.
	 */
	public static final Object[] NO_ARGUMENT = new Object[0];
	/**
     * The java resource bundle for {@link java.util.ResourceBundle}.
     */
    private final ResourceBundle pdomResourceBundle;


    public LocaleFormatter(final Locale locale)
    {
        // A missing bundle throws MissingResourceException here, at construction.
        this.pdomResourceBundle = ResourceBundle.getBundle(PDOM.PDOM_PACKAGE_NAME + ".resources.properties.LogMessages", locale);
    }

    /**
     * Returns a formatted message 
     */
    public String format(String pattern, List args)
    {
        // An unknown key throws MissingResourceException, and a null list throws
        // NullPointerException. In the bundle, a literal single quote has to be doubled for
        // MessageFormat.
        return MessageFormat.format(getMessage(pattern), args.toArray());
    }
    public String format(String pattern, Object[] args)
    {
        return MessageFormat.format(getMessage(pattern), args);
    }

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "resource-bundle=" + pdomResourceBundle.toString();
	}
	
    private String getMessage(final String key) {
        return pdomResourceBundle.getString(key);
    }

}
