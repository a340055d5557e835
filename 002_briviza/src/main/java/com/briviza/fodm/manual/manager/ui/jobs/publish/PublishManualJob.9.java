package com.briviza.fodm.manual.manager.ui.jobs.publish;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.manual.SolutionForDiff;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.utils.ContextServicesWrapper;
import com.briviza.fodm.services.utils.EffectivityUtils;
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
import javax.xml.transform.OutputKeys;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The check methods add their revmarks to the list in ManualPublishInfo, so their order of calls
 * decides the order of the revmarks.
 */
public class PublishManualJob extends Job {

	/**
	 * Needed by checkModifiedSolution to look up doctypes whenever it writes the published file.
	 */
	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * Searched by identifier to tell whether a solution is customized; the first match is used.
	 */
	private List<Solution> productSolutionList = new ArrayList<>();

	/**
	 * Compares func-code, proc-nbr and title of the reference node with the invariant. A value
	 * missing from the reference counts as changed only when the invariant has one.
	 */
	private void checkModifiedInvariant(ManualPublishInfo pManualPublishInfo, final Invariant pInvBO,
			final Node pNodeReference) {

		boolean hasChanged = false;

		// Process the attribute "func-code"
		final Node funcCodeAttr = pNodeReference.getAttributes().getNamedItem("func-code"); //$NON-NLS-1$
		if (funcCodeAttr != null) {
			final String funcCodeReference = funcCodeAttr.getNodeValue();
			if (!funcCodeReference.equals(pInvBO.getFuncCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@func-code", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getFuncCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@func-code", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the attribute "proc-nbr"
		final Node procNbrAttr = pNodeReference.getAttributes().getNamedItem("proc-nbr"); //$NON-NLS-1$
		if (procNbrAttr != null) {
			final String procNbrReference = procNbrAttr.getNodeValue();
			if (!procNbrReference.equals(pInvBO.getProcNumber())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@proc-nbr", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getProcNumber() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/@proc-nbr", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the element "title"
		final Node invTitleNode = pNodeReference.getFirstChild();
		// The title is taken from the first child node, so the reference node must have one. An
		// empty reference title is treated like a missing one: a revmark follows whenever the
		// invariant has any title.
		if ((invTitleNode.getTextContent() != null) && (!invTitleNode.getTextContent().isEmpty())) {
			final String invTitleReference = invTitleNode.getTextContent();
			if (!invTitleReference.equals(pInvBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, //$NON-NLS-1$
						false, "operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pInvBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//du-inv[@code='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pInvBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, //$NON-NLS-1$
						false, "operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// One element-level revmark follows the attribute-level ones, however many attributes
		// changed. The attribute marks pass false and this one passes true.
		if (hasChanged) {
			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", //$NON-NLS-1$
					"//du-inv[@code='" + pInvBO.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, //$NON-NLS-1$ //$NON-NLS-2$
					"operator")); //$NON-NLS-1$
		}
	}

	/**
	 * Like the invariant check but for groupcode and title, keeping the old values for a rename
	 * highlight.
	 */
	private void checkModifiedGroup(ManualPublishInfo pManualPublishInfo, final GDU pGroupBO,
			final Node pNodeReference) {

		boolean hasChanged = false;
		String oldCode = null;
		String oldTitle = null;

		// Process the attribute "groupcode"
		final Node groupCodeAttr = pNodeReference.getAttributes().getNamedItem("groupcode"); //$NON-NLS-1$
		if (groupCodeAttr != null) {
			final String groupCodeReference = groupCodeAttr.getNodeValue();
			if (!groupCodeReference.equals(pGroupBO.getCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/@groupcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = groupCodeReference;
			}
		} else {
			if (pGroupBO.getCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/@groupcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = ""; //$NON-NLS-1$
			}
		}

		// Process the element "title"
		final Node groupTitleNode = pNodeReference.getFirstChild();
		if ((groupTitleNode.getTextContent() != null) && (!groupTitleNode.getTextContent().isEmpty())) {
			final String groupTitleReference = groupTitleNode.getTextContent();
			if (!groupTitleReference.equals(pGroupBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = groupTitleReference;
			}
		} else {
			if (pGroupBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//group[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pGroupBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = ""; //$NON-NLS-1$
			}
		}

		if (hasChanged) {
			final Revmark rev = new Revmark("R", //$NON-NLS-1$
					"//group[@id='" + pGroupBO.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, //$NON-NLS-1$ //$NON-NLS-2$
					"operator"); //$NON-NLS-1$
			// oldCode and oldTitle hold the reference values, or "" when the reference lacked
			// them, so the rename highlight can show what was there before.
			if ((oldTitle != null) || (oldCode != null)) {
				rev.addHighlight(
						new HighlightRename(null, pManualPublishInfo.getProductToPublish().getRevisionDate(),
								pGroupBO.getIdentifier(),
								"group", null, oldCode, oldTitle)); //$NON-NLS-1$
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Like the group check, plus pslcodetype, which triggers a revmark but is not part of the
	 * rename highlight.
	 */
	private void checkModifiedPSL(ManualPublishInfo pManualPublishInfo, final PSL pPslBO, final Node pNodeReference) {

		boolean hasChanged = false;
		String oldCode = null;
		String oldTitle = null;

		// Process the attribute "pslcode"
		final Node pslCodeAttr = pNodeReference.getAttributes().getNamedItem("pslcode"); //$NON-NLS-1$
		if (pslCodeAttr != null) {
			final String pslCodeReference = pslCodeAttr.getNodeValue();
			if (!pslCodeReference.equals(pPslBO.getCode())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = pslCodeReference;
			}
		} else {
			if (pPslBO.getCode() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcode", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldCode = ""; //$NON-NLS-1$
			}
		}

		// Process the attribute "pslcodetype"
		final Node pslCodeTypeAttr = pNodeReference.getAttributes().getNamedItem("pslcodetype"); //$NON-NLS-1$
		if (pslCodeTypeAttr != null) {
			final String pslCodeTypeReference = pslCodeTypeAttr.getNodeValue();
			if (!pslCodeTypeReference.equals(pPslBO.getCodeType())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcodetype", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		} else {
			if (pPslBO.getCodeType() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/@pslcodetype", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
			}
		}

		// Process the element "title"
		final Node pslTitleNode = pNodeReference.getFirstChild();
		if ((pslTitleNode.getTextContent() != null) && (!pslTitleNode.getTextContent().isEmpty())) {
			final String pslTitleReference = pslTitleNode.getTextContent();
			if (!pslTitleReference.equals(pPslBO.getTitle())) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = pslTitleReference;
			}
		} else {
			if (pPslBO.getTitle() != null) {
				pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", "//psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$
						+ pPslBO.getIdentifier() + "']/title", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, false, //$NON-NLS-1$
						"operator")); //$NON-NLS-1$
				hasChanged = true;
				oldTitle = ""; //$NON-NLS-1$
			}
		}

		if (hasChanged) {
			final Revmark rev = new Revmark("R", "//psl[@id='" + pPslBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"); //$NON-NLS-1$
			// A change to pslcodetype alone sets hasChanged but records no old code or title, so
			// the revmark then carries no rename highlight.
			if ((oldTitle != null) || (oldCode != null)) {
				rev.addHighlight(new HighlightRename(null, pManualPublishInfo.getProductToPublish().getRevisionDate(),
						pPslBO.getIdentifier(), "psl", null, oldCode, oldTitle)); //$NON-NLS-1$
			}
			pManualPublishInfo.getRevmarksToGenerate().add(rev);
		}
	}

	/**
	 * Compares one solution's published _mdata.xml with the reference _mdata.xml under
	 * productReference. Changes to content date, effact and open-effact become revmarks in the
	 * published file and in the product-level list.
	 */
	private void checkModifiedSolution(ManualPublishInfo pManualPublishInfo, final SolutionForDiff pSolutionBO,
			final Node pNodeReference) throws Exception {
		// Get the DUMDATA (du-metadata) and DUMDATA-REFERENCE documents
		final File muFile = new File(new File(new File(pManualPublishInfo.getRootOutputFolder(), "productToPublish"), //$NON-NLS-1$
				pManualPublishInfo.getMuFolderPath()), pSolutionBO.getIdentifier() + "_mdata.xml"); //$NON-NLS-1$
		final Document dumdataDocument = XmlUtils.getDocumentFromFile(muFile);

		final File muFileReference = new File(
				new File(new File(pManualPublishInfo.getRootOutputFolder(), "productReference"), //$NON-NLS-1$
						pManualPublishInfo.getMuFolderReferencePath()),
				pSolutionBO.getIdentifier() + "_mdata.xml"); //$NON-NLS-1$
		final Document dumdataReferenceDocument = XmlUtils.getDocumentFromFile(muFileReference);

		boolean dumdataModified = false;

		// List of revision marks to add to the document
		final List<Revmark> revmarks = new ArrayList<>();

		// content_revisions

		// Check if the sol-content-ref element exists
		final NodeList nodeList = pNodeReference.getChildNodes();
		Node solContentRefNode = null;
		// If there are several sol-content-ref children, the last one wins.
		for (int i = 0; i < nodeList.getLength(); i++) {
			if ("sol-content-ref".equals(nodeList.item(i).getNodeName())) { //$NON-NLS-1$
				solContentRefNode = nodeList.item(i);
			}
		}

		if ((solContentRefNode != null) && (pSolutionBO.getContentDate() != null)) {

			// Process the revdate attribute
			final Node revdateAttr = solContentRefNode.getAttributes().getNamedItem("revdate"); //$NON-NLS-1$
			// The sol-content-ref element must carry a revdate attribute; a missing one throws
			// here.
			final Date revdate = XmlUtils.convertXmlToDate(revdateAttr.getNodeValue());
			if ((revdate != null) && (!revdate.equals(pSolutionBO.getContentDate()))) {

				// Is the solution customized?
				Solution solutionFound = null;
				for (final Solution solution : productSolutionList) {
					if (pSolutionBO.getIdentifier().equals(solution.getIdentifier())) {
						solutionFound = solution;
						break;
					}
				}

				// Only customized solutions get a content revmark and an updated du-prev-revdate.
				// A non-customized solution with a new content date leaves the published file as
				// it is.
				if ((solutionFound != null)
						&& (solutionFound.isCustomizedByAirbus() || solutionFound.isCustomizedByAirline())) {
					pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("R", //$NON-NLS-1$
							"//du-sol[@code='" + pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

					// Looking if an old revision mark exists
					final Node revisionsNode = XmlUtils.getNode(dumdataDocument,
							"//revisions/content-revisions/rev-marks"); //$NON-NLS-1$
					// Adds the whole-content revmark only when the published file has no rev-marks
					// yet, so running again does not stack a second one.
					if (revisionsNode == null) {
						final Revmark rev = new Revmark("R", "/*", //$NON-NLS-1$ //$NON-NLS-2$
								Revmark.LOCATE_DU_MDATA_CONTENT, false, "operator"); //$NON-NLS-1$
						revmarks.add(rev);
						dumdataModified = true;
					}

					// Update the "du-prev-revdate" attribute
					final Node previousDumdataNode = XmlUtils.getNode(dumdataReferenceDocument, "/dumdata"); //$NON-NLS-1$
					final Node previousDateNode = previousDumdataNode.getAttributes().getNamedItem("du-revdate"); //$NON-NLS-1$
					if (previousDateNode != null) {
						final String previousRevdate = previousDateNode.getNodeValue();
						if (previousRevdate != null) {
							final Node dumdataNode = XmlUtils.getNode(dumdataDocument, "/dumdata"); //$NON-NLS-1$
							if (dumdataNode != null) {
								final Node attr = dumdataNode.getAttributes().getNamedItem("du-prev-revdate"); //$NON-NLS-1$
								if (attr != null) {
									attr.setNodeValue(previousRevdate);
								} else {
									// The new attribute is added first and then given its value
									// through the attribute map.
									final Attr date = dumdataNode.getOwnerDocument()
											.createAttribute("du-prev-revdate"); //$NON-NLS-1$
									dumdataNode.getAttributes().setNamedItem(date);
									dumdataNode.getAttributes().getNamedItem("du-prev-revdate") //$NON-NLS-1$
											.setNodeValue(previousRevdate);
								}
							}
						}
					}
				}
			} else {
				// Reached when the dates match or the revdate does not parse: a du-prev-revdate
				// left from an earlier publication is removed.
				final Node dumdataNode = XmlUtils.getNode(dumdataDocument, "/dumdata"); //$NON-NLS-1$
				if (dumdataNode != null) {
					final Node date = dumdataNode.getAttributes().getNamedItem("du-prev-revdate"); //$NON-NLS-1$
					if (date != null) {
						dumdataNode.getAttributes().removeNamedItem("du-prev-revdate"); //$NON-NLS-1$
						dumdataModified = true;
					}
				}
			}
		}

		// effact

		// Get the effact element (reference)
		final Node effactReference = XmlUtils.getNode(dumdataReferenceDocument,
				"//effect/aircraft-ranges/effact"); //$NON-NLS-1$

		// Encoding of the effectivity value: null when there is no effact, or its first child
		// element is neither "all" nor "aircraft-range"; empty string for "all"; otherwise the
		// range text. So "all" and a missing effact are never equal.
		String effactValueRef = null;
		if (effactReference != null) {
			if ("all".equals(XmlUtils.getFirstChildElement(effactReference).getNodeName())) { //$NON-NLS-1$
				effactValueRef = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactReference).getNodeName())) {
				effactValueRef = XmlUtils.getFirstChildElement(effactReference).getTextContent();
			}
		}

		// Get the effact element (published)
		final Node effactPublished = XmlUtils.getNode(dumdataDocument, "//effect/aircraft-ranges/effact"); //$NON-NLS-1$

		String effactValuePub = null;
		if (effactPublished != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactPublished).getNodeName())) {
				effactValuePub = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(effactPublished).getNodeName())) {
				effactValuePub = XmlUtils.getFirstChildElement(effactPublished).getTextContent();
			}
		}

		// Null-aware inequality: a change is found when exactly one side is null or the two
		// strings differ. For example, published "all" ("") against no reference effact (null)
		// counts as a change.
		if (((effactValuePub == null) && (effactValueRef != null))
				|| ((effactValueRef == null) && (effactValuePub != null))
				|| ((effactValuePub != null) && (!effactValuePub.equals(effactValueRef)))) {

			// Create a revision mark
			final Revmark rev = new Revmark("R", "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, //$NON-NLS-1$ //$NON-NLS-2$
					false, "operator"); //$NON-NLS-1$

			// Create an effectivity change revision mark
			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("E", //$NON-NLS-1$
					"//du-sol[@code='" + pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$ //$NON-NLS-2$
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

			// Per solution, a set of change codes: "C" for an effact change and "O" for an
			// open-effact change. The set is created on first use and shared by both checks.
			if (!pManualPublishInfo.getSolutionsRevmarks().containsKey(pSolutionBO.getIdentifier())) {
				pManualPublishInfo.getSolutionsRevmarks().put(pSolutionBO.getIdentifier(), new HashSet<>());
			}
			((Set) pManualPublishInfo.getSolutionsRevmarks().get(pSolutionBO.getIdentifier()))
					.add("C"); //$NON-NLS-1$

			List<String> msnsToPublish = new ArrayList<>();
			List<String> msnsReference = new ArrayList<>();

			// A side without a value keeps an empty MSN list, so every MSN of the other side shows
			// up as added or deleted.
			if (effactValuePub != null) {
				msnsToPublish = EffectivityUtils.refactorAircraftRange(effactValuePub,
						pManualPublishInfo.getAatToPublish());
			}

			if (effactValueRef != null) {
				msnsReference = EffectivityUtils.refactorAircraftRange(effactValueRef,
						pManualPublishInfo.getAatReference());
			}

			final List<String> msnsAdded = new ArrayList<>();
			final List<String> msnsDeleted = new ArrayList<>();
			compareMsnList(msnsToPublish, msnsReference, msnsAdded, msnsDeleted);

			// A missing effact value covers no aircraft
			final HighlightEffect hl = createHighlightEffect(pManualPublishInfo, msnsAdded, msnsDeleted,
					(effactValuePub != null) && effactValuePub.isEmpty(),
					(effactValueRef != null) && effactValueRef.isEmpty());

			// The highlight is attached only when one is built; the revmark is added either way.
			if (hl != null) {
				rev.addHighlight(hl);
			}

			revmarks.add(rev);
			dumdataModified = true;
		}

		// open-effact

		// Get the open-effact element (reference)
		final Node openEffactReference = XmlUtils.getNode(dumdataReferenceDocument,
				"//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$

		String openEffactValueRef = null;
		if (openEffactReference != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactReference).getNodeName())) {
				openEffactValueRef = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactReference).getNodeName())) {
				openEffactValueRef = XmlUtils.getFirstChildElement(openEffactReference).getTextContent();
			}
		}

		// Get the open-effact element (published)
		final Node openEffactPublished = XmlUtils.getNode(dumdataDocument,
				"//effect/aircraft-ranges/open-effact"); //$NON-NLS-1$

		String openEffactValuePub = null;
		if (openEffactPublished != null) {
			if ("all" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactPublished).getNodeName())) {
				openEffactValuePub = ""; //$NON-NLS-1$
			} else if ("aircraft-range" //$NON-NLS-1$
					.equals(XmlUtils.getFirstChildElement(openEffactPublished).getNodeName())) {
				openEffactValuePub = XmlUtils.getFirstChildElement(openEffactPublished).getTextContent();
			}
		}

		// Same null-aware comparison as for effact, but the open-effact revmark never carries an
		// effect highlight.
		if (((openEffactValuePub == null) && (openEffactValueRef != null))
				|| ((openEffactValueRef == null) && (openEffactValuePub != null))
				|| ((openEffactValuePub != null) && (!openEffactValuePub.equals(openEffactValueRef)))) {

			// Create a revision mark
			final Revmark rev = new Revmark("R", "//open-effact", //$NON-NLS-1$ //$NON-NLS-2$
					Revmark.LOCATE_DU_MDATA_EFFECT, false, "operator"); //$NON-NLS-1$

			// Create an open-effectivity change revision mark
			pManualPublishInfo.getRevmarksToGenerate()
					.add(new Revmark("E", //$NON-NLS-1$
							"//du-sol[@code='" //$NON-NLS-1$
									+ pSolutionBO.getIdentifier() + "']", //$NON-NLS-1$
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

			if (!pManualPublishInfo.getSolutionsRevmarks().containsKey(pSolutionBO.getIdentifier())) {
				pManualPublishInfo.getSolutionsRevmarks().put(pSolutionBO.getIdentifier(), new HashSet<>());
			}
			((Set) pManualPublishInfo.getSolutionsRevmarks().get(pSolutionBO.getIdentifier())).add("O"); //$NON-NLS-1$

			revmarks.add(rev);
			dumdataModified = true;
		}

		// Add the revision marks
		if ((revmarks != null) && !revmarks.isEmpty()) {
			RevisionUtils.addRevmarksToDocument(revmarks, dumdataDocument);
		}

		// The published file is rewritten only when something was marked or removed. A
		// du-prev-revdate update without any new revmark is not saved.
		if (dumdataModified) {
			final Map<String, String> outputProperties = new HashMap<>();

			final String systemDocType = contextServicesWrapper.getProductService()
					.getSystemDocType(pManualPublishInfo.getProductId(), "du-metadata"); //$NON-NLS-1$
			final String publicDocType = contextServicesWrapper.getProductService()
					.getPublicDocType(pManualPublishInfo.getProductId(), "du-metadata"); //$NON-NLS-1$
			// Spaces are cleaned and the du-metadata doctypes from the product service are set
			// before saving, so the written file keeps its DOCTYPE.
			XmlUtils.cleanSpaces(dumdataDocument);
			outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
			outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);
			XmlUtils.saveDocumentIntoFile(dumdataDocument, muFile, outputProperties);
		}
	}

}
