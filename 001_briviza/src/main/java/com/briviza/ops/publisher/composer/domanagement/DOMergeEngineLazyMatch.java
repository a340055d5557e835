package com.briviza.ops.publisher.composer.domanagement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This implementations of DOMergeMatrix perform a matching of  MD5 code in order to perform the merge.
 * It try to improve the result of the merge as a minimum odd group of similar elements
 */
public class DOMergeEngineLazyMatch extends DOMergeEngineOptimum {

	/**
	 * This function is responsible for finding the longest sub list of MD5 code in a list even if there are some other
	 * different MD5 code in between
	 * 
	 * @param matrix for each index of the 1st level, map of 2nd level start index to matching length
	 * @param start1 start index in the 1st level
	 * @param end1 end index in the 1st level
	 * @param start2 start index in the 2nd level
	 * @param end2 end index in the 2nd level
	 * @return A list of {2nd level start index, matching length} pairs, with null for unmatched 1st level entries
	 */
	@Override
	protected List<Integer[]> findPath(List<Map<Integer, Integer>> matrix, int start1, int end1, int start2, int end2) {
		
		// matrix must have an entry, possibly null, for every index in [start1, end1).
		int longestSubList = 0;
		List<Integer[]> listOfSubLists = new ArrayList<Integer[]>();
		
		// 2nd level of the lookup is at the line "child" or at the column "file".
		// The content is a list of pairs {"index in 1st level", "index in 2nd level"}
		// A list item is kept only if it is a starter of the longest MD5 sequence
		for (int ii = start1 ; ii < end1; ii++) {
			
			Map<Integer,Integer> lineMap = matrix.get(ii);
			
			if (lineMap != null) {
				
				for (Integer jj: lineMap.keySet()) {
					
					int subListLength = lineMap.get(jj);
					
					// only careabout if same lenght or lenght of sublist >> between quantum and end
					if (subListLength >= longestSubList && jj >= start2 && jj + subListLength <= end2 && ii + subListLength <= end1) {
						
						if (subListLength > longestSubList) {
							listOfSubLists.clear();
						}
						
						// Candidates are stored as {1st level, 2nd level}, but the path entries
						// are {2nd level, length}.
						Integer[] subListParameters = {ii, jj};
						longestSubList = subListLength; 
						listOfSubLists.add(subListParameters);
					}
				}
			}
		}
		
		List<Integer[]> retreivedPath = new ArrayList<Integer[]>();
		
		if (longestSubList > 0) {
			
			// to have the best blending of all retrived sub lists, treatment is better to start from the middle of the list
			Integer[] middleTriplet = listOfSubLists.get(listOfSubLists.size() / 2);
			int ii = middleTriplet[0];
			int jj = middleTriplet[1];
			
			// find path down
			retreivedPath.addAll(findPath(matrix, start1, ii, start2, jj));
			
			// add the longestSubList
			Integer[] tableParameters = {jj, longestSubList};
			// This one entry stands for longestSubList consecutive 1st level indices, not just
			// one.
			retreivedPath.add(tableParameters);
			
			// find path up
			retreivedPath.addAll(findPath(matrix, ii + longestSubList, end1, jj + longestSubList, end2));
			
			
		} else {

			// no matching: one null entry per 1st level index
			for (int ii = start1; ii < end1; ii++) {
				retreivedPath.add(null);
			}
		}
		
		return retreivedPath;

	}
	
}
