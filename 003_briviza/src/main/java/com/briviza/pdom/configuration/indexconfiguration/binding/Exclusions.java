package com.briviza.pdom.configuration.indexconfiguration.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="exclusion" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "exclusion" })
@XmlRootElement(name = "exclusions")
public class Exclusions
{

    // required = true only marks the element as mandatory in the schema. The field itself stays
    // null until unmarshalling adds an item or getExclusion() is first called.
    @XmlElement(required = true)
    protected List<Exclusion> exclusion;

    /**
     * Gets the value of the exclusion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the exclusion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getExclusion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Exclusion }
     * 
     * 
     */
    public List<Exclusion> getExclusion()
    {
        // The list is created lazily, so callers never get null. An empty list means no exclusion
        // element was read or added.
        if (exclusion == null)
        {
            exclusion = new ArrayList<Exclusion>();
        }
        // This returns the field itself. Changes made through it are what marshalling writes out.
        return this.exclusion;
    }

}
