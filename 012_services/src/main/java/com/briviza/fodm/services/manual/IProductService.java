package com.briviza.fodm.services.manual;

import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.element.LEDUSolution;
import com.briviza.fodm.domain.element.LETRSolution;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED)
public interface IProductService {
	/**
	 * Returns the child explorer elements of the given element, with icons that compare the checkout
	 * user with currentUserId.
	 * The call runs inside the interface-wide REQUIRED transaction.
	 */
	public List<ManualExplorerElement> loadChildren(ManualExplorerElement parent, String currentUserId) throws ServiceException;
	
	/**
	 * Get the list of manuals
	 * 
	 */
	public List<Manual> getManuals() throws ServiceException;
	
	/**
	 * Get the list of manuals visible by the current user
	 * 
	 * @return List<Manual> list of manuals visible by the current user
	 * @throws ServiceException
	 */
	public List<Manual> getVisibleManuals() throws ServiceException;

	/**
	 * Retrieves a list of visible manuals with customizations from working data.
	 *
	 * @return a list of visible manuals with customizations from working data.
	 * @throws ServiceException if an error occurs while retrieving the manuals.
	 * @see #getVisibleManuals()
	 * @see #getManuals()
	 */
	public List<Manual> getVisibleManualsWithCustomizationsFromWorking() throws ServiceException;
	
	/**
	 * Get the list of manuals defined by the search criteria
	 * 
	 * @param manualName
	 * @param acProgram
	 * @param docId
	 * @return List<Manual> list of manuals
	 * @throws ServiceException
	 */
	public List<Manual> getManuals(String manualName, String acProgram, String docId) throws ServiceException;
	
	/**
	 * Get a specific manual
	 * 
	 * @param manualId
	 * @return Manual
	 * @throws ServiceException
	 */
	public Manual getManual(String manualId) throws ServiceException;
	
	/**
	 * Get a specific manual customizations from working
	 * 
	 * @param manualId
	 * @return Manual
	 * @throws ServiceException
	 */
	public Manual getManualWithCustomizationsFromWorking(String manualId) throws ServiceException;
	
	/**
	 * Add a manual to the database
	 * 
	 * @param manual
	 * @return Manual the added manual
	 * @throws ServiceException
	 */
	public Manual addManual(Manual manual) throws ServiceException;
	
	/**
	 * Add a manual to the database without generating a new ID. Keen the ID of the manual of the received manual
	 * 
	 * @param manual
	 * @return Manual the added manual
	 * @throws ServiceException
	 */
	public Manual addManualWithoutGeneratingId(Manual manual) throws ServiceException;
	
	/**
	 * Update a manual
	 * 
	 * @param manual
	 * @throws ServiceException
	 */
	public Manual updateManual(final Manual manual) throws ServiceException;
	
	/**
	 * 
	 * @param manualId
	 * @return boolean
	 * @throws ServiceException
	 */
	public boolean deleteManual(final String manualId) throws ServiceException;
	
	/**
	 * This method deletes all manual that have not been loaded in products. 
	 * The purpose is to delete all manual that remains in database after a failed loading process
	 * 
	 * @return true if at least one manual has been deleted, false otherwise
	 * @throws ServiceException
	 */
	public boolean deleteUnfinishedLoadedManuals() throws ServiceException;
	
	/**
	 * Get the full list of products
	 * 
	 * @return List<Product> list of products
	 * @throws ServiceException
	 */
	public List<Product> getProducts() throws ServiceException;
	
	/**
	 * Get a product from its id
	 * 
	 * @param productId
	 * @return Product
	 * @throws ServiceException
	 */
	public Product getProduct(final String productId) throws ServiceException;
	
	/**
	 * Get the list of products for a manual
	 * 
	 * @param manualId
	 * @return List<Product>
	 * @throws ServiceException
	 */
	public List<Product> getProductsByManual(final String manualId) throws ServiceException;
	
