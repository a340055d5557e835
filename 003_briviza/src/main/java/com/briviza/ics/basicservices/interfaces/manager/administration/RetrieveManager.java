package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ResourceProperties;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.RetrieveSettingsException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;

import java.io.InputStream;

/**
 * Resources are addressed by a URL string, not by PublicationIdentifier; the caller must close the
 * InputStream returned by getResource.
 */
public interface RetrieveManager {

	/**
	 * Retrieve the specified resource from a publication and provide it as an InputStream.
	 *
	 * @param resourceURL the URL of the resource.
	 * @return An InputStream containing the resource data.
	 */
	public InputStream getResource(String resourceURL)
			throws RetrieveSettingsException, SettingsException, PublicationException, ConcurrentAccessException;

	/**
	 * Reads the properties of the same kind of resource URL without opening its content stream.
	 */
	public ResourceProperties getResourceProperties(String resourceURL)
			throws SettingsException, PublicationException, ConcurrentAccessException;

}
