/*
 * Serializable pair of a formula type and its text, both plain strings that start null and are
 * stored exactly as given.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;

/**
 * Mathematical formula used inside a Manual.
 *
 */
public class Formula implements Serializable {

	private static final long serialVersionUID = 756629933447678736L;
	private String type;
	private String textFormula;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTextFormula() {
		return textFormula;
	}
	public void setTextFormula(String textFormula) {
		this.textFormula = textFormula;
	}
	
}
