package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "blob-update", propOrder = {
  "append",
  "update",
  "remove"
})
public class BlobUpdate {

    // Each of the three lists is independent and created on first access through its getter.
    protected List<Append> append;
    protected List<Update> update;
    protected List<Remove> remove;

    /**
     * Gets the value of the append property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the append property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAppend().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BlobUpdate.Append }
     * 
     * 
     */
    public List<Append> getAppend() {
        // Created on first access, so the getter never returns null.
        if (append == null) {
            append = new ArrayList<Append>();
        }
        return this.append;
    }

    /**
     * Gets the value of the update property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the update property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUpdate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BlobUpdate.Update }
     * 
     * 
     */
    public List<Update> getUpdate() {
        // Created on first access, so the getter never returns null.
        if (update == null) {
            update = new ArrayList<Update>();
        }
        return this.update;
    }

    /**
     * Gets the value of the remove property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the remove property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRemove().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BlobUpdate.Remove }
     * 
     * 
     */
    public List<Remove> getRemove() {
        // Created on first access, so the getter never returns null.
        if (remove == null) {
            remove = new ArrayList<Remove>();
        }
        return this.remove;
    }

    // Inherits its fields from UnattachedBlob and adds only the optional instruction-id attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Update
        extends UnattachedBlob
    {

        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

        /**
         * Obtient la valeur de la propriété instructionId.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInstructionId() {
            return instructionId;
        }

        /**
         * Définit la valeur de la propriété instructionId.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInstructionId(String value) {
            this.instructionId = value;
        }

    }


    // Identifies its target by the required blob-id attribute alone. instruction-id is optional.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Remove {

        @XmlAttribute(name = "blob-id", required = true)
        protected String blobId;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

        /**
         * Obtient la valeur de la propriété blobId.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBlobId() {
            return blobId;
        }

        /**
         * Définit la valeur de la propriété blobId.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBlobId(String value) {
            this.blobId = value;
        }

        /**
         * Obtient la valeur de la propriété instructionId.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInstructionId() {
            return instructionId;
        }

        /**
         * Définit la valeur de la propriété instructionId.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInstructionId(String value) {
            this.instructionId = value;
        }

    }


    // Same shape as Update. Only the element name, append versus update, tells the two apart in
    // XML.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Append
        extends UnattachedBlob
    {

        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

        /**
         * Obtient la valeur de la propriété instructionId.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInstructionId() {
            return instructionId;
        }

        /**
         * Définit la valeur de la propriété instructionId.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInstructionId(String value) {
            this.instructionId = value;
        }

    }

}
