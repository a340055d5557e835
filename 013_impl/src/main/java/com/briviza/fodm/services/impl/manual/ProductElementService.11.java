package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Transactional(propagation=Propagation.REQUIRED)
public class ProductElementService implements IProductElementService{

	/**
	 * Written by getSolTitle and read by getTxtContent while one title is computed.
	 */
	private String ecam = new String();
	private IProductElementDao productElementDao;
	private IProductDao productDao;


	/**
	 * Check-in a solution
	 *
	 * @param id the solution id
	 * @param content the content of the solution
	 * @param dumdata the checked-out metadata of the solution
	 * @param currentUser the user checking-in the solution
	 * @throws ServiceException if an error occures
	 */
	public void checkinSolution(String id, String content, String dumdata, User currentUser) throws ServiceException {
		try{

			// One timestamp is used for every revdate, status-date, highlight text and
			// lastCheckinDate, so they all match.
			Date checkinDate = new Date();
			String revdate = XmlUtils.convertDateToXml(checkinDate);

			Solution solution = this.getSolution(id);

			Document checkoutedDumdataDocument = XmlUtils.getDocumentFromString(dumdata);
			Document dumdataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());

			Element checkoutedDumdataNode = (Element) XmlUtils.getNode(checkoutedDumdataDocument, "/dumdata");
			Element dumdataNode = (Element) XmlUtils.getNode(dumdataDocument, "/dumdata");
			boolean isATdu = false;
			String linkedDUIdent = null;

			// Process the semprop-value
			checkinSolutionType(checkoutedDumdataDocument, dumdataDocument);
			// Process the tdu
			if (checkoutedDumdataNode.getAttributes().getNamedItem("tdu") != null) {
				String isTdu = checkoutedDumdataNode.getAttributes().getNamedItem("tdu").getNodeValue();
				// Only "true", in any case, gives true. Any other value, including an empty one,
				// gives false.
				isATdu = Boolean.valueOf(isTdu);
				if (dumdataNode.getAttributes().getNamedItem("tdu") != null) {
					dumdataNode.getAttributes().getNamedItem("tdu").setNodeValue(isTdu);
				}
				else {
					dumdataNode.setAttribute("tdu", isTdu);
				}
			}

			// Process the linked du
			if (checkoutedDumdataNode.getAttributes().getNamedItem("linked-du-ident") != null) {
				linkedDUIdent = checkoutedDumdataNode.getAttributes().getNamedItem("linked-du-ident").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("linked-du-ident") != null) {
					dumdataNode.getAttributes().getNamedItem("linked-du-ident").setNodeValue(linkedDUIdent);
				}
				else {
					dumdataNode.setAttribute("linked-du-ident", linkedDUIdent);
				}
			}
			// Process the linear
			if (checkoutedDumdataNode.getAttributes().getNamedItem("linear") != null) {
				String linear = checkoutedDumdataNode.getAttributes().getNamedItem("linear").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("linear") != null) {
					dumdataNode.getAttributes().getNamedItem("linear").setNodeValue(linear);
				}
				else {
					dumdataNode.setAttribute("linear", linear);
				}
			}
			// Process the must-be-approved
			if (checkoutedDumdataNode.getAttributes().getNamedItem("must-be-approved") != null) {
				String mustBeApproved = checkoutedDumdataNode.getAttributes().getNamedItem("must-be-approved").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("must-be-approved") != null) {
					dumdataNode.getAttributes().getNamedItem("must-be-approved").setNodeValue(mustBeApproved);
				}
				else {
					dumdataNode.setAttribute("must-be-approved", mustBeApproved);
				}
			}
			// Process the approbation-type
			if (checkoutedDumdataNode.getAttributes().getNamedItem("approbation-type") != null) {
				String approbationType = checkoutedDumdataNode.getAttributes().getNamedItem("approbation-type").getNodeValue();
				if (dumdataNode.getAttributes().getNamedItem("approbation-type") != null) {
					dumdataNode.getAttributes().getNamedItem("approbation-type").setNodeValue(approbationType);
				}
				else {
					dumdataNode.setAttribute("approbation-type", approbationType);
				}
			}
			// Process the restricted
			if (checkoutedDumdataNode.getAttributes().getNamedItem("restricted") != null) {
				String isRestricted = checkoutedDumdataNode.getAttributes().getNamedItem("restricted").getNodeValue();
				// The restricted flag is stored on the solution entity as well as in the metadata.
				solution.setRestricted(Boolean.valueOf(isRestricted));

				if (dumdataNode.getAttributes().getNamedItem("restricted") != null) {
					dumdataNode.getAttributes().getNamedItem("restricted").setNodeValue(isRestricted);
				}
				else {
					dumdataNode.setAttribute("restricted", isRestricted);
				}
			}

			// Update du revdate
			if (dumdataNode.getAttributes().getNamedItem("revdate") != null) {
				dumdataNode.getAttributes().getNamedItem("revdate").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("revdate", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("du-revdate") != null) {
				dumdataNode.getAttributes().getNamedItem("du-revdate").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("du-revdate", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("status-date") != null) {
				dumdataNode.getAttributes().getNamedItem("status-date").setNodeValue(revdate);
			}
			else {
				dumdataNode.setAttribute("status-date", revdate);
			}

			if (dumdataNode.getAttributes().getNamedItem("status") != null) {
				dumdataNode.getAttributes().getNamedItem("status").setNodeValue("In creation");
			}
			else {
				dumdataNode.setAttribute("status", "In creation");
			}

			if (dumdataNode.getAttributes().getNamedItem("origin") != null) {
				dumdataNode.getAttributes().getNamedItem("origin").setNodeValue("operator");
			}
			else {
				dumdataNode.setAttribute("origin", "operator");
			}

			//checkin techcond
			EffectivityUtils.checkinTechcond(checkoutedDumdataDocument, dumdataDocument);
			//checkin crit-list
			EffectivityUtils.checkinCritList(checkoutedDumdataDocument, dumdataDocument);
			//checkin dp-ref
			PackageUtils.checkinPackageData(checkoutedDumdataDocument, dumdataDocument);

			// A crit-list revision mark is added only when the checked-out metadata already has a
			// rev on the crit-list path.
			checkinRevisionMarksCritList(checkoutedDumdataDocument, dumdataDocument);

			//checkin metadata comment
			Revmark revmark = new Revmark(Revmark.CHG_R, "/*",
					Revmark.LOCATE_DU_MDATA_CONTENT, "operator");
			// The month name follows the JVM default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
			String date = sdf.format(checkinDate);
			Highlight hl = new HighlightAuthoring(null, checkinDate, "<parahl>"+date + " : Modification of content of the element "+solution.getIdentifier()+"</parahl>",  "major" );
			revmark.addHighlight(hl);
			RevisionUtils.createRevmark(revmark, dumdataDocument);

			// Serialized after the revision mark, so the stored metadata includes it.
			solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDocument));

			//on extrait le contenu de la solution
			Document contentDocument = XmlUtils.getDocumentFromString(content);

			Element rootNode = (Element) XmlUtils.getNode(contentDocument, "node()");
			String title = getSolTitle(rootNode);
			String funcCode = rootNode.getAttribute("func-code");

			//on met à jour son titre et les informations de checkin
			solution.setTitle(title);
			solution.setCustomizedByAirline(true);
			solution.setCheckoutDate(null);
			solution.setCheckoutUserId(null);
			solution.setCheckouted(false);
			solution.setLastCheckinDate(checkinDate);
			solution.setLastCheckinUserId(currentUser.getId());
			//mise à jour date de la solution
			rootNode.setAttribute("revdate", revdate);


			//on reinject le contenu
			solution.setContent(XmlUtils.getXmlStringFromDocument(contentDocument, solution.getDocTypeSystem(),solution.getDocTypePublic()));


			//on mets à jour le dulinktable
			//récuperation du product
			Product product = productDao.getProduct(solution.getProductId());
			Manual manual = productDao.getManual(product.getManualId());

			Document dulinktableDocument = XmlUtils.getDocumentFromString(product.getDuLinkTable());

			//on enlève les références à la solution dans le dulinktable
			List<Node> nodesToRemove = XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+solution.getIdentifier()+"']");
			//on récupère la liste des durefs
			List<Node> durefNodes = XmlUtils.getNodes(contentDocument, "//duref");
			Element source = null;
			//s'il existe maintenant au moins un duref ou un tdu lié il faut créer un nouveau noeud source

			if ((isATdu && linkedDUIdent != null) || (durefNodes != null && !durefNodes.isEmpty())) {
				source = dulinktableDocument.createElement("source");
				source.setAttribute("solution-code", solution.getIdentifier());
				// inv-id is the solution identifier up to its first dot, e.g. "INV12.3" gives
				// "INV12". An identifier without a dot makes substring throw, and the whole
				// check-in fails as a ServiceException.
				source.setAttribute("inv-id", solution.getIdentifier().substring(0, solution.getIdentifier().indexOf(".")));
				if (funcCode != null && !funcCode.isEmpty()) {
					source.setAttribute("func-code", funcCode);
				}

				for (Node durefNode : durefNodes) {
					// Every duref in the content must carry product and ref attributes.
					String productName = durefNode.getAttributes().getNamedItem("product").getNodeValue();
					String identifierTarget = durefNode.getAttributes().getNamedItem("ref").getNodeValue();
					String funcCodeTargetInvariant = null;

					Element duref = dulinktableDocument.createElement("duref");
					duref.setAttribute("product", productName);
					duref.setAttribute("targetinvid", identifierTarget);

					// References to this manual or to its custom name are resolved inside the
					// current product. Any other product name is resolved against another manual.
					if (!productName.equals(manual.getManualName()) && ! productName.equals(product.getCustoManualName())) {
						List<Manual> manuals = productDao.getManual(productName, manual.getAcSetValue());
						String acSetType = manual.getAcSetValue();

						// Problem : we don't know if the manual specified in the product is AC or Operator type
						// So in this case, if we don't find the manual, we look for a corresponding manual
						if (manuals == null || manuals.isEmpty()) {
							List<Product> productList = null;
							productList = productDao.getProductsByReleaseAndByAcProgram("Working", manual.getAcProgram());
							if (productList != null && !productList.isEmpty()) {
								manuals = new ArrayList<Manual>();
								for (Product prd: productList) {
									Manual externalManual = productDao.getManual(prd.getManualId());
									if (productName.equals(prd.getCustoManualName()) || productName.equals(externalManual.getManualName())) {
										manuals.add(externalManual);
										// Use the name and ac set value of the manual found
										productName = externalManual.getManualName();
										acSetType = externalManual.getAcSetValue();
										break;
									}
								}
							}
						}
						//If custo manual name is specified or if product name equals manual working name
						if (manuals != null && manuals.size() != 0) {

							// When several invariants match, only the first is used.
							List<Invariant> invs = this.productElementDao.getInvariantByIdentifierAndReleaseAndManualAndAcSetValueAndDocId(identifierTarget, "Working", productName, acSetType, manual.getDocId(), product.getCustoDocId());
							if (invs != null && invs.size() > 0) {
								Invariant invTarget = invs.get(0);
								duref.setAttribute("found", String.valueOf(true));
								duref.setAttribute("invtitle", invTarget.getTitle());
								String psPath = this.calculatePsPath(invTarget);
								if (psPath != null) {
									duref.setAttribute("ps-path", psPath);
								}
								if(invTarget != null) {
									funcCodeTargetInvariant = invTarget.getFuncCode();
								}
							} else {
								duref.setAttribute("found", String.valueOf(false));
							}
						} else {
							//On va vérifier que cette référence existe dans le dulinktable, si c'est le cas, alors on récupère l'information.
							List<Node> externalNodes = new ArrayList<Node>();
							List<Node> sourceDurefNodes = XmlUtils.getNodes(dulinktableDocument, "//source[@solution-code='"+solution.getIdentifier()+"']/duref");
							if (sourceDurefNodes != null) {
								for (Node candidate : sourceDurefNodes) {
									if (candidate instanceof Element) {
										Element candidateElt = (Element) candidate;
										if (candidateElt.hasAttribute("product") && productName.equals(candidateElt.getAttribute("product"))
												&& candidateElt.hasAttribute("targetinvid") && identifierTarget.equals(candidateElt.getAttribute("targetinvid"))) {
											externalNodes.add(candidate);
										}
									}
								}
							}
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
								//ce n'est pas la bonne release ou le bon produit, donc on positionne found à false.
								duref.setAttribute("found", String.valueOf(false));
								duref.setAttribute("invtitle", "---");
							}
						}
					} else {
						ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(identifierTarget, product.getId());
						if (invTarget != null) {
							duref.setAttribute("found", String.valueOf(true));
							duref.setAttribute("invtitle", invTarget.getTitle());
							String psPath = this.calculatePsPath(invTarget);
							if (psPath != null) {
								duref.setAttribute("ps-path", psPath);
							}
							Invariant inv = this.getInvariant(invTarget.getId());
							if(inv != null) {
								funcCodeTargetInvariant = inv.getFuncCode();
							}
						} else {
							duref.setAttribute("found", String.valueOf(false));
						}
					}

					// Add the node describing the kind of reference
					if (! "opsproc-ref".equals(durefNode.getParentNode().getNodeName()) && ! "airlineproc-ref".equals(durefNode.getParentNode().getNodeName())) {
						if ("dispatchitemref".equals(durefNode.getParentNode().getNodeName())) {
							Element dispatchitemRef = dulinktableDocument.createElement("dispatchitemref");
							if(funcCodeTargetInvariant != null){
								dispatchitemRef.setAttribute("func-code", funcCodeTargetInvariant);
							}
							duref.appendChild(dispatchitemRef);
						} else if("milopsitemref".equals(durefNode.getParentNode().getNodeName())){
							Element milopsitemRef = dulinktableDocument.createElement("milopsitemref");
							duref.appendChild(milopsitemRef);
						}
					} else {
						Element opsprocRef = dulinktableDocument.createElement("opsprocref");
						Element elt;
						if ("dispatchitem".equals(rootNode.getNodeName())) {
							elt = (Element) durefNode.getParentNode();
							while (elt != null && !"dispcond".equals(elt.getNodeName())) {
								elt = (Element) elt.getParentNode();
							}
							if (elt != null) {
								opsprocRef.setAttribute("dispcond-id", elt.getAttribute("dispcond-id"));
								opsprocRef.setAttribute("dispcond-label", elt.getAttribute("dispcond-label"));
							}
						}else if("milopsitem".equals(rootNode.getNodeName())){
							elt = (Element) durefNode.getParentNode();
							while (elt != null && !"impactedmilops".equals(elt.getNodeName())) {
								elt = (Element) elt.getParentNode();
							}
							if (elt != null) {
								opsprocRef.setAttribute("impactedmilops-label", elt.getAttribute("impactedmilops-label"));
								Element milopsCond = (Element) elt.getParentNode();
								if(milopsCond != null){
									opsprocRef.setAttribute("milopscond-label", milopsCond.getAttribute("milopscond-label"));
								}
							}
						}
						duref.appendChild(opsprocRef);
					}

					source.appendChild(duref);
				}

				// found is written only when the linked element is missing. A resolved tduref
				// carries just its title.
				if (isATdu && linkedDUIdent != null) {
					Element tduref  = dulinktableDocument.createElement("tduref");
					tduref.setAttribute("targetinvid", linkedDUIdent);
					ProductElement invTarget = productElementDao.getProductElementByIdentifierAndProduct(linkedDUIdent, product.getId());
					if (invTarget != null) {
						tduref.setAttribute("invtitle", invTarget.getTitle());
					} else {
						tduref.setAttribute("found", String.valueOf(false));
					}
					source.appendChild(tduref);
				}
			}

			//on supprime tous les anciens noeud sources
			for (Node node : nodesToRemove) {
				node.getParentNode().removeChild(node);
			}

			if (source != null) {
				// Without a dulinktable element, the new source is not attached, while old entries
				// are still removed.
				Node dulinktableNode = XmlUtils.getNode(dulinktableDocument, "//dulinktable");
				if (dulinktableNode != null) {
					dulinktableNode.appendChild(source);
				}
			}

			//on met à jour l'invariant si besoin
			if (funcCode != null && !funcCode.isEmpty()) {
				Invariant invariant = this.getInvariant(solution.getParentId());
				if (invariant != null) {
					invariant.setFuncCode(funcCode);
					this.updateInvariant(invariant);
					if ("dispatchitem".equals(rootNode.getNodeName())) {
						List<Node> dispatchitemrefNodes = XmlUtils.getNodes(dulinktableDocument, "//duref[@product='"+manual.getManualName()+"' and @targetinvid='"+invariant.getIdentifier()+"']/dispatchitemref");
						if (dispatchitemrefNodes != null) {
							for (Node node : dispatchitemrefNodes) {
								if (node instanceof Element) {
									Element elt = (Element) node;
									elt.setAttribute("func-code", funcCode);
								}
							}
						}
					}
				}
			}

			product.setDuLinkTable(XmlUtils.getXmlStringFromDocument(dulinktableDocument));


			//on mets à jour le product metadata
			Document productmdataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			revmark = new Revmark(Revmark.CHG_R, "//du-sol[@code='"+solution.getIdentifier()+"']",
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
			RevisionUtils.createRevmark(revmark, productmdataDocument);
			product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productmdataDocument));
			// The product and the solution are saved in the same transaction, so a failure while
			// saving either rolls back both.
			productDao.updateProduct(product);

			this.productElementDao.updateSolution(solution);
		}catch (ServiceException se) {
			throw se;
		} catch(Exception e){
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}


	/**
	 * Adds a crit-list revision mark to the stored metadata when the checked-out metadata has one
	 * on the crit-list path.
	 */
	public static void checkinRevisionMarksCritList(Document checkoutedDumdataDocument, Document dumdataDocument) throws Exception{
		Node nodesRevCheckouted = XmlUtils.getNode(checkoutedDumdataDocument, "//rev[@path='//crit-list']");
		if(nodesRevCheckouted != null) {
			Revmark revmarkCrit = new Revmark(Revmark.CHG_R, "//crit-list",
					Revmark.LOCATE_DU_MDATA_EFFECT, "operator");
			RevisionUtils.createRevmark(revmarkCrit, dumdataDocument);
		}
	}


	/**
	 * Replaces the target semprop-value content with the source text. Child elements of the target
	 * are lost.
	 */
	private void checkinSolutionType(Document sourceDocument, Document targetDocument) throws Exception {
		Node sempropSourceNode = XmlUtils.getNode(sourceDocument, "//semprop-value");
		Node sempropTargetNode = XmlUtils.getNode(targetDocument, "//semprop-value");
		sempropTargetNode.setTextContent(sempropSourceNode.getTextContent());
	}

	/**
	 * Walks from the element up to the root, collecting the codes of PSL ancestors only. The
	 * element itself is not included. Codes are joined root first with "-", e.g. ancestors A then
	 * B give "A-B". The result is empty, never null, when there is no PSL ancestor.
	 */
	private String calculatePsPath(ProductElement productElement) throws ServiceException {
		StringBuffer psPath = new StringBuffer();
		List<String> list = new ArrayList<String>();
		while (productElement.getParentId() != null) {
			productElement = this.getProductElement(productElement.getParentId());
			if (productElement instanceof PSL) {
				PSL psl = (PSL) productElement;
				list.add(psl.getCode());
			}
		}
		Collections.reverse(list);

		for (String code : list) {
			psPath.append(code);
			psPath.append("-");
		}
		// Remove the trailing separator
		if (psPath.length() > 0) {
			psPath.delete(psPath.length()-1, psPath.length());
		}
		return psPath.toString();
	}

	/**
	 * Calcul du titre de la solution
	 * @param rootNode le noeud racine du xml
	 * @return le titre
	 */
	private String getSolTitle (Node rootNode) {
		Node rootChild = rootNode.getFirstChild();
		String solTitle = null;

		while ((solTitle == null) && (rootChild != null)) {
			// Recherche du titre
			if (rootChild.getNodeType() == Node.ELEMENT_NODE) {
				if (rootChild.getNodeName().equals("title") || rootChild.getNodeName().equals("xtitle")) {
					// Reset for each title, so a title without ecamsystem uses no prefix.
					ecam = "";

					// Recherche d'une balise ecamsystem
					NodeList nodeList = rootChild.getChildNodes();
					for (int i=0; i<nodeList.getLength(); i++) {
						Node currentNode = nodeList.item(i);

						if ("ecamsystem".equals(currentNode.getNodeName())) {
							if (currentNode.getTextContent() != null) {
								ecam = currentNode.getTextContent();
							}
						}
					}
					solTitle = getTxtContent(rootChild);
				}
			}
			rootChild = rootChild.getNextSibling();
		}
		return solTitle;
	}

	/**
	 * Concatenates the trimmed text under a node, separating non-empty parts with a space and
	 * skipping ecamsystem elements. When ecam is set, it is placed before every part after the
	 * first. For example, text "Loss", ecamsystem "HYD", text "pressure" gives "Loss HYD
	 * pressure".
	 */
	private String getTxtContent(Node aNode) {
		StringBuilder content = new StringBuilder();

		if ((aNode != null) && (aNode.getNodeType() == Node.ELEMENT_NODE) && (aNode.getFirstChild() != null)) {
			Node child = aNode.getFirstChild();
			if (!aNode.getNodeName().equals("ecamsystem")) {
				content.append(getTxtContent(child));
				while (child.getNextSibling() != null) {
					child = child.getNextSibling();
					String childContent = getTxtContent(child);
					if (childContent.length() > 0) {
						if (content.length() > 0) {
							content.append(" ");
						}
						if (!"".equals(ecam)) {
							content.append(ecam + " " + childContent);
						} else {
							content.append(childContent);
						}
					}
				}
			}

		} else {
			if ((aNode != null) && (aNode.getNodeType() == Node.TEXT_NODE)) {
				// Whitespace-only text nodes yield an empty part and add no separator.
				content.append(aNode.getNodeValue().trim());
			}
		}
		return content.toString();
	}
}
