package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction, or opens one if none exists.
 */
@Transactional(propagation= Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {
	/**
	 * E0401 is used when moveUp cannot find its element. E0402 is used when a delete cannot find
	 * its element, and for every children mismatch.
	 */
	private static String CODE_E0401 = "E0401";
	private static String CODE_E0402 = "E0402";
	private static String PATH_DELIMITER="/";

	
	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IRevisionService revisionService;

	private IFleetService fleetService;
	/**
	 * Delete the product element.
	 * @param productElementId the id of the product element.
	 * @param childrenId the children id of the product element.
	 * @return the set of product element ids removed
	 * @throws ServiceException 
	 */
	@Override
	public Set<String> deleteProductElement(String productElementId, List<String> childrenId)  throws ServiceException {
		// The empty set is replaced by the result of the cleanup call.
		Set<String> deletedElementsId = new HashSet<String> ();
		try {
			ProductElement productElementToDelete = this.getProductElement(productElementId);
			if (productElementToDelete == null) {
				throw new ServiceException(CODE_E0402);
			}
			List<String> children = productElementDao.getChildren(productElementId);
			// The caller's list of children must match the stored children exactly, ignoring
			// order. This rejects a request built from a stale view of the tree. Two empty lists
			// match.
			if (children.size() != childrenId.size() || !children.containsAll(childrenId)
					|| !childrenId.containsAll(children)) {
				throw new ServiceException(Activator.getString(CODE_E0402));
			}
			// Read before the delete, because the element's revmarks cannot be queried once it is
			// gone. An element with a creation revmark gets no deletion revmark.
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
				// The same timestamp is used for both date arguments of the highlight.
				HighlightDel hlDel = new HighlightDel(null,date,productElementToDelete.getIdentifier(),type,code,date,productElementToDelete.getTitle());
				// XPath to the parent in the product metadata. PSL and GDU are matched on @id, and
				// Invariant and Solution on @code. For example, a GDU parent "G1" gives
				// "//group[@id='G1']". A top-level element points at "//product".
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
				
				// The deletion revmark is stored on the parent, and the parent is flagged as
				// customized. A top-level element's revmark goes to the product instead.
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
				// Closes the gap left by the deleted element. For example, siblings at orders 0,
				// 1, 2 and 3 with order 1 deleted become 0, 1 and 2. The deleted element is no
				// longer returned as a child, so only the later siblings shift.
				List<String> childrenIds = this.productElementDao.getChildren(parent.getId());
				for (String childId : childrenIds) {
					ProductElement child = this.getProductElement(childId);
					if (child.getOrder() >= productElementToDelete.getOrder()) {
						child.setOrder(child.getOrder() - 1);
						this.productElementDao.updateProductElement(child);
					}
				}
			} else {
				// With no parent, the siblings are the product's top-level PSLs.
				List<PSL> childrenIds = this.productDao.getHighestPslsOfProduct(productElementToDelete.getProductId());
				for (PSL psl : childrenIds) {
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
			// Any other exception is wrapped into a ServiceException that keeps only the message.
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
				List<PSL> childrenIds = this.productDao.getHighestPslsOfProduct(productElementToDelete.getProductId());
				for (PSL psl : childrenIds) {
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
	@Override
	public Set<String> deleteRevisionsAndLinksBetweenRemovedSolutionsAndInvariants(String productElementId) throws ServiceException {
		Set<String> deletedElementsIds = new HashSet<String>();
		try {
			ProductElement pe = getProductElement(productElementId);
			// A missing element fails here and surfaces as a ServiceException through the generic
			// catch.
			Product modifiedProduct = productDao.getProduct(pe.getProductId());
			
			Map<String,List<String>> childrenMap = new HashMap<String,List<String>>();
			// The returned set holds element ids, while childrenMap holds identifiers grouped
			// under the keys "DU", "INVARIANT", "GDU" and "PSL".
			deletedElementsIds = getAllChildrenInProductElementByType(productElementId,childrenMap);
			List<Node> nodesToDelete = new ArrayList<Node>();
			
			// remove links 
			if (modifiedProduct.getDuLinkTable() != null) {
				Document dulinkDoc = XmlUtils.getDocumentFromString(modifiedProduct.getDuLinkTable());
				if (childrenMap.get("DU") != null) {
					for (String solutionIdentifier : childrenMap.get("DU")) {
						// Matching source nodes are gathered for all removed solutions first, then
						// detached from the document in a second pass.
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
			// A single update persists both the link table and the metadata changes.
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
		Set<String> result = new HashSet<String>();
		
		try {
			ProductElement pe = getProductElement(productElementId);
			Product modifiedProduct = productDao.getProduct(pe.getProductId());
			Manual modifiedManual = productDao.getManual(modifiedProduct.getManualId());
			
			List<String> solutionIdentifiers = new ArrayList<String>();
			List<String> invariantIdentifiers = new ArrayList<String>();
			this.getSolutionsAndInvariantsInProductElement(productElementId, solutionIdentifiers, invariantIdentifiers);
			
			// Scans every product of the "Working" release, including the product being modified.
			List<Product> products = productDao.getProductsByRelease("Working");
			for (Product product : products) {
				if (product.getDuLinkTable() != null ) {
					Manual manual = productDao.getManual(product.getManualId());
					Document dulinkDoc = XmlUtils.getDocumentFromString(product.getDuLinkTable());
					for (String invariantIdentifier : invariantIdentifiers ) {
						// For manual "M" and invariant "I1" this yields
						// "//source/duref[@product='M' and @targetinvid='I1']".
						List<Node> durefs = XmlUtils.getNodes(dulinkDoc, new StringBuilder("//source/duref[@product='").append(modifiedManual.getManualName())
								.append("' and @targetinvid='").append(invariantIdentifier).append("']").toString());
						for (Node duref : durefs) {
							// The solution is the one owning the enclosing source element.
							String solutionIdentifier = duref.getParentNode().getAttributes().getNamedItem("solution-code").getNodeValue();
							// Within the same product, solutions that sit inside the removed
							// element are skipped, since they go with it. Links from other
							// products are always reported, as "manualName/solutionIdentifier",
							// e.g. "M/S1".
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
		// A Solution is a leaf. An Invariant adds itself and recurses into its children. GDU and
		// PSL only recurse. Any other type adds nothing.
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
		// Each call adds the element's own id, so the root of the subtree is part of the result.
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
			ProductElement movedElement = this.getProductElement(productElementId);
			if (movedElement == null) {
				throw new ServiceException(CODE_E0401);
			}
			List<String> children = productElementDao.getChildren(productElementId);
			if (children.size() != childrenId.size() || !children.containsAll(childrenId)
					|| !childrenId.containsAll(children)) {
				throw new ServiceException(Activator.getString(CODE_E0402));
			}
			// Order 0 is already first. In that case nothing is changed, saved or logged.
			int index = movedElement.getOrder();
			if (index != 0) {

				// update element order for the moved element and for the parent - moved
				Product product = productDao.getProduct(movedElement.getProductId());
				Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
				if (movedElement.getParentId() != null) {
					// Moving up swaps places with the sibling at index - 1, which takes the moved
					// element's index.
					ProductElement previousProductElement = this.productElementDao.getProductElementByParentAndOrder(movedElement.getParentId(), index - 1);
					previousProductElement.setOrder(index); 
					productElementDao.updateProductElement(previousProductElement);
					
					// Solutions move without any revmark on the parent.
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
						// add move highlight if the element has a creation revmark
						if (revisionService.hasCreationRevmark(movedElement)) {
							// The element stays under the same parent, so the source and target
							// parent are identical.
							HighlightMove hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode, parent.getIdentifier(), parentType, parent.getIdentifier(), parentType);
							revmark.addHighlight(hlMove);
						}
						
						// Revmarks are only written into the in-memory document. They are
						// persisted with the product further down.
						RevisionUtils.createRevmark(revmark, productMetadataDocument);
					}
				} else {
					// A top-level element is assumed to be a PSL, because of the cast below. Any
					// other type fails that cast, and the failure is wrapped into a
					// ServiceException.
					ProductElement previousProductElement = this.productElementDao.getProductElementByProductParentAndOrder(movedElement.getProductId(), index - 1);
					previousProductElement.setOrder(index); 
					productElementDao.updateProductElement(previousProductElement);
					Revmark revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					HighlightMove hlMove = new HighlightMove(null, new Date(), movedElement.getIdentifier(), "psl", ((PSL)movedElement).getCode(), product.getCode(), "product", product.getCode(), "product");
					revmark.addHighlight(hlMove);
					RevisionUtils.createRevmark(revmark, productMetadataDocument);
				}
				// For a Solution, no revmark is added and the product metadata is not saved.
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
				// Changed in memory only, and saved together with the customization flag below.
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
				
				// Solutions are never flagged as customized by a move.
				if (!(movedElement instanceof Solution)) {
					movedElement.setCustomizedByAirline(true);
				}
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


}
