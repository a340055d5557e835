/*
 * Reads an exchange-format manual package, starting from its start XML file, to build a preview of
 * the manual's descriptive fields. The start file's doctype must carry one of three accepted
 * public identifiers. Its starter and component-path entries are turned into ComponentPath
 * objects, and from these the product and product-metadata file paths are taken. Those two files
 * are resolved against the start file's folder and read into a map keyed by localized label text.
 * Failures surface as ServiceException.
 */
package com.briviza.fodm.manual.manager.ui.utils;

import com.briviza.fodm.domain.manual.ComponentPath;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The instance holds the resolved paths as fields. previewLoadManual fills them and then uses them
 * within the same call.
 */
public class PreviewLoadManual {
	/**
	 * Error load
	 */
	private String ERROR_CODE_E0200 = "E0200";
	/** Manual paths */
	private String productPath = null;
	/**
	 * Set by initializeManualPaths from the entry whose type is "product-metadata".
	 */
	private String productmdataPath = null;
	/**
	 * The folder containing the start file. Component paths are resolved relative to it.
	 */
	private File rootManualFile = null;

    /**
     * Returns an empty map when either component path or either document is missing. Otherwise the
     * map holds one entry per label, with optional attributes defaulting to "".
     */
    public Map<String, String> previewLoadManual(File startFile) throws ServiceException {
    	Map<String, String> informations = new HashMap<String, String>();
    	
    	// If the start file has no parent, this is null, and new File(null, path) then resolves
    	// the path on its own.
    	rootManualFile = startFile.getParentFile();
		try {
			// Open start
			Document startDoc = XmlUtils.getDocumentFromFile(startFile);
			// A start file without a doctype makes getDoctype return null. The resulting exception
			// is caught below and reported as "TechnicalException".
			if (!startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN")
					&& !startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN") 
					&& !startDoc.getDoctype().getPublicId().equals("-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN")) {
				// The localized E0200 message is raised here and rethrown unchanged by the first
				// catch.
				throw new ServiceException(ManualManagerUIActivator.getString(ERROR_CODE_E0200));
			}
			// Retrieve all component path
			List<ComponentPath> componentPaths = parseStartFile(startDoc);
			// Get paths of product and product metadata
			initializeManualPaths(componentPaths);
			// Both component types must be present in the start file, or no preview data is
			// produced.
			if (productPath != null && productmdataPath != null) {
				// Open product / product metadata
				Document productDoc = XmlUtils.getDocumentFromFile(new File(rootManualFile,
						productPath));
				Document productmdataDoc = XmlUtils.getDocumentFromFile(new File(rootManualFile,
						productmdataPath));
				if (productDoc != null && productmdataDoc != null) {
					Node productNode = XmlUtils.getNode(productDoc, "//product", new Object[0]);
					Node productmdataNode = XmlUtils.getNode(productmdataDoc, "//productmdata", new Object[0]);
					// The attributes manual, code, revdate, doc-id, ac-set-type and ac-set-value
					// are read without null checks. If any is absent, the call ends in
					// "TechnicalException".
					informations.put(ManualManagerUIActivator.getString("manual.short.name.label"), productNode.getAttributes().getNamedItem("manual").getNodeValue());
					Node titleNode = XmlUtils.getNode(productDoc, "//product/title", new Object[0]);
					informations.put(ManualManagerUIActivator.getString("manual.label.name"), titleNode.getTextContent());
					String info="";
					if(productNode.getAttributes().getNamedItem("ac-program")!=null){
					info= productNode.getAttributes().getNamedItem("ac-program").getNodeValue();}
					informations.put(ManualManagerUIActivator.getString("manual.label.acprogram"), info);
					informations.put(ManualManagerUIActivator.getString("manual.label.code"), productNode.getAttributes().getNamedItem("code").getNodeValue());
					informations.put(ManualManagerUIActivator.getString("manual.label.revdate"), productNode.getAttributes().getNamedItem("revdate").getNodeValue());
					info="";
					if (productNode.getAttributes().getNamedItem("ac-set-designation")!= null) {
					info=productNode.getAttributes().getNamedItem("ac-set-designation").getNodeValue();}
					informations.put(ManualManagerUIActivator.getString("manual.label.acdesignation") , info);
					info="";
					if (productmdataNode.getAttributes().getNamedItem("prev-revdate") != null) {
					    info = productmdataNode.getAttributes().getNamedItem("prev-revdate").getNodeValue();
					}
						informations.put(ManualManagerUIActivator.getString("manual.label.prev.revdate"), info);
						// The format entry is always the constant "EXCHANGE".
						informations.put(ManualManagerUIActivator.getString("manual.label.format"),"EXCHANGE");
						info="";
						
						if (productNode.getAttributes().getNamedItem("cus-code")!=null){
							info=productNode.getAttributes().getNamedItem("cus-code").getNodeValue();}
						informations.put(ManualManagerUIActivator.getString("manual.label.custcode"), info);
						info="";
						if(productNode.getAttributes().getNamedItem("cus-name")!=null) {
							info=productNode.getAttributes().getNamedItem("cus-name").getNodeValue();} 
					informations.put(ManualManagerUIActivator.getString("manual.label.custname"), info);
					informations.put(ManualManagerUIActivator.getString("manual.label.contractual.id"), productNode.getAttributes().getNamedItem("doc-id").getNodeValue());
					informations.put(ManualManagerUIActivator.getString("manual.label.acsettype"), productNode.getAttributes().getNamedItem("ac-set-type").getNodeValue());
					informations.put(ManualManagerUIActivator.getString("manual.label.acsetvalue"), productNode.getAttributes().getNamedItem("ac-set-value").getNodeValue());
					info="";
					// The MSN key is added only for a non-empty value, so callers may find it
					// absent.
					info= XmlUtils.getNodeValue(productmdataDoc, "//aircraft-item/@msn");
						if (info!=null && info.length()>0){
							informations.put(ManualManagerUIActivator.getString("manual.msn"), info);
						}	
						// When major-event is "true", the value is the major-event label text
						// itself. Otherwise it is the classic label.
						if (productmdataNode.getAttributes().getNamedItem("major-event") != null && "true".equals(productmdataNode.getAttributes().getNamedItem("major-event").getNodeValue())) {
						informations.put(ManualManagerUIActivator.getString("manual.label.major.event"),
								ManualManagerUIActivator.getString("manual.label.major.event"));
					} else {
						informations.put(ManualManagerUIActivator.getString("manual.label.major.event"),
								ManualManagerUIActivator.getString("manual.label.classic"));
					}
				}
			}
		} catch (ServiceException se) {
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including XML and null-attribute errors, is wrapped as
			// "TechnicalException".
			throw new ServiceException("TechnicalException");
		}
		return informations;
    }

