package com.briviza.ics.transformation.fo.object;

/**
 * Represents keep rule applied on a given element.
 */
public class KeepRule {

	public enum KeepType {
		KEEP_NEXT, KEEP_PREVIOUS, KEEP_TOGETHER
	}

	/**
	 * May be null; KeepRules.toString prints "null" for such a rule.
	 */
	private final Element keepElement;
	private final KeepType keepType;

	/**
	 * Constructor.
	 * 
	 * @param keepElement
	 * @param keepType
	 */
	public KeepRule(Element keepElement, KeepType keepType) {
		super();
		this.keepElement = keepElement;
		this.keepType = keepType;
	}

	/**
	 * @return the keepElement
	 */
	public Element getKeepElement() {
		return keepElement;
	}

	/**
	 * @return the keepType
	 */
	public KeepType getKeepType() {
		return keepType;
	}
}
