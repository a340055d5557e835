package com.briviza.awn.common.api.osgi;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * For each Bundle, AWN require this service present in the OSGI service registry, with the property "awn.bundle" set to the bundle symbolicName.<br>
 */
public interface IPluginRegistration extends IBundleService {
	/**
	 * provides the identifier of this instance of the plug-in.
	 * 
	 * @param resource
	 *            to identify this instance of the plugin
	 */
	void setBundleIdentifier(final BundlePluginIdentifier resource);

	/**
	 * Called by AWN kernel when the bundle have to unregistered internals resources.<br>
	 */
	void shutdown() throws AWNException;
}
