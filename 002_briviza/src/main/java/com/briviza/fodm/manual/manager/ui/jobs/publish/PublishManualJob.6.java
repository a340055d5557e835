package com.briviza.fodm.manual.manager.ui.jobs.publish;

import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PublishManualJob extends Job {

	/**
	 * Creates the DTD, DU, MU, illustration and external object folders under pOutputFolder. The
	 * DU and MU folders use the reference paths when pIsReferenceProduct is set.
	 */
	private void createDirectoryStructure(ManualPublishInfo pManualPublishInfo, File pOutputFolder,
			boolean pIsReferenceProduct) throws IOException {
		String message;

		File dtdFolder = new File(pOutputFolder, pManualPublishInfo.getDtdPath());
		// mkdirs also returns false when the directory already exists, so only a folder that is
		// still missing counts as a failure.
		if (!dtdFolder.mkdirs()) {
			if (!dtdFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += dtdFolder;
				throw new IOException(message);
			}
		}

		File duFolder = null;
		if (pIsReferenceProduct) {
			duFolder = new File(pOutputFolder, pManualPublishInfo.getDuFolderReferencePath());
		} else {
			duFolder = new File(pOutputFolder, pManualPublishInfo.getDuFolderPath());
		}

		if (!duFolder.mkdirs()) {
			if (!duFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += duFolder;
				throw new IOException(message);
			}
		}

		File muFolder = null;
		if (pIsReferenceProduct) {
			muFolder = new File(pOutputFolder, pManualPublishInfo.getMuFolderReferencePath());
		} else {
			muFolder = new File(pOutputFolder, pManualPublishInfo.getMuFolderPath());
		}

		if (!muFolder.mkdirs()) {
			if (!muFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += muFolder;
				throw new IOException(message);
			}
		}

		File illusFolder = new File(pOutputFolder, pManualPublishInfo.getIllusFolderPath());

		if (!illusFolder.mkdirs()) {
			if (!illusFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += illusFolder;
				throw new IOException(message);
			}
		}

		File extObjFolder = new File(pOutputFolder, pManualPublishInfo.getExtobjFolderPath());

		if (!extObjFolder.mkdirs()) {
			if (!extObjFolder.exists()) {
				message = "Unable to create directory "; //$NON-NLS-1$
				message += extObjFolder;
				throw new IOException(message);
			}
		}
	}

	/**
	 * Unzips the DTD archive read from pIs into pDestDir, creating parent directories as needed.
	 */
	private void exportDtd(File pDestDir, InputStream pIs) throws IOException {
		java.util.zip.ZipInputStream jis = new java.util.zip.ZipInputStream(pIs);
		java.util.zip.ZipEntry je = null;
		byte[] buffer = new byte[8192];
		String destDirPath = pDestDir.getCanonicalPath();

		while ((je = jis.getNextEntry()) != null) {
			File destFile = new File(pDestDir, je.getName());
			String destFilePath = destFile.getCanonicalPath();

			// Rejects any entry whose canonical path falls outside pDestDir, for example a name
			// with "..". An entry that resolves to pDestDir itself is accepted.
			if (!destFilePath.equals(destDirPath) && !destFilePath.startsWith(destDirPath + File.separator)) {
				throw new IOException("Entry is outside of the target directory: " + je.getName()); //$NON-NLS-1$
			}

			// Files already present are left unchanged, so a DTD already on disk is never
			// overwritten.
			if (!destFile.exists()) {
				if (je.isDirectory()) {
					FileUtils.forceMkdir(destFile);
				} else {

					File destParentFile = destFile.getParentFile();

					FileUtils.forceMkdir(destParentFile);

					// Write files
					FileOutputStream os = null;

					try {
						os = new FileOutputStream(destFile);

						int bytesRead = 0;

						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// copies only this entry's bytes.
						while ((bytesRead = jis.read(buffer)) != -1) {
							os.write(buffer, 0, bytesRead);
						}
					} finally {
						if (os != null) {
							os.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Compares the reference Product and the Product to publish to generate revision marks.
	 * 
	 * @param pManualPublishInfo
	 * @throws Exception
	 */
	private void compareProductsAndGenerateRevmarks(ManualPublishInfo pManualPublishInfo) throws Exception {

		// Without both reference documents no comparison is possible. No revmarks are generated
		// and the product mdata document is left untouched.
		if (pManualPublishInfo.getProductReferenceDocument() == null
				|| pManualPublishInfo.getProductmdataReferenceDocument() == null) {
			return;
		}

		LinkedHashMap<String, String> toPublishHighestPsl = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> referenceHighestPsl = new LinkedHashMap<String, String>();

		// will contain the elements found in both the reference and
		// toPublish product.
		// It is used to check for moved children in those elements.
		// The id of the element is the key and its type the value
		pManualPublishInfo.setElementsToCheck(new HashMap<String, String>());

		// Only top-level PSLs are iterated here. The lookup in the other document uses //psl, so a
		// PSL found at any depth counts as still present.
		List<Node> highestPslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductReferenceDocument(), "/product/psl");
		for (Node pslNode : highestPslsNodes) {
			PSL psl = getPSLFromNode(pslNode);
			String id = pslNode.getAttributes().getNamedItem("id").getNodeValue();
			referenceHighestPsl.put(id, "psl");

			ProductElement parentDeleted = null;
			Product productDeleted = null;

			Node node = XmlUtils.getNode(pManualPublishInfo.getProductDocument(), "//" + "psl[@id='" + id + "']"); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$

			if (node == null) {
				// PSL deleted
				pManualPublishInfo.getRevmarksToGenerate().add(
						createDeletedPSLRevmark(pManualPublishInfo, null, pManualPublishInfo.getProductToPublish(), psl));

				productDeleted = pManualPublishInfo.getProductToPublish();

			}
			// Called for every reference PSL. productDeleted is non-null only when the PSL itself
			// is gone.
			listDeletedElements(pManualPublishInfo, (ProductElement) psl, pslNode, parentDeleted, productDeleted);

		}

		highestPslsNodes = XmlUtils.getNodes(pManualPublishInfo.getProductDocument(), "/product/psl");
		for (Node pslNode : highestPslsNodes) {
			PSL psl = getPSLFromNode(pslNode);
			toPublishHighestPsl.put(psl.getIdentifier(), "psl");
			boolean isNewParent = false;

			Node node = XmlUtils.getNode(pManualPublishInfo.getProductReferenceDocument(), "//" + "psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
					+ psl.getIdentifier() + "']");

			if (node == null) {
				// This is a new PSL
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("N", "//" + "psl[@id='" //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
								+ psl.getIdentifier() + "']", Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$
				pManualPublishInfo.getRevmarksToGenerate().add(
						new Revmark("R", "//product",
								Revmark.LOCATE_PRODUCT_MDATA_CONTENT, true, "operator")); //$NON-NLS-1$

				isNewParent = true;
			} else {
				
				Node referenceParentNode = node.getParentNode();
				// The PSL exists in the reference but was not top-level there, so it has moved up
				// to the product.
				if (!"product".equals(referenceParentNode.getNodeName())) {
					createMoveRevmarks(pManualPublishInfo, psl, referenceParentNode, null, pManualPublishInfo.getProductToPublish());
				}
				
				// Check for rev marks on the PSL itself
				checkModifiedPSL(pManualPublishInfo, psl, node);
				
				pManualPublishInfo.getElementsToCheck().put(psl.getIdentifier(), "psl");
			}

			listModifiedElements(pManualPublishInfo, (ProductElement) psl, isNewParent, pslNode);

		}

		// Checks reordering among the top-level PSLs, using the product code as father id with
		// type "anchor".
		hasMoveInsideChildren(pManualPublishInfo, toPublishHighestPsl, referenceHighestPsl,
				pManualPublishInfo.getProductToPublish().getCode(), "anchor");

		// Check if elements have moved inside their anchor in the PSL structure
		for (String id : pManualPublishInfo.getElementsToCheck().keySet()) {

			LinkedHashMap<String, String> referenceMap = getOrderedListOfChildren(id,
					pManualPublishInfo.getElementsToCheck().get(id), pManualPublishInfo.getProductReferenceDocument());

			LinkedHashMap<String, String> toPublishMap = getOrderedListOfChildren(id,
					pManualPublishInfo.getElementsToCheck().get(id), pManualPublishInfo.getProductDocument());

			hasMoveInsideChildren(pManualPublishInfo, toPublishMap, referenceMap, id,
					pManualPublishInfo.getElementsToCheck().get(id));

		}

		pManualPublishInfo.getElementsToCheck().clear();
		pManualPublishInfo.setElementsToCheck(null);

		compareAAT(pManualPublishInfo);

		compareLomsAndGenerateRevmarks(pManualPublishInfo);

		// Runs last so that the revmarks from the AAT and LOM comparisons are written as well.
		RevisionUtils.addRevmarksToDocument(pManualPublishInfo.getRevmarksToGenerate(),
				pManualPublishInfo.getProductmdataDocument());
	}

	/**
	 * Compares the reference LOM section and the LOM section to publish to generate revision marks
	 * 
	 * @param pManualPublishInfo
	 * @throws Exception
	 */
	private void compareLomsAndGenerateRevmarks(ManualPublishInfo pManualPublishInfo) throws Exception {
		// Only one R revmark is ever added on //lom, however many items differ. Any difference
		// ends the scan at once.
		Node currentLomItemNode = null;
		Node currentChild = null;
		Node previousChild = null;
		Node previousLom = null;
		List<Node> lomList = null;
		List<Element> previousLomChildren = null;
		List<Element> currentLomChildren = null;
		boolean hasChanged = false;

		// A single revmark is created on the lom section as soon as one lom item differs.
		// Each lom item is matched with the reference one by its crit-id.
		lomList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataDocument(), "//lom/lom-item");

		topLoop: for (Node cuItem : lomList) {
			currentLomItemNode = (Node) cuItem;
			// Each lom-item is matched through the crit-id of its first child element. The first
			// child and the incorporation-date attribute are assumed present on every item.
			String critId = XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-id")
					.getNodeValue();
			previousLom = (XmlUtils.getNode(pManualPublishInfo.getProductmdataReferenceDocument(),
					"//lom/lom-item/*[@crit-id='" + critId + "']"));
			if (previousLom == null) {
				hasChanged = true;
				break topLoop;
			}

			// Check if the lom item is the same one by comparing its name
			if (!previousLom.getNodeName().equals(XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName())) {
				hasChanged = true;
				break topLoop;
			}

			// Check if the lom-item's incorporation date is the same
			if (!previousLom.getParentNode().getAttributes().getNamedItem("incorporation-date").getNodeValue()
					.equals(currentLomItemNode.getAttributes().getNamedItem("incorporation-date").getNodeValue())) {
				hasChanged = true;
				break topLoop;
			}

			// Checks if they have the same number of child element
			previousLomChildren = XmlUtils.getChildrenElement(previousLom.getParentNode());
			currentLomChildren = XmlUtils.getChildrenElement(currentLomItemNode);

			// Children are compared by position, so the same children in another order count as a
			// change.
			if (previousLomChildren.size() != currentLomChildren.size()) {
				hasChanged = true;
				break topLoop;
			}

			int i = 0;
			for (Node currentcurrentChild : currentLomChildren) {
				currentChild = currentcurrentChild;
				previousChild = previousLomChildren.get(i);
				i++;
				if (!currentChild.getNodeName().equals(previousChild.getNodeName())) {
					hasChanged = true;
					break topLoop;
				}
				// Only title text and aircraft-ranges content are compared in depth. Other
				// children only need matching names.
				if (currentChild.getNodeName().equals("title")) {
					if (!currentChild.getTextContent().equals(previousChild.getTextContent())) {
						hasChanged = true;
						break topLoop;
					}
				} else if (currentChild.getNodeName().equals("aircraft-ranges")) {
					hasChanged = compareAircraftRanges(currentChild, previousChild);
					if (hasChanged) {
						break topLoop;
					}
				}
			}

			if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("mp")) {
				if (currentLomChildren.size() == previousLomChildren.size()) {
					// Compare the linked SBs and MODs
					int j = 0;
					for (Node currentChild2 : currentLomChildren) {

						currentChild = currentChild2;
						previousChild = previousLomChildren.get(j);
						j++;
						if (currentChild.getNodeName().equals("linked-sb")) {
							// Check if the linked SBs are the same
							hasChanged = compareLinkedSb(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						} else if (currentChild.getNodeName().equals("linked-mod")) {
							// Check if the reference MODs are the same
							hasChanged = compareLinkedMod(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						}
					}
				} else {
					hasChanged = true;
					break topLoop;
				}

			} else if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("mpm")) {

				if (currentLomChildren.size() == previousLomChildren.size()) {
					// Compare the linked SBs
					int j = 0;
					for (Node currentChild2 : currentLomChildren) {

						currentChild = currentChild2;
						previousChild = previousLomChildren.get(j);
						j++;
						if (currentChild.getNodeName().equals("linked-sb")) {
							hasChanged = compareLinkedSb(currentChild, previousChild);
							if (hasChanged) {
								break topLoop;
							}
						}
					}
				} else {
					hasChanged = true;
					break topLoop;
				}
			} else if (XmlUtils.getFirstChildElement(currentLomItemNode).getNodeName().equals("sb")) {
				// previousLom is already the matched child element, so its crit-rev is read
				// directly.
				if (!XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-rev")
						.getNodeValue().equals(previousLom.getAttributes().getNamedItem("crit-rev").getNodeValue())) {
					hasChanged = true;
					break topLoop;
				}
			}

		}

		// Check for lom items removed since the reference
		if (!hasChanged) {
			lomList = XmlUtils.getNodes(pManualPublishInfo.getProductmdataReferenceDocument(), "//lom/lom-item");
			topLoop: for (Node previousLomNode : lomList) {
				currentLomItemNode = (Node) previousLomNode;
				String critId = XmlUtils.getFirstChildElement(currentLomItemNode).getAttributes().getNamedItem("crit-id")
						.getNodeValue();
				Node currentLom = (XmlUtils.getNode(pManualPublishInfo.getProductmdataDocument(),
						"//lom/lom-item/*[@crit-id='" + critId + "']"));
				if (currentLom == null) {
					hasChanged = true;
					break topLoop;
				}
			}
		}

		if (hasChanged) {
			// create the revmark
			pManualPublishInfo.getRevmarksToGenerate().add(
					new Revmark("R", "//lom",
							Revmark.LOCATE_PRODUCT_MDATA_MDATA, true, "operator"));
		}

	}

	/**
	 * True when the linked MODs differ in count or in crit-id at any position. DOM getAttribute
	 * returns "" for a missing attribute, so a crit-id absent on both sides compares equal.
	 */
	private boolean compareLinkedMod(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentModList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousModList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentModList.size() == previousModList.size()) {
			int j = 0;
			for (Element currentMod : currentModList) {

				Element previousMod = previousModList.get(j);
				j++;

				if (!currentMod.getAttribute("crit-id").equals(previousMod.getAttribute("crit-id"))) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Same positional rule as compareLinkedMod, but crit-rev must match as well as crit-id.
	 */
	private boolean compareLinkedSb(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentSbList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousSbList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentSbList.size() == previousSbList.size()) {
			int j = 0;
			for (Element currentSb : currentSbList) {

				Element previousSb = previousSbList.get(j);
				j++;
				if (!currentSb.getAttribute("crit-id").equals(previousSb.getAttribute("crit-id"))
						|| !currentSb.getAttribute("crit-rev").equals(previousSb.getAttribute("crit-rev"))) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Effectivities are compared by position. Children other than effact, open-effact and effsch
	 * are compared by name only.
	 */
	private boolean compareAircraftRanges(Node pCurrentChild, Node pPreviousChild) {
		boolean hasChanged = false;
		List<Element> currentAcRangeList = XmlUtils.getChildrenElement(pCurrentChild);
		List<Element> previousAcRangeList = XmlUtils.getChildrenElement(pPreviousChild);
		if (currentAcRangeList.size() == previousAcRangeList.size()) {
			int j = 0;
			for (Node currentEff : currentAcRangeList) {

				Node previousEff = previousAcRangeList.get(j);
				j++;
				if (!currentEff.getNodeName().equals(previousEff.getNodeName())) {
					hasChanged = true;
					return hasChanged;

				} else {
					if (currentEff.getNodeName().equals("effact")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					} else if (currentEff.getNodeName().equals("open-effact")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					} else if (currentEff.getNodeName().equals("effsch")) {
						hasChanged = compareEffectivity(currentEff, previousEff);
					}
					if (hasChanged) {
						return hasChanged;
					}
				}

			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Only the text of an aircraft-range first child is compared. Any other first child with the
	 * same name counts as unchanged.
	 */
	private boolean compareEffectivity(Node pCurrentEff, Node pPreviousEff) {
		boolean hasChanged = false;
		if (XmlUtils.getFirstChildElement(pCurrentEff).getNodeName()
				.equals(XmlUtils.getFirstChildElement(pPreviousEff).getNodeName())) {
			if (XmlUtils.getFirstChildElement(pCurrentEff).getNodeName().equals("aircraft-range")) {
				if (!XmlUtils.getFirstChildElement(pCurrentEff).getTextContent()
						.equals(XmlUtils.getFirstChildElement(pPreviousEff).getTextContent())) {
					hasChanged = true;
					return hasChanged;
				}
			}
		} else {
			hasChanged = true;
			return hasChanged;
		}

		return hasChanged;
	}

	/**
	 * Returns a LinkedHashMap will all the children of the PSL or group with the id pId. The key will be the
	 * id of the children and the value its type.
	 * 
	 * @param pId
	 * @param pType
	 * @param pDocument
	 * @return
	 * @throws Exception
	 */
	private LinkedHashMap<String, String> getOrderedListOfChildren(String pId, String pType, Document pDocument)
			throws Exception {
		// Holds direct children only, in document order. du-inv entries are keyed by their code
		// attribute, while psl and group use id. A duplicate key keeps its first position.
		LinkedHashMap<String, String> children = new LinkedHashMap<String, String>();
		if ("psl".equals(pType)) {
			Node fatherNode = XmlUtils.getNode(pDocument, "//psl[@id='" + pId + "']");
			NodeList childNodes = fatherNode.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				if ("psl".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("id").getNodeValue(), "psl");
				} else if ("group".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("id").getNodeValue(), "group");
				} else if ("du-inv".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("code").getNodeValue(), "du-inv");
				}

			}
			return children;

		} else if ("group".equals(pType)) {
			Node fatherNode = XmlUtils.getNode(pDocument, "//group[@id='" + pId + "']");
			NodeList childNodes = fatherNode.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				if ("du-inv".equals(child.getNodeName())) {
					children.put(child.getAttributes().getNamedItem("code").getNodeValue(), "du-inv");
				}

			}
			return children;
		} else {
			return children;
		}
	}

	/**
	 * Checks if elements have moved inside their father. Creates the revmark if needed.
	 * 
	 * @param pManualPublishInfo
	 * @param pCurrentStructuralElement
	 *            LinkedHashMap with the elements currently part of the structural element (Sorted)
	 * @param pPreviousStructuralElement
	 *            LinkedHashMap with the elements previously part of the structural element (Sorted)
	 * @param pFatherId
	 * @param pFatherType
	 */
	private void hasMoveInsideChildren(ManualPublishInfo pManualPublishInfo,
			LinkedHashMap<String, String> pCurrentStructuralElement,
			LinkedHashMap<String, String> pPreviousStructuralElement, String pFatherId, String pFatherType) {

		// delete the elements that are in only one of both maps
		// for example, deleted PSLs
		List<String> elementsToRemove = new ArrayList<String>();

		// Both maps are modified in place, so after this step they share the same key set, as
		// calculateMovedInsideElements requires.
		for (String id : pCurrentStructuralElement.keySet()) {
			if (!pPreviousStructuralElement.containsKey(id)) {
				elementsToRemove.add(id);
			}
		}

		for (String id : elementsToRemove) {
			pCurrentStructuralElement.remove(id);
		}

		elementsToRemove = new ArrayList<String>();
		for (String id : pPreviousStructuralElement.keySet()) {
			if (!pCurrentStructuralElement.containsKey(id)) {
				elementsToRemove.add(id);
			}
		}

		for (String id : elementsToRemove) {
			pPreviousStructuralElement.remove(id);
		}

		// Copies are passed because calculateMovedInsideElements empties the lists it receives.
		List<String> movedElements = calculateMovedInsideElements(new LinkedList<String>(
				pCurrentStructuralElement.keySet()), new LinkedList<String>(pPreviousStructuralElement.keySet()));

		for (String element : movedElements) {
			// The element type comes from the current map.
			createMoveInsideRevmark(pManualPublishInfo, element, pCurrentStructuralElement.get(element), pFatherId,
					pFatherType);
		}
	}

	/**
	 * Calculates the elements that have move between their father's other children.
	 * 
	 * @param pCurrentElements
	 *            LinkedList of the elements ids that are currently children of the element (sorted)
	 * @param pPreviousElements
	 *            LinkedList of the elements ids that were previously children of the element (sorted)
	 * @return List<String> with the ids of the elements that have moved.
	 */
	private List<String> calculateMovedInsideElements(LinkedList<String> pCurrentElements,
			LinkedList<String> pPreviousElements) {

		List<String> movedElements = new ArrayList<String>();
		List<String> unchangedElements = new ArrayList<String>();

		// Each pass removes at least one id from both lists, so the loop ends. It expects both
		// lists to hold the same ids, which hasMoveInsideChildren ensures. Example: current [A, B,
		// C], previous [B, C, A]. A is at index 2 in previous and B at index 1 in current, so the
		// else branch keeps B, reports A as moved and removes both. [C] then matches [C], and the
		// result is [A].
		while (pCurrentElements.size() != 0 && pPreviousElements.size() != 0) {

			String idCurrent = pCurrentElements.getFirst();
			String idPrevious = pPreviousElements.getFirst();

			if (idCurrent.equals(idPrevious)) {
				unchangedElements.add(idCurrent);
				pCurrentElements.pollFirst();
				pPreviousElements.pollFirst();

			} else {
				List<String> deleted = new ArrayList<String>();
				int diffIdPrevious = pCurrentElements.indexOf(idPrevious);
				int diffIdCurrent = pPreviousElements.indexOf(idCurrent);
				// Keep whichever head is displaced less and report as moved the elements that sit
				// before it in the other list. A tie is resolved in favour of idCurrent.
				if (diffIdCurrent == diffIdPrevious || diffIdCurrent < diffIdPrevious) {
					// the elements before idCurrent in the previous list are considered moved
					unchangedElements.add(idCurrent);
					for (int i = 0; i < diffIdCurrent; i++) {
						movedElements.add(pPreviousElements.get(i));
						deleted.add(pPreviousElements.get(i));
					}
					pCurrentElements.remove(idCurrent);
					pPreviousElements.remove(idCurrent);
					for (String id : deleted) {
						pCurrentElements.remove(id);
						pPreviousElements.remove(id);
					}

				} else {
					// the elements before idPrevious in the current list are considered moved
					unchangedElements.add(idPrevious);
					for (int i = 0; i < diffIdPrevious; i++) {
						movedElements.add(pCurrentElements.get(i));
						deleted.add(pCurrentElements.get(i));
					}
					pCurrentElements.remove(idPrevious);
					pPreviousElements.remove(idPrevious);
					for (String id : deleted) {
						pCurrentElements.remove(id);
						pPreviousElements.remove(id);
					}

				}

			}

		}
		return movedElements;
	}
}
