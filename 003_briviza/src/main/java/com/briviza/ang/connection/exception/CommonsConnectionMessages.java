package com.briviza.ang.connection.exception;

import com.briviza.ang.exception.ExceptionMessages;

/**
 * This class keeps all exception keys of the Commons-Connection framework.
 */
public final class CommonsConnectionMessages extends ExceptionMessages {
	/** Version ID. */
	private static final long serialVersionUID = 2517912288841892124L;

	/** The static instance field */
	private static ExceptionMessages managerMessages = null;

	/**
	 * Resource File.
	 */
	private static final String PROPERTY_FILE = "CommonsConnectionException";

	/**
	 * Each key is a prefix; the bundle needs .identifier, .description, .reason and .solution
	 * entries under it.
	 */
	public static final String UNKNOWN_SERVICE = "connection.unknownService";

	public static final String INCORRECT_STATE = "connection.incorrectState";

	public static final String ERROR_PLUGIN = "connection.errorPlugin";

	/** Package path. */
	private static final String PACKAGE = "com.briviza.ang.connection.resource";

	/**
	 * Constructor is private to prevent extended instantiation.
	 */
	private CommonsConnectionMessages() {
		// prevent extended instantiation
		super();
	}

	/**
	 * Give the instance.
	 * 
	 * @return manager
	 */
	public final static ExceptionMessages getInstance() {
		// The first call builds the instance and loads both bundles; later calls return that same
		// instance.
		if (managerMessages == null) {
			managerMessages = new CommonsConnectionMessages();
		}
		return managerMessages;
	}

	/**
	 * @return PROPERTY_FILE
	 */
	@Override
	public final String getPropertyFile() {
		// Called from the superclass constructor, so this and getPackage must return constants,
		// not instance fields. Together they give the bundle
		// "com.briviza.ang.connection.resource.CommonsConnectionException".
		return PROPERTY_FILE;
	}

	/**
	 * @return PACKAGE
	 */
	@Override
	public String getPackage() {
		return PACKAGE;
	}
}
