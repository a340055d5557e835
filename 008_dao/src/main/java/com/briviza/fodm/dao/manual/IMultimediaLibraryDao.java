package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.DocumentEditor;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibrary;
import com.briviza.fodm.domain.multimedialibrary.DocumentMultimediaLibraryDetails;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for external documents, binary objects, document history and the links between
 * external documents and solutions. Every method runs inside the caller's transaction or a new
 * one, so several calls made under one outer transaction commit or roll back together. The
 * "WithoutGeneratingId" variants keep an id the item already carries and generate one only when it
 * has none; the plain add methods always generate it. The copy methods take the target id and a
 * map of field values read from another manual, and write them under that id.
 * linkExternalDocumentToSolution and removeLinkBetweenExternalDocAndSolution take the external
 * document id first and the solution id second, whatever order their parameter docs list.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface IMultimediaLibraryDao {

	
	/**
	 * Add external document
	 * @param item item to add as ExternalDocument
	 * @return item
	 */
	public ExternalDocument addExternalDocument(ExternalDocument item);

	/**
	 * Add external document without generating it's id, if it already has one, else it generates it
	 * @param item item to add as ExternalDocument
	 * @return item
	 */
	public ExternalDocument addExternalDocumentWithoutGeneratingId(ExternalDocument item);

	/**
	 * Update external document
	 * @param item item to update as ExternalDocument
	 * @return item updated
	 */
	public ExternalDocument updateExternalDocument(ExternalDocument item);

	/**
	 * Delete external document
	 * @param id the id of the external document to delete
	 * @return true if supprimer, false php problem
	 */
	public boolean deleteExternalDocument(String id) throws DAOException;

	/**
	 * Get external document
	 * @param id the id of the external document
	 * @return item searched
	 */
	public ExternalDocument getExternalDocument(String id);

	/**
	 * Check if an external document already exists
	 * @param fileName the file name of the external document
	 * @param productId the product id
	 * @return item searched
	 */
	public String isAlreadyExistingDocument(String fileName, String productId);
	


	/**
	 * Get external document with parentid
	 * @param productId the product id
	 * @param location the location where to search
	 * @return list of external document
	 */
	public List<ExternalDocument> getExternalDocumentsInProductByLocation(String productId, String location);
	
	/**
     * Get the external document not reference in appliccode
     * @param productId the product id
     * @return list of external document
     */
    public List<String> getExternalDocumentIdsInProduct(String productId);
    
	
	/**
	 * Add binary object
	 * @param item item to add as BinaryObject
	 * @return item
	 */
	public BinaryObject addBinaryObject(BinaryObject item);

	/**
	 * Add binary object without generating it's id, if it already has one, else it generates it
	 * @param item item to add as BinaryObject
	 * @return item
	 */
	public BinaryObject addBinaryObjectWithoutGeneratingId(BinaryObject item);

	/**
	 * Update binary object
	 * @param item item to update as BinaryObject
	 * @return item updated
	 */
	public BinaryObject updateBinaryObject(BinaryObject item);

	/**
	 * Delete binary object
	 * @param id the id of the binary object to delete
	 * @return true if supprimer, false php problem
	 */
	public boolean deleteBinaryObject(String id);

	/**
	 * Get binary object
	 * @param id the id of the binary object
	 * @return item searched
	 */
	public BinaryObject getBinaryObject(String id);

	/**
	 * Get binary object size
	 * @param id the id of the binary object
	 * @return the size of the binary object
	 */
	public Long getBinaryObjectSize(String id);


	/**
	 * Get document referencing binary object
	 * @param objectId the id of the binary object
	 * @param manualId the manual id
	 * @return item searched
	 * @throws DAOException
	 */
	public List<String> isBinaryObjectUsed(String objectId, String manualId) throws DAOException;


	/**
	 * Delete all binary objects in a manual
	 * @param manualId the id of the manual
	 * @return item searched
	 * @throws Exception 
	 */
	public boolean deleteAllBinaryObjectInManual(String manualId) throws Exception;
	

	/**
	 * Delete binary object unused in new manual creation
	 * @return the deletion result
	 */
	public boolean deleteUnusedBinaryObjects();
	
	
	/**
	 * Create externaldocument with binaryobject
	 * @param externalDocument the external document item to insert
	 * @param companion
	 * @param binaryObject
	 * @return external document with id
	 */
	public ExternalDocument createExternalDocumentWithBinaryObject(ExternalDocument externalDocument, BinaryObject companion, BinaryObject binaryObject);
	
	/**
	 * Update external document with new binaryobject
	 * @param externalDocumentId the external document id
	 * @param newBinaryObjectId the new binary object
	 * @return the external document updated
	 */
	public ExternalDocument updateExternalDocumentWithNewBinaryObject(String externalDocumentId, BinaryObject newBinaryObjectId);

	
	/**
	 * Link a solution and an external document
	 * @param solutionId the solution id
	 * @param externalDocumentId the external document id
	 * @return nothing
	 */
	public void linkExternalDocumentToSolution(String externalDocumentId, String solutionId);

	/**
	 * Remove the link between a solution and an external document
	 * @param solutionId the solution id
	 * @param externalDocumentId the external document id
	 * @return nothing
	 */
	public void removeLinkBetweenExternalDocAndSolution(String externalDocumentId, String solutionId);
	
	/**
	 * Remove all the link between a solution and the documents
	 * @param solutionId the solution id
	 * @return nothing
	 */
	public void removeAllExternalDocInSolution(String solutionId);
	
	/**
	 * copy binaray object from a manual to another
	 * @param id
	 * @param paramsToUpdate
	 * @throws DAOException
	 */
	public void copyBinaryObject(String id, Map<String, Object> paramsToUpdate) throws DAOException;
	
	
	/**
	 * copy external document from a manual to another
	 * @param idExtDocOrigin
	 * @param paramsToUpdate
	 * @throws DAOException
	 */
	public void copyExternalDocument(String idExtDocOrigin, Map<String, Object> paramsToUpdate) throws DAOException;

	
	/**
	 * copy document history from a manual to another
	 * @param idHistoryOrigin
	 * @param paramsToUpdate
	 * @throws DAOException
	 */
	public void copyDocumentHistory(String idHistoryOrigin, Map<String, Object> paramsToUpdate) throws DAOException;

	/**
	 * Add document history in a manual
	 * @param item
	 * @return
	 * @throws DAOException
	 */
	public DocumentHistory addDocumentHistory(DocumentHistory item) throws DAOException;

	/**
	 * Add document history without generating id in a manual
	 * @param item
	 * @return
	 * @throws DAOException
	 */
    public DocumentHistory addDocumentHistoryWithoutGeneratingId(DocumentHistory item) throws DAOException;
    
    /**
     * Update document history
     * @param item
     * @return
     * @throws DAOException
     */
    public DocumentHistory updateDocumentHistory(DocumentHistory item) throws DAOException;

    /**
     * Delete document history
     * @param id
     * @return
     * @throws DAOException
     */
    public boolean deleteDocumentHistory(String id) throws DAOException;

    /**
     * get a document history with id
     * @param id
     * @return
     * @throws DAOException
     */
    public DocumentHistory getDocumentHistory(String id) throws DAOException;

    /**
     * Get all the document history for a document
     * @param documentId
     * @return
     * @throws DAOException
     */
    List<DocumentHistory> getHistoryFromDocument(String documentId) throws DAOException;
    
    /**
     * Get all the logos in a product
     * @param productId
     * @return
     * @throws DAOException
     */
    List<ExternalDocument> getLogoInProduct(String productId) throws DAOException;

    /**
     * Get the document in products below manuals
     * @param documentId the document id
     * @return the document multimedia
     */
	public DocumentMultimediaLibrary getDocumentMultimediaLibrary(String documentId)  throws DAOException;

	 /**
     * Get the last document history for a document
     * @param documentId
     * @return
     * @throws DAOException
     */
	DocumentHistory getLastDocumentHistory(String documentId) throws DAOException;

	 /**
     * Get the details for a document in a manual
     * @param documentId the document id
     * @return the details
     */
	public DocumentMultimediaLibraryDetails getDocumentMultimediaLibraryDetails(String documentId)  throws DAOException;

	/**
     * Get all companions in a product
     * @param productId the product id
     * @return list of external document
     */
    public List<ExternalDocument> getCompanionsInProductByLocation(String productId) throws DAOException;

    
    /**
     * Get all document taken by solutions for a product
     * @param location
     * @param externalDocumentFilename
     * @param productId
     * @return a list of solution
     * @throws DAOException
     */
    List<String> getSolutionsContainingExternalDocument(String location, String externalDocumentFilename, String productId) throws DAOException;    
    
    /**
     * Get all document editors for a product
     * @param productId, id of product
     * @return a list of document editors
     * @throws DAOException
     */
    public List<DocumentEditor> getAllDocumentEditorInProduct(String productId)throws DAOException;
    
    /**
     * Get all document taken by solutions for a product
     * @param productId, id of product
     * @return a list of document
     * @throws DAOException
     */
    public List<DocumentMultimediaLibrary> getAllDocumentsMultimediaLibraryByProduct(String productId)throws DAOException;
    
    /**
     * Get all document taken by solutions for a product
     * @param productId, id of product
     * @return a list of document
     * @throws DAOException
     */
    List<ExternalDocument> getAllExternalDocumentsByProduct(String productId)throws DAOException;
	
}
