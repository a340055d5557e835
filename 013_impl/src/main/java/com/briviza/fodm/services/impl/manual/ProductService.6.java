package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public method joins the caller's transaction or starts one, so the steps of a freeze share
 * one transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

	private IProductDao productDao;
	private IProductElementDao productElementDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	private IReferenceService referenceService;
	private ILogService logService;	
	
	/**
	 * Returns the rev nodes under revmarkXPath/rev-marks that match path, chg and anchor exactly.
	 * An origin matches when the attribute equals it, or when both the attribute and origin are
	 * absent. Their hl-ref ids must match highlightsIds in count and membership.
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
							// An hl-ref with no ref attribute throws here, which surfaces as a
							// ServiceException.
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
	
	/**
	 * Freeze sequence. Reset revdates and rebuild the Working link table. Update PSL and DU
	 * revdates. Drop subfleet references. Replace the old Pending with a copy of Working. Create
	 * the fleet workspace reference for the new Pending and compute its publication info.
	 */
	public void freezeManual(String taskId, String manualId, boolean setAllPslRevdate, Date revdate, Date prevRevdate) throws ServiceException {
		try{
			Activator.logServerMessage("Updating product revdate, prev-revdate and dulinktable.");
			Manual manual = getManual(manualId);
			Product workingProduct = null;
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
			// A Working product is required here; without one, workingProduct is null and the
			// resulting exception is rethrown as a ServiceException.
			updatePslLowestLevelAndDURevdate(workingProduct.getId(), setAllPslRevdate, manual.getManualName(), revdate);
			// Subfleet references are removed only after the revdate loop above, because that loop
			// calls isSubFleetEffectivityExists to decide which non-Working products get new
			// revdates; removing them earlier would leave those products unchanged.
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
			// The old Pending is deleted before the copy so the manual keeps a single Pending
			// release. Unused binary objects are purged only after that deletion, since the
			// deletion is what can leave them unreferenced.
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
			String pendingId = copyWorkingIntoPendingRelease(workingProduct,airlineId);
		
			logService.addProgressMessage(taskId, new ProgressMessage("Publication info management...", 20));
			Activator.logServerMessage("Creation of reference workspace for Fleet mode in Pending release.");
			WorkspaceReferenceEffectivity fleetWorkspaceReference = new WorkspaceReferenceEffectivity();
			fleetWorkspaceReference.setEffectType("fleet");
			fleetWorkspaceReference.setProductId(pendingId);
			fleetWorkspaceReference = referenceService.addWorkspaceReferenceEffectivity(fleetWorkspaceReference);
			Activator.logServerMessage("Generating publication info.");
			// The Airbus fallback applies only to publication info; the copy above received the
			// Airline id, or null when there is no Airline product.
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
	 * Two passes over the link table. Links whose product names another manual are looked up in
	 * manuals sharing this manual's name, aircraft program and doc id. Links to this manual are
	 * looked up in the Working product. By XPath rules, a duref or tduref with no product
	 * attribute matches neither pass.
	 */
	private void updateDulinktable(Product workingProduct, Manual manual) throws Exception{
		Document dulinktableDocument = XmlUtils.getDocumentFromString(workingProduct.getDuLinkTable());
		List<Node> durefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@product!='" + manual.getManualName() + "']");
		durefNodes.addAll(XmlUtils.getNodes(dulinktableDocument, "//tduref[@product!='" + manual.getManualName() + "']"));
		for(Node node : durefNodes){
			String name = node.getAttributes().getNamedItem("product").getNodeValue();
			String invariantIdentifier = node.getAttributes().getNamedItem("targetinvid").getNodeValue();
			List<Manual> referencedManuals = getManuals(name, manual.getAcProgram(), manual.getDocId());
			ProductElement referencedInvariant = null;
			if(referencedManuals != null && !referencedManuals.isEmpty()){
				// Tries Working, then Airbus, then Major Event for each manual; the first manual
				// that yields the invariant wins. Unresolved links to other manuals keep their
				// existing attributes, while unresolved links to this manual get found=false
				// below.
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
				node.getAttributes().setNamedItem(foundAttr);
				Attr invTitleAttr = dulinktableDocument.createAttribute("invtitle");
				invTitleAttr.setNodeValue(referencedInvariant.getTitle());
				node.getAttributes().setNamedItem(invTitleAttr);
				// Only duref gets a ps-path; tduref gets found and invtitle alone.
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
		// Changes only the in-memory product; the caller persists them with updateProduct.
		workingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
	}

	private String copyWorkingIntoPendingRelease(Product workingProduct, String airlineId) throws ServiceException {
		String productNewId = null;
		try{
			// Copy product
			productNewId = UUID.randomUUID().toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("prd_id", productNewId);
			params.put("prd_release_type", "Pending");
			productDao.copyProduct(workingProduct.getId(), params);
			// The params map is shared across DAO calls and cleared after each, so keys from one
			// call never reach the next.
			params.clear();
			// Copy all elements of product (this is a freeze. Elements not concerned should not be copied)
			List<String> notCopiedElementIds = copyProductElementsForFreeze(workingProduct.getId(), productNewId, airlineId);
			// Rev marks of elements left out of the freeze, with their highlights and, for
			// solutions, the link table sources, are removed from the new Pending product.
			if(notCopiedElementIds!=null && !notCopiedElementIds.isEmpty()){
				List<Node> nodesToDelete = new ArrayList<Node>();
				List<Node> revmarksWithHighligtsNodes = new ArrayList<Node>();
				List<String> hlIdent = new ArrayList<String>();
				Product pendingProduct = getProduct(productNewId);
				Document productMetadataDocument = XmlUtils.getDocumentFromString(pendingProduct.getProductMetadata());
				Document dulinktableDocument = XmlUtils.getDocumentFromString(pendingProduct.getDuLinkTable());
				for(String id : notCopiedElementIds){
					ProductElement pe = getProductElement(id);
					if(pe instanceof PSL){
						revmarksWithHighligtsNodes = XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//psl[@id='"+pe.getIdentifier()+"']\")]/hl-ref");
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//psl[@id='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof GDU){
						revmarksWithHighligtsNodes = XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//group[@id='"+pe.getIdentifier()+"']\")]/hl-ref");
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//group[@id='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof Invariant){
						revmarksWithHighligtsNodes = XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-inv[@code='"+pe.getIdentifier()+"']\")]/hl-ref");						
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-inv[@code='"+pe.getIdentifier()+"']\")]"));
					} else if(pe instanceof Solution){
						revmarksWithHighligtsNodes = XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-sol[@code='"+pe.getIdentifier()+"']\")]/hl-ref");						
						nodesToDelete.addAll(XmlUtils.getNodes(productMetadataDocument, "//content-revisions//rev[starts-with(@path, \"//du-sol[@code='"+pe.getIdentifier()+"']\")]"));
						nodesToDelete.addAll(XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+pe.getIdentifier()+"']"));
					}
				}
				for(Node node : revmarksWithHighligtsNodes){
					hlIdent.add(node.getAttributes().getNamedItem("ref").getNodeValue());
				}
				for(String hl : hlIdent){
					nodesToDelete.add(XmlUtils.getNode(productMetadataDocument, "//content-revisions//highlight[@hl-id='" + hl + "']"));
				}
				// Nodes are removed only after every query has run, so later queries still see the
				// complete documents.
				for(Node nodeToDelete : nodesToDelete){
					nodeToDelete.getParentNode().removeChild(nodeToDelete);
				}
				nodesToDelete.clear();
				pendingProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
				pendingProduct.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));
				updateProduct(pendingProduct);
			}
			// External documents and their histories are copied with fresh ids, and each history
			// copy points at its new document.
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
	 * Copies each highest PSL of the source product into the new one, then its children. pe_order
	 * is the element count of the new product at copy time, so the first PSL gets 0, and if its
	 * subtree adds 4 elements the next highest PSL gets 5.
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
				int nb = productElementDao.countProductElementInProduct(productNewId);
				params.put("pe_order", nb);
				productElementDao.copyProductElement(psl.getId(), params);
				params.clear();
				params.put("psl_id", pslNewId);
				productElementDao.copyPsl(psl.getId(), params);
				params.clear();
				// When this call reports no children, the PSL copy is deleted and the source PSL
				// id is returned, so the caller can strip that PSL's rev marks from the Pending
				// metadata.
				boolean hasChildren = copyProductElementChildrenForFreeze(psl.getId(), pslNewId, productNewId, airlineId, notCopiedElementsIds);
				if(!hasChildren){
					notCopiedElementsIds.add(psl.getId());
					productElementDao.deleteProductElement(pslNewId);
				}
			}
			return notCopiedElementsIds;
		}catch (DAOException e) {
			// Only DAO failures are mapped, by error code; unchecked exceptions propagate as they
			// are.
			throw new ServiceException(e.getErrorCode());
		}
	}

}
