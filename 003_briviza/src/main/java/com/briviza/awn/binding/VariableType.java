package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 			   The variableType describe a variable
 * 		   
 * 
 * 

<pre>
&lt;complexType name="variableType">
  &lt;sequence>
    &lt;element name="enum-val" minOccurs="0" maxOccurs="unbounded">
      &lt;complexType>
        &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}string" use="required" />
        &lt;attribute name="enum-name" type="{http://www.w3.org/2001/XMLSchema}string" use="required" />
      &lt;/complexType>
    &lt;/element>
  &lt;/sequence>
  &lt;attribute name="type" use="required" type="{urn:airbus-adoc:awn}prop-type" />
  &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
  &lt;attribute name="default-val" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
  &lt;attribute name="desc" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
  &lt;attribute name="container-dependant" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
  &lt;attribute name="min-value" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
  &lt;attribute name="max-value" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
&lt;/complexType>
</pre>
* 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variableType", propOrder = {
    "enumVal"
})
@XmlSeeAlso({
    // Lists both subclasses so that a JAXB context created from VariableType alone also knows
    // them. Dropping one leaves that subclass unknown to such a context.
    Variables.User.Categories.Category.Variable.class,
    Variables.User.Categories.Category.ApplicationVariableLink.class
})
public class VariableType
    implements Serializable
{

    // The value is held fixed, so serialized instances stay readable after fields are added or
    // removed. Changing the type of an existing field still makes older streams fail on read.
    private static final long serialVersionUID = 1L;
    // This stays null until getEnumVal is first called. Read it through that getter, which never
    // returns null.
    @XmlElement(name = "enum-val")
    protected List<VariableType.EnumVal> enumVal;
    // Required only in the schema sense. Unmarshalling without a schema set does not reject a
    // missing attribute, so this field, like every required attribute below, can still be null.
    @XmlAttribute(required = true)
    protected PropType type;
    @XmlAttribute(name = "var-name", required = true)
    protected String varName;
    @XmlAttribute(name = "default-val", required = true)
    protected String defaultVal;
    @XmlAttribute(required = true)
    protected String desc;
    // Null means the attribute was absent, and it is then left out on marshalling.
    // isContainerDependant reads null as false.
    @XmlAttribute(name = "container-dependant")
    protected Boolean containerDependant;
    // Both bounds are kept as raw text because the schema type is anySimpleType. Whether a bound
    // is numeric depends on the type attribute, so callers must parse it themselves. Null means no
    // bound was given.
    @XmlAttribute(name = "min-value")
    @XmlSchemaType(name = "anySimpleType")
    protected String minValue;
    @XmlAttribute(name = "max-value")
    @XmlSchemaType(name = "anySimpleType")
    protected String maxValue;

    /**
     * Gets the value of the enumVal property.
     * 
     * @return
     *     possible object is
     *     {@link VariableType.EnumVal }
     * 
     */
    public List<VariableType.EnumVal> getEnumVal() {
        // The list is created on first access, so callers can add to it directly. An empty list
        // marshals to no enum-val elements, which the schema allows.
        if (enumVal == null) {
            enumVal = new ArrayList<VariableType.EnumVal>();
        }
        return this.enumVal;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link PropType }
     * 
     */
    public PropType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropType }
     * 
     */
    public void setType(PropType value) {
        this.type = value;
    }

    /**
     * Gets the value of the varName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     * 
     */
    public String getVarName() {
        return varName;
    }

    /**
     * Sets the value of the varName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     * 
     */
    public void setVarName(String value) {
        this.varName = value;
    }

    /**
     * Gets the value of the defaultVal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     * 
     */
    public String getDefaultVal() {
        return defaultVal;
    }

    /**
     * Sets the value of the defaultVal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     * 
     */
    public void setDefaultVal(String value) {
        this.defaultVal = value;
    }

    /**
     * Gets the value of the desc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     * 
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     * 
     */
    public void setDesc(String value) {
        this.desc = value;
    }

    /**
     * Gets the value of the containerDependant property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     * 
     */
    public boolean isContainerDependant() {
        // Applies the schema default of false. An explicit false is still written as an attribute,
        // while null omits it.
        if (containerDependant == null) {
            return false;
        } else {
            return containerDependant;
        }
    }

    /**
     * Sets the value of the containerDependant property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     * 
     */
    public void setContainerDependant(Boolean value) {
        this.containerDependant = value;
    }

    /**
     * Gets the value of the minValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     * 
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     * Sets the value of the minValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     * 
     */
    public void setMinValue(String value) {
        this.minValue = value;
    }

    /**
     * Gets the value of the maxValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     * 
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the value of the maxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     * 
     */
    public void setMaxValue(String value) {
        this.maxValue = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="enum-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EnumVal
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        /**
         * title and enum-name are both required by the schema, but nothing here checks them. A
         * missing one leaves the field null.
         */
        @XmlAttribute(required = true)
        protected String title;
        @XmlAttribute(name = "enum-name", required = true)
        protected String enumName;

        /**
         * Gets the value of the title property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         * 
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the value of the title property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         * 
         */
        public void setTitle(String value) {
            this.title = value;
        }

        /**
         * Gets the value of the enumName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         * 
         */
        public String getEnumName() {
            return enumName;
        }

        /**
         * Sets the value of the enumName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         * 
         */
        public void setEnumName(String value) {
            this.enumName = value;
        }

    }

}
