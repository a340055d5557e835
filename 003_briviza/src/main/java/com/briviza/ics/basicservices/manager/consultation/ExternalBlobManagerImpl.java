/*
 * Fetches a BLOB from an external storage backend through a BlobRetriever and turns what comes
 * back into the ICS Blob model. retrieveBlob asks the retriever for the BLOB and rejects a null
 * answer as not found. It then hands the retrieved metadata to computeBlobInformation, which
 * checks the titles and MIME type through computeBlobProperties, rejects a negative size and works
 * out the applicability of the node that references the BLOB. Retriever failures and mapping
 * failures are each logged and rethrown as a BlobException with EXTERNAL_STORAGE_ERROR, and the
 * binary content is wrapped only when the caller asks for it.
 */
package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.applicabilities.PublicationManagerProxyForApplicabilityImplementation;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobInformation;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlob;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlobInformation;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.blobs.externalstorage.ExternalBlobContentImpl;
import com.briviza.ics.blobs.externalstorage.exception.ExternalBlobMappingException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class implements the service for External BLOB contents management.
 */

public final class ExternalBlobManagerImpl extends AbstractBlobManager {

	/**
	 * ICS logger
	 */
	protected Logger logger = Logger.getLogger(ExternalBlobManagerImpl.class);
	
	/** External BLOB retriever to use to retrieve BLOB content */
	private final BlobRetriever blobRetriever;
	
	/**
	 * Constructor
	 * @param publicationIdentifier Publication identifier for the publication containing the BLOBs
	 * @param session Session to use
	 * @param blobRetriever BLOB retriever to use to retrieve BLOB content
	 */
	public ExternalBlobManagerImpl(PublicationIdentifier publicationIdentifier,
								   Session session,
								   BlobRetriever blobRetriever) {
		super(publicationIdentifier, session);
		// Every retrieveBlob call reads BLOB data and metadata through this retriever, so it is
		// the only source of external content for this manager.
		this.blobRetriever = blobRetriever;
	}

