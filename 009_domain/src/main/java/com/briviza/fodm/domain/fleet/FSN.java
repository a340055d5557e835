/*
 * Serializable fleet serial number tied to a customer code, equal to another only when both fields
 * match.
 */
package com.briviza.fodm.domain.fleet;

import java.io.Serializable;
import java.util.Objects;

/**
 * Fleet serial number of an aircraft for one customer.
 */
public class FSN implements Serializable {

	private static final long serialVersionUID = 2799932073L;

	private String fsn;
	private String customerCode;

	public String getFsn() {
		return this.fsn;
	}

	public void setFsn(final String fsn) {
		this.fsn = fsn;
	}

	public String getCustomerCode() {
		return this.customerCode;
	}

	public void setCustomerCode(final String customerCode) {
		this.customerCode = customerCode;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.fsn, this.customerCode);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof FSN)) {
			return false;
		}
		final FSN other = (FSN) obj;
		// Both fields must match, so the same fsn under two customer codes gives two unequal
		// entries; a null matches only a null.
		return Objects.equals(this.fsn, other.fsn) && Objects.equals(this.customerCode, other.customerCode);
	}

}
