package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ADManager;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobInformation;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.OutgoingLink;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.binding.Container;
import com.briviza.ics.binding.ContainerSet;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.persistence.BlobContentImpl;
import com.briviza.ics.blobs.settings.AttachedBlobDisplaySettings;
import com.briviza.ics.blobs.settings.AttachedBlobSetting;
import com.briviza.ics.blobs.settings.BlobsUsefulSettings;
import com.briviza.ics.blobs.settings.ContextNodeSet;
import com.briviza.ics.blobs.settings.OutgoingLinks;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.link.ICSLinkManager;
import com.briviza.ics.link.id.LinkIdManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.duration.Duration;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.link.LinkUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implementation of the Blob Manager dedicated to be used inside the ICS.
 */
public final class LocalBlobManagerImpl extends AbstractBlobManager {


    /**
	 * Creates the ICS Blob Manager.
	 * @param pub publication to access
	 * @param session User session to access the BLOBs
	 */
	public LocalBlobManagerImpl(PublicationIdentifier pub, Session session) {
		super(pub, session);
	}

	@Override
    protected Logger getLogger() {
	   // A logger is looked up on each call; log4j returns the same instance for a given name.
	   return Logger.getLogger(LocalBlobManagerImpl.class);
    }
	
	/**
	 * Retrieve a BLOB.
	 * 
	 * @param blobIdentifier
	 *            Identifier of the BLOB to retrieve.
	 * @param environment
	 *            User environment. The environment must be set if only blobs
	 *            applicable in a specific environment must be returned.
	 * @param restrictions
	 *            Restriction list, used to compute associated mark list.
	 * @param computeLinks
	 *            Not used by this implementation.
	 * @return The blob to retrieve.
	 * @throws SettingsException
	 *             If an issue occurs during retrieval of setting.
	 * @throws ApplicabilityException
	 *             If an issue occurs during computation of blob applicability.
	 * @throws StorageException
	 *             If the publication storage is corrupted.
	 * @throws BlobException
	 *             If the blob cannot be read or computed.
	 * @throws PublicationException
	 *             If an issue occurs when accessing the publication.
	 */
	@Override
    protected Blob retrieveBlob(BlobIdentifier blobIdentifier, UserEnvironment environment,
			List<Restriction> restrictions, boolean computeLinks) throws SettingsException,
			PublicationException, BlobException, ApplicabilityException, StorageException {

		// Every catch below rethrows, so a normal return always carries a built blob.
		Blob blob = null;

		// Save old environment
		UserEnvironment oldEnvironment = ICSSessionManager.getUserEnvironment();
		// Code called below reads the environment from the session, not from the parameter, so it
		// is installed for the whole retrieval, even when it is null. The finally block restores
		// the caller's value on every exit path.
		ICSSessionManager.setUserEnvironment(environment);

		try {
			// Get blob from persistence manager
			Duration duration = new Duration();
			duration.start();
			com.briviza.ics.blobs.persistence.Blob blobFromPersistence =
					BlobHandlerFactory.getInstance().getBlobHandler(this.getPublicationIdentifier()).getBlob(blobIdentifier);
			duration.end();
			logger.debug(
					new LogMessage(ICSLogEventConstants.LOG_290, ICSMessageInfoRetriever.getInstance(), new Object[] { duration
							.toString() }));

			// This flag alone chooses the attached or unattached setting branch for the
			// properties, independently of whether a node was resolved below.
			boolean attachedBlob = blobFromPersistence.isNodeAttachment();
			NodeIdentifier attachedNodeRef = blobFromPersistence.getAttachedNodeRef();

			// Compute associated node and container name.
			Node node = null;
			if (attachedNodeRef != null) {
				// The node is resolved in the publication of this manager.
				node = NodeUtils.getNodeFromNodeIdentifier(attachedNodeRef,ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()));
			}

			// Test BLOB applicability
			boolean blobApplicable = true;
			String blobApplicability = null;
			String containerName = null;
			// Without an attached node, the blob stays applicable and the applicability text and
			// container name stay null.
			if (node != null) {
				ApplicabilityCondition applicabilityCondition = getBLOBApplicability(node);
				if (applicabilityCondition != null) {
					blobApplicability = applicabilityCondition.formatToText(BLOB_APPLICABILITY_FORMAT_PROPERTIES);
				}
				// The applicability text is computed even without an environment. The actual test
				// runs only when both an environment and a condition exist; otherwise the blob
				// counts as applicable.
				if (environment != null && applicabilityCondition != null) {
					blobApplicable = isBlobApplicable(environment, applicabilityCondition);
				}
				containerName = ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier())
						.getPdomRepository().getContainerName(node);
			}

