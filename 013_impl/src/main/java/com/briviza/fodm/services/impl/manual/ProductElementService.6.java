package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one when none is active (REQUIRED).
 * Private helpers run inside the calling method's transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService{
	/**
	 * Error code thrown when an id matches neither a product element nor the element needed to
	 * resolve a product.
	 */
	private static String CODE_E0401="E0401";
	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IUserDao userDao;
	private IRevisionService revisionService;
	private ISequencerService sequencerService;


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
		List<Revmark> revmarks = new ArrayList<Revmark>();

		try{
			List<String> children = productElementDao.getChildren(peId);	

			// Only PSL, GDU and invariant children are copied. Any other child type is skipped,
			// along with its subtree.
			for (String childId :  children) {
				// Copied elements get a new per-manual identifier and are marked customizable and
				// customized by the airline, not by Airbus.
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
					// A parent's revmark is added before the revmarks of its descendants, so the
					// list follows the depth-first copy order.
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
					// Invariants hold solutions, not further elements, so their children go
					// through the solution copy. Each solution is numbered under the new invariant
					// identifier.
					revmarks.addAll(copySolutionsChildren(childId, inv.getId(), productId, manualId, userId, isAllManual, inv.getIdentifier(), copyDulinktable, dulinktableDoc, copyExternalDocuments, otherManualId));
				}
			}
			return revmarks;
		}
		catch (Exception e) {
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
		List<Revmark> revmarks = new ArrayList<Revmark>();
		System.out.println("manualId: " + manualId);
		System.out.println("otherManualId: " + otherManualId);
		Manual manual = productDao.getManual(manualId);

		List<String> children = productElementDao.getChildren(peId);	

		// The counter advances for every child, not just DU children, so a solution's number is
		// its position among all children. Non-DU children leave gaps, e.g. children [DU, X, DU]
		// give numbers 1 and 3.
		int i = 1;
		for (String childId :  children) {
			if(productElementDao.getProductElementType(childId).equals(ProductElementDao.DU_TYPE)){
				Solution sol = getSolution(childId);
				// Read before the solution is moved to the new product. The external-document copy
				// needs the source product.
				String fromProductId = sol.getProductId();
				// Kept before the identifier is regenerated. The dulinktable copy maps the old
				// code to the new one.
				String oldIdentifier = sol.getIdentifier();
				
				sol.setProductId(productId);
				sol.setParentId(peNewId);

				// The copy starts neither checked out nor checked in, whatever state the source
				// solution was in.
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

				Document dumdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
				
				// When the whole manual is selected, effectivity becomes "all". Otherwise aircraft
				// ranges and schedules are removed, leaving no effectivity.
				if(isAllManual)
					setAllEffectivity(dumdataDoc);
				else
					setEmptyEffectivity(dumdataDoc);
				updateSolutionOrigin(dumdataDoc, "operator");
				// Must run after the identifier is regenerated, so the metadata carries the new
				// code.
				updateSolutionCode(dumdataDoc, sol.getIdentifier());
				removeACRangeForCriterions(dumdataDoc);
				revisionService.deleteRevmarksInSolutionMetadata(dumdataDoc);
				Node rootNode = XmlUtils.getNode(dumdataDoc, "/dumdata");
				// An existing status or status-date attribute is overwritten, and a missing one is
				// created. The copy always starts "In creation" with today's date.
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

				PackageUtils.cleanPackageInformationInDu(dumdataDoc, new String[] {"CP"});

				sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));

				Document contentDoc = XmlUtils.getDocumentFromString(sol.getContent());
				// Regenerates every lid, id, code and req-id in the content. Internal references
				// stay consistent only because they are remapped in the same pass.
				generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(), manual.getAcProgram(), manualId);
				if(copyExternalDocuments)
					copyExternalDocumentsToOtherManual(contentDoc, fromProductId, productId);
				// Serialized with the source solution's doctype so the stored content keeps its
				// DTD declaration.
				sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));

				sol = productElementDao.addSolution(sol);
				Revmark rev = new Revmark(Revmark.CHG_N, "//du-sol[@code='" + sol.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				// The same document is passed as both source and target, so the new link entry is
				// added to the dulinktable it was read from.
				if(copyDulinktable && dulinktableDoc != null)
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableDoc, dulinktableDoc, oldIdentifier, sol.getIdentifier(), productId, manual);
			}
			i++;
		}
		return revmarks;
	}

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
	}

	private void generateAllCodesInSolutionContent(Document contentDoc, String identifier, String acProgram, String manualId) throws Exception{
		Node rootNode = XmlUtils.getNode(contentDoc,"node()");
		Attr code = rootNode.getOwnerDocument().createAttribute("code");
		code.setValue(identifier);
		rootNode.getAttributes().setNamedItem(code);

		// lid values are numbered first and id values continue the same sequence. With acProgram
		// "A1", identifier "S9", two lids and one id, the results are A1.S9.001, A1.S9.002 and
		// A1.S9.003.
		List<Node> nodes = XmlUtils.getNodes(contentDoc,"//@lid");
		nodes.addAll(XmlUtils.getNodes(contentDoc,"//@id"));
		int i = 1;
		Map<String, String> lidMapOldNewValue = new HashMap<String, String>();
		for (Node node : nodes) {
			String generatedValue = i+"";
			i++;
			int length = generatedValue.length();
			// Pads to three digits (7 becomes "007"). From 1000 on, numbers are used unpadded.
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

		// Skips the root element's own code, which was set to the identifier above. Every deeper
		// code becomes identifier plus a counter, e.g. S9.001.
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

		nodes = XmlUtils.getNodes(contentDoc,"//@req-id");
		for (Node node : nodes) {
			// Each req-id draws its own value from the manual's sequencer, so req-ids are unique
			// across the manual and not just within this solution.
			String generatedValue = sequencerService.getReqUnicalId(manualId);
			node.setNodeValue("R"+generatedValue);
		}

		nodes.clear();	

		nodes = XmlUtils.getNodes(contentDoc,"//@dispcond-id");
		for (Node node : nodes) {
			// Only the placeholder, matched case-insensitively, is replaced. Other dispcond-id
			// values are kept.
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
		// Removes every crit-emb, crit-sch and post-crit element anywhere in the metadata, not
		// only under a criterion.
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

	private void updateSolutionCode(Document dumdataDoc, String identifier) throws Exception{
		Node dumdataNode = XmlUtils.getNode(dumdataDoc,"/dumdata");
		// setNamedItem replaces any existing code attribute, so repeated calls leave a single
		// value.
		Attr code = dumdataNode.getOwnerDocument().createAttribute("code");
		code.setValue(identifier);
		dumdataNode.getAttributes().setNamedItem(code);
	}

	private void updateSolutionOrigin(Document dumdataDoc, String originValue) throws Exception{	
		Node dumdataNode = XmlUtils.getNode(dumdataDoc,"/dumdata");
		Attr origin = dumdataNode.getOwnerDocument().createAttribute("origin");
		origin.setValue(originValue);
		dumdataNode.getAttributes().setNamedItem(origin);
	}

	private void setEmptyEffectivity(Document dumdataDoc) throws Exception{			
		// Removes the all or aircraft-range node found under effact and under open-effact, then
		// the effsch node. Documents without these nodes are left unchanged.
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

	private void setAllEffectivity(Document dumdataDoc) throws Exception{	

		Node all = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact/all");
		// The existing effact is replaced by a new one holding only all, appended as the last
		// child of its parent. Any ranges it held are dropped.
		if(all == null){
			Node effactNode = XmlUtils.getNode(dumdataDoc, "//dumdata/effect/aircraft-ranges/effact");
			// When there is no effact element, nothing is added.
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
		try {
			Map<String, String> resultMap = new HashMap<String, String>();
			// Depth-first search. The first solution checked out by another user ends the search
			// and its title and login are returned.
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
					// A null result means nothing was found in that subtree, so the search moves
					// on to the next sibling.
					if(resultMap != null)
						return resultMap;
				}
			}
		}catch (ServiceException e) {
			throw e;
		}catch (DAOException e) {
			// A DAOException ends the search and the method returns null, the same result as when
			// no checkout is found.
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
			ProductElement productElement = this.getProductElement(productElementId);
			// When the id is not a product element, it is treated as a product id and the matching
			// product of the release is returned.
			if(productElement!=null){
				Product product = productDao.getProduct(productElement.getProductId());
				Product targetProduct = productDao.getProductByReleaseAndByManual(release, product.getManualId());
				ProductElement targetElement= productElementDao.getProductElementByIdentifierAndProduct(productElement.getIdentifier(), targetProduct.getId());
				// Returns null when the element's identifier does not exist in the target release.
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
			// Only ancestors are looked up, never the element itself. The walk stops at the first
			// ancestor whose identifier exists in the target product, or at the top element.
			while(result==null && productElement.getParentId()!=null){
					ProductElement parent = this.getProductElement(productElement.getParentId());
					ProductElement targetElement= productElementDao.getProductElementByIdentifierAndProduct(parent.getIdentifier(), targetProduct.getId());
					if(targetElement!=null)
						result = targetElement.getId();
					else
						productElement = parent;
			}
			// If no ancestor matches, the target product itself is the nearest parent.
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

}
