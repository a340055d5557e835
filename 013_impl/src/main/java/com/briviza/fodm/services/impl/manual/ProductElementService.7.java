package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.element.EffectivitySolution;
import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method runs in a transaction, joining the caller's one if it exists.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IRevisionService revisionService;
	private IFleetService fleetService;
	private IProductService productService;
	private Logger logger = Logger.getLogger("fodmLogger");

	/*  *******  EFFECTIVITY SERVICES ***********************/

	@Override
	public List<EffectivitySolution> getSolutionsInInvariantForEffectivity(String invariantId, String currentUserId) throws ServiceException{
		List<EffectivitySolution> effSolutions = new ArrayList<EffectivitySolution>();
		try {

			// Builds one effectivity row per solution of the invariant. The MSN list comes from
			// the product metadata's aircraft-item entries. Any failure is reported only as
			// "TechnicalException".
			Invariant invariantParent = getInvariant(invariantId);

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
				// isAllManual is only set when there are no aircraft-item nodes, so aat is always
				// empty when it is true.
				if(allNode !=null){
					//yes all is selected
					isAllManual = true;
				}
			}
			
			//3. get all solutions in the invariant
			List<Solution> solutions = productElementDao.getAllSolutionsInInvariant(invariantId);
			for (Solution solution : solutions) {
				Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				EffectivitySolution effSolution = new EffectivitySolution();
				effSolution.setSolutionId(solution.getId());
				effSolution.setSolutionIdentifier(solution.getIdentifier());
				effSolution.setTitle(solution.getTitle());
				
				
				if(isAllManual){
					//Product affected by "All"
					effSolution.setAllEffact(true);
					// The product as a whole is "All", so the solution's own effact range is not
					// read.
					effSolution.setEffactMsnList("ALL");
					effSolution.getListMsns().addAll(aat);
				}else{
					Node effactNode = XmlUtils
							.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
					if(effactNode != null){
						// The range text is evaluated against the product's MSN list. If it yields
						// null, the effact list stays unset, and
						// getMsnListAndAffectationsInInvariant then treats the solution as
						// affecting no aircraft.
						List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
						if(msns != null){
							effSolution.getListMsns().addAll(msns);
							// The TreeSet sorts and removes duplicates before formatting, so for
							// example ["12","3","12"] becomes {"12","3"} in string order.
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
				// Solutions always take the "DU" icon type here.
				String typeElement = "DU";
				effSolution.setIcon(getIconOfProductElement(typeElement, isAfmManual, solution.isCustomizable(),
						solution.isCustomizedByAirline(),solution.isCustomizedByAirbus(), solution.isCheckouted(), 
						solution.getCheckoutUserId(), currentUserId, false));
				effSolutions.add(effSolution);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
		return effSolutions;
	}

	@Override
	public Map<String,String> getMsnListAndAffectationsInInvariant(List<EffectivitySolution> solutions, String productId) throws ServiceException{
		Map<String,String> msnAffectationMap = new HashMap<String,String>();
		List<Aircraft> aircrafts = fleetService.getAircraftsOfProduct(productId);
		// Every aircraft of the product gets a key. It maps to null when no solution with an
		// effact list contains its MSN.
		for (Aircraft aircraft : aircrafts) {	
			String msn = aircraft.getMsn();
			boolean found = false;
			for (EffectivitySolution solution : solutions) {
				if(solution.getEffactMsnList()!=null){
					// The first matching solution in list order wins, and later matches are
					// ignored.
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
			// solutionAffectedToAircraft is an identifier, not an id, and is resolved within
			// productId. The MSN is removed from its current solution before being added, so it
			// ends up in one solution only.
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
			// Every other listed solution loses its effectivity before "All" is set on this one.
			// An empty list only adds "All".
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
		String parentId = null;
		try {
			// "before" and "after" both use the selected element's parent, or its product when it
			// sits at top level. An unknown mode returns null.
			if("before".equals(mode)){
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if(parentId == null)
					parentId = productElementDao.getElementProductId(selectedTreeElement);
			}else if("after".equals(mode)){
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if(parentId== null)
					parentId = productElementDao.getElementProductId(selectedTreeElement);
			}else if("asChild".equals(mode)){
				// Pasting as a child makes the selected node itself the parent.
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
		// An unknown mode leaves the index at 0.
		int index = 0;
		try {
			ProductElement selectedElement = getProductElement(selectedTreeElement);

			if("before".equals(mode)){
				// "before" and "after" expect selectedTreeElement to be a product element.
				// Inserting at its order places the paste in its slot, and order+1 places it right
				// after it.
				index = selectedElement.getOrder();
			}else if("after".equals(mode)){
				index = selectedElement.getOrder()+1;
			}else if("asChild".equals(mode)){
				// A null element means the selection is the product itself. The paste is then
				// appended after the product's top-level PSLs; otherwise it is appended after the
				// element's existing children.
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
		boolean result = false;
		try {
			List<Revmark> revmarks = revisionService.getProductElementRevmarks(productElementId);
			for (Revmark revmark : revmarks) {
				// Only revmarks with origin "operator" count as airline revisions. The loop stops
				// at the first one.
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




	/**
	 * Overwrites the target element with the copied element's fields, revmarks and, for solutions,
	 * links, effectivities and criteria. All target product changes go into
	 * productMetadataDocumentTarget and are saved once at the end.
	 */
	@Override
	public void copyProductElementOnExistingElement(String copiedProductElementId,
			String overwritenElementId) throws ServiceException {
		try{
			ProductElement copiedProductElement = getProductElement(copiedProductElementId);
			ProductElement overwritenElement = getProductElement(overwritenElementId);

			List<LomItem> manualLom = new ArrayList<LomItem>();			

			Solution overwritenSolution = null;
			if(copiedProductElement != null && overwritenElement != null){
				Product modifiedProduct = productDao.getProduct(overwritenElement.getProductId());
				Document productMetadataDocumentTarget = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());


				Document dumdataDocument = null;
				// Fields are copied only when both elements are the same kind. Otherwise only the
				// revmark and product metadata steps below run.
				if(copiedProductElement instanceof PSL && overwritenElement instanceof PSL){
					PSL overwritenPSL = (PSL)overwritenElement;
					PSL copiedPSL = (PSL)copiedProductElement;

					overwritenPSL.setCode(copiedPSL.getCode());
					overwritenPSL.setCodeType(copiedPSL.getCodeType());
					overwritenPSL.setOpenRevdate(copiedPSL.getOpenRevdate());
					overwritenPSL.setCloseRevdate(copiedPSL.getCloseRevdate());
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
					// Read from the target product and used later by the criteria recomputation.
					// It stays empty for non-solution copies.
					manualLom = productService.getLomItemInProduct(overwritenSolution.getProductId());
					//Remove the links of the overwritten solution from the target dulinktable
					Document dulinktableTargetDocument = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
					if(dulinktableTargetDocument != null){
						// This must run before the identifier is overwritten below. Afterwards
						// getIdentifier returns the copied solution's code and the old links could
						// no longer be matched.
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


					// Parsed after the metadata copy, so it holds the copied solution's metadata.
					// Effectivity cleaning edits this document, and it is written back to the
					// solution further down.
					dumdataDocument = XmlUtils.getDocumentFromString(overwritenSolution.getMetadata());


					//Add links in target dulinktable for the overwritten sol
					Manual manual = productDao.getManual(modifiedProduct.getManualId());
					copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableSourceDocument, dulinktableTargetDocument, 
							null, overwritenSolution.getIdentifier(), modifiedProduct.getId(), manual);

					//Change the dulinktable document on the target product
					modifiedProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableTargetDocument));

					Document contentDoc = XmlUtils.getDocumentFromString(overwritenSolution.getContent());
					// External documents referenced by the copied content are brought from the
					// source product into the target one.
					copyExternalDocumentsToOtherRelease(contentDoc, sourceProduct.getId(), modifiedProduct.getId());


				}

				//Delete all old revmarks on the product element
				revisionService.deleteAllRevmarksOnElement(overwritenElement, productMetadataDocumentTarget);

				//Add new Revmarks
				List<Revmark> revmarks = revisionService.getProductElementRevmarks(copiedProductElementId);
				for (Revmark revmark : revmarks) {
					for (Highlight highlight : revmark.getHighlights()) {
						// Highlight ids are cleared so the highlights are created as new entries
						// and do not reuse the source element's ids.
						highlight.setId(null);
					}
					// Only revmarks stored in the product metadata are recreated in the target
					// product metadata.
					if(Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()){
						RevisionUtils.createRevmark(revmark, productMetadataDocumentTarget);
					}
				}
				if(overwritenSolution!=null){
					//copy effectivities
					Product sourceProduct = productDao.getProduct(copiedProductElement.getProductId());
					Document productMetadataDocumentSource = XmlUtils.getDocumentFromString(sourceProduct.getProductMetadata());
					fleetService.cleanEffectivity(dumdataDocument, productMetadataDocumentSource, productMetadataDocumentTarget);
					
					//Update effectivities of the other solutions of the invariant
					List<String> solutionsId = getChildrenIDs(overwritenElement.getParentId()); 
					// With a single child, the only solution is the overwritten one, so no sibling
					// needs updating. remove(Object) drops it by id value.
					if(solutionsId.size()>1){
						solutionsId.remove(overwritenElementId);
						fleetService.updateEffectivitiesInSolutionsFromSameInvariant(dumdataDocument, productMetadataDocumentTarget, solutionsId);
					}
					

					overwritenSolution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
					updateSolution(overwritenSolution);

					/**
					 * Criteria recomputation
					 */
					try {
						// Collects the target product's MSNs for the criterion intersections
						// below.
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

							// Without a linked LOM item, only the DU and criterion effectivities
							// are intersected. Otherwise the LOM item's raw effectivity also takes
							// part.
							List<String> recomputedEffectivity = lomItem == null ? 
									EffectivityUtils.computeDefaultCriterionEffectivityIntersection(duEffectivity , applicationEffectivity, aat)
									: EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity , duEffectivity , applicationEffectivity, aat);
									recomputedEffectivity = EffectivityUtils.checkForAll(recomputedEffectivity, aat);

									applicationCriterion.setCritRawEffectivity(recomputedEffectivity);

									// A failure on one criterion is logged and the loop goes on
									// with the next one.
									try {
										editCriterionInDUMetadata(overwritenSolution.getProductId(), overwritenSolution.getId(), applicationCriterion);
									} catch (ServiceException e1) {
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
				// The target product's revision dates are reset only when the source product's
				// release type is "Airbus" or "Major Event".
				if("Airbus".equals(srcPrd.getReleaseType()) || "Major Event".equals(srcPrd.getReleaseType())){
					updateRevDateAndMajorEventFlagInProduct(modifiedProduct, productMetadataDocumentTarget, dumdataDocument,srcPrd.getRevisionDate(), srcPrd.getPreviousRevisionDate());
				}
				//Modify the productMetadata of the target product
				modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocumentTarget));
				productDao.updateProduct(modifiedProduct);
				

				Activator.logServerMessage(Activator.getString("copy.element.successful", copiedProductElement.getTitle()));	
			}else{
				// Either id not resolving to an element ends the copy, with no change made.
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

}
