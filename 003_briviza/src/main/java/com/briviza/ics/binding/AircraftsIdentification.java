package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element aircrafts-identification with an optional msn-list child and a required version
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "msnList"
})
@XmlRootElement(name = "aircrafts-identification")
public class AircraftsIdentification {

    // Optional element; it stays null when msn-list is absent from the input.
    @XmlElement(name = "msn-list")
    protected AircraftsIdentification.MsnList msnList;
    // Primitive int: a missing attribute leaves 0, which cannot be told apart from an explicit
    // "0". Marshalling always writes it.
    @XmlAttribute(required = true)
    protected int version;

    /**
     * Obtient la valeur de la propriété msnList.
     * 
     * @return
     *     possible object is
     *     {@link AircraftsIdentification.MsnList }
     *     
     */
    public AircraftsIdentification.MsnList getMsnList() {
        return msnList;
    }

    /**
     * Définit la valeur de la propriété msnList.
     * 
     * @param value
     *     allowed object is
     *     {@link AircraftsIdentification.MsnList }
     *     
     */
    public void setMsnList(AircraftsIdentification.MsnList value) {
        this.msnList = value;
    }

    /**
     * Obtient la valeur de la propriété version.
     * 
     */
    public int getVersion() {
        return version;
    }

    /**
     * Définit la valeur de la propriété version.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "msn"
    })
    public static class MsnList {

        // No annotation; FIELD access binds it as repeated msn elements in document order.
        protected List<Msn> msn;

        /**
         * Gets the value of the msn property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the msn property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getMsn().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Msn }
         * 
         * 
         */
        public List<Msn> getMsn() {
            // Created on first access, so the getter never returns null.
            if (msn == null) {
                msn = new ArrayList<Msn>();
            }
            return this.msn;
        }

    }

}
