package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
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
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction or starts one, so all the order shifts,
 * inserts and product updates made by one copy run in the same transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

    private IProductElementDao productElementDao;
    private IProductDao productDao;
    private IRevisionService revisionService;
    private ISequencerService sequencerService;
    private IFleetService fleetService;
    private IProductService productService;

    private Logger logger = Logger.getLogger("fodmLogger");

    /**
     * Copies an element from another release under parentId at position index and returns the new
     * id. parentId is either an element id or, for a top-level PSL, a product id. The loaded
     * source object is itself reused as the copy.
     */
    public String copyProductElementFromOtherRelease(String copiedProductElementId, String parentId, int index) throws ServiceException {
        ProductElement productElement;
        String newId = null;
        List<LomItem> manualLom = new ArrayList<LomItem>();
        try {
            productElement = this.getProductElement(copiedProductElementId);
            if (productElement != null) {
                Product productTarget = null;
                ProductElement parentElement = this.getProductElement(parentId);
                if (parentElement == null) {
                    productTarget = this.productDao.getProduct(parentId);
                    if (productTarget == null) {
                        throw new ServiceException("Product element not found : refresh your tree.");
                    }
                } else {
                    productTarget = this.productDao.getProduct(parentElement.getProductId());
                }
                // A Solution may only be placed under an Invariant. This guarantees parentElement
                // is non-null and castable for the Solution branch below.
                if (productElement instanceof Solution && (parentElement == null || !(parentElement instanceof Invariant))) {
                    throw new ServiceException("Error while copying : parent is not a valid invariant.");
                }

                Manual man = productDao.getManual(productTarget.getManualId());
                boolean isAllManual;
                isAllManual = "ALL".equals(man.getAcProgram());
                // In an "ALL" manual an invariant holds at most one solution, so copying a
                // solution into an invariant that already has any child is refused.
                if (isAllManual && productElement instanceof Solution && parentElement != null) {
                    List<String> childrenIds = this.getChildrenIDs(parentElement.getId());
                    if (childrenIds.size() > 0) {
                        throw new ServiceException("Impossible to import a structural element which contains several solutions in the same invariant.");
                    }
                }

                // Siblings at or after index move down by one to free the slot for the copy. For
                // example, with index 2, orders 0,1,2,3 become 0,1,3,4 and the copy takes 2. This
                // runs before the insert, so the copy itself is never shifted.
                if (parentElement != null) {
                    List<String> childrenId = this.productElementDao.getChildren(parentElement.getId());
                    for (String childId : childrenId) {
                        ProductElement child = this.getProductElement(childId);
                        if (child.getOrder() >= index) {
                            child.setOrder(child.getOrder() + 1);
                            this.productElementDao.updateProductElement(child);
                        }
                    }
                } else {
                    // Update order of highest-level PSL
                    List<PSL> childrenId = this.productDao.getHighestPslsOfProduct(parentId);
                    for (PSL psl : childrenId) {
                        if (psl.getOrder() >= index) {
                            psl.setOrder(psl.getOrder() + 1);
                            this.productElementDao.updateProductElement(psl);
                        }
                    }
                }

                Product sourceProduct = this.productDao.getProduct(productElement.getProductId());
                // Read before the identifier may be regenerated. The old value is still needed for
                // the dulinktable lookup, revmark paths and metadata paths.
                String oldIdentifier = productElement.getIdentifier();
                // Parsed once and changed in memory by revmarks, effectivity and revision-date
                // steps. It is written back only at the end.
                Document productMetadataDocumentTarget = XmlUtils.getDocumentFromString(productTarget.getProductMetadata());
                Document dumdataDocument = null;
                Solution copiedSolution = null;
                if (productElement instanceof PSL) {
                    PSL copiedPSL = (PSL) productElement;
                    // The id is cleared before the add so the copy gets its own identity rather
                    // than the source's.
                    copiedPSL.setId(null);
                    // When parentId is a product id, the PSL is top-level and has no parent
                    // element.
                    if (parentElement == null) {
                        copiedPSL.setParentId(null);
                    } else {
                        copiedPSL.setParentId(parentId);
                    }
                    copiedPSL.setProductId(productTarget.getId());
                    copiedPSL.setOrder(index);
                    copiedPSL = this.addPsl(copiedPSL);
                    newId = copiedPSL.getId();
                } else if (productElement instanceof GDU) {
                    GDU copiedGDU = (GDU) productElement;
                    copiedGDU.setId(null);
                    copiedGDU.setParentId(parentId);
                    copiedGDU.setProductId(productTarget.getId());
                    copiedGDU.setOrder(index);
                    copiedGDU = this.addGdu(copiedGDU);
                    newId = copiedGDU.getId();
                } else if (productElement instanceof Invariant) {
                    Invariant copiedInvariant = (Invariant) productElement;
                    copiedInvariant.setId(null);
                    copiedInvariant.setParentId(parentId);
                    copiedInvariant.setProductId(productTarget.getId());
                    copiedInvariant.setOrder(index);
                    copiedInvariant = this.addInvariant(copiedInvariant);
                    newId = copiedInvariant.getId();
                } else if (productElement instanceof Solution) {
                    String exParentIdentifier = null;
                    ProductElement exParent = this.getProductElement(productElement.getParentId());
                    Product fromProduct = null;
                    // LOM items of the target product
                    manualLom = this.productService.getLomItemInProduct(productTarget.getId());
                    if (exParent != null) {
                        exParentIdentifier = exParent.getIdentifier();
                        fromProduct = this.productDao.getProduct(exParent.getProductId());
                    }
                    copiedSolution = (Solution) productElement;
                    copiedSolution.setId(null);
                    copiedSolution.setParentId(parentId);
                    copiedSolution.setProductId(productTarget.getId());
                    copiedSolution.setOrder(index);
                    // Reset checkout information
                    copiedSolution.setCheckoutDate(null);
                    copiedSolution.setCheckouted(false);
                    copiedSolution.setCheckoutUserId(null);
                    copiedSolution.setLastCheckinDate(null);
                    copiedSolution.setLastCheckinUserId(null);
                    // Copy the external documents referenced in the solution content
                    Document contentDoc = XmlUtils.getDocumentFromString(copiedSolution.getContent());
                    copyExternalDocumentsToOtherRelease(contentDoc, sourceProduct.getId(), productTarget.getId());
                    // The identifier is kept only when the new parent invariant has the same
                    // identifier as the source's parent. Otherwise a new solution ID is generated
                    // and the codes and LID in the content are rebuilt to match. The content
                    // string is rewritten only in this case.
                    if (exParentIdentifier == null || !exParentIdentifier.equals(parentElement.getIdentifier())) {
                        String identifier = sequencerService.generateSolutionID((Invariant) parentElement);
                        copiedSolution.setIdentifier(identifier);
                        generateCodesAndLidInSolutionContent(contentDoc, copiedSolution.getIdentifier(), man.getAcProgram(),
                                man.getId());
                        copiedSolution.setContent(XmlUtils.getXmlStringFromDocument(contentDoc,
                                copiedSolution.getDocTypeSystem(), copiedSolution.getDocTypePublic()));
                    }

                    Document dulinktableTargetDocument = XmlUtils.getDocumentFromString(productTarget.getDuLinkTable());
                    Document dulinktableSourceDocument = XmlUtils.getDocumentFromString(sourceProduct.getDuLinkTable());
                    // The old identifier is passed so the source's dulinktable entry can be found
                    // and re-keyed to the new identifier.
                    this.copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(dulinktableSourceDocument,
                            dulinktableTargetDocument, oldIdentifier, copiedSolution.getIdentifier(), productTarget.getId(), man);
                    productTarget.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableTargetDocument));
                    // Set the origin of the solution
                    dumdataDocument = XmlUtils.getDocumentFromString(copiedSolution.getMetadata());
                    // Origin becomes "operator" only when the source parent's release type is none
                    // of the four listed. With no source parent, the origin is left as is.
                    if (fromProduct != null) {
                        if (!"Airbus".equals(fromProduct.getReleaseType()) && !"Working R-1".equals(fromProduct.getReleaseType())
                                && !"Working BackUp".equals(fromProduct.getReleaseType())
                                && !"Major Event".equals(fromProduct.getReleaseType())) {
                            updateSolutionOrigin(dumdataDocument, "operator");
                        }
                    }
                }
                // Revmarks are read from the source element, since the copy has none yet.
                // Highlight ids are cleared so they are stored as new ones.
                List<Revmark> revmarks = revisionService.getProductElementRevmarks(copiedProductElementId);
                for (Revmark revmark : revmarks) {
                    for (Highlight highlight : revmark.getHighlights()) {
                        highlight.setId(null);
                    }
                    if (copiedSolution != null) {
                        // replace substitutes every occurrence of the old identifier in the path,
                        // not only the first.
                        String path = revmark.getPath().replace(oldIdentifier, copiedSolution.getIdentifier());
                        revmark.setPath(path);
                    }
                    // Revmarks on the Metadata -> insert only if the same document
                    // type (Product Metadata)
                    if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation()
                            || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()) {
                        RevisionUtils.createRevmark(revmark, productMetadataDocumentTarget);
                    }
                }
                if (copiedSolution != null) {
                    Document productMetadataDocumentSource = XmlUtils.getDocumentFromString(sourceProduct.getProductMetadata());
                    fleetService.cleanEffectivity(dumdataDocument, productMetadataDocumentSource, productMetadataDocumentTarget);
                    // Read before addSolution, so the list holds only the solutions already in the
                    // invariant and not the copy.
                    List<String> solutionsId = this.getChildrenIDs(parentId);
                    if (solutionsId.size() > 0) {
                        fleetService.updateEffectivitiesInSolutionsFromSameInvariant(dumdataDocument, productMetadataDocumentTarget,
                                solutionsId);
                    }
                    // Metadata paths are rewritten only when a new identifier was generated.
                    if (!oldIdentifier.equals(copiedSolution.getIdentifier())) {
                        revisionService.updatePaths(dumdataDocument, oldIdentifier, copiedSolution.getIdentifier());
                    }
                    copiedSolution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
                    copiedSolution = this.addSolution(copiedSolution);
                    newId = copiedSolution.getId();
                    // Update the application criteria effectivity of the new solution
                    try {
                        Aat aat = new Aat();
                        isAllManual = false;
                        Product overwritenProduct = productDao.getProduct(copiedSolution.getProductId());
                        Document productMdataDoc = XmlUtils.getDocumentFromString(overwritenProduct.getProductMetadata());
                        List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");

                        // The aircraft list is built from msn attributes. When there are no
                        // aircraft items, only the presence of //aat/all is checked.
                        if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
                            for (Node node : aircraftsNodes) {
                                String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
                                aat.add(msn);
                            }
                        } else {
                            Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
                            if (allNode != null) {
                                isAllManual = true;
                            }
                        }

                        // Retrieve Solution's list of effectivity
                        List<String> duEffectivity = this.getEffectivityListForSolution(copiedSolution.getId());
                        List<ApplicationCriterion> delCritList = new ArrayList<ApplicationCriterion>();
                        List<ApplicationCriterion> applicationCriterionList = retrieveAllApplicationCriterionOfSolution(
                                copiedSolution.getProductId(), copiedSolution.getId());
                        for (ApplicationCriterion applicationCriterion : applicationCriterionList) {
                            List<String> applicationEffectivity = applicationCriterion.getCritRawEffectivity();
                            List<String> lomItemEffectivity = null;
                            LomItem lomItem = EffectivityUtils.retrieveLinkedLomItem(manualLom, applicationCriterion.getCritId(),
                                    applicationCriterion.getCritType());
                            // Without a linked LOM item, only the DU and criterion effectivities
                            // are intersected. Otherwise the LOM item's effectivity is intersected
                            // as well.
                            if (lomItem == null) {
                                lomItemEffectivity = new ArrayList<String>();
                            } else {
                                lomItemEffectivity = lomItem.getRawEffact();
                            }

                            List<String> recomputedEffectivity = (lomItem == null)
                                    ? EffectivityUtils.computeDefaultCriterionEffectivityIntersection(duEffectivity,
                                    applicationEffectivity, aat)
                                    : EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity, duEffectivity,
                                    applicationEffectivity, aat);

                            recomputedEffectivity = EffectivityUtils.checkForAll(recomputedEffectivity, aat);
                                applicationCriterion.setCritRawEffectivity(recomputedEffectivity);
                                // A failure on one criterion does not stop the remaining criteria
                                // or the copy.
                                try {
                                    this.editCriterionInDUMetadata(copiedSolution.getProductId(), copiedSolution.getId(),
                                            applicationCriterion);
                                } catch (ServiceException e1) {
                                    e1.printStackTrace();
                                }
                        }

                        if (!delCritList.isEmpty()) {
                            try {
                                this.deleteCriterionInDUMetadata(copiedSolution.getId(), delCritList);
                            } catch (ServiceException e) {
                                logger.error("Exception occurs", e);
                            }
                        }

                    } catch (ServiceException e) {
                        logger.error("Service Exception occurs", e);
                        throw e;
                    }
                }
                // Revision dates and the major-event flag follow the source only when it is an
                // "Airbus" or "Major Event" release. For non-solution copies, dumdataDocument is
                // null here.
                if ("Airbus".equals(sourceProduct.getReleaseType()) || "Major Event".equals(sourceProduct.getReleaseType())) {
                    this.updateRevDateAndMajorEventFlagInProduct(productTarget, productMetadataDocumentTarget, dumdataDocument,
                            sourceProduct.getRevisionDate(), sourceProduct.getPreviousRevisionDate());
                }
                // A single update persists the metadata changes and the dulinktable rewritten
                // above.
                productTarget.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocumentTarget));
                this.productDao.updateProduct(productTarget);

                Activator.logServerMessage(Activator.getString("copy.element.successful", productElement.getTitle()));

                return newId;
            }
            // Reached only when the source element does not exist.
            throw new ServiceException("Product element not found : refresh your tree.");
        } catch (ServiceException e) {
            logger.error("Service Exception occur: ", e);
            throw e;
        } catch (Exception e) {
            logger.error("Service Exception occur: ", e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Copies the dulinktable source entry of a solution into the target table, then refreshes the
     * found, invtitle and ps-path attributes of its durefs. The target document must have a
     * /dulinktable root.
     */
    private void copySourceFromDulinktableToAnotherDulinktableAndUpdateFoundAttribute(Document dulinktableSourceDocument,
                                                                                      Document dulinktableTargetDocument, String oldIdentifier, String solutionIdentifier, String productId, Manual manual)
                                                                                      throws Exception {
        List<Node> sourceNodes;
        // With no old identifier, entries are looked up by the new identifier and copied
        // unchanged.
        if (oldIdentifier == null) {
            sourceNodes = XmlUtils.getNodes(dulinktableSourceDocument,
                    new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']").toString());
            for (Node node : sourceNodes) {
                Node copiedNode = dulinktableTargetDocument.importNode(node, true);
                Node rootNode = XmlUtils.getNode(dulinktableTargetDocument, "/dulinktable");
                rootNode.appendChild(copiedNode);
            }
        } else {
            sourceNodes = XmlUtils.getNodes(dulinktableSourceDocument,
                    new StringBuilder("//source[@solution-code='").append(oldIdentifier).append("']").toString());
            for (Node node : sourceNodes) {
                // The invariant id is the text before the first dot. For example, "X.1" gives "X".
                // An identifier without a dot makes substring throw.
                String invIdentifier = solutionIdentifier.substring(0, solutionIdentifier.indexOf("."));
                Node copiedNode = dulinktableTargetDocument.importNode(node, true);
                copiedNode.getAttributes().getNamedItem("solution-code").setNodeValue(solutionIdentifier);
                copiedNode.getAttributes().getNamedItem("inv-id").setNodeValue(invIdentifier);
                Node rootNode = XmlUtils.getNode(dulinktableTargetDocument, "/dulinktable");
                rootNode.appendChild(copiedNode);
            }
        }
        // This covers every duref under the new identifier in the target, including entries that
        // were already there.
        List<Node> durefNodes = XmlUtils.getNodes(dulinktableTargetDocument,
                new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']/duref").toString());
        for (Node durefNode : durefNodes) {
            Element duref = (Element) durefNode;
            String productName = durefNode.getAttributes().getNamedItem("product").getNodeValue();
            String identifierTarget = durefNode.getAttributes().getNamedItem("targetinvid").getNodeValue();
            // A reference into the same manual is resolved against the target product by invariant
            // identifier.
            if (productName.equals(manual.getManualName())) {
                ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(identifierTarget, productId);
                if (invTarget != null) {
                    duref.setAttribute("found", String.valueOf(true));
                    duref.setAttribute("invtitle", invTarget.getTitle());
                    String psPath = this.calculatePsPath(invTarget);
                    if (psPath != null) {
                        duref.setAttribute("ps-path", psPath);
                    }
                } else {
                    duref.setAttribute("found", String.valueOf(false));
                }
            } else {
                // Try to find the invariant in a working release
                List<Manual> manuals = productDao.getManual(productName, manual.getAcSetValue());
                // When no manual with that name and ac set value exists, attributes come from the
                // first matching duref in the target. That can be this very node, so existing
                // values are kept. If nothing matches, the reference is marked not found.
                if (manuals == null || manuals.size() == 0) {
                    List<Node> externalNodes = XmlUtils.getNodes(dulinktableTargetDocument,
                            new StringBuilder("//source[@solution-code='").append(solutionIdentifier).append("']/duref[@product='")
                            .append(productName).append("' and @targetinvid='").append(identifierTarget).append("']").toString());
                    if (externalNodes != null && externalNodes.size() > 0) {
                        Node nodeRef = externalNodes.get(0);
                        if (nodeRef.getAttributes().getNamedItem("found") != null) {
                            duref.setAttribute("found", nodeRef.getAttributes().getNamedItem("found").getNodeValue());
                        }
                        if (nodeRef.getAttributes().getNamedItem("invtitle") != null) {
                            duref.setAttribute("invtitle", nodeRef.getAttributes().getNamedItem("invtitle").getNodeValue());
                        }
                        if (nodeRef.getAttributes().getNamedItem("ps-path") != null) {
                            duref.setAttribute("ps-path", nodeRef.getAttributes().getNamedItem("ps-path").getNodeValue());
                        }
                    } else {
                        duref.setAttribute("found", String.valueOf(false));
                    }
                    continue;
                }
                // References to other manuals resolve against their "Working" release, and the
                // first match wins.
                List<Invariant> invs = productElementDao.getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId(
                        identifierTarget, "Working", productName, manual.getAcSetValue(), manual.getDocId(), null);
                if (invs != null && invs.size() > 0) {
                    Invariant invTarget = invs.get(0);
                    duref.setAttribute("found", String.valueOf(true));
                    duref.setAttribute("invtitle", invTarget.getTitle());
                    String psPath = this.calculatePsPath(invTarget);
                    if (psPath != null) {
                        duref.setAttribute("ps-path", psPath);
                    }
                } else {
                    duref.setAttribute("found", String.valueOf(false));
                }
            }
        }
    }
}
