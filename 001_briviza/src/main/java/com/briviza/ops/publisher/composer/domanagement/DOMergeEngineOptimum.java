package com.briviza.ops.publisher.composer.domanagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the children of several aircraft root elements into one ordered list of lines. Each line
 * has one column per aircraft, holding that aircraft's element or null. Lines are added to the
 * same lists on every call to resolve.
 */
public class DOMergeEngineOptimum implements DOMergeEngine {

	private List<DOElement[]> mergeMatrix = new ArrayList<DOElement[]>();
	private List<DOElement> mergedChildren = new ArrayList<DOElement>();

	public DOMergeEngineOptimum() {
		mergeMatrix = new ArrayList<DOElement[]>();
		mergedChildren = new ArrayList<DOElement>();
	}

	@Override
	public List<DOElement[]> resolve(List<DOElement> toMerge) throws DOException {

		// toMerge must hold at least one root. The first root's children seed the lines in their
		// own order.
		int aircraftCount = toMerge.size();

		// Maps an element to every line index whose first-aircraft or inserted element equals it.
		// insertMatrixLines keeps these indexes current when lines shift.
		Map<DOElement, List<Integer>> mapFirstLine = new HashMap<DOElement, List<Integer>>();

		int j = 0;
		/* find children of root element */
		for (DOElement c : toMerge.get(0).getDoElementChildren()) {

			DOElement[] a = new DOElement[aircraftCount];
			for (int i = 1; i < aircraftCount; i++) {
				a[i] = null;
			}
			a[0] = c;

			List<Integer> indexes = mapFirstLine.get(c);

			if (indexes == null) {
				indexes = new ArrayList<Integer>();
				mapFirstLine.put(c, indexes);
			}
			indexes.add(j);

			mergeMatrix.add(a);
			// The merged line keeps a childless clone, so it stands for the element itself and not
			// its subtree.
			DOElement t = DOFactory.cloneDoElement(c);
			t.getDoElementChildren().clear();
			mergedChildren.add(t);
			j++;

		}

		j = 0;
		for (DOElement aircraft : toMerge) { // for all aircraft (source trees)

			if (j == 0) { // skip first aircraft because handled in the previous
							// for

				j++;
				continue;
			}

			/*
			 * path will contain an entry per child: null, or a map from the
			 * index in mergeMatrix of the first matching item to the number of
			 * matching items
			 */
			List<Map<Integer, Integer>> path = new ArrayList<Map<Integer, Integer>>();

			DOElement last = null;
			List<DOElement> toRemove = aircraft.getDoElementChildren();
			int toRemoveSize = toRemove.size();
			int i = 0;
			for (DOElement c : toRemove) { // for all children (tag) of current
											// source root tag (ordered list)

				/*
				 * searching for a child in the first line of matrix, meaning
				 * there are already result one or several match
				 */

				List<Integer> indexes = mapFirstLine.get(c);
				if (indexes == null) { // if here, the child has no
										// correspondence in the matrix, so it
										// will be new line
					path.add(null);
				}
				else {

					/*
					 * search the better row which start to complete
					 */
					Map<Integer, Integer> currentRowMatch = new LinkedHashMap<Integer, Integer>(); // key
																									// start
																									// row
																									// number,
																									// value
																									// number
																									// of
																									// matching
																									// items

					/*
					 * find the max size of each match in the same source line as
					 * indexes and starting in last know match or after in merged
					 * tree
					 */
					for (int index : indexes) {

						// Skips a start that only continues the run begun by the previous child.
						// If the line above equals the previous child, that run was already
						// measured from an earlier start.
						if (index > 0 && last != null && mergedChildren.get(index - 1).equals(last))
							continue;

						int startIndex = index;
						int size = 0;
						int limit = mergeMatrix.size();
						int k = i;

						// the first item is known to match
						do {
							index++;
							size++;
							k++;
						} while (index < limit && k < toRemoveSize && mergedChildren.get(index).equals(toRemove.get(k)));
						currentRowMatch.put(startIndex, size);
					}

					// Every candidate was skipped as a continuation, so the child is treated as
					// unmatched.
					if (currentRowMatch.size() == 0) { // if no match kept, create a new line
						path.add(null);
					}
					else {
						path.add(currentRowMatch);
					}
				}

				last = c;
				i++;
			}

			// Now, all elements in toRemove have an entry in path array
			List<Integer[]> bestPath = findPath(path, 0, toRemoveSize, 0, mergedChildren.size());

			// index of the next element of toRemove to place
			int lastIndex = 0;

			List<DOElement> newSousEleToIntegrate = new ArrayList<DOElement>();

			// Entries are Integer arrays so insertMatrixLines can shift later starts in place.
			// Each remaining entry then still points at the right line after lines are inserted
			// above it.
			for (Integer[] index : bestPath) {
				if (index == null) {
					newSousEleToIntegrate.add(toRemove.get(lastIndex));
					lastIndex++;
					continue;
				}
				else {
					int insertIndex = index[0];
					for (int h = 0; h < index[1]; h++, insertIndex++, lastIndex++) {
						mergeMatrix.get(insertIndex)[j] = toRemove.get(lastIndex);
						// A merged line's effectivity becomes the union of every aircraft placed
						// on it.
						mergedChildren.get(insertIndex).getEffectivity().addAll(toRemove.get(lastIndex).getEffectivity());
					}

				}
				// Queued unmatched children go in at the block's start, just before the block they
				// came before. The block and later starts move down.
				insertMatrixLines(mergeMatrix, mergedChildren, mapFirstLine, bestPath, newSousEleToIntegrate, index[0], aircraftCount, j);
			}

			// Children left unmatched after the last block are appended at the end.
			insertMatrixLines(mergeMatrix, mergedChildren, mapFirstLine, bestPath, newSousEleToIntegrate, mergeMatrix.size(), aircraftCount, j);

			j++;
		}

		return mergeMatrix;
	}

