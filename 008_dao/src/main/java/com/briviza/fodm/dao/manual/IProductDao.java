package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for manuals, products, component paths and the solution and PSL views of a product.
 * Every method joins the caller's transaction or starts one, so multi-step product changes made
 * under one outer transaction stay atomic. The "WithoutGeneratingId" variants keep an id the item
 * already has and generate one only if it is missing. Per their contracts,
 * addProductWithoutGeneratingId may return null instead of the product, and updateProduct returns
 * null on a duplicate workspace name plus version number, so callers must check for null.
 * deleteProduct and deleteComponentPath return false, not an exception, when the item still has
 * children. getManual and getManuals are overloaded on their argument lists, so the argument count
 * selects which lookup runs.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface IProductDao {
    
    /**
     * Loads the children of a given product element.
	 * @param parent product element
     * @return the element children
     * @throws DAOException
     */
    public List<ManualExplorerElement> loadChildren(ManualExplorerElement parent) throws DAOException;
    
    
    /**
     * Get the manuals
     * @return the manuals
     * @throws DAOException
     */
    public List<Manual> getManuals() throws DAOException;
    
    /**
     * Get the visible manuals
     * @return
     * @throws DAOException
     */
    public List<Manual> getVisibleManuals() throws DAOException;

    /**
     * Get the manual
     * @param id the manual id
     * @return the manual
     * @throws DAOException
     */
    public Manual getManual(String id) throws DAOException;

    /**
     * Adds a manual.
     * @param manual the manual to add
     * @return the manual added
     * @throws DAOException
     */
    public Manual addManual(Manual manual) throws DAOException;

    /**
     * Adds a manual without generating it's id, if it already has one, else it generates it
     * @param manual the manual to add
     * @return the manual added
     * @throws DAOException
     */
    public Manual addManualWithoutGeneratingId(Manual manual) throws DAOException;

    /**
     * Updates a manual.
     * @param manual the manual to update
     * @return the manual updated
     * @throws DAOException
     */
    public Manual updateManual(Manual manual) throws DAOException;

    /**
     * Deletes a manual.
     * @param id the id of the manual to delete
     * @return true if delete, false php problem
     * @throws DAOException
     */
    public boolean deleteManual(String id) throws DAOException;

    /**
     * Returns the not finished as loaded manuals (with id_loading_status = 1) (ie the one for which loading process is still active or ended by an error)
     * @return list of manual
     * @throws DAOException
     */
    public List<Manual> getUnfinishedLoadedManuals() throws DAOException;

    /**
     * Get the products
     * @return the products
     * @throws DAOException
     */
    public List<Product> getProducts() throws DAOException;
    
    /**
     * Get the product
     * @param id the product id
     * @return the product
     * @throws DAOException
     */
    public Product getProduct(String id) throws DAOException;
    
    /**
     * Get the products with manualid
     * @param manualId the manual id
     * @return list of products
     * @throws DAOException
     */
    public List<Product> getProductsByManual(String manualId) throws DAOException;
    
    /**
     * Get the products with releaseId
     * @param releaseId the release id
     * @return list of products
     * @throws DAOException
     */
    public List<Product> getProductsByRelease(String releaseId) throws DAOException;
    
    /**
     * Adds a product.
     * @param product the product to add
     * @return the product added
     * @throws DAOException
     */
    public Product addProduct(Product product) throws DAOException;

    /**
     * Adds a product without generating it's id, if it already has one, else it generates it
     * @param product the product to add
     * @return the product added if everything ok
     * 	       null otherwise
     * @throws DAOException
     */
    public Product addProductWithoutGeneratingId(Product product) throws DAOException;

    /**
     * Updates a product.
     * @param product the product to update
     * @return the product updated, 
     * 		   null if duplicate key (workspace name + version number)
     * @throws DAOException
     */
    public Product updateProduct(Product product) throws DAOException;

    /**
     * Deletes a product.
     * @param id the id of the product to delete
     * @return true if delete, false if children
     * @throws DAOException
     */
	public boolean deleteProduct(String id) throws DAOException;

	/**
     * Get the psls with parentid
     * @param productId the product id
     * @return list of psls
     * @throws DAOException
     */
	public List<PSL> getHighestPslsOfProduct(String productId) throws DAOException;
	
	 /**
     * Get the solutions for the given workspace reference
     * @param productId the product id
     * @return list of solutions
     * @throws DAOException
     */
    public List<Solution> getAllSolutionsInProduct(String productId, boolean isCheckouted) throws DAOException;

    /**
     * Get the solutions with loadgdupsl detail for the given workspace reference
     * @param productId the product id
     * @return list of solutions
     * @throws DAOException
     */
    public List<Solution> getAllSolutionsInProduct(String productId) throws DAOException;
    
    /**
     * Get the solutions inproduct
     * @param productId the product id
     * @return list of solutions
     * @throws DAOException
     */
    public List<String> getAllSolutionsIDInProduct(String productId) throws DAOException;
    
    /**
     * Adds a ComponentPath.
	 * @param componentPath the componentPath to add
     * @return the ComponentPath added
     * @throws DAOException
     */
    public ComponentPath addComponentPath(ComponentPath componentPath) throws DAOException;

    /**
     * Adds a ComponentPath without generating it's id, if it already has one, else it generates it
	 * @param componentPath the componentPath to add
     * @return the ComponentPath added
     * @throws DAOException
     */
    public ComponentPath addComponentPathWithoutGeneratingId(ComponentPath componentPath) throws DAOException;

    /**
     * Updates a ComponentPath.
	 * @param componentPath the componentPath to update
     * @return the ComponentPath updated
     * @throws DAOException
     */
    public ComponentPath updateComponentPath(ComponentPath componentPath) throws DAOException;

    /**
     * Get the ComponentPath
     * @param id the ComponentPath id
     * @return the ComponentPath
     * @throws DAOException
     */
    public ComponentPath getComponentPath(String id) throws DAOException;

    /**
     * Get the ComponentPaths in manual
     * @param manualId the manual id
     * @return the ComponentPaths
     * @throws DAOException
     */
    public List<ComponentPath> getComponentPathsInManual(String manualId) throws DAOException;

    /**
     * Get a ComponentPath with its type and manual id
     * @param manualId the manual id
     * @param type searched
     * @return the ComponentPath
     * @throws DAOException
     */
    public ComponentPath getComponentPathByTypeAndManual(String type, String manualId) throws DAOException;

    /**
     * Get a ComponentPath starter and manual id
     * @param manualId the manual id
     * @return the ComponentPath
     * @throws DAOException
     */
    public ComponentPath getComponentPathStarterInManual(String manualId) throws DAOException;

    /**
     * Deletes a ComponentPath.
     * @param id the id of the ComponentPath to delete
     * @return true if delete, false if children
     * @throws DAOException
     */
	public boolean deleteComponentPath(String id) throws DAOException;

	/**
	 * copy the product from a release to another
	 * 
	 * @param idProduct
	 * @param paramsToUpdate
	 * @throws DAOException 
	 */
	public void copyProduct(String idProduct, Map<String, Object> paramsToUpdate) throws DAOException;
	
	/**
     * Get the products for a product release
     * @param releaseId the release id
     * @param acProgram the applic code of a product
     * @return list of products
     * @throws DAOException
     */
    public List<Product> getProductsByReleaseAndByAcProgram(String releaseId, String acProgram) throws DAOException;
    
    /**
     * Get the product for a product aircraft program
     * @param acProgram the applic code of a product
     * @return list of products
     * @throws DAOException
     */
    public List<Product> getProductsByAcProgram(String acProgram) throws DAOException;
    
    /**
     * Get the products for a product release and a manual id. Release can be null.
     * @param releaseId the release id
     * @param manualId the manual id
     * @return products
     * @throws DAOException
     */
    public Product getProductByReleaseAndByManual(String releaseId, String manualId) throws DAOException;

    /**
     * Get the manual with effectivityalphanumeric attribute
     * @param manualName
     * @param acSetType
     * @param acSetValue
     * @param docId
     * @param custoCode
     * @param acProgram
     * @return the manual
     * @throws DAOException
     */
    public Manual getManual(String manualName, String acSetType,
            String acSetValue, String docId, String custoCode, String acProgram) throws DAOException;

    /**
     * Get the manuals with manual name and A/C set value
     * @param manualName
     * @param acSetValue
     * @return the list of manuals
     * @throws DAOException
     */
    public List<Manual> getManual(String manualName, String acSetValue) throws DAOException;
    
    /**
     * Get the manuals with manual name, applic code and docidentifier
     * @param manualName
     * @param acProgram the applic code of a product
     * @param docId the doc identifier of the product
     * @return the list of manuals
     * @throws DAOException
     */
    public List<Manual> getManuals(String manualName, String acProgram, String docId) throws DAOException;
    
    /**
     * Get manuals by aircraft program and docIdentifier
     * @param acProgram aircraft program
     * @param docId docIdentifier
     * @return the list of manuals having applicCode + docId
     * @throws DAOException
     */
	public List<Manual> getManualsByAircraftProgramAndDocId(String acProgram, String docId) throws DAOException;
	
	/**
	 * Get Released solutions = solution with issue 010 and identifier for a product
	 * @param productId
	 * @return
	 * @throws DAOException
	 */
    public List<String> getReleasedSolutionsInProduct(String productId) throws DAOException;
    
    /**
     * Get Not Released solutions = solution with issue !=010 and identifier for a product
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getNotReleasedSolutionsInProduct(String productId) throws DAOException;
    
    /**
     * Get Not Released solutions = solution with issue !=010 and identifier for a product
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getNotReleasedSolutionsIdentifiersInProduct(String productId) throws DAOException;
   
    /**
     * Return list of Not Released solutions IDs with issue !=010 and not checked-out in fosm bu another user
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getNotReleasedAndNotCheckedOutSolutionsInProduct(String productId) throws DAOException;
   
    
    /**
     * Get the product element children
     * @param productId the product id
     * @return the product element contents children
     * @throws DAOException
     */
    public List<ProductElementContent> getContentChildrenFromProduct(String productId)throws DAOException;
    
     
	/**
	 * Returns a count as an int for one product id, instead of the id list the get methods return.
	 */
	int countSolutionsInProduct(String productId) throws DAOException;
	
	/**
	 * Count counterpart of getReleasedSolutionsInProduct, whose contract defines released as issue
	 * 010.
	 */
	int countReleasedSolutionsInProduct(String productId) throws DAOException;
	
	/**
	 * Takes the same product id as the other solution counts and returns only a number.
	 */
	int countApprovedSolutionsInProduct(String productId) throws DAOException;
	
	/**
	 * Count nb of solutions where issue != 10 and role = tech_erg_fault_data_manager
	 * @param productId
	 * @return
	 * @throws DAOException
	 */
	int countInCreationSolutionsInProduct(String productId) throws DAOException;
	
	/**
	 * Count nb of solutions where issue !=10 and role = erg_atitude_monitor (approval)
	 * @param productId
	 * @return
	 * @throws DAOException
	 */
	int countInApprobationSolutionsInProduct(String productId) throws DAOException;
	
	 /**
     * Return list of ID items checked out by the current user
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getCheckoutedSolutionsId(String productId) throws DAOException;

	/**
	 * Takes a product id and returns PSL objects, unlike getPSLChildren in the element DAO, which
	 * takes a parent id and returns ids.
	 */
	List<PSL> getAllLowestLevelPsls(String productId) throws DAOException;

	/**
     * Get list of solution released and customized by Airline
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getAllReleasedAndCustomizedAirlineSolution(String productId) throws DAOException;
	
    
    /**
	 * Returns the list of solution id from productId
	 * @param productId
	 * @return
	 * @throws DAOException
	 */
    public List<String> getAllSolutionsIDWithRevmarksInProduct(String productId) throws DAOException;
    
    /**
     * Returns the list of solution where isMajorEvent not "0", "false", "1"
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getAllMajorEventSolutionsInProduct(String productId) throws DAOException;
    
    /**
     * Return the psl list of product where revdate is not null
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<PSL> getAllPslWithRevdate(String productId)throws DAOException;
    
    /**
     * Get the solution ids of a product by origin
     * @param originValue
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getAllSolutionsIDInProductByOrigin(String originValue, String productId)throws DAOException;
    
    /**
     * Get all solutions from manual LM having TDU reference inside flagged rvmarks
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<String> getAllTDUSolutionsIDInProduct(String productId)throws DAOException;
    
    /**
     * Get metadata + description from product Metadata (for Export Statistics)
     * @param productId
     * @param textToSearch
     * @param currentUserId
     * @return
     * @throws DAOException
     */
    public List<String> getProductMetadataByProductId(String productId, String textToSearch, String currentUserId) throws DAOException;
    
    
}
