package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.element.EffectivitySolution;
import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.SolutionData;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ExistingAttachedDuForPackageException;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * IProductElementService
 * <p>Service methods for managing Product Elements
 */
@Transactional(propagation = Propagation.REQUIRED)
public interface IProductElementService {

	/**
	 * create a new psl and its content
	 * @param psl input object
	 * <br><li> all the document associated are set to blank
	 * <li> if the object has an id it should not exist in the db
	 * 
	 * @return the given element
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if the given psl id exists
	 */
	public PSL addPsl(PSL psl);

	/**
	 * add the psl with the id previously set
	 * @param psl
	 * @return
	 */
	public PSL addPslWithoutGeneratingId(PSL psl);

	
	/**
	 * create a new gdu
	 * @param gdu input object
	 * <br><li> all the document associated are set to blank
	 * <li> if the object has an id it should be null
	 * @return the given element
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if id was not null
	 */
	public GDU addGdu(GDU gdu);

	/**
	 * Keeps the id already set on the object. addGdu rejects a non-null id, so a GDU that already
	 * has an id must go through this method.
	 */
	public GDU addGduWithoutGeneratingId(GDU gdu);
	
	
	/**
	 *   create a new invariant
	 * @param invariant input object
	 * <br><li> all the document associated are set to blank (original document and revision mark list)
	 * <li> the solution list is null
	 * <li> if the object has an id it should be null
	 * @return the given element
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if id was not null
	 */
	public Invariant addInvariant(Invariant invariant);
	
	/**
	 * Keeps the id already set on the object. addInvariant rejects a non-null id, so an invariant
	 * that already has an id must go through this method.
	 */
	public Invariant addInvariantWithoutGeneratingId(Invariant invariant);

	
	/**
	 *   create a new solution
	 * <br><li> set the effectivity Document from a resource document
	 * <br><li> set all application directory to default values
	 * @param solution input object
	 * @return the given element
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if  id is not defined
	 */
	public Solution addSolution(Solution solution);
	
	
	/**
	 * add the object to the db as it is. The id shall not be null
	 * @param newSolution
	 * @return
	 */
	public Solution addSolutionWithoutGeneratingId(Solution newSolution);
	
	/**
	 * Remove the package from the DU attached to the given solution.
	 * The DU is saved in a new product, and the package associated is deleted from the original.
	 * @param solution
	 * @param packageRepository
	 * @throws a ServiceException if the solution does not have attached DU.
	 */
	public void detachPackageOfDu(Solution solution, PackageRepository packageRepository)throws ServiceException, ExistingAttachedDuForPackageException;

	
	/**
	 * update a psl with new values, and store it the database
	 * * @param pslElement
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if one of the given parameters are null or does not have the right type
	 */
	public PSL updatePSL(PSL pslElement);

	
	/**
	*  update a gdu with new values, and store it the database
	 * * @param gdu
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if one of the given parameters are null or does not have the right type
	 */
	public GDU updateGDU(GDU gdu);

	
	/**
	 *  update an invariant with new values, and store it the database
	 * * @param invariant
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if one of the given parameters are null or does not have the right type
	 */
	public Invariant updateInvariant(Invariant invariant);

	/**
	 * update a solution with new values, and store it the database
	 * 	This method do not store the linked data:
	 *  <li>original document -> use resource service to handle this data
	 *  <li>revison mark list
	 *  <li>casestudy list
	 *  <li>theme
	 * 
	 * @param solution
	 * @throws ServiceException.EXC_INVALID_ARGUMENT
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if one of the given parameters are null or does not have the right type
	 */
	public Solution updateSolution(Solution solution);


	/**
	 * build & load a tree of ProductElement elements
	 * <li> do not load the properties
	 * * @param element
	 * * @param currentUserId
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 */
	public ManualExplorerElement loadTreeElement(String element, String currentUserId) throws ServiceException;
	
	
	/**
	 * delete the given productElement and all its children
	 * @param productElementId
	 * @param childrenId
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 * @return the list of element ids that were deleted from the database.
	 */
	public Set<String> deleteProductElement(String productElementId, List<String> childrenId) throws ServiceException;

	
	/**
	 * load a psl with its content. All the document used are present in the psl.
	 * * @param psl
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 */
	public PSL getPSL(String psl) ;
	
