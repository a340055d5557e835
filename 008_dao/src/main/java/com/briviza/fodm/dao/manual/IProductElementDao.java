package com.briviza.fodm.dao.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data access for the elements of a product tree: PSL, GDU, Solution and Invariant, plus the
 * generic ProductElement they share. Every method joins the caller's transaction or starts one.
 * The "WithoutGeneratingId" variants keep an id that is already set and generate one only when it
 * is absent. Per its contract, deleteProductElement returns false when the element still has
 * children instead of deleting them, so callers must remove children first. The copy methods write
 * a map of field values taken from another manual under the given id.
 * getProductElementByParentAndOrder and getProductElementByProductParentAndOrder both take an
 * order index but look it up under a parent element and under a product respectively. Type filters
 * such as those in getSolutionsByProductAndType and getSolutionsFromPackDataAndTypeInProduct take
 * the T, R and S codes named in their contracts.
 */
@Transactional(propagation=Propagation.REQUIRED)
public interface IProductElementDao {
  
    /**
     * Adds a pALSSUM (ProduSol)
     * @param psl the pALSSUM element to add
     * @return the pALSSUM added
     */
    public PSL addPsl(PSL psl);

    /**
     * Adds a pALSSUM (ProduSol) without generating it's id, if it already has one, else it generates it
     * @param psl the pALSSUM element to add
     * @return the pALSSUM added
     */
    public PSL addPslWithoutGeneratingId(PSL psl);

    /**
     * Adds a GDU
     * @param gdu the GDU element to add
     * @return the GDU added
     */
    public GDU addGdu(GDU gdu);

    /**
     * Adds a GDU without generating it's id, if it already has none, else it generates it
     * @param gdu the GDU element to add
     * @return the GDU added
     */
    public GDU addGduWithoutGeneratingId(GDU gdu);

    /**
     * Adds a Solution to a GDU
     * @param solution the solution to add
     * @return the solution added
     */
    public Solution addSolution(Solution solution);

    /**
     * Adds a Solution without generating it's id, if it already has none, else it generates it
     * @param solution the solution to add
     * @return the solution added
     */
    public Solution addSolutionWithoutGeneratingId(Solution solution);

    /**
     * Adds an Invariant
     * @param invariant the invariant element to add
     * @return the invariant added
     */
    public Invariant addInvariant(Invariant invariant);

    /**
     * Adds an Invariant without generating it's id, if it already has none, else it generates it
     * @param invariant the invariant element to add
     * @return the invariant added
     */
    public Invariant addInvariantWithoutGeneratingId(Invariant invariant);

     /**
     * Update a PALSSUM element
     * @param pslElement the pALSSUM element to update
     * @return the pALSSUM updated
     */
    public PSL updatePSL(PSL pslElement);

    /**
     * Update a GDU element
     * @param gduElement the GDU element to update
     * @return the GDU updated
     */
    public GDU updateGDU(GDU gduElement);

    /**
     * Update an Invariant element
     * @param invElement the Invariant element to update
     * @return the invariant updated
     */
    public Invariant updateInvariant(Invariant invElement);

    /**
     * Update a Solution element
     * @param solutionElement the solution element to update
     * @return the solution updated
     */
    public Solution updateSolution(Solution solutionElement);

    /**
     * Update a product element
     * @param productElement the product element to update
     * @return the product element updated
     */
    public ProductElement updateProductElement(ProductElement productElement);

    /**
     * Get product element
     * @param id the id of the product element to get
     * @return the product element searched
     */
    public ProductElement getProductElement(String id);

    /**
     * Get manual explorer Element.
     * @param id the id of the element to get
     * @return the manual explorer Element
     */
    public ManualExplorerElement loadTreeElement(String id);

    /**
     * Delete Element.
     * @param id the id of the element to delete
     * @return true is everything is ok, false if there is children
     */
    public boolean deleteProductElement(String id);


    /**
     * Get pALSSUM (ProduSol).
     * @param id the id of the pALSSUM element
     * @return the pALSSUM
     */
    public PSL getPSL(String id);

    /**
     * Get GDU.
     * @param id the id of the GDU element
     * @return the GDU
     */
    public GDU getGDU(String id);

