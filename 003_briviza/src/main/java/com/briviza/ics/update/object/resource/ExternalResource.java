/*
 * Defines a resource read from a file under the Resource, optionally narrowed to one node by a
 * query. checkResource requires a non-empty path, a non-null Resource and an existing file.
 * getResourceAsNode parses the whole file into a DOM document. If a non-empty query is set, it
 * evaluates that query against the document using the system variables and the input publication,
 * and returns the single node selected; otherwise it returns the document. getResourceAsString
 * returns the raw file text and ignores the query. getInputSource builds a source from the file's
 * URI.
 */
package com.briviza.ics.update.object.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.update.object.data.DataUpdateInstruction;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.xml.ICSErrorHandler;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * ExternalResource is the object that defined a resource coming from an external file
 * In this case the information is an XQuery which goal is to give the root of the subtree
 * representing the resource.
 * For example if we want to link the deadline date as the resource of an InsertElementInstruction
 * we need to link the corresponding date with the deadline tag.
 */
public class ExternalResource extends UpdateResource
{
	/**
	 * Log entries from this class appear under the DataUpdateInstruction logger name.
	 */
	private static Logger logger = Logger.getLogger(DataUpdateInstruction.class);

	/**
	 * Path relative to the Resource. It is passed to doesResourceExist, getResourceLocation and
	 * getResourceAsStream, and joined to the root path for the folder.
	 */
	private final String externalFilePath;
	/**
	 * Not final because only the two-argument constructor sets it. Null means the whole document
	 * is used.
	 */
	private XQuery subTreeQuery;
	
	public ExternalResource(final String externalFilePath)
	{
		this.externalFilePath = externalFilePath;
	}
	
	public ExternalResource(final String externalFilePath, final XQuery subTreeQuery)
	{
		this(externalFilePath);
		this.subTreeQuery = subTreeQuery;
	}
	
	@Override
	public void checkResource(final Resource resource) throws ResourceException
	{
		// The tests short-circuit in order: null path, empty path, null Resource, then existence.
		// This keeps doesResourceExist from being called on a null Resource.
		if ((externalFilePath == null) || externalFilePath.equals("") || resource == null || ( !resource.doesResourceExist(externalFilePath)))
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_804,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{externalFilePath}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(589,externalFilePath),
				MessageFactory.getInstance().getErrorSolution(589));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
		}
	}
	
	@Override
	public String getAbsoluteResourceFolder(final Resource resource)
	{
		// Example: root "/data" and path "res/a.xml" give "/data/res/a.xml", whose parent
		// "/data/res" is returned as an absolute path.
		final File externalResourceFile = new File(resource.getRootPath() + File.separator + this.externalFilePath);
		return externalResourceFile.getParentFile().getAbsolutePath();
	}
	
	 public String getExternalFilePath()
	{
		return externalFilePath;
	}
	
	@Override
	public InputSource getInputSource(final Resource resource, final String subFilePath) throws ResourceException
	{
		// checkResource is not called here. A missing file is reported with the subFilePath
		// argument, which is otherwise unused.
		final File xmlFile = new File(resource.getResourceLocation(this.externalFilePath));
		InputSource source = null;
		if (xmlFile.exists())
		{
			// A URI-based source lets the parser open the file itself and resolve relative
			// references against its location.
			source = new InputSource(xmlFile.toURI().toString());
		}
		else
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_806,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{subFilePath}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(590,subFilePath),
				MessageFactory.getInstance().getErrorSolution(590));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
		}
		return source;
	}
	
	@Override
	public Node getResourceAsNode(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException
	{
		// A missing or unnamed file is reported by checkResource before any stream is opened.
		this.checkResource(resource);
		Node n = null;
		try
		{
			// The inner finally closes the stream whether or not parsing succeeds. An IOException
			// from opening or closing the stream reaches the IOException handler below.
			final InputStream inputStream = resource.getResourceAsStream(this.externalFilePath);
			try
			{
				n = DOMUtils.convertStringToDocument(inputStream,true,new ICSErrorHandler());
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (TransformerException ex)
		{
			// Parse failures and I/O failures use different message numbers, and both keep the
			// original exception as the cause.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_804,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{this.externalFilePath}), ex);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(586,this.externalFilePath),
				MessageFactory.getInstance().getErrorSolution(586));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message,ex);
		}
		catch (IOException ex)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_804,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{this.externalFilePath}), ex);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(587,this.externalFilePath),
				MessageFactory.getInstance().getErrorSolution(587));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message,ex);
		}
		// The query counts as set only when the object exists and its text is non-null and
		// non-empty; otherwise the parsed document is returned whole.
		if ((subTreeQuery != null) && (subTreeQuery.getQuery() != null) && (!subTreeQuery.getQuery().equals("")))
		{
			//this is a subtree resource
			try
			{
				// The query is bound to the input publication and evaluated with the parsed
				// document as the context node, along with the system variables.
				final SingleTargetExtendedXQuery xpath = new SingleTargetExtendedXQuery(subTreeQuery.getQuery(),pubIdIn,null);
				final Node results = (Node) xpath.evaluateSingle(n,sysVariablesMap);
				// The query result must be a Node; the node itself is returned. A query that
				// selects nothing is reported like a failing one.
				if (results == null)
				{
					logger.error(new LogMessage(ICSLogEventConstants.LOG_805,
					                            ICSMessageInfoRetriever.getInstance(),new Object[]{externalFilePath,subTreeQuery.getQuery()}));
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(824,this.externalFilePath,subTreeQuery.getQuery()),
					                                    MessageFactory.getInstance().getErrorSolution(824));
					// This ResourceException is not an XQueryException, so the catch below does
					// not intercept it, and it propagates unchanged.
					throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
				}
				return results;
			}
			catch (XQueryException qex)
			{
				// An evaluation failure uses the same message number as an empty result, but it
				// chains the cause.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_805,
				                            ICSMessageInfoRetriever.getInstance(),new Object[]{externalFilePath,subTreeQuery.getQuery()}), qex);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(824,this.externalFilePath,subTreeQuery.getQuery()),
				                                    MessageFactory.getInstance().getErrorSolution(824));
				throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message,qex);
			}
		}
		else
		{
			//this is an entire document
			return n;
		}
	}
	
	@Override
	public String getResourceAsString(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException
	{
		// The existence check runs first. Then the whole file is read as text, and the subtree
		// query, the variables map and the input publication play no part.
		this.checkResource(resource);
		final InputStream inputStream = resource.getResourceAsStream(this.externalFilePath);
		try
		{
			try
			{
				return StreamUtils.read(inputStream,null);
			}
			finally
			{
				// Closing in the finally releases the stream even when reading fails. A close
				// failure is handled like a read failure.
				inputStream.close();
			}
		}
		catch (IOException ex)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_804,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{this.externalFilePath}), ex);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(588,this.externalFilePath),
				MessageFactory.getInstance().getErrorSolution(588));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message,ex);
		}
	}
	
	@Override
	public String toString()
	{
		// The full class name and the path are always included. The query is added only when its
		// text is non-null.
		String s = ExternalResource.class.getName();
		s += "\nExternal File path : [" + this.externalFilePath + "].";
		if (this.subTreeQuery != null && (this.subTreeQuery.getQuery() != null))
			s += "\nSubtree query : \n"+this.subTreeQuery.getQuery();
		return s;
	}
}
