/*
 * Serializable record of one item: type, criterion id and revision, incorporation date and title,
 * plus four owned lists (two raw effectivity lists, linked mods and linked criteria). The lists
 * are final, so the setters copy into them instead of replacing them, and the getters hand out the
 * live lists. hasSameKey compares two items by criterion id and type only.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LomItem implements Serializable {

	private static final long serialVersionUID = -6992588702881275141L;

	private String type = null;
	private String critId = null;
	private String critRev = null;
	private Date incorporationDate = null;
	private String title = null;

	/**
	 * The setters keep both lists sorted in natural String order, so "M10" comes before "M9";
	 * adding through the getters skips that sort.
	 */
	private final List<String> rawEffact = new ArrayList<String>();
	private final List<String> rawEffsch = new ArrayList<String>();

	private final List<String> linkedMod = new ArrayList<String>();

	private final List<Criteria> linkedSb = new ArrayList<Criteria>();

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getCritId() {
		return critId;
	}

	public void setCritId(final String critId) {
		this.critId = critId;
	}

	public String getCritRev() {
		return critRev;
	}

	public void setCritRev(final String critRev) {
		this.critRev = critRev;
	}

	public Date getIncorporationDate() {
		return incorporationDate;
	}

	public void setIncorporationDate(final Date incorporationDate) {
		this.incorporationDate = incorporationDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public List<String> getRawEffact() {
		return rawEffact;
	}

	public List<String> getRawEffsch() {
		return rawEffsch;
	}

	public List<String> getLinkedMod() {
		return linkedMod;
	}

	public void setLinkedMod(final List<String> linkedMod) {
		this.linkedMod.clear();
		this.linkedMod.addAll(linkedMod);
	}

	public List<Criteria> getLinkedSb() {
		return linkedSb;
	}

	public void setLinkedSb(final List<Criteria> linkedSb) {
		this.linkedSb.clear();
		this.linkedSb.addAll(linkedSb);
	}

	/**
	 * A null argument leaves the list empty rather than failing.
	 */
	public void setRawEffact(final List<String> rawEffectivity) {
		rawEffact.clear();
		if (rawEffectivity!=null) {
			rawEffact.addAll(rawEffectivity);
		}
		Collections.sort(rawEffact);
	}

	public void setRawEffsch(final List<String> rawEffectivity) {
		rawEffsch.clear();
		if (rawEffectivity!=null) {
			rawEffsch.addAll(rawEffectivity);
		}
		Collections.sort(rawEffsch);
	}

	/**
	 * Nulls print as "null" and the text ends with a trailing " / ", e.g. "MOD / 123 / Title / ".
	 */
	@Override
	public String toString() {
		return new StringBuilder()
		.append(type)
		.append(" / ")
		.append(critId)
		.append(" / ")
		.append(title)
		.append(" / ")
		.toString();
	}

	public boolean hasSameKey(final LomItem lomItem){
		if(lomItem == null){
			return false;
		}
		// Builds "critId@type" with null parts as "", then compares ignoring case, so critId "ab"
		// with type "x" matches "AB" with "X", and a null critId matches an empty one.
		final String key1 = new StringBuilder()
		.append(critId != null ? critId : "")
		.append('@')
		.append(type != null ? type : "")
		.toString();

		final String key2 = new StringBuilder()
		.append(lomItem.critId != null ? lomItem.critId : "")
		.append('@')
		.append(lomItem.type != null ? lomItem.type : "")
		.toString();

		return key1.equalsIgnoreCase(key2);
	}
}