	/**
	 * Open and parse the start file to retrieve the paths of the manual's
	 * components
	 * 
	 * @param startDoc
	 * @return
	 * @throws Exception
	 */
	private List<ComponentPath> parseStartFile(Document startDoc) throws Exception {
		List<ComponentPath> componentPaths = new ArrayList<ComponentPath>();
		if (startDoc != null) {
			// Retrieve starter
			Node starter = XmlUtils.getNode(startDoc, "//starter", new Object[0]);
			// The starter entry is always first in the list, flagged as starter.
			ComponentPath cp = extractComponentPathData(starter, true);
			componentPaths.add(cp);
			// Retrieve all component paths
			List<Node> paths = XmlUtils.getNodes(startDoc, "//component-path");
			// Every component-path node follows in document order.
			for (Node node : paths) {
				// Create a new empty path
				componentPaths.add(extractComponentPathData(node, false));
			}
			return componentPaths;
		} else {
			return componentPaths;
		}
	}

	/**
	 * Create a {@link ComponentPath} domain object from a {@link Node}
	 * 
	 * @param cpNode
	 * @param isStarter
	 * @return
	 */
	private ComponentPath extractComponentPathData(Node cpNode, boolean isStarter) {
		ComponentPath cp = new ComponentPath();
		// The nature and type attributes are required. A node lacking either throws an exception,
		// which previewLoadManual reports as "TechnicalException".
		cp.setNature(cpNode.getAttributes().getNamedItem("nature").getNodeValue());
		cp.setType(cpNode.getAttributes().getNamedItem("type").getNodeValue());
		cp.setStarter(isStarter);
		// The path is the node's text content, taken relative to the start file's folder.
		cp.setPath(cpNode.getTextContent());
		return cp;
	}

	/**
	 * Initialize manual's paths (product, product metadata)
	 * 
	 * @param componentPaths
	 */
	private void initializeManualPaths(List<ComponentPath> componentPaths) {
		// If several entries share a type, the last one wins. The starter entry takes part as
		// well, so it can supply either path.
		for (ComponentPath componentPath : componentPaths) {
			if (componentPath.getType().equals("product")) {
				productPath = componentPath.getPath();
			} else if (componentPath.getType().equals("product-metadata")) {
				productmdataPath = componentPath.getPath();
			}
		}
	}
}
