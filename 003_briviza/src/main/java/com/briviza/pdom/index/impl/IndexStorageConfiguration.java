package com.briviza.pdom.index.impl;

import com.briviza.pdom.configuration.enums.EOptimisationStrategy;

/**
 * Pairs the structural dictionary and text index B-tree settings. Both always use block size 16384
 * and split ratios 0.7 and 0.99; only the buffer capacities differ between constructors.
 */
public class IndexStorageConfiguration {

	private static final int BUFFER_CREATION_DEFAULT_SIZE = 128;

	protected static final int STR_VAL_DICT_BLOCK_SIZE = 16384;
	protected static final int TEXT_INDEX_BLOCK_SIZE = 16384;
	
	/**
	 * These ratios are static but not final. A change affects only configurations built after it.
	 */
	protected static double TEXT_INDEX_SPLIT_MIN_RATIO=0.7;
	protected static double STR_VAL_DICT_SPLIT_MIN_RATIO=0.7;
	
	protected static double TEXT_INDEX_SPLIT_MAX_RATIO=0.99;
	protected static double STR_VAL_DICT_SPLIT_MAX_RATIO=0.99;
	
	/** The structural index, tags and attributes names dictionary configuration */
	private final BTreeConfiguration strConfiguration;
	
	/** The text index configuration */
	private final BTreeConfiguration textConfiguration;

	/** Creates an indexes configuration from optimisation constraints */
	IndexStorageConfiguration(EOptimisationStrategy optimisationStrategy){
		// Buffer capacities come from the strategy; block size and ratios stay fixed.
		strConfiguration = new BTreeConfiguration(STR_VAL_DICT_BLOCK_SIZE,optimisationStrategy.getStructuralBufferSize(), STR_VAL_DICT_SPLIT_MIN_RATIO, STR_VAL_DICT_SPLIT_MAX_RATIO);
		textConfiguration = new BTreeConfiguration(TEXT_INDEX_BLOCK_SIZE,optimisationStrategy.getTextBufferSize(), TEXT_INDEX_SPLIT_MIN_RATIO, TEXT_INDEX_SPLIT_MAX_RATIO);
	}

	/** Creates an indexes configuration from provided configurations */
	IndexStorageConfiguration(int strIndexBufferSize, int textIndexBufferSize){
		strConfiguration = new BTreeConfiguration(STR_VAL_DICT_BLOCK_SIZE,strIndexBufferSize, STR_VAL_DICT_SPLIT_MIN_RATIO, STR_VAL_DICT_SPLIT_MAX_RATIO);
		textConfiguration = new BTreeConfiguration(TEXT_INDEX_BLOCK_SIZE,textIndexBufferSize, TEXT_INDEX_SPLIT_MIN_RATIO, TEXT_INDEX_SPLIT_MAX_RATIO);
	}

	/** Creates an indexes configuration optimised for creation */
	public static IndexStorageConfiguration newCreateConfiguration() {
		// Creation ignores any strategy and gives both indexes a capacity of 128.
		return new IndexStorageConfiguration(BUFFER_CREATION_DEFAULT_SIZE, BUFFER_CREATION_DEFAULT_SIZE);
	}

	/** Creates an indexes configuration optimised for open */
	public static IndexStorageConfiguration newOpenConfiguration(EOptimisationStrategy optimisationStrategy) {
		return new IndexStorageConfiguration(optimisationStrategy);
	}

	/**
	 * @return the structural index configuration
	 */
	public BTreeConfiguration getStructuralIndexConfiguration() {
		return strConfiguration;
	}

	/**
	 * @return the text index configuration
	 */
	public BTreeConfiguration getTextIndexConfiguration() {
		return textConfiguration;
	}
}
