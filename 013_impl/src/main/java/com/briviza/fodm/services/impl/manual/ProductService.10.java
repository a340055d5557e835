package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.fleet.IFleetDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every public method joins the caller's transaction, or starts one if none exists.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class ProductService implements IProductService {

	/** The product dao. */
	private IProductDao productDao;

	/** The product element dao. */
	private IProductElementDao productElementDao;

	/** The fleet dao. */
	private IFleetDao fleetDao;

	/** The revision service. */
	private RevisionService revisionService = new RevisionService();

	/**
	 * Removes the lom item in product.
	 *
	 * @param productId
	 *            the product id
	 * @param deletedLomItemIdentifier
	 *            the deleted lom item identifier
	 * @param deletedLomItemType
	 *            the deleted lom item type
	 * @param isDeleteLinksInDu
	 *            the is delete links in du
	 * @throws ServiceException
	 *             the service exception
	 */
	public void removeLomItemInProduct(String productId, String deletedLomItemIdentifier, String deletedLomItemType,
			boolean isDeleteLinksInDu) throws ServiceException {
		Product product;
		try {
			// get the product metadata document
			product = productDao.getProduct(productId);
			Document productMetadataDocument = XmlUtils.getDocumentFromString(product.getProductMetadata());
			Element root = productMetadataDocument.getDocumentElement();
			// get the element to remove
			List<Element> lomItems = XmlUtils.getElements(root, "//lom/lom-item[*[name()="
					+ toXPathLiteral(deletedLomItemType.toLowerCase()) + "][@crit-id="
					+ toXPathLiteral(deletedLomItemIdentifier) + "]]");
			// This throws when no lom-item matches the type and crit-id. The catch below turns
			// that into a ServiceException.
			Element lomItem = lomItems.get(0);
			// remove the element
			lomItem.getParentNode().removeChild(lomItem);
			// create a revmark on the lom node
			createRevisionMarkLomOnDeleteLomItem(productMetadataDocument);
			// remove the revmark on the deleted lom-item
			deleteRevisionMarkLomItem(deletedLomItemIdentifier, deletedLomItemType, productMetadataDocument);

			// When the flag is true, every DU solution of this product that references the item
			// loses both its single and its dual criteria.
			if (isDeleteLinksInDu) {
				List<Solution> solutionToUpdateList = getSolutionsFromLomItem(productId, deletedLomItemIdentifier,
						deletedLomItemType);
				for (Solution solution : solutionToUpdateList) {
					Document duMetadataDocument = XmlUtils.getDocumentFromString(solution.getMetadata());
					List<Element> criterions = XmlUtils.getElements(duMetadataDocument,
							"//crit-list/single-appli[@crit-id=" + toXPathLiteral(deletedLomItemIdentifier)
									+ "][@crit-type=" + toXPathLiteral(deletedLomItemType) + "]");
					criterions.addAll(XmlUtils.getElements(duMetadataDocument,
							"//crit-list/dual-appli[@crit-id=" + toXPathLiteral(deletedLomItemIdentifier)
									+ "][@crit-type=" + toXPathLiteral(deletedLomItemType) + "]"));
					for (Element criteria : criterions) {
						criteria.getParentNode().removeChild(criteria);
					}
					// create revisionmarks for DU sol on effact
					createRevisionMarkDUSolOnDeleteCriteria(duMetadataDocument);

					// create revisionmarks for DU sol if there is no revmarks on critlist
					createRevisionMarkCritListOnDeleteCriteria(duMetadataDocument);
					String xmlDuSol = XmlUtils.getXmlStringFromDocument(duMetadataDocument);
					solution.setMetadata(xmlDuSol);
					// Each solution is saved on its own before the product itself is saved.
					productElementDao.updateSolution(solution);
				}

			}
			String[] deletedRecord = new String[1];
			deletedRecord[0] = "delete";
			LomItem deletedLomItem = new LomItem();
			deletedLomItem.setCritId(deletedLomItemIdentifier);
			deletedLomItem.setType(deletedLomItemType);
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocument);
			product.setProductMetadata(xmlStr);
			// The product is saved last, after every DU update above has succeeded.
			updateProduct(product);
		} catch (Exception e) {
			// Every failure, including a missing lom-item, is rethrown as the same generic
			// ServiceException.
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}
	}

	/**
	 * Creates the revision mark crit list on delete criteria.
	 *
	 * @param duMetadataDocument
	 *            the du metadata document
	 */
	private void createRevisionMarkCritListOnDeleteCriteria(Document duMetadataDocument) {
		try {
			Node revMarkCritList = XmlUtils.getNode(duMetadataDocument, "//rev[@path=\"//crit-list\"]");
			if (revMarkCritList == null) {
				Revmark revmark = new Revmark(Revmark.CHG_R, "//crit-list", Revmark.LOCATE_DU_MDATA_MDATA,
						"operator");
				RevisionUtils.createRevmark(revmark, duMetadataDocument);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the revision mark du sol on delete criteria.
	 *
	 * @param duMetadataDocument
	 *            the du metadata document
	 * @throws ServiceException
	 *             the service exception
	 */
	private void createRevisionMarkDUSolOnDeleteCriteria(Document duMetadataDocument) throws ServiceException {
		Revmark revmark = new Revmark(Revmark.CHG_E, "//effact", Revmark.LOCATE_DU_MDATA_EFFECT, "operator");
		// Unlike the two other rev-mark helpers, this one does not catch, so a failure aborts the
		// whole removal.
		RevisionUtils.createRevmark(revmark, duMetadataDocument);
	}

	/**
	 * Delete revision mark lom item.
	 *
	 * @param critId
	 *            the crit id
	 * @param critType
	 *            the crit type
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @throws Exception
	 *             the exception
	 */
	private void deleteRevisionMarkLomItem(String critId, String critType, Document productMetadataDocument)
			throws Exception {
		// The prefix is the text of rev path attributes and is matched with contains(). It is left
		// unclosed, so every rev whose path points at or below this lom-item is matched. The
		// element name is lowercased to match how lom-item children are written.
		String pathPrefix = "//lom-item[" + critType.toLowerCase() + "[@crit-id='" + critId + "'";
		String query = "//rev[contains(@path," + toXPathLiteral(pathPrefix) + ") ]";
		XmlUtils.removeNodes(productMetadataDocument, query);
	}

	/**
	 * Builds an XPath string literal that represents the given value.
	 *
	 * @param value
	 *            the value
	 * @return the XPath literal expression
	 */
	private static String toXPathLiteral(String value) {
		// XPath 1.0 string literals have no escape sequence, so the quote style is chosen by
		// content: single quotes when the value has no apostrophe, and double quotes when it has
		// no double quote.
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// The value holds both quote kinds, so it is split on apostrophes and rejoined with
		// concat. For example, a'b"c becomes concat('a', "'", 'b"c').
		StringBuilder sb = new StringBuilder("concat(");
		// The -1 limit keeps trailing empty parts, so a value ending in an apostrophe still emits
		// it. For example, x' gives concat('x', "'", '').
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Creates the revision mark lom on delete lom item.
	 *
	 * @param productMetadataDocument
	 *            the product metadata document
	 */
	private void createRevisionMarkLomOnDeleteLomItem(Document productMetadataDocument) {
		try {
			Element root = productMetadataDocument.getDocumentElement();
			Node revMarkOnLom = XmlUtils.getNode(root, "//rev[@path='//lom']");
			if (revMarkOnLom == null) {
				Revmark revmark = new Revmark(Revmark.CHG_R, "//lom", Revmark.LOCATE_PRODUCT_MDATA_MDATA, true,
						"operator");
				RevisionUtils.createRevmark(revmark, productMetadataDocument);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the solutions from lom item.
	 *
	 * @param productId
	 *            the product id
	 * @param critId
	 *            the crit id
	 * @param critType
	 *            the crit type
	 * @return the solutions from lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	public List<Solution> getSolutionsFromLomItem(String productId, String critId, String critType)
			throws ServiceException {
		List<Solution> solutions = new ArrayList<Solution>();
		try {
			// The DAO takes crit id and type first and the product id last.
			solutions = productElementDao.getSolutionsFromLomItemInProduct(critId, critType, productId);
		} catch (DAOException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}
		return solutions;
	}

	/**
	 * Adds the lom item in product for copy paste.
	 *
	 * @param product
	 *            the product
	 * @param productId
	 *            the product id
	 * @param newlyAddedLOMItem
	 *            the newly added lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	private void addLomItemInProductForCopyPaste(Product product, String productId, LomItem newlyAddedLOMItem)
			throws ServiceException {
		// The productId names the Working product that receives the item. The product argument is
		// only the source of the rev marks.
		Product productWorking;
		try {
			productWorking = productDao.getProduct(productId);
			Document productMetadataDocumentWorking = XmlUtils.getDocumentFromString(productWorking.getProductMetadata());
			Element root = productMetadataDocumentWorking.getDocumentElement();
			// get the element "lom"
			NodeList lomList = root.getElementsByTagName("lom");
			// The first lom element is used. If the product has none, appending below throws and
			// ends in ServiceException.
			Node lom = lomList.item(0);
			// create new lom-item
			Element newNode = productMetadataDocumentWorking.createElement("lom-item");
			// change value on incorp date
			newNode.setAttribute("incorporation-date",
					XmlUtils.convertDateToXml(newlyAddedLOMItem.getIncorporationDate()));

			// set SB, MOD, MP or MPM
			Element newType = productMetadataDocumentWorking.createElement(newlyAddedLOMItem.getType().toLowerCase());
			// get crit id value
			newType.setAttribute("crit-id", newlyAddedLOMItem.getCritId());
			// Only SB items carry crit-rev, and only when it is set.
			if (newlyAddedLOMItem.getType().equalsIgnoreCase("SB") && newlyAddedLOMItem.getCritRev() != null) {
				newType.setAttribute("crit-rev", newlyAddedLOMItem.getCritRev());
			}
			newNode.appendChild(newType);

			// set title
			Node newTitle = productMetadataDocumentWorking.createElement("title");
			newTitle.appendChild(productMetadataDocumentWorking.createTextNode(newlyAddedLOMItem.getTitle()));
			newNode.appendChild(newTitle);

			Element newLinkedSB = null;
			Element newLinkedMod = null;
			// set linked SB/MOD
			switch (newlyAddedLOMItem.getType()) {
			case "MP":
				newLinkedSB = setLinkedSb(newlyAddedLOMItem, productMetadataDocumentWorking);
				newLinkedMod = setLinkedMod(newlyAddedLOMItem, productMetadataDocumentWorking);
				if (newLinkedSB != null) {
					newNode.appendChild(newLinkedSB);
				}
				if (newLinkedMod != null) {
					newNode.appendChild(newLinkedMod);
				}
				break;
			case "MPM":
				newLinkedSB = setLinkedSb(newlyAddedLOMItem, productMetadataDocumentWorking);
				if (newLinkedSB != null) {
					newNode.appendChild(newLinkedSB);
				}
				break;
			default:
				break;
			}

			// set aircraft-ranges
			Element newAircraftRagnes = setAircraftRanges(productId, newlyAddedLOMItem,
					productMetadataDocumentWorking);
			if (newAircraftRagnes != null) {
				newNode.appendChild(newAircraftRagnes);
			}

			// append node lom-item
			lom.appendChild(newNode);
			copyRevMarkToWorkspace(product, productMetadataDocumentWorking, newlyAddedLOMItem);
			String xmlStr = XmlUtils.getXmlStringFromDocument(productMetadataDocumentWorking);
			productWorking.setProductMetadata(xmlStr);
			updateProduct(productWorking);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException("TechnicalException");
		}

	}

	/**
	 * Sets the linked sb.
	 *
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 */
	private Element setLinkedSb(LomItem item, Document productMetadataDocument) {
		Element newLinkedSB = null;
		// An empty list returns null so the caller omits the linked-sb element entirely.
		if (!item.getLinkedSb().isEmpty()) {
			newLinkedSB = productMetadataDocument.createElement("linked-sb");
			for (Criteria sb : item.getLinkedSb()) {
				Element newSB = productMetadataDocument.createElement("sb");
				newSB.setAttribute("crit-id", sb.getCritId());
				newSB.setAttribute("crit-rev", sb.getCritRev());
				newLinkedSB.appendChild(newSB);
			}
		} else {
			return newLinkedSB;
		}
		return newLinkedSB;
	}

	/**
	 * Sets the linked Mod.
	 *
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 */
	private Element setLinkedMod(LomItem item, Document productMetadataDocument) {
		Element newLinkedMod = null;
		// An empty list returns null so the caller omits the linked-mod element.
		if (!item.getLinkedMod().isEmpty()) {
			newLinkedMod = productMetadataDocument.createElement("linked-mod");
			for (String sb : item.getLinkedMod()) {
				Element newMod = productMetadataDocument.createElement("mod");
				newMod.setAttribute("crit-id", sb);
				newLinkedMod.appendChild(newMod);
			}
		} else {
			return newLinkedMod;
		}
		return newLinkedMod;
	}

	/**
	 * Sets the aircraft Ranges.
	 *
	 * @param productId
	 *            the product id
	 * @param item
	 *            the item
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @return the element
	 * @throws ServiceException
	 *             the service exception
	 */
	private Element setAircraftRanges(String productId, LomItem item, Document productMetadataDocument)
			throws ServiceException {
		Element newAircraftRanges = null;
		// if neither exclude or include are present then the item is not effective and has not to be saved
		if (!(item.getRawEffact().isEmpty() && item.getRawEffsch().isEmpty())) {

			// The product aat is fetched only when at least one range will be written.
			Aat aat = getAatInProduct(productId);

			newAircraftRanges = productMetadataDocument.createElement("aircraft-ranges");

			// include or all
			if (!item.getRawEffact().isEmpty()) {
				Element newEffact = productMetadataDocument.createElement("effact");
				Element newAc = setAircraftRange(productMetadataDocument, item.getRawEffact(), aat, true);
				newEffact.appendChild(newAc);
				newAircraftRanges.appendChild(newEffact);

				// The same raw include list produces both a closed and an open range. Exclusions
				// get only the closed form.
				Element newOpenEffact = productMetadataDocument.createElement("open-effact");
				newAc = setAircraftRange(productMetadataDocument, item.getRawEffact(), aat, false);
				newOpenEffact.appendChild(newAc);
				newAircraftRanges.appendChild(newOpenEffact);

			}

			// exclude always closed and non empty
			if (!item.getRawEffsch().isEmpty()) {
				Element newEffsch = productMetadataDocument.createElement("effsch");
				Element newAc = setAircraftRange(productMetadataDocument, item.getRawEffsch(), aat, true);
				newEffsch.appendChild(newAc);
				newAircraftRanges.appendChild(newEffsch);
			}
		}
		// This is null when the item has neither includes nor excludes, and then no
		// aircraft-ranges element is added.
		return newAircraftRanges;
	}

	/**
	 * Sets the aircraft range.
	 *
	 * @param productMetadataDocument
	 *            the product metadata document
	 * @param effectivity
	 *            the effectivity
	 * @param aat
	 *            the aat
	 * @param isCloseEffact
	 *            the is close effact
	 * @return the element
	 */
	private Element setAircraftRange(Document productMetadataDocument, List<String> effectivity, Aat aat,
			boolean isCloseEffact) {
		// An all-effective list is written as an empty all element, with no intersection against
		// the aat.
		if (EffectivityUtils.isAllEffect(effectivity)) {
			return productMetadataDocument.createElement("all");
		} else {
			Element newAc = productMetadataDocument.createElement("aircraft-range");
			// intersect the effectivity with the product aat
			List<String> effectivityIntersection = EffectivityUtils.computeCriterionEffectivityIntersection(effectivity,
					aat, aat, aat);
			if (isCloseEffact) {
				newAc.setTextContent(EffectivityUtils.computeClosedRange(effectivityIntersection, aat, false));
			} else {
				newAc.setTextContent(EffectivityUtils.computeOpenRange(effectivityIntersection, aat, false));
			}
			return newAc;
		}
	}

	/**
	 * Copy paste lom items.
	 *
	 * @param product
	 *            the product
	 * @param items
	 *            the items
	 * @throws ServiceException
	 *             the service exception
	 */
	public void copyPasteLOMItems(Product product, List<LomItem> items) throws ServiceException {
		Product productInWorking = getProductByReleaseAndByManual("Working", product.getManualId());
		// This list is read once before the loop. Items added earlier in the same call are not
		// seen by findLomItem.
		List<LomItem> itemsInWorking = getLomItemInProduct(productInWorking.getId());

		for (LomItem item : items) {
			// if the search LomItem is in the working product we delete it and add it again
			if (findLomItem(itemsInWorking, item)) {
				removeLomItemInProduct(productInWorking.getId(), item.getCritId(), item.getType(), false);
				List<LomItem> it = getLomItemInProduct(productInWorking.getId());
				StringBuilder sb = new StringBuilder("[");
				for (LomItem lomItem : it) {
					sb.append(lomItem.getCritId());
					sb.append(" / ");
				}
				addLomItemInProductForCopyPaste(product, productInWorking.getId(), item);
			} else { // add the item
				addLomItemInProductForCopyPaste(product, productInWorking.getId(), item);
			}
		}
	}

	/**
	 * Copy rev mark to workspace.
	 *
	 * @param product
	 *            the product
	 * @param productMetadataDocumentWorking
	 *            the product metadata document working
	 * @param lomItem
	 *            the lom item
	 */
	private void copyRevMarkToWorkspace(Product product, Document productMetadataDocumentWorking, LomItem lomItem) {
		try {
			// The rev marks are read from the source product and recreated in the working document
			// passed in. Only the working document is changed here.
			Document productMetadata = XmlUtils.getDocumentFromString(product.getProductMetadata());
			String pathPrefix = "//lom-item[" + lomItem.getType().toLowerCase() + "[@crit-id='"
					+ lomItem.getCritId() + "'";
			String query = "//rev[contains(@path," + toXPathLiteral(pathPrefix) + ") ]";
			List<Node> originalRevMarksLomItem = XmlUtils.getNodes(productMetadata, query);

			for (Node revMarkLomItem : originalRevMarksLomItem) {
				Revmark rev = new Revmark();
				// The chg, path and anchor attributes must exist. A missing one throws, and
				// because the catch wraps the whole loop, the remaining marks are not copied.
				rev.setChg(revMarkLomItem.getAttributes().getNamedItem("chg").getNodeValue());
				rev.setPath(revMarkLomItem.getAttributes().getNamedItem("path").getNodeValue());
				rev.setAnchor(Boolean.valueOf(revMarkLomItem.getAttributes().getNamedItem("anchor").getNodeValue()));
				if (revMarkLomItem.getAttributes().getNamedItem("origin") != null) {
					rev.setOrigin(revMarkLomItem.getAttributes().getNamedItem("origin").getNodeValue());
				}
				// The location comes from the grandparent of the rev node. Under any other
				// grandparent the location stays unset.
				if (revMarkLomItem.getParentNode().getParentNode().getNodeName().equals("mdata-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
				} else if (revMarkLomItem.getParentNode().getParentNode().getNodeName().equals("content-revisions")) {
					rev.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
				}
				// create the highlights list that corresponds for the revmark
				List<Highlight> hls = revisionService.createHighlightsForRevmark(revMarkLomItem);
				rev.setHighlights(hls);
				RevisionUtils.createRevmark(rev, productMetadataDocumentWorking, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the lom item.
	 *
	 * @param productId
	 *            the product id
	 * @param lomCritId
	 *            the lom crit id
	 * @param lomType
	 *            the lom type
	 * @return the lom item
	 * @throws ServiceException
	 *             the service exception
	 */
	public LomItem getLomItem(String productId, String lomCritId, String lomType) throws ServiceException {
		List<LomItem> allItems = getLomItemInProduct(productId);
		for (LomItem item : allItems) {
			if (item.getCritId().equals(lomCritId)) {
				if (item.getType().equals(lomType)) {
					return item;
				}
			}
		}
		// This returns null when no item matches both crit id and type.
		return null;
	}

	/**
	 * Find lom item.
	 *
	 * @param items
	 *            the items
	 * @param itemSearch
	 *            the item search
	 * @return true, if successful
	 */
	private boolean findLomItem(List<LomItem> items, LomItem itemSearch) {
		for (LomItem item : items) {
			// The crit-id must match exactly and the type ignores case. getLomItem instead
			// compares both exactly.
			if (item.getCritId().equals(itemSearch.getCritId())) {
				if (item.getType().equalsIgnoreCase(itemSearch.getType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Update product metata to X digits.
	 *
	 * @param manualId
	 *            the manual id
	 * @param msnDigitsNumber
	 *            the msn digits number
	 * @throws ServiceException
	 *             the service exception
	 */
	public void updateProductMetataToXDigits(String manualId, int msnDigitsNumber) throws ServiceException {
		List<Product> products = getProductsByManual(manualId);
		for (Product product : products) {
			String productMetadata = XmlUtils.updateToXdigitsMSN(product.getProductMetadata(), msnDigitsNumber);
			product.setProductMetadata(productMetadata);
			// Each product is saved separately as it is converted.
			updateProduct(product);
		}
	}

	/**
	 * Gets the msn digits number.
	 *
	 * @param manualId
	 *            the manual id
	 * @return the msn digits number
	 */
	@Override
	public int getMsnDigitsNumber(String manualId) throws ServiceException {
		// The result starts at 5, which acts as the upper bound, and takes the minimum over all
		// products. For example, a product msn of 0123 gives 4. With no products the result is 5.
		int lenght = 5;
		try {
			List<Product> productList = getProductsByManual(manualId);
			Manual manual = getManual(manualId);

			for (Product product : productList) {
				String manualMetadata = product.getProductMetadata();
				String msnLenght = XmlUtils.getNodeValue(XmlUtils.getDocumentFromString(manualMetadata),
						"//aircraft-item/@msn");

				if (msnLenght != null) {
					lenght = Math.min(lenght, msnLenght.length());
				} else {
					// if msn element does not exist in the product we set the number of msn digits equals to the min value between of the program option
					int lenghtMsnProgram = fleetDao.getMsnDigitNumber(manual.getAcProgram());
					lenght = Math.min(lenght, lenghtMsnProgram);
				}
			}
		} catch (Exception e) {
			// Any failure, including an unreadable document or a missing manual, is reported as
			// this single ServiceException.
			throw new ServiceException("Cannot retrieve the number msn digits number of the manual");
		}
		return lenght;
	}

	/**
	 * Verifier format user added.
	 *
	 * @param userAddedDate
	 *            the user added date
	 * @return true, if successful
	 */
	public boolean isDateFormatValid(String userAddedDate) {
		try {
			String dateFromat = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);

			// Non-lenient parsing rejects out-of-range fields such as month 13 or day 30 in
			// February instead of rolling them over.
			sdf.setLenient(false);
			// A null argument throws NullPointerException, which is not caught here.
			sdf.parse(userAddedDate);
			return true;
		} catch (ParseException e) {
			return false;
		}

	}

	/**
	 * Gets the all solutions in product.
	 *
	 * @param productId
	 *            the product id
	 * @param isCheckouted
	 *            the is checkouted
	 * @return the all solutions in product
	 * @throws ServiceException
	 *             the service exception
	 */
	public List<Solution> getAllSolutionsInProduct(String productId, boolean isCheckouted)
			throws ServiceException {
		List<Solution> sols = null;
		try {
			sols = productDao.getAllSolutionsInProduct(productId, isCheckouted);
		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
		return sols;
	}
}
