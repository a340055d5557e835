package com.briviza.ics.binding;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access: JAXB reads and writes the protected fields directly and never calls the getters or
 * setters. So the "R" default in getCHG does not affect output: a null chg is omitted on
 * marshalling. propOrder fixes the child order as EFFECT, SUBJECT, then ADOBJECT. namespace ""
 * keeps the root and child elements unqualified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "effect",
  "subject",
  "adobject"
})
@XmlRootElement(name = "AD", namespace = "")
public class AD {

    // Optional element; it stays null when EFFECT is absent from the input.
    @XmlElement(name = "EFFECT", namespace = "")
    protected AD.EFFECT effect;
    // required=true shapes a generated schema only. Without schema validation on the unmarshaller,
    // a missing SUBJECT still leaves this null.
    @XmlElement(name = "SUBJECT", namespace = "", required = true)
    protected String subject;
    // Every ADOBJECT child goes into this list in document order, duplicates included. There is no
    // setter, so callers change it through getADOBJECT().
    @XmlElement(name = "ADOBJECT", namespace = "")
    protected List<ADOBJECT> adobject;
    @XmlAttribute(name = "ATTACHDATE", required = true)
    protected String attachdate;
    @XmlAttribute(name = "ADNBR", required = true)
    protected String adnbr;
    @XmlAttribute(name = "LABEL", required = true)
    protected String label;
    // Bound as an integer of any size, so large values do not overflow. Compare with equals(), not
    // ==.
    @XmlAttribute(name = "TYPE", required = true)
    protected BigInteger type;
    // Optional attribute. The field keeps null when it is absent, even though getCHG reports "R".
    @XmlAttribute(name = "CHG")
    protected String chg;
    @XmlAttribute(name = "ACTIVATE", required = true)
    protected String activate;
    @XmlAttribute(name = "KEY")
    protected String key;
    @XmlAttribute(name = "ATTRNAME")
    protected String attrname;
    @XmlAttribute(name = "PGBLKNBR")
    protected String pgblknbr;
    @XmlAttribute(name = "CONFLTR")
    protected String confltr;
    @XmlAttribute(name = "FUNC")
    protected String func;
    @XmlAttribute(name = "SEQ")
    protected String seq;
    @XmlAttribute(name = "FIGNBR")
    protected String fignbr;

    /**
     * Obtient la valeur de la propriété effect.
     * 
     * @return
     *     possible object is
     *     {@link AD.EFFECT }
     *     
     */
    public AD.EFFECT getEFFECT() {
        return effect;
    }

    public void setEFFECT(AD.EFFECT value) {
        this.effect = value;
    }

    /**
     * Obtient la valeur de la propriété subject.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSUBJECT() {
        return subject;
    }

    /**
     * Définit la valeur de la propriété subject.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSUBJECT(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the adobject property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the adobject property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getADOBJECT().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ADOBJECT }
     * 
     * 
     */
    public List<ADOBJECT> getADOBJECT() {
        // Created on first access so callers never get null. An empty list marshals to no ADOBJECT
        // elements, the same as a null one.
        if (adobject == null) {
            adobject = new ArrayList<ADOBJECT>();
        }
        return this.adobject;
    }

    /**
     * Obtient la valeur de la propriété attachdate.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getATTACHDATE() {
        return attachdate;
    }

    /**
     * Définit la valeur de la propriété attachdate.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setATTACHDATE(String value) {
        this.attachdate = value;
    }

    /**
     * Obtient la valeur de la propriété adnbr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getADNBR() {
        return adnbr;
    }

    /**
     * Définit la valeur de la propriété adnbr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setADNBR(String value) {
        this.adnbr = value;
    }

    /**
     * Obtient la valeur de la propriété label.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLABEL() {
        return label;
    }

    /**
     * Définit la valeur de la propriété label.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLABEL(String value) {
        this.label = value;
    }

    /**
     * Obtient la valeur de la propriété type.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTYPE() {
        return type;
    }

    /**
     * Définit la valeur de la propriété type.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTYPE(BigInteger value) {
        this.type = value;
    }

    /**
     * Obtient la valeur de la propriété chg.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCHG() {
    	// An absent attribute and an explicit "R" look the same through this getter. setCHG(null)
    	// still stores null, and marshalling then omits CHG.
    	if (chg == null) {
    		return "R";
    	}
        return chg;
    }

    /**
     * Définit la valeur de la propriété chg.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCHG(String value) {
        this.chg = value;
    }

    /**
     * Obtient la valeur de la propriété activate.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getACTIVATE() {
        return activate;
    }

    /**
     * Définit la valeur de la propriété activate.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setACTIVATE(String value) {
        this.activate = value;
    }

    /**
     * Obtient la valeur de la propriété key.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKEY() {
        return key;
    }

    /**
     * Définit la valeur de la propriété key.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKEY(String value) {
        this.key = value;
    }

    /**
     * Obtient la valeur de la propriété attrname.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getATTRNAME() {
        return attrname;
    }

    /**
     * Définit la valeur de la propriété attrname.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setATTRNAME(String value) {
        this.attrname = value;
    }

    /**
     * Obtient la valeur de la propriété pgblknbr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPGBLKNBR() {
        return pgblknbr;
    }

    /**
     * Définit la valeur de la propriété pgblknbr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPGBLKNBR(String value) {
        this.pgblknbr = value;
    }

    /**
     * Obtient la valeur de la propriété confltr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCONFLTR() {
        return confltr;
    }

    /**
     * Définit la valeur de la propriété confltr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCONFLTR(String value) {
        this.confltr = value;
    }

    /**
     * Obtient la valeur de la propriété func.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFUNC() {
        return func;
    }

    /**
     * Définit la valeur de la propriété func.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFUNC(String value) {
        this.func = value;
    }

    /**
     * Obtient la valeur de la propriété seq.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSEQ() {
        return seq;
    }

    /**
     * Définit la valeur de la propriété seq.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSEQ(String value) {
        this.seq = value;
    }

    /**
     * Obtient la valeur de la propriété fignbr.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFIGNBR() {
        return fignbr;
    }

    /**
     * Définit la valeur de la propriété fignbr.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFIGNBR(String value) {
        this.fignbr = value;
    }

    // Anonymous type for the EFFECT element. Its only content is the required EFFRG attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EFFECT {

        @XmlAttribute(name = "EFFRG", required = true)
        protected String effrg;

        /**
         * Obtient la valeur de la propriété effrg.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEFFRG() {
            return effrg;
        }

        /**
         * Définit la valeur de la propriété effrg.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEFFRG(String value) {
            this.effrg = value;
        }

    }

    // Anonymous type for each ADOBJECT element. PATH, TITLE and BLOBID are all marked required,
    // but that is not enforced when unmarshalling without a schema.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ADOBJECT {

        @XmlAttribute(name = "PATH", required = true)
        protected String path;
        @XmlAttribute(name = "TITLE", required = true)
        protected String title;
        @XmlAttribute(name = "BLOBID", required = true)
        protected String blobid;

        /**
         * Obtient la valeur de la propriété path.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPATH() {
            return path;
        }

        /**
         * Définit la valeur de la propriété path.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPATH(String value) {
            this.path = value;
        }

        /**
         * Obtient la valeur de la propriété title.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTITLE() {
            return title;
        }

        /**
         * Définit la valeur de la propriété title.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTITLE(String value) {
            this.title = value;
        }

        /**
         * Obtient la valeur de la propriété blobid.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBLOBID() {
            return blobid;
        }

        /**
         * Définit la valeur de la propriété blobid.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBLOBID(String value) {
            this.blobid = value;
        }

    }

}
