package com.briviza.ics.basicservices.manager.administration;

import static com.briviza.ics.utils.logs.ICSLogEventConstants.*;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.airlineAttachment.AirlineAttachmentWrapper;
import com.briviza.ics.attachment.AttachmentDefinitionManager;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.data.settings.SettingsCache;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachmentAnchorDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentFile;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AirlineAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InvalidZipFileException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineAttachmentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineCommentsAnchoringHandler;
import com.briviza.ics.basicservices.interfaces.manager.administration.CheckstyleBypassLinkedHashMap;
import com.briviza.ics.basicservices.interfaces.manager.administration.PrivateADManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.S1000DAirlineAttachmentAnchoringHandler;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateReport;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.s1000dad.S1000DAirlineAttachmentManagerDelegate;
import com.briviza.ics.binding.Criticity;
import com.briviza.ics.binding.DataNodeUpdate;
import com.briviza.ics.binding.Modifications;
import com.briviza.ics.binding.NodeUpdate;
import com.briviza.ics.blobs.settings.AttachedBlobSetting;
import com.briviza.ics.blobs.settings.BlobsUsefulSettings;
import com.briviza.ics.blobs.settings.ContextNodeSet;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.update.UpdateUtils;
import com.briviza.ics.update.utils.UpdateGenerator;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;
import com.briviza.pdom.PDOMException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Implementation of the AirlineAttachmentManager component interface.
 */
public class AirlineAttachmentManagerImpl implements AirlineAttachmentManager {
	private static Logger logger = Logger.getLogger(AirlineAttachmentManagerImpl.class);
	private static final String AIRLINE_ATTACHMENT_ZIP_FILE_NAME = "airline-comments";
	private static final String AD_OBJECT_TAG = "ADOBJECT";
	/**
	 * Xquery to find AD element with a specific type
	 */
	private static final String QUERY_GET_AD_BY_TYPE = "doc(''cont:{0}'')//AD[@TYPE=''{1}'']";
	/**
	 * In MessageFormat patterns a doubled single quote yields one literal quote. So
	 * "doc(''cont:{0}'')" becomes doc('cont:<container>'), and a lone quote added here would
	 * silently swallow the placeholders that follow it. In this query, AD elements of the two
	 * given TYPE values are subtracted from every AD of the container.
	 */
	private static final String QUERY_GET_AD_DIFFERENT_FROM_TWO_TYPES = "doc(''cont:{0}'')//AD except doc(''cont:{0}'')//*[@TYPE=''{1}'']"
			+ " except doc(''cont:{0}'')//*[@TYPE=''{2}'']";
	/**
	 * Xquery to find if at a specific location no AD element exists with an ADNBR
	 */
	private static final String QUERY_CHECK_ID_UNICITY = "if(count({0}//AD[@ADNBR = ''{1}'']) = 0) then fn:true() else fn:false()";


	/**
	 * Each add or update call fills the two attachment lists below and clears them on exit. Calls
	 * on one instance must therefore not overlap, or they would read each other's lists.
	 */
	private final Session session;
	/**
	 * Delegate component that manages S1000D specific part of the exchanges publications.
	 */
	private final S1000DAirlineAttachmentManagerDelegate s1000dAirlineAttachmentManagerDelegate;
	/**
	 * List of airline attachments of S1000D type.
	 * Filled by {@link #addAirlineAttachments(List)} and {@link #updateAirlineAttachments(List)} operations
	 * and then used to generate the update file.
	 */
	private List<AirlineAttachment> airlineAttachmentS1000DList;
	/**
	 * List of airline attachments of ATA type.
	 * Filled by {@link #addAirlineAttachments(List)} and {@link #updateAirlineAttachments(List)} operations
	 * and then used to generate the update file.
	 */
	private List<AirlineAttachment> airlineAttachmentATAList;
	private final Configuration configuration;