	/**
	 * Add a product to the database
	 * 
	 * @param product
	 * @return Product the added product
	 * @throws ServiceException
	 */
	public Product addProduct(final Product product) throws ServiceException;
	
	/**
	 * Add a product to the database without generating a new ID. Keep the ID of the product of the received product
	 * 
	 * @param product
	 * @return Product the added product
	 * @throws ServiceException
	 */
	public Product addProductWithoutGeneratingId(final Product product) throws ServiceException;
	
	/**
	 * Update a product
	 * 
	 * @param product
	 * @throws ServiceException
	 */
	public Product updateProduct(final Product product) throws ServiceException;
	
	/**
	 * Delete a product
	 * 
	 * @param productId
	 * @throws ServiceException
	 */
	public boolean deleteProduct(final String productId) throws ServiceException;
	
	/**
	 * Copy product to new release
	 * 
	 * @param oldProductId
	 * @param newRelease
	 * @return created product
	 * @throws ServiceException
	 */
	public String copyProductToNewRelease(String oldProductId, String newRelease) throws ServiceException;
	
	/**
	 * Retrieves the psls in higher level for the given product
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<PSL> getHighestPslsOfProduct(final String productId) throws ServiceException;
	
	/**
	 * Creates a component path
	 * @param componentPath
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath addComponentPath(ComponentPath componentPath) throws ServiceException;
	
	/**
	 * Creates a component path without generating a new ID. Keep the ID of the component path of the received component patj
	 * 
	 * @param componentPath
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath addComponentPathWithoutGeneratingId(ComponentPath componentPath) throws ServiceException;
	
	/**
	 * Update a given component path
	 * @param componentPath
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath updateComponentPath(ComponentPath componentPath) throws ServiceException;
	
	/**
	 * get a component path by its id
	 * @param componentPathId
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath getComponentPath(String componentPathId) throws ServiceException;
	
	/**
	 * Get component paths in a given manual
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public List<ComponentPath> getComponentPathsInManual(String manualId) throws ServiceException;
	
	/**
	 * Get component path by type in a manual
	 * @param type
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath getComponentPathByTypeAndManual(String type, String manualId) throws ServiceException;
	
	/**
	 * Get componentPath starter in a manual
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public ComponentPath getComponentPathStarterInManual(String manualId) throws ServiceException;
	
	/**
	 * Delete a component path
	 * @param componentPathId
	 * @return
	 * @throws ServiceException
	 */
	public boolean deleteComponentPath(String componentPathId) throws ServiceException;
	
	/**
	 * Retrieves the solutions in higher level for the given product
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<Solution> getAllSolutionsInProduct(final String productId) throws ServiceException;
	
	/**
	 * Retrieves the solutions in higher level for the given product
	 * 
	 * @param productId
	 * @param isCheckouted
	 * @return
	 * @throws ServiceException
	 */
	public List<Solution> getAllSolutionsInProduct(String productId, boolean isCheckouted) throws ServiceException;
	
	/**
	 * Retrieves the solution identifiers in higher level for the given product
	 * 
	 * @param productId
	 * @return List<String> list of solutionId
	 * @throws ServiceException
	 */
	public List<String> getAllSolutionsIDInProduct(final String productId) throws ServiceException;
	
	
	/**
	 * Retrieves all external documents and their binaries in a product form within a specific location.
	 * @param productIdentifier The product identifier to search in.
	 * @param location The location to search for the external documents.
	 * @return a map containing the identifiers of all external documents and their binaries found in the product form within the specified location.
	 * The key of the map is the identifier of the external document, and the value is the binary of the external document.
	 * @throws ServiceException if there is an error retrieving the external documents.
	 */
	public Map<String, String> getExternalDocumentsBinaryIdentifiersInProductByLocation(String productIdentifier, String location) throws ServiceException;

