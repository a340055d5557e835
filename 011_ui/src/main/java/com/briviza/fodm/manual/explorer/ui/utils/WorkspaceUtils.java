/*
 * Manages a per-user workspace on disk under a "data" folder in the process's working directory,
 * laid out as data/<login>/<productId>/ with checkout, preview and view subfolders. The create
 * methods build each missing level, while the get methods create nothing and return null as soon
 * as a level is missing. Checkout writes a solution's content and metadata as two XML files into a
 * checkout folder, and the getCheckouted methods find them again by the same file names. The
 * generator methods scan a DOM for numeric suffixes of code, lid and id attributes and produce the
 * next free value, zero-padded to at least three digits. cleanDirectoryForUser removes the preview
 * and view folders of every product folder a user has.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WorkspaceUtils {

	/**
	 * Names of the per-product subfolders; the create, get and clean methods below build their
	 * paths from these.
	 */
	public static final String WORKSPACE_DATA_DIRECTORY = "data";
	public static final String WORKSPACE_PREVIEW_DIRECTORY = "preview";
	public static final String WORKSPACE_CHECKOUT_DIRECTORY = "checkout";
	public static final String WORKSPACE_VIEW_DIRECTORY = "view";

	/**
	 * Subfolder of the data folder that holds the DTD files.
	 */
	private static final String DTD_DIRECTORY = "DTD";

	/**
	 * Resolves against the JVM working directory, so the result changes if the process starts
	 * elsewhere; the path is not normalised (it keeps the "." segment) and is not checked for
	 * existence.
	 */
	public static String getDataDirectoryAbsolutePath() {
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);
		return dataDirectory.getAbsolutePath();
	}

	/**
	 * Returns an empty String rather than null when either the data folder or its DTD subfolder is
	 * missing, so callers must test for emptiness before using it as a path.
	 */
	public static String getDtdDirectoryAbsolutePath() {
		String res = "";
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);
		if (dataDirectory.exists()) {
			File dtdDirectory = new File(dataDirectory, DTD_DIRECTORY);
			if (dtdDirectory.exists())
				res = dtdDirectory.getAbsolutePath();
		}
		return res;
	}

	/**
	 * Creates data, user, product and checkout folders top-down, each only if absent; forceMkdir
	 * throws an IOException if a level cannot be created, so a returned folder exists on disk.
	 */
	public static File createCheckoutDirectoryForProductAndUser(String productId, User user) throws Exception {
		File result = null;
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);

		if (!dataDirectory.exists())
			FileUtils.forceMkdir(dataDirectory);

		File userDirectory = new File(dataDirectory, user.getLogin());
		if (!userDirectory.exists())
			FileUtils.forceMkdir(userDirectory);

		File productDirectory = new File(userDirectory, productId);
		if (!productDirectory.exists())
			FileUtils.forceMkdir(productDirectory);

		File checkoutDirectory = new File(productDirectory, WORKSPACE_CHECKOUT_DIRECTORY);
		if (!checkoutDirectory.exists())
			FileUtils.forceMkdir(checkoutDirectory);

		result = checkoutDirectory;
		return result;
	}

	/**
	 * Also creates the sibling view folder, so after this call both preview and view exist, but
	 * only the preview folder is returned.
	 */
	public static File createPreviewDirectoryForProductAndUser(String productId, User user) throws Exception {
		File result = null;
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);

		if (!dataDirectory.exists())
			FileUtils.forceMkdir(dataDirectory);

		File userDirectory = new File(dataDirectory, user.getLogin());
		if (!userDirectory.exists())
			FileUtils.forceMkdir(userDirectory);

		File productDirectory = new File(userDirectory, productId);
		if (!productDirectory.exists())
			FileUtils.forceMkdir(productDirectory);

		File previewDirectory = new File(productDirectory, WORKSPACE_PREVIEW_DIRECTORY);
		if (!previewDirectory.exists())
			FileUtils.forceMkdir(previewDirectory);

		File viewDirectory = new File(productDirectory, WORKSPACE_VIEW_DIRECTORY);
		if (!viewDirectory.exists())
			FileUtils.forceMkdir(viewDirectory);

		result = previewDirectory;
		return result;
	}

	/**
	 * Read-only counterpart of the create method: it walks the same chain and returns null at the
	 * first missing level.
	 */
	public static File getPreviewDirectoryForProductAndUser(String productId, User user) throws Exception {
		File result = null;
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);

		if (!dataDirectory.exists())
			return result;

		File userDirectory = new File(dataDirectory, user.getLogin());
		if (!userDirectory.exists())
			return result;

		File productDirectory = new File(userDirectory, productId);
		if (!productDirectory.exists())
			return result;

		File previewDirectory = new File(productDirectory, WORKSPACE_PREVIEW_DIRECTORY);
		if (!previewDirectory.exists())
			return result;

		result = previewDirectory;
		return result;
	}

	public static File getCheckoutDirectoryForProductAndUser(String productId, User user) throws Exception {
		File result = null;
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);

		if (!dataDirectory.exists())
			return result;

		File userDirectory = new File(dataDirectory, user.getLogin());
		if (!userDirectory.exists())
			return result;

		File productDirectory = new File(userDirectory, productId);
		if (!productDirectory.exists())
			return result;

		File checkoutDirectory = new File(productDirectory, WORKSPACE_CHECKOUT_DIRECTORY);
		if (!checkoutDirectory.exists())
			return result;

		result = checkoutDirectory;
		return result;
	}

	/**
	 * Same walk as the other getters but ends in the view subfolder; null if any level is absent.
	 */
	public static File getViewDirectoryForProductAndUser(String productId, User user) throws Exception {
		File result = null;
		String current = new File(".").getAbsolutePath();
		File dataDirectory = new File(current, WORKSPACE_DATA_DIRECTORY);

		if (!dataDirectory.exists())
			return result;

		File userDirectory = new File(dataDirectory, user.getLogin());
		if (!userDirectory.exists())
			return result;

		File productDirectory = new File(userDirectory, productId);
		if (!productDirectory.exists())
			return result;

		File checkoutDirectory = new File(productDirectory, WORKSPACE_VIEW_DIRECTORY);
		if (!checkoutDirectory.exists())
			return result;

		result = checkoutDirectory;
		return result;
	}

	/**
	 * Fetches the product service from the OSGi bundle context for the metadata step and releases
	 * it in the finally block even if writing fails; content is written first, so a metadata
	 * failure can leave the content file alone in the folder.
	 */
	public static void checkoutSolutionContentAndMetadataInDirectory(Solution solution, File checkoutDirectory) throws Exception {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		IProductService productService = context.getService(productServiceReference);
		try {
			checkoutSolutionContentInDirectory(solution, checkoutDirectory);
			checkoutSolutionMetadataInDirectory(solution, checkoutDirectory, productService);
		} finally {
			context.ungetService(productServiceReference);
		}
	}

	/**
	 * Parses the solution's content string, strips whitespace via XmlUtils and saves it as
	 * <identifier>.xml, using the solution's own DOCTYPE system and public ids as output
	 * properties.
	 */
	private static void checkoutSolutionContentInDirectory(Solution solution, File checkoutDirectory) throws Exception {
		Document content = XmlUtils.getDocumentFromString(solution.getContent());
		XmlUtils.cleanSpaces(content);

		File outputFile = new File(checkoutDirectory, solution.getIdentifier() + ".xml");
		Map<String, String> outputProperties = new HashMap<String, String>();
		outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, solution.getDocTypeSystem());
		outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, solution.getDocTypePublic());

		XmlUtils.saveDocumentIntoFile(content, outputFile, outputProperties);
	}

	/**
	 * Metadata is written as <identifier>_mdata.xml, but unlike content its DOCTYPE comes from the
	 * product service for the "du-metadata" type of the solution's product.
	 */
	private static void checkoutSolutionMetadataInDirectory(Solution solution, File checkoutDirectory, IProductService productService)
			throws Exception {
		Document dumdata = XmlUtils.getDocumentFromString(solution.getMetadata());
		XmlUtils.cleanSpaces(dumdata);

		String origin = dumdata.getDocumentElement().getAttribute("origin");
		Node packDataNode = XmlUtils.getNode(dumdata, "//pack-data");
		// Package information is cleaned only when the root element's origin attribute matches the
		// literal case-insensitively and some pack-data element exists anywhere in the document.
		if ("airbus".equalsIgnoreCase(origin) && packDataNode != null) {
			PackageUtils.cleanPackageInformationInDu(dumdata, new String[] { "CP" });
		}

		File outputFile = new File(checkoutDirectory, solution.getIdentifier() + "_mdata.xml");
		Map<String, String> outputProperties = new HashMap<String, String>();

		String systemDocType = productService.getSystemDocType(solution.getProductId(), "du-metadata");
		String publicDocType = productService.getPublicDocType(solution.getProductId(), "du-metadata");

		outputProperties.put(OutputKeys.DOCTYPE_SYSTEM, systemDocType);
		outputProperties.put(OutputKeys.DOCTYPE_PUBLIC, publicDocType);

		XmlUtils.saveDocumentIntoFile(dumdata, outputFile, outputProperties);
	}

	/**
	 * Returns the expected file path without checking that the file exists; null only when the
	 * checkout folder chain is missing.
	 */
	public static File getCheckoutedSolutionContentFile(String solutionIdentifier, String productId, User currentUser) throws Exception {
		File contentFile = null;
		File checkoutDirectory = getCheckoutDirectoryForProductAndUser(productId, currentUser);
		if (checkoutDirectory != null && checkoutDirectory.exists()) {
			contentFile = new File(checkoutDirectory, solutionIdentifier + ".xml");
		}
		return contentFile;
	}

	public static File getCheckoutedSolutionMetadataFile(String solutionIdentifier, String productId, User currentUser) throws Exception {
		File dumdataFile = null;
		File checkoutDirectory = getCheckoutDirectoryForProductAndUser(productId, currentUser);
		if (checkoutDirectory != null && checkoutDirectory.exists()) {
			dumdataFile = new File(checkoutDirectory, solutionIdentifier + "_mdata.xml");
		}
		return dumdataFile;
	}

	/**
	 * Returns null both when the checkout folder is missing and when the content file is absent;
	 * otherwise reads the whole file as UTF-8.
	 */
	public static String getCheckoutedSolutionContent(String solutionIdentifier, String productId, User currentUser) throws Exception {
		String content = null;
		File checkoutDirectory = getCheckoutDirectoryForProductAndUser(productId, currentUser);
		if (checkoutDirectory != null && checkoutDirectory.exists()) {
			File contentFile = new File(checkoutDirectory, solutionIdentifier + ".xml");
			if (contentFile.exists()) {
				content = FileUtils.readFileToString(contentFile, "UTF-8");
			}
		}
		return content;
	}

	/**
	 * Same lookup as the content reader but for the _mdata.xml file.
	 */
	public static String getCheckoutedSolutionMetadata(String solutionIdentifier, String productId, User currentUser) throws Exception {
		String dumdata = null;
		File checkoutDirectory = getCheckoutDirectoryForProductAndUser(productId, currentUser);
		if (checkoutDirectory != null && checkoutDirectory.exists()) {
			File dumdataFile = new File(checkoutDirectory, solutionIdentifier + "_mdata.xml");
			if (dumdataFile.exists()) {
				dumdata = FileUtils.readFileToString(dumdataFile, "UTF-8");
			}
		}
		return dumdata;
	}

	/**
	 * Finds the largest numeric code suffix and returns identifier + "." + next number; e.g.
	 * identifier "S12" with codes "S12.004" and "S12.017" gives "S12.018", and no codes gives
	 * "S12.001".
	 */
	public static String generateUniqueCodeInSolutionContent(Document document, String solutionIdentifier) throws Exception {
		StringBuilder sb = new StringBuilder();
		String value;

		int max = 0;
		// Prefix length of the identifier plus its dot; the first that many characters are cut off
		// every code whether or not they match the identifier.
		int length = solutionIdentifier.length() + 1;

		List<Node> nodes = XmlUtils.getNodes(document, "/*//@code");
		for (Node node : nodes) {
			value = node.getNodeValue();
			// Values no longer than the prefix carry no suffix and are skipped; a non-numeric
			// suffix prints a stack trace and is ignored.
			if (value.length() > length) {
				value = value.substring(length);
				try {
					int id = Integer.valueOf(value);
					if (max < id)
						max = id;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		// Left-pads to three digits: 7 becomes "007", 42 becomes "042", while 1000 stays "1000"
		// since the loop runs 3 - length times.
		String generatedValue = "" + (max + 1);
		length = generatedValue.length();
		for (int i = 0; i < 3 - length; i++)
			generatedValue = "0" + generatedValue;

		sb = sb.append(solutionIdentifier).append(".").append(generatedValue);

		return sb.toString();
	}

	/**
	 * Considers both lid and id attributes whose value contains the identifier anywhere and parses
	 * the text after the last dot; e.g. "A1.S12.003" and "A1.S12.009" with acProgram "A1" yield
	 * "A1.S12.010".
	 */
	public static String generateUniqueLidInSolutionContent(Document document, String solutionIdentifier, String acProgram) throws Exception {
		StringBuilder sb = new StringBuilder();
		String value;

		int max = 0;

		List<Node> nodes = XmlUtils.getNodes(document, "/*//@lid");
		nodes.addAll(XmlUtils.getNodes(document, "/*//@id"));
		for (Node node : nodes) {
			value = node.getNodeValue();
			if (value.contains(solutionIdentifier)) {
				// With no dot, lastIndexOf gives -1 and the whole value is parsed; a value ending
				// in a dot leaves an empty suffix, which the next check skips.
				value = value.substring(value.lastIndexOf(".") + 1);
				if (!value.isEmpty()) {
					try {
						int id = Integer.valueOf(value);
						if (max < id)
							max = id;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}

		String generatedValue = "" + (max + 1);
		int length = generatedValue.length();
		for (int i = 0; i < 3 - length; i++)
			generatedValue = "0" + generatedValue;

		sb = sb.append(acProgram).append(".").append(solutionIdentifier).append(".").append(generatedValue);

		return sb.toString();
	}

	/**
	 * Renumbers the lid, id and code attributes under nodeToUpdate so they continue after the
	 * highest values found in contentDoc, then assigns fresh req-id values; the sequencer service
	 * is released in the finally block.
	 */
	public static void generateAllCodesInSolutionContent(Document contentDoc, Node nodeToUpdate, String solutionIdentifier,
			String acProgram, String manualId) throws Exception {
		// retrieve sequencer service for reqs
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ISequencerService> sequencerServiceReference = context.getServiceReference(ISequencerService.class);
		ISequencerService sequencerService = context.getService(sequencerServiceReference);
		try {

		String value;
		int max = 0;

		int length = solutionIdentifier.length() + acProgram.length();

		// manage all lid and ids
		List<Node> nodes = XmlUtils.getNodes(contentDoc, "/*//@lid");
		nodes.addAll(XmlUtils.getNodes(contentDoc, "/*//@id"));
		// First pass: the maximum lid/id suffix over the whole document; if nodeToUpdate already
		// sits inside contentDoc, its old values count toward this maximum.
		for (Node node : nodes) {
			value = node.getNodeValue();
			if (value.contains(solutionIdentifier)) {
				value = value.substring(value.lastIndexOf(".") + 1);
				if (!"".equals(value))
					try {
						int id = Integer.valueOf(value);
						if (max < id)
							max = id;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
		}

		nodes.clear();
		nodes = XmlUtils.getNodes(nodeToUpdate, ".//@lid");
		nodes.addAll(XmlUtils.getNodes(nodeToUpdate, ".//@id"));
		// All lids under nodeToUpdate are numbered first, then all ids, in the order getNodes
		// returns them; e.g. with max 9, two lids and one id become A1.S12.010, A1.S12.011 and
		// A1.S12.012 for acProgram "A1" and identifier "S12".
		int i = 1;
		for (Node node : nodes) {
			int val = i + max;
			String generatedValue = "" + val;
			i++;
			int lengthValue = generatedValue.length();
			for (int j = 0; j < 3 - lengthValue; j++)
				generatedValue = "0" + generatedValue;

			node.setNodeValue(acProgram + "." + solutionIdentifier + "." + generatedValue);
		}

		// manage code attributes
		nodes.clear();
		// Second pass for code attributes, using the same contains-and-last-dot rule as the lid
		// pass rather than the prefix cut used by generateUniqueCodeInSolutionContent; an empty
		// suffix here throws and is caught.
		max = 0;
		length = solutionIdentifier.length() + 1;
		nodes = XmlUtils.getNodes(contentDoc, "/*//@code");
		for (Node node : nodes) {
			value = node.getNodeValue();
			if (value.contains(solutionIdentifier)) {
				value = value.substring(value.lastIndexOf(".") + 1);
				try {
					int id = Integer.valueOf(value);
					if (max < id)
						max = id;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		nodes = XmlUtils.getNodes(nodeToUpdate, ".//@code");
		i = 1;
		for (Node node : nodes) {
			int val = i + max;
			String generatedValue = "" + val;
			i++;
			int lengthValue = generatedValue.length();
			for (int j = 0; j < 3 - lengthValue; j++)
				generatedValue = "0" + generatedValue;

			// Codes get identifier.NNN without the acProgram prefix, matching the format
			// generateUniqueCodeInSolutionContent produces.
			node.setNodeValue(solutionIdentifier + "." + generatedValue);
		}

		nodes.clear();

		// The context is the whole document, so every req-id in contentDoc, not only those under
		// nodeToUpdate, is replaced; the sequencer is called once per attribute for the given
		// manual id.
		nodes = XmlUtils.getNodes(contentDoc, ".//@req-id");
		for (Node node : nodes) {
			String generatedValue = sequencerService.getReqUnicalId(manualId);
			node.setNodeValue("R" + generatedValue);
		}
		} finally {
			context.ungetService(sequencerServiceReference);
		}
	}

	/**
	 * Maps each lid value to the tag name of the element carrying it; if two elements share a lid,
	 * the one returned later by getNodes wins.
	 */
	public static Map<String, String> getInternalReferenceInSolution(Document document) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		List<Node> nodes = XmlUtils.getNodes(document, "//@lid");
		for (Node node : nodes) {
			// Guards the cast, so any non-attribute node in the result is skipped instead of
			// causing a ClassCastException.
			if (node instanceof Attr) {
				Attr lid = (Attr) node;
				map.put(lid.getNodeValue(), lid.getOwnerElement().getNodeName());
			}
		}
		return map;
	}

	/**
	 * Deletes only the preview and view folders of each product, leaving checkout folders and
	 * their files in place.
	 */
	public static void cleanDirectoryForUser(String login) {
		File rootUserDir = new File(getDataDirectoryAbsolutePath() + File.separator + login);
		if (rootUserDir.exists()) {
			String[] productDirs = rootUserDir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return new File(dir, name).isDirectory();
				}
			});
			for (String productDir : productDirs) {
				// An IOException on one product is printed and the loop moves on to the next, so
				// one failure does not stop the rest of the cleanup.
				try {
					File tmp = new File(getDataDirectoryAbsolutePath() + File.separator + login + File.separator + productDir,
							WORKSPACE_PREVIEW_DIRECTORY);
					if (tmp.exists())
						FileUtils.deleteDirectory(tmp);

					tmp = new File(getDataDirectoryAbsolutePath() + File.separator + login + File.separator + productDir, WORKSPACE_VIEW_DIRECTORY);
					if (tmp.exists())
						FileUtils.deleteDirectory(tmp);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
