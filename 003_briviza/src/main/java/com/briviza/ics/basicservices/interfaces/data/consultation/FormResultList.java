package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

/**
 * Publication form execution result definition
 */
public class FormResultList {

	/**
	 * Name of category (optional, define the name of colum that represents the
	 * categories) When calling getEntries, this corresponding entry is not kept
	 */
	private final String defaultCategoryName;

	/**
	 * Avoid 'null' elements
	 */
	private final List<FormResultRow> rows;

	/**
	 * Position of parameter to insert in a link. By default, the parameter is
	 * append just after the link.
	 */
	private final int defaultLinkParamPosition;

	/**
	 * Constructor of FormResultList.
	 * 
	 * @param rows                     list of {@link FormResultRow} representing
	 *                                 lines of results
	 * @param defaultLinkParamPosition position of parameter to insert in a link. By
	 *                                 default, the parameter is append just after
	 *                                 the link.
	 */
	public FormResultList(List<FormResultRow> rows, int defaultLinkParamPosition) {
		// Leaves defaultCategoryName null, which means no column represents categories.
		this(rows, defaultLinkParamPosition, null);
	}

	/**
	 * Constructor of FormResultList.
	 * 
	 * @param rows                      list of {@link FormResultRow} representing
	 *                                  lines of results
	 * @param defaultLinkParamPosition  position of parameter to insert in a link. By
	 *                                  default, the parameter is append just after
	 *                                  the link.
	 * @param defaultCategoryName       Name of category (optional, define the name
	 *                                  of colum that represents the categories)
	 *                                  When calling getEntries, this corresponding
	 *                                  entry is not kept
	 */
	public FormResultList(List<FormResultRow> rows, int defaultLinkParamPosition, String defaultCategoryName) {
		super();
		this.rows = rows;
		this.defaultLinkParamPosition = defaultLinkParamPosition;
		this.defaultCategoryName = defaultCategoryName;
	}

	/**
	 * @return the defaultCategoryName
	 */
	public String getDefaultCategoryName() {
		return this.defaultCategoryName;
	}

	/**
	 * @return the defaultLinkParamPosition
	 */
	public int getDefaultLinkParamPosition() {
		return defaultLinkParamPosition;
	}

	/**
	 * @return the rows
	 */
	public List<FormResultRow> getRows() {
		return rows;
	}

	@Override
	public String toString() {
		// The category name is not part of this text.
		return "(rows=" + this.rows + ", defaultLinkParamPosition=" + this.defaultLinkParamPosition + ")";
	}

}
