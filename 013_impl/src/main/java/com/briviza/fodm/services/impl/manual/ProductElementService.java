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

/**
 * Implementation of {@link IProductElementService}
 *
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

	/**
	 * Message key used for every rejection in this class: a null or unknown solution, an unknown
	 * PSL or GDU, and a children list that does not match the stored one.
	 */
	private static String CODE_E0401 = "E0401";
	
	private static String CODE_E0402 = "E0402";
	
	private String ecam = new String();

	private static String PATH_DELIMITER = "/";
	private static final String TEMPLATE_PATH = "/TEMPLATE_EXCHANGE10.0/";
	private static final String XMU_EXTENSION = ".xmu";
	private static final String XML_EXTENSION = ".xml";

	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	private IUserDao userDao;

	private IRevisionService revisionService;
	private ISequencerService sequencerService;
	private IFleetService fleetService;
	private IProductService productService;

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
		// A null solution is rejected as an error rather than treated as "no package".
		if (solution == null) {	
			throw new ServiceException(Activator.getString(CODE_E0401));
		}
		
		Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
		Node packDataNode = XmlUtils.getNode(mdataDoc, "//pack-data");
		
		// The root du-revdate attribute is read before pack-data is checked, so metadata without
		// it fails even for a solution that belongs to no package.
		Date packageDate = XmlUtils.convertXmlToDate(mdataDoc.getDocumentElement()
		        .getAttributes().getNamedItem("du-revdate").getNodeValue());
		
		String packageOrigin = mdataDoc.getDocumentElement().getAttribute("origin");
		// Null means the solution is not part of a package. Otherwise the revision date and origin
		// go with the package data.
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

		List<String> ids = this.productElementDao.getChildren(parentId);
		for(String id : ids) {
			// Children are loaded one at a time in the DAO's order. An id whose type is not
			// recognised adds a null entry.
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
			// Dispatches on the stored type string. A type other than PSL, GDU, INVARIANT or DU
			// returns null, not an error.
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
			// Any failure, including a failed cast, is rethrown as a ServiceException that keeps
			// only the original message. The stack trace goes only to standard error.
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#updateProductElement(com.briviza.fodm.domain.manual.ProductElement)
	 */
	public void updateProductElement(ProductElement productElement) throws ServiceException {
		
		try {
			// Subtypes other than these four are ignored without error.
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
			// The owning product is appended last so that it comes first after the reverse.
			// Example: E under G under P in product X collects [G, P, X] and returns [X, P, G].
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
		
		// An unknown id fails with E0401. Metadata without du-type/semprop-value fails on the
		// missing node.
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
		// A type that SempropValue cannot parse counts as not an approbation solution.
		SempropValue sv = SempropValue.parse(type);
		
		return sv != null ? sv.isApprobationDu() : false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.fodm.services.manual.IProductElementService#getSolutionData(java.lang.String)
	 */
	public SolutionData getSolutionData(String solutionId) throws Exception {
		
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
		
		if(sol.getLastCheckinUserId() != null){
			// The author name is looked up only when a last check-in user is recorded.
			User u = userDao.getUserById(sol.getLastCheckinUserId());
			solData.setLastCheckinAuthorName(u.getName());
		}
		solData.setLastCheckinDate(sol.getLastCheckinDate());
		
		Node dumdataNode = XmlUtils.getNode(mdataDoc, "//dumdata");
		// The code, linear and must-be-approved attributes of dumdata are required. The other
		// dumdata attributes read below are optional.
		solData.setIdentifierCode(dumdataNode.getAttributes().getNamedItem("code").getNodeValue());
		solData.setTitle(sol.getTitle());
		solData.setType(XmlUtils.getNode(mdataDoc, "//du-type/semprop-value").getTextContent());
		
		boolean isAllManual = false;
		List<String> aat = new ArrayList<String>();
		Product product = productDao.getProduct(sol.getProductId());
		Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
		// aat collects the MSN of every aircraft in the product. It stays empty only when the
		// product has no aircraft-item.
		List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
		if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
			for (Node node : aircraftsNodes) {
				String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
				aat.add(msn);
			}
		} else {		
			// The whole-manual marker is checked only when the product lists no aircraft.
			Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
			if (allNode != null)
				isAllManual = true;
		}
		
		if (isAllManual) {
			solData.setActualEffectivity("ALL");
		} else {
			// The range is resolved only against the product's MSNs, so aircraft outside the
			// product are dropped.
			effactNode = XmlUtils.getNode(mdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");			
			if (effactNode != null) {
				List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
				// A null from evalRange leaves the effectivity unset rather than empty. The
				// TreeSet also drops duplicates and orders values as strings, so "12", "3", "3"
				// becomes "12", "3".
				if (msns != null) {
					solData.setActualEffectivity(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(msns))); // TreeSet to keep sorted values
				}
			} else {
				effactNode = XmlUtils.getNode(mdataDoc, "/dumdata/effect/aircraft-ranges/effact/all");
				if (effactNode != null && aat != null) {
					// this code will sort aat value
					solData.setActualEffectivity(EffectivityUtils.getEffectivityOutput(new TreeSet<String>(aat)));
				}
			}
			// This is null only when the solution has neither a range nor an all marker, which
			// gives an empty effectivity.
			if (effactNode == null) {
			    solData.setActualEffectivity("");
			}
		}
		
		if(dumdataNode.getAttributes().getNamedItem("status") != null){
			solData.setStatus(dumdataNode.getAttributes().getNamedItem("status").getNodeValue());
		}
		if(dumdataNode.getAttributes().getNamedItem("status-date") != null){
			solData.setStatusDate(XmlUtils.convertXmlToDate(dumdataNode.getAttributes().getNamedItem("status-date").getNodeValue()));
		}
		
		// The content root must carry a code equal to the solution identifier. When it does, its
		// revdate attribute is required.
		Node rootContentNode = XmlUtils.getNode(contentDoc, "/*[@code='" + sol.getIdentifier() + "']");
		if(rootContentNode != null){
			solData.setContentRevdate(XmlUtils.convertXmlToDate(rootContentNode.getAttributes().getNamedItem("revdate").getNodeValue()));
		}
		if(dumdataNode.getAttributes().getNamedItem("tdu") != null){
			// Boolean.valueOf returns true only for "true" in any letter case. Any other value,
			// such as "yes", reads as false.
			solData.setTdu(Boolean.valueOf(dumdataNode.getAttributes().getNamedItem("tdu").getNodeValue()));
		}
		if(dumdataNode.getAttributes().getNamedItem("linked-du-ident") != null){
			solData.setLinkedDuIdentifier(dumdataNode.getAttributes().getNamedItem("linked-du-ident").getNodeValue());
		}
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
		
		List<ApplicationCriterion> criteria = this.retrieveAllApplicationCriterionOfSolution(sol.getProductId() ,solutionId);
		solData.setConfigurationCritera(criteria);
		
		Node nodeFormula = XmlUtils.getNode(mdataDoc, "//techcond/formula");
		// The technical condition is always set. It is an empty Formula when the metadata has no
		// techcond formula.
		Formula operationalCondition = new Formula();
		if(nodeFormula != null){
			// When a technical formula exists, its type attribute is required. The text stays null
			// if there is no text-formula/para.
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
		
		Node formula = XmlUtils.getNode(mdataDoc, "//opecond//text-formula");
		StringBuilder sb = null;
		if(formula != null){
			sb = new StringBuilder();
			// Only the direct para children of the first matching text-formula are joined.
			// Example: paras "A" and "B" give "A, B", and a text-formula with no para gives "".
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
			// Both pack-id and pack-issue are required once pack-data is present.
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
		
		PSL psl = null;
		try {
			psl = this.productElementDao.getPSL(pslId);
			if(psl == null) {
				throw new ServiceException(Activator.getString(CODE_E0401));
			} else {
				// Check if psl children id's are the same with the parameter list
				List<String> pslChildren = productElementDao.getChildren(pslId);
				// The caller's child list must match the stored children in size and content, in
				// any order. Any difference is rejected with E0401 before anything is written.
				if(pslChildren.size() != childrenId.size() || !(pslChildren.containsAll(childrenId)) || !(childrenId.containsAll(pslChildren))) {
					throw new ServiceException(Activator.getString(CODE_E0401));
				} else {
					boolean hasTitleChanged = false;
					boolean hasCodeChanged = false;
					// Create Revmark for new Psl
					Product product = this.productDao.getProduct(psl.getProductId());
					Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					// These comparisons call equals on the stored title and code, so both must be
					// non-null.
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
					HighlightRename hl = null;
					// The highlight holds the old code and title, so it has to be built before the
					// setters below overwrite them. A change to pslType alone produces no
					// highlight.
					if (hasCodeChanged && hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, psl.getCode(), psl.getTitle());
					else if (hasCodeChanged && !hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, psl.getCode(), null);
					else if (!hasCodeChanged && hasTitleChanged)
						hl = new HighlightRename(null, new Date(),psl.getIdentifier(), "psl", null, null, psl.getTitle());
					// This element-level revmark is written on every call, even when neither the
					// title nor the code changed.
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
					// The PSL is saved before the product metadata that carries its revmarks. Both
					// run inside the transaction that the class annotation joins or opens.
					this.updatePSL(psl);
					// Update product
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
					this.productDao.updateProduct(product);	
					Activator.logServerMessage(Activator.getString("edit.psl.successful", psl.getIdentifier()));
					return psl;
				}			
			}
		} catch(ServiceException e) {
			// ServiceExceptions pass through unchanged, while anything else is wrapped with its
			// message only.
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
					// Unlike the PSL edit, both revmarks are written even when the title is
					// unchanged.
					Revmark revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+gdu.getIdentifier()+"']/title",
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					// Records the old title, so it is built before setTitle replaces it.
					HighlightRename hl = new HighlightRename(null, new Date(),gdu.getIdentifier(), "group", null, null, gdu.getTitle());
					revmark = new Revmark(Revmark.CHG_R, "//group[@id='"+gdu.getIdentifier()+"']",
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmark.addHighlight(hl);
					RevisionUtils.createRevmark(revmark, productMetadataDoc);
					gdu.setTitle(title);
					// Every rename marks the element as customised by the airline.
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
	
}