	/**
	 * Finds, among the candidate matches of each child, the path that places
	 * the greatest number of children on existing lines of the merge matrix.
	 */
	protected List<Integer[]> findPath(List<Map<Integer, Integer>> data, int currentIndex, int endIndex, int minMax, int overallMax) {

		List<List<Integer[]>> index = new ArrayList<List<Integer[]>>();

		List<Integer[]> fillNull = new ArrayList<Integer[]>();
		while (currentIndex < endIndex && data.get(currentIndex) == null) {
			fillNull.add(null);
			currentIndex++;
		}

		if (currentIndex >= endIndex) {
			index.add(fillNull);
		}
		else {

			// choose null
			List<Integer[]> nullPath = new ArrayList<Integer[]>(fillNull);
			nullPath.add(null);
			if (currentIndex + 1 < endIndex) {
				nullPath.addAll(findPath(data, currentIndex + 1, endIndex, minMax, overallMax));
			}
			index.add(nullPath);

			for (Map.Entry<Integer, Integer> i : data.get(currentIndex).entrySet()) {
				int indexStart = i.getKey(); // index in the bloc
				int size = i.getValue();

				// verify current index is ok now, then a path exist
				if (indexStart < minMax || indexStart + size > overallMax || currentIndex + size > endIndex)
					continue;

				List<Integer[]> path = new ArrayList<Integer[]>(fillNull);
				path.add(new Integer[] { indexStart, size });
				if (currentIndex + size < endIndex) {
					path.addAll(findPath(data, currentIndex + size, endIndex, indexStart + size, overallMax));
				}
				index.add(path);
			}
		}

		int bestSize = 0;
		List<Integer[]> bestPath = index.get(0);
		for (List<Integer[]> i : index) {
			int size = 0;
			for (Integer[] intArray : i) {
				if (intArray != null) {
					size += intArray[1];
				}
			}
			// The strict comparison keeps the earliest option on a tie, so the all-unmatched path
			// wins when nothing matches.
			if (size > bestSize) {
				bestSize = size;
				bestPath = i;
			}
		}

		List<Integer[]> returnInd = new ArrayList<Integer[]>(bestPath);
		index.clear();
		return returnInd;
	}

	private void insertMatrixLines(List<DOElement[]> mergeMatrix, List<DOElement> mergedChildren, Map<DOElement, List<Integer>> mapFirstLine,
			List<Integer[]> indexes, List<DOElement> newChildrenToIntegrate, int startIndex, int aircraftCount, int aircraftIndex) throws DOException {

		int nbLinesToAdd = newChildrenToIntegrate.size();

		if (nbLinesToAdd > 0) {
			// Example: with 5 lines, startIndex 2 and 2 new children, lines 2-4 move to 4-6 and
			// the new lines take 2 and 3.
			int nbElementToMove = mergeMatrix.size() - startIndex;

			for (int k = 0; k < nbLinesToAdd; k++) {
				mergeMatrix.add(null);
				mergedChildren.add(null);
			}

			int i = 0;
			int index = mergeMatrix.size() - 1;
			int lastIndex = index - nbLinesToAdd;
			// Copies from the end backwards so no line is overwritten before it is moved.
			while (i < nbElementToMove) {
				mergeMatrix.set(index, mergeMatrix.get(lastIndex));
				mergedChildren.set(index, mergedChildren.get(lastIndex));
				i++;
				index--;
				lastIndex--;
			}

			for (DOElement entry : mapFirstLine.keySet()) {
				List<Integer> indexMatrix = mapFirstLine.get(entry);
				for (int j = 0, size = indexMatrix.size(); j < size; j++) {
					int val = indexMatrix.get(j);
					if (val >= startIndex) {
						indexMatrix.set(j, val + nbLinesToAdd);
					}
				}
			}

			for (Integer[] processedIndex : indexes) {
				if (processedIndex == null) {
					continue;
				}
				if (processedIndex[0] >= startIndex) {
					processedIndex[0] += nbLinesToAdd;
				}
			}

			for (DOElement t : newChildrenToIntegrate) {
				DOElement[] a = new DOElement[aircraftCount];
				for (int j2 = 0; j2 < aircraftCount; j2++) {
					a[j2] = null;
				}
				// Only the current aircraft's column is set on a new line. Registering its index
				// lets later aircraft match it.
				a[aircraftIndex] = t;
				List<Integer> ints = mapFirstLine.get(t);
				if (ints == null) {
					ints = new ArrayList<Integer>();
					mapFirstLine.put(t, ints);
				}
				ints.add(startIndex);

				mergeMatrix.set(startIndex, a);
				DOElement tElement = DOFactory.cloneDoElement(t);
				tElement.getDoElementChildren().clear();
				mergedChildren.set(startIndex, tElement);
				startIndex++;
			}
			// Empties the caller's queue so the next block starts with no pending children.
			newChildrenToIntegrate.clear();
		}

	}

	@Override
	public List<DOElement[]> getMergeMatrix() {
		return mergeMatrix;
	}

	@Override
	public List<DOElement> getMergedChildren() {
		return mergedChildren;
	}

}
