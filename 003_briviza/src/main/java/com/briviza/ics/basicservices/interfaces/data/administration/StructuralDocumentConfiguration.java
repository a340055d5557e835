package com.briviza.ics.basicservices.interfaces.data.administration;

import java.io.Serializable;

/**
 * This class defines the configuration of the backing xml index for the document.
 */
public class StructuralDocumentConfiguration implements Serializable {

	/**
	 * A basic enumeration for the optimization strategy. In the case you choose AVERAGE, the parametres will
	 * be automatically set to the optimal ones for general use in web environment. You can use MEMORY if you
	 * want a fast and stable system with huge documents, SPEED to have truly fast, and BEST_MEMORY /
	 * BEST_SPEED to use your own configuration.
	 */
	public static enum OptimisationStrategy {

		/** Use the average configuration for the operation on the document */
		AVERAGE,
		/** Use the document as BEST AS POSSIBLE for the memory */
		BEST_MEMORY,
		/** Use the document as BEST AS POSSIBLE for the speed */
		BEST_SPEED,
		/** Use the document as the SLOWEST but the more stable one for treatment and reading */
		MEMORY,
		/** Use the document as the FASTEST but the more unstable */
		SPEED;
	}

	/**
	 * Changing this value makes previously serialized configurations unreadable.
	 */
	private static final long serialVersionUID = 57693836297113633L;

	/** Default value for the min used during the creation of a index file */
	public static final int DEFAULT_MIN = 4;
	/** Default value for the max used during the creation of a index file */
	public static final int DEFAULT_MAX = 8;

	/** Default value for the ratio used during the creation of a index file */
	public static final float DEFAULT_RATIO = Float.parseFloat("0.75");

	/** Define the min width for the index definition */
	private int min;
	/** Define the max width for the definition */
	private int max;
	/** Define the ratio used by the treatment */
	private float ratio;
	/** Define the optimization strategy for the document which will use it */
	private OptimisationStrategy opStrategy;

	/**
	 * <p>
	 * Constructor with all the parametres you want to use. It allows to configure the backing structural index.
	 * The <code>ratio</code> is the parameters to consider first as it allows to define a best parametres and
	 * have a truly an average ration between best memory and best speed. Then, the <code>min</code> and the
	 * <code>max</code> can be used to get a really better memory or speed ration.
	 * </p>
	 * 
	 * @param opStrategy
	 *            The optimization for the backing structural index.
	 * @param min
	 *            The minimum number of bytes for the backing structural index.
	 * @param max
	 *            The maximum number of bytes used for the backing structural index.
	 * @param ratio
	 *            The ratio used during the creation of the structural object.
	 */
	public StructuralDocumentConfiguration(OptimisationStrategy opStrategy, int min, int max, float ratio) {
		// Nothing checks that min does not exceed max or that the ratio lies in any range;
		// out-of-order or negative values are stored as given, and a null strategy is accepted.
		this.opStrategy = opStrategy;
		this.min = min;
		this.max = max;
		this.ratio = ratio;
	}

	/**
	 * <p>
	 * Constructor for the document with the default values for the <code>min</code>, <code>max</code>, and
	 * <code>ratio</code> strategy. By default, this has the following value :
	 * <ul>
	 * <li><code>min</code> = 4</li>
	 * <li><code>max</code> = 8</li>
	 * <li><code>ratio</code> = 0.75</li>
	 * </ul>
	 * 
	 * This can be overrided calling the method {@link #StructuralDocumentConfiguration(OptimisationStrategy,
	 * int, int, float)} using as parameters the OptimisationStrategy you want and the different parametres you
	 * need.
	 * </p>
	 * 
	 * @param opStrategy
	 *            The optimization for the backing structural index.
	 */
	public StructuralDocumentConfiguration(OptimisationStrategy opStrategy) {
		// Only the strategy is chosen here; min, max and ratio always take the defaults 4, 8 and
		// 0.75, whatever the strategy.
		this.opStrategy = opStrategy;
		// DEFAULT_MIN and DEFAULT_MAX are compile-time constants, so other classes that read them
		// keep the copied value until they are recompiled.
		this.min = DEFAULT_MIN;
		this.max = DEFAULT_MAX;
		// DEFAULT_RATIO is set by a method call, so it is not a compile-time constant and is read
		// at run time; its value is 0.75f.
		this.ratio = DEFAULT_RATIO;
	}

	/**
	 * Get the maximum value for the backing structural index.
	 * 
	 * @return The maximum number of bytes for the backing structural index.
	 */
	public int getMax() {
		return max;
	}

	/**
	 * Get the minimum value for the backing structural index.
	 * 
	 * @return The minimum number of bytes for the backing structural index.
	 */
	public int getMin() {
		return min;
	}

	/**
	 * Get the optimization strategy for the backing structural index.
	 * 
	 * @return The optimization for the backing structural index.
	 */
	public OptimisationStrategy getOpStrategy() {
		return opStrategy;
	}

	/**
	 * 
	 * Get the ratio used by the tree building algorithm.
	 * 
	 * @return The ratio used for the creation of the backing structural object.
	 */
	public float getRatio() {
		return ratio;
	}

	/**
	 * Set the maximum value for the backing structural index.
	 * 
	 * @param max
	 *            The maximum number of bytes used for the backing structural index.
	 */
	public void setMax(int max) {
		// Every field stays mutable after construction, so a change made here is seen by every
		// holder of this instance.
		this.max = max;
	}

	/**
	 * Set the minimum value for the backing structural index.
	 * 
	 * @param min
	 *            The minimum number of bytes for the backing structural index.
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * Set the optimization strategy for the backing structural index.
	 * 
	 * @param opStrategy
	 *            The optimization for the backing structural index.
	 */
	public void setOpStrategy(OptimisationStrategy opStrategy) {
		this.opStrategy = opStrategy;
	}

	/**
	 * Set the ratio used by the tree building algorithm.
	 * 
	 * @param ratio
	 *            The ratio used for the creation of the backing structural object.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

}
