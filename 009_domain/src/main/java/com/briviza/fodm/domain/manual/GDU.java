package com.briviza.fodm.domain.manual;

/**
 * A GDU (group of DUs) of a release tree.
 */
public class GDU extends ProductElement {

	private static final long serialVersionUID = 4167162827L;

	private String code;

	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

}
