/*
 * Builds two DOM documents for a product of a manual: the product tree and the start document
 * listing the manual's component paths. createProductDocument reads the product and manual through
 * the product DAO and stores three component-path names in instance fields. It then writes the
 * product attributes and walks the element tree: each top PSL goes to createPslNode, and every
 * PSL, group and invariant asks createProductElementChildrenNodes for its children, which
 * dispatches by type back to the matching create method until solutions end a branch. Solution
 * hrefs read the stored names, so those fields must be set before the walk.
 */
package com.briviza.fodm.services.impl.manual;

import com.briviza.fodm.dao.exceptions.DAOException;
import com.briviza.fodm.dao.manual.IMultimediaLibraryDao;
import com.briviza.fodm.dao.manual.IProductDao;
import com.briviza.fodm.dao.manual.IProductElementDao;
import com.briviza.fodm.dao.manual.ProductElementDao;
import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.impl.Activator;
import com.briviza.fodm.services.manual.IExportService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Transactional(propagation = Propagation.REQUIRED)
public class ExportService implements IExportService {

	/**
	 * Message key handed to Activator.getString together with the solution identifier when no
	 * element in the solution XML carries that code.
	 */
	private static String CODE_E0302 = "E0302";
	/**
	 * These three names are overwritten on every createProductDocument call and read later while
	 * solution hrefs are built, so they always reflect the most recent export run on this
	 * instance.
	 */
	private String productMdataFileName = null;
	private String duFolderName = null;
	private String muFolderName = null;

	private IProductElementDao productElementDao;
	private IProductDao productDao;
	private IMultimediaLibraryDao multimediaLibraryDao;

	public void setProductDao(IProductDao productDao) {
		this.productDao = productDao;
	}

	public void setMultimediaLibraryDao(IMultimediaLibraryDao multimediaLibraryDao) {
		this.multimediaLibraryDao = multimediaLibraryDao;
	}

	public void setProductElementDao(IProductElementDao productElementDao) {
		this.productElementDao = productElementDao;
	}

