package com.briviza.ics.transformation.fo.object;

/**
 * Character content of an element.
 */
public class Characters implements ElementContent {

	/**
	 * Leaf content. hasSubElements is always false, which Element relies on to tell text apart
	 * from sub elements before casting.
	 */
	private final int locationId;
	private final CharSequence charSequence;
	private final int properties;
	/**
	 * The only mutable field; set by the code that builds the tree.
	 */
	private Element parentElement;

	/**
	 * Constructor.
	 * 
	 * @param charSequence
	 * @param locationId
	 * @param properties
	 */
	public Characters(CharSequence charSequence, int locationId, int properties) {
		super();

		this.properties = properties;
		this.locationId = locationId;
		this.charSequence = charSequence;
	}

	/**
	 * Returns the charsequence associated to this object.
	 * 
	 * @return the charSequence
	 */
	public CharSequence getCharSequence() {
		return charSequence;
	}

	/**
	 * Returns the locationId.
	 * 
	 * @return the locationId
	 */
	public int getLocationId() {
		return locationId;
	}

	@Override
	public Element getParentElement() {
		return parentElement;
	}

	/**
	 * @return properties
	 * @see net.sf.saxon.om.NodeInfo
	 */
	public int getProperties() {
		return properties;
	}

	@Override
	public boolean hasSubElements() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ics.transformation.fo.object.ElementContent#isHatched()
	 */
	@Override
	public boolean isHatched() {
		// Character content never reports hatched and ignores setHatched; hatching is tracked on
		// Element only.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.briviza.ics.transformation.fo.object.ElementContent#setHatched(boolean
	 * )
	 */
	@Override
	public void setHatched(boolean b) {
		// Nothing to do
	}

	@Override
	public void setParentElement(Element parentElement) {
		this.parentElement = parentElement;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null char sequence throws a NullPointerException here.
		return charSequence.toString();
	}

}
