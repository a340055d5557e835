/*
 * Base for references to displayable content, holding a context id, a target viewer id and a
 * consultation mode. Subclasses add their own target fields, extend equals with them, keep this
 * hashCode, and supply a readable description.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.common.api.consultation.ConsultationMode;
import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;

public abstract class ContentReference implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Context identifier. */
	protected String contextId;

	/** Target viewer identifier. */
	protected String targetViewerId;

	/**
	 * Copied by the copy constructor but not compared in this class's equals or included in its
	 * hashCode.
	 */
	protected ConsultationMode consultationMode;

	public ContentReference() {
		super();
	}

	/**
	 * Copies context, target viewer and consultation mode.
	 */
	public ContentReference(ContentReference contentReference) {
		super();
		this.contextId = contentReference.contextId;
		this.targetViewerId = contentReference.targetViewerId;
		this.consultationMode = contentReference.consultationMode;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ContentReference) {
			ContentReference other = (ContentReference) o;
			// Only context and target viewer take part here, each compared null-safely.
			return BasicFuncUtils.equalsOrNull(contextId, other.contextId) && BasicFuncUtils.equalsOrNull(targetViewerId, other.targetViewerId);
		}
		return false;
	}

	public ConsultationMode getConsultationMode() {
		return this.consultationMode;
	}

	/**
	 * @return the contextId
	 */
	public String getContextId() {
		return contextId;
	}

	/**
	 * Each subclass supplies a short human-readable form of what it points at.
	 */
	public abstract String getReadableDescription();

	/**
	 * @return the targetViewerId
	 */
	public String getTargetViewerId() {
		return targetViewerId;
	}

	@Override
	public int hashCode() {
		// Adds the hashes of the non-null ids, so two references with both ids null hash to 0.
		int result = 0;
		if (contextId != null) {
			result += contextId.hashCode();
		}
		if (targetViewerId != null) {
			result += targetViewerId.hashCode();
		}
		return result;
	}

	public void setConsultationMode(final ConsultationMode mode) {
		this.consultationMode = mode;
	}

	/**
	 * @param contextId
	 *            the contextId to set
	 */
	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	/**
	 * @param targetViewerId
	 *            the targetViewerId to set
	 */
	public void setTargetViewerId(String targetViewerId) {
		this.targetViewerId = targetViewerId;
	}
}
