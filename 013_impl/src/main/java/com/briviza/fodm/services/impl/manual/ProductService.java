package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.fleet.IFleetDao;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.manual.ISequencerService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method joins the caller's transaction or starts one if none is open, so the private
 * copy helpers run inside the caller's transaction.
 */
@Transactional(propagation=Propagation.REQUIRED)
public class ProductService implements IProductService {

	private static String PATH_DELIMITER = "/";
	/**
	 * Error code raised when a manual id matches no manual.
	 */
	private static String CODE_E0301 = "E0301";
	private static final String ORIG_OPERATOR = "[@origin=\"operator\"]";
	private static final String NODE = "node()";

	private IProductDao productDao;
	private IUserDao userDao;
	private IProductElementDao productElementDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	
	/* the fleet DAO */
	private IFleetDao fleetDao;
	private ISequencerService sequencerService;
	private IReferenceService referenceService;
	private ILogService logService;
	private Logger logger = Logger.getLogger("fodmLogger");
	private RevisionService revisionService = new RevisionService();
	
	public void setFleetDao(IFleetDao fleetDao) {
		this.fleetDao = fleetDao;
	}

	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	public void setMultimediaLibraryDao(
			IMultimediaLibraryDao multimediaLibraryDao) {
		this.multimediaLibraryDao = multimediaLibraryDao;
	}

	public void setSequencerService(ISequencerService sequencerService) {
		this.sequencerService = sequencerService;
	}

	public void setReferenceService(IReferenceService referenceService) {
		this.referenceService = referenceService;
	}

	public void setLogService(ILogService logService) {
		this.logService = logService;
	}

	public List<Manual> getManuals() throws ServiceException {
		try {
			return productDao.getManuals();
		} catch (DAOException e) {
			// Only the DAO error code is carried over into the ServiceException; the original
			// exception and its message are dropped. Every wrapper below follows this pattern.
			throw new ServiceException(e.getErrorCode());
		}
	}

	public List<Manual> getVisibleManuals() throws ServiceException {
		try {
			return productDao.getVisibleManuals();
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		} 
	}

