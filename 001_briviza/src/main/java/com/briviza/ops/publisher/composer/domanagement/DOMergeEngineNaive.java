package com.briviza.ops.publisher.composer.domanagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the merge engine using a naive algorithm
 * 
 *
 */
public class DOMergeEngineNaive implements DOMergeEngine{

	
    // Matrix containing all the information used to perform the merge
    private List<DOElement[]> mergeMatrix=new ArrayList<DOElement[]>();
    
    private List<DOElement> mergedChildren = new ArrayList<DOElement>();
    
    @Override
	public List<DOElement[]> getMergeMatrix() {
		return mergeMatrix;
	}
    
    @Override
	public List<DOElement> getMergedChildren() {
    	return mergedChildren;
    }
    
	/**
	* This method perform the merge of DOElement, taking in consideration that each brother can be merged one single time
	* It generate a merged DOElement for each line of the merge matrix
	*
	* @param doChildren DO Children of all DOElement to consider for the merge
	* @return The merge matrix
	* @throws DOException 
	*/
	@Override
	public List<DOElement[]> resolve(List<DOElement> doChildren) throws DOException {
 
		// There is one matrix column per input element, in list order.
		int nbFileToMerge = doChildren.size();
		
		// this herlp to resolve the matching line from indirection
		Map <DOElement,List<Integer>> hashLookupMap =new HashMap<DOElement,List<Integer>>();
		
		int cFile = 0;
		
		for (DOElement child: doChildren) {
		
			// store the first line where a matching line can be looked up
			int fLine = 0; 
			
			List<DOElement> missingElements =new ArrayList<DOElement>();
			
			for (DOElement subChild: child.getDoElementChildren()) {

				List<Integer> lines = hashLookupMap.get(subChild);
				
				// check if the element is not yet present in the matrix
				if (lines == null) 
					missingElements.add(subChild);
					
				else {
					
					int rLine = -1;
					for (Integer ix: lines) {
						
						// check if we have to update the line
						if ( ix >= fLine ) {
							
							rLine = ix;
							
							break;
						}
					}
					
					// no compatible line
					if (rLine == -1) {
						
						// we add the DOELement to be reused
						missingElements.add(subChild);
						
						// we insert the missing configuration
						recursiveMergeDoTree_insertMatrixLines(mergeMatrix, hashLookupMap, missingElements, mergeMatrix.size(), nbFileToMerge, cFile);
						
						fLine = mergeMatrix.size();
					} else {
						
						// The match is written before insertion; inserting at rLine then pushes
						// this row down. For example, with 2 missing children and a match at row
						// 3, new rows take 3 and 4, the match moves to 5 and fLine becomes 6.
						mergeMatrix.get(rLine)[cFile] = subChild;
						
						// update the first element to be used in next lookups
						fLine = rLine + missingElements.size() + 1;
						
						// we found a compatible line. This mean missing DoElement can be inserted above it
						recursiveMergeDoTree_insertMatrixLines(mergeMatrix, hashLookupMap, missingElements, rLine, nbFileToMerge, cFile);
					}

				}
				
			}
			
			// Children left unmatched after the last match go to the end.
			recursiveMergeDoTree_insertMatrixLines(mergeMatrix, hashLookupMap, missingElements, mergeMatrix.size(), nbFileToMerge, cFile);
			
			cFile++;
		}
		
		for (DOElement[] matrixLine : mergeMatrix) {
			DOElement mergedElement = null;
			
			for (DOElement doElement : matrixLine) {
				if (doElement != null) {
					// The first non-null entry is cloned with its children cleared, and later
					// entries add their effectivity. The clone has its own effectivity copy, so
					// the inputs stay unchanged.
					if (mergedElement == null) {
						mergedElement = DOFactory.cloneDoElement(doElement);
						mergedElement.getDoElementChildren().clear();
					} else {
						mergedElement.getEffectivity().addAll(doElement.getEffectivity());
					}
				}
			}
			mergedChildren.add(mergedElement);
		}
		
		return mergeMatrix;
	}
	
	private void recursiveMergeDoTree_insertMatrixLines(List<DOElement[]> mergeMatrix,
			Map <DOElement,List<Integer>> hashLookupMap, List<DOElement> missingElements, int rLine, int nbFileToMerge, int cFile) {
		
		// Precondition: rLine is between 0 and the matrix size. Rows are shifted from the bottom
		// up so none is overwritten before it is moved.
		if (missingElements.size() > 0) {
			
			int nbOfLines = missingElements.size();

			// number of existing lines to shift down
			int missingLines = mergeMatrix.size() - rLine;
			
			for (int ii = 0; ii < nbOfLines; ii++) {
				mergeMatrix.add(null);
			}

			
			// moving
			int jj = 0, ix = mergeMatrix.size()-1, sx = ix - nbOfLines;
			
			while (jj < missingLines) {
				
				mergeMatrix.set(ix, mergeMatrix.get(sx));
				jj++;
				ix--;
				sx--;
				
			}
			
			// Existing row indices at or below the insertion point are shifted before the new rows
			// are registered, so new rows are not shifted twice.
			for (DOElement ref: hashLookupMap.keySet()) {
				
				List<Integer> lineList = hashLookupMap.get(ref);
				
				int lls = lineList.size();
				for (int kk = 0; kk < lls; kk++) {
					
					int v = lineList.get(kk);
					if (v >= rLine) {
						lineList.set(kk, v+nbOfLines);
					}
				}
			}
			
			// regenerating the line to fit
			for (DOElement doe: missingElements) {
				
				DOElement[] ok = new DOElement[nbFileToMerge];
				
				for (jj = 0; jj < nbFileToMerge; jj++) {
					ok[jj] = null;  
				}

				// Each new row holds only this file's element; the other columns stay null.
				ok[cFile] = doe;

				List<Integer> liste = hashLookupMap.get(doe);
				if (liste == null) {
					
					liste = new ArrayList<Integer>();
					hashLookupMap.put(doe, liste);
				}
				
				liste.add(rLine);
				
				mergeMatrix.set(rLine, ok);
				
				
				rLine++;
			}
			
			// Callers rely on this clear to reuse the list for the next run of unmatched children.
			missingElements.clear();
		}
		
	}
}
