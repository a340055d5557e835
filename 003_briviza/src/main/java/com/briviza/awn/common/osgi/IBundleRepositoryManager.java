package com.briviza.awn.common.osgi;

import java.io.File;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * Operations that BundleManager delegates: starting and stopping bundles, service lookup and
 * plugin registration. isServerRepository selects the cache location and the clean policy.
 */
public interface IBundleRepositoryManager {
    
    /**
     * clear the plugin registration
     */
    void clearPluginRegistration();
    
    /**
     * 
     * @param bundle
     * 
     * @return service registered by OSGi
     */
    List<Object> getServices(Bundle bundle);
    
    /**
     * 
     * @param clazz
     *            interface to retrieve
     * @param desiredBundle
     *            can be null
     * 
     * @return interface registered by the bundle
     */
    <T> List<T> getServices(Bundle desiredBundle, Class<T> clazz);
    
    /**
     * 
     * @param clazz
     *            interface to retrieve
     * 
     * @return interface registered by the bundles
     */
    <T> List<T> getServices(Class<T> clazz);
    
    /**
     * AngListener initialization
     */
    void initializeAngListener();
    
    /**
     * 
     * @return the current context : true when server, false when client
     */
    boolean isServerRepository();
    
    /**
     * Receives the numbered cache folder chosen by BundleManager, for example
     * ".../felix-cache-client-1", once, when the framework is built.
     */
    void setCacheRootDirectory(File felixCacheRootdir);
    
    /**
     * Called each time BundleManager initializes, before the framework is started through
     * startBundles.
     */
    void setFramework(Framework framework);
    
    /**
     * BundleManager ignores the returned list.
     */
    List<Bundle> startBundles(List<Bundle> bundles);
    
    /**
     * 
     * @param bundles
     *            plugin to stop
     */
    void stopBundles(List<Bundle> bundles);
}
