package com.briviza.awn.common.api.data.attachments;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Base attachment type, identified by an ID and a label.
 * 
 */
public class AWNAttachmentType implements Serializable {

	/** serial UID */
	private static final long serialVersionUID = -3376078868713816689L;

	/** type label */
	protected final String label;

	/** type ID */
	protected final int id;

	/**
	 * Constructor
	 * 
	 * @param label
	 *            Label
	 * @param id
	 *            ID
	 */
	public AWNAttachmentType(String label, final int id) {
		this.label = label;
		this.id = id;
	}

	@Override
	public boolean equals(Object anObject) {
		// Subclass instances are accepted. Two null labels count as equal, through
		// StringUtils.equals.
		if (!(anObject instanceof AWNAttachmentType)) {
			return false;
		}
		AWNAttachmentType att = (AWNAttachmentType) anObject;
		if (id != att.id) {
			return false;
		}
		return StringUtils.equals(label, att.label);
	}

	/**
	 * @return the type id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the attachment type label
	 */
	public String getLabel() {
		return label;
	}

	@Override
	public int hashCode() {
		// For example, id 2 with a null label gives 62. Large ids wrap on int overflow.
		return 31 * id + (label == null ? 0 : label.hashCode());
	}

}
