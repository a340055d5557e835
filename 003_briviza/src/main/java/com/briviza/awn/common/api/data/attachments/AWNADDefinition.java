package com.briviza.awn.common.api.data.attachments;

import com.briviza.awn.common.api.data.AWNData;

import org.apache.commons.lang.StringUtils;

/**
 * The AWNADDefinition class is a specialized AWNAttachmentType that represents an Annotation definition
 */
public class AWNADDefinition extends AWNAttachmentType implements AWNData {

	/** Serial UID */
	private static final long serialVersionUID = -7963875573865627737L;

	/** Color associated to the Annotation definition */
	private final String colour;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the attachment ID
	 * @param label
	 *            the label
	 * @param colour
	 *            the colour
	 */
	public AWNADDefinition(Integer id, String label, final String colour) {
		// The id is unboxed, so a null id throws NullPointerException.
		super(label, id.intValue());
		this.colour = colour;
	}

	@Override
	public boolean equals(Object anObject) {
		// Equality uses id and label only; colour is ignored.
		if (!(anObject instanceof AWNADDefinition)) {
			return false;
		}
		AWNADDefinition ad = (AWNADDefinition) anObject;
		if (id != ad.getId()) {
			return false;
		}
		return StringUtils.equals(label, ad.getLabel());
	}

	/**
	 * @return the Color associated to the Annotation definition
	 */
	public String getColor() {
		return colour;
	}

	/**
	 * @return the Type ID
	 */
	public Integer getTypeId() {
		// Each call returns a new boxed Integer, so compare results with equals, not ==.
		return new Integer(id);
	}

	@Override
	public int hashCode() {
		// The base hash covers id and label, the same fields equals compares.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return label;
	}
}
