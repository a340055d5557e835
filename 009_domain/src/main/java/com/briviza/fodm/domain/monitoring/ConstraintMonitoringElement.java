/*
 * Describes one database constraint by name, table, column, type and details, all kept as free
 * text. Equality covers all five fields, so repeated reads of the same constraint collapse in sets
 * and are found by list lookups.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;
import java.util.Objects;

/**
 * A database constraint; equal to another with the same fields.
 */
public class ConstraintMonitoringElement implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 2805842286L;

	private String name;
	private String table;
	private String column;
	private String type;
	private String details;

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getTable() {
		return this.table;
	}

	public void setTable(final String table) {
		this.table = table;
	}

	public String getColumn() {
		return this.column;
	}

	public void setColumn(final String column) {
		this.column = column;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getDetails() {
		return this.details;
	}

	public void setDetails(final String details) {
		this.details = details;
	}

	@Override
	public int hashCode() {
		// The hash covers exactly the fields equals compares, which keeps hashing consistent with
		// equality.
		return Objects.hash(this.name, this.table, this.column, this.type, this.details);
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(obj instanceof ConstraintMonitoringElement)) {
			return false;
		}
		final ConstraintMonitoringElement other = (ConstraintMonitoringElement) obj;
		// Every field must match, and nulls on both sides count as equal. Two constraints that
		// differ only in details are therefore different.
		return Objects.equals(this.name, other.name) && Objects.equals(this.table, other.table) && Objects.equals(this.column, other.column) && Objects.equals(this.type, other.type) && Objects.equals(this.details, other.details);
	}

}
