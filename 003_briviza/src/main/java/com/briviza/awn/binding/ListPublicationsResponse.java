package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Root element to encapsulate the result of a list-publication request.
 * 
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
 *         &lt;element name="publication" maxOccurs="unbounded" minOccurs="0"/&gt;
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
    "publication",
    "serviceError"
})
@XmlRootElement(name = "list-publications-response")
public class ListPublicationsResponse implements Serializable{


    private static final long                    serialVersionUID = 1L;
    
    // There is no @XmlElement here, so each PubDescriptor is written as a publication element
    // named after the field, before service-error as propOrder requires.
    protected List<PubDescriptor>                publication;
    // This is null when there is no error. Nothing here keeps the publication list and the error
    // mutually exclusive.
    @XmlElement(name = "service-error")
    protected ServiceError serviceError;
    
    /**
     * Gets the value of the publication property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the publication property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPublication().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PubDescriptor }
     * 
     * 
     */
    public List<PubDescriptor> getPublication() {
        // The list is created on first access, so a response with no publications yields an empty
        // list, never null, and marshals with no publication elements.
        if (publication == null) {
            publication = new ArrayList<PubDescriptor>();
        }
        return this.publication;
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
