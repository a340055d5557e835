package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.SolutionForDiff;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.transform.OutputKeys;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This Eclipse job compares the reference and publishing versions of a manual's metadata and
 * collects revmarks in ManualPublishInfo.
 */
public class PublishManualJob extends Job {

	/**
	 * Context service wrapper.
	 */
	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Method to list the elements deleted in metadata between reference document version and publishing document version.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @param pElementToCheck the current element (PSL, group or invariant) to check.
	 * @param pNodeToCheck the current node to check.
	 * @param pParentDeleted the nearest parent that can be used to generate with it the deleted revmark.
	 * @param pProductParentDeleted the product parent deleted to use with the parent deleted.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void listDeletedElements(ManualPublishInfo pManualPublishInfo, ProductElement pElementToCheck, Node pNodeToCheck, ProductElement pParentDeleted,
			Product pProductParentDeleted) throws Exception {
		// Children are read from pNodeToCheck and looked up by identifier in the publishing
		// product document. A lookup miss means the element was deleted.
		if (pElementToCheck instanceof PSL) {
			PSL psl = (PSL) pElementToCheck;

			List<Node> childrenPsl = getChildrenPsl(pNodeToCheck);
			for (Node pslChildNode : childrenPsl) {
				PSL pslChild = getPSLFromNode(pslChildNode);

				// The XPath searches the whole publishing document. A PSL that was only moved
				// under another parent is found, so it does not count as deleted.
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//psl[@id='" + pslChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						// The condition above guarantees pProductParentDeleted is null here. The
						// PSL is not recorded as a deleted parent, so each nested deleted PSL gets
						// its own revmark.
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedPSLRevmark(pManualPublishInfo, psl, pProductParentDeleted, pslChild));
					}

					listDeletedElements(pManualPublishInfo, pslChild, pslChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					// The child still exists in the publishing document, so the deleted-parent
					// context is reset for its subtree.
					listDeletedElements(pManualPublishInfo, pslChild, pslChildNode, null, null);
				}
			}

