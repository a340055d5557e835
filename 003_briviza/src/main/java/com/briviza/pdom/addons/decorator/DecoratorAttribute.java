package com.briviza.pdom.addons.decorator;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.index.impl.Path;

/**
 * Class for defining a decorator attribute
 * 
 */
public final class DecoratorAttribute {

    /**
     * Decorator key
     */
    public final static String DECORATOR_KEY = "decorator";

    /**
     * Attribute value
     */
    private String mAttributeValue;

    /**
     * Qualified name of namespace
     */
    private final String mNSName;

    /**
     * Constructor
     * 
     * @param pNSName Qualified name of namespace
     * @param pAttributeValue Value of attribute
     * @throws PDOMException when something went wrong
     */
    public DecoratorAttribute(final String pNSName,
            final String pAttributeValue) throws PDOMException {
        // The qualified name must have the form "{uri}localName" with a non-empty local name; the
        // attribute value is not checked here.
        checkArguments(pNSName, pAttributeValue);
        // The name is split into URI and local name and rebuilt with Path.makeNSName, so both
        // constructors store names built the same way.
        mNSName = Path.makeNSName(Path.extractNSUri(pNSName), Path.extractLocalName(pNSName));
        mAttributeValue = pAttributeValue;
    }

    /**
     * Constructor
     * 
     * @param pNamespaceUri Namespace URI
     * @param pLocalName Local name of namespace
     * @param pAttributeValue Value of attribute
     * @throws PDOMException when something went wrong
     */
    public DecoratorAttribute(final String pNamespaceUri,
            final String pLocalName, final String pAttributeValue)
            throws PDOMException {
        // Only the local name is checked; the namespace URI is passed to Path.makeNSName as given.
        checkArguments(pNamespaceUri, pLocalName, pAttributeValue);
        mNSName = Path.makeNSName(pNamespaceUri, pLocalName);
        mAttributeValue = pAttributeValue;
    }

    /**
     * Check arguments for constructor
     * 
     * @param pNSName Qualified name of namespace
     * @param pAttributeValue Value of attribute
     * @throws PDOMException
     *             when the qualified name is null, empty or not of the form
     *             "{uri}localName"
     */
    private static final void checkArguments(final String pNSName,
            final String pAttributeValue) throws PDOMException {
        // The null and empty test comes first so the format checks below never call methods on
        // null.
        if (null == pNSName || pNSName.equals("")) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Namespace must not be null nor empty");
        }
        // The position of the first "}" is tested, so "{ns}a" passes, while "{ns}" (nothing after
        // "}") and "ns}a" (no leading "{") are rejected.
        if (!pNSName.startsWith("{") || !pNSName.contains("}")
                || pNSName.indexOf("}") == pNSName.length() - 1) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Namespace value does not match expected format");
        }
    }

    /**
     * Check arguments for constructor
     * 
     * @param pNamespaceUri Namespace URI
     * @param pLocalName Local name of namespace
     * @param pAttributeValue Value of attribute
     * @throws PDOMException
     *             when the local name is null or empty
     */
    private static final void checkArguments(final String pNamespaceUri,
            final String pLocalName, final String pAttributeValue)
            throws PDOMException {
        if (null == pLocalName || pLocalName.equals("")) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Local name must not be null nor empty");
        }
    }

    /**
     * Get the attribute value
     * 
     * @return The attribute value
     */
    public final String getAttributeValue() {
        return mAttributeValue;
    }

    /**
     * Get Qualified name of namespace
     * 
     * @return Qualified name of namespace
     */
    public final String getNSName() {
        return mNSName;
    }

    /**
     * Set the attribute value
     * 
     * @param pAttributeValue The attribute value
     */
    public final void setAttributeValue(final String pAttributeValue) {
        // The value is the only mutable part; the qualified name is fixed once constructed.
        this.mAttributeValue = pAttributeValue;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Prints as name = "value"; a null value prints as null inside the quotes.
        return mNSName + " = \"" + mAttributeValue + "\"";
    }

}
