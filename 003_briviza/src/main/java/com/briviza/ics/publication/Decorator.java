package com.briviza.ics.publication;

import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of a decoration rule based on what is set in the publication-settings.xml file.
 * 
 */
public class Decorator implements Serializable {

    /**
     * The serialVersionUID is declared in order to be compatible with the Serializable interface.
     */
    private static final long serialVersionUID = 7224223453183762060L;
    /** Name of the element to decorate. */
    private final String elementName;
    /** Namespace URI applicable to the element. */
    private String namespaceURI;
    /** Constraint. */
    private XQuery condition;
    /** List of attribute to add on the targeted element. */
    private final Map<String, XQuery> attributesToAdd;

    /**
     * Simple constructor using a element name, a namespace and a constraint (may be null).
     * Please use {@link Decorator#addAttribute(String, XQuery)} to add attributes to decorated nodes
     * @param elementName name of the element targeted
     * @param namespace namespace (not used)
     * @param condition condition to apply
     */
    public Decorator(String elementName, String namespace, String condition) {
        // The namespace argument is not stored, so getNamespaceURI returns null for every instance
        // built by this constructor.
        this.elementName = elementName;
        this.attributesToAdd = new HashMap<String, XQuery>();
        // A null condition leaves condition null, which getCondition reports as "no condition".
        if (condition != null) {
            this.condition = new XQuery(condition);
        }
    }

    /**
     * Add an attribute to be added on the targeted element with its value. The value must be an XQuery (string output expected)
     * @param attributeName name of the attribute to add
     * @param attributeValue xpath representing the value of the attribute
     */
    public void addAttribute(String attributeName, XQuery attributeValue) {
        // Adding the same attribute name again replaces the earlier value.
        this.attributesToAdd.put(attributeName, attributeValue);
    }

    /**
     * Attributes to add.
     * @return attributes to add, by name
     */
    public Map<String, XQuery> getAttributesToAdd() {
        // Returns the map itself, so changes made by callers alter this decorator.
        return attributesToAdd;
    }

    // GETTERS

    /**
     * Applicability condition.
     * @return the condition, null if none
     */
    public XQuery getCondition() {
        return condition;
    }

    /**
     * Element (nodeName) targeted.
     * @return the targeted element name
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Namespace URI applicable.
     * @return the namespace URI
     */
    public String getNamespaceURI() {
        return namespaceURI;
    }

}
