package com.briviza.ics.basicservices.manager.administration.s1000dad;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.airlineAttachment.AirlineAttachmentWrapper;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachmentAnchorDefinition;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AirlineAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * @see S1000DAirlineAttachmentManagerDelegate#createAirlineAttachmentWrapperForS1000D(AirlineAttachment)
 *
 */
public class S1000DAirlineAttachmentManagerDelegate {

	private static Logger logger = Logger.getLogger(S1000DAirlineAttachmentManagerDelegate.class);

	/**
	 * Creates the anchor XQuery from the anchor node given by the S1000D airline attachment anchoring handler and
	 * sets it, with the position, in a wrapper of the airline attachment
	 * 
	 * @param airlineAttachment
	 *            the AirlineAttachment to wrap
	 * @return an AirlineAttachmentWrapper made from the airline attachment passed as an argument, but which anchor is
	 *         defined using the anchor node obtained with the S1000D airline attachment anchor handler
	 * @throws PublicationException
	 * @throws AirlineAttachmentException
	 */
	public AirlineAttachmentWrapper createAirlineAttachmentWrapperForS1000D(
			AirlineAttachment airlineAttachment) throws AirlineAttachmentException,
			PublicationException {

		// The wrapper is built from the attachment up front; this method only sets its anchor
		// XQuery and position.
		AirlineAttachmentWrapper airlineAttachmentWrapper = new AirlineAttachmentWrapper(
				airlineAttachment);

		PublicationIdentifier publicationIdentifier = airlineAttachment.getPublicationId();
		PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(
				publicationIdentifier);
		// get S1000D airline attachment anchoring handler to identify anchor node
		S1000DAirlineAttachmentAnchoringHandler s1000dAirlineAttachmentAnchoringHandler = publicationImpl
				.getAirlineAttachmentsAnchoringHandlerS1000D();

		// set Session publication ID as attachment publication; the previous one is restored at the end
		PublicationIdentifier previouslySelectedPublication = ICSSessionManager
				.getPublicationIdentifier();
		// The anchoring handler runs with the session pointing at the attachment's publication.
		// The previous identifier, possibly null, is restored in the finally block even on
		// failure.
		ICSSessionManager.setPublicationIdentifier(publicationIdentifier);

		try {
			// get attachment anchor node
			AirlineAttachmentAnchorDefinition airlineAttachmentAnchorDefinition = null;
			// Any Throwable from the handler, including Errors, is wrapped as
			// ERROR_RETRIEVE_ATTACHMENT_NODE with the cause kept.
			try {
				airlineAttachmentAnchorDefinition = s1000dAirlineAttachmentAnchoringHandler
						.getAttachableAnchor(airlineAttachment.getAttachmentNode());

			} catch (Throwable e) {
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_1139,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { airlineAttachment.getIdentifier().getIdentifier() }), e);
				Message message = new Message(
						"An error occurred while retrieving the anchor node definition for the airline attachment "
								+ airlineAttachment.getIdentifier().getIdentifier(),
						"See embedded error for details.");
				throw new AirlineAttachmentException(
						AirlineAttachmentException.Error.ERROR_RETRIEVE_ATTACHMENT_NODE, message, e);
			}

			// A missing definition and a definition without an anchor node fail the same way. The
			// failure is logged only at debug level and carries no cause.
			if (airlineAttachmentAnchorDefinition == null
					|| airlineAttachmentAnchorDefinition.getAnchorNode() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_1140,
							ICSMessageInfoRetriever.getInstance(), new Object[] { airlineAttachment
									.getIdentifier().getIdentifier() }));
				}
				Message message = new Message(
						"No anchor node can be found for the airline attachment "
								+ airlineAttachment.getIdentifier().getIdentifier(),
						"See embedded error for details.");
				throw new AirlineAttachmentException(
						AirlineAttachmentException.Error.ERROR_RETRIEVE_ATTACHMENT_NODE, message);
			}

			Node attachmentAnchorNode = airlineAttachmentAnchorDefinition.getAnchorNode();

			// get the xquery of the attachment anchor node
			String attachedNodeXQuery = null;

			// the xquery is built from the document name and the ID of the node anchoring the airline attachment
			try {
				// The XQuery is built from the node's identification and the name of the PDOM
				// document holding it. A PDOMException becomes INVALID_ANCHOR, with the original
				// exception attached.
				String attachmentAnchorNodeId = NodeUtils.getNodeIdentification(attachmentAnchorNode);
				String documentName = publicationImpl.getPdomRepository().getDocumentName(
						attachmentAnchorNodeId);
				attachedNodeXQuery = UpdateUtils.getS1000DXQueryNode(documentName,
						attachmentAnchorNodeId);
			} catch (PDOMException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1141,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { attachmentAnchorNode.getNodeName() }), e);
				Message message = new Message(
						"An error occurs during getting the document name of the anchor node ["
								+ attachmentAnchorNode.getNodeName() + "].",
						"See embedded error for details.");
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR,
						message, e);
			}
			// TODO : modifier l'erreur (impossibilité de retrouver un xquery
			// pour le document)
			if (attachedNodeXQuery == null) {
				// A null XQuery is also reported as INVALID_ANCHOR.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_1136,
						ICSMessageInfoRetriever.getInstance(),
						new Object[] { attachmentAnchorNode.getNodeName() }));
				Message message = new Message(
						"An error occurs during getting the Xquery of the anchor node ["
								+ attachmentAnchorNode.getNodeName() + "].",
						"See embedded error for details.");
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR,
						message);

			}

			airlineAttachmentWrapper.setAnchorXQuery(attachedNodeXQuery);
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1142,
						ICSMessageInfoRetriever.getInstance(), new Object[] { attachedNodeXQuery }));

			}

			// set attachment position
			airlineAttachmentWrapper.setPosition(airlineAttachmentAnchorDefinition.getPosition());
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1143,
						ICSMessageInfoRetriever.getInstance(), new Object[] { airlineAttachmentAnchorDefinition
								.getPosition() }));
			}

		} finally {
			ICSSessionManager.setPublicationIdentifier(previouslySelectedPublication);
		}

		// Returned only after both the anchor XQuery and the position have been set.
		return airlineAttachmentWrapper;
	}
}
