package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * IMultimediaLibraryService
 * service methods for multimedia resources
 *<p>
 * list
 *<li>images
 *<li>videos
 *<li>EDocuments
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IMultimediaLibraryService {

	/**
	 *    Save an element in the Multimedia Library within the Mainproduct database  
	 *   
	 * 
	 * @param document  
	 * @return ExternalDocument  
	 */
	public ExternalDocument addExternalDocument(ExternalDocument document);
	
	/**
	 * insert an external document which is already stored in the database
	 * @param document
	 * @see IMultimediaLibraryService#addExternalDocument(ExternalDocument)
	 * @return the given document
	 */
	public ExternalDocument addExternalDocumentWithoutGeneratingId(ExternalDocument document);	
	

	/**
	 *   update an ExternalDocument in the store  
	 * 
	 * @param document  
	 * @return ExternalDocument  
	 */
	public ExternalDocument updateExternalDocument(ExternalDocument document);
	
	
	/**
	 * 
	 *   remove an ExternalDocument from the store  
	 * 
	 * @param documentId  
	 * @return boolean (true if the document is deleted or not found)
	 * @throws ServiceException 
	 */
	public boolean deleteExternalDocument(String documentId) throws ServiceException;
	
	
	/**
	 * 
	 *  get an ExternalDocument by id  
	 * 
	 * @param documentId  
	 * @return ExternalDocument  
	 */
	public ExternalDocument getExternalDocument(String documentId);

	/**
	 * If not found the returned id is null. Otherwise, the found doc (either external doc
	 * or multimediaDoc).
	 * @param filename - partial name is possible.
	 * @param productId
	 * @return The found DocumentMultimediaLibrary
	 * @throws ServiceException
	 */
	public DocumentMultimediaLibrary isAlreadyExistingDocument(String filename, String productId) throws ServiceException;
	
	/**
	 *   add a binary object  
	 * 
	 * @param binaryObject  
	 * @return BinaryObject  
	 */
	public BinaryObject addBinaryObject(BinaryObject binaryObject);
	
	/**
	 * insert the binary object without changing its id
	 * @param binaryObject
	 * @return
	 */
	public BinaryObject addBinaryObjectWithoutGeneratingId(BinaryObject binaryObject);	
	
	
	/**
	 * 
	 *   update an BinaryObject from the store  
	 * 
	 * @param binaryObject  
	 * @return BinaryObject  
	 */
	public BinaryObject updateBinaryObject(BinaryObject binaryObject);
	
	
	/**
	 * 
	 *  remove an BinaryObject from the store  
	 * 
	 * @param binaryObjectId  
	 * @return boolean  
	 */
	public boolean deleteBinaryObject(String binaryObjectId);
	
	
	/**
	 *  get an BinaryObject from the store  
	 * 
	 * @param binaryObjectId  
	 * @return BinaryObject  
	 */
	public BinaryObject getBinaryObject(String binaryObjectId);
	
	/**
	 *  return the external documents using a binary object and list of chapters in which they are used
	 * 
	 * @param binaryObjectId  
	 * @param manualId
	 * @return list of strings  
	 */
	public List<String> isBinaryObjectUsed(String binaryObjectId, String manualId) throws ServiceException;
	
	
	/**
	 *  remove all binary objects from a manual (including modular)  
	 * 
	 * @param manualId  
	 * @return boolean  
	 */
	public boolean deleteAllBinaryObjectInManual(String manualId);
	
	/**
	 * remove all unused binary objects
	 * 
	 * @return boolean  
	 */
	public boolean deleteUnusedBinaryObjects();

	/**
	 * insert a document to the store, with its binary object, links to linkedDocs and history (for version)
	 * @param externalDocument, containing metadata, and its binary object
	 * @param companion - binary object that is used in externalDocument
	 * @param binaryObject
	 * @return ExternalDocument
	 */
	public ExternalDocument createExternalDocumentWithBinaryObject(ExternalDocument externalDocument, BinaryObject companion, BinaryObject binaryObject);
	
	
	/**
	 * This is the load-time form of createExternalDocumentWithBinaryObject. It also receives the
	 * source directory's last-modified time and the acting user. Unlike that method, it can throw
	 * ServiceException.
	 */
	public ExternalDocument createExternalDocumentWithBinaryObjectDuringLoad(ExternalDocument externalDocument, BinaryObject companion, BinaryObject binaryObject, Date revdate, String userId) throws ServiceException;

	/**
	 * update an external doc with another one, for versionning
	 * @param extDocId : the id of the document on which the reference will applied
	 * @param binaryObject the new binary object
	 * @return ExternalDocument
	 */
	public ExternalDocument updateExternalDocumentWithNewBinaryObject(String extDocId, BinaryObject binaryObject);
	
	/**
	 * add a document history to the storage, and associate it with an externalDocument
	 * @param history, containing metadata, and its binary object id
	 * @return DocumentHistory
	 * @see IMultimediaLibraryService#addExternalDocument(ExternalDocument)
	 */
	public DocumentHistory addDocumentHistoryWithoutGeneratingId(DocumentHistory history);
	
	
	/**
	 * create a link between an external Document and a solution
	 */
	public void linkExternalDocumentToSolution(String documentId, String solutionId);	
	
	/**
	 * remove a  link between an external Document and a solution
	 */
	public void removeLinkBetweenExternalDocAndSolution(String documentId, String solutionId);
	
	/**
	 * remove all links between external Documents and a solution
	 */
	public void removeAllExternalDocInSolution(String solutionId);

	
	/**
	 * return binary object called "logo" that will be used in html generation
	 * @param mainProductId : id of the manual (also works on modular, but there should be only one "logo" doc per manual)
	 * @return ExternalDocument: external doc which binary object is called "logo"
	 * @throws ServiceException 
	 */
	public ExternalDocument getLogoInProduct(String mainProductId) throws ServiceException;
	
	
	/**
	 * return list of document history for a document
	 * @param documentId
	 * @return list<DocumentHistory>
	 * @throws ServiceException 
	 */
	public List<DocumentHistory> getHistoryFromDocument(String documentId) throws ServiceException;
	
	
	/**
	 * return list of library elements in a product
	 * @param productId
	 * @return list<DocumentMultimediaLibrary>
	 * @throws ServiceException 
	 */
	public List<DocumentMultimediaLibrary> getAllLibraryElementsInProduct(String productId) throws ServiceException;
	
	/**
	 * @param documentId 
	 * @return
	 */
	public DocumentMultimediaLibraryDetails getDocumentMultimediaLibraryDetails(String documentId)  throws ServiceException;
	
	/**
	 * @param documentId
	 * @return liste des solutionId
	 * @throws ServiceException
	 */
	public List<String> getSolutionsContainingExternalDocument(String documentId) throws ServiceException;
	
	/**
	 * create a new External document
	 * @param title
	 * @param fileName
	 * @param objectData content of the file
	 * @param companionFileName
	 * @param productId
	 * @return ExternalDocument
	 * @throws ServiceException.EXC_INVALID_ARGUMENT
	 **/
	public ExternalDocument createNewExternalDocument(	String title, String fileName, byte[] objectData,  String companionFileName, byte[] companionData, long initialVersion, String userId, String productId) throws ServiceException;
	
	/**
	 * edit an External document
	 * @param externalDocumentId
	 * @param newTitle
	 * @param newVersion
	 * @param newObject
	 * @param userId
	 * @return ExternalDocument
	 * @throws ServiceException.EXC_INVALID_ARGUMENT
	 **/
	public ExternalDocument editExternalDocument( String externalDocumentId, String newTitle, long newVersion, byte[] newObject, String userId) throws ServiceException;
	
	
	/**
	 *  return list of all images of a product
	 */
	public List<DocumentEditor> getAllImagesInProduct(String mainProductId) throws ServiceException;
	
	/**
	 *  return list of all external object
	 */
	public List<DocumentEditor> getAllExternalObjectsInProduct(String mainProductId) throws ServiceException;
	
	
	/**
	 * return list of all external documents in manual
	 */
	public List<ExternalDocument> getAllExternalDocumentsInProduct(String mainProductId) throws ServiceException;
	
	
	/**
	 * 
	 * @param mainProductId
	 * @return
	 */
	public List<String> getAllExternalDocumentsIDInProduct(String mainProductId) throws ServiceException;
	
	
	/**
	 * 
	 * @param filename
	 * @param mainProductId
	 * @return
	 */
	public ExternalDocument getDocumentByFilenameAndProduct(String filename, String mainProductId) throws ServiceException;
}
