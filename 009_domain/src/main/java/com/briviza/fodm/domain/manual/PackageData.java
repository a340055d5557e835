/*
 * Describes one package by id, type, issue, importance, date and origin, filled from a DOM
 * element's attributes or by setters. It has two orderings. compareTo, which keys the TreeMaps in
 * PackageRepository, sorts by origin, then by the last number when the ids share the same text
 * around it, then by id. ID_COMPARATOR sorts by origin, newest date, last number, issue and
 * importance.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Element;

public class PackageData implements Serializable, Comparable<PackageData> {

	private static final long serialVersionUID = 1140377327906123923L;
	/**
	 * A null package is ordered as if it had origin "", the current time as date and id ""; a null
	 * origin on either side skips the origin step.
	 */
	public static final Comparator<PackageData> ID_COMPARATOR = new Comparator<PackageData>() {

		@Override
		public int compare(final PackageData p1, final PackageData p2) {

			if (p1 == p2) {
				return 0;
			}

			String origin1 = p1 != null ? p1.getPackOrigin() : "";
			String origin2 = p2 != null ? p2.getPackOrigin() : "";
			if (origin1 != null && origin2 != null && !origin1.equals(origin2)) {
				return origin1.compareTo(origin2);
			}

			// Compares date2 to date1, so a later packDate sorts first.
			Date date1 = p1 != null ? p1.getPackDate() : new Date();
			Date date2 = p2 != null ? p2.getPackDate() : new Date();
			if (date2.compareTo(date1) != 0) {
				return date2.compareTo(date1);
			}

			String key1 = p1 != null ? p1.getPackId() : "";
			key1 = key1 != null ? key1 : "";
			String key2 = p2 != null ? p2.getPackId() : "";
			key2 = key2 != null ? key2 : "";
			
			// Keeps only the last run of digits that follows a non-digit, e.g. "MAN-T12a" gives
			// "12"; an id with no such run comes back unchanged.
			String number1 = key1.replaceAll(".*(?<=\\D)(\\d+)\\D*", "$1");
			String number2 = key2.replaceAll(".*(?<=\\D)(\\d+)\\D*", "$1");
			
			boolean isIdContainsNumber = true;
			// Both numbers must parse as int. Ids without digits, and runs above Integer.MAX_VALUE
			// such as 3000000000, fail here and fall through to the issue comparison.
			try {
				Integer.parseInt(number1);
				Integer.parseInt(number2);
			} catch (NumberFormatException | NullPointerException nfe) {
				isIdContainsNumber = false;
			}
			
			
			// The number is removed as literal text wherever it occurs. "M-T9" and "M-T10" both reduce
			// to "M-T", so 9 sorts before 10, which plain string order would reverse.
			if (isIdContainsNumber && key1.replace(number1, "").equals(key2.replace(number2, ""))) {
				Integer cpNumber1 = Integer.parseInt(number1);
				Integer cpNumber2 = Integer.parseInt(number2);
				return cpNumber1.compareTo(cpNumber2);
			}
			
			// Issues compare as plain strings, so "10.0" sorts before "9.0"; importance only
			// breaks a remaining tie.
			key1 = p1 != null ? p1.getPackIssue() : "";
			key1 = key1 != null ? key1 : "";
			key2 = p2 != null ? p2.getPackIssue() : "";
			key2 = key2 != null ? key2 : "";

			final int result = key1.compareTo(key2);

			if (result != 0) {
				return result;
			}

			key1 = p1 != null ? p1.getPackImportance() : "";
			key1 = key1 != null ? key1 : "";
			key2 = p2 != null ? p2.getPackImportance() : "";
			key2 = key2 != null ? key2 : "";

			return key1.compareTo(key2);

		}

	};

	private String packId;
	private String packType;
	private String packIssue;
	private String packImportance;
	private Date packDate;
	private String packOrigin;

	public PackageData() {

	}

	/**
	 * Missing DOM attributes read as "" rather than null, since getAttribute returns an empty
	 * string; date and origin come from the caller.
	 */
	public PackageData(final Element element, final Date date, final String packOrigin) {

		if (element == null) {
			throw new NullPointerException();
		}
		this.setPackId(element.getAttribute("pack-id"));
		this.setPackType(element.getAttribute("pack-type"));
		this.setPackIssue(element.getAttribute("pack-issue"));
		this.setPackImportance(element.getAttribute("pack-importance"));
		this.setPackDate(date);
		this.setPackOrigin(packOrigin);
	}

	/**
	 * A null other sorts after this. A null packId sorts after any non-null one, and two null ids
	 * compare equal.
	 */
	@Override
	public int compareTo(final PackageData other) {
		if (this == other) {
			return 0;
		}

		if (other == null) {
			return -1;
		}

		if (this.packId == null && other.packId == null) {
			return 0;
		}

		if (this.packId == null) {
			return 1;
		}

		if (other.packId == null) {
			return -1;
		}
		// Ascending by origin, applied only when both origins are set; date, issue and importance
		// never take part in this ordering.
		String origin1 = other != null ? other.getPackOrigin() : "";
		String origin2 = this != null ? this.getPackOrigin() : "";
		if (origin1 != null && origin2 != null && !origin1.equals(origin2)) {
			return origin2.compareTo(origin1);
		}

		String key1 = other != null ? other.getPackId() : "";
		key1 = key1 != null ? key1 : "";
		String key2 = this != null ? this.getPackId() : "";
		key2 = key2 != null ? key2 : "";
		
		String number1 = key1.replaceAll(".*(?<=\\D)(\\d+)\\D*", "$1");
		String number2 = key2.replaceAll(".*(?<=\\D)(\\d+)\\D*", "$1");
		
		
			// The numeric step runs only when the ids are equal once their numbers are removed,
			// and then sorts ascending, so "MAN-T9" precedes "MAN-T10"; otherwise plain id order
			// decides.
			if (other.getPackId().replace(number1, "").equals(this.packId.replace(number2, ""))){
				boolean isIdContainsNumber = true;
				try {
					Integer.parseInt(number1);
					Integer.parseInt(number2);
				} catch (NumberFormatException | NullPointerException nfe) {
					isIdContainsNumber = false;
				}
				
				if (isIdContainsNumber){
					Integer cpNumber1 = Integer.parseInt(number1);
					Integer cpNumber2 = Integer.parseInt(number2);
					return cpNumber2.compareTo(cpNumber1);
				}
			}
		
		
		return this.packId.compareTo(other.packId);
	}

	public String getPackId() {
		return this.packId;
	}

	public void setPackId(final String packId) {
		this.packId = packId;
	}

	public String getPackType() {
		return this.packType;
	}

	public void setPackType(final String packType) {
		this.packType = packType;
	}

	public String getPackIssue() {
		return this.packIssue;
	}

	public void setPackIssue(final String packIssue) {
		this.packIssue = packIssue;
	}

	public String getPackImportance() {
		return this.packImportance;
	}

	public void setPackImportance(final String packImportance) {
		this.packImportance = packImportance;
	}

	public Date getPackDate() {
		return packDate;
	}

	public void setPackDate(Date packDate) {
		this.packDate = packDate;
	}

	public String getPackOrigin() {
		return packOrigin;
	}

	public void setPackOrigin(final String packOrigin) {
		this.packOrigin = packOrigin;
	}

	@Override
	public String toString() {

		final StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("Pack Id:").append(this.getPackId());
		strBuilder.append(", Type : ").append(this.getPackType());
		strBuilder.append(",  Issue : ").append(this.getPackIssue());
		strBuilder.append(", Importance : ").append(this.getPackImportance());

		return strBuilder.toString();
	}

	/**
	 * Uses packId alone, matching equals. compareTo also looks at origin, so two packages with
	 * equal ids but different origins are equal here yet stay distinct as TreeMap keys.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.packId == null ? 0 : this.packId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PackageData other = (PackageData) obj;

		if (this.packId == null) {
			if (other.packId != null) {
				return false;
			}
		} else if (!this.packId.equals(other.packId)) {
			return false;
		}
		return true;
	}

}
