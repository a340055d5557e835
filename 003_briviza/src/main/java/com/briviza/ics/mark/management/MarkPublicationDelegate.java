package com.briviza.ics.mark.management;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.AnchorIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Delegate for manage the publication in order to check the validity of some data Object.
 *
 */
public class MarkPublicationDelegate {

	/**
	 * Logger.
	 */
	private final Logger logger = Logger.getLogger(MarkPublicationDelegate.class);

	/**
	 * The Publication identifier.
	 */
	private final PublicationIdentifier publicationIdentifier;
	
	/**
	 * Constructor.
	 * @param publicationIdentifier the opened publication identifier
	 */
	public MarkPublicationDelegate(final PublicationIdentifier publicationIdentifier){
		this.publicationIdentifier = publicationIdentifier;
	}
	
	
	/**
	 * Create an AnchorIdentifier to create a mark with the given XPaths.
	 * @param xPath the mark xPath.
	 * @param selectNodeXPath the mark sub xPath.
	 * @return the valid AnchorIdentifier.
	 * @throws MarkException if an error occurs.
	 */
	public AnchorIdentifier createAnchorIdentifierFomXPaths(final XPath xPath, 
			final XPath selectNodeXPath) throws MarkException{
		// The identifier is computed from the evaluated node, so the same path can yield a
		// different identifier if the document changes.
		AnchorIdentifier anchorIdentifier;
		// This query log stays null on every path through this method.
		List<Namespace> xQueryLog = null;
		try{
			// compute the node that will anchor the mark
			Node markNode = null;
			// With a sub path, the full path is tried first. If it matches nothing, the mark falls
			// back to the node of the invariant alone.
			if (selectNodeXPath != null) {
				// full xpath creation
				XPath fullXPath = Path.getFullPath(
						xPath, selectNodeXPath);

				// The query expects a single target, and a null result means no node matched.
				SingleTargetExtendedXQuery xQuery = new SingleTargetExtendedXQuery(fullXPath.getPath(),
						publicationIdentifier, xQueryLog);
			
				// evaluate the full path
				markNode = (Node) xQuery.evaluateSingle(null, null);

				if (markNode == null) {
					// the full path cannot be retrieved, attach the mark to the
					// invariant node
					logger
							.info(new LogMessage(
									ICSLogEventConstants.LOG_566,
									ICSMessageInfoRetriever.getInstance(), new Object[] {
											xPath.getPath(), selectNodeXPath.getPath() }));
					xQuery = new SingleTargetExtendedXQuery(xPath.getPath(),
							publicationIdentifier, xQueryLog);
					// evaluates the invariant path
					markNode = (Node) xQuery.evaluateSingle(null, null);
					// An exception is thrown only when both the full path and the invariant path
					// match nothing. The error text joins both paths.
					if (markNode == null) {
						logger
								.error(new LogMessage(
										ICSLogEventConstants.LOG_567,
										ICSMessageInfoRetriever.getInstance(), new Object[] {
												xPath.getPath(), selectNodeXPath.getPath() }));
						Message message = new Message(
								MessageFactory.getInstance().getErrorMessage(447,
										xPath.getPath() + selectNodeXPath.getPath()), MessageFactory
										.getInstance().getErrorSolution(447));
						throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID,
								message);
					}
					// compute the node identifier
					anchorIdentifier = new NodeIdentifier(
							NodeUtils.getNodeIdentification(markNode));

				} else {
					// compute the node identifier
					anchorIdentifier = new NodeIdentifier(
							NodeUtils.getNodeIdentification(markNode));
				}
			} else {
				// Without a sub path, the invariant is the only path tried, so xPath must not be
				// null here.
				logger.info(new LogMessage(
						ICSLogEventConstants.LOG_568,
						ICSMessageInfoRetriever.getInstance(), new Object[] { xPath.getPath() }));
				xQueryLog = null;
				markNode = (Node) (new SingleTargetExtendedXQuery (xPath.getPath(),
						publicationIdentifier, xQueryLog)).evaluateSingle(null, null);
				if(markNode == null) {
					logger.error(new LogMessage(
							ICSLogEventConstants.LOG_569,
							ICSMessageInfoRetriever.getInstance(), new Object[] {
									xPath.getPath() }));
					Message message = new Message(
							MessageFactory.getInstance()
									.getErrorMessage(448, xPath.getPath()),
							MessageFactory.getInstance().getErrorSolution(448));
					throw new MarkException(
							MarkException.Error.ANCHOR_NOT_VALID, message);
				}
				// compute the node identifier
				anchorIdentifier = new NodeIdentifier(
						NodeUtils.getNodeIdentification(markNode));
			}
		} catch (XQueryException e) {
			// The logged path joins the parts that are present and skips null ones. If both are
			// null, it is empty.
			String toLog = "";
			if (xPath != null) {
				toLog += xPath.getPath();
			}
			if (selectNodeXPath != null) {
				toLog += selectNodeXPath.getPath();
			}

			logger.error(new LogMessage(ICSLogEventConstants.LOG_569,
					ICSMessageInfoRetriever.getInstance(), new Object[] { toLog}), e);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(449, toLog), MessageFactory.getInstance()
					.getErrorSolution(449));
			// The query failure is kept as the cause, so callers only ever see a MarkException
			// marked ANCHOR_NOT_VALID.
			throw new MarkException(MarkException.Error.ANCHOR_NOT_VALID,
					message, e);
		}
		return anchorIdentifier;
	}
}