    /**
     * Get invariant.
     * @param id the id of the invariant element
     * @return the invariant
     */
    public Invariant getInvariant(String id);

    /**
     * Get solution.
     * @param id the id of the solution element
     * @return the solution
     */
    public Solution getSolution(String id);

    /**
     * Get flag displaying major event isText
     * @param id the id of the solution element
     * @return the flag
     */
    public Boolean isSolutionMajorEventDisplaying(String id);
    
    /**
     * Get the category
     * @param id the id of the solution element
     * @return the ProductElement category
     */
    public String getProductElementType(String id);

    /**
     * Get children id list
     * @param parentId the parent id
     * @return the children id list
     */
    public List<String> getChildren(String parentId);
    
    /**
     * copy all the fields of a solution from a manual
     * @param idSolutionOrigin
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copySolution(String idSolutionOrigin, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * copy all the fields of an invariant from a manual
     * @param idInvariantOrigin
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copyInvariant(String idInvariantOrigin, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * copy all the fields of a gdu from a manual
     * @param id
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copyGdu(String id, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * copy all the fields of a psl from a manual
     * @param id
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copyPsl(String id, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * copy all the fields of an element from a manual
     * @param id
     * @param paramsToUpdate
     * @throws DAOException
     */
    public void copyProductElement(String id, Map<String, Object> paramsToUpdate) throws DAOException;

    /**
     * Get the parent id with productelement id
     * @param id the product element id
     * @return the parent id
     * @throws DAOException
     */
	public String getElementParentId(String id) throws DAOException;
	
	 /**
     * Get the product from a productelement id
     * @param id the product element id
     * @return the product id
     * @throws DAOException
     */
    public String getElementProductId(String id) throws DAOException;
    
    /**
     * Get the title of a productelement
     * @param id the product element id
     * @return the product element title
     * @throws DAOException
     */
	public String getElementTitle(String id) throws DAOException;
	
	 /**
     * Get the parentproduct from a productelement id
     * @param id the product element id
     * @return the parentproduct id
     * @throws DAOException
     */
    public String getParentProduct(String id) throws DAOException;
    
    /**
     * Get the solutions from a productelement pack data attribute
     * @param productId the product id
     * @param packType the pack type of the seeked solutions
     * @return list of solutions
     * @throws DAOException
     */
    public List<Solution> getSolutionsFromPackDataInProduct(String packType, String productId) throws DAOException;
    
    /**
     * Get the restricted solutions from a productelement
     * @param productId the product id
     * @return list of solutions
     * @throws DAOException
     */
    public List<String> getRestrictedSolutionsInProduct(String productId) throws DAOException;
    
    /**
     * Get the product element children
     * @param parentId the parent element id
     * @return the product element contents children
     * @throws DAOException
     */
    public List<ProductElementContent> getContentChildrenFromProductElement(String parentId)throws DAOException;
    
    /**
     * Get the solutions from invariant
     * @param invariantId the invariant id
     * @return list of solutions
     * @throws DAOException
     */
    public List<Solution> getAllSolutionsInInvariant(String invariantId) throws DAOException;
    
    /**
     * Get the packdata of solutions
     * @param productId the product element id
     * @return list of solutions
     * @throws DAOException
     */
    List<String> getSolutionsIdsFromPackDataInProduct(String productId)throws DAOException;
    
    /**
     * Get the productelement with parentid and order
     * @param parentId the patent id
     * @param order the order
     * @return the productelement
     * @throws DAOException
     */
    public ProductElement getProductElementByParentAndOrder(String parentId, int order)throws DAOException;
    
    /**
     * Get the productelement with parentid and order
     * @param productId the product id
     * @param order the order
     * @return the productelement
     * @throws DAOException
     */
    public ProductElement getProductElementByProductParentAndOrder(String productId, int order)throws DAOException;
    
    /**
     * Get the productelement with identifier and product
     * @param identifier the manual identifier
     * @param productId the product id
     * @return the productelement
     * @throws DAOException
     */
    public ProductElement getProductElementByIdentifierAndProduct(String identifier, String productId)throws DAOException;
    
