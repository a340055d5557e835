/*
 * Looks up string values in the configuration bundle, loaded once when the class initialises, and
 * expands each ${NAME} placeholder before returning the value. All three lookups use the same
 * expansion loop. They differ in where a placeholder's value comes from and, for the language
 * variant, in which key is read first.
 */
package com.briviza.ops.publisher.resources;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class Resources {
	private static final String BUNDLE_NAME = "com.briviza.ops.publisher.resources.configuration";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Resources() {
	}

	public static String getString(String key) {
		try {
			String value = RESOURCE_BUNDLE.getString(key);
			
			//look for ${var} in value, replace with env variable
			int start = 0;
			// Each pass searches from the start again and replaces every occurrence of the
			// placeholder it found, so a repeated name costs one pass. For example,
			// "${DIR}/a:${DIR}/b" with DIR=/tmp becomes "/tmp/a:/tmp/b".
			while((start = value.indexOf("${")) != -1) {
				String var = value.substring(start+2, value.indexOf('}', start));
				String envValue = System.getenv(var);
				if (envValue == null) {
					envValue = "";
				}
				value = value.replace("${"+ var + "}", envValue);
			}
			
			return value;
		} catch (MissingResourceException e) {
			// A missing key returns the key between exclamation marks, such as "!title!", so the
			// gap shows in the output instead of raising an exception.
			return '!' + key + '!';
		}
	}
	
	public static String getString(String key, Properties props) {
		try {
			String value = RESOURCE_BUNDLE.getString(key);
			
			//look for ${var} in value, replace with env variable or with property var
			int start = 0;
			while((start = value.indexOf("${")) != -1) {
				String var = value.substring(start+2, value.indexOf('}', start));
				// The environment takes precedence: props is read only when the variable is unset,
				// and a name found in neither becomes empty.
				String envValue = System.getenv(var);
				if (envValue == null) {
					envValue = props.getProperty(var);
					if (envValue == null) {
						envValue = "";
					}
				}
				value = value.replace("${"+ var + "}", envValue);
			}
			
			return value;
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	
	public static String getString(String key, String langCode) {
		try {
			String value = null;
			if(StringUtils.isBlank(langCode)){
				value = RESOURCE_BUNDLE.getString(key);
			}else{
				// A language code selects a suffixed key. For example, key "title" with code "fr"
				// reads "title_FR".
				value = RESOURCE_BUNDLE.getString(key+'_'+langCode.toUpperCase());
			}
			
			//look for ${var} in value, replace with env variable
			int start = 0;
			while((start = value.indexOf("${")) != -1) {
				String var = value.substring(start+2, value.indexOf('}', start));
				String envValue = System.getenv(var);
				if (envValue == null) {
					envValue = "";
				}
				value = value.replace("${"+ var + "}", envValue);
			}
			
			return value;
		} catch (MissingResourceException e) {
			
			// Falls back to the plain key only when a language was given, because a blank code has
			// already tried that key.
			if(!StringUtils.isBlank(langCode)){
				try {
					String value = RESOURCE_BUNDLE.getString(key);
					
					//look for ${var} in value, replace with env variable
					int start = 0;
					while((start = value.indexOf("${")) != -1) {
						String var = value.substring(start+2, value.indexOf('}', start));
						String envValue = System.getenv(var);
						if (envValue == null) {
							envValue = "";
						}
						value = value.replace("${"+ var + "}", envValue);
					}
					
					return value;
				} catch (MissingResourceException e2) {
					return '!' + key + '!';
				}
			}else{
				return '!' + key + '!';
			}
		}
	}

}
