package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;

/**
 * Counts for one release.
 */
public class ReleaseMonitoringElement implements Serializable {
	private static final long serialVersionUID = 5752187128837598668L;
	
	/**
	 * The name of the release.
	 */
	private String name;

	/**
	 * Count of Data Unit for this release.
	 */
	private Long duCount;

	/**
	 * Count of Publication Slice for this release.
	 */
	private Long pslCount;

	/**
	 * Count of Illustrations for this release.
	 */
	private Long illusCount;

	/**
	 * Count of External Objects for this release.
	 */
	private Long extObjCount;

	/**
	 * Counts start at 0 and the name at "", so getters never return null unless a setter is passed
	 * null.
	 */
	public ReleaseMonitoringElement() {
		duCount = 0L;
		pslCount = 0L;
		illusCount = 0L;
		extObjCount = 0L;
		name = "";
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getDuCount() {
		return duCount;
	}

	public void setDuCount(Long duCount) {
		this.duCount = duCount;
	}

	public Long getPslCount() {
		return pslCount;
	}

	public void setPslCount(Long pslCount) {
		this.pslCount = pslCount;
	}

	public Long getIllusCount() {
		return illusCount;
	}

	public void setIllusCount(Long illusCount) {
		this.illusCount = illusCount;
	}

	public Long getExtObjCount() {
		return extObjCount;
	}

	public void setExtObjCount(Long extObjCount) {
		this.extObjCount = extObjCount;
	}
	
	
}
