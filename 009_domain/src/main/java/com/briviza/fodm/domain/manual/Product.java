package com.briviza.fodm.domain.manual;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a Product object (product associated with the manual)
 */
public class Product implements Serializable, Comparable<Product> {

	/**
	 * Changing this value makes previously serialized Product instances fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 845318962678391103L;

	/**
	 * Release type values. getReleaseWeight matches them by exact, case-sensitive equality, so a
	 * value that differs only in case sorts with the unknown types.
	 */
	public static final String TYPE_AIRBUS_R_1 = "airbus_R-1";
	public static final String TYPE_AIRBUS_R = "Airbus";
	public static final String TYPE_AIRLINE_R_1 = "airline_R-1";
	public static final String TYPE_AIRLINE_R = "Airline";
	public static final String TYPE_WORKING = "Working";
	public static final String TYPE_WORKING_R_1 = "Working R-1";
	public static final String TYPE_MAJOR_EVENT_R = "Major Event";
	public static final String TYPE_WORKING_BACKUP = "Working BackUp";
	public static final String TYPE_PENDING = "Pending";

	/**
	 * Expected prodType values. setProdType stores any string without checking it against them.
	 */
	public static final String CIVIL_PROD_TYPE = "civil";
	public static final String MILITARY_PROD_TYPE = "military";

	/**
	 * Like the other R-1 types, this value has no entry in getReleaseWeight, so it gets weight 9
	 * and sorts last.
	 */
	public static final String TYPE_MAJOR_EVENT_R_1 = "Major Event R-1";

	private String id;

	private String code;

	private String title;

	private String supplierCode;

	private String releaseType;

	private String issue;

	private String prodType;

	private String docType;

	private boolean mustBeApproved = false;
	private boolean majorEvent = false;

	private Date revisionDate;

	private Date previousRevisionDate;

	private String packageTitle;

	/* Not serialized to the client */
	@JsonIgnore
	private String productMetadata;
	@JsonIgnore
	private String duLinkTable;
	@JsonIgnore
	private String thesaurus;
	/**
	 * The ignore block ends at thesaurus. The custo fields below carry no ignore annotation and
	 * are written to JSON.
	 */
	private String custoTitle;
	private String custoManualName;
	private String custoDocId;

	private boolean useRevdateForAllSections = false;

	private String manualId;

	public Product() {
	}



	/**
	 * Gets the code
	 *
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the code
	 *
	 * @param code
	 *            the code
	 */
	public void setCode(final String code) {
		this.code = code;
	}

	/**
	 * Gets the title
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title
	 *
	 * @param title
	 *            the title
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Gets the supplier code
	 *
	 * @return the supplierCode
	 */
	public String getSupplierCode() {
		return supplierCode;
	}

	/**
	 * Sets the supplier code
	 *
	 * @param supplierCode
	 *            the supplierCode
	 */
	public void setSupplierCode(final String supplierCode) {
		this.supplierCode = supplierCode;
	}

	/**
	 * Gets the release type
	 *
	 * @return the releaseType
	 */
	public String getReleaseType() {
		return releaseType;
	}

	@JsonIgnore
	public String getDisplayedReleaseType() {
		// Upper-cases the first character and lower-cases the rest, so "WORKING BACKUP" becomes
		// "Working backup". A null release type throws NullPointerException, and an empty one
		// throws StringIndexOutOfBoundsException. It is hidden from JSON, so clients only receive
		// the raw releaseType.
		return new StringBuilder().append(releaseType.substring(0, 1).toUpperCase()).append(releaseType.substring(1).toLowerCase()).toString();
	}

	/**
	 * Sets the release type
	 *
	 * @param releaseType
	 *            the releaseType
	 */
	public void setReleaseType(final String releaseType) {
		this.releaseType = releaseType;
	}

	/**
	 * Gets the issue
	 *
	 * @return the issue
	 */
	public String getIssue() {
		return issue;
	}