	/** 
	 * @see com.briviza.ics.basicservices.manager.consultation.AbstractBlobManager#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		// Uses the same log4j category as the logger field, so messages from this class and from
		// the base class share one category.
		return Logger.getLogger(ExternalBlobManagerImpl.class);
	}
	/**
	 * Retrieves a BLOB, with its binary content if requested
	 * 
	 * @param blobId
	 *            BLOB identifies
	 * @param userEnvironment
	 *            User environment (may be used to compute applicabilities)
	 * @param restrictions
	 *            List of restrictions
	 * @param retrieveBinaryContent
	 *            Whether the binary content is retrieved too
	 * @return The requested BLOB
	 * @throws SettingsException Error in settings
	 * @throws PublicationException Error in publication data of the publication managed by this class
	 * @throws BlobException Error in BLOB content
	 * @throws StorageException Error is storage backend
	 * @throws ApplicabilityException Error computing BLOB applicability
	 */
	@Override
	protected Blob retrieveBlob(BlobIdentifier blobId, UserEnvironment userEnvironment,
							    List<Restriction> restrictions,
							    boolean retrieveBinaryContent)
								throws SettingsException,
									   PublicationException,
									   BlobException,
									   ApplicabilityException,
									   StorageException {
		// The try block spans both retrieval and mapping, so retriever and mapping failures end up
		// with the same BlobException code. The other checked exceptions that the method declares,
		// such as those from the publication lookup, pass through unchanged.
		try
		{
			// Retrieve BLOB from external storage backend
			RetrievedBlob retrievedBlob = this.blobRetriever.retrieveBlob(blobId);
			
			// A null answer is treated as NOT_FOUND with error message 839. It is checked before
			// any mapping, so computeBlobInformation never receives a null retrieved BLOB.
			if (retrievedBlob == null) {
				// No BLOB returned
				logger.error(new LogMessage(ICSLogEventConstants.LOG_274,
		                 	   				ICSMessageInfoRetriever.getInstance(),
		                 	   				blobId.getIdentifier()));
				throw new BlobException(BlobException.Error.NOT_FOUND,
										new Message(MessageFactory.getInstance().getErrorMessage(839, blobId.getIdentifier()),
												    MessageFactory.getInstance().getErrorSolution(839, blobId.getIdentifier())));
			}
			
			// Compute BLOB information (applicability, properties, ...)
			BlobInformation blobInformation = this.computeBlobInformation(blobId,
																		  ServiceFactoryImpl.getInstance().getPublication(this.getPublicationIdentifier()),
																		  userEnvironment,
																		  retrievedBlob.getBlobInformation());
			// Finally, build requested blob
			ExternalBlobContentImpl binaryContent = null;
			
			// When binary content is not requested, getBlobContent is never called and the
			// returned Blob carries only its information part, with null content.
			if (retrieveBinaryContent) {
				
				binaryContent = new ExternalBlobContentImpl(blobId, retrievedBlob.getBlobContent());
			}
			return new Blob(blobInformation, binaryContent);
		}
		catch (BlobRetrieverException brEx)
		{
			// This log entry takes the BlobIdentifier object itself, not its identifier string as
			// the not-found branch does.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_275,
										ICSMessageInfoRetriever.getInstance(),
										blobId),
						 brEx );
			// The retriever's own error message is reused as is, and the original exception is
			// kept as the cause.
			throw new BlobException(BlobException.Error.EXTERNAL_STORAGE_ERROR,
					 				brEx.getErrorMessage(), brEx);
		} catch (ExternalBlobMappingException mEx) {
			
			// Mapping exceptions already carry the message built where they were raised (840 to
			// 843, or the applicability error's own message), so that message is passed on
			// unchanged.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_275,
										ICSMessageInfoRetriever.getInstance(),
										blobId),
						 mEx );
			throw new BlobException(BlobException.Error.EXTERNAL_STORAGE_ERROR, 
								 	mEx.getErrorMessage(), 
								 	mEx);
		}
	}
	
	/**
	 * Properties are computed first, so a null main title or MIME type fails before the size check
	 * or any applicability work runs.
	 */
	private final BlobInformation computeBlobInformation(BlobIdentifier blobIdentifier, 
			PublicationImpl publication,
			UserEnvironment userEnvironment,
			RetrievedBlobInformation retrievedBlobInformation) 
					throws ExternalBlobMappingException {
		
		// Specific stuff to mapping between retrieved BLOB information from external storage and ICS BLOB information
		
		// Compute common (technical) blob properties
		BlobProperties properties = this.computeBlobProperties(blobIdentifier, retrievedBlobInformation);
		
		// Retrieve other data 
		String containerName = retrievedBlobInformation.getContainerName();
		// May be null. In that case the whole applicability block is skipped and the BLOB keeps
		// the default values.
		NodeIdentifier nodeIdReferencingBlob = retrievedBlobInformation.getNodeIdentifier();
		Date lastModificationDate = retrievedBlobInformation.getLastModificationDate();
		// Stored as a long, so the negative check below is the only range check; for example, -1
		// is rejected and 0 is accepted.
		long sizeInBytes = retrievedBlobInformation.getBinarySize();
		
		// Only negative sizes fail, with EXTERNAL_BLOB_SIZE_IS_NEGATIVE and message 842. A
		// zero-byte BLOB is accepted.
		if (sizeInBytes < 0) {
			// The size of the BLOB cannot not be negative
			logger.error(new LogMessage(ICSLogEventConstants.LOG_276,
		                 	   			ICSMessageInfoRetriever.getInstance(),
		                 	   			blobIdentifier.getIdentifier()));
			throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_SIZE_IS_NEGATIVE,
					   							   new Message(MessageFactory.getInstance().getErrorMessage(842, blobIdentifier.getIdentifier()),
							   										MessageFactory.getInstance().getErrorSolution(842, blobIdentifier.getIdentifier())));
		}
		
		// These defaults (applicable, no condition text) stay in place when there is no node
		// identifier, when the node is not found in the publication, or when the node has no
		// condition.
		boolean applicabilityComputationResult = true;
		String blobApplicability = null;
		
		if (nodeIdReferencingBlob != null) {
			
			Node nodeReferencingBlob = null;
			
			try {
				
				// Retrieve node referencing BLOB in publication data
				nodeReferencingBlob = NodeUtils.getNodeFromNodeIdentifier(nodeIdReferencingBlob, publication);
				
				// A node identifier that resolves to no node is not an error. The BLOB is then
				// reported as applicable with no condition text.
				if (nodeReferencingBlob != null) {

					// Compute the applicability condition of the node referencing the BLOB
					ApplicabilityCondition blobApplicabilityCondition = getBLOBApplicability(nodeReferencingBlob);
		
					// The text form is filled in whenever a condition exists, even without a user
					// environment, so the BlobInformation can show the condition without
					// evaluating it.
					if (blobApplicabilityCondition != null) {
						// Initialise blobApplicability string : a String representation of the applicability condition
						blobApplicability = blobApplicabilityCondition.formatToText(BLOB_APPLICABILITY_FORMAT_PROPERTIES);
					}
					
					// Evaluation needs both a condition and a user environment. Without a user
					// environment, the result stays true.
					if (userEnvironment != null && blobApplicabilityCondition != null) {
						
						// The publication manager comes from the administration factory of the
						// session held by ICSSessionManager, not the session given to the
						// constructor. The cast requires that factory to be an
						// AdministrationFactoryImpl.
						PublicationManagerImpl managerImpl = ((AdministrationFactoryImpl)ServiceFactoryImpl.getInstance().getAdministrationFactory(ICSSessionManager.getSession())).getPublicationManagerImpl();
						
						applicabilityComputationResult = 
								blobApplicabilityCondition.isApplicable(new PublicationManagerProxyForApplicabilityImplementation(managerImpl),
																	    userEnvironment.getCurrentApplicability());
					}
				}
			} catch (ApplicabilityException aEx) {
			
				// ApplicabilityException and ConcurrentAccessException are handled the same way.
				// Both are logged as LOG_277 and become
				// EXTERNAL_BLOB_APPLICABILITY_COMPUTATION_ERROR carrying their own message.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_277,
	                 	   					ICSMessageInfoRetriever.getInstance(),
	                 	   					blobIdentifier.getIdentifier()),
					         aEx);
				throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_APPLICABILITY_COMPUTATION_ERROR,
			 					   					   aEx.getErrorMessage(), aEx);
			} catch (ConcurrentAccessException caEx) {

				logger.error(new LogMessage(ICSLogEventConstants.LOG_277,
						 					ICSMessageInfoRetriever.getInstance(),
						 					blobIdentifier.getIdentifier()),
					         caEx);
				throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_APPLICABILITY_COMPUTATION_ERROR,
			 					   					   caEx.getErrorMessage(), caEx);
			} catch (PDOMException pEx) {
				
				// A PDOM failure has no message of its own here, so message 843 is built naming
				// both the BLOB identifier and the referencing node identifier.
				Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(843, blobIdentifier.getIdentifier(), nodeIdReferencingBlob),
			  				   					   MessageFactory.getInstance().getErrorSolution(843));
				logger.error(new LogMessage(ICSLogEventConstants.LOG_277,
		 					   				ICSMessageInfoRetriever.getInstance(),
		 					   				blobIdentifier.getIdentifier()),
		 					 pEx);
				throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_APPLICABILITY_COMPUTATION_ERROR,
						   							   errorMessage, pEx);
			}
		}
		// Links between BLOBs, nodes and forms are not computed
		ArrayList referencedBlobs = new ArrayList(0); 
		ArrayList referencedNodes = new ArrayList(0); 
		ArrayList referencedForms = new ArrayList(0);
		
		// The node identifier is passed through even when no node was found for it. The three link
		// lists are always empty, and the last argument is always 0L.
		return new BlobInformation(properties, applicabilityComputationResult, 
		                          blobApplicability, nodeIdReferencingBlob, 
		                          containerName, referencedBlobs, 
		                          referencedNodes, referencedForms, 
		                          lastModificationDate, sizeInBytes, 
		                          0L);
	}
	
	/**
	 * Checks the two mandatory metadata fields, main title then MIME type, and throws as soon as
	 * one is null. The other values are copied into BlobProperties unchecked.
	 */
	private BlobProperties computeBlobProperties(BlobIdentifier blobIdentifier, RetrievedBlobInformation retrievedBlobInformation) throws ExternalBlobMappingException {
		
		String mainTitle = retrievedBlobInformation.getMainTitle();
		
		if (mainTitle == null) {
			
			// Invalid situation (BLOB main title cannot be null), log and raise exception
			logger.error(new LogMessage(ICSLogEventConstants.LOG_278,
					                    ICSMessageInfoRetriever.getInstance(),
					                    blobIdentifier.getIdentifier()));
			// Raises EXTERNAL_BLOB_MAIN_TITLE_IS_NULL with message 840. Because this is checked
			// first, a BLOB missing both title and MIME type reports only the title.
			throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_MAIN_TITLE_IS_NULL,
					    						   new Message(MessageFactory.getInstance().getErrorMessage(840, blobIdentifier.getIdentifier()),
					    						   			   MessageFactory.getInstance().getErrorSolution(840, blobIdentifier.getIdentifier())));
		}
		
		
		// The secondary title has no null check and may reach BlobProperties as null.
		String secondaryTitle = retrievedBlobInformation.getSecondaryTitle();

		String mimeType = retrievedBlobInformation.getMIMEType();
		
		if (mimeType == null) {
			
			// Invalid situation (BLOB MIME type cannot be null), log and raise exception
			logger.error(new LogMessage(ICSLogEventConstants.LOG_279,
					                    ICSMessageInfoRetriever.getInstance(),
					                    blobIdentifier.getIdentifier()));
			// Raises EXTERNAL_BLOB_MIME_TYPE_IS_NULL with message 841, reached only once the main
			// title is known to be non-null.
			throw new ExternalBlobMappingException(ExternalBlobMappingException.Error.EXTERNAL_BLOB_MIME_TYPE_IS_NULL,
					    						   new Message(MessageFactory.getInstance().getErrorMessage(841, blobIdentifier.getIdentifier()),
					    						   			   MessageFactory.getInstance().getErrorSolution(841, blobIdentifier.getIdentifier())));
		}
		
		boolean isApplicabilityDisplayActivated = retrievedBlobInformation.isApplicabilityDisplayActivated();
		
		// The TOC synchronization value is passed through as given, including null.
		String toc = retrievedBlobInformation.getParameterizedTocSynchronization();
		
		return new BlobProperties(mainTitle, secondaryTitle, mimeType, isApplicabilityDisplayActivated, toc);
		
	}

}
