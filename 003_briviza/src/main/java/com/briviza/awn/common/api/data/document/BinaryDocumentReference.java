/*
 * Content reference that points at binary content by a single string id, on top of the context and
 * viewer fields it inherits.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.common.api.util.BasicFuncUtils;

public class BinaryDocumentReference extends ContentReference {

	private static final long serialVersionUID = 546449685250082716L;

	private String binaryId;

	public BinaryDocumentReference() {
		super();
	}

	public BinaryDocumentReference(BinaryDocumentReference br) {
		// The context, target viewer and consultation mode come from the super copy constructor;
		// only the id is copied here.
		super(br);
		binaryId = br.getBinaryId();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BinaryDocumentReference) {
			BinaryDocumentReference other = (BinaryDocumentReference) o;
			// Requires the inherited context and target viewer to match as well as binaryId,
			// null-safe.
			return super.equals(o) && BasicFuncUtils.equalsOrNull(binaryId, other.binaryId);
		}
		return false;
	}

	/**
	 * @return the binaryId
	 */
	public String getBinaryId() {
		return binaryId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.document.ContentReference#getReadableDescription()
	 */
	@Override
	public String getReadableDescription() {
		// A null id prints as "<unknown>", so a description is always produced.
		if (binaryId != null) {
			return "[binary id=" + binaryId + "]";
		}
		else {
			return "[binary id=<unknown>]";
		}
	}

	@Override
	public int hashCode() {
		// Uses only the inherited hash; references equal here also agree on context and viewer, so
		// the hash stays consistent with equals.
		return super.hashCode();
	}

	/**
	 * @param binaryId
	 *            the binaryId to set
	 */
	public void setBinaryId(String binaryId) {
		this.binaryId = binaryId;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("binary reference[");
		sb.append("id=").append(binaryId);
		sb.append(", context=").append(contextId);
		sb.append(", targetViewer=").append(targetViewerId);
		sb.append("]");
		return sb.toString();
	}
}
