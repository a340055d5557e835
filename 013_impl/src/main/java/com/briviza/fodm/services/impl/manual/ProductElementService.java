/*
 * Maintains the tree of product elements that make up a manual product: PSL, GDU, Invariant and
 * Solution nodes, each holding an order among its siblings. Every tree change is mirrored in three
 * XML documents: the product metadata, which receives Revmark entries through RevisionUtils; the
 * DU link table of cross references between solutions and invariants; and each solution's own
 * metadata and content. Most mutating methods load the element through the element DAO, compare
 * the caller's child-id list with the stored one, shift sibling order values and persist the
 * element. They then build revmarks into a parsed metadata Document, serialize it back onto the
 * Product and save it with updateProduct. Copy, insert and move methods share private helpers that
 * walk the subtree, draw new identifiers from the sequencer service, reset effectivity and
 * checkout state, and rewrite link-table sources, while the ecam field is scratch state shared by
 * the two title helpers near the end.
 */
package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.element.SempropValue;
import com.briviza.fodm.domain.manual.Formula;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageDataFormatter;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.SolutionData;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.briviza.fodm.domain.manual.Manual;
import org.w3c.dom.Attr;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightMove;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import java.util.Iterator;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import java.io.File;
import java.util.UUID;
import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.domain.element.EffectivitySolution;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.services.exceptions.ExistingAttachedDuForPackageException;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import java.text.SimpleDateFormat;
import com.briviza.fodm.domain.manual.ComponentPath;
import java.io.InputStream;
import java.net.URL;
import org.w3c.dom.NamedNodeMap;
import java.text.MessageFormat;
import java.util.Hashtable;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Implementation of {@link IProductElementService}
 *
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

	/**
	 * Message key resolved through Activator.getString when a solution, PSL, GDU or invariant is
	 * missing or the caller's child list disagrees with the stored one; the move, release and some
	 * lookup paths pass the bare key string as the exception message instead of resolving it.
	 */
	private static String CODE_E0401 = "E0401";
	
	/**
	 * Message key used by the delete and move methods when the supplied child ids do not match the
	 * stored children; deleting a missing element passes it unresolved.
	 */
	private static String CODE_E0402 = "E0402";
	
	/**
	 * Scratch value shared by getSolTitle and getTxtContent. getSolTitle resets it and stores the
	 * text of an ecamsystem child of the title, and getTxtContent prefixes it to each non-first
	 * text fragment it joins. Because it lives on the instance, getSolTitle is synchronized, so
	 * one title computation at a time writes it through that method.
	 */
	private String ecam = new String();

	/**
	 * Separator that joins element titles in getElementPath, manual name and solution code in
	 * getSolutionsLinkedToRemovedProductElement, and the relative model path with the DTD file
	 * name in insertNewSolution.
	 */
	private static String PATH_DELIMITER = "/";
	private static final String TEMPLATE_PATH = "/TEMPLATE_EXCHANGE10.0/";
	private static final String XMU_EXTENSION = ".xmu";
	private static final String XML_EXTENSION = ".xml";

	/**
	 * Collaborators are set through the setters below; no method checks them for null, so all of
	 * them must be wired before any service method runs.
	 */
	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	private IUserDao userDao;

	private IRevisionService revisionService;
	private ISequencerService sequencerService;
	private IFleetService fleetService;
	private IProductService productService;

	/**
	 * Named logger used by the copy, criterion and formula methods; the other methods print stack
	 * traces instead of logging.
	 */
	private Logger logger = Logger.getLogger("fodmLogger");

	public void setRevisionService(IRevisionService revisionService) {
		this.revisionService = revisionService;
	}

	public void setSequencerService(ISequencerService sequencerService) {
		this.sequencerService = sequencerService;
	}

	public void setFleetService(IFleetService fleetService) {
		this.fleetService = fleetService;
	}

	public void setProductService(IProductService productService) {
		this.productService = productService;
	}

	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	public void setMultimediaLibraryDao(IMultimediaLibraryDao multimediaLibraryDao) {
		this.multimediaLibraryDao = multimediaLibraryDao;
	}

	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addPsl(com.briviza.fodm.domain.manual.PSL)
	 */
	public PSL addPsl(PSL psl) {
		// This and the other one-line add, update and get methods down to getInvariant hand the
		// object straight to the element DAO and return whatever it returns, so any id assignment
		// happens in the DAO; the tree operations below call them when they need persistence
		// without extra bookkeeping.
		return this.productElementDao.addPsl(psl);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addPslWithoutGeneratingId(com.briviza.fodm.domain.manual.PSL)
	 */
	public PSL addPslWithoutGeneratingId(PSL psl) {
		return this.productElementDao.addPslWithoutGeneratingId(psl);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addGdu(com.briviza.fodm.domain.manual.GDU)
	 */
	public GDU addGdu(GDU gdu) {
		return this.productElementDao.addGdu(gdu);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addGduWithoutGeneratingId(com.briviza.fodm.domain.manual.GDU)
	 */
	public GDU addGduWithoutGeneratingId(GDU gdu) {
		return this.productElementDao.addGduWithoutGeneratingId(gdu);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addInvariant(com.briviza.fodm.domain.manual.Invariant)
	 */
	public Invariant addInvariant(Invariant inv) {
		return this.productElementDao.addInvariant(inv);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addInvariantWithoutGeneratingId(com.briviza.fodm.domain.manual.Invariant)
	 */
	public Invariant addInvariantWithoutGeneratingId(Invariant inv) {
		return this.productElementDao.addInvariantWithoutGeneratingId(inv);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updatePSL(com.briviza.fodm.domain.manual.PSL)
	 */
	public PSL updatePSL(PSL psl) {
		return this.productElementDao.updatePSL(psl);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updateGDU(com.briviza.fodm.domain.manual.GDU)
	 */
	public GDU updateGDU(GDU gdu) {
		return this.productElementDao.updateGDU(gdu);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updateInvariant(com.briviza.fodm.domain.manual.Invariant)
	 */
	public Invariant updateInvariant(Invariant inv) {
		return this.productElementDao.updateInvariant(inv);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getPackage(com.briviza.fodm.domain.manual.Solution)
	 */
	public PackageData getPackage(Solution solution) throws Exception {
		// A null solution is rejected before any XML parsing, so callers see the service error
		// rather than a failure inside XmlUtils.
		if (solution == null) {	
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
		
		// The package block is located with //pack-data wherever it sits in the solution metadata.
		Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
		Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
		
		// The package date comes from the du-revdate attribute of the metadata root, which this
		// method expects to be present; it is read even when no pack-data node exists.
		Date packageDate = XmlUtils.convertXmlToDate(mdataDoc.getDocumentElement()
		        .getAttributes().getNamedItem("du-revdate").getNodeValue());
		
		String packageOrigin = mdataDoc.getDocumentElement().getAttribute("origin");
		// Without a pack-data node the result is null rather than an empty PackageData, so callers
		// must test for it.
		return packDataNode != null ? new PackageData((Element)packDataNode, packageDate, packageOrigin) : null;		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getPSL(java.lang.String)
	 */
	public PSL getPSL(String id) {
		return this.productElementDao.getPSL(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getGDU(java.lang.String)
	 */
	public GDU getGDU(String id) {
		return this.productElementDao.getGDU(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getInvariant(java.lang.String)
	 */
	public Invariant getInvariant(String id) {
		return this.productElementDao.getInvariant(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getProductElementType(java.lang.String)
	 */
	public String getProductElementType(String id) {
		return this.productElementDao.getProductElementType(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getChildrenIDs(java.lang.String)
	 */
	public List<String> getChildrenIDs(String parentId) throws ServiceException {
		// Returns the DAO's id list unchanged, in the order the DAO supplies; getChildren below
		// builds full objects from the same list.
		return productElementDao.getChildren(parentId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addSolution(com.briviza.fodm.domain.manual.Solution)
	 */
	public Solution addSolution(Solution sol) {
		return this.productElementDao.addSolution(sol);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#addSolutionWithoutGeneratingId(com.briviza.fodm.domain.manual.Solution)
	 */
	public Solution addSolutionWithoutGeneratingId(Solution sol) {
		return this.productElementDao.addSolutionWithoutGeneratingId(sol);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updateSolution(com.briviza.fodm.domain.manual.Solution)
	 */
	public Solution updateSolution(Solution sol) {
		return this.productElementDao.updateSolution(sol);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getSolution(java.lang.String)
	 */
	public Solution getSolution(String solutionId) {
		return this.productElementDao.getSolution(solutionId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getChildren(java.lang.String)
	 */
	public List<ProductElement> getChildren(String parentId) throws ServiceException {
		
		ArrayList<ProductElement> result = new ArrayList<ProductElement>();

		// Each child id costs a type lookup and a typed load through getProductElement, so a
		// parent with n children issues about 2n DAO calls after the list query; the result keeps
		// the DAO's child order.
		List<String> ids = this.productElementDao.getChildren(parentId);
		for(String id : ids) {
			result.add(this.getProductElement(id));
		}

		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getProductElement(java.lang.String)
	 */
	public ProductElement getProductElement(String id) throws ServiceException {
		
		Object o = null;
		try {	
			// The stored type string selects which typed DAO getter runs. Only the four literals
			// below are handled, and any other type, including the one returned for an id that is
			// not an element, leaves o null, so the method returns null. Callers such as moveTo
			// and copyProductElementFromOtherRelease use that null to treat the id as a product id
			// instead of an element id.
			String type = this.productElementDao.getProductElementType(id);
			if("PSL".equals(type)) {
				o = this.productElementDao.getPSL(id);
			} else if ("GDU".equals(type)) {
				o = this.productElementDao.getGDU(id);
			} else if ("INVARIANT".equals(type)) {
				o = this.productElementDao.getInvariant(id);
			} else if ("DU".equals(type)) {
				o = this.productElementDao.getSolution(id);
			}
			return (ProductElement)o;
		} catch(Exception e) {
			e.printStackTrace();
			// Every failure is printed and rethrown as a ServiceException carrying only the
			// original message, so the original exception type is not kept.
			throw new ServiceException(e.getMessage());
		}
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updateProductElement(com.briviza.fodm.domain.manual.ProductElement)
	 */
	public void updateProductElement(ProductElement productElement) throws ServiceException {
		
		try {
			// Dispatch is on the runtime class; null or any other ProductElement subtype matches
			// no branch and nothing is written.
			if(productElement instanceof PSL) {
				PSL psl = (PSL)productElement;
				this.updatePSL(psl);
			} else if (productElement instanceof GDU) {
				GDU gdu = (GDU)productElement;
				this.updateGDU(gdu);
			} else if (productElement instanceof Invariant) {
				Invariant invariant = (Invariant)productElement;
				this.updateInvariant(invariant);
			} else if (productElement instanceof Solution) {
				Solution sol = (Solution)productElement;
				this.updateSolution(sol);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getElementParentsIdsUntilProduct(java.lang.String)
	 */
	public List<String> getElementParentsIdsUntilProduct(String elementId) throws ServiceException {
		
		List<String> parents = new ArrayList<String>();
		try {
			// Get element parent
			String parentId = this.productElementDao.getElementParentId(elementId);
			while(parentId != null ) {
				parents.add(parentId);
				parentId = this.productElementDao.getElementParentId(parentId);
			}
			parents.add(this.productElementDao.getParentProduct(elementId));
			Collections.reverse(parents);
			return parents;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getSolutionType(java.lang.String)
	 */
	public String getSolutionType(String solutionId) throws Exception {
		
		// A missing solution raises the E0401 message; the type is then the text of the first
		// du-type/semprop-value in the solution metadata, which must exist.
		Solution sol = productElementDao.getSolution(solutionId);
		
		if (sol == null) {
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
			
		Document mdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
		String solType = "";
		solType = XmlUtils.getNode(mdataDoc, "//du-type/semprop-value").getTextContent();
		return solType;
	}
	
	/**
	 * Check Type of solution if Approbation solution or not
	 * 
	 * @param solutionId
	 * @return true if solution Approbation type 
	 * @throws Exception
	 */
	public boolean isApprobationSolution(String solutionId) throws Exception {
		
		String type = getSolutionType(solutionId);
		// SempropValue.parse interprets the stored type string; when it yields null the solution
		// is treated as not an approbation DU rather than failing.
		SempropValue sv = SempropValue.parse(type);
		
		return sv != null ? sv.isApprobationDu() : false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getSolutionData(java.lang.String)
	 */
	public SolutionData getSolutionData(String solutionId) throws Exception {
		
		// Builds a read model of one solution by combining the Solution row, its parsed metadata
		// and content, the owning product's aircraft list, its application criteria and its
		// formula blocks; nothing is written back.
		Solution sol = productElementDao.getSolution(solutionId);
		if (sol == null) {
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
		Node effactNode = null;
		
		Document mdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
		Document contentDoc = XmlUtils.getDocumentFromString(sol.getContent());
		
		SolutionData solData = new SolutionData();
		solData.setId(solutionId);
		solData.setCheckouted(sol.isCheckouted());
		
		// The last check-in author's name is resolved only when a check-in user id is stored, so a
		// never checked-in solution leaves it unset.
		if(sol.getLastCheckinUserId() != null){
			User u = userDao.getUserById(sol.getLastCheckinUserId());
			solData.setLastCheckinAuthorName(u.getName());
		}
		solData.setLastCheckinDate(sol.getLastCheckinDate());
		
		Node dumdataNode = XmlUtils.getNode(mdataDoc, "//dumdata");
		// The identifier code comes from the required code attribute of the dumdata element, while
		// the title comes from the Solution row rather than from the content XML.
		solData.setIdentifierCode(dumdataNode.getAttributes().getNamedItem("code").getNodeValue());
		solData.setTitle(sol.getTitle());
		solData.setType(XmlUtils.getNode(mdataDoc, "//du-type/semprop-value").getTextContent());
		
		boolean isAllManual = false;
		List<String> aat = new ArrayList<String>();
		Product product = productDao.getProduct(sol.getProductId());
		Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
		// The product's fleet is the msn attribute of every aircraft-item in the product metadata.
		// When there is none, an aat/all element marks the product as covering every aircraft, and
		// the aat list then stays empty.
		List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
		if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
			for (Node node : aircraftsNodes) {
				String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
				aat.add(msn);
			}
		} else {		
			Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
			if (allNode != null)
				isAllManual = true;
		}
		
		// A product covering every aircraft shows ALL whatever the solution's own range is;
		// otherwise the solution's effact node decides.
		if (isAllManual) {
			solData.setActualEffectivity("ALL");
		} else {
			effactNode = XmlUtils.getNode(mdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");			
			if (effactNode != null) {
				// The aircraft-range text is evaluated against the product's MSNs by
				// EffectivityUtils.evalRange, and the TreeSet sorts the result as strings before
				// formatting, so MSNs 105 and 21 are listed with 105 first. A null result from
				// evalRange leaves the effectivity unset.
				List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
				if (msns != null) {
					solData.setActualEffectivity(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(msns))); // TreeSet to keep sorted values
				}
			} else {
				// An effact/all in the solution means every aircraft of the product, so the whole
				// aat list is formatted in sorted string order.
				effactNode = XmlUtils.getNode(mdataDoc, "/dumdata/effect/aircraft-ranges/effact/all");
				if (effactNode != null && aat != null) {
					// this code will sort aat value
					solData.setActualEffectivity(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(aat)));
				}
			}
			// When neither a range nor an all node exists, effactNode is still null here and the
			// effectivity becomes the empty string rather than staying null.
			if (effactNode == null) {
			    solData.setActualEffectivity("");
			}
		}
		
		// Optional dumdata attributes are copied only when present. Boolean.valueOf treats
		// anything except a case-insensitive true as false, so a malformed flag reads as false
		// instead of failing.
		if(dumdataNode.getAttributes().getNamedItem("status") != null){
			solData.setStatus(dumdataNode.getAttributes().getNamedItem("status").getNodeValue());
		}
		if(dumdataNode.getAttributes().getNamedItem("status-date") != null){
			solData.setStatusDate(XmlUtils.convertXmlToDate(dumdataNode.getAttributes().getNamedItem("status-date").getNodeValue()));
		}
		
		// The content root is matched by a code attribute equal to the solution identifier; a root
		// with a different code leaves the content revision date unset.
		Node rootContentNode = XmlUtils.getNode(contentDoc, "/*[@code='" + sol.getIdentifier() + "']");
		if(rootContentNode != null){
			solData.setContentRevdate(XmlUtils.convertXmlToDate(rootContentNode.getAttributes().getNamedItem("revdate").getNodeValue()));
		}
		if(dumdataNode.getAttributes().getNamedItem("tdu") != null){
			solData.setTdu(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("tdu").getNodeValue()));
		}
		if(dumdataNode.getAttributes().getNamedItem("linked-du-ident") != null){
			solData.setLinkedDuIdentifier(dumdataNode.getAttributes().getNamedItem("linked-du-ident").getNodeValue());
		}
		// Unlike the neighbouring attributes, linear and must-be-approved are read without a
		// presence check, so the dumdata element is expected to carry both.
		solData.setLinear(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("linear").getNodeValue()));
		solData.setMustBeApproved(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("must-be-approved").getNodeValue()));
		if(dumdataNode.getAttributes().getNamedItem("origin") != null){
			solData.setOrigin(dumdataNode.getAttributes().getNamedItem("origin").getNodeValue());
		}
		if(dumdataNode.getAttributes().getNamedItem("approbation-type") != null){
			solData.setApprobationType(dumdataNode.getAttributes().getNamedItem("approbation-type").getNodeValue());
		}
		if(dumdataNode.getAttributes().getNamedItem("restricted") != null){
			solData.setRestricted(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("restricted").getNodeValue()));
		}
		if(dumdataNode.getAttributes().getNamedItem("major-event") != null){
			solData.setMajorEvent(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("major-event").getNodeValue()));
		}
		solData.setCustomizable(sol.isCustomizable());
		solData.setCustomizezByAirline(sol.isCustomizedByAirline());
		
		// Criteria come from retrieveAllApplicationCriterionOfSolution, which yields an empty list
		// instead of an error when the stored metadata cannot be read.
		List<ApplicationCriterion> criteria = this.retrieveAllApplicationCriterionOfSolution(sol.getProductId() ,solutionId);
		solData.setConfigurationCritera(criteria);
		
		// The technical condition is the first techcond/formula: its type attribute is required
		// once the formula exists, and the text is the first text-formula/para or null. Without a
		// formula the result is an empty Formula object, not null.
		Node nodeFormula = XmlUtils.getNode(mdataDoc, "//techcond/formula");
		Formula operationalCondition = new Formula();
		if(nodeFormula != null){
			String type = nodeFormula.getAttributes().getNamedItem("type").getNodeValue();
			Node textFormulaNode = XmlUtils.getNode(nodeFormula, "./text-formula/para");
			String textFormula = null; 
			if(textFormulaNode != null){
				textFormula = textFormulaNode.getTextContent();
			}
			operationalCondition.setTextFormula(textFormula);
			operationalCondition.setType(type);
		}
		solData.setTechnicalCondition(operationalCondition);
		
		// The operational condition joins the text of the direct para children of the first
		// text-formula under opecond with a comma and a space, so paras A and B give A, B. Other
		// children, such as whitespace text nodes, are skipped, and with no formula the field
		// stays unset.
		Node formula = XmlUtils.getNode(mdataDoc, "//opecond//text-formula");
		StringBuilder sb = null;
		if(formula != null){
			sb = new StringBuilder();
			NodeList paraNodes = formula.getChildNodes();
			for (int k = 0 ; k < paraNodes.getLength() ; k++) {
				Node contentNode = paraNodes.item(k);
				if("para".equals(contentNode.getNodeName())){
					if(sb.length()> 0){
						sb.append(", ");
					}
					sb.append(contentNode.getTextContent());
				}
			}
			if(sb != null){
				solData.setOperationalCondition(sb.toString());
			}
		}

		Node packNode = XmlUtils.getNode(mdataDoc, "//pack-data");
		if (packNode != null) {
			// The package reference is formatted from the pack-id and pack-issue attributes of
			// pack-data, both of which must exist when the element does.
			String belongsToPackage = PackageDataFormatter.toBelongsToPackageFormat(packNode.getAttributes().getNamedItem("pack-id").getNodeValue(),
					packNode.getAttributes().getNamedItem("pack-issue").getNodeValue());
			solData.setBelongsToPackage(belongsToPackage);
		}
		
		return solData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#editPslMetadata(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.List)
	 */	
	public PSL editPslMetadata(String pslId, String title, String pslCode, String pslType, List<String> childrenId) throws ServiceException {
		
		// Renames and recodes a PSL after checking that the caller's view of its children is
		// current; revmarks describing the change go into the product metadata before the PSL and
		// the product are saved.
		PSL psl = null;
		try {
			psl = this.productElementDao.getPSL(pslId);
			if(psl == null) {
				throw new ServiceException(Activator.getString(CODE_E0401));
			} else {
				// Check if psl children id's are the same with the parameter list
				List<String> pslChildren = productElementDao.getChildren(pslId);
				// The caller's child list must match the stored one in size and by mutual
				// containment: stored [a, b] accepts [b, a], while [a, a] fails because b is
				// missing. A mismatch signals a stale client tree and aborts before anything is
				// written.
				if(pslChildren.size() != childrenId.size() || !(pslChildren.containsAll(childrenId)) || !(childrenId.containsAll(pslChildren))) {
					throw new ServiceException(Activator.getString(CODE_E0401));
				} else {
					boolean hasTitleChanged = false;
					boolean hasCodeChanged = false;
					// Create Revmark for new Psl
					Product product = this.productDao.getProduct(psl.getProductId());
					Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					// Title and code are compared separately, and each change adds a revmark on
					// the exact part of the psl element that changed.
					if (!psl.getTitle().equals(title)) {
						hasTitleChanged = true;
						Revmark revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+psl.getIdentifier()+"']/title",
								Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
						RevisionUtils.createRevmark(revmark, productMetadataDoc);
					} 
					if (!psl.getCode().equals(pslCode)){
						hasCodeChanged = true;
						Revmark revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+psl.getIdentifier()+"']/@pslcode",
								Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
						RevisionUtils.createRevmark(revmark, productMetadataDoc);
					} 
					// The rename highlight records the old code and/or the old title, read before
					// the setters further down overwrite them; moving the update above this block
					// would record the new values instead. If neither changed, no highlight is
					// attached.
					HighlightRename hl = null;
					if (hasCodeChanged && hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, psl.getCode(), psl.getTitle());
					else if (hasCodeChanged && !hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, psl.getCode(), null);
					else if (!hasCodeChanged && hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, null, psl.getTitle());
					// This revmark on the psl element itself is created even when title and code
					// are unchanged, so a save with identical values still marks the PSL as
					// revised and as customized by the airline.
					Revmark revmark = new Revmark(Revmark.CHG_R, "//psl[@id='" + psl.getIdentifier() + "']",
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					if (hl != null)
						revmark.addHighlight(hl);
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					// Update Psl with new Values
					psl.setTitle(title);
					psl.setCode(pslCode);
					psl.setCodeType(pslType);				
					psl.setCustomizedByAirline(true);
					this.updatePSL(psl);
					// Update product
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
					this.productDao.updateProduct(product);	
					Activator.logServerMessage(Activator.getString("edit.psl.successful", psl.getIdentifier()));
					return psl;
				}			
			}
		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#renameGDU(java.lang.String, java.lang.String, java.util.List)
	 */
	public GDU renameGDU(String gduId, String title, List<String> childrenId) throws ServiceException {
		
		GDU gdu = null;
		try {
			// Same stale-tree check and revmark pattern as editPslMetadata, for a GDU's title
			// only, addressed in the metadata through its group element.
			gdu = this.productElementDao.getGDU(gduId);
			if(gdu == null) {
				throw new ServiceException(Activator.getString(CODE_E0401));
			} else {
				// Check if gdu children id's are the same with the parameter list
				List<String> gduChildren = productElementDao.getChildren(gduId);
				if(gduChildren.size() != childrenId.size() || !(gduChildren.containsAll(childrenId)) || !(childrenId.containsAll(gduChildren))) {
					throw new ServiceException(Activator.getString(CODE_E0401));
				} else {
					Product product = this.productDao.getProduct(gdu.getProductId());
					Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					Revmark revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+gdu.getIdentifier()+"']/title",
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					// The highlight stores the previous title, captured before setTitle, and is
					// recorded even when the new title equals the old one.
					HighlightRename hl = new HighlightRename(null, new Date(),gdu.getIdentifier(), "group", null, null, gdu.getTitle());
					revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+gdu.getIdentifier()+"']",
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmark.addHighlight(hl);
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					gdu.setTitle(title);
					gdu.setCustomizedByAirline(true);
					this.updateGDU(gdu);
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
					productDao.updateProduct(product);	
					Activator.logServerMessage(Activator.getString("edit.gdu.successful", gdu.getIdentifier()));
					return gdu;
				}			
			}
		} catch(ServiceException e) {
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Invariant renameInvariant(String invariantId, String title, List<String> childrenId) throws ServiceException{
		Invariant invariant = null;
		try {
			invariant = productElementDao.getInvariant(invariantId);
			// Renaming an invariant also refreshes the cached invariant titles in DU link tables:
			// those in this product and those in three named releases of every other manual with
			// the same aircraft program and document id.
			if(invariant==null) throw new ServiceException(Activator.getString(CODE_E0401));
			List<String> invChildren = productElementDao.getChildren(invariantId);
			// The child check is written as size inequality or failed mutual containment; it
			// accepts exactly the inputs accepted by editPslMetadata and renameGDU.
			if(invChildren.size()!=childrenId.size()||!(invChildren.containsAll(childrenId)&&childrenId.containsAll(invChildren))){
				throw new ServiceException(Activator.getString(CODE_E0401));
			}
			Product product = productDao.getProduct(invariant.getProductId());
			Manual manual = productDao.getManual(product.getManualId());
			Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			Revmark revmark = new Revmark(Revmark.CHG_R, "//du-inv[@code='"+invariant.getIdentifier()+"']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			RevisionUtils.createRevmark(revmark, productMetadataDoc);
			HighlightRename hl = new HighlightRename(null, new Date(), invariant.getIdentifier(), "du-inv", null, null, invariant.getTitle());
			revmark = new Revmark(Revmark.CHG_R, "//du-inv[@code='"+invariant.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			revmark.addHighlight(hl);
			RevisionUtils.createRevmark(revmark, productMetadataDoc);
			invariant.setTitle(title);
			invariant.setCustomizedByAirline(true);
			updateInvariant(invariant);
			product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
			// The substring test on the raw link-table XML is a cheap pre-filter that skips
			// parsing when the identifier is absent. Inside, every duref and tduref whose
			// targetinvid is this invariant gets an invtitle attribute with the new title,
			// replacing any existing one.
			if(product.getDuLinkTable()!=null&&product.getDuLinkTable().contains(invariant.getIdentifier())){
				Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
				List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
				for(Node durefNode : durefNodes){
					Attr invtitle = dulinktableDocument.createAttribute("invtitle");
					invtitle.setNodeValue(title);
					durefNode.getAttributes().setNamedItem(invtitle);
				}
				List<Node> tdurefNodes = XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']");
				for(Node tdurefNode : tdurefNodes){
					Attr invtitle = dulinktableDocument.createAttribute("invtitle");
					invtitle.setNodeValue(title);
					tdurefNode.getAttributes().setNamedItem(invtitle);
				}
				product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
			}
			productDao.updateProduct(product);
			// All manuals sharing the aircraft program and document id are fetched; the current
			// manual is skipped because its product was handled above.
			List<Manual> manuals = productDao.getManualsByAircraftProgramAndDocId(manual.getAcProgram(), manual.getDocId());//get all releases of same DM
			for(Manual manualToUpdate : manuals){
				if(!manualToUpdate.equals(manual)){
					// For each other manual, the product of each of three release names is updated
					// the same way: duref and tduref nodes go into one list, their invtitle is set
					// to the new title, and the product is saved only when its link table mentions
					// the invariant.
					Product workingProduct = productDao.getProductByReleaseAndByManual("Working", manualToUpdate.getId());
					if(workingProduct!=null&&workingProduct.getDuLinkTable()!=null&&workingProduct.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingProduct.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingProduct);
					}
					// Second of the three release names handled per manual, with the same update
					// as the first.
					Product workingR1Product = productDao.getProductByReleaseAndByManual("Working R-1", manualToUpdate.getId());
					if(workingR1Product!=null&&workingR1Product.getDuLinkTable()!=null&&workingR1Product.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingR1Product.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingR1Product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingR1Product);
					}
					// Third release name; a missing product or link table for any of the three is
					// skipped without error.
					Product workingBackupProduct = productDao.getProductByReleaseAndByManual("Working BackUp", manualToUpdate.getId());
					if(workingBackupProduct!=null&&workingBackupProduct.getDuLinkTable()!=null&&workingBackupProduct.getDuLinkTable().contains(invariant.getIdentifier())){
						Document dulinktableDocument = XmlUtils.getDocumentFromString(workingBackupProduct.getDuLinkTable());
						List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@targetinvid='"+invariant.getIdentifier()+"']");
						durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@targetinvid='"+invariant.getIdentifier()+"']"));
						for(Node durefNode : durefNodes){
							Attr invtitle = dulinktableDocument.createAttribute("invtitle");
							invtitle.setNodeValue(title);
							durefNode.getAttributes().setNamedItem(invtitle);
						}
						workingBackupProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
						productDao.updateProduct(workingBackupProduct);
					}
				}
			}
			
			Activator.logServerMessage(Activator.getString("edit.invariant.successful", invariant.getIdentifier()));
		} catch(ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		// Returns the invariant whose title was changed in memory and persisted through
		// updateInvariant.
		return invariant;
	}
	
	@Override
	public Invariant editInvariantProcNumber(String invariantId, String procNumber, List<String> childrenId) throws ServiceException{
		// Unlike renameInvariant, changing the procedure number writes no revmark, leaves the
		// customization flag alone and touches no link table; only the stale-tree check and the
		// update run.
		Invariant invariant = productElementDao.getInvariant(invariantId);
		if(invariant==null) throw new ServiceException(Activator.getString(CODE_E0401));
		List<String> invChildren = productElementDao.getChildren(invariantId);
		if(invChildren.size()!=childrenId.size()||!(invChildren.containsAll(childrenId)&&childrenId.containsAll(invChildren))){
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
		invariant.setProcNumber(procNumber);
		updateInvariant(invariant);
		Activator.logServerMessage(Activator.getString("edit.invariant.successful", invariant.getIdentifier()));
		return invariant;
	}

	@Override
	public String createNewStructuralElement(String type, String title, String pslCodeType, String userId, String parentId, boolean isProductParent, int index) throws ServiceException{
		try {
			ProductElement parent = null;
			Product product = null;
			// The new element hangs either under an existing element, whose product is then
			// loaded, or directly under a product when isProductParent is set and parentId is a
			// product id.
			if(!isProductParent){
				parent = getProductElement(parentId);
				product = productDao.getProduct(parent.getProductId());
			}else{
				product = productDao.getProduct(parentId);
			}
			Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// Only the three literals PSL, GDU and INVARIANT create an element; any other type
			// returns null without writing anything.
			if("PSL".equals(type)){
				PSL createdElement = new PSL();
				createdElement.setCodeType(pslCodeType);
				createdElement.setTitle(title);
				// The business identifier comes from the manual-wide sequence of the sequencer
				// service, while the database id is assigned through addPsl and is what the method
				// returns.
				createdElement.setIdentifier(sequencerService.getProductElementUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				// A new PSL starts with the placeholder code XXX, and a new GDU below with X.
				createdElement.setCode("XXX");
				// Before inserting, siblings at or after the target index move down by one so the
				// new element can take that order. Example: siblings with orders 0, 1, 2 and index
				// 1 become 0, 2, 3, and the new PSL gets 1. Without a parent, the product's
				// top-level PSLs are shifted instead.
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}else{
					List<PSL> highestPsls = productDao.getHighestPslsOfProduct(parentId);
					for(PSL psl : highestPsls){
						if(psl.getOrder()>=index){
							psl.setOrder(psl.getOrder()+1);
							productElementDao.updateProductElement(psl);
						}
					}
				}
				createdElement = productElementDao.addPsl(createdElement);
				Revmark revmark = null;
				// The parent, or the product node when there is none, receives a change revmark
				// and the parent is flagged as customized by the airline; the new PSL then gets a
				// CHG_N revmark addressed by its identifier.
				if(parent!=null){
					revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}else{
					revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
				}
				revmark = new Revmark(Revmark.CHG_N, "//psl[@id='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			}else if("GDU".equals(type)){
				GDU createdElement = new GDU();
				createdElement.setTitle(title);
				createdElement.setIdentifier(sequencerService.getProductElementUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				createdElement.setCode("X");
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}
				createdElement = productElementDao.addGdu(createdElement);
				Revmark revmark = null;
				if(parent!=null){
					// The parent revmark in this branch is addressed through a psl path built from
					// the parent's identifier.
					revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				revmark = new Revmark(Revmark.CHG_N, "//group[@id='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			}else if("INVARIANT".equals(type)){
				Invariant createdElement = new Invariant();
				createdElement.setTitle(title);
				// Invariants draw their identifier from a separate invariant sequence, and the
				// parent revmark path is chosen by the parent's class, psl or group.
				createdElement.setIdentifier(sequencerService.getInvariantUnicalId(product.getManualId()));
				createdElement.setCustomizable(true);
				createdElement.setCustomizedByAirline(true);
				createdElement.setUserId(userId);
				if(parent!=null) createdElement.setParentId(parent.getId());
				createdElement.setProductId(product.getId());
				createdElement.setOrder(index);
				if(parent!=null){
					List<String> childrenId = productElementDao.getChildren(parent.getId());
					for(String childId : childrenId){
						ProductElement child = getProductElement(childId);
						if(child.getOrder()>=index){
							child.setOrder(child.getOrder()+1);
							productElementDao.updateProductElement(child);
						}
					}
				}
				createdElement = productElementDao.addInvariant(createdElement);
				Revmark revmark = null;
				if(parent!=null){
					if(parent instanceof PSL)
						revmark = new Revmark(Revmark.CHG_R, "//psl[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					else
						revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+parent.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				// New invariants are addressed in the metadata by their code attribute, whereas
				// PSL and group nodes are addressed by id.
				revmark = new Revmark(Revmark.CHG_N, "//du-inv[@code='"+createdElement.getIdentifier()+"']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				RevisionUtils.createRevmark(revmark, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
				Activator.logServerMessage(Activator.getString("creation.structural.element.successful", createdElement.getIdentifier()));
				return createdElement.getId();
			} else return null;
		} catch (ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			// Non-service failures, such as a missing parent or product, are printed and wrapped
			// with their message.
			throw new ServiceException(e.getMessage());
		}
		
	}
	
	@Override
	public String createInvariantForApprobationSheet(String title, String userId, String parentId, int index) throws ServiceException{
		try {
			ProductElement parent = null;
			Product product = null;
			// The parent element is required here; its product supplies the manual for the
			// invariant sequence. The sheet is flagged as an approbation sheet, is not marked as
			// customized by the airline and, unlike createNewStructuralElement, leaves no revmark
			// in the product metadata.
			parent = getProductElement(parentId);
			product = productDao.getProduct(parent.getProductId());
			Invariant createdElement = new Invariant();
			createdElement.setApprobationSheet(true);
			createdElement.setTitle(title);
			createdElement.setIdentifier(sequencerService.getInvariantUnicalId(product.getManualId()));
			createdElement.setCustomizable(true);
			createdElement.setCustomizedByAirline(false);
			createdElement.setUserId(userId);
			if(parent!=null) createdElement.setParentId(parent.getId());
			createdElement.setProductId(product.getId());
			createdElement.setOrder(index);
			// Siblings at or after the index are shifted down by one before the invariant is
			// inserted, as in createNewStructuralElement.
			if(parent!=null){
				List<String> childrenId = productElementDao.getChildren(parent.getId());
				for(String childId : childrenId){
					ProductElement child = getProductElement(childId);
					if(child.getOrder()>=index){
						child.setOrder(child.getOrder()+1);
						productElementDao.updateProductElement(child);
					}
				}
			}
			createdElement = productElementDao.addInvariant(createdElement);
			return createdElement.getId();
		} catch (ServiceException e){
			throw(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	@Override
	public boolean containsGduOrInvariant(String pslId) throws ServiceException {
		// Only direct children are inspected, so a GDU or invariant deeper inside a nested PSL
		// does not count.
		List<ProductElement> children = getChildren(pslId);
		for(ProductElement productElement : children){
			if(productElement instanceof GDU || productElement instanceof Invariant) return true;
		}
		return false;
	}
	
	@Override
	public boolean containsPsl(String pslId) throws ServiceException {
		// Checks direct children only, so a PSL reachable only through a deeper level is not
		// reported.
		List<ProductElement> children = getChildren(pslId);
		for(ProductElement productElement : children){
			if(productElement instanceof PSL) return true;
		}
		return false;
	}

	@Override
	public String getElementParentId(String elementId) throws ServiceException {
		String parentId = null;
		try {
			parentId = productElementDao.getElementParentId(elementId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return parentId;
	}
	
	@Override
	public String getElementParentType(String elementId) throws ServiceException {
		String parentType = null;
		try {
			// A null parent id means the element sits directly under its product, reported with
			// the PRODUCT literal; otherwise the parent's stored type string is returned.
			String parentId = productElementDao.getElementParentId(elementId);
			if(parentId==null) parentType = "PRODUCT";
			else parentType = getProductElementType(parentId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return parentType;
	}
	
	@Override
	public String getElementProduct(String elementId) throws ServiceException {
		String productId = null;
		try {
			productId = productElementDao.getElementProductId(elementId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return productId;
	}
	/**
	 * Delete the product element.
	 * @param productElementId the id of the product element.
	 * @param childrenId the children id of the product element.
	 * @return the set of product element ids removed
	 * @throws ServiceException 
	 */
	@Override
	public Set<String> deleteProductElement(String productElementId, List<String> childrenId)  throws ServiceException {
		// Deletes an element and its subtree after the stale-tree check. The parent gets a
		// deletion highlight unless the element was created in the current version; links and
		// revmarks of every removed descendant are cleaned, and then the gap in the sibling order
		// is closed.
		Set<String> deletedElementsId = new HashSet<String> ();
		try {
			ProductElement productElementToDelete = this.getProductElement(productElementId);
			if (productElementToDelete == null) {
				throw new ServiceException(CODE_E0402);
			}
			List<String> children = productElementDao.getChildren(productElementId);
			if (children.size() != childrenId.size() || !children.containsAll(childrenId)
					|| !childrenId.containsAll(children)) {
				throw new ServiceException(Activator.getString(CODE_E0402));
			}
			// An element that already carries a creation revmark gets no deletion highlight; the
			// check must run while the element still exists.
			boolean isCreatedElement = revisionService.hasCreationRevmark(productElementToDelete);
			ProductElement parent = null;
			if (productElementToDelete.getParentId() != null) {
				parent = this.getProductElement(productElementToDelete.getParentId());
			}
			// add revmark delete to product metadata if the element has not been created in this version 
			if (!isCreatedElement) {
				Date date = new Date();
				String type = null;
				String code = null;
				String path = null;
				// The highlight's type and code depend on the class: PSL and GDU report their
				// code, invariants and solutions their identifier.
				if (productElementToDelete instanceof PSL) {
					type = "psl";
					code = ((PSL)productElementToDelete).getCode();
				} else if (productElementToDelete instanceof GDU) {
					type = "group";
					code = ((GDU)productElementToDelete).getCode();
				}
				else if (productElementToDelete instanceof Invariant) {
					type = "du-inv";
					code = ((Invariant)productElementToDelete).getIdentifier();
				}
				else if (productElementToDelete instanceof Solution) {
					type = "du-sol";
					code = ((Solution)productElementToDelete).getIdentifier();
				}
				HighlightDel hlDel = new HighlightDel(null,date,productElementToDelete.getIdentifier(),type,code,date,productElementToDelete.getTitle());
				// The deletion revmark targets the parent node in the product metadata, addressed
				// by id for psl and group and by code for du-inv and du-sol, or the product node
				// for a top-level PSL.
				if (parent != null) {
					if (parent instanceof PSL) {
						path = new StringBuilder("//psl[@id='").append(((PSL) parent).getIdentifier()).append("']").toString();
					} else if (parent instanceof GDU) {
						path = new StringBuilder("//group[@id='").append(((GDU) parent).getIdentifier()).append("']").toString();
					} else if (parent instanceof Invariant) {
						path = new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString();
					} else if (parent instanceof Solution) {
						path = new StringBuilder("//du-sol[@code='").append(parent.getIdentifier()).append("']").toString();
					}
				} else {
					path="//product";
				}
				Revmark revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmark.addHighlight(hlDel);
				
				// With a parent, the revmark is attached through the revision service, and the
				// parent is flagged as customized by the airline only if it was not already;
				// without one, it goes onto the product.
				if (parent != null) {
					revisionService.addRevmarkToProductElement(revmark, parent.getId());
					if (!parent.isCustomizedByAirline()) {
						parent.setCustomizedByAirline(true);
						this.updateProductElement(parent);
					}
				} else {
					revisionService.addRevmarkToProduct(revmark, productElementToDelete.getProductId());
				}
			}
			
			// Remove revisions and links between removed Solutions and removed Invariants if any solution is in the product element
			deletedElementsId = this.deleteRevisionsAndLinksBetweenRemovedSolutionsAndInvariants(productElementId);
			this.productElementDao.deleteProductElement(productElementId);

			// reorder children of parent element
			if (parent != null) {
				List<String> childrenIds = this.productElementDao.getChildren(parent.getId());
				for (String childId : childrenIds) {
					ProductElement child = this.getProductElement(childId);
					if (child.getOrder() >= productElementToDelete.getOrder()) {
						child.setOrder(child.getOrder() - 1);
						this.productElementDao.updateProductElement(child);
					}
				}
			} else {
				List<PSL> highestPsls = this.productDao.getHighestPslsOfProduct(productElementToDelete.getProductId());
				for (PSL psl : highestPsls) {
					if (psl.getOrder() >= productElementToDelete.getOrder()) {
						psl.setOrder(psl.getOrder() - 1);
						this.productElementDao.updateProductElement(psl);
					}
				}
			}
			
			// The log message uses the deleted element's title, still held in memory after the DAO
			// delete.
			Activator.logServerMessage(Activator.getString("delete.element.successful", productElementToDelete.getTitle()));
			return deletedElementsId;
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Delete the product element without adding a deletion revision mark to the product metadata
	 * @param productElementId the id of the product element.
	 * @param childrenId the children id of the product element.
	 * @return the set of product element ids removed
	 * @throws ServiceException 
	 */
	@Override
	public Set<String> deleteProductElementWithoutRevmarks(String productElementId, List<String> childrenId)  throws ServiceException {
		// Same deletion as deleteProductElement without the deletion highlight and the parent
		// customization flag; descendants' links and revmarks are still cleaned before the DAO
		// delete.
		Set<String> deletedElementsId = new HashSet<String> ();
		try {
			ProductElement productElementToDelete = this.getProductElement(productElementId);
			if (productElementToDelete == null) {
				throw new ServiceException(CODE_E0402);
			}
			List<String> children = productElementDao.getChildren(productElementId);
			if (children.size() != childrenId.size() || !children.containsAll(childrenId)
					|| !childrenId.containsAll(children)) {
				throw new ServiceException(Activator.getString(CODE_E0402));
			}
			ProductElement parent = null;
			if (productElementToDelete.getParentId() != null) {
				parent = this.getProductElement(productElementToDelete.getParentId());
			}
			
			// Remove revisions and links between removed Solutions and removed Invariants if any solution is in the product element
			deletedElementsId = this.deleteRevisionsAndLinksBetweenRemovedSolutionsAndInvariants(productElementId);
			
			this.productElementDao.deleteProductElement(productElementId);

			// reorder children of parent element
			if (parent != null) {
				List<String> childrenIds = this.productElementDao.getChildren(parent.getId());
				for (String childId : childrenIds) {
					ProductElement child = this.getProductElement(childId);
					if (child.getOrder() >= productElementToDelete.getOrder()) {
						child.setOrder(child.getOrder() - 1);
						this.productElementDao.updateProductElement(child);
					}
				}
			} else {
				List<PSL> highestPsls = this.productDao.getHighestPslsOfProduct(productElementToDelete.getProductId());
				for (PSL psl : highestPsls) {
					if (psl.getOrder() >= productElementToDelete.getOrder()) {
						psl.setOrder(psl.getOrder() - 1);
						this.productElementDao.updateProductElement(psl);
					}
				}
			}
			
			Activator.logServerMessage(Activator.getString("delete.element.successful", productElementToDelete.getTitle()));
			return deletedElementsId;
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Remove revisions and links between Solutions and Invariants when deleting product elements 
	 * @param productElementId the id of the product element.
	 * @return the set of product element ids removed
	 * @throws ServiceException 
	 */
	public Set<String> deleteRevisionsAndLinksBetweenRemovedSolutionsAndInvariants(String productElementId) throws ServiceException {
		Set<String> deletedElementsIds = new HashSet<String>();
		try {
			// Collects, by type, the identifiers of the element and of every descendant, then uses
			// them to strip the product's link table and metadata; the returned set holds database
			// ids, not identifiers.
			ProductElement pe = getProductElement(productElementId);
			Product modifiedProduct = productDao.getProduct(pe.getProductId());
			
			Map<String,List<String>> childrenMap = new HashMap<String,List<String>>();
			deletedElementsIds = getAllChildrenInProductElementByType(productElementId,childrenMap);
			List<Node> nodesToDelete = new ArrayList<Node>();
			
			// remove links 
			if (modifiedProduct.getDuLinkTable() != null) {
				// Every source entry whose solution-code belongs to a removed solution is dropped
				// from the link table. Nodes for all solutions are gathered first and removed
				// afterwards. References from other solutions to removed invariants stay in place;
				// getSolutionsLinkedToRemovedProductElement is what reports them.
				Document dulinkDoc = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
				if (childrenMap.get("DU") != null) {
					for (String solutionIdentifier : childrenMap.get("DU")) {
						nodesToDelete.addAll(XmlUtils.getNodes(dulinkDoc, new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']").toString()));
					}
					for (Node node : nodesToDelete) {
						node.getParentNode().removeChild(node);
					}
					nodesToDelete.clear();
				}
				// The link table is re-serialized even when no solution was removed.
				modifiedProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinkDoc));
			}
			
			// remove revmarks
			Document mdataDoc = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());
			if (childrenMap.get("DU") != null) {
				for (String identifier : childrenMap.get("DU")) {
					revisionService.cleanRevmarksIntoProductMetadata(mdataDoc,"DU",identifier);
				}
			}
			if (childrenMap.get("INVARIANT") != null) {
				for (String identifier : childrenMap.get("INVARIANT")) {
					revisionService.cleanRevmarksIntoProductMetadata(mdataDoc,"INVARIANT",identifier);
				}
			}
			if (childrenMap.get("GDU") != null) {
				for (String identifier : childrenMap.get("GDU")) {
					revisionService.cleanRevmarksIntoProductMetadata(mdataDoc,"GDU",identifier);
				}
			}
			if (childrenMap.get("PSL") != null) {
				for (String identifier : childrenMap.get("PSL")) {
					revisionService.cleanRevmarksIntoProductMetadata(mdataDoc,"PSL",identifier);
				}
			}
			modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc));
			productDao.updateProduct(modifiedProduct);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return deletedElementsIds;
	}

	
	/**
	 * Get the solutions linked to the invariants of a removed product element
	 * @param productElementId the id of the product element.
	 * @return the set of "manual name/solution identifier" entries linked to a removed invariant
	 * @throws ServiceException 
	 */
	@Override	
	public Set<String> getSolutionsLinkedToRemovedProductElement(String productElementId) throws ServiceException {
		// Reports the solutions that reference, through a duref, any invariant inside the element
		// about to be removed, so the caller can warn about broken links. Each entry reads manual
		// name, slash, solution code, for example M1/S1, and the set drops duplicates.
		Set<String> result = new HashSet<String>();
		
		try {
			ProductElement pe = getProductElement(productElementId);
			Product modifiedProduct = productDao.getProduct(pe.getProductId());
			Manual modifiedManual = productDao.getManual(modifiedProduct.getManualId());
			
			List<String> solutionIdentifiers = new ArrayList<String>();
			List<String> invariantIdentifiers = new ArrayList<String>();
			this.getSolutionsAndInvariantsInProductElement(productElementId, solutionIdentifiers, invariantIdentifiers);
			
			// The search spans every product of the Working release across manuals, since a duref
			// names its target by manual name and invariant identifier.
			List<Product> products = productDao.getProductsByRelease("Working");
			for (Product product : products) {
				if (product.getDuLinkTable() != null ) {
					Manual manual = productDao.getManual(product.getManualId());
					Document dulinkDoc = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					for (String invariantIdentifier : invariantIdentifiers ) {
						// Only durefs naming the removed element's manual and one of its
						// invariants match; the solution code comes from the enclosing source
						// element.
						List<Node> durefs = XmlUtils.getNodes(dulinkDoc, new StringBuilder("//source/duref[@product='").append(modifiedManual.getManualName())
								.append("' and @targetinvid='").append(invariantIdentifier).append("']").toString());
						for (Node duref : durefs) {
							String solutionIdentifier = duref.getParentNode().getAttributes().getNamedItem("solution-code").getNodeValue();
							// Within the element's own product, solutions that are themselves
							// inside the removed subtree are skipped because they disappear too;
							// in other products every match is reported under that product's
							// manual name.
							if (product.equals(modifiedProduct)) {
								if (!solutionIdentifiers.contains(solutionIdentifier)) {
									result.add(new StringBuilder().append(modifiedManual.getManualName()).append(PATH_DELIMITER).append(solutionIdentifier).toString() );
								}
							} else {
								result.add(new StringBuilder().append(manual.getManualName()).append(PATH_DELIMITER).append(solutionIdentifier).toString() );
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return result;
	}

	/**
	 * Get a list of all solutions and invariants present in a product element
	 * @param productElementId the id of the product element.
	 * @param solutionIdentifiers returned list of solutions
	 * @param invariantIdentifiers returned list of invariants
	 * @throws ServiceException 
	 */
	private void getSolutionsAndInvariantsInProductElement(String productElementId, List<String> solutionIdentifiers, List<String> invariantIdentifiers) throws ServiceException {
		// Depth-first walk that appends solution identifiers and invariant identifiers to the
		// caller's lists; solutions are leaves, while invariants, GDUs and PSLs recurse into their
		// children.
		ProductElement pe = this.getProductElement(productElementId);
		if (pe instanceof Solution) {
			solutionIdentifiers.add(pe.getIdentifier());
		} else if (pe instanceof Invariant) { 
			invariantIdentifiers.add(pe.getIdentifier());
			List<String> childrenIds = this.productElementDao.getChildren(pe.getId());
			for (String childId : childrenIds) {
				this.getSolutionsAndInvariantsInProductElement(childId, solutionIdentifiers, invariantIdentifiers);
			}
		} else if (pe instanceof GDU || pe instanceof PSL) { 
			List<String> childrenIds = this.productElementDao.getChildren(pe.getId());
			for (String childId : childrenIds) {
				this.getSolutionsAndInvariantsInProductElement(childId, solutionIdentifiers, invariantIdentifiers);
			}
		}		
	}
	
	/**
	 * Get a list of all children grouped by their product element type
	 * @param productElementId the id of the product element.
	 * @throws ServiceException 
	 * @return set of all children ids 
	 */
	private Set<String> getAllChildrenInProductElementByType(String productElementId,Map<String,List<String>> childrenMap) throws ServiceException {
		// The map, shared across the recursion, is filled with business identifiers under the keys
		// DU, INVARIANT, GDU and PSL, creating each list on first use; the returned set gathers
		// the database ids of the element and all its descendants.
		Set<String> deletedElementsIds = new HashSet<String>();
		ProductElement pe = this.getProductElement(productElementId);
		deletedElementsIds.add(pe.getId());
		if (pe instanceof Solution) {
			if (!childrenMap.containsKey("DU")) {
				childrenMap.put("DU", new ArrayList<String>());
			}
			childrenMap.get("DU").add(pe.getIdentifier());
		} else if (pe instanceof Invariant) { 
			if (!childrenMap.containsKey("INVARIANT")) {
				childrenMap.put("INVARIANT", new ArrayList<String>());
			}
			childrenMap.get("INVARIANT").add(pe.getIdentifier());
			List<String> childrenIds = this.productElementDao.getChildren(pe.getId());
			for (String childId : childrenIds) {
				deletedElementsIds.addAll(this.getAllChildrenInProductElementByType(childId, childrenMap));
			}
		} else if (pe instanceof GDU) { 
			if (!childrenMap.containsKey("GDU")) {
				childrenMap.put("GDU", new ArrayList<String>());
			}
			childrenMap.get("GDU").add(pe.getIdentifier());
			List<String> childrenIds = this.productElementDao.getChildren(pe.getId());
			for (String childId : childrenIds) {
				deletedElementsIds.addAll(this.getAllChildrenInProductElementByType(childId, childrenMap));
			}
		}	 else if (pe instanceof PSL) { 
			if (!childrenMap.containsKey("PSL")) {
				childrenMap.put("PSL", new ArrayList<String>());
			}
			childrenMap.get("PSL").add(pe.getIdentifier());
			List<String> childrenIds = this.productElementDao.getChildren(pe.getId());
			for (String childId : childrenIds) {
				deletedElementsIds.addAll(this.getAllChildrenInProductElementByType(childId, childrenMap));
			}
		}	
		return deletedElementsIds;
	}
	
	
	
	
	/**
	 * Move up the product element.
	 * @param productElementId the id of the product element.
	 * @throws ServiceException 
	 */
	@Override
	public void moveUp (String productElementId, List<String> childrenId) throws ServiceException {
		
		try {
			// Moves an element one place up by swapping orders with the previous sibling, records
			// move revmarks in the product metadata and reopens released solutions beneath it.
			ProductElement movedElement = this.getProductElement(productElementId);
			if (movedElement == null) {
				throw new ServiceException(CODE_E0401);
			}
			List<String> children = productElementDao.getChildren(productElementId);
			if (children.size() != childrenId.size() || !children.containsAll(childrenId)
					|| !childrenId.containsAll(children)) {
				throw new ServiceException(Activator.getString(CODE_E0402));
			}
			int index = movedElement.getOrder();
			// An element already at order 0 is first, so nothing happens and no error is raised.
			if (index != 0) {

				// update element order for the moved element and for the parent - moved
				Product product = productDao.getProduct(movedElement.getProductId());
				Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
				if (movedElement.getParentId() != null) {
					// The sibling at order index - 1 takes the moved element's order; the moved
					// element receives index - 1 further down, once the revmarks are built.
					ProductElement previousProductElement = this.productElementDao.getProductElementByParentAndOrder(movedElement.getParentId(), index - 1);
					previousProductElement.setOrder(index); 
					productElementDao.updateProductElement(previousProductElement);
					
					// Solutions get no parent revmark; for other elements the parent is flagged as
					// customized by the airline and gets a change revmark.
					if (!(movedElement instanceof Solution)) {
						ProductElement parent = this.getProductElement(movedElement.getParentId());
						
						//create revmark				
						String path = null;
						String parentType = null;
						if (parent instanceof PSL) {
							path = new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString();
							parentType = "psl";
						} else if (parent instanceof GDU) {
							path = new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString();
							parentType = "group";
						} else if (parent instanceof Invariant) {
							path = new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString();
							parentType = "du-inv";
						}
						String elemId = movedElement.getIdentifier();
						String elemIdCode = null;
						String elemIdType = null;
						if (movedElement instanceof PSL) { 
							elemIdType = "psl";
							elemIdCode = ((PSL)movedElement).getCode(); 
						} else if (movedElement instanceof GDU) { 
							elemIdType = "group";
							elemIdCode = ((GDU)movedElement).getCode(); 
						} else if (movedElement instanceof Invariant) { 
							elemIdType = "du-inv";
						}
						if (!parent.isCustomizedByAirline()) {
							parent.setCustomizedByAirline(true);
							this.productElementDao.updateProductElement(parent);
						}
						Revmark revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
						// add move highlight if the element has no creation revmark
						if (!revisionService.hasCreationRevmark(movedElement)) {
							HighlightMove hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode, parent.getIdentifier(), parentType, parent.getIdentifier(), parentType);
							revmark.addHighlight(hlMove);
						}
						
						RevisionUtils.createRevmark(revmark, productMetadataDocument);
					}
				} else {
					// A top-level element is treated as a PSL under the product: the previous
					// top-level PSL is swapped, and the product node gets a change revmark whose
					// move highlight names the product code as both source and target.
					ProductElement previousProductElement = this.productElementDao.getProductElementByProductParentAndOrder(movedElement.getProductId(), index - 1);
					previousProductElement.setOrder(index); 
					productElementDao.updateProductElement(previousProductElement);
					Revmark revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					HighlightMove hlMove = new HighlightMove(null, new Date(), movedElement.getIdentifier(), "psl", ((PSL)movedElement).getCode(), product.getCode(), "product", product.getCode(), "product");
					revmark.addHighlight(hlMove);
					RevisionUtils.createRevmark(revmark, productMetadataDocument);
				}
				// Non-solution elements get a CHG_M revmark on their own node and the product
				// metadata is saved here; a moved solution leaves the metadata untouched.
				if (!(movedElement instanceof Solution)) {
					// Add revisions to highlight moved element in the metadata
					// Get path of the moved element
					String path = null;
					if (movedElement instanceof PSL) {
						path = new StringBuilder("//psl[@id='").append(movedElement.getIdentifier()).append("']").toString();
					} else if (movedElement instanceof GDU) {
						path = new StringBuilder("//group[@id='").append(movedElement.getIdentifier()).append("']").toString();
					} else if (movedElement instanceof Invariant) {
						path = new StringBuilder("//du-inv[@code='").append(movedElement.getIdentifier()).append("']").toString();
					}
					Revmark revmark = new Revmark(Revmark.CHG_M, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDocument);
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
					productDao.updateProduct(product);
					
				}
				movedElement.setOrder(index - 1);
				
				// Set the status of the solutions to "In creation" in the case they are now released.
				List<String> solutionsId = this.getAllSolutionsInProductElement(movedElement);
				for (String solId : solutionsId) {
					Solution solution = this.getSolution(solId);
					if (solution != null && (solution.getMetadata().contains("Released") || solution.getMetadata().contains("released"))) {
						Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
						boolean isUpdated = fleetService.updateSolutionStatus(metadataSolution, "In creation");
						if (isUpdated) {
							solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
							this.updateSolution(solution);
						}
					}
				}
				
				if (!(movedElement instanceof Solution)) {
					movedElement.setCustomizedByAirline(true);
				}
				// The moved element is persisted last, with its new order and, unless it is a
				// solution, the customization flag.
				productElementDao.updateProductElement(movedElement);
				Activator.logServerMessage(Activator.getString("move.element.successful", movedElement.getTitle()));
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

  /**
   * @see com.briviza.fodm.services.manual.IProductElementService#moveDown(java.lang.String,
   *      java.util.List)
   */
  public void moveDown(String productElementId, List<String> childrenId) throws ServiceException {
    // Counterpart of moveUp: swaps orders with the sibling at index + 1 and records the same kinds
    // of revmark.
    try {
      // Get the element requested to be moved
      ProductElement movedElement = getProductElement(productElementId);
      if (movedElement == null) {
        throw new ServiceException(CODE_E0401);
      }
      // Check that the given child ids match the stored children
      List<String> children = productElementDao.getChildren(productElementId);
      if ((children.size() != childrenId.size()) || !children.containsAll(childrenId)
          || !childrenId.containsAll(children)) {
        throw new ServiceException(Activator.getString(CODE_E0402));
      }
      // Get the next psl on the same level
      int index = movedElement.getOrder();

      Product product = productDao.getProduct(movedElement.getProductId());

      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

      if (movedElement.getParentId() != null) {
        ProductElement nextProductElement = productElementDao.getProductElementByParentAndOrder(
            movedElement.getParentId(), index + 1);
        // The last element has no sibling at index + 1, so the method returns before writing
        // anything; the same holds at top level.
        if (nextProductElement == null) {
          return;
        }
        nextProductElement.setOrder(index);
        productElementDao.updateProductElement(nextProductElement);
        if (!(movedElement instanceof Solution)) {
          ProductElement parent = getProductElement(movedElement.getParentId());

          String path = null;
          String parentType = null;
          if (parent instanceof PSL) {
            path = new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString();
            parentType = "psl";
          } else if (parent instanceof GDU) {
            path = new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString();
            parentType = "group";
          } else if (parent instanceof Invariant) {
            path = new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString();
            parentType = "du-inv";
          }

          String elemId = movedElement.getIdentifier();
          String elemIdCode = null;
          String elemIdType = null;
          if (movedElement instanceof PSL) {
            elemIdType = "psl";
            elemIdCode = ((PSL) movedElement).getCode();
          } else if (movedElement instanceof GDU) {
            elemIdType = "group";
            elemIdCode = ((GDU) movedElement).getCode();
          } else if (movedElement instanceof Invariant) {
            elemIdType = "du-inv";
          }

          if (!parent.isCustomizedByAirline()) {
            parent.setCustomizedByAirline(true);
            productElementDao.updateProductElement(parent);
          }
          Revmark revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
          // Unlike moveUp, the move highlight here is added without checking for a creation
          // revmark.
          HighlightMove hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode,
              parent.getIdentifier(), parentType, parent.getIdentifier(), parentType);
          revmark.addHighlight(hlMove);
          RevisionUtils.createRevmark(revmark, productMetadataDocument);
        }
      } else {
        ProductElement nextProductElement = productElementDao.getProductElementByProductParentAndOrder(
            movedElement.getProductId(), index + 1);
        if (nextProductElement == null) {
          return;
        }
        nextProductElement.setOrder(index);
        productElementDao.updateProductElement(nextProductElement);
        Revmark revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        HighlightMove hlMove = new HighlightMove(null, new Date(), movedElement.getIdentifier(), "psl",
            ((PSL) movedElement).getCode(), product.getCode(), "product", product.getCode(), "product");
        revmark.addHighlight(hlMove);
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }
      // Create revision mark
      if (!(movedElement instanceof Solution)) {
        String path = null;
        if (movedElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(movedElement.getIdentifier()).append("']").toString();
        } else if (movedElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(movedElement.getIdentifier()).append("']").toString();
        } else if (movedElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(movedElement.getIdentifier()).append("']").toString();
        }

        Revmark revmark = new Revmark(Revmark.CHG_M, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
        product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
        productDao.updateProduct(product);
      }
      // Update the moved psl
      movedElement.setOrder(index + 1);
      if (!(movedElement instanceof Solution)) {
        movedElement.setCustomizedByAirline(true);
      }
      // Set the released solutions of the moved element back to creation
      List<String> solutionsId = getAllSolutionsInProductElement(movedElement);
      Iterator iterator = solutionsId.iterator();
      while (iterator.hasNext()) {
        String solId = (String) iterator.next();
        Solution solution = getSolution(solId);
        if ((solution != null)
            && (solution.getMetadata().contains("Released") || solution.getMetadata().contains("released"))) {
          Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
          boolean isUpdated = fleetService.updateSolutionStatus(metadataSolution, "In creation");
          if (isUpdated) {
            solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
            updateSolution(solution);
          }
        }
      }
      productElementDao.updateProductElement(movedElement);
      Activator.logServerMessage(Activator.getString("move.element.successful", movedElement.getTitle()));
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
  }

  public ManualExplorerElement loadTreeElement(String elementId, String currentUserId) throws ServiceException {
    ManualExplorerElement elt = null;
    try {
      boolean isCheckouted = false;
      String checkoutUser = null;
      boolean isApprobation = false;
      // Loads the tree node view from the DAO, then decorates its label and icon according to the
      // element type.
      elt = productElementDao.loadTreeElement(elementId);
      if ("PSL".equals(elt.getElementType())) {
        PSL psl = productElementDao.getPSL(elt.getElementID());
        // PSLs whose code type is functional show their code before the label; code 21 with label
        // Engines gives 21 - Engines.
        if ("functional".equals(psl.getCodeType())) {
          elt.setElementLabel(new StringBuilder(String.valueOf(psl.getCode())).append(" - ")
              .append(elt.getElementLabel()).toString());
        }
      } else if ("DU".equals(elt.getElementType())) {
        // For a solution, checkout state and major-event display come from the Solution row, while
        // the label prefix and the approbation flag come from its parent invariant, which must
        // exist.
        Solution solution = productElementDao.getSolution(elementId);
        elt.setDisplayingMajorEvent(solution.isDisplayingMajorEvent());
        isCheckouted = solution.isCheckouted();
        checkoutUser = solution.getCheckoutUserId();
        Invariant inv = productElementDao.getInvariant(solution.getParentId());
        if (inv.getFuncCode() != null && !inv.getFuncCode().isEmpty()) {
          String displayedFuncCode = null;
          // The shown function code is the part after the last hyphen, unless there is no hyphen
          // or at most one character follows it. Example: AB-12 shows 12; AB-1 shows AB-1 because
          // the hyphen's index 2 plus 2 reaches the length 4; ABC shows ABC.
          int indexLatest = inv.getFuncCode().lastIndexOf("-");
          if (indexLatest == -1 || (indexLatest + 2 >= inv.getFuncCode().length())) {
            displayedFuncCode = inv.getFuncCode();
          } else {
            displayedFuncCode = inv.getFuncCode().substring(indexLatest + 1);
          }
          elt.setElementLabel(new StringBuilder(displayedFuncCode).append(" - ").append(elt.getElementLabel())
              .toString());
        }
        isApprobation = inv.isApprobationSheet();
      } else if ("INVARIANT".equals(elt.getElementType())) {
        // Invariants use the same function-code prefix rule and report their own approbation-sheet
        // flag.
        Invariant inv = productElementDao.getInvariant(elt.getElementID());
        if (inv.getFuncCode() != null && !inv.getFuncCode().isEmpty()) {
          String displayedFuncCode = null;
          int indexLatest = inv.getFuncCode().lastIndexOf("-");
          if (indexLatest == -1 || (indexLatest + 2 >= inv.getFuncCode().length())) {
            displayedFuncCode = inv.getFuncCode();
          } else {
            displayedFuncCode = inv.getFuncCode().substring(indexLatest + 1);
          }
          elt.setElementLabel(new StringBuilder(displayedFuncCode).append(" - ").append(elt.getElementLabel())
              .toString());
        }
        isApprobation = inv.isApprobationSheet();
      }
      // The owning manual's name selects the icon family: customizable elements of the manual
      // named AFM take that family's icon variants.
      Product product = productDao.getProduct(getElementProduct(elementId));
      Manual man = productDao.getManual(product.getManualId());
      elt.setIcon(getIconOfProductElement(elt.getElementType(),
          "AFM".equals(man.getManualName()), elt.isCustomizable(),
          elt.isCustomizedByAirline(), elt.isCustomizedByAirbus(), isCheckouted, checkoutUser, currentUserId,
          isApprobation));
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
    return elt;
  }

  /**
   * Moves an element using drag and drop action.
   *
   * @param movedElementId - id of drag and dropped element
   * @param selectedTreeElement - id of target location element
   * @param mode - mode of location (before, after, asChild)
   * @return id of element new parent
   * @throws ServiceException
   */
  public String moveTo(String movedElementId, String selectedTreeElement, String mode) throws ServiceException {
    String parentId = null;
    String productParentId = null;
    ProductElement selectedElement = null;
    try {
      // The selected id is resolved first; a null result means the drop target is a product node,
      // so the selected id is a product id.
      selectedElement = getProductElement(selectedTreeElement);
      boolean isProductTarget = false;
      // the location element is a product
      if (selectedElement == null) {
        isProductTarget = true;
      }
      // move the element before the selected one
      if ("before".equals(mode)) {
        // before and after insert next to the selected element under its parent, or among the
        // top-level PSLs when it has none. before takes the selected element's order and pushes it
        // down, after takes that order plus one.
        parentId = productElementDao.getElementParentId(selectedTreeElement);
        if (parentId == null) {
          isProductTarget = true;
          parentId = productElementDao.getElementProductId(selectedTreeElement);
        }
        int index = selectedElement.getOrder();
        moveElementTo(movedElementId, parentId, index, isProductTarget);
        // move the element after the selected one
      } else if ("after".equals(mode)) {
        parentId = productElementDao.getElementParentId(selectedTreeElement);
        if (parentId == null) {
          isProductTarget = true;
          parentId = productElementDao.getElementProductId(selectedTreeElement);
        }
        int index = selectedElement.getOrder() + 1;
        moveElementTo(movedElementId, parentId, index, isProductTarget);
        // move the element into the location element children
      } else if ("asChild".equals(mode)) {
        // asChild appends at the end: the index is the current child count, or the number of
        // top-level PSLs for a product target, so a target with 3 children receives the element at
        // order 3.
        int index = 0;
        if (!isProductTarget) {
          index = getChildrenIDs(selectedTreeElement).size();
          parentId = selectedTreeElement;
        } else {
          index = productDao.getHighestPslsOfProduct(selectedTreeElement).size();
          productParentId = selectedTreeElement;
        }
        moveElementTo(movedElementId, selectedTreeElement, index, isProductTarget);
      }
    } catch (ServiceException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
    // Returns the new parent id, or the product id when the element was dropped into a product as
    // a child.
    return parentId == null ? productParentId : parentId;
  }

  private void moveElementTo(String movedElementId, String targetParentId, int index, boolean isProductTarget)
      throws ServiceException {
    try {
      // get moved element
      ProductElement movedElement = getProductElement(movedElementId);
      if (movedElement == null) {
        throw new ServiceException(CODE_E0401);
      }
      // Source position and parent are captured before any order change, because the moved
      // element's fields are overwritten below.
      int sourceIndex = movedElement.getOrder();
      String sourceParentId = movedElement.getParentId();
      ProductElement targetProductElement = null;
      ProductElement sourceProductElement = null;
      boolean isSourceProduct = false;
      Product sourceProduct = null;
      Product targetProduct = null;
      if (sourceParentId == null) {
        sourceParentId = movedElement.getProductId();
        isSourceProduct = true;
        sourceProduct = productDao.getProduct(sourceParentId);
      }
      // get the target product if the location is a product
      if (isProductTarget) {
        targetProduct = productDao.getProduct(targetParentId);
      }

      // shift the order of the target children to make room
      if (isProductTarget) {
        List<PSL> highestPsls = productDao.getHighestPslsOfProduct(movedElement.getProductId());
        for (PSL psl : highestPsls) {
          if (psl.getOrder() >= index) {
            psl.setOrder(psl.getOrder() + 1);
            productElementDao.updateProductElement(psl);
          }
        }
        movedElement.setParentId(null);
      } else {
        List<String> childrenId = productElementDao.getChildren(targetParentId);
        for (String childId : childrenId) {
          ProductElement child = getProductElement(childId);
          if (child.getOrder() >= index) {
            child.setOrder(child.getOrder() + 1);
            productElementDao.updateProductElement(child);
          }
        }
        movedElement.setParentId(targetParentId);
      }
      movedElement.setOrder(index);
      if (!movedElement.isCustomizedByAirline()) {
        movedElement.setCustomizedByAirline(true);
        productElementDao.updateProductElement(movedElement);
      }

      productElementDao.updateProductElement(movedElement);

      // update source element order
      if (!isSourceProduct) {
        List<String> childrenIds = productElementDao.getChildren(sourceParentId);
        for (String childId : childrenIds) {
          ProductElement child = getProductElement(childId);
          if (child.getOrder() > sourceIndex) {
            child.setOrder(child.getOrder() - 1);
            productElementDao.updateProductElement(child);
          }
        }
      } else {
        List<PSL> highestPsls = productDao.getHighestPslsOfProduct(movedElement.getProductId());
        for (PSL psl : highestPsls) {
          if (psl.getOrder() > sourceIndex) {
            psl.setOrder(psl.getOrder() - 1);
            productElementDao.updateProductElement(psl);
          }
        }
      }

      // Released solutions within the moved element are reopened as In creation, as in moveUp.
      List<String> solutionsId = getAllSolutionsInProductElement(movedElement);
      for (String solId : solutionsId) {
        Solution solution = getSolution(solId);
        if ((solution != null)
            && (solution.getMetadata().contains("Released") || solution.getMetadata().contains("released"))) {
          Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
          boolean isUpdated = fleetService.updateSolutionStatus(metadataSolution, "In creation");
          if (isUpdated) {
            solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
            updateSolution(solution);
          }
        }
      }

      // Create revmarks

      if (!isSourceProduct) {
        // Source and target parents are loaded after the reordering, so their customization flags
        // and identifiers are current.
        sourceProductElement = getProductElement(sourceParentId);
      }
      if (!isProductTarget) {
        targetProductElement = getProductElement(targetParentId);
      }

      String elemId = movedElement.getIdentifier();
      String elemIdCode = null;
      String elemIdType = null;
      if (movedElement instanceof PSL) {
        elemIdType = "psl";
        elemIdCode = ((PSL) movedElement).getCode();
      } else if (movedElement instanceof GDU) {
        elemIdType = "group";
        elemIdCode = ((GDU) movedElement).getCode();
      } else if (movedElement instanceof Invariant) {
        elemIdType = "du-inv";
      }

      // Highlight parent types are psl, group or du-inv for elements, and anchor with the product
      // code when one side is the product itself.
      String parentSourceType = null;
      String parentSourceIdentifier = null;
      if (isSourceProduct) {
        parentSourceType = "anchor";
        parentSourceIdentifier = sourceProduct.getCode();
      } else if (sourceProductElement instanceof PSL) {
        parentSourceType = "psl";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      } else if (sourceProductElement instanceof GDU) {
        parentSourceType = "group";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      } else if (sourceProductElement instanceof Invariant) {
        parentSourceType = "du-inv";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      }
      String parentTargetType = null;
      String parentTargetIdentifier = null;
      if (isProductTarget) {
        parentTargetType = "anchor";
        parentTargetIdentifier = targetProduct.getCode();
      } else if (targetProductElement instanceof PSL) {
        parentTargetType = "psl";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      } else if (targetProductElement instanceof GDU) {
        parentTargetType = "group";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      } else if (targetProductElement instanceof Invariant) {
        parentTargetType = "du-inv";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      }

      HighlightMove hlMove = null;
      // The move highlight exists only when the element has no creation revmark; it is attached to
      // both the source and the target revmark.
      if (!revisionService.hasCreationRevmark(movedElement)) {
        hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode, parentSourceIdentifier,
            parentSourceType, parentTargetIdentifier, parentTargetType);
      }

      Product product = productDao.getProduct(movedElement.getProductId());
      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

      Revmark revmark = null;
      // The source side gets a change revmark on the old parent, or on the product node for a
      // top-level source, and the old parent is flagged as customized by the airline.
      if (sourceProductElement != null) {

        String path = null;
        if (sourceProductElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(sourceProductElement.getIdentifier()).append("']").toString();
        } else if (sourceProductElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(sourceProductElement.getIdentifier()).append("']")
              .toString();
        } else if (sourceProductElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(sourceProductElement.getIdentifier()).append("']")
              .toString();
        }

        revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");

        if (!sourceProductElement.isCustomizedByAirline()) {
          sourceProductElement.setCustomizedByAirline(true);
          productElementDao.updateProductElement(sourceProductElement);
        }
      } else {
        revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      }
      if (hlMove != null) {
        // The highlight id is cleared before each attach, as the copy methods also do with copied
        // highlights.
        hlMove.setId(null);
        revmark.addHighlight(hlMove);
      }
      RevisionUtils.createRevmark(revmark, productMetadataDocument);
      revmark = null;

      // A second revmark is written only when the target differs from the source: a product target
      // with an element source marks the product node, a different target element marks that
      // element, and a move within one parent produces none.
      if (targetProductElement == null) {
        if (sourceProductElement != null) {
          revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        }

      } else if ((sourceProductElement == null)
          || !sourceProductElement.getIdentifier().equals(targetProductElement.getIdentifier())) {
        String path = null;
        if (targetProductElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(targetProductElement.getIdentifier()).append("']").toString();
        } else if (targetProductElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(targetProductElement.getIdentifier()).append("']")
              .toString();
        } else if (targetProductElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(targetProductElement.getIdentifier()).append("']")
              .toString();
        }
        revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        if (!targetProductElement.isCustomizedByAirline()) {
          targetProductElement.setCustomizedByAirline(true);
          productElementDao.updateProductElement(targetProductElement);
        }
      }

      if (revmark != null) {
        if (hlMove != null) {
          hlMove.setId(null);
          revmark.addHighlight(hlMove);
        }
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }
      revmark = null;
      String path = null;
      if (movedElement instanceof PSL) {
        path = new StringBuilder("//psl[@id='").append(movedElement.getIdentifier()).append("']").toString();
      } else if (movedElement instanceof GDU) {
        path = new StringBuilder("//group[@id='").append(movedElement.getIdentifier()).append("']").toString();
      } else if (movedElement instanceof Invariant) {
        path = new StringBuilder("//du-inv[@code='").append(movedElement.getIdentifier()).append("']").toString();
      }
      // The moved element's own node receives a CHG_M revmark before the metadata is serialized
      // and saved.
      revmark = new Revmark(Revmark.CHG_M, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      RevisionUtils.createRevmark(revmark, productMetadataDocument);

      product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
      productDao.updateProduct(product);
      Activator.logServerMessage(Activator.getString("move.element.successful", movedElement.getTitle()));
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
  }

	public String insertElementFromOtherManual(String insertedElementId, String selectedTreeElement, String mode, String userId,
			String otherManualId) throws ServiceException {
		String parentId = null;
		ProductElement selectedElement = null;
		try {
			// Same positioning rules as moveTo, but the element is copied in from another manual
			// rather than moved.
			selectedElement = getProductElement(selectedTreeElement);
			boolean isProductTarget = false;
			if (selectedElement == null) {
				isProductTarget = true;
			}
			if ("before".equals(mode)) {
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if (parentId == null) {
					isProductTarget = true;
					parentId = productElementDao.getElementProductId(selectedTreeElement);
				}
				int index = selectedElement.getOrder();
				insertElementFromOtherManualInto(insertedElementId, parentId, index, isProductTarget, userId, otherManualId);
			} else if ("after".equals(mode)) {
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if (parentId == null) {
					isProductTarget = true;
					parentId = productElementDao.getElementProductId(selectedTreeElement);
				}
				int index = selectedElement.getOrder() + 1;
				insertElementFromOtherManualInto(insertedElementId, parentId, index, isProductTarget, userId, otherManualId);
			} else if ("asChild".equals(mode)) {
				int index = 0;
				if (!isProductTarget) {
					index = getChildrenIDs(selectedTreeElement).size();
					parentId = selectedTreeElement;
				} else {
					index = productDao.getHighestPslsOfProduct(selectedTreeElement).size();
					parentId = selectedTreeElement;
				}
				insertElementFromOtherManualInto(insertedElementId, selectedTreeElement, index, isProductTarget, userId, otherManualId);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		// When no parent was determined, the selected element's product is returned.
		if (parentId == null && selectedElement != null)
			return selectedElement.getProductId();
		return parentId;
	}
	
	private void insertElementFromOtherManualInto(String insertedElementId, String selectedTreeElementId, int index, boolean isProductTarget, String userId,
			String otherManualId) throws ServiceException {
		try {
			String parentTitle = null;
			// The inserting user's name is needed only for the final log message, but the user
			// must exist.
			String userName = userDao.getUserById(userId).getName();
			ProductElement insertedElement = getProductElement(insertedElementId);
			if (insertedElement == null) {
				throw new ServiceException(CODE_E0401);
			}
			String productId = null;
			// The target product is the selected id itself for a product target, or the selected
			// element's product otherwise.
			if (isProductTarget) {
				productId = selectedTreeElementId;
			} else {
				productId = productElementDao.getElementProductId(selectedTreeElementId);
			}
			Product modifiedProduct = productDao.getProduct(productId);
			Manual man = productDao.getManual(modifiedProduct.getManualId());
			// A manual whose aircraft program is ALL gives copied solutions all-aircraft
			// effectivity; other manuals give them empty effectivity.
			boolean isAllManual = "ALL".equals(man.getAcProgram());
			Document productMetadataDocument = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());
			// Revmarks for every inserted node are collected here and applied to the target
			// metadata in one pass at the end.
			List<Revmark> revmarks = new ArrayList<Revmark>();
			if (isProductTarget) {
				List<PSL> highestPsls = productDao.getHighestPslsOfProduct(productId);
				for (PSL psl : highestPsls) {
					if (psl.getOrder() >= index) {
						psl.setOrder(psl.getOrder() + 1);
						productElementDao.updateProductElement(psl);
					}
				}
				// A product target takes the inserted element as a top-level PSL. The loaded
				// source PSL is retargeted to the destination product, order and a new identifier
				// from the destination manual's sequence, then passed to addPsl; the returned id
				// parents the copies of the children, which are still read from the source id.
				PSL psl = ProductElementService.this.getPSL(insertedElementId);
				psl.setProductId(productId);
				psl.setParentId(null);
				psl.setOrder(index);
				psl.setIdentifier(this.sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
				psl.setCustomizable(true);
				psl.setCustomizedByAirbus(false);
				psl.setCustomizedByAirline(true);
				psl.setUserId(userId);
				psl = productElementDao.addPsl(psl);
				Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				rev = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				// Children are copied recursively with their external documents but without
				// link-table handling, and every copy contributes a CHG_N revmark.
				revmarks.addAll(copyProductElementChildren(insertedElementId, psl.getId(), productId, modifiedProduct.getManualId(), userId, isAllManual, false, null, true, otherManualId));
			} else {
				// For an element target, the target's children at or after the index are shifted
				// down by one before the copy is inserted.
				List<String> childrenId = productElementDao.getChildren(selectedTreeElementId);
				for (String childId : childrenId) {
					ProductElement child = getProductElement(childId);
					if (child.getOrder() >= index) {
						child.setOrder(child.getOrder() + 1);
						productElementDao.updateProductElement(child);
					}
				}
				if (insertedElement instanceof PSL) {
					PSL psl = getPSL(insertedElementId);
					psl.setProductId(productId);
					psl.setParentId(selectedTreeElementId);
					psl.setOrder(index);
					psl.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
					psl.setCustomizable(true);
					psl.setCustomizedByAirbus(false);
					psl.setCustomizedByAirline(true);
					psl.setUserId(userId);
					psl = productElementDao.addPsl(psl);
					Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					revmarks.addAll(copyProductElementChildren(insertedElementId, psl.getId(), productId, modifiedProduct.getManualId(), userId, isAllManual, false,
							null, true, otherManualId));
				} else if (insertedElement instanceof GDU) {
					GDU gdu = getGDU(insertedElementId);
					gdu.setProductId(productId);
					gdu.setParentId(selectedTreeElementId);
					gdu.setOrder(index);
					gdu.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
					gdu.setCustomizable(true);
					gdu.setCustomizedByAirbus(false);
					gdu.setCustomizedByAirline(true);
					gdu.setUserId(userId);
					gdu = productElementDao.addGdu(gdu);
					Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//group[@id='").append(gdu.getIdentifier()).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					revmarks.addAll(copyProductElementChildren(insertedElementId, gdu.getId(), productId, modifiedProduct.getManualId(), userId, isAllManual, false,
							null, true, otherManualId));
				} else if (insertedElement instanceof Invariant) {
					// An inserted invariant takes a new identifier from the invariant sequence,
					// and its solutions are copied with identifiers derived from it.
					Invariant inv = getInvariant(insertedElementId);
					inv.setProductId(productId);
					inv.setParentId(selectedTreeElementId);
					inv.setOrder(index);
					inv.setIdentifier(sequencerService.getInvariantUnicalId(modifiedProduct.getManualId()));
					inv.setCustomizable(true);
					inv.setCustomizedByAirbus(false);
					inv.setCustomizedByAirline(true);
					inv.setUserId(userId);
					inv = productElementDao.addInvariant(inv);
					Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//du-inv[@code='").append(inv.getIdentifier()).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);

					revmarks.addAll(copySolutionsChildren(insertedElementId, inv.getId(), productId, modifiedProduct.getManualId(), userId,
							isAllManual, inv.getIdentifier(), false, null, true, otherManualId));
				} else if (insertedElement instanceof Solution) {
					// An inserted solution is rebuilt for its new invariant: checkout and check-in
					// data are cleared, a new identifier is generated from the target invariant,
					// and its metadata is reset before saving.
					Solution sol = getSolution(insertedElementId);
					Invariant invParent = getInvariant(selectedTreeElementId);
					String fromProductId = sol.getProductId();

					sol.setCheckoutDate(null);
					sol.setCheckouted(false);
					sol.setCheckoutUserId(null);
					sol.setLastCheckinDate(null);
					sol.setLastCheckinUserId(null);

					sol.setProductId(productId);
					sol.setParentId(selectedTreeElementId);
					sol.setIdentifier(sequencerService.generateSolutionID(invParent));
					sol.setCustomizable(true);
					sol.setCustomizedByAirbus(false);
					sol.setCustomizedByAirline(true);
					sol.setUserId(userId);
					sol.setOrder(index);

					Document dumdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
					// Effectivity is reset: all aircraft in an ALL-program manual, none otherwise.
					if (isAllManual) {
						setAllEffectivity(dumdataDoc);
					} else {
						setEmptyEffectivity(dumdataDoc);
					}
					// The status becomes In creation with the current date, and either attribute
					// is created when missing.
					Node rootNode = XmlUtils.getNode(dumdataDoc, "/dumdata");
					if (rootNode != null) {
						if (rootNode.getAttributes().getNamedItem("status") != null) {
							rootNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
						} else {
							Attr status = rootNode.getOwnerDocument().createAttribute("status");
							status.setNodeValue("In creation");
							rootNode.getAttributes().setNamedItem(status);
						}
						String date = XmlUtils.convertDateToXml(new Date());
						if (rootNode.getAttributes().getNamedItem("status-date") != null) {
							rootNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
						} else {
							Attr statusDate = rootNode.getOwnerDocument().createAttribute("status-date");
							statusDate.setNodeValue(date);
							rootNode.getAttributes().setNamedItem(statusDate);
						}
					}
					// Origin, code and revmarks of the metadata are rewritten for the copy;
					// content codes are regenerated with the destination program, and referenced
					// external documents are copied to the destination product.
					updateSolutionOrigin(dumdataDoc, "operator");
					updateSolutionCode(dumdataDoc, sol.getIdentifier());
					this.revisionService.deleteRevmarksInSolutionMetadata(dumdataDoc);
					sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
					Document contentDoc = XmlUtils.getDocumentFromString(sol.getContent());
					generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(), man.getAcProgram(), man.getId());
					// Copy the external documents.
					copyExternalDocumentsToOtherManual(contentDoc, fromProductId, productId);

					sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));
					sol = productElementDao.addSolution(sol);
					Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//du-sol[@code='").append(sol.getIdentifier()).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
				}
				// The receiving parent gets a change revmark and is flagged as customized by the
				// airline when it was not already.
				String path = null;
				ProductElement parent = getProductElement(selectedTreeElementId);
				parentTitle = parent.getTitle();
				if (parent instanceof PSL) {
					path = new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString();
				} else if (parent instanceof GDU) {
					path = new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString();
				} else if (parent instanceof Invariant) {
					path = new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString();
				}
				Revmark rev = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				if (!parent.isCustomizedByAirline()) {
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
			}
			for (Revmark revmark : revmarks) {
				RevisionUtils.createRevmark(revmark, productMetadataDocument);
			}
			modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
			productDao.updateProduct(modifiedProduct);
			// The log message names the parent title, or the product title for a product target,
			// and the source product's custom title or plain title.
			if (parentTitle == null)
				parentTitle = modifiedProduct.getTitle();
			Product product = productDao.getProduct(insertedElement.getProductId());
			String insertionFromManual = product.getCustoTitle();
			if (insertionFromManual == null)
				insertionFromManual = product.getTitle();
			Activator.logServerMessage(Activator.getString("insert.element.from.other.manual.successful", insertedElement.getTitle(), insertionFromManual,
					parentTitle, userName));
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}



	/**
	 * Copies the external documents referenced by fileref and symbol href attributes into another
	 * product. File.getName keeps only the last path segment, so img/a.png and other/a.png count
	 * as one document named a.png.
	 */
	private void copyExternalDocumentsToOtherRelease(Document solutionContentDocument, String fromProductId, String toProductId) throws ServiceException {
		try {
			List<Node> nodes = XmlUtils.getNodes(solutionContentDocument, "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionContentDocument, "//symbol/@href"));
			Map<String, Object> params = new HashMap<String, Object>();
			Set<String> documents = new HashSet<String>();
			for (Node nodeRef : nodes) {
				File file = new File(nodeRef.getNodeValue());
				documents.add(file.getName());
			}
			for (String filename : documents) {
				// A document already present in the target product is not copied; otherwise the
				// source product's document with that name is cloned under a fresh UUID and the
				// target product id, which are the only overrides passed to copyExternalDocument.
				String existingDocument = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, toProductId);
				if (existingDocument == null) {
					String documentId = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, fromProductId);
					if (documentId != null) {
						String newDocId = UUID.randomUUID().toString();
						params.put("doc_id", newDocId);
						params.put("doc_prod_id", toProductId);
						this.multimediaLibraryDao.copyExternalDocument(documentId, params);
						params.clear();
						// The clone starts its own history at version 1, attributed to the user of
						// the source document's last history entry.
						DocumentHistory history = this.multimediaLibraryDao.getLastDocumentHistory(documentId);
						DocumentHistory hist = new DocumentHistory();
						hist.setAirlineDate(new Date());
						hist.setDocumentId(newDocId);
						hist.setVersion(1L);
						hist.setDescription("New created external document.");
						hist.setUserId(history.getUserId());
						this.multimediaLibraryDao.addDocumentHistory(hist);
						// Each copied file is reported in the server log, as is each file skipped
						// because it was already present.
						Activator.logServerMessage(new StringBuilder(String.valueOf(filename)).append(" has been copied in the Working release.").toString());
					}
				} else {
					Activator.logServerMessage(new StringBuilder(String.valueOf(filename))
							.append(" has not been copied in the Working release : it was already present.").toString());
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Variant of copyExternalDocumentsToOtherRelease used across manuals: besides the document
	 * record, its binary object and companion object are duplicated under new UUIDs and the clone
	 * is pointed at those copies.
	 */
	private void copyExternalDocumentsToOtherManual(Document solutionContentDocument, String fromProductId, String toProductId) throws ServiceException {
		try {
			List<Node> nodes = XmlUtils.getNodes(solutionContentDocument, "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionContentDocument, "//symbol/@href"));
			Map<String, Object> params = new HashMap<String, Object>();
			Set<String> documents = new HashSet<String>();
			for (Node nodeRef : nodes) {
				File file = new File(nodeRef.getNodeValue());
				documents.add(file.getName());
			}
			for (String filename : documents) {
				String existingDocument = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, toProductId);
				if (existingDocument == null) {
					String documentId = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, fromProductId);
					if (documentId != null) {
						ExternalDocument extDoc = this.multimediaLibraryDao.getExternalDocument(documentId);
						String newBinaryObjectId = null;
						String newCompanionId = null;
						// Each binary is copied only when the source document references one;
						// params is cleared after each DAO call because the same map carries the
						// overrides of the next call.
						if (extDoc.getBinaryObjectId() != null) {
							newBinaryObjectId = UUID.randomUUID().toString();
							params.put("obj_id", newBinaryObjectId);
							this.multimediaLibraryDao.copyBinaryObject(extDoc.getBinaryObjectId(), params);
							params.clear();
						}
						if (extDoc.getCompanionId() != null) {
							newCompanionId = UUID.randomUUID().toString();
							params.put("obj_id", newCompanionId);
							this.multimediaLibraryDao.copyBinaryObject(extDoc.getCompanionId(), params);
							params.clear();
						}
						String newDocId = UUID.randomUUID().toString();
						params.put("doc_id", newDocId);
						params.put("doc_prod_id", toProductId);
						if (newBinaryObjectId != null)
							params.put("doc_object_id", newBinaryObjectId);
						if (newCompanionId != null)
							params.put("doc_companion_id", newCompanionId);
						this.multimediaLibraryDao.copyExternalDocument(documentId, params);
						params.clear();
						DocumentHistory history = this.multimediaLibraryDao.getLastDocumentHistory(documentId);
						DocumentHistory hist = new DocumentHistory();
						hist.setAirlineDate(new Date());
						hist.setDocumentId(newDocId);
						hist.setVersion(1L);
						hist.setDescription("New created external document.");
						hist.setUserId(history.getUserId());
						this.multimediaLibraryDao.addDocumentHistory(hist);
						Activator.logServerMessage(new StringBuilder(String.valueOf(filename)).append(" has been copied in the Working release.").toString());
					}
				} else {
					Activator.logServerMessage(new StringBuilder(String.valueOf(filename))
							.append("has not been copied in the Working release : it was already present.").toString());
				}
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}


	/**
	 * Copy product element children
	 * @param peId product element identifier
	 * @param productId product identifier
	 * @param manualId manual identifier
	 * @param userId user identifier
	 * @throws ServiceException
	 */
	private List<Revmark> copyProductElementChildren(String peId, String peNewId, String productId, String manualId, String userId
			, boolean isAllManual, boolean copyDulinktable, Document dulinktableDoc
			, boolean copyExternalDocuments, String otherManualId) throws ServiceException{
		// Recursively copies the children of peId under peNewId in the target product and returns
		// a CHG_N revmark for every created PSL, group and invariant and for every solution copied
		// below the invariants. Each loaded child is retargeted and re-identified from the
		// manual's sequence before insertion; its stored order is kept.
		List<Revmark> revmarks = new ArrayList<Revmark>();

		try{
			List<String> children = productElementDao.getChildren(peId);	

			for (String childId :  children) {
				// Only PSL, GDU and invariant children are handled here; solutions are copied by
				// copySolutionsChildren once their invariant is reached.
				if(productElementDao.getProductElementType(childId).equals(ProductElementDao.PSL_TYPE)){
					PSL psl = getPSL(childId);
					psl.setProductId(productId);
					psl.setParentId(peNewId);

					psl.setIdentifier(sequencerService.getProductElementUnicalId(manualId));
					psl.setCustomizable(true);
					psl.setCustomizedByAirbus(false);
					psl.setCustomizedByAirline(true);

					psl.setUserId(userId);

					psl = productElementDao.addPsl(psl);
					Revmark rev = new Revmark(Revmark.CHG_N, "//psl[@id='" + psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					revmarks.addAll(copyProductElementChildren(childId, psl.getId(), productId, manualId, userId, isAllManual, copyDulinktable, dulinktableDoc, copyExternalDocuments, otherManualId));
				}
				else if(productElementDao.getProductElementType(childId).equals(ProductElementDao.GDU_TYPE)){
					GDU gdu = getGDU(childId);
					gdu.setProductId(productId);
					gdu.setParentId(peNewId);

					gdu.setIdentifier(sequencerService.getProductElementUnicalId(manualId));
					gdu.setCustomizable(true);
					gdu.setCustomizedByAirbus(false);
					gdu.setCustomizedByAirline(true);

					gdu.setUserId(userId);

					gdu = productElementDao.addGdu(gdu);
					Revmark rev = new Revmark(Revmark.CHG_N, "//group[@id='" + gdu.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					revmarks.addAll(copyProductElementChildren(childId, gdu.getId(), productId, manualId, userId, isAllManual, copyDulinktable, dulinktableDoc, copyExternalDocuments, otherManualId));
				}
				else if(productElementDao.getProductElementType(childId).equals(ProductElementDao.INV_TYPE)){
					Invariant inv = getInvariant(childId);
					inv.setProductId(productId);
					inv.setParentId(peNewId);

					inv.setIdentifier(sequencerService.getInvariantUnicalId(manualId));
					inv.setCustomizable(true);
					inv.setCustomizedByAirbus(false);
					inv.setCustomizedByAirline(true);

					inv.setUserId(userId);

					inv = productElementDao.addInvariant(inv);
					Revmark rev = new Revmark(Revmark.CHG_N, "//du-inv[@code='" + inv.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					revmarks.addAll(copySolutionsChildren(childId, inv.getId(), productId, manualId, userId, isAllManual, inv.getIdentifier(), copyDulinktable, dulinktableDoc, copyExternalDocuments, otherManualId));
				}
			}
			return revmarks;
		}
		catch (Exception e) {
			// Every failure is rewrapped with only its message, without printing the stack trace.
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Copy solutions children
	 * @param peId product element identifier
	 * @param productId product identifier 
	 * @param manualId manual identifier
	 * @param userId user identifier
	 * @throws Exception
	 */
	private List<Revmark> copySolutionsChildren(String peId, String peNewId, String productId, String manualId, String userId
			, boolean isAllManual, String invariantIdentifier, boolean copyDulinktable, Document dulinktableDoc
			, boolean copyExternalDocuments, String otherManualId) throws Exception{
		// Copies the solutions of invariant peId under the new invariant peNewId, resetting
		// checkout, effectivity, criterion ranges, status, revmarks and package data and
		// regenerating content codes.
		List<Revmark> revmarks = new ArrayList<Revmark>();
		System.out.println("manualId: " + manualId);
		System.out.println("otherManualId: " + otherManualId);
		Manual manual = productDao.getManual(manualId);

		List<String> children = productElementDao.getChildren(peId);	

		// The counter advances for every child, whatever its type, and together with the invariant
		// identifier yields the new solution identifier; the first child is numbered 1, the second
		// 2.
		int i = 1;
		for (String childId :  children) {
			if(productElementDao.getProductElementType(childId).equals(ProductElementDao.DU_TYPE)){
				Solution sol = getSolution(childId);
				String fromProductId = sol.getProductId();
				String oldIdentifier = sol.getIdentifier();
				
				sol.setProductId(productId);
				sol.setParentId(peNewId);

				sol.setCheckoutDate(null);
				sol.setCheckouted(false);
				sol.setCheckoutUserId(null);
				sol.setLastCheckinDate(null);
				sol.setLastCheckinUserId(null);

				sol.setIdentifier(sequencerService.generateSolutionID(invariantIdentifier, i));
				sol.setCustomizable(true);
				sol.setCustomizedByAirbus(false);
				sol.setCustomizedByAirline(true);

				sol.setUserId(userId);

				// Metadata is reset in a fixed sequence: effectivity, operator origin, code,
				// removal of criterion effectivity nodes, removal of revmarks, then status In
				// creation with the current date.
				Document dumdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
				
				if(isAllManual)
					setAllEffectivity(dumdataDoc);
				else
					setEmptyEffectivity(dumdataDoc);
				updateSolutionOrigin(dumdataDoc, "operator");
				updateSolutionCode(dumdataDoc, sol.getIdentifier());
				removeACRangeForCriterions(dumdataDoc);
				revisionService.deleteRevmarksInSolutionMetadata(dumdataDoc);
				Node rootNode = XmlUtils.getNode(dumdataDoc, "/dumdata");
				if (rootNode != null) {
					if (rootNode.getAttributes().getNamedItem("status") != null) {
						rootNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
					}
					else {
						Attr status = rootNode.getOwnerDocument().createAttribute("status");
						status.setNodeValue("In creation");
						rootNode.getAttributes().setNamedItem(status);
					}
					String date = XmlUtils.convertDateToXml(new Date());
					if (rootNode.getAttributes().getNamedItem("status-date") != null) {
						rootNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
					}
					else {
						Attr statusDate = rootNode.getOwnerDocument().createAttribute("status-date");
						statusDate.setNodeValue(date);
						rootNode.getAttributes().setNamedItem(statusDate);
					}
				}

				// Package information is cleaned from the DU for the CP action code through
				// PackageUtils.
				PackageUtils.cleanPackageInformationInDu(dumdataDoc, new String[] {"CP"});

				sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));

				Document contentDoc = XmlUtils.getDocumentFromString(sol.getContent());
				// Content codes are regenerated against the target manual's aircraft program, and
				// external documents are copied to the target product only when requested.
				generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(), manual.getAcProgram(), manualId);
				if(copyExternalDocuments)
					copyExternalDocumentsToOtherManual(contentDoc, fromProductId, productId);
				sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));

				sol = productElementDao.addSolution(sol);
				Revmark rev = new Revmark(Revmark.CHG_N, "//du-sol[@code='" + sol.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				// When link-table copying is on, the old identifier's source entries are
				// duplicated within the same document under the new identifier.
				if(copyDulinktable && dulinktableDoc != null)
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableDoc, dulinktableDoc, oldIdentifier, sol.getIdentifier(), productId, manual);
			}
			i++;
		}
		return revmarks;
	}

	/**
	 * Renumbers the identifiers in solution content for a new solution identifier. The root gets a
	 * code equal to the identifier, and every lid and id attribute becomes program.identifier.NNN,
	 * numbered in document order with all lid attributes before all id attributes.
	 */
	private void generateCodesAndLidInSolutionContent(Document contentDoc, String identifier, String acProgram, String manualId) throws Exception{
		Node rootNode = XmlUtils.getNode(contentDoc,"node()");
		Attr code = rootNode.getOwnerDocument().createAttribute("code");
		code.setValue(identifier);
		rootNode.getAttributes().setNamedItem(code);

		List<Node> nodes = XmlUtils.getNodes(contentDoc,"//@lid");
		nodes.addAll(XmlUtils.getNodes(contentDoc,"//@id"));
		int i = 1;
		Map<String, String> lidMapOldNewValue = new HashMap<String, String>();
		for (Node node : nodes) {
			String generatedValue = i+"";
			i++;
			int length = generatedValue.length();
			// Left-pads the counter to three digits: 7 becomes 007 and 42 becomes 042, while 1000
			// and above stay unpadded.
			for(int index=0; index < 3-length; index++)
				generatedValue = "0"+generatedValue;
			String newNodeValue = acProgram+"."+identifier+"."+generatedValue;
			if("lid".equals(node.getNodeName()))
				lidMapOldNewValue.put(node.getNodeValue(), newNodeValue);
			node.setNodeValue(newNodeValue);
		}

		nodes.clear();
		// Internal references follow renamed lids through the old-to-new map; a ref pointing at an
		// id attribute or at an unknown value is left as it is.
		nodes.addAll(XmlUtils.getNodes(contentDoc,"//refint/@ref"));
		for (Node node : nodes) {
			if(lidMapOldNewValue.containsKey(node.getNodeValue()))
				node.setNodeValue(lidMapOldNewValue.get(node.getNodeValue()));
		}
		lidMapOldNewValue.clear();
		nodes.clear();

		// code attributes on the root's child elements and their descendants, but not on the root
		// itself, are renumbered identifier.NNN with the counter restarted at 1.
		nodes = XmlUtils.getNodes(contentDoc,"/*/*//@code");
		i = 1;
		for (Node node : nodes) {
			String generatedValue = i+"";
			i++;
			int length = generatedValue.length();
			for(int index=0; index < 3-length; index++)
				generatedValue = "0"+generatedValue;
			node.setNodeValue(identifier+"."+generatedValue);
		}

		nodes.clear();		
	}

	/**
	 * Same renumbering as generateCodesAndLidInSolutionContent, followed by fresh requirement ids
	 * and resolution of placeholder dispatch-condition ids.
	 */
	private void generateAllCodesInSolutionContent(Document contentDoc, String identifier, String acProgram, String manualId) throws Exception{
		Node rootNode = XmlUtils.getNode(contentDoc,"node()");
		Attr code = rootNode.getOwnerDocument().createAttribute("code");
		code.setValue(identifier);
		rootNode.getAttributes().setNamedItem(code);

		List<Node> nodes = XmlUtils.getNodes(contentDoc,"//@lid");
		nodes.addAll(XmlUtils.getNodes(contentDoc,"//@id"));
		int i = 1;
		Map<String, String> lidMapOldNewValue = new HashMap<String, String>();
		for (Node node : nodes) {
			String generatedValue = i+"";
			i++;
			int length = generatedValue.length();
			for(int index=0; index < 3-length; index++)
				generatedValue = "0"+generatedValue;
			String newNodeValue = acProgram+"."+identifier+"."+generatedValue;
			if("lid".equals(node.getNodeName()))
				lidMapOldNewValue.put(node.getNodeValue(), newNodeValue);
			node.setNodeValue(newNodeValue);
		}

		nodes.clear();
		nodes.addAll(XmlUtils.getNodes(contentDoc,"//refint/@ref"));
		for (Node node : nodes) {
			if(lidMapOldNewValue.containsKey(node.getNodeValue()))
				node.setNodeValue(lidMapOldNewValue.get(node.getNodeValue()));
		}
		lidMapOldNewValue.clear();
		nodes.clear();

		nodes = XmlUtils.getNodes(contentDoc,"/*/*//@code");
		i = 1;
		for (Node node : nodes) {
			String generatedValue = i+"";
			i++;
			int length = generatedValue.length();
			for(int index=0; index < 3-length; index++)
				generatedValue = "0"+generatedValue;
			node.setNodeValue(identifier+"."+generatedValue);
		}

		nodes.clear();	

		// Each req-id receives R followed by a new value from the manual's requirement sequence,
		// one sequencer call per attribute.
		nodes = XmlUtils.getNodes(contentDoc,"//@req-id");
		for (Node node : nodes) {
			String generatedValue = sequencerService.getReqUnicalId(manualId);
			node.setNodeValue("R"+generatedValue);
		}

		nodes.clear();	

		// A dispcond-id holding tobegenerated, in any letter case, becomes TBD; other values are
		// kept.
		nodes = XmlUtils.getNodes(contentDoc,"//@dispcond-id");
		for (Node node : nodes) {
			if("tobegenerated".equalsIgnoreCase(node.getNodeValue()))
				node.setNodeValue("TBD");
		}
	}

	/**
	 * Remove aircraft ranges for all criterions
	 * @param dumdataDoc
	 * @throws Exception
	 */
	private void removeACRangeForCriterions(Document dumdataDoc) throws Exception{
		// Every crit-emb, crit-sch and post-crit element is removed, dropping each criterion's
		// effectivity while the criterion elements themselves stay.
		List<Node> critEmbNodeList = XmlUtils.getNodes(dumdataDoc, "//crit-emb");
		for (Node critEmbNode : critEmbNodeList)
			critEmbNode.getParentNode().removeChild(critEmbNode);

		List<Node> critSchNodeList = XmlUtils.getNodes(dumdataDoc, "//crit-sch");
		for (Node critSchNode : critSchNodeList)
			critSchNode.getParentNode().removeChild(critSchNode);

		List<Node> postCritNodeList = XmlUtils.getNodes(dumdataDoc, "//post-crit");
		for (Node postCritNode : postCritNodeList)
			postCritNode.getParentNode().removeChild(postCritNode);
	}

	/**
	 * setNamedItem replaces an existing code attribute on the dumdata root or adds a new one.
	 */
	private void updateSolutionCode(Document dumdataDoc, String identifier) throws Exception{
		Node dumdataNode = XmlUtils.getNode(dumdataDoc,"/dumdata");
		Attr code = dumdataNode.getOwnerDocument().createAttribute("code");
		code.setValue(identifier);
		dumdataNode.getAttributes().setNamedItem(code);
	}

	/**
	 * Sets or replaces the origin attribute of the dumdata root in the same way.
	 */
	private void updateSolutionOrigin(Document dumdataDoc, String originValue) throws Exception{	
		Node dumdataNode = XmlUtils.getNode(dumdataDoc,"/dumdata");
		Attr origin = dumdataNode.getOwnerDocument().createAttribute("origin");
		origin.setValue(originValue);
		dumdataNode.getAttributes().setNamedItem(origin);
	}

	/**
	 * Removes the all or aircraft-range node each path finds under effact and open-effact, plus
	 * the effsch node, leaving the effact containers empty.
	 */
	private void setEmptyEffectivity(Document dumdataDoc) throws Exception{			
		Node all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
		Node aircraftRange = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/aircraft-range");
		if(all != null){
			all.getParentNode().removeChild(all);
		}	 	
		if(aircraftRange != null){
			aircraftRange.getParentNode().removeChild(aircraftRange);
		}

		all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/all");
		aircraftRange = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/aircraft-range");
		if(all != null){
			all.getParentNode().removeChild(all);
		}	 	
		if(aircraftRange != null){
			aircraftRange.getParentNode().removeChild(aircraftRange);
		}

		Node effsch = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effsch");
		if(effsch != null){
			effsch.getParentNode().removeChild(effsch);
		}
	}	

	/**
	 * If effact has no all child, it is replaced by a new effact holding only all, appended at the
	 * end of its parent; open-effact is treated the same way. A missing container is not created.
	 */
	private void setAllEffectivity(Document dumdataDoc) throws Exception{	

		Node all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
		if(all == null){
			Node effactNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact");
			if(effactNode!= null){
				Node parent = effactNode.getParentNode();
				parent.removeChild(effactNode);

				//add effact node
				Node effact = parent.getOwnerDocument().createElement("effact");
				Node allNode = parent.getOwnerDocument().createElement("all");
				effact.appendChild(allNode);
				parent.appendChild(effact);
			}
		}

		all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/all");
		if(all == null){
			Node effactNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact");
			if(effactNode!= null){
				Node parent = effactNode.getParentNode();
				parent.removeChild(effactNode);

				//add open-effact node
				Node effact = parent.getOwnerDocument().createElement("open-effact");
				Node allNode = parent.getOwnerDocument().createElement("all");
				effact.appendChild(allNode);
				parent.appendChild(effact);
			}
		}
	}
	
	
	
	/**
	 * Get product element by its identifier in product of id productId
	 * @param productElementIdentifier
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public ProductElement getProductElementInProductByIdentifier(String productElementIdentifier, String productId) throws ServiceException{
		ProductElement pe = null;
		try {
			// Finds an element by business identifier within one product; what comes back when
			// none matches is up to the DAO.
			pe = productElementDao.getProductElementByIdentifierAndProduct(productElementIdentifier, productId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return pe;
	}
	

	public ProductElement getProductElementByPrductId(String productId) throws ServiceException{
		ProductElement pe = null;
		try {
			pe = productElementDao.getProductElementByPrductId(productId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return pe;
	}
	


	/**
	 * Check if there are solutions in the product element checked out by another user
	 * if true, returns a map which contains the title of the solution and the login of the user
	 * else returns null 
	 * @param pe product element
	 * @param currentUserId current user identifier
	 * @return
	 * @throws ServiceException
	 */
	public Map<String, String> hasCheckedoutSolutions(ProductElement pe, String currentUserId) throws ServiceException{
		// Depth-first search for the first solution in the subtree checked out by a user other
		// than currentUserId; the map holds its title under title and that user's login under
		// user. Null means no such solution, including when solutions are checked out only by the
		// current user.
		try {
			Map<String, String> resultMap = new HashMap<String, String>();
			if(pe instanceof Solution){
				Solution sol = getSolution(pe.getId());
				if(sol.isCheckouted() && !currentUserId.equals(sol.getCheckoutUserId())){
					User user = userDao.getUserById(sol.getCheckoutUserId());					
					resultMap.put("title", sol.getTitle());
					resultMap.put("user", user.getLogin());
					return resultMap;
				}
			}
			else{
				List<String> childrenIds = productElementDao.getChildren(pe.getId());
				for (String childId : childrenIds) {
					ProductElement child = this.getProductElement(childId);
					resultMap = hasCheckedoutSolutions(child, currentUserId);
					if(resultMap != null)
						return resultMap;
				}
			}
		}catch (ServiceException e) {
			throw e;
		}catch (DAOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Get the id of the product element with the same identifier in the product of specified release
	 * @param productElementId
	 * @param release
	 * @return
	 * @throws ServiceException
	 */
	public String getProductElementInProductById(String productElementId, String release) throws ServiceException{
		String result = null;
		try {
			// Maps an element to the element with the same identifier in the product of another
			// release of the same manual; when the id is a product id instead, that release's
			// product id is returned.
			ProductElement productElement = this.getProductElement(productElementId);
			if(productElement!=null){
				Product product = productDao.getProduct(productElement.getProductId());
				Product targetProduct = productDao.getProductByReleaseAndByManual(release, product.getManualId());
				ProductElement targetElement= productElementDao.getProductElementByIdentifierAndProduct(productElement.getIdentifier(), targetProduct.getId());
				if(targetElement!=null)
					result = targetElement.getId();
			}else{
				Product product = productDao.getProduct(productElementId);
				if(product==null)
					throw new ServiceException(CODE_E0401);
				Product targetProduct = productDao.getProductByReleaseAndByManual(release, product.getManualId());
				result = targetProduct.getId();
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			throw  e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return result;
	}
	/**
	 * Get the nearest parent in the specified release
	 * @param productElementId
	 * @param release
	 * @return
	 * @throws ServiceException
	 */
	public String findNearestParentInProduct(String productElementId, String release) throws ServiceException{
		String result = null;
		try {
			ProductElement productElement = this.getProductElement(productElementId);
			if(productElement==null)
				throw new ServiceException(CODE_E0401);
			Product product = productDao.getProduct(productElement.getProductId());
			Product targetProduct = productDao.getProductByReleaseAndByManual(release, product.getManualId());
			while(result==null && productElement.getParentId()!=null){
					ProductElement parent = this.getProductElement(productElement.getParentId());
					ProductElement targetElement= productElementDao.getProductElementByIdentifierAndProduct(parent.getIdentifier(), targetProduct.getId());
					if(targetElement!=null)
						result = targetElement.getId();
					else
						productElement = parent;
			}
			if(result==null)
				result = targetProduct.getId();
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return result;
	}

	/*  *******  EFFECTIVITY SERVICES ***********************/

	@Override
	public List<EffectivitySolution> getSolutionsInInvariantForEffectivity(String invariantId, String currentUserId) throws ServiceException{
		List<EffectivitySolution> effSolutions = new ArrayList<EffectivitySolution>();
		try {

			Invariant invariantParent = getInvariant(invariantId);

			// The product fleet is read as in getSolutionData: aircraft-item MSNs, or all aircraft
			// when only aat/all is present.
			boolean isAllManual = false;
			List<String> aat = new ArrayList<String>();
			
			//1. check if product is an AFM or not
			Product product = productDao.getProduct(invariantParent.getProductId());
			Manual manual = productDao.getManual(product.getManualId());
			boolean isAfmManual = "AFM".equals(manual.getManualName());
			Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<Node> aircraftsNodes = XmlUtils
					.getNodes(productMdataDoc, "//aircraft-item");
			//2. check if the product contains a list of aircrafts
			if(aircraftsNodes != null && !aircraftsNodes.isEmpty()){
				for (Node node : aircraftsNodes) {
					String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
					aat.add(msn);
				}
			}else{
				//No aircraft assigned yet or "All" option selected
				Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
				if(allNode !=null){
					//yes all is selected
					isAllManual = true;
				}
			}
			
			//3. get all solutions in the invariant
			List<Solution> solutions = productElementDao.getAllSolutionsInInvariant(invariantId);
			// Each solution yields its effectivity text and MSN list: ALL for an all-aircraft
			// product, otherwise the evaluated aircraft range, or every product MSN when the
			// solution's effact holds all.
			for (Solution solution : solutions) {
				Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				EffectivitySolution effSolution = new EffectivitySolution();
				effSolution.setSolutionId(solution.getId());
				effSolution.setSolutionIdentifier(solution.getIdentifier());
				effSolution.setTitle(solution.getTitle());
				
				
				if(isAllManual){
					//Product affected by "All"
					effSolution.setAllEffact(true);
					effSolution.setEffactMsnList("ALL");
					effSolution.getListMsns().addAll(aat);
				}else{
					Node effactNode = XmlUtils
							.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
					if(effactNode != null){
						List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
						if(msns != null){
							effSolution.getListMsns().addAll(msns);
							effSolution.setEffactMsnList(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(msns)));
						}
					}else{
						effactNode = XmlUtils
								.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/all");
						if(effactNode != null){
							effSolution.setAllEffact(true);
							effSolution.setEffactMsnList(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(aat)));
							effSolution.getListMsns().addAll(aat);
						}
					}

				}
				String typeElement = "DU";
				// Icons are chosen with the DU rules and the approbation flag off.
				effSolution.setIcon(getIconOfProductElement(typeElement, isAfmManual, solution.isCustomizable(),
						solution.isCustomizedByAirline(),solution.isCustomizedByAirbus(), solution.isCheckouted(), 
						solution.getCheckoutUserId(), currentUserId, false));
				effSolutions.add(effSolution);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure is reported as TechnicalException, without the original message.
			throw new ServiceException("TechnicalException");
		}
		return effSolutions;
	}

	@Override
	public Map<String,String> getMsnListAndAffectationsInInvariant(List<EffectivitySolution> solutions, String productId) throws ServiceException{
		// Maps every aircraft of the product to the identifier of the first solution, in list
		// order, whose MSN list contains it; solutions without effectivity text are skipped, and
		// an uncovered aircraft maps to null. Example: aircraft 10 and 20 with one solution S
		// covering 10 give 10 to S and 20 to null.
		Map<String,String> msnAffectationMap = new HashMap<String,String>();
		List<Aircraft> aircrafts = fleetService.getAircraftsOfProduct(productId);
		for (Aircraft aircraft : aircrafts) {	
			String msn = aircraft.getMsn();
			boolean found = false;
			for (EffectivitySolution solution : solutions) {
				if(solution.getEffactMsnList()!=null){
					if(solution.getListMsns().contains(msn)){
						msnAffectationMap.put(msn, solution.getSolutionIdentifier());
						found = true;
						break;
					}
				}
			}
			if(!found){
				msnAffectationMap.put(msn, null);
			}
		}


		return msnAffectationMap;
	}

	@Override
	public void addAircraftToSolution(String solutionId, String msn, String solutionAffectedToAircraft, String productId) throws ServiceException{

		try {
			// Moving an aircraft: it is first removed from the solution that currently holds it,
			// found by identifier in the product, then added to the target solution.
			if(solutionAffectedToAircraft != null){
				ProductElement pe = productElementDao.getProductElementByIdentifierAndProduct(solutionAffectedToAircraft, productId);
				fleetService.deleteAircraftInEffectivitySolution(pe.getId(), msn, productId);
			}
			fleetService.addAircraftInEffectivitySolution(solutionId, msn, productId);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public void removeAircraftToSolution(String solutionId, String msn, String productId) throws ServiceException{
		try {
			fleetService.deleteAircraftInEffectivitySolution(solutionId, msn, productId);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public void addEffectivityAllToSolution(String solutionId, List<String> otherSolutionsIdentifiers, String productId) throws ServiceException{
		try {
			// Giving a solution all effectivity first clears the effectivity of each other listed
			// solution, leaving the whole fleet on this one.
			for (String identifier : otherSolutionsIdentifiers) {
				ProductElement pe = productElementDao.getProductElementByIdentifierAndProduct(identifier, productId);
				fleetService.deleteEffectivityInSolution(pe.getId(), productId);
			}

			fleetService.addAllEffectivityToSolution(solutionId, productId);
		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public void removeEffectivityAllToSolution(String solutionId, String productId) throws ServiceException{
		try {
			fleetService.deleteEffectivityInSolution(solutionId, productId);

		} catch (ServiceException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}


	@Override
	public String calculateParentIdDuringPaste(String selectedTreeElement,
			String mode) throws ServiceException {
		// Computes the parent a paste would use, with the same rules as moveTo: before and after
		// resolve to the selected element's parent or product, asChild to the selected id. An
		// unknown mode gives null.
		String parentId = null;
		try {
			if("before".equals(mode)){
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if(parentId == null)
					parentId = productElementDao.getElementProductId(selectedTreeElement);
			}else if("after".equals(mode)){
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if(parentId== null)
					parentId = productElementDao.getElementProductId(selectedTreeElement);
			}else if("asChild".equals(mode)){
				parentId = selectedTreeElement;
			}
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return parentId;
	}

	@Override
	public int calculateInsertedIndexDuringPaste(String selectedTreeElement,
			String mode) throws ServiceException {
		// Index rules match moveTo: before gives the selected order, after that order plus one,
		// asChild the child count or the top-level PSL count. An unknown mode gives 0.
		int index = 0;
		try {
			ProductElement selectedElement = getProductElement(selectedTreeElement);

			if("before".equals(mode)){
				index = selectedElement.getOrder();
			}else if("after".equals(mode)){
				index = selectedElement.getOrder()+1;
			}else if("asChild".equals(mode)){
				if(selectedElement!=null){
					index = getChildrenIDs(selectedTreeElement).size();
				}else{
					index = productDao.getHighestPslsOfProduct(selectedTreeElement).size(); 
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return index;
	}


	@Override
	public boolean hasAirlineRevisions(String productElementId) throws ServiceException {
		// True as soon as any revmark of the element has the operator origin.
		boolean result = false;
		try {
			List<Revmark> revmarks = revisionService.getProductElementRevmarks(productElementId);
			for (Revmark revmark : revmarks) {
				if("operator".equals(revmark.getOrigin())){
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return result;
	}




	@Override
	public void copyProductElementOnExistingElement(String copiedProductElementId,
			String overwritenElementId) throws ServiceException {
		// Overwrites an existing element in place with the data of another element of the same
		// kind, then replaces the target's revmarks in its product metadata with the copied
		// element's product-metadata revmarks.
		try{
			ProductElement copiedProductElement = getProductElement(copiedProductElementId);
			ProductElement overwritenElement = getProductElement(overwritenElementId);

			List<LomItem> manualLom = new ArrayList<LomItem>();			

			Solution overwritenSolution = null;
			if(copiedProductElement != null && overwritenElement != null){
				Product modifiedProduct = productDao.getProduct(overwritenElement.getProductId());
				Document productMetadataDocumentTarget = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());


				Document dumdataDocument = null;
				// Fields are copied only when both elements share a class; mismatched kinds skip
				// the field copy but still have their revmarks replaced below.
				if(copiedProductElement instanceof PSL && overwritenElement instanceof PSL){
					PSL overwritenPSL = (PSL)overwritenElement;
					PSL copiedPSL = (PSL)copiedProductElement;

					overwritenPSL.setCode(copiedPSL.getCode());
					overwritenPSL.setCodeType(copiedPSL.getCodeType());
					overwritenPSL.setOpenRevdate(copiedPSL.getOpenRevdate());
					overwritenPSL.setCloseRevdate(copiedPSL.getCloseRevdate());
					// The identifier is copied too, so after the overwrite the target carries the
					// source element's identifier.
					overwritenPSL.setIdentifier(copiedPSL.getIdentifier());
					overwritenPSL.setTitle(copiedPSL.getTitle());
					overwritenPSL.setCustomizedByAirbus(copiedPSL.isCustomizedByAirbus());
					overwritenPSL.setCustomizedByAirline(copiedPSL.isCustomizedByAirline());
					overwritenPSL.setCustomizable(copiedPSL.isCustomizable());

					updatePSL(overwritenPSL);
				}else if(copiedProductElement instanceof GDU && overwritenElement instanceof GDU){
					GDU overwritenGDU = (GDU)overwritenElement;
					GDU copiedGDU = (GDU)copiedProductElement;

					overwritenGDU.setCode(copiedGDU.getCode());
					overwritenGDU.setIdentifier(copiedGDU.getIdentifier());
					overwritenGDU.setTitle(copiedGDU.getTitle());
					overwritenGDU.setCustomizedByAirbus(copiedGDU.isCustomizedByAirbus());
					overwritenGDU.setCustomizedByAirline(copiedGDU.isCustomizedByAirline());
					overwritenGDU.setCustomizable(copiedGDU.isCustomizable());
					updateGDU(overwritenGDU);
				}else if(copiedProductElement instanceof Invariant && overwritenElement instanceof Invariant){
					Invariant overwritenInvariant = (Invariant)overwritenElement;
					Invariant copiedInvariant = (Invariant)copiedProductElement;

					overwritenInvariant.setFuncCode(copiedInvariant.getFuncCode());
					overwritenInvariant.setProcNumber(copiedInvariant.getProcNumber());
					overwritenInvariant.setApprobationSheet(copiedInvariant.isApprobationSheet());
					overwritenInvariant.setIdentifier(copiedInvariant.getIdentifier());
					overwritenInvariant.setTitle(copiedInvariant.getTitle());
					overwritenInvariant.setCustomizedByAirbus(copiedInvariant.isCustomizedByAirbus());
					overwritenInvariant.setCustomizedByAirline(copiedInvariant.isCustomizedByAirline());
					overwritenInvariant.setCustomizable(copiedInvariant.isCustomizable());
					updateInvariant(overwritenInvariant);
				
				}else if(copiedProductElement instanceof Solution && overwritenElement instanceof Solution){
					overwritenSolution = (Solution)overwritenElement;
					Solution copiedSolution = (Solution)copiedProductElement;

					// get source product to manage datamodules
					Product sourceProduct = productDao.getProduct(copiedProductElement.getProductId());
					// The target product's LOM items are read here for the criteria recomputation
					// further down.
					manualLom = productService.getLomItemInProduct(overwritenSolution.getProductId());
					//Remove the links of the overwritten solution from the target dulinktable
					Document dulinktableTargetDocument = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
					if(dulinktableTargetDocument != null){
						List<Node> nodesToRemove = XmlUtils.getNodes(dulinktableTargetDocument, "//source[@solution-code='" + overwritenSolution.getIdentifier()+"']");
						for (Node node : nodesToRemove) {
							node.getParentNode().removeChild(node);
						}
					}
					Document dulinktableSourceDocument = XmlUtils.getDocumentFromString(sourceProduct.getDuLinkTable());


					overwritenSolution.setContent(copiedSolution.getContent());
					overwritenSolution.setMetadata(copiedSolution.getMetadata());
					overwritenSolution.setDocTypePublic(copiedSolution.getDocTypePublic());
					overwritenSolution.setDocTypeSystem(copiedSolution.getDocTypeSystem());
					overwritenSolution.setIdentifier(copiedSolution.getIdentifier());
					overwritenSolution.setTitle(copiedSolution.getTitle());
					overwritenSolution.setCustomizedByAirbus(copiedSolution.isCustomizedByAirbus());
					overwritenSolution.setCustomizedByAirline(copiedSolution.isCustomizedByAirline());
					overwritenSolution.setCustomizable(copiedSolution.isCustomizable());
					overwritenSolution.setDisplayingMajorEvent(copiedSolution.isDisplayingMajorEvent());

					//Set checkout flag to false
					overwritenSolution.setCheckoutDate(null);
					overwritenSolution.setCheckouted(false);
					overwritenSolution.setCheckoutUserId(null);
					overwritenSolution.setLastCheckinDate(null);
					overwritenSolution.setLastCheckinUserId(null);


					dumdataDocument = XmlUtils.getDocumentFromString(overwritenSolution.getMetadata());


					//Add links in target dulinktable for the overwritten sol
					Manual manual = productDao.getManual(modifiedProduct.getManualId());
					// With a null old identifier, source entries already carrying the copied
					// identifier are imported unchanged from the source product's table, and their
					// durefs are re-resolved against the target product.
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableSourceDocument, dulinktableTargetDocument, 
							null, overwritenSolution.getIdentifier(), modifiedProduct.getId(), manual);

					//Change the dulinktable document on the target product
					modifiedProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableTargetDocument));

					Document contentDoc = XmlUtils.getDocumentFromString(overwritenSolution.getContent());
					copyExternalDocumentsToOtherRelease(contentDoc, sourceProduct.getId(), modifiedProduct.getId());


				}

				//Delete all old revmarks on the product element
				revisionService.deleteAllRevmarksOnElement(overwritenElement, productMetadataDocumentTarget);

				//Add new Revmarks
				List<Revmark> revmarks = revisionService.getProductElementRevmarks(copiedProductElementId);
				for (Revmark revmark : revmarks) {
					for (Highlight highlight : revmark.getHighlights()) {
						highlight.setId(null);
					}
					if(Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()){
						RevisionUtils.createRevmark(revmark, productMetadataDocumentTarget);
					}
				}
				if(overwritenSolution!=null){
					//copy effectivities
					Product sourceProduct = productDao.getProduct(copiedProductElement.getProductId());
					Document productMetadataDocumentSource = XmlUtils.getDocumentFromString(sourceProduct.getProductMetadata());
					// The fleet service adapts the copied effectivity from the source product's
					// fleet to the target's; when the invariant has other solutions, their
					// effectivities are then adjusted, excluding this one.
					fleetService.cleanEffectivity(dumdataDocument, productMetadataDocumentSource, productMetadataDocumentTarget);
					
					//Update effectivities of the other solutions of the invariant
					List<String> solutionsId = getChildrenIDs(overwritenElement.getParentId()); 
					if(solutionsId.size()>1){
						solutionsId.remove(overwritenElementId);
						fleetService.updateEffectivitiesInSolutionsFromSameInvariant(dumdataDocument, productMetadataDocumentTarget, solutionsId);
					}
					

					// The solution is saved before the criteria step because
					// editCriterionInDUMetadata reloads the metadata from storage by solution id.
					overwritenSolution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
					updateSolution(overwritenSolution);

					/**
					 * Criteria recomputation
					 */
					try {
						// The target product's fleet is rebuilt as an Aat for the intersection
						// below; an all-aircraft product leaves it empty.
						Aat aat = new Aat();
						Product overwritenProduct = productDao.getProduct(overwritenSolution.getProductId());
						Document productMdataDoc = XmlUtils.getDocumentFromString(overwritenProduct.getProductMetadata());
						List<Node> aircraftsNodes = XmlUtils
								.getNodes(productMdataDoc, "//aircraft-item");
						if(aircraftsNodes != null && !aircraftsNodes.isEmpty()){
							for (Node node : aircraftsNodes) {
								String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
								aat.add(msn);
							}
						}else{
							XmlUtils.getNode(productMdataDoc, "//aat/all");
						}

						// Each criterion's effectivity becomes the intersection of the solution's
						// effectivity, the criterion's own effectivity and, when a linked LOM item
						// exists, the item's effectivity; checkForAll then normalises the result
						// against the fleet before it is written back.
						List<String> duEffectivity = getEffectivityListForSolution(overwritenSolution.getId());
						List<ApplicationCriterion> delCritList = new ArrayList<ApplicationCriterion>();
						List<ApplicationCriterion> applicationCriterionList = retrieveAllApplicationCriterionOfSolution(overwritenSolution.getProductId(), overwritenSolution.getId());
						for (ApplicationCriterion applicationCriterion : applicationCriterionList) {
							List<String> applicationEffectivity = applicationCriterion.getCritRawEffectivity();
							List<String> lomItemEffectivity = null;
							LomItem lomItem = EffectivityUtils.retrieveLinkedLomItem(manualLom, applicationCriterion.getCritId(), applicationCriterion.getCritType());
							if(lomItem == null){
								lomItemEffectivity= new ArrayList<String>();
							}else{
								lomItemEffectivity= lomItem.getRawEffact(); 
							}  

							List<String> recomputedEffectivity = lomItem == null ? 
									EffectivityUtils.computeDefaultCriterionEffectivityIntersection(duEffectivity , applicationEffectivity, aat)
									: EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity , duEffectivity , applicationEffectivity, aat);
									recomputedEffectivity = EffectivityUtils.checkForAll(recomputedEffectivity, aat);

									applicationCriterion.setCritRawEffectivity(recomputedEffectivity);

									try {
										editCriterionInDUMetadata(overwritenSolution.getProductId(), overwritenSolution.getId(), applicationCriterion);
									} catch (ServiceException e1) {
										// A failed criterion edit is logged and the loop continues
										// with the next criterion.
										logger.error("Service Exception occur: " , e1);
									}

						}
						if(!delCritList.isEmpty()){
							try {
								deleteCriterionInDUMetadata(overwritenSolution.getId(), delCritList);
							} catch (ServiceException e) {
								logger.error("Service Exception occur: " , e);
							}
						}

					} catch (ServiceException e) {
						logger.error("Service Exception occur: " , e);
						throw e;
					}

					
				}
				//Reset the latest revision date for all profiles in the target product if it is an Airbus or Major Event release type
				Product srcPrd = productDao.getProduct(copiedProductElement.getProductId());
				// For the two release types tested here, the target product also takes the
				// source's revision dates and, when the copied DU sets major-event, the
				// major-event flag.
				if("Airbus".equals(srcPrd.getReleaseType()) || "Major Event".equals(srcPrd.getReleaseType())){
					updateRevDateAndMajorEventFlagInProduct(modifiedProduct, productMetadataDocumentTarget, dumdataDocument,srcPrd.getRevisionDate(), srcPrd.getPreviousRevisionDate());
				}
				//Modify the productMetadata of the target product
				modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocumentTarget));
				productDao.updateProduct(modifiedProduct);
				

				Activator.logServerMessage(Activator.getString("copy.element.successful", copiedProductElement.getTitle()));	
			}else{
				// A missing source or target element aborts with a message asking the user to
				// refresh the tree.
				throw new ServiceException("Product element not found : refresh your tree.");
			}
		}catch (ServiceException e) {
			logger.error("Service Exception occur: ", e);
			throw e;
		} catch (Exception e) {
			logger.error("Service Exception occur: ", e);
			throw new ServiceException(e.getMessage());
		}
	}

    /**
     * Copies one element, without its children, from another release under parentId at index; for
     * a solution, identifier, link-table entries, effectivity and criteria are adapted to the
     * target product. Returns the new database id.
     */
    public String copyProductElementFromOtherRelease(String copiedProductElementId, String parentId, int index) throws ServiceException {
        ProductElement productElement;
        String newId = null;
        List<LomItem> manualLom = new ArrayList<LomItem>();
        try {
            productElement = this.getProductElement(copiedProductElementId);
            if (productElement != null) {
                Product productTarget = null;
                ProductElement parentElement = this.getProductElement(parentId);
                // A parentId that resolves to no element is a product id; the copy then becomes a
                // top-level element of that product.
                if (parentElement == null) {
                    productTarget = this.productDao.getProduct(parentId);
                    if (productTarget == null) {
                        throw new ServiceException("Product element not found : refresh your tree.");
                    }
                } else {
                    productTarget = this.productDao.getProduct(parentElement.getProductId());
                }
                // A solution may only be copied under an invariant.
                if (productElement instanceof Solution && (parentElement == null || !(parentElement instanceof Invariant))) {
                    throw new ServiceException("Error while copying : parent is not a valid invariant.");
                }

                Manual man = productDao.getManual(productTarget.getManualId());
                boolean isAllManual;
                isAllManual = "ALL".equals(man.getAcProgram());
                // In a manual whose aircraft program is ALL, an invariant that already has
                // children cannot receive a copied solution.
                if (isAllManual && productElement instanceof Solution && parentElement != null) {
                    List<String> childrenIds = this.getChildrenIDs(parentElement.getId());
                    if (childrenIds.size() > 0) {
                        throw new ServiceException("Impossible to import a structural element which contains several solutions in the same invariant.");
                    }
                }

                if (parentElement != null) {
                    List<String> childrenId = this.productElementDao.getChildren(parentElement.getId());
                    for (String childId : childrenId) {
                        ProductElement child = this.getProductElement(childId);
                        if (child.getOrder() >= index) {
                            child.setOrder(child.getOrder() + 1);
                            this.productElementDao.updateProductElement(child);
                        }
                    }
                } else {
                    // Update order of highest-level PSL
                    List<PSL> highestPsls = this.productDao.getHighestPslsOfProduct(parentId);
                    for (PSL psl : highestPsls) {
                        if (psl.getOrder() >= index) {
                            psl.setOrder(psl.getOrder() + 1);
                            this.productElementDao.updateProductElement(psl);
                        }
                    }
                }

                Product sourceProduct = this.productDao.getProduct(productElement.getProductId());
                String oldIdentifier = productElement.getIdentifier();
                Document productMetadataDocumentTarget = XmlUtils.getDocumentFromString(productTarget.getProductMetadata());
                Document dumdataDocument = null;
                Solution copiedSolution = null;
                if (productElement instanceof PSL) {
                    PSL copiedPSL = (PSL) productElement;
                    // The id is cleared before addPsl, whose returned object supplies the new id;
                    // the identifier is left as in the source release.
                    copiedPSL.setId(null);
                    if (parentElement == null) {
                        copiedPSL.setParentId(null);
                    } else {
                        copiedPSL.setParentId(parentId);
                    }
                    copiedPSL.setProductId(productTarget.getId());
                    copiedPSL.setOrder(index);
                    copiedPSL = this.addPsl(copiedPSL);
                    newId = copiedPSL.getId();
                } else if (productElement instanceof GDU) {
                    GDU copiedGDU = (GDU) productElement;
                    copiedGDU.setId(null);
                    copiedGDU.setParentId(parentId);
                    copiedGDU.setProductId(productTarget.getId());
                    copiedGDU.setOrder(index);
                    copiedGDU = this.addGdu(copiedGDU);
                    newId = copiedGDU.getId();
                } else if (productElement instanceof Invariant) {
                    Invariant copiedInvariant = (Invariant) productElement;
                    copiedInvariant.setId(null);
                    copiedInvariant.setParentId(parentId);
                    copiedInvariant.setProductId(productTarget.getId());
                    copiedInvariant.setOrder(index);
                    copiedInvariant = this.addInvariant(copiedInvariant);
                    newId = copiedInvariant.getId();
                } else if (productElement instanceof Solution) {
                    String exParentIdentifier = null;
                    ProductElement exParent = this.getProductElement(productElement.getParentId());
                    Product fromProduct = null;
                    // LOM items of the target product
                    manualLom = this.productService.getLomItemInProduct(productTarget.getId());
                    if (exParent != null) {
                        exParentIdentifier = exParent.getIdentifier();
                        fromProduct = this.productDao.getProduct(exParent.getProductId());
                    }
                    copiedSolution = (Solution) productElement;
                    copiedSolution.setId(null);
                    copiedSolution.setParentId(parentId);
                    copiedSolution.setProductId(productTarget.getId());
                    copiedSolution.setOrder(index);
                    // Reset checkout information
                    copiedSolution.setCheckoutDate(null);
                    copiedSolution.setCheckouted(false);
                    copiedSolution.setCheckoutUserId(null);
                    copiedSolution.setLastCheckinDate(null);
                    copiedSolution.setLastCheckinUserId(null);
                    // Copy the external documents referenced in the solution content
                    Document contentDoc = XmlUtils.getDocumentFromString(copiedSolution.getContent());
                    // External documents referenced by the content are copied to the target
                    // product before the identifier may change.
                    copyExternalDocumentsToOtherRelease(contentDoc, sourceProduct.getId(), productTarget.getId());
                    // The identifier is kept when the source and target invariants share an
                    // identifier; otherwise a new one is generated from the target invariant and
                    // the content codes and lids are renumbered. Example: a solution of invariant
                    // I7 pasted under I7 keeps its identifier, while under I9 it gets one
                    // generated from I9.
                    if (exParentIdentifier == null || !exParentIdentifier.equals(parentElement.getIdentifier())) {
                        String identifier = sequencerService.generateSolutionID((Invariant) parentElement);
                        copiedSolution.setIdentifier(identifier);
                        generateCodesAndLidInSolutionContent(contentDoc, copiedSolution.getIdentifier(), man.getAcProgram(),
                                man.getId());
                        copiedSolution.setContent(XmlUtils.getXmlStringFromDocument(contentDoc,
                                copiedSolution.getDocTypeSystem(), copiedSolution.getDocTypePublic()));
                    }

                    Document dulinktableTargetDocument = XmlUtils.getDocumentFromString(productTarget.getDuLinkTable());
                    Document dulinktableSourceDocument = XmlUtils.getDocumentFromString(sourceProduct.getDuLinkTable());
                    // Source link-table entries of the old identifier are copied into the target
                    // table under the new solution code and invariant id, and the table is stored
                    // on the target product.
                    this.copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableSourceDocument,
                            dulinktableTargetDocument, oldIdentifier, copiedSolution.getIdentifier(), productTarget.getId(), man);
                    productTarget.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableTargetDocument));
                    // Set the origin of the solution
                    dumdataDocument = XmlUtils.getDocumentFromString(copiedSolution.getMetadata());
                    // The origin becomes operator unless the source product's release type is one
                    // of the four literals listed.
                    if (fromProduct != null) {
                        if (!"Airbus".equals(fromProduct.getReleaseType()) && !"Working R-1".equals(fromProduct.getReleaseType())
                                && !"Working BackUp".equals(fromProduct.getReleaseType())
                                && !"Major Event".equals(fromProduct.getReleaseType())) {
                            updateSolutionOrigin(dumdataDocument, "operator");
                        }
                    }
                }
                List<Revmark> revmarks = revisionService.getProductElementRevmarks(copiedProductElementId);
                for (Revmark revmark : revmarks) {
                    for (Highlight highlight : revmark.getHighlights()) {
                        highlight.setId(null);
                    }
                    if (copiedSolution != null) {
                        // Revmark paths are rewritten by plain substring replacement of the old
                        // identifier with the new one before replay into the target metadata.
                        String path = revmark.getPath().replace(oldIdentifier, copiedSolution.getIdentifier());
                        revmark.setPath(path);
                    }
                    // Revmarks on the Metadata -> insert only if the same document
                    // type (Product Metadata)
                    if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation()
                            || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()) {
                        RevisionUtils.createRevmark(revmark, productMetadataDocumentTarget);
                    }
                }
                if (copiedSolution != null) {
                    Document productMetadataDocumentSource = XmlUtils.getDocumentFromString(sourceProduct.getProductMetadata());
                    fleetService.cleanEffectivity(dumdataDocument, productMetadataDocumentSource, productMetadataDocumentTarget);
                    // The sibling list is read before addSolution, so it holds only the
                    // invariant's existing solutions.
                    List<String> solutionsId = this.getChildrenIDs(parentId);
                    if (solutionsId.size() > 0) {
                        fleetService.updateEffectivitiesInSolutionsFromSameInvariant(dumdataDocument, productMetadataDocumentTarget,
                                solutionsId);
                    }
                    // Paths inside the solution metadata are updated by the revision service only
                    // when the identifier changed.
                    if (!oldIdentifier.equals(copiedSolution.getIdentifier())) {
                        revisionService.updatePaths(dumdataDocument, oldIdentifier, copiedSolution.getIdentifier());
                    }
                    copiedSolution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
                    copiedSolution = this.addSolution(copiedSolution);
                    newId = copiedSolution.getId();
                    // Update the application criteria effectivity of the new solution
                    try {
                        Aat aat = new Aat();
                        isAllManual = false;
                        Product overwritenProduct = productDao.getProduct(copiedSolution.getProductId());
                        Document productMdataDoc = XmlUtils.getDocumentFromString(overwritenProduct.getProductMetadata());
                        List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");

                        if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
                            for (Node node : aircraftsNodes) {
                                String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
                                aat.add(msn);
                            }
                        } else {
                            Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
                            if (allNode != null) {
                                isAllManual = true;
                            }
                        }

                        // Retrieve Solution's list of effectivity
                        List<String> duEffectivity = this.getEffectivityListForSolution(copiedSolution.getId());
                        List<ApplicationCriterion> delCritList = new ArrayList<ApplicationCriterion>();
                        List<ApplicationCriterion> applicationCriterionList = retrieveAllApplicationCriterionOfSolution(
                                copiedSolution.getProductId(), copiedSolution.getId());
                        for (ApplicationCriterion applicationCriterion : applicationCriterionList) {
                            List<String> applicationEffectivity = applicationCriterion.getCritRawEffectivity();
                            List<String> lomItemEffectivity = null;
                            LomItem lomItem = EffectivityUtils.retrieveLinkedLomItem(manualLom, applicationCriterion.getCritId(),
                                    applicationCriterion.getCritType());
                            if (lomItem == null) {
                                lomItemEffectivity = new ArrayList<String>();
                            } else {
                                lomItemEffectivity = lomItem.getRawEffact();
                            }

                            List<String> recomputedEffectivity = (lomItem == null)
                                    ? EffectivityUtils.computeDefaultCriterionEffectivityIntersection(duEffectivity,
                                    applicationEffectivity, aat)
                                    : EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity, duEffectivity,
                                    applicationEffectivity, aat);

                            // checkForAll normalises the intersection against the fleet before it
                            // replaces the criterion's effectivity.
                            recomputedEffectivity = EffectivityUtils.checkForAll(recomputedEffectivity, aat);
                                applicationCriterion.setCritRawEffectivity(recomputedEffectivity);
                                try {
                                    this.editCriterionInDUMetadata(copiedSolution.getProductId(), copiedSolution.getId(),
                                            applicationCriterion);
                                } catch (ServiceException e1) {
                                    e1.printStackTrace();
                                }
                        }

                        if (!delCritList.isEmpty()) {
                            try {
                                this.deleteCriterionInDUMetadata(copiedSolution.getId(), delCritList);
                            } catch (ServiceException e) {
                                logger.error("Exception occurs", e);
                            }
                        }

                    } catch (ServiceException e) {
                        logger.error("Service Exception occurs", e);
                        throw e;
                    }
                }
                // Revision dates and the major-event flag follow the source product for the two
                // release types tested, as in copyProductElementOnExistingElement.
                if ("Airbus".equals(sourceProduct.getReleaseType()) || "Major Event".equals(sourceProduct.getReleaseType())) {
                    this.updateRevDateAndMajorEventFlagInProduct(productTarget, productMetadataDocumentTarget, dumdataDocument,
                            sourceProduct.getRevisionDate(), sourceProduct.getPreviousRevisionDate());
                }
                productTarget.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocumentTarget));
                this.productDao.updateProduct(productTarget);

                Activator.logServerMessage(Activator.getString("copy.element.successful", productElement.getTitle()));

                return newId;
            }
            throw new ServiceException("Product element not found : refresh your tree.");
        } catch (ServiceException e) {
            logger.error("Service Exception occur: ", e);
            throw e;
        } catch (Exception e) {
            logger.error("Service Exception occur: ", e);
            throw new ServiceException(e.getMessage());
        }
    }

    private void copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(Document dulinktableSourceDocument,
                                                                                      Document dulinktableTargetDocument, String oldIdentifier, String solutionIdentifier, String productId, Manual manual)
                                                                                      throws Exception {
        List<Node> sourceNodes;
        // With no old identifier, source entries with the given solution code are imported as they
        // are. Otherwise entries of the old code are imported and renamed: solution-code becomes
        // the new identifier and inv-id its part before the first dot, so I42.3 gives I42. Source
        // and target may be one document; the node list is taken before appending, so the loop
        // does not see its own copies.
        if (oldIdentifier == null) {
            sourceNodes = XmlUtils.getNodes(dulinktableSourceDocument,
                    new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']").toString());
            for (Node node : sourceNodes) {
                Node copiedNode = dulinktableTargetDocument.importNode(node, true);
                Node rootNode = XmlUtils.getNode(dulinktableTargetDocument, "/dulinktable");
                rootNode.appendChild(copiedNode);
            }
        } else {
            sourceNodes = XmlUtils.getNodes(dulinktableSourceDocument,
                    new StringBuilder("//source[@solution-code='").append(oldIdentifier).append("']").toString());
            for (Node node : sourceNodes) {
                String invIdentifier = solutionIdentifier.substring(0, solutionIdentifier.indexOf("."));
                Node copiedNode = dulinktableTargetDocument.importNode(node, true);
                copiedNode.getAttributes().getNamedItem("solution-code").setNodeValue(solutionIdentifier);
                copiedNode.getAttributes().getNamedItem("inv-id").setNodeValue(invIdentifier);
                Node rootNode = XmlUtils.getNode(dulinktableTargetDocument, "/dulinktable");
                rootNode.appendChild(copiedNode);
            }
        }
        // Every duref of the new source is then resolved: a target in the same manual is looked up
        // in productId and gets found, invtitle and ps-path; a target in another manual is
        // resolved through that manual's Working release.
        List<Node> durefNodes = XmlUtils.getNodes(dulinktableTargetDocument,
                new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']/duref").toString());
        for (Node durefNode : durefNodes) {
            Element duref = (Element) durefNode;
            String productName = durefNode.getAttributes().getNamedItem("product").getNodeValue();
            String identifierTarget = durefNode.getAttributes().getNamedItem("targetinvid").getNodeValue();
            if (productName.equals(manual.getManualName())) {
                ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(identifierTarget, productId);
                if (invTarget != null) {
                    duref.setAttribute("found", String.valueOf(true));
                    duref.setAttribute("invtitle", invTarget.getTitle());
                    String psPath = this.calculatePsPath(invTarget);
                    if (psPath != null) {
                        duref.setAttribute("ps-path", psPath);
                    }
                } else {
                    duref.setAttribute("found", String.valueOf(false));
                }
            } else {
                // Try to find the invariant in a working release
                List<Manual> manuals = productDao.getManual(productName, manual.getAcSetValue());
                // When no manual with that name and aircraft set exists, the first matching duref
                // already in the target table lends found, invtitle and ps-path; without any,
                // found is false.
                if (manuals == null || manuals.size() == 0) {
                    List<Node> externalNodes = XmlUtils.getNodes(dulinktableTargetDocument,
                            new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']/duref[@product='")
                            .append(productName).append("' and @targetinvid='").append(identifierTarget).append("']").toString());
                    if (externalNodes != null && externalNodes.size() > 0) {
                        Node nodeRef = externalNodes.get(0);
                        if (nodeRef.getAttributes().getNamedItem("found") != null) {
                            duref.setAttribute("found", nodeRef.getAttributes().getNamedItem("found").getNodeValue());
                        }
                        if (nodeRef.getAttributes().getNamedItem("invtitle") != null) {
                            duref.setAttribute("invtitle", nodeRef.getAttributes().getNamedItem("invtitle").getNodeValue());
                        }
                        if (nodeRef.getAttributes().getNamedItem("ps-path") != null) {
                            duref.setAttribute("ps-path", nodeRef.getAttributes().getNamedItem("ps-path").getNodeValue());
                        }
                    } else {
                        duref.setAttribute("found", String.valueOf(false));
                    }
                    continue;
                }
                List<Invariant> invs = productElementDao.getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId(
                        identifierTarget, "Working", productName, manual.getAcSetValue(), manual.getDocId(), null);
                if (invs != null && invs.size() > 0) {
                    Invariant invTarget = invs.get(0);
                    duref.setAttribute("found", String.valueOf(true));
                    duref.setAttribute("invtitle", invTarget.getTitle());
                    String psPath = this.calculatePsPath(invTarget);
                    if (psPath != null) {
                        duref.setAttribute("ps-path", psPath);
                    }
                } else {
                    duref.setAttribute("found", String.valueOf(false));
                }
            }
        }
    }

	/**
	 * Copies an element and its subtree to another place in a product, with new identifiers,
	 * link-table duplication inside the product's own table and no external-document copying.
	 */
	public void copyProductElementFromWorkingToWorking(String insertedElementId,String selectedParentId, int insertedIndex) throws ServiceException {
		try {
			ProductElement insertedElement = getProductElement(insertedElementId);
			Product modifiedProduct = null;
			
			if (insertedElement == null) {
				throw new ServiceException(CODE_E0401);
			}
			
			ProductElement parentElement = getProductElement(selectedParentId);
			if (parentElement == null) {
				// Try finding product through product tree root element
				modifiedProduct = productDao.getProduct(selectedParentId);
				
				if (modifiedProduct == null) {
					throw new ServiceException("Product element not found : refresh your tree.");
				}
			}
			else {
				// Try finding product through parent element
				modifiedProduct = productDao.getProduct(parentElement.getProductId());
			}
			
			Manual man = productDao.getManual(modifiedProduct.getManualId());
			// Same ALL-program restriction as copyProductElementFromOtherRelease on pasting a
			// solution into an invariant that already has children.
			boolean isAllManual = ("ALL".equals(man.getAcProgram())) ? true : false;
			
			// In ALL manual, don't allow pasting a solution into an element that already has children
			if(isAllManual && insertedElement instanceof Solution && parentElement != null) {
				List<String> childrenIds = getChildrenIDs(parentElement.getId());
				if(childrenIds.size()>0){
					throw new ServiceException("Impossible to import a structural element which contains several solutions in the same invariant.");
				}
			}
			
			// also retrieve the CBB
			Document productMetadataDocument  = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());
			// The link table is parsed once, shared by every recursive copy, and stored back on
			// the product at the end.
			Document dulinktableDocument  = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
			
			// revmark creation
			Revmark rev;
			List<Revmark> revmarks = new ArrayList<>();
			
			if (parentElement == null)
			{
				// With no parent element the inserted element must be a PSL; top-level PSLs at or
				// after the index are shifted down by one and the copy becomes a root PSL.
				List<PSL> highestPsls = productDao.getHighestPslsOfProduct(modifiedProduct.getId());
				for (PSL psl : highestPsls) {
					// Update order of other PSLs
					if(psl.getOrder() >= insertedIndex) {
						psl.setOrder(psl.getOrder() + 1);
						productElementDao.updateProductElement(psl);
					}
				}
				
				// Update inserted element
				PSL psl = this.getPSL(insertedElementId);
				psl.setParentId(null); // Set parent as null so that this PSL will be considered as root element of the product
				psl.setOrder(insertedIndex);
				psl.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
				psl.setCustomizable(true);
				psl.setCustomizedByAirbus(false);
                psl.setCustomizedByAirline(true);
				psl = productElementDao.addPsl(psl);
				
				// The new PSL gets a CHG_N revmark and the product node a change revmark; its
				// children are then copied with the PSL's user id, link-table copying on, the
				// shared link-table document and external documents off.
				rev = new Revmark(Revmark.CHG_N, "//psl[@id='" + psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				
				rev = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				
				// Recursively call method for PSL's children
				String toApplicabilityId = psl.getId();
				// Add all the children
				revmarks.addAll(copyProductElementChildren(insertedElementId, toApplicabilityId, modifiedProduct.getId(), modifiedProduct.getManualId(), psl.getUserId(), isAllManual, true, dulinktableDocument,false,""));
			}
			else
			{
				// update inserted position
				List<String> childrenId = productElementDao.getChildren(selectedParentId);
				for (String childId : childrenId) {
					ProductElement child = getProductElement(childId);
					// Update order of other children
					if(child.getOrder() >= insertedIndex) {
						child.setOrder(child.getOrder() + 1);
						productElementDao.updateProductElement(child);
					}
				}

				// Element targets first shift siblings at or after the index; PSL, GDU and
				// invariant copies then recurse into their children as in the root case.
				if (insertedElement instanceof PSL)
				{
					PSL psl = this.getPSL(insertedElementId);
					
					// Update inserted element
					psl.setParentId(selectedParentId);
					psl.setOrder(insertedIndex);
					psl.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
					psl.setCustomizable(true);
					psl.setCustomizedByAirbus(false);
	                psl.setCustomizedByAirline(true);
					psl = productElementDao.addPsl(psl);
					
					// Revmark
					rev = new Revmark(Revmark.CHG_N, "//psl[@id='" + psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					
					// Recursively call method for PSL's children
					String toApplicabilityId = psl.getId();
					// Add all the children
					revmarks.addAll(copyProductElementChildren(insertedElementId, toApplicabilityId, modifiedProduct.getId(), modifiedProduct.getManualId(), psl.getUserId(), isAllManual, true, dulinktableDocument,false,""));
				}
				else if (insertedElement instanceof GDU)
				{
					GDU gdu = this.getGDU(insertedElementId);
					
					// Update inserted element
					gdu.setParentId(selectedParentId);
					gdu.setOrder(insertedIndex);
					gdu.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
					gdu.setCustomizable(true);
					gdu.setCustomizedByAirbus(false);
	                gdu.setCustomizedByAirline(true);
					gdu = productElementDao.addGdu(gdu);
					
					// Revmark
					rev = new Revmark(Revmark.CHG_N,"//group[@id='" + gdu.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					
					// Recursively call method for GDU's children
					String toApplicabilityId = gdu.getId();
					// Add all the children
					revmarks.addAll(copyProductElementChildren(insertedElementId, toApplicabilityId, modifiedProduct.getId(), modifiedProduct.getManualId(), gdu.getUserId(), isAllManual, true, dulinktableDocument,false,""));
				}
				else if (insertedElement instanceof Invariant)
				{
					Invariant inv = this.getInvariant(insertedElementId);

					// Update inserted element
					inv.setParentId(selectedParentId);
					inv.setOrder(insertedIndex);
					inv.setIdentifier(sequencerService.getInvariantUnicalId(modifiedProduct.getManualId()));
					inv.setCustomizable(true);
					inv.setCustomizedByAirbus(false);
	                inv.setCustomizedByAirline(true);
					inv = productElementDao.addInvariant(inv);
					
					// Revmark
					rev = new Revmark(Revmark.CHG_N,"//du-inv[@code='" + inv.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					
					// Recursively call method for invariant's children
					String toApplicabilityId = inv.getId();
					// Add all the children
					revmarks.addAll(copySolutionsChildren(insertedElementId, toApplicabilityId, modifiedProduct.getId(), modifiedProduct.getManualId(), inv.getUserId(), isAllManual, inv.getIdentifier(), true, dulinktableDocument,false,""));
				}
				else if (insertedElement instanceof Solution)
				{
					// A pasted solution gets a new identifier from the target invariant and has
					// checkout, revmarks, effectivity, origin, code and package data reset, as in
					// copySolutionsChildren.
					Solution sol = this.getSolution(insertedElementId);
					Invariant invParent = this.getInvariant(selectedParentId);
					String oldIdentifier = sol.getIdentifier();
					
					// Update inserted element
					sol.setParentId(selectedParentId);
					sol.setIdentifier(sequencerService.generateSolutionID(invParent));
					sol.setCustomizable(true);
					sol.setCustomizedByAirbus(false);
	                sol.setCustomizedByAirline(true);
					sol.setOrder(insertedIndex);
					sol.setCheckoutDate(null);
					sol.setCheckouted(false);
					sol.setCheckoutUserId(null);
					sol.setLastCheckinDate(null);
					sol.setLastCheckinUserId(null);
					
					// Change CBB
					Document dumdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
					
					// Removing existing revmarks
					revisionService.deleteRevmarksInSolutionMetadata(dumdataDoc);
					
					// Update effectivity
					if(isAllManual){
						setAllEffectivity(dumdataDoc);
					} else {
						setEmptyEffectivity(dumdataDoc);
					}
					
					// Set origin
					updateSolutionOrigin(dumdataDoc,"operator");
					updateSolutionCode(dumdataDoc,sol.getIdentifier());
			        
			        String[] actionCode = {"CP"};
			        PackageUtils.cleanPackageInformationInDu(dumdataDoc, actionCode); // in the DuMetadata
											
					// Save metadata
					sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
					
					
					// ===== Tratement of the DULinktable ======
					Document fromDulinktableDocument = dulinktableDocument, toDulinktableDocument  = dulinktableDocument;
					
					// The old identifier's link-table sources are duplicated within the same
					// product table under the new code.
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(fromDulinktableDocument, toDulinktableDocument, oldIdentifier, sol.getIdentifier(),modifiedProduct.getId(), man);
					
					// =========================================
					Document contentDoc  = XmlUtils.getDocumentFromString(sol.getContent());
					
					generateAllCodesInSolutionContent(contentDoc,sol.getIdentifier(),man.getAcProgram(),man.getId());
					
					sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc,sol.getDocTypeSystem(),sol.getDocTypePublic()));
					
					// Update db
					sol = productElementDao.addSolution(sol);
					
					// Revmark
					rev = new Revmark(Revmark.CHG_N, "//du-sol[@code='" + sol.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					
					// After saving, every criterion of the copy gets a blank effectivity, a list
					// holding one empty string, written through editCriterionInDUMetadata;
					// failures are logged per criterion.
					List<ApplicationCriterion> applicationCriterionList = retrieveAllApplicationCriterionOfSolution(sol.getProductId(), sol.getId());
					List<String> blankEffectivity = new ArrayList<>();
					blankEffectivity.add("");
					for(ApplicationCriterion applicationCriterion : applicationCriterionList){
						applicationCriterion.setCritRawEffectivity(blankEffectivity);
						try {
							editCriterionInDUMetadata(sol.getProductId(), sol.getId(), applicationCriterion);
						} catch (ServiceException e) {
							logger.error("Service Exception occur: ",e);
						}
					}
				}
				
				// Don't forget to update the parent
				String path = null;
				// The receiving parent gets a change revmark and the customization flag, as in
				// insertElementFromOtherManualInto.
				ProductElement parent = getProductElement(selectedParentId);
				
				if(parent instanceof PSL){
					path = "//psl[@id='" + parent.getIdentifier() + "']";
				}
				else if(parent instanceof GDU){
					path = "//group[@id='" + parent.getIdentifier() + "']";
				}
				else if(parent instanceof Invariant){
					path = "//du-inv[@code='" + parent.getIdentifier() + "']";
				}
				
				// revmark
				rev = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				
				if(!parent.isCustomizedByAirline()){
					// update parent 
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				
				
				
			}
			
			// add the done revmarks in the product metadata
			for (Revmark revmark : revmarks)
			{
				// All collected revmarks are applied to the one parsed metadata document before it
				// and the link table are saved on the product.
				RevisionUtils.createRevmark(revmark, productMetadataDocument);
			}
			
			// set in product : product metadata and du linktable
			modifiedProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
			modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));

			// Update the product
			productDao.updateProduct(modifiedProduct);
			
			Activator.logServerMessage(Activator.getString("copy.element.successful", insertedElement.getTitle()));
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Searches backwards in tree order from the selected element for the nearest element carrying
	 * a revision of the given type; when none exists, the product itself is tested.
	 */
	public String getPreviousRevision(String type, String selectedElementId) throws ServiceException {
		String nextElementId = null;
		try {
			ProductElement selectedProductElement = getProductElement(selectedElementId);
			if	(selectedProductElement == null) {
				throw new ServiceException("Impossible to search previous elements from product tree element.");
			}
			
			// Looking for previous elements in the tree
			boolean found = false;
			// Each step moves to the element displayed just above: the parent for a first child,
			// otherwise the deepest last descendant of the previous sibling.
			ProductElement previousElementToCheck = getPreviousElementToCheck(selectedProductElement);
			while(previousElementToCheck != null) {
				found = isRevisionInElement(previousElementToCheck, type);				
				if(found) {
					nextElementId = previousElementToCheck.getId();
					break;
				}
				previousElementToCheck = getPreviousElementToCheck(previousElementToCheck);
			}
			
			// If nothing found, try to search revision in the product
			if(previousElementToCheck == null && found == false) {
				String productId = getElementProduct(selectedElementId);
				found = isRevisionInProduct(productId, type);				
				if(found) {
					nextElementId = productId;
				}
			}
			
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
		if(nextElementId == null) {
			Activator.logServerMessage(Activator.getString("no.previous.element.found"));
		}
		
		return nextElementId;
	}
	
	/**
	 * Returns the element shown just before the given one in a depth-first display of the tree, or
	 * null before the first top-level PSL. Example: for children A and B of P, B's predecessor is
	 * the last descendant of A, and A's predecessor is P.
	 */
	private ProductElement getPreviousElementToCheck(ProductElement element) throws Exception {
		ProductElement previousElement = null;
		
		if (element.getParentId() != null) {
			List<String> childrenIDs = getChildrenIDs(element.getParentId());
			int index = childrenIDs.indexOf(element.getId());
			// if it's the first children, we take the parent
			if(index == 0) {
				previousElement = getProductElement(element.getParentId());
			} 
			// else, take the last children of the previous element
			else {
				String childId = childrenIDs.get(index-1);
				previousElement = lastChildOfElement(childId);
			}
		}
		else {
			List<PSL> psls = productDao.getHighestPslsOfProduct(element.getProductId());
			int index = psls.indexOf(element);
			if(index == 0 ) {
				previousElement = null;
			}
			else {
				PSL child = psls.get(index-1);
				previousElement = lastChildOfElement(child.getId());
			}
		}
		return previousElement;
	}
	
	/**
	 * Descends through last children until it reaches a solution or a childless element, which is
	 * returned; an unresolvable id gives null.
	 */
	private ProductElement lastChildOfElement(String elementId) throws Exception {
		ProductElement lastChild = null;
		ProductElement element = getProductElement(elementId);
		if(element != null) {
			// Condition d'arret : si c'est une solution, on retourne la solution
			if(element instanceof Solution) {
				lastChild = element;
			}
			// sinon, on prend le dernier child
			else {
				List<String> children = getChildrenIDs(elementId);
				// Si l'element n'a pas d'enfant, on retourne l'elements
				if(children.isEmpty()) {
					lastChild = element;
				} 
				// Sinon, on prend le dernier enfant et on recherche le suivant dans cet enfant
				else {
					lastChild = lastChildOfElement(children.get(children.size()-1));
				}
			}
		}
		return lastChild;
	}
	

	/**
	 * Searches forwards in tree order for the next element carrying a revision of the given type,
	 * first inside the selected element's subtree, then through later elements.
	 */
	public String getNextRevision(String type, String selectedElementId) throws ServiceException {
		String nextElementId = null;
		
		try {
			Product product = null;
			ProductElement selectedProductElement = getProductElement(selectedElementId);
			if	(selectedProductElement == null) {
				product = productDao.getProduct(selectedElementId);
			}
			else {
				product = productDao.getProduct(selectedProductElement.getParentId());
			}
			// If no psl selected, we take the first
			if	(selectedProductElement == null) {
				// Looking for each PSL & children of the product
				List<PSL> children = productDao.getHighestPslsOfProduct(product.getId());
				// Without a selected element, each top-level PSL and its subtree is searched in
				// order and the first hit is returned.
				for (PSL psl : children) {
					nextElementId = searchRevisionInElementAndChildren(psl, type);
					if(nextElementId != null) {
						break;
					}
				}
			}
			// If a product element is selected, we check it's children and the next elements of the tree
			else {
				// If selected product element is a solution : no need to search in children
				if(!(selectedProductElement instanceof Solution) ) {
					// The selected element's own revision is not tested; its descendants are
					// searched first, except for solutions, which have none.
					nextElementId = searchRevisionInChildren(selectedProductElement, type);
				}
				
				// And then, we search next elements if the current is not a result
				if(nextElementId == null) {
					// Then the elements following it in tree order are searched one subtree at a
					// time until a hit or the end of the tree.
					ProductElement nextElementToCheck = getNextElementToCheck(selectedProductElement); 
					while(nextElementToCheck != null  && nextElementId == null) {
						nextElementId = searchRevisionInElementAndChildren(nextElementToCheck, type);
						nextElementToCheck = getNextElementToCheck(nextElementToCheck);
					}
				}				
			}			
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		
		if(nextElementId == null) {
			Activator.logServerMessage(Activator.getString("no.next.element.found"));
		}
		
		return nextElementId;
	}
	
	/**
	 * Pre-order test: the element itself, then its children in order, recursively.
	 */
	private String searchRevisionInElementAndChildren(ProductElement productElement, String type) throws ServiceException {
		String elementResultId = null;
		// we search if the current element content revisions
		boolean result = isRevisionInElement(productElement, type);
		if(result) {
			elementResultId = productElement.getId();
		}
		else {
			// If the current element contains no revisions, then, search the first revision in children
			if(!(productElement instanceof Solution)) {
				elementResultId = searchRevisionInChildren(productElement, type);
			}
		}
		return elementResultId;
	}
	
	private String searchRevisionInChildren(ProductElement productElement, String type) throws ServiceException {
		String elementResultId = null;
		List<ProductElement> children = getChildren(productElement.getId());
		Iterator<ProductElement> iterator = children.iterator();
		while(iterator.hasNext()) {
			ProductElement child = iterator.next();
			elementResultId = searchRevisionInElementAndChildren(child, type);
			if(elementResultId != null) {
				break;
			}
		}
		return elementResultId;
	}
	
	/**
	 * Returns the next sibling or, for a last child, the element after its parent, climbing as
	 * needed; at top level it is the next PSL, or null after the last one.
	 */
	private ProductElement getNextElementToCheck(ProductElement element) throws Exception {
		ProductElement nextChild = null;
		
		if (element.getParentId() != null) {
			List<String> childrenIDs = getChildrenIDs(element.getParentId());
			int index = childrenIDs.indexOf(element.getId());
			// if it's the last children, we take the next child of the parent
			if(index+1 >= childrenIDs.size()) {
				ProductElement parent = getProductElement(element.getParentId());
				nextChild = getNextElementToCheck(parent);
			} 
			// else, we take the next children
			else {
				String childId = childrenIDs.get(index+1);
				nextChild = getProductElement(childId);
			}
		}
		else {
			List<PSL> children = productDao.getHighestPslsOfProduct(element.getProductId());
			int index = children.indexOf(element);
			if(index+1 >= children.size() ) {
				return null;
			}
			else {
				nextChild = children.get(index+1);
			}
		}
		
		return nextChild;
	}
	
	/**
	 * Check if the element contains the revision
	 * @param productElement
	 * @param typeRevision
	 * @return boolean
	 */
	private boolean isRevisionInElement(ProductElement productElement, String typeRevision) throws ServiceException {
		// All accepts either customization flag or a solution's major-event display flag; the next
		// two literals each test one customization flag, and Major Event applies only to
		// solutions. Any other type returns false.
		boolean result = false;
		if("All".equals(typeRevision)){
			result = productElement.isCustomizedByAirbus() || productElement.isCustomizedByAirline();
			if(productElement instanceof Solution) {
				Solution sol = (Solution) productElement;
				result = result || sol.isDisplayingMajorEvent();
			}
		}
		else if("Airbus".equals(typeRevision)){
			result = productElement.isCustomizedByAirbus();
		}
		else if("Airline".equals(typeRevision)){
			result = productElement.isCustomizedByAirline();
		}
		else if("Major Event".equals(typeRevision)){
			if(productElement instanceof Solution) {
				Solution sol = (Solution) productElement;
				result = sol.isDisplayingMajorEvent();
			}
		}
		
		return result;
	}
	
	/**
	 *  Check if the product contains a revision
	 * @param productId
	 * @param typeRevision
	 * @return boolean
	 */
	private boolean isRevisionInProduct(String productId, String typeRevision) throws Exception {
		boolean result = false;
		// A product can't contain the Major Event revision.
		if(!"Major Event".equals(typeRevision)) {			
			List<Revmark> revmarks;
			boolean hasAirlineRevmark = false;
			boolean hasAirbusRevmark = false;
			
			revmarks = revisionService.getProductRevmarks(productId);
			
			for (Revmark revmark : revmarks) {
				if ("airbus".equals(revmark.getOrigin())) {
					hasAirbusRevmark = true;
				}
				else if ("operator".equals(revmark.getOrigin())) {					
					hasAirlineRevmark = true;
				}				
			}
			if("All".equals(typeRevision)){
				result = hasAirlineRevmark || hasAirbusRevmark;
			} 
			else if("Airbus".equals(typeRevision)){
				result = hasAirbusRevmark;
			}
			else if("Airline".equals(typeRevision)){
				result = hasAirlineRevmark;
			}
		}
		
		return result; 
	}

	@Override
	public List<String> getIdsOfElementAndItsChildren(String productElementId) throws ServiceException {
		// Pre-order list: the element id followed by the ids of all its descendants.
		List<String> ids = new ArrayList<>();
		ids.add(productElementId);
		// add all the children
		List<String> children = getChildrenIDs(productElementId);
		for (String childId : children) {
			ids.addAll(getIdsOfElementAndItsChildren(childId));
		}
		
		return ids;
	}


  /**
   * Sets solutions to Released and returns one summary per released solution with its title path.
   * For a structural element, only descendant solutions that the product DAO reports as not
   * released are touched.
   */
  public List<ReleasedSolution> releaseProductElement(String productElementId) throws ServiceException {
    List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
    try {
      ProductElement productElementToRelease = getProductElement(productElementId);
      if (productElementToRelease == null) {
        throw new ServiceException(CODE_E0401);
      }

      if (!(productElementToRelease instanceof Solution)) {
        List<String> notReleasedSolutions = this.productDao
            .getNotReleasedSolutionsInProduct(productElementToRelease.getProductId());
        List<String> solutionsToTreat = getAllSolutionsInProductElement(productElementToRelease);
        for (String solId : solutionsToTreat) {
          if (notReleasedSolutions.contains(solId)) {
            Solution sol = this.productElementDao.getSolution(solId);
            ReleasedSolution releasedSol = new ReleasedSolution();
            releasedSol.setSolId(solId);
            releasedSol.setSolutionIdentifier(sol.getIdentifier());
            releasedSol.setSolutionTitle(sol.getTitle());
            Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
            Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");
            // Status and status-date become Released and now, creating either attribute when
            // missing, before the solution is saved.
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
            this.productElementDao.updateSolution(sol);
            releasedSol.setStatus("Released");
            releasedSol.setPath(getElementPath(sol.getId()));
            list.add(releasedSol);
          }
        }
      } else {

        /** the productElementToRelease is a solution, so just set its status to released **/
        Solution sol = (Solution) productElementToRelease;
        Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
        Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");
        /** we release the solution if it is in another status **/
        if (dumdataNode.getAttributes().getNamedItem("status") != null
            && "Released".equals(dumdataNode.getAttributes().getNamedItem("status").getNodeValue())) {

        } else {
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
          this.productElementDao.updateSolution(sol);
          ReleasedSolution releasedSol = new ReleasedSolution();
          releasedSol.setSolId(productElementId);
          releasedSol.setSolutionIdentifier(sol.getIdentifier());
          releasedSol.setSolutionTitle(sol.getTitle());
          releasedSol.setStatus("Released");
          releasedSol.setPath(getElementPath(sol.getId()));
          list.add(releasedSol);
        }
      }

    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

    Activator.logServerMessage(Activator.getString("released.solutions"));
    return list;
  }

  /**
   * Depth-first list of solution ids in the subtree, in child order; a solution given directly
   * yields just its own id.
   */
  private List<String> getAllSolutionsInProductElement(ProductElement productElement) throws ServiceException {
    List<String> solutionsId = new ArrayList<String>();
    if (!(productElement instanceof Solution)) {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      for (String childId : childrenIds) {
        ProductElement child = getProductElement(childId);
        solutionsId.addAll(getAllSolutionsInProductElement(child));
      }
    } else {
      solutionsId.add(productElement.getId());
    }
    return solutionsId;
  }

  public String getElementPath(String elementId) throws ServiceException {
    StringBuilder path = new StringBuilder();
    try {
      List<String> parents = new ArrayList<String>();
      // Ancestor titles are joined root first with a slash and the element's title is appended, so
      // PSL A, group B and solution C give A/B/C. The product title is not part of the path.
      String parentId = this.productElementDao.getElementParentId(elementId);
      while (parentId != null) {
        parents.add(parentId);
        parentId = this.productElementDao.getElementParentId(parentId);
      }
      Collections.reverse(parents);
      for (String parent : parents) {
        path.append(this.productElementDao.getElementTitle(parent)).append(PATH_DELIMITER);
      }
      path.append(this.productElementDao.getElementTitle(elementId));
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
    return path.toString();
  }

  /**
   * Collects invariants in the subtree that have more than one child; invariants are not searched
   * below, and solutions contribute nothing.
   */
  private List<String> getInvariantsContainingSeveralSolutionsInProductElement(ProductElement productElement)
      throws ServiceException {
    List<String> invariantsId = new ArrayList<String>();
    if (productElement instanceof Solution) {
      return invariantsId;
    }
    if (!(productElement instanceof Invariant)) {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      for (String childId : childrenIds) {
        ProductElement child = getProductElement(childId);
        invariantsId.addAll(getInvariantsContainingSeveralSolutionsInProductElement(child));
      }
    } else {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      if (childrenIds != null && childrenIds.size() > 1) {
        invariantsId.add(productElement.getId());
      }
    }
    return invariantsId;
  }

  public void detachPackageOfDu(Solution solution, PackageRepository packageRepository)
      throws ServiceException, ExistingAttachedDuForPackageException {
    try {
      Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
      Element packDataNode = (Element) XmlUtils.getNode(mdataDoc, "//pack-data");

      // An approbation solution cannot be detached while searchDuAssociatedToPackage, given the
      // package's id, its type and this solution's identifier, returns any ids; they travel inside
      // the exception. In that case the pack-data element must exist.
      if (isApprobationSolution(solution.getId())) {
        List<String> solIds = packageRepository.searchDuAssociatedToPackage(
            packDataNode.getAttribute("pack-id"),
            packDataNode.getAttribute("pack-type"), solution.getIdentifier());

        if (!solIds.isEmpty()) {
          throw new ExistingAttachedDuForPackageException(solIds);
        }
      }

      // Package information is then stripped from the DU metadata and the solution saved.
      PackageUtils.cleanPackageInformationInDu(mdataDoc);

      solution.setMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc));

      updateSolution(solution);
    } catch (ExistingAttachedDuForPackageException eadfpe) {
      throw eadfpe;
    } catch (ServiceException se) {
      throw se;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
  }

  public boolean doesProductElementContainSeveralSolutionsInInvariant(String elementID) throws ServiceException {
    boolean contains = false;
    try {
      ProductElement productElement = getProductElement(elementID);
      List<String> invariantsWithSeveralSolutions = getInvariantsContainingSeveralSolutionsInProductElement(
          productElement);
      contains = invariantsWithSeveralSolutions.size() > 0;
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
    return contains;
  }

  /**
   * Checkout records the user and the current date without testing whether another user already
   * holds the solution; a missing solution is logged and null returned.
   */
  public Solution checkoutSolution(String selectedElementId, String userId) throws ServiceException {
    Solution solution = getSolution(selectedElementId);
    if (solution == null) {
      Activator.logServerMessage(Activator.getString("element.not.found"));
    } else {
      solution.setCheckoutUserId(userId);
      solution.setCheckoutDate(new Date());
      solution.setCheckouted(true);
      updateSolution(solution);
    }
    return solution;
  }

  /**
   * Cancelling clears the checkout fields the same way and saves the solution.
   */
  public Solution cancelCheckoutSolution(String selectedElementId) throws ServiceException {
    Solution solution = getSolution(selectedElementId);
    if (solution == null) {
      Activator.logServerMessage(Activator.getString("element.not.found"));
    } else {
      solution.setCheckoutUserId(null);
      solution.setCheckoutDate(null);
      solution.setCheckouted(false);
      updateSolution(solution);
    }
    return solution;
  }

  /**
   * Maps element kind and state to an icon file name. For PSL, GDU and invariant, a customizable
   * element of the AFM-named manual takes the _AFM variants, and the revised_by part reflects
   * which of the two customization flags are set; approbation invariants and DUs take a fixed
   * icon.
   */
  private String getIconOfProductElement(String typeElement, boolean isInAfmManual, boolean isCustomizable,
      boolean isCustomizedByAirline, boolean isCustomizedByAirbus, boolean isCheckouted, String checkoutUser,
      String currentUser, boolean isApprobation) throws ServiceException {
    String icon = null;
    if ("PRODUCT".equals(typeElement)) {
      icon = "manual_open.gif";
    } else if ("PSL".equals(typeElement)) {
      if (isInAfmManual && isCustomizable) {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "psl_revised_by_AR_AL_AFM.png";
        } else if (isCustomizedByAirbus) {
          icon = "psl_revised_by_AR_AFM.png";
        } else if (isCustomizedByAirline) {
          icon = "psl_revised_by_AL_AFM.png";
        } else {
          icon = "psl_AFM.png";
        }
      } else {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "psl_revised_by_AR_AL.png";
        } else if (isCustomizedByAirbus) {
          icon = "psl_revised_by_AR.png";
        } else if (isCustomizedByAirline) {
          icon = "psl_revised_by_AL.png";
        } else {
          icon = "psl.png";
        }
      }
    } else if ("GDU".equals(typeElement)) {
      if (isInAfmManual && isCustomizable) {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "gdu_revised_by_AR_AL_AFM.png";
        } else if (isCustomizedByAirbus) {
          icon = "gdu_revised_by_AR_AFM.png";
        } else if (isCustomizedByAirline) {
          icon = "gdu_revised_by_AL_AFM.png";
        } else {
          icon = "gdu_AFM.png";
        }
      } else {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "gdu_revised_by_AR_AL.png";
        } else if (isCustomizedByAirbus) {
          icon = "gdu_revised_by_AR.png";
        } else if (isCustomizedByAirline) {
          icon = "gdu_revised_by_AL.png";
        } else {
          icon = "gdu.png";
        }
      }
    } else if ("INVARIANT".equals(typeElement)) {
      if (isApprobation) {
        icon = "invariant_approbation_sheet.png";
      } else {
        if (isInAfmManual && isCustomizable) {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            icon = "invariant_revised_by_AR_AL_AFM.png";
          } else if (isCustomizedByAirbus) {
            icon = "invariant_revised_by_AR_AFM.png";
          } else if (isCustomizedByAirline) {
            icon = "invariant_revised_by_AL_AFM.png";
          } else {
            icon = "invariant_AFM.png";
          }
        } else {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            icon = "invariant_revised_by_AR_AL.png";
          } else if (isCustomizedByAirbus) {
            icon = "invariant_revised_by_AR.png";
          } else if (isCustomizedByAirline) {
            icon = "invariant_revised_by_AL.png";
          } else {
            icon = "invariant.png";
          }
        }
      }
    } else if ("DU".equals(typeElement)) {
      if (isApprobation) {
        icon = "DU_approbation_sheet.png";
      } else {
        if (isInAfmManual && isCustomizable) {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            // For DUs the checkout state adds locked_by_user when the current user holds the
            // checkout and locked_by_other_user otherwise, including when no current user is
            // given.
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AL_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_AL_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";
              }
            }
          } else if (isCustomizedByAirbus) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AR_locked_by_other_user_AFM.png";
              }
            }
          } else if (isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AL_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AL_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AL_locked_by_other_user_AFM.png";
              }
            }
          } else {
            if (!isCheckouted) {
              icon = "DU_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_locked_by_user_AFM.png";
              } else {
                icon = "DU_locked_by_other_user_AFM.png";
              }
            }
          }
        } else {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AL.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_AL_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AR_AL_locked_by_other_user.png";
              }
            }
          } else if (isCustomizedByAirbus) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AR_locked_by_other_user.png";
              }
            }
          } else if (isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AL.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AL_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AL_locked_by_other_user.png";
              }
            }
          } else {
            if (!isCheckouted) {
              icon = "DU.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_locked_by_user.png";
              } else {
                icon = "DU_locked_by_other_user.png";
              }
            }
          }
        }
      }
    }
    // An unknown element type leaves the icon null.
    return icon;
  }

  /**
   * Formats the solution's effectivity: ALL for an all-aircraft product, the sorted evaluated
   * aircraft range, every product MSN when the solution's effact is all, or an empty string
   * otherwise.
   */
  public String getEffectivityForSolution(String solutionId) throws ServiceException {
    String msnList = "";
    boolean isAllManual = false;
    List<String> aat = new ArrayList<String>();
    try {
      Solution solution = getSolution(solutionId);
      Product product = this.productDao.getProduct(solution.getProductId());
      Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
      List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
      if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
        for (Node node : aircraftsNodes) {
          String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
          aat.add(msn);
        }
      } else {
        Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
        if (allNode != null) {
          isAllManual = true;
        }
      }
      if (isAllManual) {
        msnList = "ALL";
      } else {
        Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
        Node effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
        if (effactNode != null) {
          List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
          if (msns != null && !msns.isEmpty()) {
            msnList = EffectivityUtils.getEffectivityOutput(new TreeSet<String>(msns));
          }
        } else {
          effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/all");
          if (effactNode != null) {
            if (aat != null) {
              msnList = EffectivityUtils.getEffectivityOutput(new TreeSet<String>(aat));
            }

          }
        }
      }
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
    return msnList;
  }

  @Override
  public List<String> getEffectivityListForSolution(String solutionId) throws ServiceException {
    // Returns the solution's MSNs as a list: the aircraft range evaluated against the product's
    // fleet, or the whole fleet when the solution has no aircraft-range node. Example: fleet 10,
    // 20, 30 and no range gives all three, while an all-aircraft product without aircraft items
    // gives an empty list.
    List<String> aat = new ArrayList<String>();
    try {
      Solution solution = getSolution(solutionId);
      Product product = this.productDao.getProduct(solution.getProductId());
      Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());

      List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
      if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
        for (Node node : aircraftsNodes) {
          String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
          aat.add(msn);
        }
      } else {
        XmlUtils.getNode(productMdataDoc, "//aat/all");
      }
      Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
      Node effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
      if (effactNode == null) {
        return aat;
      }
      return EffectivityUtils.evalRange(effactNode.getTextContent(), aat);

    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

  }


	/**
	 * Check-in a solution
	 *
	 * @param id the solution id
	 * @param content the content of the solution
	 * @param dumdata the checked-out metadata of the solution
	 * @param currentUser the user checking-in the solution
	 * @throws ServiceException if an error occures
	 */
	public void checkinSolution(String id, String content, String dumdata, User currentUser) throws ServiceException {
		try{

			// One timestamp is used for every date written during the check-in, so revdate,
			// du-revdate, status-date and the highlight agree.
			Date checkinDate = new Date();
			String revdate = XmlUtils.convertDateToXml(checkinDate);

			Solution solution = this.getSolution(id);

			Document checkoutedDumdataDocument = XmlUtils.getDocumentFromString(dumdata);
			Document dumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());

			Element checkoutedDumdataNode = (Element) XmlUtils.getNode(checkoutedDumdataDocument, "/dumdata");
			Element dumdataNode = (Element) XmlUtils.getNode(dumdataDocument, "/dumdata");
			boolean isATdu = false;
			String linkedDUIdent = null;

			// Process the semprop-value
			checkinSolutionType(checkoutedDumdataDocument, dumdataDocument);
			// Process the tdu
			if (checkoutedDumdataNode.getAttributes().getNamedItem("tdu") != null) {
				String isTdu = checkoutedDumdataNode.getAttributes().getNamedItem("tdu").getNodeValue();
				isATdu = Boolean.valueOf(isTdu);
				if (dumdataNode.getAttributes().getNamedItem("tdu") != null) {
					dumdataNode.getAttributes().getNamedItem("tdu").setNodeValue(isTdu);
				}
				else {
					dumdataNode.setAttribute("tdu", isTdu);
				}
			}

			// Process the linked du
			if (checkoutedDumdataNode.getAttributes().getNamedItem("linked-du-ident") != null) {
				linkedDUIdent = checkoutedDumdataNode.getAttributes().getNamedItem("linked-du-ident").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("linked-du-ident") != null) {
					dumdataNode.getAttributes().getNamedItem("linked-du-ident").setNodeValue(linkedDUIdent);
				}
				else {
					dumdataNode.setAttribute("linked-du-ident", linkedDUIdent);
				}
			}
			// Process the linear
			if (checkoutedDumdataNode.getAttributes().getNamedItem("linear") != null) {
				String linear = checkoutedDumdataNode.getAttributes().getNamedItem("linear").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("linear") != null) {
					dumdataNode.getAttributes().getNamedItem("linear").setNodeValue(linear);
				}
				else {
					dumdataNode.setAttribute("linear", linear);
				}
			}
			// Process the must-be-approved
			if (checkoutedDumdataNode.getAttributes().getNamedItem("must-be-approved") != null) {
				String mustBeApproved = checkoutedDumdataNode.getAttributes().getNamedItem("must-be-approved").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("must-be-approved") != null) {
					dumdataNode.getAttributes().getNamedItem("must-be-approved").setNodeValue(mustBeApproved);
				}
				else {
					dumdataNode.setAttribute("must-be-approved", mustBeApproved);
				}
			}
			// Process the approbation-type
			if (checkoutedDumdataNode.getAttributes().getNamedItem("approbation-type") != null) {
				String approbationType = checkoutedDumdataNode.getAttributes().getNamedItem("approbation-type").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("approbation-type") != null) {
					dumdataNode.getAttributes().getNamedItem("approbation-type").setNodeValue(approbationType);
				}
				else {
					dumdataNode.setAttribute("approbation-type", approbationType);
				}
			}
			// Process the restricted
			if (checkoutedDumdataNode.getAttributes().getNamedItem("restricted") != null) {
				String isRestricted = checkoutedDumdataNode.getAttributes().getNamedItem("restricted").getNodeValue();
				// The restricted flag is mirrored onto the Solution row as well as into the
				// metadata.
				solution.setRestricted(Boolean.valueOf(isRestricted));

				if (dumdataNode.getAttributes().getNamedItem("restricted") != null) {
					dumdataNode.getAttributes().getNamedItem("restricted").setNodeValue(isRestricted);
				}
				else {
					dumdataNode.setAttribute("restricted", isRestricted);
				}
			}

			// Update du revdate
			if (dumdataNode.getAttributes().getNamedItem("revdate") != null) {
				dumdataNode.getAttributes().getNamedItem("revdate").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("revdate", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("du-revdate") != null) {
				dumdataNode.getAttributes().getNamedItem("du-revdate").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("du-revdate", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
				dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("status-date", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("status") != null) {
				dumdataNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
			}
			else {
				dumdataNode.setAttribute("status", "In creation");
			}

			if (dumdataNode.getAttributes().getNamedItem("origin") != null) {
				dumdataNode.getAttributes().getNamedItem("origin").setNodeValue("operator");
			}
			else {
				dumdataNode.setAttribute("origin", "operator");
			}

			//checkin techcond
			EffectivityUtils.checkinTechcond(checkoutedDumdataDocument, dumdataDocument);
			//checkin crit-list
			EffectivityUtils.checkinCritList(checkoutedDumdataDocument, dumdataDocument);
			//checkin dp-ref
			PackageUtils.checkinPackageData(checkoutedDumdataDocument, dumdataDocument);

			// A crit-list revision mark in the checked-out copy becomes a change revmark on
			// crit-list in the stored metadata.
			checkinRevisionMarksCritList(checkoutedDumdataDocument, dumdataDocument);

			//checkin metadata comment
			Revmark revmark = new Revmark(Revmark.CHG_R, "/*",
					Revmark.LOCATE_DU_MDATA_CONTENT, "operator");
			// The authoring highlight wraps a date written as day, full month name and year, plus
			// the solution identifier, in a parahl element and is marked major.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
			String date = sdf.format(checkinDate);
			Highlight hl = new HighlightAuthoring(null, checkinDate, "<parahl>"+date + " : Modification of content of the element "+solution.getIdentifier()+"</parahl>",  "major" );
			revmark.addHighlight(hl);
			RevisionUtils.createRevmark(revmark, dumdataDocument);

			solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));

			//on extrait le contenu de la solution
			Document contentDocument = XmlUtils.getDocumentFromString(content);

			Element rootNode = (Element) XmlUtils.getNode(contentDocument, "node()");
			// The title is recomputed from the content's title or xtitle element, and the content
			// root's func-code is kept for the link table and the parent invariant.
			String title = getSolTitle(rootNode);
			String funcCode = rootNode.getAttribute("func-code");

			//on met à jour son titre et les informations de checkin
			solution.setTitle(title);
			solution.setCustomizedByAirline(true);
			solution.setCheckoutDate(null);
			solution.setCheckoutUserId(null);
			solution.setCheckouted(false);
			solution.setLastCheckinDate(checkinDate);
			solution.setLastCheckinUserId(currentUser.getId());
			//mise à jour date de la solution
			rootNode.setAttribute("revdate", revdate);


			//on reinject le contenu
			solution.setContent(XmlUtils.getXmlStringFromDocument(contentDocument, solution.getDocTypeSystem(),solution.getDocTypePublic()));


			//on mets à jour le dulinktable
			//récuperation du product
			Product product = productDao.getProduct(solution.getProductId());
			Manual manual = productDao.getManual(product.getManualId());

			Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());

			//on enlève les références à la solution dans le dulinktable
			List<Node> nodesToRemove = XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+solution.getIdentifier()+"']");
			//on récupère la liste des durefs
			List<Node> durefNodes = XmlUtils.getNodes(contentDocument, "//duref");
			Element source = null;
			//s'il existe maintenant au moins un duref ou un tdu lié il faut créer un nouveau noeud source

			if ((isATdu && linkedDUIdent != null) || (durefNodes != null && !durefNodes.isEmpty())) {
				source = dulinktableDocument.createElement("source");
				source.setAttribute("solution-code", solution.getIdentifier());
				source.setAttribute("inv-id", solution.getIdentifier().substring(0, solution.getIdentifier().indexOf(".")));
				if (funcCode != null && !funcCode.isEmpty()) {
					source.setAttribute("func-code", funcCode);
				}

				// Each content duref names a manual in product and an invariant in ref; the
				// link-table duref records them as product and targetinvid.
				for (Node durefNode : durefNodes) {
					String productName = durefNode.getAttributes().getNamedItem("product").getNodeValue();
					String identifierTarget = durefNode.getAttributes().getNamedItem("ref").getNodeValue();
					String funcCodeTargetInvariant = null;

					Element duref = dulinktableDocument.createElement("duref");
					duref.setAttribute("product", productName);
					duref.setAttribute("targetinvid", identifierTarget);

					// Targets in another manual, matching neither this manual's name nor the
					// product's custom manual name, are resolved through that manual's Working
					// release.
					if (!productName.equals(manual.getManualName()) && ! productName.equals(product.getCustoManualName())) {
						List<Manual> manuals = productDao.getManual(productName, manual.getAcSetValue());
						String acSetType = manual.getAcSetValue();

						// Problem : we don't know if the manual specified in the product is AC or Operator type
						// So in this case, if we don't find the manual, we look for a corresponding manual
						if (manuals == null || manuals.isEmpty()) {
							List<Product> productList = null;
							productList = productDao.getProductsByReleaseAndByAcProgram("Working", manual.getAcProgram());
							if (productList != null && !productList.isEmpty()) {
								manuals = new ArrayList<Manual>();
								for (Product prd: productList) {
									Manual externalManual = productDao.getManual(prd.getManualId());
									if (productName.equals(prd.getCustoManualName()) || productName.equals(externalManual.getManualName())) {
										manuals.add(externalManual);
										// Use the name and ac set value of the manual found
										productName = externalManual.getManualName();
										acSetType = externalManual.getAcSetValue();
										break;
									}
								}
							}
						}
						//If custo manual name is specified or if product name equals manual working name
						if (manuals != null && manuals.size() != 0) {

							// The first invariant found in that Working release marks the
							// reference found and supplies its title, PS path and function code.
							List<Invariant> invs = this.productElementDao.getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId(identifierTarget, "Working", productName, acSetType, manual.getDocId(), product.getCustoDocId());
							if (invs != null && invs.size() > 0) {
								Invariant invTarget = invs.get(0);
								duref.setAttribute("found", String.valueOf(true));
								duref.setAttribute("invtitle", invTarget.getTitle());
								String psPath = this.calculatePsPath(invTarget);
								if (psPath != null) {
									duref.setAttribute("ps-path", psPath);
								}
								if(invTarget != null) {
									funcCodeTargetInvariant = invTarget.getFuncCode();
								}
							} else {
								duref.setAttribute("found", String.valueOf(false));
							}
						} else {
							//On va vérifier que cette référence existe dans le dulinktable, si c'est le cas, alors on récupère l'information.
							List<Node> externalNodes = new ArrayList<Node>();
							List<Node> sourceDurefNodes = XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+solution.getIdentifier()+"']/duref");
							if (sourceDurefNodes != null) {
								for (Node candidate : sourceDurefNodes) {
									if (candidate instanceof Element) {
										Element candidateElt = (Element) candidate;
										if (candidateElt.hasAttribute("product") && productName.equals(candidateElt.getAttribute("product"))
												&& candidateElt.hasAttribute("targetinvid") && identifierTarget.equals(candidateElt.getAttribute("targetinvid"))) {
											externalNodes.add(candidate);
										}
									}
								}
							}
							if (externalNodes != null && externalNodes.size() > 0) {
								Node nodeRef = externalNodes.get(0);
								if (nodeRef.getAttributes().getNamedItem("found") != null) {
									duref.setAttribute("found", nodeRef.getAttributes().getNamedItem("found").getNodeValue());
								}
								if (nodeRef.getAttributes().getNamedItem("invtitle") != null) {
									duref.setAttribute("invtitle", nodeRef.getAttributes().getNamedItem("invtitle").getNodeValue());
								}
								if (nodeRef.getAttributes().getNamedItem("ps-path") != null) {
									duref.setAttribute("ps-path", nodeRef.getAttributes().getNamedItem("ps-path").getNodeValue());
								}
							} else {
								//ce n'est pas la bonne release ou le bon produit, donc on positionne found à false.
								duref.setAttribute("found", String.valueOf(false));
								duref.setAttribute("invtitle", "---");
							}
						}
					} else {
						// Targets in the same manual are looked up by identifier in this product.
						ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(identifierTarget, product.getId());
						if (invTarget != null) {
							duref.setAttribute("found", String.valueOf(true));
							duref.setAttribute("invtitle", invTarget.getTitle());
							String psPath = this.calculatePsPath(invTarget);
							if (psPath != null) {
								duref.setAttribute("ps-path", psPath);
							}
							Invariant inv = this.getInvariant(invTarget.getId());
							if(inv != null) {
								funcCodeTargetInvariant = inv.getFuncCode();
							}
						} else {
							duref.setAttribute("found", String.valueOf(false));
						}
					}

					// Add the node describing the kind of reference
					if (! "opsproc-ref".equals(durefNode.getParentNode().getNodeName()) && ! "airlineproc-ref".equals(durefNode.getParentNode().getNodeName())) {
						if ("dispatchitemref".equals(durefNode.getParentNode().getNodeName())) {
							Element dispatchitemRef = dulinktableDocument.createElement("dispatchitemref");
							if(funcCodeTargetInvariant != null){
								dispatchitemRef.setAttribute("func-code", funcCodeTargetInvariant);
							}
							duref.appendChild(dispatchitemRef);
						} else if("milopsitemref".equals(durefNode.getParentNode().getNodeName())){
							Element milopsitemRef = dulinktableDocument.createElement("milopsitemref");
							duref.appendChild(milopsitemRef);
						}
					} else {
						Element opsprocRef = dulinktableDocument.createElement("opsprocref");
						Element elt;
						// For dispatch items the opsprocref carries the id and label of the
						// nearest dispcond ancestor; for milops items it carries the
						// impactedmilops label and the milopscond label of that element's parent.
						if ("dispatchitem".equals(rootNode.getNodeName())) {
							elt = (Element) durefNode.getParentNode();
							while (elt != null && !"dispcond".equals(elt.getNodeName())) {
								elt = (Element) elt.getParentNode();
							}
							if (elt != null) {
								opsprocRef.setAttribute("dispcond-id", elt.getAttribute("dispcond-id"));
								opsprocRef.setAttribute("dispcond-label", elt.getAttribute("dispcond-label"));
							}
						}else if("milopsitem".equals(rootNode.getNodeName())){
							elt = (Element) durefNode.getParentNode();
							while (elt != null && !"impactedmilops".equals(elt.getNodeName())) {
								elt = (Element) elt.getParentNode();
							}
							if (elt != null) {
								opsprocRef.setAttribute("impactedmilops-label", elt.getAttribute("impactedmilops-label"));
								Element milopsCond = (Element) elt.getParentNode();
								if(milopsCond != null){
									opsprocRef.setAttribute("milopscond-label", milopsCond.getAttribute("milopscond-label"));
								}
							}
						}
						duref.appendChild(opsprocRef);
					}

					source.appendChild(duref);
				}

				// A TDU adds a tduref to the linked identifier, with the invariant title when that
				// identifier exists in this product and found false otherwise.
				if (isATdu && linkedDUIdent != null) {
					Element tduref  = dulinktableDocument.createElement("tduref");
					tduref.setAttribute("targetinvid", linkedDUIdent);
					ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(linkedDUIdent, product.getId());
					if (invTarget != null) {
						tduref.setAttribute("invtitle", invTarget.getTitle());
					} else {
						tduref.setAttribute("found", String.valueOf(false));
					}
					source.appendChild(tduref);
				}
			}

			//on supprime tous les anciens noeud sources
			for (Node node : nodesToRemove) {
				node.getParentNode().removeChild(node);
			}

			if (source != null) {
				Node dulinktableNode = XmlUtils.getNode(dulinktableDocument, "//dulinktable");
				if (dulinktableNode != null) {
					dulinktableNode.appendChild(source);
				}
			}

			//on met à jour l'invariant si besoin
			if (funcCode != null && !funcCode.isEmpty()) {
				Invariant invariant = this.getInvariant(solution.getParentId());
				if (invariant != null) {
					invariant.setFuncCode(funcCode);
					this.updateInvariant(invariant);
					if ("dispatchitem".equals(rootNode.getNodeName())) {
						List<Node> dispatchitemrefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@product='"+manual.getManualName()+"' and @targetinvid='"+invariant.getIdentifier()+"']/dispatchitemref");
						if (dispatchitemrefNodes != null) {
							for (Node node : dispatchitemrefNodes) {
								if (node instanceof Element) {
									Element elt = (Element) node;
									elt.setAttribute("func-code", funcCode);
								}
							}
						}
					}
				}
			}

			product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));


			//on mets à jour le product metadata
			Document productmdataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			// The du-sol node in the product metadata gets a change revmark; the product is saved
			// before the solution row.
			revmark = new Revmark(Revmark.CHG_R, "//du-sol[@code='"+solution.getIdentifier()+"']",
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			RevisionUtils.createRevmark(revmark, productmdataDocument);
			product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productmdataDocument));
			productDao.updateProduct(product);

			this.productElementDao.updateSolution(solution);
		}catch (ServiceException se) {
			throw se;
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}


	/**
	 * A rev entry with path //crit-list in the checked-out metadata becomes a crit-list change
	 * revmark in the effect section of the stored metadata.
	 */
	public static void checkinRevisionMarksCritList(Document checkoutedDumdataDocument, Document dumdataDocument) throws Exception{
		Node nodesRevCheckouted = XmlUtils.getNode(checkoutedDumdataDocument, "//rev[@path='//crit-list']");
		if(nodesRevCheckouted != null) {
			Revmark revmarkCrit = new Revmark(Revmark.CHG_R, "//crit-list",
					Revmark.LOCATE_DU_MDATA_EFFECT, "operator");
			RevisionUtils.createRevmark(revmarkCrit, dumdataDocument);
		}
	}


	/**
	 * Copies the text of the first semprop-value into the target's first semprop-value; both must
	 * exist.
	 */
	private void checkinSolutionType(Document sourceDocument, Document targetDocument) throws Exception {
		Node sempropSourceNode = XmlUtils.getNode(sourceDocument, "//semprop-value");
		Node sempropTargetNode = XmlUtils.getNode(targetDocument, "//semprop-value");
		sempropTargetNode.setTextContent(sempropSourceNode.getTextContent());
	}

	/**
	 * Builds the PS path from PSL ancestors only, root first, joining codes with a hyphen; GDU and
	 * invariant ancestors and the element itself are skipped. Example: PSL 21 > PSL 30 > group >
	 * invariant gives 21-30, and without PSL ancestors the result is an empty string.
	 */
	private String calculatePsPath(ProductElement productElement) throws ServiceException {
		StringBuffer psPath = new StringBuffer();
		List<String> list = new ArrayList<String>();
		while (productElement.getParentId() != null) {
			productElement = this.getProductElement(productElement.getParentId());
			if (productElement instanceof PSL) {
				PSL psl = (PSL) productElement;
				list.add(psl.getCode());
			}
		}
		Collections.reverse(list);

		for (String code : list) {
			psPath.append(code);
			psPath.append("-");
		}
		// Remove the trailing separator
		if (psPath.length() > 0) {
			psPath.delete(psPath.length()-1, psPath.length());
		}
		return psPath.toString();
	}

	/**
	 * Calcul du titre de la solution
	 * @param rootNode le noeud racine du xml
	 * @return le titre
	 */
	private synchronized String getSolTitle (Node rootNode) {
		Node rootChild = rootNode.getFirstChild();
		String solTitle = null;

		while ((solTitle == null) && (rootChild != null)) {
			// Recherche du titre
			if (rootChild.getNodeType() == Node.ELEMENT_NODE) {
				if (rootChild.getNodeName().equals("title") || rootChild.getNodeName().equals("xtitle")) {
					ecam = "";

					// Recherche d'une balise ecamsystem
					NodeList nodeList = rootChild.getChildNodes();
					for (int i=0; i<nodeList.getLength(); i++) {
						Node currentNode = nodeList.item(i);

						if ("ecamsystem".equals(currentNode.getNodeName())) {
							if (currentNode.getTextContent() != null) {
								ecam = currentNode.getTextContent();
							}
						}
					}
					solTitle = getTxtContent(rootChild);
				}
			}
			rootChild = rootChild.getNextSibling();
		}
		return solTitle;
	}

	/**
	 * Recursively joins the trimmed text of a node: ecamsystem elements contribute nothing, and
	 * each non-empty fragment after the first child is separated by a space and, when ecam is set,
	 * preceded by it. Example: a title holding ecamsystem SYS followed by the text FIRE gives SYS
	 * FIRE.
	 */
	private String getTxtContent(Node aNode) {
		StringBuilder content = new StringBuilder();

		if ((aNode != null) && (aNode.getNodeType() == Node.ELEMENT_NODE) && (aNode.getFirstChild() != null)) {
			Node child = aNode.getFirstChild();
			if (!aNode.getNodeName().equals("ecamsystem")) {
				content.append(getTxtContent(child));
				while (child.getNextSibling() != null) {
					child = child.getNextSibling();
					String childContent = getTxtContent(child);
					if (childContent.length() > 0) {
						if (content.length() > 0) {
							content.append(" ");
						}
						if (!"".equals(ecam)) {
							content.append(ecam + " " + childContent);
						} else {
							content.append(childContent);
						}
					}
				}
			}

		} else {
			if ((aNode != null) && (aNode.getNodeType() == Node.TEXT_NODE)) {
				content.append(aNode.getNodeValue().trim());
			}
		}
		return content.toString();
	}

  /**
   * Creates a new solution under the given invariant from the bundled templates.
   */
  public Solution insertNewSolution(final String typeSolution, final String title,
                                    final String selectedParentId, final int insertedIndex,
                                    final String currentUserId, String pdfPath)
      throws ServiceException {

    Solution sol = null;

    try {
      Product modifiedProduct = null;

      // The user must exist and the parent must be an invariant, otherwise the method stops before
      // any write.
      User user = userDao.getUserById(currentUserId);
      if (user == null) {
        throw new ServiceException("User not found.");
      }

      Invariant parentElement = getInvariant(selectedParentId);
      if (parentElement == null) {
        throw new ServiceException("Product element parent not found : refresh your tree.");
      }

      modifiedProduct = productDao.getProduct(parentElement.getProductId());

      Manual man = productDao.getManual(modifiedProduct.getManualId());
      
      String manualId = modifiedProduct.getManualId();      

      final boolean isAllManual = "ALL".equals(man.getAcProgram());

      final  Document productMetadataDocument = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());

      final List<Revmark> revmarks = new ArrayList<Revmark>();

      List<String> childrenId = productElementDao.getChildren(selectedParentId);

      // Shift the following siblings to make room for the new solution
      for (String childId : childrenId) {
        ProductElement child = getProductElement(childId);
        if (child.getOrder() >= insertedIndex) {
          child.setOrder(child.getOrder()+1);
          productElementDao.updateProductElement(child);
        }
      }


      Date creationDate = new Date();
      String date = XmlUtils.convertDateToXml(creationDate);

      sol = new Solution();
      sol.setParentId(selectedParentId);
      sol.setTitle(title);
      sol.setProductId(modifiedProduct.getId());
      sol.setUserId(currentUserId);
      sol.setIdentifier(this.sequencerService.generateSolutionID(parentElement));
      sol.setCustomizable(true);
      sol.setCustomizedByAirbus(false);
      sol.setOrder(insertedIndex);
      // An approbation sheet is created already checked in by its creator and not flagged as
      // customized by the airline; other types start checked out to the creator and flagged.
      if ("approbationSheet".equals(typeSolution)) {
        sol.setCheckoutDate(null);
        sol.setCheckouted(false);
        sol.setCheckoutUserId(null);
        sol.setLastCheckinDate(creationDate);
        sol.setLastCheckinUserId(currentUserId);
        sol.setCustomizedByAirline(false);
      } else {
        sol.setCheckoutDate(creationDate);
        sol.setCheckouted(true);
        sol.setCheckoutUserId(currentUserId);
        sol.setLastCheckinDate(null);
        sol.setLastCheckinUserId(null);        
        sol.setCustomizedByAirline(true);
      }
      sol.setDisplayingMajorEvent(false);
      sol.setRestricted(false);

      // META DATA
      String templateToUse = typeSolution;
      // Approbation sheets reuse the description metadata template but load their own content
      // template named after typeSolution.
      if ("approbationSheet".equals(typeSolution)) {
        templateToUse = "description";
      }
      // Templates are read as resources of the OSGi bundle; try-with-resources closes each stream
      // once it has been parsed with DTD loading skipped.
      URL url = Activator.getContext().getBundle().getResource(new StringBuilder("/TEMPLATE_EXCHANGE10.0/").append(templateToUse).append(".xmu").toString());
      Document dumdataDoc;
      try (final InputStream dumdataInputStream = url.openConnection().getInputStream()) {
        dumdataDoc = XmlUtils.getDocumentFromInputStreamIgnoringDtd(dumdataInputStream);
      }
      
      // Get effect len in META_DATA
      Node effect = dumdataDoc.getElementsByTagName("effect").item(0);
      NamedNodeMap attribute1 = effect.getAttributes();
      Node nodeAttr1 = attribute1.getNamedItem("len");
      // Set effect len attribut to len value in DB
      int msn = productService.getMsnDigitsNumber(manualId);
      nodeAttr1.setTextContent(Integer.toString(msn));

      Node rootNode = XmlUtils.getNode(dumdataDoc, "/dumdata", new Object[0]);
      // The status becomes In creation, or Released for approbation sheets, and status-date,
      // revdate and du-revdate are stamped with the creation time, creating attributes as needed.
      if (rootNode != null) {
        if (rootNode.getAttributes().getNamedItem("status") != null) {
          if (!"approbationSheet".equals(typeSolution)) {
            rootNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
          } else {
            rootNode.getAttributes().getNamedItem("status").setNodeValue("Released");
          }
        } else {
          Attr status = rootNode.getOwnerDocument().createAttribute("status");
          if (!"approbationSheet".equals(typeSolution)) {
            status.setNodeValue("In creation");
          } else {
            status.setNodeValue("Released");
          }
          rootNode.getAttributes().setNamedItem(status);
        }
        if (rootNode.getAttributes().getNamedItem("status-date") != null) {
          rootNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
        } else {
          Attr statusDate = rootNode.getOwnerDocument().createAttribute("status-date");
          statusDate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(statusDate);
        }
        if (rootNode.getAttributes().getNamedItem("revdate") != null) {
          rootNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
        if (rootNode.getAttributes().getNamedItem("du-revdate") != null) {
          rootNode.getAttributes().getNamedItem("du-revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("du-revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
      }

      // Empty effectivity, except for ALL manuals and approbation sheets which get all effectivity
      if (!isAllManual && !"approbationSheet".equals(typeSolution)){
        setEmptyEffectivity(dumdataDoc);
      } else {
        setAllEffectivity(dumdataDoc);
      }
      updateSolutionCode(dumdataDoc, sol.getIdentifier());
      sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));

      // File handling
      url = Activator.getContext().getBundle().getResource(new StringBuilder("/TEMPLATE_EXCHANGE10.0/").append(typeSolution).append(".xml").toString());
      Document contentDoc;
      try (final InputStream contentInputStream = url.openConnection().getInputStream()) {
        contentDoc = XmlUtils.getDocumentFromInputStreamIgnoringDtd(contentInputStream);
      }

      // Codes and lids in the content template are renumbered for the new identifier before the
      // root revdate and the title are set.
      generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(),
                                        man.getAcProgram(), man.getId());

      rootNode = XmlUtils.getNode(contentDoc, "node()", new Object[0]);
      if (rootNode != null) {
        if (rootNode.getAttributes().getNamedItem("revdate") != null) {
          rootNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
      }

      // The title goes into node()/title or, failing that, node()/xtitle/title; a template with
      // neither keeps its own title.
      Node titleNode = XmlUtils.getNode(contentDoc, "node()/title", new Object[0]);
      if (titleNode == null) {
        titleNode =  XmlUtils.getNode(contentDoc, "node()/xtitle/title", new Object[0]);
      }
      if (titleNode != null) {
        titleNode.setTextContent(title);
      }

      // The public doctype id is taken from the content template, which must declare a doctype.
      sol.setDocTypePublic(contentDoc.getDoctype().getPublicId());

      if ("approbationSheet".equals(typeSolution)) {
        Node filerefNode = XmlUtils.getNode(contentDoc, "//launcher/extobject/fileref", new Object[0]);
        if (filerefNode != null) {
          filerefNode.getAttributes().getNamedItem("href").setNodeValue(pdfPath);
        }
      }

      // The system doctype is the path from the manual's du-content location to its model
      // location, then a slash and the DTD name registered for the template.
      ComponentPath cpContentDU = productDao.getComponentPathByTypeAndManual("du-content", man.getId());
      ComponentPath cpModels = productDao.getComponentPathByTypeAndManual("model", man.getId());
      String modelPath = cpModels.getPath();
      String duContentPath = cpContentDU.getPath();

      String dtdPath = XmlUtils.getRelativePath(duContentPath, modelPath) + PATH_DELIMITER + Activator.getDTD(templateToUse);
      sol.setDocTypeSystem(dtdPath); 

      sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));

      sol = productElementDao.addSolution(sol);

      // The new du-sol node gets a CHG_N revmark and the parent invariant a change revmark,
      // applied to the product metadata after the invariant's customization flag is set.
      Revmark rev;
      rev = new Revmark(Revmark.CHG_N, new StringBuilder("//du-sol[@code='").append(sol.getIdentifier()).append("']").toString(), 
                        Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); 
      revmarks.add(rev);

      rev = new Revmark(Revmark.CHG_R, new StringBuilder("//du-inv[@code='").append(parentElement.getIdentifier()).append("']").toString(), 
                        Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      revmarks.add(rev);

      if (!parentElement.isCustomizedByAirline()) {
        parentElement.setCustomizedByAirline(true);
        productElementDao.updateProductElement(parentElement);
      }

      for (Revmark revmark : revmarks) {
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }

      modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument( productMetadataDocument));
      productDao.updateProduct(modifiedProduct);
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

    return sol;
  }
  
  /**
   * Returns the approbation sheet invariant id of a pending release, or an empty string.
   */
  public String getApprobationSheetInvariantId(String releaseType, String pslId) throws ServiceException {
    // The DAO is asked only for the Pending release type; otherwise, or when it finds nothing or
    // fails, the empty string is returned.
    String approbationSheetInvariantId = "";
    if ("Pending".equals(releaseType)) {
    	try {   		
             String invariantId = productElementDao.getApprobationSheetInv(pslId);
             if(invariantId != null) {
            	 approbationSheetInvariantId = invariantId;
             }
        } catch (DAOException e) {
			e.printStackTrace();
		} 
    } 
    return approbationSheetInvariantId;
  }
  
  /**
		 * Met a jour la date de revision, la date de revision precedente et le flag major-event du produit.
		 * 
		 * <p>
		 * Cette methode fonctionne de la maniere suivante :
		 * <ul>
		 * <li>Si la date de revision source est renseignee, elle est reportee sur le produit et dans l'attribut 'revdate'.</li>
		 * <li>Si la date de revision precedente source est renseignee, elle est reportee sur le produit et dans
		 * l'attribut 'prev-revdate'.</li>
		 * <li>Si le 'dumdata' de la solution porte le flag major-event a vrai, alors le flag major event est remonte
		 * sur le produit.</li>
		 * </ul>
		 * 
		 * @param targetProduct
		 *          Produit cible.
		 * @param productMetadataDocumentTarget
		 *          Le fichier 'productmdata', sous forme XML, du produit cible.
		 * @param dumdataDocument
		 *          Le fichier 'dumdata', sous forme XML, de la solution cible.
		 * @param srcPrdRevDate
		 *          Date de revision du produit source.
		 * @param srcPrdPrevRevDate
		 *          Date de revision precedente du produit source.
		 *          
		 * @throws ServiceException
		 *           En cas d'erreur technique innatendue.
		 */
  private void updateRevDateAndMajorEventFlagInProduct(Product targetProduct,
                                                       Document productMetadataDocumentTarget,
                                                       Document dumdataDocument,
                                                       Date srcPrdRevDate, Date srcPrdPrevRevDate)
      throws ServiceException {
    try {

      // The productmdata root must exist; dates go both onto the Product and, as XML dates, into
      // attributes of that root.
      Node productMetadataNode = XmlUtils.getNode(productMetadataDocumentTarget, "/productmdata", new Object[0]);

      if (srcPrdRevDate != null) {
        targetProduct.setRevisionDate(srcPrdRevDate);

        String revDateStr = XmlUtils.convertDateToXml(srcPrdRevDate);
        Node revDateNode = productMetadataNode.getAttributes().getNamedItem("revdate");
        if (revDateNode == null) {
          ((Element) productMetadataNode).setAttribute("revdate", revDateStr);
        } else {
          revDateNode.setNodeValue(revDateStr);
        }
      }

      if (srcPrdPrevRevDate != null) {
        targetProduct.setPreviousRevisionDate(srcPrdPrevRevDate);

        String prevRevDateStr = XmlUtils.convertDateToXml(srcPrdPrevRevDate);
        Node prevRevDateNode = productMetadataNode.getAttributes().getNamedItem("prev-revdate");
        if (prevRevDateNode == null) {
          ((Element) productMetadataNode).setAttribute("prev-revdate", prevRevDateStr);
        } else {
          prevRevDateNode.setNodeValue(prevRevDateStr);
        }
      }

      // This method only raises the major-event flag: a true major-event on the DU sets it on the
      // product, while false or absent leaves the product as it was.
      if (dumdataDocument != null) {
        Node dumData = XmlUtils.getNode(dumdataDocument, "/dumdata", new Object[0]);
        Node majorEventNodeSol = dumData.getAttributes().getNamedItem("major-event");
        String trueStr = String.valueOf(Boolean.TRUE).toLowerCase();
        if (majorEventNodeSol != null && trueStr.equals(majorEventNodeSol.getNodeValue())) {
          Node majorEventNodeProd =
              productMetadataNode.getAttributes().getNamedItem("major-event");
          if (majorEventNodeProd == null) {
            ((Element) productMetadataNode).setAttribute("major-event", trueStr);
          } else {
            majorEventNodeProd.setNodeValue(trueStr);
          }
          targetProduct.setMajorEvent(Boolean.TRUE);
        }
      }

    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }

  }

  

  /**
	 * Apply the msnDigitsNumber to all DU Metadata in the manual
	 * 
	 * @param manualId
	 *            Manual Identifier.
	 * @param msnDigitsNumber
	 *            Number of digits in the msn field.
	 * @throws ServiceException
	 *             If something bad happened.
	 */
  public void updateDUMetataToXDigits(String manualId, int msnDigitsNumber) throws ServiceException {

    // Rewrites the metadata of every solution in every product of the manual to the new MSN digit
    // count, serializing with the product's du-metadata doctypes and saving solution by solution.
    List<Product> products = productService.getProductsByManual(manualId);

    for (Product product : products) {
      List<Solution> solutions = productService.getAllSolutionsInProduct(product.getId());
      for (Solution solution : solutions) {
        String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
        String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
        String metadataMU =
            XmlUtils.updateMUToXdigitsMSN(solution.getMetadata(), systemDocType, publicDocType, msnDigitsNumber);
        solution.setMetadata(metadataMU);
        updateSolution(solution);
      }
    }
  }

  /** 
   * Adds the given criteria to the crit-list of the solution's DU metadata.
   */
  public void addCriterionInDUMetadata(final String productId, final String solutionId,
                                       final List<LomItem> criterionToAddList)
      throws ServiceException {

    // Appends one application criterion per LOM item to the crit-list: type SB, in any case, gives
    // dual-appli with post-crit-es/crit-emb, and other types give single-appli with post-crit.
    // Effectivity is all when the item covers everything, otherwise a closed aircraft range
    // computed against the product fleet.
    try {
      Aat aat = productService.getAatInProduct(productId);

      String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);

      Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);

      Element dumdataNode = dumdataDocument.getDocumentElement();

      Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[] {"crit-list"});

      // Check for each criterion
      String criterionType = null;
      Element applicationNode = null;
      Element effectivityParentNode = null;
      Element effectivityNode = null;
      Element postCritEsNode = null;
      for (LomItem criterionToAdd : criterionToAddList) {
        criterionType =
            "SB".equalsIgnoreCase(criterionToAdd.getType())? "dual-appli": "single-appli";
            applicationNode = dumdataDocument.createElement(criterionType);
            applicationNode.setAttribute("crit-id", criterionToAdd.getCritId());
            // New criteria are marked with crit-origin false.
            applicationNode.setAttribute("crit-origin", "false");
            applicationNode.setAttribute("crit-type", criterionToAdd.getType());

            critListNode.appendChild(applicationNode);

            effectivityParentNode = null;
            switch (criterionType.toLowerCase()) {
              case "single-appli":
                effectivityParentNode = dumdataDocument.createElement("post-crit");
                applicationNode.appendChild(effectivityParentNode);
                break;

              case "dual-appli":
                postCritEsNode = dumdataDocument.createElement("post-crit-es");
                effectivityParentNode = dumdataDocument.createElement("crit-emb");
                postCritEsNode.appendChild(effectivityParentNode);
                applicationNode.appendChild(postCritEsNode);

                break;
              default:
            }

            if (EffectivityUtils.isAllEffect(criterionToAdd.getRawEffact())) {
              effectivityNode = dumdataDocument.createElement("all");
            } else {
              effectivityNode = dumdataDocument.createElement("aircraft-range");
              effectivityNode.setTextContent(EffectivityUtils.computeClosedRange(criterionToAdd.getRawEffact(), aat, false));
            }
            effectivityParentNode.appendChild(effectivityNode);          
      }

      Solution solution = getSolution(solutionId);
      String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
      String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
      // The metadata is serialized with the product's du-metadata doctypes and saved; any failure
      // becomes TechnicalException.
      String xmlStr = XmlUtils.getXmlStringFromDocument(dumdataDocument, systemDocType, publicDocType);
      solution.setMetadata(xmlStr);
      updateSolution(solution);

    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException("TechnicalException");
    }
  }

  /** 
   * @see com.briviza.fodm.services.manual.IProductElementService#editCriterionInDUMetadata(java.lang.String, java.lang.String, com.briviza.fodm.domain.element.ApplicationCriterion)
   */
  @Override
  public void editCriterionInDUMetadata(final String productId, final String solutionId,
                                        final ApplicationCriterion editedAppliCrit)
                                            throws ServiceException {

    // Updates the effectivity of one criterion identified by crit-id and crit-type. In the
    // MessageFormat pattern, doubled single quotes produce literal quotes, so {0} set to C1 gives
    // [@crit-id='C1'].
    try {
      Aat aat = productService.getAatInProduct(productId);

      String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);

      Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);

      Element dumdataNode = dumdataDocument.getDocumentElement();

      Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[] {"crit-list"});

      // Check for the criterion
      Node aircraftRangeNode = XmlUtils.getNode(critListNode, 
                                                "./single-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit/aircraft-range|./dual-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit-es/crit-emb/aircraft-range", 
                                                new Object[] {editedAppliCrit.getCritId() ,editedAppliCrit.getCritType() });

      // An existing range is replaced by all or rewritten as a closed range; an existing all is
      // replaced by a range only when the new effectivity is not all. All to all, or a criterion
      // with neither node, changes nothing.
      if (aircraftRangeNode != null) {
        if (EffectivityUtils.isAllEffect(editedAppliCrit.getCritRawEffectivity())) {
          Element allNode = dumdataDocument.createElement("all");
          aircraftRangeNode.getParentNode().replaceChild(allNode, aircraftRangeNode); 
        } else {
          aircraftRangeNode.setTextContent(EffectivityUtils.computeClosedRange(editedAppliCrit.getCritRawEffectivity(), aat, false));
        }        
      } else {
        Node allNode = XmlUtils.getNode(critListNode, 
                                        "./single-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit/all|./dual-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit-es/crit-emb/all", 
                                        new Object[] {editedAppliCrit.getCritId() ,editedAppliCrit.getCritType() });
        if (allNode != null && 
                !EffectivityUtils.isAllEffect(editedAppliCrit.getCritRawEffectivity())) {
          aircraftRangeNode = dumdataDocument.createElement("aircraft-range");
          allNode.getParentNode().replaceChild(aircraftRangeNode, allNode);
          aircraftRangeNode.setTextContent(EffectivityUtils.computeClosedRange(editedAppliCrit.getCritRawEffectivity(), aat, false));
        }
      } 

      Solution solution = getSolution(solutionId);
      String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
      String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
      String xmlStr = XmlUtils.getXmlStringFromDocument(dumdataDocument, systemDocType, publicDocType);
      solution.setMetadata(xmlStr);
      updateSolution(solution);

    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException("TechnicalException");
    }

  }

  /**
   * @see com.briviza.fodm.services.manual.IProductElementService#retrieveAllApplicationCriterionOfSolution(java.lang.String, java.lang.String)
   */
  @Override
  public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(
      final String productId, final String solutionId) {

    // Any failure while reading the metadata yields an empty immutable list instead of an
    // exception.
    try {      
      final String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
      final Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);
      return retrieveAllApplicationCriterionOfSolution(productId, dumdataDocument);
    } catch (DAOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return Collections.emptyList();
  }

  /**
   * Reads every application criterion of the crit-list in the given DU metadata.
   *
   * @throws Exception
   */
  public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(final String productId,
                                                                              final Document dumdataDocument)
                                                                                  throws Exception {

    final List<ApplicationCriterion> applicationCriterionList =
        new ArrayList<ApplicationCriterion>();

    // Titles come from the product's LOM items keyed by crit-id; a criterion without a matching
    // item gets a null title.
    final Map<String, String> idTitleMap = retrieveLomItemTitleList(productId);

    final Aat aat = productService.getAatInProduct(productId);

    Element dumdataNode = dumdataDocument.getDocumentElement();

    // Every child element of every crit-list in the metadata is converted, in document order.
    List<Element> critListChildren = XmlUtils.getElements(dumdataNode, "descendant::{0}/*", new Object[]{"crit-list"});

    
    ApplicationCriterion applicationCriterion = null;

    for (Element critNode : critListChildren) {
      applicationCriterion = computeApplicationCriterion(critNode, aat);
      applicationCriterion.setCritTitle(idTitleMap.get(applicationCriterion.getCritId()));
      applicationCriterionList.add(applicationCriterion);
    }

    return applicationCriterionList;
  }

	/**
	 * Reads crit-id, crit-type and the effectivity of one criterion element: single-appli looks
	 * under post-crit, dual-appli under post-crit-es/crit-emb, and other element names yield null.
	 */
	private ApplicationCriterion computeApplicationCriterion(Element applicationCritNode, Aat aat) throws Exception {
		ApplicationCriterion applicationCriterion = new ApplicationCriterion();
		applicationCriterion.setCritId(applicationCritNode.getAttribute("crit-id"));
		applicationCriterion.setCritType(applicationCritNode.getAttribute("crit-type"));
		
		//set effectivity with range or by default with 'all'
		String query = null;
		switch (applicationCritNode.getNodeName()) {
			case "single-appli":
				query = MessageFormat.format("./{0}/*", "post-crit");
				break;
			case "dual-appli":
				query = MessageFormat.format("./{0}/{1}/*", "post-crit-es", "crit-emb");
				break;
			default:
				return null;
		}
		Node effectNode = XmlUtils.getNode(applicationCritNode, query, new Object[0]);
		List<String> rawEffectivity = new ArrayList<String>();
		// all becomes the one-element list [all], a non-empty aircraft range becomes its evaluated
		// MSNs, and an empty range or a missing effect node gives an empty list.
		if (effectNode != null) {
			switch (effectNode.getNodeName()) {
				case "all":
					rawEffectivity.add("all");
					break;
				case "aircraft-range":
					String effectText = effectNode.getTextContent().trim();
					if (effectText != null && !effectText.isEmpty()){
						rawEffectivity.addAll(EffectivityUtils.evalRange(effectNode.getTextContent().trim(), aat));
					}
					break;
				default:
					return null;
			}
		}
		applicationCriterion.setCritRawEffectivity(rawEffectivity);

		return applicationCriterion;
	}

	/**
	 * Removes each listed criterion from the crit-list after recording a revision mark for it; the
	 * element name is derived from the type as in addCriterionInDUMetadata, and the criterion must
	 * exist.
	 */
	public void deleteCriterionInDUMetadata(String solutionId, List<ApplicationCriterion> deletedAppliCritList) throws ServiceException {
		try {
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element dumdataNode = dumdataDocument.getDocumentElement();
			Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[]{"crit-list"});
			Node removedNode = null;
			String xmlCriterionName = null;
			for(ApplicationCriterion deletedAppliCrit : deletedAppliCritList){
				xmlCriterionName = "SB".equalsIgnoreCase(deletedAppliCrit.getCritType()) ? "dual-appli" : "single-appli";
				removedNode = XmlUtils.getNode(critListNode,"./{0}[@{1}=''{2}''][@{3}=''{4}'']",new Object[]{xmlCriterionName,"crit-id",deletedAppliCrit.getCritId(),"crit-type",deletedAppliCrit.getCritType()});
				setRevisionMark(dumdataDocument,removedNode.getNodeName(),deletedAppliCrit.getCritId(),deletedAppliCrit.getCritType());
				critListNode.removeChild(removedNode);
			}
			Solution solution = getSolution(solutionId);
			String systemDocType = productService.getSystemDocType(solution.getProductId(),"du-metadata");
			String publicDocType = productService.getPublicDocType(solution.getProductId(),"du-metadata");
			String xmlStr = XmlUtils.getXmlStringFromDocument(dumdataDocument,systemDocType,publicDocType);
			solution.setMetadata(xmlStr);
			updateSolution(solution);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}


	/**
	 * Builds a crit-id to title map; a repeated crit-id keeps the title of the last item.
	 */
	private Map<String,String> retrieveLomItemTitleList(String productId) throws ServiceException {
		List<LomItem> lomItemList = productService.getLomItemInProduct(productId);
		Map<String, String> idTitleLomItemHashTab = new HashMap<String,String>();
		for (LomItem lomItem : lomItemList) {
			idTitleLomItemHashTab.put(lomItem.getCritId(),lomItem.getTitle());
		}
		return idTitleLomItemHashTab;
	}
	
	/**
	 * Appends a formula with a text-formula/para to the first techcond. Failures are logged and
	 * rethrown as a ServiceException.
	 */
	public void addFormulaInDUMetadata(String solutionId, String text, String formulaType) throws ServiceException {
		try {			
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element root = productMetadataDocument.getDocumentElement();
			NodeList techCond = root.getElementsByTagName("techcond");
			// The formula goes into the first techcond element, which must exist, and the metadata
			// is saved with the product's du-metadata doctypes.
			Node techCondOnlyOne = techCond.item(0);
			Element formulaNode = productMetadataDocument.createElement("formula");
			formulaNode.setAttribute("type",formulaType);
			Node textFormula = productMetadataDocument.createElement("text-formula");
			Node para = productMetadataDocument.createElement("para");
			para.setTextContent(text);
			textFormula.appendChild(para);
			formulaNode.appendChild(textFormula);
			techCondOnlyOne.appendChild(formulaNode);
			Solution solution = getSolution(solutionId);
			String systemDocType = productService.getSystemDocType(solution.getProductId(),"du-metadata");
			String publicDocType = productService.getPublicDocType(solution.getProductId(),"du-metadata");
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument,systemDocType,publicDocType);
			solution.setMetadata(xmlStr);
			updateSolution(solution);
			} catch (Exception e) {
				logger.error("Technical Exception: ",e);
				throw new ServiceException(e.getMessage());
			}
	
	}
	public void editFormulaInDUMetadata(String solutionId, String text, String type) throws ServiceException {
		XPathFactory xpathFactory = XPathFactory.newInstance();
		try {	
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element root = productMetadataDocument.getDocumentElement();
			NodeList techCond = root.getElementsByTagName("techcond");
			Element techCondOnlyOne =(Element) techCond.item(0);
			NodeList formulaList =techCondOnlyOne.getElementsByTagName("formula");
			
			// the formula type is bound as an XPath variable rather than concatenated into the expression
			XPath xpath = xpathFactory.newXPath();
			// The resolver returns the type argument for any variable name, so $type is bound to
			// it without being spliced into the expression text.
			xpath.setXPathVariableResolver(variableName -> type);
			// The para of the formula with that type must exist; its text is replaced, and any
			// struct-formula of that formula is removed.
			Node para = (Node) xpath.evaluate("./formula[@type=$type]/text-formula/para",	techCondOnlyOne, XPathConstants.NODE );
			para.setTextContent(text);
			Node structFormula = (Node) xpath.evaluate("./formula[@type=$type]/struct-formula",	techCondOnlyOne, XPathConstants.NODE );
			if(structFormula != null){
				// The struct-formula is removed from the formula element that holds it.
				structFormula.getParentNode().removeChild(structFormula);
			}
			
			// Serialized with the one-argument XmlUtils call, without the du-metadata doctypes
			// that addFormulaInDUMetadata passes.
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument);
			Solution solution = getSolution(solutionId);
			solution.setMetadata(xmlStr);
			updateSolution(solution);
		} catch (Exception e) {
			logger.error("Technical Exception: ",e);
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Returns the type and para text of a formula found from the first techcond, under the keys
	 * type and text-formula, or null when there is none or an error occurs before the table is
	 * built; errors are logged, not thrown.
	 */
	public Hashtable<String, String> getFormulaInDUMetadata(String solutionId) throws ServiceException {
		XPathFactory xpathFactory = XPathFactory.newInstance();
		Hashtable<String, String> formulaValues = null;
		try {
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element root = productMetadataDocument.getDocumentElement();
			NodeList techCond = root.getElementsByTagName("techcond");
			Node techCondOnlyOne = techCond.item(0);
			Element formula =(Element) xpathFactory.newXPath().evaluate("//formula",	techCondOnlyOne, XPathConstants.NODE );
			if(formula == null) return formulaValues;
			formulaValues = new Hashtable<String, String>();
			String type=formula.getAttribute("type");
			String textFormula =(String) xpathFactory.newXPath().evaluate("//formula/text-formula/para/text()",	formula, XPathConstants.STRING );
			formulaValues.put("type", type);
			formulaValues.put("text-formula", textFormula);
		} catch (Exception e) {
			logger.error("Exception in getFormulaInDUMetadata: ", e);

		}
		
		return formulaValues;
		
	}
	
	
	
	/**
	 * Recomputes the effact and open-effact ranges of the DU metadata against
	 * the MSNs of the current manual's product.
	 */
	public void updateTheEffectivity(Document dumdataDoc, String currentManualProductId, String otherManualId) {
		
		Product otherManualProduct = null;
		String otherManualProductId =  null;
		   Hashtable<String, String> aatHash = null;
		   Hashtable<String, Object> holder = null;
		   ArrayList<String> aatList = null;

		   
		if(otherManualId != null && !otherManualId.isEmpty()) {
		try {
			otherManualProduct = productDao.getProductByReleaseAndByManual("Airbus",otherManualId);
			otherManualProductId = otherManualProduct.getId(); }
		catch (DAOException e){
			logger.error("DAO exception in updateTheEffectivity: ",e);
		}
		}
		try {
			// An effact with a range is re-evaluated against the current product's MSNs; an effact
			// with all is expanded into the other manual's MSNs, space separated, and then
			// evaluated against the current product.
			Node all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/all", new Object[0]);
			if(all == null) {
				holder = getAllMsn(currentManualProductId);
				aatList = (ArrayList<String>)holder.get("1");
				aatHash = (Hashtable<String, String>)holder.get("2");
				Node aircraftRangeNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/aircraft-range", new Object[0]);
				getEffectivityForInsertManual(  aircraftRangeNode.getParentNode(), aatList , aatHash, aircraftRangeNode.getTextContent() );
			} else {
				
				StringBuffer allAATBuffer = new StringBuffer();
				
				if (otherManualProductId != null && otherManualProductId != null){
					holder = getAllMsn(otherManualProductId);
					aatList = (ArrayList<String>)holder.get("1");
					aatHash = (Hashtable<String, String>)holder.get("2");
					for (String aat: aatList) {
						allAATBuffer.append(aat + " ");
					}
				}
				
				if (currentManualProductId != null && currentManualProductId != null){
					holder = getAllMsn(currentManualProductId);
					aatList = (ArrayList<String>)holder.get("1");
					aatHash = (Hashtable<String, String>)holder.get("2");
				}
				getEffectivityForInsertManual(  all.getParentNode(), aatList , aatHash, allAATBuffer.toString().trim() );

			}
			// open-effact follows the same rules.
			all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/all", new Object[0]);
			if(all == null) {
				holder = getAllMsn(currentManualProductId);
				aatList = (ArrayList<String>)holder.get("1");
				aatHash = (Hashtable<String, String>)holder.get("2");
				Node aircraftRangeNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/open-effact/aircraft-range", new Object[0]);
				getEffectivityForInsertManual(  aircraftRangeNode.getParentNode(), aatList , aatHash, aircraftRangeNode.getTextContent() );

			} else {
				StringBuffer allAATBuffer = new StringBuffer();
				
				if (otherManualProductId != null && otherManualProductId != null){
					holder = getAllMsn(otherManualProductId);
					aatList = (ArrayList<String>)holder.get("1");
					for (String aat: aatList) {
						allAATBuffer.append(aat + " ");
					}
				}
				
				if (currentManualProductId != null && currentManualProductId != null){
					holder = getAllMsn(currentManualProductId);
					aatList = (ArrayList<String>)holder.get("1");
					aatHash = (Hashtable<String, String>)holder.get("2");
				}
				getEffectivityForInsertManual(  all.getParentNode(), aatList , aatHash, allAATBuffer.toString().trim() );
			}
		} catch (Exception e) {
			logger.error("Exception in updateTheEffectivity: ", e);
		}
		
	}
	/**
	 * Replaces the given effectivity node with an "all" node when every MSN of
	 * the product is covered, or with an aircraft range of the common MSNs otherwise.
	 */
	public void getEffectivityForInsertManual(Node effactNode, ArrayList<String> aatList, Hashtable<String, String> aatHash, String inputMSNs) {
		
		if(effactNode != null) {
			String nodeName = effactNode.getNodeName();
			List<String> msns = EffectivityUtils.evalRange(inputMSNs, aatList);
			List<String> commonMsns = new ArrayList<String>();
			StringBuffer latestMSN = null;
			latestMSN = new StringBuffer();

	
			for (String msn : msns) {
				if(aatHash.containsKey(msn)) {
					commonMsns.add(msn);
					latestMSN.append(msn + " ");
				}
			}
			if(aatHash.size() == commonMsns.size()) {
				for (String commonMSN : commonMsns) {
					if(!aatHash.containsKey(commonMSN)) break;			
				}
				// The replacement is appended at the end of the parent, so the effectivity element
				// changes position among its siblings.
				Node parent= effactNode.getParentNode();
				parent.removeChild(effactNode);
				Node effact= null;
				if(nodeName.equalsIgnoreCase("effact"))
					effact= parent.getOwnerDocument().createElement("effact");
				else 
					effact= parent.getOwnerDocument().createElement("open-effact");
					Node allNode= null;
					if(1 != 0) {
						allNode= parent.getOwnerDocument().createElement("all");
						effact.appendChild(allNode);
						parent.appendChild(effact);
						return;
					}
				Node aircraftRangeNode= parent.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(latestMSN.toString().trim());
				effact.appendChild(aircraftRangeNode);
				parent.appendChild(effact);

			} else {
				Node parent= effactNode.getParentNode();

				Node effact= null;
				parent.removeChild(effactNode);
				if(nodeName.equalsIgnoreCase("effact"))
					effact= parent.getOwnerDocument().createElement("effact");
				else 
					effact= parent.getOwnerDocument().createElement("open-effact");
				Node aircraftRangeNode= parent.getOwnerDocument().createElement("aircraft-range");
				aircraftRangeNode.setTextContent(latestMSN.toString().trim());
				effact.appendChild(aircraftRangeNode);
				parent.appendChild(effact);
			}
		}
		
	}
	/**
	 * Returns the MSNs of the product's aircraft, as a list under key "1"
	 * and as a table under key "2".
	 */
	public Hashtable <String, Object> getAllMsn(String selectedElementId) {
		
		List<Aircraft> ac = null;
		try {
			ac = fleetService.getAircraftsOfProduct(selectedElementId);
		} catch (ServiceException e) {
			logger.error("Service exception in getAllMSN: ",e);
		}
		List<Aircraft> result = ac;
		Hashtable <String, Object> holder = new Hashtable<String, Object>();
		
		List<String> allMSNList = new ArrayList<String>();
		Hashtable<String, String> allMsnHash = new Hashtable<String, String>();
		for (Aircraft aircraft : result) {
			String msn = aircraft.getMsn();
			allMsnHash.put(msn, msn);
			allMSNList.add(msn);
		}
		holder.put("1", allMSNList);
		holder.put("2", allMsnHash);
		return holder;
	}
	
	
	public void setRevisionMark(Document solutionMetadataDocument, String tagNm, String CritId,String CritType){
		Node revmarks = null;
		Node mdataRevisions = null;
		Element revNormal = null;
	
		Element root = solutionMetadataDocument.getDocumentElement();
		NodeList nList = root.getElementsByTagName("crit-list");
		nList = solutionMetadataDocument.getElementsByTagName("revisions");
		if(nList.item(0)!= null){
			Node revisions = nList.item(0);
			nList = ((Element) revisions).getElementsByTagName("mdata-revisions");
			if(nList.item(0)!= null){
				mdataRevisions = nList.item(0);
				nList = ((Element) mdataRevisions).getElementsByTagName("rev-marks");
				if(nList.item(0)!= null){
					revmarks = nList.item(0);
				}else{
					revmarks = solutionMetadataDocument.createElement("rev-marks");
					mdataRevisions.appendChild(revmarks);
				}
			}else{
				mdataRevisions = solutionMetadataDocument.createElement("mdata-revisions");
				revmarks = solutionMetadataDocument.createElement("rev-marks");
				mdataRevisions.appendChild(revmarks);
				revisions.appendChild(mdataRevisions);
			}		
		}else{
			Node revisions = solutionMetadataDocument.createElement("revisions");
			mdataRevisions = solutionMetadataDocument.createElement("mdata-revisions");
			revmarks = solutionMetadataDocument.createElement("rev-marks");
			mdataRevisions.appendChild(revmarks);
			revisions.appendChild(mdataRevisions);
			root.appendChild(revisions);		
			
		}
		revNormal = solutionMetadataDocument.createElement("rev");
		revNormal.setAttribute("anchor","true");
		revNormal.setAttribute("path","//"+tagNm+"["+CritType+"[@"+"crit-id"+"='"+CritId+"']]");
		revNormal.setAttribute("chg","E");
		revmarks.appendChild(revNormal);		
		
	}

}
