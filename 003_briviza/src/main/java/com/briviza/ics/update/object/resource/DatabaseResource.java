package com.briviza.ics.update.object.resource;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DatabaseResource is the object that defined a resource coming from the data base
 * In this case the information is an XQuery which goal is to give the root of the subtree
 * representing the resource. For example if we want to link the deadline date as the resource
 * of an InsertElementInstruction we need to link the corresponding date with the deadline tag.
 */
public class DatabaseResource extends UpdateResource
{
	private static Logger logger = Logger.getLogger(DatabaseResource.class);

	/**
	 * The query is the whole content of this resource; no file is read.
	 */
	private final XQuery subTreeQuery;
	
	public DatabaseResource(final XQuery subTreeQuery)
	{
		this.subTreeQuery = subTreeQuery;
	}

	/**
	 * Rejects a null query object, a null query text or an empty text. When the query object
	 * itself is null, both the log entry and message 823 carry null.
	 */
	@Override
	public void checkResource(final Resource resource) throws ResourceException
	{
		if (subTreeQuery == null || subTreeQuery.getQuery() == null || subTreeQuery.getQuery().equals(""))
		{
			final String query = subTreeQuery == null ? null : subTreeQuery.getQuery();
			logger.error(new LogMessage(ICSLogEventConstants.LOG_802,
			                            ICSMessageInfoRetriever.getInstance(),new Object[]{query}));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(823,query),
			                                    MessageFactory.getInstance().getErrorSolution(823));
			throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
		}
	}
	
	/**
	 * Nothing is read from a file, so the folder is always the resource root.
	 */
	@Override
	public String getAbsoluteResourceFolder(final Resource resource)
	{
		return resource.getRootPath();
	}
	
	/**
	 * Always throws UnsupportedOperationException, which is not a ResourceException, so handlers
	 * that catch only ResourceException will not stop it.
	 */
	@Override
	public InputSource getInputSource(final Resource resource, final String subFilePath) throws ResourceException
	{
		throw new UnsupportedOperationException("It is not possible to get an input source from the data base");
	}
	
	/**
	 * Get the "resource" according to the end of definition of this class i.e. the part of the AQS that must be inserted in a publication
	 * To compute this resource we need to use the publication input from which the result will be computed.
	 * @param resource a pointer to the resource offering all top level method to access physical resources
	 * @param sysVariablesMap Dictionary of system variables
	 * @param pubIdIn The input publication identifier
	 * @return The resource corresponding to the AST-AQS i.e the subtree of the public part of the system where we
	 * need to go to give the corresponding value. For example : Ajust the LRU identification mark , we need to go and read the LRU identification
	 * of the publication input in order to set this mark according to this information
	 * @throws ResourceException Thrown when it is impossible to compute the resource
	 */
	@Override
	public Node getResourceAsNode(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException
	{
		// Runs the check first, so a missing or empty query throws before any evaluation.
		this.checkResource(resource);
		Node subTree = null;
		if (subTreeQuery != null && ( ! subTreeQuery.equals("")))
		{
			try
			{
				final SingleTargetExtendedXQuery xpath = new SingleTargetExtendedXQuery(subTreeQuery.getQuery(),pubIdIn,null);
				// The context node is always null here, so the query has to find its target from
				// pubIdIn and the system variables alone. A result that is not a Node throws
				// ClassCastException rather than ResourceException.
				return (Node) xpath.evaluateSingle(subTree,sysVariablesMap);
			}
			catch (XQueryException qex)
			{
				// The query failure is logged with its cause, then reported as message 821.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_801,
				                            ICSMessageInfoRetriever.getInstance(),new Object[]{subTreeQuery.getQuery()}), qex);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(821,subTreeQuery.getQuery()),
				                                    MessageFactory.getInstance().getErrorSolution(821));
				throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
			}
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public String getResourceAsString(final Resource resource, final Map<String, Object> sysVariablesMap, final PublicationIdentifier pubIdIn) throws ResourceException
	{
		this.checkResource(resource);
		Node subTree = null;
		if (subTreeQuery != null && ( ! subTreeQuery.equals("")))
		{
			try
			{
				final SingleTargetExtendedXQuery xpath = new SingleTargetExtendedXQuery(subTreeQuery.getQuery(),pubIdIn,null);
				// Same evaluation as getResourceAsNode, but the result must be a String, and
				// failures are reported as message 822.
				return (String) xpath.evaluateSingle(subTree,sysVariablesMap);

			}
			catch (XQueryException qex)
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_802,
				                            ICSMessageInfoRetriever.getInstance(),new Object[]{subTreeQuery.getQuery()}), qex);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(822,subTreeQuery.getQuery()),
				                                    MessageFactory.getInstance().getErrorSolution(822));
				throw new ResourceException(ResourceException.Error.UPDATE_RESOURCE_ERROR,message);
			}
		}
		
		else
		{
			return null;
		}
	}
	
	@Override
	public String toString()
	{
		// Assumes subTreeQuery is set; with null this throws NullPointerException.
		return DatabaseResource.class.toString() + " \n Query used :\n" + subTreeQuery.getQuery();
	}
}
