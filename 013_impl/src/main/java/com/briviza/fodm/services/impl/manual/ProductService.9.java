package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see IProductService
 * 
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

  private IProductDao productDao;

  /**
   * Variables are given as name/value pairs, and a trailing unpaired name is ignored. Values go
   * through String.valueOf, so a null value binds as the text "null". An unknown variable resolves
   * to null.
   */
  private static XPath newXPath(XPathFactory factory, final String... variables) {
    XPath xpath = factory.newXPath();
    xpath.setXPathVariableResolver(new XPathVariableResolver() {
      @Override
      public Object resolveVariable(QName variableName) {
        for (int i = 0; i + 1 < variables.length; i += 2) {
          if (variables[i].equals(variableName.getLocalPart())) {
            return String.valueOf(variables[i + 1]);
          }
        }
        return null;
      }
    });
    return xpath;
  }

  private static String xpathLiteral(String value) {
    if (value.indexOf('\'') < 0) {
      return "'" + value + "'";
    }
    if (value.indexOf('"') < 0) {
      return "\"" + value + "\"";
    }
    // XPath 1.0 string literals have no escape for quotes, so a value holding both kinds is split
    // and re-joined. For example, a'b"c becomes concat('a',"'",'b"c').
    return "concat('" + value.replace("'", "',\"'\",'") + "')";
  }

  private void editLomItemInProduct(String productId, LomItem updatedLOMItem, String editedFileds, Object[] diffEff) throws ServiceException {

    try {
      Product product = productDao.getProduct(productId);

      XPathFactory xpathFactory = XPathFactory.newInstance();

      Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
      Element root = productMetadataDocument.getDocumentElement();

      NodeList lomList = root.getElementsByTagName("lom");
      // Only the first lom element is edited. If there is none, the cast below fails and the
      // failure surfaces as a ServiceException.
      Node lom = lomList.item(0);

      NodeList lomItemList = (((Element) lom).getElementsByTagName("lom-item"));

      // The aat is fetched once and reused for every range computation.
      Aat aat = this.getAatInProduct(productId);

      for (int i = 0; i < lomItemList.getLength(); i++) {
        Node lomItem = lomItemList.item(i);
        // Values are bound as XPath variables, so no quoting is needed. The element name is
        // compared case-sensitively against the lowercased type.
        Node firstTypeNode = (Node) newXPath(xpathFactory, "type", updatedLOMItem.getType().toLowerCase(), "critId",
            updatedLOMItem.getCritId()).evaluate("./*[name()=$type][@crit-id=$critId]", lomItem,
            XPathConstants.NODE);

        if (firstTypeNode != null) {
          String firstNodeName = firstTypeNode.getNodeName();
          if ((firstNodeName.equalsIgnoreCase(updatedLOMItem.getType()) && firstTypeNode.getAttributes()
              .getNamedItem("crit-id").getNodeValue().equalsIgnoreCase(updatedLOMItem.getCritId()))) {

            NodeList lomItemChildTagsList = lomItem.getChildNodes();

            boolean aircraftRangesPresent = false;
            boolean linkedSBPresent = false;
            boolean linkedMODPresent = false;

            for (int j = 0; j < lomItemChildTagsList.getLength(); j++) {
              Node lomItemChildTag = lomItemChildTagsList.item(j);

              // Text nodes are skipped. Other node types fall to the default case unless their
              // name matches.
              if (lomItemChildTag.getNodeType() != Node.TEXT_NODE) {

                String nodeNameOfChildTag = lomItemChildTag.getNodeName();
                switch (nodeNameOfChildTag) {

                case "title":

                  // A null title leaves the existing text unchanged.
                  if (updatedLOMItem.getTitle() != null) {
                    lomItemChildTag.setTextContent(updatedLOMItem.getTitle());
                  }

                  break;
                case "mp":
                case "mod":
                case "mpm":
                case "sb":
                  // crit-rev is written only on criteria elements that already carry attributes.
                  // incorporation-date is set on the lom-item itself, not on the criterion.
                  if (lomItemChildTag.hasAttributes()) {

                    NamedNodeMap attributes = lomItemChildTag.getAttributes();

                    if (updatedLOMItem.getCritRev() != null) {
                      if (attributes.getNamedItem("crit-rev") != null) {
                        attributes.getNamedItem("crit-rev").setTextContent(updatedLOMItem.getCritRev());
                      } else {
                        ((Element) lomItemChildTag).setAttribute("crit-rev", updatedLOMItem.getCritRev());
                      }

                    }

                    if (updatedLOMItem.getIncorporationDate() != null) {
                      if (lomItem.getAttributes().getNamedItem("incorporation-date") != null) {
                        lomItem
                            .getAttributes()
                            .getNamedItem("incorporation-date")
                            .setTextContent(XmlUtils.convertDateToXml(updatedLOMItem.getIncorporationDate()));
                      } else {
                        ((Element) lomItem).setAttribute("incorporation-date",
                            XmlUtils.convertDateToXml(updatedLOMItem.getIncorporationDate()));
                      }

                    }
                  }
                  break;
                case "aircraft-ranges":
                  aircraftRangesPresent = true;
                  List<String> effact = updatedLOMItem.getRawEffact();
                  if (effact != null) {
                    for (Element aircraftRangChild : XmlUtils.getChildrenElement(lomItemChildTag)) {

                      // effsch children are left as they are. effact gets the closed range and
                      // open-effact gets the open range. Any other name leaves effectivity null.
                      if ("effsch".equalsIgnoreCase(aircraftRangChild.getNodeName())) {
                        continue;
                      } else {
                        String effectivity = null;
                        switch (aircraftRangChild.getNodeName()) {
                        case "effact":
                          effectivity = EffectivityUtils.computeClosedRange(effact, aat, false);
                          break;
                        case "open-effact":
                          effectivity = EffectivityUtils.computeOpenRange(effact, aat, false);
                          break;
                        default:
                          break;
                        }
                        for (Element effectivityChildNode : XmlUtils.getChildrenElement(aircraftRangChild)) {

                          // An "all" child becomes an aircraft-range element unless the new
                          // effectivity is itself all. An aircraft-range child becomes "all" when
                          // it is, and is otherwise rewritten in place.
                          if (EffectivityUtils.isAllEffect(effectivityChildNode.getNodeName())) {

                            if (!(EffectivityUtils.isAllEffect(effact))) {
                              Element newAircraftRange = productMetadataDocument.createElement("aircraft-range");
                              newAircraftRange.setTextContent(effectivity);
                              aircraftRangChild.replaceChild(newAircraftRange, effectivityChildNode);
                            }
                          } else if ("aircraft-range".equalsIgnoreCase(effectivityChildNode.getNodeName())) {

                            if (EffectivityUtils.isAllEffect(effact)) {
                              Element newAircraftRange = productMetadataDocument.createElement("all");
                              aircraftRangChild.replaceChild(newAircraftRange, effectivityChildNode);
                            } else {
                              effectivityChildNode.setTextContent(effectivity);
                            }
                          }

                        }
                      }
                    }
                  }
                  break;

                case "linked-sb":
                  linkedSBPresent = true;
                  List<Criteria> linkedSBList = updatedLOMItem.getLinkedSb();
                  NodeList sbChildList = lomItemChildTag.getChildNodes();

                  // Walk backwards: the child list is live and shrinks on removal
                  for (int k = sbChildList.getLength() - 1; k >= 0; k--) {

                    Node sb = sbChildList.item(k);
                    if (sb.getNodeType() != Node.TEXT_NODE) {
                      lomItemChildTag.removeChild(sb);
                    }
                  }

                  // An empty or null list drops the whole linked-sb element instead of leaving it
                  // empty.
                  if (linkedSBList == null || linkedSBList.isEmpty()) {
                    Node sbParentNode = lomItemChildTag.getParentNode();
                    sbParentNode.removeChild(lomItemChildTag);
                    break;
                  }

                  for (int l = 0; l < linkedSBList.size(); l++) {

                    Criteria criterion = linkedSBList.get(l);
                    
                    // Commas are stripped from the crit-id before it is stored and looked up.
                    String splitLinkedSBId = criterion.getCritId().replace(",", "");
                    Element newSBTag = productMetadataDocument.createElement("sb");
                    newSBTag.setAttribute("crit-id", splitLinkedSBId);

                    // The old sb children were removed above, so this finds the crit-rev of the
                    // first sb with this crit-id anywhere else in the document. If there is no
                    // match, crit-rev is set to the empty string.
                    String revision = (String) newXPath(xpathFactory, "critId", splitLinkedSBId).evaluate(
                        "//sb[@crit-id=$critId]/@crit-rev", productMetadataDocument,
                        XPathConstants.STRING);

                    newSBTag.setAttribute("crit-rev", revision);
                    ((Element) lomItemChildTag).appendChild(newSBTag);

                  }

                  break;
                case "linked-mod":

                  XPathFactory xpathFactoryMod = XPathFactory.newInstance();
                  linkedMODPresent = true;
                  List<String> linkedModList = updatedLOMItem.getLinkedMod();

                  // An empty or null list drops the whole linked-mod element.
                  if (linkedModList == null || linkedModList.isEmpty()) {
                    Node modParentNode = lomItemChildTag.getParentNode();
                    modParentNode.removeChild(lomItemChildTag);
                    break;
                  }

                  // This only appends mods that are not already listed. Existing mods missing from
                  // the new list are kept.
                  for (int modlist = 0; modlist < linkedModList.size(); modlist++) {

                    String sbOrgMod = (String) newXPath(xpathFactoryMod, "critId", linkedModList.get(modlist)).evaluate(
                        "./mod[@crit-id=$critId]/@crit-id", lomItemChildTag,
                        XPathConstants.STRING);

                    if (sbOrgMod.isEmpty()) {
                      Element newMODTag = productMetadataDocument.createElement("mod");
                      newMODTag.setAttribute("crit-id", linkedModList.get(modlist));
                      ((Element) lomItemChildTag).appendChild(newMODTag);
                    }

                  }

                  break;
                default:
                  break;
                }
              }
            }

            List<String> effact = updatedLOMItem.getRawEffact();
            // Sections missing from the lom-item are created only when the new value is non-empty.
            // The order is aircraft-ranges, then linked-sb, then linked-mod.
            if (!aircraftRangesPresent && updatedLOMItem.getRawEffact() != null && !updatedLOMItem.getRawEffact().isEmpty()) {
              Element newAircraftRanges = productMetadataDocument.createElement("aircraft-ranges");
              Element newEffact = productMetadataDocument.createElement("effact");
              Element newOpenEffact = productMetadataDocument.createElement("open-effact");

              // effact and open-effact always get the same kind of child: both "all", or both
              // aircraft-range with closed and open ranges.
              if (EffectivityUtils.isAllEffect(updatedLOMItem.getRawEffact())) {
                Element newAllAircraftRangeEffact = productMetadataDocument.createElement("all");
                Element newAllAircraftRangeOpnEff = productMetadataDocument.createElement("all");
                newEffact.appendChild(newAllAircraftRangeEffact);
                newOpenEffact.appendChild(newAllAircraftRangeOpnEff);
              } else {
                Element newAircraftRangeEffact = productMetadataDocument.createElement("aircraft-range");
                Element newAircraftRangeOpnEffact = productMetadataDocument.createElement("aircraft-range");

                newAircraftRangeEffact.setTextContent(EffectivityUtils.computeClosedRange(effact, aat, false));
                newAircraftRangeOpnEffact.setTextContent(EffectivityUtils.computeOpenRange(effact, aat, false));

                newEffact.appendChild(newAircraftRangeEffact);
                newOpenEffact.appendChild(newAircraftRangeOpnEffact);
              }

              newAircraftRanges.appendChild(newEffact);
              newAircraftRanges.appendChild(newOpenEffact);
              ((Element) lomItem).appendChild(newAircraftRanges);
            }

            if (!linkedSBPresent && updatedLOMItem.getLinkedSb() != null && !updatedLOMItem.getLinkedSb().isEmpty()) {
              Element newLinkedSB = productMetadataDocument.createElement("linked-sb");

              List<Criteria> linkedSBList = updatedLOMItem.getLinkedSb();

              for (int sblist = 0; sblist < linkedSBList.size(); sblist++) {
                Element newSBTag = productMetadataDocument.createElement("sb");
                // Unlike the update branch above, the crit-id is used as given here, with no comma
                // removal.
                newSBTag.setAttribute("crit-id", linkedSBList.get(sblist).getCritId());

                String revision = (String) newXPath(xpathFactory, "critId", linkedSBList.get(sblist).getCritId()).evaluate(
                    "//sb[@crit-id=$critId]/@crit-rev", productMetadataDocument,
                    XPathConstants.STRING);

                newSBTag.setAttribute("crit-rev", revision);
                newLinkedSB.appendChild(newSBTag);

              }
              ((Element) lomItem).appendChild(newLinkedSB);
            }

            if (!linkedMODPresent && updatedLOMItem.getLinkedMod() != null && !updatedLOMItem.getLinkedMod().isEmpty()) {
              Element newLinkedMOD = productMetadataDocument.createElement("linked-mod");
              List<String> linkedModList = updatedLOMItem.getLinkedMod();
              for (int modlist = 0; modlist < linkedModList.size(); modlist++) {
                Element newMODTag = productMetadataDocument.createElement("mod");
                newMODTag.setAttribute("crit-id", linkedModList.get(modlist));
                newLinkedMOD.appendChild(newMODTag);

              }
              ((Element) lomItem).appendChild(newLinkedMOD);
            }
            
          }
        }

      }
      
      // Simplified revision management: one revision mark for the edited LOM item
      createRevisionMarkForEditedLomItem(updatedLOMItem, editedFileds, productMetadataDocument, diffEff);
      
      // The stored doc types are reused when the document is serialized back.
      String systemDocType = getSystemDocType(productId, "product-metadata");
      String publicDocType = getPublicDocType(productId, "product-metadata");
      String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument, systemDocType, publicDocType);
      
      // The product is written back only after all edits and revision marks have been applied to
      // the document.
      product.setProductMetadata(xmlStr);
      updateProduct(product);
      

    } catch (Exception e) {
      // Any failure, including DOM and XPath errors, is reported as the same ServiceException.
      e.printStackTrace();
      throw new ServiceException("TechnicalException");
    }
  }

  private void createRevisionMarkForEditedLomItem(LomItem updatedLOMItem, String editedFileds, Document productMetadataDocument, Object[] diffEff)
      throws ServiceException {

    // Edited field names are separated by single spaces. A null or empty string creates no
    // revision marks at all.
    if (editedFileds != null && !editedFileds.isEmpty()) {
      List<String> editedFields = Arrays.asList(editedFileds.split(" "));

      String elementName = updatedLOMItem.getType().toLowerCase();
      // The DOM rejects anything that is not an XML element name
      productMetadataDocument.createElement(elementName);
      // For type SB, crit-id 12 and crit-rev A, the path becomes //lom-item[sb[@crit-id='12' and
      // @crit-rev='A']].
      String path = "//lom-item[" + elementName + "[@crit-id=" + xpathLiteral(String.valueOf(updatedLOMItem.getCritId()));
      if (updatedLOMItem.getType().equalsIgnoreCase("sb")) {
        if (updatedLOMItem.getCritRev() != null && !updatedLOMItem.getCritRev().isEmpty()) {
          path += " and @crit-rev=" + xpathLiteral(updatedLOMItem.getCritRev());
        }
      }
      path += "]]";

      // Remove the previous rev mark for that lomItem (if already exists)
      String previousChg = null;
      try {
        // The rev is matched on the exact path text, so the path format built above must stay the
        // same between edits or the old mark will not be found and replaced.
        Node previousRevMarkLomItem = XmlUtils.getNode(productMetadataDocument, "//rev[@path=" + xpathLiteral(path) + "]",
            new Object[0]);
        if (previousRevMarkLomItem != null) {
          // The old change type is read before the old rev is removed, so it can be merged into
          // the new one. The chg attribute is assumed present.
          previousChg = previousRevMarkLomItem.getAttributes().getNamedItem("chg").getNodeValue();
          previousRevMarkLomItem.getParentNode().removeChild(previousRevMarkLomItem);
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        throw new ServiceException("TechnicalException");
      }

      String revisionType = null; 

      // An effectivity-only edit yields CHG_E, or CHG_ER if the earlier mark was CHG_R.
      // Other-field edits yield CHG_R, or CHG_ER after CHG_E. A mix yields CHG_ER. Any other
      // earlier type is kept.
      if (editedFields.size() == 1 && editedFileds.contains("Effectivity")) {
        if ((previousChg == null || previousChg.equals(Revmark.CHG_E))) {
          revisionType = Revmark.CHG_E;
        } else if (previousChg.equals(Revmark.CHG_R)) {
          revisionType = Revmark.CHG_ER; // If the previous one was Replace than just use Effectivity Replace
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      } else if (editedFields.size() > 0 && !editedFields.contains("Effectivity")) {
        if (previousChg == null || previousChg.equals(Revmark.CHG_R)) {
          revisionType = Revmark.CHG_R;
        } else if (previousChg.equals(Revmark.CHG_E)) {
          revisionType = Revmark.CHG_ER; // If the previous one was Effectivity than just use Effectivity Replace
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      } else if (editedFields.size() > 1 && editedFields.contains("Effectivity")) {
        if (previousChg == null || previousChg.equals(Revmark.CHG_E) || previousChg.equals(Revmark.CHG_R)
            || previousChg.equals(Revmark.CHG_ER)) {
          revisionType = Revmark.CHG_ER;
        } else {
          revisionType = previousChg; // Otherwise keep the previous change type

        }
      }

      if (revisionType != null) {
        Revmark revmark = new Revmark(revisionType, path, Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
            "operator");
        RevisionUtils.createRevmark(revmark, productMetadataDocument);

        // diffEff must hold four entries: the added MSN list, the add-all Boolean, the deleted MSN
        // list and the delete-all Boolean. These are read whenever any mark is created, so null
        // lists or Booleans throw even for edits that do not touch effectivity.
        List<String> addedMSNs = (List)diffEff[0];
        boolean addAll = (Boolean)diffEff[1];
        List<String> delMSNs = (List)diffEff[2];
        boolean delAll = (Boolean)diffEff[3];

        // The effectivity highlight is added only when the type contains CHG_E and at least one
        // MSN was added or removed. This is why type never stays 0 below.
        if( revisionType.contains(Revmark.CHG_E) && (!addedMSNs.isEmpty()||!delMSNs.isEmpty())) {
          // This second mark points at the effact element under the same lom-item path.
          Revmark revmarkEffect = new Revmark(Revmark.CHG_R, path + "/aircraft-ranges/effact", Revmark.LOCATE_PRODUCT_MDATA_MDATA, false,
              "operator");
          int type = 0;
          if(!delMSNs.isEmpty() && !addedMSNs.isEmpty()) {
            type = HighlightEffect.ADDDEL;
          } else if(!delMSNs.isEmpty()) {
            type = HighlightEffect.MSNDEL;
          } else if(!addedMSNs.isEmpty()){
            type = HighlightEffect.MSNADD;
          }
          Highlight hl = new HighlightEffect(null, new Date(), type, addedMSNs, addAll, delMSNs, delAll);
          revmarkEffect.addHighlight(hl);
          RevisionUtils.createRevmark(revmarkEffect, productMetadataDocument);
        }

      }
      try {
        // The //lom mark is created once and reused on later edits.
        Node revMarkLom = XmlUtils.getNode(productMetadataDocument, "//rev[@path='//lom']", new Object[0]);
        if (revMarkLom == null) {

          Revmark revmarkLom = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
              "operator");
          RevisionUtils.createRevmark(revmarkLom, productMetadataDocument);

        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new ServiceException("TechnicalException");
      }

    }
  }

}
