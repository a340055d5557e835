package com.briviza.ics.transformation.fo.outputter;

import com.briviza.ics.basicservices.interfaces.exception.ContentException;
import com.briviza.ics.transformation.fo.controller.BlobFoContentInfo;
import com.briviza.ics.transformation.fo.controller.MarkFoContentInfo;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.outputter.delegate.TransformationStatus;

import java.io.Writer;

import javax.xml.transform.Result;

import net.sf.saxon.om.NamePool;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

/**
 * TrasnformationOutputter :<br>
 * tie to saxon xsl-fo outputter
 * 
 */
public interface TransformationOutputter {

	/**
	 * Activate cache
	 */
	void activateCache();

	/**
	 * Activate writing
	 */
	void activateWriting();

	/**
	 * Add a blob content not already valid
	 * 
	 * @param blobWrapper
	 *            the object to store
	 * @throws DynamicError
	 *             {@link DynamicError}
	 */
	void addBlobContent(BlobFoContentInfo blobWrapper) throws DynamicError;

	/**
	 * Add formatted mark content
	 * 
	 * @param markObject
	 * @throws DynamicError
	 *             {@link DynamicError}
	 */
	void addMarkFormattedContent(MarkFoContentInfo markObject) throws DynamicError;

	/**
	 * Change the controller
	 * 
	 * @param transformationController
	 *            the controller
	 */
	void changeController(TransformationController transformationController);

	/**
	 * Clean the outputter engine
	 */
	void clean();

	/**
	 * Close hatched element
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	void closeHatchedElt() throws XPathException;

	/**
	 * Check if an element is present in parent element tree
	 * 
	 * @param pElement
	 * @return result of the check
	 */
	int containsElement(String pElement);

	/**
	 * Deactivate cache
	 */
	void deactivateCache();

	/**
	 * Deactivate writing
	 */
	void deactivateWriting();

	/**
	 * End a page generation
	 * 
	 * @param isOnlyCheck
	 *            true to only check the page
	 * 
	 * @throws ContentException
	 *             {@link ContentException}
	 */
	void endPageGeneration(boolean isOnlyCheck) throws ContentException;

	/**
	 * Get encoding
	 * 
	 * @return encoding
	 */

	String getEncoding();

	/**
	 * Get saxon name pool
	 * 
	 * @return name pool
	 */
	NamePool getNamePool();

	/**
	 * Get number of rows in last opened table
	 * 
	 * @return number of rows in last opened table
	 */
	int getNumberOfRowsInLastOpenTable();

	/**
	 * Get page maximal size
	 * 
	 * @return page maximal size
	 */
	int getPageMaximalSize();

	/**
	 * Get page size
	 * 
	 * @return page size
	 */

	int getPageSize();

	/**
	 * Get result
	 * 
	 * @return result
	 */

	Result getResult();

	/**
	 * Get the transformation status
	 * 
	 * @return the transformation status
	 */
	TransformationStatus getTransformationStatus();

	/**
	 * get transformed page
	 * 
	 * @return transformed page
	 */
	char[] getTransformedPage();

	/**
	 * Get the writer
	 * 
	 * @return writer
	 */

	Writer getWriter();

	/**
	 * Test if there is an hatched opened
	 * 
	 * @return true if there is an hatched opened
	 */
	boolean isHatchedOpen();

	/**
	 * Test if there is a keep-next to be honorate<br>
	 * 
	 * @return true if there is a keep-next to be honorate
	 */
	public boolean isKeepNextHaveToBeHonorate();

	/**
	 * Test if keep next is satisfied when searching on keep previous
	 * 
	 * @return if keep next is satisfied
	 */
	public boolean isKeepNextSatisfiedWhenSearchingKP();

	/**
	 * Test if keep previous is satisfied when searching on keep previous
	 * 
	 * @return if keep previous is satisfied
	 */
	public boolean isKeepPreviousSatisfiedWhenSearchingKP();

	/**
	 * Check if the page size is reached.
	 * 
	 * @return <code>true</code> if the current page size have reached its page limit
	 */
	boolean isPageSizeReached();

	/**
	 * @return true if the page is well formed
	 */
	boolean isPageWellFormed();

	/**
	 * Is current row span opened
	 * 
	 * @return true : if the current spanned is open
	 */
	boolean isRowSpannedOpen();

	/**
	 * Is table breakable
	 * 
	 * @return true if table is breakable
	 */
	boolean isTableBreakable();

	/**
	 * Check if table cache is activated
	 * 
	 * @return true if table cache is activated
	 */
	boolean isTableCacheActivated();

	/**
	 * Check if table is in process
	 * 
	 * @return true if table is in process
	 */
	boolean isTableOpened();

	/**
	 * Is a Textual element Found
	 * 
	 * @return true : if a textual element is found
	 */
	boolean isTextualElementFound();

	/**
	 * Check if the page we verify when processing keep next is not satisfied
	 * 
	 * @return true if unsatisfied
	 */
	boolean isUnSatisfiedKeepNext();

	/**
	 * Check if the page we verify when processing keep together is not satisfied
	 * 
	 * @return true if unsatisfied
	 */
	boolean isUnSatisfiedKeepTogether();

	/**
	 * Open an hatched element
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */
	void openHatchedElt() throws XPathException;

	/**
	 * Push in cache
	 * 
	 * @throws ContentException
	 *             {@link ContentException}
	 */
	void pushCache() throws ContentException;

	/**
	 * Search keep next text and create page.
	 */
	void searchKeepNextText();

	/**
	 * Search keep previous and create page.
	 */
	void searchKeepPrevious();

	/**
	 * Set the transformation status
	 * 
	 * @param transformationStatus
	 *            the transformation status
	 */
	void setTransformationStatus(TransformationStatus transformationStatus);

	/**
	 * Start the page generation
	 * 
	 * @throws ContentException
	 *             {@link ContentException}
	 */
	void startPageGeneration() throws ContentException;

	/**
	 * Write elements if applicability is hidden
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */

	void writeElementsIfNeededWhenApplicabilityIsHidden() throws XPathException;

	/**
	 * Write content when target path is not applicable
	 * 
	 * @throws XPathException
	 *             {@link XPathException}
	 */

	void writeTargetPathIsNotApplicable() throws XPathException;

	/**
	 * Add an additional blob to display in footnote per blob
	 * 
	 * @param blobWrapper
	 *            the blobsinfo wrapper
	 * @throws DynamicError
	 */
	public void addValidOrInvalidBlobFormattedContent(BlobFoContentInfo blobWrapper) throws DynamicError;

}
