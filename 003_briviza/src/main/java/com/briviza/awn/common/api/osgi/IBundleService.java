package com.briviza.awn.common.api.osgi;

/**
 * This interface is a marker for all services exported to the framework.<br>
 * This allows to identify the bundle that provides the service to the framework.<br>
 * Is has to be used in a equivalent way than "awn.bundle" in a BundleContext.
 */
public interface IBundleService
{

}
