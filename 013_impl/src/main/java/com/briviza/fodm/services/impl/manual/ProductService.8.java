package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.application.ProgressMessage;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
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
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service manipualting isses products
 * 
 * 
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

    // dao
    private IProductDao productDao;
    private IProductElementDao productElementDao;
    private IMultimediaLibraryDao multimediaLibraryDao;
    // service
    private IReferenceService referenceService;
    private ILogService logService;

    /**
     * The steps run in a fixed order. The old "Working BackUp" is deleted before Working is
     * renamed to that release, so the manual never holds two backup products. If there is no
     * Airline product, the old Working is still renamed and no new Working is created.
     */
    public void copyAirlineToWorkingAndWorkingToWorkingBackup(String taskId, String manualId) throws ServiceException {
        logService.addProgressMessage(taskId, new ProgressMessage("Deleting old Working Backup...", 10));

        // delete old backup
        Product workingBackupProduct = this.getProductByReleaseAndByManual("Working BackUp", manualId);
        if (workingBackupProduct != null) {
            Activator.logServerMessage("Deleting old Working Backup...");
            this.deleteProduct(workingBackupProduct.getId());
            // Runs only after a backup was deleted, so binary objects used solely by that backup
            // become unused and are removed.
            multimediaLibraryDao.deleteUnusedBinaryObjects();
        }

        // working to working backup
        logService.addProgressMessage(taskId, new ProgressMessage("Copying Working to Working Backup release...", 10));

        Product oldWorkingProduct = this.getProductByReleaseAndByManual("Working", manualId);
        if (oldWorkingProduct != null) {
            Activator.logServerMessage("Copy Working to Working Backup release.");
            // This release name must match the literal searched above exactly, including the
            // capital U.
            oldWorkingProduct.setReleaseType("Working BackUp");
            this.updateProduct(oldWorkingProduct);
            // remove all subfleet reference from old working
            referenceService.deleteAllSubfleetWorkspaceReferenceEffectivityInProduct(oldWorkingProduct.getId());
        }

        // airline to working
        String newWorkingId = null;
        Product airlineProduct = this.getProductByReleaseAndByManual("Airline", manualId);
        logService.addProgressMessage(taskId, new ProgressMessage("Copying Airline release into Working release.", 10));
        Activator.logServerMessage("Copying Airline release into Working release.");

        if (airlineProduct != null) {
            // Only the Airline release is copied. Its fleet reference is copied separately below,
            // and only when one exists.
            newWorkingId = this.copyProductToNewRelease(airlineProduct.getId(), "Working");

            // copy fleet reference in the working product
            WorkspaceReferenceEffectivity fleetReference = referenceService
                    .getWorkspaceReferenceEffectivityByProductAndEffectivity(airlineProduct.getId(), "fleet", null);
            if (fleetReference != null) {
                referenceService.copyReferenceWorkspaceInOtherProduct(newWorkingId, fleetReference.getId());
            }
        }

        if (newWorkingId != null) {
            logService.addProgressMessage(taskId, new ProgressMessage("Deleting revmarks in Working.", 70));
            Activator.logServerMessage("Deleting revmarks in Working.");

            Product newWorking = this.getProduct(newWorkingId);

            try {

                // Only the single node returned for //revisions is removed from the product
                // metadata.
                Document productMdataDocument = XmlUtils.getDocumentFromString(newWorking.getProductMetadata());
                boolean modified = false;
                if (productMdataDocument != null) {
                    // remove al the revmarks in the product metadata
                    Node revisionNode = XmlUtils.getNode(productMdataDocument, "//revisions");
                    if (revisionNode != null) {
                        revisionNode.getParentNode().removeChild(revisionNode);
                        modified = true;
                    }
                }

                // save the changes if any
                if (modified) {
                    // The metadata is written back only when a revisions node was removed.
                    newWorking.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMdataDocument));
                    this.updateProduct(newWorking);
                }

                // get all the DU that is in this release with revmarks
                List<String> solutionsIds = productDao.getAllSolutionsIDWithRevmarksInProduct(newWorkingId);
                // remove all revmarks
                for (String solId : solutionsIds) {
                    // Reset for each solution so that only solutions whose metadata changed are
                    // updated.
                    modified = false;
                    Solution sol = productElementDao.getSolution(solId);
                    Document dumdataDocument = XmlUtils.getDocumentFromString(sol.getMetadata());
                    if (dumdataDocument != null) {
                        // remove al the revmarks in the du metadata
                        Node revisionNode = XmlUtils.getNode(dumdataDocument, "//revisions");
                        if (revisionNode != null) {
                            revisionNode.getParentNode().removeChild(revisionNode);
                            modified = true;
                        }
                    }

                    // save the changes if any
                    if (modified) {
                        sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));
                        productElementDao.updateSolution(sol);
                    }
                }

                // set customized to false in all elements of releases working
                productElementDao.setCustomizedByAirbusOnAllProductElements(newWorking.getId(), false);
            } catch (ServiceException e) {
                // A ServiceException is rethrown unchanged. Any other exception is wrapped into a
                // ServiceException carrying only its message.
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException(e.getMessage());
            }
        }
    }

    public boolean hasCheckedOutSolutions(final String manualId) throws ServiceException {
        List<String> solutionsIds = new ArrayList<>();
        try {
            Product workingProduct = this.getProductByReleaseAndByManual("Working", manualId);
            solutionsIds = productDao.getCheckoutedSolutionsId(workingProduct.getId());

        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }

        // A null or empty list of checked-out solution ids means none are checked out.
        if (solutionsIds == null || solutionsIds.isEmpty()) {
            return false;
        }
        return true;
    }

    public List<Manual> getManuals(String manualName, String acProgram, String docId) throws ServiceException {
        try {
            return productDao.getManuals(manualName, acProgram, docId);
        } catch (DAOException e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Walks up from the element's parent to the root and keeps only PSL codes, joined root first
     * with dashes. For example, parent PSL "B" under root PSL "A" gives "A-B". The element itself
     * is never included. With no PSL ancestor the result is "".
     */
    private String calculatePsPath(ProductElement productElement) throws ServiceException {
        StringBuffer psPath = new StringBuffer();
        List<String> list = new ArrayList<>();
        // create list
        while (productElement.getParentId() != null) {
            productElement = this.getProductElement(productElement.getParentId());
            if (productElement instanceof PSL) {
                PSL psl = (PSL) productElement;
                list.add(psl.getCode());
            }
        }
        // order list
        Collections.reverse(list);
        // concatenate elements
        for (String code : list) {
            psPath.append(code);
            psPath.append("-");
        }
        // remove last dash (-)
        if (psPath.length() > 0) {
            // Drops the dash appended after the last code.
            psPath.delete(psPath.length() - 1, psPath.length());
        }
        return psPath.toString();
    }

    /**
     * Returns null when the stored type is not PSL, GDU, INVARIANT or DU.
     */
    private ProductElement getProductElement(final String id) throws ServiceException {
        Object o = null;
        try {
            String type = productElementDao.getProductElementType(id);
            if ("PSL".equals(type)) {
                o = productElementDao.getPSL(id);
            } else if ("GDU".equals(type)) {
                o = productElementDao.getGDU(id);
            } else if ("INVARIANT".equals(type)) {
                o = productElementDao.getInvariant(id);
            } else if ("DU".equals(type)) {
                o = productElementDao.getSolution(id);
            }
            return (ProductElement) o;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage());
        }
    }
    
    /**
     * update the revision date of a product.
     * 
     * @param product
     * @param revdate
     * @param prevRevdate
     * @throws Exception
     */
    private void resetRevisionDate(Product product, Date revdate, Date prevRevdate) throws Exception {
        Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
        if (productMetadataDoc != null) {
            // update revdate
            Node productMetadataNode = XmlUtils.getNode(productMetadataDoc, "/productmdata");
            if (productMetadataNode != null) {
                // The root must already carry a revdate attribute; only its value is replaced
                // here.
                productMetadataNode.getAttributes().getNamedItem("revdate")
                        .setNodeValue(XmlUtils.convertDateToXml(revdate));
                if (prevRevdate != null) {
                    // add prev-revdate
                    Attr prevRevdateAttr = productMetadataDoc.createAttribute("prev-revdate");
                    prevRevdateAttr.setNodeValue(XmlUtils.convertDateToXml(prevRevdate));
                    // setNamedItem replaces any prev-revdate attribute already present.
                    productMetadataNode.getAttributes().setNamedItem(prevRevdateAttr);
                } else {
                    // remove prev-revdate if non more exists
                    Node prevRevdateNode = productMetadataNode.getAttributes().getNamedItem("prev-revdate");
                    if (prevRevdateNode != null) {
                        productMetadataNode.getAttributes().removeNamedItem("prev-revdate");
                    }
                }
            }
            // The metadata is rewritten only when it parses. The revision date fields below are
            // set on the product in either case.
            product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
        }
        product.setRevisionDate(revdate);
        if (prevRevdate != null) {
            product.setPreviousRevisionDate(prevRevdate);
        } else {
            product.setPreviousRevisionDate(null);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService#isLinkeMODReferencedInLOMItems
     * (java.lang.String, java.util.List<java.lang.String>)
     */
    @Override
    public boolean isLinkeMODReferencedInLOMItems(String productID, List<String> editedLinkedMODList) {
        // LOM items in product
        List<LomItem> lomList;
        // MOD is present within lom item or not.
        boolean isMODPresent = false;
        // The result is true only when every edited MOD matches the crit id of a lom item of type
        // "mod". Both comparisons are case-sensitive. An empty edited list gives true. A
        // ServiceException while loading items is printed and false is returned.
        try {
            lomList = getLomItemInProduct(productID);
            // Keep track of MOD found within lom items
            List<String> foundMODList = new ArrayList<String>();
            // check for each mod added by user
            forUserAddedMOD: for (String userAddedMod : editedLinkedMODList) {
                for (LomItem lomItem : lomList) {
                    if (lomItem.getType().equals("mod")) {
                        // if MOD is equal then continue for other mod added by user.
                        if (lomItem.getCritId().equals(userAddedMod)) {
                            foundMODList.add(userAddedMod);
                            // Jumps to the next user MOD so each one is counted at most once,
                            // which keeps the size comparison below valid.
                            continue forUserAddedMOD;
                        }
                    }
                }
            }
            // if the found MOD list and linked MOD list are equal
            if (editedLinkedMODList.size() == foundMODList.size()) {
                isMODPresent = true;
            } else {
                isMODPresent = false;

            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isMODPresent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService
     * #isLinkedSBReferencedInLOMItems(java.lang.String, java.util.List)
     */
    @Override
    public boolean isLinkedSBReferencedInLOMItems(String productID, List<Criteria> editedLinkedSBList) {
        // LOM items in product
        List<LomItem> lomList;
        // SB is present within lom item or not.
        boolean isSBPresent = false;
        // Same rule as for MODs, but the crit id is compared ignoring case and the crit rev is not
        // compared.
        try {
            lomList = getLomItemInProduct(productID);
            // Keep track of SB found within lom items
            List<Criteria> foundSBList = new ArrayList<Criteria>();

            // check for each sb added by user
            forUserAddedSB: for (Criteria sbCriteria : editedLinkedSBList) {
                for (LomItem lomItem : lomList) {
                    if (lomItem.getType().equals("sb")) {
                        // if SB is equal then continue for other sb added by user.
                        if (lomItem.getCritId().equalsIgnoreCase((sbCriteria.getCritId()))) {
                            foundSBList.add(sbCriteria);
                            continue forUserAddedSB;
                        }
                    }
                }
            }
            if (editedLinkedSBList.size() == foundSBList.size()) {
                isSBPresent = true;
            } else {
                isSBPresent = false;
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isSBPresent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService
     * #isLOMIdentifierAndTypeUnique(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isLOMIdentifierAndTypeUnique(String productID, String identifier, String type) {
        // LOM items in product
        List<LomItem> lomList;
        // identifier is unique
        boolean isUnique = true;
        // Identifier and type are trimmed, concatenated and compared ignoring case against each
        // lom item's crit id plus type. A ServiceException while loading items is printed and true
        // is returned.
        try {
            lomList = getLomItemInProduct(productID);
            // combine identifier and type entered by user before comparing
            String userEnteredID = identifier.trim() + type.trim();
            for (LomItem lomItem : lomList) {
                String existingID = lomItem.getCritId().trim() + lomItem.getType().trim();
                // check user entered identifier and type with existing lom identifier and
                // type
                if (userEnteredID.equalsIgnoreCase(existingID)) {
                    isUnique = false;
                    break;
                }
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return isUnique;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briviza.fodm.services.manual.IProductService#saveLOMChangesToDB(java.lang
     * .String, com.briviza.fodm.domain.manual.LomItem)
     */
    public void saveLOMChangesToDB(String productId, LomItem newlyAddedLomItem) {
        // The check must run before setLomItemInProduct, because that call creates the lom element
        // when it is absent. Checked afterwards, it would always be true, and a new lom would get
        // a CHG_R revmark instead of CHG_N.
        try {
            // identify lom element is already in product meta data DOM tree or not
            boolean isLomElementReferenced = isLomElementReferenced(productId);
            setLomItemInProduct(productId, newlyAddedLomItem);
            createRevisionMarkForAddedLomItem(productId, newlyAddedLomItem, isLomElementReferenced);

        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create revision mark on added lom item and also on lom itself.
     * 
     * @param productId
     * @param lomItem
     * @param existLomElement
     */
    private void createRevisionMarkForAddedLomItem(String productId, LomItem lomItem, boolean existLomElement) {
        // The path matches the lom-item whose child element is named after the lower-cased type.
        // For example, type "SB", crit id "123" and crit rev "A" give //lom-item[sb[@crit-id='123'
        // and @crit-rev='A']].
        try {
            // get the product from db
            Product product = productDao.getProduct(productId);
            // get product metadata DOM object using String representation
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            // create path of added lom item
            String path = "//lom-item[" + lomItem.getType().toLowerCase() + "[@crit-id='" + lomItem.getCritId();
            // Only sb items with a non-empty crit rev add it to the path. Other items are matched
            // by crit id alone, even though setLomItemInProduct writes crit-rev whenever it is
            // non-null.
            if (lomItem.getType().equalsIgnoreCase("sb") && (lomItem.getCritRev() != null && !lomItem.getCritRev().isEmpty())) {
                path += "' and @crit-rev='" + lomItem.getCritRev();
            }
            path += "']]";

            // create lom item revmark object
            Revmark revmarkOnLomItem = new Revmark(Revmark.CHG_N, path, Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
            RevisionUtils.createRevmark(revmarkOnLomItem, productMetadataDocument);

            // lom element does not exist
            if (!existLomElement) {
                // create revision mark on lom node using lom revmark object
                Revmark revmarkOnLom = new Revmark(Revmark.CHG_N, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
                RevisionUtils.createRevmark(revmarkOnLom, productMetadataDocument);
            } else {

                // lom element is already exist; check revmark object on this element and if not ,
                // create
                Node revmarkLom = XmlUtils.getNode(productMetadataDocument, "//rev[@path='//lom']");
                if (revmarkLom == null) {
                    Revmark revmarkOnLom = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
                            "operator");
                    RevisionUtils.createRevmark(revmarkOnLom, productMetadataDocument);
                }
            }

            // convert DOM object to string using system doc type and public doc type
            String systemDocType = getSystemDocType(productId, "product-metadata");
            String publicDocType = getPublicDocType(productId, "product-metadata");
            String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
            product.setProductMetadata(xmlStr);
            // update in data base.
            updateProduct(product);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briviza.fodm.services.manual.IProductService#updateLomItemInProduct(java.lang
     * .String, com.briviza.fodm.domain.manual.LomItem, java.lang.String, java.lang.Object[])
     */
    public void updateLomItemInProduct(String productId, LomItem updatedLOMItem, String editedFileds,
            Object[] diffEff) {
        try {
            editLomItemInProduct(productId, updatedLOMItem, editedFileds, diffEff);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the product metadata DOM object and find if lom element exist in it or not.
     * 
     * @param productId
     * @return true if lom element exist
     * @throws ServiceException
     *             if error occures
     */
    private boolean isLomElementReferenced(String productId) throws ServiceException {
        try {
            Product product = productDao.getProduct(productId);
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            Node lom = XmlUtils.getNode(productMetadataDocument, "//lom");
            if (lom != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure, including unreadable metadata, is reported as a ServiceException with
            // message "TechnicalException".
            throw new ServiceException("TechnicalException");
        }
    }

    /**
     * Add the user entered lom-item to product meta data.
     * 
     * @param productId
     *            id of the product on which we have to add the lom item
     * @param newlyAddedLOMItem
     *            lom item which has to add into product meta data.
     * @throws ServiceException
     */
    private void setLomItemInProduct(String productId, LomItem newlyAddedLOMItem) throws ServiceException {
        try {
            // get the product from db
            Product product = productDao.getProduct(productId);
            // get product metadata DOM object using String representation.
            Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
            // get the root element <productmdata>
            Element root = productMetadataDocument.getDocumentElement();
            // if lom element is not exist in productmetadata, create lom element and append
            // it.
            if (root.getElementsByTagName("lom").getLength() == 0) {
                // A missing lom element is appended as the last child of the root.
                root.appendChild(productMetadataDocument.createElement("lom"));
            }
            // get list of all the lom elements , but as we know there is only one lom
            // element.
            NodeList lomList = root.getElementsByTagName("lom");
            // get the first and only lom element
            Node lom = lomList.item(0);
            // create a lom-item
            Element newNode = productMetadataDocument.createElement("lom-item");
            newNode.setAttribute("incorporation-date",
                    XmlUtils.convertDateToXml(newlyAddedLOMItem.getIncorporationDate()));
            // The element name is the lower-cased type, e.g. "SB" gives sb, which is what the
            // revmark path and the "sb"/"mod" checks expect.
            Element newType = productMetadataDocument.createElement(newlyAddedLOMItem.getType().toLowerCase());
            newType.setAttribute("crit-id", newlyAddedLOMItem.getCritId());
            if (newlyAddedLOMItem.getCritRev() != null) {
                newType.setAttribute("crit-rev", newlyAddedLOMItem.getCritRev());
            }
            newNode.appendChild(newType);
            Node newTitle = productMetadataDocument.createElement("title");
            newTitle.appendChild(productMetadataDocument.createTextNode(newlyAddedLOMItem.getTitle()));
            newNode.appendChild(newTitle);
            lom.appendChild(newNode);

            // convert DOM object to string using system doc type and public doc type
            String systemDocType = getSystemDocType(productId, "product-metadata");
            String publicDocType = getPublicDocType(productId, "product-metadata");
            String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
            product.setProductMetadata(xmlStr);
            // update in data base.
            updateProduct(product);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("TechnicalException");
        }

    }

}
