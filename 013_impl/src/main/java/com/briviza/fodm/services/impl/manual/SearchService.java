/*
 * Runs product searches through the search DAO and turns the raw hits into display-ready results.
 * Each of the five public search methods gets matches for the whole product and, if the caller
 * gave scope elements, keeps only hits inside those subtrees. For every kept hit it walks the
 * parent chain through the product element DAO to build a slash-separated path, then picks an icon
 * from the element's type, its manual, customization flags, checkout owner and approbation flag.
 * The combined content-and-tagname search also parses an XML metadata string from the product DAO,
 * runs two XPath queries over it, and puts one result per matched lom-item ahead of the database
 * hits. The DAOs are injected through setters and must all be set before any search runs. The
 * class-level Spring @Transactional with REQUIRED propagation makes each public method join the
 * caller's transaction or start a new one.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.ISearchDao;
import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISearchService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the ISearchService interface.
 */
@Transactional(propagation = Propagation.REQUIRED)
public class SearchService implements ISearchService {

	/** The path delimiter. */
	private static String PATH_DELIMITER = "/";

	/** The search DAO. */
	private ISearchDao searchDao;

	/** The product element dao. */
	private IProductElementDao productElementDao;

	/** The product dao. */
	private IProductDao productDao;

	/** The product service. */
	private IProductService productService;

	/**
	 * @param searchDao
	 *            the search DAO to set
	 */
	public void setSearchDao(ISearchDao searchDao) {
		this.searchDao = searchDao;
	}

