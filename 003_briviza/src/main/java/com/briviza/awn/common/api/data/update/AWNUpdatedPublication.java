/*
 * Mutable serializable holder for the outcome of updating one publication: its result code, a
 * message and the publication's properties. Every field starts null and is filled through setters,
 * and nothing checks that the three values agree.
 */
package com.briviza.awn.common.api.data.update;

import com.briviza.awn.common.api.data.document.PublicationProperties;

import java.io.Serializable;

/**
 * result of a publication update
 * 
 * 
 */
public class AWNUpdatedPublication implements Serializable {
    
    private static final long serialVersionUID = -9210848793624774630L;
    
    private String message;
    /**
     * Java serialization writes this field too, so serializing fails if the assigned object is not
     * serializable.
     */
    private PublicationProperties publicationProperties;
    private AWNUpdateResult updateResult;
    
    
    public String getMessage() {
        return message;
    }
    
    public PublicationProperties getPublicationProperties() {
        return publicationProperties;
    }
    
    public AWNUpdateResult getUpdateResult() {
        return updateResult;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    public void setPublicationProperties(final PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }
    
    public void setUpdateResult(final AWNUpdateResult updateResult) {
        this.updateResult = updateResult;
    }
    
    
}