			List<Node> childrenGDU = getChildrenGdu(pNodeToCheck);
			for (Node gduChildNode : childrenGDU) {
				GDU groupChild = getGDUFromNode(gduChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//group[@id='" + groupChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedGDURevmark(pManualPublishInfo, psl, groupChild));
						// Recording the PSL as the deleted parent makes the recursive call below
						// skip revmarks for this group's own deleted descendants. Solutions under
						// them are marked against this PSL instead.
						pParentDeleted = psl;
					}

					listDeletedElements(pManualPublishInfo, groupChild, gduChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, groupChild, gduChildNode, null, null);
				}
			}

			List<Node> childrenInvariant = getChildrenInvariant(pNodeToCheck);
			for (Node invariantChildNode : childrenInvariant) {
				Invariant invariantChild = getInvariantFromNode(invariantChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-inv[@code='" + invariantChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedInvariantRevmark(pManualPublishInfo, psl, invariantChild));
						pParentDeleted = psl;
					}

					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, null, null);
				}
			}

		} else if (pElementToCheck instanceof GDU) {
			GDU gdu = (GDU) pElementToCheck;

			List<Node> childrenInvariant = getChildrenInvariant(pNodeToCheck);
			for (Node invariantChildNode : childrenInvariant) {
				Invariant invariantChild = getInvariantFromNode(invariantChildNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-inv[@code='" + invariantChild.getIdentifier() + "']");
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(createDeletedInvariantRevmark(pManualPublishInfo, gdu, invariantChild));
						pParentDeleted = gdu;
					}

					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, pParentDeleted, pProductParentDeleted);
				}
				if (node != null) {
					listDeletedElements(pManualPublishInfo, invariantChild, invariantChildNode, null, null);
				}
			}
		} else if (pElementToCheck instanceof Invariant) {
			Invariant invariant = (Invariant) pElementToCheck;

			List<Node> childrenSolution = getChildrenSolution(pNodeToCheck);
			for (Node solutionNode : childrenSolution) {
				SolutionForDiff solution = getSolutionFromNode(solutionNode);

				Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//du-sol[@code='" + solution.getIdentifier() + "']");
				// Solutions are the leaves, so there is no recursion below this point. A missing
				// solution is marked against the invariant when no ancestor was deleted. Otherwise
				// it is marked against the nearest deleted parent passed down.
				if (node == null) {
					if (pParentDeleted == null && pProductParentDeleted == null) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								createDeletedSolutionRevmark(pManualPublishInfo, invariant, null, solution));
					} else {
						pManualPublishInfo.getRevmarksToGenerate().add(
								createDeletedSolutionRevmark(pManualPublishInfo, pParentDeleted, pProductParentDeleted, solution));
					}
				}
			}
		}
	}

	/**
	 * Method to list the elements added or modified in metadata between reference document version and publishing document version.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @param pElementBO the current element (PSL, group or invariant) to check.
	 * @param pIsNewParent true if it is a new parent, otherwise false.
	 * @param pElementNode the current node to check.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void listModifiedElements(ManualPublishInfo pManualPublishInfo, ProductElement pElementBO, boolean pIsNewParent, Node pElementNode)
			throws Exception {
		// This mirrors listDeletedElements. Children of pElementNode are looked up in the
		// reference document, and a miss means the element is new.
		if (pElementBO instanceof PSL) {
			PSL pslBO = (PSL) pElementBO;

			List<Node> pslChildren = getChildrenPsl(pElementNode);
			for (Node pslChildNode : pslChildren) {
				PSL pslChildBO = getPSLFromNode(pslChildNode);

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//psl[@id='" + pslChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//psl[@id='" + pslChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					// A parent that is itself new already carries an "N" revmark, so it gets no
					// extra "R" revmark.
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					// The element is treated as unmoved only when its reference parent has the
					// same element name and the same id as the current parent. Any other reference
					// parent produces move revmarks.
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, pslChildBO, referenceParentNode, pslBO, null);
					}

					// check if psl is modified
					checkModifiedPSL(pManualPublishInfo, pslChildBO, node);
					// Only PSLs and groups are recorded here. Invariants below are checked but
					// never added to this map.
					pManualPublishInfo.getElementsToCheck().put(pslChildBO.getIdentifier(), "psl");
				}

				// isNew is passed down so that children of a new element do not also mark this
				// element as revised.
				listModifiedElements(pManualPublishInfo, pslChildBO, isNew, pslChildNode);
			}

			List<Node> groupChildren = getChildrenGdu(pElementNode);
			for (Node gduNode : groupChildren) {
				GDU groupChildBO = getGDUFromNode(gduNode);
				// The PSL is added once per group or invariant child. A PSL with only PSL children
				// is never recorded here.
				pManualPublishInfo.getFinalPsls().add(pslBO.getIdentifier());

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//group[@id='" + groupChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//group[@id='" + groupChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, groupChildBO, referenceParentNode, pslBO, null);
					}

					// check if group is modified
					checkModifiedGroup(pManualPublishInfo, groupChildBO, node);
					pManualPublishInfo.getElementsToCheck().put(groupChildBO.getIdentifier(), "group");
				}

				listModifiedElements(pManualPublishInfo, groupChildBO, isNew, gduNode);
			}

			List<Node> invChildren = getChildrenInvariant(pElementNode);
			for (Node invariantChildNode : invChildren) {
				Invariant invariantChildBO = getInvariantFromNode(invariantChildNode);
				pManualPublishInfo.getFinalPsls().add(pslBO.getIdentifier());

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//psl[@id='" + pslBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("psl".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(pslBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, invariantChildBO, referenceParentNode, pslBO, null);
					}

					// check if invariant is modified
					checkModifiedInvariant(pManualPublishInfo, invariantChildBO, node);
				}

				listModifiedElements(pManualPublishInfo, invariantChildBO, isNew, invariantChildNode);
			}

		} else if (pElementBO instanceof GDU) {
			GDU groupBO = (GDU) pElementBO;

			List<Node> invChildren = getChildrenInvariant(pElementNode);
			for (Node invariantChildNode : invChildren) {
				Invariant invariantChildBO = getInvariantFromNode(invariantChildNode);

				boolean isNew = false;
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-inv[@code='" + invariantChildBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//group[@id='" + groupBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					isNew = true;
				} else {
					Node referenceParentNode = node.getParentNode();
					if ("group".equals(referenceParentNode.getNodeName())
							&& referenceParentNode.getAttributes().getNamedItem("id").getNodeValue().equals(groupBO.getIdentifier())) {
						/*
						 * no moved element
						 */
					} else {
						createMoveRevmarks(pManualPublishInfo, invariantChildBO, referenceParentNode, groupBO, null);
					}

					// check if invariant is modified
					checkModifiedInvariant(pManualPublishInfo, invariantChildBO, node);
				}

				listModifiedElements(pManualPublishInfo, invariantChildBO, isNew, invariantChildNode);
			}

		} else if (pElementBO instanceof Invariant) {
			Invariant invariantBO = (Invariant) pElementBO;
			List<Node> solutionChildren = getChildrenSolution(pElementNode);
			for (Node solutionNode : solutionChildren) {
				SolutionForDiff solutionBO = getSolutionFromNode(solutionNode);

				// Solutions are checked only for new or modified content. Unlike the other element
				// types, they get no move revmarks.
				Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//du-sol[@code='" + solutionBO.getIdentifier() + "']");
				if (node == null) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("N", "//du-sol[@code='" + solutionBO.getIdentifier() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					if (!pIsNewParent) {
						pManualPublishInfo.getRevmarksToGenerate().add(
								new Revmark("R", "//du-inv[@code='" + invariantBO.getIdentifier() + "']",
										Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
					}
					
					// remove du-prev-revdate attribute and content-revisions in the solution metadata file
					File muFile = new File(new File(new File(pManualPublishInfo.getRootOutputFolder(), "productToPublish"), pManualPublishInfo.getMuFolderPath()), solutionBO.getIdentifier() + "_mdata.xml");
					Document dumdataDocument = XmlUtils.getDocumentFromFile(muFile);
					boolean dumdataModified = false;
					
					Node dumdataNode = XmlUtils.getNode(dumdataDocument, "//dumdata[@code='" + solutionBO.getIdentifier() + "']");
					// A solution absent from the reference gets its du-prev-revdate attribute and
					// content-revisions element removed, but only where they are present.
					if (dumdataNode != null) {
						Node date = dumdataNode.getAttributes().getNamedItem("du-prev-revdate");
						if (date != null) {
							dumdataNode.getAttributes().removeNamedItem("du-prev-revdate");
							dumdataModified = true;
						}
					}
					Node revisionsNode = XmlUtils.getNode(dumdataDocument, "//revisions/content-revisions");
					if (revisionsNode != null) {
						revisionsNode.getParentNode().removeChild(revisionsNode);
						dumdataModified = true;
					}
					
					// The file is rewritten only when something was removed. When it is rewritten,
					// the doctype declaration is set from the product's "du-metadata" system and
					// public identifiers.
					if (dumdataModified) {
						Map<String, String> outputProperties = new HashMap<String, String>();
						String systemDocType = contextServicesWrapper.getProductService().getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata");
						String publicDocType = contextServicesWrapper.getProductService().getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata");
				
						XmlUtils.cleanSpaces(dumdataDocument);
						outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
						outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
						XmlUtils.saveDocumentIntoFile(dumdataDocument, muFile, outputProperties);
					}
				} else {
					// check if solution is modified
					checkModifiedSolution(pManualPublishInfo, solutionBO, node);
				}
			}
		}
	}

	/**
	 * Method to compare the aircraft lists of the reference and published product metadata and to create the matching revmarks.
	 * 
	 * @param pManualPublishInfo the publication information.
	 * @throws Exception exception thrown in case of functional error or some unexpected technical event.
	 */
	private void compareAAT(ManualPublishInfo pManualPublishInfo) throws Exception {
		// Aircraft are matched by MSN alone, using nested loops over both lists. When MSNs repeat,
		// the first match wins.
		List<String> deletedAircrafts = new ArrayList<String>();
		List<String> createdAircrafts = new ArrayList<String>();
		boolean hasAircraftChanged = false;
		List<Aircraft> aircraftsReference = getAircraftsOfDocument(pManualPublishInfo.getProductmdataReferenceDocument());
		List<Aircraft> aircraftsToPublish = getAircraftsOfDocument(pManualPublishInfo.getProductmdataDocument());

		// aircrafts of the reference missing in the published document
		for (Aircraft aircraftItemBO : aircraftsReference) {
			boolean found = false;
			for (Aircraft newAircraftItemBO : aircraftsToPublish) {
				if (aircraftItemBO.getMsn().equals(newAircraftItemBO.getMsn())) {
					found = true;
					break;
				}
			}
			if (!found) {
				// A deleted aircraft gets no per-item revmark, because its element does not exist
				// in the published document. It appears only in the highlight on the aat revmark.
				deletedAircrafts.add(aircraftItemBO.getMsn());
			}
		}

		// aircrafts of the published document, new or modified
		for (Aircraft aircraftItemBO : aircraftsToPublish) {
			boolean found = false;
			for (Aircraft oldAircraftItemBO : aircraftsReference) {
				if (!aircraftItemBO.getMsn().equals(oldAircraftItemBO.getMsn())) {
					continue;
				}
				found = true;
				// An aircraft present in both documents gets an "R" revmark only when
				// checkModifiedAircraft reports a difference.
				if (checkModifiedAircraft(aircraftItemBO, oldAircraftItemBO)) {
					pManualPublishInfo.getRevmarksToGenerate().add(
							new Revmark("R", "//aircraft-item[@msn='" + aircraftItemBO.getMsn() + "']",
									Revmark.LOCATE_PRODUCT_MDATA_MDATA, false, "operator"));
					hasAircraftChanged = true;
				}
				break;
			}
			if (!found) {
				createdAircrafts.add(aircraftItemBO.getMsn());
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("N", "//aircraft-item[@msn='" + aircraftItemBO.getMsn() + "']",
								Revmark.LOCATE_PRODUCT_MDATA_MDATA, false, "operator"));
			}
		}

		// The aat element is marked revised on any change. A highlight listing created and deleted
		// MSNs is attached only when the set of aircraft changed, not for pure modifications.
		if (hasAircraftChanged || !deletedAircrafts.isEmpty() || !createdAircrafts.isEmpty()) {
			Revmark rev = new Revmark("R", "//aat", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator");
			if (!deletedAircrafts.isEmpty() || !createdAircrafts.isEmpty()) {
				HighlightEffect hl = createHighlightEffect(pManualPublishInfo, createdAircrafts, deletedAircrafts, false, false);
				rev.addHighlight(hl);
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Method to check if an aircraft is modified between the reference and the published manual.
	 * 
	 * @param pAircraftItemBO the aircraft to publish.
	 * @param pOldAircraftItemBO the aircraft in the reference manual.
	 * @return true if the ACN, the model or the FSNs differ, otherwise false.
	 */
	private boolean checkModifiedAircraft(Aircraft pAircraftItemBO, Aircraft pOldAircraftItemBO) {
		// This is a null-aware comparison: two null ACNs are equal, and null against non-null is a
		// change.
		if (pAircraftItemBO.getAcn() == null && pOldAircraftItemBO.getAcn() != null
				|| pAircraftItemBO.getAcn() != null && pOldAircraftItemBO.getAcn() == null
				|| pAircraftItemBO.getAcn() != null && pOldAircraftItemBO.getAcn() != null
						&& !pAircraftItemBO.getAcn().equals(pOldAircraftItemBO.getAcn())) {
			return true;
		}
		// The same null-aware rule applies to the aircraft model.
		if (pAircraftItemBO.getAircraftModel() == null && pOldAircraftItemBO.getAircraftModel() != null
				|| pAircraftItemBO.getAircraftModel() != null && pOldAircraftItemBO.getAircraftModel() == null
				|| pAircraftItemBO.getAircraftModel() != null && pOldAircraftItemBO.getAircraftModel() != null
						&& !pAircraftItemBO.getAircraftModel().equals(pOldAircraftItemBO.getAircraftModel())) {
			return true;
		}
		List<FSN> referenceFsns = pOldAircraftItemBO.getFsns();
		List<FSN> toPublishFsn = pAircraftItemBO.getFsns();
		// Lists of different sizes are always a change, so the loop below only has to match each
		// published FSN against the reference.
		if (referenceFsns.size() != toPublishFsn.size()) {
			return true;
		}
		// Each published FSN must exist in the reference with the same customer code. For example,
		// reference [A/c1, B/c2] against published [A/c1, B/c3] returns true because of B's code.
		for (FSN fsn : toPublishFsn) {
			boolean found = false;
			for (FSN referenceFsn : referenceFsns) {
				if (!referenceFsn.getFsn().equals(fsn.getFsn())) {
					continue;
				}
				found = true;
				if (!referenceFsn.getCustomerCode().equals(fsn.getCustomerCode())) {
					return true;
				}
				break;
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

}
