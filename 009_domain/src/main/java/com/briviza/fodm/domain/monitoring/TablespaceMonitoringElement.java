/*
 * Serializable pair of a tablespace name and its size as a long; the size is 0 and the name null
 * until they are set.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;

public class TablespaceMonitoringElement implements Serializable {

	private static final long serialVersionUID = 5704963724907402716L;

	/**
	 * The name of the tablespace.
	 */
	private String tablespaceName;

	/**
	 * The size of the tablespace.
	 */
	private long tablespaceSize;

	public String getTablespaceName() {
		return tablespaceName;
	}
	
	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	
	public long getTablespaceSize() {
		return tablespaceSize;
	}
	
	public void setTablespaceSize(long tablespaceSize) {
		this.tablespaceSize = tablespaceSize;
	}
}
