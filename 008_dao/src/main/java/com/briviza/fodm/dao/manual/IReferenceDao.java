package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for workspace reference effectivities and the information records attached to them.
 * Every method joins the caller's transaction or starts one. The delete methods report the outcome
 * as a boolean, and the subfleet delete clears every subfleet effectivity of one product in a
 * single call. The copy methods take the target id and a map of field values read from another
 * release.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface IReferenceDao {
	
    
    /**
     * AddWorkspace Reference Effectivity
     * @param effectivity the Effectivity to add
     * @return the Effectivity added
     * @throws DAOException
     */
    public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity effectivity) throws DAOException;

    /**
     * AddWorkspace Reference Effectivity without Generating Id
     * @param effectivity the Effectivity to add
     * @return the Effectivity added
     * @throws DAOException
     */
    public WorkspaceReferenceEffectivity addWorkspaceReferenceEffectivityWithoutGeneratingId(WorkspaceReferenceEffectivity effectivity) throws DAOException;

    /**
     * Update a Workspace Reference Effectivity
     * @param effectivity the Effectivity to update
     * @return the Effectivity updated
     * @throws DAOException
     */
    public WorkspaceReferenceEffectivity updateWorkspaceReferenceEffectivity(WorkspaceReferenceEffectivity effectivity) throws DAOException;

    /**
     * Delete a Workspace Reference Effectivity
     * @param id the id of the Effectivity to delete
     * @return true if ok, false if problem
     * @throws DAOException
     */
    public boolean deleteWorkspaceReferenceEffectivity(String id) throws DAOException;

    /**
     * Delete a Subfleet Workspace Reference Effectivity
     * @param productId the id of the product currently loaded
     * @return true if ok, false if problem
     * @throws DAOException
     */
    public boolean deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(String productId) throws DAOException;
    
    /**
     * Get a Workspace Reference Effectivity
     * @param id the id of the Effectivity to get
     * @return the Effectivity searched
     * @throws DAOException
     */
    public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivity(String id) throws DAOException;

    /**
     * AddWorkspace Reference Information
     * @param information the Information to add
     * @return the Information added
     * @throws DAOException
     */
    public WorkspaceReferenceInformation addWorkspaceReferenceInformation(WorkspaceReferenceInformation information) throws DAOException;

    /**
     * AddWorkspace Reference Information without generating id
     * @param information the Information to add
     * @return the Information added
     * @throws DAOException
     */
    public WorkspaceReferenceInformation addWorkspaceReferenceInformationWithoutGeneratingId(WorkspaceReferenceInformation information) throws DAOException;

    /**
     * Update a Workspace Reference Information
     * @param information the Information to update
     * @return the Information updated
     * @throws DAOException
     */
    public WorkspaceReferenceInformation updateWorkspaceReferenceInformation(WorkspaceReferenceInformation information) throws DAOException;

    /**
     * Delete a Workspace Reference Information
     * @param id the id of the Information to delete
     * @return true if ok, false if problem
     * @throws DAOException
     */
    public boolean deleteWorkspaceReferenceInformation(String id) throws DAOException;

    /**
     * Get the Workspace Reference Information
     * @param id the id of the Information to get
     * @return the Information searched
     * @throws DAOException
     */
    public WorkspaceReferenceInformation getWorkspaceReferenceInformation(String id) throws DAOException;

    /**
     * Get the Workspace Reference Information
     * @param effectivityId the effectivity of the Information
     * @param sectname the sectname of the Information searched
     * @param path the path of the Information searched
     * @return the Information searched
     * @throws DAOException
     */
    public WorkspaceReferenceInformation getWorkspaceReferenceInformationByEffectivityAndSectnameAndPath(String effectivityId, String sectname, String path) throws DAOException;

    /**
     * Get all the Informations in a workspace reference
     * @param id the reference id
     * @return the Informations searched
     * @throws DAOException
     */
    public List<WorkspaceReferenceInformation> getAllInformationInWorkspaceReference(String id) throws DAOException;

    /**
     * Set UTF-8 Effectivity content in String
     * @param paramsToUpdate
     * @param idWorkspaceReferenceEffectivity
     * @throws DAOException
     */
    public void copyWorkspaceReferenceEffectivity(String idWorkspaceReferenceEffectivity, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * Set UTF-8 ReferenceRevdate  content in String
     * @param idWorkspaceReferenceRevdate
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copyWorkspaceReferenceRevdate(String idWorkspaceReferenceRevdate, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * Find Effectivities for Product.
     * @param productId
     * @return
     */
    public List<WorkspaceReferenceEffectivity> getWorkspaceReferenceEffectivitiesByProduct(String productId) throws DAOException;


    /**
     * Looks up one effectivity from three keys together: product id, effectivity value and
     * reference id. A single result is returned rather than a list.
     */
    public WorkspaceReferenceEffectivity getWorkspaceReferenceEffectivityByProductAndEffectivity(String productId, String type, String effectivity) throws DAOException;

    /**
     * Find Information Data for a PSL.
     * @param refEffectivityId
     * @param pslIdentifier
     * @return
     * @throws DAOException
     */
    public WorkspaceReferenceInformation getPslInformation(String refEffectivityId, String pslIdentifier) throws DAOException;

    /**
     * Check if a sub-fleet exists in product or not
     * @param prdId
     * @return true if exists, false in other case
     * @throws DAOException
     */
    public boolean isSubFleetEffectivityExists(String prdId)throws DAOException;
    
    /**
     * Remove the begining "S" of subfleet and adds "-1" at the end
     * @param manId
     * @throws DAOException
     */
    public void updateMsnAddOneDigit(String manId) throws DAOException;
}
