package com.briviza.pdom.index.impl;

/**
 * Holds the settings of one B-tree. Values are kept exactly as passed, with no range or ordering
 * check on the two ratios.
 */
public final class BTreeConfiguration {

	/** the size of a block */
	private final int blockSize;

	/** The default buffer capacity */
	private final int defaultBufferCapacity;

	/** The value indicating the maximum space ratio to reach to consider a page split in the btree */
	private final double splitMaxRatio;
	
	/** The value indicating the minimum space ratio to reach after splitting a btree page */
	private final double splitMinRatio;
	
	/**
	 * The min ratio comes before the max ratio here. Both are doubles, so swapped arguments still
	 * compile.
	 */
	public BTreeConfiguration(int blockSize, int defaultBufferCapacity, double splitMinRatio, double splitMaxRatio) {
		super();
		this.blockSize = blockSize;
		this.defaultBufferCapacity = defaultBufferCapacity;
		this.splitMinRatio = splitMinRatio;
		this.splitMaxRatio = splitMaxRatio;
	}
	
	/**
	 * @return the blockSize
	 */
	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * @return the defaultBufferCapacity
	 */
	public int getDefaultBufferCapacity() {
		return defaultBufferCapacity;
	}

	/**
	 * @return the splitMaxRatio
	 */
	public double getSplitMaxRatio() {
		return splitMaxRatio;
	}
	
	public double getSplitMinRatio() {
		return splitMinRatio;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		
		StringBuilder strBldr = new StringBuilder();
		
		strBldr.append("block-size=").append(blockSize);
		strBldr.append(" split-min=").append(splitMinRatio);
		strBldr.append(" split-max=").append(splitMaxRatio);
		strBldr.append(" default-buffer-capacity=").append(defaultBufferCapacity);
		
		return strBldr.toString();		
	}
}