	/**
	 * Retrieves the list of all SI companion DM in product for the given product and the given location (local, database...)
	 * 
	 * @param productId
	 * @param location
	 * @return Map<String, String> map of solutionId and solution filename for all SI companions
	 * @throws ServiceException
	 */
	public Map<String, String> getCompanionsInProductByLocation(final String productId, final String location) throws ServiceException;
	
	/**
	 * Return the system digital module / illusstration or procedure module
	 * @param productId
	 * @param fileType
	 * @return
	 * @throws ServiceException
	 */
	String getSystemDocType(final String productId, final String fileType) throws ServiceException; 
	
	/**
	 * Return the public digital module / illusstration
	 * @param productId
	 * @param fileType
	 * @return
	 * @throws ServiceException
	 */
	String getPublicDocType(final String productId, final String fileType) throws ServiceException; 
	
	/**
	 * Get the product of a manual release according to a manual Id
	 * @param release
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public Product getProductByReleaseAndByManual(String release, String manualId) throws ServiceException;
	
	/**
	 * return true if the product/manual is a product/manual from scratch, false other wise
	 * @param manualId : the id of the manual
	 * @return
	 * @throws ServiceException
	 */
	public boolean isManualFromScratch(String manualId) throws ServiceException;
	
	/**
	 * get a manual by its air product data
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public Manual getManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException;
	
	/**
	 * Get major even or airbus release of the manual
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public List<Product> getAirbusAndMajorEventReleasesFromManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException;
	
	/**
	 * Create a manual from scratch
	 * @param manualName
	 * @param aircraftSetType
	 * @param aircraftSetValue
	 * @param aircraftSetDesignation
	 * @param productionType
	 * @param dataFormat
	 * @param aircraftProgram
	 * @param custoCode
	 * @param custoName
	 * @param norm
	 * @param approved
	 * @return
	 * @throws ServiceException
	 */
	public Manual createManualFromScratch(String manualName, String aircraftSetType, String aircraftSetValue, String aircraftSetDesignation, String productionType, String dataFormat, String aircraftProgram, String custoCode, String custoName, String norm, boolean approved)
			throws ServiceException;

	/**
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param loadedManualPrevRevdate
	 * @param loadedManualRevdate
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public Map<String, String> checkLoadManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String loadedManualPrevRevdate, String loadedManualRevdate,
	        String acProgram) throws ServiceException;
	
	/**
	 * the method check if a manual can be imported. Empty parameters are accepted
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId 
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public Map<String, String> checkImportManual(String manualName, String acSetType,String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException;

	/**
	 * it returns the list of DU id which has no applicability with the given brother PSL id
	 * @param productId
	 * @return
	 * @throws ServiceException 
	 */
	List<String> listDuWithoutEffectivity(String productId) throws ServiceException;
	
	/**
	 * return the list of lomItem in product
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<LomItem> getLomItemInProduct(String productId) throws ServiceException;
	
	/**
	 * return the list of lomItem in product
	 * @param productId
	 * @param aat
	 * @return
	 * @throws ServiceException
	 */
	public List<LomItem> getLomItemInProduct(String productId, Aat aat) throws ServiceException;
	
	/**
	 * For a production that already has LOM, refresh the list of LomItems
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<LomItem> updateLomItemInProduct(String productId) throws ServiceException;
	
	/**
	 * Retrieves the letrs in higher level for the given product
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<LETRSolution> getLETRInProduct(final String productId) throws ServiceException;

	/**
	 * Retrieves the leduList in higher level for the given product
	 *
	 * @param productId
	 * @param currentUserId
	 * @return List<LEDUSolution>
	 * @throws ServiceException
	 */
	public List<LEDUSolution> getLEDUInProduct(final String productId, final String currentUserId) throws ServiceException;

	/**
	 * return the package list of a product according on the package type
	 * @param productId
	 * @param currentUserId
	 * @return
	 * @throws ServiceException
	 */
	public PackageRepository getPackages(String productId, String currentUserId) throws ServiceException;

