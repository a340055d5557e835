package com.briviza.pdom.util;

import com.briviza.pdom.PDOM;

import java.util.Properties;

/**
 * This {@link PrefixedProperties} class itself is intended only for internal use within its component. 
 */
public abstract class PrefixedProperties {

	/**
	 * Searches for a property with the specified key in the property list. If the key is not found in this property list, the default property list, and its defaults, recursively, are then checked.
	 * The method returns {@code null} if the property is not found. The key is looked up prefixed by {@link PDOM#PDOM_PACKAGE_NAME} and a dot, then prefixed by {@code "pdom."}.
	 *
	 * @param props a set of properties
	 * @param key the {@code property} key
	 * @return the value in this property list with the specified property key
	 */
	public static String getProperty(Properties props, String key) {
		return getProperty(props, key, null);
	}

	/**
	 * Searches for a property with the specified key in the property list. If the key is not found in this property list, the default property list, and its defaults, recursively, are then checked.
	 * The method returns the default value if the property is not found. The key is looked up prefixed by {@link PDOM#PDOM_PACKAGE_NAME} and a dot, then prefixed by {@code "pdom."}.
	 *
	 * @param props        a set of properties
	 * @param key          the {@code property} key
	 * @param defaultValue a default value
	 * @return the value in this property list with the specified property key
	 */
	public static String getProperty(Properties props, String key, String defaultValue) {
		// The package-name key wins over the "pdom." key, which wins over defaultValue. The inner
		// lookup runs on every call, and the defaults of props apply to both keys.
		return props.getProperty(PDOM.PDOM_PACKAGE_NAME + "." + key, props.getProperty("pdom." + key, defaultValue));
	}

	public static String getSystemProperty(String key) {
		// Reads the JVM system properties with the same two prefixes; returns null when neither
		// key is set.
		return getSystemProperty(key, null);
	}

	public static String getSystemProperty(String key, String defaultValue) {
		return getProperty(System.getProperties(), key, defaultValue);
	}

	/**
	 * Returns {@code true} or {@code false} depending on the specified {@code key}. This method does not return {@code true} in case the {@code key} is not set.
	 * 
	 * @param key the {@code property} key
	 */
	public static final boolean isSystemPropertyFalse(String key) {
		final String value = getSystemProperty(key);
		// The null check only guards "false"; equalsIgnoreCase returns false for null, so an unset
		// key gives false. Any other value, such as "0", counts as neither false nor true.
		return (((value != null) && "false".equalsIgnoreCase(value)) || "no".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value) || "n".equalsIgnoreCase(value));
	}

	/**
	 * Returns {@code true} unless the specified {@code key} is set to a true value, returning {@code true} in case the {@code key} is not set.
	 * 
	 * @param key the {@code property} key
	 */
	public static final boolean isSystemPropertyFalseOrNull(String key) {
		// True for an unset key and for any value outside true, yes, on and y.
		return !isSystemPropertyTrue(key);
	}

	/**
	 * Returns {@code true} or {@code false} depending on the specified {@code key}. This method does not return {@code true} in case the {@code key} is not set.
	 * 
	 * @param key the {@code property} key
	 */
	public static final boolean isSystemPropertyTrue(String key) {
		final String value = getSystemProperty(key);
		// The match is case-insensitive, and an unset key gives false.
		return (((value != null) && "true".equalsIgnoreCase(value)) || "yes".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value));
	}

	/**
	 * Returns {@code true} or {@code false} depending on the specified {@code key}, returning {@code true} in case the {@code key} is not set.
	 * 
	 * @param key the {@code property} key
	 */
	public static final boolean isSystemPropertyTrueOrNull(String key) {
		// True unless the value is one of false, no, off or n.
		return !isSystemPropertyFalse(key);
	}

}