	/**
	 *  load a gdu element
	 * @param gdu
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 */
	public GDU getGDU(String gdu) ;

	
	/**
	 * load an Invariant element with its content. All the document used are present in the invariant.
	 * @param invariant
	 * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 */
	public Invariant getInvariant(String invariant) ;
	
	/**
	 * gets the type of the solution
	 * @param solutionId
	 */
	public String getSolutionType(String solutionId) throws Exception;
	
	
	/**
	 * load a solution with its content. All the document used are present in the solution.
	 * * @param solution
	 * * @throws ServiceException.EXC_INVALID_ARGUMENT if id is not defined
	 */
	public Solution getSolution(String solution);
	
	
	/**
	 * return the type of the element:  psl, gdu, psl, revisionMark ...
	 * 
	 * @param elementId
	 * @return
	 */
	public String getProductElementType(String elementId) ;
	
	/**
	 * get the list of children ids of a node using the manual model
	 * @param elementId
	 * @return list of ids (ie : list<String>)
	 */
	public List<String> getChildrenIDs(String elementId)throws ServiceException;


	/**
     * get the list of children of a node using the manual model
	 * @param productElementId
	 * @return list of ProductElement
	 */
	public List<ProductElement> getChildren(String productElementId) throws ServiceException;
	
	/**
     * get the productElement object with the given id
	 * @param productElementId
	 * @return the productElement object instance
	 */
	public ProductElement getProductElement(String productElementId)throws ServiceException;
	
	/**
	 * get the id of the parent of an element
	 * @param elementId
	 */
	public String getElementParentId(String elementId)throws ServiceException;
	
	/**
	 * return the product id from element id
	 */
	public String getElementProduct(String elementId)throws ServiceException;
		
	/**
	 * @param elementId
	 */
	public String getElementParentType(String elementId)throws ServiceException;
	
	/**
	 *  return the list of the parents of an element
	 * The returned list shall contain an element of type PSL, Invariant or Solution
	 * @param elementId
	 * @throws ServiceException
	 */
	public List<String> getElementParentsIdsUntilProduct(String elementId)throws ServiceException;
	
	
	/**
	 * extract the solutionData document of the given solution id
	 * 
	 * @param solutionId
	 */
	public SolutionData getSolutionData(String solutionId)throws Exception;
	
	
	/**
	 * Modify the comment, title or reference of a PSL.
	 * @param pslId
	 * @param title can be null
	 * @param pslCode can be null
	 * @param pslType can be null
	 * @param childrenId
	 */ 
	public PSL editPslMetadata(String pslId, String title, String pslCode, String pslType, List<String> childrenId) throws ServiceException;
	
	/**
	 * Rename a GDU.
	 * @param gduId
	 * @param title
	 * @param childrenId
	 */
	public GDU renameGDU(String gduId, String title, List<String> childrenId)throws ServiceException;
	
	/**
	 * Edit the procedure number of an Invariant.
	 * @param invariantId
	 * @param procNumber
	 * @param childrenId
	 */
	public Invariant editInvariantProcNumber(String invariantId, String procNumber, List<String> childrenId)throws ServiceException;
	
	/**
	 * Rename an Invariant.
	 * @param invariantId
	 * @param title
	 * @param childrenId
	 */
	public Invariant renameInvariant(String invariantId, String title, List<String> childrenId)throws ServiceException;
	
	/**
	 * Create a new productElement of type PSL, Group, Invariant inside the given node.
	 * 
	 * @param type: (not null) Either PSL or Group
	 * @param title: (not null) 
	 * @param pslCodeType: (not null)
	 * @param uid: for Invariant/group (may be null).
	 * @param parentId
	 * @param isProductParent
	 * @param index: index where the new Psl will be inserted. (between 0 and length)
	 * @throws ServiceException if id is not defined.
	 */
	public String createNewStructuralElement (String type, String title, String pslCodeType, String uid, String parentId, boolean isProductParent, int index) throws ServiceException;
	
	/**
	 * Create a new Invariant of type approbationSheet inside the given node (PSL).
	 * 
	 * @param title: (not null) 
	 * @param userId
	 * @param parentId: (not null)
	 * @param index: index where the new Psl will be inserted.
	 * @throws ServiceException if id is not defined.
	 */
	public String createInvariantForApprobationSheet (String title, String userId, String parentId, int index) throws ServiceException;

	/**
	 * returns true if the element (PSL) specified contains a Group or an invariant.
	 * Used for the explorer to display the +/- image next to the PSL.
	 * @throws ServiceException
	 */
	public boolean containsGduOrInvariant(String pslId)throws ServiceException;
	
