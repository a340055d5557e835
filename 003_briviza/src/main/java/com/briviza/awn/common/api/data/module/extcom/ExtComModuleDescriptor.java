package com.briviza.awn.common.api.data.module.extcom;

import java.io.Serializable;
import java.util.List;

/**
 * Descriptor of an extended communication module
 * 
 * 
 */
public class ExtComModuleDescriptor implements Serializable {

	private static final long serialVersionUID = 2355381449659543265L;

	private String configurationPropertyFilename;

	private String description;

	private String extComImplementationName;

	/**
	 * Fixed at construction; every other field can be changed through its setter.
	 */
	private final String name;

	private List<String> serviceNames;

	/**
	 * False until setValid(true) is called, so a freshly built descriptor reads as invalid.
	 */
	private boolean valid;

	/**
	 * @param name
	 *            The name of the module
	 */
	public ExtComModuleDescriptor(final String name) {

		this.name = name;
	}

	/**
	 * @return The configurationPropertyFilename
	 */
	public String getConfigurationPropertyFilename() {
		return this.configurationPropertyFilename;
	}

	/**
	 * @return The description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return The implementation name
	 */
	public String getExtComImplementationName() {
		return this.extComImplementationName;
	}

	/**
	 * @return The module name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return The list of services
	 */
	public List<String> getServiceNames() {
		return this.serviceNames;
	}

	/**
	 * @return true if the module is valid
	 */
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * @param configurationPropertyFilename
	 *            The filename to set
	 */
	public void setConfigurationPropertyFilename(final String configurationPropertyFilename) {
		this.configurationPropertyFilename = configurationPropertyFilename;
	}

	/**
	 * @param description
	 *            The description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param extComImplementationName
	 *            The implementation name to set
	 */
	public void setExtComImplementationName(final String extComImplementationName) {
		this.extComImplementationName = extComImplementationName;
	}

	/**
	 * @param serviceNames
	 *            The list of services to set
	 */
	public void setServiceNames(final List<String> serviceNames) {
		// The list is kept by reference, not copied, so the caller and this descriptor share it.
		this.serviceNames = serviceNames;
	}

	/**
	 * @param valid
	 *            The valid flag to set
	 */
	public void setValid(final boolean valid) {
		this.valid = valid;
	}

}
