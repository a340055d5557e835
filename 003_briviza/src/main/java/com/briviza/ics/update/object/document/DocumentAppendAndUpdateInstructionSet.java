/*
 * Collects documents to append or update in a publication, grouped by container, and runs them
 * through the check, execute and after phases. addDocumentsToAdd must run first: it fills
 * documentsToAdd and the per-name maps of operation and instruction id. checkInstruction then
 * validates each resource and builds documentsToPassToPdom, and executeInstruction hands that
 * whole map to the publication's PDOM repository in one call. afterInstruction then applies
 * decorators and the blob and mark follow-up to each stored document. Each outcome is recorded as
 * an AppendOrUpdateUnitaryInstruction in unitaryInstructions, and inherited blob and mark
 * collections carry helper results into the after phase, emptied after each document.
 */
package com.briviza.ics.update.object.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.DecoratorService;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction.Operation;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.PublicationManagerImpl;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentProperties;
import com.briviza.ics.document.DocumentReference;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.update.DocumentInstructionsProgressListener;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionInterface.INSTRUCTION_STATUS;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.update.object.resource.UpdateResource;
import com.briviza.ics.update.utils.MarksUpdateReport;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.FileResource;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.repository.IRepositoryDocument;
import com.briviza.pdom.repository.report.ErrorCode;
import com.briviza.pdom.repository.report.IDocumentReport;
import com.briviza.pdom.repository.report.IRepositoryUpdateReport;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Reports itself as an instruction set: the caller reads the per-document results through
 * getInstructionSet rather than through one global operation or one list of updated documents.
 */
public class DocumentAppendAndUpdateInstructionSet extends AbstractDocumentInstruction {

	/**
	 * Container name written into the error record of a document whose container key is null,
	 * because that document has no real container to name.
	 */
	private static final String UNEXISTING_CONTAINER = "";
	
	private static Logger 		logger = Logger.getLogger(DocumentAppendAndUpdateInstructionSet.class);		

	/**
	 * This map will contain the list of document to add for add and update operation.
	 * Key of the first Map is the container name in which documents have to go.
	 * Key of the second Map is document name. Value is the ExtendedRepositoryDocument.
	 * 
	 */
	private final Map<String, Map<String,ExtendedRepositoryDocument>> documentsToAdd = new HashMap<String, Map<String,ExtendedRepositoryDocument>>();
	/**
	 * This list will contain the list of repository document for add and update operation to provide to PDOM.
	 * Key of the Map is the container name in which documents have to go.
	 * Value for each container name is a list of IRepositoryDocument
	 * 
	 */
	private final Map<String, List<IRepositoryDocument>> documentsToPassToPdom = new HashMap<String, List<IRepositoryDocument>>();
	/**
	 * This map will contain for each document an association with the type of document operation : add or update.
	 * 
	 */
	private final Map<String, Operation>				 operationPerDocument = new HashMap<String, UpdateInstruction.Operation>();
	
	/**
	 * This map will contain for each document an association with the instruction Id : when adding a new document.
	 * 
	 */
	private final Map<String, InstructionIdentifier> instructionIdPerDocument = new HashMap<String, InstructionIdentifier>();
	
	/**
	 * PDOM outcome of the last executeInstruction call, holding the success and error lists that
	 * are turned into unitary instructions there.
	 */
	private IRepositoryUpdateReport			report;

	/**
	 * List containing all the unitary instruction sub operations related to this
	 * update instruction. This list will be determined by the checkInstruction
	 * and executeInstruction methods
	 */
	private final UpdateInstructionsList	unitaryInstructions		= new UpdateInstructionsList();


	/**
	 * Passes null to the parent constructor; the documents to process arrive afterwards through
	 * addDocumentsToAdd.
	 */
	public DocumentAppendAndUpdateInstructionSet() {
		super(null);
	}
	