			// Compute properties
			BlobProperties blobProperties = computeBlobProperties(blobIdentifier, attachedBlob, node,
					blobFromPersistence.getMimeType(), blobFromPersistence.getMainTitle(),
					blobFromPersistence.getSecondaryTitle(), true);


			// Compute associated mark list
			List<MarkIdentifier> markIdentifierList = getMarkIdentifierList(blobIdentifier, restrictions);

			// Compute associated links.
			duration.start();
			List<Link> linkList = getLinksList(blobIdentifier, node);
			duration.end();
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_290, ICSMessageInfoRetriever.getInstance(), new Object[] { duration
					.toString() }));
			long sizeBinaryContent = 0;
			long sizeMetaInfo = 0;
				sizeBinaryContent = blobFromPersistence.getSizeBinaryContent();
				sizeMetaInfo = blobFromPersistence.getSizeMetaInfo();
			
			Date modificationDate = blobFromPersistence.getLastModificationDate();

			duration.start();
			List<OutgoingLink> outgoingLinkList = computeOutgoingLinks(blobFromPersistence, node);
			duration.end();
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_291, ICSMessageInfoRetriever.getInstance(), new Object[] { duration
					.toString() }));

			// This must run after getLinksList, because it appends the replacement AD links to
			// that list. Node links therefore come first, and the list from getLinksList has to
			// accept additions.
			computeLinkForReplacementAD(node, linkList);

			BlobInformation blobInformation = new BlobInformation(blobProperties, blobApplicable,
					blobApplicability, attachedNodeRef, containerName, markIdentifierList, linkList,
					outgoingLinkList, modificationDate, sizeBinaryContent, sizeMetaInfo);

			BlobContentImpl blobContent = new BlobContentImpl(blobFromPersistence);

			// Compute the blob object
			blob = new Blob(blobInformation, blobContent);

		} catch (BlobPersistenceException e) {
			// Throw a storage exception.
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		} catch (ConcurrentAccessException e) {
			// Throw a storage exception.
			// A specific exception for this issue could be created.
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		} catch (PDOMException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier
							.getIdentifier() }), e);
			// Only a PDOMException whose cause is itself a PDOMException with a persistency cause
			// marks the publication corrupted and becomes a StorageException. Any other
			// PDOMException is reported as a BlobException for this blob only.
			if (e.getCause() != null && e.getCause() instanceof PDOMException
					&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[] {
						this.getPublicationIdentifier().getIdentifier(), e.getMessage() }), e);
				setPublicationCorrupted(this.getPublicationIdentifier());
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						720, this.getPublicationIdentifier().getIdentifier(), e.getMessage()),
						MessageFactory.getInstance().getErrorSolution(720));
				throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			} else {
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						721, blobIdentifier.getIdentifier()), MessageFactory
						.getInstance().getErrorSolution(721));
				throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
			}
		} finally {
			// Restore old environment
			ICSSessionManager.setUserEnvironment(oldEnvironment);
		}

		return blob;
	}

	/**
	 * Compute blob properties.
	 * @param blobIdentifier identifier of the blob.
	 * @param attachedBlob Indicate whether the Blob is attached to a node.
	 * @param attachedNode node to which the blob is attached.
	 * @param mimeType mime type of the blob.
	 * @param mainTitle blob main title
	 * @param secondaryTitle blob secondary title.
	 * @param isApplicabilityDisplayEnabled Indicate whether applicability
	 * is displayed in client (specific computation needed)
	 * @return a blob properties object
	 * @throws SettingsException if an issue occurs when retrieving
	 * settings
	 * @throws PublicationException if an issue occurs when getting
	 * publication
	 * @throws BlobException if an issue occurs when computing blob
	 * properties
	 * @throws StorageException If a storage error occurs.
	 */
	private BlobProperties computeBlobProperties(BlobIdentifier blobIdentifier,
			boolean attachedBlob, Node attachedNode, String mimeType, String mainTitle,
			String secondaryTitle, boolean isApplicabilityDisplayEnabled) throws SettingsException,
			PublicationException, BlobException, StorageException {
		// For an attached blob with no matching setting, res stays null and null is returned. For
		// an unattached blob without a setting, the persisted titles and the passed flag are used,
		// and retrieveBlob always passes true for that flag.
		BlobProperties res = null;
		// The XQuery evaluations below use the publication held in the session, not this manager's
		// identifier.
		PublicationIdentifier pubref = ICSSessionManager.getPublicationIdentifier();

		// Get matching data blob setting.
		if (attachedBlob) {

			AttachedBlobDisplaySettings attachedBlobSetting = null;
			try {
				attachedBlobSetting = getBlobSettingsForNode(attachedNode);
			} catch (PDOMException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_294, ICSMessageInfoRetriever.getInstance(), null), e);
				// This is the same split as in retrieveBlob: a nested persistency PDOMException
				// marks the publication corrupted and becomes a StorageException.
				if (e.getCause() != null && e.getCause() instanceof PDOMException
						&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever
							.getInstance(), new Object[] { this.getPublicationIdentifier().getIdentifier(),
							e.getMessage() }), e);
					setPublicationCorrupted(this.getPublicationIdentifier());
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							724, this.getPublicationIdentifier().getIdentifier(), e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(724));
					throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
				} else {
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							725), MessageFactory.getInstance().getErrorSolution(725));
					throw new BlobException(BlobException.Error.REPOSITORY_ACCESS, message, e);
				}
			}

			// if a setting exist
			if (attachedBlobSetting != null) {
				try {
					res = createBlobPropertiesForNode(attachedNode, attachedBlobSetting, mimeType);
				} catch (XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_295, ICSMessageInfoRetriever.getInstance(), null), e);

					Message message = new Message(MessageFactory.getInstance().getErrorMessage(163),
							MessageFactory.getInstance().getErrorSolution(163));
					throw new BlobException(BlobException.Error.PROPERTIES_ERROR, message, e);
				}
			}

		} else { // .. try to find unattached blob setting.
			BlobProperties unattachedBlobSetting = getBlobSettingsForUnattachedBlob(blobIdentifier);
			if (unattachedBlobSetting != null) {
				try {
				// if a setting exist
					String toCSynchronization = null;
					// The TOC synchronization query is evaluated with the given node as context,
					// which may be null on this branch. When the setting has no query, the value
					// stays null.
					if(unattachedBlobSetting.getParameterizedTocSynchronization() != null){
						SharedExtendedXQuery sxquery = new SharedExtendedXQuery(unattachedBlobSetting.getParameterizedTocSynchronization(), null, null);
						if(sxquery != null && sxquery.getQuery() != null){
							toCSynchronization =(String) sxquery.evaluateSingle(pubref, attachedNode, null);
						}
					}
					res = new BlobProperties(unattachedBlobSetting
							.getMainTitle(), unattachedBlobSetting.getSecondaryTitle(), mimeType,
							unattachedBlobSetting.isApplicabilityDisplayEnabled(), toCSynchronization);
				} catch (XQueryException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_295, ICSMessageInfoRetriever.getInstance(), null), e);
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(163),
							MessageFactory.getInstance().getErrorSolution(163));
					throw new BlobException(BlobException.Error.PROPERTIES_ERROR, message, e);
				}
			} else {
				res = new BlobProperties(mainTitle, secondaryTitle, mimeType,
						isApplicabilityDisplayEnabled, null);
			}
		}

		return res;
	}

	/**
	 * Compute link of replacementAD aplicable of the currentNode
	 * @param attachedNode node attached to BLOB 
	 * @param result list to which the links corresponding to replacement AD linked to node are added.
	 */
	private void computeLinkForReplacementAD( Node attachedNode, List<Link> result) throws PublicationException{
		if(null != attachedNode){
			// The session link id manager is swapped for a fresh one while replacement AD links
			// are built. The ids in the returned container XML then resolve against the ids
			// allocated here, not against the caller's. The finally block always puts the original
			// back, even when building the links fails.
			LinkIdManager originalLinkIdManager = ICSSessionManager.getCurrentLinkIdManager();
			try {
				final LinkIdManager newLinkIdManager = new LinkIdManager();
				ICSSessionManager.setCurrentLinkIdManager(newLinkIdManager);
	
				ADManager adManagerModule = ServiceFactoryImpl.getInstance().getPublication(ICSSessionManager.getPublicationIdentifier()).getAdManagerModule();
				if(adManagerModule != null ){
					// Replacement ADs are looked for among the ancestors' ADs first. The node's
					// own ADs are tried only when the ancestors give none.
					List adNodes = adManagerModule.getADNodesForAncestors(attachedNode);
					List replacementADNodes = adManagerModule.getReplacementADs(adNodes);
					// CollectionUtils.isEmpty treats null as empty, so a null result from the
					// ancestors also triggers the fallback.
					if(CollectionUtils.isEmpty(replacementADNodes)){
						adNodes = adManagerModule.getADNodesForCurrentNode(attachedNode);
						replacementADNodes = adManagerModule.getReplacementADs(adNodes);
					}
					
					if(CollectionUtils.isNotEmpty(replacementADNodes)){
						final String result1 = adManagerModule.getReplacementADLinks(replacementADNodes, true);
						// A null link string adds nothing to the result.
						if(result1 != null){
							// The XML string is turned into UTF-8 bytes before it is parsed.
							final ByteArrayInputStream containerSetBAIS = new ByteArrayInputStream(result1.getBytes(Charset.forName("UTF-8")));
							final InputStream containerSetXsdIS = LinkUtils.class.getResourceAsStream("/settings-ics/links/container-set.xsd");
							final StreamSource containerSetSS = new StreamSource(containerSetXsdIS, ResourceUtils.getBaseURI("/settings-ics/links/container-set.xsd"));
							try {
								final ContainerSet containerSet =
										   JAXBUtils.unmarshall(containerSetBAIS, containerSetSS, true, ContainerSet.class);
								for (Container container : containerSet.getContainer()) {
									final String id = container.getId();
									final com.briviza.ics.binding.Link linkJaxb = container.getLink();
									final Link link = JAXBUtils.convertJaxbLink(new ObjectFactory().createLink(linkJaxb));
									// This reads the manager installed above, not the original
									// one. Each container id must parse as a decimal integer to
									// look up its attribute values.
									final List linkProperties = ICSSessionManager.getCurrentLinkIdManager().getAttributeValues(Integer.valueOf(id));
									final Link linkIDrSet = new Link(link.getXmlContent(),linkProperties);
									result.add(linkIDrSet);
		
								}
							} catch (JAXBException e) {
								getLogger().warn(
										new LogMessage(ICSLogEventConstants.LOG_993, ICSMessageInfoRetriever.getInstance(), new Object[] {result1 }),
										e);
							} catch (SAXException e) {
								getLogger().warn(
										new LogMessage(ICSLogEventConstants.LOG_993, ICSMessageInfoRetriever.getInstance(), new Object[] {result1 }),
										e);
							} catch (JAXBValidationException e) {
								getLogger().warn(
										new LogMessage(ICSLogEventConstants.LOG_993, ICSMessageInfoRetriever.getInstance(), new Object[] {result1 }),
										e);
							} finally {
								// Close streams
								IOUtils.closeQuietly(containerSetBAIS);
								IOUtils.closeQuietly(containerSetXsdIS);
							}

						}
					}
				}
			} finally {
				ICSSessionManager.setCurrentLinkIdManager(originalLinkIdManager);
			}
		}
	}
	
	/**
	 * Compute outgoing link for a given blob.
	 * @param blobId identifier of the blob
	 * @param attachedNode node to which blob is attached,
	 * <code>null</code> if blob is unattached.
	 * @param metaInfoDoc parsed meta info xml document,
	 * <code>null</code> if meta info is managed using reference.
	 * @param metaInfoReference meta info reference (XQuery or XPath expression), used if the meta info is
	 * managed using reference and not file.
	 * @param outgoingLinksList outgoing link setting.
	 * @return the list of outgoing link.
	 * @throws BlobException if an exception occurs during outgoing link computation.
	 * @throws XQueryException if an object id or link query evaluation fails.
	 */
	private List<OutgoingLink> computeListOutgoingLinks(BlobIdentifier blobId, Node attachedNode,
			Document metaInfoDoc, SharedExtendedXQuery metaInfoReference,
			List<OutgoingLinks> outgoingLinksList) throws BlobException, XQueryException {
		// Results follow setting order, then node order within each setting. An empty setting list
		// gives an empty result, and one link manager serves every setting.
		List<OutgoingLink> resList = new ArrayList<OutgoingLink>();

		try {
			ICSLinkManager linkManager = new ICSLinkManager(ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()));
			// run through each outgoing link setting.
			for (OutgoingLinks outgoingLink : outgoingLinksList) {
				// get node list to scan
				List<Node> listNode = getListNodesInMetaInfo(blobId, attachedNode, outgoingLink
						.getNodeQuery(), metaInfoReference, metaInfoDoc);

				// test condition for each node, and compute link
				Object objectId;
				for (Node currentNode : listNode) {
					// The object id and targets are computed only for nodes whose condition query
					// holds.
					if (linkManager.executeConditionXQuery(outgoingLink.getCondition(), currentNode)) {
						objectId = outgoingLink.getObjectId().evaluateSingle(this.getPublicationIdentifier(), currentNode, null);

						List currentTargetList = linkManager.computeLinkTargetAndProperties(outgoingLink.getLinkQuerys(),currentNode);

						// A non-string object id aborts the whole computation with a
						// BlobException, and links already gathered are discarded.
						if (objectId instanceof String) {
							// add in buffer
							resList.add(new OutgoingLink((String) objectId, currentTargetList));
						} else { // object Id value is not a string
							logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
									new Object[] { blobId.getIdentifier() }));
							Message message = new Message(MessageFactory.getInstance().getErrorMessage(
									157, blobId.getIdentifier()), MessageFactory.getInstance()
									.getErrorSolution(157));
							throw new BlobException(BlobException.Error.LINKS_ERROR, message);
						}

					}
				}
			}
		} catch (JAXBException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobId.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					158, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					158));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		} catch (SAXException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobId.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					159, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					159));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		} catch (JAXBValidationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobId.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					160, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					160));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		} catch (SettingsException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobId.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					161, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					161));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		} catch (PublicationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobId.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					162, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					162));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		}

		return resList;
	}

	/**
	 * Compute the outgoing link list for a given blob.
	 * 
	 * @param blob
	 *            the blob for which outgoing link is computed.
	 * @param attachedNode
	 *            node to which blob is attached, <code>null</code> if
	 *            blob is unattached.
	 * @return the list of outgoing link (an empty list if no
	 *         outgoing link is configured for the blob considered).
	 * @throws PublicationException
	 *             if an error occurs when getting publication.
	 * @throws BlobException
	 *             if an exception occurs during outgoing links computation.
	 * @throws SettingsException
	 *             if an error occurs when getting publication
	 *             configuration.
	 * @throws StorageException
	 *             if the publication storage is corrupted.
	 * @throws BlobPersistenceException
	 *             if the meta info content cannot be read.
	 */
	private List<OutgoingLink> computeOutgoingLinks(com.briviza.ics.blobs.persistence.Blob blob, Node attachedNode)
			throws PublicationException, BlobException, SettingsException, StorageException, BlobPersistenceException {
		// Unattached blobs, nodes without a setting, and settings without outgoing links all yield
		// an empty list.
		List<OutgoingLink> resList = new ArrayList<OutgoingLink>();

		DocumentBuilder docBuilder = null;
		// get blob data setting using node attached to blob.
		if (attachedNode != null) {
			try {
				// The setting lookup may throw PDOMException, which is handled below with the same
				// persistency split as in retrieveBlob.
				AttachedBlobDisplaySettings settings = getBlobSettingsForNode(attachedNode);

				// if outgoing links exists, we compute it.
				if ((settings != null) && (settings.getOutgoingLinks() != null)
						&& (settings.getOutgoingLinks().size() > 0)) {
					SharedExtendedXQuery metaInfoReference = settings.getMetaInfoReference();
					List<OutgoingLinks> outgoingLinksList = settings.getOutgoingLinks();

					InputStream metaInfoISToParse = null;
					// if meta info is managed as data file.
					metaInfoISToParse = blob.getMetaInfoContent();
					// Meta info content, when present, takes precedence over the meta info
					// reference. When both are absent, the list stays empty.
					if (metaInfoISToParse != null) {
						try {
							// parse the meta info.
							docBuilder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
							Document metaInfoDoc = docBuilder.parse(metaInfoISToParse);

							// No reference is passed, so the node queries run on the parsed meta
							// info document.
							resList = computeListOutgoingLinks(blob.getIdentifier(), attachedNode, metaInfoDoc, null,
									outgoingLinksList);
						} finally {
							// Closing the meta info stream can throw IOException, which the outer
							// handler turns into a BlobException.
							metaInfoISToParse.close();
						}
					} else if (metaInfoReference != null) { // meta info is managed using reference
						// we use the original document of the meta info to
						// compute new nodes
						resList = computeListOutgoingLinks(blob.getIdentifier(), attachedNode, null,
								metaInfoReference, outgoingLinksList);
					}
				}
			} catch (DocumentBuilderPoolException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blob.getIdentifier().getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						153, blob.getIdentifier().getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(153));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (SAXException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blob.getIdentifier().getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						154, blob.getIdentifier().getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(154));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (IOException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blob.getIdentifier().getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						155, blob.getIdentifier().getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(155));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (XQueryException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blob.getIdentifier().getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						156, blob.getIdentifier().getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(156));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (PDOMException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blob.getIdentifier().getIdentifier() }), e);
				if (e.getCause() != null && e.getCause() instanceof PDOMException
						&& ((PDOMException) e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever
							.getInstance(), new Object[] { this.getPublicationIdentifier().getIdentifier(),
							e.getMessage() }), e);
					setPublicationCorrupted(this.getPublicationIdentifier());
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							722, this.getPublicationIdentifier().getIdentifier(), e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(722));
					throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
				} else {
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							723, blob.getIdentifier().getIdentifier()), MessageFactory
							.getInstance().getErrorSolution(723));
					throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
				}
			} finally {
				// release document builder
				if (docBuilder != null) {
					try {
						// The pooled builder is released only after computeListOutgoingLinks has
						// finished with the parsed document. A release failure throws from
						// finally, which replaces any exception already leaving the try block.
						DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(docBuilder);
					} catch (DocumentBuilderPoolException e) {
						logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
								.getInstance(), new Object[] { blob.getIdentifier().getIdentifier() }), e);
						Message message = new Message(MessageFactory.getInstance().getErrorMessage(
								153, blob.getIdentifier().getIdentifier()), MessageFactory
								.getInstance().getErrorSolution(153));
						throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
					}
				}
			} // end finally
		} // end if attached node is not <code>null</code>

		return resList;
	}

	/**
	 * Create a BLOB properties object.
	 * 
	 * @param attachedNode
	 *            node to which BLOB is attached.
	 * @param attachedBlobSetting
	 *            setting matching the node to which BLOB is attached.
	 * @param mimeType
	 *            the BLOB mime type.
	 * @return the created BLOB properties object.
	 * @throws XQueryException
	 *             if an exception occurs during metadata computation.
	 */
	private BlobProperties createBlobPropertiesForNode(Node attachedNode,
			AttachedBlobDisplaySettings attachedBlobSetting, String mimeType) throws XQueryException {

		PublicationIdentifier pubref = ICSSessionManager.getPublicationIdentifier();
		// The main title query is not checked for null, unlike the optional queries below, so
		// every attached setting must define it. Its result is cast to String.
		String mainTitle = (String) attachedBlobSetting.getMainTitle().evaluateSingle(pubref, attachedNode, null);

		// Get blob secondary title if exists.
		SharedExtendedXQuery secondaryTitleQuery = attachedBlobSetting.getSecondaryTitle();

		String secondaryTitle = null;

		if ((secondaryTitleQuery != null) && (secondaryTitleQuery.getQuery() != null)) {
			secondaryTitle = (String) secondaryTitleQuery.evaluateSingle(pubref, attachedNode,
					null);
		}

		// Get blob toc synchronization is exists
		SharedExtendedXQuery parametrizedTocSynchronization = attachedBlobSetting.getParameterizedTocSynchronization();

		String tocSynchronization = null;

		// Get blob toc synchronization if exists.
		if ((parametrizedTocSynchronization != null) && (parametrizedTocSynchronization.getQuery() != null)) {
			tocSynchronization = (String) parametrizedTocSynchronization.evaluateSingle(pubref,
					attachedNode, null);
		}

		// Applicability display defaults to true when no query is configured. A configured query
		// must yield a Boolean, which is unboxed directly.
		boolean isApplicabilityDisplayEnabled = true;

		// Get blob applicability display value if exists.
		SharedExtendedXQuery applicabilityDisplayQuery = attachedBlobSetting.getApplicabilityDisplay();
		if ((applicabilityDisplayQuery != null) && (applicabilityDisplayQuery.getQuery() != null)) {
			isApplicabilityDisplayEnabled = (Boolean) applicabilityDisplayQuery.evaluateSingle(pubref,
					attachedNode, null);
		}

		return new BlobProperties(mainTitle, secondaryTitle, mimeType,
				isApplicabilityDisplayEnabled, tocSynchronization);
	}

	/**
	 * Method to retrieve the blob setting associated to a given node.
	 * 
	 * @param node
	 *            Node for which setting is required.
	 * @return the attached blob setting, <code>null</code> if none is defined.
	 * 
	 * @throws PDOMException
	 *             if PDOM access error.
	 * @throws PublicationException
	 *             if receiving required publication.
	 * @throws SettingsException
	 *             if accessing settings.
	 * @throws StorageException
	 *             if a storage error occurs.
	 */
	private AttachedBlobDisplaySettings getBlobSettingsForNode(Node node)
			throws PDOMException, PublicationException, SettingsException, StorageException {

		PublicationIdentifier pub = ICSSessionManager.getPublicationIdentifier();
		PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(pub);

		BlobsUsefulSettings blobsSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl).getBlobsUsefulSettings(pub);

		String container = publicationImpl.getPdomRepository().getContainerName(
				node);

		// The lookup key combines the container name, the node name as returned by getNodeName
		// (qualified, with any prefix) and the namespace URI. A node with no matching entry gets
		// null.
		String nodeName = node.getNodeName();
		String namespaceUri = node.getNamespaceURI();

		ContextNodeSet contextNodeSet = new ContextNodeSet(container, nodeName, namespaceUri);

		AttachedBlobSetting attachedBlobSettings = blobsSettings.getAttachedBlobSettings().get(
				contextNodeSet);
		
		// No setting defined for this node.
		if (attachedBlobSettings == null) {
			return null;
		}
		
		return attachedBlobSettings.getDisplaySettings();
	}

	/**
	 * Get the blob setting associated to a given unattached blob.
	 * 
	 * @param blobId
	 *            Identifier of the blob for which setting is needed.
	 * @return the matching properties, <code>null</code> if no setting
	 *         defined for the blob parameter.
	 * @throws PublicationException
	 *             when retrieving pub or pub settings.
	 * @throws SettingsException
	 *             when retrieving setting from the pub parameter.
	 * @throws StorageException
	 *             if a storage error occurs.
	 */
	private BlobProperties getBlobSettingsForUnattachedBlob(BlobIdentifier blobId)
			throws PublicationException, SettingsException, StorageException {
		PublicationIdentifier pub = ICSSessionManager.getPublicationIdentifier();
		PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(pub);

		BlobsUsefulSettings blobsSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl).getBlobsUsefulSettings(pub);
		// Unattached settings are keyed by blob identifier, so an unknown blob gives null.
		return blobsSettings.getUnattachedBlobDisplaySettings().get(blobId);
	}

	/**
	 * Compute the list of extended links associated with the considered
	 * node, using link manager.
	 * 
	 * @param blobIdentifier
	 *            blob identifier used if an exception occurs.
	 * @param attachedNode
	 *            node to which BLOB is attached.
	 * @return the list of links associated with the attached node.
	 * @throws BlobException
	 *             if an error occurs when computing blob links.
	 * @throws StorageException
	 *             if a storage error occurs.
	 */
	private List<Link> getLinksList(BlobIdentifier blobIdentifier, Node attachedNode) throws BlobException, StorageException {
		List<Link> linkList = new ArrayList<Link>();

		// An unattached blob gets an empty list that accepts additions; otherwise the link
		// manager's list is returned.
		if (attachedNode != null) {
			try {
				ICSLinkManager linkManager = new ICSLinkManager(ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()));
				linkList = linkManager.getBlobLinksForNode(attachedNode);
			} catch (SettingsException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
						new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						167, blobIdentifier.getIdentifier()), MessageFactory.getInstance()
						.getErrorSolution(167));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (XQueryException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
						.getInstance(), new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						168, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						168));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (JAXBException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
						.getInstance(), new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						169, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						169));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (SAXException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
						.getInstance(), new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						170, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						170));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (JAXBValidationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
						.getInstance(), new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						171, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						171));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			} catch (PublicationException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
						.getInstance(), new Object[] { blobIdentifier.getIdentifier() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						172, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
						172));
				throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
			}
		}

		return linkList;
	}

	/**
	 * Get the node list associated to a node integrated in a meta info
	 * file.
	 * 
	 * @param blobIdentifier
	 *            identifier of blob associated to the considered meta
	 *            info file (used if an exception occurs)
	 * @param rootNode
	 *            node from which query evaluation is done.
	 * @param nodesQuery
	 *            query to execute to compute the node list,
	 * @param metaInfoReference
	 *            query to compute the root node of the meta info
	 *            document
	 * @param metaInfoDocument
	 *            the meta info document (used when no meta info
	 *            reference query is set)
	 * @return a list of node matching the nodes query parameter.
	 * @throws BlobException
	 *             If something goes wrong during query execution.
	 */
	private List<Node> getListNodesInMetaInfo(BlobIdentifier blobIdentifier, Node rootNode,
			SharedExtendedXQuery nodesQuery, SharedExtendedXQuery metaInfoReference,
			Document metaInfoDocument) throws BlobException {
		// When neither a reference query nor a document is given, the empty list is returned.
		List<Node> nodeList = new ArrayList<Node>();
		SequenceIterator xqueryResult = null;
		try {
			// Compute root node for nodes query
			if ((metaInfoReference != null) && (metaInfoReference.getQuery() != null)) {
				
				// The reference query is evaluated with the attached node as context and must
				// yield a DOM Node. Any other result, null included, raises a BlobException.
				Object rootNodeFromMetaInfoReference = metaInfoReference.evaluateSingle(
						this.getPublicationIdentifier(), rootNode, null);

				if (rootNodeFromMetaInfoReference instanceof Node) {

					// Execute nodes query with meta info as context item
					xqueryResult = nodesQuery.iterator(this.getPublicationIdentifier(),
							(Node) rootNodeFromMetaInfoReference, null);

				} else {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever
							.getInstance(), new Object[] { blobIdentifier.getIdentifier() }));
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							164, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
							164));
					throw new BlobException(BlobException.Error.LINKS_ERROR, message);
				}
			} else if (metaInfoDocument != null) { // keep nodes query

				// Without a reference, the text of the nodes query is run again as a single-target
				// query, with the meta info document element as context item.
				xqueryResult = new SingleTargetExtendedXQuery(nodesQuery.getQuery(),
						this.getPublicationIdentifier(), null, false).iterator(
						metaInfoDocument.getDocumentElement(), null);
			}

			// iterate on sequence iterator to convert result on node
			if (xqueryResult != null) {
				// Saxon's SequenceIterator returns null at the end of the sequence. Every item
				// must be a node, since each one is cast to NodeInfo.
				NodeInfo cursor = (NodeInfo) xqueryResult.next();

				while (cursor != null) {
					nodeList.add(NodeUtils.convertNodeInfoToNode(cursor));
					cursor = (NodeInfo) xqueryResult.next();
				}
			}

		} catch (XPathException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobIdentifier.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					165, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					165));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		} catch (XQueryException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_293, ICSMessageInfoRetriever.getInstance(),
					new Object[] { blobIdentifier.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					166, blobIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
					166));
			throw new BlobException(BlobException.Error.LINKS_ERROR, message, e);
		}

		return nodeList;
	}

	/**
	 * Get the list of marks of a BLOB registered in ICS.
	 * 
	 * @param blobIdentifier
	 *            Identifier of the considered blob identifier.
	 * @param restrictions
	 *            mark restriction set used to imply marks.
	 * @return the list of mark identifiers.
	 * @throws PublicationException
	 *             if an issue occurs when accessing publication.
	 */
	private List<MarkIdentifier> getMarkIdentifierList(BlobIdentifier blobIdentifier,
			List<Restriction> restrictions) throws PublicationException {

		List<MarkIdentifier> markIdentifierList = new ArrayList<MarkIdentifier>();

		PublicationIdentifier pubref = ICSSessionManager.getPublicationIdentifier();

		// Marks come from the publication held in the session and are computed with the given
		// restrictions.
		List<MarkIdentifier> resList = ICSMarkManagerFactory.getInstance().getICSMarkManager(pubref)
				.getBlobMarkIdentifiers(blobIdentifier, restrictions);

		markIdentifierList = resList;

		return markIdentifierList;
	}

	/**
	 * Method to test whether a BLOB is applicable in a given
	 * environment.
	 * 
	 * @param environment
	 *            the environment in which applicability test must be
	 *            done.
	 * @param applicabilityCondition
	 *            the condition to test.
	 * @return <code>true</code> if the BLOB is applicable,
	 *         <code>false</code> if not.
	 * @throws ApplicabilityException
	 *             When computation of condition fails.
	 * @throws ConcurrentAccessException
	 *             When the administration factory cannot be accessed.
	 */
	private boolean isBlobApplicable(UserEnvironment environment,
			ApplicabilityCondition applicabilityCondition) throws ApplicabilityException, ConcurrentAccessException {

		// So, now test BLOB applicability
		AdministrationFactoryImpl adminFactory = ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(this.getUserSession()));
		// The administration factory is cast to its implementation class to reach the publication
		// manager. That manager is wrapped in a proxy so the condition can be tested against the
		// environment's current applicability.
		PublicationManagerImpl publicationManagerImpl = adminFactory.getPublicationManagerImpl();
		boolean applicable = applicabilityCondition.isApplicable(new PublicationManagerProxyForApplicabilityImplementation(publicationManagerImpl), environment.getCurrentApplicability());

		return applicable;
	}
}
