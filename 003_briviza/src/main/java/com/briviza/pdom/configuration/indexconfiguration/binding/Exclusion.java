/*
 * Binds one exclusion element with JAXB field access, mapping its element-name and attribute-name
 * attributes to two strings.
 */
package com.briviza.pdom.configuration.indexconfiguration.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute of an element left out of the structural index.
 *
 * <pre>
 * &lt;exclusion element-name="..." attribute-name="..."/>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "exclusion")
public class Exclusion
{
    /**
     * Neither attribute is marked required, so either field is null when its attribute is absent
     * from the settings.
     */
    @XmlAttribute(name = "element-name")
    protected String elementName;

    @XmlAttribute(name = "attribute-name")
    protected String attributeName;

    public String getElementName()
    {
        return elementName;
    }

    public String getAttributeName()
    {
        return attributeName;
    }
}
