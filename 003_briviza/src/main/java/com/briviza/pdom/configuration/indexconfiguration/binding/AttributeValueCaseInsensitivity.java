/*
 * Binds the attribute-value-case-insensitivity settings element with JAXB field access. The outer
 * object keeps its attribute children in document order, and each child carries only its required
 * name.
 */
package com.briviza.pdom.configuration.indexconfiguration.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes whose values are indexed without case.
 *
 * <pre>
 * &lt;attribute-value-case-insensitivity>
 *   &lt;attribute name="..."/>
 * &lt;/attribute-value-case-insensitivity>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "attribute" })
@XmlRootElement(name = "attribute-value-case-insensitivity")
public class AttributeValueCaseInsensitivity
{
    @XmlElement(required = true)
    protected List<Attribute> attribute;

    // Creates the list on the first call when unmarshalling left it null, so callers always get a
    // list they can read or add to, and a missing list reads as empty.
    public List<Attribute> getAttribute()
    {
        if (attribute == null)
        {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    /**
     * One attribute, by name.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Attribute
    {
        @XmlAttribute(name = "name", required = true)
        protected String name;

        public String getName()
        {
            return name;
        }
    }
}
