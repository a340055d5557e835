package com.briviza.fodm.services.fleet;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * Every method joins the caller's Spring transaction or starts one if none is active, but only
 * when called through the Spring proxy, not from inside the implementation. No rollbackFor is set,
 * so under Spring's defaults a checked exception does not roll back. This applies, for instance,
 * to the methods declared to throw Exception. Only unchecked exceptions trigger rollback.
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IFleetService {

	/**
	 * 
	 * @throws ServiceException
	 */
	public List<Aircraft> getAircrafts() throws ServiceException;

	/**
	 * * @param aircraftId * @throws ServiceException
	 */
	public Aircraft getAircraft(String aircraftId) throws ServiceException;
	
	/**
	 * * @param msn
	 * * @param acProgramId
	 * * @throws ServiceException
	 */
	public Aircraft getAircraftByMsnAndAcProgram(String msn, String acProgramId) throws ServiceException;

	/**
	 * * @param aircraft * @throws ServiceException
	 */
	public Aircraft addAircraft(Aircraft aircraft) throws ServiceException;

	/**
	 * add aircraft with the id previously generated
	 * 
	 * @param aircraft
	 * @return
	 * @throws ServiceException
	 */
	public Aircraft addAircraftWithoutGeneratingId(Aircraft aircraft) throws ServiceException;

	/**
	 * * @param aircraft * @throws ServiceException
	 */
	public List<String> updateAircraft(Aircraft aircraft) throws ServiceException;

	/**
	 * * @param aircraft * @throws ServiceException
	 */
	public Aircraft createNewAircraft(Aircraft aircraft) throws ServiceException;

	/**
	 * * @param aircraftId * @throws ServiceException
	 */
	public Map<String, List<String>> deleteAircraftInWorkingProducts(String aircraftId) throws ServiceException;

	/**
	 * 
	 * * @param aircraftId * @throws ServiceException
	 */
	public List<String> getImpactedProductsByAircraftDeletion(String aircraftId) throws ServiceException;

	/**
	 * * @param acNameProgram * @throws ServiceException
	 */
	public int getMsnNumberDigit(String acNameProgram) throws ServiceException;

	/**
	 * * @param msn * @param acProgramName * @throws ServiceException
	 */
	public boolean isAircraftAlreadyLoaded(String msn, String acProgramName) throws ServiceException;

	/**
	 * 
	 * * @param groupOfAircraft * @throws ServiceException
	 */
	public GroupOfAircraft addGroupOfAircraft(GroupOfAircraft groupOfAircraft, List<Aircraft> listAircraftsInGroup) throws ServiceException;

	/**
	 * 
	 * * @param groupOfAircraft * @throws ServiceException
	 */
	public GroupOfAircraft updateGroupOfAircraft(GroupOfAircraft groupOfAircraft, List<Aircraft> listAircraftsInGroup) throws ServiceException;
	
	
	/**
	 * * @param groupId * @throws ServiceException
	 */
	public GroupOfAircraft getGroupOfAircraft(String groupId) throws ServiceException;
	
	/**
	 * * @param name * @throws ServiceException
	 */
	public List<GroupOfAircraft> getGroupsOfAircraftByName(String name) throws ServiceException;
	
	/**
	 * * @throws ServiceException
	 */
	public List<GroupOfAircraft> getAllGroupsOfAircraft() throws ServiceException;

	/**
	 * 
	 * * @param groupId * @throws ServiceException
	 */
	public boolean deleteGroupOfAircraft(String groupId) throws ServiceException;

	/**
	 * 
	 * * @param groupId * @throws ServiceException
	 */
	public boolean removeAircraftsInGroupOfAircraft(String groupId) throws ServiceException;

	/**
	 * * @param groupId * @throws ServiceException
	 */
	public List<Aircraft> getAircraftsContainedInGroup(String groupId) throws ServiceException;

	/**
	 * * @param productId * @param acProgramId * @throws ServiceException
	 */
	public List<GroupOfAircraft> getAircraftGroupsConcernedByProduct(String productId, String acProgramId) throws ServiceException;

	/**
	 * * @param productId * @throws ServiceException
	 */
	public List<String> getMsnsOfProduct(String productId) throws ServiceException;

	
	/**
	 * * @throws ServiceException
	 */
	public List<AircraftProgram> getAllAircraftPrograms() throws ServiceException; 
	/**
	 * * @throws ServiceException
	 */
	public List<AircraftProgram> getAircraftProgramsWithoutAll() throws ServiceException; 
	/**
	 * * @throws ServiceException
	 */
	public AircraftProgram getAircraftProgramByName(String name) throws ServiceException; 
	
	/**
	 *  modifies the effectivity list of the solution by removing
	* a specific aircraft.
	 * * @param solutionId * @throws ServiceException
	 */
	public void deleteAircraftInEffectivitySolution(String solutionId, String msn, String productId) throws ServiceException;

	/**
	 * modifies the effectivity list of the solution by adding a specific 
	 * aircraft.
	 */
	public void addAircraftInEffectivitySolution(String solutionId, String msn, String productId) throws ServiceException;
	/**
	 * effectivity list gets the value ALL.
	 * @param solutionId
	 * @param productId
	 * @throws ServiceException
	 */
	public void addAllEffectivityToSolution(String solutionId, String productId) throws ServiceException;
	/**
	 * removes an effectivity list from a solution.
	 * @param solutionId
	 * @param productId
	 * @throws ServiceException
	 */
	public void deleteEffectivityInSolution(String solutionId, String productId) throws ServiceException;
	
	/**
	 * effectivity list of all solutions is cleaned: it removes MSN of 
	 * Aircraft not present in product or in group of aircraft concerned
	 * @param dumdataDocument
	 * @param productMetadataDocumentSource
	 * @param productMetadataDocumentTarget
	 * @throws Exception 
	 */
	public void cleanEffectivity(Document dumdataDocument, Document productMetadataDocumentSource, Document productMetadataDocumentTarget) throws Exception;

	/**
	 * effectivity lists of the solutions affected by deletion of an aircraft or
	 * group of aircraft
	 * @param dumdataDocument
	 * @param productMetadataDocument
	 * @param otherSolutionsId
	 */
	public void updateEffectivitiesInSolutionsFromSameInvariant(Document dumdataDocument, Document productMetadataDocument, List<String> otherSolutionsId) throws Exception ;
	/**
	 *  checks if document is manual type
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public boolean isAllManual(String productId) throws ServiceException;
	
	
	/**
	 * @param msn
	 * @param product
	 * @throws ServiceException
	 */
	public List<String> deleteAircraftInProduct(String msn, Product product) throws ServiceException;
	
	
	
	/**
	 * @throws ServiceException
	 */
	public List<AircraftSetType> getAllAircraftSetType() throws ServiceException;
	
	
	/**
	 * @param aircraftSetType
	 * @return
	 * @throws ServiceException
	 */
	AircraftSetType addAircraftSetType(AircraftSetType aircraftSetType) throws ServiceException;
	
	/** 
	 * @see IFleetService#addAircraftSetType(AircraftSetType)
	 */
	public AircraftSetType addAircraftSetTypeWithoutGeneratingId(AircraftSetType aircraftSetType) throws ServiceException;
	
	/**
	 * 
	 * @throws ServiceException
	 */
	public List<Aircraft> getAircraftsOfProduct(String productId) throws ServiceException;
	
	/**
	 * 
	 * @throws ServiceException
	 */
	public List<Aircraft> getCanBeAddedAircrafts(String productId) throws ServiceException;
	
	/**
	 * 
	 * @param productId
	 * @param aircraft
	 * @throws ServiceException
	 */
	public Aircraft addAircraftToAat(String productId, Aircraft aircraft) throws ServiceException;
	
	/**
	 * 
	 * @param productId
	 * @param aircrafts
	 */
	public void addAircraftsToAat(String productId, List<Aircraft> aircrafts) throws ServiceException;
	
	/**
	 * Update the Solution node in solutionsData document with its status.
	 * @param solution
	 * @param status
	 * @return true if the operation succeded.
	 * @throws Exception
	 */
	public boolean updateSolutionStatus(Document solution, String status) throws Exception;
	
	/**
	 * @param productMetadata
	 * @param msn
	 * @throws Exception
	 */
	public boolean containsAircraftInAat(String productMetadata, String msn) throws Exception;
	
	/**
	 * @param acProgram
	 */
	public void updateMsnAddOneDigit(String acProgram);
	
	/**
	 * @param acProgramId
	 * @param length
	 */
	public void updateDigitNumberAcProgram(String acProgramId, int length);
	
	/**
	 * @param duId
	 * @return
	 */
	public String getManualIdFromDu(String duId)  throws ServiceException;
}
