package com.briviza.ics.settings.publication;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedConsultationContext;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.nodetitle.NodeTitleService;
import com.briviza.ics.settings.addons.QueryUtils;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IPDOMRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Class that allow access to the publication.
 * 
 */
public final class Publication {

	/** Logger. */
	protected static Logger logger = Logger.getLogger(Publication.class);

	/**
	 * Default constructor.
	 */
	private Publication() {
	}

	/**
	 * Converts the node in parameter to the equivalent node identifier.
	 * 
	 * @param node - Reference to the node to convert in node identifier.
	 * @return The node identifier of the node in parameter.
	 */
	public static NodeIdentifier convertNodeToNodeIdentifier(final Node node) {

		// The identifier is built straight from the node identification, with no null check on the
		// node.
		return new NodeIdentifier(NodeUtils.getNodeIdentification(node));
	}

	/**
	 * Indicates if the document exists.
	 * 
	 * @param documentName - Name of the document.
	 * @return <code>true</code> if the document exists, <code>false</code> otherwise.
	 * @throws SettingsException - when the service fails.
	 */
	public static boolean documentExists(final String documentName) throws SettingsException {
		// createSettingsException always throws, so false is returned only when the repository
		// reports the document is absent.
		boolean isContained = false;
		try {
			final PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(
					ICSSessionManager.getPublicationIdentifier());
			isContained = publicationImpl.getPdomRepository().containsDocument(documentName);
		} catch (final PublicationException e) {
			createSettingsException(e);
		} catch (final PDOMException e) {
			createSettingsException(e);
		}

		return isContained;
	}

