package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobInformation;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.BlobManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.blobs.transfo.BlobFOContent;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.util.xml.Path;
import com.briviza.ics.utils.file.StreamUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Blob manager abstract class
 */
public abstract class AbstractBlobManager extends ConsultationManager implements BlobManager {

	/**
	 * The ApplicabilityFormatProperties parameter used to format the blob applicabilities
	 */
	protected static final ApplicabilityFormatProperties BLOB_APPLICABILITY_FORMAT_PROPERTIES = new ApplicabilityFormatProperties(false, true, true, true, false);

	/**
	 * logger
	 */
	protected final Logger logger;

	/**
	 * Default Constructor
	 * 
	 * @param publicationIdentifier
	 *            {@link PublicationIdentifier}
	 * @param userSession
	 *            {@link Session}
	 */
	public AbstractBlobManager(PublicationIdentifier publicationIdentifier, Session userSession) {
		super(publicationIdentifier, userSession);
		// getLogger() is abstract and runs here, during this constructor, before any subclass
		// constructor body has run. An override must not rely on subclass instance fields, since
		// they still hold default values at this point.
		this.logger = getLogger();
	}

	/**
	 * Final so subclasses vary only retrieveBlob. This variant asks for the content to be loaded.
	 */
	@Override
	public final Blob getBlob(BlobIdentifier pBlobId, UserEnvironment pUserEnvironment, List<Restriction> pRestrictionList) throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException, StorageException {
		boolean loadContent = true;
		final Blob retrievedBlob = retrieveBlob(pBlobId, pUserEnvironment, pRestrictionList, loadContent);
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_253, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }));
		}
		return retrievedBlob;
	}

	@Override
	public InputStream getBlobFOContent(BlobIdentifier pBlobId, StylesheetProperties pStylesheetProperties, PropertiesResolver pPropertiesResolver, UserEnvironment pUserEnvironment) throws IdentifierException, PublicationException, BlobException, StylesheetException, SettingsException, StorageException {

		// The environment is stored in the session manager before the formatter runs. It is also
		// passed explicitly to getFormattedContent.
		ICSSessionManager.setUserEnvironment(pUserEnvironment);
		final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		final PublicationImpl publication = serviceFactory.getPublication(getPublicationIdentifier());
		final BlobFOContent blobFOContent = new BlobFOContent(publication);
		// Retrieve the formatted content of the blob
		final String result = blobFOContent.getFormattedContent(pBlobId, pStylesheetProperties, pPropertiesResolver, pUserEnvironment);
		// The whole formatted content goes into the trace message; the guard avoids building it
		// when trace is off.
		if (logger.isTraceEnabled()) {
			logger.trace(new LogMessage(ICSLogEventConstants.LOG_255, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier(), result }));
		}
		// Every catch below throws, so this empty array is only a placeholder and is never
		// returned.
		byte[] resultByte = new byte[0];
		try {
			// Each parser or reflection failure gets its own error message, but all share
			// BLOB_FORMATED_CONTENT_INVALID and the same log event. Callers can tell the causes
			// apart only by the message.
			resultByte = StreamUtils.readXML(result);
		} catch (final ParserConfigurationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(173, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(173));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		} catch (final SAXException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(174, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(174));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		} catch (final IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(175, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(175));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		} catch (final ClassNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(176, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(176));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		} catch (final InstantiationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(177, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(177));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		} catch (final IllegalAccessException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_256, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(178, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(178));
			throw new BlobException(BlobException.Error.BLOB_FORMATED_CONTENT_INVALID, message, e);
		}
		// The result is held fully in memory, so closing the returned stream releases nothing.
		return new ByteArrayInputStream(resultByte);
	}
			
	/**
	 * Final for the same reason as getBlob. Only the information is wanted, so content loading is
	 * switched off.
	 */
	@Override
	public final BlobInformation getBlobInformation(BlobIdentifier pBlobId, UserEnvironment pUserEnvironment, List<Restriction> pRestrictionList) throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException, StorageException {
		final BlobInformation resultBlobInformation;
		BlobInformation blobInformationResult = null;

		boolean loadContent = false;
		final Blob retrieveBlob = retrieveBlob(pBlobId, pUserEnvironment, pRestrictionList, loadContent);
		resultBlobInformation = retrieveBlob != null ? retrieveBlob.getBlobInformation() : null;
		if (resultBlobInformation != null) {
			blobInformationResult = resultBlobInformation;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_254, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }));
		}
		// Null when no blob is retrieved or the retrieved blob carries no information.
		return blobInformationResult;
	}

	@Override
	public String getXPathForAttachedBlob(BlobIdentifier pBlobId) throws ConcurrentAccessException, PublicationException, SettingsException, BlobException, StorageException {
		//retrieve the node in order to generate the xpath
		String xpath = null;
		// A null node means the blob has no attachment node; no lookup is attempted and the method
		// returns null rather than failing.
		final Node node = getBlobAttachmentNode(pBlobId);

		if(node != null) {
			try {
				xpath = Path.getXPath(getPublicationIdentifier(), node);
			} catch (final PDOMException e) {
				// A PDOMException whose cause is a PDOMException from the persistency source marks
				// the whole publication corrupted and surfaces as a StorageException. Any other
				// PDOMException becomes a BlobException, and the publication status is left
				// unchanged.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_257, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId.getIdentifier() }), e);

				//check if the exception is caused by database
				if(e.getCause() != null && e.getCause() instanceof PDOMException && 
						((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY)) {
					//an error occurred in the database: set the publication to corrupted
					logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), 
							new Object[]{getPublicationIdentifier().getIdentifier(), e.getMessage()}), e);
					// If marking the publication corrupted throws a PublicationException, that
					// exception propagates and the StorageException below is never thrown.
					setPublicationCorrupted(getPublicationIdentifier());
					//throw a storage exception because of the database error
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(720, getPublicationIdentifier().getIdentifier(), e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(720));
					throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
					
				} else {
					//the publication appears to be OK, but the XPath cannot be created
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(835, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(835, pBlobId.getIdentifier()));
					throw new BlobException(BlobException.Error.ATTACHMENT_NODE_XPATH_ERROR, message, e);
				}
			} catch (final XQueryException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_257, ICSMessageInfoRetriever.getInstance(), new Object[] { pBlobId }), e);
				final Message message = new Message(MessageFactory.getInstance().getErrorMessage(835, pBlobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(835, pBlobId.getIdentifier()));
				throw new BlobException(BlobException.Error.ATTACHMENT_NODE_XPATH_ERROR, message, e);
			}
		}

		return xpath;
	}

	/**
	 * Get the logger to use
	 * 
	 * @return logger
	 */
	protected abstract Logger getLogger();

	/**
	 * Retrieve the blob
	 * 
	 * @param pBlobId
	 *            {@link BlobIdentifier}
	 * @param pUserEnvironment
	 *            {@link UserEnvironment}
	 * @param pRestrictionList
	 *            {@link Restriction}
	 * @param loadContent
	 *            True to load blob's content, false not to load it
	 * @return {@link Blob} if exist, null otherwise.
	 * @throws SettingsException
	 *             {@link SettingsException}
	 * @throws PublicationException
	 *             {@link PublicationException}
	 * @throws BlobException
	 *             {@link BlobException}
	 * @throws ApplicabilityException
	 *             {@link ApplicabilityException}
	 * @throws StorageException
	 *             {@link StorageException}
	 */
	protected abstract Blob retrieveBlob(BlobIdentifier pBlobId, UserEnvironment pUserEnvironment, List<Restriction> pRestrictionList, boolean loadContent) throws SettingsException, PublicationException, BlobException, ApplicabilityException, StorageException;

	/**
	 * Put publication in Corrupted status
	 * @param publicationIdentifier The publication to set to corrupted
	 * @throws PublicationException thrown if an error occurred when setting the publication status to corrupted
	 */
	protected final void setPublicationCorrupted(PublicationIdentifier publicationIdentifier) throws PublicationException {
		//get the user session
		Session session = getUserSession();
		//get the administration factory to get the administration manager
		AdministrationFactoryImpl adminFactory = (AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(session);
		//get the publication manager
		PublicationManagerImpl pubMgr = adminFactory.getPublicationManagerImpl();
		//set the publication status to corrupted
		pubMgr.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
	}

	/**
	 * Get the node to which the Blob is attached, using the blob handler
	 * of the publication.
	 * 
	 * @param blobId
	 *            the blob identifier
	 * @return the node of the attached object
	 * @throws BlobException
	 *             a blob exception if an error was thrown during the node
	 *             computation.
	 * @throws PublicationException
	 *             {@link PublicationException}
	 * @throws StorageException
	 *             {@link StorageException}
	 */
	private Node getBlobAttachmentNode(BlobIdentifier blobId) throws BlobException, PublicationException, StorageException {
		Node node = null;
		
		try {	
			//get the node
			node = BlobHandlerFactory.getInstance().getBlobHandler(getPublicationIdentifier()).getAttachmentNode(blobId);
		} catch (final SettingsException e) {
			// Settings and identifier failures are both reported as a storage error that reuses
			// the original error message. PublicationException and StorageException pass through
			// unchanged.
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		} catch (final IdentifierException e) {
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		}			

		return node;
	}

	/**
	 * Get the applicability of the blob
	 * 
	 * @param extractedNode
	 *            {@link Node}
	 * @return applicability or null
	 * @throws ApplicabilityException
	 *             {@link ApplicabilityException}
	 * @throws ConcurrentAccessException
	 *             {@link ConcurrentAccessException}
	 */
	protected final ApplicabilityCondition getBLOBApplicability(Node extractedNode) throws ApplicabilityException, ConcurrentAccessException {
		final AdministrationFactoryImpl administrationFactory = (AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(getUserSession());
		final PublicationManagerImpl publicationManagerImpl = administrationFactory.getPublicationManagerImpl();
		// The proxy wraps the publication manager; it is what the applicability condition receives
		// on initialize.
		final PublicationManagerProxyForApplicabilityImplementation proxyPublicationManagerImplForApplicability = new PublicationManagerProxyForApplicabilityImplementation(publicationManagerImpl);

		//create an applicability condition instance
		ApplicabilityCondition applicabilityCondition = null;
		try {
			// A null condition instance means the publication defines no applicability, so
			// initialize is skipped. A PublicationException here also yields null. An
			// ApplicabilityException from initialize is not caught and reaches the caller.
			applicabilityCondition = publicationManagerImpl.createApplicabilityConditionInstance(getPublicationIdentifier());
			if (applicabilityCondition != null) {
				applicabilityCondition.initialize(proxyPublicationManagerImplForApplicability, extractedNode);
			}
		} catch (final PublicationException e) {
			//no applicability condition can be created: return null
			applicabilityCondition = null;
		}

		return applicabilityCondition;
	}

}