	/**
	 * Sets the issue
	 *
	 * @param issue
	 *            the issue to set
	 */
	public void setIssue(final String issue) {
		this.issue = issue;
	}

	/**
	 * Gets the product type
	 * 
	 * @return the prodType
	 */
	public String getProdType() {
		return prodType;
	}

	/**
	 * Sets the product type
	 * 
	 * @param prodType
	 *            the prodType to set
	 */
	public void setProdType(final String prodType) {
		this.prodType = prodType;
	}

	/**
	 * Gets the document type
	 *
	 * @return the docType
	 */
	public String getDocType() {
		return docType;
	}

	/**
	 * Sets the document type
	 *
	 * @param docType
	 *            the docType to set
	 */
	public void setDocType(final String docType) {
		this.docType = docType;
	}

	/**
	 * Gets a boolean : true if the product must be approved
	 *
	 * @return the mustBeApproved
	 */
	public boolean isMustBeApproved() {
		return mustBeApproved;
	}

	/**
	 * Sets the "must be approved" flag
	 *
	 * @param mustBeApproved
	 *            the mustBeApproved to set
	 */
	public void setMustBeApproved(final boolean mustBeApproved) {
		this.mustBeApproved = mustBeApproved;
	}

	/**
	 * Gets the major event flag
	 *
	 * @return the majorEvent
	 */
	public boolean isMajorEvent() {
		return majorEvent;
	}

	/**
	 * Sets the major event flag
	 *
	 * @param majorEvent
	 *            the majorEvent to set
	 */
	public void setMajorEvent(final boolean majorEvent) {
		this.majorEvent = majorEvent;
	}

	/**
	 * Gets the revision date
	 *
	 * @return the revisionDate
	 */
	public Date getRevisionDate() {
		// The stored Date is returned as is, so a caller that mutates it changes this product.
		return revisionDate;
	}

	/**
	 * Sets the revision date
	 *
	 * @param revisionDate
	 *            the revisionDate to set
	 */
	public void setRevisionDate(final Date revisionDate) {
		this.revisionDate = revisionDate;
	}

	/**
	 * Gets the previous revision date
	 *
	 * @return the previousRevisionDate
	 */
	public Date getPreviousRevisionDate() {
		return previousRevisionDate;
	}

