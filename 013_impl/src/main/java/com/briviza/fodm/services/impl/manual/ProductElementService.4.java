package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

/**
 * Every public method joins the caller's transaction or opens one, so order shifts, flag updates
 * and metadata writes share it.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

  private static String CODE_E0401 = "E0401";
  private static String CODE_E0402 = "E0402";

  private IProductElementDao productElementDao;
  private IProductDao productDao;
  private IRevisionService revisionService;
  private IFleetService fleetService;

  /**
   * @see com.briviza.fodm.services.manual.IProductElementService#moveDown(java.lang.String,
   *      java.util.List)
   */
  public void moveDown(String productElementId, List<String> childrenId) throws ServiceException {
    try {
      // Get the element requested to be moved
      ProductElement movedElement = getProductElement(productElementId);
      if (movedElement == null) {
        throw new ServiceException(CODE_E0401);
      }
      // Check that the given child ids match the stored children
      List<String> children = productElementDao.getChildren(productElementId);
      // The caller's child ids must match the stored children: same size, and each list contains
      // the other. Any added, removed or replaced child rejects the move with E0402.
      if ((children.size() != childrenId.size()) || !children.containsAll(childrenId)
          || !childrenId.containsAll(children)) {
        throw new ServiceException(Activator.getString(CODE_E0402));
      }
      // Get the next psl on the same level
      int index = movedElement.getOrder();

      Product product = productDao.getProduct(movedElement.getProductId());

      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

      if (movedElement.getParentId() != null) {
        ProductElement nextProductElement = productElementDao.getProductElementByParentAndOrder(
            movedElement.getParentId(), index + 1);
        // No sibling at index + 1 means the element is already last, so nothing is changed and no
        // revmark is written.
        if (nextProductElement == null) {
          return;
        }
        nextProductElement.setOrder(index);
        productElementDao.updateProductElement(nextProductElement);
        // Solutions get no revmark on their parent. Other elements are located by id, except
        // invariants, which are located by code.
        if (!(movedElement instanceof Solution)) {
          ProductElement parent = getProductElement(movedElement.getParentId());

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
            elemIdCode = ((PSL) movedElement).getCode();
          } else if (movedElement instanceof GDU) {
            elemIdType = "group";
            elemIdCode = ((GDU) movedElement).getCode();
          } else if (movedElement instanceof Invariant) {
            elemIdType = "du-inv";
          }

          // The parent is flagged as customised by the airline before its revmark is added.
          if (!parent.isCustomizedByAirline()) {
            parent.setCustomizedByAirline(true);
            productElementDao.updateProductElement(parent);
          }
          // The move stays inside one parent, so source and target of the highlight are the same
          // parent.
          Revmark revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
          HighlightMove hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode,
              parent.getIdentifier(), parentType, parent.getIdentifier(), parentType);
          revmark.addHighlight(hlMove);
          RevisionUtils.createRevmark(revmark, productMetadataDocument);
        }
      } else {
        // Root elements are ordered within the product, and the moved element is handled as a PSL
        // here.
        ProductElement nextProductElement = productElementDao.getProductElementByProductParentAndOrder(
            movedElement.getProductId(), index + 1);
        if (nextProductElement == null) {
          return;
        }
        nextProductElement.setOrder(index);
        productElementDao.updateProductElement(nextProductElement);
        Revmark revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        HighlightMove hlMove = new HighlightMove(null, new Date(), movedElement.getIdentifier(), "psl",
            ((PSL) movedElement).getCode(), product.getCode(), "product", product.getCode(), "product");
        revmark.addHighlight(hlMove);
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }
      // Create revision mark
      if (!(movedElement instanceof Solution)) {
        String path = null;
        if (movedElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(movedElement.getIdentifier()).append("']").toString();
        } else if (movedElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(movedElement.getIdentifier()).append("']").toString();
        } else if (movedElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(movedElement.getIdentifier()).append("']").toString();
        }

        // CHG_M marks the moved element itself, next to the CHG_R on its parent.
        Revmark revmark = new Revmark(Revmark.CHG_M, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
        // The metadata document, including any root-level revmark added above, is written back
        // only when the moved element is not a solution.
        product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
        productDao.updateProduct(product);
      }
      // Update the moved psl
      movedElement.setOrder(index + 1);
      if (!(movedElement instanceof Solution)) {
        movedElement.setCustomizedByAirline(true);
      }
      // Set the released solutions of the moved element back to creation
      List<String> solutionsId = getAllSolutionsInProductElement(movedElement);
      Iterator iterator = solutionsId.iterator();
      while (iterator.hasNext()) {
        String solId = (String) iterator.next();
        Solution solution = getSolution(solId);
        if ((solution != null)
            && (solution.getMetadata().contains("Released") || solution.getMetadata().contains("released"))) {
          Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
          boolean isUpdated = fleetService.updateSolutionStatus(metadataSolution, "In creation");
          // The solution is only saved when the fleet service reports that it changed the status.
          if (isUpdated) {
            solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
            updateSolution(solution);
          }
        }
      }
      // The moved element is saved last, carrying its new order and customisation flag.
      productElementDao.updateProductElement(movedElement);
      Activator.logServerMessage(Activator.getString("move.element.successful", movedElement.getTitle()));
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
  }

  /**
   * Builds one explorer node: the label is prefixed with a code where one applies, and the icon
   * reflects customisation, checkout and approbation state.
   */
  public ManualExplorerElement loadTreeElement(String elementId, String currentUserId) throws ServiceException {
    ManualExplorerElement elt = null;
    try {
      boolean isCheckouted = false;
      String checkoutUser = null;
      boolean isApprobation = false;
      elt = productElementDao.loadTreeElement(elementId);
      if ("PSL".equals(elt.getElementType())) {
        PSL psl = productElementDao.getPSL(elt.getElementID());
        // Only PSLs with the "functional" code type get their code prefixed to the label.
        if ("functional".equals(psl.getCodeType())) {
          elt.setElementLabel(new StringBuilder(String.valueOf(psl.getCode())).append(" - ")
              .append(elt.getElementLabel()).toString());
        }
      } else if ("DU".equals(elt.getElementType())) {
        Solution solution = productElementDao.getSolution(elementId);
        elt.setDisplayingMajorEvent(solution.isDisplayingMajorEvent());
        isCheckouted = solution.isCheckouted();
        checkoutUser = solution.getCheckoutUserId();
        Invariant inv = productElementDao.getInvariant(solution.getParentId());
        if (inv.getFuncCode() != null && !inv.getFuncCode().isEmpty()) {
          String displayedFuncCode = null;
          // Only the part after the last dash is shown, unless there is no dash or fewer than two
          // characters follow it. "AB-12" shows "12", while "AB-1" and "AB-" are shown whole.
          int indexLatest = inv.getFuncCode().lastIndexOf("-");
          if (indexLatest == -1 || (indexLatest + 2 >= inv.getFuncCode().length())) {
            displayedFuncCode = inv.getFuncCode();
          } else {
            displayedFuncCode = inv.getFuncCode().substring(indexLatest + 1);
          }
          elt.setElementLabel(new StringBuilder(displayedFuncCode).append(" - ").append(elt.getElementLabel())
              .toString());
        }
        // The approbation flag comes from the parent invariant and only affects the icon.
        isApprobation = inv.isApprobationSheet();
      } else if ("INVARIANT".equals(elt.getElementType())) {
        Invariant inv = productElementDao.getInvariant(elt.getElementID());
        if (inv.getFuncCode() != null && !inv.getFuncCode().isEmpty()) {
          String displayedFuncCode = null;
          int indexLatest = inv.getFuncCode().lastIndexOf("-");
          if (indexLatest == -1 || (indexLatest + 2 >= inv.getFuncCode().length())) {
            displayedFuncCode = inv.getFuncCode();
          } else {
            displayedFuncCode = inv.getFuncCode().substring(indexLatest + 1);
          }
          elt.setElementLabel(new StringBuilder(displayedFuncCode).append(" - ").append(elt.getElementLabel())
              .toString());
        }
        isApprobation = inv.isApprobationSheet();
      }
      Product product = productDao.getProduct(getElementProduct(elementId));
      Manual man = productDao.getManual(product.getManualId());
      // The icon also depends on whether the manual is named "AFM".
      elt.setIcon(getIconOfProductElement(elt.getElementType(),
          "AFM".equals(man.getManualName()), elt.isCustomizable(),
          elt.isCustomizedByAirline(), elt.isCustomizedByAirbus(), isCheckouted, checkoutUser, currentUserId,
          isApprobation));
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
    return elt;
  }

  /**
   * Moves an element using drag and drop action.
   *
   * @param movedElementId - id of drag and dropped element
   * @param selectedTreeElement - id of target location element
   * @param mode - mode of location (before, after, asChild)
   * @return id of element new parent
   * @throws ServiceException
   */
  public String moveTo(String movedElementId, String selectedTreeElement, String mode) throws ServiceException {
    String parentId = null;
    String productParentId = null;
    ProductElement selectedElement = null;
    try {
      selectedElement = getProductElement(selectedTreeElement);
      boolean isProductTarget = false;
      // the location element is a product
      if (selectedElement == null) {
        isProductTarget = true;
      }
      // move the element before the selected one
      if ("before".equals(mode)) {
        // If the selected element has no parent, it is a root element and its product becomes the
        // parent. Index is the selected element's order, so the moved element takes that slot and
        // the selected one shifts up.
        parentId = productElementDao.getElementParentId(selectedTreeElement);
        if (parentId == null) {
          isProductTarget = true;
          parentId = productElementDao.getElementProductId(selectedTreeElement);
        }
        int index = selectedElement.getOrder();
        moveElementTo(movedElementId, parentId, index, isProductTarget);
        // move the element after the selected one
      } else if ("after".equals(mode)) {
        parentId = productElementDao.getElementParentId(selectedTreeElement);
        if (parentId == null) {
          isProductTarget = true;
          parentId = productElementDao.getElementProductId(selectedTreeElement);
        }
        // "after" inserts one slot past the selected element.
        int index = selectedElement.getOrder() + 1;
        moveElementTo(movedElementId, parentId, index, isProductTarget);
        // move the element into the location element children
      } else if ("asChild".equals(mode)) {
        int index = 0;
        if (!isProductTarget) {
          // "asChild" appends after the existing children, so the index equals their count.
          index = getChildrenIDs(selectedTreeElement).size();
          parentId = selectedTreeElement;
        } else {
          index = productDao.getHighestPslsOfProduct(selectedTreeElement).size();
          productParentId = selectedTreeElement;
        }
        moveElementTo(movedElementId, selectedTreeElement, index, isProductTarget);
      }
    } catch (ServiceException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
    // The new parent id is returned. For a product this is the product id, whichever mode placed
    // it there.
    return parentId == null ? productParentId : parentId;
  }

  /**
   * Inserts the element at index under the target parent and closes the gap it leaves behind.
   * Target children with order >= index shift up by one, and source children with order >
   * sourceIndex shift down by one. For example, moving order 1 out of a parent with children 0..3
   * turns 2 and 3 into 1 and 2. Inserting at index 2 into another parent turns its 2 and 3 into 3
   * and 4, and the moved element takes 2.
   */
  private void moveElementTo(String movedElementId, String targetParentId, int index, boolean isProductTarget)
      throws ServiceException {
    try {
      // get moved element
      ProductElement movedElement = getProductElement(movedElementId);
      if (movedElement == null) {
        throw new ServiceException(CODE_E0401);
      }
      int sourceIndex = movedElement.getOrder();
      String sourceParentId = movedElement.getParentId();
      ProductElement targetProductElement = null;
      ProductElement sourceProductElement = null;
      boolean isSourceProduct = false;
      Product sourceProduct = null;
      Product targetProduct = null;
      // A null parent id means the element sits at the root of its product, so the product acts as
      // the source parent.
      if (sourceParentId == null) {
        sourceParentId = movedElement.getProductId();
        isSourceProduct = true;
        sourceProduct = productDao.getProduct(sourceParentId);
      }
      // get the target product if the location is a product
      if (isProductTarget) {
        targetProduct = productDao.getProduct(targetParentId);
      }

      // shift the order of the target children to make room
      if (isProductTarget) {
        // A product target only shifts the root-level PSLs of the moved element's product.
        List<PSL> childrenId = productDao.getHighestPslsOfProduct(movedElement.getProductId());
        for (PSL psl : childrenId) {
          if (psl.getOrder() >= index) {
            psl.setOrder(psl.getOrder() + 1);
            productElementDao.updateProductElement(psl);
          }
        }
        movedElement.setParentId(null);
      } else {
        List<String> childrenId = productElementDao.getChildren(targetParentId);
        for (String childId : childrenId) {
          ProductElement child = getProductElement(childId);
          if (child.getOrder() >= index) {
            child.setOrder(child.getOrder() + 1);
            productElementDao.updateProductElement(child);
          }
        }
        movedElement.setParentId(targetParentId);
      }
      // The new order and parent are set after the target children have been shifted.
      movedElement.setOrder(index);
      if (!movedElement.isCustomizedByAirline()) {
        movedElement.setCustomizedByAirline(true);
        productElementDao.updateProductElement(movedElement);
      }

      productElementDao.updateProductElement(movedElement);

      // update source element order
      if (!isSourceProduct) {
        List<String> childrenIds = productElementDao.getChildren(sourceParentId);
        for (String childId : childrenIds) {
          ProductElement child = getProductElement(childId);
          if (child.getOrder() > sourceIndex) {
            child.setOrder(child.getOrder() - 1);
            productElementDao.updateProductElement(child);
          }
        }
      } else {
        List<PSL> childrenIds = productDao.getHighestPslsOfProduct(movedElement.getProductId());
        for (PSL psl : childrenIds) {
          if (psl.getOrder() > sourceIndex) {
            psl.setOrder(psl.getOrder() - 1);
            productElementDao.updateProductElement(psl);
          }
        }
      }

      List<String> solutionsId = getAllSolutionsInProductElement(movedElement);
      for (String solId : solutionsId) {
        Solution solution = getSolution(solId);
        if ((solution != null)
            && (solution.getMetadata().contains("Released") || solution.getMetadata().contains("released"))) {
          Document metadataSolution = XmlUtils.getDocumentFromString(solution.getMetadata());
          boolean isUpdated = fleetService.updateSolutionStatus(metadataSolution, "In creation");
          if (isUpdated) {
            solution.setMetadata(XmlUtils.getXmlStringFromDocument(metadataSolution));
            updateSolution(solution);
          }
        }
      }

      // Create revmarks

      if (!isSourceProduct) {
        sourceProductElement = getProductElement(sourceParentId);
      }
      if (!isProductTarget) {
        targetProductElement = getProductElement(targetParentId);
      }

      String elemId = movedElement.getIdentifier();
      String elemIdCode = null;
      String elemIdType = null;
      if (movedElement instanceof PSL) {
        elemIdType = "psl";
        elemIdCode = ((PSL) movedElement).getCode();
      } else if (movedElement instanceof GDU) {
        elemIdType = "group";
        elemIdCode = ((GDU) movedElement).getCode();
      } else if (movedElement instanceof Invariant) {
        elemIdType = "du-inv";
      }

      String parentSourceType = null;
      String parentSourceIdentifier = null;
      // A product parent is recorded with type "anchor" and the product code instead of an element
      // identifier.
      if (isSourceProduct) {
        parentSourceType = "anchor";
        parentSourceIdentifier = sourceProduct.getCode();
      } else if (sourceProductElement instanceof PSL) {
        parentSourceType = "psl";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      } else if (sourceProductElement instanceof GDU) {
        parentSourceType = "group";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      } else if (sourceProductElement instanceof Invariant) {
        parentSourceType = "du-inv";
        parentSourceIdentifier = sourceProductElement.getIdentifier();
      }
      String parentTargetType = null;
      String parentTargetIdentifier = null;
      if (isProductTarget) {
        parentTargetType = "anchor";
        parentTargetIdentifier = targetProduct.getCode();
      } else if (targetProductElement instanceof PSL) {
        parentTargetType = "psl";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      } else if (targetProductElement instanceof GDU) {
        parentTargetType = "group";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      } else if (targetProductElement instanceof Invariant) {
        parentTargetType = "du-inv";
        parentTargetIdentifier = targetProductElement.getIdentifier();
      }

      HighlightMove hlMove = null;
      // No move highlight is recorded when the element already carries a creation revmark. The
      // CHG_R revmarks are still written, only without a highlight.
      if (!revisionService.hasCreationRevmark(movedElement)) {
        hlMove = new HighlightMove(null, new Date(), elemId, elemIdType, elemIdCode, parentSourceIdentifier,
            parentSourceType, parentTargetIdentifier, parentTargetType);
      }

      Product product = productDao.getProduct(movedElement.getProductId());
      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());

      Revmark revmark = null;
      // The first CHG_R goes on the source parent, or on "//product" when the element came from
      // the product root.
      if (sourceProductElement != null) {

        String path = null;
        if (sourceProductElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(sourceProductElement.getIdentifier()).append("']").toString();
        } else if (sourceProductElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(sourceProductElement.getIdentifier()).append("']")
              .toString();
        } else if (sourceProductElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(sourceProductElement.getIdentifier()).append("']")
              .toString();
        }

        revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");

        if (!sourceProductElement.isCustomizedByAirline()) {
          sourceProductElement.setCustomizedByAirline(true);
          productElementDao.updateProductElement(sourceProductElement);
        }
      } else {
        revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      }
      if (hlMove != null) {
        // The same highlight object is attached to both the source and the target revmark, and its
        // id is cleared before each attach.
        hlMove.setId(null);
        revmark.addHighlight(hlMove);
      }
      RevisionUtils.createRevmark(revmark, productMetadataDocument);
      revmark = null;

      // The second CHG_R goes on the target parent. It is skipped when both parents are the
      // product root, or when source and target are the same element, so a move inside one parent
      // gives a single CHG_R.
      if (targetProductElement == null) {
        if (sourceProductElement != null) {
          revmark = new Revmark(Revmark.CHG_R, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        }

      } else if ((sourceProductElement == null)
          || !sourceProductElement.getIdentifier().equals(targetProductElement.getIdentifier())) {
        String path = null;
        if (targetProductElement instanceof PSL) {
          path = new StringBuilder("//psl[@id='").append(targetProductElement.getIdentifier()).append("']").toString();
        } else if (targetProductElement instanceof GDU) {
          path = new StringBuilder("//group[@id='").append(targetProductElement.getIdentifier()).append("']")
              .toString();
        } else if (targetProductElement instanceof Invariant) {
          path = new StringBuilder("//du-inv[@code='").append(targetProductElement.getIdentifier()).append("']")
              .toString();
        }
        revmark = new Revmark(Revmark.CHG_R, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
        if (!targetProductElement.isCustomizedByAirline()) {
          targetProductElement.setCustomizedByAirline(true);
          productElementDao.updateProductElement(targetProductElement);
        }
      }

      if (revmark != null) {
        if (hlMove != null) {
          hlMove.setId(null);
          revmark.addHighlight(hlMove);
        }
        RevisionUtils.createRevmark(revmark, productMetadataDocument);
      }
      revmark = null;
      String path = null;
      if (movedElement instanceof PSL) {
        path = new StringBuilder("//psl[@id='").append(movedElement.getIdentifier()).append("']").toString();
      } else if (movedElement instanceof GDU) {
        path = new StringBuilder("//group[@id='").append(movedElement.getIdentifier()).append("']").toString();
      } else if (movedElement instanceof Invariant) {
        path = new StringBuilder("//du-inv[@code='").append(movedElement.getIdentifier()).append("']").toString();
      }
      // CHG_M marks the moved element itself.
      revmark = new Revmark(Revmark.CHG_M, path, Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
      RevisionUtils.createRevmark(revmark, productMetadataDocument);

      // All revmarks go into one parsed metadata document, which is saved once at the end.
      product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDocument));
      productDao.updateProduct(product);
      Activator.logServerMessage(Activator.getString("move.element.successful", movedElement.getTitle()));
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }
  }

}
