package com.briviza.fodm.services.impl.manual;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.log.ILogService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.IReferenceService;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public method joins the caller's transaction or opens one, so all dispatch steps run in a
 * single transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

    // DAO
    private IProductDao productDao;
    private IProductElementDao productElementDao;
    private IMultimediaLibraryDao multimediaLibraryDao;

    // Service Interfaces
    private IReferenceService referenceService;
    private ILogService logService;

    /**
     * Returns the solution codes whose durefs point to an invariant of the same manual that is
     * either missing from this product, or has a non-released solution and is missing from the
     * Airline release.
     */
    @Override
    public Set<String> getSolutionsContainingInvalidDurefInProduct(String productId) throws ServiceException {
        Set<String> solutionsIdentifiers = new HashSet<>();
        try {
            Product product = getProduct(productId);
            if (product != null) {
                Manual manual = getManual(product.getManualId());
                String manualName = manual.getManualName();
                Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());
                List<Node> durefs = XmlUtils.getNodes(dulinktableDocument, "//duref");
                for (Node durefNode : durefs) {
                    boolean invalidDuref = false;
                    // The "product" and "targetinvid" attributes, and the parent's
                    // "solution-code", are required. A missing one raises a NullPointerException,
                    // which is rethrown below as a ServiceException.
                    String productCode = durefNode.getAttributes().getNamedItem("product").getNodeValue();
                    // Durefs whose product differs from this manual's name are never flagged.
                    if (productCode.equals(manualName)) {
                        String invariantIdentifier = durefNode.getAttributes().getNamedItem("targetinvid").getNodeValue();
                        ProductElement pe = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier, productId);
                        if (pe != null) {
                            List<Solution> solutions = productElementDao.getAllSolutionsInInvariant(pe.getId());
                            for (Solution solution : solutions) {
                                // This is a plain substring test on the raw metadata string. Both
                                // words must appear somewhere, not necessarily in the same
                                // attribute, and such a solution never flags the duref.
                                if (solution.getMetadata().contains("status") && solution.getMetadata().contains("Released")) {
                                    continue;
                                } else {
                                    Product airlineProduct = getProductByReleaseAndByManual("Airline", manual.getId());
                                    if (airlineProduct != null) {
                                        ProductElement airlineProductElement = productElementDao.getProductElementByIdentifierAndProduct(invariantIdentifier,
                                                airlineProduct.getId());
                                        // A non-released solution makes the duref invalid when the
                                        // Airline release lacks the target invariant. Once set,
                                        // the flag is never reset by later solutions in the loop.
                                        if (airlineProductElement == null) {
                                            invalidDuref = true;
                                        }
                                    } else {
                                        // Without an Airline release, any non-released solution
                                        // marks the duref invalid.
                                        invalidDuref = true;
                                    }
                                }
                            }
                        } else {
                            // A target invariant absent from this product is invalid whatever its
                            // solutions are.
                            invalidDuref = true;
                        }
                    }
                    if (invalidDuref) {
                        // The set holds the solution code of the duref's parent element, so
                        // several invalid durefs under one solution give a single entry.
                        solutionsIdentifiers
                                .add(durefNode.getParentNode().getAttributes().getNamedItem("solution-code").getNodeValue());
                    }
                }

                return solutionsIdentifiers;
            }
            // An unknown product id yields an empty set rather than an error.
            return solutionsIdentifiers;
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Only the message is passed on, so callers always see a ServiceException whatever the
            // original exception type.
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public void dispatchManual(String taskId, String manualId) throws ServiceException {
        try {
            // **********************************************************************
            // 1. DELETE external resources of current Airline R-1 (if exists)
            // **********************************************************************
            Product airlineR1Product = productDao.getProductByReleaseAndByManual("airline_R-1", manualId);
            if (airlineR1Product != null) {
                Activator.logServerMessage("Deleting old Airline R-1.");
                // The old R-1 must be deleted before step 2, otherwise two products would carry
                // the airline_R-1 release type.
                deleteProduct(airlineR1Product.getId());
                // Runs after the delete so that binaries freed by the deleted product are
                // included.
                multimediaLibraryDao.deleteUnusedBinaryObjects();
            }

            // **********************************************************************
            // 2. MAKE current airline product AIRLINE-1
            // **********************************************************************
            Product oldAirlineProduct = productDao.getProductByReleaseAndByManual("Airline", manualId);
            if (oldAirlineProduct != null) {
                // Renamed before step 3 so that afterwards only the new copy answers to the
                // Airline release type.
                oldAirlineProduct.setReleaseType("airline_R-1");
                updateProduct(oldAirlineProduct);
            }

            // **********************************************************************
            // 3. COPY PENDING PRODUCT INTO AIRLINE PRODUCT
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Copying Pending release into Airline release.", 10));
            Activator.logServerMessage("Copying Pending release into Airline release.");
            String airlineId = null;
            Product pendingProduct = productDao.getProductByReleaseAndByManual("Pending", manualId);
            if (pendingProduct != null) {
                // airlineId stays null when there is no Pending release, and steps 7 and 8 then
                // work with a null target.
                airlineId = copyProductToNewRelease(pendingProduct.getId(), "Airline");
            }

            // **********************************************************************
            // 4. DELETE revmarks in Working by targeting elements in Pending
            // **********************************************************************
            Product workingProduct = productDao.getProductByReleaseAndByManual("Working", manualId);
            if (pendingProduct != null && workingProduct != null) {
                logService.addProgressMessage(taskId, new ProgressMessage("Deleting revmarks in Working release...", 40));
                Activator.logServerMessage("Deleting revmarks in Working release.");
                deletePendingRevmarksInWorkingRelease(pendingProduct, workingProduct);
            }

            // **********************************************************************
            // 5. DELETE blue icons in Working product element
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Deleting blue icons in Working release...", 20));
            // From here on a Working release is required; without one this line throws and the
            // dispatch fails with a ServiceException.
            productElementDao.setCustomizedByAirbusOnAllProductElements(workingProduct.getId(), false);

            // **********************************************************************
            // 6. DELETE MAJOR EVENTS ON WORKING RELEASE
            // **********************************************************************
            logService.addProgressMessage(taskId, new ProgressMessage("Delete Major event status for Working release...", 20));
            Activator.logServerMessage("Delete Major event status for Working release...");
            deleteSolutionMajorEventTag(workingProduct);

            // **********************************************************************
            // 7. COPY REFERENCE WORKSPACES OF PENDING INTO THE AIRLINE RELEASE
            // AND MERGE THOSE OF THE OLD AIRLINE RELEASE
            // **********************************************************************
            referenceService.copyAllReferenceWorkspacesInOtherProduct(pendingProduct.getId(), airlineId);
            // The old Airline product, now airline_R-1, keeps its own id, so its workspaces can be
            // merged into the new Airline.
            if (oldAirlineProduct != null && airlineId != null) {
                referenceService.mergeReferenceWorkspace(oldAirlineProduct.getId(), airlineId);
            }

            // **********************************************************************
            // 8. DELETE WORKING FLEET REFERENCE BUT KEEP THE FLEET REFERENCE OF
            // AIRLINE IN WORKING
            // **********************************************************************
            WorkspaceReferenceEffectivity workingFleetReference = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(workingProduct.getId(),
                    "fleet", null);
            if (workingFleetReference != null) {
                // Removed first so that Working ends with only the fleet reference copied from
                // Airline.
                referenceService.deleteWorkspaceReferenceEffectivity(workingFleetReference.getId());
            }
            WorkspaceReferenceEffectivity fleetReference = referenceService.getWorkspaceReferenceEffectivityByProductAndEffectivity(airlineId, "fleet", null);
            if (fleetReference != null) {
                // Here the target product comes first and the reference id second, unlike the copy
                // in step 7.
                referenceService.copyReferenceWorkspaceInOtherProduct(workingProduct.getId(), fleetReference.getId());
            }
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Clears the major-event state on the product and on every solution the DAO reports as a major
     * event in it.
     */
    private void deleteSolutionMajorEventTag(Product wProduct) throws Exception {
        wProduct.setMajorEvent(false);
        // When no document is obtained, only the product flag is cleared and saved.
        Document metaDataDoc = XmlUtils.getDocumentFromString(wProduct.getProductMetadata());

        if (metaDataDoc != null) {
            Node metaDataDocNode = XmlUtils.getNode(metaDataDoc, "/productmdata");

            // The attribute is only rewritten, never added, so metadata without it is saved
            // unchanged.
            if (metaDataDocNode.getAttributes().getNamedItem("major-event") != null)
                metaDataDocNode.getAttributes().getNamedItem("major-event").setNodeValue(Boolean.toString(wProduct.isMajorEvent()));

            wProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(metaDataDoc));
        }
        // The solution lookup uses the id of the product returned by the update.
        Product product = updateProduct(wProduct);

        List<String> solutionsId = productDao.getAllMajorEventSolutionsInProduct(product.getId());
        for (String solId : solutionsId) {
            Solution solution = productElementDao.getSolution(solId);
            // The flag is cleared and the solution saved even when its metadata has no major-event
            // attribute.
            solution.setDisplayingMajorEvent(false);


            Document dumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
            Node dumdataNode = XmlUtils.getNode(dumdataDocument, "//dumdata");

            if (dumdataNode.getAttributes().getNamedItem("major-event") != null) {
                dumdataNode.getAttributes().getNamedItem("major-event").setNodeValue(String.valueOf(false));
                solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
            }
            productElementDao.updateSolution(solution);
        }
    }

    /**
     * For each rev in Pending, removes the matching rev in Working and any highlights only that
     * rev used. The product metadata is handled first, then each solution with the same identifier
     * in Working.
     */
    private void deletePendingRevmarksInWorkingRelease(Product pendingProduct, Product workingProduct) throws Exception {
        Document pendingMetadataDocument = XmlUtils.getDocumentFromString(pendingProduct.getProductMetadata());
        Document workingMetadataDocument = XmlUtils.getDocumentFromString(workingProduct.getProductMetadata());

        if (pendingMetadataDocument != null && workingMetadataDocument != null) {
            // **********************************************************************
            // 1. DELETE mdata-revisions
            // **********************************************************************
            List<Node> mdataRevisions = XmlUtils.getNodes(pendingMetadataDocument, "//mdata-revisions//rev");
            for (Node pendingRevNode : mdataRevisions) {
                String revmarkXPath = "/productmdata/revisions/mdata-revisions";
                String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                // The anchor attribute must be present. Boolean.valueOf yields true only for
                // "true" in any letter case, and anything else counts as false.
                boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                String origin = null;
                // origin is optional and is passed on as null when absent.
                if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                    origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                }
                // Les hl-refs dans la révision de pending
                List<String> hlIds = new ArrayList<>();
                NodeList children = pendingRevNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    // Only direct hl-ref children are collected; deeper ones are ignored.
                    if ("hl-ref".equals(child.getNodeName())) {
                        hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                    }
                }

                // Find matching revmark in working
                List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingMetadataDocument);

                if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                    // Delete HL-ref in document
                    for (String hlId : hlIds) {
                        List<Node> hlNodes = XmlUtils.getNodes(workingMetadataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                        // A highlight is removed only when at most one hl-ref anywhere in the
                        // Working document points to it. The count is taken before the rev below
                        // is removed, so a count of 1 means this rev is its last user, and a
                        // highlight shared with another rev is kept.
                        if (hlNodes != null && hlNodes.size() <= 1) {
                            Node hlNode = XmlUtils.getNode(workingMetadataDocument,
                                    revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                            if (hlNode != null) {
                                hlNode.getParentNode().removeChild(hlNode);
                            }
                        }
                    }

                    // Delete Rev
                    Node nodeToDelete = revmarksInWorking.get(0);
                    nodeToDelete.getParentNode().removeChild(nodeToDelete);
                }
            }

            // **********************************************************************
            // 2. DELETE content-revisions
            // **********************************************************************
            List<Node> contentRevisions = XmlUtils.getNodes(pendingMetadataDocument, "//content-revisions//rev");
            for (Node pendingRevNode : contentRevisions) {
                String revmarkXPath = "/productmdata/revisions/content-revisions";
                String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                String origin = null;
                if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                    origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                }
                // Les hl-refs dans la révision de pending
                List<String> hlIds = new ArrayList<>();
                NodeList children = pendingRevNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    if ("hl-ref".equals(child.getNodeName())) {
                        hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                    }
                }

                // Find matching revmark in working
                List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingMetadataDocument);

                if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                    // Delete HL-ref in document
                    for (String hlId : hlIds) {
                        List<Node> hlNodes = XmlUtils.getNodes(workingMetadataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                        if (hlNodes != null && hlNodes.size() <= 1) {
                            Node hlNode = XmlUtils.getNode(workingMetadataDocument,
                                    revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                            if (hlNode != null) {
                                hlNode.getParentNode().removeChild(hlNode);
                            }
                        }
                    }

                    // Delete Rev
                    Node nodeToDelete = revmarksInWorking.get(0);
                    nodeToDelete.getParentNode().removeChild(nodeToDelete);
                }
            }

            // Clean revmarks
            Document cleanWorkingMetadataDocument = XmlUtils.cleanRevisionsTags(workingMetadataDocument);
            // Update working product
            workingProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument(cleanWorkingMetadataDocument));
            // The Working product is cleaned and saved whenever both documents parse, even if no
            // rev was removed.
            updateProduct(workingProduct);
        }

        // **********************************************************************
        // 3. AFTER MANAGING REVISIONS OF PRODUCT LEVEL: MANAGE SOLUTIONS REVMARKS
        // **********************************************************************
        List<String> pendingSolutionsIds = productDao.getAllSolutionsIDWithRevmarksInProduct(pendingProduct.getId());
        for (String pendingSolId : pendingSolutionsIds) {
            Solution pendingSol = productElementDao.getSolution(pendingSolId);
            // The counterpart in Working is found by identifier, and a solution absent from
            // Working is skipped.
            Solution workingSol = productElementDao.getSolutionByIdentifierAndProduct(pendingSol.getIdentifier(), workingProduct.getId());

            boolean hasBeenModified = false;
            if (workingSol != null) {
                Document pendingDumdataDocument = XmlUtils.getDocumentFromString(pendingSol.getMetadata());
                Document workingDumdataDocument = XmlUtils.getDocumentFromString(workingSol.getMetadata());

                if (pendingDumdataDocument != null && workingDumdataDocument != null) {
                    // 3.1 DELETE mdata-revisions
                    List<Node> mdataRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//mdata-revisions//rev");
                    for (Node pendingRevNode : mdataRevisions) {
                        String revmarkXPath = "/dumdata/revisions/mdata-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            // Marks the solution for saving. Unlike at product level, solutions
                            // left untouched by this pass are not rewritten.
                            hasBeenModified = true;
                        }
                    }

                    // 3.2 DELETE content-revisions
                    List<Node> contentRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//content-revisions//rev");
                    for (Node pendingRevNode : contentRevisions) {
                        String revmarkXPath = "/dumdata/revisions/content-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            hasBeenModified = true;
                        }
                    }

                    // 3.3 DELETE effect-revisions
                    List<Node> effectRevisions = XmlUtils.getNodes(pendingDumdataDocument, "//effect-revisions//rev");
                    for (Node pendingRevNode : effectRevisions) {
                        String revmarkXPath = "/dumdata/revisions/effect-revisions";
                        String path = pendingRevNode.getAttributes().getNamedItem("path").getNodeValue();
                        String chg = pendingRevNode.getAttributes().getNamedItem("chg").getNodeValue();
                        boolean anchor = Boolean.valueOf(pendingRevNode.getAttributes().getNamedItem("anchor").getNodeValue());
                        String origin = null;
                        if (pendingRevNode.getAttributes().getNamedItem("origin") != null) {
                            origin = pendingRevNode.getAttributes().getNamedItem("origin").getNodeValue();
                        }
                        // Les hl-refs dans la révision de pending
                        List<String> hlIds = new ArrayList<>();
                        NodeList children = pendingRevNode.getChildNodes();
                        for (int i = 0; i < children.getLength(); i++) {
                            Node child = children.item(i);
                            if ("hl-ref".equals(child.getNodeName())) {
                                hlIds.add(child.getAttributes().getNamedItem("ref").getNodeValue());
                            }
                        }

                        // Find matching revmark in working
                        List<Node> revmarksInWorking = getCorrespondingRevmarkInDocument(revmarkXPath, path, chg, anchor, origin, hlIds, workingDumdataDocument);

                        if (revmarksInWorking != null && !revmarksInWorking.isEmpty()) {
                            // Delete HL-ref in document
                            for (String hlId : hlIds) {
                                List<Node> hlNodes = XmlUtils.getNodes(workingDumdataDocument, "//rev/hl-ref[@ref='" + hlId + "']");
                                if (hlNodes != null && hlNodes.size() <= 1) {
                                    Node hlNode = XmlUtils.getNode(workingDumdataDocument,
                                            revmarkXPath + "/highlights/highlight[@hl-id='" + hlId + "']");
                                    if (hlNode != null) {
                                        hlNode.getParentNode().removeChild(hlNode);
                                    }
                                }
                            }

                            // Delete Rev
                            Node nodeToDelete = revmarksInWorking.get(0);
                            nodeToDelete.getParentNode().removeChild(nodeToDelete);

                            hasBeenModified = true;
                        }
                    }
                }

                // Cleaning and saving happen only after at least one rev was removed from this
                // solution.
                if (hasBeenModified) {
                    // Clean revmarks
                    Document cleanWorkingDumdataDocument = XmlUtils.cleanRevisionsTags(workingDumdataDocument);
                    // Update working solution
                    workingSol.setMetadata(XmlUtils.getXmlStringFromDocument(cleanWorkingDumdataDocument));
                    productElementDao.updateSolution(workingSol);
                }
            }
        }
    }
}
