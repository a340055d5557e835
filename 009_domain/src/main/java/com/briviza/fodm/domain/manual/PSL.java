/*
 * Release tree element that extends ProductElement with a code, its code type and two revision
 * dates; it inherits equality by id.
 */
package com.briviza.fodm.domain.manual;

import java.util.Date;

/**
 * A PSL (structural element) of a release tree.
 */
public class PSL extends ProductElement {

	private static final long serialVersionUID = 2162180712L;

	private String code;
	private String codeType;
	private Date openRevdate;
	private Date closeRevdate;

	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getCodeType() {
		return this.codeType;
	}

	public void setCodeType(final String codeType) {
		this.codeType = codeType;
	}

	public Date getOpenRevdate() {
		return this.openRevdate;
	}

	/**
	 * Keeps the caller's Date object itself, so a later change to that Date also changes this
	 * element; the getters hand it back the same way.
	 */
	public void setOpenRevdate(final Date openRevdate) {
		this.openRevdate = openRevdate;
	}

	public Date getCloseRevdate() {
		return this.closeRevdate;
	}

	public void setCloseRevdate(final Date closeRevdate) {
		this.closeRevdate = closeRevdate;
	}

}
