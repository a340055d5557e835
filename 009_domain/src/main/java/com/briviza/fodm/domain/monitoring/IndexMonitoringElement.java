/*
 * Describes one database index by name, table and a single columns string, with equality over all
 * three fields.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;
import java.util.Objects;

/**
 * A database index; equal to another with the same fields.
 */
public class IndexMonitoringElement implements Serializable {

	private static final long serialVersionUID = 266733228L;

	private String name;
	private String table;
	/**
	 * All indexed columns share one string, and equality compares it whole. The same columns
	 * listed in another order make a different index.
	 */
	private String columns;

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

	public String getColumns() {
		return this.columns;
	}

	public void setColumns(final String columns) {
		this.columns = columns;
	}

	@Override
	public int hashCode() {
		// The hash uses the three fields equals compares, so equal indexes hash alike.
		return Objects.hash(this.name, this.table, this.columns);
	}

	@Override
	public boolean equals(final Object obj) {
		// instanceof rejects null and other types before the cast.
		if (!(obj instanceof IndexMonitoringElement)) {
			return false;
		}
		final IndexMonitoringElement other = (IndexMonitoringElement) obj;
		return Objects.equals(this.name, other.name) && Objects.equals(this.table, other.table) && Objects.equals(this.columns, other.columns);
	}

}
