package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public method runs in a transaction, joining the caller's if one is already open.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IFleetService fleetService;
	private IProductService productService;
	private Logger logger = Logger.getLogger("fodmLogger");  

	/**
	 * Builds a criterion from a single-appli or dual-appli element. Returns null for any other
	 * element name, or when the effectivity child is neither "all" nor "aircraft-range".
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
		// With no effectivity child, the criterion keeps an empty effectivity list rather than
		// null.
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

	public void deleteCriterionInDUMetadata(String solutionId, List<ApplicationCriterion> deletedAppliCritList) throws ServiceException {
		try {
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element dumdataNode = dumdataDocument.getDocumentElement();
			Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[]{"crit-list"});
			Node removedNode = null;
			String xmlCriterionName = null;
			// All removals happen on the in-memory document. The solution is saved only after
			// every criterion was found, so one missing criterion saves nothing.
			for(ApplicationCriterion deletedAppliCrit : deletedAppliCritList){
				// Type "SB" (any case) maps to dual-appli; every other type maps to single-appli.
				xmlCriterionName = "SB".equalsIgnoreCase(deletedAppliCrit.getCritType()) ? "dual-appli" : "single-appli";
				// With id "C1" and type "SB", this selects the dual-appli child of crit-list whose
				// crit-id is C1 and whose crit-type is SB. No match gives null, and the next line
				// then throws, which surfaces as ServiceException.
				removedNode = XmlUtils.getNode(critListNode,"./{0}[@{1}=''{2}''][@{3}=''{4}'']",new Object[]{xmlCriterionName,"crit-id",deletedAppliCrit.getCritId(),"crit-type",deletedAppliCrit.getCritType()});
				// The revision mark is recorded before the node leaves crit-list.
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
	 * not rethrown.
	 */
	public void addFormulaInDUMetadata(String solutionId, String text, String formulaType) throws ServiceException {
		try {			
			String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(duMetadata);
			Element root = productMetadataDocument.getDocumentElement();
			NodeList techCond = root.getElementsByTagName("techcond");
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
			// Every XPath variable resolves to the formula type, so the expressions below may only
			// use $type.
			xpath.setXPathVariableResolver(variableName -> type);
			// Only the first para of the first formula with this type is rewritten.
			Node para = (Node) xpath.evaluate("./formula[@type=$type]/text-formula/para",	techCondOnlyOne, XPathConstants.NODE );
			para.setTextContent(text);
			Node structFormula = (Node) xpath.evaluate("./formula[@type=$type]/struct-formula",	techCondOnlyOne, XPathConstants.NODE );
			if(structFormula != null){
				// The struct-formula is removed from the first formula element under techcond.
				formulaList.item(0).removeChild(structFormula);
			}
			
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument);
			Solution solution = getSolution(solutionId);
			solution.setMetadata(xmlStr);
			updateSolution(solution);
		} catch (Exception e) {
			logger.error("Technical Exception: ",e);
		}
	}
	
	/**
	 * Returns null when techcond has no formula or when reading fails. Otherwise it returns the
	 * first formula's type and text.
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

		   
		// The other manual's product is looked up under release "Airbus". A DAO failure is logged
		// and leaves otherManualProductId null.
		if(otherManualId != null && !otherManualId.isEmpty()) {
		try {
			otherManualProduct = productDao.getProductByReleaseAndByManual("Airbus",otherManualId);
			otherManualProductId = otherManualProduct.getId(); }
		catch (DAOException e){
			logger.error("DAO exception in updateTheEffectivity: ",e);
		}
		}
		try {
			Node all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/all", new Object[0]);
			// Without "all", the existing range text is re-evaluated against the current product's
			// MSNs.
			if(all == null) {
				holder = getAllMsn(currentManualProductId);
				aatList = (ArrayList<String>)holder.get("1");
				aatHash = (Hashtable<String, String>)holder.get("2");
				Node aircraftRangeNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/aircraft-range", new Object[0]);
				getEffectivityForInsertManual(  aircraftRangeNode.getParentNode(), aatList , aatHash, aircraftRangeNode.getTextContent() );
			} else {
				
				// With "all", the candidate MSNs are the other manual's MSNs joined by spaces,
				// e.g. "101 102 105". They are then matched against the current product.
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
			// open-effact is handled the same way as effact.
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

	
			// Keeps the input MSNs that belong to the product, in input order.
			for (String msn : msns) {
				if(aatHash.containsKey(msn)) {
					commonMsns.add(msn);
					latestMSN.append(msn + " ");
				}
			}
			// Example: with product MSNs 101, 102, 105, input "101 102" gives aircraft-range "101
			// 102". Input covering all three gives "all".
			if(aatHash.size() == commonMsns.size()) {
				for (String commonMSN : commonMsns) {
					if(!aatHash.containsKey(commonMSN)) break;			
				}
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
		for (Aircraft string : result) {
			String temp = string.getMsn();
			allMsnHash.put(temp, temp);
			allMSNList.add(temp);
		}
		holder.put("1", allMSNList);
		holder.put("2", allMsnHash);
		return holder;
	}
	
	
	/**
	 * Reuses the first revisions, mdata-revisions and rev-marks elements, and creates any that are
	 * absent so the mark always has a parent.
	 */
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
		// With tagNm "dual-appli", CritType "SB" and CritId "C1", the path is
		// //dual-appli[SB[@crit-id='C1']].
		revNormal.setAttribute("path","//"+tagNm+"["+CritType+"[@"+"crit-id"+"='"+CritId+"']]");
		// Each call appends a new rev; existing marks are never merged.
		revNormal.setAttribute("chg","E");
		revmarks.appendChild(revNormal);		
		
	}
}
