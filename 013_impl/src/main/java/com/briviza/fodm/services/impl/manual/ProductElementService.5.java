package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.DocumentHistory;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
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
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings({ "unused" })
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

	private static String CODE_E0401 = "E0401";
	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IMultimediaLibraryDao multimediaLibraryDao;
	private IUserDao userDao;
	private IRevisionService revisionService;
	private ISequencerService sequencerService;

	// Inserts a copy of an element from another manual next to or under the selected tree node.
	// The mode is "before", "after" or "asChild". Returns the id of the node the copy was placed
	// under, either an element id or a product id, so the caller can refresh that branch.
	public String insertElementFromOtherManual(String insertedElementId, String selectedTreeElement, String mode, String userId,
			String otherManualId) throws ServiceException {
		String parentId = null;
		ProductElement selectedElement = null;
		try {
			selectedElement = getProductElement(selectedTreeElement);
			// getProductElement finds no element for a product id, so a null here means the
			// selected node is a product.
			boolean isProductTarget = false;
			if (selectedElement == null) {
				isProductTarget = true;
			}
			if ("before".equals(mode)) {
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				// A top-level element has no parent element. Its parent is then the product, so
				// the insertion becomes a product-level one.
				if (parentId == null) {
					isProductTarget = true;
					parentId = productElementDao.getElementProductId(selectedTreeElement);
				}
				// "before" takes the selected element's slot. With order 3 the copy gets 3, and
				// the selected element is then shifted to 4.
				int index = selectedElement.getOrder();
				insertElementFromOtherManualInto(insertedElementId, parentId, index, isProductTarget, userId, otherManualId);
			} else if ("after".equals(mode)) {
				parentId = productElementDao.getElementParentId(selectedTreeElement);
				if (parentId == null) {
					isProductTarget = true;
					parentId = productElementDao.getElementProductId(selectedTreeElement);
				}
				// "after" takes the next slot: selected order 3 gives index 4.
				int index = selectedElement.getOrder() + 1;
				insertElementFromOtherManualInto(insertedElementId, parentId, index, isProductTarget, userId, otherManualId);
			} else if ("asChild".equals(mode)) {
				int index = 0;
				if (!isProductTarget) {
					// Appends at the end. With 5 children ordered 0..4 the copy gets index 5.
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
		// For an unrecognised mode nothing is inserted and the selected element's product id is
		// returned. If nothing was selected either, null is returned.
		if (parentId == null && selectedElement != null)
			return selectedElement.getProductId();
		return parentId;
	}
	
	// Copies the element into the target, shifts its siblings to make room and gives it a fresh
	// identifier from the target manual. It marks the copy as airline-customised, records revmarks
	// in the product metadata and logs the insertion.
	private void insertElementFromOtherManualInto(String insertedElementId, String selectedTreeElementId, int index, boolean isProductTarget, String userId,
			String otherManualId) throws ServiceException {
		try {
			String parentTitle = null;
			String userName = userDao.getUserById(userId).getName();
			ProductElement insertedElement = getProductElement(insertedElementId);
			if (insertedElement == null) {
				throw new ServiceException(CODE_E0401);
			}
			String productId = null;
			// For a product-level insertion the tree id is the product id itself.
			if (isProductTarget) {
				productId = selectedTreeElementId;
			} else {
				productId = productElementDao.getElementProductId(selectedTreeElementId);
			}
			Product modifiedProduct = productDao.getProduct(productId);
			Manual man = productDao.getManual(modifiedProduct.getManualId());
			// Copied solutions get every effectivity in an "ALL" manual and an empty effectivity
			// otherwise.
			boolean isAllManual = "ALL".equals(man.getAcProgram());
			// The metadata is parsed once. All revmarks collected below are applied to it at the
			// end and the product is saved a single time.
			Document productMetadataDocument = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());
			List<Revmark> revmarks = new ArrayList<Revmark>();
			if (isProductTarget) {
				List<PSL> childrenId = productDao.getHighestPslsOfProduct(productId);
				for (PSL psl : childrenId) {
					// Every sibling at or after the insertion index moves down one, so the copy
					// can take the index without a duplicate order. With index 2, orders 0,1,2,3
					// become 0,1,3,4.
					if (psl.getOrder() >= index) {
						psl.setOrder(psl.getOrder() + 1);
						productElementDao.updateProductElement(psl);
					}
				}
				// Only a PSL is placed directly under a product here.
				PSL psl = ProductElementService.this.getPSL(insertedElementId);
				psl.setProductId(productId);
				psl.setParentId(null);
				psl.setOrder(index);
				// The identifier comes from the target manual's sequencer, so it cannot clash with
				// identifiers already in that manual.
				psl.setIdentifier(this.sequencerService.getProductElementUnicalId(modifiedProduct.getManualId()));
				psl.setCustomizable(true);
				psl.setCustomizedByAirbus(false);
				psl.setCustomizedByAirline(true);
				psl.setUserId(userId);
				psl = productElementDao.addPsl(psl);
				// The new PSL is marked as new (CHG_N) and the product itself as revised (CHG_R).
				Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				rev = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmarks.add(rev);
				// The source element's children are copied under the id of the newly added PSL.
				// Their revmarks join the same list.
				revmarks.addAll(copyProductElementChildren(insertedElementId, psl.getId(), productId, modifiedProduct.getManualId(), userId, isAllManual, false, null, true, otherManualId));
			} else {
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

					// Solutions under the invariant are copied with the new invariant identifier,
					// which their codes are built from.
					revmarks.addAll(copySolutionsChildren(insertedElementId, inv.getId(), productId, modifiedProduct.getManualId(), userId,
							isAllManual, inv.getIdentifier(), false, null, true, otherManualId));
				} else if (insertedElement instanceof Solution) {
					Solution sol = getSolution(insertedElementId);
					// The solution identifier is generated from the parent, so the selected node
					// must be an invariant.
					Invariant invParent = getInvariant(selectedTreeElementId);
					// Read before setProductId overwrites it. The source product is needed to find
					// the referenced documents in its library.
					String fromProductId = sol.getProductId();

					// The checkout and checkin state of the source is cleared, so the copy starts
					// unlocked.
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
					if (isAllManual) {
						setAllEffectivity(dumdataDoc);
					} else {
						setEmptyEffectivity(dumdataDoc);
					}
					// The copy's status is set to "In creation" with the current date. The status
					// and status-date attributes are created when the source lacks them.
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
					updateSolutionOrigin(dumdataDoc, "operator");
					updateSolutionCode(dumdataDoc, sol.getIdentifier());
					// Revmarks carried over from the source are removed. The copy is tracked only
					// by the CHG_N mark added below.
					this.revisionService.deleteRevmarksInSolutionMetadata(dumdataDoc);
					sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
					Document contentDoc = XmlUtils.getDocumentFromString(sol.getContent());
					// Codes in the content are regenerated for the target manual's program and id.
					generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(), man.getAcProgram(), man.getId());
					// Copy the external documents.
					copyExternalDocumentsToOtherManual(contentDoc, fromProductId, productId);

					// The source doctype is kept when the content is written back.
					sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));
					sol = productElementDao.addSolution(sol);
					Revmark rev = new Revmark(Revmark.CHG_N, new StringBuilder("//du-sol[@code='").append(sol.getIdentifier()).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmarks.add(rev);
				}
				// The parent node is marked as revised, using its XPath form for its type.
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
				// Only written when the flag actually changes.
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
			// Product-level insertions have no parent element, so the log names the product
			// instead.
			if (parentTitle == null)
				parentTitle = modifiedProduct.getTitle();
			Product product = productDao.getProduct(insertedElement.getProductId());
			// The customised title is preferred for the log, falling back to the plain title.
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



	// Same matching as copyExternalDocumentsToOtherManual, but no binary objects are copied. The
	// DAO gets only doc_id and doc_prod_id.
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
				String existingDocument = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, toProductId);
				if (existingDocument == null) {
					String documentId = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, fromProductId);
					if (documentId != null) {
						String newDocId = UUID.randomUUID().toString();
						params.put("doc_id", newDocId);
						params.put("doc_prod_id", toProductId);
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

	// Copies every document referenced by fileref or symbol href from the source product's library
	// into the target product's library. A document is skipped when the target already holds one
	// with the same file name.
	private void copyExternalDocumentsToOtherManual(Document solutionContentDocument, String fromProductId, String toProductId) throws ServiceException {
		try {
			List<Node> nodes = XmlUtils.getNodes(solutionContentDocument, "//fileref/@href");
			nodes.addAll(XmlUtils.getNodes(solutionContentDocument, "//symbol/@href"));
			Map<String, Object> params = new HashMap<String, Object>();
			Set<String> documents = new HashSet<String>();
			for (Node nodeRef : nodes) {
				// Documents are matched by bare file name only: "a/b/img.png" becomes "img.png".
				// The set collapses repeated references into one copy.
				File file = new File(nodeRef.getNodeValue());
				documents.add(file.getName());
			}
			for (String filename : documents) {
				String existingDocument = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, toProductId);
				if (existingDocument == null) {
					// References with no document in the source library are skipped without a
					// message.
					String documentId = this.multimediaLibraryDao.isAlreadyExistingDocument(filename, fromProductId);
					if (documentId != null) {
						ExternalDocument extDoc = this.multimediaLibraryDao.getExternalDocument(documentId);
						String newBinaryObjectId = null;
						String newCompanionId = null;
						// The binary object and companion are duplicated under new ids, so the
						// copied document does not point at the source's objects.
						if (extDoc.getBinaryObjectId() != null) {
							newBinaryObjectId = UUID.randomUUID().toString();
							params.put("obj_id", newBinaryObjectId);
							this.multimediaLibraryDao.copyBinaryObject(extDoc.getBinaryObjectId(), params);
							// The params map is reused, so it is cleared after every DAO call to
							// keep keys from leaking into the next one.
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
						// The new document starts at history version 1, attributed to the user of
						// the source document's latest history entry.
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
}
