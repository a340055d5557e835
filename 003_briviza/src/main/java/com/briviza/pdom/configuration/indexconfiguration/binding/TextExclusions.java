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
 *         &lt;element ref="text-exclusion" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "textExclusion" })
@XmlRootElement(name = "text-exclusions")
public class TextExclusions
{

    // The explicit name maps the hyphenated XML element. propOrder above names the Java field, not
    // the XML name, so the two must stay in step.
    @XmlElement(name = "text-exclusion", required = true)
    protected List<TextExclusion> textExclusion;

    /**
     * Gets the value of the textExclusion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the textExclusion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTextExclusion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TextExclusion }
     * 
     * 
     */
    public List<TextExclusion> getTextExclusion()
    {
        // The list is created lazily, so callers never get null. An empty list means no
        // text-exclusion element was read or added.
        if (textExclusion == null)
        {
            textExclusion = new ArrayList<TextExclusion>();
        }
        // This returns the field itself, so additions made through it are marshalled.
        return this.textExclusion;
    }

}
