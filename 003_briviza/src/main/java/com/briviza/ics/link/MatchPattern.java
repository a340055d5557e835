package com.briviza.ics.link;

/**
 * The class representing a target for a link.
 */
public class MatchPattern {

	//--------------------------------------------------
	// Attributes
	//--------------------------------------------------
	
	/** XML namespace of the element to be matched, may be null. */
    private final String namespaceURI;

    /** XML attribute to be matched. */
    private final String matchAttribute;

    /** XML element to be matched. */
    private final String matchElement;

    /** The type of application of the link. */
    private final LinkApplication linkApplication;
    
    /**
     * The link application enum.
     */
    public enum LinkApplication {
		STYLESHEET,			//if the link shall be applied on the whole stylesheet : catalog.
		BLOB				//if the link shall be applied on a byte array.
	}

	// Constructors
	// --------------------------------------------------

	/**
	 * Sets the match element and attributes.
	 * 
	 * @param matchElement   the element to match
	 * @param namespaceUri   the namespace of the match element
	 * @param matchAttribute the attribute to match, may be null
	 * @param linkApplication the application of the link.
	 */
	public MatchPattern(String matchElement, String namespaceUri, String matchAttribute, LinkApplication linkApplication) {
		this.matchElement = matchElement;
		this.namespaceURI = namespaceUri;
		this.matchAttribute = matchAttribute;
		this.linkApplication = linkApplication;
	}

	// --------------------
	// obj methods
	// --------------------
	@Override
	public boolean equals(Object obj) {
		Boolean result = false;

		// Check the type
		if (MatchPattern.class.isInstance(obj)) {
			MatchPattern instance = (MatchPattern) obj;

			//check the match element and the application of the link : have to be identical
			result = instance.getMatchElement().equals(this.matchElement)
					&& instance.getLinkApplication().equals(this.linkApplication);
			
			//check the namespace.
			if (result) {
				if (instance.getNamespaceURI() == null && this.namespaceURI == null) {
					result = true;
				} else if (instance.getNamespaceURI() != null && this.namespaceURI != null) {
					result = instance.getNamespaceURI().equals(this.namespaceURI);
				} else {
					result = false;
				}
			}
			
			//check the match attribute.
			if (result) {
				result = (instance.getMatchAttribute() == null) ? (this.matchAttribute == null)
						: instance.getMatchAttribute().equals(this.matchAttribute);
			}
		}

		return result;
	}

	/**
	 * Accessor on the linkApplication property.
	 * 
	 * @return Returns the linkApplication.
	 */
	public LinkApplication getLinkApplication() {
		return linkApplication;
	}

	/**
	 * Accessor on the matchAttribute property.
	 * 
	 * @return Returns the matchAttribute.
	 */
	public String getMatchAttribute() {
		return matchAttribute;
	}

	/**
	 * Accessor on the matchElement property.
	 * 
	 * @return Returns the matchElement.
	 */
	public String getMatchElement() {
		return matchElement;
	}

	/**
	 * Accessor on the namespaceURI property.
	 * 
	 * @return Returns the namespaceURI.
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		
		if (matchAttribute != null) {
			hash += matchAttribute.hashCode();
		}
		
		hash += matchElement.hashCode()
				+ linkApplication.hashCode();
		
		if (this.namespaceURI != null) {
			hash += namespaceURI.hashCode();
		}
			
		return hash;
	}
}
