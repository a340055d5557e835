package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.user.IUserDao;
import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * <div class="fr">Implémentation du service {@link IProductElementService}.</div>
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

  private static String PATH_DELIMITER = "/";

  private IProductElementDao productElementDao;

  private IProductDao productDao;

  private IUserDao userDao;

  private ISequencerService sequencerService;

  private IProductService productService;

  /**
   * Creates a new solution under the given invariant from the bundled templates.
   */
  public Solution insertNewSolution(final String typeSolution, final String title,
                                    final String selectedParentId, final int insertedIndex,
                                    final String currentUserId, String pdfPath)
      throws ServiceException {

    Solution sol = null;

    try {
      Product modifiedProduct = null;

      User user = userDao.getUserById(currentUserId);
      if (user == null) {
        throw new ServiceException("User not found.");
      }

      Invariant parentElement = getInvariant(selectedParentId);
      if (parentElement == null) {
        throw new ServiceException("Product element parent not found : refresh your tree.");
      }

      modifiedProduct = productDao.getProduct(parentElement.getProductId());

      Manual man = productDao.getManual(modifiedProduct.getManualId());
      
      String manualId = modifiedProduct.getManualId();      

      // Only a program value of exactly "ALL" counts as an all-aircraft manual, and such manuals
      // give every new solution full effectivity.
      final boolean isAllManual = "ALL".equals(man.getAcProgram());

      final  Document productMetadataDocument = XmlUtils.getDocumentFromString(modifiedProduct.getProductMetadata());

      final List<Revmark> revmarks = new ArrayList<Revmark>();

      List<String> childrenId = productElementDao.getChildren(selectedParentId);

      // Shift the following siblings to make room for the new solution
      for (String childId : childrenId) {
        ProductElement child = getProductElement(childId);
        // Siblings at or after the insertion index move down one place, so the new solution can
        // take insertedIndex alone. For example, orders 0,1,2 with insertion at 1 become 0,2,3 and
        // the new solution gets 1.
        if (child.getOrder() >= insertedIndex) {
          child.setOrder(child.getOrder()+1);
          productElementDao.updateProductElement(child);
        }
      }


      Date creationDate = new Date();
      // One timestamp feeds every date attribute written below, so status-date, revdate and
      // du-revdate all match.
      String date = XmlUtils.convertDateToXml(creationDate);

      sol = new Solution();
      sol.setParentId(selectedParentId);
      sol.setTitle(title);
      sol.setProductId(modifiedProduct.getId());
      sol.setUserId(currentUserId);
      // The identifier is generated from the parent invariant before saving, because the metadata
      // code and the content codes are built from it.
      sol.setIdentifier(this.sequencerService.generateSolutionID(parentElement));
      sol.setCustomizable(true);
      sol.setCustomizedByAirbus(false);
      sol.setOrder(insertedIndex);
      // An approbation sheet is created already checked in by its creator. Other types start
      // checked out to the creator and marked as customised by the airline.
      if ("approbationSheet".equals(typeSolution)) {
        sol.setCheckoutDate(null);
        sol.setCheckouted(false);
        sol.setCheckoutUserId(null);
        sol.setLastCheckinDate(creationDate);
        sol.setLastCheckinUserId(currentUserId);
        sol.setCustomizedByAirline(false);
      } else {
        sol.setCheckoutDate(creationDate);
        sol.setCheckouted(true);
        sol.setCheckoutUserId(currentUserId);
        sol.setLastCheckinDate(null);
        sol.setLastCheckinUserId(null);        
        sol.setCustomizedByAirline(true);
      }
      sol.setDisplayingMajorEvent(false);
      sol.setRestricted(false);

      // META DATA
      String templateToUse = typeSolution;
      // An approbation sheet borrows the description metadata template and its DTD, but its
      // content is still read from its own template below.
      if ("approbationSheet".equals(typeSolution)) {
        templateToUse = "description";
      }
      // Templates are read from the bundle's resources. A missing one surfaces through the generic
      // catch as a ServiceException.
      URL url = Activator.getContext().getBundle().getResource(new StringBuilder("/TEMPLATE_EXCHANGE10.0/").append(templateToUse).append(".xmu").toString());
      final InputStream dumdataInputStream = url.openConnection().getInputStream();

      Document dumdataDoc = XmlUtils.getDocumentFromInputStreamIgnoringDtd(dumdataInputStream);
      
      // Get effect len in META_DATA
      Node effect = dumdataDoc.getElementsByTagName("effect").item(0);
      NamedNodeMap attribute1 = effect.getAttributes();
      Node nodeAttr1 = attribute1.getNamedItem("len");
      // Set effect len attribut to len value in DB
      int msn = productService.getMsnDigitsNumber(manualId);
      // The len attribute of the first effect element takes the manual's MSN digit count.
      nodeAttr1.setTextContent(Integer.toString(msn));

      Node rootNode = XmlUtils.getNode(dumdataDoc, "/dumdata", new Object[0]);
      if (rootNode != null) {
        // Approbation sheets are born Released and other types In creation. The attribute is
        // created if the template lacks it.
        if (rootNode.getAttributes().getNamedItem("status") != null) {
          if (!"approbationSheet".equals(typeSolution)) {
            rootNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
          } else {
            rootNode.getAttributes().getNamedItem("status").setNodeValue("Released");
          }
        } else {
          Attr status = rootNode.getOwnerDocument().createAttribute("status");
          if (!"approbationSheet".equals(typeSolution)) {
            status.setNodeValue("In creation");
          } else {
            status.setNodeValue("Released");
          }
          rootNode.getAttributes().setNamedItem(status);
        }
        if (rootNode.getAttributes().getNamedItem("status-date") != null) {
          rootNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
        } else {
          Attr statusDate = rootNode.getOwnerDocument().createAttribute("status-date");
          statusDate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(statusDate);
        }
        if (rootNode.getAttributes().getNamedItem("revdate") != null) {
          rootNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
        if (rootNode.getAttributes().getNamedItem("du-revdate") != null) {
          rootNode.getAttributes().getNamedItem("du-revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("du-revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
      }

      // Empty effectivity, except for ALL manuals and approbation sheets which get all effectivity
      if (!isAllManual && !"approbationSheet".equals(typeSolution)){
        setEmptyEffectivity(dumdataDoc);
      } else {
        setAllEffectivity(dumdataDoc);
      }
      updateSolutionCode(dumdataDoc, sol.getIdentifier());
      sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));

      // File handling
      url = Activator.getContext().getBundle().getResource(new StringBuilder("/TEMPLATE_EXCHANGE10.0/").append(typeSolution).append(".xml").toString());
      final InputStream contentInputStream = url.openConnection().getInputStream();

      Document contentDoc = XmlUtils.getDocumentFromInputStreamIgnoringDtd(contentInputStream);

      generateAllCodesInSolutionContent(contentDoc, sol.getIdentifier(),
                                        man.getAcProgram(), man.getId());

      // node() selects the content document's root element, which takes the revdate.
      rootNode = XmlUtils.getNode(contentDoc, "node()", new Object[0]);
      if (rootNode != null) {
        if (rootNode.getAttributes().getNamedItem("revdate") != null) {
          rootNode.getAttributes().getNamedItem("revdate").setNodeValue(date);
        } else {
          Attr revdate = rootNode.getOwnerDocument().createAttribute("revdate");
          revdate.setNodeValue(date);
          rootNode.getAttributes().setNamedItem(revdate);
        }
      }

      // The title sits either directly under the root or inside xtitle. If neither exists, the
      // title is stored only on the Solution object.
      Node titleNode = XmlUtils.getNode(contentDoc, "node()/title", new Object[0]);
      if (titleNode == null) {
        titleNode =  XmlUtils.getNode(contentDoc, "node()/xtitle/title", new Object[0]);
      }
      if (titleNode != null) {
        titleNode.setTextContent(title);
      }

      // The public identifier is kept from the template's DOCTYPE; the system identifier is
      // computed below.
      sol.setDocTypePublic(contentDoc.getDoctype().getPublicId());

      if ("approbationSheet".equals(typeSolution)) {
        Node filerefNode = XmlUtils.getNode(contentDoc, "//launcher/extobject/fileref", new Object[0]);
        if (filerefNode != null) {
          filerefNode.getAttributes().getNamedItem("href").setNodeValue(pdfPath);
        }
      }

      ComponentPath cpContentDU = productDao.getComponentPathByTypeAndManual("du-content", man.getId());
      ComponentPath cpModels = productDao.getComponentPathByTypeAndManual("model", man.getId());
      String modelPath = cpModels.getPath();
      String duContentPath = cpContentDU.getPath();

      // The DTD is referenced by a path relative from the du-content directory to the model
      // directory, so the stored content resolves it from its own location.
      String dtdPath = XmlUtils.getRelativePath(duContentPath, modelPath) + PATH_DELIMITER + Activator.getDTD(templateToUse);
      sol.setDocTypeSystem(dtdPath); 

      sol.setContent(XmlUtils.getXmlStringFromDocument(contentDoc, sol.getDocTypeSystem(), sol.getDocTypePublic()));

      // The persisted solution returned by the DAO replaces the local one before its identifier is
      // used in the revmarks.
      sol = productElementDao.addSolution(sol);

      Revmark rev;
      // The new solution is marked as new (CHG_N) and its parent invariant as revised (CHG_R),
      // both in the product metadata content.
      rev = new Revmark(Revmark.CHG_N, new StringBuilder("//du-sol[@code='").append(sol.getIdentifier()).append("']").toString(), 
                        Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator"); 
      revmarks.add(rev);

      rev = new Revmark(Revmark.CHG_R, new StringBuilder("//du-inv[@code='").append(parentElement.getIdentifier()).append("']").toString(), 
                        Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      revmarks.add(rev);

      // The parent is written back only when the flag actually changes.
      if (!parentElement.isCustomizedByAirline()) {
        parentElement.setCustomizedByAirline(true);
        productElementDao.updateProductElement(parentElement);
      }

      // The revmarks go into the metadata parsed before the sibling shift, and the product is
      // saved last.
      for (Revmark revmark : revmarks) {
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }

      modifiedProduct.setProductMetadata(XmlUtils.getXmlStringFromDocument( productMetadataDocument));
      productDao.updateProduct(modifiedProduct);
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

    return sol;
  }
  
  /**
   * Returns the approbation sheet invariant id of a pending release, or an empty string.
   */
  public String getApprobationSheetInvariantId(String releaseType, String pslId) throws ServiceException {
    // This returns an empty string for any release type other than Pending, when the DAO finds
    // nothing, and when the DAO fails.
    String approbationSheetInvariantId = "";
    if ("Pending".equals(releaseType)) {
    	try {   		
             String invariantId = productElementDao.getApprobationSheetInv(pslId);
             if(invariantId != null) {
            	 approbationSheetInvariantId = invariantId;
             }
        } catch (DAOException e) {
			e.printStackTrace();
		} 
    } 
    return approbationSheetInvariantId;
  }
  
  /**
		 * Met a jour la date de revision, la date de revision precedente et le flag major-event du produit.
		 * 
		 * <p>
		 * Cette methode fonctionne de la maniere suivante :
		 * <ul>
		 * <li>Si la date de revision source est renseignee, elle est reportee sur le produit et dans l'attribut 'revdate'.</li>
		 * <li>Si la date de revision precedente source est renseignee, elle est reportee sur le produit et dans
		 * l'attribut 'prev-revdate'.</li>
		 * <li>Si le 'dumdata' de la solution porte le flag major-event a vrai, alors le flag major event est remonte
		 * sur le produit.</li>
		 * </ul>
		 * 
		 * @param targetProduct
		 *          Produit cible.
		 * @param productMetadataDocumentTarget
		 *          Le fichier 'productmdata', sous forme XML, du produit cible.
		 * @param dumdataDocument
		 *          Le fichier 'dumdata', sous forme XML, de la solution cible.
		 * @param srcPrdRevDate
		 *          Date de revision du produit source.
		 * @param srcPrdPrevRevDate
		 *          Date de revision precedente du produit source.
		 *          
		 * @throws ServiceException
		 *           En cas d'erreur technique innatendue.
		 */
  private void updateRevDateAndMajorEventFlagInProduct(Product targetProduct,
                                                       Document productMetadataDocumentTarget,
                                                       Document dumdataDocument,
                                                       Date srcPrdRevDate, Date srcPrdPrevRevDate)
      throws ServiceException {
    try {

      Node productMetadataNode = XmlUtils.getNode(productMetadataDocumentTarget, "/productmdata", new Object[0]);

      // Each source date is copied only when non-null, so a null leaves the target's existing
      // value and attribute alone.
      if (srcPrdRevDate != null) {
        targetProduct.setRevisionDate(srcPrdRevDate);

        String revDateStr = XmlUtils.convertDateToXml(srcPrdRevDate);
        Node revDateNode = productMetadataNode.getAttributes().getNamedItem("revdate");
        if (revDateNode == null) {
          ((Element) productMetadataNode).setAttribute("revdate", revDateStr);
        } else {
          revDateNode.setNodeValue(revDateStr);
        }
      }

      if (srcPrdPrevRevDate != null) {
        targetProduct.setPreviousRevisionDate(srcPrdPrevRevDate);

        String prevRevDateStr = XmlUtils.convertDateToXml(srcPrdPrevRevDate);
        Node prevRevDateNode = productMetadataNode.getAttributes().getNamedItem("prev-revdate");
        if (prevRevDateNode == null) {
          ((Element) productMetadataNode).setAttribute("prev-revdate", prevRevDateStr);
        } else {
          prevRevDateNode.setNodeValue(prevRevDateStr);
        }
      }

      if (dumdataDocument != null) {
        Node dumData = XmlUtils.getNode(dumdataDocument, "/dumdata", new Object[0]);
        Node majorEventNodeSol = dumData.getAttributes().getNamedItem("major-event");
        // This compares against the lowercase "true", case-sensitively, so "TRUE" in the dumdata
        // does not raise the flag.
        String trueStr = String.valueOf(Boolean.TRUE).toLowerCase();
        // The major-event flag is only ever raised to true here, never cleared, and the attribute
        // is created when absent.
        if (majorEventNodeSol != null && trueStr.equals(majorEventNodeSol.getNodeValue())) {
          Node majorEventNodeProd =
              productMetadataNode.getAttributes().getNamedItem("major-event");
          if (majorEventNodeProd == null) {
            ((Element) productMetadataNode).setAttribute("major-event", trueStr);
          } else {
            majorEventNodeProd.setNodeValue(trueStr);
          }
          targetProduct.setMajorEvent(Boolean.TRUE);
        }
      }

    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }

  }

  

  /**
	 * Apply the msnDigitsNumber to all DU Metadata in the manual
	 * 
	 * @param manualId
	 *            Manual Identifier.
	 * @param msnDigitsNumber
	 *            Number of digits in the msn field.
	 * @throws ServiceException
	 *             If something bad happened.
	 */
  public void updateDUMetataToXDigits(String manualId, int msnDigitsNumber) throws ServiceException {

    // Every solution of every product in the manual is rewritten and saved one by one, inside the
    // class-level transaction.
    List<Product> products = productService.getProductsByManual(manualId);

    for (Product product : products) {
      List<Solution> solutions = productService.getAllSolutionsInProduct(product.getId());
      for (Solution solution : solutions) {
        String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
        String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
        String metadataMU =
            XmlUtils.updateMUToXdigitsMSN(solution.getMetadata(), systemDocType, publicDocType, msnDigitsNumber);
        solution.setMetadata(metadataMU);
        updateSolution(solution);
      }
    }
  }

  /** 
   * Adds the given criteria to the crit-list of the solution's DU metadata.
   */
  public void addCriterionInDUMetadata(final String productId, final String solutionId,
                                       final List<LomItem> criterionToAddList)
      throws ServiceException {

    try {
      Aat aat = productService.getAatInProduct(productId);

      String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);

      Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);

      Element dumdataNode = dumdataDocument.getDocumentElement();

      Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[] {"crit-list"});

      // Check for each criterion
      String criterionType = null;
      Element applicationNode = null;
      Element effectivityParentNode = null;
      Element effectivityNode = null;
      Element postCritEsNode = null;
      for (LomItem criterionToAdd : criterionToAddList) {
        // The type check ignores case, while crit-type keeps the item's own spelling. An SB
        // criterion nests its effectivity under post-crit-es/crit-emb; any other type nests it
        // directly under post-crit.
        criterionType =
            "SB".equalsIgnoreCase(criterionToAdd.getType())? "dual-appli": "single-appli";
            applicationNode = dumdataDocument.createElement(criterionType);
            applicationNode.setAttribute("crit-id", criterionToAdd.getCritId());
            applicationNode.setAttribute("crit-origin", "false");
            applicationNode.setAttribute("crit-type", criterionToAdd.getType());

            // Criteria are appended at the end of the crit-list, and an existing entry with the
            // same crit-id is not looked for, so adding one twice gives two entries.
            critListNode.appendChild(applicationNode);

            effectivityParentNode = null;
            switch (criterionType.toLowerCase()) {
              case "single-appli":
                effectivityParentNode = dumdataDocument.createElement("post-crit");
                applicationNode.appendChild(effectivityParentNode);
                break;

              case "dual-appli":
                postCritEsNode = dumdataDocument.createElement("post-crit-es");
                effectivityParentNode = dumdataDocument.createElement("crit-emb");
                postCritEsNode.appendChild(effectivityParentNode);
                applicationNode.appendChild(postCritEsNode);

                break;
              default:
            }

            // Full effectivity is written as an empty all element. Anything else becomes a closed
            // aircraft range computed against the product's AAT.
            if (EffectivityUtils.isAllEffect(criterionToAdd.getRawEffact())) {
              effectivityNode = dumdataDocument.createElement("all");
            } else {
              effectivityNode = dumdataDocument.createElement("aircraft-range");
              effectivityNode.setTextContent(EffectivityUtils.computeClosedRange(criterionToAdd.getRawEffact(), aat, false));
            }
            effectivityParentNode.appendChild(effectivityNode);          
      }

      Solution solution = getSolution(solutionId);
      String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
      String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
      String xmlStr = XmlUtils.getXmlStringFromDocument(dumdataDocument, systemDocType, publicDocType);
      solution.setMetadata(xmlStr);
      updateSolution(solution);

    } catch (Exception e) {
      e.printStackTrace();
      // Every failure, ServiceException included, reaches the caller only as "TechnicalException";
      // the cause is just printed.
      throw new ServiceException("TechnicalException");
    }
  }

  /** 
   * @see com.briviza.fodm.services.manual.IProductElementService#editCriterionInDUMetadata(java.lang.String, java.lang.String, com.briviza.fodm.domain.element.ApplicationCriterion)
   */
  @Override
  public void editCriterionInDUMetadata(final String productId, final String solutionId,
                                        final ApplicationCriterion editedAppliCrit)
                                            throws ServiceException {

    try {
      Aat aat = productService.getAatInProduct(productId);

      String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);

      Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);

      Element dumdataNode = dumdataDocument.getDocumentElement();

      Node critListNode = XmlUtils.getNode(dumdataNode, "//{0}", new Object[] {"crit-list"});

      // Check for the criterion
      Node aircraftRangeNode = XmlUtils.getNode(critListNode, 
                                                "./single-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit/aircraft-range|./dual-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit-es/crit-emb/aircraft-range", 
                                                new Object[] {editedAppliCrit.getCritId() ,editedAppliCrit.getCritType() });

      // Range to range rewrites the text and range to all swaps in an all element. If no range
      // exists, all to range swaps the element back. All to all, or a criterion that isn't found,
      // saves the metadata unchanged.
      if (aircraftRangeNode != null) {
        if (EffectivityUtils.isAllEffect(editedAppliCrit.getCritRawEffectivity())) {
          Element allNode = dumdataDocument.createElement("all");
          aircraftRangeNode.getParentNode().replaceChild(allNode, aircraftRangeNode); 
        } else {
          aircraftRangeNode.setTextContent(EffectivityUtils.computeClosedRange(editedAppliCrit.getCritRawEffectivity(), aat, false));
        }        
      } else {
        Node allNode = XmlUtils.getNode(critListNode, 
                                        "./single-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit/all|./dual-appli[@crit-id=''{0}''][@crit-type=''{1}'']/post-crit-es/crit-emb/all", 
                                        new Object[] {editedAppliCrit.getCritId() ,editedAppliCrit.getCritType() });
        if (allNode != null && 
                !EffectivityUtils.isAllEffect(editedAppliCrit.getCritRawEffectivity())) {
          aircraftRangeNode = dumdataDocument.createElement("aircraft-range");
          allNode.getParentNode().replaceChild(aircraftRangeNode, allNode);
          aircraftRangeNode.setTextContent(EffectivityUtils.computeClosedRange(editedAppliCrit.getCritRawEffectivity(), aat, false));
        }
      } 

      Solution solution = getSolution(solutionId);
      String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
      String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");
      String xmlStr = XmlUtils.getXmlStringFromDocument(dumdataDocument, systemDocType, publicDocType);
      solution.setMetadata(xmlStr);
      updateSolution(solution);

    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException("TechnicalException");
    }

  }

  /**
   * @see com.briviza.fodm.services.manual.IProductElementService#retrieveAllApplicationCriterionOfSolution(java.lang.String, java.lang.String)
   */
  @Override
  public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(
      final String productId, final String solutionId) {

    // Any failure is printed and turned into an empty, unmodifiable list, so callers cannot tell
    // an error from a solution with no criteria.
    try {      
      final String duMetadata = productElementDao.getDUMetadataFromSolution(solutionId);
      final Document dumdataDocument = XmlUtils.getDocumentFromString(duMetadata);
      return retrieveAllApplicationCriterionOfSolution(productId, dumdataDocument);
    } catch (DAOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return Collections.emptyList();
  }

  /**
   * Reads every application criterion of the crit-list in the given DU metadata.
   *
   * @throws Exception
   */
  public List<ApplicationCriterion> retrieveAllApplicationCriterionOfSolution(final String productId,
                                                                              final Document dumdataDocument)
                                                                                  throws Exception {

    final List<ApplicationCriterion> applicationCriterionList =
        new ArrayList<ApplicationCriterion>();

    final Map<String, String> idTitleMap = retrieveLomItemTitleList(productId);

    final Aat aat = productService.getAatInProduct(productId);

    Element dumdataNode = dumdataDocument.getDocumentElement();

    // The descendant axis finds the crit-list at any depth. Every element child becomes one
    // criterion, in document order.
    List<Element> critListChildren = XmlUtils.getElements(dumdataNode, "descendant::{0}/*", new Object[]{"crit-list"});

    
    ApplicationCriterion applicationCriterion = null;

    for (Element critNode : critListChildren) {
      applicationCriterion = computeApplicationCriterion(critNode, aat);
      // A crit-id missing from the LOM map leaves the title null.
      applicationCriterion.setCritTitle(idTitleMap.get(applicationCriterion.getCritId()));
      applicationCriterionList.add(applicationCriterion);
    }

    return applicationCriterionList;
  }

 

}