	/**
	 * Only DAOException is converted; its error code becomes the ServiceException message.
	 */
	public String getThesaurus(String productId) throws ServiceException {
		try {
			Product product = productDao.getProduct(productId);
			return product.getThesaurus();

		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Creates the product.xml
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public Document createProductDocument(String productId) throws ServiceException {

		Document productDoc = null;

		try {
			Product product = productDao.getProduct(productId);
			Manual man = productDao.getManual(product.getManualId());
			// retrieve folder names to use them for creating relative paths : ./duContent/145-51-00-00.xml
			ComponentPath duCp = productDao.getComponentPathByTypeAndManual("du-content", product.getManualId());
			// Only the last path segment is kept, so a stored path ending in /duContent yields
			// duContent.
			duFolderName = new File(duCp.getPath()).getName();
			ComponentPath muCp = productDao.getComponentPathByTypeAndManual("du-metadata", product.getManualId());
			muFolderName = new File(muCp.getPath()).getName();
			ComponentPath productMdataCp = productDao.getComponentPathByTypeAndManual("product-metadata", product.getManualId());
			productMdataFileName = new File(productMdataCp.getPath()).getName();

			productDoc = XmlUtils.createNewDocument();

			Element productNode = productDoc.createElement("product");

			// A product-level custom value takes precedence and the manual value is the fallback;
			// doc-id and the title follow the same rule.
			String manualName = product.getCustoManualName();
			if (manualName == null) {
				manualName = man.getManualName();
			}
			productNode.setAttribute("manual", manualName);

			productNode.setAttribute("code", product.getCode());
			productNode.setAttribute("revdate", XmlUtils.convertDateToXml(product.getRevisionDate()));

			String custoDocId = product.getCustoDocId();
			if (custoDocId == null) {
				custoDocId = man.getDocId();
			}
			productNode.setAttribute("doc-id", custoDocId);

			productNode.setAttribute("doc-type", product.getDocType());
			productNode.setAttribute("ac-set-type", man.getAcSetType());
			productNode.setAttribute("ac-set-value", man.getAcSetValue());
			productNode.setAttribute("ac-set-designation", man.getAcSetDesignation());
			productNode.setAttribute("spl", product.getSupplierCode());

			// Optional attributes are written only when non-null, so an absent value produces no
			// attribute at all.
			if (product.getIssue() != null) {
				productNode.setAttribute("issue", product.getIssue());
			}

			if (man.getAcProgram() != null) {
				productNode.setAttribute("ac-program", man.getAcProgram());
			}
			if (man.getNorm() != null) {
				productNode.setAttribute("norm", man.getNorm());
			}
			if (man.getCustomerCode() != null) {
				productNode.setAttribute("cus-code", man.getCustomerCode());
			}
			if (man.getCustomerName() != null) {
				productNode.setAttribute("cus-name", man.getCustomerName());
			}
			if (man.getLang() != null) {
				productNode.setAttribute("lang", man.getLang());
			}
			if (product.getProdType() != null) {
				productNode.setAttribute("prod-type", product.getProdType());
			}

			String custoTitle = product.getCustoTitle();
			if (custoTitle == null) {
				custoTitle = product.getTitle();
			}
			Element titleNode = productDoc.createElement("title");
			titleNode.setTextContent(custoTitle);
			productNode.appendChild(titleNode);

			Element mdataRefNode = productDoc.createElement("product-mdata-ref");
			mdataRefNode.setAttribute("href", "./" + productMdataFileName);
			productNode.appendChild(mdataRefNode);
			// The whole element tree is attached to productNode before productNode enters the
			// document; this call throws if the product has no PSL.
			this.exportProductElements(productNode, product.getId());

			productDoc.appendChild(productNode);

		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

		return productDoc;
	}

	/**
	 * exports the product elements if it has children
	 * 
	 * @param productNode
	 * @param productId
	 * @throws ServiceException
	 */
	private void exportProductElements(Element productNode, String productId) throws ServiceException {
		try {
			// Only the top-level PSLs are fetched here; deeper PSLs are reached through
			// createProductElementChildrenNodes.
			List<PSL> highestPSL = productDao.getHighestPslsOfProduct(productId);

			if (highestPSL != null && !highestPSL.isEmpty()) {
				for (PSL psl : highestPSL) {
					createPslNode(productNode, psl);
				}
			} else {
				// A null or empty list aborts the export because a product must have at least one
				// PSL.
				throw new ServiceException("Unable to export manual, manual is not correct : product has no PSL.");
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * create a psl node and write it to parentNode
	 * 
	 * @param parentNode
	 * @param psl
	 * @throws ServiceException
	 */
	private void createPslNode(Node parentNode, PSL psl) throws ServiceException {
		try {
			// Elements are created from the parent's owner document so they can be appended under
			// it.
			Element pslNode = parentNode.getOwnerDocument().createElement("psl");
			pslNode.setAttribute("id", psl.getIdentifier());
			pslNode.setAttribute("pslcode", psl.getCode());
			if (psl.getCodeType() != null) {
				pslNode.setAttribute("pslcodetype", psl.getCodeType());
			}
			if (psl.getOpenRevdate() != null) {
				pslNode.setAttribute("revdate-open", XmlUtils.convertDateToXml(psl.getOpenRevdate()));
			}
			if (psl.getCloseRevdate() != null) {
				pslNode.setAttribute("revdate-closed", XmlUtils.convertDateToXml(psl.getCloseRevdate()));
			}
			Element titleNode = parentNode.getOwnerDocument().createElement("title");
			titleNode.setTextContent(psl.getTitle());
			pslNode.appendChild(titleNode);

			// create children
			createProductElementChildrenNodes(pslNode, psl.getId());

			// The node is attached only after its attributes, title and full subtree are built; a
			// failure below skips this append and propagates.
			parentNode.appendChild(pslNode);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * create a gdu node and write it to parentNode
	 * 
	 * @param parentNode
	 * @param gdu
	 * @throws ServiceException
	 */
	private void createGduNode(Node parentNode, GDU gdu) throws ServiceException {
		try {
			// A GDU is written as a group element with no optional attributes.
			Element gduNode = parentNode.getOwnerDocument().createElement("group");
			gduNode.setAttribute("id", gdu.getIdentifier());
			gduNode.setAttribute("groupcode", gdu.getCode());

			Element titleNode = parentNode.getOwnerDocument().createElement("title");
			titleNode.setTextContent(gdu.getTitle());
			gduNode.appendChild(titleNode);

			// create children
			createProductElementChildrenNodes(gduNode, gdu.getId());

			parentNode.appendChild(gduNode);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * create a inv node and write it to parentNode
	 * 
	 * @param parentNode
	 * @param inv
	 * @throws ServiceException
	 */
	private void createInvNode(Node parentNode, Invariant inv) throws ServiceException {
		try {
			// For an invariant the identifier goes into the code attribute, not an id attribute.
			Element invNode = parentNode.getOwnerDocument().createElement("du-inv");
			invNode.setAttribute("code", inv.getIdentifier());
			if (inv.getFuncCode() != null) {
				invNode.setAttribute("func-code", inv.getFuncCode());
			}
			if (inv.getProcNumber() != null) {
				invNode.setAttribute("proc-nbr", inv.getProcNumber());
			}

			Element titleNode = parentNode.getOwnerDocument().createElement("title");
			titleNode.setTextContent(inv.getTitle());
			invNode.appendChild(titleNode);

			// create children
			createProductElementChildrenNodes(invNode, inv.getId());

			parentNode.appendChild(invNode);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * create a solution node and write it to parentNode
	 * 
	 * @param parentNode
	 * @param sol
	 * @throws ServiceException
	 */
	private void createSolNode(Node parentNode, Solution sol) throws ServiceException {
		try {
			// Solutions are leaves: no child lookup is made, and the node carries content and
			// metadata references instead.
			Element solNode = parentNode.getOwnerDocument().createElement("du-sol");
			solNode.setAttribute("code", sol.getIdentifier());

			Element titleNode = parentNode.getOwnerDocument().createElement("title");
			titleNode.setTextContent(sol.getTitle());
			solNode.appendChild(titleNode);

			Element contentRefNode = parentNode.getOwnerDocument().createElement("sol-content-ref");
			// Each revdate is read by parsing the solution's stored XML, content and metadata
			// separately, so the two refs can carry different dates.
			contentRefNode.setAttribute("revdate", getSolutionRevdate(sol.getIdentifier(), sol.getContent()));
			contentRefNode.setAttribute("href", getContentHref(sol.getIdentifier()));
			solNode.appendChild(contentRefNode);

			Element mdataRefNode = parentNode.getOwnerDocument().createElement("sol-mdata-ref");
			mdataRefNode.setAttribute("revdate", getSolutionRevdate(sol.getIdentifier(), sol.getMetadata()));
			mdataRefNode.setAttribute("href", getMetadataHref(sol.getIdentifier()));
			solNode.appendChild(mdataRefNode);

			parentNode.appendChild(solNode);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}

	}

	/**
	 * Creates child nodes for the corresponding product element.
	 * 
	 * @param peNode
	 * @param parentId
	 * @throws ServiceException
	 */
	private void createProductElementChildrenNodes(Element peNode, String parentId) throws ServiceException {
		try {
			// Each child id is handled in the order the DAO returns it and rendered through the
			// create method for its type, which in turn recurses into its own children.
			List<String> children = productElementDao.getChildren(parentId);

			if (children != null && !children.isEmpty()) {
				// if element has children, create one node per child according to its type
				for (String childId : children) {
					// The type is fetched again for each comparison; a child whose type matches
					// none of the four constants produces no node and raises no error.
					if (productElementDao.getProductElementType(childId).equals(ProductElementDao.PSL_TYPE)) {
						PSL psl = productElementDao.getPSL(childId);
						createPslNode(peNode, psl);
					} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.GDU_TYPE)) {
						GDU gdu = productElementDao.getGDU(childId);
						createGduNode(peNode, gdu);
					} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.INV_TYPE)) {
						Invariant inv = productElementDao.getInvariant(childId);
						createInvNode(peNode, inv);
					} else if (productElementDao.getProductElementType(childId).equals(ProductElementDao.DU_TYPE)) {
						Solution sol = productElementDao.getSolution(childId);
						createSolNode(peNode, sol);
					}
				}
			} else {
				// A structural element without children is rejected; the element is loaded only to
				// name it in the message, which uses an empty identifier if it is not found.
				ProductElement pe = productElementDao.getProductElement(parentId);
				String ident = "";
				if (pe != null) {
					ident = pe.getIdentifier();
				}
				throw new ServiceException("Unable to export manual, " + ident + " is not correct : structural element has no children.");
			}
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Returns the list of component paths in a manual.
	 * 
	 * @param productId
	 * @return
	 * @throws ServiceException
	 */
	public List<ComponentPath> getComponentPaths(String productId) throws ServiceException {

		try {
			// The product only serves to resolve its manual, whose component paths are returned.
			Product product = productDao.getProduct(productId);

			return productDao.getComponentPathsInManual(product.getManualId());

		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		}
	}

	/**
	 * Creates the start.xml.
	 * 
	 * @param productId
	 * @throws ServiceException
	 */
	public Document createStartDocument(String productId) throws ServiceException {

		Document startDoc = null;

		try {

			Product product = productDao.getProduct(productId);
			Manual manual = productDao.getManual(product.getManualId());

			startDoc = XmlUtils.createNewDocument();

			Element startNode = startDoc.createElement("start");
			Element starterNode = startDoc.createElement("starter");
			Element componentsPathNode = startDoc.createElement("components-path");

			List<ComponentPath> paths = productDao.getComponentPathsInManual(product.getManualId());

			// If several paths are marked as starter, each later one overwrites the starter
			// attributes and text; if none is, the starter element stays empty.
			for (ComponentPath componentPath : paths) {
				// check if component path is starter (only one starter)
				if (componentPath.isStarter()) {
					starterNode.setAttribute("nature", componentPath.getNature());
					starterNode.setAttribute("type", componentPath.getType());
					starterNode.setTextContent(componentPath.getPath());
				}
				// else create components path
				else {
					// the hashcode component path is only written for AFM manuals
					boolean writeCP = true;
					// For example a manual named AFM keeps its hashcode path, while any other
					// name, including null, drops it.
					if ("hashcode".equals(componentPath.getType())) {
						writeCP = "AFM".equals(manual.getManualName());
					}
					// write the component path if writeCP
					if (writeCP) {
						Element componentPathNode = startDoc.createElement("component-path");
						componentPathNode.setAttribute("nature", componentPath.getNature());
						componentPathNode.setAttribute("type", componentPath.getType());
						componentPathNode.setTextContent(componentPath.getPath());
						componentsPathNode.appendChild(componentPathNode);
					}
				}
			}

			// The starter element always precedes components-path in the output, whatever the
			// order of the paths.
			startNode.appendChild(starterNode);
			startNode.appendChild(componentsPathNode);
			startDoc.appendChild(startNode);

		} catch (DAOException e) {
			throw new ServiceException(e.getErrorCode());
		} catch (Exception e) {
			// Non-DAO failures are printed and reported with the fixed text TBD instead of the
			// cause's message.
			e.printStackTrace();
			throw new ServiceException("TBD");
		}

		return startDoc;
	}

	/**
	 * gets the solution revdate 
	 * @param identifier
	 * @param xmlContent
	 * @return
	 * @throws ServiceException 
	 */
	private String getSolutionRevdate(String identifier, String xmlContent) throws ServiceException {
		String revdate = null;
		try {
			Document doc = XmlUtils.getDocumentFromString(xmlContent);
			// The XPath searches the whole document for any element whose code attribute equals
			// the identifier.
			Node root = XmlUtils.getNode(doc, "//*[@code=\"" + identifier + "\"]");
			if (root == null) {
				throw new ServiceException(Activator.getString(CODE_E0302, identifier));
			} else {
				// A matching element without a revdate attribute makes getNamedItem return null;
				// the resulting NullPointerException is wrapped by the generic catch below.
				revdate = root.getAttributes().getNamedItem("revdate").getNodeValue();
			}
		} catch (ServiceException se) {
			throw se;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
		return revdate;
	}
	
	/**
	 * gets the solution content-href
	 * @param identifier
	 * @return
	 */
	private String getContentHref(String identifier) {
		// With duFolderName duContent and identifier 145-51-00-00 this gives
		// ./duContent/145-51-00-00.xml.
		return "./" + duFolderName + "/" + identifier + ".xml";
	}

	/**
	 * gets the solution metadata-href
	 * @param identifier
	 * @return
	 */
	private String getMetadataHref(String identifier) {
		// Same layout as the content href but in the metadata folder with an _mdata suffix, e.g.
		// ./<folder>/145-51-00-00_mdata.xml.
		return "./" + muFolderName + "/" + identifier + "_mdata.xml";
	}

}
