package com.briviza.ang.connection.listeners;

import com.briviza.ang.util.identifier.ApplicationIdentifier;

import java.util.List;

/**
 * Provides the classloaders belonging to a server application.
 */
public interface ANGClassloaderListener {

	/**
	 * 
	 * @param applicationIdentifier identify all the classloaders that we need
	 * @return the classloaders of the application
	 */
	public List<ClassLoader> getClassloaders(ApplicationIdentifier applicationIdentifier);

}