	/**
	 * @param productElementDao
	 *            the product element DAO to set
	 */
	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	/**
	 * @param productDao
	 *            the product DAO to set
	 */
	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<SearchResultElement> searchInTitle(String productId,
			List<String> productElementsToSearch, String textToSearch,
			String currentUserId) throws ServiceException {

		// Stays empty and is returned as such when the DAO finds nothing. Each kept hit is the
		// DAO's own object, updated in place with icon and path before it is added here.
		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		try {

			// The query covers the whole product. Scoping to the selected elements happens below
			// in memory, not in the query.
			List<SearchResultElement> elements = this.searchDao
					.searchInTitle(productId, textToSearch);

			List<String> selectedElements = new ArrayList<String>();

			// The subtree expansion is skipped when there are no hits, which saves one child
			// lookup per descendant. A null or empty scope list leaves selectedElements empty, and
			// the filter below reads that as keep every hit. Overlapping scopes can add an ID more
			// than once, which only grows the list and does not change which hits pass.
			if (!elements.isEmpty() && productElementsToSearch != null) {
				for (String productElementId : productElementsToSearch) {
					selectedElements
							.addAll(getAllChildrenIDsInProductElement(productElementId));
				}

			}

			// get current product status to display correct icon
			Product product = this.productDao.getProduct(productId);
			// isAfm is true only when the product's manual name is exactly AFM, case-sensitive. It
			// selects the _AFM icon variants for customizable elements.
			Manual man = this.productDao.getManual(product.getManualId());
			boolean isAfm = false;
			if ("AFM".equals(man.getManualName())) {
				isAfm = true;
			}

			// fulfill path from DB in order to display path in results
			for (SearchResultElement resultElement : elements) {
				// Example: a scope list [A], where A has children B and C, expands to [A, B, C]. A
				// hit on C is kept and a hit outside that subtree is dropped.
				if (selectedElements.isEmpty()
						|| selectedElements.contains(resultElement
								.getElementID())) {
					List<String> parents = new ArrayList<String>();

					String parentId = this.productElementDao
							.getElementParentId(resultElement.getElementID());
					// Walks upward until the DAO returns null for the root, so the loop ends only
					// if the stored parent chain ends there.
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao
								.getElementParentId(parentId);
					}
					// The walk collects the nearest parent first, and reversing puts the root
					// first. Example: hit E under B under A gives [B, A], reversed to [A, B], and
					// the final path reads titleA/titleB/titleE.
					Collections.reverse(parents);
					StringBuilder path = new StringBuilder();

					for (String parent : parents) {
						String title = this.productElementDao
								.getElementTitle(parent);
						path.append(title).append(PATH_DELIMITER);
					}

					ProductElement pe = null;

					boolean isCheckouted = false;
					String checkoutUserId = null;

					boolean isApprobation = false;

					// Only DU and INVARIANT hits can carry the approbation flag, and only DU hits
					// carry checkout state. Every other type keeps not-checked-out, no owner and
					// no approbation. A DU takes its approbation flag from the invariant that is
					// its parent, not from itself.
					if ("DU".equals(resultElement.getElementType())) {
						Solution sol = this.productElementDao
								.getSolution(resultElement.getElementID());
						pe = sol;
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();

						Invariant inv = this.productElementDao
								.getInvariant(sol.getParentId());
						isApprobation = inv.isApprobationSheet();

					} else if ("INVARIANT".equals(resultElement.getElementType())) {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
						Invariant inv = this.productElementDao
								.getInvariant(resultElement.getElementID());
						isApprobation = inv.isApprobationSheet();
					} else {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
					}

					// The customization flags are read from the element loaded here, so the icon
					// reflects stored state rather than anything carried on the DAO hit.
					resultElement.setIcon(getIconOfProductElement(resultElement
							.getElementType(), isAfm, pe.isCustomizable(), pe
							.isCustomizedByAirline(), pe.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));

					// The element's own title ends the path with no trailing delimiter. A hit with
					// no parents gets just its title.
					path.append(pe.getTitle());
					resultElement.setPath(path.toString());

					results.add(resultElement);
				}
			}

			return results;

		} catch (Exception e) {
			// Any failure is rewrapped into a new ServiceException that carries only the original
			// message. This includes a ServiceException from the subtree expansion or a
			// NullPointerException from a missing product, manual or element. The original type
			// and stack survive only in the printed trace.
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public List<SearchResultElement> searchInIdentifier(String productId,
			List<String> productElementsToSearch, String textToSearch,
			String currentUserId) throws ServiceException {

		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		try {

			// Same pipeline as the title search. Only the DAO query differs, matching on element
			// identifiers.
			List<SearchResultElement> elements = this.searchDao
					.searchInIdentifier(productId, textToSearch);
			List<String> selectedElements = new ArrayList<String>();

			if (!elements.isEmpty() && productElementsToSearch != null) {
				for (String productElementId : productElementsToSearch) {
					selectedElements
							.addAll(getAllChildrenIDsInProductElement(productElementId));
				}

			}

			// get current product status to display correct icon
			Product product = this.productDao.getProduct(productId);
			Manual man = this.productDao.getManual(product.getManualId());
			boolean isAfm = false;
			if ("AFM".equals(man.getManualName())) {
				isAfm = true;
			}

			// fulfill path from DB in order to display path in results
			for (SearchResultElement resultElement : elements) {
				if (selectedElements.isEmpty()
						|| selectedElements.contains(resultElement
								.getElementID())) {
					List<String> parents = new ArrayList<String>();

					String parentId = this.productElementDao
							.getElementParentId(resultElement.getElementID());
					// The same parent walk as the title search, one DAO call per ancestor plus one
					// title lookup each below.
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao
								.getElementParentId(parentId);
					}
					Collections.reverse(parents);
					StringBuilder path = new StringBuilder();

					for (String parent : parents) {
						String title = this.productElementDao
								.getElementTitle(parent);
						path.append(title).append(PATH_DELIMITER);
					}

					ProductElement pe = null;

					boolean isCheckouted = false;
					String checkoutUserId = null;

					boolean isApprobation = false;

					if ("DU".equals(resultElement.getElementType())) {
						Solution sol = this.productElementDao
								.getSolution(resultElement.getElementID());
						pe = sol;
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();

						Invariant inv = this.productElementDao
								.getInvariant(sol.getParentId());
						isApprobation = inv.isApprobationSheet();

					} else if ("INVARIANT".equals(resultElement.getElementType())) {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
						Invariant inv = this.productElementDao
								.getInvariant(resultElement.getElementID());
						isApprobation = inv.isApprobationSheet();
					} else {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
					}

					resultElement.setIcon(getIconOfProductElement(resultElement
							.getElementType(), isAfm, pe.isCustomizable(), pe
							.isCustomizedByAirline(), pe.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));

					path.append(pe.getTitle());
					resultElement.setPath(path.toString());

					results.add(resultElement);
				}
			}

			return results;

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public List<SearchResultElement> searchInContent(String productId,
			List<String> productElementsToSearch, String textToSearch,
			String currentUserId) throws ServiceException {

		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		try {

			// Matches on element content. Filtering, path building and icon choice are the same in
			// all five search methods, so a change to that logic has to be repeated in each.
			List<SearchResultElement> elements = this.searchDao.searchInContent(productId,
					textToSearch);
			List<String> selectedElements = new ArrayList<String>();

			if (!elements.isEmpty() && productElementsToSearch != null) {
				for (String productElementId : productElementsToSearch) {
					selectedElements
							.addAll(getAllChildrenIDsInProductElement(productElementId));
				}

			}

			// get current product status to display correct icon
			Product product = this.productDao.getProduct(productId);
			Manual man = this.productDao.getManual(product.getManualId());
			boolean isAfm = false;
			if ("AFM".equals(man.getManualName())) {
				isAfm = true;
			}

			// fulfill path from DB in order to display path in results
			for (SearchResultElement resultElement : elements) {
				if (selectedElements.isEmpty()
						|| selectedElements.contains(resultElement
								.getElementID())) {
					List<String> parents = new ArrayList<String>();

					String parentId = this.productElementDao
							.getElementParentId(resultElement.getElementID());
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao
								.getElementParentId(parentId);
					}
					Collections.reverse(parents);
					StringBuilder path = new StringBuilder();

					for (String parent : parents) {
						String title = this.productElementDao
								.getElementTitle(parent);
						path.append(title).append(PATH_DELIMITER);
					}

					ProductElement pe = null;

					boolean isCheckouted = false;
					String checkoutUserId = null;

					boolean isApprobation = false;

					if ("DU".equals(resultElement.getElementType())) {
						Solution sol = this.productElementDao
								.getSolution(resultElement.getElementID());
						pe = sol;
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();

						Invariant inv = this.productElementDao
								.getInvariant(sol.getParentId());
						isApprobation = inv.isApprobationSheet();

					} else if ("INVARIANT".equals(resultElement.getElementType())) {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
						Invariant inv = this.productElementDao
								.getInvariant(resultElement.getElementID());
						isApprobation = inv.isApprobationSheet();
					} else {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
					}

					resultElement.setIcon(getIconOfProductElement(resultElement
							.getElementType(), isAfm, pe.isCustomizable(), pe
							.isCustomizedByAirline(), pe.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));

					path.append(pe.getTitle());
					resultElement.setPath(path.toString());

					results.add(resultElement);
				}
			}

			return results;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public List<SearchResultElement> searchInTagname(String productId,
			List<String> productElementsToSearch, String textToSearch,
			String currentUserId) throws ServiceException {

		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		try {

			// Matches on tag names, then runs the same filter, path and icon steps as the other
			// searches.
			List<SearchResultElement> elements = this.searchDao.searchInTagname(productId,
					textToSearch);
			List<String> selectedElements = new ArrayList<String>();

			if (!elements.isEmpty() && productElementsToSearch != null) {
				for (String productElementId : productElementsToSearch) {
					selectedElements
							.addAll(getAllChildrenIDsInProductElement(productElementId));
				}

			}

			// get current product status to display correct icon
			Product product = this.productDao.getProduct(productId);
			Manual man = this.productDao.getManual(product.getManualId());
			boolean isAfm = false;
			if ("AFM".equals(man.getManualName())) {
				isAfm = true;
			}

			// fulfill path from DB in order to display path in results
			for (SearchResultElement resultElement : elements) {
				if (selectedElements.isEmpty()
						|| selectedElements.contains(resultElement
								.getElementID())) {
					List<String> parents = new ArrayList<String>();

					String parentId = this.productElementDao
							.getElementParentId(resultElement.getElementID());
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao
								.getElementParentId(parentId);
					}
					Collections.reverse(parents);
					StringBuilder path = new StringBuilder();

					for (String parent : parents) {
						String title = this.productElementDao
								.getElementTitle(parent);
						path.append(title).append(PATH_DELIMITER);
					}

					ProductElement pe = null;

					boolean isCheckouted = false;
					String checkoutUserId = null;

					boolean isApprobation = false;

					if ("DU".equals(resultElement.getElementType())) {
						Solution sol = this.productElementDao
								.getSolution(resultElement.getElementID());
						pe = sol;
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();

						Invariant inv = this.productElementDao
								.getInvariant(sol.getParentId());
						isApprobation = inv.isApprobationSheet();

					} else if ("INVARIANT".equals(resultElement.getElementType())) {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
						Invariant inv = this.productElementDao
								.getInvariant(resultElement.getElementID());
						isApprobation = inv.isApprobationSheet();
					} else {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
					}

					resultElement.setIcon(getIconOfProductElement(resultElement
							.getElementType(), isAfm, pe.isCustomizable(), pe
							.isCustomizedByAirline(), pe.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId,currentUserId, isApprobation));

					path.append(pe.getTitle());
					resultElement.setPath(path.toString());

					results.add(resultElement);
				}
			}

			return results;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public List<SearchResultElement> searchInContentAndTagname(String productId,
			List<String> productElementsToSearch, String textToSearch,
			String currentUserId) throws ServiceException {

		// If the metadata search returns a list, that list replaces this one. Metadata hits
		// therefore come first and database hits are appended after them.
		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		List<SearchResultElement> metadataResults = new ArrayList<SearchResultElement>();
		try {

			List<SearchResultElement> elements = this.searchDao.searchInContentAndTagname(
					productId, textToSearch);

			List<String> selectedElements = new ArrayList<String>();

			if (!elements.isEmpty() && productElementsToSearch != null) {
				for (String productElementId : productElementsToSearch) {
					selectedElements
							.addAll(getAllChildrenIDsInProductElement(productElementId));
				}

			}
			
			// Func to search inside productmetadata xml
			
			List<String> productMetadata = this.productDao
					.getProductMetadataByProductId(productId, textToSearch, currentUserId);
			
			// Only the first metadata entry is parsed; the expected format is described at the
			// split inside searchInProductMetaData.
			metadataResults = searchInProductMetaData(productMetadata, textToSearch);
			
			// Null means no metadata entries came back, so results stays the empty list and only
			// database hits are returned. A non-null list is adopted as the result list itself, so
			// database hits are appended to it.
			if(metadataResults!=null)
			results = metadataResults;

			// get current product status to display correct icon
			Product product = this.productDao.getProduct(productId);
			Manual man = this.productDao.getManual(product.getManualId());
			boolean isAfm = false;
			if ("AFM".equals(man.getManualName())) {
				isAfm = true;
			}

			// fulfill path from DB in order to display path in results
			for (SearchResultElement resultElement : elements) {
				// The scope filter applies only to database hits. Metadata hits were already added
				// without any scope check.
				if (selectedElements.isEmpty()
						|| selectedElements.contains(resultElement
								.getElementID())) {
					List<String> parents = new ArrayList<String>();

					String parentId = this.productElementDao
							.getElementParentId(resultElement.getElementID());
					while (parentId != null) {
						parents.add(parentId);
						parentId = this.productElementDao
								.getElementParentId(parentId);
					}
					Collections.reverse(parents);
					StringBuilder path = new StringBuilder();

					for (String parent : parents) {
						String title = this.productElementDao
								.getElementTitle(parent);
						path.append(title).append(PATH_DELIMITER);
					}

					ProductElement pe = null;

					boolean isCheckouted = false;
					String checkoutUserId = null;

					boolean isApprobation = false;

					if ("DU".equals(resultElement.getElementType())) {
						Solution sol = this.productElementDao
								.getSolution(resultElement.getElementID());
						pe = sol;
						isCheckouted = sol.isCheckouted();
						checkoutUserId = sol.getCheckoutUserId();

						Invariant inv = this.productElementDao
								.getInvariant(sol.getParentId());
						isApprobation = inv.isApprobationSheet();

					} else if ("INVARIANT".equals(resultElement.getElementType())) {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
						Invariant inv = this.productElementDao
								.getInvariant(resultElement.getElementID());
						isApprobation = inv.isApprobationSheet();
					} else {
						pe = this.productElementDao
								.getProductElement(resultElement.getElementID());
					}

					resultElement.setIcon(getIconOfProductElement(resultElement
							.getElementType(), isAfm, pe.isCustomizable(), pe
							.isCustomizedByAirline(), pe.isCustomizedByAirbus(),
							isCheckouted, checkoutUserId, currentUserId, isApprobation));

					path.append(pe.getTitle());
					resultElement.setPath(path.toString());

					results.add(resultElement);
				}
			}

			return results;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Searches one product-metadata XML string for the text and returns one result per distinct
	 * lom-item element that contains a match. Returns null only when the metadata list is null or
	 * empty. Otherwise it returns a list, which is empty if nothing matched or parsing failed.
	 */
	private List<SearchResultElement> searchInProductMetaData(
			List<String> productMetadata, final String textToSearch) {
		
		List<SearchResultElement> results = new ArrayList<SearchResultElement>();
		XPathFactory xpathFactory = XPathFactory.newInstance();
		String[] pMetaData = null;
		String userName = null;
		String mdata = null;
		XPath xPath = xpathFactory.newXPath();
		List<Node> lomMatched = new ArrayList<Node>();
		
		if((productMetadata!=null) && (! productMetadata.isEmpty()))
		{
			// Only the first entry is used. It is split on the two-character sequence slash plus
			// single quote, and at least three parts are expected: part 1 is the user name and
			// part 2 the XML. Example: "x/'bob/'<root/>" splits into [x, bob, <root/>]. This split
			// sits outside the try, so an entry with fewer than three parts throws, and the
			// calling search turns that into a ServiceException.
			pMetaData = productMetadata.get(0).split("/'");
			userName = pMetaData[1];
			mdata = pMetaData[2];
			try {
				Document productMetadataDocument = XmlUtils.getDocumentFromString(mdata);
				System.out.println(productMetadataDocument);
				// the searched text is bound as an XPath variable so quotes in it cannot alter the query
				xPath.setXPathVariableResolver(new XPathVariableResolver() {
					public Object resolveVariable(QName variableName) {
						return String.valueOf(textToSearch);
					}
				});
				// First query: every element with at least one attribute whose value contains the
				// search text.
				XPathExpression exp1 = xPath.compile("//*[@*[contains(., $searchText)]]");
				NodeList nodes = (NodeList) exp1.evaluate(productMetadataDocument,
						XPathConstants.NODESET);
				// Second query: every element whose text contains the search text. In XPath 1.0,
				// contains() converts the text() node-set to the string of its first text node
				// only, so text after a child element is not searched.
				exp1 = xPath.compile("//*[contains(text(), $searchText)]");
				NodeList nodes1 = (NodeList) exp1.evaluate(productMetadataDocument,
						XPathConstants.NODESET);
				Node prntLomNode;
				// Each hit is mapped to its nearest lom-item ancestor-or-self, and hits outside
				// any lom-item are dropped. A lom-item already collected is skipped. Result order
				// follows first match, with attribute hits before text hits.
				for (int i = 0; i < nodes.getLength(); i++) {
					prntLomNode = checkParentIsLomItem(nodes.item(i));
					if ((prntLomNode != null)
							&& !lomMatched.contains(prntLomNode)) {
						lomMatched.add(prntLomNode);
						System.out.println(nodes.item(i).getNodeName() + "=="
								+ nodes.item(i).getTextContent());
						System.out.println(nodes.item(i).getParentNode()
								.getNodeName());

					}
				}
				for (int i = 0; i < nodes1.getLength(); i++) {
					prntLomNode = checkParentIsLomItem(nodes1.item(i));
					if ((prntLomNode != null)
							&& !lomMatched.contains(prntLomNode)) {
						lomMatched.add(prntLomNode);
						System.out.println(nodes1.item(i).getNodeName() + "=="
								+ nodes1.item(i).getTextContent());
						System.out.println(nodes1.item(i).getParentNode()
								.getNodeName());

					}
				}
			} catch (Exception e) {
				// A parse or XPath failure is only printed. The lom-items collected before it are
				// still turned into results, so the method returns a list, possibly empty, rather
				// than failing.
				e.printStackTrace();
			}
			// The crit-id is read from the first direct child of the lom-item named mp, mpm, mod
			// or sb, matched case-sensitively. The same value fills both the ID and the
			// identifier.
			String[] critTags = { "mp", "mpm", "mod", "sb" };
			if (lomMatched != null) {
				for (Node item : lomMatched) {
					SearchResultElement ele = new SearchResultElement();
					ele.setIcon("manual_open.gif");
					ele.setElementID(getChildNodeAttrValue(critTags, "crit-id",
							item));
					ele.setElementIdentifier(getChildNodeAttrValue(critTags,
							"crit-id", item));
					// The label is the text of the first direct child named title in any letter
					// case, or null if there is none.
					ele.setElementLabel(getChildNodeValue("title", item));
					ele.setCustomized(false);
					ele.setAuthor(userName);
					// Metadata hits have no place in the element tree, so no path is set. Each
					// gets the fixed manual_open.gif icon and the user name parsed from the
					// metadata entry as author.
					ele.setPath(null);
					results.add(ele);
				}
				
				return results;
			}
		}
		return null;
	}
	
	/**
	 * Recurses from the node up through its parents until it finds an element named lom-item, in
	 * any letter case, and returns it; the node itself counts. Reaching the document node, whose
	 * parent is null, returns null.
	 */
	private Node checkParentIsLomItem(Node node) {
		if (node.getNodeName().equalsIgnoreCase("lom-item"))
			return node;
		else
			if(node.getParentNode()!=null)
			return checkParentIsLomItem(node.getParentNode());
			else
			return null;
	}

	/**
	 * Returns the full text content of the first direct child whose name equals childnodename
	 * ignoring case, or null when none matches. Grandchildren are not searched.
	 */
	public String getChildNodeValue(String childnodename, Node node) {
		NodeList children = node.getChildNodes();
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(childnodename)) {
				return child.getTextContent();
			}
		}
		return null;
	}

	/**
	 * Unlike getChildNodeValue, the name match here is case-sensitive because it uses
	 * List.contains. Returns the attribute of the first matching direct child, or null when no
	 * child name matches. DOM gives an empty string when that child lacks the attribute. The cast
	 * treats the matching child as an element.
	 */
	public String getChildNodeAttrValue(String[] childnodename,
			String attribute, Node node) {
		List<String> childNodeList = Arrays.asList(childnodename);
		NodeList children = node.getChildNodes();
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (childNodeList.contains(child.getNodeName())) {
				return ((Element) child).getAttribute(attribute);
			}
		}
		return null;
	}

	/**
	 * Gets all children ids in product element.
	 * 
	 * @param productElementId
	 *            the product element id
	 * @return the all children ids in product element
	 * @throws ServiceException
	 *             the service exception
	 */
	private List<String> getAllChildrenIDsInProductElement(
			String productElementId) throws ServiceException {

		// Builds a pre-order list: the element itself, then each child's full subtree in DAO
		// order. Example: A with children B and C, where B has child D, gives [A, B, D, C].
		// Recursion depth equals the tree depth, and DAO errors propagate to the caller.
		List<String> childrenIds = new ArrayList<String>();
		childrenIds.add(productElementId);

		List<String> children = this.productElementDao
				.getChildren(productElementId);
		for (String child : children) {
			childrenIds.addAll(getAllChildrenIDsInProductElement(child));
		}

		return childrenIds;
	}
	
	
	/**
	 * Gets the icon of a productElement according to its type.
	 * 
	 * @param typeElement
	 *            the type element
	 * @return the icon of product element
	 * @throws ServiceException
	 *             the service exception
	 */

	private String getIconOfProductElement(String typeElement, boolean isInAfmManual,
			boolean isCustomizable, boolean isCustomizedByAirline,
			boolean isCustomizedByAirbus, boolean isCheckouted,
			String checkoutUser, String currentUser, boolean isApprobation) throws ServiceException {
		
		// Type strings are matched exactly, and any type other than PRODUCT, PSL, GDU, INVARIANT
		// or DU leaves icon null.
		String icon = null;

		// PRODUCT ignores every flag.
		if ("PRODUCT".equals(typeElement)) {

			icon = "manual_open.gif";
			return icon;

		} else if ("PSL".equals(typeElement)) {

			// The _AFM variants need both an AFM manual and a customizable element, so a
			// non-customizable element in an AFM manual gets the plain names. Within each variant,
			// both customization flags give _revised_by_AR_AL, one flag gives _revised_by_AR or
			// _revised_by_AL, and none gives the base name. PSL and GDU ignore checkout and
			// approbation.
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "psl_revised_by_AR_AL_AFM.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "psl_revised_by_AR_AFM.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "psl_revised_by_AL_AFM.png";
					return icon;
				} else {
					icon = "psl_AFM.png";
					return icon;
				}
			} else { // not in AFM manual
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "psl_revised_by_AR_AL.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "psl_revised_by_AR.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "psl_revised_by_AL.png";
					return icon;
				} else {
					icon = "psl.png";
					return icon;
				}
			}

		} else if ("GDU".equals(typeElement)) {
			if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "gdu_revised_by_AR_AL_AFM.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "gdu_revised_by_AR_AFM.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "gdu_revised_by_AL_AFM.png";
					return icon;
				} else {
					icon = "gdu_AFM.png";
					return icon;
				}
			} else { // not in AFM manual
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "gdu_revised_by_AR_AL.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "gdu_revised_by_AR.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "gdu_revised_by_AL.png";
					return icon;
				} else {
					icon = "gdu.png";
					return icon;
				}
			}

		} else if ("INVARIANT".equals(typeElement)) {
			// Approbation is tested before manual and customization, so an approbation-sheet
			// invariant gets the same icon whatever its other flags.
			if(isApprobation){
				icon = "invariant_approbation_sheet.png";
				return icon;
			}else if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "invariant_revised_by_AR_AL_AFM.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "invariant_revised_by_AR_AFM.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "invariant_revised_by_AL_AFM.png";
					return icon;
				} else {
					icon = "invariant_AFM.png";
					return icon;
				}
			}else { // not in AFM manual
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					icon = "invariant_revised_by_AR_AL.png";
					return icon;
				} else if (isCustomizedByAirbus) {
					icon = "invariant_revised_by_AR.png";
					return icon;
				} else if (isCustomizedByAirline) {
					icon = "invariant_revised_by_AL.png";
					return icon;
				} else {
					icon = "invariant.png";
					return icon;
				}
			}
		} else if ("DU".equals(typeElement)) {
			// For DU, approbation again wins. After it come the manual variant and customization,
			// and checkout state adds a third level.
			if(isApprobation){
				icon = "DU_approbation_sheet.png";
				return icon;
			}else if (isInAfmManual && isCustomizable) {
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AR_AL_AFM.png";
						return icon;
					} else {
						// A checked-out DU counts as locked by the user only when currentUser is
						// non-null and equals the checkout user. A null current user or any other
						// owner, including a null owner, gives the other-user icon. Example: AFM
						// manual, customizable, only the flag that yields AL, checked out by the
						// current user gives DU_revised_by_AL_locked_by_user_AFM.png.
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AR_AL_locked_by_user_AFM.png";
							return icon;
						} else {
							icon = "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";
							return icon;
						}
					}
				} else if (isCustomizedByAirbus) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AR_AFM.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AR_locked_by_user_AFM.png";
							return icon;
						} else {
							icon = "DU_revised_by_AR_locked_by_other_user_AFM.png";
							return icon;
						}
					}
				} else if (isCustomizedByAirline) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AL_AFM.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AL_locked_by_user_AFM.png";
							return icon;
						} else {
							icon = "DU_revised_by_AL_locked_by_other_user_AFM.png";
							return icon;
						}
					}
				} else {
					if (!isCheckouted) {
						icon = "DU_AFM.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_locked_by_user_AFM.png";
							return icon;
						} else {
							icon = "DU_locked_by_other_user_AFM.png";
							return icon;
						}
					}
				}				
			} else {// not in AFM manual
				// Outside the AFM variant the same customization and checkout rules apply, with
				// names that lack the _AFM suffix.
				if (isCustomizedByAirbus && isCustomizedByAirline) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AR_AL.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AR_AL_locked_by_user.png";
							return icon;
						} else {
							icon = "DU_revised_by_AR_AL_locked_by_other_user.png";
							return icon;
						}
					}
				} else if (isCustomizedByAirbus) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AR.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AR_locked_by_user.png";
							return icon;
						} else {
							icon = "DU_revised_by_AR_locked_by_other_user.png";
							return icon;
						}
					}
				} else if (isCustomizedByAirline) {
					if (!isCheckouted) {
						icon = "DU_revised_by_AL.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_revised_by_AL_locked_by_user.png";
							return icon;
						} else {
							icon = "DU_revised_by_AL_locked_by_other_user.png";
							return icon;
						}
					}
				} else {
					if (!isCheckouted) {
						icon = "DU.png";
						return icon;
					} else {
						if (currentUser != null && currentUser.equals(checkoutUser)) {
							icon = "DU_locked_by_user.png";
							return icon;
						} else {
							icon = "DU_locked_by_other_user.png";
							return icon;
						}
					}
				}				
			}
		}
		// Reached only for unrecognized types, with icon still null.
		return icon;
	}
}
