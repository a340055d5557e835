package com.briviza.ics.transformation.fo.object;

/**
 * Namespace declared on an element.
 */
public class Namespace {

	private final int properties;
	private final int namespaceCode;

	/**
	 * Constructor.
	 * 
	 * @param namespaceCode
	 * @param properties
	 */
	public Namespace(int namespaceCode, int properties) {
		super();

		this.properties = properties;
		this.namespaceCode = namespaceCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Default
		boolean areEqual = false;

		// Only the namespace code is compared; properties are ignored, so Element.addNamespace
		// keeps the first declaration. isInstance also accepts subclasses.
		if (Namespace.class.isInstance(obj) && ((Namespace) obj).getNamespaceCode() == this.getNamespaceCode()) {
			areEqual = true;
		}
		return areEqual;
	}

	/**
	 * Returns the namespace code.
	 * 
	 * @return the namespaceCode
	 */
	public int getNamespaceCode() {
		return namespaceCode;
	}

	/**
	 * @return properties
	 * @see net.sf.saxon.om.NodeInfo
	 */
	public int getProperties() {
		return properties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Must only use the fields compared in equals
		return this.getNamespaceCode();
	}
}
