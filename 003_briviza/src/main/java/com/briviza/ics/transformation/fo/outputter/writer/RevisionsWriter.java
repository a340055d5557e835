/*
 * Tracks which revision markers are open in the XSL-FO output and writes the start and end tags
 * needed to move from one set of revisions to another. The tag text comes from the transformation
 * controller's revisions configuration and is written through the master outputter's Saxon
 * characters call. currentActiveRevisions mirrors what has been opened. currentCacheRevisions and
 * the per-element map record revision sets for deferred elements, which writeCacheRevisionsIfAny
 * replays later. clean must be the last call, since it nulls every field.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ics.basicservices.data.settings.RevisionDefinition;
import com.briviza.ics.transformation.fo.controller.TransformationController;
import com.briviza.ics.transformation.fo.object.Element;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.transformation.fo.outputter.delegate.ContentOutputter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.trans.XPathException;

import org.apache.commons.collections.CollectionUtils;

public class RevisionsWriter {

	private MasterTransformationXslFoOutputter masterTransformationXslFoOutputter;
	/**
	 * Revisions whose start tag has been written and whose end tag has not; writeRevisions keeps
	 * it in step with the output.
	 */
	private List<RevisionDefinition> currentActiveRevisions;
	/**
	 * Working list seeded from the active list by activeCache, then brought in line with the
	 * activated revisions by addCachedRevision.
	 */
	private List<RevisionDefinition> currentCacheRevisions;
	/**
	 * Snapshot of the activated revisions for each deferred element; an element with no activated
	 * revision gets no entry.
	 */
	private Map<Element, List<RevisionDefinition>> cacheRevision;

	public RevisionsWriter(MasterTransformationXslFoOutputter masterTransformationXslFoOutputter) {
		this.masterTransformationXslFoOutputter = masterTransformationXslFoOutputter;
		currentActiveRevisions = new ArrayList<RevisionDefinition>();
		currentCacheRevisions = new ArrayList<RevisionDefinition>();
		cacheRevision = new HashMap<Element, List<RevisionDefinition>>();
	}

	public void activeCache() {
		currentCacheRevisions.clear();
		currentCacheRevisions.addAll(currentActiveRevisions);
	}

	public void addCachedRevision(Element elmt) {
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		List revisionsActivated = transformationController.getRevisionManager().getRevisionsActivated();
		// Copied, so the map entry is a separate list from the one the manager returned.
		ArrayList toCache = new ArrayList(revisionsActivated);
		// Same reconciliation as writeRevisions but without writing tags: a cache of [A,B] against
		// activated [B,C] gives new [C] and kept [B], so the cache becomes [B,C].
		List newRevisions = (List) CollectionUtils.subtract(revisionsActivated, currentCacheRevisions);
		currentCacheRevisions = (List) CollectionUtils.intersection(currentCacheRevisions, revisionsActivated);
		currentCacheRevisions.addAll(newRevisions);
		// An empty snapshot is not stored, so writeCacheRevisionsIfAny later writes nothing for
		// that element.
		if (CollectionUtils.isNotEmpty(toCache)) {
			cacheRevision.put(elmt, toCache);

		}
	}

	public void clean() {
		// After this, only isCurrentActiveRevisionToWrite copes with the nulled fields; every
		// other method would throw a NullPointerException.
		masterTransformationXslFoOutputter = null;
		currentActiveRevisions = null;
		currentCacheRevisions = null;
		cacheRevision = null;
	}

	public boolean hasCacheRevisionToWrite() {
		return hasRevisionToWriteForGiveRevisionList(currentCacheRevisions);
	}

	public boolean hasRevisionToWrite() {
		return hasRevisionToWriteForGiveRevisionList(currentActiveRevisions);
	}

	public boolean isCurrentActiveRevisionToWrite() {

		return currentActiveRevisions != null && currentActiveRevisions.size() > 0;
	}

	public void removeElementFromCacheRevision(Element elmt) {
		cacheRevision.remove(elmt);
	}

	public void writeCacheRevisionsIfAny(Element elementToWrite) throws XPathException {
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		// Replays the stored snapshot through the same close/open diff as writeRevisions, so only
		// the differences from the current active list are written.
		if (cacheRevision.containsKey(elementToWrite) && transformationController.isAlgorithmRevisionActivated()) {
			writeRevisions(cacheRevision.get(elementToWrite));
		}
	}

	public void writeEndAllCurrentActiveRevision() throws XPathException {
		ContentOutputter contentOutputter = masterTransformationXslFoOutputter.getContentOutputter();
		boolean endRevisionIntoBlockElementAutoClosed = contentOutputter.getElementsCache() != null
				&& !contentOutputter.getElementsCache().isEmpty();
		// End tags are skipped only when navigation is continuous and the content outputter's
		// elements cache is non-empty. The active list is left unchanged either way, so
		// writeStartAllCurrentActiveRevision can reopen the same revisions.
		if (!masterTransformationXslFoOutputter.isNavigationContinuous() || !endRevisionIntoBlockElementAutoClosed) {
			for (RevisionDefinition revisionDefinition : currentActiveRevisions) {
				writeEndRevision(revisionDefinition);
			}
		}
	}

	public void writeRevisions() throws XPathException {
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		List<RevisionDefinition> revisionDefinitionsToChange = transformationController.getRevisionManager()
				.getRevisionsActivated();
		writeRevisions(revisionDefinitionsToChange);
	}

	public void writeStartAllCurrentActiveRevision() throws XPathException {
		// Revisions are reopened only for non-continuous navigation, the mode in which
		// writeEndAllCurrentActiveRevision always writes the end tags.
		if (!masterTransformationXslFoOutputter.isNavigationContinuous()) {
			for (RevisionDefinition revisionDefinition : currentActiveRevisions) {
				writeStartRevision(revisionDefinition);
			}
		}
	}

	/**
	 * True only when the revision algorithm is on and the activated list differs from the given
	 * one under List.equals. That comparison counts order as well as content, so [A,B] against
	 * [B,A] is a change.
	 */
	private boolean hasRevisionToWriteForGiveRevisionList(List<RevisionDefinition> revisionDefinitionsToChange) {
		boolean hasRevisionToWrite;
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		hasRevisionToWrite = transformationController.isAlgorithmRevisionActivated();
		if (hasRevisionToWrite) {
			hasRevisionToWrite = !transformationController.getRevisionManager().getRevisionsActivated()
					.equals(revisionDefinitionsToChange);
		}
		return hasRevisionToWrite;
	}

	private void writeEndRevision(RevisionDefinition revisionDefinition) throws XPathException {
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		String fotAfterToWrite = transformationController.getRevisionsConfiguration()
				.getRevisionDefinitionFoEndTag(revisionDefinition.getName());
		masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, fotAfterToWrite);
	}

	private void writeRevisions(List<RevisionDefinition> revisionDefinitionsToChange) throws XPathException {
		// containsElement returns -1 when no fo:flow is open; in that case nothing is written and
		// the active list is left as it was.
		if (masterTransformationXslFoOutputter.containsElement("fo:flow") != -1) {
			// Closes before opening: an active list of [A,B] with a target of [B,C] writes A's end
			// tag, then C's start tag, and leaves the active list as [B,C].
			Collection<RevisionDefinition> revisionsToClose = CollectionUtils.subtract(currentActiveRevisions,
					revisionDefinitionsToChange);
			for (RevisionDefinition revisionToClose : revisionsToClose) {
				writeEndRevision(revisionToClose);
			}
			List<RevisionDefinition> revisionsToOpen = (List<RevisionDefinition>) CollectionUtils.subtract(
					revisionDefinitionsToChange, currentActiveRevisions);
			for (RevisionDefinition revisionToOpen : revisionsToOpen) {
				writeStartRevision(revisionToOpen);
			}
			currentActiveRevisions = (List) CollectionUtils.intersection(currentActiveRevisions,
					revisionDefinitionsToChange);
			currentActiveRevisions.addAll(revisionsToOpen);
		}
	}

	private void writeStartRevision(RevisionDefinition revisionDefinition) throws XPathException {
		TransformationController transformationController = masterTransformationXslFoOutputter
				.getTransformationController();
		String fotBeforeToWrite = transformationController.getRevisionsConfiguration()
				.getRevisionDefinitionFoStartTag(revisionDefinition.getName());
		masterTransformationXslFoOutputter.callSaxonCharactersMethod(0, 4, fotBeforeToWrite);

	}

}
