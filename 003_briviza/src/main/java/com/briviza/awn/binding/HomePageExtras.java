package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the home-page-extras root element: a list of per-publication extras plus a required
 * version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "publicationExtras"
})
@XmlRootElement(name = "home-page-extras")
public class HomePageExtras implements Serializable{


    private static final long serialVersionUID = 1L;
    
    // Each entry becomes one publication-extras element, and an empty list writes none.
    @XmlElement(name = "publication-extras")
    protected List<PublicationExtras> publicationExtras;
    // This is a primitive int, so a missing version attribute reads as 0.
    @XmlAttribute(required = true)
    protected int                     version;
    
    /**
     * Gets the value of the publicationExtras property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the publicationExtras property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPublicationExtras().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PublicationExtras }
     * 
     * 
     */
    public List<PublicationExtras> getPublicationExtras() {
        // The list is created on first access. The returned list is the one marshalled.
        if (publicationExtras == null) {
            publicationExtras = new ArrayList<PublicationExtras>();
        }
        return this.publicationExtras;
    }
    
    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        return version;
    }
    
    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }
    
    
    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{urn:airbus-adoc:types}pub-descriptor"/&gt;
     *         &lt;element ref="{}group" maxOccurs="unbounded" minOccurs="0"/&gt;
     *         &lt;element ref="{}additional-links"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pubDescriptor",
        "group",
        "additionalLinks"
    })
    public static class PublicationExtras
    
        implements Serializable
    {


        private static final long serialVersionUID = 1L;
        // Only this element is in the urn:airbus-adoc:types namespace, while the others in this
        // type use none. Both name and namespace must match for it to bind.
        @XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", required = true)
        protected PubDescriptor   pubDescriptor;
        // There is no @XmlElement here, so entries are written as elements named group, after the
        // field. Zero or more are allowed.
        protected List<Group>     group;
        // This is required by the schema and written after the groups, per propOrder. It can still
        // be null if the input omits it.
        @XmlElement(name = "additional-links", required = true)
        protected TreeNode        additionalLinks;
        
        /**
         * Gets the value of the pubDescriptor property.
         * 
         * @return possible object is {@link PubDescriptor }
         * 
         */
        public PubDescriptor getPubDescriptor() {
            return pubDescriptor;
        }
        
        /**
         * Sets the value of the pubDescriptor property.
         * 
         * @param value allowed object is {@link PubDescriptor }
         * 
         */
        public void setPubDescriptor(PubDescriptor value) {
            this.pubDescriptor = value;
        }
        
        /**
         * Gets the value of the group property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the group property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link Group }
         * 
         * 
         */
        public List<Group> getGroup() {
            // The list is created on first access, and the returned list is the stored one.
            if (group == null) {
                group = new ArrayList<Group>();
            }
            return this.group;
        }
        
        /**
         * Gets the value of the additionalLinks property.
         * 
         * @return possible object is {@link TreeNode }
         * 
         */
        public TreeNode getAdditionalLinks() {
            return additionalLinks;
        }
        
        /**
         * Sets the value of the additionalLinks property.
         * 
         * @param value allowed object is {@link TreeNode }
         * 
         */
        public void setAdditionalLinks(TreeNode value) {
            this.additionalLinks = value;
        }
        
        
        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Group
        
            implements Serializable
        {

            
            private static final long serialVersionUID = 1L;
            /**
             * The group name is the only data kept for each group.
             */
            @XmlAttribute(required = true)
            protected String          name;
            
            /**
             * Gets the value of the name property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getName() {
                return name;
            }
            
            /**
             * Sets the value of the name property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setName(String value) {
                this.name = value;
            }
            
        }
        
    }
    
}
