package com.briviza.ics.update.object.resource;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.util.resource.Resource;

import java.util.Map;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * UpdateResource is the super class of data model object used to define the resources used to build the data contained in publication
 */
public abstract class UpdateResource
{

	/**
	 * Throws ResourceException when this resource cannot be used; the shown getResourceAs methods
	 * call it before doing any work.
	 */
	public abstract void checkResource(final Resource resource) throws ResourceException;

	public abstract String getAbsoluteResourceFolder(final Resource resource);

	/**
	 * Implementations may refuse with UnsupportedOperationException, as the database resource
	 * always does.
	 */
	public abstract InputSource getInputSource(final Resource resource, final String subFilePath) throws ResourceException;

	/**
	 * pubIdIn and sysVariablesMap are passed to query evaluation by the query-based
	 * implementations.
	 */
	public abstract Node getResourceAsNode(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException;

	public abstract String getResourceAsString(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException ;
}
