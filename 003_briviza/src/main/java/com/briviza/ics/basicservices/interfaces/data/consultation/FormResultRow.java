package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

/**
 * Row of results defined by list of {@link FormResultEntry}.
 */
public class FormResultRow {

	private final String category;

	/**
	 * Avoid 'null' elements
	 */
	private final List<FormResultEntry> entries;

	private final Integer position;

	/**
	 * The true initializer never takes effect, because the constructor chain always sets this flag
	 * explicitly.
	 */
	private boolean isApplicable = true;

	/**
	 * Constructor of FormResultRow.
	 * 
	 * @param entries list of {@link FormResultEntry}
	 */
	public FormResultRow(List<FormResultEntry> entries) {
		// Defaults to an applicable row with no category and no position.
		this(entries, true, null);
	}

	/**
	 * Constructor of FormResultRow.
	 * 
	 * @param entries      list of {@link FormResultEntry}
	 * @param isApplicable is the result row is applicable (default is true)
	 */
	public FormResultRow(List<FormResultEntry> entries, boolean isApplicable) {
		this(entries, isApplicable, null);
	}

	/**
	 * Constructor of FormResultRow.
	 * 
	 * @param entries      list of {@link FormResultEntry}
	 * @param isApplicable is the result row is applicable (default is true)
	 * @param category List category of current row, can be null
	 */
	public FormResultRow(List<FormResultEntry> entries, boolean isApplicable, String category) {
		// Leaves the position null, which means undefined.
		this(entries, isApplicable, category, null);
	}

	/**
	 * Constructor of FormResultRow.
	 * 
	 * @param entries      list of {@link FormResultEntry}
	 * @param isApplicable is the result row is applicable (default is true)
	 * @param category List category of current row, can be null
	 * @param position position in list result set, null if undefined.
	 */
	public FormResultRow(List<FormResultEntry> entries, boolean isApplicable, String category, Integer position) {
		super();
		this.entries = entries;
		this.isApplicable = isApplicable;
		this.category = category;
		this.position = position;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * @return the entries
	 */
	public List<FormResultEntry> getEntries() {
		return this.entries;
	}

	/**
	 * @return the position
	 */
	public Integer getPosition() {
		return this.position;
	}

	/**
	 * @return the isApplicable
	 */
	public boolean isApplicable() {
		return this.isApplicable;
	}

	@Override
	public String toString() {
		return "(entries=" + this.entries + ", isApplicable=" + this.isApplicable + ", category=" + this.category
				+ ", position=" + this.position + ")";
	}
}
