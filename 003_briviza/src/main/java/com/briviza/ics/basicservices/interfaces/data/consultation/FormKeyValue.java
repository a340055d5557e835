package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * Form key possible value definition.
 */
public class FormKeyValue {

	private final String title;

	private final String value;

	/**
	 * Constructor of FormKeyValue.
	 * 
	 * @param value form key value
	 */
	public FormKeyValue(String value) {
		// With a single argument, the value also serves as the title.
		this.value = value;
		this.title = this.value;
	}

	/**
	 * Constructor of FormKeyValue.
	 * 
	 * @param title form key title
	 * @param value form key value
	 */
	public FormKeyValue(String title, String value) {
		super();
		this.value = value;
		this.title = title;
	}

	/**
	 * Equality looks only at the value, so two entries with different titles but the same value
	 * are equal.
	 */
	@Override
	public final boolean equals(Object o) {
		return getValue().equals(((FormKeyValue) o).getValue());
	}

	/**
	 * @return form key title
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * @return form key value
	 */
	public final String getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return "(title=" + this.title + ", value=" + this.value + ")";
	}
}
