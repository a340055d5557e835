/*
 * Defines a resource whose content is an inline string. checkResource rejects null or empty
 * content. getResourceAsNode runs that check and then parses the string into a DOM document.
 * getResourceAsString returns the string as is, with no check. getInputSource wraps the string's
 * bytes and, when an update.xml exists at the resource location, sets the system id to that file's
 * directory, so that relative references can resolve there. The resource folder is the root path.
 */
package com.briviza.ics.update.object.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.update.object.data.DataUpdateInstruction;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.xml.ICSErrorHandler;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * EmbeddedResource is the object that defines a resource whose content
 * is given inline as a string.
 */
public class EmbeddedResource extends UpdateResource
{
	/**
	 * Log entries from this class appear under the DataUpdateInstruction logger name.
	 */
	private static Logger logger = Logger.getLogger(DataUpdateInstruction.class);

	/**
	 * May be null or empty at construction; only checkResource rejects that.
	 */
	private final String resourceContent;
	
	public EmbeddedResource(final String resourceContent)
	{
		this.resourceContent = resourceContent;
	}
	
	@Override
	public void checkResource(final Resource resource) throws ResourceException
	{
		// Null and empty content both fail, but a whitespace-only string passes.
		if ((resourceContent == null) || resourceContent.equals(""))
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_803,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{resourceContent}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(585,resourceContent),
				MessageFactory.getInstance().getErrorSolution(585));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
		}
	}
	
	@Override
	public String getAbsoluteResourceFolder(final Resource resource)
	{
		// inline resource case : the real folder is the root folder
		return resource.getRootPath();
	}
	
	/**
	 * checkResource is not called here, so the content must already be non-null. getBytes uses the
	 * platform default charset.
	 */
	@Override
	public InputSource getInputSource(final Resource resource, final String subFilePath) throws ResourceException
	{
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(this.resourceContent.getBytes());
		InputSource source = null;
		if (inputStream != null)
		{
			source = new InputSource(inputStream);
			// If update.xml is absent, no system id is set, and relative references in the content
			// have no base.
			File updateInstructionFile = new File(resource.getResourceLocation("./update.xml"));
			if(updateInstructionFile.exists())
			{
				String parentPath = updateInstructionFile.getParentFile().toURI().toString();
				source.setSystemId(parentPath);
			}
		}
		return source;
	}
	
	@Override
	public Node getResourceAsNode(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException
	{
		// Checking first means empty content gives the resource error, not a parser error.
		this.checkResource(resource);
		final ICSErrorHandler errorHandler = new ICSErrorHandler();
		try
		{
			// A TransformerException from parsing is wrapped in a ResourceException that keeps the
			// original cause.
			return DOMUtils.convertStringToDocument(new StringReader(resourceContent),true,errorHandler);
		}
		catch (TransformerException ex)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_803,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{resourceContent}), ex);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(584,resourceContent),
				MessageFactory.getInstance().getErrorSolution(584));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message,ex);
		}
	}
	
	/**
	 * No check and no parsing take place: null content comes back as null. The variables map and
	 * the input publication are ignored.
	 */
	@Override
	public String getResourceAsString(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn)
	{
		return resourceContent;
	}
	
	@Override
	public String toString()
	{
		// Only the class is printed, not the content.
		return EmbeddedResource.class.toString();
	}
}
