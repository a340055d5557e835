package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one, so all the inserts of
 * createManualFromScratch share it.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

	private IProductDao productDao;
	private IProductElementDao productElementDao;
	
	private ISequencerService sequencerService;
	
	
	/**
	 * Create a manual
	 * @throws ServiceException
	 */
	public Manual createManualFromScratch(String manualName, String aircraftSetType, String aircraftSetValue, 
			String aircraftSetDesignation, String productionType, String dataFormat, String aircraftProgram,
			String custoCode, String custoName, String norm, boolean approved) throws ServiceException{
		
		Manual manual = new Manual();
		manual.setManualName(manualName);
		manual.setAcSetType(aircraftSetType);
		manual.setAcSetValue(aircraftSetValue);
		manual.setAcSetDesignation(aircraftSetDesignation);
		String generatedId = String.valueOf(sequencerService.getIdAndIncrementSequence(SequencerService.TITLE_DOC_ID));
		manual.setDocId(generatedId);
		manual.setAcProgram(aircraftProgram);
		manual.setCustomerCode(custoCode);
		if (custoName != null) {
			manual.setCustomerName(custoName);
		}
		if (norm != null) {
			manual.setNorm(norm);
		}
		manual.setStartDoctypePublic("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN");
		manual.setStartDoctypeSystem("DATA/DTD/start-exch.dtd");
		// The manual is saved first because the product and component paths below need its
		// generated id.
		manual = addManual(manual);
		
		
		/** create default product/release */
		Product product = new Product();
		product.setManualId(manual.getId());
		product.setMustBeApproved(approved);
		product.setProdType(productionType);
		product.setDocType("MANUAL");
		product.setTitle(manual.getManualName());
		product.setRevisionDate(new Date());
		product.setReleaseType("Working");
		product.setSupplierCode(manual.getCustomerCode());
		
		// Génération du code produit
		StringBuffer buf = new StringBuffer();
		// For example, doc type "MANUAL", set value "V1", name "FCOM", doc id "42", set type "MSN"
		// and no norm give "MANUAL_V1_FCOM_42_MSN_V1". The set value appears twice, and a null
		// field is appended as the text "null".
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
		// A null or empty norm adds no suffix, so the code never ends with an underscore.
		if (manual.getNorm() != null && !"".equals(manual.getNorm())) {
			buf.append("_");
			buf.append(manual.getNorm());
		}
		
		product.setCode(buf.toString());
		
		// One ComponentPath instance is reused for all nine entries and changed right after each
		// save, so each addComponentPath call must take the values present at call time. Fields
		// not reset carry over to later entries.
		ComponentPath componentPath = new ComponentPath();
		componentPath.setStarter(true);
		componentPath.setManualId(manual.getId());
		componentPath.setNature("file");
		componentPath.setPath("./DATA/"+product.getCode()+".xml");
		componentPath.setType("product");
		componentPath.setDoctypePublic("-//AIRBUS OPS//DTD PRODUCT_EXCH-VER10.0//EN");
		componentPath.setDoctypeSystem("DTD/product-exch.dtd");
		addComponentPath(componentPath);
		// Starter stays false from here on, so only the product file entry is the starter.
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
		componentPath.setType("du-content");
		componentPath.setDoctypePublic(null);
		componentPath.setDoctypeSystem(null);
		addComponentPath(componentPath);
		// Nature "folder" and the null doctypes set for du-content still hold for the
		// illustration, extobject and model entries.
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
			String productMdata = XmlUtils.createDefaultProductMdata(product.getCode(), product.getRevisionDate(), null, product.isMustBeApproved(), product.isMajorEvent());
			// if the aircraft program corresponding to the manual to create is ALL --> replace <aat/> with
			// <aat><all/></aat>, otherwise, keep it empty
			if("ALL".equals(aircraftProgram)){
				// If the metadata has no aat element, item(0) is null and the NullPointerException
				// ends in the TechnicalException below. The same happens when the document has no
				// doctype.
				Document doc = XmlUtils.getDocumentFromString(productMdata);
				Node oldNode = doc.getElementsByTagName("aat").item(0);
				Node parent = oldNode.getParentNode();
				parent.removeChild(oldNode);
				Element el1 = doc.createElement("aat");
				Element el2 = doc.createElement("all");
				// The new aat is appended as the last child of the old one's parent, so its place
				// among its siblings can change.
				parent.appendChild(el1);
				el1.appendChild(el2);
				// The doctype is read back so that serialising again keeps the same public and
				// system ids.
				String textDocTypePublic = doc.getDoctype().getPublicId();
				String textDocTypeSystem = doc.getDoctype().getSystemId();
				productMdata = XmlUtils.getXmlStringFromDocument(doc, textDocTypeSystem, textDocTypePublic);
			}
			product.setProductMetadata(productMdata);
			String dulinktable= XmlUtils.createDefaultDulinktable();
			product.setDuLinkTable(dulinktable);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		product = addProduct(product);
		
		// The manual is marked finished only after its default product is saved.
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
		Map<String, String> results = new HashMap<String, String>();
		Date airbusRevdate = null;
		Date majorEventRevdate = null;
		Date prevRevdate = null;
		Date revdate = null;
		boolean isFromScratch = true;
		/**
		 * Recuperation de la list contenant toutes les versions de Manual qui existe et ont un release Airbus ou Major Event 
		 * (en theorie, une seule pour la version Airbus et 
		 * une autre seule pour la version Major Event)
		 */
		List<Product> products = getAirbusAndMajorEventReleasesFromManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
		// An empty list covers both an unknown manual and a manual with neither an Airbus nor a
		// Major Event release. Both count as CREATION.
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
				// A new formatter is made per call because SimpleDateFormat is not thread-safe.
				// The pattern has no zone and no milliseconds, so values are read in the default
				// time zone with zero milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try {
					prevRevdate = sdf.parse(loadedManualPrevRevdate);
					// loadedManualRevdate is only checked by parsing it. A null value throws
					// NullPointerException, which this catch does not handle.
					revdate = sdf.parse(loadedManualRevdate);
				} catch (ParseException e) {
					throw new ServiceException("TechnicalException");
				}
				for(Product product: products){
					if("Airbus".equals(product.getReleaseType())){
						isFromScratch = false; /** au moins une release Airbus existe donc le manuel a bien ete chargé ou importé */
						airbusRevdate = product.getRevisionDate();
						// manualId is returned only when an Airbus release exists.
						results.put("manualId", product.getManualId());
						continue;
					}
					if("Major Event".equals(product.getReleaseType())){
						majorEventRevdate = product.getRevisionDate();
					}
				}
				
				// The branches are tried in order. A new revision date equal to an existing
				// release is refused before the previous date is looked at. Date equality is exact
				// to the millisecond. Case 2.3 puts only "canLoad", so callers find no "warning"
				// or "errorMessage" key there.
				if(isFromScratch){
					// case 2.1(error)
					results.put("canLoad", Boolean.toString(false));
					// This branch is also taken when only a Major Event release exists and there
					// is no Airbus release.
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
					// Case 2.4 is reached when the previous date is before the Airbus date and
					// before any Major Event date. The message names the Major Event date when
					// there is one, otherwise the Airbus date.
					if(majorEventRevdate != null){
						results.put("errorMessage", Activator.getString("load.manual.missing.versions.anterior", prevRevdate, majorEventRevdate));
					} else if (airbusRevdate != null){
						results.put("errorMessage", Activator.getString("load.manual.missing.versions.anterior", prevRevdate, airbusRevdate));
					}
					results.put("warning", Boolean.toString(false));
				} else {
					// case 2.5: previous revdate found but no corresponding manual has been found (missing manuals between previous version and now)
					results.put("canLoad", Boolean.toString(true));
					// Say the Airbus release is at T1, the Major Event release at T3, and the
					// previous date T2 lies between them. T2 is not before T3, so the load is
					// allowed with this warning.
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
		Map<String, String> results = new HashMap<String, String>();
		Manual man = null;
		try {
			man = productDao.getManual(manualName, acSetType, acSetValue, docId, custoCode, acProgram);
			if (man == null) {
				results.put("canLoad", Boolean.toString(true));
				results.put("warning", Boolean.toString(false));
			} else {
				// Unlike the load checks, an existing manual here gives warning "true" together
				// with canLoad "false".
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


	public List<String> listDuWithoutEffectivity(String productId) throws ServiceException{
		List<String> result = new ArrayList<String>();
		// 1. recuperation des sol id du produit
		List<String> solutionIds = getAllSolutionsIDInProduct(productId);
		try {
			// 2. recuperation des solutions
			for (String solutionId : solutionIds) {
				Solution solution = productElementDao.getSolution(solutionId);
				// 3. charger le document xml de la metadata
				Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				// Solutions whose metadata gives no document are skipped, not reported.
				if (mdataDoc != null) {
					// 4. pour chaque solution check si l'effectivite est renseignee
					Node all = XmlUtils.getNode(mdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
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
		// Nothing is stored here. It returns the same list as getLomItemInProduct(productId).
		List<LomItem> listLomItem = getLomItemInProduct(productId);
		return listLomItem;
	}
	
	/** 
	 * Reads the lom-item elements of the product metadata and builds a LomItem for each one
	 * (MP, SB, MOD ...), evaluating the aircraft ranges against the specified aat.
	 * 1. fetches the product metadata content
	 */
	public List<LomItem> getLomItemInProduct(String productId, Aat aat) throws ServiceException {
		List<LomItem> results = new ArrayList<LomItem>();
		// 1. Fetch the product metadata
		LomItem lomItem = null;
		try {
			Product product = productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			List<Node> lomItemNodes = XmlUtils.getNodes(productMetadataDocument, "//lom-item");
			for (Node lomItemNode : lomItemNodes) {
				lomItem = new LomItem();
				// getAttribute gives "" when the attribute is missing, so convertXmlToDate
				// receives an empty string, not null.
				lomItem.setIncorporationDate(XmlUtils.convertXmlToDate(((Element)lomItemNode).getAttribute("incorporation-date")));
				
				List<Element> listLomItemChildNodes = XmlUtils.getChildrenElement(lomItemNode);
				for(Element lomItemChildNode : listLomItemChildNodes){
					// Children are read in document order. A later mp, mod, sb or mpm overwrites
					// the type and crit-id set by an earlier one. Unknown names are ignored.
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
					  
					  case "linked-sb":
						List<Element> listLinkSb = XmlUtils.getChildrenElement(lomItemChildNode);
						for(Element sbChildNode : listLinkSb){
							if("sb".equals(sbChildNode.getNodeName())){
								Criteria sb = new Criteria("SB", sbChildNode.getAttribute("crit-id"), sbChildNode.getAttribute("crit-rev"));
								// getLinkedSb must return a non-null list that can grow. Only sb
								// children of linked-sb are kept.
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
					  case "aircraft-ranges":
							List<Element> listAircraftRanges = XmlUtils.getChildrenElement(lomItemChildNode);
							for(Element effChildNode : listAircraftRanges){
								switch(effChildNode.getNodeName()){
								case "effact":
									// With several effact children the last one wins. open-effact
									// is skipped.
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
				// Every lom-item gives an entry, even one with no recognised children.
				results.add(lomItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return results;
	}
	
	@Override
	public List<LomItem> getLomItemInProduct(String productId) throws ServiceException{
		// Ranges are evaluated against the aat of the same product.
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
		List<Element> effChildNodes = XmlUtils.getChildrenElement(effNode);
		// The first all or aircraft-range child decides, and later children are ignored. With
		// neither, the list is empty.
		for(Element child : effChildNodes){
			switch(child.getNodeName()) {
			case "all":
				// Arrays.asList and emptyList give lists that cannot grow, so callers must copy
				// before adding.
				return Arrays.asList("all");
			case "aircraft-range":
				return EffectivityUtils.evalRange(child.getTextContent(), aat);
			}
		}
		return Collections.emptyList(); // there isn't anything to return
	}
	
}
