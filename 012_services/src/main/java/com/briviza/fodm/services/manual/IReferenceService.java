package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method joins the caller's transaction or starts one (REQUIRED propagation). The copy and
 * merge methods between two products therefore commit together with the caller's other work, or
 * not at all. That holds only when the failure is an unchecked exception, since no rollbackFor is
 * set. The WithoutGeneratingId variants keep the identifier already set on the passed object
 * instead of assigning a new one.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IReferenceService {
	
	/**
	 * Creates a WorkspaceReferenceEffectivity
	 * @param workspaceReferenceEffectivity
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity workspaceReferenceEffectivity) throws ServiceException;

	/**
	 * Creates a WorkspaceReferenceEffectivity and don't generate a new id
	 * 
	 * @param workspaceReferenceEffectivity
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivityWithoutGeneratingId(WorkspaceReferenceEffectivity workspaceReferenceEffectivity) throws ServiceException;
	
	/**
	 * Get all WorkspaceReferenceEffectivity in a product
	 * @param product
	 * @return
	 * @throws ServiceException
	 */
	public List<WorkspaceReferenceEffectivity> getWorkspaceReferenceEffectivitiesByProduct(String product) throws ServiceException;
	
	/**
	 * Update a WorkspaceReferenceEffectivity
	 * @param workspaceReferenceEffectivity
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceEffectivity updateWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity workspaceReferenceEffectivity) throws ServiceException;
	
	/**
	 * Delete a WorkspaceReferenceEffectivity from its id
	 * @param workspaceReferenceEffectivityId
	 * @return
	 * @throws ServiceException
	 */
	public boolean deleteWorkspaceReferenceEffectivity(String workspaceReferenceEffectivityId) throws ServiceException;

	/**
	 * Delete WorkspaceReferenceEffectivitys from a given product who have sukFleet equals 'true'
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public boolean deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(String productId) throws ServiceException;
	
	/**
	 * Get WorkspaceReferenceEffectivity from its id
	 * @param workspaceReferenceEffectivityId
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivity(String workspaceReferenceEffectivityId) throws ServiceException;
	
	/**
	 * Get psl information from  a WorkspaceReferenceEffectivity id and given psl id
	 * @param workspaceReferenceEffectivityId
	 * @param PslId
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation getPslInformation(String workspaceReferenceEffectivityId , String PslId) throws ServiceException;
	
	/**
	 * Creates a WorkspaceReferenceInformation
	 * @param workspacereferenceInformation
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation addWorkspaceReferenceInformation(WorkspaceReferenceInformation workspacereferenceInformation) throws ServiceException;
	
	/**
	 * Creates a WorkspaceReferenceInformation and don't generate a new id
	 * 
	 * @param workspacereferenceInformation
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation addWorkspaceReferenceInformationWithoutGeneratingId(WorkspaceReferenceInformation workspacereferenceInformation) throws ServiceException;
	
	/**
	 * Update a WorkspaceReferenceInformation
	 * @param workspacereferenceInformation
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation updateWorkspaceReferenceInformation(WorkspaceReferenceInformation workspacereferenceInformation) throws ServiceException;
	
	/**
	 * Delete a WorkspaceReferenceInformation from its id
	 * @param InformationId
	 * @return
	 * @throws ServiceException
	 */
	public boolean deleteWorkspaceReferenceInformation(String InformationId) throws ServiceException;
	
	/**
	 * Get a WorkspaceReferenceInformation from its id
	 * @param InformationId
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation getWorkspaceReferenceInformation(String InformationId) throws ServiceException;

	/**
	 * 
	 * @param productId
	 * @param type
	 * @param effectivity
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivityByProductAndEffectivity(String productId, String type, String effectivity) throws ServiceException;

	/**
	 * 
	 * @param effectivityId
	 * @param sectname
	 * @param path
	 * @return
	 * @throws ServiceException
	 */
	public WorkspaceReferenceInformation getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(String effectivityId, String sectname, String path) throws ServiceException;

	/**
	 * 
	 * @param effectId
	 * @return
	 * @throws ServiceException
	 */
	public List<WorkspaceReferenceInformation> getAllInformationInWorkspaceReference(String effectId) throws ServiceException;

	/**
	 * 
	 * @param effectId
	 * @return
	 * @throws ServiceException
	 */
	public boolean hasInformationInWorkspaceReference(String effectId) throws ServiceException;

	/**
	 * 
	 * @param productToId
	 * @param referenceWorkspaceId
	 * @throws ServiceException
	 */
	public void copyReferenceWorkspaceInOtherProduct(String productToId, String referenceWorkspaceId) throws ServiceException;

	/**
	 * 
	 * @param sourceProductId
	 * @param targetProductId
	 * @throws ServiceException
	 */
	public void copyAllReferenceWorkspacesInOtherProduct(String sourceProductId, String targetProductId) throws ServiceException;

	/**
	 * 
	 * @param sourceProductId
	 * @param targetProductId
	 * @throws ServiceException
	 */
	public void mergeReferenceWorkspace(String sourceProductId, String targetProductId) throws ServiceException;

	/**
	 * 
	 * @param createdWorkspace
	 * @param productId
	 * @param referenceProductId
	 * @param useRevdateForAllSections
	 * @throws ServiceException
	 */
	void computePublicationInfo(WorkspaceReferenceEffectivity createdWorkspace, String productId, String referenceProductId, boolean useRevdateForAllSections) throws ServiceException;

	/*
	* Add one digit to MSN metadata for the given manual. 
	*
	* @param manId
	* @throws ServiceException if an error occurs during the update process
	*/
	void updateMsnAddOneDigit(String manId) throws ServiceException;

	/**
	 * method to check if subFleet effectivity exists 
	 * @param productIdentifier
	 * @return boolean 
	 * @throws ServiceException
	 */

	boolean isSubFleetEffectivityExists(String productIdentifier) throws ServiceException;

}
