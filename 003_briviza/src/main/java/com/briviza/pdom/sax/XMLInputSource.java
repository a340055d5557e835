package com.briviza.pdom.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Extension to SAX InputSource that supports XML Catalogs.
 */
public final class XMLInputSource extends InputSource
{
	final List<String> catalogs;
	
	public XMLInputSource(final List<String> catalogs, final String systemId)
	{
		super(systemId);
		
		// A null list becomes a new empty list, so getCatalogs never returns null. A non-null list
		// is kept as passed, not copied.
		if (null == catalogs)
			this.catalogs = new ArrayList<>();
		else
			this.catalogs = catalogs;
	}
	
	/**
	 * Convenience constructor for the situation where you don't care about the
	 * catalogs
	 */
	public XMLInputSource(final String systemId)
	{
		this(null, systemId);
	}
	
	/**
	 * 
	 * @return a List of String that represent a SAX
	 * Catalog mapping FPIs to resources. May not be null. Size of the list may
	 * be 0.
	 */
	public List<String> getCatalogs()
	{
		return this.catalogs;
	}
}
