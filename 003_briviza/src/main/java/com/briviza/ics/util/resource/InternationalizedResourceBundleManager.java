package com.briviza.ics.util.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class InternationalizedResourceBundleManager {
	
	 /** Location of the resource properties file. */
    private static final String ICS_RESOURCE_PROPERTIES_LOCATION = "ics-resources";
	
    /** Map with resource bundles indexed by the locales. */
    private final Map<Locale, ResourceBundle> resourceBundlesMap = new HashMap<Locale, ResourceBundle>();
	
    /**
     * Load translations for the given locale.
     * 
     * @param locale
     *            The locale corresponding to the wanted language.
     *
     * @return the resource bundle for the given locale.
     */
    public ResourceBundle getResourcebundle(final Locale locale) {
        // The map is read but not written here, so every miss loads through
        // ResourceBundle.getBundle, with its usual locale fallback; a missing bundle throws
        // MissingResourceException.
        final ResourceBundle resourceBundle = resourceBundlesMap.get(locale);
        if (resourceBundle == null)
        	return ResourceBundle.getBundle(ConfigurationFile.RESOURCE_PROPERTIES_LOCATION + "." + ICS_RESOURCE_PROPERTIES_LOCATION, locale);
        return resourceBundle;
    }
}
