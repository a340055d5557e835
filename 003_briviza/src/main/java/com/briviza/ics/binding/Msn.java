package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for msn.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="msn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}acn" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "msn", propOrder = { "acn" })
public class Msn {

    // Zero or more acn elements are allowed; the list stays null until getAcn is first called. msn
    // is a named type without XmlRootElement, so marshalling it alone needs a JAXBElement wrapper.
    protected List<Acn> acn;
    // The value is required and has no default, so it stays null until set.
    @XmlAttribute(required = true)
    protected String value;

    /**
     * Gets the value of the acn property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the acn property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAcn().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Acn }
     *
     *
     */
    public List<Acn> getAcn() {
        if (acn == null) {
            acn = new ArrayList<Acn>();
        }
        return this.acn;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        // The parameter shadows the field. Without this, the assignment would only overwrite the
        // parameter.
        this.value = value;
    }

}