	/**
	 * It returns tru if the product has at least one restricted solution
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	boolean containsRestrictedSolutions(String manualId) throws ServiceException;
	/**
	 * Update the product logo
	 * @param productId
	 * @param logoFileName
	 * @param logoBinary
	 * @throws ServiceException
	 */
	void updateLogo(String productId, String logoFileName, byte[] logoBinary) throws ServiceException;
	
	/**
	 * Update the manual title in product.
	 * @param productId
	 * @param title
	 * @param owner
	 * @throws ServiceException
	 */
	void updateManualTitleInProduct(String productId, String title, User owner) throws ServiceException;

	/**
	 * Update the manual name in product.
	 * @param productId
	 * @param manualName
	 * @param owner
	 * @throws ServiceException
	 */
	void updateManualNameInProduct(String productId, String manualName, User owner) throws ServiceException;
	
	/**
	 * Update the docId in product.
	 * @param productId
	 * @param docId
	 * @param owner
	 * @throws ServiceException
	 */
	void updateDocIdInProduct(String productId, String docId, User owner) throws ServiceException;
	
	/**
	 * ProductReleaseRequest
	 * @param productId
	 * @return List<ReleasedSolution>
	 * @throws ServiceException
	 */
	List<ReleasedSolution> releaseProduct(String productId) throws ServiceException;

	/**
	 * return the element path as string of the parameter productId. the path is built as the following :
	 * manualName/productRelase/DM1/DM2
	 * @param elementId
	 * @return String the element path or empty string
	 * @throws ServiceException
	 */
	public String getElementPath(String elementId) throws ServiceException;
	
	
	/**
	 * return the list of children elements of a manual or product, moduleReference, folder
	 * @param elementId
	 * @param currentUserId
	 * @return
	 * @throws ServiceException
	 */
	public List<ProductElementContent> getContentChildren(String elementId, String currentUserId) throws ServiceException;	
	
	/**
	 * return the status of the LEDU of the product 
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public String getLEDUStatus(final String productId) throws ServiceException;
	
	
	/**
	 * Returns a status for the given product computed over the LETRSolution list supplied by the
	 * caller. The list is passed in rather than loaded here, so the result reflects only the
	 * entries in that list.
	 */
	public String getLETRStatus(final String productId, List<LETRSolution> solutions) throws ServiceException;


	/**
	 * @param productId
	 * @param currentUserId
	 * @return
	 * @throws ServiceException
	 */
	List<CheckedOutSolution> getCheckoutedSolutionsInProduct(String productId, String currentUserId) throws ServiceException;
	
	/**
	 * get aat from product specified by productId
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public Aat getAatInProduct(String productId) throws ServiceException;


	/**
	 * get list of the solutions identifiers which are not released in the product specified by productId
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<String> getNotReleasedSolutionsInProduct(String productId) throws ServiceException;
	
	/**
	 * Retrieves the set of release solutions that contain invalid durefs in the specified product.
	 * @param productId the ID of the product to search in
	 * @return a Set of the identifiers of the solutions containing invalid durefs
	 * @throws ServiceException if an error occurs while searching for invalid durefs
	 */
	public Set<String> getSolutionsContainingInvalidDurefInProduct(String productId) throws ServiceException;

	/**
	 * To release production except checked out solutions
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	List<ReleasedSolution> releaseProductExceptCheckedOutSolution(String productId) throws ServiceException;

	/**
	 * Freeze a production  
	 * @param taskId
	 * @param manualId
	 * @param setAllPslRevdate
	 * @param revdate
	 * @param prevRevdate
	 * @throws ServiceException
	 */
	void freezeManual(String taskId, String manualId, boolean setAllPslRevdate, Date revdate, Date prevRevdate) throws ServiceException;
	
	/**
	 * Dispatch a production
	 * @param taskId
	 * @param manualId
	 * @throws ServiceException
	 */
	void dispatchManual(String taskId, String manualId) throws ServiceException;
	
