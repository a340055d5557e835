/*
 * Carries a table name with its size and row count. There is no equals or hashCode, so instances
 * compare by identity.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;

/**
 * Size and row count of a table.
 */
public class TableMonitoringElement implements Serializable {

	private static final long serialVersionUID = 2678489592L;

	private String tableName;
	/**
	 * Primitive longs start at 0, so an unset size or count reads as 0 and cannot be told from a
	 * real 0.
	 */
	private long tableSize;
	private long rowCount;

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	public long getTableSize() {
		return this.tableSize;
	}

	public void setTableSize(final long tableSize) {
		this.tableSize = tableSize;
	}

	public long getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(final long rowCount) {
		this.rowCount = rowCount;
	}

}
