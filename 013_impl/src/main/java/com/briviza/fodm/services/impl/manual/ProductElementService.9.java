package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * Every public method runs in a transaction, joining the caller's one when there is one.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {
	private static String CODE_E0401 = "E0401";
	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IRevisionService revisionService;
	private ISequencerService sequencerService;
	private Logger logger = Logger.getLogger("fodmLogger");

	/**
	 * Copies insertedElementId under selectedParentId at position insertedIndex. When
	 * selectedParentId is not a product element it is looked up as a product, and the copy becomes
	 * a top-level PSL. Throws E0401 when the source element does not exist.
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
			// True only when acProgram is exactly "ALL". It picks the effectivity of a pasted
			// solution and is passed down to the child copies.
			boolean isAllManual = ("ALL".equals(man.getAcProgram())) ? true : false;
			
			// In ALL manual, don't allow pasting a solution into an element that already has children
			if(isAllManual && insertedElement instanceof Solution && parentElement != null) {
				// In an ALL manual a solution may only be pasted into an element with no children
				// at all.
				List<String> childrenIds = getChildrenIDs(parentElement.getId());
				if(childrenIds.size()>0){
					throw new ServiceException("Impossible to import a structural element which contains several solutions in the same invariant.");
				}
			}
			
			// also retrieve the CBB
			Document productMetadataDocument  = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());
			Document dulinktableDocument  = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
			
			// revmark creation
			Revmark rev;
			// Revmarks are collected here and written into the product metadata only after every
			// insert, at 299.
			List<Revmark> revmarks = new ArrayList<>();
			
			if (parentElement == null)
			{
				// Every top-level PSL at or after insertedIndex moves down one. For example,
				// orders 0, 1, 2 with insertedIndex 1 become 0, 2, 3 and the copy takes 1.
				// Existing gaps or duplicate orders are kept.
				List<PSL> childrenId = productDao.getHighestPslsOfProduct(modifiedProduct.getId());
				for (PSL psl : childrenId) {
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
				// The identifier comes from the manual's sequence, so the revmark path names the
				// copy and not the source.
				psl.setIdentifier(sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
				psl.setCustomizable(true);
				psl.setCustomizedByAirbus(false);
                psl.setCustomizedByAirline(true);
				// The object returned by addPsl is kept because its id becomes the parent of the
				// copied children.
				psl = productElementDao.addPsl(psl);
				
				rev = new Revmark(Revmark.CHG_N, "//psl[@id='" + psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				
				// A top-level insert marks the product root as changed. Under a parent element the
				// parent's path is marked instead, at 283.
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
					// Invariants take their identifier from a separate sequence, and their revmark
					// path matches du-inv on @code.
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
					Solution sol = this.getSolution(insertedElementId);
					// The target parent of a pasted solution is loaded as an invariant, and the
					// new solution id is generated from it.
					Invariant invParent = this.getInvariant(selectedParentId);
					// The identifier is kept before it is overwritten because the link table
					// entries are still stored under the old one at 239.
					String oldIdentifier = sol.getIdentifier();
					
					// Update inserted element
					sol.setParentId(selectedParentId);
					sol.setIdentifier(sequencerService.generateSolutionID(invParent));
					sol.setCustomizable(true);
					sol.setCustomizedByAirbus(false);
	                sol.setCustomizedByAirline(true);
					sol.setOrder(insertedIndex);
					// Checkout and check-in state is cleared, so the copy starts out not checked
					// out.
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
					// Writes the new identifier into the metadata so it matches the stored
					// solution.
					updateSolutionCode(dumdataDoc,sol.getIdentifier());
			        
			        String[] actionCode = {"CP"};
			        PackageUtils.cleanPackageInformationInDu(dumdataDoc, actionCode); // in the DuMetadata
											
					// Save metadata
					sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
					
					
					// ===== Tratement of the DULinktable ======
					Document fromDulinktableDocument = dulinktableDocument, toDulinktableDocument  = dulinktableDocument;
					
					// Source and target link tables are the same document because the copy stays
					// in one product. Entries found under oldIdentifier are copied under the new
					// identifier, and the result is written back with the product at 303.
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(fromDulinktableDocument, toDulinktableDocument, oldIdentifier, sol.getIdentifier(),modifiedProduct.getId(), man);
					
					// =========================================
					Document contentDoc  = XmlUtils.getDocumentFromString(sol.getContent());
					
					// Codes in the content are regenerated from the new identifier.
					generateAllCodesInSolutionContent(contentDoc,sol.getIdentifier(),man.getAcProgram(),man.getId());
					
					// The doctype system and public ids are passed so the serialized content keeps
					// its DOCTYPE.
					sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc,sol.getDocTypeSystem(),sol.getDocTypePublic()));
					
					// Update db
					sol = productElementDao.addSolution(sol);
					
					// Revmark
					rev = new Revmark(Revmark.CHG_N, "//du-sol[@code='" + sol.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
					
					// Runs after the save, so it uses the stored solution's id. Each criterion
					// gets a raw effectivity of one empty string. A failure on one criterion is
					// only logged, so the copy still completes.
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
				
				// The parent is written only when its airline flag is not already set.
				if(!parent.isCustomizedByAirline()){
					// update parent 
					parent.setCustomizedByAirline(true);
					productElementDao.updateProductElement(parent);
				}
				
				
				
			}
			
			// add the done revmarks in the product metadata
			for (Revmark revmark : revmarks)
			{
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
			// Any other exception becomes a ServiceException that carries only its message.
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Returns the nearest preceding element whose flags match type. If there is none, it returns
	 * the product id when the product has matching revmarks, otherwise null. Throws when
	 * selectedElementId is not a product element.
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
	 * Finds the predecessor in depth-first pre-order. A first child's predecessor is its parent;
	 * any other element's is the deepest last descendant of its previous sibling. For example,
	 * with A(A1, A2) then B, the predecessor of B is A2. The first top-level PSL has none.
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
			// indexOf compares with equals, so the element must equal its entry in the top-level
			// list.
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
	 * Descends through last children until it reaches a solution or a childless element. Returns
	 * null when elementId does not resolve.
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
	 * When selectedElementId is not a product element it is treated as a product id, and the
	 * search starts at its top-level PSLs. Otherwise the selected element's children are searched
	 * first, then the following elements.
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
					nextElementId = searchRevisionInChildren(selectedProductElement, type);
				}
				
				// And then, we search next elements if the current is not a result
				if(nextElementId == null) {
					ProductElement nextElementToCheck = getNextElementToCheck(selectedProductElement); 
					// Stops at the first match or when the tree runs out.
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
	 * Pre-order search: the element is checked before its children, and a solution's children are
	 * never searched.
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
	 * Returns the next sibling or, for a last child, the parent's next sibling, climbing as far as
	 * needed. For example, with A(A1, A2) then B, the element after A2 is B. It never descends;
	 * children are searched by searchRevisionInElementAndChildren. Returns null after the last
	 * top-level PSL.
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
		List<String> ids = new ArrayList<>();
		ids.add(productElementId);
		// add all the children
		List<String> children = getChildrenIDs(productElementId);
		for (String childId : children) {
			ids.addAll(getIdsOfElementAndItsChildren(childId));
		}
		
		return ids;
	}

}