    /**
     * Get the productelement with productid
     * @param productId the product id
     * @return the productelement
     * @throws DAOException
     */
    public ProductElement getProductElementByPrductId(String productId) throws DAOException;
    
    /**
     * Get the PSL with its identifier
     * @param identifier the manual identifier
     * @param productId the product id
     * @return the psl
     */
    PSL getPSLByIdentifierAndProduct(String identifier, String productId) throws DAOException;

    /**
     * Get the Solution with its identifier
     * @param identifier the manual identifier
     * @param productId the product id
     * @return the solution
     */
    Solution getSolutionByIdentifierAndProduct(String identifier, String productId) throws DAOException;
    
    /**
     * Get the Invariant with its identifier
     * @param identifier the manual identifier
     * @param release the release
     * @param manual the manual
     * @param acSetValue the aircraft set value
     * @param docId the doc identifier
     * @param customizedDocId
     * @return the Invariant
     */
    List<Invariant> getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId(String identifier, String release, String manual, String acSetValue, String docId, String customizedDocId) throws DAOException;
    
    /**
     * Get if procedure number of related solution is empty or not
     * @param id the invariant id
     * @return the release state
     */
    Boolean isInvariantReleased(String id) throws DAOException;
    
    /**
     * toggle customizedByAirbus flag
     * @param productId
     * @param customizedByAirbus
     * @throws DAOException
     */
    public void setCustomizedByAirbusOnAllProductElements(String productId, boolean customizedByAirbus) throws DAOException;

    
    /**
     * countProductElementInProductByParent
     * @param productId
     * @param parentId
     * @return
     * @throws DAOException
     */
    public int countProductElementInProductByParent(String productId, String parentId) throws DAOException;
    
    
    /**
     * countProductElementInProduct
     * @param productId
     * @return
     * @throws DAOException
     */
    int countProductElementInProduct(String productId) throws DAOException;
    
    /**
     * Get list of invaraint of a product with a given proc num
     * @param productId
     * @param procedureNumber
     * @return
     * @throws DAOException
     */
    List<Invariant> getInvariantsByProductAndProcNbr(String productId, String procedureNumber) throws DAOException;
    
    /**
     * Get list of solution of a productId by type = T, R, S
     * @param productId
     * @param type
     * @return
     * @throws DAOException
     */
    List<String> getSolutionsByProductAndType(String productId, String type) throws DAOException;

    /**
     * Test if the package exist in the productId
     * @param packageIdentifier
     * @param productId
     * @return
     * @throws DAOException
     */
    Boolean isPackageInProduct(String packageIdentifier, String productId) throws DAOException;

    /**
     * Get list of solution with a package data and types (T, R, S) for one product
     * @param solType
     * @param packType
     * @param productId
     * @return
     * @throws DAOException
     */
    List<Solution> getSolutionsFromPackDataAndTypeInProduct(String solType, String packType, String productId) throws DAOException;

    /**
     * Get the list of first lowest level psl (level 5)
     * @param parentId
     * @return
     * @throws DAOException
     */
    List<String> getPSLChildren(String parentId) throws DAOException;
    
    /**
     * get List of Psl where level = 2
     * @return List of psl where level = 2
     * @throws DAOException
     */
    public List<PSL> getLevel2Psls(String productId)throws DAOException ;
    
    /**
     * get the productdata object from invariant id where metadataType=pdm and metadataName = approbationsheet
     * @param pslId
     * @return the approbation sheet
     * @throws DAOException
     */
    public String getApprobationSheetInv(String pslId)throws DAOException;
    
    /**
     * get the productdata object from du id where metadataType=pdm and metadataName = package
     * @param solutionId DU id
     * @return the DU metadata
     * @throws DAOException
     */
    public String getDUMetadataFromSolution(String solutionId)throws DAOException;
    
    /**
     * Get the solution which have metadatavalue = lomitem and metadatype = lomitemtype (=T,R,S)
     * @param critId
     * @param critType
     * @param productId
     * @return
     * @throws DAOException
     */
    public List<Solution> getSolutionsFromLomItemInProduct(String critId, String critType, String productId) throws DAOException;
}
