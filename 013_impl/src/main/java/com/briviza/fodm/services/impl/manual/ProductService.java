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
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.element.LEDUSolution;
import com.briviza.fodm.domain.element.LETRSolution;
import com.briviza.fodm.domain.element.PackageSolution;
import com.briviza.fodm.domain.element.SempropValue;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.utils.MIMEUtils;
import java.util.TreeSet;
import com.briviza.fodm.domain.element.ProductElementContent;
import com.briviza.fodm.domain.element.ReleasedSolution;
import org.w3c.dom.Attr;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import java.util.HashSet;
import java.util.Set;
import org.w3c.dom.NodeList;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightEffect;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;
import org.w3c.dom.NamedNodeMap;

/**
 * REQUIRED propagation makes a public method join the caller's transaction or open a new one when
 * it is called through the Spring proxy. Calls from one method of this class to another do not
 * pass through the proxy, so multi-step operations such as freeze, dispatch and the release copies
 * run inside the transaction of the outer call.
 */
@Transactional(propagation=Propagation.REQUIRED)
public class ProductService implements IProductService {

	/**
	 * Placed between element titles when getElementPath joins ancestor titles into one readable
	 * path, root first.
	 */
	private static String PATH_DELIMITER = "/";
	/**
	 * Error code raised when a manual id resolves to no manual. getManual,
	 * getManualWithCustomizationsFromWorking and containsRestrictedSolutions all use it.
	 */
	private static String CODE_E0301 = "E0301";
	/**
	 * XPath predicate that keeps only nodes whose origin attribute is operator. The mark lookups
	 * further down write the same predicate inline.
	 */
	private static final String ORIG_OPERATOR = "[@origin=\"operator\"]";
	/**
	 * XPath expression for the first child of a document node. Later, the same literal is used to
	 * reach the root element of solution metadata and content.
	 */
	private static final String NODE = "node()";

	/**
	 * The DAOs below are set by the container through the setters. No method creates them, so each
	 * public method expects every one it uses to be set already.
	 */
	private IProductDao productDao;
	private IUserDao userDao;
	private IProductElementDao productElementDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	
	/* the fleet DAO */
	private IFleetDao fleetDao;
	/**
	 * Gives the next value of a named sequence. createManualFromScratch turns that value into the
	 * doc id of a new manual.
	 */
	private ISequencerService sequencerService;
	/**
	 * Handles the reference workspaces and the fleet and subfleet effectivity records that freeze,
	 * dispatch and the release rotations copy, merge or delete.
	 */
	private IReferenceService referenceService;
	/**
	 * Receives ProgressMessage entries keyed by the caller's task id during long release
	 * operations, so a client can follow the steps.
	 */
	private ILogService logService;
	private Logger logger = Logger.getLogger("fodmLogger");
	/**
	 * Built here with new rather than injected, and used only by copyRevMarkToWorkspace to rebuild
	 * the highlight objects of a copied revision mark.
	 */
	private RevisionService revisionService = new RevisionService();
	
	/**
	 * Setter injection points. Each one only stores the reference it is given.
	 */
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