	/**
	 * returns true if the element (PSL) specified contains a Psl.
	 * Used for the explorer to display the +/- image next to the Group.
	 * @throws ServiceException
	 */
	public boolean containsPsl(String pslId)throws ServiceException;
	
	
	/**
	 * identify all the solutions that should be deleted as a result of a psl delete
	 * <li>try to find all solutions to delete 
	 * <li> check if these solution also exist in an other psl
	 * <li> return the solutions that are not located in an other psl
	 * 
	 * @param productElementId
	 * @throws ServiceException
	 */
	public Set<String> getSolutionsLinkedToRemovedProductElement(String productElementId)throws ServiceException;
	

	/**
	 * Moves the given element one level up, and moves down the trash element from the product of the element.
	 * @param productElementId
	 * @throws ServiceException
	 */
	public void moveUp(String productElementId, List<String> childrenId)throws ServiceException;
	

	/**
	 * Moves the given element one level down, and moves up the trash element from the product of the element.
	 * @param productElementId
	 * @throws ServiceException
	 */
	public void moveDown(String productElementId, List<String> childrenId)throws ServiceException;
	
	
	/**
	 * move an elemnt to another element
	 * @param elementId
	 * @param selectedTreeElement
	 * @param mode
	 * @throws ServiceException
	 */
	public String moveTo(String elementId, String selectedTreeElement , String mode )throws ServiceException;
	
	/**
	 * insert a copy of an element present in the source manual as a child of the productElementTargetId at the given position
	 * @param elementId : id of the element in the source manual
	 * @param selectedTreeElement : id of the parent element in the target manual
	 * @param mode
	 * @param userId
	 * @param otherManualId
	 * @throws ServiceException
	 * @return id of the inserted element
	 */
	public String insertElementFromOtherManual(String elementId, String selectedTreeElement, String mode, String userId, String otherManualId) throws ServiceException;
	
	/**
	 * return true if the solution has more than one solution at the invariant level
	 * @param elementID
	 * @throws ServiceException
	 */
	public boolean doesProductElementContainSeveralSolutionsInInvariant(String elementID)throws ServiceException;
	
	

	/**
	 * get the list of Ids of an element and all its children
	 * @param elementId
	 * @return list of ids (ie : list<String>)
	 */
	public List<String> getIdsOfElementAndItsChildren(String elementId)throws ServiceException;

	
	/**
	 * return the effectivity of the solution
	 * @param solutionId
	 * @return null, ALL, or list of MSN separated by commas
	 */
	public String getEffectivityForSolution(String solutionId)throws ServiceException;

	

	/**
	 *  return the product element having the identifier in the product's working version
	 * @param identifier
	 * @param productId
	 */
	public ProductElement getProductElementInProductByIdentifier(String identifier, String productId) throws ServiceException;
	
	/**
	 * return product element by its identifier in product
	 * @param productElelementId
	 * @return productElement
	 */
	public ProductElement getProductElementByPrductId(String productElelementId) throws ServiceException;
	
	
	/**
	 * return the checked out solutions of the node
	 * @param productElementId
	 * @param userId
	 * @throws ServiceException
	 */
	public Map<String, String> hasCheckedoutSolutions(ProductElement productElementId, String userId) throws ServiceException;
	
	/**
	 * returns the id of the product element having the same identifier in the product for which
	 * the product element is in working version
	 * @param productElementId : id of the product element in the released version
	 * @param release
	 */
	public String getProductElementInProductById(String productElementId, String release) throws ServiceException;

	/**
	 * return the id of the closest parent of the element which is present in the manual(case, this product element is deleted in this chekcout)
	 * @param productElementId : identifier of the product element in the released version (need to get its parent)
	 * @param release
	 * @throws ServiceException
	 */
	public String findNearestParentInProduct(String productElementId, String release) throws ServiceException;

	
	/**
	 * return the list of msn effectivities and products' names.
	 * @param affectedSolutionIds
	 * @param productId
	 * @throws ServiceException
	 */
	public Map<String, String> getMsnListAndAffectationsInInvariant(List<EffectivitySolution> affectedSolutionIds, String productId) throws ServiceException;
	
	/**
	 * return the solutions of the selected invariant that are concerned by modification of the effectivities inserted in solutions
	 * @param currentUserId
	 * @param invariantId : id of the element concerned (input data used for getting the others solutions)
	 * @throws ServiceException
	 */
	public List<EffectivitySolution> getSolutionsInInvariantForEffectivity(String invariantId, String currentUserId)throws ServiceException;
	