	/**
	 * Constructor.
	 * @param session Session linked to manager
	 */
	public AirlineAttachmentManagerImpl(Session session) {
		this.session = session;
		// The S1000D delegate is created per manager instance and builds the wrappers for S1000D
		// publications.
		this.s1000dAirlineAttachmentManagerDelegate = new S1000DAirlineAttachmentManagerDelegate();
		// The configuration is read once, at construction, and used for the temporary folder of
		// added attachments.
		configuration = ServiceFactoryImpl.getInstance().getConfiguration();
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public Set<UpdateReport> addAirlineAttachments(List<AirlineAttachment> airlineAttachments) throws PublicationException,
	SettingsException, AttachedDocumentException, AirlineAttachmentException, StorageException {
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_104, ICSMessageInfoRetriever.getInstance(), null));
		}
		try {
			// This must run first: it builds the S1000D and ATA lists that generateAddFile reads.
			// It also throws SettingsException when a publication has neither anchoring handler.
			sortAirlineAttachmentByPublicationType(airlineAttachments);
			checkAirlineAttachmentsType(airlineAttachments);
			// Anchors are checked before ID unicity. The unicity check computes an XPath from, and
			// reads the children of, each anchor node, so a null anchor must already have been
			// rejected.
			checkAirlineAttachmentsAnchors(airlineAttachments);
			checkAirlineAttachmentsIdUnicity(airlineAttachments);
			CheckstyleBypassLinkedHashMap files = generateAddFile();
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_105, ICSMessageInfoRetriever.getInstance(), null));
			}
			return getUpdateManager().createReportsAndDeleteFile(files, null);
		} catch (IOException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} catch (JAXBException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} catch (InvalidZipFileException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} catch (ConcurrentAccessException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} catch (UpdateException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} catch (PublicationS1000DADConversionException e) {
			logger.error(new LogMessage(LOG_106, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(640),
					MessageFactory.getInstance().getErrorSolution(640));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ADD_AC_ZIP_GENERATION_ERROR, message, e);
		} finally {
			// Runs on success and on every failure, so no attachment list outlives the call. A
			// failed sort can leave half-filled lists, and they are cleared here too.
			clearSortedAirlineAttachmentsList();
		}
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public AirlineAttachment getAirlineAttachment(PublicationIdentifier publicationId,
			AttachedDocumentIdentifier airlineAttachmentId, Node documentNode)
					throws PublicationException, AirlineAttachmentException, SettingsException, StorageException, XQueryException, BlobException {
		String adId = airlineAttachmentId.getIdentifier();
		List<Node> childNodes = DOMUtils.getChildNodes(documentNode, "AD");
		for (Node adNode : childNodes) {
			String adType = DOMUtils.getAttribute(adNode, "TYPE");
			// Only direct AD children of documentNode are examined, and the TYPE must be at least
			// the airline comment type. A non-numeric TYPE raises NumberFormatException from
			// Integer.valueOf, which is not caught here.
			if (adId.equals(DOMUtils.getAttribute(adNode, "ADNBR")) && adType != null &&
					Integer.valueOf(adType) >= AttachmentDefinition.AIRLINE_COMMENT.getType())
				return getADManager().generateAirlineCommentsFromNode(adNode, publicationId);
		}
		// Reached only when no child matches; the method never returns null.
		logger.error(new LogMessage(LOG_107, ICSMessageInfoRetriever.getInstance(),
				new Object []{airlineAttachmentId.getIdentifier(), documentNode.toString()}));
		Message message = new Message(MessageFactory.getInstance().getErrorMessage(652),
				MessageFactory.getInstance().getErrorSolution(652));
		throw new AirlineAttachmentException(AirlineAttachmentException.Error.AIRLINE_COMMENT_NOT_FOUND, message);
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public Node getAttachableAnchor(Node selectedNode, PublicationIdentifier publicationId)
			throws PublicationException, SettingsException, AirlineAttachmentException {
		PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(publicationId);
		// A publication with neither handler fails here with SettingsException. This happens
		// before the try block, so that error is not swallowed.
		checkAirlineAttachmentsAnchoringHandler(publicationImpl);
		Node attachableAnchor = null;
		try{
			// The S1000D handler takes precedence when both are defined, matching
			// sortAirlineAttachmentByPublicationType.
			S1000DAirlineAttachmentAnchoringHandler handler = publicationImpl.getAirlineAttachmentsAnchoringHandlerS1000D();
			if (handler != null) {
				AirlineAttachmentAnchorDefinition anchorDefinition = handler.getAttachableAnchor(selectedNode);
				if (anchorDefinition != null) {
					attachableAnchor = anchorDefinition.getAnchorNode();
				}
			} else {
				selectedNode = publicationImpl.getAirlineAttachmentsAnchoringHandlerATA().getAttachableAnchor(selectedNode);
				attachableAnchor = selectedNode;
			}

			if (attachableAnchor == null && logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_1134, ICSMessageInfoRetriever.getInstance(), null));
			}
		} catch (Throwable err) {
			logger.warn(new LogMessage(LOG_1135, ICSMessageInfoRetriever.getInstance(), null));
			attachableAnchor = null;
		}
		return attachableAnchor;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public List<AttachmentDefinition> getAvailableAirlineAttachmentDefinitions() {
		List<AttachmentDefinition> attachmentDefinitions = new ArrayList<>(AttachmentDefinitionManager.getInstance().getAvailableAttachmentDefinitions().values());
		// Relies on the iteration order of the definitions map; the first two entries are dropped.
		// For example, five definitions give the last three. The result is a view over a fresh
		// copy, and fewer than two definitions raise IndexOutOfBoundsException.
		return attachmentDefinitions.subList(2, attachmentDefinitions.size());//Skip the first two definitions
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public List<AirlineAttachment> listAirlineAttachments(PublicationIdentifier publicationIdentifier, Integer type)
			throws PublicationException, SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException,
			ConcurrentAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_109, ICSMessageInfoRetriever.getInstance(), null));
		}

		// Types below 3 are rejected, the same threshold checkAirlineAttachmentType applies. A
		// null type fails with NullPointerException on unboxing before any query runs.
		if (type < 3) {
			logger.error(new LogMessage(LOG_110, ICSMessageInfoRetriever.getInstance(), new Object[]{type}));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(845, type),
					MessageFactory.getInstance().getErrorSolution(845));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_TYPE, message);
		}

		List<AirlineAttachment> results = new ArrayList<>();
		DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);
		Set<String> containersId = dataSettings.getContainers().keySet();
		// One query per container of the publication. Results are concatenated in the key-set
		// order of the container map.
		for (String containerId : containersId) {
			logger.debug(new LogMessage(LOG_111, ICSMessageInfoRetriever.getInstance(), new Object []{containerId}));

			String xquery = MessageFormat.format(QUERY_GET_AD_BY_TYPE, containerId, type);
			SingleTargetExtendedXQuery singleTargetExtendedXQuery = new SingleTargetExtendedXQuery(xquery, publicationIdentifier, null);
			List<?> nodes = singleTargetExtendedXQuery.evaluate(null, null);

			if (nodes != null) {
				for (Object obj : nodes) {
					// Every query result must be a DOM Node; anything else raises
					// ClassCastException.
					Node node = Node.class.cast(obj);
					AirlineAttachment comment = getADManager().generateAirlineCommentsFromNode(node, publicationIdentifier);
					if (logger.isDebugEnabled()) {
						logger.debug(new LogMessage(LOG_112, ICSMessageInfoRetriever.getInstance(), new Object []{comment.getSubject()}));
					}
					results.add(comment);
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_113, ICSMessageInfoRetriever.getInstance(), new Object []{containerId}));
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_114, ICSMessageInfoRetriever.getInstance(), null));
		}
		return results;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public List<AirlineAttachment> listAllAirlineAttachments(PublicationIdentifier publicationIdentifier)
			throws PublicationException, SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException {
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_109, ICSMessageInfoRetriever.getInstance(), null));
		}

		List<AirlineAttachment> results = new ArrayList<>();
		DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier);
		Set<String> containersId = dataSettings.getContainers().keySet();
		for (String containerId : containersId) {

			logger.debug(new LogMessage(LOG_111, ICSMessageInfoRetriever.getInstance(), new Object []{containerId}));

			// Unlike listAirlineAttachments, no type threshold applies here. Every AD except those
			// of the TR and TFU types is returned.
			String xquery = MessageFormat.format(QUERY_GET_AD_DIFFERENT_FROM_TWO_TYPES, containerId,
					AttachmentDefinition.TR.getType(), AttachmentDefinition.TFU.getType());
			SingleTargetExtendedXQuery singleTargetExtendedXQuery = new SingleTargetExtendedXQuery(xquery, publicationIdentifier, null);
			List<?> nodes = singleTargetExtendedXQuery.evaluate(null, null);

			if (nodes != null) {
				for (Object obj : nodes) {
					Node node = Node.class.cast(obj);
					AirlineAttachment comment = getADManager().generateAirlineCommentsFromNode(node, publicationIdentifier);
					if (logger.isDebugEnabled()) {
						logger.debug(new LogMessage(LOG_112, ICSMessageInfoRetriever.getInstance(), new Object []{comment.getSubject()}));
					}
					results.add(comment);
				}
			}

			logger.debug(new LogMessage(LOG_113, ICSMessageInfoRetriever.getInstance(), new Object []{containerId}));
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(LOG_114, ICSMessageInfoRetriever.getInstance(), null));
		}
		return results;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public Set<UpdateReport> updateAirlineAttachments(List<AirlineAttachment> airlineAttachments) throws PublicationException,
	SettingsException, AirlineAttachmentException, StorageException, AttachedDocumentException {
		try {
			sortAirlineAttachmentByPublicationType(airlineAttachments);
			checkAirlineAttachmentsType(airlineAttachments);
			checkAirlineAttachmentsAnchors(airlineAttachments);
			// An update requires every ADNBR to already exist in its document, whereas an add
			// requires it to be absent at the anchor.
			checkIdExists(airlineAttachments);

			//Update zip generation:
			//- serialising attachments and creating Modification for each AC.
			//- create modifications for removal
			//- update.xml generation including all the airline comments
			//- creation of the update zip.
			//Create temporary folder
			String uuid = UUID.randomUUID().toString();
			File tempFolder = new File(ServiceFactoryImpl.getInstance().getConfiguration().getDefaultTemporaryDir(),
					AIRLINE_ATTACHMENT_ZIP_FILE_NAME + uuid);
			tempFolder.mkdirs();

			Modifications modifications = new Modifications();
			modifications.setUpdateId(UUID.randomUUID().toString());
			modifications.setVersion(1);
			// Removals are added to the modification list before any append. Each append only runs
			// when no AD with the same ADNBR is found under the anchor. If the modifications are
			// applied in list order, the old AD must be gone first or the re-added one is skipped.
			fillModificationsForRemoval(modifications, airlineAttachments);
			if (airlineAttachmentS1000DList != null && !airlineAttachmentS1000DList.isEmpty()) {
				List<Modifications.Modification> modificationsS1000D = generateModificationListForS1000D(airlineAttachmentS1000DList,
						tempFolder);
				//For all the airline comment to update, create the modification and add it to the modifications list
				modifications.getModification().addAll(modificationsS1000D);
			}

			if (airlineAttachmentATAList != null && !airlineAttachmentATAList.isEmpty()) {
				List<Modifications.Modification> modificationsATA = generateModificationListForATA(airlineAttachmentATAList,
						tempFolder);
				//For all the airline comment to update, create the modification and add it to the modifications list
				modifications.getModification().addAll(modificationsATA);
			}

			//Serializing update.xml file and create zip file
			File fileToImport = generateZipFile(tempFolder, modifications);
			// The map holds exactly one entry, the update zip, stored with the same false flag
			// that generateAddFile uses.
			CheckstyleBypassLinkedHashMap files = new CheckstyleBypassLinkedHashMap(1);
			files.put(fileToImport, false);
			return getUpdateManager().createReportsAndDeleteFile(files, null);
		} catch (IOException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(646),
					MessageFactory.getInstance().getErrorSolution(646));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (JAXBException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(647),
					MessageFactory.getInstance().getErrorSolution(647));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (InvalidZipFileException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(648),
					MessageFactory.getInstance().getErrorSolution(648));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (ConcurrentAccessException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(649),
					MessageFactory.getInstance().getErrorSolution(649));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (UpdateException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(650),
					MessageFactory.getInstance().getErrorSolution(650));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (XQueryException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(651),
					MessageFactory.getInstance().getErrorSolution(651));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} catch (PublicationS1000DADConversionException e) {
			logger.error(new LogMessage(LOG_115, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(650),
					MessageFactory.getInstance().getErrorSolution(650));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_ZIP_GENERATION_ERROR, message, e);
		} finally {
			clearSortedAirlineAttachmentsList();
		}
	}

	/**
	 * Check the presence of an ATA or S1000D airline attachments anchoring handler with the Publication.
	 * @param publicationImpl the publication to check.
	 * @throws SettingsException if no anchoring handler is found.
	 */
	private void checkAirlineAttachmentsAnchoringHandler(PublicationImpl publicationImpl) throws SettingsException {
		if (publicationImpl.getAirlineAttachmentsAnchoringHandlerATA() == null
				&& publicationImpl.getAirlineAttachmentsAnchoringHandlerS1000D() == null) {
			logger.error(new LogMessage(LOG_119, ICSMessageInfoRetriever.getInstance(),
					new Object[]{publicationImpl.getIdentifier().getIdentifier()}));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(97, publicationImpl.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(97));
			throw new SettingsException(SettingsException.Error.AC_NO_ANCHORING_HANDLER_DEFINED, message);
		}
	}

	/**
	 * Check that anchors of airlines attachments are correct
	 * @param airlineAttachments List of airline attachments
	 * @throws PublicationException if no publication can be created or retrieve from airline attachments
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments
	 * @throws AirlineAttachmentException if an anchor is not correct against blobs columns specification
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private void checkAirlineAttachmentsAnchors(List<AirlineAttachment> airlineAttachments)
			throws PublicationException, SettingsException, AirlineAttachmentException, StorageException {
		//For each attachment, check that an anchor node is set
		//and, if files are attached, that the container of the anchor node accepts them
		ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		SettingsCache settingsCache = serviceFactory.getSettingsCache();
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			PublicationIdentifier publicationIdentifier = airlineAttachment.getPublicationId();
			PublicationImpl publication = serviceFactory.getPublication(publicationIdentifier);
			DataSettings dataSettings = settingsCache.getDataSettings(publicationIdentifier);

			Node anchorNode = airlineAttachment.getAttachmentNode();
			//AC can't exist without anchor node
			if (anchorNode == null) {
				logger.error(new LogMessage(LOG_116, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getIdentifier().getIdentifier()}));
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(653, airlineAttachment.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(653));
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR, message);
			}

			//AC contains attached files, check blobs settings of the anchor container
			if (airlineAttachment.getAttachmentFiles() != null && airlineAttachment.getAttachmentFiles().size() > 0) {
				try {
					// The container is resolved from the anchor node itself, not from the
					// attachment's document name.
					String containerName = publication.getPdomRepository().getContainerName(anchorNode);
					BlobsUsefulSettings blobUsefulSettings = dataSettings.getBlobsUsefulSettings(publicationIdentifier);
					checkAnchorAgainstBlobXml(airlineAttachment, blobUsefulSettings, containerName);
				} catch (PDOMException e) {
					logger.error(new LogMessage(LOG_116, ICSMessageInfoRetriever.getInstance(),
							new Object[]{airlineAttachment.getIdentifier().getIdentifier()}), e);
					Message message = new Message(MessageFactory.getInstance()
							.getErrorMessage(654, airlineAttachment.getIdentifier().getIdentifier()),
							MessageFactory.getInstance().getErrorSolution(654));
					throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR, message, e);
				}
			}
		}
	}

	/**
	 * Check that AdNbr are unique in the same anchor
	 * @param airlineAttachments List of airline attachments
	 * @throws AirlineAttachmentException if a non unique ADNBR was found
	 * @throws PublicationException
	 * @throws SettingsException
	 */
	private void checkAirlineAttachmentsIdUnicity(List<AirlineAttachment> airlineAttachments)
			throws AirlineAttachmentException, PublicationException, SettingsException {
		//For checking unique id
		Map<String, List<String>> identifiersPerLocation = new HashMap<>(airlineAttachments.size());

		//for each AirlineAttachment, get location and identifier
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			// Two checks apply per attachment. The first catches a repeated ADNBR at the same
			// anchor path within this batch (code 655). The second catches an ADNBR already
			// present among the anchor's direct AD children (code 656). Example: two new
			// attachments with ADNBR "7" on one anchor fail on the second; one with "7" under an
			// anchor that already has AD ADNBR="7" fails at once.
			Node anchorNode = airlineAttachment.getAttachmentNode();
			String anchorLocation = getAnchorXpathForATA(airlineAttachment.getPublicationId(), anchorNode);

			//Create the identifiers list of this location if needed
			if (!identifiersPerLocation.containsKey(anchorLocation)) {
				identifiersPerLocation.put(anchorLocation, new ArrayList<String>());
			}

			//Check if Identifier is already in the list for this location ID
			String identifier = airlineAttachment.getIdentifier().getIdentifier();

			List<String> airlineCommentsIds = identifiersPerLocation.get(anchorLocation);
			if (airlineCommentsIds.contains(identifier)) {
				logger.error(new LogMessage(LOG_117, ICSMessageInfoRetriever.getInstance(),
						new Object[]{identifier, anchorLocation}));
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(655, identifier, anchorLocation),
						MessageFactory.getInstance().getErrorSolution(655));
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.UNIQUE_ID_CONSTRAINT_VIOLATION, message);
			}

			airlineCommentsIds.add(identifier);

			//Check if ID doesn't exist already on this location
			List<Node> childNodes = DOMUtils.getChildNodes(anchorNode, "AD");
			for (Node childNode : childNodes) {
				String existingId = DOMUtils.getAttribute(childNode, "ADNBR");
				if (existingId.equals(identifier)) {
					logger.error(new LogMessage(LOG_117, ICSMessageInfoRetriever.getInstance(),
							new Object[]{identifier, anchorLocation}));
					Message message = new Message(MessageFactory.getInstance()
							.getErrorMessage(656, identifier, anchorLocation),
							MessageFactory.getInstance().getErrorSolution(656));
					throw new AirlineAttachmentException(AirlineAttachmentException.Error.UNIQUE_ID_CONSTRAINT_VIOLATION, message);
				}
			}
		}
	}

	/**
	 * Check the type of the attachment.
	 * @param airlineAttachments List of airline attachments
	 * @throws AirlineAttachmentException if unsupported attachment type
	 */
	private void checkAirlineAttachmentsType(List<AirlineAttachment> airlineAttachments)
			throws AirlineAttachmentException {
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			checkAirlineAttachmentType(airlineAttachment);
		}
	}

	/**
	 * Check if the airline attachment type is 3 or above
	 * @param airlineAttachment Airline attachment to check
	 * @throws AirlineAttachmentException if an AttachmentDefinition type is below 3
	 */
	private void checkAirlineAttachmentType(AirlineAttachment airlineAttachment) throws AirlineAttachmentException {
		//Check that type is 3 or above
		if (airlineAttachment.getAttachmentDefinition().getType() < 3) {
			String identifier = airlineAttachment.getIdentifier().getIdentifier();
			logger.error(new LogMessage(LOG_118, ICSMessageInfoRetriever.getInstance(),
					new Object[]{identifier}));
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(844, identifier),
					MessageFactory.getInstance().getErrorSolution(844));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_TYPE, message);
		}
	}

	/**
	 * Check if anchor given through publication id and Xquery doesn't accept binary files
	 * @param airlineAttachment ADObject to import
	 * @param blobUsefulSettings Blobs settings of the container
	 * @param containerId Id of the container where ADObject should be inserted
	 * @throws AirlineAttachmentException If files are attached but the container has no ADOBJECT blob setting
	 */
	private void checkAnchorAgainstBlobXml(AirlineAttachment airlineAttachment, BlobsUsefulSettings blobUsefulSettings,
			String containerId) throws AirlineAttachmentException {
		int filesCount = airlineAttachment.getAttachmentFiles().size();
		String adObjectId = airlineAttachment.getIdentifier().getIdentifier();
		Map<ContextNodeSet, AttachedBlobSetting> entrySettings = blobUsefulSettings.getAttachedBlobSettings();
		boolean isFound = false;
		for (Map.Entry<ContextNodeSet, AttachedBlobSetting> entry : entrySettings.entrySet()) {
			AttachedBlobSetting setting = entry.getValue();

			String cName = setting.getContainerName();
			String parentName = setting.getNodeName();

			// A match needs both the same container and the ADOBJECT node name. An ADOBJECT blob
			// setting for another container does not count, and the map keys are ignored.
			if (cName.equals(containerId) && parentName.equals(AD_OBJECT_TAG)) {
				isFound = true;
				break;
			}
		}

		// filesCount is always above zero here, because the caller only checks anchors that have
		// files.
		if (!isFound && filesCount > 0) {
			logger.error(new LogMessage(LOG_120, ICSMessageInfoRetriever.getInstance(),
					new Object []{AD_OBJECT_TAG, adObjectId}));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(717, AD_OBJECT_TAG, adObjectId),
					MessageFactory.getInstance().getErrorSolution(717));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR, message);
		}
	}

	/**
	 * Check that IDs exist in document
	 * @param airlineAttachments List of airline attachments
	 * @throws AirlineAttachmentException if an AC doesn't exist
	 * @throws XQueryException if error occurred during AD existence in database
	 */
	private void checkIdExists(List<AirlineAttachment> airlineAttachments)
			throws AirlineAttachmentException, XQueryException {
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			String airlineAttachmentId = airlineAttachment.getIdentifier().getIdentifier();
			//Single quotes are doubled to stay inside the XQuery string literals
			String xquery = "doc('" + String.valueOf(airlineAttachment.getDocumentName()).replace("'", "''")
					+ "')//AD[@ADNBR = '" + airlineAttachmentId.replace("'", "''") + "']";
			// A null result means the named document holds no AD with this ADNBR. String.valueOf
			// turns a null document name into the text "null" instead of throwing.
			Object result = new SingleTargetExtendedXQuery(xquery, airlineAttachment.getPublicationId(), null)
					.evaluateSingle(null, null);
			if (result == null) {
				logger.error(new LogMessage(LOG_121, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachmentId}));
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(657, airlineAttachmentId),
						MessageFactory.getInstance().getErrorSolution(657));
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.UPDATE_AC_UNEXISTING_ID, message);
			}
		}
	}

	/**
	 * Clear sorted airline attachments stored lists
	 * Lists are cleared and set to null.
	 */
	private void clearSortedAirlineAttachmentsList() {
		// Lists are cleared and dropped together. The null check lets this run even when the sort
		// never started.
		if (airlineAttachmentATAList != null) {
			airlineAttachmentATAList.clear();
			airlineAttachmentATAList = null;
		}
		if (airlineAttachmentS1000DList != null) {
			airlineAttachmentS1000DList.clear();
			airlineAttachmentS1000DList = null;
		}
	}

	/**
	 * Create an airline attachment wrapper based on the Airline comment given in
	 * parameter.
	 * @param airlineAttachment Airline attachment to wrap
	 * @return The airline comment wrapper
	 * @throws PublicationException if no publication can be created or retrieve from airline attachment
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachment
	 * @throws AirlineAttachmentException if an anchor is not correct or the key value can't be retrieved
	 */
	private AirlineAttachmentWrapper createAirlineAttachmentWrapperForATA(AirlineAttachment airlineAttachment)
			throws PublicationException, SettingsException, AirlineAttachmentException {
		AirlineAttachmentWrapper airlineAttachmentWrapper = new AirlineAttachmentWrapper(airlineAttachment);
		PublicationIdentifier airlineAttachmentPublicationId = airlineAttachment.getPublicationId();
		AirlineCommentsAnchoringHandler airlineAttachmentsAnchoringHandler = ServiceFactoryImpl.getInstance()
				.getPublication(airlineAttachmentPublicationId).getAirlineAttachmentsAnchoringHandlerATA();

		//Set the JVM session publication Identifier to the airline comment Publication Id
		PublicationIdentifier JVMSessionPublicationIdentifier = ICSSessionManager.getPublicationIdentifier();
		// The session publication identifier is switched to the attachment's publication for the
		// whole wrapper computation. The previous value is captured first and restored in the
		// finally block, including when getAnchorXpathForATA or a key lookup throws.
		ICSSessionManager.setPublicationIdentifier(airlineAttachmentPublicationId);

		// This try-finally block is needed to restore the previous value of the JVM session publication Identifier
		try {
			//Set and compute the attributes of the Wrapper
			try {
				Node commentNode = airlineAttachment.getAttachmentNode();
				String keyAttributeName = airlineAttachmentsAnchoringHandler.getATTRNAMEForAirlineComment(commentNode);
				airlineAttachmentWrapper.setKeyAttributeName(keyAttributeName);
			} catch (Throwable e) {
				logger.error(new LogMessage(LOG_128, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getIdentifier().getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(660, airlineAttachment.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(660));
				throw new AirlineAttachmentException(
						AirlineAttachmentException.Error.ERROR_RETRIEVE_ATTRNAME_ATTRIBUTE, message, e);
			}

			String anchorXQuery = getAnchorXpathForATA(airlineAttachment.getPublicationId(), airlineAttachment.getAttachmentNode());
			airlineAttachmentWrapper.setAnchorXQuery(anchorXQuery);

			try {
				// Example: an anchor "/A/B[2]" with key attribute "KEY" gives "/A/B[2]/@KEY".
				String keyAttributeXQuery = anchorXQuery + "/@" + airlineAttachmentWrapper.getKeyAttributeName();
				// The result must be an attribute node. A null or non-attribute result raises
				// NullPointerException or ClassCastException, which the XQueryException handler
				// below does not catch.
				String keyAttributeValue = ((Attr) new SingleTargetExtendedXQuery(keyAttributeXQuery,
						airlineAttachment.getPublicationId(), null).evaluateSingle(null, null)).getValue();
				airlineAttachmentWrapper.setKeyAttributeValue(keyAttributeValue);
			} catch (XQueryException e) {
				logger.error(new LogMessage(LOG_129, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getIdentifier().getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(663, airlineAttachment.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(663));
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.KEY_VALUE_RETRIEVE_ERROR,
						message, e);
			}
		} finally {
			//Set back the JVM session publication Identifier to his previous value
			ICSSessionManager.setPublicationIdentifier(JVMSessionPublicationIdentifier);
		}
		return airlineAttachmentWrapper;
	}

	/**
	 * Fill the modifications element with all remove modifications.
	 * @param modifications Empty modifications
	 * @param airlineAttachments List of airline attachments to remove
	 * @throws PublicationException if no publication can be created or retrieve from airline attachments
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments
	 * @throws AttachedDocumentException if a problem occurs while generating remove modification (ACs are invalid)
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private void fillModificationsForRemoval(Modifications modifications, List<AirlineAttachment> airlineAttachments)
			throws PublicationException, SettingsException, AttachedDocumentException, StorageException {
		// Attachments are grouped so the AD manager receives each publication once, with all of
		// its IDs. HashMap order means publications are processed in no fixed order.
		Map<PublicationIdentifier, List<String>> groupedAirlineAttachments =
				groupACsToUpdatePerPublication(airlineAttachments);
		for (Map.Entry<PublicationIdentifier, List<String>> publiAttachments : groupedAirlineAttachments.entrySet()) {
			PublicationIdentifier publicationIdentifier = publiAttachments.getKey();
			List<String> idsList = publiAttachments.getValue();
			getADManager().fillModificationsForRemoval(modifications, publicationIdentifier, idsList);
		}
	}

	/**
	 * Generate all the files to the import : a zip containing update.xml file referencing all the Airline comments
	 * and their attached files.
	 * @return Map with files to import.
	 * @throws PublicationException if no publication can be created or retrieve from airline attachments
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments
	 * @throws AirlineAttachmentException if an anchor is not correct or the key value can't be retrieved
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 * @throws JAXBException if error occurred during update marshalling
	 * @throws IOException if error creating the zip file
	 */
	private CheckstyleBypassLinkedHashMap generateAddFile() throws PublicationException, SettingsException,
	AirlineAttachmentException, StorageException, JAXBException, IOException {

		// The folder name joins the prefix and a random UUID with no separator, e.g.
		// "airline-comments" followed by 36 characters, so repeated calls never share a folder.
		String uuid = UUID.randomUUID().toString();
		File tempFolder = new File(configuration.getDefaultTemporaryDir(), AIRLINE_ATTACHMENT_ZIP_FILE_NAME + uuid);
		tempFolder.mkdirs();
		CheckstyleBypassLinkedHashMap files = new CheckstyleBypassLinkedHashMap(1);

		Modifications modifications = new Modifications();
		// Each generated update gets its own random ID and always version 1.
		modifications.setUpdateId(UUID.randomUUID().toString());
		modifications.setVersion(1);

		// S1000D modifications are added before ATA ones, in the order of their input lists.
		if (airlineAttachmentS1000DList != null && !airlineAttachmentS1000DList.isEmpty()) {
			List<Modifications.Modification> modificationsS1000D = generateModificationListForS1000D(airlineAttachmentS1000DList,
					tempFolder);
			modifications.getModification().addAll(modificationsS1000D);
		}

		if (airlineAttachmentATAList != null && !airlineAttachmentATAList.isEmpty()) {
			List<Modifications.Modification> modificationsATA = generateModificationListForATA(airlineAttachmentATAList,
					tempFolder);
			modifications.getModification().addAll(modificationsATA);
		}

		File fileToImport = generateZipFile(tempFolder, modifications);
		// When no zip is produced, the returned map is empty.
		if (fileToImport != null) {
			boolean encryptFile = false;
			files.put(fileToImport, encryptFile);
		}
		return files;
	}

	/**
	 * Generate modification corresponding to the wrapped airline comment.
	 * @param airlineAttachmentWrapper Wrapper of an airline comment generated through {@link #createAirlineAttachmentWrapperForATA(AirlineAttachment)}
	 * @return Modification element corresponding to the wrapper
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments wrapper
	 * @throws PublicationException if no publication can be created or retrieve from airline attachments wrapper
	 * @throws AirlineAttachmentException if an anchor is not correct or the key value can't be retrieved
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private Modifications.Modification generateModification(AirlineAttachmentWrapper airlineAttachmentWrapper)
			throws SettingsException, PublicationException, AirlineAttachmentException, StorageException {

		if (logger.isDebugEnabled()){
			logger.debug(new LogMessage(LOG_124, ICSMessageInfoRetriever.getInstance(),
					new Object[]{airlineAttachmentWrapper.getLabel()}));
		}

		//Append the AD tag under the anchor node, at the wrapper position if set
		NodeUpdate nodeUpdate = new NodeUpdate();
		NodeUpdate.Append append = new NodeUpdate.Append();
		String anchorXQuery = airlineAttachmentWrapper.getAnchorXQuery();
		append.setSelect(anchorXQuery);
		// Without a wrapper position, no position is set and the append uses the default
		// placement.
		if (airlineAttachmentWrapper.getPosition() != null) {
			append.setPosition(airlineAttachmentWrapper.getPosition().toString());
		}

		DataNodeUpdate.Embedded embeddedTag = getEmbeddedTag(airlineAttachmentWrapper);
		append.setEmbedded(embeddedTag);
		nodeUpdate.getVariableOrAppendOrInsertBefore().add(append);

		//Append only if no AD with the same ADNBR exists at the anchor location
		String query = MessageFormat.format(QUERY_CHECK_ID_UNICITY, anchorXQuery,
				airlineAttachmentWrapper.getIdentifier().getIdentifier().replace("'", "''"));
		// The append is nested inside a conditional update, and the outer update holds only that
		// condition.
		NodeUpdate.If updateRequest = new NodeUpdate.If();
		updateRequest.setNodeUpdate(nodeUpdate);
		updateRequest.setCondition(query);

		NodeUpdate globalNodeUpdate = new NodeUpdate();
		globalNodeUpdate.getVariableOrAppendOrInsertBefore().add(updateRequest);

		//Create the modification object and add comment wrapper properties
		Modifications.Modification modification = new Modifications.Modification();
		modification.setNodeUpdate(globalNodeUpdate);
		modification.setPublication(UpdateUtils.getPublicationIdForModification(airlineAttachmentWrapper.getPublicationId()));
		// Every modification gets a new random ID; the criticity is always MEDIUM.
		modification.setModificationId(UUID.randomUUID().toString());

		//Set modification description and features
		Modifications.Modification.Description description = new Modifications.Modification.Description();
		description.setTitle(airlineAttachmentWrapper.getLabel());

		description.setCriticity(Criticity.MEDIUM);
		modification.setDescription(description);

		if (logger.isDebugEnabled()){
			logger.debug(new LogMessage(LOG_125, ICSMessageInfoRetriever.getInstance(),
					new Object[]{airlineAttachmentWrapper.getLabel()}));
		}
		return modification;
	}

	/**
	 * Generate a list of modification from a list of airline attachments of ATA publications.
	 * @param airlineAttachments List of airline attachments to serialize and to create a modification
	 * @param tempFolder Temporary folder that will contain update.xml and ZIP file
	 * @return Modifications object containing all modification generated from airline attachments
	 * @throws AirlineAttachmentException if an anchor is not correct or the key value can't be retrieved
	 * @throws PublicationException if no publication can be created or get from airline attachments wrapper
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments wrapper
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private List<Modifications.Modification> generateModificationListForATA(List<AirlineAttachment> airlineAttachments,
			File tempFolder) throws AirlineAttachmentException, PublicationException, SettingsException, StorageException {
		List<Modifications.Modification> modifications = new ArrayList<>();
		//For each Airline comment to import
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_122, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getSubject()}));
			}
			//Create wrapper which will contains all the derived informations
			AirlineAttachmentWrapper airlineAttachmentWrapper = createAirlineAttachmentWrapperForATA(airlineAttachment);
			serialiseAttachmentsFiles(tempFolder, airlineAttachmentWrapper);
			//Generate modification
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_123, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getSubject()}));
			}
			modifications.add(generateModification(airlineAttachmentWrapper));
		}
		return modifications;
	}

	/**
	 * Generate a list of modification from a list of airline attachments of S1000D publications.
	 * @param airlineAttachments List of airline attachments to serialize and to create a modification
	 * @param tempFolder Temporary folder that will contain update.xml and ZIP file
	 * @return Modifications object containing all modification generated from airline attachments
	 * @throws AirlineAttachmentException if an anchor is not correct or the key value can't be retrieved
	 * @throws PublicationException if no publication can be created or get from airline attachments wrapper
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments wrapper
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private List<Modifications.Modification> generateModificationListForS1000D(List<AirlineAttachment> airlineAttachments,
			File tempFolder) throws AirlineAttachmentException, PublicationException, SettingsException, StorageException {
		List<Modifications.Modification> modifications = new ArrayList<>();
		//For each Airline comment to import
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_122, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getSubject()}));
			}
			//Create wrapper which will contains all the derived informations
			AirlineAttachmentWrapper airlineAttachmentWrapper =
					s1000dAirlineAttachmentManagerDelegate.createAirlineAttachmentWrapperForS1000D(airlineAttachment);
			serialiseAttachmentsFiles(tempFolder, airlineAttachmentWrapper);
			//Generate modification
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(LOG_123, ICSMessageInfoRetriever.getInstance(),
						new Object[]{airlineAttachment.getSubject()}));
			}
			modifications.add(generateModification(airlineAttachmentWrapper));
		}

		return modifications;
	}

	/**
	 * Generate update.xml file containing airline comments information and generate the zip file containing
	 * update.xml file and all data of airline comment
	 * @return A zip file containing update.xml file and all data of airline comment
	 * @throws JAXBException If an error occurs during update.xml file generation.
	 */
	private File generateZipFile(File tempFolder, Modifications modifications) throws JAXBException, IOException {
		UpdateGenerator updateGenerator = new UpdateGenerator();

		//Serialize XML at update.xml location
		updateGenerator.serializeUpdateXml(modifications, new File(tempFolder,
				"update.xml"));
		return updateGenerator.createUpdateZip(tempFolder);
	}

	/**
	 * Get the Airline comment manager
	 * @return the Airline comment manager
	 */
	private PrivateADManager getADManager() {
		// The AD manager is looked up through the factory for this session on every call, rather
		// than cached.
		return ((PrivateADManager) ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session)).
				getAttachedDocumentManagerImpl());
	}

	/**
	 * Get the Xquery of the anchor node of the airline comment given in params.
	 * @param publicationId Identifier of the publication
	 * @param commentNode The node corresponding to the Airline Comment
	 * @return The Xquery of the anchor node
	 * @throws AirlineAttachmentException if the Xquery of the anchor node can't be computed
	 * @throws PublicationException if no publication can be created or get from airline attachments wrapper
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachments wrapper
	 */
	private String getAnchorXpathForATA(PublicationIdentifier publicationId, Node commentNode)
			throws AirlineAttachmentException, PublicationException, SettingsException  {
		try {
			// Both failure types below become INVALID_ANCHOR with a fixed English message instead
			// of a MessageFactory code.
			return Path.getXPath(publicationId, commentNode);
		} catch (PDOMException e) {
			logger.error(new LogMessage(LOG_1136, ICSMessageInfoRetriever.getInstance(),
					new Object[]{commentNode.getNodeName()}), e);
			Message message = new Message("An error occurs during getting the Xquery of the anchor node ["
					+ commentNode.getNodeName() + "].", "See embedded error for details.");
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR, message, e);
		} catch (XQueryException e) {
			logger.error(new LogMessage(LOG_1136, ICSMessageInfoRetriever.getInstance(),
					new Object[]{commentNode.getNodeName()}), e);
			Message message = new Message("An error occurs during getting the Xquery of the anchor node ["
					+ commentNode.getNodeName() + "].", "See embedded error for details.");
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.INVALID_ANCHOR, message, e);
		}
	}

	/**
	 * Generate embedded element for modification.
	 * @param ads ADs to serialize as String to be included
	 * @return The embedded element
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachment
	 * @throws PublicationException if no publication can be created or retrieve from airline attachment
	 * @throws StorageException if a modification generation fails because the publication XML can't be access
	 */
	private DataNodeUpdate.Embedded getEmbeddedTag(AirlineAttachment ads)
			throws PublicationException, SettingsException, StorageException {
		DataNodeUpdate.Embedded embeddedTag = new DataNodeUpdate.Embedded();
		embeddedTag.setValue(getADManager().generateAirlineAttachmentTag(ads));
		return embeddedTag;
	}

	/**
	 * Get the update manager.
	 * @return The update manager
	 */
	private UpdateManagerImpl getUpdateManager() {
		return ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session)).getUpdateManagerImpl();
	}

	/**
	 * Group airline attachment to update by publication id.
	 * @param airlineAttachments List of airline attachments to group
	 * @return The map created.
	 */
	private Map<PublicationIdentifier, List<String>> groupACsToUpdatePerPublication(List<AirlineAttachment> airlineAttachments) {
		Map<PublicationIdentifier, List<String>> groupedAirlineAttachments = new HashMap<>();
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			PublicationIdentifier airlineAttachmentPublicationId = airlineAttachment.getPublicationId();
			// An ID list is created the first time a publication is seen, and IDs keep their input
			// order within it.
			if (!groupedAirlineAttachments.containsKey(airlineAttachmentPublicationId)) {
				groupedAirlineAttachments.put(airlineAttachmentPublicationId, new ArrayList<String>());
			}
			groupedAirlineAttachments.get(airlineAttachmentPublicationId).add(airlineAttachment.getIdentifier().getIdentifier());
		}
		return groupedAirlineAttachments;
	}

	/**
	 * Serialise an attachment file in binary file in the wrapper. <p>
	 * Put the file into folder matching its index so that a file have its own folder.
	 * @param airlineAttachmentWrapper Wrapper of an airline comment
	 * @param attachmentFolder Attachments folder where file should be serialised
	 * @param attachmentsFolderRelPath Attachment folder relative path, in which file should be inserted
	 * @param attachmentFileIndex Index of the file
	 * @param filesMap Map of serialised wrapped files
	 * @param attachmentFile attachment to serialise
	 * @throws AirlineAttachmentException if the attachment file can't be read or written
	 */
	private void serialiseAttachmentFile(AirlineAttachmentWrapper airlineAttachmentWrapper, File attachmentFolder,
			StringBuilder attachmentsFolderRelPath, int attachmentFileIndex, Map<String, AttachmentFile> filesMap, AttachmentFile attachmentFile)
					throws AirlineAttachmentException {
		//Create sub folder and generate file
		String attachmentFileFolderName = String.valueOf(attachmentFileIndex);
		File attachmentFileFolder = new File(attachmentFolder, attachmentFileFolderName);
		attachmentFileFolder.mkdirs();
		// Only the last path segment of the supplied name is kept. For example, "dir/sub/a.pdf" is
		// written as "a.pdf" in the numbered folder.
		File attachmentFileOut = new File(attachmentFileFolder, new File(attachmentFile.getName()).getName());
		InputStream filesIS = null;
		OutputStream fos = null;
		try {
			// The supplied name is reduced to its last segment above, but that segment can still
			// be "." or "..". Canonicalising and comparing parents keeps the copy inside its own
			// numbered folder. For example, a name of ".." gives "<attachments>/0/..", which
			// canonicalises to "<attachments>". Its parent is the data folder, not
			// "<attachments>/0", so the file is rejected.
			File canonicalOutParent = attachmentFileOut.getCanonicalFile().getParentFile();
			if (canonicalOutParent == null || !canonicalOutParent.equals(attachmentFileFolder.getCanonicalFile())) {
				// This IOException is caught by the handler below, so a rejected name is reported
				// with error 662, the same code as a failed write.
				throw new IOException("Attachment file name [" + attachmentFile.getName()
						+ "] does not denote a file inside folder [" + attachmentFileFolder.getPath() + "]");
			}
			try {
				// Any failure opening the source stream is reported with error 661, so it can be
				// told apart from write failures, which use 662.
				filesIS = attachmentFile.createInputStream();
			} catch (Exception e) {
				logger.error(new LogMessage(LOG_127,
						ICSMessageInfoRetriever.getInstance(),
						new Object []{attachmentFile.getName(), airlineAttachmentWrapper.getIdentifier().getIdentifier()}), e);
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(661, attachmentFile.getName(),
								airlineAttachmentWrapper.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(661));
				throw new AirlineAttachmentException(AirlineAttachmentException.Error.ATTACHMENT_SERIALISATION_ERROR,
						message, e);
			}
			fos = new BufferedOutputStream(new FileOutputStream(attachmentFileOut));
			IOUtils.copy(filesIS, fos);
			// The map entry is added only after the copy has been flushed, so a failed copy leaves
			// no entry for this file in the wrapper.
			fos.flush();
			//Put in wrapper the attached File with its destination name in the fileName property
			filesMap.put(attachmentsFolderRelPath + attachmentFileFolder.getName() +
				"/" + attachmentFileOut.getName(), attachmentFile);
		} catch (IOException e) {
			logger.error(new LogMessage(LOG_127,
					ICSMessageInfoRetriever.getInstance(),
					new Object []{attachmentFile.getName(), airlineAttachmentWrapper.getIdentifier().getIdentifier()}), e);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(662, attachmentFile.getName(),
							airlineAttachmentWrapper.getIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(662));
			throw new AirlineAttachmentException(AirlineAttachmentException.Error.ATTACHMENT_SERIALISATION_ERROR,
					message, e);
		} finally {
			//Close streams
			IOUtils.closeQuietly(filesIS);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Serialise airline attachment files.
	 * @param tempFolderPath Temporary folder where files should be temporary stored
	 * @param airlineAttachmentWrapper Airline comment wrapper
	 * @throws AirlineAttachmentException if an attachment file can't be serialised
	 */
	private void serialiseAttachmentsFiles(File tempFolderPath, AirlineAttachmentWrapper airlineAttachmentWrapper)
			throws AirlineAttachmentException {

		//Data folder holding the attachment files.
		File dataFolder = new File(tempFolderPath, "data");
		//Generate attachments folder.
		String uuid = UUID.randomUUID().toString();
		// Each wrapper gets its own UUID folder under "data", and each file gets a numbered
		// subfolder. Equal names never collide. For example, one attachment holding "a.pdf" twice
		// produces "data/<uuid>/0/a.pdf" and "data/<uuid>/1/a.pdf".
		File attachmentsFolder = new File(dataFolder, uuid);
		//Generate attachments folder location
		StringBuilder relativePathToAttachmentFolder = new StringBuilder("data/");
		relativePathToAttachmentFolder.append(uuid).append("/");

		// The index starts at 0 for every wrapper and names the per-file folder. The map key built
		// for each file uses forward slashes whatever the platform, e.g. "data/<uuid>/0/a.pdf".
		int attachmentFileIndex = 0;
		Map<String, AttachmentFile> filesMap = airlineAttachmentWrapper.getWrappedAttachmentFiles();
		// With no attachment files, nothing is written and no data folder is created for this
		// wrapper.
		if (airlineAttachmentWrapper.getAttachmentFiles() != null) {
			for (AttachmentFile attachmentFile : airlineAttachmentWrapper.getAttachmentFiles()) {
				serialiseAttachmentFile(airlineAttachmentWrapper, attachmentsFolder, relativePathToAttachmentFolder,
						attachmentFileIndex++, filesMap, attachmentFile);
			}
		}
	}

	/**
	 * Sort airline attachments contained in list by publication type
	 * @param airlineAttachments List of airline attachments to sort
	 * @throws PublicationException if the publication of the airline attachment is invalid
	 * @throws SettingsException if a problem occurs retrieving settings from airline attachment
	 */
	private void sortAirlineAttachmentByPublicationType(List<AirlineAttachment> airlineAttachments)
			throws PublicationException, SettingsException {
		// Fresh lists on every call, so nothing from a previous call can leak into this one.
		airlineAttachmentATAList = new ArrayList<>();
		airlineAttachmentS1000DList = new ArrayList<>();
		for (AirlineAttachment airlineAttachment : airlineAttachments) {
			PublicationIdentifier airlineAttachmentPublicationId = airlineAttachment.getPublicationId();
			PublicationImpl publicationImpl = ServiceFactoryImpl.getInstance().getPublication(airlineAttachmentPublicationId);
			// An S1000D handler wins over an ATA handler when a publication defines both.
			// Publications with neither stop the whole call, leaving the lists partially filled
			// until the caller's finally clears them.
			if (publicationImpl.getAirlineAttachmentsAnchoringHandlerS1000D() != null) {
				airlineAttachmentS1000DList.add(airlineAttachment);
			} else if (publicationImpl.getAirlineAttachmentsAnchoringHandlerATA() != null) {
				airlineAttachmentATAList.add(airlineAttachment);
			} else {
				logger.error(new LogMessage(LOG_119, ICSMessageInfoRetriever.getInstance(),
						new Object[]{publicationImpl.getIdentifier().getIdentifier()}));
				Message message = new Message(
						MessageFactory.getInstance().getErrorMessage(97, publicationImpl.getIdentifier().getIdentifier()),
						MessageFactory.getInstance().getErrorSolution(97));
				throw new SettingsException(SettingsException.Error.AC_NO_ANCHORING_HANDLER_DEFINED, message);
			}
		}
	}
}
