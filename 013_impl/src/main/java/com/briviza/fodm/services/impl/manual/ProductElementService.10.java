package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.element.ReleasedSolution;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ExistingAttachedDuForPackageException;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every public method joins the caller's transaction if one is open, otherwise it starts its own,
 * so all solution updates made by one call share one transaction.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductElementService implements IProductElementService {

  /**
   * Releases one solution, or every not-yet-released solution below a non-solution element.
   * Returns one entry per solution whose metadata was changed. An unknown id raises E0401.
   */
  public List<ReleasedSolution> releaseProductElement(String productElementId) throws ServiceException {
    List<ReleasedSolution> list = new ArrayList<ReleasedSolution>();
    try {
      ProductElement productElementToRelease = getProductElement(productElementId);
      if (productElementToRelease == null) {
        throw new ServiceException(CODE_E0401);
      }

      // For containers, only solutions that are both below this element and in the product's
      // not-released list are touched, so repeating the call updates nothing new.
      if (!(productElementToRelease instanceof Solution)) {
        List<String> notReleasedSolutions = this.productDao
            .getNotReleasedSolutionsInProduct(productElementToRelease.getProductId());
        // Solution ids come from the whole subtree, depth first, in the order getChildren returns
        // them.
        List<String> solutionsToTreat = getAllSolutionsInProductElement(productElementToRelease);
        for (String solId : solutionsToTreat) {
          if (notReleasedSolutions.contains(solId)) {
            Solution sol = this.productElementDao.getSolution(solId);
            ReleasedSolution releasedSol = new ReleasedSolution();
            releasedSol.setSolId(solId);
            releasedSol.setSolutionIdentifier(sol.getIdentifier());
            releasedSol.setSolutionTitle(sol.getTitle());
            // status and status-date are attributes on the root dumdata element. Each is
            // overwritten if present and created if missing.
            Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
            Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");
            if (dumdataNode.getAttributes().getNamedItem("status") != null) {
              dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
            } else {
              // A new attribute has no value, so it is attached first and then set through the
              // attribute map, as in the existing case.
              Node attr = mdata.createAttribute("status");
              dumdataNode.getAttributes().setNamedItem(attr);
              dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
            }
            // The timestamp is taken per solution, so solutions released in one call can carry
            // slightly different status-date values.
            String date = XmlUtils.convertDateToXml(new Date());
            if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
              dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
            } else {
              Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
              statusDate.setNodeValue(date);
              dumdataNode.getAttributes().setNamedItem(statusDate);
            }
            // Metadata is stored as a string, so the edited DOM must be serialised back before the
            // update; edits to mdata alone are not saved.
            sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));
            this.productElementDao.updateSolution(sol);
            releasedSol.setStatus("Released");
            releasedSol.setPath(getElementPath(sol.getId()));
            list.add(releasedSol);
          }
        }
      } else {

        /** the productElementToRelease is a solution, so just set its status to released **/
        Solution sol = (Solution) productElementToRelease;
        Document mdata = XmlUtils.getDocumentFromString(sol.getMetadata());
        // If status is already Released, nothing is rewritten, status-date keeps its earlier
        // value, and the returned list stays empty.
        Node dumdataNode = XmlUtils.getNode(mdata, "/dumdata");
        /** we release the solution if it is in another status **/
        if (dumdataNode.getAttributes().getNamedItem("status") != null
            && "Released".equals(dumdataNode.getAttributes().getNamedItem("status").getNodeValue())) {

        } else {
          if (dumdataNode.getAttributes().getNamedItem("status") != null) {
            dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
          } else {
            Node attr = mdata.createAttribute("status");
            dumdataNode.getAttributes().setNamedItem(attr);
            dumdataNode.getAttributes().getNamedItem("status").setNodeValue("Released");
          }

          String date = XmlUtils.convertDateToXml(new Date());
          if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
            dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(date);
          } else {
            Attr statusDate = dumdataNode.getOwnerDocument().createAttribute("status-date");
            statusDate.setNodeValue(date);
            dumdataNode.getAttributes().setNamedItem(statusDate);
          }
          sol.setMetadata(XmlUtils.getXmlStringFromDocument(mdata));
          this.productElementDao.updateSolution(sol);
          ReleasedSolution releasedSol = new ReleasedSolution();
          // Reports the requested id, while the path below is built from sol.getId().
          releasedSol.setSolId(productElementId);
          releasedSol.setSolutionIdentifier(sol.getIdentifier());
          releasedSol.setSolutionTitle(sol.getTitle());
          releasedSol.setStatus("Released");
          releasedSol.setPath(getElementPath(sol.getId()));
          list.add(releasedSol);
        }
      }

    } catch (ServiceException e) {
      // ServiceException passes through unchanged, which keeps codes such as E0401. Any other
      // failure is rewrapped with only its message.
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

    // Logged on every successful call, including when nothing was released.
    Activator.logServerMessage(Activator.getString("released.solutions"));
    return list;
  }

  /**
   * Recursion ends at a Solution. A non-solution with no children adds nothing, and every child
   * costs one getProductElement lookup.
   */
  private List<String> getAllSolutionsInProductElement(ProductElement productElement) throws ServiceException {
    List<String> solutionsId = new ArrayList<String>();
    if (!(productElement instanceof Solution)) {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      for (String childId : childrenIds) {
        ProductElement child = getProductElement(childId);
        solutionsId.addAll(getAllSolutionsInProductElement(child));
      }
    } else {
      solutionsId.add(productElement.getId());
    }
    return solutionsId;
  }

  private static String CODE_E0401 = "E0401";

  /**
   * Builds a title path from the root down. For example, parents Root and Chapter of element Sec
   * give "Root/Chapter/Sec". Parent links must end at an element whose parent id is null, or the
   * loop does not end.
   */
  public String getElementPath(String elementId) throws ServiceException {
    StringBuilder path = new StringBuilder();
    try {
      List<String> parents = new ArrayList<String>();
      String parentId = this.productElementDao.getElementParentId(elementId);
      while (parentId != null) {
        parents.add(parentId);
        parentId = this.productElementDao.getElementParentId(parentId);
      }
      // Parents are collected nearest first, so reversing puts the root first.
      Collections.reverse(parents);
      for (String parent : parents) {
        path.append(this.productElementDao.getElementTitle(parent)).append(PATH_DELIMITER);
      }
      // The element's own title goes last with no trailing delimiter; an element without a parent
      // yields just its title.
      path.append(this.productElementDao.getElementTitle(elementId));
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
    return path.toString();
  }

  private static String PATH_DELIMITER = "/";

  /**
   * Returns ids of Invariant elements with more than one child, descending only through
   * non-invariant containers. The descent stops at an invariant, so anything below one is not
   * visited, and a Solution yields nothing.
   */
  private List<String> getInvariantsContainingSeveralSolutionsInProductElement(ProductElement productElement)
      throws ServiceException {
    List<String> invariantsId = new ArrayList<String>();
    if (productElement instanceof Solution) {
      return invariantsId;
    }
    if (!(productElement instanceof Invariant)) {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      for (String childId : childrenIds) {
        ProductElement child = getProductElement(childId);
        invariantsId.addAll(getInvariantsContainingSeveralSolutionsInProductElement(child));
      }
    } else {
      List<String> childrenIds = this.productElementDao.getChildren(productElement.getId());
      // A null or single-entry child list means the invariant does not qualify.
      if (childrenIds != null && childrenIds.size() > 1) {
        invariantsId.add(productElement.getId());
      }
    }
    return invariantsId;
  }

  private IProductElementDao productElementDao;

  private IProductDao productDao;

  /**
   * Clears package information from the solution's metadata and saves it. For an approbation
   * solution it refuses while other DUs are still attached to the same pack-id and pack-type,
   * listing their ids in the exception.
   */
  public void detachPackageOfDu(Solution solution, PackageRepository packageRepository)
      throws ServiceException, ExistingAttachedDuForPackageException {
    try {
      Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
      Element packDataNode = (Element) XmlUtils.getNode(mdataDoc, "//pack-data");

      // The attached-DU check runs before any change, so a refusal leaves the metadata untouched.
      if (isApprobationSolution(solution.getId())) {
        List<String> solIds = packageRepository.searchDuAssociatedToPackage(
            packDataNode.getAttribute("pack-id"),
            packDataNode.getAttribute("pack-type"), solution.getIdentifier());

        if (!solIds.isEmpty()) {
          throw new ExistingAttachedDuForPackageException(solIds);
        }
      }

      PackageUtils.cleanPackageInformationInDu(mdataDoc);

      solution.setMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc));

      updateSolution(solution);
    } catch (ExistingAttachedDuForPackageException eadfpe) {
      throw eadfpe;
    } catch (ServiceException se) {
      throw se;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
  }

  /**
   * True when the element, or any container below it, holds an invariant with more than one child.
   */
  public boolean doesProductElementContainSeveralSolutionsInInvariant(String elementID) throws ServiceException {
    boolean contains = false;
    try {
      ProductElement productElement = getProductElement(elementID);
      List<String> invariantsWithSeveralSolutions = getInvariantsContainingSeveralSolutionsInProductElement(
          productElement);
      contains = invariantsWithSeveralSolutions.size() > 0;
    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      throw new ServiceException(e.getMessage());
    }
    return contains;
  }

  /**
   * A missing solution is only logged, and null is returned, so callers must check for it.
   * Otherwise user, time and flag are set together and saved.
   */
  public Solution checkoutSolution(String selectedElementId, String userId) throws ServiceException {
    Solution solution = getSolution(selectedElementId);
    if (solution == null) {
      Activator.logServerMessage(Activator.getString("element.not.found"));
    } else {
      solution.setCheckoutUserId(userId);
      solution.setCheckoutDate(new Date());
      solution.setCheckouted(true);
      updateSolution(solution);
    }
    return solution;
  }

  /**
   * Clears all three checkout fields together so the solution no longer reads as checked out. The
   * caller is not compared with the checkout user.
   */
  public Solution cancelCheckoutSolution(String selectedElementId) throws ServiceException {
    Solution solution = getSolution(selectedElementId);
    if (solution == null) {
      Activator.logServerMessage(Activator.getString("element.not.found"));
    } else {
      solution.setCheckoutUserId(null);
      solution.setCheckoutDate(null);
      solution.setCheckouted(false);
      updateSolution(solution);
    }
    return solution;
  }

  /**
   * Maps element type and flags to an icon file name. AFM variants apply only when isInAfmManual
   * and isCustomizable are both true. Approbation overrides every other flag for INVARIANT and DU,
   * and checkout state matters only for DU. Unknown types return null.
   */
  private String getIconOfProductElement(String typeElement, boolean isInAfmManual, boolean isCustomizable,
      boolean isCustomizedByAirline, boolean isCustomizedByAirbus, boolean isCheckouted, String checkoutUser,
      String currentUser, boolean isApprobation) throws ServiceException {
    String icon = null;
    if ("PRODUCT".equals(typeElement)) {
      icon = "manual_open.gif";
    } else if ("PSL".equals(typeElement)) {
      if (isInAfmManual && isCustomizable) {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "psl_revised_by_AR_AL_AFM.png";
        } else if (isCustomizedByAirbus) {
          icon = "psl_revised_by_AR_AFM.png";
        } else if (isCustomizedByAirline) {
          icon = "psl_revised_by_AL_AFM.png";
        } else {
          icon = "psl_AFM.png";
        }
      } else {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "psl_revised_by_AR_AL.png";
        } else if (isCustomizedByAirbus) {
          icon = "psl_revised_by_AR.png";
        } else if (isCustomizedByAirline) {
          icon = "psl_revised_by_AL.png";
        } else {
          icon = "psl.png";
        }
      }
    } else if ("GDU".equals(typeElement)) {
      if (isInAfmManual && isCustomizable) {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "gdu_revised_by_AR_AL_AFM.png";
        } else if (isCustomizedByAirbus) {
          icon = "gdu_revised_by_AR_AFM.png";
        } else if (isCustomizedByAirline) {
          icon = "gdu_revised_by_AL_AFM.png";
        } else {
          icon = "gdu_AFM.png";
        }
      } else {
        if (isCustomizedByAirbus && isCustomizedByAirline) {
          icon = "gdu_revised_by_AR_AL.png";
        } else if (isCustomizedByAirbus) {
          icon = "gdu_revised_by_AR.png";
        } else if (isCustomizedByAirline) {
          icon = "gdu_revised_by_AL.png";
        } else {
          icon = "gdu.png";
        }
      }
    } else if ("INVARIANT".equals(typeElement)) {
      if (isApprobation) {
        icon = "invariant_approbation_sheet.png";
      } else {
        if (isInAfmManual && isCustomizable) {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            icon = "invariant_revised_by_AR_AL_AFM.png";
          } else if (isCustomizedByAirbus) {
            icon = "invariant_revised_by_AR_AFM.png";
          } else if (isCustomizedByAirline) {
            icon = "invariant_revised_by_AL_AFM.png";
          } else {
            icon = "invariant_AFM.png";
          }
        } else {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            icon = "invariant_revised_by_AR_AL.png";
          } else if (isCustomizedByAirbus) {
            icon = "invariant_revised_by_AR.png";
          } else if (isCustomizedByAirline) {
            icon = "invariant_revised_by_AL.png";
          } else {
            icon = "invariant.png";
          }
        }
      }
    } else if ("DU".equals(typeElement)) {
      if (isApprobation) {
        icon = "DU_approbation_sheet.png";
      } else {
        if (isInAfmManual && isCustomizable) {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AL_AFM.png";
            } else {
              // A null currentUser never matches, so a checked-out DU then shows as locked by
              // another user.
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_AL_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";
              }
            }
          } else if (isCustomizedByAirbus) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AR_locked_by_other_user_AFM.png";
              }
            }
          } else if (isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AL_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AL_locked_by_user_AFM.png";
              } else {
                icon = "DU_revised_by_AL_locked_by_other_user_AFM.png";
              }
            }
          } else {
            if (!isCheckouted) {
              icon = "DU_AFM.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_locked_by_user_AFM.png";
              } else {
                icon = "DU_locked_by_other_user_AFM.png";
              }
            }
          }
        } else {
          if (isCustomizedByAirbus && isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR_AL.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_AL_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AR_AL_locked_by_other_user.png";
              }
            }
          } else if (isCustomizedByAirbus) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AR.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AR_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AR_locked_by_other_user.png";
              }
            }
          } else if (isCustomizedByAirline) {
            if (!isCheckouted) {
              icon = "DU_revised_by_AL.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_revised_by_AL_locked_by_user.png";
              } else {
                icon = "DU_revised_by_AL_locked_by_other_user.png";
              }
            }
          } else {
            if (!isCheckouted) {
              icon = "DU.png";
            } else {
              if (currentUser != null && currentUser.equals(checkoutUser)) {
                icon = "DU_locked_by_user.png";
              } else {
                icon = "DU_locked_by_other_user.png";
              }
            }
          }
        }
      }
    }
    return icon;
  }

  /**
   * Returns "ALL" when the product has no aircraft items but has aat/all. Otherwise it evaluates
   * the solution's aircraft-range against the product's MSNs, or uses all product MSNs when the
   * solution is effective for all. An empty string results when neither applies.
   */
  public String getEffectivityForSolution(String solutionId) throws ServiceException {
    String msnList = "";
    boolean isAllManual = false;
    List<String> aat = new ArrayList<String>();
    try {
      Solution solution = getSolution(solutionId);
      Product product = this.productDao.getProduct(solution.getProductId());
      Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
      List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
      // aircraft-item entries take precedence. aat/all is consulted only when the product lists
      // none.
      if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
        for (Node node : aircraftsNodes) {
          // Each aircraft-item needs an msn attribute; if one is missing, the call fails with a
          // ServiceException.
          String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
          aat.add(msn);
        }
      } else {
        Node allNode = XmlUtils.getNode(productMdataDoc, "//aat/all");
        if (allNode != null) {
          isAllManual = true;
        }
      }
      if (isAllManual) {
        msnList = "ALL";
      } else {
        Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
        Node effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
        if (effactNode != null) {
          List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
          if (msns != null && !msns.isEmpty()) {
            // The TreeSet drops duplicate MSNs and orders them as strings, so "10" comes before
            // "9".
            msnList = EffectivityUtils.getEffectivityOutput(new TreeSet<String>(msns));
          }
        } else {
          effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/all");
          if (effactNode != null) {
            if (aat != null) {
              msnList = EffectivityUtils.getEffectivityOutput(new TreeSet<String>(aat));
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
    return msnList;
  }

  /**
   * Unlike the string form, this never yields "ALL". Without an aircraft-range it returns the
   * product's MSN list, which is empty when the product has only aat/all. Results are neither
   * deduplicated nor sorted.
   */
  @Override
  public List<String> getEffectivityListForSolution(String solutionId) throws ServiceException {
    List<String> aat = new ArrayList<String>();
    try {
      Solution solution = getSolution(solutionId);
      Product product = this.productDao.getProduct(solution.getProductId());
      Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());

      List<Node> aircraftsNodes = XmlUtils.getNodes(productMdataDoc, "//aircraft-item");
      if (aircraftsNodes != null && !aircraftsNodes.isEmpty()) {
        for (Node node : aircraftsNodes) {
          String msn = node.getAttributes().getNamedItem("msn").getNodeValue();
          aat.add(msn);
        }
      } else {
        XmlUtils.getNode(productMdataDoc, "//aat/all");
      }
      Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
      Node effactNode = XmlUtils.getNode(dumdataDoc, "/dumdata/effect/aircraft-ranges/effact/aircraft-range");
      if (effactNode == null) {
        return aat;
      }
      List<String> msns = EffectivityUtils.evalRange(effactNode.getTextContent(), aat);
      return msns;

    } catch (ServiceException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServiceException(e.getMessage());
    }

  }
}