	/**
	 * Collect documents to add/update to publication using the container name as a key of the map.
	 * @param instructionIdInd instruction id for the add/update (document) instruction
	 * @param containerName container of the document to add/update
	 * @param newDocument new repository document to add/update
	 * @param operation type of operation: update or add
	 */
	public void addDocumentsToAdd(InstructionIdentifier instructionIdInd, String containerName, 
			ExtendedRepositoryDocument newDocument,
			UpdateInstruction.Operation operation) {
		// A name already present in the same container replaces the earlier document, so each
		// container keeps at most one document per name.
		if (documentsToAdd.containsKey(containerName)) {
			documentsToAdd.get(containerName).put(newDocument.getDocumentName(), newDocument);
		} else {	
			Map<String,ExtendedRepositoryDocument> newMap = new HashMap<String,ExtendedRepositoryDocument>();
			newMap.put(newDocument.getDocumentName(), newDocument);
			documentsToAdd.put(containerName, newMap);
		}
		// Both maps below are keyed by document name alone, so the same name registered under two
		// containers keeps only the last operation and instruction id, which every later phase
		// then reads.
		operationPerDocument.put(newDocument.getDocumentName(), operation);
		instructionIdPerDocument.put(newDocument.getDocumentName(), instructionIdInd);
	}
	
