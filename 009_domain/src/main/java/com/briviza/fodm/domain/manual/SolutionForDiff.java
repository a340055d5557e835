package com.briviza.fodm.domain.manual;

import java.util.Date;

/**
 * A Solution with separate metadata and content dates. Both stay null until their setters are
 * called.
 */
public class SolutionForDiff extends Solution {

	private static final long serialVersionUID = -1513528427611378063L;

	private Date metadataDate;
	private Date contentDate;

	public SolutionForDiff() {
	}

	/**
	 * @return the metadataDate
	 */
	public Date getMetadataDate() {
		return metadataDate;
	}

	/**
	 * @param metadataDate
	 *            the metadataDate to set
	 */
	public void setMetadataDate(final Date metadataDate) {
		this.metadataDate = metadataDate;
	}

	/**
	 * @return the contentDate
	 */
	public Date getContentDate() {
		return contentDate;
	}

	/**
	 * @param contentDate
	 *            the contentDate to set
	 */
	public void setContentDate(final Date contentDate) {
		this.contentDate = contentDate;
	}
}
