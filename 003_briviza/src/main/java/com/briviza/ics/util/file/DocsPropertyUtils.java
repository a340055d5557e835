package com.briviza.ics.util.file;

import com.briviza.ics.utils.file.PropertyUtils;

import java.io.IOException;

/**
 * Property utils for the doc usage
 */
public class DocsPropertyUtils extends PropertyUtils
{
	/**
	 * The root path to resolve
	 */
	private final String rootPath;

	/**
	 * The base constructor
	 * 
	 * @param propertiesFileName
	 *            the property path
	 * @param rootPath
	 *            The root path to resolve
	 * @throws IOException
	 *             if IOErrors are found
	 */
	public DocsPropertyUtils(String propertiesFileName, String rootPath) throws IOException
	{
		super(propertiesFileName);
		this.rootPath = rootPath;
	}

	/**
	 * Return the value and replace the dynamic part of the link
	 */
	@Override
	public String getValue(String propertyName)
	{
		String resolvedValue = null;

		// A missing property yields null and the resolver is never called. A found value is always
		// resolved against rootPath before it is returned.
		final String value = super.getValue(propertyName);
		if (value != null)
		{
			resolvedValue = PathResolver.resolve(value, rootPath);
		}
		return resolvedValue;
	}
}
