/*
 * Recomputes the aircraft effectivity of application criteria in the solutions of one product, and
 * saves the solutions whose metadata changed. run loads the product's AAT, LOM items and solutions
 * once, then hands each solution to updateSolutionCriterion. That method parses the metadata XML
 * and pairs each application node with its linked LOM item. updateApplicationNodeEffectivity
 * compares the node's current range with the intersection EffectivityUtils computes, and
 * updateEffectivityInDom writes any difference into the DOM. A solution is serialized and saved
 * only after at least one of its nodes changed.
 */
package com.briviza.fodm.manual.explorer.ui.jobs;

import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UpdateDuCriterionJob implements IRunnableWithProgress {
	
	/**
	 * Used only to save a changed solution; all reads go through productService.
	 */
	private final IProductElementService productElementService;
	private final IProductService productService;
	private final String productId;

	public UpdateDuCriterionJob(IProductService productService, IProductElementService productElementService, String productId) {
		super();
		this.productElementService = productElementService;
		this.productService = productService;
		this.productId = productId;
	}	

	/**
	 * Links each node to a LOM item through its crit-id and crit-type attributes. A node with no
	 * linked item is still mapped, to null, and is also appended to the caller's
	 * criterionToDeleteList. An empty input returns an empty map at once.
	 */
	private Map<Node, LomItem> computeApplicationNodeToUpdate(List<Element> applicationList, List<LomItem> lomItemList, List<Node> criterionToDeleteList) {
		Map<Node, LomItem> nodeToUpdateList = new HashMap<Node, LomItem> ();
		if (applicationList.isEmpty()) {
			return nodeToUpdateList;
		}
		String critId = null;
		String critType = null;
		LomItem lomItem = null;
		for (Element applicationNode : applicationList) {
			critId = applicationNode.getAttribute("crit-id");
			critType = applicationNode.getAttribute("crit-type");
			lomItem = EffectivityUtils.retrieveLinkedLomItem(lomItemList, critId, critType);
			if (lomItem == null) {
				criterionToDeleteList.add(applicationNode);
			}
			nodeToUpdateList.put(applicationNode, lomItem);
		}
		return nodeToUpdateList;
	}

	/**
	 * Returns true only when the DOM was changed. The comparison ignores order: an intersection
	 * [A, B] and a current range [B, A] have equal sizes and each contains the other, so nothing
	 * is written.
	 */
	private boolean updateApplicationNodeEffectivity(Node applicationNode, LomItem lomItem, Aat aat)  throws Exception {
		Node aircraftRangeNode = EffectivityUtils.retrieveApplicationRangeNode(applicationNode);
		List<String> intersectMsnList = EffectivityUtils.computeCriterionEffectivityIntersection(lomItem, applicationNode, aat);
		List<String> applicationNodeEffectivity = new ArrayList<String>();
		// Without a range node the current effectivity stays an empty list, so any non-empty
		// intersection counts as a change.
		if (aircraftRangeNode != null) {
			String range = aircraftRangeNode.getTextContent();
			// The node name is matched without regard to case, and an all element is evaluated as
			// the literal range all, whatever its text.
			if (aircraftRangeNode.getNodeName().toLowerCase().equals("all".toLowerCase())) {
				range = "all";
			}
			
			applicationNodeEffectivity = EffectivityUtils.evalRange(range, aat);
		}
		if ((intersectMsnList != null) && (applicationNodeEffectivity != null) && 
				(intersectMsnList.size() == applicationNodeEffectivity.size()) && intersectMsnList.containsAll(applicationNodeEffectivity)) {
			return false;
		}
		String newEffectivity = EffectivityUtils.computeClosedRange(intersectMsnList, aat, true);
		// A null evaluation of the current range together with a blank new range counts as no
		// change, so no post-crit element is removed in that case.
		if ((applicationNodeEffectivity == null) && ((newEffectivity == null) || newEffectivity.equals(""))){
			return false;
		}
		return updateEffectivityInDom(applicationNode, aircraftRangeNode, newEffectivity);
	}

	/**
	 * A non-blank effectivity replaces an "all" element with a new aircraft-range element, or
	 * overwrites an aircraft-range's text. In that case a null aircraftRangeNode returns false. A
	 * blank effectivity removes post-crit or post-crit-es instead. Any other node name returns
	 * false.
	 */
	private boolean updateEffectivityInDom(Node criterionNode, Node aircraftRangeNode, String effectivity) throws Exception {
		if ((effectivity != null) && !effectivity.trim().equals("")) {
			switch (aircraftRangeNode == null ? "" : aircraftRangeNode.getNodeName()) {
			case "all" :
				Node parent = aircraftRangeNode.getParentNode();
				// The new element is created from the parent's own document so it can join the
				// same tree, and replaceChild keeps it at the old node's position.
				Node newNode = parent.getOwnerDocument().createElement("aircraft-range");
				newNode.setTextContent(effectivity);
				parent.replaceChild(newNode, aircraftRangeNode);
				return true;
			case "aircraft-range" :
				aircraftRangeNode.setTextContent(effectivity);
				return true;
			}
		} else {
			switch (criterionNode.getNodeName()) {
			case "single-appli" :
				// The .// path searches at any depth below the criterion, and only the node
				// getNode returns is removed; true is returned even when none is found.
				Node postCrit = XmlUtils.getNode(criterionNode, ".//post-crit");
				if (postCrit != null) {
					postCrit.getParentNode().removeChild(postCrit);
				}
				return true;
			case "dual-appli" :
				Node postCritEs = XmlUtils.getNode(criterionNode, ".//post-crit-es");
				if (postCritEs != null) {
					postCritEs.getParentNode().removeChild(postCritEs);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * The helpers edit this parsed DOM in place, so serializing it afterwards captures every
	 * change they made.
	 */
	private void updateSolutionCriterion(Solution sol, List<LomItem> lomItemList, Aat aat) throws Exception {
		Document metadataDoc = XmlUtils.getDocumentFromString(sol.getMetadata());
		List<Element> applicationList = XmlUtils.getElements(metadataDoc, "//{0}|//{1}", 
				"single-appli", "dual-appli");
		List<Node> criterionToDeleteList = new ArrayList<Node>();
		Map<Node, LomItem> nodeToUpdateList = computeApplicationNodeToUpdate(applicationList, lomItemList, criterionToDeleteList);
		boolean isUpdateDone = false;
		for (Map.Entry<Node, LomItem> entry : nodeToUpdateList.entrySet()) {
			// The compound |= always calls the update, so every node is processed even after an
			// earlier one changed; HashMap gives no fixed order between nodes.
			isUpdateDone |= updateApplicationNodeEffectivity(entry.getKey(), entry.getValue(), aat);
		}
		// Solutions with no changed node are neither logged nor saved.
		if (isUpdateDone) {
			ManualExplorerUIText.PRODUCT_LOM_DETAILS_UPDATE_CRIT_DU.logInfo(sol.getIdentifier());
			sol.setMetadata(XmlUtils.getXmlStringFromDocument(metadataDoc));
			productElementService.updateSolution(sol);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The first task runs with an unknown amount of work while product data loads;
			// beginTask is called again once the solution count is known.
			monitor.beginTask(ManualExplorerUIText.PRODUCT_LOM_DETAILS_UPDATE_CRIT_RETRIEVE_DU.text(), IProgressMonitor.UNKNOWN);
			//Get AAT in given Product
			Aat aat = productService.getAatInProduct(productId);
			//Get Lom Items in given Product
			List<LomItem> lomItemList = productService.getLomItemInProduct(productId);
			//Get All Solutions in given Product
			List<Solution> solutionToUpdateList = productService.getAllSolutionsInProduct(productId, false);
			monitor.beginTask(ManualExplorerUIText.PRODUCT_LOM_DETAILS_UPDATE_CRIT_BEGIN.text(), solutionToUpdateList.size());
			monitor.worked(0);
			for (Solution sol : solutionToUpdateList) {
				// Progress advances before each solution is processed, so the bar reaches the
				// total as the last solution starts.
				monitor.worked(1);
				monitor.setTaskName(ManualExplorerUIText.PRODUCT_LOM_DETAILS_UPDATE_CRIT_OF.text(sol.getIdentifier()));
				updateSolutionCriterion(sol, lomItemList, aat);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure stops the remaining solutions, while those already saved stay saved. The
			// cause is carried in an InvocationTargetException, and finally always ends the monitor.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
		
	}

}
