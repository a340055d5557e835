/*
 * Holds one workspace effectivity as five strings: id, productId, effectType, groupId and msn.
 * Equality and hashing cover all five, so two separately loaded copies with the same values count
 * as one in lists, sets and maps. No field is checked or defaulted, and each stays null until it
 * is set.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Objects;

/**
 * A sub-fleet effectivity of the publication reference workspace.
 */
public class WorkspaceReferenceEffectivity implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 946885046L;

	private String id;
	private String productId;
	private String effectType;
	private String groupId;
	private String msn;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public String getEffectType() {
		return this.effectType;
	}

	public void setEffectType(final String effectType) {
		this.effectType = effectType;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public void setGroupId(final String groupId) {
		this.groupId = groupId;
	}

	public String getMsn() {
		return this.msn;
	}

	public void setMsn(final String msn) {
		this.msn = msn;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal objects give equal hashes.
		// Changing a field while the object sits in a hash set moves it to another bucket.
		return Objects.hash(this.id, this.productId, this.effectType, this.groupId, this.msn);
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof is false for null, so equals(null) returns false without a separate check.
		if (!(obj instanceof WorkspaceReferenceEffectivity)) {
			return false;
		}
		final WorkspaceReferenceEffectivity other = (WorkspaceReferenceEffectivity) obj;
		// Objects.equals treats two nulls as equal, so two new instances with no field set are
		// equal.
		return Objects.equals(this.id, other.id) && Objects.equals(this.productId, other.productId) && Objects.equals(this.effectType, other.effectType) && Objects.equals(this.groupId, other.groupId) && Objects.equals(this.msn, other.msn);
	}

}