	@Override
	public void afterInstruction(Resource inputFolder, PublicationIdentifier publicationIdentifier)
			throws InstructionException {
		try {
			DecoratorService decoratorService = new DecoratorService();
			// The container settings are looked up by the container name stored in each
			// sub-instruction, which comes from the PDOM report or from the check phase.
			PublicationImpl publication = getPublication(publicationIdentifier);
			Map<String, Container> containers = ( ServiceFactoryImpl.getInstance() ).getSettingsCache()
					.getDataSettings(publicationIdentifier).getContainers();
		
			// Sub-instructions are handled one at a time so that the shared blob and mark
			// collections describe one document when they are handed over and cleared.
			for (UpdateInstructionInterface unitaryInstr : unitaryInstructions.getInstructions()) {
				AppendOrUpdateUnitaryInstruction subInstruction = (AppendOrUpdateUnitaryInstruction) unitaryInstr;
				// Only sub-instructions with no status, or a status weighing no more than
				// WARNING_ANNEX_OPERATIONS, get decorators and blob or mark work; heavier statuses
				// are left as recorded.
				if (subInstruction.getStatus() == null || subInstruction.getStatus().getWeight() <= INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS
						.getWeight()) {
					String containerName = subInstruction.getContainerName();
					String fileName = subInstruction.getDocumentUpdated();
					// Finds the original resource through documentsToAdd using the same container
					// and name pair that was registered in addDocumentsToAdd.
					UpdateResource docResource = documentsToAdd.get(containerName).get(fileName).getResource();				
					Container container = containers.get(containerName);	
					
					try {
						//Applying post decorators
						DocumentProperties documentProperties = container.getDocumentProperties();	
						// Decorators act on the document as read back from the PDOM repository, so
						// this works only after executeInstruction has stored it; failures are
						// downgraded to a warning inside the helper.
						applyDecoratorsOnDocs(publication, decoratorService, documentProperties, 
				                fileName);	
					
						// Blob work reads the files of this document's update resource, resolved
						// to an absolute folder under the input folder.
						FileResource resource = new FileResource(new File(docResource.getAbsoluteResourceFolder(inputFolder)));
					
						// Only APPEND takes the append path; every other registered operation,
						// update or replace, goes through orphan blob removal and mark refresh.
						if (operationPerDocument.get(fileName).equals(UpdateInstruction.Operation.APPEND)) {
							//If the document to update is an APPEND then
							afterAppendInstruction(fileName, resource,
									publicationIdentifier);
						} else {
							//If the document to update is an UPDATE OR REPLACE then
							afterUpdateInstruction(getMarksHandler(publicationIdentifier), containerName,
								fileName, resource, publicationIdentifier);
						
							// Mark anchors are refreshed only on the update path, since an updated
							// document can move or drop the anchors that existing marks point at.
							MarksUpdateReport markUpdateReport =
								getBlobUpdateUtils(publicationIdentifier).refreshMarkAnchorID(fileName);
							updatedMarks.addAll(markUpdateReport.getMarksUpdated());
							removedMarks.addAll(markUpdateReport.getMarksRemoved());
							notRemovedMarks.addAll(markUpdateReport.getMarksNotRemoved());
						}

						// Hands this document's blob and mark results to its sub-instruction, then
						// empties each shared collection so the next document starts with nothing
						// left over.
						subInstruction.addAddedAttachedBlobs(addedAttachedBlobs);
						addedAttachedBlobs.clear();
		
						subInstruction.addRemovedAttachedBlobs(removedAttachedBlobs);
						removedAttachedBlobs.clear();
		
						subInstruction.addNotRemovedAttachedBlobs(notRemovedAttachedBlobs);
						notRemovedAttachedBlobs.clear();
		
						subInstruction.addRemovedMarks(removedMarks);
						removedMarks.clear();
		
						subInstruction.addNotRemovedMarks(notRemovedMarks);
						notRemovedMarks.clear();
						
						subInstruction.addUpdatedMarks(updatedMarks);
						updatedMarks.clear();
						
						// Lets the sub-instruction reflect any annex warnings gathered while
						// handling this document.
						updateMessageAndStatusForAnnexOperations(unitaryInstr);
					} catch (UpdateException e) {
						// A failed annex step empties every shared collection, so partial results
						// of this document never leak into the next one, and records only a
						// warning; the loop goes on with the next document.
						addedAttachedBlobs.clear();
						removedAttachedBlobs.clear();
						notRemovedAttachedBlobs.clear();
						removedMarks.clear();
						notRemovedMarks.clear();
						updatedMarks.clear();
						updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS,
								e.getFriendlyMessage());
					} 
				}
			}
		} catch (ApiException e) {
			// An API or SQL failure while reading the publication or its settings ends the whole
			// loop, so no document is post-processed, and is recorded only as an annex warning.
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_736, ICSMessageInfoRetriever.getInstance(), null), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(1));
		} catch (SQLException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_736, ICSMessageInfoRetriever.getInstance(), null), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(1));
		} 
	}

	@Override
	public void beforeInstruction(Resource inputFolder, PublicationIdentifier publicationIdentifier)
			throws InstructionException {
		// Nothing to do
	}

	/**
	 * Check input resources
	 */
	@Override
	public void checkInstruction(Resource inputdataloc, PublicationIdentifier publicationIdentifier)
			throws InstructionException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_729, ICSMessageInfoRetriever.getInstance(), null));
		
		// Walks every registered document, container by container, and either queues it for PDOM
		// or records a parameter error for it.
		for (Entry<String, Map<String, ExtendedRepositoryDocument>> container : documentsToAdd.entrySet()) {
			for (ExtendedRepositoryDocument document : container.getValue().values()) {
				ExtendedRepositoryDocument extDoc = document;

				logger.debug(new LogMessage(ICSLogEventConstants.LOG_778, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { extDoc.getResource().toString() }
					));
				
				try {								
					// A HashMap accepts a null key, and a null container name marks a document
					// that was not found in the publication. Such a document gets an
					// ERROR_PARAMETERS record and is never passed to PDOM.
					if (container.getKey() == null) {
						//For Append instruction if container is null then the document does not exist
						logger.error(new LogMessage(ICSLogEventConstants.LOG_779, ICSMessageInfoRetriever.getInstance(), 
								new Object[] { document.getDocumentName(), 
								publicationIdentifier.getIdentifier() }
							));

						Operation opertaion = operationPerDocument.get(document.getDocumentName());
						InstructionIdentifier instruction = instructionIdPerDocument.get(document.getDocumentName());
						// The error record uses the operation and instruction id registered for
						// this name, so the failure is reported against the instruction that asked
						// for it.
						AppendOrUpdateUnitaryInstruction subInstruction = new AppendOrUpdateUnitaryInstruction(instruction, 
								UNEXISTING_CONTAINER, document.getDocumentName(), null, 
								"The document [" + document.getDocumentName() + "] to update does not exist for the publication ["
								+ publicationIdentifier.getIdentifier() + "] ." + 
								"Check the document [" + document.getDocumentName() + "] already exists in the publication ["
								+ publicationIdentifier.getIdentifier() + "].",
								opertaion,
								UpdateInstructionInterface.INSTRUCTION_STATUS.ERROR_PARAMETERS);
						unitaryInstructions.addCommand(subInstruction);
					} else {	
						// Checking resource validity
						extDoc.getResource().checkResource(inputdataloc);
				
						//Create and add inputSources
						InputSource inputSource = createIntputSource(extDoc.getResource(), DocumentReference.DocumentType.XML.toString(), 
								extDoc.getDocumentName(), publicationIdentifier, inputdataloc);
						// A null input source leaves the document out of PDOM and also out of
						// unitaryInstructions, so no result is recorded for it.
						if (inputSource != null) {
							extDoc.setInputSource(inputSource);
							
							// Groups queued documents by container name, the map shape that the
							// repository's addDocuments call expects.
							if (documentsToPassToPdom.containsKey(container.getKey())) {
								documentsToPassToPdom.get(container.getKey()).add(extDoc);
							} else {
								List<IRepositoryDocument> documentList = new ArrayList<IRepositoryDocument>();
								documentList.add(extDoc);
								documentsToPassToPdom.put(container.getKey(), documentList);
							}
						}
					}
				} catch (ResourceException e) {
					// A resource that fails validation or cannot give an input source becomes an
					// ERROR_PARAMETERS record holding the cause; the loop then moves on to the
					// other documents.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_780, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { document.getDocumentName() }), e);
					Operation opertaion = operationPerDocument.get(document.getDocumentName());
					InstructionIdentifier instruction = instructionIdPerDocument.get(document.getDocumentName());
					AppendOrUpdateUnitaryInstruction subInstruction = new AppendOrUpdateUnitaryInstruction(instruction, 
							container.getKey(), document.getDocumentName(), e, 
							"An error occurred while validating the input resource of the document update command for the document [" +
							document.getDocumentName() + "]. " + 
							"Check that the input resource is valid and can be accessed.",
							opertaion,
							UpdateInstructionInterface.INSTRUCTION_STATUS.ERROR_PARAMETERS);	
					unitaryInstructions.addCommand(subInstruction);
					// The progress listener is optional, so it is told about the change only when
					// one is set.
					if ( getInstructionsProgressListener() != null ) {
						getInstructionsProgressListener().progressStatusChanged();
					}
				}
			}
		}
	}

	/**
	 * Execute the instruction set
	 */
	@Override
	public void executeInstruction(Resource inputFolder,
			PublicationIdentifier publicationIdentifier)
			throws InstructionException {
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_781, ICSMessageInfoRetriever.getInstance(), null));
		
		try {
			DocumentInstructionsProgressListener realListener = null;
			// Counts the documents over all containers for progress reporting; for example two
			// containers holding 3 and 2 documents give 5.
			int totalNumberOfDocuments = 0;
			for (List<IRepositoryDocument> documents : documentsToPassToPdom.values()) {
				totalNumberOfDocuments += documents.size();
			}
			
			// A progress wrapper is built only when a listener exists and at least one document is
			// queued; otherwise null goes to PDOM.
			if (getInstructionsProgressListener() != null && totalNumberOfDocuments > 0) {
				realListener = new DocumentInstructionsProgressListener(getInstructionsProgressListener(), totalNumberOfDocuments);
			}
				
			//Call to add method with map of documents where key is container name
			report = getPublication(publicationIdentifier).getPdomRepository().addDocuments(documentsToPassToPdom, realListener);		
			
			// A corrupted report marks the whole publication CORRUPTED. If setting that status
			// fails, the failure is only logged at debug and the per-document results are still
			// recorded.
			if (report.isCorrupted()) {
				PublicationManagerImpl publicationManagerImpl = ((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance()
						.getAdministrationFactory(ICSSessionManager.getSession())).getPublicationManagerImpl();
				try {
					publicationManagerImpl.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, publicationIdentifier);
				} catch (PublicationException e) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_782, ICSMessageInfoRetriever.getInstance(), null));
				}
			}
			
			//Updating instruction set with  PDOMReport
			for (IDocumentReport documentReport : report.getSuccessList()) {
				// Each success and each error from PDOM becomes one unitary instruction. Documents
				// that failed in checkInstruction were never sent, so they are not counted twice.
				updateInstructionSet(documentReport, INSTRUCTION_STATUS.SUCCESS);
			}

			for (IDocumentReport documentReport : report.getErrorList()) {
				updateInstructionSet(documentReport, INSTRUCTION_STATUS.ERROR_EXECUTION);
			}

		} catch (PublicationException e) {
			// Only a failure to reach the publication's repository stops the set; it is rethrown
			// as an InstructionException of type DOCUMENT_APPEND_ERROR.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_737, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(576), MessageFactory.getInstance()
					.getErrorSolution(576));
			throw new InstructionException(UpdateException.Error.DOCUMENT_APPEND_ERROR, message, e, MessageFactory.getInstance()
					.getUpdateMessage(48));
		}
	
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_783, ICSMessageInfoRetriever.getInstance(), null));
	}



	@Override
	public UpdateInstructionsList getInstructionSet() {
		return unitaryInstructions;
	}

	/**
	 * The set mixes append and update operations, so no single global operation can be reported;
	 * each sub-instruction carries its own.
	 */
	@Override
	public Operation getOperation() {
		// in the case of document append & update, there is no global operation
		// value
		return null;
	}

	/**
	 * Updated documents are reported through the sub-instructions of getInstructionSet, not
	 * through this list.
	 */
	@Override
	public List<String> getUpdatedDocuments() {
		return null;
	}

	@Override
	public boolean isInstructionSet() {
		return true;
	}
	
	/**
	 * Create attached blobs for the AppendInstruction
	 * @param fileName document name
	 * @param resource resource of the update
	 * @param publicationIdentifier publication which is update
	 * @throws UpdateException
	 */
	private void afterAppendInstruction(String fileName, Resource resource,
			PublicationIdentifier publicationIdentifier)
			throws UpdateException {
		try {
			// Replaces the shared added-blobs collection with the blobs just created for the new
			// document; afterInstruction then hands it to the sub-instruction.
			addedAttachedBlobs = getBlobUpdateUtils(publicationIdentifier).createAttachedBlobsToNewDocument(fileName, resource);
		} catch (ApiException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_792, ICSMessageInfoRetriever.getInstance(), null), e);
			// An API failure only downgrades the set to an annex warning and adds no blobs.
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory.getInstance()
					.getUpdateMessage(2));
		} catch (BlobPersistenceException e) {
			// A blob persistence failure is rethrown as UpdateException, which afterInstruction
			// catches to clear the shared collections.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_728, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(577, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(577));
			throw new UpdateException(UpdateException.Error.BLOB_UPDATE_ERROR, message, e, MessageFactory.getInstance()
					.getUpdateMessage(59));
		}
	}
	
	/**
	 * Verify the update and update blobs / marks
	 * @param marksHandler marks handler
	 * @param containerName container of the document to update
	 * @param fileName document name
	 * @param resource resource of the update
	 * @param publicationIdentifier publication which is update
	 * @throws UpdateException
	 */
	private void afterUpdateInstruction(ICSMarkManager marksHandler, String containerName, String fileName, FileResource resource,
			PublicationIdentifier publicationIdentifier) throws UpdateException {
		try {

			// Orphan blobs are removed one by one. Those removed go to blobsToRemove and any whose
			// removal throws go to notRemovedAttachedBlobs, so one failure does not stop the rest.
			List<BlobIdentifier> blobsToRemove = new ArrayList<BlobIdentifier>();
			for (BlobIdentifier orphanBlob : getBlobHandler(publicationIdentifier).getOrphanBlobs()) {
				try {
					getBlobHandler(publicationIdentifier).removeBlob(orphanBlob);
					blobsToRemove.add(orphanBlob);
				} catch (BlobException e) {
					notRemovedAttachedBlobs.add(orphanBlob);
				}
			}

			// Blobs for the updated document are then recreated from its resource files, after the
			// orphans are gone.
			List<BlobIdentifier> blobsToAdd = getBlobUpdateUtils(publicationIdentifier).createAttachedBlobsToNewDocument(fileName, resource);
			// Cancels blobs that were both removed and recreated. For example, removed {A, B} and
			// created {B, C} are reported as removed {A} and added {C}, while B counts as neither.
			Set<BlobIdentifier> blobsToRemoveSet = new HashSet<BlobIdentifier>();
			blobsToRemoveSet.addAll(blobsToRemove);
			blobsToRemoveSet.removeAll(blobsToAdd);
			Set<BlobIdentifier> blobsToAddSet = new HashSet<BlobIdentifier>();
			blobsToAddSet.addAll(blobsToAdd);
			blobsToAddSet.removeAll(blobsToRemove);

			removedAttachedBlobs.addAll(blobsToRemoveSet);
			addedAttachedBlobs.addAll(blobsToAddSet);

			MarksUpdateReport markUpdateReport;

			// Marks attached to each blob that is gone for good are removed, and the marks that
			// could not be removed are kept separately for the report.
			for (BlobIdentifier removedBlob : removedAttachedBlobs) {
				markUpdateReport = getBlobUpdateUtils(publicationIdentifier).removeMarksAttachedToBlob(
						getMarksHandler(publicationIdentifier), removedBlob);
				removedMarks.addAll(markUpdateReport.getMarksRemoved());
				notRemovedMarks.addAll(markUpdateReport.getMarksNotRemoved());
			}

		} catch (BlobPersistenceException e) {
			// A persistence failure during blob work is rethrown as UpdateException for
			// afterInstruction to handle; an API failure only records an annex warning.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_737, ICSMessageInfoRetriever.getInstance(), null), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(578), MessageFactory.getInstance()
					.getErrorSolution(578));
			throw new UpdateException(UpdateException.Error.DOCUMENT_APPEND_ERROR, message, e, MessageFactory.getInstance()
					.getUpdateMessage(48));
		} catch (ApiException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_736, ICSMessageInfoRetriever.getInstance(), null), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(1));
		} 
	}
	
	/**
	 * Apply decorators on the document
	 * @param publication publication impl
	 * @param decoratorService decorator service
	 * @param documentProperties properties of the document
	 * @param fileName file name
	 */
	private void applyDecoratorsOnDocs(PublicationImpl publication, DecoratorService decoratorService,
			DocumentProperties documentProperties, String fileName) {	
		// Every failure here is turned into an annex warning and never thrown, so a decorator
		// problem does not stop the blob and mark work that follows.
		try {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_738, ICSMessageInfoRetriever.getInstance(), null));
			// Applies the container's configured decorators to the stored document, fetched from
			// the PDOM repository by its name.
			decoratorService.applyDecorators(publication.getIdentifier(), documentProperties.getDecorators(),
					publication.getPdomRepository().getDocument(fileName), fileName);
		} catch (PDOMException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_741, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publication.getIdentifier().getIdentifier() }), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(5, publication.getIdentifier().getIdentifier()));
		} catch (XPathException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_741, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publication.getIdentifier().getIdentifier() }), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(5, publication.getIdentifier().getIdentifier()));
		} catch (ApiException e) {
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_741, ICSMessageInfoRetriever.getInstance(),
				new Object[] { publication.getIdentifier().getIdentifier() }), e);
			updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_ANNEX_OPERATIONS, MessageFactory
					.getInstance().getUpdateMessage(5, publication.getIdentifier().getIdentifier()));
		}
	}
	
	/**
	 * Create the InputSource for the document.
	 * @param resource resources
	 * @param docType type of document
	 * @param documentName name of the document
	 * @param publicationIdentifier publication identifier
	 * @param inputSourceFolder path where the InputSource file is stored
	 * @return InputSource
	 * @throws ResourceException
	 */
	private InputSource createIntputSource(UpdateResource resource, String docType, String documentName,
			PublicationIdentifier publicationIdentifier, Resource inputSourceFolder) throws ResourceException {
		InputSource inputSource = null;
		// Only the XML document type yields an input source. The sole caller passes XML, so this
		// branch is taken there; any other type returns null.
		if (DocumentReference.DocumentType.XML.toString().equals(docType)) {
			inputSource = resource.getInputSource(inputSourceFolder, documentName);
		}
		return inputSource;
	}
	
	/**
	 * Update the instruction status
	 * @param report report returned by the PDOM
	 * @param status status of the instruction
	 */
	private void updateInstructionSet(IDocumentReport report, INSTRUCTION_STATUS status) {

		// Stays null when an exception carries an error code not matched below, or when there is
		// no exception and the status is not SUCCESS.
		String message = null;

		// When the report holds an exception, the message is chosen from its error code. With no
		// exception, a SUCCESS status gives an updated or added message; the success message needs
		// the document name to be registered in operationPerDocument, and only UPDATE reads as
		// updated.
		if (report.getException() != null) {
			//If there is embedded exception 
			if (report.getErrorCode().equals(ErrorCode.CONTAINER_DOES_NOT_EXIST)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_784, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because the container does not exist. " +
						"Check the container is correctly defined in the data settings of the publication.";
			} else if (report.getErrorCode().equals(ErrorCode.DOCUMENT_ALREADY_EXISTS)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_785, ICSMessageInfoRetriever.getInstance(),
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because the document already exists. " +
						"Check the document is not already defined in the data settings of the publication.";
			} else if (report.getErrorCode().equals(ErrorCode.PERSISTENCY_ALREADY_CORRUPTED)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_786, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because the PDOM persistence is already corrupted." + 
						"Regenerate the PDOMs.";
			} else if (report.getErrorCode().equals(ErrorCode.PERSISTENCY_CORRUPTED)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_787, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because of a PDOM persistence error. " +
						"Regenerate the PDOMs.";
			} else if (report.getErrorCode().equals(ErrorCode.REPOSITORY_NOT_OPENED)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_788, ICSMessageInfoRetriever.getInstance(),
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because the PDOM repository is not open. " +
						"Check the publication has been correctly opened or has not been closed since the beginning of the update. ";
			} else if (report.getErrorCode().equals(ErrorCode.INTERNAL_PROBLEM)) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_789, ICSMessageInfoRetriever.getInstance(),
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "Error while adding the document [" + report.getDocumentName() + "] in the container ["
						+ report.getContainerName()
						+ "] because of an internal pdom error. " +
						"See embedded error for more details.";
			}
		} else if (status.equals(INSTRUCTION_STATUS.SUCCESS)) {
			//No exception occurred and the operation was successful.
			if ( operationPerDocument.get(report.getDocumentName()).equals(UpdateInstruction.Operation.UPDATE)) {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_790, ICSMessageInfoRetriever.getInstance(),
						new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "The document [" + report.getDocumentName() + "] has been successfully updated in the container ["
						+ report.getContainerName() + "].";
			} else {
				logger.info(new LogMessage(ICSLogEventConstants.LOG_791, ICSMessageInfoRetriever.getInstance(),
					new Object[] { report.getDocumentName(), report.getContainerName() }));
				message = "The document [" + report.getDocumentName() + "] has been successfully added in the container ["
						+ report.getContainerName() + "].";
			}
		}

		// Operation and instruction id are looked up by the reported document name, which ties the
		// PDOM result back to the request from addDocumentsToAdd.
		Operation opertaion = operationPerDocument.get(report.getDocumentName());
		
		//Now we can really add instruction in the unitaryInstructions
		InstructionIdentifier instruction = instructionIdPerDocument.get(report.getDocumentName());
		AppendOrUpdateUnitaryInstruction subInstruction = new AppendOrUpdateUnitaryInstruction(instruction, 
				report.getContainerName(), report.getDocumentName(), report.getException(), message, 
				opertaion,
				status);	
		// Every report entry adds one record, whatever its status or message, so each document
		// PDOM handled has exactly one result in the set.
		unitaryInstructions.addCommand(subInstruction);
	}
}
