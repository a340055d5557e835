/*
 * Reads and edits revision marks (rev elements) and the highlight elements they point to. Both are
 * kept as XML text inside a product's metadata and inside a solution's metadata. Most methods load
 * the owning Product or Solution through the DAOs, parse its metadata string into a DOM with
 * XmlUtils, query or change it with XPath, then serialize it back and save it through the same
 * DAO. A product element is addressed by a path prefix such as //psl[@id='x'], //group[@id='x'],
 * //du-inv[@code='x'] or //du-sol[@code='x']. A rev names its highlights through hl-ref children
 * whose ref equals a highlight's hl-id. The methods that take a Document change it in place and do
 * not save it, so the caller must persist it.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.domain.revision.HighlightDel;
import com.briviza.fodm.domain.revision.HighlightEffect;
import com.briviza.fodm.domain.revision.HighlightMinor;
import com.briviza.fodm.domain.revision.HighlightMove;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IRevisionService;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public method called through the Spring proxy joins the caller's transaction or opens one.
 * The DAO reads and updates made in one call therefore commit or roll back together.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class RevisionService implements IRevisionService {

	public static String AAT_PATH = "//aat";
	public static String PRODUCTMDATA_PATH = "/productmdata";
	public static String DUMDATA_PATH = "/dumdata";
	/**
	 * Prefix for highlight ids generated during an edit: the prefix followed by a counter, for
	 * example "hl_" and 7 give "hl_7". It is public, static and not final, so any code can change
	 * it and ids created afterwards follow.
	 */
	public static String highlightIdPrefix = "hl_";

	private static final String REV_HL_REF_XPATH = "//rev/hl-ref[@ref='";

	/**
	 * Injected through the setter below. Every method that loads or saves products needs it to be
	 * set first.
	 */
	private IProductDao productDao;
	/**
	 * Injected through the setter below. Used to resolve element types, parent products and
	 * solutions, and to save solutions.
	 */
	private IProductElementDao productElementDao;

	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	@Override
	public void addRevmarkToProductElement(Revmark rev, String productElementId) throws ServiceException {
		try {
			if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == rev.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == rev.getLocation()) {
				// The DAO returns the parent product's id, not the product itself, so a second
				// lookup follows.
				String productId = productElementDao.getParentProduct(productElementId);
				Product product = productDao.getProduct(productId);
				Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
				// RevisionUtils changes the parsed DOM in place. The document must be serialized
				// only after this call, or the new mark is lost.
				RevisionUtils.createRevmark(rev, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
			} else {
				Solution sol = productElementDao.getSolution(productElementId);
				if (sol != null) {
					Document dumdataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
					RevisionUtils.createRevmark(rev, dumdataDoc);
					sol.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
					productElementDao.updateSolution(sol);
				}
			}
		} catch (ServiceException se) {
			// A ServiceException is passed on unchanged. Any other failure is printed and replaced
			// by a generic "TechnicalException" message, so the original message does not reach
			// the caller.
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}
	
	@Override
	public void addRevmarkToProduct(Revmark rev, String productId) throws ServiceException {
		try {
			if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == rev.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == rev.getLocation()) {
				Product product = productDao.getProduct(productId);
				Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
				RevisionUtils.createRevmark(rev, productMetadataDoc);
				product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
				productDao.updateProduct(product);
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	@Override
	public boolean hasCreationRevmark(ProductElement productElement) throws ServiceException {
		boolean hasCreationRevmark = false;
		try {
			Product product = productDao.getProduct(productElement.getProductId());
			Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
			String path = null;
			if (productElement instanceof Solution) {
				path = new StringBuilder().append("//du-sol[@code='").append(productElement.getIdentifier()).append("']").toString();
			} else if (productElement instanceof Invariant) {
				path = new StringBuilder().append("//du-inv[@code='").append(productElement.getIdentifier()).append("']").toString();
			} else if (productElement instanceof GDU) {
				path = new StringBuilder().append("//group[@id='").append(productElement.getIdentifier()).append("']").toString();
			} else {
				// Any element that is not a Solution, Invariant or GDU falls through to the psl
				// form, so PSL needs no explicit test.
				path = new StringBuilder().append("//psl[@id='").append(productElement.getIdentifier()).append("']").toString();
			}
			// The path is wrapped in double quotes because it already contains single quotes
			// around the identifier.
			List<Node> creationRevmarkNodes = XmlUtils.getNodes(productMdataDoc, new StringBuilder().append("//content-revisions//rev[@chg='N' and @path=\"").append(path).append("\"]").toString());
			hasCreationRevmark = !creationRevmarkNodes.isEmpty();

		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the revmark-adding methods, this passes on the original exception message
			// rather than "TechnicalException".
			throw new ServiceException(e.getMessage());
		}
		return hasCreationRevmark;
	}

	/**
	 * Same test as the method above, but run on a product metadata document the caller has already
	 * parsed. It makes no DAO call, which helps a caller that already holds the document.
	 */
	public boolean hasCreationRevmark(ProductElement productElement, Document productMetadataDoc) throws ServiceException {
		boolean hasCreationRevmark = false;
		try {
			String path = null;
			if (productElement instanceof Solution) {
				path = new StringBuilder().append("//du-sol[@code='").append(productElement.getIdentifier()).append("']").toString();
			} else if (productElement instanceof Invariant) {
				path = new StringBuilder().append("//du-inv[@code='").append(productElement.getIdentifier()).append("']").toString();
			} else if (productElement instanceof GDU) {
				path = new StringBuilder().append("//group[@id='").append(productElement.getIdentifier()).append("']").toString();
			} else {
				path = new StringBuilder().append("//psl[@id='").append(productElement.getIdentifier()).append("']").toString();
			}
			List<Node> creationRevmarkNodes = XmlUtils.getNodes(productMetadataDoc, new StringBuilder().append("//content-revisions//rev[@chg='N' and @path=\"").append(path).append("\"]").toString());
			hasCreationRevmark = !creationRevmarkNodes.isEmpty();
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return hasCreationRevmark;
	}

	/**
	 * Builds the Highlight objects for one rev node. For each hl-ref child, it finds the highlight
	 * with that hl-id anywhere in the rev's owner document, then reads that highlight's children.
	 * An authoring child gives one HighlightAuthoring. An automatic child gives one Highlight for
	 * each recognised child it holds, so one hl-ref can yield several highlights that share the
	 * same id and date. Highlights are added in document order.
	 */
	public List<Highlight> createHighlightsForRevmark(Node node) throws Exception {
		List<Highlight> hls = new ArrayList<Highlight>();

		// getChildNodes also returns text and whitespace nodes. Their node names start with '#',
		// so the name checks below skip them.
		NodeList highlights = node.getChildNodes();
		for (int i = 0; i < highlights.getLength(); i++) {
			Node hlRef = highlights.item(i);
			if ("hl-ref".equals(hlRef.getNodeName())) {
				// getNamedItem returns null when an attribute is absent, so an hl-ref without ref
				// throws a NullPointerException. That exception reaches the caller through the
				// declared Exception.
				String id = hlRef.getAttributes().getNamedItem("ref").getNodeValue();
				// The lookup covers the whole owner document, not only the revision block that
				// holds this rev.
				Node hlNode = XmlUtils.getNode(node.getOwnerDocument(), new StringBuilder().append("//highlight[@hl-id='").append(id).append("']").toString());
				NodeList typeHl = hlNode.getChildNodes();
				for (int j = 0; j < typeHl.getLength(); j++) {
					Node typeNode = typeHl.item(j);
					if ("authoring".equals(typeNode.getNodeName())) {
						HighlightAuthoring highlight = new HighlightAuthoring();

						// The date is read from the enclosing highlight element, not from the
						// authoring child. Every highlight built from this element gets the same
						// date.
						highlight.setDate(XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
						highlight.setId(id);
						highlight.setType(typeNode.getAttributes().getNamedItem("type").getNodeValue());

						NodeList typeNodes = typeNode.getChildNodes();
						StringBuffer sb = new StringBuffer();
						for (int k = 0; k < typeNodes.getLength(); k++) {
							Node contentNode = typeNodes.item(k);
							// Only unlist and parahl children are kept. Each is serialized by
							// XmlUtils.nodeToString and appended in document order. For example, a
							// parahl followed by an unlist gives the two serialized fragments one
							// after the other, and any other child such as a title is dropped.
							if ("unlist".equals(contentNode.getNodeName()) || "parahl".equals(contentNode.getNodeName())) {
								sb.append(XmlUtils.nodeToString(contentNode));
							}
						}
						highlight.setContentXml(sb.toString());
						hls.add(highlight);
					} else if ("automatic".equals(typeNode.getNodeName())) {
						NodeList typeNodes = typeNode.getChildNodes();
						for (int k = 0; k < typeNodes.getLength(); k++) {
							Node autoTypeNode = typeNodes.item(k);
							if ("hl-del".equals(autoTypeNode.getNodeName())) {
								HighlightDel highlight = extractHighlightDelData(autoTypeNode);
								highlight.setDate(XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
								highlight.setId(id);
								hls.add(highlight);
							} else if ("hl-effect".equals(autoTypeNode.getNodeName())) {
								HighlightEffect highlight = extractHighlightEffectData(autoTypeNode);
								highlight.setDate(XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
								highlight.setId(id);
								hls.add(highlight);
							} else if ("hl-minor".equals(autoTypeNode.getNodeName())) {
								// A minor highlight carries only its id and date, given through
								// the constructor instead of through setters.
								HighlightMinor highlight = new HighlightMinor(id, XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
								// added through the raw list type
								((List) hls).add(highlight);
							} else if ("hl-move".equals(autoTypeNode.getNodeName())) {
								HighlightMove highlight = extractHighlightMoveData(autoTypeNode);
								highlight.setDate(XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
								highlight.setId(id);
								hls.add(highlight);
							} else if ("hl-rename".equals(autoTypeNode.getNodeName())) {
								HighlightRename highlight = extractHighlightRenameData(autoTypeNode);
								highlight.setDate(XmlUtils.convertXmlToDate(hlNode.getAttributes().getNamedItem("date").getNodeValue()));
								highlight.setId(id);
								hls.add(highlight);
							}
						}
					}
				}
			}
		}

		return hls;
	}

	/**
	 * Fills a rename highlight from an hl-rename element. The oldcode and oldtitle attributes are
	 * optional and stay unset when absent. On each elemid child the type attribute is required and
	 * code is optional. If there are several elemid children, the setters overwrite each other, so
	 * the last one wins.
	 */
	private HighlightRename extractHighlightRenameData(Node hlRenameNode) {
		HighlightRename hlRename = new HighlightRename();
		if (hlRenameNode.getAttributes().getNamedItem("oldcode") != null) {
			hlRename.setOldCode(hlRenameNode.getAttributes().getNamedItem("oldcode").getNodeValue());
		}
		if (hlRenameNode.getAttributes().getNamedItem("oldtitle") != null) {
			hlRename.setOldTitle(hlRenameNode.getAttributes().getNamedItem("oldtitle").getNodeValue());
		}
		NodeList elemIdNodes = hlRenameNode.getChildNodes();
		for (int i = 0; i < elemIdNodes.getLength(); i++) {
			Node elemIdNode = elemIdNodes.item(i);
			if ("elemid".equals(elemIdNode.getNodeName())) {
				hlRename.setElemIdType(elemIdNode.getAttributes().getNamedItem("type").getNodeValue());
				if (elemIdNode.getAttributes().getNamedItem("code") != null) {// elemid has a
																				// code of
																				// the element
					hlRename.setElemIdCode(elemIdNode.getAttributes().getNamedItem("code").getNodeValue());
				}
				// getTextContent gives the concatenated text of the elemid element, which becomes
				// the element id.
				hlRename.setElemId(elemIdNode.getTextContent());
			}
		}
		return hlRename;
	}

	/**
	 * Reads an hl-move element. The elemid child names the moved element, and idfrom and idto name
	 * the source and target, each with a required type attribute. Repeated children overwrite
	 * earlier ones, so the last of each name wins.
	 */
	private HighlightMove extractHighlightMoveData(Node hlMoveNode) {
		HighlightMove hlMove = new HighlightMove();
		NodeList childrenNodes = hlMoveNode.getChildNodes();

		for (int i = 0; i < childrenNodes.getLength(); i++) {
			Node childNode = childrenNodes.item(i);
			if ("elemid".equals(childNode.getNodeName())) {
				hlMove.setElemIdType(childNode.getAttributes().getNamedItem("type").getNodeValue());
				if (childNode.getAttributes().getNamedItem("code") != null) {
					hlMove.setElemIdCode(childNode.getAttributes().getNamedItem("code").getNodeValue());
				}
				hlMove.setElemId(childNode.getTextContent());
			} else if ("idfrom".equals(childNode.getNodeName())) {
				hlMove.setElemIdFromType(childNode.getAttributes().getNamedItem("type").getNodeValue());
				hlMove.setElemIdFrom(childNode.getTextContent());
			} else if ("idto".equals(childNode.getNodeName())) {
				hlMove.setElemIdToType(childNode.getAttributes().getNamedItem("type").getNodeValue());
				hlMove.setElemIdTo(childNode.getTextContent());
			}
		}

		return hlMove;
	}

	/**
	 * Reads an hl-effect element. The effect type is set by whichever of msnadd, msndel or add-del
	 * comes last. The msn lists are created only when an msn child appears, so they stay null when
	 * there is none, and callers must allow for that. For example,
	 * <add-del><msnadd><msn>1</msn></msnadd><msndel><theallvalue/></msndel></add-del> gives type
	 * ADDDEL, msnAdd ["1"], msnDelAll true and msnDel null.
	 */
	private HighlightEffect extractHighlightEffectData(Node hlEffectNode) {
		HighlightEffect hlEffect = new HighlightEffect();
		NodeList highlights = hlEffectNode.getChildNodes();

		for (int i = 0; i < highlights.getLength(); i++) {
			Node childNode = highlights.item(i);

			if ("msnadd".equals(childNode.getNodeName())) {
				hlEffect.setEffectType(HighlightEffect.MSNADD);
				NodeList msnNodes = childNode.getChildNodes();
				for (int j = 0; j < msnNodes.getLength(); j++) {
					Node msn = msnNodes.item(j);
					if ("msn".equals(msn.getNodeName())) {
						if (hlEffect.getMsnAdd() == null) {
							hlEffect.setMsnAdd(new ArrayList<String>());
						}
						hlEffect.getMsnAdd().add(msn.getTextContent());
					} else if ("theallvalue".equals(msn.getNodeName())) {
						// theallvalue does not clear or replace any msn values collected so far.
						// Both the flag and the list can be set at once.
						hlEffect.setMsnAddAll(true);
					}
				}
			} else if ("msndel".equals(childNode.getNodeName())) {
				hlEffect.setEffectType(HighlightEffect.MSNDEL);
				NodeList msnNodes = childNode.getChildNodes();
				for (int j = 0; j < msnNodes.getLength(); j++) {
					Node msn = msnNodes.item(j);
					if ("msn".equals(msn.getNodeName())) {
						if (hlEffect.getMsnDel() == null) {
							hlEffect.setMsnDel(new ArrayList<String>());
						}
						hlEffect.getMsnDel().add(msn.getTextContent());
					} else if ("theallvalue".equals(msn.getNodeName())) {
						hlEffect.setMsnDelAll(true);
					}
				}
			} else if ("add-del".equals(childNode.getNodeName())) {
				// add-del nests an msnadd and an msndel block. Both are read with the same rules
				// as the top-level forms, but the type stays ADDDEL.
				hlEffect.setEffectType(HighlightEffect.ADDDEL);
				NodeList addDelNodes = childNode.getChildNodes();
				for (int k = 0; k < addDelNodes.getLength(); k++) {
					Node addDelNode = addDelNodes.item(k);
					if ("msnadd".equals(addDelNode.getNodeName())) {
						NodeList msnNodes = addDelNode.getChildNodes();
						for (int j = 0; j < msnNodes.getLength(); j++) {
							Node msn = msnNodes.item(j);
							if ("msn".equals(msn.getNodeName())) {
								if (hlEffect.getMsnAdd() == null) {
									hlEffect.setMsnAdd(new ArrayList<String>());
								}
								hlEffect.getMsnAdd().add(msn.getTextContent());
							} else if ("theallvalue".equals(msn.getNodeName())) {
								hlEffect.setMsnAddAll(true);
							}
						}
					} else if ("msndel".equals(addDelNode.getNodeName())) {
						NodeList msnNodes = addDelNode.getChildNodes();
						for (int j = 0; j < msnNodes.getLength(); j++) {
							Node msn = msnNodes.item(j);
							if ("msn".equals(msn.getNodeName())) {
								if (hlEffect.getMsnDel() == null) {
									hlEffect.setMsnDel(new ArrayList<String>());
								}
								hlEffect.getMsnDel().add(msn.getTextContent());
							} else if ("theallvalue".equals(msn.getNodeName())) {
								hlEffect.setMsnDelAll(true);
							}
						}
					}
				}
			}
		}

		return hlEffect;
	}

	/**
	 * Reads an hl-del element: its elemid (type required, code optional), revdate, title, any
	 * number of attribute values and a content-elem flag. The attribute list is created lazily and
	 * stays null when no attribute child exists.
	 */
	private HighlightDel extractHighlightDelData(Node hlDelNode) {
		HighlightDel hlDel = new HighlightDel();
		NodeList highlights = hlDelNode.getChildNodes();

		for (int i = 0; i < highlights.getLength(); i++) {
			Node childNode = highlights.item(i);

			if ("elemid".equals(childNode.getNodeName())) {
				hlDel.setElemId(childNode.getTextContent());
				if (childNode.getAttributes().getNamedItem("code") != null) {
					hlDel.setElemIdCode(childNode.getAttributes().getNamedItem("code").getNodeValue());
				}
				hlDel.setElemIdType(childNode.getAttributes().getNamedItem("type").getNodeValue());
			} else if ("revdate".equals(childNode.getNodeName())) {
				// A revdate that cannot be parsed is printed and skipped, so revdate stays unset
				// and the other fields are still read.
				try {
					hlDel.setRevdate(XmlUtils.convertXmlToDate(childNode.getTextContent()));
				} catch (Exception e) {
					e.printStackTrace();
					hlDel.setDate(null);
				}
			} else if ("title".equals(childNode.getNodeName())) {
				hlDel.setTitle(childNode.getTextContent());
			} else if ("attribute".equals(childNode.getNodeName())) {
				if (hlDel.getAttributes() == null) {
					hlDel.setAttributes(new ArrayList<String>());
				}
				hlDel.getAttributes().add(childNode.getTextContent());
			} else if ("content-elem".equals(childNode.getNodeName())) {
				hlDel.setContentElem(true);
			}
		}

		return hlDel;
	}

	@Override
	public void cleanRevmarksIntoProductMetadata(Document doc, String typeProductElement, String identifier) throws ServiceException {
		try {
			List<Node> nodesToDelete = new ArrayList<Node>();
			List<Node> revmarksWithHighligtsNodes = new ArrayList<Node>();
			List<String> hlIdent = new ArrayList<String>();

			// Get corresponding revmarks
			if ("DU".equals(typeProductElement)) {
				// starts-with covers the element itself and every deeper path. The closing quote
				// and bracket keep the prefix exact: for identifier A1, the prefix
				// //du-sol[@code='A1'] does not match //du-sol[@code='A10'].
				revmarksWithHighligtsNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//du-sol[@code='").append(identifier).append("']\")]/hl-ref").toString());
				// The hl-refs are queried before the revs are added for removal, because the
				// hl-refs are children of those revs and would be unreachable once the revs are
				// detached.
				nodesToDelete.addAll(XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//du-sol[@code='").append(identifier).append("']\")]").toString()));
			} else if ("INVARIANT".equals(typeProductElement)) {
				revmarksWithHighligtsNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//du-inv[@code='").append(identifier).append("']\")]/hl-ref").toString());
				nodesToDelete.addAll(XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//du-inv[@code='").append(identifier).append("']\")]").toString()));
			} else if ("GDU".equals(typeProductElement)) {
				revmarksWithHighligtsNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//group[@id='").append(identifier).append("']\")]/hl-ref").toString());
				nodesToDelete.addAll(XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//group[@id='").append(identifier).append("']\")]").toString()));
			} else if ("PSL".equals(typeProductElement)) {
				revmarksWithHighligtsNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//psl[@id='").append(identifier).append("']\")]/hl-ref").toString());
				nodesToDelete.addAll(XmlUtils.getNodes(doc, new StringBuilder().append("//content-revisions//rev[starts-with(@path, \"//psl[@id='").append(identifier).append("']\")]").toString()));
			}

			// Get highlights identifiers
			for (Node node : revmarksWithHighligtsNodes) {
				// One entry per hl-ref. An id appears more than once when several removed revs
				// share a highlight.
				hlIdent.add(node.getAttributes().getNamedItem("ref").getNodeValue());
			}

			// Add highlights to nodes to delete list
			Node node = null;
			for (String hl : hlIdent) {
				// A highlight that is not found gives null here. The null is kept in the list and
				// skipped by the removal loop.
				node = XmlUtils.getNode(doc, new StringBuilder().append("//content-revisions//highlight[@hl-id='").append(hl).append("']").toString());
				nodesToDelete.add(node);
			}

			// Delete nodes from product metadata
			for (Node nodeToDelete : nodesToDelete) {
				// The parent check skips nulls and nodes already detached. A highlight listed
				// twice has no parent after its first removal.
				if (nodeToDelete != null && nodeToDelete.getParentNode() != null)
					nodeToDelete.getParentNode().removeChild(nodeToDelete);
			}

			// Delete hl-ref
			Node hlRefNode = null;
			// Runs after the matching revs are gone. It strips hl-refs left in other revs that
			// still point to the highlights just deleted. Each entry in the id list removes at
			// most one remaining hl-ref, because getNode returns a single node.
			for (String hl : hlIdent) {
				if (hl != null) {
					hlRefNode = XmlUtils.getNode(doc, new StringBuilder().append(REV_HL_REF_XPATH).append(hl).append("']").toString());
					if (hlRefNode != null && hlRefNode.getParentNode() != null) {
						hlRefNode.getParentNode().removeChild(hlRefNode);
					}
				}
			}

		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

	}

	@Override
	public List<Revmark> getProductElementRevmarks(String idElement) throws Exception {
		List<Revmark> revmarks = new ArrayList<Revmark>();
		// PSL case
		String type = productElementDao.getProductElementType(idElement);
		if ("PSL".equals(type)) {
			PSL psl = productElementDao.getPSL(idElement);
			Product prod = productDao.getProduct(psl.getProductId());
			try {
				Document doc = XmlUtils.getDocumentFromString(prod.getProductMetadata());
				List<Node> revmarksNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//psl[@id='").append(psl.getIdentifier()).append("']\")]").toString());
				for (Node node : revmarksNodes) {
					Revmark rev = new Revmark();
					// chg, path and anchor must be present: a missing one makes getNamedItem
					// return null and throws a NullPointerException. Boolean.valueOf gives true
					// only for "true", ignoring case, and false for any other text.
					rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
					rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
					rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
					if (node.getAttributes().getNamedItem("origin") != null) {
						rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
					}
					// The location comes from the rev's grandparent, the element that holds
					// rev-marks. If that element has any other name, the location keeps the value
					// Revmark starts with.
					if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					}
					// The revmark records the database id passed in, not the element's XML
					// identifier.
					rev.setRevisedElementId(idElement);

					List<Highlight> hls = createHighlightsForRevmark(node);
					rev.setHighlights(hls);

					revmarks.add(rev);
				}
				// The surrounding try only rethrows, so exceptions reach the caller unchanged.
				return revmarks;
			} catch (Exception e) {
				throw e;
			}

		} else if ("GDU".equals(type)) {
			GDU gdu = productElementDao.getGDU(idElement);
			Product prod = productDao.getProduct(gdu.getProductId());
			try {
				Document doc = XmlUtils.getDocumentFromString(prod.getProductMetadata());
				List<Node> revmarksNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//group[@id='").append(gdu.getIdentifier()).append("']\")]").toString());
				for (Node node : revmarksNodes) {
					Revmark rev = new Revmark();
					rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
					rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
					rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
					if (node.getAttributes().getNamedItem("origin") != null) {
						rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
					}
					if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					}
					rev.setRevisedElementId(idElement);
					List<Highlight> hls = createHighlightsForRevmark(node);
					rev.setHighlights(hls);
					revmarks.add(rev);
				}
				return revmarks;
			} catch (Exception e) {
				throw e;
			}
		} else if ("INVARIANT".equals(type)) {
			Invariant inv = productElementDao.getInvariant(idElement);
			Product prod = productDao.getProduct(inv.getProductId());
			try {
				Document doc = XmlUtils.getDocumentFromString(prod.getProductMetadata());
				List<Node> revmarksNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//du-inv[@code='").append(inv.getIdentifier()).append("']\")]").toString());
				for (Node node : revmarksNodes) {
					Revmark rev = new Revmark();
					rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
					rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
					rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
					if (node.getAttributes().getNamedItem("origin") != null) {
						rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
					}
					if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					}
					rev.setRevisedElementId(idElement);
					List<Highlight> hls = createHighlightsForRevmark(node);
					rev.setHighlights(hls);
					revmarks.add(rev);
				}
				return revmarks;
			} catch (Exception e) {
				throw e;
			}
		} else if ("DU".equals(type)) {
			Solution sol = productElementDao.getSolution(idElement);
			Product prod = productDao.getProduct(sol.getProductId());
			try {
				Document doc = XmlUtils.getDocumentFromString(prod.getProductMetadata());
				// Solution identifiers use the @code form, so this prefix matches revs written
				// with the //du-sol path that initializeRevmark builds.
				List<Node> revmarksNodes = XmlUtils.getNodes(doc, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//du-sol[@code='").append(sol.getIdentifier()).append("']\")]").toString());
				for (Node node : revmarksNodes) {
					Revmark rev = new Revmark();
					rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
					rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
					rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
					if (node.getAttributes().getNamedItem("origin") != null) {
						rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
					}
					if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
						rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					}
					rev.setRevisedElementId(idElement);
					List<Highlight> hls = createHighlightsForRevmark(node);
					rev.setHighlights(hls);
					revmarks.add(rev);
				}

				// The same variable is reused for the solution's own metadata. Every rev there
				// belongs to this solution, so no path filter is applied.
				doc = XmlUtils.getDocumentFromString(sol.getMetadata());
				revmarksNodes = XmlUtils.getNodes(doc, "//rev-marks/rev");
				for (Node node : revmarksNodes) {
					Revmark rev = new Revmark();
					rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
					rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
					rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
					if (node.getAttributes().getNamedItem("origin") != null) {
						rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
					}
					if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
						rev.setLocation(Revmark.LOCATE_DU_MDATA_MDATA);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
						rev.setLocation(Revmark.LOCATE_DU_MDATA_CONTENT);
					} else if (node.getParentNode().getParentNode().getNodeName().equals("effect-revisions")) {
						rev.setLocation(Revmark.LOCATE_DU_MDATA_EFFECT);
					}
					rev.setRevisedElementId(idElement);
					List<Highlight> hls = createHighlightsForRevmark(node);
					rev.setHighlights(hls);
					revmarks.add(rev);
				}
				return revmarks;
			} catch (Exception e) {
				throw e;
			}
		}

		return revmarks;
	}

	@Override
	public List<Revmark> getProductRevmarks(String idProduct) throws Exception {
		List<Revmark> revmarks = new ArrayList<Revmark>();
		Product prod = productDao.getProduct(idProduct);
		try {
			Document doc = XmlUtils.getDocumentFromString(prod.getProductMetadata());
			// The prefixes carry no bracket, so any path starting with those characters, such as
			// //pslx, is also left out.
			List<Node> revmarksNodes = XmlUtils.getNodes(doc, "//rev-marks/rev[not(starts-with(@path, \"//psl\") or starts-with(@path, \"//group\") or starts-with(@path, \"//du-inv\") or starts-with(@path, \"//du-sol\"))]");
			for (Node node : revmarksNodes) {
				Revmark rev = new Revmark();
				rev.setChg(node.getAttributes().getNamedItem("chg").getNodeValue());
				rev.setPath(node.getAttributes().getNamedItem("path").getNodeValue());
				rev.setAnchor(Boolean.valueOf(node.getAttributes().getNamedItem("anchor").getNodeValue()));
				if (node.getAttributes().getNamedItem("origin") != null) {
					rev.setOrigin(node.getAttributes().getNamedItem("origin").getNodeValue());
				}
				if (node.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
				} else if (node.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
				}
				rev.setRevisedElementId(idProduct);
				List<Highlight> hls = createHighlightsForRevmark(node);
				rev.setHighlights(hls);
				revmarks.add(rev);
			}
			return revmarks;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * elementId may name either a product or a product element, and the product is tried first.
	 * For an element, it sets the element's customized flag (saving only when the flag changes).
	 * If the element has a solution, it stamps the solution's revdate and writes DU-located marks
	 * into it. Product-located marks go to the parent product. For a product id, only product
	 * locations are handled.
	 */
	public void addRevmarkOnElement(Revmark revmark, String elementId) throws ServiceException {
		try {
			// Check revmark content in order to know the movement to realise

			Product product = productDao.getProduct(elementId);
			if (product == null) {
				ProductElement productElement = productElementDao.getProductElement(elementId);
				if (productElement == null) {
					throw new ServiceException("Identifier not valid.");
				}
				product = productDao.getProduct(productElement.getProductId());

				// Mark the product element as customized by the airline
				if (!productElement.isCustomizedByAirline()) {
					productElement.setCustomizedByAirline(true);
					// Saved only when the flag actually changes, which avoids a needless update.
					productElementDao.updateProductElement(productElement);
				}

				// Get associated solution in order to add revmark in associated dumdata
				Solution solution = productElementDao.getSolution(elementId);
				if (solution != null) {
					// Add revmark on dumdata
					Document mdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());

					// Update revision date
					Node dumdataNode = XmlUtils.getNode(mdataDoc, "//dumdata");
					String date = XmlUtils.convertDateToXml(new Date());
					// The dumdata root must already carry a revdate attribute. If it is missing,
					// getNamedItem returns null and the resulting exception is wrapped into a
					// ServiceException.
					dumdataNode.getAttributes().getNamedItem("revdate").setNodeValue(date);

					if (Revmark.LOCATE_DU_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_DU_MDATA_EFFECT == revmark.getLocation() || Revmark.LOCATE_DU_MDATA_MDATA == revmark.getLocation()) {
						// Revmark creation
						revmarkCreationByUser(revmark, mdataDoc);
					}

					// Persist in DB
					solution.setMetadata(XmlUtils.getXmlStringFromDocument(mdataDoc));
					// Saved even when the location is not a DU one, because the revdate stamp
					// above has changed the document.
					productElementDao.updateSolution(solution);
				}
				// Add revmark on product metadata
				if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()) {
					Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					// Revmark creation
					revmarkCreationByUser(revmark, productMdataDoc);

					// Persist in DB
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMdataDoc));
					productDao.updateProduct(product);
				}
			} else {
				if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()) {
					Document productMdataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					// Revmark creation
					revmarkCreationByUser(revmark, productMdataDoc);

					// Persist in DB
					product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMdataDoc));
					productDao.updateProduct(product);
				} // other cases not implemented
			}
		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Makes sure the element at the revmark's XPath exists, creating it when needed, then writes
	 * the rev and its highlights under it. Any failure, including a ServiceException, is printed
	 * and re-wrapped with its message.
	 */
	private void revmarkCreationByUser(Revmark revmark, Document doc) throws ServiceException {
		Node revmarksNode;
		try {
			revmarksNode = RevisionUtils.createRevmarkPathIfNotExisting(revmark.getRevmarkXPath(), doc);
			RevisionUtils.persistRevmarkAndAssociatedHighlights(revmark, revmarksNode, true);

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Replaces one stored rev with a new one. The old rev is found through
	 * getCorrespondingRevmark, then the steps run in this order: ids are assigned to new
	 * highlights, unused old highlights are removed, the old rev is removed, the new one is
	 * created, and the document is saved. The old revmark's location picks the product metadata or
	 * the element's solution metadata. The new revmark's own location is not checked.
	 */
	public void editRevmarkOnElement(Revmark newRevmark, Revmark oldRevmark, String elementId) throws ServiceException {
		try {
			Product product = productDao.getProduct(elementId);
			// Same resolution as in addRevmarkOnElement: a product id is used directly, otherwise
			// the element's parent product is loaded.
			if (product == null) {
				ProductElement productElement = productElementDao.getProductElement(elementId);
				if (productElement == null) {
					throw new ServiceException("Identifier not valid.");
				}
				product = productDao.getProduct(productElement.getProductId());
			}
			// Update revmark on product metadata
			if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == oldRevmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == oldRevmark.getLocation()) {
				if (product != null) {
					Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					List<Node> correspondingRevmarks = getCorrespondingRevmark(oldRevmark, productMetadataDoc);

					// If several stored revs match, only the first is replaced.
					if (correspondingRevmarks.size() > 0) {
						// Retrieve existing revmark node
						Node nodeToUpdate = correspondingRevmarks.get(0);

						// Generate highlight ids
						int id = RevisionUtils.generateHighlightId(nodeToUpdate.getOwnerDocument());

						// Manage highlight identifiers
						for (Highlight highlight : newRevmark.getHighlights()) {
							if (highlight.getId() == null) {
								highlight.setId(new StringBuilder().append(highlightIdPrefix).append(id).toString());
								id++;
							}
						}

						// Delete old hl (remove hl if not used elsewhere)
						for (Highlight highlight : oldRevmark.getHighlights()) {
							List<Node> hlNodes = XmlUtils.getNodes(productMetadataDoc, new StringBuilder().append(REV_HL_REF_XPATH).append(highlight.getId()).append("']").toString());
							// Counted while the old rev is still in the document, so a count of 1
							// means only the old rev uses the highlight, and that highlight is
							// removed. A count of 0 also removes it. Moving the rev removal ahead
							// of this loop would change what the count means.
							if (hlNodes != null && hlNodes.size() <= 1) {
								// The highlight is looked up under the old revmark's own XPath, so
								// a highlight stored elsewhere is left in place.
								Node hlNode = XmlUtils.getNode(productMetadataDoc, new StringBuilder().append(oldRevmark.getRevmarkXPath()).append("/highlights/highlight[@hl-id='").append(highlight.getId()).append("']").toString());
								if (hlNode != null) {
									hlNode.getParentNode().removeChild(hlNode);
								}
							}
						}

						// Delete existing revmark
						nodeToUpdate.getParentNode().removeChild(nodeToUpdate);
						// Create new revmark
						revmarkCreationByUser(newRevmark, productMetadataDoc);

						// Persist in DB
						product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
						productDao.updateProduct(product);
						Activator.logInfo("Revmark has been updated in product.");

					} else {
						throw new ServiceException("Revmark to update has not been found.");
					}
				} else {
					throw new ServiceException("No product found.");
				}
			} else {
				// For non-product locations, elementId itself must have a solution. Otherwise a
				// "Solution not found." ServiceException is thrown.
				Solution solution = productElementDao.getSolution(elementId);
				if (solution != null) {
					Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
					List<Node> correspondingRevmarks = getCorrespondingRevmark(oldRevmark, dumdataDoc);

					if (correspondingRevmarks.size() > 0) {
						// Retrieve existing revmark node
						Node nodeToUpdate = correspondingRevmarks.get(0);

						// Generate highlight ids
						int id = RevisionUtils.generateHighlightId(nodeToUpdate.getOwnerDocument());

						// Manage highlight identifiers
						for (Highlight highlight : newRevmark.getHighlights()) {
							if (highlight.getId() == null) {
								highlight.setId(new StringBuilder().append(highlightIdPrefix).append(id).toString());
								id++;
							}
						}

						// Delete old hl (remove hl if not used elsewhere)
						for (Highlight highlight : oldRevmark.getHighlights()) {
							List<Node> hlNodes = XmlUtils.getNodes(dumdataDoc, new StringBuilder().append(REV_HL_REF_XPATH).append(highlight.getId()).append("']").toString());
							if (hlNodes != null && hlNodes.size() <= 1) {
								Node hlNode = XmlUtils.getNode(dumdataDoc, new StringBuilder().append(oldRevmark.getRevmarkXPath()).append("/highlights/highlight[@hl-id='").append(highlight.getId()).append("']").toString());
								if (hlNode != null) {
									hlNode.getParentNode().removeChild(hlNode);
								}
							}
						}

						// Delete existing revmark
						nodeToUpdate.getParentNode().removeChild(nodeToUpdate);
						// Create new revmark
						revmarkCreationByUser(newRevmark, dumdataDoc);

						// Persist in DB
						solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
						productElementDao.updateSolution(solution);
						Activator.logInfo("Revmark has been updated in solution.");

					} else {
						throw new ServiceException("Revmark to delete has not been found.");
					}
				} else {
					throw new ServiceException("Solution not found.");
				}
			}
		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Deletes one stored rev, matched by getCorrespondingRevmark. It also removes those of its
	 * highlights that no other rev references, then saves the changed document. The revmark's
	 * location picks the product metadata or the solution metadata, as in editRevmarkOnElement.
	 */
	public void deleteRevmarkOnElement(Revmark revmark, String elementId) throws ServiceException {
		try {
			Product product = productDao.getProduct(elementId);
			if (product == null) {
				ProductElement productElement = productElementDao.getProductElement(elementId);
				if (productElement == null) {
					throw new ServiceException("Identifier not valid.");
				}
				product = productDao.getProduct(productElement.getProductId());
			}
			// Delete revmark from product metadata
			List<Node> correspondingRevmarks = new ArrayList<Node>();
			if (Revmark.LOCATE_PRODUCT_MDATA_CONTENT == revmark.getLocation() || Revmark.LOCATE_PRODUCT_MDATA_MDATA == revmark.getLocation()) {
				if (product != null) {
					Document productMetadataDoc = XmlUtils.getDocumentFromString(product.getProductMetadata());
					correspondingRevmarks = getCorrespondingRevmark(revmark, productMetadataDoc);

					if (correspondingRevmarks.size() > 0) {
						// Retrieve existing revmark node
						Node nodeToDelete = correspondingRevmarks.get(0);

						for (Highlight highlight : revmark.getHighlights()) {
							List<Node> hlNodes = XmlUtils.getNodes(productMetadataDoc, new StringBuilder().append(REV_HL_REF_XPATH).append(highlight.getId()).append("']").toString());
							// The hl-refs are counted before the rev is removed. A count of at
							// most 1 means only this rev still uses the highlight.
							if (hlNodes != null && hlNodes.size() <= 1) {
								Node hlNode = XmlUtils.getNode(productMetadataDoc, new StringBuilder().append(revmark.getRevmarkXPath()).append("/highlights/highlight[@hl-id='").append(highlight.getId()).append("']").toString());
								if (hlNode != null) {
									hlNode.getParentNode().removeChild(hlNode);
								}
							}
						}

						// Delete existing revmark
						nodeToDelete.getParentNode().removeChild(nodeToDelete);
						// Persist in DB
						product.setProductMetadata(XmlUtils.getXmlStringFromDocument(productMetadataDoc));
						productDao.updateProduct(product);
						Activator.logInfo("Revmark has been deleted from product.");
					} else {
						throw new ServiceException("Revmark to delete has not been found.");
					}
				} else {
					throw new ServiceException("No product found.");
				}
			} else {
				Solution solution = productElementDao.getSolution(elementId);
				if (solution != null) {
					Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
					correspondingRevmarks = getCorrespondingRevmark(revmark, dumdataDoc);

					if (correspondingRevmarks.size() > 0) {
						// Retrieve existing revmark node
						Node nodeToDelete = correspondingRevmarks.get(0);

						// Same reference count as the product branch, applied to the solution's
						// document.
						for (Highlight highlight : revmark.getHighlights()) {
							List<Node> hlNodes = XmlUtils.getNodes(dumdataDoc, new StringBuilder().append(REV_HL_REF_XPATH).append(highlight.getId()).append("']").toString());
							if (hlNodes != null && hlNodes.size() <= 1) {
								Node hlNode = XmlUtils.getNode(dumdataDoc, new StringBuilder().append(revmark.getRevmarkXPath()).append("/highlights/highlight[@hl-id='").append(highlight.getId()).append("']").toString());
								if (hlNode != null) {
									hlNode.getParentNode().removeChild(hlNode);
								}
							}
						}

						// Delete existing revmark
						nodeToDelete.getParentNode().removeChild(nodeToDelete);
						// Persist in DB
						solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
						productElementDao.updateSolution(solution);
						Activator.logInfo("Revmark has been deleted from solution.");
					} else {
						throw new ServiceException("Revmark to delete has not been found.");
					}
				} else {
					throw new ServiceException("Solution not found.");
				}
			}
		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Finds the stored revs equal to a Revmark. Under the revmark's XPath, path, chg and anchor
	 * must match exactly. The origin must be equal, or absent on both sides. The set of hl-ref ids
	 * must hold the same number of entries as the revmark's highlights, and every highlight id
	 * must appear in it. For example, highlights [hl_1, hl_2] match a rev whose hl-refs are hl_2
	 * and hl_1, in either order.
	 */
	private List<Node> getCorrespondingRevmark(Revmark revmark, Document productMetadataDoc) throws ServiceException {
		List<Node> correspondingRevmarks = new ArrayList<Node>();
		try {
			// isAnchor() is appended as "true" or "false", so the stored anchor attribute must be
			// written exactly in lowercase to match. The path goes inside double quotes because it
			// holds single quotes.
			List<Node> revmarksNodes = XmlUtils.getNodes(productMetadataDoc, new StringBuilder().append(revmark.getRevmarkXPath()).append("/rev-marks/rev[@path=\"").append(revmark.getPath()).append("\" and @chg=\"").append(revmark.getChg()).append("\" and @anchor=\"").append(revmark.isAnchor()).append("\"]").toString());
			for (Node revmarkNode : revmarksNodes) {
				boolean sameOrigin = false;
				// A stored origin must equal the revmark's origin. When no origin is stored, the
				// revmark must also have none.
				if (revmarkNode.getAttributes().getNamedItem("origin") != null) {
					sameOrigin = revmarkNode.getAttributes().getNamedItem("origin").getNodeValue().equals(revmark.getOrigin());
				} else if (revmark.getOrigin() == null) {
					sameOrigin = true;
				}
				if (sameOrigin) {
					List<String> hlRefs = new ArrayList<String>();
					NodeList children = revmarkNode.getChildNodes();
					for (int i = 0; i < children.getLength(); i++) {
						Node child = children.item(i);
						if ("hl-ref".equals(child.getNodeName())) {
							hlRefs.add(child.getAttributes().getNamedItem("ref").getNodeValue());
						}
					}
					// Same number of hl-ref
					if (revmark.getHighlights().size() == hlRefs.size()) {
						boolean sameHighlights = true;
						for (Highlight highlight : revmark.getHighlights()) {
							if (!hlRefs.contains(highlight.getId())) {
								sameHighlights = false;
							}
						}
						if (sameHighlights) {
							correspondingRevmarks.add(revmarkNode);
						}
					}
				}
			}
		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return correspondingRevmarks;
	}

	/**
	 * Builds an unsaved template revmark for the given id, with change type CHG_H, origin
	 * "operator" and anchor false. A product id gives the //product path. An element gets its own
	 * path prefix. A type the DAO does not know causes a ServiceException. A known type other than
	 * the four listed returns null.
	 */
	public Revmark initializeRevmark(String elementId) throws ServiceException {
		Revmark revmark = null;
		try {
			Product product = productDao.getProduct(elementId);
			if (product == null) {
				String type = productElementDao.getProductElementType(elementId);
				if (type == null) {
					throw new ServiceException("Identifier not valid.");
				}
				if ("PSL".equals(type)) {
					PSL psl = productElementDao.getPSL(elementId);
					revmark = new Revmark(Revmark.CHG_H, new StringBuilder().append("//psl[@id='").append(psl.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmark.setAnchor(false);
				} else if ("GDU".equals(type)) {
					GDU gdu = productElementDao.getGDU(elementId);
					revmark = new Revmark(Revmark.CHG_H, new StringBuilder().append("//group[@id='").append(gdu.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmark.setAnchor(false);
				} else if ("INVARIANT".equals(type)) {
					Invariant inv = productElementDao.getInvariant(elementId);
					revmark = new Revmark(Revmark.CHG_H, new StringBuilder().append("//du-inv[@code='").append(inv.getIdentifier()).append("']").toString(), Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
					revmark.setAnchor(false);
				} else if ("DU".equals(type)) {
					Solution sol = productElementDao.getSolution(elementId);
					// Only solutions get a DU metadata location. Every other element is marked in
					// the product metadata.
					revmark = new Revmark(Revmark.CHG_H, new StringBuilder().append("//du-sol[@code='").append(sol.getIdentifier()).append("']").toString(), Revmark.LOCATE_DU_MDATA_CONTENT, "operator");
					revmark.setAnchor(false);

				}
			} else {
				revmark = new Revmark(Revmark.CHG_H, "//product", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, "operator");
				revmark.setAnchor(false);
			}

		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

		return revmark;
	}

	@Override
	public void deleteAllRevmarksOnElement(ProductElement productElement, Document productMetadataDocument) throws ServiceException {
		try {
			List<Node> revmarksNodes = new ArrayList<Node>();
			if (productElement instanceof PSL) {
				revmarksNodes = XmlUtils.getNodes(productMetadataDocument, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//psl[@id='").append(productElement.getIdentifier()).append("']\")]").toString());
			} else if (productElement instanceof GDU) {
				revmarksNodes = XmlUtils.getNodes(productMetadataDocument, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//group[@id='").append(productElement.getIdentifier()).append("']\")]").toString());
			} else if (productElement instanceof Invariant) {
				revmarksNodes = XmlUtils.getNodes(productMetadataDocument, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//du-inv[@code='").append(productElement.getIdentifier()).append("']\")]").toString());
			} else if (productElement instanceof Solution) {
				revmarksNodes = XmlUtils.getNodes(productMetadataDocument, new StringBuilder().append("//rev-marks/rev[starts-with(@path, \"//du-sol[@code='").append(productElement.getIdentifier()).append("']\")]").toString());
			}
			for (Node node : revmarksNodes) {
				List<Node> highlightsToRemove = new ArrayList<Node>();
				NodeList highlights = node.getChildNodes();
				for (int i = 0; i < highlights.getLength(); i++) {
					Node hlRef = highlights.item(i);
					if ("hl-ref".equals(hlRef.getNodeName())) {
						String id = hlRef.getAttributes().getNamedItem("ref").getNodeValue();
						Node hlNode = XmlUtils.getNode(productMetadataDocument, new StringBuilder().append("//highlights/highlight[@hl-id='").append(id).append("']").toString());
						if (hlNode != null) {
							highlightsToRemove.add(hlNode);
						}
					}
				}
				// Highlights are removed before their rev is detached. Both sets of nodes were
				// collected first, so the search above was never run against a half-changed
				// document.
				for (Node nodeToRemove : highlightsToRemove) {
					nodeToRemove.getParentNode().removeChild(nodeToRemove);
				}
				node.getParentNode().removeChild(node);
			}
		} catch (Exception e) {
			// Any failure is wrapped with its message and is not printed, unlike the other
			// methods.
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public void updatePaths(Document dumdataDocument, String oldIdentifier, String identifier) throws ServiceException {
		try {
			List<Node> revmarksNodes = XmlUtils.getNodes(dumdataDocument, "//rev-marks/rev");
			for (Node node : revmarksNodes) {
				String path = node.getAttributes().getNamedItem("path").getNodeValue();
				// Both identifiers are taken literally. Every occurrence in the path is rewritten,
				// not only the element code.
				path = path.replace(oldIdentifier, identifier);
				node.getAttributes().getNamedItem("path").setNodeValue(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

	@Override
	public void deleteRevmarksInSolutionMetadata(Document dumdataDoc) throws ServiceException {
		try {
			List<Node> revmarksNodes = XmlUtils.getNodes(dumdataDoc, "//revisions");
			for (Node node : revmarksNodes) {
				List<Node> highlightsToRemove = new ArrayList<Node>();
				NodeList highlights = node.getChildNodes();
				for (int i = 0; i < highlights.getLength(); i++) {
					Node hlRef = highlights.item(i);
					if ("hl-ref".equals(hlRef.getNodeName())) {
						String id = hlRef.getAttributes().getNamedItem("ref").getNodeValue();
						Node hlNode = XmlUtils.getNode(dumdataDoc, new StringBuilder().append("//highlights/highlight[@hl-id='").append(id).append("']").toString());
						if (hlNode != null) {
							highlightsToRemove.add(hlNode);
						}
					}
				}
				for (Node nodeToRemove : highlightsToRemove) {
					nodeToRemove.getParentNode().removeChild(nodeToRemove);
				}
				// Detaching the revisions element removes every rev and everything else inside it
				// at once.
				node.getParentNode().removeChild(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
	}

}