	/**
	 * 
	 * @param msn
	 * @param solutionAffectedToAircraft
	 * @param solutionId
	 * @throws ServiceException
	 */
	public void addAircraftToSolution(String solutionId, String msn, String solutionAffectedToAircraft, String productId) throws ServiceException;
	
	/**
	 * 
	 * @param solutionId
	 * @param msn
	 * @param productId
	 * @throws ServiceException
	 */
	public void removeAircraftToSolution(String solutionId, String msn, String productId)throws ServiceException;
	
	/**
	 * 
	 * @param solutionId
	 * @param otherSolutionsIdentifiers
	 * @param productId
	 * @throws ServiceException
	 */
	public void addEffectivityAllToSolution(String solutionId, List<String> otherSolutionsIdentifiers, String productId) throws ServiceException;
	
	/**
	 * 
	 * @param solutionId
	 * @param productId
	 * @throws ServiceException
	 */
	public void removeEffectivityAllToSolution(String solutionId, String productId)throws ServiceException;
	
	/**
	 * compute the index where the element copied to the manual in which parentId is located,
	 * should be inserted
	 * @param selectedTreeElement
	 * @param mode
	 * @throws ServiceException.INVALID_ARGUMENTS if parameters are null
	 */
	public int calculateInsertedIndexDuringPaste(String selectedTreeElement, String mode) throws ServiceException;
	
	/**
	 * compute the parent id where the element copied from different manual should be inserted
	 * @param selectedTreeElement
	 * @param mode
	 * @throws ServiceException.INVALID_ARGUMENTS if parameters are null
	 */
	public String calculateParentIdDuringPaste(String selectedTreeElement, String mode) throws ServiceException;
	

	/**
	 * checks if the product element has airline revisions
	 * @param elementId
	 * @return true if there are airline revisions for this productElement
	 * @throws ServiceException
	 */
	public boolean hasAirlineRevisions(String elementId) throws ServiceException;
	
	/**
	 * copy of the copiedProductElementId product element on the viewed working product.
	 * <li> the objects linked to the product element, original document, thumbnail...) 
	 * <li> the objects shall be present in the document. They should not be modified in any case 
	 * <li> this version is added as first child of the productElementNewParentId
	 * @param copiedProductElementId id of the product element to copy
	 * @param overwritenElementId
	 * @throws ServiceException
	 */
	public void copyProductElementOnExistingElement(String copiedProductElementId, String overwritenElementId) throws ServiceException;
	
	/**
	 * copy of the sourceId product element on the viewed working product.
	 * <li> this version is added as first child of the parentProductId, at the given index
	 * <li> the objects linked to the product element, original document, thumbnail...) are copied in the rerource or the multilanugage documents depending on the source and destination.
	 * <li> the objects shall be present in the document. They should not be modified in any case 
	 * @param sourceId id of the product element to copy
	 * @param parentProductId parent to which the sourceId is copied
	 * @param insertedIndex
	 * @throws ServiceException
	 */
	public String copyProductElementFromOtherRelease(String sourceId, String parentProductId, int insertedIndex) throws ServiceException;
	
	
	/**
	 * copy of the elementIdToCopy product element on the viewed working product.
	 * <li> this version is added as first child of the targetProductElementId, at the given index
	 * <li> the objects linked to the product element, original document, thumbnail...) are copied in the resource or the multilanugage documents depending on the source and destination.
	 * <li> the objects shall be present in the document. They should not be modified in any case 
	 * @param elementIdToCopy id of the product element to copy
	 * @param targetProductElementId element to which the elementIdToCopy is copied
	 * @param insertionIndex
	 * @throws ServiceException
	 */
	public void copyProductElementFromWorkingToWorking(String elementIdToCopy, String targetProductElementId, int insertionIndex) throws ServiceException;
	
	/**
	 * return the identifier of the next revision of the product element. If the element not checked-out, null is returned.
	 * @throws ServiceException
	 * @param  type
	 */
	public String getNextRevision(String type, String selectedElementId)throws ServiceException;
	/**
	 * return the identifier of the previous revision of the product element. If the element not checked-out, null is returned.
	 * @throws ServiceException
	 * @param  type
	 */
	public String getPreviousRevision(String type, String selectedElementId)throws ServiceException;
	/**
	 * @param productElementId
	 * @throws ServiceException
	 */
	public List<ReleasedSolution> releaseProductElement(String productElementId)throws ServiceException;
	