	/** Customisation : replace doc IDs and names with the customized ones of the working product */
	public List<Manual> getVisibleManualsWithCustomizationsFromWorking()  throws ServiceException{
		try{
			List<Manual> result=productDao.getVisibleManuals();
			
			for (Manual manual : result) {
				// This is one extra lookup per manual, against the product whose release is
				// "Working". A manual without such a product keeps its own values.
				Product workingProd = productDao.getProductByReleaseAndByManual("Working",manual.getId());
				if (workingProd!=null) {
					// A customized value replaces the manual's only when it is non-null and
					// non-empty, so an empty customization never blanks the doc ID or name. The
					// same applies to the name below.
					if (workingProd.getCustoDocId() != null && workingProd.getCustoDocId().isEmpty() == false) {
						manual.setDocId(workingProd.getCustoDocId());
					}
					if (workingProd.getCustoManualName() != null && workingProd.getCustoManualName().isEmpty() == false) {
						manual.setManualName(workingProd.getCustoManualName());
					}
				}
			}
			return result;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		} 
	}
	public Manual getManualWithCustomizationsFromWorking(final String id) throws ServiceException {
		try {
			Manual man= productDao.getManual(id);
			// The DAO returns null rather than throwing when a manual is missing, so that case is
			// turned into E0301 here.
			if (man==null) {
				throw new ServiceException(CODE_E0301);
			}
			Product workingProd = productDao.getProductByReleaseAndByManual("Working",man.getId());
			if (workingProd!=null) {
				if (workingProd.getCustoDocId() != null && workingProd.getCustoDocId().isEmpty() == false) {
					man.setDocId(workingProd.getCustoDocId());
				}
				if (workingProd.getCustoManualName() != null && workingProd.getCustoManualName().isEmpty() == false) {
					man.setManualName(workingProd.getCustoManualName());
				}
			}
			return man;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	
	public Manual getManual(final String id) throws ServiceException {
		try {
			Manual man= productDao.getManual(id);
			if (man==null) {
				throw new ServiceException(CODE_E0301);
			}
			return man; 
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public Manual addManual(final Manual manual) throws ServiceException {
		try {
			return productDao.addManual(manual);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	
	public Manual addManualWithoutGeneratingId(final Manual manual) throws ServiceException{
		try {
			return productDao.addManualWithoutGeneratingId(manual);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	
	public Manual updateManual(final Manual manual) throws ServiceException {
		try {
			return productDao.updateManual(manual);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Returns false instead of throwing on any exception, including runtime ones. The manual's
	 * binary objects are deleted before the manual itself.
	 */
	public boolean deleteManual(String id) {
		boolean res=true;
		
		try{
			//first delete multimedia objects
			multimediaLibraryDao.deleteAllBinaryObjectInManual(id);
			//then the manual itself
			productDao.deleteManual(id);
			
		}catch(Exception e){
			res=false;
		}
		
		return res;
	}

	public List<Product> getProducts() throws ServiceException {
		try {
			return productDao.getProducts();
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public Product getProduct(String id) throws ServiceException {
		try {
			return productDao.getProduct(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	@Override
	public List<Product> getProductsByManual(final String manualId) throws ServiceException {
		try {
			return productDao.getProductsByManual(manualId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public Product addProduct(final Product product) throws ServiceException {
		try {
			return productDao.addProduct(product);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public Product addProductWithoutGeneratingId(final Product product) throws ServiceException{
		try {
			return productDao.addProductWithoutGeneratingId(product);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	
	public Product updateProduct(final Product product) throws ServiceException {
		try {
			return productDao.updateProduct(product);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public boolean deleteProduct(final String id) throws ServiceException {
		try {
			return productDao.deleteProduct(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public List<PSL> getHighestPslsOfProduct(String productId)
			throws ServiceException {
		try {
			return productDao.getHighestPslsOfProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public List<ComponentPath> getComponentPathsInManual(final String manualId)
			throws ServiceException {
		try {
			return productDao.getComponentPathsInManual(manualId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public ComponentPath addComponentPath(final ComponentPath componentPath)
			throws ServiceException {
		try {
			return productDao.addComponentPath(componentPath);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	
	public ComponentPath addComponentPathWithoutGeneratingId(final ComponentPath componentPath)
	throws ServiceException{
		try {
			return productDao.addComponentPathWithoutGeneratingId(componentPath);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	
	public ComponentPath updateComponentPath(final ComponentPath componentPath)
			throws ServiceException {
		try {
			return productDao.updateComponentPath(componentPath);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public ComponentPath getComponentPath(final String id)
			throws ServiceException {
		try {
			return productDao.getComponentPath(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	public ComponentPath getComponentPathByTypeAndManual(final String componentType, final String manualId) throws ServiceException {
		try {
			return productDao.getComponentPathByTypeAndManual(componentType,manualId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public boolean deleteComponentPath(final String id) throws ServiceException {
		try {
			return productDao.deleteComponentPath(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public ComponentPath getComponentPathStarterInManual(String manualId)
			throws ServiceException {
		try {
			return productDao.getComponentPathStarterInManual(manualId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * return the children of the parent, with their labels and icons set for display
	 */
	public List<ManualExplorerElement> loadChildren(
			ManualExplorerElement parent, String currentUserId)
			throws ServiceException {
		List<ManualExplorerElement> list = new ArrayList<ManualExplorerElement>();
		try {
			/*
			 * check out status, taken from DU elements, default false
			 */
			boolean isCheckouted = false;
			String checkoutUser = null;
			
			/*
			 * function code shown before the label: the part after the last "-"
			 * of the invariant's func code, or the whole func code
			 */
			String displayedFuncCode=null;
			boolean isParentApprobation=false;
			
			// The function code is computed up front only when the parent is an invariant. DU
			// children then show the parent's code as a label prefix.
			if ("INVARIANT".equals(parent.getElementType())) {
				Invariant inv = productElementDao.getInvariant(parent
						.getElementID());
				isParentApprobation=inv.isApprobationSheet();
				if (inv.getFuncCode()!=null && inv.getFuncCode().isEmpty()==false) {
					int indexLatest=inv.getFuncCode().lastIndexOf("-");
					// The part after the last "-" is used only if it has at least two characters;
					// otherwise the whole code is shown. For example, "AB-12-CD" has its last "-"
					// at index 5 and length 8, and 5+2 < 8, so it gives "CD". "AB-C" has its last
					// "-" at index 2 and length 4, and 2+2 is not < 4, so it stays "AB-C". A code
					// with no "-" is kept whole.
					if (indexLatest != -1 && indexLatest + 2 < inv.getFuncCode().length()) {
						displayedFuncCode=inv.getFuncCode().substring(indexLatest+1);
					} else {
						displayedFuncCode=inv.getFuncCode();
					}
				}
			}
			
			// This replaces the empty list created above. Its elements are relabelled in place and
			// returned.
			list = productDao.loadChildren(parent);

			for (ManualExplorerElement manualExplorerElement : list) {
				boolean isApprobation=false;
				if ("PSL".equals(manualExplorerElement.getElementType())) {
					PSL psl = productElementDao.getPSL(manualExplorerElement.getElementID());
					// A PSL label gets its code as a prefix only when the code type is
					// "functional".
					if ("functional".equals(psl.getCodeType())) {
						manualExplorerElement.setElementLabel(psl.getCode() + " - "+ manualExplorerElement.getElementLabel());
					}
				} else if ("DU".equals(manualExplorerElement.getElementType())){
					//check DU check out status
					Solution solution=productElementDao.getSolution(manualExplorerElement.getElementID());
					manualExplorerElement.setDisplayingMajorEvent(solution.isDisplayingMajorEvent());
					isCheckouted = solution.isCheckouted();
					checkoutUser = solution.getCheckoutUserId();
					
					/*
					 * display the current func code before the solution title/number
					 */
					if (displayedFuncCode!=null && displayedFuncCode.isEmpty()==false) {
						manualExplorerElement.setElementLabel(displayedFuncCode + " - "+ manualExplorerElement.getElementLabel());
					}
					
					// A DU has no approval flag of its own. It takes the flag of the invariant it
					// was loaded under, and the flag is false for any other parent.
					isApprobation=isParentApprobation;
						
				} else if ("INVARIANT".equals(manualExplorerElement.getElementType())) {
					Invariant inv=productElementDao.getInvariant(manualExplorerElement.getElementID());
					
					/*
					 * if invariant has a funcCode, take it into account for label display
					 */
					if (inv.getFuncCode()!=null&& inv.getFuncCode().isEmpty()==false) {
						int indexLatest=inv.getFuncCode().lastIndexOf("-");
						
						// This uses the same two-character suffix rule as for the parent
						// invariant. For example, "X-Y" stays whole.
						if (indexLatest != -1 && indexLatest + 2 < inv.getFuncCode().length()) {
							displayedFuncCode=inv.getFuncCode().substring(indexLatest+1);
						} else {
							displayedFuncCode=inv.getFuncCode();
						}
						manualExplorerElement.setElementLabel(displayedFuncCode + " - "+ manualExplorerElement.getElementLabel());
					}
					isApprobation=inv.isApprobationSheet();
				}
				// The icon depends on whether the parent belongs to an AFM manual, the
				// customization flags, the checkout state and user compared with the current user,
				// and the approval flag.
				manualExplorerElement.setIcon(getIconOfProductElement(manualExplorerElement.getElementType(),
						parent.isAfmManual(), 
						manualExplorerElement.isCustomizable(), 
						manualExplorerElement.isCustomizedByAirline(), 
						manualExplorerElement.isCustomizedByAirbus(), 
						isCheckouted, checkoutUser, currentUserId,
						isApprobation));
			}
			return list;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * The first exception ends the loop and returns false. Manuals later in the list are not
	 * attempted.
	 */
	public boolean deleteUnfinishedLoadedManuals() {
		boolean res=true;
		try{
			List<Manual> list=productDao.getUnfinishedLoadedManuals();
			
			for(Manual manual:list){
				//first delete multimedia objects
				multimediaLibraryDao.deleteAllBinaryObjectInManual(manual.getId());
				//then the manual itself
				productDao.deleteManual(manual.getId());
			}
		}catch(Exception e){
			res=false;
		}
		return res;
	}

	@Override
	public List<Solution> getAllSolutionsInProduct(String productId)
			throws ServiceException {
		try {
			return productDao.getAllSolutionsInProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	public List<String> getAllSolutionsIDInProduct(String productId)
			throws ServiceException {
		try {
			return productDao.getAllSolutionsIDInProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Keys are file names. If two documents in the product share a file name, the later one in the
	 * DAO's order overwrites the earlier binary id. DAO failures are not wrapped here.
	 */
	public Map<String, String> getExternalDocumentsBinaryIdentifiersInProductByLocation(
			String productId, String location) throws ServiceException {
		Map<String, String> res = new HashMap<String, String>();
		List<ExternalDocument> docs = multimediaLibraryDao
				.getExternalDocumentsInProductByLocation(productId, location);

		for (ExternalDocument externalDocument : docs) {
			res.put(externalDocument.getFileName(),
					externalDocument.getBinaryObjectId());
		}

		return res;
	}

	/** {@inheritDoc} **/
	@Override
	public String getSystemDocType(String productId, String fileType) throws ServiceException {
		try {
			String system = null;
			// 1. retrieve product & manual
			Product product = productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			
			// 2. manage "Start.xml"
			if ("Start.xml".equals(fileType)) {
				system = man.getStartDoctypeSystem();
			}
			// 3. manage a list of component paths files
			else if ("du-metadata".equals(fileType) || "product".equals(fileType) || "product-metadata".equals(fileType) || "du-link".equals(fileType)) {
				ComponentPath cp =  productDao.getComponentPathByTypeAndManual(fileType, product.getManualId());
				system = cp.getDoctypeSystem();
			}
			// 4. finally, return the adequate attribute
			return system;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}	 
	}

	/** {@inheritDoc} **/
	@Override
	public String getPublicDocType(String productId, String fileType) throws ServiceException {
		try {
			String publicDocType = null;
			// 1. retrieve product & manual
			Product product = productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());

			// 2. manage "Start.xml"
			if ("Start.xml".equals(fileType)) {
				publicDocType = man.getStartDoctypePublic();
			}
			// 3. manage a list of component paths files
			else if ("du-metadata".equals(fileType) || "product".equals(fileType) || "product-metadata".equals(fileType) || "du-link".equals(fileType)) {
				ComponentPath cp =  productDao.getComponentPathByTypeAndManual(fileType, product.getManualId());
				publicDocType = cp.getDoctypePublic();
			}
			// 4. finally, return the adequate attribute
			return publicDocType;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}	
	}

	/** {@inheritDoc} **/
	public String copyProductToNewRelease(String productId, String newRelease) throws ServiceException {
		try {
			/* I. copy product */
			// 1. generate an ID for the new product
			String productNewId = UUID.randomUUID().toString();
			
			/* II. prepare map for the copy parameters */
			Map<String, Object> params = new HashMap<String, Object>();
			/* III. prepare request parameters and perform copy */
			// set product ID
			params.put("prd_id", productNewId);
			// set the new release type for product
			params.put("prd_release_type", newRelease);
					
			// perform copy
			productDao.copyProduct(productId, params);
			
			/* IV. Copy all child elements of the product */
			// take care to clear the map of parameters for next request
			params.clear();
			
			// perform copy
			copyProductElements(productId, productNewId);
			// list all multimedia documents / images that are located in the current product 
			List<String> extDocs = multimediaLibraryDao.getExternalDocumentIdsInProduct(productId);
			for (String id  : extDocs) {
				// generate an ID for the new document
				String newDocId = UUID.randomUUID().toString();
				// set the new document ID
				params.put("doc_id", newDocId);
				// set the product ID
				params.put("doc_prod_id", productNewId);
				// perform copy
				multimediaLibraryDao.copyExternalDocument(id, params);
				// take care to clear the map of parameters for next request
				params.clear();
				
				// list the history of current document
				List<DocumentHistory> histories = multimediaLibraryDao.getHistoryFromDocument(id);
				// for each revision in the history of the document, we copy it
				for (DocumentHistory documentHistory : histories) {
					// generate an Id for the new history
					String newHistoryId = UUID.randomUUID().toString();
					// set the new history ID
					params.put("history_id", newHistoryId);
					// set the document ID
					params.put("history_document_id", newDocId);
					// perform copy
					multimediaLibraryDao.copyDocumentHistory(documentHistory.getId(), params);
					// take care to clear the map of parameters for next request
					params.clear();
				}
			}
			
			return productNewId;
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
		
	}

	/**
	 * Each top-level PSL is copied in two steps: the generic product element row, then the PSL row
	 * keyed by the same new id. No "pe_parent_id" is passed at this level, unlike for descendants,
	 * which are re-parented onto the new ids.
	 */
	private void copyProductElements(String productId, String productNewId)
			throws ServiceException {
		List<PSL> highestPSL;
		try {
			highestPSL = productDao.getHighestPslsOfProduct(productId);
			Map<String, Object> params = new HashMap<String, Object>();
			for (PSL psl : highestPSL) {
				String pslNewId = UUID.randomUUID().toString();
				// 1. copy the highest PSL
				params.put("pe_id", pslNewId);
				// set the new Product ID
				params.put("pe_prd_id", productNewId);
				// This must come before copyPsl, because the PSL row is given the id created for
				// this element row.
				productElementDao.copyProductElement(psl.getId(), params);
				// reset parameter map for next copy
				params.clear();
				// copy data for table psl
				params.put("psl_id", pslNewId);
				productElementDao.copyPsl(psl.getId(), params);
				// Clear the map
				params.clear();
				// 2. copy all children of this highest PSL
				copyProductElementChildren(psl.getId(), pslNewId, productNewId); 
			}
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Walks the source tree depth-first. The source id is used to read children, and the new id
	 * becomes the parent of the copies. Each child gets a generic element row, then a
	 * type-specific row with the same new id, then its own children are copied. Children whose
	 * type is not PSL, GDU, invariant or DU are skipped together with their whole subtree. A
	 * childless element ends the recursion.
	 */
	private void copyProductElementChildren(String peId, String peNewId, String productNewId) throws ServiceException{
		try {
			// Map to hold all parameters
			Map<String, Object> params = new HashMap<String, Object>();
			// List to hold all child elements
			List<String> children = productElementDao.getChildren(peId);
			for (String childId : children) {
				// The element type is read again in each else-if branch, so one child can cost up
				// to four type lookups.
				if (productElementDao.getProductElementType(childId).equals(ProductElementDao.PSL_TYPE)) {
					String pslNewId = UUID.randomUUID().toString();
					// 1. copy the PSL
					params.put("pe_id", pslNewId);
					// set the new Product ID
					params.put("pe_prd_id", productNewId);
					// set the new parent element
					params.put("pe_parent_id", peNewId);
					// copy product element
					productElementDao.copyProductElement(childId, params);
					// reset parameter map for next copy
					params.clear();
					// copy data for table psl
					params.put("psl_id", pslNewId);
					productElementDao.copyPsl(childId, params);
					// Clear the map
					params.clear();
					// copy all children of this PSL
					copyProductElementChildren(childId, pslNewId, productNewId); 
				} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.GDU_TYPE)) {
					String gduNewId = UUID.randomUUID().toString();
					// 1. copy the GDU
					params.put("pe_id", gduNewId);
					// set the new Product ID
					params.put("pe_prd_id", productNewId);
					// set the new parent element
					params.put("pe_parent_id", peNewId);
					// copy product element
					productElementDao.copyProductElement(childId, params);
					// reset parameter map for next copy
					params.clear();
					// copy data for table GDU
					params.put("gdu_id", gduNewId);
					productElementDao.copyGdu(childId, params);
					// Clear the map
					params.clear();
					// copy all children of this GDU
					copyProductElementChildren(childId, gduNewId, productNewId);
				} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.INV_TYPE)) {
					String invNewId = UUID.randomUUID().toString();
					// 1. copy the invariant
					params.put("pe_id", invNewId);
					// set the new Product ID
					params.put("pe_prd_id", productNewId);
					// set the new parent element
					params.put("pe_parent_id", peNewId);
					// copy product element
					productElementDao.copyProductElement(childId, params);
					// reset parameter map for next copy
					params.clear();
					// copy data for table invariant
					params.put("inv_id", invNewId);
					productElementDao.copyInvariant(childId, params);
					// Clear the map
					params.clear();
					// copy all children of this invariant
					copyProductElementChildren(childId, invNewId, productNewId);
				} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.DU_TYPE)) {
					String solNewId = UUID.randomUUID().toString();
					// 1. copy the solution
					params.put("pe_id", solNewId);
					// set the new Product ID
					params.put("pe_prd_id", productNewId);
					// set the new parent element
					params.put("pe_parent_id", peNewId);
					// copy product element
					productElementDao.copyProductElement(childId, params);
					// reset parameter map for next copy
					params.clear();
					// copy data for table solution
					params.put("sol_id", solNewId);
					productElementDao.copySolution(childId, params);
					// Clear the map
					params.clear();
					// copy all children of this solution
					copyProductElementChildren(childId, solNewId, productNewId);
				}
			}
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
		
		
	}
}
