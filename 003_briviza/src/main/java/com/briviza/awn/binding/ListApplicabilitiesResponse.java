package com.briviza.awn.binding;

import com.briviza.awn.binding.applicability.AwnApplicabilityItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Root element to encapsulate the result of a list-applicabilities request.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}applicability-items"/&gt;
 *         &lt;element ref="{}service-error"/&gt;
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
    "applicabilityItems",
    "serviceError"
})
@XmlRootElement(name = "list-applicabilities-response")
public class ListApplicabilitiesResponse implements Serializable{


    private static final long serialVersionUID = 1L;
    // Both children can be null after unmarshalling, so callers check serviceError as well as the
    // items. The items are written before the error.
    @XmlElement(name = "applicability-items")
    protected AwnApplicabilityItems applicabilityItems;
    // A null serviceError is left out when marshalling. Nothing here clears the items when an
    // error is set.
    @XmlElement(name = "service-error")
    protected ServiceError          serviceError;
    
    /**
     * Gets the value of the applicabilityItems property.
     * 
     * @return possible object is {@link AwnApplicabilityItems }
     * 
     */
    public AwnApplicabilityItems getApplicabilityItems() {
        return applicabilityItems;
    }
    
    /**
     * Sets the value of the applicabilityItems property.
     * 
     * @param value allowed object is {@link AwnApplicabilityItems }
     * 
     */
    public void setApplicabilityItems(AwnApplicabilityItems value) {
        this.applicabilityItems = value;
    }
    
    /**
     * Gets the value of the serviceError property.
     * 
     * @return possible object is {@link ServiceError }
     * 
     */
    public ServiceError getServiceError() {
        return serviceError;
    }
    
    /**
     * Sets the value of the serviceError property.
     * 
     * @param value allowed object is {@link ServiceError }
     * 
     */
    public void setServiceError(ServiceError value) {
        this.serviceError = value;
    }
    
}