	/**
	 * <p>
	 * Get the consultation context for the document name.
	 * </p>
	 * 
	 * @param documentName Name of the document
	 * @return List of consultation context for the document
	 */
	public static List<ConsultationContext> getConsultationContext(final String documentName) {

		// The guard avoids building the log message when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1196, ICSMessageInfoRetriever.getInstance(),
					new Object[] { documentName }));
		}

		final List<ConsultationContext> consultationsContextsList = new ArrayList<ConsultationContext>();

		try {
			final PublicationIdentifier publiId = ICSSessionManager.getPublicationIdentifier();
			final ServiceFactoryImpl serviceFactoryImpl = ServiceFactoryImpl.getInstance();
			final PublicationImpl publicationImpl = serviceFactoryImpl.getPublication(publiId);

			final DataSettings dataSettings = serviceFactoryImpl.getSettingsCache().getDataSettings(publiId);
			// Get containerName with the document name
			final String containerName = publicationImpl.getPdomRepository().getContainerName(documentName);
			for (final ExtendedConsultationContext consultationContext : dataSettings.getConsultationContexts().values()) {
				// A context is listed only when it references the container that holds the
				// document.
				if (consultationContext.isContainerReferencedByConsultationContext(containerName)) {
					consultationsContextsList.add(new ConsultationContext(consultationContext.getIdentifier()
							.getIdentifier(), consultationContext.getTitle(ICSSessionManager.getPublicationIdentifier())));
				}
			}

		} catch (final PublicationException e) {
			// Any failure gives an empty list, never a partial one, and is logged at warn level
			// only.
			logException(e);
			consultationsContextsList.clear();
		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			logException(e);
			consultationsContextsList.clear();
		} catch (final PDOMException e) {
			logException(e);
			consultationsContextsList.clear();
		}

		return consultationsContextsList;
	}

	/**
	 * Returns all consultation contexts of the publication.
	 * 
	 * @return List of all consultation contexts of the publication.
	 * @throws PublicationException - Error while accessing the publication.
	 * @throws SettingsException    - Error while accessing the settings.
	 */
	public static List<ConsultationContext> getConsultationContexts() throws PublicationException, SettingsException {

		// Each entry pairs the context identifier with its title for the current publication.
		List<ConsultationContext> consultationContextList = new ArrayList<ConsultationContext>();

		try {
			final DataSettings settings = ServiceFactoryImpl.getInstance().getSettingsCache()
					.getDataSettings(getCurrentPublicationIdentifier());

			final Collection<ExtendedConsultationContext> values = settings.getConsultationContexts().values();
			final Iterator<ExtendedConsultationContext> it = values.iterator();
			while (it.hasNext()) {
				final ExtendedConsultationContext consultationContext = it.next();
				consultationContextList.add(new ConsultationContext(consultationContext.getIdentifier().getIdentifier(),
						consultationContext.getTitle(getCurrentPublicationIdentifier())));
			}

		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			// Rethrown as the settings-package SettingsException with the cause attached.
			createSettingsException(e);
		}

		return consultationContextList;
	}

	/**
	 * Get the container name containing the given document.
	 * 
	 * @param documentName - Name of the document owner for which the container is returned.
	 * @return The container name containing the given document.
	 * @throws SettingsException - when the service fails.
	 */
	public static String getContainerName(final String documentName) throws PublicationException, SettingsException {
		// The empty default is never returned on failure: a PDOMException is rethrown, and a
		// PublicationException propagates unwrapped.
		String containerName = "";
		try {
			final PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(
					ICSSessionManager.getPublicationIdentifier());
			containerName = publicationImpl.getPdomRepository().getContainerName(documentName);
		} catch (final PDOMException e) {
			createSettingsException(e);
		}

		return containerName;
	}

	/**
	 * Returns the names of the containers of the given consultation context.
	 * 
	 * @param consultationContextName - name of the consultation context.
	 * @return The list of containers (name) which are considered as part of the given consultation context.
	 * @throws SettingsException - when the service fails or the consultation context is null or does not exist.
	 */
	public static List<String> getContainersName(final String consultationContextName) throws PublicationException,
			SettingsException {

		final List<String> containersName = new ArrayList<String>();

		try {
			final DataSettings settings = ServiceFactoryImpl.getInstance().getSettingsCache()
					.getDataSettings(getCurrentPublicationIdentifier());

			boolean contextExists = false;

			// A null name is handled like an unknown context: logged, then reported as
			// UNEXISTING_CONSULTATION_CONTEXT.
			if (consultationContextName != null) {

				final ExtendedConsultationContext context = settings.getConsultationContext(new ConsultationContextIdentifier(
						consultationContextName));

				if (context != null) {
					contextExists = true;
					for (final Container container : context.getContainers()) {
						containersName.add(container.getName());
					}
				}

			}

			if (!contextExists) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_928, ICSMessageInfoRetriever.getInstance(), new Object[] {
						consultationContextName, ICSSessionManager.getPublicationIdentifier().getIdentifier() }));

				final Message message = new Message("The consultation context [" + consultationContextName
						+ "] does not exist for the publication [" + ICSSessionManager.getPublicationIdentifier().getIdentifier()
						+ "].", "Check the data settings of the publication.");

				// This SettingsException is of the settings package, so the catch below, which
				// takes the basicservices one, lets it through.
				throw new SettingsException(message, SettingsException.Error.UNEXISTING_CONSULTATION_CONTEXT);
			}

		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			createSettingsException(e);
		}

		return containersName;
	}

	/**
	 * Gets the current publication identifier.
	 * 
	 * @return The current publication identifier.
	 */
	public static PublicationIdentifier getCurrentPublicationIdentifier() {
		return ICSSessionManager.getPublicationIdentifier();
	}

	/**
	 * Retrieves name of document for a node reference.
	 * 
	 * @param node Node
	 * @return Name of the document which will contain the node, null if exception
	 */
	public static final String getDocumentNameFromNode(final Node node) {

		// A null node is logged as an error and gives null.
		if (node == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_543, ICSMessageInfoRetriever.getInstance(), null));
			return null;
		}

		String documentName = null;

		Node nodeForTitle = null;

		try {
			final ServiceFactoryImpl serviceFactoryImpl = ServiceFactoryImpl.getInstance();

			final PublicationImpl publicationImpl = serviceFactoryImpl.getPublication(ICSSessionManager
					.getPublicationIdentifier());

			// Get document name
			String nodeIdentification;
			nodeIdentification = NodeUtils.getNodeIdentification(node);

			// A node without its own identification falls back to the document element of its
			// owner document.
			if ((nodeIdentification == null) && (node.getOwnerDocument() != null)
					&& (node.getOwnerDocument().getDocumentElement() != null)) {

				nodeForTitle = node.getOwnerDocument().getDocumentElement();
				nodeIdentification = NodeUtils.getNodeIdentification(nodeForTitle);

			}

			if (nodeIdentification != null) {

				documentName = publicationImpl.getPdomRepository().getDocumentName(nodeIdentification);
			}

		} catch (final PublicationException e) {
			documentName = null;
		} catch (final PDOMException e) {
			documentName = null;
		}

		return documentName;
	}

	/**
	 * <p>
	 * Get the document name list. Return all document(s) for the consultation context. If there are no document name is return an
	 * empty list.
	 * </p>
	 * 
	 * @param consultationContext Consultation Context
	 * @return List of document names.
	 */
	
	public static List<String> getDocumentNames(final ConsultationContext consultationContext) {

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_1197, ICSMessageInfoRetriever.getInstance(),
					new Object[] { consultationContext }));
		}

		final List<String> documentNamesList = new ArrayList<String>();

		try {
			final PublicationIdentifier publiId = ICSSessionManager.getPublicationIdentifier();
			final ServiceFactoryImpl serviceFactoryImpl = ServiceFactoryImpl.getInstance();
			final DataSettings dataSettings = serviceFactoryImpl.getSettingsCache().getDataSettings(publiId);
			final IPDOMRepository pdomRepository = serviceFactoryImpl.getPublication(publiId).getPdomRepository();

			// A null context or null context name gives an empty list; so does an unknown context.
			if (null != consultationContext && null != consultationContext.getName()) {
				ExtendedConsultationContext extendedcConsultationContext = dataSettings
						.getConsultationContext(new ConsultationContextIdentifier(consultationContext.getName()));

				if (null != extendedcConsultationContext) {

					for (final Container eachContainer : extendedcConsultationContext.getContainers()) {

						// Names are concatenated in container order; duplicates are not removed.
						documentNamesList.addAll(pdomRepository.getDocumentNames(eachContainer.getName()));
					}
				}
			}

		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			// Any failure gives an empty list instead of the names gathered so far.
			logException(e);
			documentNamesList.clear();
		} catch (final PDOMException e) {
			logException(e);
			documentNamesList.clear();
		} catch (final PublicationException e) {
			logException(e);
			documentNamesList.clear();
		}

		return documentNamesList;
	}

	/**
	 * Get title of the document pointed by the source node. The title is obtained from the "title query" defined in the
	 * container of the document.
	 * 
	 * @param sourceNode - Node of the document to retrieve information.
	 * @return the title of the document pointed by the source node.
	 * @throws PublicationException
	 * @throws SettingsException
	 * @throws XQueryException
	 */
	public static final String getDocumentTitleFromNode(final Node sourceNode) throws PublicationException, SettingsException,
			XQueryException {

		String title = "";
		try {
			final PublicationIdentifier publicationIdentifier = ICSSessionManager.getPublicationIdentifier();
			final ServiceFactoryImpl serviceFactoryImpl = ServiceFactoryImpl.getInstance();

			final PublicationImpl publicationImpl = serviceFactoryImpl.getPublication(publicationIdentifier);
			final String containerName = publicationImpl.getPdomRepository().getContainerName(sourceNode);

			final DataSettings containersMap = serviceFactoryImpl.getSettingsCache().getDataSettings(
					ICSSessionManager.getPublicationIdentifier());

			// The container is looked up by name in the cached data settings of the current
			// publication.
			final Container container = containersMap.getContainers().get(containerName);

			title = (String) container.getDocumentProperties().getTitleQuery().evaluateSingle(publicationIdentifier, sourceNode,
					null);

		} catch (final PDOMException e) {
			createSettingsException(e);
		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			createSettingsException(e);
		}
		return title;
	}

	/**
	 * Call the xquery of the invariant to get the invariant for the specified invariant name and the node.
	 * 
	 * @param invariantName Name of the invariant to get.
	 * @param node Node reference to get the xquery invariant.
	 * @return The invariant node corresponding to the given invariant name and node or <code>null</code> if there is no invariant
	 *         to this node.
	 */
	public static Node getInvariant(final String invariantName, final Node node) throws SettingsException,
			PublicationException {
		try {
			final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(
					ICSSessionManager.getPublicationIdentifier());
			final XPath xpath = Path.getInvariant(publication.getIdentifier(), invariantName, node);
			// No invariant path for this name and node gives null.
			if (xpath == null) {
				return null;
			} else {
				return (Node) QueryUtils.execute(xpath.getPath(), null);
			}
		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] { e
					.getMessage() }));

			final Message message = new Message("An unexpected system error occurs : [" + e.getMessage() + "].",
					"No specific solution is provided.");

			throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, e);
		} catch (final XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] { e
					.getMessage() }));
			return null;
		}

	}

	/** Get node title. */
	public static final String getTitleFromNode(final Node sourceNode) throws PublicationException, SettingsException,
			XQueryException {

		// Null context type and expression mean the title is computed without an XPath context.
		return getTitleFromNode(sourceNode, null, null);
	}

	/** Get node title using the given xPath context. */
	public static final String getTitleFromNode(final Node sourceNode, final PublicationManager.ContextEnum xPathContextType,
			final String xPathContextExpression) throws PublicationException, SettingsException, XQueryException {

		String title = "";

		try {
			final PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(
					ICSSessionManager.getPublicationIdentifier());
			final String containerName = publicationImpl.getPdomRepository().getContainerName(sourceNode);

			final NodeTitleService nts = new NodeTitleService();

			title = nts.calculateNodeTitle(publicationImpl, sourceNode, containerName, xPathContextType, xPathContextExpression);

		} catch (final PDOMException e) {
			createSettingsException(e);
		} catch (final com.briviza.ics.basicservices.interfaces.exception.SettingsException e) {
			createSettingsException(e);
		}
		return title;
	}

	/**
	 * Creates a setting exception from an exception.
	 * 
	 * @param exception The exception which has happened.
	 * @throws SettingsException The setting exception.
	 */
	private static void createSettingsException(final Exception exception) throws SettingsException {
		// Never returns normally, so code after a catch that calls it runs only on success. The
		// cause is logged at error level and attached to the thrown exception.
		logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] { exception
				.getMessage() }));

		final Message message = new Message("An unexpected system error occurs : [" + exception.getMessage() + "].",
				"No specific solution is provided.");

		throw new SettingsException(message, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, exception);
	}

	/**
	 * <p>
	 * Log exception.
	 * </p>
	 * 
	 * @param exception
	 */
	private static final void logException(final Exception exception) {
		// Logged at warn level with the message only; the stack trace is not recorded.
		logger.warn(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] { exception
				.getMessage() }));
	}

}
