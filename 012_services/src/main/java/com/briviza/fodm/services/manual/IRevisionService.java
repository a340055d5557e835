package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * Every method joins the caller's transaction or starts one (REQUIRED propagation). The getters
 * declare the checked Exception. Under Spring's default rules a checked exception leaves the
 * transaction to commit, so only unchecked failures roll it back. Methods that receive an
 * org.w3c.dom Document change it in memory, and a transaction rollback does not undo those
 * changes.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IRevisionService {
	
	/**
	 * add a revmark instance to the given element
	 * @param revmark
	 * @param elementId
	 * @throws ServiceException
	 */
	public void addRevmarkToProductElement(Revmark revmark, String elementId) throws ServiceException;

	/**
	 * add a creation revmark on a Product.
	 * If the product already has a creation revmark test will be fail and the Revmark not created
	 * @param revmark
	 * @param productId
	 * @throws ServiceException
	 */
	public void addRevmarkToProduct(Revmark revmark, String productId) throws ServiceException;

	/**
	 * return true if the productElement has a creation Revmark, false otherwise
	 * @param element
	 * @return
	 * @throws ServiceException
	 */
	public boolean hasCreationRevmark(ProductElement element) throws ServiceException;
	
	/**
	 * Overload of hasCreationRevmark that also receives the solution's DOM Document alongside the
	 * element.
	 */
	public boolean hasCreationRevmark(ProductElement element, Document productMetadataDoc) throws ServiceException;

	/**
	 * Delete all revmarks into solution metadata. The impacted solution is identified by the given name
	 * @param manifestDocument
	 * @param typeProductElement
	 * @param identifier
	 * @throws ServiceException
	 */
	public void cleanRevmarksIntoProductMetadata(Document manifestDocument, String typeProductElement, String identifier) throws ServiceException;

	/**
	 * Delete all revmarks of the given productElement from the database
	 * @param element
	 * @param productMetadataDocument
	 * @throws ServiceException
	 */
	public void deleteAllRevmarksOnElement(ProductElement element, Document productMetadataDocument) throws ServiceException;
	
	/**
	 * Return the list of revmark of the productElement
	 * @param elementId
	 * @return
	 * @throws Exception
	 */
	public List<Revmark> getProductElementRevmarks(String elementId) throws Exception;

	/**
	 * Return the list of revmark of the parameter productId
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	List<Revmark> getProductRevmarks(String productId) throws Exception;
	
	/**
	 * Add the revmark in database. 
	 * Revmark status is not taking into account. Revmark id is not controlled. It is the responsibility of the caller.
	 * @param revmark
	 * @param elementId
	 */
	public void addRevmarkOnElement(Revmark revmark, String elementId) throws ServiceException;

	/**
	 * Edite an existing revmark of the element specified by elementId
	 * @param newRevmark
	 * @param oldRevmark
	 * @param elementId
	 */
	public void editRevmarkOnElement(Revmark newRevmark, Revmark oldRevmark, String elementId) throws ServiceException;
	
	/**
	 * Delete the revmark of the element specified by elementId
	 * @param oldRevmark
	 * @param elementId
	 */
	public void deleteRevmarkOnElement(Revmark oldRevmark, String elementId) throws ServiceException;

	/**
	 * create a draft revmark with empty data.
	 * The draft revmark has a status of open REJECTED and take into account the next revision number and status
	 * @param elementId
	 * @return
	 */
	public Revmark initializeRevmark(String elementId) throws ServiceException;

	/**
	 * it updates each revmark into the solution metadata in order that their paths reflect the element's architecture path into the database.
	 * @param dumdataDocument
	 * @param oldIdentifier
	 * @param identifier
	 * @throws ServiceException
	 */
	public void updatePaths (Document dumdataDocument, String oldIdentifier, String identifier) throws ServiceException;

	/**
	 * Delete all revmarks into the given solution metadata. 
	 * @param dumdataDoc
	 * @throws ServiceException
	 */
	public void deleteRevmarksInSolutionMetadata(Document dumdataDoc) throws ServiceException;

}
