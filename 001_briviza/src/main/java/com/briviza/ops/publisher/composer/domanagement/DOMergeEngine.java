package com.briviza.ops.publisher.composer.domanagement;

import java.util.List;

/**
 * Public interface implementing requirements for a merge engine
 * 
 *
 */
public interface DOMergeEngine {
	
	/**
	 * Compute the merge
	 * 
	 * @param doElementList list of DO Elements to be merged
	 * @throws DOException 
	 */
	public List<DOElement[]> resolve(List<DOElement> doElementList) throws DOException;
	
	/**
	 * Get the matrix from the merge engine
	 * @return The matrix containing the result of the merge engine
	 */
	public List<DOElement[]> getMergeMatrix();
	
	/**
	 * Get the merge result
	 * @return the merge result
	 */
	public List<DOElement> getMergedChildren();

}
