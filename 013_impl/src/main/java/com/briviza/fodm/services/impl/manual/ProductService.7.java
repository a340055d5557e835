package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one.
 */
@Transactional(propagation=Propagation.REQUIRED)
public class ProductService implements IProductService {
	
	private IProductDao productDao;
	
	private IProductElementDao productElementDao;
	
	private IMultimediaLibraryDao multimediaLibraryDao;
	
	private IReferenceService referenceService;
	
	private ILogService logService;	
	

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
					// pe_order is the number of children already under the new parent, so copies
					// are numbered 0, 1, 2 in source order. It is counted after earlier siblings
					// were copied and possibly deleted again.
					int nb = productElementDao.countProductElementInProductByParent(productNewId, peNewId);
					params.put("pe_order",nb);
					productElementDao.copyProductElement(childId, params);
					
					// params is reused for every insert, so it is cleared between the element row
					// and the typed row. It is cleared again before the next child.
					params.clear();
					params.put("psl_id",pslNewId);
					productElementDao.copyPsl(childId,params);
					
					params.clear();

					// A PSL, GDU or invariant copy with no copied descendants is deleted again and
					// its source id recorded. Empty branches are therefore pruned bottom-up, and a
					// DU is what keeps a branch alive.
					boolean hasPSLChildren = copyProductElementChildrenForFreeze(childId, pslNewId, productNewId, airlineId, notCopiedElementsIds);
					if(hasPSLChildren==false) {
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
						
						// Recursing from copiedElementId takes the children from the airline
						// invariant when one replaced the child.
						boolean hasInvChildren = copyProductElementChildrenForFreeze(copiedElementId, invNewId, productNewId, airlineId, notCopiedElementsIds);
						if(hasInvChildren==false) {
							// This may be the airline invariant's id rather than the child's id.
							notCopiedElementsIds.add(copiedElementId);
							productElementDao.deleteProductElement(invNewId);
						} else {
							hasChildren=true;
						}								

					} else {
						notCopiedElementsIds.add(childId);
						// Only the direct children of the dropped invariant are recorded, not
						// deeper descendants.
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
					params.put("sol_is_checkouted",false);
					params.put("sol_checkout_date",null);
					productElementDao.copySolution(childId, params);
					
					params.clear();
					
					// A DU always counts as copied content, whatever its own subtree returned.
					copyProductElementChildrenForFreeze(childId, solNewId, productNewId, airlineId, notCopiedElementsIds);
					// Children of any other type are skipped and not added to
					// notCopiedElementsIds.
					hasChildren=true;
				}
				
			}
			
			return hasChildren;

		} catch(DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * The "AFM" manual takes released and customized airline solutions; other manuals take
	 * released solutions. Operator solutions with modification marks get new revdates. Then the
	 * lowest-level PSLs are updated, all of them when setAllPslRevdate is true, otherwise only the
	 * modified ones.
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
					
					// The solution metadata is parsed only when the product metadata showed no
					// modification. Line 210 parses it for the other case.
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
						// A solution whose metadata root has no origin attribute, or another
						// origin, is left unchanged.
						Node duOrigin = dumdataNode.getAttributes().getNamedItem("origin");
						if(duOrigin!=null && "operator".equals(duOrigin.getNodeValue())) {
							Document contentDoc = XmlUtils.getDocumentFromString(solution.getContent());
							updateSolutionRevdates(contentDoc, mdataDoc, revdate);
							//update solution
							solution.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, solution.getDocTypeSystem(), solution.getDocTypePublic()));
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
			// A ServiceException passes through as is. Any other exception is turned into a
			// ServiceException carrying only its message.
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}
	
	/**
	 * Recomputes a PSL's revdates from its operator marks. CHG_ER, CHG_M, CHG_MR, CHG_N and CHG_R
	 * count as modifications and set both revdates. A mark set of exactly {CHG_E} updates only the
	 * ranges flagged from DU metadata. An empty set, or any other mix, leaves the PSL unchanged.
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
					chg.addAll(getMarksOnGDU((GDU)productElementDao.getGDU(childId), productMetadataDocument));
				} else if("INVARIANT".equals(typeChild)) {
					child = productElementDao.getInvariant(childId);
					chg.addAll(getMarksOnInvariant((Invariant)child, productMetadataDocument));
				} else if("DU".equals(typeChild)) {
					Solution solution = (Solution)productElementDao.getSolution(childId);					
					chg.addAll(getMarksOnSolution(solution, productMetadataDocument));
					// chg already holds the marks of the earlier children, so this tests whether
					// this DU added a modification.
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
				// Stops at the first descendant that shows a modification, since both revdates
				// will be set anyway.
				if((chg.contains(Revmark.CHG_ER)||chg.contains(Revmark.CHG_M)||chg.contains(Revmark.CHG_MR)||chg.contains(Revmark.CHG_N)||chg.contains(Revmark.CHG_R))) break;
			}
		}	
		
		// Example: the PSL has only CHG_E, and a child DU has a rev on "//effact" and none on
		// "//open-effact". Only the close revdate changes. With no such DU rev, nothing is
		// written.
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
	 * Collects the distinct chg values of operator revs whose path starts with this PSL's
	 * identifier. It returns an empty set when there are none.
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
	
	private Set<String> getMarksOnGDU(GDU gdu, Document productMetadataDocument) throws Exception {
		Set<String> chg = new HashSet<String>();
		List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDocument, "//rev-marks/rev[starts-with(@path, \"//group[@id='"+gdu.getIdentifier()+"']\")]" +
				"[@origin=\"operator\"]" );
		for(Node node : revmarksNodes) {
			chg.add(node.getAttributes().getNamedItem("chg").getNodeValue());
		}
		return chg; 
	}
	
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
	 * Unlike the PSL, GDU and invariant lookups, this one does not filter on origin, so marks of
	 * any origin count.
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
	 * Order is the direct children first, then each child's subtree. Example: A has B and C, and B
	 * has D, which gives [B, C, D].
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
	 * The content root must carry revdate, and the metadata root du-revdate and revdate.
	 * getNamedItem returns null for an absent attribute, so a missing one fails here.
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
	 * Any rev path other than the three effectivity paths is a modification. No revs gives false.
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
	 * Any chg other than CHG_E on this solution's code is a modification.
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

	/**
	 * The backup is not duplicated. The backup product itself is relabelled Working, so afterwards
	 * no "Working BackUp" remains for this manual.
	 */
	public void copyWorkingBackupToWorking(String taskId, String manualId) throws ServiceException {
		logService.addProgressMessage(taskId, new ProgressMessage("Deleting old Working...",10));
		
		Product workingProduct = getProductByReleaseAndByManual("Working",manualId);
		if(workingProduct!=null) {
			Activator.logServerMessage("Deleting old Working...");
			deleteProduct(workingProduct.getId());
			// Runs after the product deletion so binary objects left unused by it can be removed.
			multimediaLibraryDao.deleteUnusedBinaryObjects();
		}
		
		logService.addProgressMessage(taskId, new ProgressMessage("Copying Working Backup to Working release...",40));

		Product workingBackupProduct = getProductByReleaseAndByManual("Working BackUp",manualId);
		if(workingBackupProduct!=null) {
			Activator.logServerMessage("Copy Working Backup to Working release.");
			workingBackupProduct.setReleaseType("Working");
			updateProduct(workingBackupProduct);
			
			// The promoted product keeps no subfleet references.
			referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(workingBackupProduct.getId());
		}			
	}

	/**
	 * The order matters. Old Working R-1 is deleted, then Working is relabelled R-1, and only then
	 * is Airbus copied into a new Working. So each release label is held by at most one product of
	 * the manual at each step.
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
					// PSLs are matched by identifier across the two products. A PSL missing from
					// the new Working is skipped.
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
	

}
