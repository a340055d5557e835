package com.briviza.ics.util.progress;

/**
 * Named percentages usable as start and end values for ICSProgressActionListener ranges. Not
 * instantiable.
 */
public final class ProgressValues {
	/** 100% deph value */
	public static final int ONE_HUNDRED_PERCENT_VALUE = 100;

	/** 0% deph value */
	public static final int ZERO_PERCENT_VALUE = 0;

	/** 25% deph value */
	public static final int TWENTY_FIVE_PERCENT_VALUE = 25;

	/** 30% deph value */
	public static final int THIRTY_PERCENT_VALUE = 30;

	/** 40% deph value */
	public static final int FOURTY_PERCENT_VALUE = 40;

	/** 50% deph value */
	public static final int FIFTY_PERCENT_VALUE = 50;

	/** 60% deph value */
	public static final int SIXTY_PERCENT_VALUE = 60;

	private ProgressValues() {
		// nothing to do
	}
}
