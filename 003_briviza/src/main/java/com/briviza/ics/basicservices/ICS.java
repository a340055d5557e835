package com.briviza.ics.basicservices;

import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;

import java.io.File;

/**
 * Simple utility to retrieve the service factory
 * 
 */
public final class ICS {
    
	/**
	 * Private so the class is used only through its static methods.
	 */
	private ICS() {};
    /**
     * Get the service factory used to manage publications
     * @return the service factory used to manage publications
     */
    public static ServiceFactory getServiceFactory() {
        return ServiceFactoryImpl.getInstance();
    }
    
    public static boolean isPublicationFolder(File pubDir) {
        boolean ret = false;
        // A path that is not a directory, including a missing one, yields false without looking up
        // the settings file; a null pubDir throws NullPointerException.
        if (pubDir.isDirectory()) {
            File pubSettings = SettingsResourcesProvider.getApplicationSettingsFile(pubDir);
            // The settings file must exist and be a regular file; a directory of that name does
            // not count.
            ret = pubSettings.exists() && pubSettings.isFile();
        }
        return ret;
    }
    
}