	/**
	 * Pure delegation. A DAOException is rethrown as a ServiceException that carries only its
	 * error code, so the original exception is not chained as a cause.
	 */
	public List<Manual> getManuals() throws ServiceException {
		try {
			return productDao.getManuals();
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Same delegation and error mapping. The DAO decides which manuals count as visible.
	 */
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
			// Each Manual in the DAO list is changed in place. When the manual's Working product
			// has a non-empty custom doc id or custom manual name, that value replaces the stored
			// one. A null or empty custom value keeps the original, and a manual with no Working
			// product comes back unchanged.
			List<Manual> result=productDao.getVisibleManuals();
			
			for (Manual manual : result) {
				// One extra query per manual. The lookup returns null when the manual has no
				// Working release, which skips both overrides.
				Product workingProd = productDao.getProductByReleaseAndByManual("Working",manual.getId());
				if (workingProd!=null) {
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
	/**
	 * Applies the same override rule as the list variant to one manual. A missing manual raises
	 * E0301 before the Working product is looked up.
	 */
	public Manual getManualWithCustomizationsFromWorking(final String id) throws ServiceException {
		try {
			Manual man= productDao.getManual(id);
			if (man==null) {
				// Only DAOException is caught below, so this ServiceException reaches the caller
				// unchanged, with code E0301.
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
	
	/**
	 * Unlike the DAO call, this method never returns null: a missing manual becomes a
	 * ServiceException with code E0301, which containsRestrictedSolutions and others depend on.
	 */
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

	/**
	 * Returns the manual the DAO stored. createManualFromScratch reassigns its local variable to
	 * this result before it reads manual.getId().
	 */
	public Manual addManual(final Manual manual) throws ServiceException {
		try {
			return productDao.addManual(manual);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	
	/**
	 * Same delegation and error mapping as addManual, through the DAO's other insert method.
	 */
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
	 * Never throws. Any exception from either step, checked or unchecked, is swallowed and
	 * reported as false. The binary objects of the manual are deleted before the manual itself, so
	 * the first step has already run when the second one fails.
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

	/**
	 * Pure delegations over products, component paths and solutions follow, each mapping a
	 * DAOException to its error code.
	 */
	public List<Product> getProducts() throws ServiceException {
		try {
			return productDao.getProducts();
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Can return null when the DAO finds nothing. getContentChildren uses a null result to tell a
	 * product id from an element id.
	 */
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

	/**
	 * Returns the DAO's boolean. The release methods follow every product delete with
	 * deleteUnusedBinaryObjects on the multimedia DAO.
	 */
	public boolean deleteProduct(final String id) throws ServiceException {
		try {
			return productDao.deleteProduct(id);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * The PSLs returned here are the starting points of copyProductElements and
	 * copyProductElementsForFreeze. Both copy them with no pe_parent_id key and then walk down
	 * their subtrees.
	 */
	public List<PSL> getHighestPslsOfProduct(String productId)
			throws ServiceException {
		try {
			return productDao.getHighestPslsOfProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Component paths list the files and folders of a manual's exchange layout.
	 * createManualFromScratch registers the default set.
	 */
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
	/**
	 * Looks a component path up by type string, for example product-metadata. getSystemDocType and
	 * getPublicDocType read DOCTYPE identifiers from the result.
	 */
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

	/**
	 * Returns the component path flagged as starter. createManualFromScratch sets that flag only
	 * on the product file path.
	 */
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
		// The empty list is replaced by the DAO result before it is used. It exists so that the
		// variable has a value when the method returns.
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
			// Approbation flag of the parent invariant. Every DU child takes this value, so DUs
			// under an approbation sheet invariant get the approbation icon.
			boolean isParentApprobation=false;
			
			// When the parent is an invariant, its func code is worked out once before the loop
			// and is offered as a label prefix to the DU children below.
			if ("INVARIANT".equals(parent.getElementType())) {
				Invariant inv = productElementDao.getInvariant(parent
						.getElementID());
				isParentApprobation=inv.isApprobationSheet();
				if (inv.getFuncCode()!=null && inv.getFuncCode().isEmpty()==false) {
					int indexLatest=inv.getFuncCode().lastIndexOf("-");
					// The part after the last dash is used only when at least two characters
					// follow the dash. For ABC-12, lastIndexOf gives 3 and 3+2=5 < 6, so the
					// prefix is 12. For ABC-1, 5 < 5 fails, so the whole code ABC-1 is shown. A
					// code with no dash is always shown whole.
					if (indexLatest != -1 && indexLatest + 2 < inv.getFuncCode().length()) {
						displayedFuncCode=inv.getFuncCode().substring(indexLatest+1);
					} else {
						displayedFuncCode=inv.getFuncCode();
					}
				}
			}
			
			// The DAO supplies the children with their base labels and flags. The loop below only
			// prefixes some labels and picks an icon for each child.
			list = productDao.loadChildren(parent);

			for (ManualExplorerElement manualExplorerElement : list) {
				// Reset for each child. Only the DU and invariant branches set it, so PSL and GDU
				// children always get false.
				boolean isApprobation=false;
				// A PSL label gets its code as a prefix only when the code type is functional. For
				// example, code 21 with label Air gives 21 - Air. Other code types keep the bare
				// label.
				if ("PSL".equals(manualExplorerElement.getElementType())) {
					PSL psl = productElementDao.getPSL(manualExplorerElement.getElementID());
					if ("functional".equals(psl.getCodeType())) {
						manualExplorerElement.setElementLabel(psl.getCode() + " - "+ manualExplorerElement.getElementLabel());
					}
				} else if ("DU".equals(manualExplorerElement.getElementType())){
					//check DU check out status
					Solution solution=productElementDao.getSolution(manualExplorerElement.getElementID());
					// isCheckouted and checkoutUser are declared outside the loop and set only
					// here. A later PSL, GDU or invariant sibling therefore passes on the values
					// of the last DU seen, and getIconOfProductElement ignores them for those
					// types.
					manualExplorerElement.setDisplayingMajorEvent(solution.isDisplayingMajorEvent());
					isCheckouted = solution.isCheckouted();
					checkoutUser = solution.getCheckoutUserId();
					
					/*
					 * display the current func code before the solution title/number
					 */
					if (displayedFuncCode!=null && displayedFuncCode.isEmpty()==false) {
						// The func code chosen for the parent, or for the most recent invariant
						// sibling, goes before the DU label. For example, 12 with label Title
						// gives 12 - Title.
						manualExplorerElement.setElementLabel(displayedFuncCode + " - "+ manualExplorerElement.getElementLabel());
					}
					
					isApprobation=isParentApprobation;
						
				} else if ("INVARIANT".equals(manualExplorerElement.getElementType())) {
					// A child invariant that has a func code overwrites displayedFuncCode. Any DU
					// sibling after it in the list is then prefixed with this invariant's code
					// instead of the parent's code.
					Invariant inv=productElementDao.getInvariant(manualExplorerElement.getElementID());
					
					/*
					 * if invariant has a funcCode, take it into account for label display
					 */
					if (inv.getFuncCode()!=null&& inv.getFuncCode().isEmpty()==false) {
						int indexLatest=inv.getFuncCode().lastIndexOf("-");
						
						if (indexLatest != -1 && indexLatest + 2 < inv.getFuncCode().length()) {
							displayedFuncCode=inv.getFuncCode().substring(indexLatest+1);
						} else {
							displayedFuncCode=inv.getFuncCode();
						}
						manualExplorerElement.setElementLabel(displayedFuncCode + " - "+ manualExplorerElement.getElementLabel());
					}
					isApprobation=inv.isApprobationSheet();
				}
				// The AFM choice comes from the parent's isAfmManual for every child, not from the
				// child. The customization and checkout values come from the child or from the
				// loop state above.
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
	 * Uses the same two-step delete as deleteManual for each manual that the DAO lists as
	 * unfinished. The first failure ends the loop and returns false, so later manuals in the list
	 * are not touched.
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

	/**
	 * Returns solution ids of the product. listDuWithoutEffectivity and getLEDUInProduct walk
	 * every solution of a product through this list.
	 */
	public List<String> getAllSolutionsIDInProduct(String productId)
			throws ServiceException {
		try {
			return productDao.getAllSolutionsIDInProduct(productId);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Maps file name to binary object id for the product's external documents at the given
	 * location. When two documents share a file name, the later one replaces the earlier entry.
	 * The DAO call sits outside any try block, so nothing here maps its errors.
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
		// Returns the DOCTYPE system id for a file type. Start.xml reads it from the manual, four
		// component path types read it from the manual's matching component path, and any other
		// file type returns null.
		try {
			String system = null;
			// 1. retrieve product & manual
			Product product = productDao.getProduct(productId);
			// The product and its manual are both loaded on every call, even when the file type
			// then needs neither of them.
			Manual man = productDao.getManual(product.getManualId());
			
			// 2. manage "Start.xml"
			if ("Start.xml".equals(fileType)) {
				system = man.getStartDoctypeSystem();
			}
			// 3. manage a list of component paths files
			else if ("du-metadata".equals(fileType) || "product".equals(fileType) || "product-metadata".equals(fileType) || "du-link".equals(fileType)) {
				// createManualFromScratch registers one component path for each of these four
				// types, so a manual built that way always finds one here.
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
		// Mirror of getSystemDocType that returns the DOCTYPE public id. The LOM methods pass the
		// results of both methods to XmlUtils so that serialized product metadata keeps its
		// declaration.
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
		// Deep copy of a product into a new release, in this order: the product row, its element
		// tree, then each external document with its history, each copy under a new random UUID.
		// params holds only the values to set on each copied row, so it is cleared before every
		// new DAO call. Returns the new product id, which callers use to attach reference
		// workspaces.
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
			// The copied documents get new ids, so each history row is copied with
			// history_document_id pointing at the new document instead of the source one.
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
	 * Copies every top-level PSL of the source product, first its element row and then its PSL
	 * row, both under one new id and without a parent key. It then recurses into each PSL's
	 * children, so the new tree mirrors the old one under new ids.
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
	 * Recursive, depth first. Each child of peId gets a new UUID, is copied into productNewId
	 * under peNewId, and then has its own children copied with the new id as their parent. A child
	 * whose type matches none of the four constants is skipped along with its whole subtree. The
	 * type is read from the DAO up to four times per child, once for each else-if test.
	 */
	private void copyProductElementChildren(String peId, String peNewId, String productNewId) throws ServiceException{
		try {
			// Map to hold all parameters
			Map<String, Object> params = new HashMap<String, Object>();
			// List to hold all child elements
			List<String> children = productElementDao.getChildren(peId);
			for (String childId : children) {
				// For every type, the generic element row is copied first and the type-specific
				// row second, both keyed by the same new id, and params is cleared between the two
				// calls.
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
	
	
	/**
	 * Create a manual
	 * @throws ServiceException
	 */
	public Manual createManualFromScratch(String manualName, String aircraftSetType, String aircraftSetValue, 
			String aircraftSetDesignation, String productionType, String dataFormat, String aircraftProgram,
			String custoCode, String custoName, String norm, boolean approved) throws ServiceException{
		
		// Steps run in order: the manual, then the Working product's component paths, default
		// metadata and dulinktable, then the product itself. The manual's loadFinished flag is set
		// only after all of these have succeeded.
		Manual manual = new Manual();
		manual.setManualName(manualName);
		manual.setAcSetType(aircraftSetType);
		manual.setAcSetValue(aircraftSetValue);
		manual.setAcSetDesignation(aircraftSetDesignation);
		// The doc id is the next value of the TITLE_DOC_ID sequence, written as a decimal string.
		String generatedId = String.valueOf(sequencerService.getIdAndIncrementSequence(SequencerService.TITLE_DOC_ID));
		manual.setDocId(generatedId);
		manual.setAcProgram(aircraftProgram);
		manual.setCustomerCode(custoCode);
		// Customer name and norm are set only when given. A null argument leaves the value the new
		// Manual object already holds.
		if (custoName != null) {
			manual.setCustomerName(custoName);
		}
		if (norm != null) {
			manual.setNorm(norm);
		}
		manual.setStartDoctypePublic("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN");
		manual.setStartDoctypeSystem("DATA/DTD/start-exch.dtd");
		// Reassigning to the stored manual is what gives the product and the component paths below
		// a manual id.
		manual = addManual(manual);
		
		
		/** create default product/release */
		Product product = new Product();
		product.setManualId(manual.getId());
		product.setMustBeApproved(approved);
		product.setProdType(productionType);
		product.setDocType("MANUAL");
		product.setTitle(manual.getManualName());
		product.setRevisionDate(new Date());
		// A manual built from scratch starts with a single Working product, whose revision date is
		// the creation time.
		product.setReleaseType("Working");
		product.setSupplierCode(manual.getCustomerCode());
		
		// Génération du code produit
		StringBuffer buf = new StringBuffer();
		// The product code joins doc type, aircraft set value, manual name, doc id, set type and
		// set value again, separated by underscores, plus the norm when it is not empty. For value
		// V, name N, doc id 7, type T and no norm the result is MANUAL_V_N_7_T_V.
		buf.append(product.getDocType());
		buf.append("_");
		buf.append(manual.getAcSetValue());
		buf.append("_");
		buf.append(manual.getManualName());
		buf.append("_");
		buf.append(manual.getDocId());
		buf.append("_");
		buf.append(manual.getAcSetType());
		buf.append("_");
		buf.append(manual.getAcSetValue());
		if (manual.getNorm() != null && !"".equals(manual.getNorm())) {
			buf.append("_");
			buf.append(manual.getNorm());
		}
		
		product.setCode(buf.toString());
		
		// One ComponentPath object is reused for every row. Each addComponentPath call stores the
		// current field values, and only the fields reassigned before the next call change.
		// Starter stays false after the first row, and the DOCTYPE ids set to null for du-content
		// carry over to the illustration, extobject and model folders.
		ComponentPath componentPath = new ComponentPath();
		componentPath.setStarter(true);
		componentPath.setManualId(manual.getId());
		componentPath.setNature("file");
		// The product file, its metadata and its link table are all named after the product code,
		// so the code has to be built before these paths are set.
		componentPath.setPath("./DATA/"+product.getCode()+".xml");
		componentPath.setType("product");
		componentPath.setDoctypePublic("-//AIRBUS OPS//DTD PRODUCT_EXCH-VER10.0//EN");
		componentPath.setDoctypeSystem("DTD/product-exch.dtd");
		addComponentPath(componentPath);
		componentPath.setStarter(false);
		componentPath.setPath("./DATA/"+product.getCode()+"_mdata.xml");
		componentPath.setType("product-metadata");
		componentPath.setDoctypePublic("-//AIRBUS OPS//DTD PRODUCTMDATA_EXCH-VER10.0//EN");
		componentPath.setDoctypeSystem("DTD/productmdata-exch.dtd");
		addComponentPath(componentPath);
		componentPath.setPath("./DATA/"+product.getCode()+"_links.xml");
		componentPath.setType("du-link");
		componentPath.setDoctypePublic("-//AIRBUS OPS//DTD DULINKTABLE_EXCH-VER10.0//EN");
		componentPath.setDoctypeSystem("DTD/dulinktable-exch.dtd");
		addComponentPath(componentPath);
		componentPath.setPath("./hashfilelist.lst");
		componentPath.setType("hashcode");
		// The hash list file has no DOCTYPE, so both ids are cleared before it is stored.
		componentPath.setDoctypePublic(null);
		componentPath.setDoctypeSystem(null);
		addComponentPath(componentPath);
		componentPath.setNature("folder");
		componentPath.setPath("./DATA/MU/");
		componentPath.setType("du-metadata");
		componentPath.setDoctypePublic("-//AIRBUS OPS//DTD DUMDATA_EXCH-VER10.0//EN");
		componentPath.setDoctypeSystem("../DTD/dumdata-exch.dtd");
		addComponentPath(componentPath);
		componentPath.setNature("folder");
		componentPath.setPath("./DATA/DU/");
		// du-content clears both DOCTYPE ids, and the three folder rows after it inherit those
		// nulls because none of them sets new ids.
		componentPath.setType("du-content");
		componentPath.setDoctypePublic(null);
		componentPath.setDoctypeSystem(null);
		addComponentPath(componentPath);
		componentPath.setNature("folder");
		componentPath.setPath("./DATA/ILLUS/");
		componentPath.setType("illustration");
		addComponentPath(componentPath);
		componentPath.setNature("folder");
		componentPath.setPath("./DATA/EXTOBJ/");
		componentPath.setType("extobject");
		addComponentPath(componentPath);
		componentPath.setNature("folder");
		componentPath.setPath("./DATA/DTD/");
		componentPath.setType("model");
		addComponentPath(componentPath);
		
		try {
			// Default product metadata is generated from the product code, the revision date and
			// the approval and major-event flags. The default dulinktable follows.
			String productMdata = XmlUtils.createDefaultProductMdata(product.getCode(), product.getRevisionDate(), null, product.isMustBeApproved(), product.isMajorEvent());
			// if the aircraft program corresponding to the manual to create is ALL --> replace <aat/> with
			// <aat><all/></aat>, otherwise, keep it empty
			if("ALL".equals(aircraftProgram)){
				Document doc = XmlUtils.getDocumentFromString(productMdata);
				Node oldNode = doc.getElementsByTagName("aat").item(0);
				Node parent = oldNode.getParentNode();
				parent.removeChild(oldNode);
				Element el1 = doc.createElement("aat");
				Element el2 = doc.createElement("all");
				parent.appendChild(el1);
				el1.appendChild(el2);
				String textDocTypePublic = doc.getDoctype().getPublicId();
				String textDocTypeSystem = doc.getDoctype().getSystemId();
				productMdata = XmlUtils.getXmlStringFromDocument(doc, textDocTypeSystem, textDocTypePublic);
			}
			product.setProductMetadata(productMdata);
			String dulinktable= XmlUtils.createDefaultDulinktable();
			product.setDuLinkTable(dulinktable);
		} catch (Exception e) {
			// Any exception while building the XML is printed and reported under the generic
			// TechnicalException code. The manual and component paths added above are not touched
			// here.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		// The product is stored only after its metadata and link table strings are complete.
		product = addProduct(product);
		
		// Set last, so loadFinished is true only when every earlier step has completed without an
		// exception.
		manual.setLoadFinished(true);
		manual = updateManual(manual);
		
		return manual;
	}
	
	
	/**
	 * Returns a product that matches the specified Manual ID and Release Type of the product.
	 * @param release
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public Product getProductByReleaseAndByManual(String release, String manualId) throws ServiceException{
		// Returns null when no product of the manual has that release type. Every exception,
		// checked or not, becomes TechnicalException. Release type strings used across this class
		// include Working, Pending, Airline, airline_R-1, Working R-1, Working BackUp and Major
		// Event.
		Product product = null;
		try {
			product = productDao.getProductByReleaseAndByManual(release, manualId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return product;
	}


	/**
	 * Returns true if the manual has a product with the release type "Airbus", false otherwise.
	 * @param manualId
	 * @return
	 * @throws ServiceException
	 */
	public boolean isManualFromScratch(String manualId) throws ServiceException{
		// True exactly when the manual has a product with the release type checked here. No other
		// release type is considered.
		Product product = getProductByReleaseAndByManual("Airbus", manualId);
		if (product != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Returns the Manual that matches the specified manual name, aircraft set type, ACS, Doc Id,
	 * customer code and aircraft program. 
	 * Returns null if it does not exist.
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public Manual getManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException{
		// Unlike getManual(id), this lookup returns null when nothing matches, and reports every
		// exception as TechnicalException.
		Manual man = null;
		try {
			man = productDao.getManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return man;
	}
	
	/**
	 * Returns a list of all products corresponding to the specified manual attributes with a release type equal to
	 * "Airbus" or "Major Event". If no product is found with these release type values, the returned list is empty. 
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public List<Product> getAirbusAndMajorEventReleasesFromManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException{
		// Holds at most two products, in this order: the one with the first release type looked up
		// and the Major Event one. A missing manual gives an empty list, and a missing release
		// just leaves its slot out.
		List<Product> products = new ArrayList<Product>();
		Manual man = null;
		try {
			man = productDao.getManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
			if(man != null) {
				// the only product with the release type: Airbus must be found in the list
				Product prod = getProductByReleaseAndByManual("Airbus", man.getId());
				if (prod != null) {
					products.add(prod);
				}
				// the only product with the release type: Major Event must be found in the list
				prod = getProductByReleaseAndByManual("Major Event", man.getId());
				if (prod != null) {
					products.add(prod);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return products;
	}
	
	
	/**
	 * If returnedMap.get("canLoad") equals "false", a manual has to be created from scratch and the PA file cannot be loaded, else
	 * the PA can be loaded and:
	 * (case 1) If returnedMap.get("mode") equals "CREATION", the manual does not exist and can be created.
	 * (case 2) If returnedMap.get("mode") equals "UPDATE", the manual to update with the PA is already in the
	 * database and:
	 * 			(case 2.1) If returnedMap.get("warning") equals "false", it is strongly recommended
	 * 			to display an error message depending on the content of the attribute "errorMessage" in the returnedMap.
	 * 			(case 2.2) If returnedMap.get("warning") equals "true", but it is "not so serious", it is recommended
	 * 			to display a warning message depending on the content of the attribute "errorMessage" in the returnedMap.
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param loadedManualPrevRevdate
	 * @param loadedManualRevdate
	 * @param acProgram
	 * @return Map<String, String>
	 * @throws ServiceException
	 */
	public Map<String, String> checkLoadManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String loadedManualPrevRevdate, String loadedManualRevdate, String acProgram) throws ServiceException{
		// All values are strings, and the booleans are stored as "true" or "false", so callers
		// compare strings. Only some branches set errorMessage and manualId, and the best case
		// sets no warning key at all.
		Map<String, String> results = new HashMap<String, String>();
		Date airbusRevdate = null;
		Date majorEventRevdate = null;
		Date prevRevdate = null;
		Date revdate = null;
		// Stays true unless one of the returned products has the first release type. It is only
		// evaluated when a previous revdate is supplied.
		boolean isFromScratch = true;
		/**
		 * Recuperation de la list contenant toutes les versions de Manual qui existe et ont un release Airbus ou Major Event 
		 * (en theorie, une seule pour la version Airbus et 
		 * une autre seule pour la version Major Event)
		 */
		List<Product> products = getAirbusAndMajorEventReleasesFromManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
		// No matching release products means the manual is new. In that case the revdate strings
		// are never parsed, so their format does not matter.
		if(products.isEmpty()){
			// case 1: CREATION
			results.put("mode", "CREATION");
			results.put("canLoad", Boolean.toString(true));
			results.put("warning", Boolean.toString(false));
		} else {
			// case 2: UPDATE
			results.put("mode", "UPDATE");
			//"prevRevisionDate" is not empty (case 2.a)
			if(loadedManualPrevRevdate != null && !loadedManualPrevRevdate.isEmpty()){
				// Both strings use year-month-day, a literal T, then hours:minutes:seconds with no
				// zone, and are parsed in the default time zone. A format error ends the call with
				// TechnicalException before any product is inspected.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try {
					prevRevdate = sdf.parse(loadedManualPrevRevdate);
					revdate = sdf.parse(loadedManualRevdate);
				} catch (ParseException e) {
					throw new ServiceException("TechnicalException");
				}
				// Both release types are read in one pass. Only the first release type records
				// manualId and then continues, so the Major Event date is still picked up when
				// both exist.
				for(Product product: products){
					if("Airbus".equals(product.getReleaseType())){
						isFromScratch = false; /** au moins une release Airbus existe donc le manuel a bien ete chargé ou importé */
						// Date.equals compares exact milliseconds. The parsed dates have zero
						// milliseconds, so a stored revision date matches only when it has the
						// same second and zero milliseconds.
						airbusRevdate = product.getRevisionDate();
						results.put("manualId", product.getManualId());
						continue;
					}
					if("Major Event".equals(product.getReleaseType())){
						majorEventRevdate = product.getRevisionDate();
					}
				}
				
				// The checks run in order and the first match wins: no first-release product, then
				// the current revdate already present, then the previous revdate equal to an
				// existing release (load allowed), then the previous revdate older than all
				// existing releases, and otherwise a warning about missing revisions. For example,
				// with a release at time 10 and no Major Event, a previous revdate of 5 is refused
				// and one of 15 is loaded with a warning.
				if(isFromScratch){
					// case 2.1(error)
					results.put("canLoad", Boolean.toString(false));
					results.put("errorMessage", Activator.getString("load.manual.from.scratch.error"));
					results.put("warning", Boolean.toString(false));
				} else if(revdate.equals(airbusRevdate) || revdate.equals(majorEventRevdate)){
					// case 2.2(error)
					results.put("canLoad", Boolean.toString(false));
					results.put("errorMessage", Activator.getString("load.manual.already.loaded"));
					results.put("warning", Boolean.toString(false));
				} else if(prevRevdate.equals(airbusRevdate) || prevRevdate.equals(majorEventRevdate)){
					// case 2.3: Best case
					results.put("canLoad", Boolean.toString(true));
				} else if(prevRevdate.before(airbusRevdate) && (majorEventRevdate == null || (majorEventRevdate != null && prevRevdate.before(majorEventRevdate)))){
					// case 2.4: the previous revdate is older than the existing releases
					results.put("canLoad", Boolean.toString(false));
					// The message quotes the Major Event date when one exists, and otherwise the
					// date of the first release type.
					if(majorEventRevdate != null){
						results.put("errorMessage", Activator.getString("load.manual.missing.versions.anterior", prevRevdate, majorEventRevdate));
					} else if (airbusRevdate != null){
						results.put("errorMessage", Activator.getString("load.manual.missing.versions.anterior", prevRevdate, airbusRevdate));
					}
					results.put("warning", Boolean.toString(false));
				} else {
					// case 2.5: previous revdate found but no corresponding manual has been found (missing manuals between previous version and now)
					results.put("canLoad", Boolean.toString(true));
					results.put("errorMessage", Activator.getString("load.manual.missing.versions", prevRevdate));
					results.put("warning", Boolean.toString(true));
				}
							
			} else{
				// no previous revdate (case 2.b): the manual is considered as already loaded
				results.put("canLoad", Boolean.toString(false));
				results.put("errorMessage", Activator.getString("load.manual.already.loaded.no.previous.revdate"));
				results.put("warning", Boolean.toString(false));
			}
		}
		return results;
	}


	/**
	 * If returnedMap.get("canLoad") equals "false", the manual has already been imported: returnedMap.get("warning")
	 * equals "true" and the attribute "errorMessage" holds the message to display,
	 * else the PA can be loaded.
	 * @param manualName
	 * @param acSetType
	 * @param acSetValue
	 * @param docId
	 * @param custoCode
	 * @param acProgram
	 * @return
	 * @throws ServiceException
	 */
	public Map<String, String> checkImportManual(String manualName, String acSetType, String acSetValue, String docId, String custoCode, String acProgram) throws ServiceException{
		// Any existing manual with the same six attributes blocks the import. A block here is
		// reported as canLoad false with warning true, which is not how checkLoadManual pairs
		// these flags for its refusals.
		Map<String, String> results = new HashMap<String, String>();
		Manual man = null;
		try {
			man = productDao.getManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
			if (man == null) {
				results.put("canLoad", Boolean.toString(true));
				results.put("warning", Boolean.toString(false));
			} else {
				results.put("canLoad", Boolean.toString(false));
				results.put("warning", Boolean.toString(true));
				results.put("errorMessage", Activator.getString("import.manual.already.imported"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return results;
	}


	/**
	 * Returns solution identifiers, not ids, for DUs whose metadata has neither an all element nor
	 * a non-blank aircraft-range other than the text all under effect/aircraft-ranges/effact. A
	 * solution whose metadata gives a null document is skipped.
	 */
	public List<String> listDuWithoutEffectivity(String productId) throws ServiceException{
		// The solution id list is fetched before the try block, so its ServiceException keeps the
		// DAO error code instead of becoming TechnicalException.
		List<String> result = new ArrayList<String>();
		// 1. recuperation des sol id du produit
		List<String> solutionIds = getAllSolutionsIDInProduct(productId);
		try {
			// 2. recuperation des solutions
			for (String solutionId : solutionIds) {
				Solution solution = productElementDao.getSolution(solutionId);
				// 3. charger le document xml de la metadata
				Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				if (mdataDoc != null) {
					// 4. pour chaque solution check si l'effectivite est renseignee
					Node all = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
					// normalize-space trims and collapses whitespace, so an aircraft-range that
					// holds only spaces, or exactly the word all, counts as missing.
					Node aircraftRange = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/effact/aircraft-range[normalize-space(.) != '' and normalize-space(.) != 'all']");
					if(all == null && aircraftRange == null){
						// 5. add solution identifiant to a list
						result.add(solution.getIdentifier());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return result;
	}
	
	/**
	 * Returns the LomItems of the product, as given by getLomItemInProduct(String productId)
	 * @param productId
	 * @return A List of LomItem creating from the text content of the productMetaData
	 * @throws ServiceException
	 */
	public List<LomItem> updateLomItemInProduct(String productId) throws ServiceException {
		// Only reads the items again. Nothing in the product metadata is changed by this overload.
		return getLomItemInProduct(productId);
	}
	
	/** 
	 * Reads the lom-item elements of the product metadata and builds a LomItem for each one
	 * (MP, SB, MOD ...), evaluating the aircraft ranges against the specified aat.
	 * 1. fetches the product metadata content
	 */
	public List<LomItem> getLomItemInProduct(String productId, Aat aat) throws ServiceException {
		// Builds one LomItem per lom-item element in the product metadata. Each item's raw
		// effectivity is evaluated against the aat passed in.
		List<LomItem> results = new ArrayList<LomItem>();
		// 1. Fetch the product metadata
		LomItem lomItem = null;
		try {
			Product product = productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// //lom-item matches items anywhere in the metadata, in document order, not only those
			// under a lom element.
			List<Node> lomItemNodes = XmlUtils.getNodes(productMetadataDocument, "//lom-item");
			for (Node lomItemNode : lomItemNodes) {
				lomItem = new LomItem();
				// getAttribute returns an empty string when incorporation-date is absent. How that
				// empty string is converted is up to XmlUtils.
				lomItem.setIncorporationDate(XmlUtils.convertXmlToDate(((Element)lomItemNode).getAttribute("incorporation-date")));
				
				List<Element> listLomItemChildNodes = XmlUtils.getChildrenElement(lomItemNode);
				for(Element lomItemChildNode : listLomItemChildNodes){
					// Each child element fills part of the item. If an item has several type
					// children (mp, mod, sb, mpm), the last one sets the type and crit id. Only sb
					// also reads crit-rev, and unknown element names are ignored.
					switch (lomItemChildNode.getNodeName()) {
					  case "title":
						lomItem.setTitle(lomItemChildNode.getTextContent());
						break;
					  case "mp":
						lomItem.setType("MP");
						lomItem.setCritId(lomItemChildNode.getAttribute("crit-id"));
						break;
					  case "mod":
						lomItem.setType("MOD");
						lomItem.setCritId(lomItemChildNode.getAttribute("crit-id"));
						break;
					  
					  case "sb":
						lomItem.setType("SB");
						lomItem.setCritId(lomItemChildNode.getAttribute("crit-id"));
						lomItem.setCritRev(lomItemChildNode.getAttribute("crit-rev"));
						break;
					  
					  case "mpm":
						lomItem.setType("MPM");
						lomItem.setCritId(lomItemChildNode.getAttribute("crit-id"));
						break;
					  
					  // Only sb children are kept, each as an SB Criteria with its crit id and
					  // revision. The list is appended to, so several linked-sb blocks in one item
					  // add up.
					  case "linked-sb":
						List<Element> listLinkSb = XmlUtils.getChildrenElement(lomItemChildNode);
						for(Element sbChildNode : listLinkSb){
							if("sb".equals(sbChildNode.getNodeName())){
								Criteria sb = new Criteria("SB", sbChildNode.getAttribute("crit-id"), sbChildNode.getAttribute("crit-rev"));
								lomItem.getLinkedSb().add(sb);
							}
						}
						break;
					  case "linked-mod":
						List<Element> listLinkMod = XmlUtils.getChildrenElement(lomItemChildNode);
						for (Element modChildNode : listLinkMod) {
							if("mod".equals(modChildNode.getNodeName())){
								lomItem.getLinkedMod().add(modChildNode.getAttribute("crit-id"));
							}
						}
						break;
					  // effact and effsch are each turned into a raw list by getRawEffectivity,
					  // using the product aat. open-effact is passed over without effect.
					  case "aircraft-ranges":
							List<Element> listAircraftRanges = XmlUtils.getChildrenElement(lomItemChildNode);
							for(Element effChildNode : listAircraftRanges){
								switch(effChildNode.getNodeName()){
								case "effact":
									lomItem.setRawEffact(getRawEffectivity(effChildNode, aat));
									break;
									// effact gives the effectivity
								case "open-effact":
									break;
								case "effsch":
									lomItem.setRawEffsch(getRawEffectivity(effChildNode, aat));
									break;
								}
							}
					    break;
					}
				}
				results.add(lomItem);
			}
		} catch (Exception e) {
			// Any failure, including a missing product or a malformed date, drops the whole list
			// and is reported as TechnicalException.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return results;
	}
	
	@Override
	public List<LomItem> getLomItemInProduct(String productId) throws ServiceException{
		// The aat is resolved first, so the product is loaded twice: once by getAatInProduct and
		// once by the overload.
		return getLomItemInProduct(productId, getAatInProduct(productId));
	}

	/**
	 * Gives the effectivity of the specified node: a list holding "all" for an "all" child,
	 * otherwise the first "aircraft-range" child evaluated against the aat.
	 * @param effNode 
	 * @param aat
	 * @return
	 */
	private List<String> getRawEffectivity(Node effNode, Aat aat) {
		// Only the first child that is all or aircraft-range counts; other children before it are
		// skipped. The all and empty results come from Arrays.asList and Collections.emptyList,
		// both fixed-size, so a caller that adds to them gets an UnsupportedOperationException.
		List<Element> effChildNodes = XmlUtils.getChildrenElement(effNode);
		for(Element child : effChildNodes){
			switch(child.getNodeName()) {
			case "all":
				return Arrays.asList("all");
			case "aircraft-range":
				return EffectivityUtils.evalRange(child.getTextContent(), aat);
			}
		}
		return Collections.emptyList(); // there isn't anything to return
	}

	public List<LETRSolution> getLETRInProduct(String productId)
			throws ServiceException {
		// Lists DUs whose du-type semprop-value is ATR and that carry a pack-data of type TR. Each
		// entry gets the pack id and issue, effectivity, approval date, cancelling reference,
		// revision mark flags and status.
		List<LETRSolution> letrSolutions = new ArrayList<LETRSolution>();
		try {

			boolean isAllManual = false;
			// Holds the msn strings of all aircraft-item elements. It stays empty when the product
			// lists no aircraft, and isAllManual is then set only if an aat/all element exists.
			List<String> aat = new ArrayList<String>();
			Product product = this.productDao.getProduct(productId);

			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");

			if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
				for (Node node : aircraftsNodes) {
					// getNamedItem is used without a null check, so each aircraft-item must carry
					// an msn attribute for this step to succeed.
					String msn = node.getAttributes().getNamedItem("msn")
							.getNodeValue();
					aat.add(msn);
				}
			} else {
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all",
						new Object[0]);
				if (allNode != null) {
					isAllManual = true;

				}
			}
			// The DAO preselects the solutions by TR pack data. The XPath below tests each DU's
			// own metadata for pack-data of type TR again.
			List<Solution> solutions = this.productElementDao
					.getSolutionsFromPackDataInProduct("TR", productId);

			for (Solution solution : solutions) {
				Document dumdataDoc = XmlUtils.getDocumentFromString(solution
						.getMetadata());
				Document contentDoc = XmlUtils.getDocumentFromString(solution
						.getContent());
				// The du-type node is used without a null check, so each candidate's metadata must
				// contain du-type/semprop-value.
				String type = XmlUtils.getNode(dumdataDoc,
						"//du-type/semprop-value", new Object[0])
						.getTextContent();
				Node packDataNode = XmlUtils.getNode(dumdataDoc,
						"//pack-data[@pack-type='TR']", new Object[0]);
				if ((packDataNode != null) && ("ATR".equals(type))) {
					LETRSolution letrSolution = new LETRSolution();
					letrSolution.setSolutionId(solution.getId());
					letrSolution.setSolutionIdentifier(solution.getIdentifier());
					letrSolution.setTitle(solution.getTitle());
					// Joins pack id and pack issue: pack-id P1 with pack-issue 3 gives P1 issue 3.
					letrSolution.setPackTRId(packDataNode.getAttributes()
							.getNamedItem("pack-id").getNodeValue()
							+ " issue "
							+ packDataNode.getAttributes()
									.getNamedItem("pack-issue").getNodeValue());

					if (isAllManual) {
						letrSolution.setMsnList("ALL");
					} else {
						// Only the first aircraft-range under effact is evaluated. A DU whose
						// effact holds all, in a manual that is not all-aircraft, ends up with no
						// MSN list here.
						Node effactNode = XmlUtils.getNode(dumdataDoc,
								"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
								new Object[0]);
						if (effactNode != null) {
							List<String> msns = EffectivityUtils.evalRange(
									effactNode.getTextContent(), aat);
							if (msns != null) {
								// The TreeSet sorts and removes duplicate MSNs before formatting,
								// and the formatted text is prefixed with MSN.
								letrSolution.setMsnList("MSN "
										+ EffectivityUtils
												.getEffectivityOutput(new TreeSet<String>(
														msns)));
							}
						}
					}

					Node dateNode = XmlUtils.getNode(contentDoc,
							"/approbation/approbation-area/approval-date",
							new Object[0]);
					if ((dateNode != null) && (dateNode.getTextContent() != null)
							&& (!dateNode.getTextContent().isEmpty())) {
						letrSolution.setApprovalDate(XmlUtils
								.convertXmlToDate(dateNode.getTextContent()));
					}

					Node cancelledByNode = XmlUtils.getNode(contentDoc,
							"/approbation/tr-data/cancelled-by", new Object[0]);
					if (cancelledByNode != null) {
						letrSolution.setDeletedBy(cancelledByNode
								.getTextContent());
					}

					// Starts at CHG_N. It becomes CHG_R when more than one matching rev is found
					// across product metadata and DU metadata together: one rev keeps CHG_N, two
					// or more give CHG_R.
					letrSolution.setContentRevmark(Revmark.CHG_N);

					// Product-level revs are those whose path starts with the du-sol selector for
					// this solution's code. The DU's own revs are added to the same list.
					List<Node> revmarksNodes = XmlUtils.getNodes(
							productMdataDoc, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"
									+ solution.getIdentifier() + "']\")]");
					revmarksNodes.addAll(XmlUtils.getNodes(dumdataDoc,
							"//rev-marks/rev"));

					if ((revmarksNodes != null) && !revmarksNodes.isEmpty()) {
						if (revmarksNodes.size() > 1) {
							letrSolution.setContentRevmark(Revmark.CHG_R);
						}
						for (Node node : revmarksNodes) {
							// Any rev with chg E or ER sets the effectivity revmark to CHG_E.
							// Every rev counted must have a chg attribute.
							if ((Revmark.CHG_E.equals(node.getAttributes()
									.getNamedItem("chg").getNodeValue()))
									|| (Revmark.CHG_ER.equals(node
											.getAttributes().getNamedItem(
													"chg").getNodeValue()))) {

								letrSolution.setEffectivityRevmark(Revmark.CHG_E);
							}
						}
					}
					Node dumdataNode = XmlUtils.getNode(dumdataDoc,
							"/dumdata", new Object[0]);
					// Status is copied only when the dumdata root has a status attribute, and
					// getLETRStatus counts entries by this value.
					if (dumdataNode.getAttributes().getNamedItem("status") != null) {
						letrSolution.setStatus(dumdataNode.getAttributes()
								.getNamedItem("status").getNodeValue());
					}
					letrSolutions.add(letrSolution);
				}
			}

		} catch (Exception e) {
			// A failure on any one solution drops the whole list and is reported as
			// TechnicalException.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return letrSolutions;
	}

	public List<LEDUSolution> getLEDUInProduct(String productId,
			String currentUserId) throws ServiceException {
		List<LEDUSolution> leduSolutions = new ArrayList<LEDUSolution>();
		try {
			boolean isAllManual = false;
			List<String> aat = new ArrayList<String>();
			Product product = this.productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			// AFM is recognised by the manual name alone, and it only changes which icon set is
			// used.
			boolean isAfmManual = "AFM".equals(man.getManualName());
			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");
			if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
				for (Node node : aircraftsNodes) {
					String msn = node.getAttributes().getNamedItem("msn")
							.getNodeValue();
					aat.add(msn);
				}
			} else {
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all",
						new Object[0]);
				if (allNode != null) {
					isAllManual = true;

				}
			}
			// Every solution of the product is listed, unlike the TR list, which keeps only ATR
			// DUs with TR pack data.
			List<String> solutionIds = getAllSolutionsIDInProduct(productId);

			for (String solutionId : solutionIds) {
				Solution solution = this.productElementDao
						.getSolution(solutionId);

				Document dumdataDoc = XmlUtils.getDocumentFromString(solution
						.getMetadata());
				LEDUSolution leduSolution = new LEDUSolution();
				leduSolution.setSolutionId(solution.getId());
				leduSolution.setSolutionIdentifier(solution.getIdentifier());
				leduSolution.setTitle(solution.getTitle());
				leduSolution.setCustomizable(solution.isCustomizable());
				leduSolution.setCustomizedByAirbus(solution
						.isCustomizedByAirbus());
				leduSolution.setCustomizedByAirline(solution
						.isCustomizedByAirline());

				Node dumdataNode = XmlUtils.getNode(dumdataDoc, "/dumdata",
						new Object[0]);
				// du-revdate on the dumdata root is read without a null check, so a DU that lacks
				// it makes the whole call fail.
				leduSolution.setDuRevdate(XmlUtils.convertXmlToDate(dumdataNode
						.getAttributes().getNamedItem("du-revdate")
						.getNodeValue()));

				// An all-aircraft manual shows ALL. Otherwise the first aircraft-range is
				// evaluated against the MSN list, and when effact holds all instead, every MSN of
				// the product is listed. A DU with neither gets no MSN list.
				if (isAllManual) {
					leduSolution.setMsnList("ALL");
				} else {
					Node effactNode = XmlUtils
							.getNode(
									dumdataDoc,
									"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
									new Object[0]);
					if (effactNode != null) {
						List<String> msns = EffectivityUtils.evalRange(
								effactNode.getTextContent(), aat);
						if (msns != null) {
							leduSolution
									.setMsnList(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													msns)));
						}
					} else {
						effactNode = XmlUtils
								.getNode(
										dumdataDoc,
										"/dumdata/effect/aircraft-ranges/effact/all",
										new Object[0]);
						// aat is created above and is never null here, so this test comes down to
						// the effact/all check. An empty aat gives the formatted output of an
						// empty set.
						if ((effactNode != null) && (aat != null)) {

							leduSolution
									.setMsnList(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													aat)));
						}
					}
				}

				// Approbation is always false here, so LEDU icons never use the approbation sheet
				// variants.
				leduSolution.setIcon(getIconOfProductElement("DU", isAfmManual,
						leduSolution.isCustomizable(),
						leduSolution.isCustomizedByAirline(),
						leduSolution.isCustomizedByAirbus(),
						solution.isCheckouted(),
						solution.getCheckoutUserId(), currentUserId, false));
				leduSolutions.add(leduSolution);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return leduSolutions;
	}

	public List<CheckedOutSolution> getCheckoutedSolutionsInProduct(
			String productId, String currentUserId) throws ServiceException {
		List<CheckedOutSolution> checkoutedSolutions = new ArrayList<CheckedOutSolution>();
		try {
			Product product = this.productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			boolean isAfmManual = "AFM".equals(man.getManualName());
			List<String> solutionIds = this.productDao
					.getCheckoutedSolutionsId(productId);

			for (String solutionId : solutionIds) {
				Solution solution = this.productElementDao
						.getSolution(solutionId);
				// The checkout user id of each listed solution is resolved to a user, which
				// supplies the full name and login shown.
				User u = this.userDao.getUserById(solution.getCheckoutUserId());

				CheckedOutSolution checkoutedSolution = new CheckedOutSolution();
				checkoutedSolution.setSolutionId(solution.getId());
				checkoutedSolution.setSolutionIdentifier(solution
						.getIdentifier());
				checkoutedSolution.setTitle(solution.getTitle());
				// The customized flag reported here reflects only the airline-side customization.
				checkoutedSolution.setCustomized(solution
						.isCustomizedByAirline());
				checkoutedSolution.setUserFullName(u.getName());
				checkoutedSolution.setUserLogin(u.getLogin());
				// getElementPath runs one parent query per ancestor and one title query per
				// element on the path, so each entry costs several queries.
				checkoutedSolution.setPath(getElementPath(solution.getId()));
				checkoutedSolution
						.setIcon(getIconOfProductElement(
								"DU", isAfmManual,
								solution.isCustomizable(),
								solution.isCustomizedByAirline(),
								solution.isCustomizedByAirbus(),
								solution.isCheckouted(),
								solution.getCheckoutUserId(),
								currentUserId, false));
				checkoutedSolutions.add(checkoutedSolution);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return checkoutedSolutions;
	}

	/**
	 * Package = repertoire TR AMM etc.
	 */
	public PackageRepository getPackages(String productId, String currentUserId)
			throws ServiceException {
		// Groups packaged DUs by pack type and then by pack data. Each type and each pack data is
		// registered once, guarded by the isRegistered checks, and each DU is added as a
		// PackageSolution under its pack.
		PackageRepository packageRepository = new PackageRepository();
		try {
			List<String> solutionsId = this.productElementDao
					.getSolutionsIdsFromPackDataInProduct(productId);
			// treatedSolutions skips ids that appear more than once in the DAO list. The contains
			// check on a list is linear, so the check grows with the list size.
			List<String> treatedSolutions = new ArrayList<String>();
			List<String> aat = new ArrayList<String>();
			boolean isAllManual = false;

			Product product = productDao.getProduct(productId);
			// MSNs and the all flag are read only when there is at least one packaged solution.
			// With none, the loop below has nothing to do.
			if ((solutionsId != null) && !solutionsId.isEmpty()) {
				Document productMdataDoc = XmlUtils
						.getDocumentFromString(product.getProductMetadata());
				List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc,
						"//aircraft-item");
				if ((aircraftsNodes != null) && !aircraftsNodes.isEmpty()) {
					for (Node node : aircraftsNodes) {
						String msn = node.getAttributes().getNamedItem("msn")
								.getNodeValue();
						aat.add(msn);
					}
				} else {
					Node allNode = XmlUtils.getNode(productMdataDoc,
							"//aat/all", new Object[0]);
					if (allNode != null) {
						isAllManual = true;
					}
				}
			}
			Manual manual = getManual(product.getManualId());
			boolean isAfm = "AFM".equals(manual.getManualName());

			for (String solId : solutionsId) {
				if (!treatedSolutions.contains(solId)) {
					Solution solution = this.productElementDao
							.getSolution(solId);
					Document dumdataDoc = XmlUtils
							.getDocumentFromString(solution.getMetadata());
					// Only the first pack-data of each DU is used. A DU without pack-data is
					// marked as treated but never registered.
					Node packDataNode = XmlUtils.getNode(dumdataDoc,
							"//pack-data", new Object[0]);

					String solType = XmlUtils.getNode(dumdataDoc,
							"//du-type/semprop-value", new Object[0])
							.getTextContent();

					// A null parse result makes the approbation flag false.
					SempropValue sv = SempropValue.parse(solType);

					if (packDataNode != null) {
						// The pack date is the DU's du-revdate. The origin is the dumdata origin
						// attribute, which getAttribute returns as an empty string when it is
						// absent.
						Date packageDate = XmlUtils.convertXmlToDate(
								dumdataDoc.getDocumentElement().getAttributes()
										.getNamedItem("du-revdate")
										.getNodeValue());
						String packageOrigin = dumdataDoc
								.getDocumentElement().getAttribute("origin");
						PackageData packData = new PackageData(
								(Element) packDataNode, packageDate,
								packageOrigin);
						String type = packData.getPackType();

						if (!packageRepository.isPackageTypeRegistered(type)) {
							packageRepository.registerPackageType(type);
						}

						if (!packageRepository.isPackageDataRegistered(type,
								packData)) {
							packageRepository.registerPackageData(type,
									packData);
						}
						PackageSolution packSol = new PackageSolution();
						packSol.setCustomizable(solution.isCustomizable());
						packSol.setSolutionCode(solution.getIdentifier());
						packSol.setSolutionId(solution.getId());
						packSol.setTitle(solution.getTitle());
						packSol.setCustomizedByAirbus(solution
								.isCustomizedByAirbus());
						packSol.setCustomizedByAirline(solution
								.isCustomizedByAirline());
						packSol.setApprobationDu((sv != null)
								&& sv.isApprobationDu());
						packSol.setCheckoutedDu(solution.isCheckouted());
						packSol.setIcon(getIconOfProductElement(
								"DU", isAfm,
								solution.isCustomizable(),
								solution.isCustomizedByAirline(),
								solution.isCustomizedByAirbus(),
								solution.isCheckouted(),
								solution.getCheckoutUserId(), currentUserId, false));
						// The last check-in user name is filled only when an id is recorded; the
						// check-in date is copied either way.
						if (solution.getLastCheckinUserId() != null) {
							User u = this.userDao.getUserById(solution
									.getLastCheckinUserId());
							packSol.setLastCheckinUserName(u.getName());
						}
						packSol.setLastCheckinDate(solution
								.getLastCheckinDate());

						if (isAllManual) {

							packSol.setEffact("ALL");
						} else {
							Node effactNode = XmlUtils
									.getNode(
											dumdataDoc,
											"/dumdata/effect/aircraft-ranges/effact/aircraft-range",
											new Object[0]);
							if (effactNode != null) {
								List<String> msns = EffectivityUtils.evalRange(
										effactNode.getTextContent(), aat);
								if (msns != null) {
									packSol.setEffact(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													msns)));
								}
							} else {
								effactNode = XmlUtils
										.getNode(
												dumdataDoc,
												"/dumdata/effect/aircraft-ranges/effact/all",
												new Object[0]);
								if ((effactNode != null) && (aat != null)) {

									packSol.setEffact(EffectivityUtils
											.getEffectivityOutput(new TreeSet<String>(
													aat)));
								}
							}
						}
						packageRepository.registerPackageSolution(type,
								packData, packSol);
					}
					treatedSolutions.add(solId);
				}

			}

		} catch (ServiceException e) {
			// A ServiceException, for example E0301 from getManual, keeps its code. Anything else
			// becomes TechnicalException.
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

		return packageRepository;
	}

	public boolean containsRestrictedSolutions(String manualId)
			throws ServiceException {
		boolean restricted = false;
		Manual manual = getManual(manualId);
		if (manual == null) {
			throw new ServiceException(CODE_E0301);
		} else {
			try {
				Product product = getProductByReleaseAndByManual("Working",
						manualId);

				// Only military products are inspected. For any other production type the answer
				// is false and no solution is read.
				if ("military".equals(product.getProdType())) {
					// The DAO preselects candidates, and each one is confirmed by the restricted
					// attribute on its dumdata root. Boolean.valueOf accepts only true, in any
					// letter case.
					List<String> restrictedSolutions = productElementDao
							.getRestrictedSolutionsInProduct(product.getId());
					for (String solutionId : restrictedSolutions) {
						Solution solution = productElementDao
								.getSolution(solutionId);
						Document dumdata = XmlUtils
								.getDocumentFromString(solution
										.getMetadata());
						Node restrictedNode = XmlUtils.getNode(dumdata,
								"/dumdata", new Object[0]);
						if (restrictedNode.getAttributes().getNamedItem(
								"restricted") != null) {
							restricted = Boolean.valueOf(
									restrictedNode.getAttributes()
											.getNamedItem("restricted")
											.getNodeValue()).booleanValue();
							// Stops at the first restricted DU, so a later false value cannot
							// reset the result.
							if (restricted) {
								break;
							}
						}
					}
				}
			} catch (ServiceException e) {
				throw e;
			} catch (Exception e) {
				// Other exceptions become a ServiceException carrying their message, not an error
				// code.
				throw new ServiceException(e.getMessage());
			}
		}
		return restricted;
	}

	public void updateLogo(String productId, String filename, byte[] data)
			throws ServiceException {
		// Finds the product's current logo by file name and then either creates a new ILLUS
		// external document holding the bytes or updates the one found. In both cases the file
		// name becomes logo followed by the uploaded extension, and the title becomes the uploaded
		// name.
		try {
			List<ExternalDocument> logos = this.multimediaLibraryDao
					.getLogoInProduct(productId);
			Product product = getProduct(productId);
			ExternalDocument logo = null;
			for (ExternalDocument externalDocument : logos) {

				// Within each document the names are tested in the order cgm, jpeg, jpg, ignoring
				// case. The first document in the DAO list that matches any of them is used.
				if (externalDocument.getFileName().equalsIgnoreCase("logo.cgm")) {
					logo = externalDocument;
					break;
				}
				if (externalDocument.getFileName()
						.equalsIgnoreCase("logo.jpeg")) {
					logo = externalDocument;
					break;
				}
				if (externalDocument.getFileName().equalsIgnoreCase("logo.jpg")) {
					logo = externalDocument;
					break;
				}
			}

			if (logo == null) {
				logo = new ExternalDocument();
				logo.setLocation("ILLUS");
				logo.setProductId(productId);
				logo.setTitle(filename);

				// For brand.PNG the extension is .PNG, the file name becomes logo.PNG and the MIME
				// lookup uses PNG. A name with no dot makes substring(-1) throw, which is reported
				// as a ServiceException with that message.
				String extension = filename.substring(filename
						.lastIndexOf("."));
				logo.setFileName("logo" + extension);

				String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
				String type = MIMEUtils.getMIMEType(fileExt);
				// An unknown extension falls back to the generic type image.
				if (type == null || type.isEmpty()) {
					type = "image";
				}
				logo.setMimeType(type);

				BinaryObject obj = new BinaryObject();
				obj.setObject(data);

				// The create branch returns here, so no server log line is written when a logo is
				// first added.
				multimediaLibraryDao.createExternalDocumentWithBinaryObject(
						logo, null, obj);
				return;

			} else {
				logo.setTitle(filename);
				String extension = filename.substring(filename
						.lastIndexOf("."));
				logo.setFileName("logo" + extension);
				String fileExt = filename.substring(filename.lastIndexOf(".") + 1);
				String type = MIMEUtils.getMIMEType(fileExt);
				if (type == null || type.isEmpty()) {
					type = "image";
				}
				logo.setMimeType(type);
				BinaryObject bo = null;
				// When the binary is used by more than one document of the manual, a new binary
				// object is stored so the other documents keep the old image. Otherwise the
				// existing binary is overwritten in place.
				if (logo.getBinaryObjectId() != null) {
					List<String> docs = multimediaLibraryDao
							.isBinaryObjectUsed(logo.getBinaryObjectId(),
									product.getManualId());
					if ((docs != null) && (docs.size() > 1)) {
						bo = new BinaryObject();
						bo.setObject(data);
						bo = multimediaLibraryDao.addBinaryObject(bo);

					} else {
						bo = multimediaLibraryDao.getBinaryObject(logo
								.getBinaryObjectId());
						bo.setObject(data);
						bo = multimediaLibraryDao.updateBinaryObject(bo);
					}
				}
				logo.setBinaryObjectId(bo.getId());
				multimediaLibraryDao.updateExternalDocument(logo);
			}
			// The custom title takes priority over the product title in the log message.
			String title = product.getCustoTitle();
			if (title == null) {
				title = product.getTitle();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String date = sdf.format(new Date());
			Activator.logServerMessage(Activator.getString(
					"update.logo.successfull", product.getCode(), title, date));

		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}


	@Override
	public Aat getAatInProduct(String productId) throws ServiceException {

		try {
			Aat aat = new Aat();
			Product product = this.productDao.getProduct(productId);

			Document productMdataDoc = XmlUtils
					.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftNodes = XmlUtils.getNodes(productMdataDoc,
					"//aircraft-item");

			// The aircraft list is used whenever it is non-empty or no aat/all element exists.
			// Only an empty list together with an aat/all element sets the all flag. With no
			// aircraft-item and no all, the result is an empty Aat that is not all.
			if (((aircraftNodes != null) && !aircraftNodes.isEmpty())
					|| (XmlUtils.getNode(productMdataDoc, "//aat/all",
							new Object[0]) == null)) {
				for (Node node : aircraftNodes) {
					// getAttribute returns an empty string for an item without msn, so such an
					// item adds an empty entry.
					aat.add(((Element) node).getAttribute("msn"));

				}
			} else {
				aat.setAll(true);
			}

			return aat;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

	}


	/**
	 * Returns solution identifiers, as supplied by the DAO. The empty list it starts with is
	 * always replaced or the call fails.
	 */
	public List<String> getNotReleasedSolutionsInProduct(String productId) throws ServiceException {
		List<String> notReleasedSolutions = new ArrayList<String>();
		try {
			notReleasedSolutions = productDao.getNotReleasedSolutionsIdentifiersInProduct(productId);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return notReleasedSolutions;
	}

	public List<ReleasedSolution> releaseProduct(String productId) throws ServiceException {
		List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
		try {
			// For each not-released solution, sets status to Released and status-date to the
			// current time on the dumdata root, saves the solution and records its path. Solutions
			// are updated one at a time, in DAO order.
			List<String> notReleasedSolutions = productDao.getNotReleasedSolutionsInProduct(productId);
			for (String solId : notReleasedSolutions) {
				Solution sol = productElementDao.getSolution(solId);

				ReleasedSolution releasedSol = new ReleasedSolution();
				releasedSol.setSolId(solId);
				releasedSol.setSolutionIdentifier(sol.getIdentifier());
				releasedSol.setSolutionTitle(sol.getTitle());

				Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
				Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");

				if (dumdataNode.getAttributes().getNamedItem("status") != null) {
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				} else {
					// A new status attribute is attached first and given its value through the
					// map. The status-date branch below sets the value first and then attaches the
					// attribute; both end with the same attribute.
					Node attr = mdata.createAttribute("status");
					dumdataNode.getAttributes().setNamedItem(attr);
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				}
				// The timestamp is taken per solution, so the status dates in one call can differ
				// slightly.
				String date = XmlUtils.convertDateToXml(new Date());

				if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
					dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
				} else {
					Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
					statusDate.setNodeValue(date);
					dumdataNode.getAttributes().setNamedItem(statusDate);
				}

				sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));

				productElementDao.updateSolution(sol);

				releasedSol.setStatus("Released");
				releasedSol.setPath(getElementPath(sol.getId()));

				list.add(releasedSol);

				// One server log line is written for each released solution, not one per call.
				Activator.logServerMessage(Activator.getString("released.solutions"));
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return list;
	}

	/**
	 * Same as releaseProduct, except that the DAO list leaves out checked-out solutions, so those
	 * DUs keep their status.
	 */
	public List<ReleasedSolution> releaseProductExceptCheckedOutSolution(String productId) throws ServiceException {
		List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
		try {
			List<String> notReleasedSolutions = productDao.getNotReleasedAndNotCheckedOutSolutionsInProduct(productId);

			for (String solId : notReleasedSolutions) {
				Solution sol = productElementDao.getSolution(solId);

				ReleasedSolution releasedSol = new ReleasedSolution();
				releasedSol.setSolId(solId);
				releasedSol.setSolutionIdentifier(sol.getIdentifier());
				releasedSol.setSolutionTitle(sol.getTitle());

				Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
				Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");

				if (dumdataNode.getAttributes().getNamedItem("status") != null) {
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				} else {
					Node attr = mdata.createAttribute("status");
					dumdataNode.getAttributes().setNamedItem(attr);
					dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
				}
				String date = XmlUtils.convertDateToXml(new Date());

				if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
					dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
				} else {
					Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
					statusDate.setNodeValue(date);
					dumdataNode.getAttributes().setNamedItem(statusDate);
				}

				sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));

				productElementDao.updateSolution(sol);

				releasedSol.setStatus("Released");
				releasedSol.setPath(getElementPath(sol.getId()));

				list.add(releasedSol);

				Activator.logServerMessage(Activator.getString("released.solutions"));
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return list;
	}

	public String getElementPath(String elementId) throws ServiceException {
		StringBuilder path = new StringBuilder();
		try {
			List<String> parents = new ArrayList<String>();

			// Walks parent ids up to the root, collecting ancestors nearest first, then reverses
			// them so titles read from the root. For element E under D under C the result is
			// C/D/E, each part being the title; a root element gives just its own title.
			String parentId = productElementDao.getElementParentId(elementId);

			while (parentId != null) {
				parents.add(parentId);
				parentId = productElementDao.getElementParentId(parentId);
			}

			Collections.reverse(parents);

			for (String parent : parents) {
				path.append(productElementDao.getElementTitle(parent)).append(PATH_DELIMITER);
			}
			path.append(productElementDao.getElementTitle(elementId));

		} catch (Exception e) {
			// Any failure is reported as a ServiceException carrying the original message.
			throw new ServiceException(e.getMessage());
		}

		return path.toString();
	}

	public List<ProductElementContent> getContentChildren(String id, String currentUserId) throws ServiceException {
		List<ProductElementContent> result = new ArrayList<ProductElementContent>();
		try {
			String checkoutUserId = null;
			boolean isCheckouted = false;
			// id may be a product id or an element id. If a product is found, product-level
			// children are listed; otherwise element children are read and the owning product is
			// found through the element.
			Product product = getProduct(id);

			if (product != null) {
				result = productDao.getContentChildrenFromProduct(id);
			} else {
				result = productElementDao.getContentChildrenFromProductElement(id);

				String productId = productElementDao.getElementProductId(id);
				product = getProduct(productId);
			}
			if (product != null) {
				Manual man = getManual(product.getManualId());
				boolean isInAfmManual = "AFM".equals(man.getManualName()) ? true : false;
				// isApprobation, isCheckouted and checkoutUserId are declared outside the loop. A
				// PSL or GDU child, which sets none of them, therefore carries the values of the
				// last invariant or DU processed; PSL and GDU icons ignore those values.
				boolean isApprobation = false;

				for (ProductElementContent productElementContent : result) {

					if ("INVARIANT".equals(productElementContent.getType())) {
						Invariant inv = productElementDao.getInvariant(productElementContent.getId());
						if (inv != null) {
							productElementContent.setProcNbr(inv.getProcNumber());
							isApprobation = inv.isApprobationSheet();
						}
					} else if ("DU".equals(productElementContent.getType())) {
						Solution sol = productElementDao.getSolution(productElementContent.getId());
						// A DU's approbation flag comes from its parent invariant, which is
						// fetched through the solution's parent id.
						Invariant inv = productElementDao.getInvariant(sol.getParentId());
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();
						isApprobation = inv.isApprobationSheet();
					}

					productElementContent.setIcon(getIconOfProductElement(productElementContent.getType(), isInAfmManual, productElementContent
							.isCustomizable(), productElementContent.isCustomizedByAirline(), productElementContent.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return result;
	}

	public String getLEDUStatus(String productId) throws ServiceException {
		// A manual that is not AFM always gets the empty status.
		String status = "";
		try {
			Product product = getProduct(productId);
			Manual manual = getManual(product.getManualId());
			if ("AFM".equals(manual.getManualName())) {
				int solutionsCount = productDao.countSolutionsInProduct(productId);

				int releasedSolutionsCount = productDao.countReleasedSolutionsInProduct(productId);
				int approvedSolutionsCount = productDao.countApprovedSolutionsInProduct(productId);
				// Decision order: if released plus approved equals the total, the approved text is
				// used, worded differently for military products. Otherwise, if some are in
				// approbation and they plus the approved ones cover the total, the
				// modified-without-approval text is used. Otherwise, any in creation gives draft,
				// and failing that the status stays empty. For example, 10 solutions with 6
				// released and 4 approved give approved; 3 in approbation and 7 approved give
				// modified-without-approval. Zero solutions give approved.
				if ((releasedSolutionsCount + approvedSolutionsCount) == solutionsCount) {
					if ("military".equals(product.getProdType())) {
						status = Activator.getString("explorer.approval.text.cqc.approved");
					} else {
						status = Activator.getString("explorer.approval.text.easa.approved");
					}
				} else {
					int inApprobationSolutionsCount = productDao.countInApprobationSolutionsInProduct(productId);
					if (inApprobationSolutionsCount >= 1) {
						if ((inApprobationSolutionsCount + approvedSolutionsCount) == solutionsCount) {
							status = Activator.getString("explorer.approval.text.data.modified.without.approval");
						} else {
							int inCreationSolutionsCount = productDao.countInCreationSolutionsInProduct(productId);
							if (inCreationSolutionsCount >= 1) {
								status = Activator.getString("explorer.approval.text.draft");
							}
						}
					} else {
						int inCreationSolutionsCount = productDao.countInCreationSolutionsInProduct(productId);
						if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					}
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return status;
	}

	public String getLETRStatus(String productId, List<LETRSolution> solutions) throws ServiceException {
		String status = "";
		try {
			Product product = getProduct(productId);
			// Military products are reported as approved without looking at the list.
			if ("military".equals(product.getProdType())) {
				status = Activator.getString("explorer.approval.text.cqc.approved");
			} else {
				int solutionsCount = solutions.size();

				int releasedSolutionsCount = 0;
				int approvedSolutionsCount = 0;
				int inApprobationSolutionsCount = 0;
				int inCreationSolutionsCount = 0;

				for (LETRSolution letrSolution : solutions) {
					// Status strings are compared ignoring case. A status outside the four buckets
					// still counts in the total, so for example 4 solutions with 2 Released and 2
					// of another status leave the result empty.
					if ("Released".equalsIgnoreCase(letrSolution.getStatus())) {
						releasedSolutionsCount++;
					} else if ("Approved".equalsIgnoreCase(letrSolution.getStatus())) {
						approvedSolutionsCount++;
					} else if ("In approbation".equalsIgnoreCase(letrSolution.getStatus())) {
						inApprobationSolutionsCount++;
					} else if ("In creation".equalsIgnoreCase(letrSolution.getStatus())) {
						inCreationSolutionsCount++;
					}
				}

				// An empty list passes this test, since 0 equals 0, and is reported as approved.
				if ((releasedSolutionsCount + approvedSolutionsCount) == solutionsCount) {
					status = Activator.getString("explorer.approval.text.easa.approved");
				} else {

					if (inApprobationSolutionsCount >= 1) {
						if ((inApprobationSolutionsCount + approvedSolutionsCount) == solutionsCount) {
							status = Activator.getString("explorer.approval.text.data.modified.without.approval");
						} else if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					} else {
						if (inCreationSolutionsCount >= 1) {
							status = Activator.getString("explorer.approval.text.draft");
						}
					}
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return status;
	}

	public void updateManualTitleInProduct(String productId, String newTitle, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				// Sets only the custom title; the original title is kept. The log message falls
				// back to the original title when the new title is null.
				product.setCustoTitle(newTitle);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				if (title == null) {
					title = product.getTitle();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.title.successfull", product.getCode(), title, date, user.getName()));
			} else {
				// This ServiceException is caught by the handler just below, printed and rethrown
				// unchanged.
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Same flow as updateManualTitleInProduct, for the custom manual name. The Working-product
	 * override methods apply that name when it is non-empty, and the log message still shows the
	 * title.
	 */
	public void updateManualNameInProduct(String productId, String newManualName, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				product.setCustoManualName(newManualName);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				if (title == null) {
					title = product.getTitle();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.name.successfull", product.getCode(), title, date, user.getName()));
			} else {
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Same flow again, for the custom doc id that the Working-product override methods apply when
	 * it is non-empty.
	 */
	public void updateDocIdInProduct(String productId, String newDocId, User user) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			if (product != null) {
				product.setCustoDocId(newDocId);
				productDao.updateProduct(product);

				String title = product.getCustoTitle();
				if (title == null) {
					title = product.getTitle();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String date = sdf.format(new Date());

				Activator.logServerMessage(Activator.getString("update.manual.docid.successfull", product.getCode(), title, date, user.getName()));
			} else {
				throw new ServiceException("Product not found, please refresh.");
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Maps companion path to companion id and skips documents that lack either value. When two
	 * documents share a path, the later one is kept.
	 */
	public Map<String, String> getCompanionsInProductByLocation(String productId, String location) throws ServiceException {
		Map<String, String> companions = new HashMap<String, String>();
		try {
			List<ExternalDocument> docs = multimediaLibraryDao.getExternalDocumentsInProductByLocation(productId, location);
			for (ExternalDocument externalDocument : docs) {
				if (externalDocument.getCompanionPath() != null && externalDocument.getCompanionId() != null) {
					companions.put(externalDocument.getCompanionPath(), externalDocument.getCompanionId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return companions;
	}

	// Picks the tree icon from the element type, its customization and its checkout state.
	private String getIconOfProductElement(String typeElement, boolean isInAfmManual, boolean isCustomizable, boolean isCustomizedByAirline,
			boolean isCustomizedByAirbus, boolean isCheckouted, String checkoutUser, String currentUser, boolean isApprobation) throws ServiceException {
		// icon stays null only for a type string that no branch handles; each handled type returns
		// from inside its own branch.
		String icon = null;

		if ("PRODUCT".equals(typeElement)) {
			return "manual_open.gif";
		} else if ("PSL".equals(typeElement)) {
			// The AFM variants apply only when the element is also customizable; a
			// non-customizable element in an AFM manual falls through to the plain set. For
			// example, AFM, customizable and only the first customization flag set gives
			// psl_revised_by_AR_AFM.png, and both flags set give the AR_AL variant.
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "psl_revised_by_AR_AL_AFM.png";
				} else if (isCustomizedByAirbus) {
					return "psl_revised_by_AR_AFM.png";
				} else if (isCustomizedByAirline) {
					return "psl_revised_by_AL_AFM.png";
				} else {
					return "psl_AFM.png";
				}
			}
			if (isCustomizedByAirbus && isCustomizedByAirline) {
				return "psl_revised_by_AR_AL.png";
			} else if (isCustomizedByAirbus) {
				return "psl_revised_by_AR.png";
			} else if (isCustomizedByAirline) {
				return "psl_revised_by_AL.png";
			} else {
				return "psl.png";
			}
		} else if ("GDU".equals(typeElement)) {
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "gdu_revised_by_AR_AL_AFM.png";
				} else if (isCustomizedByAirbus) {
					return "gdu_revised_by_AR_AFM.png";
				} else if (isCustomizedByAirline) {
					return "gdu_revised_by_AL_AFM.png";
				} else {
					return "gdu_AFM.png";
				}
			}
			if (isCustomizedByAirbus && isCustomizedByAirline) {
				return "gdu_revised_by_AR_AL.png";
			} else if (isCustomizedByAirbus) {
				return "gdu_revised_by_AR.png";
			} else if (isCustomizedByAirline) {
				return "gdu_revised_by_AL.png";
			} else {
				return "gdu.png";
			}
		} else if ("INVARIANT".equals(typeElement)) {
			// For invariants, the approbation sheet icon takes priority over both customization
			// and AFM.
			if (isApprobation) {
				return "invariant_approbation_sheet.png";
			} else {
				if (isInAfmManual && isCustomizable) {
					if (isCustomizedByAirbus && isCustomizedByAirline) {
						return "invariant_revised_by_AR_AL_AFM.png";
					} else if (isCustomizedByAirbus) {
						return "invariant_revised_by_AR_AFM.png";
					} else if (isCustomizedByAirline) {
						return "invariant_revised_by_AL_AFM.png";
					} else {
						return "invariant_AFM.png";
					}
				}
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					return "invariant_revised_by_AR_AL.png";
				} else if (isCustomizedByAirbus) {
					return "invariant_revised_by_AR.png";
				} else if (isCustomizedByAirline) {
					return "invariant_revised_by_AL.png";
				} else {
					return "invariant.png";
				}
			}
		} else if ("DU".equals(typeElement)) {
			// DUs add the checkout state to the choice: not locked, locked by the current user, or
			// locked by someone else. A null currentUser always counts as someone else. For
			// example, a plain DU checked out by the current user gives DU_locked_by_user.png.
			if (isApprobation) {
				return "DU_approbation_sheet.png";
			} else {
				if (isInAfmManual && isCustomizable) {
					if (isCustomizedByAirbus && isCustomizedByAirline) {
						if (!isCheckouted) {
							return "DU_revised_by_AR_AL_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AR_AL_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";
							}
						}
					} else if (isCustomizedByAirbus) {
						if (!isCheckouted) {
							return "DU_revised_by_AR_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AR_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AR_locked_by_other_user_AFM.png";
							}
						}
					} else if (isCustomizedByAirline) {
						if (!isCheckouted) {
							return "DU_revised_by_AL_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_revised_by_AL_locked_by_user_AFM.png";
							} else {
								return "DU_revised_by_AL_locked_by_other_user_AFM.png";
							}
						}
					} else {
						if (!isCheckouted) {
							return "DU_AFM.png";
						} else {
							if (currentUser != null && currentUser.equals(checkoutUser)) {
								return "DU_locked_by_user_AFM.png";
							} else {
								return "DU_locked_by_other_user_AFM.png";
							}
						}
					}
				}
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					if (!isCheckouted) {
						return "DU_revised_by_AR_AL.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AR_AL_locked_by_user.png";
						} else {
							return "DU_revised_by_AR_AL_locked_by_other_user.png";
						}
					}
				} else if (isCustomizedByAirbus) {
					if (!isCheckouted) {
						return "DU_revised_by_AR.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AR_locked_by_user.png";
						} else {
							return "DU_revised_by_AR_locked_by_other_user.png";
						}
					}
				} else if (isCustomizedByAirline) {
					if (!isCheckouted) {
						return "DU_revised_by_AL.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_revised_by_AL_locked_by_user.png";
						} else {
							return "DU_revised_by_AL_locked_by_other_user.png";
						}
					}
				} else {
					if (!isCheckouted) {
						return "DU.png";
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							return "DU_locked_by_user.png";
						} else {
							return "DU_locked_by_other_user.png";
						}
					}
				}
			}
		}
		return icon;
	}

    @Override
    public Set<String> getSolutionsContainingInvalidDurefInProduct(String productId) throws ServiceException {
        // Collects solution codes of duref sources that point into this same manual, meaning the
        // product attribute equals the manual name, at an invariant that cannot be confirmed. A
        // reference is invalid when the invariant is missing from this product, or when one of its
        // solutions is not released and the Airline release either does not exist or lacks that
        // invariant.
        Set<String> solutionsIdentifiers = new HashSet<>();
        try {
            Product product = getProduct(productId);
            if (product != null) {
                Manual manual = getManual(product.getManualId());
                String manualName = manual.getManualName();
                Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
                List<Node> durefs = XmlUtils.getNodes(dulinktableDocument, "//duref");
                for (Node durefNode : durefs) {
                    boolean invalidDuref = false;
                    String productCode = durefNode.getAttributes().getNamedItem("product").getNodeValue();
                    // References to other manuals are never flagged by this method.
                    if (productCode.equals(manualName)) {
                        String invariantIdentifier = durefNode.getAttributes().getNamedItem("targetinvid").getNodeValue();
                        ProductElement pe = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, productId);
                        if (pe != null) {
                            List<Solution> solutions = productElementDao.getAllSolutionsInInvariant(pe.getId());
                            for (Solution solution : solutions) {
                                // Released is detected by a plain substring search on the metadata
                                // text: any metadata containing both the word status and the word
                                // Released anywhere is treated as released.
                                if (solution.getMetadata().contains("status") && solution.getMetadata().contains("Released")) {
                                    continue;
                                } else {
                                    Product airlineProduct = getProductByReleaseAndByManual("Airline", manual.getId());
                                    if (airlineProduct != null) {
                                        ProductElement airlineProductElement = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier,
                                                airlineProduct.getId());
                                        if (airlineProductElement == null) {
                                            invalidDuref = true;
                                        }
                                    } else {
                                        invalidDuref = true;
                                    }
                                }
                            }
                        } else {
                            invalidDuref = true;
                        }
                    }
                    if (invalidDuref) {
                        // The parent element of the duref must carry solution-code. The set keeps
                        // each code only once even when several references of one source are
                        // invalid.
                        solutionsIdentifiers
                                .add(durefNode.getParentNode().getAttributes().getNamedItem("solution-code").getNodeValue());
                    }
                }

                return solutionsIdentifiers;
            }
            // A product id that resolves to no product gives the empty set.
            return solutionsIdentifiers;
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public void dispatchManual(String taskId, String manualId) throws ServiceException {
        // Order matters. The old airline_R-1 is deleted before the current Airline is renamed to
        // airline_R-1, so the two are not both present under that type. Pending is then copied as
        // the new Airline before Working is cleaned and the reference workspaces are rebuilt.
        try {
            // **********************************************************************
            // 1. DELETE external resources of current Airline R-1 (if exists)
            // **********************************************************************
            Product airlineR1Product = productDao.getProductByReleaseAndByManual("airline_R-1", manualId);
            if (airlineR1Product != null) {
                Activator.logServerMessage("Deleting old Airline R-1.");
                deleteProduct(airlineR1Product.getId());
                // Binary objects are cleaned up right after the product delete.
                multimediaLibraryDao.deleteUnusedBinaryObjects();
            }

            // **********************************************************************
            // 2. MAKE current airline product AIRLINE-1
            // **********************************************************************
            Product oldAirlineProduct = productDao.getProductByReleaseAndByManual("Airline", manualId);
            if (oldAirlineProduct != null) {
                oldAirlineProduct.setReleaseType("airline_R-1");
                // Renaming keeps the product's id, so oldAirlineProduct.getId() still reaches it
                // for the reference merge later on.
                updateProduct(oldAirlineProduct);
            }

            // **********************************************************************
            // 3. COPY PENDING PRODUCT INTO AIRLINE PRODUCT
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Copying Pending release into Airline release.", 10));
            Activator.logServerMessage("Copying Pending release into Airline release.");
            String airlineId = null;
            Product pendingProduct = productDao.getProductByReleaseAndByManual("Pending", manualId);
            if (pendingProduct != null) {
                // airlineId stays null when there is no Pending release; step 7 then copies
                // nothing and step 8 works with a null target.
                airlineId = copyProductToNewRelease(pendingProduct.getId(), "Airline");
            }

            // **********************************************************************
            // 4. DELETE revmarks in Working by targeting elements in Pending
            // **********************************************************************
            Product workingProduct = productDao.getProductByReleaseAndByManual("Working", manualId);
            if (pendingProduct != null && workingProduct != null) {
                logService.addProgressMessage(taskId, new ProgressMessage("Deleting revmarks in Working release...", 40));
                Activator.logServerMessage("Deleting revmarks in Working release.");
                // Revision marks that Pending also carries are removed from Working, both at
                // product level and in matching solutions.
                deletePendingRevmarksInWorkingRelease(pendingProduct, workingProduct);
            }

            // **********************************************************************
            // 5. DELETE blue icons in Working product element
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Deleting blue icons in Working release...", 20));
            // Clears the same customization flag on every element of the Working product, which
            // the progress text calls blue icons.
            productElementDao.setCustomizedByAirbusOnAllProductElements(workingProduct.getId(), false);

            // **********************************************************************
            // 6. DELETE MAJOR EVENTS ON WORKING RELEASE
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Delete Major event status for Working release...", 20));
            Activator.logServerMessage("Delete Major event status for Working release...");
            // Clears the major-event flags on the Working product's metadata and on its
            // major-event solutions.
            deleteSolutionMajorEventTag(workingProduct);

            // **********************************************************************
            // 7. COPY REFERENCE WORKSPACES OF PENDING INTO THE AIRLINE RELEASE
            // AND MERGE THOSE OF THE OLD AIRLINE RELEASE
            // **********************************************************************
            if (pendingProduct != null) {
                // Pending's reference workspaces are first copied onto the new Airline product,
                // then those of the renamed old Airline are merged in.
                referenceService.copyAllReferenceWorkspacesInOtherProduct(pendingProduct.getId(), airlineId);
            }
            if (oldAirlineProduct != null && airlineId != null) {
                referenceService.mergeReferenceWorkspace(oldAirlineProduct.getId(), airlineId);
            }

            // **********************************************************************
            // 8. DELETE WORKING FLEET REFERENCE BUT KEEP THE FLEET REFERENCE OF
            // AIRLINE IN WORKING
            // **********************************************************************
            WorkspaceReferenceEffectivity workingFleetReference = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(workingProduct.getId(),
                    "fleet", null);
            // The Working fleet workspace, looked up with a null effectivity, is deleted and then
            // replaced by a copy of the new Airline's fleet workspace.
            if (workingFleetReference != null) {
                referenceService.deleteWorkspaceReferenceEffectivity(workingFleetReference.getId());
            }
            WorkspaceReferenceEffectivity fleetReference = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(airlineId, "fleet", null);
            if (fleetReference != null) {
                referenceService.copyReferenceWorkspaceInOtherProduct(workingProduct.getId(), fleetReference.getId());
            }
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Clears the major-event flag on the product and, when the attribute is there, the major-event
     * attribute on productmdata. The product is saved even when its metadata gives a null
     * document. Each DU that the DAO reports as major event then gets displayingMajorEvent false
     * and its dumdata major-event attribute set to false, and is saved whether or not that
     * attribute existed.
     */
    private void deleteSolutionMajorEventTag(Product wProduct) throws Exception {
        wProduct.setMajorEvent(false);
        Document metaDataDoc = XmlUtils.getDocumentFromString(wProduct.getProductMetadata());

        if (metaDataDoc != null) {
            Node metaDataDocNode = XmlUtils.getNode(metaDataDoc, "/productmdata");

            // The attribute is updated but never added, so metadata without it stays without it.
            if (metaDataDocNode.getAttributes().getNamedItem("major-event") != null)
                metaDataDocNode.getAttributes().getNamedItem("major-event").setNodeValue(Boolean.toString(wProduct.isMajorEvent()));

            wProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(metaDataDoc));
        }
        Product product = updateProduct(wProduct);

        List<String> solutionsId = productDao.getAllMajorEventSolutionsInProduct(product.getId());
        for (String solId : solutionsId) {
            Solution solution = productElementDao.getSolution(solId);
            solution.setDisplayingMajorEvent(false);


            Document dumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
            Node dumdataNode = XmlUtils.getNode(dumdataDocument, "//dumdata");

            if (dumdataNode.getAttributes().getNamedItem("major-event") != null) {
                dumdataNode.getAttributes().getNamedItem("major-event").setNodeValue(String.valueOf(false));
                solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
            }
            productElementDao.updateSolution(solution);
        }
    }

    /**
     * Covers each rev in Pending's product metadata (mdata and content revisions) and in each
     * Pending solution with revmarks (mdata, content and effect revisions). For each one it finds
     * a Working rev with the same path, chg, anchor, origin and set of highlight refs, removes it,
     * and removes each referenced highlight that no other rev in Working still points to.
     * Solutions are paired across the two releases by identifier.
     */
    private void deletePendingRevmarksInWorkingRelease(Product pendingProduct, Product workingProduct) throws Exception {
        Document pendingMetadataDocument = XmlUtils.getDocumentFromString(pendingProduct.getProductMetadata());
        Document workingMetadataDocument = XmlUtils.getDocumentFromString(workingProduct.getProductMetadata());

        if (pendingMetadataDocument != null && workingMetadataDocument != null) {
            // **********************************************************************
            // 1. DELETE mdata-revisions
            // **********************************************************************
            List<Node> mdataRevisions = XmlUtils.getNodes(pendingMetadataDocument, "//mdata-revisions//rev");
            for (Node pendingRevNode : mdataRevisions) {
                String revmarkXPath = "/productmdata/revisions/mdata-revisions";
                String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                // Every Pending rev must carry path, chg and anchor. Boolean.valueOf turns any
                // anchor text other than true, in any case, into false.
                boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                String origin = null;
                if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                    origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                }
                // Les hl-refs dans la révision de pending
                List<String> hlIds = new ArrayList<>();
                NodeList children = pendingRevNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if ("hl-ref".equals(child.getNodeName())) {
                        hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                    }
                }

                // Find matching revmark in working
                List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingMetadataDocument);

                // Only the first match is removed, so two identical revs in Working need two
                // identical revs in Pending for both to disappear.
                if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                    // Delete HL-ref in document
                    for (String hlId : hlIds) {
                        // A highlight is dropped only when at most one hl-ref in the whole
                        // document points to it, which means the rev about to be deleted is its
                        // last user. If two revs share hl-ref h1, highlight h1 survives this pass.
                        List<Node> hlNodes = XmlUtils.getNodes(workingMetadataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                        if (hlNodes != null && hlNodes.size() <= 1) {
                            // The highlight is looked up in the same revision section as the rev,
                            // for example content-revisions/highlights, by its hl-id.
                            Node hlNode = XmlUtils.getNode(workingMetadataDocument,
                                    revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                            if (hlNode != null) {
                                hlNode.getParentNode().removeChild(hlNode);
                            }
                        }
                    }

                    // Delete Rev
                    Node nodeToDelete = revmarksInWorking.get(0);
                    // The rev is removed only after the hl-ref count above, so that count still
                    // includes the rev itself.
                    nodeToDelete.getParentNode().removeChild(nodeToDelete);
                }
            }

            // **********************************************************************
            // 2. DELETE content-revisions
            // **********************************************************************
            List<Node> contentRevisions = XmlUtils.getNodes(pendingMetadataDocument, "//content-revisions//rev");
            for (Node pendingRevNode : contentRevisions) {
                String revmarkXPath = "/productmdata/revisions/content-revisions";
                String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                String origin = null;
                if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                    origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                }
                // Les hl-refs dans la révision de pending
                List<String> hlIds = new ArrayList<>();
                NodeList children = pendingRevNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if ("hl-ref".equals(child.getNodeName())) {
                        hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                    }
                }

                // Find matching revmark in working
                List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingMetadataDocument);

                if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                    // Delete HL-ref in document
                    for (String hlId : hlIds) {
                        List<Node> hlNodes = XmlUtils.getNodes(workingMetadataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                        if (hlNodes != null && hlNodes.size() <= 1) {
                            Node hlNode = XmlUtils.getNode(workingMetadataDocument,
                                    revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                            if (hlNode != null) {
                                hlNode.getParentNode().removeChild(hlNode);
                            }
                        }
                    }

                    // Delete Rev
                    Node nodeToDelete = revmarksInWorking.get(0);
                    nodeToDelete.getParentNode().removeChild(nodeToDelete);
                }
            }

            // Clean revmarks
            Document cleanWorkingMetadataDocument = XmlUtils.cleanRevisionsTags(workingMetadataDocument);
            // Update working product
            workingProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(cleanWorkingMetadataDocument));
            // cleanRevisionsTags has already run over the whole Working metadata once both
            // sections were handled, and the product is saved even when no rev matched.
            updateProduct(workingProduct);
        }

        // **********************************************************************
        // 3. AFTER MANAGING REVISIONS OF PRODUCT LEVEL: MANAGE SOLUTIONS REVMARKS
        // **********************************************************************
        List<String> pendingSolutionsIds = productDao.getAllSolutionsIDWithRevmarksInProduct(pendingProduct.getId());
        // The solution-level pass runs even when product metadata gave a null document, since only
        // that block is guarded.
        for (String pendingSolId : pendingSolutionsIds) {
            Solution pendingSol = productElementDao.getSolution(pendingSolId);
            Solution workingSol = productElementDao.getSolutionByIdentifierAndProduct(pendingSol.getIdentifier(), workingProduct.getId());

            // hasBeenModified limits the save to solutions where at least one rev was removed.
            boolean hasBeenModified = false;
            if (workingSol != null) {
                Document pendingDumdataDocument = XmlUtils.getDocumentFromString(pendingSol.getMetadata());
                Document workingDumdataDocument = XmlUtils.getDocumentFromString(workingSol.getMetadata());

                if (pendingDumdataDocument != null && workingDumdataDocument != null) {
                    // 3.1 DELETE mdata-revisions
                    List<Node> mdataRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//mdata-revisions//rev");
                    for (Node pendingRevNode : mdataRevisions) {
                        String revmarkXPath = "/dumdata/revisions/mdata-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            hasBeenModified = true;
                        }
                    }

                    // 3.2 DELETE content-revisions
                    List<Node> contentRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//content-revisions//rev");
                    for (Node pendingRevNode : contentRevisions) {
                        String revmarkXPath = "/dumdata/revisions/content-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            hasBeenModified = true;
                        }
                    }

                    // 3.3 DELETE effect-revisions
                    List<Node> effectRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//effect-revisions//rev");
                    // Solutions also have effect revisions, which the product-level pass above
                    // does not handle.
                    for (Node pendingRevNode : effectRevisions) {
                        String revmarkXPath = "/dumdata/revisions/effect-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            hasBeenModified = true;
                        }
                    }
                }

                if (hasBeenModified) {
                    // Clean revmarks
                    Document cleanWorkingDumdataDocument = XmlUtils.cleanRevisionsTags(workingDumdataDocument);
                    // Update working solution
                    workingSol.setMetadata(XmlUtils.getXmlStringFromDocument(cleanWorkingDumdataDocument));
                    productElementDao.updateSolution(workingSol);
                }
            }
        }
    }
	
	/**
	 * Returns every rev under revmarkXPath/rev-marks whose path, chg and anchor attributes equal
	 * the given values, whose origin matches, and whose hl-ref list has the same size and contains
	 * every given id. A rev with no origin matches only a null origin. For example, ids [h1,h2]
	 * match refs [h2,h1], but not [h1] or [h1,h2,h3]. The anchor boolean is written into the query
	 * as true or false.
	 */
	private List<Node> getCorrespondingRevmarkInDocument(String revmarkXPath, String path, String chg, boolean anchor, String origin, List<String> highlightsIds, Document document) throws ServiceException {
		List<Node> correspondingRevmarks = new ArrayList<Node>();
		try{
			List<Node> revmarksNodes = XmlUtils.getNodes(document, revmarkXPath + "/rev-marks/rev[@path=\"" + path + "\" and @chg=\"" + chg + "\" and @anchor=\"" + anchor + "\"]");
			for(Node revmarkNode : revmarksNodes){
				boolean sameOrigin=false;
				if(revmarkNode.getAttributes().getNamedItem("origin")!=null){
					sameOrigin = revmarkNode.getAttributes().getNamedItem("origin").getNodeValue().equals(origin);
				} else if(origin==null){
					sameOrigin=true;
				}
				if(sameOrigin){
					List<String> hlRefs = new ArrayList<String>();
					NodeList children = revmarkNode.getChildNodes();
					for(int i=0; i<children.getLength(); i++){
						Node child = children.item(i);
						if("hl-ref".equals(child.getNodeName())){
							hlRefs.add(child.getAttributes().getNamedItem("ref").getNodeValue());
						}
					}
					if(highlightsIds.size() == hlRefs.size()){
						boolean sameHighlights = true;
						for(String highlightId : highlightsIds){
							if(!hlRefs.contains(highlightId)){
								sameHighlights = false;
							}
						}
						if(sameHighlights){
							correspondingRevmarks.add(revmarkNode);
						}
					}
				}
			}
			return correspondingRevmarks;
		} catch(ServiceException e){
			e.printStackTrace();
			throw e;
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	public void freezeManual(String taskId, String manualId, boolean setAllPslRevdate, Date revdate, Date prevRevdate) throws ServiceException {
		// Freeze sequence: reset revdates and refresh the dulinktable on Working, then update
		// lowest-level PSL and modified DU revdates, drop subfleet references, delete the old
		// Pending, copy Working into a new Pending that leaves out released content missing from
		// Airline, and finally create a fleet workspace on Pending and compute publication info
		// for it.
		try{
			Activator.logServerMessage("Updating product revdate, prev-revdate and dulinktable.");
			Manual manual = getManual(manualId);
			Product workingProduct = null;
			// When all PSL revdates are set, every product of the manual is scanned. Working gets
			// new revdates, a dulinktable update and the flag; any other release with subfleet
			// effectivity gets new revdates and the flag but no dulinktable update.
			if(setAllPslRevdate){
				List<Product> productList = getProductsByManual(manualId);
				for(Product product : productList){
					if("Working".equals(product.getReleaseType())){
						workingProduct=product;
						this.resetRevisionDate(product, revdate, prevRevdate);
						logService.addProgressMessage(taskId, new ProgressMessage("Updating dulinktable...", 10));
						updateDulinktable(product, manual);
						product.setUseRevdateForAllSections(setAllPslRevdate);
						updateProduct(product);
					} else {
						if(referenceService.isSubFleetEffectivityExists(product.getId())){
							this.resetRevisionDate(product, revdate, prevRevdate);
							logService.addProgressMessage(taskId, new ProgressMessage("Updating dulinktable...", 10));
							product.setUseRevdateForAllSections(setAllPslRevdate);
							updateProduct(product);
						}
					}
				}
			} else {
				workingProduct = getProductByReleaseAndByManual("Working", manualId);
				this.resetRevisionDate(workingProduct, revdate, prevRevdate);
				logService.addProgressMessage(taskId, new ProgressMessage("Updating dulinktable...", 10));
				updateDulinktable(workingProduct, manual);
				workingProduct.setUseRevdateForAllSections(false);
				updateProduct(workingProduct);
			}
			logService.addProgressMessage(taskId, new ProgressMessage("Updating all lowest psl revdates and customized DU revdates...", 10));
			Activator.logServerMessage("Updating all lowest psl revdates and customized DU revdates.");
			// The PSL and DU revdate pass always works on the Working product found above.
			updatePslLowestLevelAndDURevdate(workingProduct.getId(), setAllPslRevdate, manual.getManualName(), revdate);
			if(setAllPslRevdate){
				List<Product> productList = getProductsByManual(manualId);	
				if(productList!=null){
					Activator.logServerMessage("Removal of References data of subfleet starts.");
					for(Product product : productList){
						referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(product.getId());
					}			
					Activator.logServerMessage("Removal of References data of subfleet ends.");
				}
			}
			logService.addProgressMessage(taskId, new ProgressMessage("Deleting old pending...", 20));
			// The previous Pending is deleted, along with unused binaries, before the new one is
			// copied.
			Product oldPendingProduct = productDao.getProductByReleaseAndByManual("Pending", manualId);
			if(oldPendingProduct!=null){
				Activator.logServerMessage("Deleting old pending.");
				deleteProduct(oldPendingProduct.getId());
				multimediaLibraryDao.deleteUnusedBinaryObjects();
			}
			Product airlineProduct = productDao.getProductByReleaseAndByManual("Airline", manualId);
			String airlineId = null;
			if(airlineProduct!=null){
				airlineId = airlineProduct.getId();
			}
			// This is a freeze. Do not copy the non concerned PE
			logService.addProgressMessage(taskId, new ProgressMessage("Copying Working release into Pending release...", 20));
			Activator.logServerMessage("Copying Working release into Pending release.");
			// airlineId decides which invariant replaces a released one during the copy. It is
			// null when the manual has no Airline release, and then released invariants are left
			// out.
			String pendingId = copyWorkingIntoPendingRelease(workingProduct,airlineId);
		
			logService.addProgressMessage(taskId, new ProgressMessage("Publication info management...", 20));
			Activator.logServerMessage("Creation of reference workspace for Fleet mode in Pending release.");
			WorkspaceReferenceEffectivity fleetWorkspaceReference = new WorkspaceReferenceEffectivity();
			fleetWorkspaceReference.setEffectType("fleet");
			fleetWorkspaceReference.setProductId(pendingId);
			fleetWorkspaceReference = referenceService.addWorkspaceReferenceEffectivity(fleetWorkspaceReference);
			Activator.logServerMessage("Generating publication info.");
			// Publication info prefers the Airline product and falls back to the other release
			// type looked up here when no Airline exists.
			if(airlineProduct == null){
				airlineProduct = productDao.getProductByReleaseAndByManual("Airbus", manualId);
			}
			if(airlineId==null && airlineProduct != null){
				airlineId = airlineProduct.getId();
			}
			referenceService.computePublicationInfo(fleetWorkspaceReference, pendingId, airlineId, setAllPslRevdate);
		} catch(ServiceException e){
			e.printStackTrace();
			throw e;
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Adds found, invtitle and, for duref only, ps-path attributes to each duref and tduref in the
	 * Working dulinktable. A reference to another manual is resolved through manuals with that
	 * name and this manual's program and doc id, trying each candidate's Working, then the second
	 * release type, then Major Event, until one holds the invariant. A reference into this manual
	 * is checked against Working only and gets found=false when the invariant is absent. An
	 * unresolved reference to another manual gets no found attribute.
	 */
	private void updateDulinktable(Product workingProduct, Manual manual) throws Exception{
		Document dulinktableDocument = XmlUtils.getDocumentFromString(workingProduct.getDuLinkTable());
		// @product!='name' picks references whose product attribute differs from this manual's
		// name. An element without a product attribute matches neither this query nor the one
		// further down.
		List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@product!='" + manual.getManualName() + "']");
		durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@product!='" + manual.getManualName() + "']"));
		for(Node node : durefNodes){
			String name = node.getAttributes().getNamedItem("product").getNodeValue();
			String invariantIdentifier = node.getAttributes().getNamedItem("targetinvid").getNodeValue();
			List<Manual> referencedManuals = getManuals(name, manual.getAcProgram(), manual.getDocId());
			// Declared once per reference and not reset between candidate manuals, so the first
			// hit in any candidate ends the search.
			ProductElement referencedInvariant = null;
			if(referencedManuals != null && !referencedManuals.isEmpty()){
				for(Manual referencedManual : referencedManuals){
					Product referencedWorkingProduct = getProductByReleaseAndByManual("Working", referencedManual.getId());
					if(referencedWorkingProduct!=null){
						referencedInvariant = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, referencedWorkingProduct.getId());
					}
					if(referencedInvariant == null){
						Product referencedAirbusProduct = getProductByReleaseAndByManual("Airbus", referencedManual.getId());
						if(referencedAirbusProduct!=null){
							referencedInvariant = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, referencedAirbusProduct.getId());
						}
						if(referencedInvariant == null){
							Product referencedMEProduct = getProductByReleaseAndByManual("Major Event", referencedManual.getId());
							if(referencedMEProduct!=null){
								referencedInvariant = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, referencedMEProduct.getId());
							}
						}
					}
					if(referencedInvariant!=null){
						break;
					}
				}
			}
			if(referencedInvariant!=null){
				Attr foundAttr = dulinktableDocument.createAttribute("found");
				foundAttr.setNodeValue(String.valueOf(true));
				// setNamedItem replaces an existing attribute of the same name, so repeated
				// freezes overwrite found, invtitle and ps-path instead of adding copies.
				node.getAttributes().setNamedItem(foundAttr);
				Attr invTitleAttr = dulinktableDocument.createAttribute("invtitle");
				invTitleAttr.setNodeValue(referencedInvariant.getTitle());
				node.getAttributes().setNamedItem(invTitleAttr);
				if("duref".equals(node.getNodeName())){
					String psPath = calculatePsPath(referencedInvariant);
					Attr pathAttr = dulinktableDocument.createAttribute("ps-path");
					pathAttr.setNodeValue(psPath);
					node.getAttributes().setNamedItem(pathAttr);
				}
			}
		}
		durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@product='" + manual.getManualName() + "']");
		durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@product='" + manual.getManualName() + "']"));
		for(Node node : durefNodes){
			String invariantIdentifier = node.getAttributes().getNamedItem("targetinvid").getNodeValue();
			ProductElement pe = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, workingProduct.getId());
			if(pe==null){
				Attr foundAttr = dulinktableDocument.createAttribute("found");
				foundAttr.setNodeValue(String.valueOf(false));
				node.getAttributes().setNamedItem(foundAttr);
			} else {
				Attr foundAttr = dulinktableDocument.createAttribute("found");
				foundAttr.setNodeValue(String.valueOf(true));
				node.getAttributes().setNamedItem(foundAttr);
				Attr invTitleAttr = dulinktableDocument.createAttribute("invtitle");
				invTitleAttr.setNodeValue(pe.getTitle());
				node.getAttributes().setNamedItem(invTitleAttr);
				if("duref".equals(node.getNodeName())){
					String psPath = calculatePsPath(pe);
					Attr pathAttr = dulinktableDocument.createAttribute("ps-path");
					pathAttr.setNodeValue(psPath);
					node.getAttributes().setNamedItem(pathAttr);
				}
			}
		}
		// Only the product object is changed here. freezeManual saves it with updateProduct
		// afterwards.
		workingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
	}

	/**
	 * Copies the Working product as Pending and copies its elements with the freeze rules. It then
	 * strips from Pending's metadata the content revision marks, their highlights and the
	 * dulinktable sources of every element left out. Last, it copies the external documents and
	 * their histories under new ids, as copyProductToNewRelease does.
	 */
	private String copyWorkingIntoPendingRelease(Product workingProduct, String airlineId) throws ServiceException {
		String productNewId = null;
		try{
			// Copy product
			productNewId = UUID.randomUUID().toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("prd_id", productNewId);
			params.put("prd_release_type", "Pending");
			productDao.copyProduct(workingProduct.getId(), params);
			params.clear();
			// Copy all elements of product (this is a freeze. Elements not concerned should not be copied)
			List<String> notCopiedElementIds = copyProductElementsForFreeze(workingProduct.getId(), productNewId, airlineId);
			// Cleanup runs only when at least one element was left out.
			if(notCopiedElementIds!=null && !notCopiedElementIds.isEmpty()){
				List<Node> nodesToDelete = new ArrayList<Node>();
				List<Node> revmarksWithHighligtsNodes = new ArrayList<Node>();
				List<String> hlIdent = new ArrayList<String>();
				// The copied product is read again so that the metadata edited is Pending's own
				// copy.
				Product pendingProduct = getProduct(productNewId);
				Document productMetadataDocument = XmlUtils.getDocumentFromString(pendingProduct.getProductMetadata());
				Document dulinktableDocument = XmlUtils.getDocumentFromString(pendingProduct.getDuLinkTable());
				for(String id : notCopiedElementIds){
					// Left-out elements are loaded by their source ids, which are Working ids or,
					// for replaced invariants, Airline ids. Those source elements still exist.
					ProductElement pe = getProductElement(id);
					if(pe instanceof PSL){
						// Marks are matched by path prefix. A PSL with identifier P selects paths
						// starting with //psl[@id='P'], so marks on anything nested under it in
						// that path are taken too.
						revmarksWithHighligtsNodes.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//psl[@id='"+pe.getIdentifier()+"']\")]/hl-ref"));
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//psl[@id='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof GDU){
						revmarksWithHighligtsNodes.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//group[@id='"+pe.getIdentifier()+"']\")]/hl-ref"));
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//group[@id='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof Invariant){
						revmarksWithHighligtsNodes.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-inv[@code='"+pe.getIdentifier()+"']\")]/hl-ref"));
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-inv[@code='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof Solution){
						revmarksWithHighligtsNodes.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-sol[@code='"+pe.getIdentifier()+"']\")]/hl-ref"));
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-sol[@code='"+pe.getIdentifier()+"']\")]"));
						// For a solution, its source entries in the dulinktable are removed as
						// well.
						nodesToDelete.addAll(XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+pe.getIdentifier()+"']"));
					}
				}
				for(Node node : revmarksWithHighligtsNodes){
					hlIdent.add(node.getAttributes().getNamedItem("ref").getNodeValue());
				}
				for(String hl : hlIdent){
					// Each highlight referenced by a removed mark is found by hl-id and queued
					// after the marks themselves.
					nodesToDelete.add(XmlUtils.getNode(productMetadataDocument, "//content-revisions//highlight[@hl-id='" + hl + "']"));
				}
				// Nodes are removed only after every query has run, so all matches are collected
				// before any node is detached.
				for(Node nodeToDelete : nodesToDelete){
					nodeToDelete.getParentNode().removeChild(nodeToDelete);
				}
				nodesToDelete.clear();
				pendingProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
				pendingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
				updateProduct(pendingProduct);
			}
			// External documents and their histories are copied the same way as in
			// copyProductToNewRelease.
			List<String> extDocs = multimediaLibraryDao.getExternalDocumentIdsInProduct(workingProduct.getId());
			for(String id : extDocs){
				String newDocId = UUID.randomUUID().toString();
				params.put("doc_id", newDocId);
				params.put("doc_prod_id", productNewId);
				multimediaLibraryDao.copyExternalDocument(id, params);
				params.clear();
				List<DocumentHistory> histories = multimediaLibraryDao.getHistoryFromDocument(id);
				for(DocumentHistory documentHistory : histories){
					String newHistoryId = UUID.randomUUID().toString();
					params.put("history_id", newHistoryId);
					params.put("history_document_id", newDocId);
					multimediaLibraryDao.copyDocumentHistory(documentHistory.getId(), params);
					params.clear();
				}
			}
			return productNewId;
		} catch(Exception e){
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Copies each top-level PSL of Working, then its subtree with the freeze rules. A PSL whose
	 * subtree kept nothing has its copy deleted again and its source id recorded. The returned ids
	 * tell copyWorkingIntoPendingRelease which marks and sources to strip.
	 */
	private List<String> copyProductElementsForFreeze(String productId, String productNewId, String airlineId) throws ServiceException {
		List<String> notCopiedElementsIds = new ArrayList<String>();
		try {
			// Copying all PSLs
			List<PSL> highestPSL = productDao.getHighestPslsOfProduct(productId);
			Map<String, Object> params = new HashMap<String, Object>();
			for(PSL psl : highestPSL){
				String pslNewId = UUID.randomUUID().toString();
				params.put("pe_id", pslNewId);
				params.put("pe_prd_id", productNewId);
				// pe_order is the DAO's count of elements already in the new product at the moment
				// of the copy, so top-level PSLs keep their relative order.
				int nb = productElementDao.countProductElementInProduct(productNewId);
				params.put("pe_order", nb);
				productElementDao.copyProductElement(psl.getId(), params);
				params.clear();
				params.put("psl_id", pslNewId);
				productElementDao.copyPsl(psl.getId(), params);
				params.clear();
				boolean hasChildren = copyProductElementChildrenForFreeze(psl.getId(), pslNewId, productNewId, airlineId, notCopiedElementsIds);
				if(!hasChildren){
					notCopiedElementsIds.add(psl.getId());
					productElementDao.deleteProductElement(pslNewId);
				}
			}
			return notCopiedElementsIds;
		}catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}
	

	/**
	 * Copy all children of a product element for a product freeze.
	 * @param peId the id of the initial product element
	 * @param peNewId the id of the copied product element.
	 * @param productNewId the product freezed id.
	 * @param airlineId the airline id.
	 * @param notCopiedElementsIds receives the ids of the elements that were not copied.
	 * @return an indicator if some children have been copied or not. 
	 */
	private boolean copyProductElementChildrenForFreeze(String peId, String peNewId, String productNewId, String airlineId, List<String> notCopiedElementsIds) throws ServiceException {
		// hasChildren becomes true as soon as any child is kept. A DU always counts as kept, so a
		// branch with at least one copied DU survives, while containers with no DU anywhere below
		// are pruned.
		boolean hasChildren = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			List<String> children = productElementDao.getChildren(peId); //get all children
			for(String childId : children) {
				if(productElementDao.getProductElementType(childId).equals(ProductElementDao.PSL_TYPE)) {
					String pslNewId = UUID.randomUUID().toString();
					params.put("pe_id",pslNewId);
					params.put("pe_prd_id",productNewId);
					params.put("pe_parent_id",peNewId);
					// pe_order is the number of siblings already copied under the new parent. When
					// a pruned copy is deleted, the count drops again, so the next sibling takes
					// the freed position.
					int nb = productElementDao.countProductElementInProductByParent(productNewId, peNewId);
					params.put("pe_order",nb);
					productElementDao.copyProductElement(childId, params);
					
					params.clear();
					params.put("psl_id",pslNewId);
					productElementDao.copyPsl(childId,params);
					
					params.clear();

					boolean hasPSLChildren = copyProductElementChildrenForFreeze(childId, pslNewId, productNewId, airlineId, notCopiedElementsIds);
					if(hasPSLChildren==false) {
						// The empty container's copy is deleted, and its source id is recorded so
						// that its marks are stripped from Pending.
						productElementDao.deleteProductElement(pslNewId);
						notCopiedElementsIds.add(childId);
					} else {
						hasChildren=true;
					}
				} else if(productElementDao.getProductElementType(childId).equals(ProductElementDao.GDU_TYPE)) {
					String gduNewId = UUID.randomUUID().toString();
					params.put("pe_id",gduNewId);
					params.put("pe_prd_id",productNewId);
					params.put("pe_parent_id",peNewId);
					int nb = productElementDao.countProductElementInProductByParent(productNewId, peNewId);
					params.put("pe_order",nb);
					productElementDao.copyProductElement(childId,params);
					
					params.clear();
					params.put("gdu_id",gduNewId);
					productElementDao.copyGdu(childId,params);
					
					params.clear();
					
					boolean hasGduChildren = copyProductElementChildrenForFreeze(childId, gduNewId, productNewId, airlineId, notCopiedElementsIds);
					if(hasGduChildren==false) {
						notCopiedElementsIds.add(childId);
						productElementDao.deleteProductElement(gduNewId);
					} else {
						hasChildren=true;
					}							

				} else if(productElementDao.getProductElementType(childId).equals(ProductElementDao.INV_TYPE)) {
					// A released invariant is not taken from Working. The Airline invariant with
					// the same identifier is copied instead, together with that invariant's own
					// children, so Pending holds the Airline content for released parts. With no
					// Airline release or no matching invariant, the Working invariant and its
					// direct children are recorded as not copied.
					boolean isReleasedInvariant = productElementDao.isInvariantReleased(childId);
					//an invariant that is not released is copied as is. If it is released, the airline invariant with the same identifier is copied instead.
					String copiedElementId = childId;
					if(isReleasedInvariant==true) {
						if(airlineId!=null) {
							Invariant inv = productElementDao.getInvariant(childId);
							ProductElement airlineInvariant = productElementDao.getProductElementByIdentifierAndProduct(inv.getIdentifier(), airlineId);
							if(airlineInvariant!=null) {
								copiedElementId=airlineInvariant.getId();
							} else {
								copiedElementId=null;
							}
						} else {
							copiedElementId=null;
						}
					}
					if(copiedElementId!=null) {
						String invNewId = UUID.randomUUID().toString();
						params.put("pe_id",invNewId);
						params.put("pe_prd_id",productNewId);
						params.put("pe_parent_id",peNewId);
						int nb = productElementDao.countProductElementInProductByParent(productNewId, peNewId);
						params.put("pe_order",nb);
						productElementDao.copyProductElement(copiedElementId,params);
						
						params.clear();
						params.put("inv_id",invNewId);
						productElementDao.copyInvariant(copiedElementId,params);
						
						params.clear();
						
						boolean hasInvChildren = copyProductElementChildrenForFreeze(copiedElementId, invNewId, productNewId, airlineId, notCopiedElementsIds);
						if(hasInvChildren==false) {
							// The recorded id is the source actually copied, which is the Airline
							// invariant's id when one replaced the Working invariant.
							notCopiedElementsIds.add(copiedElementId);
							productElementDao.deleteProductElement(invNewId);
						} else {
							hasChildren=true;
						}								

					} else {
						notCopiedElementsIds.add(childId);
						notCopiedElementsIds.addAll(productElementDao.getChildren(childId)); //add all the children
					}
				} else if(productElementDao.getProductElementType(childId).equals(ProductElementDao.DU_TYPE)) {
					String solNewId = UUID.randomUUID().toString();
					params.put("pe_id",solNewId);
					params.put("pe_prd_id",productNewId);
					params.put("pe_parent_id",peNewId);
					int nb = productElementDao.countProductElementInProductByParent(productNewId, peNewId);
					params.put("pe_order",nb);
					productElementDao.copyProductElement(childId,params);
					
					params.clear();
					params.put("sol_id",solNewId);
					// Copied DUs start unlocked: a checkout flag of false and a null checkout date
					// override the source values.
					params.put("sol_is_checkouted",false);
					params.put("sol_checkout_date",null);
					productElementDao.copySolution(childId, params);
					
					params.clear();
					
					// The result of copying the DU's children is ignored; the DU alone marks the
					// branch as kept.
					copyProductElementChildrenForFreeze(childId, solNewId, productNewId, airlineId, notCopiedElementsIds);
					hasChildren=true;
				}
				
			}
			
			return hasChildren;

		} catch(DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Works in two passes over Working. First, each released solution is checked (for AFM, the
	 * DAO's released and airline-customized set); those with modification marks and origin
	 * operator get the revdate written into their content and metadata roots. Second, lowest-level
	 * PSLs get both revdates when setAllPslRevdate is true; otherwise only the ranges that
	 * updateModifiedPsl finds changed are updated.
	 */
	private void updatePslLowestLevelAndDURevdate(String productId, boolean setAllPslRevdate, String manualName, Date revdate) throws ServiceException {
		try {
			List<String> solutionsIds = new ArrayList<String>();
			if("AFM".equals(manualName)) {
				solutionsIds = productDao.getAllReleasedAndCustomizedAirlineSolution(productId);
			} else {
				solutionsIds = productDao.getReleasedSolutionsInProduct(productId);
			}
			//update revdates on modified operator solutions
			Product product = getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			for(String solId : solutionsIds) {
				Document mdataDoc = null;
				Solution solution = productElementDao.getSolution(solId);
				if(solution!=null) {
					//check if there are some revmarks not for effectivity on the solution
					boolean hasModificationRevmarks = hasModificationRevmarksInProductMetadata(solution, productMetadataDocument);
					
					// Product metadata marks are checked first. The solution's metadata is parsed
					// only when they show no modification, and that parsed document is reused
					// below instead of parsing again.
					if(hasModificationRevmarks==false) {
						//check also if there are some revmarks not for effectivity on the solution metadata (ie modification done from the DU editor)
						mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						hasModificationRevmarks = hasModificationRevmarksInSolution(mdataDoc);
					}
					
					if(hasModificationRevmarks==true) { //if there are modifications then update only the revdate on meta and content
						if(mdataDoc==null) {
							mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						}
	
						//Test if solution is an operator customized solution
						Node dumdataNode = XmlUtils.getNode(mdataDoc, "node()");
						// node() picks the first child of the document, which is the dumdata root
						// when no comment or processing instruction comes before it. Only DUs
						// whose origin is operator are updated.
						Node duOrigin = dumdataNode.getAttributes().getNamedItem("origin");
						if(duOrigin!=null && "operator".equals(duOrigin.getNodeValue())) {
							Document contentDoc = XmlUtils.getDocumentFromString(solution.getContent());
							updateSolutionRevdates(contentDoc, mdataDoc, revdate);
							//update solution
							solution.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, solution.getDocTypeSystem(), solution.getDocTypePublic()));
							// Content is serialized with the solution's own DOCTYPE ids, while
							// metadata is serialized without them.
							solution.setMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc));
							productElementDao.updateSolution(solution);
						}
					} 
				}
			}
			
			//update revdates on the lowest level PSLs
			List<PSL> psls = productDao.getAllLowestLevelPsls(productId);
			for(PSL psl : psls) {
				if(setAllPslRevdate==true) {
					psl.setOpenRevdate(revdate);
					psl.setCloseRevdate(revdate);
					productElementDao.updatePSL(psl);
				} else {
					updateModifiedPsl(psl, revdate, productMetadataDocument);
				}
			}
			
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Collects the chg values of operator marks on the PSL. When none of ER, M, MR, N or R is
	 * present, it adds the marks of each descendant and stops at the first descendant that brings
	 * one. An E-only set then updates the close and/or open revdate according to the DU effact and
	 * open-effact marks seen, and any modification mark updates both. For example, a PSL with no
	 * marks above a DU with product mark {E} and a //effact rev in its metadata updates only the
	 * close revdate. A PSL with no marks anywhere below is left unchanged.
	 */
	private void updateModifiedPsl(PSL psl, Date revdate, Document productMetadataDocument) throws Exception {
		//get revmarks on PSL and check if exists revmarks different from effectivity on the pslId
		Set<String> chg = getMarksOnPsl(psl, productMetadataDocument);
		boolean updateOpenRange = false;
		boolean updateClosedRange = false;		
		boolean updatePsl = false;

		//if the PSL has no modification marks, search for revmarks on all the children of this PSL.
		if(!(chg.contains(Revmark.CHG_ER)||chg.contains(Revmark.CHG_M)||chg.contains(Revmark.CHG_MR)||chg.contains(Revmark.CHG_N)||chg.contains(Revmark.CHG_R))) {
			List<String> childrenIds = getAllChildrenIds(psl.getId());
			for(String childId : childrenIds) {
				ProductElement child = null;
				String typeChild = productElementDao.getProductElementType(childId);
				if("GDU".equals(typeChild)) {
					chg.addAll(getMarksOnGDU(productElementDao.getGDU(childId), productMetadataDocument));
				} else if("INVARIANT".equals(typeChild)) {
					child = productElementDao.getInvariant(childId);
					chg.addAll(getMarksOnInvariant((Invariant)child, productMetadataDocument));
				} else if("DU".equals(typeChild)) {
					Solution solution = productElementDao.getSolution(childId);					
					chg.addAll(getMarksOnSolution(solution, productMetadataDocument));
					if(!(chg.contains(Revmark.CHG_ER)||chg.contains(Revmark.CHG_M)||chg.contains(Revmark.CHG_MR)||chg.contains(Revmark.CHG_N)||chg.contains(Revmark.CHG_R))) {
						Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
						List<Node> revmarksNodes = XmlUtils.getNodes(mdataDoc, "//rev-marks/rev");
						for(Node node : revmarksNodes) {
							String path = node.getAttributes().getNamedItem("path").getNodeValue();
							if("//open-effact".equals(path)) {
								updateOpenRange=true;
							} else if("//effact".equals(path)) {
								updateClosedRange=true;
							}
						}
					}						
				}
				if((chg.contains(Revmark.CHG_ER)||chg.contains(Revmark.CHG_M)||chg.contains(Revmark.CHG_MR)||chg.contains(Revmark.CHG_N)||chg.contains(Revmark.CHG_R))) break;
			}
		}	
		
		// Only a set containing E and nothing else qualifies. E together with a modification mark
		// falls to the next branch, and E with any other value leads to no update.
		if(chg!=null && chg.size() == 1 && chg.contains(Revmark.CHG_E)) {
			if(updateClosedRange==true) {
				psl.setCloseRevdate(revdate);
				updatePsl = true;
			}
			
			if(updateOpenRange==true) {
				psl.setOpenRevdate(revdate);
				updatePsl = true;
			}
		} else if(chg.contains(Revmark.CHG_ER)||chg.contains(Revmark.CHG_M)||chg.contains(Revmark.CHG_MR)||chg.contains(Revmark.CHG_N)||chg.contains(Revmark.CHG_R)) {
			//PSL had modification marks then must update both revdates.
			psl.setCloseRevdate(revdate);
			psl.setOpenRevdate(revdate);				
			updatePsl = true;
		} 
		
		if(updatePsl==true) {
			productElementDao.updatePSL(psl);
		}
	}
	
	/**
	 * Returns the distinct chg values of operator marks whose path starts with the PSL selector,
	 * so marks on paths nested under it count too.
	 */
	private Set<String> getMarksOnPsl(PSL psl, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//psl[@id='"+psl.getIdentifier()+"']\")]" +
				"[@origin=\"operator\"]" );
		for(Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg; 
	}
	
	/**
	 * Same as getMarksOnPsl, using the group selector with the GDU identifier.
	 */
	private Set<String> getMarksOnGDU(GDU gdu, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//group[@id='"+gdu.getIdentifier()+"']\")]" +
				"[@origin=\"operator\"]" );
		for(Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg; 
	}
	
	/**
	 * Same again, using the du-inv selector with the invariant's code.
	 */
	private Set<String> getMarksOnInvariant(Invariant inv, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-inv[@code='"+inv.getIdentifier()+"']\")]" +
				"[@origin=\"operator\"]" );
		for(Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg; 
	}
	
	/**
	 * Unlike the three methods above, solution marks are not filtered by operator origin.
	 */
	private Set<String> getMarksOnSolution(Solution sol, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"+sol.getIdentifier()+"']\")]");
		for(Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg; 
	}
	
	/**
	 * Lists all descendants: the direct children first, then each child's descendants in turn. For
	 * A with children B and C, where B has child D, the result is [B, C, D]. The DAO is queried
	 * twice for the first level.
	 */
	private List<String> getAllChildrenIds(String productElementId) {
		List<String> children = new ArrayList<String>();
		List<String> childrenPE = productElementDao.getChildren(productElementId);
		children.addAll(childrenPE);
		for(String child : childrenPE) {
			children.addAll(getAllChildrenIds(child));
		}
		return children;
	}
	 
	/**
	 * Writes the same XML date to revdate on the content root and to both du-revdate and revdate
	 * on the metadata root. Each attribute must already exist, because it is only updated.
	 */
	private void updateSolutionRevdates(Document contentDoc, Document mdataDoc, Date revdate) throws Exception {
		String date = XmlUtils.convertDateToXml(revdate);
		
		//Update root node on Content
		Node rootNode = XmlUtils.getNode(contentDoc, "node()");
		rootNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
		
		//Update Root node on meta
		Node dumdataNode = XmlUtils.getNode(mdataDoc, "node()");
		//Update du-revdate and revdate attributes
		dumdataNode.getAttributes().getNamedItem("du-revdate").setNodeValue(date);
		dumdataNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
	
	}
	
	/**
	 * A mark counts as a modification unless its path is exactly //open-effact, //effact or
	 * //effsch. The first other path found returns true.
	 */
	private boolean hasModificationRevmarksInSolution(Document doc) throws Exception {
		List<Node> revmarksNodes = XmlUtils.getNodes(doc, "//rev-marks/rev");
		for(Node node : revmarksNodes) {
			String path = node.getAttributes().getNamedItem("path").getNodeValue();
			if(! ("//open-effact".equals(path) || "//effact".equals(path) || "//effsch".equals(path))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any product-level mark on the solution whose chg is not E counts as a modification.
	 */
	private boolean hasModificationRevmarksInProductMetadata(Solution solution, Document productMetadataDocument) throws Exception {
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//du-sol[@code='"+solution.getIdentifier()+"']\")]");
		for(Node node : revmarksNodes) {
			String type = node.getAttributes().getNamedItem("chg").getNodeValue();
			if(!Revmark.CHG_E.equals(type)) {
				return true;
			}
		}
		return false;
	}

	public void copyWorkingBackupToWorking(String taskId, String manualId) throws ServiceException {
		// Restores the backup: the current Working and its unused binaries are deleted, then the
		// Working BackUp product is renamed Working in place, keeping its id, and its subfleet
		// references are removed. Without a backup, the manual is left with no Working release.
		logService.addProgressMessage(taskId, new ProgressMessage("Deleting old Working...",10));
		
		Product workingProduct = getProductByReleaseAndByManual("Working",manualId);
		if(workingProduct!=null) {
			Activator.logServerMessage("Deleting old Working...");
			deleteProduct(workingProduct.getId());
			multimediaLibraryDao.deleteUnusedBinaryObjects();
		}
		
		logService.addProgressMessage(taskId, new ProgressMessage("Copying Working Backup to Working release...",40));

		Product workingBackupProduct = getProductByReleaseAndByManual("Working BackUp",manualId);
		if(workingBackupProduct!=null) {
			Activator.logServerMessage("Copy Working Backup to Working release.");
			workingBackupProduct.setReleaseType("Working");
			updateProduct(workingBackupProduct);
			
			referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(workingBackupProduct.getId());
		}			
	}

	/**
	 * Rotates releases: drops the old Working R-1, renames Working to Working R-1 and removes its
	 * subfleet references, then deep-copies the release looked up below into a new Working with a
	 * copy of its fleet workspace. Finally it carries the lowest-level PSL revdates over from
	 * Working R-1. The PSL copy is skipped when there was no old Working.
	 */
	public void copyAirbusToWorkingAndWorkingToWorkingR1(String taskId, String manualId) throws ServiceException {
		logService.addProgressMessage(taskId, new ProgressMessage("Deleting old Working R-1...",10));
		
		Product workingR1Product = getProductByReleaseAndByManual("Working R-1",manualId);
		if(workingR1Product!=null) {
			Activator.logServerMessage("Deleting old Working R-1...");
			deleteProduct(workingR1Product.getId());
			multimediaLibraryDao.deleteUnusedBinaryObjects();
		}
		
		logService.addProgressMessage(taskId, new ProgressMessage("Copying Working to Working R-1 release...",10));

		Product oldWorkingProduct = getProductByReleaseAndByManual("Working",manualId);
		if(oldWorkingProduct!=null) {
			Activator.logServerMessage("Copy Working to Working R-1 release.");
			oldWorkingProduct.setReleaseType("Working R-1");
			updateProduct(oldWorkingProduct);

			referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(oldWorkingProduct.getId());					
		}

		String newWorkingId = null;
		Product airbusProduct = getProductByReleaseAndByManual("Airbus",manualId);
		logService.addProgressMessage(taskId, new ProgressMessage("Copying Airbus release into Working release.",10));
		Activator.logServerMessage("Copying Airbus release into Working release.");
		if(airbusProduct!=null) {
			newWorkingId = copyProductToNewRelease(airbusProduct.getId(), "Working");
			
			//Creation of reference for the new Working
            WorkspaceReferenceEffectivity fleetReference = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(airbusProduct.getId(), "fleet", null);
            if(fleetReference!=null) {
            	referenceService.copyReferenceWorkspaceInOtherProduct(newWorkingId, fleetReference.getId());
            }
		}

		//there are no revdates to copy when no old Working existed
		if(newWorkingId!=null && oldWorkingProduct!=null) {
			//Copy Working R-1 revdates to the new working product PSL
			logService.addProgressMessage(taskId, new ProgressMessage("Copy PSL revdates from Working R-1 to Working...",70));
			Activator.logServerMessage("Copy PSL revdates from Working R-1 to Working.");
			
			try {
				List<PSL> psls = productDao.getAllLowestLevelPsls(oldWorkingProduct.getId());
				for(PSL psl : psls) {
					// PSLs are paired by identifier. A PSL that exists only in Working R-1 is
					// skipped, and a PSL only in the new Working keeps the copied revdates.
					PSL pslWorking = productElementDao.getPSLByIdentifierAndProduct(psl.getIdentifier(), newWorkingId);
					if(pslWorking!=null) {
						pslWorking.setCloseRevdate(psl.getCloseRevdate());
						pslWorking.setOpenRevdate(psl.getOpenRevdate());
						productElementDao.updatePSL(pslWorking);
					}
				}

			} catch(Exception e) {
				e.printStackTrace();
				throw new ServiceException(e.getMessage());
			}
		}
	}

    /**
     * Same rotation toward Working BackUp, with the Airline release as the source. The new Working
     * then loses the revisions element in its product metadata and in each solution with revmarks,
     * and the customization flag is cleared on all of its elements.
     */
    public void copyAirlineToWorkingAndWorkingToWorkingBackup(String taskId, String manualId) throws ServiceException {
        logService.addProgressMessage(taskId, new ProgressMessage("Deleting old Working Backup...", 10));

        // delete old backup
        Product workingBackupProduct = this.getProductByReleaseAndByManual("Working BackUp", manualId);
        if (workingBackupProduct != null) {
            Activator.logServerMessage("Deleting old Working Backup...");
            this.deleteProduct(workingBackupProduct.getId());
            multimediaLibraryDao.deleteUnusedBinaryObjects();
        }

        // working to working backup
        logService.addProgressMessage(taskId, new ProgressMessage("Copying Working to Working Backup release...", 10));

        Product oldWorkingProduct = this.getProductByReleaseAndByManual("Working", manualId);
        if (oldWorkingProduct != null) {
            Activator.logServerMessage("Copy Working to Working Backup release.");
            oldWorkingProduct.setReleaseType("Working BackUp");
            this.updateProduct(oldWorkingProduct);
            // remove all subfleet reference from old working
            referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(oldWorkingProduct.getId());
        }

        // airline to working
        String newWorkingId = null;
        Product airlineProduct = this.getProductByReleaseAndByManual("Airline", manualId);
        logService.addProgressMessage(taskId, new ProgressMessage("Copying Airline release into Working release.", 10));
        Activator.logServerMessage("Copying Airline release into Working release.");

        if (airlineProduct != null) {
            newWorkingId = this.copyProductToNewRelease(airlineProduct.getId(), "Working");

            // copy fleet reference in the working product
            WorkspaceReferenceEffectivity fleetReference = referenceService
                    .getWorkspaceReferenceEffectivityByProductAndEffectivity(airlineProduct.getId(), "fleet", null);
            if (fleetReference != null) {
                referenceService.copyReferenceWorkspaceInOtherProduct(newWorkingId, fleetReference.getId());
            }
        }

        if (newWorkingId != null) {
            logService.addProgressMessage(taskId, new ProgressMessage("Deleting revmarks in Working.", 70));
            Activator.logServerMessage("Deleting revmarks in Working.");

            Product newWorking = this.getProduct(newWorkingId);

            try {

                Document productMdataDocument = XmlUtils.getDocumentFromString(newWorking.getProductMetadata());
                boolean modified = false;
                if (productMdataDocument != null) {
                    // remove al the revmarks in the product metadata
                    Node revisionNode = XmlUtils.getNode(productMdataDocument, "//revisions");
                    // Only the one node returned by getNode for //revisions is removed from the
                    // product metadata.
                    if (revisionNode != null) {
                        revisionNode.getParentNode().removeChild(revisionNode);
                        modified = true;
                    }
                }

                // save the changes if any
                if (modified) {
                    newWorking.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMdataDocument));
                    this.updateProduct(newWorking);
                }

                // get all the DU that is in this release with revmarks
                List<String> solutionsIds = productDao.getAllSolutionsIDWithRevmarksInProduct(newWorkingId);
                // remove all revmarks
                for (String solId : solutionsIds) {
                    modified = false;
                    Solution sol = productElementDao.getSolution(solId);
                    Document dumdataDocument = XmlUtils.getDocumentFromString(sol.getMetadata());
                    if (dumdataDocument != null) {
                        // remove al the revmarks in the du metadata
                        Node revisionNode = XmlUtils.getNode(dumdataDocument, "//revisions");
                        if (revisionNode != null) {
                            revisionNode.getParentNode().removeChild(revisionNode);
                            modified = true;
                        }
                    }

                    // save the changes if any
                    if (modified) {
                        sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
                        productElementDao.updateSolution(sol);
                    }
                }

                // set customized to false in all elements of releases working
                productElementDao.setCustomizedByAirbusOnAllProductElements(newWorking.getId(), false);
            } catch (ServiceException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException(e.getMessage());
            }
        }
    }

    /**
     * True when the Working product has at least one checked-out solution. A null or empty DAO
     * list gives false.
     */
    public boolean hasCheckedOutSolutions(final String manualId) throws ServiceException {
        List<String> solutionsIds = new ArrayList<>();
        try {
            Product workingProduct = this.getProductByReleaseAndByManual("Working", manualId);
            solutionsIds = productDao.getCheckoutedSolutionsId(workingProduct.getId());

        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        if (solutionsIds == null || solutionsIds.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Unlike most delegations here, the DAOException message, not its error code, goes into the
     * ServiceException.
     */
    public List<Manual> getManuals(String manualName, String acProgram, String docId) throws ServiceException {
        try {
            return productDao.getManuals(manualName, acProgram, docId);
        } catch (DAOException e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Walks up from the element and keeps the codes of PSL ancestors only, then joins them root
     * first with dashes. For an invariant under PSL 3 under PSL 1 the result is 1-3; an element
     * with no PSL ancestor gives an empty string. The element's own code is never included, even
     * when it is a PSL.
     */
    private String calculatePsPath(ProductElement productElement) throws ServiceException {
        StringBuffer psPath = new StringBuffer();
        List<String> list = new ArrayList<>();
        // create list
        while (productElement.getParentId() != null) {
            productElement = this.getProductElement(productElement.getParentId());
            if (productElement instanceof PSL) {
                PSL psl = (PSL) productElement;
                list.add(psl.getCode());
            }
        }
        // order list
        Collections.reverse(list);
        // concatenate elements
        for (String code : list) {
            psPath.append(code);
            psPath.append("-");
        }
        // remove last dash (-)
        if (psPath.length() > 0) {
            psPath.delete(psPath.length() - 1, psPath.length());
        }
        return psPath.toString();
    }

    /**
     * Loads the concrete element for its type string. An unknown type returns null, and callers
     * distinguish the types with instanceof.
     */
    private ProductElement getProductElement(final String id) throws ServiceException {
        Object o = null;
        try {
            String type = productElementDao.getProductElementType(id);
            if ("PSL".equals(type)) {
                o = productElementDao.getPSL(id);
            } else if ("GDU".equals(type)) {
                o = productElementDao.getGDU(id);
            } else if ("INVARIANT".equals(type)) {
                o = productElementDao.getInvariant(id);
            } else if ("DU".equals(type)) {
                o = productElementDao.getSolution(id);
            }
            return (ProductElement) o;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }
    
    /**
     * update the revision date of a product.
     * 
     * @param product
     * @param revdate
     * @param prevRevdate
     * @throws Exception
     */
    private void resetRevisionDate(Product product, Date revdate, Date prevRevdate) throws Exception {
        // Updates both the productmdata root attributes and the Product fields. Nothing is saved
        // here; callers follow this with updateProduct.
        Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
        if (productMetadataDoc != null) {
            // update revdate
            Node productMetadataNode = XmlUtils.getNode(productMetadataDoc, "/productmdata");
            if (productMetadataNode != null) {
                // The revdate attribute must already exist on the root, because it is only updated
                // here.
                productMetadataNode.getAttributes().getNamedItem("revdate")
                        .setNodeValue(XmlUtils.convertDateToXml(revdate));
                if (prevRevdate != null) {
                    // add prev-revdate
                    Attr prevRevdateAttr = productMetadataDoc.createAttribute("prev-revdate");
                    prevRevdateAttr.setNodeValue(XmlUtils.convertDateToXml(prevRevdate));
                    productMetadataNode.getAttributes().setNamedItem(prevRevdateAttr);
                } else {
                    // remove prev-revdate if non more exists
                    Node prevRevdateNode = productMetadataNode.getAttributes().getNamedItem("prev-revdate");
                    if (prevRevdateNode != null) {
                        productMetadataNode.getAttributes().removeNamedItem("prev-revdate");
                    }
                }
            }
            product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
        }
        product.setRevisionDate(revdate);
        if (prevRevdate != null) {
            product.setPreviousRevisionDate(prevRevdate);
        } else {
            product.setPreviousRevisionDate(null);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService#isLinkeMODReferencedInLOMItems
     * (java.lang.String, java.util.List<java.lang.String>)
     */
    @Override
    public boolean isLinkeMODReferencedInLOMItems(String productID, List<String> editedLinkedMODList) {
        // LOM items in product
        List<LomItem> lomList;
        // MOD is present within lom item or not.
        boolean isMODPresent = false;
        // The result is true only when every edited MOD matches the crit id of a lom item of type
        // "MOD". Both comparisons are case-sensitive. An empty edited list gives true. A
        // ServiceException while loading items is printed and false is returned.
        try {
            lomList = getLomItemInProduct(productID);
            // Keep track of MOD found within lom items
            List<String> foundMODList = new ArrayList<String>();
            // check for each mod added by user
            forUserAddedMOD: for (String userAddedMod : editedLinkedMODList) {
                // The labeled continue moves on to the next edited MOD as soon as one match is
                // found, so each edited entry is counted at most once. With edited [M1, M2] and
                // LOM MODs M1 and M3 one is found, and 2 != 1 gives false.
                for (LomItem lomItem : lomList) {
                    if (lomItem.getType().equals("MOD")) {
                        // if MOD is equal then continue for other mod added by user.
                        if (lomItem.getCritId().equals(userAddedMod)) {
                            foundMODList.add(userAddedMod);
                            continue forUserAddedMOD;
                        }
                    }
                }
            }
            // if the found MOD list and linked MOD list are equal
            if (editedLinkedMODList.size() == foundMODList.size()) {
                isMODPresent = true;
            } else {
                isMODPresent = false;

            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isMODPresent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService
     * #isLinkedSBReferencedInLOMItems(java.lang.String, java.util.List)
     */
    @Override
    public boolean isLinkedSBReferencedInLOMItems(String productID, List<Criteria> editedLinkedSBList) {
        // LOM items in product
        List<LomItem> lomList;
        // SB is present within lom item or not.
        boolean isSBPresent = false;
        // Matches SB items on crit id only, ignoring case and crit revision; the counting is
        // otherwise the same as the MOD check. If loading items throws a ServiceException, the
        // result stays false.
        try {
            lomList = getLomItemInProduct(productID);
            // Keep track of SB found within lom items
            List<Criteria> foundSBList = new ArrayList<Criteria>();

            // check for each sb added by user
            forUserAddedSB: for (Criteria sbCriteria : editedLinkedSBList) {
                for (LomItem lomItem : lomList) {
                    if (lomItem.getType().equals("SB")) {
                        // if SB is equal then continue for other sb added by user.
                        if (lomItem.getCritId().equalsIgnoreCase((sbCriteria.getCritId()))) {
                            foundSBList.add(sbCriteria);
                            continue forUserAddedSB;
                        }
                    }
                }
            }
            if (editedLinkedSBList.size() == foundSBList.size()) {
                isSBPresent = true;
            } else {
                isSBPresent = false;
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isSBPresent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService
     * #isLOMIdentifierAndTypeUnique(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isLOMIdentifierAndTypeUnique(String productID, String identifier, String type) {
        // LOM items in product
        List<LomItem> lomList;
        // identifier is unique
        boolean isUnique = true;
        // Compares crit id and type concatenated after trimming, ignoring case. Identifier 12 with
        // type SB matches an existing item with crit id 12 followed by a space and type sb. If
        // loading items fails, the result stays true.
        try {
            lomList = getLomItemInProduct(productID);
            // combine identifier and type entered by user before comparing
            String userEnteredID = identifier.trim() + type.trim();
            for (LomItem lomItem : lomList) {
                String existingID = lomItem.getCritId().trim() + lomItem.getType().trim();
                // check user entered identifier and type with existing lom identifier and
                // type
                if (userEnteredID.equalsIgnoreCase(existingID)) {
                    isUnique = false;
                    break;
                }
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isUnique;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService#saveLOMChangesToDB(java.lang
     * .String, com.briviza.fodm.domain.manual.LomItem)
     */
    public void saveLOMChangesToDB(String productId, LomItem newlyAddedLomItem) {
        // The lom check runs before the item is added, because setLomItemInProduct creates lom
        // when it is missing. The answer tells the mark code whether to mark lom as new or as
        // revised. Errors are printed and not rethrown.
        try {
            // identify lom element is already in product meta data DOM tree or not
            boolean isLomElementReferenced = isLomElementReferenced(productId);
            setLomItemInProduct(productId, newlyAddedLomItem);
            createRevisionMarkForAddedLomItem(productId, newlyAddedLomItem, isLomElementReferenced);

        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create revision mark on added lom item and also on lom itself.
     * 
     * @param productId
     * @param lomItem
     * @param existLomElement
     */
    private void createRevisionMarkForAddedLomItem(String productId, LomItem lomItem, boolean existLomElement) {
        // Marks the added item as new, with a path built from its lower-cased type and crit id,
        // plus crit-rev for SB. Type SB, crit id 12 and revision 2 give
        // //lom-item[sb[@crit-id='12' and @crit-rev='2']]. lom is marked new if it did not exist
        // before, otherwise revised when no //lom mark exists yet. Errors are printed and
        // swallowed, so the item stays saved without its marks.
        try {
            // get the product from db
            Product product = productDao.getProduct(productId);
            // get product metadata DOM object using String representation
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            // create path of added lom item
            String path = "//lom-item[" + lomItem.getType().toLowerCase() + "[@crit-id='" + lomItem.getCritId();
            if (lomItem.getType().equalsIgnoreCase("sb") && (lomItem.getCritRev() != null && !lomItem.getCritRev().isEmpty())) {
                path += "' and @crit-rev='" + lomItem.getCritRev();
            }
            path += "']]";

            // create lom item revmark object
            Revmark revmarkOnLomItem = new Revmark(Revmark.CHG_N, path, Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
            RevisionUtils.createRevmark(revmarkOnLomItem, productMetadataDocument);

            // lom element does not exist
            if (!existLomElement) {
                // create revision mark on lom node using lom revmark object
                Revmark revmarkOnLom = new Revmark(Revmark.CHG_N, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
                RevisionUtils.createRevmark(revmarkOnLom, productMetadataDocument);
            } else {

                // lom element is already exist; check revmark object on this element and if not ,
                // create
                Node revmarkLom = XmlUtils.getNode(productMetadataDocument, "//rev[@path='//lom']");
                if (revmarkLom == null) {
                    Revmark revmarkOnLom = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
                            "operator");
                    RevisionUtils.createRevmark(revmarkOnLom, productMetadataDocument);
                }
            }

            // convert DOM object to string using system doc type and public doc type
            String systemDocType = getSystemDocType(productId, "product-metadata");
            // The DOCTYPE ids come from the product-metadata component path, so the serialized
            // text keeps its declaration.
            String publicDocType = getPublicDocType(productId, "product-metadata");
            String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
            product.setProductMetadata(xmlStr);
            // update in data base.
            updateProduct(product);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briviza.fodm.services.manual.IProductService#updateLomItemInProduct(java.lang
     * .String, com.briviza.fodm.domain.manual.LomItem, java.lang.String, java.lang.Object[])
     */
    public void updateLomItemInProduct(String productId, LomItem updatedLOMItem, String editedFileds,
            Object[] diffEff) throws ServiceException {
        // Thin wrapper that prints and rethrows whatever the edit reports.
        try {
            editLomItemInProduct(productId, updatedLOMItem, editedFileds, diffEff);
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * get the product metadata DOM object and find if lom element exist in it or not.
     * 
     * @param productId
     * @return true if lom element exist
     * @throws ServiceException
     *             if error occures
     */
    private boolean isLomElementReferenced(String productId) throws ServiceException {
        // Any lom element anywhere in the metadata counts.
        try {
            Product product = productDao.getProduct(productId);
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            Node lom = XmlUtils.getNode(productMetadataDocument, "//lom");
            if (lom != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            throw new ServiceException("TechnicalException");
        }
    }

    /**
     * Add the user entered lom-item to product meta data.
     * 
     * @param productId
     *            id of the product on which we have to add the lom item
     * @param newlyAddedLOMItem
     *            lom item which has to add into product meta data.
     * @throws ServiceException
     */
    private void setLomItemInProduct(String productId, LomItem newlyAddedLOMItem) throws ServiceException {
        // The product is read again here and saved at the end, so the mark step that follows reads
        // the metadata with the new item already in it.
        try {
            // get the product from db
            Product product = productDao.getProduct(productId);
            // get product metadata DOM object using String representation.
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            // get the root element <productmdata>
            Element root = productMetadataDocument.getDocumentElement();
            // if lom element is not exist in productmetadata, create lom element and append
            // it.
            if (root.getElementsByTagName("lom").getLength() == 0) {
                // A missing lom element is appended as the last child of the root.
                root.appendChild(productMetadataDocument.createElement("lom"));
            }
            // get list of all the lom elements , but as we know there is only one lom
            // element.
            NodeList lomList = root.getElementsByTagName("lom");
            // get the first and only lom element
            Node lom = lomList.item(0);
            // create a lom-item
            Element newNode = productMetadataDocument.createElement("lom-item");
            // The new item holds its type element and then its title. Aircraft ranges and linked
            // criteria are not written by this method.
            newNode.setAttribute("incorporation-date",
                    XmlUtils.convertDateToXml(newlyAddedLOMItem.getIncorporationDate()));
            // The element name is the lower-cased type, e.g. "SB" gives sb, which is what the
            // revmark path expects.
            Element newType = productMetadataDocument.createElement(newlyAddedLOMItem.getType().toLowerCase());
            newType.setAttribute("crit-id", newlyAddedLOMItem.getCritId());
            // crit-rev is written for any type when it is given, not only for SB.
            if (newlyAddedLOMItem.getCritRev() != null) {
                newType.setAttribute("crit-rev", newlyAddedLOMItem.getCritRev());
            }
            newNode.appendChild(newType);
            Node newTitle = productMetadataDocument.createElement("title");
            newTitle.appendChild(productMetadataDocument.createTextNode(newlyAddedLOMItem.getTitle()));
            newNode.appendChild(newTitle);
            lom.appendChild(newNode);

            // convert DOM object to string using system doc type and public doc type
            String systemDocType = getSystemDocType(productId, "product-metadata");
            String publicDocType = getPublicDocType(productId, "product-metadata");
            String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
            product.setProductMetadata(xmlStr);
            // update in data base.
            updateProduct(product);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("TechnicalException");
        }

    }

  /**
   * Returns an XPath whose variable resolver reads name and value pairs from variables, so values
   * are bound as $name instead of being pasted into the expression text. The arguments ("type",
   * "sb", "critId", "12") make $type resolve to sb and $critId to 12. A trailing name without a
   * value is ignored, and an unknown variable resolves to null.
   */
  private static XPath newXPath(XPathFactory factory, final String... variables) {
    XPath xpath = factory.newXPath();
    xpath.setXPathVariableResolver(new XPathVariableResolver() {
      @Override
      public Object resolveVariable(QName variableName) {
        for (int i = 0; i + 1 < variables.length; i += 2) {
          if (variables[i].equals(variableName.getLocalPart())) {
            return String.valueOf(variables[i + 1]);
          }
        }
        return null;
      }
    });
    return xpath;
  }

  /**
   * Wraps a value as an XPath string literal: in single quotes when it has none, else in double
   * quotes when it has none, else as a concat of single-quoted pieces joined by a quoted
   * apostrophe. The value it's "x" becomes concat('it',"'",'s "x"').
   */
  private static String xpathLiteral(String value) {
    if (value.indexOf('\'') < 0) {
      return "'" + value + "'";
    }
    if (value.indexOf('"') < 0) {
      return "\"" + value + "\"";
    }
    return "concat('" + value.replace("'", "',\"'\",'") + "')";
  }

  /**
   * Loads the product metadata, updates every lom-item whose type child matches the edited type
   * and crit id, records one revision mark for the edit, and saves the metadata with its DOCTYPE
   * ids. Any failure becomes TechnicalException.
   */
  private void editLomItemInProduct(String productId, LomItem updatedLOMItem, String editedFileds, Object[] diffEff) throws ServiceException {

    try {
      Product product = productDao.getProduct(productId);

      XPathFactory xpathFactory = XPathFactory.newInstance();

      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
      Element root = productMetadataDocument.getDocumentElement();

      NodeList lomList = root.getElementsByTagName("lom");
      // Only the first lom element is searched. If there is none, the cast below fails and the
      // edit ends as TechnicalException.
      Node lom = lomList.item(0);

      NodeList lomItemList = (((Element) lom).getElementsByTagName("lom-item"));

      Aat aat = this.getAatInProduct(productId);

      for (int i = 0; i < lomItemList.getLength(); i++) {
        Node lomItem = lomItemList.item(i);
        // The lower-cased type and the crit id are bound as XPath variables, so this match is
        // exact and case-sensitive. The equalsIgnoreCase test below then confirms it.
        Node firstTypeNode = (Node) newXPath(xpathFactory, "type", updatedLOMItem.getType().toLowerCase(), "critId",
            updatedLOMItem.getCritId()).evaluate("./*[name()=$type][@crit-id=$critId]", lomItem,
            XPathConstants.NODE);

        if (firstTypeNode != null) {
          String firstNodeName = firstTypeNode.getNodeName();
          if ((firstNodeName.equalsIgnoreCase(updatedLOMItem.getType()) && firstTypeNode.getAttributes()
              .getNamedItem("crit-id").getNodeValue().equalsIgnoreCase(updatedLOMItem.getCritId()))) {

            NodeList lomItemChildTagsList = lomItem.getChildNodes();

            boolean aircraftRangesPresent = false;
            boolean linkedSBPresent = false;
            boolean linkedMODPresent = false;

            for (int j = 0; j < lomItemChildTagsList.getLength(); j++) {
              Node lomItemChildTag = lomItemChildTagsList.item(j);

              // Text nodes such as whitespace are skipped. Comments and other non-text nodes still
              // reach the switch and fall to the default case.
              if (lomItemChildTag.getNodeType() != Node.TEXT_NODE) {

                String nodeNameOfChildTag = lomItemChildTag.getNodeName();
                switch (nodeNameOfChildTag) {

                case "title":

                  if (updatedLOMItem.getTitle() != null) {
                    lomItemChildTag.setTextContent(updatedLOMItem.getTitle());
                  }

                  break;
                case "mp":
                case "mod":
                case "mpm":
                case "sb":
                  // crit-rev is written on whichever type element is found, and while that same
                  // element is handled, the incorporation date is updated on the item. Neither
                  // happens if the element has no attributes.
                  if (lomItemChildTag.hasAttributes()) {

                    NamedNodeMap attributes = lomItemChildTag.getAttributes();

                    if (updatedLOMItem.getCritRev() != null) {
                      if (attributes.getNamedItem("crit-rev") != null) {
                        attributes.getNamedItem("crit-rev").setTextContent(updatedLOMItem.getCritRev());
                      } else {
                        ((Element) lomItemChildTag).setAttribute("crit-rev", updatedLOMItem.getCritRev());
                      }

                    }

                    if (updatedLOMItem.getIncorporationDate() != null) {
                      if (lomItem.getAttributes().getNamedItem("incorporation-date") != null) {
                        lomItem
                            .getAttributes()
                            .getNamedItem("incorporation-date")
                            .setTextContent(XmlUtils.convertDateToXml(updatedLOMItem.getIncorporationDate()));
                      } else {
                        ((Element) lomItem).setAttribute("incorporation-date",
                            XmlUtils.convertDateToXml(updatedLOMItem.getIncorporationDate()));
                      }

                    }
                  }
                  break;
                case "aircraft-ranges":
                  aircraftRangesPresent = true;
                  // For each child of aircraft-ranges except effsch, new range text is computed:
                  // closed for effact, open for open-effact. Any other child gets null text.
                  List<String> effact = updatedLOMItem.getRawEffact();
                  if (effact != null) {
                    for (Element aircraftRangChild : XmlUtils.getChildrenElement(lomItemChildTag)) {

                      if ("effsch".equalsIgnoreCase(aircraftRangChild.getNodeName())) {
                        continue;
                      } else {
                        String effectivity = null;
                        switch (aircraftRangChild.getNodeName()) {
                        case "effact":
                          effectivity = EffectivityUtils.computeClosedRange(effact, aat, false);
                          break;
                        case "open-effact":
                          effectivity = EffectivityUtils.computeOpenRange(effact, aat, false);
                          break;
                        default:
                          break;
                        }
                        for (Element effectivityChildNode : XmlUtils.getChildrenElement(aircraftRangChild)) {

                          // An all child is replaced by an aircraft-range with the computed text
                          // when the new effectivity is not all. An aircraft-range becomes all
                          // when the new effectivity is all, and otherwise just gets the new text.
                          if (EffectivityUtils.isAllEffect(effectivityChildNode.getNodeName())) {

                            if (!(EffectivityUtils.isAllEffect(effact))) {
                              Element newAircraftRange = productMetadataDocument.createElement("aircraft-range");
                              newAircraftRange.setTextContent(effectivity);
                              aircraftRangChild.replaceChild(newAircraftRange, effectivityChildNode);
                            }
                          } else if ("aircraft-range".equalsIgnoreCase(effectivityChildNode.getNodeName())) {

                            if (EffectivityUtils.isAllEffect(effact)) {
                              Element newAircraftRange = productMetadataDocument.createElement("all");
                              aircraftRangChild.replaceChild(newAircraftRange, effectivityChildNode);
                            } else {
                              effectivityChildNode.setTextContent(effectivity);
                            }
                          }

                        }
                      }
                    }
                  }
                  break;

                case "linked-sb":
                  linkedSBPresent = true;
                  List<Criteria> linkedSBList = updatedLOMItem.getLinkedSb();
                  NodeList sbChildList = lomItemChildTag.getChildNodes();

                  // Walk backwards: the child list is live and shrinks on removal
                  for (int k = sbChildList.getLength() - 1; k >= 0; k--) {

                    Node sb = sbChildList.item(k);
                    if (sb.getNodeType() != Node.TEXT_NODE) {
                      lomItemChildTag.removeChild(sb);
                    }
                  }

                  // An empty or missing list removes the whole linked-sb element, after its
                  // children were cleared above.
                  if (linkedSBList == null || linkedSBList.isEmpty()) {
                    Node sbParentNode = lomItemChildTag.getParentNode();
                    sbParentNode.removeChild(lomItemChildTag);
                    break;
                  }

                  for (int l = 0; l < linkedSBList.size(); l++) {

                    Criteria criterion = linkedSBList.get(l);
                    
                    // Commas are removed from each crit id, so 12,3 becomes 123.
                    String splitLinkedSBId = criterion.getCritId().replace(",", "");
                    Element newSBTag = productMetadataDocument.createElement("sb");
                    newSBTag.setAttribute("crit-id", splitLinkedSBId);

                    // The revision is taken from any sb element in the whole metadata with that
                    // crit id. With none, the string result is empty and crit-rev is set to an
                    // empty string.
                    String revision = (String) newXPath(xpathFactory, "critId", splitLinkedSBId).evaluate(
                        "//sb[@crit-id=$critId]/@crit-rev", productMetadataDocument,
                        XPathConstants.STRING);

                    newSBTag.setAttribute("crit-rev", revision);
                    ((Element) lomItemChildTag).appendChild(newSBTag);

                  }

                  break;
                case "linked-mod":

                  // Existing mod entries are kept and only missing crit ids are added. A MOD
                  // dropped from the list stays in place unless the list becomes empty, in which
                  // case the whole linked-mod element goes.
                  XPathFactory xpathFactoryMod = XPathFactory.newInstance();
                  linkedMODPresent = true;
                  List<String> linkedModList = updatedLOMItem.getLinkedMod();

                  if (linkedModList == null || linkedModList.isEmpty()) {
                    Node modParentNode = lomItemChildTag.getParentNode();
                    modParentNode.removeChild(lomItemChildTag);
                    break;
                  }

                  for (int modlist = 0; modlist < linkedModList.size(); modlist++) {

                    String sbOrgMod = (String) newXPath(xpathFactoryMod, "critId", linkedModList.get(modlist)).evaluate(
                        "./mod[@crit-id=$critId]/@crit-id", lomItemChildTag,
                        XPathConstants.STRING);

                    // An empty string means there is no mod child with that crit id yet.
                    if (sbOrgMod.isEmpty()) {
                      Element newMODTag = productMetadataDocument.createElement("mod");
                      newMODTag.setAttribute("crit-id", linkedModList.get(modlist));
                      ((Element) lomItemChildTag).appendChild(newMODTag);
                    }

                  }

                  break;
                default:
                  break;
                }
              }
            }

            List<String> effact = updatedLOMItem.getRawEffact();
            // When the item had no aircraft-ranges, one is built with both effact and open-effact
            // from the same raw effectivity.
            if (!aircraftRangesPresent && updatedLOMItem.getRawEffact() != null && !updatedLOMItem.getRawEffact().isEmpty()) {
              Element newAircraftRanges = productMetadataDocument.createElement("aircraft-ranges");
              Element newEffact = productMetadataDocument.createElement("effact");
              Element newOpenEffact = productMetadataDocument.createElement("open-effact");

              if (EffectivityUtils.isAllEffect(updatedLOMItem.getRawEffact())) {
                Element newAllAircraftRangeEffact = productMetadataDocument.createElement("all");
                Element newAllAircraftRangeOpnEff = productMetadataDocument.createElement("all");
                newEffact.appendChild(newAllAircraftRangeEffact);
                newOpenEffact.appendChild(newAllAircraftRangeOpnEff);
              } else {
                Element newAircraftRangeEffact = productMetadataDocument.createElement("aircraft-range");
                Element newAircraftRangeOpnEffact = productMetadataDocument.createElement("aircraft-range");

                newAircraftRangeEffact.setTextContent(EffectivityUtils.computeClosedRange(effact, aat, false));
                newAircraftRangeOpnEffact.setTextContent(EffectivityUtils.computeOpenRange(effact, aat, false));

                newEffact.appendChild(newAircraftRangeEffact);
                newOpenEffact.appendChild(newAircraftRangeOpnEffact);
              }

              newAircraftRanges.appendChild(newEffact);
              newAircraftRanges.appendChild(newOpenEffact);
              ((Element) lomItem).appendChild(newAircraftRanges);
            }

            // A missing linked-sb block is created the same way, with each SB revision looked up
            // across the whole metadata. A missing linked-mod block follows.
            if (!linkedSBPresent && updatedLOMItem.getLinkedSb() != null && !updatedLOMItem.getLinkedSb().isEmpty()) {
              Element newLinkedSB = productMetadataDocument.createElement("linked-sb");

              List<Criteria> linkedSBList = updatedLOMItem.getLinkedSb();

              for (int sblist = 0; sblist < linkedSBList.size(); sblist++) {
                Element newSBTag = productMetadataDocument.createElement("sb");
                newSBTag.setAttribute("crit-id", linkedSBList.get(sblist).getCritId());

                String revision = (String) newXPath(xpathFactory, "critId", linkedSBList.get(sblist).getCritId()).evaluate(
                    "//sb[@crit-id=$critId]/@crit-rev", productMetadataDocument,
                    XPathConstants.STRING);

                newSBTag.setAttribute("crit-rev", revision);
                newLinkedSB.appendChild(newSBTag);

              }
              ((Element) lomItem).appendChild(newLinkedSB);
            }

            if (!linkedMODPresent && updatedLOMItem.getLinkedMod() != null && !updatedLOMItem.getLinkedMod().isEmpty()) {
              Element newLinkedMOD = productMetadataDocument.createElement("linked-mod");
              List<String> linkedModList = updatedLOMItem.getLinkedMod();
              for (int modlist = 0; modlist < linkedModList.size(); modlist++) {
                Element newMODTag = productMetadataDocument.createElement("mod");
                newMODTag.setAttribute("crit-id", linkedModList.get(modlist));
                newLinkedMOD.appendChild(newMODTag);

              }
              ((Element) lomItem).appendChild(newLinkedMOD);
            }
            
          }
        }

      }
      
      // Simplified revision management: one revision mark for the edited LOM item
      createRevisionMarkForEditedLomItem(updatedLOMItem, editedFileds, productMetadataDocument, diffEff);
      
      // The DOCTYPE ids come from the product-metadata component path, as for new items.
      String systemDocType = getSystemDocType(productId, "product-metadata");
      String publicDocType = getPublicDocType(productId, "product-metadata");
      String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
      
      product.setProductMetadata(xmlStr);
      updateProduct(product);
      

    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException("TechnicalException");
    }
  }

  /**
   * editedFileds is a space-separated list of field names, and Effectivity is the only name with
   * special treatment. The previous mark for the item path is removed, and its chg is merged with
   * the new edit: effectivity only gives E (ER after R), other fields only give R (ER after E),
   * and both give ER; any other previous value is kept. When the result involves E and MSNs were
   * added or removed, a second effact mark with an effect highlight is added. A revised //lom mark
   * is created if none exists.
   */
  private void createRevisionMarkForEditedLomItem(LomItem updatedLOMItem, String editedFileds, Document productMetadataDocument, Object[] diffEff)
      throws ServiceException {

    if (editedFileds != null && !editedFileds.isEmpty()) {
      List<String> editedFields = Arrays.asList(editedFileds.split(" "));

      String elementName = updatedLOMItem.getType().toLowerCase();
      // The DOM rejects anything that is not an XML element name
      productMetadataDocument.createElement(elementName);
      // Type MOD with crit id 7 gives //lom-item[mod[@crit-id='7']]. xpathLiteral keeps the
      // literal valid even when the id contains quotes.
      String path = "//lom-item[" + elementName + "[@crit-id=" + xpathLiteral(String.valueOf(updatedLOMItem.getCritId()));
      if (updatedLOMItem.getType().equalsIgnoreCase("sb")) {
        if (updatedLOMItem.getCritRev() != null && !updatedLOMItem.getCritRev().isEmpty()) {
          path += " and @crit-rev=" + xpathLiteral(updatedLOMItem.getCritRev());
        }
      }
      path += "]]";

      // Remove the previous rev mark for that lomItem (if already exists)
      String previousChg = null;
      try {
        // The path is itself wrapped as a literal, so the lookup is an exact string comparison
        // with the stored path attribute.
        Node previousRevMarkLomItem = XmlUtils.getNode(productMetadataDocument, "//rev[@path=" + xpathLiteral(path) + "]",
            new Object[0]);
        if (previousRevMarkLomItem != null) {
          previousChg = previousRevMarkLomItem.getAttributes().getNamedItem("chg").getNodeValue();
          previousRevMarkLomItem.getParentNode().removeChild(previousRevMarkLomItem);
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        throw new ServiceException("TechnicalException");
      }

      String revisionType = null; 

      // Editing only Effectivity after a previous R gives ER, and editing only the title after a
      // previous E also gives ER. With an empty field list this block is skipped entirely.
      if (editedFields.size() == 1 && editedFileds.contains("Effectivity")) {
        if ((previousChg == null || previousChg.equals(Revmark.CHG_E))) {
          revisionType = Revmark.CHG_E;
        } else if (previousChg.equals(Revmark.CHG_R)) {
          revisionType = Revmark.CHG_ER; // If the previous one was Replace than just use Effectivity Replace
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      } else if (editedFields.size() > 0 && !editedFields.contains("Effectivity")) {
        if (previousChg == null || previousChg.equals(Revmark.CHG_R)) {
          revisionType = Revmark.CHG_R;
        } else if (previousChg.equals(Revmark.CHG_E)) {
          revisionType = Revmark.CHG_ER; // If the previous one was Effectivity than just use Effectivity Replace
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      } else if (editedFields.size() > 1 && editedFields.contains("Effectivity")) {
        if (previousChg == null || previousChg.equals(Revmark.CHG_E) || previousChg.equals(Revmark.CHG_R)
            || previousChg.equals(Revmark.CHG_ER)) {
          revisionType = Revmark.CHG_ER;
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      }

      if (revisionType != null) {
        Revmark revmark = new Revmark(revisionType, path, Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
            "operator");
        RevisionUtils.createRevmark(revmark, productMetadataDocument);

        // diffEff is read by position: added MSNs, add-all flag, deleted MSNs, delete-all flag. It
        // is read only when a revision type was chosen.
        List<String> addedMSNs = (List)diffEff[0];
        boolean addAll = (Boolean)diffEff[1];
        List<String> delMSNs = (List)diffEff[2];
        boolean delAll = (Boolean)diffEff[3];

        // contains is a substring test on the chg text.
        if( revisionType.contains(Revmark.CHG_E) && (!addedMSNs.isEmpty()||!delMSNs.isEmpty())) {
          Revmark revmarkEffect = new Revmark(Revmark.CHG_R, path + "/aircraft-ranges/effact", Revmark.LOCATE_PRODUCT_MDATA_MDATA, false,
              "operator");
          // ADDDEL when both lists are non-empty, otherwise the type of whichever list is
          // non-empty. The initial 0 is always replaced, because the condition above needs at
          // least one non-empty list.
          int type = 0;
          if(!delMSNs.isEmpty() && !addedMSNs.isEmpty()) {
            type = HighlightEffect.ADDDEL;
          } else if(!delMSNs.isEmpty()) {
            type = HighlightEffect.MSNDEL;
          } else if(!addedMSNs.isEmpty()){
            type = HighlightEffect.MSNADD;
          }
          Highlight hl = new HighlightEffect(null, new Date(), type, addedMSNs, addAll, delMSNs, delAll);
          revmarkEffect.addHighlight(hl);
          RevisionUtils.createRevmark(revmarkEffect, productMetadataDocument);
        }

      }
      try {
        Node revMarkLom = XmlUtils.getNode(productMetadataDocument, "//rev[@path='//lom']", new Object[0]);
        if (revMarkLom == null) {

          Revmark revmarkLom = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
              "operator");
          RevisionUtils.createRevmark(revmarkLom, productMetadataDocument);

        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new ServiceException("TechnicalException");
      }

    }
  }

	/**
	 * Removes the lom item in product.
	 *
	 * @param productId
	 *            the product id
	 * @param deletedLomItemIdentifier
	 *            the deleted lom item identifier
	 * @param deletedLomItemType
	 *            the deleted lom item type
	 * @param isDeleteLinksInDu
	 *            the is delete links in du
	 * @throws ServiceException
	 *             the service exception
	 */
	public void removeLomItemInProduct(String productId, String deletedLomItemIdentifier, String deletedLomItemType,
			boolean isDeleteLinksInDu) throws ServiceException {
		// Removes the first lom-item under lom whose type child and crit id match, marks lom as
		// revised if it is not already marked, and deletes the item's own marks. When asked, it
		// also strips the matching criteria from every DU that refers to the item, adding effect
		// and crit-list marks to each of those DUs.
		Product product;
		try {
			// get the product metadata document
			product = productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			Element root = productMetadataDocument.getDocumentElement();
			// get the element to remove
			List<Element> lomItems = XmlUtils.getElements(root, "//lom/lom-item[*[name()="
					+ toXPathLiteral(deletedLomItemType.toLowerCase()) + "][@crit-id="
					+ toXPathLiteral(deletedLomItemIdentifier) + "]]");
			// get(0) throws when nothing matches, and the whole call then reports
			// TechnicalException.
			Element lomItem = lomItems.get(0);
			// remove the element
			lomItem.getParentNode().removeChild(lomItem);
			// create a revmark on the lom node
			createRevisionMarkLomOnDeleteLomItem(productMetadataDocument);
			// remove the revmark on the deleted lom-item
			deleteRevisionMarkLomItem(deletedLomItemIdentifier, deletedLomItemType, productMetadataDocument);

			if (isDeleteLinksInDu) {
				List<Solution> solutionToUpdateList = getSolutionsFromLomItem(productId, deletedLomItemIdentifier,
						deletedLomItemType);
				for (Solution solution : solutionToUpdateList) {
					Document duMetadataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
					// DU criteria are matched against the type exactly as given, not lower-cased
					// as in the lom-item lookup above.
					List<Element> criterions = XmlUtils.getElements(duMetadataDocument,
							"//crit-list/single-appli[@crit-id=" + toXPathLiteral(deletedLomItemIdentifier)
									+ "][@crit-type=" + toXPathLiteral(deletedLomItemType) + "]");
					criterions.addAll(XmlUtils.getElements(duMetadataDocument,
							"//crit-list/dual-appli[@crit-id=" + toXPathLiteral(deletedLomItemIdentifier)
									+ "][@crit-type=" + toXPathLiteral(deletedLomItemType) + "]"));
					for (Element criteria : criterions) {
						criteria.getParentNode().removeChild(criteria);
					}
					// create revisionmarks for DU sol on effact
					createRevisionMarkDUSolOnDeleteCriteria(duMetadataDocument);

					// create revisionmarks for DU sol if there is no revmarks on critlist
					createRevisionMarkCritListOnDeleteCriteria(duMetadataDocument);
					// Each affected DU is serialized and saved on its own, before the product
					// metadata is saved.
					String xmlDuSol = XmlUtils.getXmlStringFromDocument(duMetadataDocument);
					solution.setMetadata(xmlDuSol);
					productElementDao.updateSolution(solution);
				}

			}
			String[] deletedRecord = new String[1];
			deletedRecord[0] = "delete";
			LomItem deletedLomItem = new LomItem();
			deletedLomItem.setCritId(deletedLomItemIdentifier);
			deletedLomItem.setType(deletedLomItemType);
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument);
			product.setProductMetadata(xmlStr);
			updateProduct(product);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Creates the revision mark crit list on delete criteria.
	 *
	 * @param duMetadataDocument
	 *            the du metadata document
	 */
	private void createRevisionMarkCritListOnDeleteCriteria(Document duMetadataDocument) {
		// Adds an R mark on //crit-list only when none exists. Errors are printed only, and the
		// caller still saves the DU.
		try {
			Node revMarkCritList = XmlUtils.getNode(duMetadataDocument, "//rev[@path=\"//crit-list\"]");
			if (revMarkCritList == null) {
				Revmark revmark = new Revmark(Revmark.CHG_R, "//crit-list", Revmark.LOCATE_DU_MDATA_MDATA,
						"operator");
				RevisionUtils.createRevmark(revmark, duMetadataDocument);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the revision mark du sol on delete criteria.
	 *
	 * @param duMetadataDocument
	 *            the du metadata document
	 * @throws ServiceException
	 *             the service exception
	 */
	private void createRevisionMarkDUSolOnDeleteCriteria(Document duMetadataDocument) throws ServiceException {
		// Adds an E mark on //effact on every call, without checking for an existing mark.
		Revmark revmark = new Revmark(Revmark.CHG_E, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator");
		RevisionUtils.createRevmark(revmark, duMetadataDocument);
	}

	/**
	 * Delete revision mark lom item.
	 *
	 * @param critId
	 *            the crit id
	 * @param critType
	 *            the crit type
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @throws Exception
	 *             the exception
	 */
	private void deleteRevisionMarkLomItem(String critId, String critType, Document productMetadataDocument)
			throws Exception {
		// Removes every rev whose path contains the prefix up to and including the quoted crit id,
		// so marks on the item and on its sub-paths, with or without a crit-rev condition, go
		// together.
		String pathPrefix = "//lom-item[" + critType.toLowerCase() + "[@crit-id='" + critId + "'";
		String query = "//rev[contains(@path," + toXPathLiteral(pathPrefix) + ") ]";
		XmlUtils.removeNodes(productMetadataDocument, query);
	}

	/**
	 * Builds an XPath string literal that represents the given value.
	 *
	 * @param value
	 *            the value
	 * @return the XPath literal expression
	 */
	private static String toXPathLiteral(String value) {
		// Same quoting rules as xpathLiteral, built by splitting on apostrophes. split with -1
		// keeps empty pieces, so leading and trailing apostrophes survive. For 'a" the result is
		// concat('', "'", 'a"').
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Creates the revision mark lom on delete lom item.
	 *
	 * @param productMetadataDocument
	 *            the product metadata document
	 */
	private void createRevisionMarkLomOnDeleteLomItem(Document productMetadataDocument) {
		// Marks lom as revised only when no //lom mark exists yet, as the edit path does. Errors
		// are printed only.
		try {
			Element root = productMetadataDocument.getDocumentElement();
			Node revMarkOnLom = XmlUtils.getNode(root, "//rev[@path='//lom']");
			if (revMarkOnLom == null) {
				Revmark revmark = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
						"operator");
				RevisionUtils.createRevmark(revmark, productMetadataDocument);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the solutions from lom item.
	 *
	 * @param productId
	 *            the product id
	 * @param critId
	 *            the crit id
	 * @param critType
	 *            the crit type
	 * @return the solutions from lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	public List<Solution> getSolutionsFromLomItem(String productId, String critId, String critType)
			throws ServiceException {
		// Delegation that puts the DAO message into the ServiceException.
		List<Solution> solutions = new ArrayList<Solution>();
		try {
			solutions = productElementDao.getSolutionsFromLomItemInProduct(critId, critType, productId);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return solutions;
	}

	/**
	 * Adds the lom item in product for copy paste.
	 *
	 * @param product
	 *            the product
	 * @param productId
	 *            the product id
	 * @param newlyAddedLOMItem
	 *            the newly added lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	private void addLomItemInProductForCopyPaste(Product product, String productId, LomItem newlyAddedLOMItem)
			throws ServiceException {
		Product productWorking;
		try {
			// Rebuilds the item in the Working metadata: the type element with crit-id (crit-rev
			// only for SB), the title, linked SB and MOD for MP, linked SB only for MPM, then
			// aircraft ranges. The item's marks are copied from the source product before the
			// save. The type switch is case-sensitive.
			productWorking = productDao.getProduct(productId);
			Document productMetadataDocumentWorking = XmlUtils.getDocumentFromString(productWorking.getProductMetadata());
			Element root = productMetadataDocumentWorking.getDocumentElement();
			// get the element "lom"
			NodeList lomList = root.getElementsByTagName("lom");
			// The Working metadata must already contain a lom element; without one, appendChild is
			// called on null and the paste ends as TechnicalException.
			Node lom = lomList.item(0);
			// create new lom-item
			Element newNode = productMetadataDocumentWorking.createElement("lom-item");
			// change value on incorp date
			newNode.setAttribute("incorporation-date",
					XmlUtils.convertDateToXml(newlyAddedLOMItem.getIncorporationDate()));

			// set SB, MOD, MP or MPM
			Element newType = productMetadataDocumentWorking.createElement(newlyAddedLOMItem.getType().toLowerCase());
			// get crit id value
			newType.setAttribute("crit-id", newlyAddedLOMItem.getCritId());
			if (newlyAddedLOMItem.getType().equalsIgnoreCase("SB") && newlyAddedLOMItem.getCritRev() != null) {
				newType.setAttribute("crit-rev", newlyAddedLOMItem.getCritRev());
			}
			newNode.appendChild(newType);

			// set title
			Node newTitle = productMetadataDocumentWorking.createElement("title");
			newTitle.appendChild(productMetadataDocumentWorking.createTextNode(newlyAddedLOMItem.getTitle()));
			newNode.appendChild(newTitle);

			Element newLinkedSB = null;
			Element newLinkedMod = null;
			// set linked SB/MOD
			switch (newlyAddedLOMItem.getType()) {
			case "MP":
				newLinkedSB = setLinkedSb(newlyAddedLOMItem, productMetadataDocumentWorking);
				newLinkedMod = setLinkedMod(newlyAddedLOMItem, productMetadataDocumentWorking);
				if (newLinkedSB != null) {
					newNode.appendChild(newLinkedSB);
				}
				if (newLinkedMod != null) {
					newNode.appendChild(newLinkedMod);
				}
				break;
			case "MPM":
				newLinkedSB = setLinkedSb(newlyAddedLOMItem, productMetadataDocumentWorking);
				if (newLinkedSB != null) {
					newNode.appendChild(newLinkedSB);
				}
				break;
			default:
				break;
			}

			// set aircraft-ranges
			Element newAircraftRagnes = setAircraftRanges(productId, newlyAddedLOMItem,
					productMetadataDocumentWorking);
			if (newAircraftRagnes != null) {
				newNode.appendChild(newAircraftRagnes);
			}

			// append node lom-item
			lom.appendChild(newNode);
			copyRevMarkToWorkspace(product, productMetadataDocumentWorking, newlyAddedLOMItem);
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocumentWorking);
			productWorking.setProductMetadata(xmlStr);
			updateProduct(productWorking);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

	}

	/**
	 * Sets the linked sb.
	 *
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 */
	private Element setLinkedSb(LomItem item, Document productMetadataDocument) {
		// Returns null when the item has no linked SB, so the caller appends nothing. Each sb gets
		// both crit-id and crit-rev.
		Element newLinkedSB = null;
		if (!item.getLinkedSb().isEmpty()) {
			newLinkedSB = productMetadataDocument.createElement("linked-sb");
			for (Criteria sb : item.getLinkedSb()) {
				Element newSB = productMetadataDocument.createElement("sb");
				newSB.setAttribute("crit-id", sb.getCritId());
				newSB.setAttribute("crit-rev", sb.getCritRev());
				newLinkedSB.appendChild(newSB);
			}
		} else {
			return newLinkedSB;
		}
		return newLinkedSB;
	}

	/**
	 * Sets the linked Mod.
	 *
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 */
	private Element setLinkedMod(LomItem item, Document productMetadataDocument) {
		Element newLinkedMod = null;
		if (!item.getLinkedMod().isEmpty()) {
			newLinkedMod = productMetadataDocument.createElement("linked-mod");
			for (String mod : item.getLinkedMod()) {
				Element newMod = productMetadataDocument.createElement("mod");
				newMod.setAttribute("crit-id", mod);
				newLinkedMod.appendChild(newMod);
			}
		} else {
			return newLinkedMod;
		}
		return newLinkedMod;
	}

	/**
	 * Sets the aircraft Ranges.
	 *
	 * @param productId
	 *            the product id
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 * @throws ServiceException
	 *             the service exception
	 */
	private Element setAircraftRanges(String productId, LomItem item, Document productMetadataDocument)
			throws ServiceException {
		Element newAircraftRanges = null;
		// if neither exclude or include are present then the item is not effective and has not to be saved
		if (!(item.getRawEffact().isEmpty() && item.getRawEffsch().isEmpty())) {

			// The aat is loaded only when there is effectivity to write.
			Aat aat = getAatInProduct(productId);

			newAircraftRanges = productMetadataDocument.createElement("aircraft-ranges");

			// include or all
			if (!item.getRawEffact().isEmpty()) {
				// Include effectivity produces both a closed effact and an open open-effact from
				// the same list.
				Element newEffact = productMetadataDocument.createElement("effact");
				Element newAc = setAircraftRange(productMetadataDocument, item.getRawEffact(), aat, true);
				newEffact.appendChild(newAc);
				newAircraftRanges.appendChild(newEffact);

				Element newOpenEffact = productMetadataDocument.createElement("open-effact");
				newAc = setAircraftRange(productMetadataDocument, item.getRawEffact(), aat, false);
				newOpenEffact.appendChild(newAc);
				newAircraftRanges.appendChild(newOpenEffact);

			}

			// exclude always closed and non empty
			if (!item.getRawEffsch().isEmpty()) {
				Element newEffsch = productMetadataDocument.createElement("effsch");
				Element newAc = setAircraftRange(productMetadataDocument, item.getRawEffsch(), aat, true);
				newEffsch.appendChild(newAc);
				newAircraftRanges.appendChild(newEffsch);
			}
		}
		return newAircraftRanges;
	}

	/**
	 * Sets the aircraft range.
	 *
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @param effectivity
	 *            the effectivity
	 * @param aat
	 *            the aat
	 * @param isCloseEffact
	 *            the is close effact
	 * @return the element
	 */
	private Element setAircraftRange(Document productMetadataDocument, List<String> effectivity, Aat aat,
			boolean isCloseEffact) {
		// all short-circuits. Otherwise the list is intersected with the product aat, which is
		// passed for every aat argument, and then formatted as a closed or open range.
		if (EffectivityUtils.isAllEffect(effectivity)) {
			return productMetadataDocument.createElement("all");
		} else {
			Element newAc = productMetadataDocument.createElement("aircraft-range");
			// intersect the effectivity with the product aat
			List<String> effectivityIntersection = EffectivityUtils.computeCriterionEffectivityIntersection(effectivity,
					aat, aat, aat);
			if (isCloseEffact) {
				newAc.setTextContent(EffectivityUtils.computeClosedRange(effectivityIntersection, aat, false));
			} else {
				newAc.setTextContent(EffectivityUtils.computeOpenRange(effectivityIntersection, aat, false));
			}
			return newAc;
		}
	}

	/**
	 * Copy paste lom items.
	 *
	 * @param product
	 *            the product
	 * @param items
	 *            the items
	 * @throws ServiceException
	 *             the service exception
	 */
	public void copyPasteLOMItems(Product product, List<LomItem> items) throws ServiceException {
		// Items already in Working, with the same crit id and the same type ignoring case, are
		// first removed without touching DU links and then added again, so the pasted version
		// replaces them. itemsInWorking is read once before the loop.
		Product productInWorking = getProductByReleaseAndByManual("Working", product.getManualId());
		List<LomItem> itemsInWorking = getLomItemInProduct(productInWorking.getId());

		for (LomItem item : items) {
			// if the search LomItem is in the working product we delete it and add it again
			if (findLomItem(itemsInWorking, item)) {
				removeLomItemInProduct(productInWorking.getId(), item.getCritId(), item.getType(), false);
				List<LomItem> it = getLomItemInProduct(productInWorking.getId());
				StringBuilder sb = new StringBuilder("[");
				for (LomItem lomItem : it) {
					sb.append(lomItem.getCritId());
					sb.append(" / ");
				}
				addLomItemInProductForCopyPaste(product, productInWorking.getId(), item);
			} else { // add the item
				addLomItemInProductForCopyPaste(product, productInWorking.getId(), item);
			}
		}
	}

	/**
	 * Copy rev mark to workspace.
	 *
	 * @param product
	 *            the product
	 * @param productMetadataDocumentWorking
	 *            the product metadata document working
	 * @param lomItem
	 *            the lom item
	 */
	private void copyRevMarkToWorkspace(Product product, Document productMetadataDocumentWorking, LomItem lomItem) {
		try {
			// Copies each mark of the source product whose path contains the item prefix into the
			// Working metadata, keeping chg, path, anchor, origin and highlights. The location is
			// taken from the name of the mark's section two levels up, and other section names
			// leave it unset. Errors are printed only.
			Document productMetadata = XmlUtils.getDocumentFromString(product.getProductMetadata());
			String pathPrefix = "//lom-item[" + lomItem.getType().toLowerCase() + "[@crit-id='"
					+ lomItem.getCritId() + "'";
			String query = "//rev[contains(@path," + toXPathLiteral(pathPrefix) + ") ]";
			List<Node> originalRevMarksLomItem = XmlUtils.getNodes(productMetadata, query);

			for (Node revMarkLomItem : originalRevMarksLomItem) {
				Revmark rev = new Revmark();
				rev.setChg(revMarkLomItem.getAttributes().getNamedItem("chg").getNodeValue());
				rev.setPath(revMarkLomItem.getAttributes().getNamedItem("path").getNodeValue());
				rev.setAnchor(Boolean.valueOf(revMarkLomItem.getAttributes().getNamedItem("anchor").getNodeValue()));
				if (revMarkLomItem.getAttributes().getNamedItem("origin") != null) {
					rev.setOrigin(revMarkLomItem.getAttributes().getNamedItem("origin").getNodeValue());
				}
				if (revMarkLomItem.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
				} else if (revMarkLomItem.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
				}
				// create the highlights list that corresponds for the revmark
				List<Highlight> hls = revisionService.createHighlightsForRevmark(revMarkLomItem);
				rev.setHighlights(hls);
				RevisionUtils.createRevmark(rev, productMetadataDocumentWorking, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the lom item.
	 *
	 * @param productId
	 *            the product id
	 * @param lomCritId
	 *            the lom crit id
	 * @param lomType
	 *            the lom type
	 * @return the lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	public LomItem getLomItem(String productId, String lomCritId, String lomType) throws ServiceException {
		// Exact, case-sensitive match on both crit id and type; returns null when absent. Types
		// are upper case as built by getLomItemInProduct, for example SB.
		List<LomItem> allItems = getLomItemInProduct(productId);
		for (LomItem item : allItems) {
			if (item.getCritId().equals(lomCritId)) {
				if (item.getType().equals(lomType)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Find lom item.
	 *
	 * @param items
	 *            the items
	 * @param itemSearch
	 *            the item search
	 * @return true, if successful
	 */
	private boolean findLomItem(List<LomItem> items, LomItem itemSearch) {
		// crit id is compared case-sensitively and type ignoring case.
		for (LomItem item : items) {
			if (item.getCritId().equals(itemSearch.getCritId())) {
				if (item.getType().equalsIgnoreCase(itemSearch.getType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Update product metata to X digits.
	 *
	 * @param manualId
	 *            the manual id
	 * @param msnDigitsNumber
	 *            the msn digits number
	 * @throws ServiceException
	 *             the service exception
	 */
	public void updateProductMetataToXDigits(String manualId, int msnDigitsNumber) throws ServiceException {
		// Rewrites the MSNs in every product of the manual through XmlUtils and saves each product
		// in turn.
		List<Product> products = getProductsByManual(manualId);
		for (Product product : products) {
			String productMetadata = XmlUtils.updateToXdigitsMSN(product.getProductMetadata(), msnDigitsNumber);
			product.setProductMetadata(productMetadata);
			updateProduct(product);
		}
	}

	/**
	 * Gets the msn digits number.
	 *
	 * @param manualId
	 *            the manual id
	 * @return the msn digits number
	 */
	@Override
	public int getMsnDigitsNumber(String manualId) throws ServiceException {
		// Starts at 5 and only goes down, to the smallest value seen: the length of the first
		// aircraft-item msn in each product, or the program's digit number from the fleet DAO for
		// a product without one. Products with msn lengths 5 and 4 give 4, and a longer msn never
		// raises the result above 5.
		int lenght = 5;
		try {
			List<Product> productList = getProductsByManual(manualId);
			Manual manual = getManual(manualId);

			for (Product product : productList) {
				String manualMetadata = product.getProductMetadata();
				String msnLenght = XmlUtils.getNodeValue(XmlUtils.getDocumentFromString(manualMetadata),
						"//aircraft-item/@msn");

				if (msnLenght != null) {
					lenght = Math.min(lenght, msnLenght.length());
				} else {
					// if msn element does not exist in the product we set the number of msn digits equals to the min value between of the program option
					int lenghtMsnProgram = fleetDao.getMsnDigitNumber(manual.getAcProgram());
					lenght = Math.min(lenght, lenghtMsnProgram);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing manual, is reported with a fixed message.
			throw new ServiceException("Cannot retrieve the number msn digits number of the manual");
		}
		return lenght;
	}

	/**
	 * Verifier format user added.
	 *
	 * @param userAddedDate
	 *            the user added date
	 * @return true, if successful
	 */
	public boolean isDateFormatValid(String userAddedDate) {
		// Non-lenient parsing rejects values such as month 13 or day 32. Text after a complete
		// date is not examined, because parse(String) needs only a parsable prefix.
		try {
			String dateFromat = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);

			sdf.setLenient(false);
			sdf.parse(userAddedDate);
			return true;
		} catch (ParseException e) {
			return false;
		}

	}

	/**
	 * Gets the all solutions in product.
	 *
	 * @param productId
	 *            the product id
	 * @param isCheckouted
	 *            the is checkouted
	 * @return the all solutions in product
	 * @throws ServiceException
	 *             the service exception
	 */
	public List<Solution> getAllSolutionsInProduct(String productId, boolean isCheckouted)
			throws ServiceException {
		// Overload that passes the checkout filter through to the DAO, with the usual error code
		// mapping.
		List<Solution> sols = null;
		try {
			sols = productDao.getAllSolutionsInProduct(productId, isCheckouted);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
		return sols;
	}

}
