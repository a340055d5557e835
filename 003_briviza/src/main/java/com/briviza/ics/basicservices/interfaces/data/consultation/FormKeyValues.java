package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

/**
 * Form keys possible values definition.
 */
public class FormKeyValues {

	/**
	 * Marks a list that has no result limit.
	 */
	private static final int TRUNCATED_DEACTIVATED = -1;

	/**
	 * Avoid 'null' elements
	 */
	private final List<FormKeyValue> formKeyValueList;

	private final int maxResultNumber;

	private final boolean isTruncated;

	/**
	 * Constructor of FormKeyValues.
	 * 
	 * @param formKeyValueList list of {@link FormKeyValue} (normally actually the
	 *                         order of elements is not significant)
	 */
	public FormKeyValues(List<FormKeyValue> formKeyValueList) {
		this.formKeyValueList = formKeyValueList;
		this.maxResultNumber = TRUNCATED_DEACTIVATED;
		this.isTruncated = false;
	}

	/**
	 * Constructor of FormKeyValues.
	 *
	 * @param formKeyValueList list of {@link FormKeyValue} (normally actually the
	 *                         order of elements is not significant)
	 * @param maxResultNumber
	 */
	public FormKeyValues(List<FormKeyValue> formKeyValueList, int maxResultNumber) {
		this.formKeyValueList = formKeyValueList;
		this.maxResultNumber = maxResultNumber;
		this.isTruncated = true;
	}

	/**
	 * @return {@link #formKeyValueList}
	 */
	public List<FormKeyValue> getFormKeyValueList() {
		return this.formKeyValueList;
	}

	public int getMaxResultNumber() {
		return maxResultNumber;
	}

	public boolean isTruncated() {
		return isTruncated;
	}

	@Override
	public String toString() {
		return "(formKeyValueList=" + this.formKeyValueList +", maxResultNumber=" + maxResultNumber +", isTruncated=" +
				isTruncated +")";
	}
}
