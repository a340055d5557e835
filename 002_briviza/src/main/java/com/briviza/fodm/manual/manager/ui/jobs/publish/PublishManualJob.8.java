package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.SolutionForDiff;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PublishManualJob extends Job {

	/**
	 * Builds one Aircraft per aircraft-item anywhere in the document. "msn" and "aircraft-model"
	 * are required, and "acn" is optional.
	 */
	public List<Aircraft> getAircraftsOfDocument(Document productMetadataDocument) throws ServiceException {

		List<Aircraft> aircrafts = new ArrayList<Aircraft>();

		try {
			List<Node> aircraftsNodes = XmlUtils.getNodes(productMetadataDocument, "//aircraft-item");

			for (Node aircraftItem : aircraftsNodes) {
				Aircraft ac = new Aircraft();
				ac.setMsn(aircraftItem.getAttributes().getNamedItem("msn").getNodeValue());

				if (aircraftItem.getAttributes().getNamedItem("acn") != null) {
					ac.setAcn(aircraftItem.getAttributes().getNamedItem("acn").getNodeValue());
				}

				ac.setAircraftModel(aircraftItem.getAttributes().getNamedItem("aircraft-model").getNodeValue());

				NodeList fsnsNodes = aircraftItem.getChildNodes();

				// Only direct "fsn" children are read, and each must have both "fsn" and
				// "cus-code" attributes.
				for (int i = 0; i < fsnsNodes.getLength(); i++) {
					Node fsnNode = fsnsNodes.item(i);
					if ("fsn".equals(fsnNode.getNodeName())) {
						FSN fsn = new FSN();
						fsn.setFsn(fsnNode.getAttributes().getNamedItem("fsn").getNodeValue());
						fsn.setCustomerCode(fsnNode.getAttributes().getNamedItem("cus-code").getNodeValue());

						ac.getFsns().add(fsn);
					}
				}

				aircrafts.add(ac);
			}

		} catch (Exception e) {
			e.printStackTrace();

			throw new ServiceException(e.getMessage());
		}

		return aircrafts;
	}

	private PSL getPSLFromNode(Node pPslNode) throws Exception {
		PSL psl = new PSL();
		psl.setId(pPslNode.getAttributes().getNamedItem("id").getNodeValue());
		psl.setCode(pPslNode.getAttributes().getNamedItem("pslcode").getNodeValue());
		// The "id" attribute fills both the id and the identifier.
		psl.setIdentifier(pPslNode.getAttributes().getNamedItem("id").getNodeValue());

		if (pPslNode.getAttributes().getNamedItem("pslcodetype") != null) {
			psl.setCodeType(pPslNode.getAttributes().getNamedItem("pslcodetype").getNodeValue());
		}

		if (pPslNode.getAttributes().getNamedItem("revdate-closed") != null) {
			psl.setCloseRevdate(XmlUtils.convertXmlToDate(pPslNode.getAttributes().getNamedItem("revdate-closed").getNodeValue()));
		}

		if (pPslNode.getAttributes().getNamedItem("revdate-open") != null) {
			psl.setOpenRevdate(XmlUtils.convertXmlToDate(pPslNode.getAttributes().getNamedItem("revdate-open").getNodeValue()));
		}

		// A title is taken only if it is the first child element. A title in any other position is
		// ignored.
		Node titleNode = XmlUtils.getFirstChildElement(pPslNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			psl.setTitle(titleNode.getTextContent());
		}

		return psl;
	}

	private GDU getGDUFromNode(Node pGduNode) throws Exception {
		GDU gdu = new GDU();
		gdu.setCode(pGduNode.getAttributes().getNamedItem("groupcode").getNodeValue());
		gdu.setIdentifier(pGduNode.getAttributes().getNamedItem("id").getNodeValue());

		Node titleNode = XmlUtils.getFirstChildElement(pGduNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			gdu.setTitle(titleNode.getTextContent());
		}

		return gdu;
	}

	private Invariant getInvariantFromNode(Node pInvNode) throws Exception {
		Invariant inv = new Invariant();
		inv.setIdentifier(pInvNode.getAttributes().getNamedItem("code").getNodeValue());

		if (pInvNode.getAttributes().getNamedItem("func-code") != null) {
			inv.setFuncCode(pInvNode.getAttributes().getNamedItem("func-code").getNodeValue());
		}

		if (pInvNode.getAttributes().getNamedItem("proc-nbr") != null) {
			inv.setProcNumber(pInvNode.getAttributes().getNamedItem("proc-nbr").getNodeValue());
		}
		Node titleNode = XmlUtils.getFirstChildElement(pInvNode);
		if (titleNode != null && "title".equals(titleNode.getNodeName())) {
			inv.setTitle(titleNode.getTextContent());
		}

		return inv;
	}

	private SolutionForDiff getSolutionFromNode(Node pSolutionNode) throws Exception {
		SolutionForDiff solution = new SolutionForDiff();
		solution.setIdentifier(pSolutionNode.getAttributes().getNamedItem("code").getNodeValue());

		NodeList children = pSolutionNode.getChildNodes();

		// All direct children are scanned. If several titles appear, the last one wins. Both
		// reference kinds must have a "revdate" attribute.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if ("title".equals(child.getNodeName())) {
				solution.setTitle(child.getTextContent());
			} else if ("sol-content-ref".equals(child.getNodeName())) {
				solution.setContentDate(XmlUtils.convertXmlToDate(child.getAttributes().getNamedItem("revdate").getNodeValue()));
			} else if ("sol-mdata-ref".equals(child.getNodeName())) {
				solution.setMetadataDate(XmlUtils.convertXmlToDate(child.getAttributes().getNamedItem("revdate").getNodeValue()));
			}
		}

		return solution;
	}

	/**
	 * Returns direct children only, in document order, matched by exact node name. Text and
	 * comment nodes never match. An empty list is returned if there are none.
	 */
	private List<Node> getChildrenPsl(Node pParentNode) throws Exception {
		List<Node> pslChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("psl")) {
				pslChildren.add(child);
			}
		}

		return pslChildren;
	}

	private List<Node> getChildrenGdu(Node pParentNode) throws Exception {
		List<Node> gduChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("group")) {
				gduChildren.add(child);
			}
		}

		return gduChildren;
	}

	private List<Node> getChildrenInvariant(Node pParentNode) throws Exception {
		List<Node> invChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("du-inv")) {
				invChildren.add(child);
			}
		}

		return invChildren;
	}

	private List<Node> getChildrenSolution(Node pParentNode) throws Exception {
		List<Node> solChildren = new ArrayList<Node>();

		NodeList children = pParentNode.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("du-sol")) {
				solChildren.add(child);
			}
		}

		return solChildren;
	}

	private Revmark createDeletedSolutionRevmark(ManualPublishInfo pManualPublishInfo, ProductElement pParentElement, Product pProductParent,
			SolutionForDiff pSolution) {

		Revmark revmark = null;

		// A null parent element means the solution sits directly under the product, so the
		// product-level revmark is used.
		if (pParentElement != null) {
			if (pParentElement instanceof PSL) {
				PSL parent = (PSL) pParentElement;
				revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pParentElement instanceof GDU) {
				GDU parent = (GDU) pParentElement;
				revmark = new Revmark("R", new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pParentElement instanceof Invariant) {
				Invariant parent = (Invariant) pParentElement;
				// Invariants are located by their "code" attribute, while psl and group are
				// located by "id". For example, code "X" gives "//du-inv[@code='X']".
				revmark = new Revmark("R", new StringBuilder("//du-inv[@code='").append(parent.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}
		} else {
			revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// The highlight is built with the product revision date, then gets the solution's content
		// date as its own revdate.
		HighlightDel hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pSolution.getIdentifier(), "du-sol",
				pSolution.getIdentifier(), null, pSolution.getTitle());
		hl.setRevdate(pSolution.getContentDate());

		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedInvariantRevmark(ManualPublishInfo pManualPublishInfo, ProductElement pParentElement,
			Invariant pInvariant) {
		Revmark revmark = null;

		if (pParentElement instanceof PSL) {
			PSL parent = (PSL) pParentElement;
			revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(parent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else {
			GDU parent = (GDU) pParentElement;
			revmark = new Revmark("R", new StringBuilder("//group[@id='").append(parent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		}

		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pInvariant.getIdentifier(),
				"du-inv", pInvariant.getIdentifier(), null, pInvariant.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedGDURevmark(ManualPublishInfo pManualPublishInfo, PSL pGroupParent, GDU pGroupDeleted) {
		Revmark revmark = null;

		revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pGroupParent.getIdentifier()).append("']").toString(),
				Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		// The highlight is keyed by the group identifier and also carries the group code.
		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pGroupDeleted.getIdentifier(), "group",
				pGroupDeleted.getCode(), null, pGroupDeleted.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private Revmark createDeletedPSLRevmark(ManualPublishInfo pManualPublishInfo, PSL pPslParent, Product pProductParent, PSL pDeletedPsl) {
		Revmark revmark = null;

		// A product parent takes precedence. When it is null, pPslParent must be set.
		if (pProductParent != null) {
			revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		} else {
			revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pPslParent.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");

		}

		Highlight hl = new HighlightDel(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), pDeletedPsl.getIdentifier(), "psl",
				pDeletedPsl.getCode(), null, pDeletedPsl.getTitle());
		revmark.addHighlight(hl);

		return revmark;
	}

	private void createMoveRevmarks(ManualPublishInfo pManualPublishInfo, ProductElement pMovedBO, Node pReferenceParentNode,
			ProductElement pPublishParentBO, Product pPublishProductParent) throws Exception {
		Revmark revmarkOldParent = null;
		Revmark revmarkParent = null;
		String elemId = null;
		String elemIdType = null;
		String idFrom = null;
		String idFromType = null;
		String idTo = null;
		String idToType = null;

		if ("psl".equals(pReferenceParentNode.getNodeName())) {
			String pslId = pReferenceParentNode.getAttributes().getNamedItem("id").getNodeValue();

			idFromType = "psl";
			idFrom = pslId;

			// If the old parent psl survives in the product document, it carries the revmark
			// itself. Otherwise the revmark goes on its nearest surviving ancestor.
			if (XmlUtils.getNode(pManualPublishInfo.getProductDocument(), new StringBuilder("//psl[@id='").append(pslId).append("']").toString()) != null) {
				revmarkOldParent = new Revmark("R", new StringBuilder("//psl[@id='").append(pslId).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else {
				revmarkOldParent = getFirstExistingAncestor(pReferenceParentNode, pManualPublishInfo.getProductDocument());
			}
		} else if ("group".equals(pReferenceParentNode.getNodeName())) {
			String groupId = pReferenceParentNode.getAttributes().getNamedItem("id").getNodeValue();

			idFromType = "group";
			idFrom = groupId;

			if (XmlUtils.getNode(pManualPublishInfo.getProductDocument(), new StringBuilder("//group[@id='").append(groupId).append("']").toString()) != null) {
				revmarkOldParent = new Revmark("R", new StringBuilder("//group[@id='").append(groupId).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else {
				revmarkOldParent = getFirstExistingAncestor(pReferenceParentNode, pManualPublishInfo.getProductDocument());
			}
		}

		else {
			String productCode = pReferenceParentNode.getAttributes().getNamedItem("code").getNodeValue();

			idFromType = "anchor";
			idFrom = productCode;

			revmarkOldParent = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// A publish-side element parent takes precedence over the product parent. If both are
		// null, no destination revmark is made and only the old parent records the move.
		if (pPublishParentBO != null) {
			if (pPublishParentBO instanceof PSL) {
				PSL psl = (PSL) pPublishParentBO;

				idTo = psl.getIdentifier();
				idToType = "psl";

				revmarkParent = new Revmark("R", new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			} else if (pPublishParentBO instanceof GDU) {
				GDU gdu = (GDU) pPublishParentBO;

				idTo = gdu.getIdentifier();
				idToType = "group";

				revmarkParent = new Revmark("R", new StringBuilder("//group[@id='").append(gdu.getIdentifier()).append("']").toString(),
						Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}
		} else if (pPublishProductParent != null) {
			idToType = "anchor";
			idTo = pPublishProductParent.getCode();

			revmarkParent = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
		}

		// The moved element gets its own "M" revmark, queued on the publish info. The "R" revmarks
		// for the old and new parents go through RevisionUtils instead.
		if (pMovedBO instanceof PSL) {
			PSL psl = (PSL) pMovedBO;
			elemId = psl.getIdentifier();
			elemIdType = "psl";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//psl[@id='").append(psl.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		} else if (pMovedBO instanceof GDU) {
			GDU gdu = (GDU) pMovedBO;
			elemId = gdu.getIdentifier();
			elemIdType = "group";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//group[@id='").append(gdu.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		} else if (pMovedBO instanceof Invariant) {
			Invariant inv = (Invariant) pMovedBO;
			elemId = inv.getIdentifier();
			elemIdType = "du-inv";

			pManualPublishInfo.getRevmarksToGenerate().add(new Revmark("M", new StringBuilder("//du-inv[@code='").append(inv.getIdentifier()).append("']").toString(),
					Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator"));
		}

		// One HighlightMove records both the source and the destination. The same instance is
		// attached to the old-parent and new-parent revmarks, so both sides of the move describe
		// it identically.
		HighlightMove hlMove = new HighlightMove(null, pManualPublishInfo.getProductToPublish().getRevisionDate(), elemId, elemIdType, null, idFrom,
				idFromType, idTo, idToType);

		if (revmarkOldParent != null) {

			revmarkOldParent.addHighlight(hlMove);

			RevisionUtils.createMoveRevmarkForDiff(revmarkOldParent, pManualPublishInfo.getProductmdataDocument());
		}

		if (revmarkParent != null) {

			revmarkParent.addHighlight(hlMove);

			RevisionUtils.createMoveRevmarkForDiff(revmarkParent, pManualPublishInfo.getProductmdataDocument());
		}
	}

	private Revmark getFirstExistingAncestor(Node pReferenceParentNode, Document pProductToPublishDocument) throws Exception {
		Revmark revmark = null;

		Node parent = pReferenceParentNode.getParentNode();

		// Walks up until an ancestor still present in the published document is found; anything else falls back to the product
		while (revmark == null) {

			if ("psl".equals(parent.getNodeName())) {
				String pslId = parent.getAttributes().getNamedItem("id").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//psl[@id='").append(pslId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//psl[@id='").append(pslId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}
			} else if ("group".equals(parent.getNodeName())) {
				String groupId = parent.getAttributes().getNamedItem("id").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//group[@id='").append(groupId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//group[@id='").append(groupId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}
			} else if ("du-inv".equals(parent.getNodeName())) {
				String invId = parent.getAttributes().getNamedItem("code").getNodeValue();
				if (XmlUtils.getNode(pProductToPublishDocument, new StringBuilder("//du-inv[@code='").append(invId).append("']").toString()) != null) {
					revmark = new Revmark("R", new StringBuilder("//du-inv[@code='").append(invId).append("']").toString(),
							Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
				}

			} else {
				revmark = new Revmark("R", "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator");
			}

			parent = parent.getParentNode();

		}

		return revmark;
	}

}
