package com.briviza.awn.common.api.osgi;

/**
 * This interface have to be exported as an OSGI service, when the bundle have to dispatch it's classes or resources to another plugin. <br>
 * This is very specific use with the HMI plugin API <br>
 * For each Bundle, you find in the OSGi service registry BundleClassLoaderRegistrator services, you have to add there {@link ClassLoader} to the
 * {@link ClassLoaderManager}
 */
public interface IBundleClassLoaderRegistratorService extends IBundleService {

}
