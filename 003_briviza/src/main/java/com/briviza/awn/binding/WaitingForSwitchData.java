package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 			   The waiting-for-switch-data describe the data values of an original publication and its copy
 * 		
 * 
 * 
 * <pre>
 * &lt;complexType name="waiting-for-switch-data">
 *   &lt;sequence>
 *     &lt;element name="original">
 *       &lt;complexType>
 *         &lt;sequence>
 *           &lt;element ref="{urn:airbus-adoc:types}pub-descriptor"/>
 *         &lt;/sequence>
 *         &lt;attribute name="to-be-cleaned" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;/complexType>
 *     &lt;/element>
 *     &lt;element name="copy">
 *       &lt;complexType>
 *         &lt;sequence>
 *           &lt;element ref="{urn:airbus-adoc:types}pub-descriptor"/>
 *         &lt;/sequence>
 *         &lt;attribute name="wait-original-to-be-cleaned" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *         &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/complexType>
 *     &lt;/element>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "waiting-for-switch-data", propOrder = {
    "original",
    "copy"
})
public class WaitingForSwitchData
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // original is written before copy, as in the schema sequence. Both are required, but each
    // stays null when missing and no validation is set.
    @XmlElement(required = true)
    protected WaitingForSwitchData.Original original;
    @XmlElement(required = true)
    protected WaitingForSwitchData.Copy copy;

    /**
     * Gets the value of the original property.
     * 
     * @return
     *     possible object is
     *     {@link WaitingForSwitchData.Original }
     *     
     */
    public WaitingForSwitchData.Original getOriginal() {
        return original;
    }

    /**
     * Sets the value of the original property.
     * 
     * @param value
     *     allowed object is
     *     {@link WaitingForSwitchData.Original }
     *     
     */
    public void setOriginal(WaitingForSwitchData.Original value) {
        this.original = value;
    }

    /**
     * Gets the value of the copy property.
     * 
     * @return
     *     possible object is
     *     {@link WaitingForSwitchData.Copy }
     *     
     */
    public WaitingForSwitchData.Copy getCopy() {
        return copy;
    }

    /**
     * Sets the value of the copy property.
     * 
     * @param value
     *     allowed object is
     *     {@link WaitingForSwitchData.Copy }
     *     
     */
    public void setCopy(WaitingForSwitchData.Copy value) {
        this.copy = value;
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
     *       &lt;sequence>
     *         &lt;element ref="{urn:airbus-adoc:types}pub-descriptor"/>
     *       &lt;/sequence>
     *       &lt;attribute name="wait-original-to-be-cleaned" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *       &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pubDescriptor"
    })
    public static class Copy
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // This element lives in the types namespace, not the package namespace. Without that
        // namespace, an incoming pub-descriptor would not bind and the field would stay null.
        // PubDescriptor must be Serializable for Copy to serialize.
        @XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", required = true)
        protected PubDescriptor pubDescriptor;
        // Null means absent, and it is then left out on output. isWaitOriginalToBeCleaned reads
        // null as false.
        @XmlAttribute(name = "wait-original-to-be-cleaned")
        protected Boolean waitOriginalToBeCleaned;
        // Required by the schema. It is a raw string and stays null when missing and no validation
        // is set.
        @XmlAttribute(required = true)
        protected String location;

        /**
         * Gets the value of the pubDescriptor property.
         * 
         * @return
         *     possible object is
         *     {@link PubDescriptor }
         *     
         */
        public PubDescriptor getPubDescriptor() {
            return pubDescriptor;
        }

        /**
         * Sets the value of the pubDescriptor property.
         * 
         * @param value
         *     allowed object is
         *     {@link PubDescriptor }
         *     
         */
        public void setPubDescriptor(PubDescriptor value) {
            this.pubDescriptor = value;
        }

        /**
         * Gets the value of the waitOriginalToBeCleaned property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isWaitOriginalToBeCleaned() {
            // Applies the schema default of false when the attribute is absent or set to null.
            if (waitOriginalToBeCleaned == null) {
                return false;
            } else {
                return waitOriginalToBeCleaned;
            }
        }

        /**
         * Sets the value of the waitOriginalToBeCleaned property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setWaitOriginalToBeCleaned(Boolean value) {
            this.waitOriginalToBeCleaned = value;
        }

        /**
         * Gets the value of the location property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getLocation() {
            return location;
        }

        /**
         * Sets the value of the location property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setLocation(String value) {
            this.location = value;
        }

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
     *       &lt;sequence>
     *         &lt;element ref="{urn:airbus-adoc:types}pub-descriptor"/>
     *       &lt;/sequence>
     *       &lt;attribute name="to-be-cleaned" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pubDescriptor"
    })
    public static class Original
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // This element is in the types namespace rather than the package namespace, the same as in
        // Copy. It must match that namespace to bind on input.
        @XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", required = true)
        protected PubDescriptor pubDescriptor;
        // Null means absent. isToBeCleaned reads it as false.
        @XmlAttribute(name = "to-be-cleaned")
        protected Boolean toBeCleaned;

        /**
         * Gets the value of the pubDescriptor property.
         * 
         * @return
         *     possible object is
         *     {@link PubDescriptor }
         *     
         */
        public PubDescriptor getPubDescriptor() {
            return pubDescriptor;
        }

        /**
         * Sets the value of the pubDescriptor property.
         * 
         * @param value
         *     allowed object is
         *     {@link PubDescriptor }
         *     
         */
        public void setPubDescriptor(PubDescriptor value) {
            this.pubDescriptor = value;
        }

        /**
         * Gets the value of the toBeCleaned property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isToBeCleaned() {
            // Applies the schema default of false when the attribute is absent or set to null.
            if (toBeCleaned == null) {
                return false;
            } else {
                return toBeCleaned;
            }
        }

        /**
         * Sets the value of the toBeCleaned property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setToBeCleaned(Boolean value) {
            this.toBeCleaned = value;
        }

    }

}
