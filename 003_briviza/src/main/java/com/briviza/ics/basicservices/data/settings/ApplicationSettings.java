package com.briviza.ics.basicservices.data.settings;

import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.publication.ApplicationSettingsAdapter;

import java.io.File;
import java.util.Map;

/**
 * 
 * Contains the resources defined in the application settings.
 * 
 *
 */
public class ApplicationSettings {

	private Map<String, String> resources;

	/**
	 * Builds the instance of light application settings.<br/>
	 * The initialization is done getting all the information from the XML file that contains the configuration.
	 * 
	 * @throws SettingsException
	 *         Unexpected error.
	 */
	public ApplicationSettings(File applicationSettingsFile) throws SettingsException {
		// The resources map stays null until setResources is called; the adapter is handed this
		// instance to fill it.
		retrieve(applicationSettingsFile);
	}

	public void clear() {
		// Empties the same map that getResources returned, so every holder of that map sees it
		// emptied.
		resources.clear();
	}

	public final Map<String, String> getResources() {
		return resources;
	}

	/**
	 * Initializes all the fields from the given application settings file.
	 * 
	 * @throws SettingsException
	 */
	public void retrieve(File applicationSettingsFile) throws SettingsException {
		final ApplicationSettingsAdapter adapter = new ApplicationSettingsAdapter(applicationSettingsFile);
		// A new adapter is built on every call and given this instance to fill from the file.
		adapter.retrieve(this);
	}

	public final void setResources(Map<String, String> resources) {
		this.resources = resources;
	}
}
