package com.briviza.awn.binding;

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
 * Maps the headerVariation root element, which holds context conditions. Field access lets JAXB
 * fill the list fields directly, which is why there are no list setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contextCondition"
})
@XmlRootElement(name = "headerVariation")
public class HeaderVariation implements Serializable{


    private static final long                serialVersionUID = 1L;
    
    // required only shapes the schema. Without schema validation, a document lacking
    // contextCondition still unmarshals and leaves the field null. The element name comes from the
    // field name.
    @XmlElement(required = true)
    protected List<HeaderVariation.ContextCondition> contextCondition;
    
    /**
     * Gets the value of the contextCondition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the contextCondition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getContextCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link HeaderVariation.ContextCondition }
     * 
     * 
     */
    public List<HeaderVariation.ContextCondition> getContextCondition() {
        // The list is created on first access, so callers never get null. An empty list marshals
        // as no elements, and callers add or remove through the returned list itself.
        if (contextCondition == null) {
            contextCondition = new ArrayList<HeaderVariation.ContextCondition>();
        }
        return this.contextCondition;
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
     *         &lt;element ref="{}HeaderLineConditon" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *       &lt;attribute name="context" use="required"&gt;
     *         &lt;simpleType&gt;
     *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
     *           &lt;/restriction&gt;
     *         &lt;/simpleType&gt;
     *       &lt;/attribute&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "headerLineConditon"
    })
    public static class ContextCondition implements Serializable{

        
        private static final long                                        serialVersionUID = 1L;
        
        // The element name keeps the schema's HeaderLineConditon spelling. Changing it here would
        // stop existing documents from binding.
        @XmlElement(name = "HeaderLineConditon", required = true)
        protected List<HeaderVariation.ContextCondition.HeaderLineConditon> headerLineConditon;
        // context is required by the schema but can still be null after unmarshalling a document
        // that omits it.
        @XmlAttribute(required = true)
        protected String                                                 context;
        
        /**
         * Gets the value of the headerLineConditon property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the headerLineConditon property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getHeaderLineConditon().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link HeaderVariation.ContextCondition.HeaderLineConditon }
         * 
         * 
         */
        public List<HeaderVariation.ContextCondition.HeaderLineConditon> getHeaderLineConditon() {
            // Same lazy creation as getContextCondition. The returned list is the stored one, not
            // a copy.
            if (headerLineConditon == null) {
                headerLineConditon = new ArrayList<HeaderVariation.ContextCondition.HeaderLineConditon>();
            }
            return this.headerLineConditon;
        }
        
        /**
         * Gets the value of the context property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getContext() {
            return context;
        }
        
        /**
         * Sets the value of the context property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setContext(String value) {
            this.context = value;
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
         *       &lt;attribute name="prop-name" use="required"&gt;
         *         &lt;simpleType&gt;
         *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
         *           &lt;/restriction&gt;
         *         &lt;/simpleType&gt;
         *       &lt;/attribute&gt;
         *       &lt;attribute name="value" use="required"&gt;
         *         &lt;simpleType&gt;
         *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
         *           &lt;/restriction&gt;
         *         &lt;/simpleType&gt;
         *       &lt;/attribute&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class HeaderLineConditon implements Serializable{
            
            
            private static final long serialVersionUID = 1L;
            
            /**
             * Each condition is a prop-name and value pair of plain strings, and nothing here
             * compares or validates them.
             */
            @XmlAttribute(name = "prop-name", required = true)
            protected String          propName;
            @XmlAttribute(required = true)
            protected String          value;
            
            /**
             * Gets the value of the propName property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getPropName() {
                return propName;
            }

            
            /**
             * Sets the value of the propName property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setPropName(String value) {
                this.propName = value;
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
             * @param value allowed object is {@link String }
             * 
             */
            public void setValue(String value) {
                this.value = value;
            }
            
        }
        
    }
}
