package com.briviza.awn.common.api.data.toc;

/**
 * Enumeration of the different TOC result types.
 * 
 * @see TocNode#getNodeResult
 */
public enum NodeResult {
	/**
	 * Not a default: TocNode.nodeResult stays null until setNodeResult is called.
	 */
	NONE,
	TOC_ITEM,
	TOC_CHILDREN
}