	/**
	 * Sets the previous revision date
	 *
	 * @param previousRevisionDate
	 *            the previousRevisionDate to set
	 */
	public void setPreviousRevisionDate(final Date previousRevisionDate) {
		this.previousRevisionDate = previousRevisionDate;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the manualId
	 */
	public String getManualId() {
		return manualId;
	}

	/**
	 * @param manualId
	 *            the manualId to set
	 */
	public void setManualId(final String manualId) {
		this.manualId = manualId;
	}

	/**
	 * Gets the package title
	 *
	 * @return the packageTitle
	 */
	public String getPackageTitle() {
		return packageTitle;
	}

	/**
	 * Sets the package title
	 *
	 * @param packageTitle
	 *            the packageTitle to set
	 */
	public void setPackageTitle(final String packageTitle) {
		this.packageTitle = packageTitle;
	}

	/**
	 * Gets the product metadata
	 *
	 * @return the productMetadata
	 */
	public String getProductMetadata() {
		return productMetadata;
	}

	/**
	 * Sets the product metadata
	 *
	 * @param productMetadata
	 *            the productMetadata to set
	 */
	public void setProductMetadata(final String productMetadata) {
		this.productMetadata = productMetadata;
	}

	/**
	 * Gets the DU link table
	 *
	 * @return the duLinkTable
	 */
	public String getDuLinkTable() {
		return duLinkTable;
	}

	/**
	 * Sets the DU link table
	 *
	 * @param duLinkTable
	 *            the duLinkTable to set
	 */
	public void setDuLinkTable(final String duLinkTable) {
		this.duLinkTable = duLinkTable;
	}

	/**
	 * Gets the thesaurus
	 *
	 * @return the thesaurus
	 */
	public String getThesaurus() {
		return thesaurus;
	}

	/**
	 * Sets the thesaurus
	 *
	 * @param thesaurus
	 *            the thesaurus to set
	 */
	public void setThesaurus(final String thesaurus) {
		this.thesaurus = thesaurus;
	}

	/**
	 * @return the custoTitle
	 */
	public String getCustoTitle() {
		return custoTitle;
	}

	/**
	 * @param custoTitle
	 *            the custoTitle to set
	 */
	public void setCustoTitle(final String custoTitle) {
		this.custoTitle = custoTitle;
	}

	/**
	 * @return the custoManualName
	 */
	public String getCustoManualName() {
		return custoManualName;
	}

	/**
	 * @param custoManualName
	 *            the custoManualName to set
	 */
	public void setCustoManualName(final String custoManualName) {
		this.custoManualName = custoManualName;
	}

	/**
	 * @return the custoDocId
	 */
	public String getCustoDocId() {
		return custoDocId;
	}

	/**
	 * @param custoDocId
	 *            the custoDocId to set
	 */
	public void setCustoDocId(final String custoDocId) {
		this.custoDocId = custoDocId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Id : ").append(this.getId());
		strBuilder.append(", Code : ").append(this.getCode());
		strBuilder.append(", Title : ").append(this.getTitle());
		strBuilder.append(", Supplier Code : ").append(this.getSupplierCode());
		strBuilder.append(", Release : ").append(this.getReleaseType());
		strBuilder.append(", Issue ").append(this.getIssue());
		strBuilder.append(", Product type : ").append(this.getProdType());
		strBuilder.append(", Doc Type : ").append(this.getDocType());
		strBuilder.append(", Must Be Approved : ").append(this.isMustBeApproved());
		strBuilder.append(", Major Event : ").append(this.isMajorEvent());
		strBuilder.append(", Package title : ").append(this.getPackageTitle());

		return strBuilder.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only id, matching equals. A product with a null id hashes to 31. If id
		// changes while the product sits in a hash-based collection, it can no longer be found
		// there.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a plain Product with the
		// same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Product other = (Product) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(final Product prod) {
		// Orders by release weight only and ignores id. Two products of the same release type
		// therefore compare as 0 even when equals is false, and a sorted set keeps only one of
		// them. A null argument or a null release type on either side throws NullPointerException.
		return this.getReleaseWeight(this.getReleaseType()).compareTo(this.getReleaseWeight(prod.getReleaseType()));
	}

	/**
	 * Sort weight of a release type; unknown types come last
	 */
	private Integer getReleaseWeight(final String release) {
		// Unknown types get weight 9. For example, "Airbus" is 0, "Pending" is 3, "Working BackUp"
		// is 6 and "airbus_R-1" is 9. The checks are not chained, but the constants are distinct,
		// so at most one matches. A null release throws at the first equals.
		int result = 9;

		if (release.equals(TYPE_AIRBUS_R)) {
			result = 0;
		}

		if (release.equals(TYPE_MAJOR_EVENT_R)) {
			result = 1;
		}

		if (release.equals(TYPE_AIRLINE_R)) {
			result = 2;
		}

		if (release.equals(TYPE_PENDING)) {
			result = 3;
		}

		if (release.equals(TYPE_WORKING)) {
			result = 4;
		}

		if (release.equals(TYPE_WORKING_R_1)) {
			result = 5;
		}

		if (release.equals(TYPE_WORKING_BACKUP)) {
			result = 6;
		}

		return result;
	}

	/**
	 * @return the useRevdateForAllSections
	 */
	public boolean isUseRevdateForAllSections() {
		return useRevdateForAllSections;
	}

	/**
	 * @param useRevdateForAllSections
	 *            the useRevdateForAllSections to set
	 */
	public void setUseRevdateForAllSections(final boolean useRevdateForAllSections) {
		this.useRevdateForAllSections = useRevdateForAllSections;
	}

}