	/**
	 * do the check out of the viewed solution. Return the created solution.
	 * @throws ServiceException
	 * @param userId -  user that check out the solution. The value shall not be null
	 */
	public Solution checkoutSolution(String solutionId, String userId)throws ServiceException;
	
	/**
	 * cancel the checkout of the solution by adding its identifier in the customizationCancelled list
	 * @throws ServiceException
	 * @param selectedElementId : identifier of the solution to be cancelled
	 */
	public Solution cancelCheckoutSolution(String selectedElementId)throws ServiceException;
	
	/**
	 * checkin the solution
	 * @throws ServiceException
	 * @param solutionIdentifier : identifier of the solution to be checked_in
	 */
	public void checkinSolution(String solutionIdentifier, String content, String dumdata, final User user)throws ServiceException;
	
	
	/**
	 * do the insert a new solution as first child of the parent, at a specified index
	 * @param typeSolution
	 * @param index
	 * @param pdfPath
	 * @return
	 * @throws ServiceException
	 */
	public Solution insertNewSolution(String typeSolution,  String title, String selectedParentId, int index, String currentUserId, String pdfPath) throws ServiceException;
	
	
	/**
	 * return the identifier of the approbation sheet invariant (at the same level)
	 * @param releaseType
	 * @param pslId
	 * @return
	 * @throws ServiceException
	 */
	public String getApprobationSheetInvariantId(String releaseType, String pslId)throws ServiceException;

	
	/**
	 * Deletes an element of the explorer. 
	 * @param elementId: id of the element to delete.
	 * @param childrenId
	 * @throws ServiceException
	 */
	public Set<String> deleteProductElementWithoutRevmarks(String elementId, List<String> childrenId) throws ServiceException;
	
	/**
	 * return true if the solution has approbation type
	 * @param solutionId
	 * @return
	 * @throws Exception
	 */
	public boolean isApprobationSolution(String solutionId)throws Exception;
	
	
	/**
	 * @param solution A Solution containing a DU and of which we want the DU content.
	 * @return undefined if the solution has no DU or is null
	 * @throws Exception
	 */
	public PackageData getPackage(Solution solution)throws Exception;
	
	/**
	 * update the value of the metadata of a DU
	 */
	public void updateDUMetataToXDigits(String manualId, int msnDigitsNumber)throws ServiceException;
	
	/**
	 * This overload looks up the solution by id within a product and declares no checked
	 * exception.
	 */
	public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(final String productId, String solutionId);
	
	/**
	 * This overload reads the criteria at a path inside a DOM document the caller has already
	 * loaded, and it can throw any Exception.
	 */
	public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(final String productId, final Document doc) throws Exception;
	
	/**
	 * Returns a list, whereas getEffectivityForSolution returns a single string: null, ALL, or
	 * comma-separated MSNs.
	 */
	public  List<String> getEffectivityListForSolution(final String solutionId)throws ServiceException;
	/**
	 * delete a criterion
	 */
	public void deleteCriterionInDUMetadata(final String solutionId,final  List<ApplicationCriterion> deletedAppliCritList)throws ServiceException;
		
	/**
	 * The criterion is named by id here, together with the list items selected for it.
	 */
	public void addCriterionInDUMetadata(final String productId, final String solutionId, final List<LomItem> criterionToAddList)throws ServiceException;
	
	/**
	 * Unlike addCriterionInDUMetadata, this identifies the criterion by name and takes the edited
	 * criterion object.
	 */
	public void editCriterionInDUMetadata(final String productId, String solutionId,ApplicationCriterion editedAppliCrit)throws ServiceException;
	/**
	 * @param solutionId
	 * @param text
	 * @param formulaType
	 * @throws ServiceException
	 */
	public void addFormulaInDUMetadata(final String solutionId, final String text, final String formulaType)throws ServiceException;
	/**
	 * @param solutionId
	 * @param text
	 * @param type
	 * @throws ServiceException
	 */
	public void editFormulaInDUMetadata(final String solutionId, final String text, final String type)throws ServiceException;
	
	/**
	 * @param solutionId
	 * @throws ServiceException
	 */
	public Hashtable<String, String> getFormulaInDUMetadata(final String solutionId)throws ServiceException;
	
}
