package com.briviza.ics.transformation.fo.object;

/**
 * Attribute of an element.
 */
public final class Attribute {

	/**
	 * Codes and properties are stored as given. Element resolves the name code through its
	 * NamePool to build its attribute key.
	 */
	private final int locationId;
	private final int properties;
	private final CharSequence value;
	private final int nameCode;
	private final int typeCode;

	/**
	 * Constructor.
	 * 
	 * @param nameCode
	 * @param typeCode
	 * @param locationId
	 * @param properties
	 * @param value
	 */
	public Attribute(int nameCode, int typeCode, int locationId, int properties, CharSequence value) {
		super();

		this.properties = properties;
		this.locationId = locationId;
		this.nameCode = nameCode;
		this.typeCode = typeCode;
		this.value = value;
	}

	/**
	 * Returns the locationId.
	 * 
	 * @return the locationId
	 */
	public int getLocationId() {
		return locationId;
	}

	/**
	 * @return nameCode
	 */
	public final int getNameCode() {
		return nameCode;
	}

	/**
	 * @return properties
	 * @see net.sf.saxon.om.NodeInfo
	 */
	public int getProperties() {
		return properties;
	}

	/**
	 * @return typeCode
	 */
	public final int getTypeCode() {
		return typeCode;
	}

	/**
	 * @return value
	 */
	public final CharSequence getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Returns the value text, so a null value throws a NullPointerException here.
		return value.toString();
	}

}