	/**
	 * copy work_backup to working and backup to work_backup
	 * @param taskId
	 * @param manualId
	 * @throws ServiceException
	 */
	void copyWorkingBackupToWorking(String taskId, String manualId) throws ServiceException;
	
	/**
	 * rollback to world revision 1
	 * @param taskId
	 * @param manualId
	 * @throws ServiceException
	 */
	void copyAirbusToWorkingAndWorkingToWorkingR1(String taskId, String manualId) throws ServiceException;
	
	/**
	 * rollback to airline zero
	 * @param taskId
	 * @param manualId
	 * @throws ServiceException
	 */
	void copyAirlineToWorkingAndWorkingToWorkingBackup(String taskId, String manualId) throws ServiceException;
	
	/**
	 * Check if production has checked out solutions
	 * @param manualId
	 * @return
	 * @throws ServiceException 
	 */
	boolean hasCheckedOutSolutions(String manualId) throws ServiceException;

	/**
	 * Check if Id and type of a lomItem are unique in the given product
	 * @param productId
	 * @param identifier
	 * @param lomItemType
	 * @returns
	 */
	boolean isLOMIdentifierAndTypeUnique(String productId, String identifier, String lomItemType);
	
	/**
	 * Save changes to a LomItem
	 * @param productId
	 * @param newlyAddedLomItem
	 * 
	 */
	void saveLOMChangesToDB(String productId, LomItem newlyAddedLomItem);
	
	/**
	 * Check if the custom MODs of editedLinkedMODList are referenced in lomItems of a specified production
	 * @param productId
	 * @param editedLinkedMODList
	 * @return True if the custom MODs of editedLinkedMODList are referenced in the production LomItems, otherwise false
	 */
	boolean isLinkeMODReferencedInLOMItems(String productId, List<String> editedLinkedMODList);

	/**
	 * Check if a coming LinkedSB is referenced in lomItems of a specified production
	 * @param productId
	 * @param editedLinkedSBList
	 * @return True if the LinkedSB is referenced in the production LomItems, otherwise false
	 */
	boolean isLinkedSBReferencedInLOMItems(String productId, List<Criteria> editedLinkedSBList);
	
	/**
	 * update a lomItem in the product specified by productId 
	 * @param productId
	 * @param lomItem
	 * @param editedFileds
	 * @param diffEff
	 * @throws ServiceException
	 */
	void updateLomItemInProduct(String productId, LomItem lomItem, String editedFileds, Object[] diffEff) throws ServiceException;
	
	/**
	 * remove a lomItem from the product specified by productId 
	 * @param productId
	 * @param identifier
	 * @param deletedLomItemType
	 * @param isDeleteLinksInDu
	 * @throws ServiceException
	 */
	void removeLomItemInProduct(String productId, String identifier, String deletedLomItemType, boolean isDeleteLinksInDu) throws ServiceException;

	/**
	 *  copy and paste lomItems into the product
	 * @param product
	 * @param lomItems
	 */
	void copyPasteLOMItems(Product product, List<LomItem> lomItems) throws ServiceException;

	/**
	 * Search for a specific lomItem in a specific product
	 * @param productId
	 * @param lomCritId
	 * @param lomType
	 * @return
	 * @throws ServiceException
	 */
	LomItem getLomItem(String productId, String lomCritId, String lomType) throws ServiceException;
	
	/**
	 * Get the number of digits of MSN metadata for the Product
	 * @param manualId
	 * @return
	 *
	 */
	public int getMsnDigitsNumber(String manualId) throws ServiceException;

	/**
	 * Check if the date format is valid
	 * @param date
	 * @return true if the format is valid, otherwise false
	 */	
	boolean isDateFormatValid(String date);

	/**
	 * Update Product metadata to X digits for MSN in Content and Product folders
	 * @param manualId
	 * @param digits
	 * @throws ServiceException
	 */
	void updateProductMetataToXDigits(String manualId, int digits) throws ServiceException;


    }
