/*
 * Defines the named schema type "extract-blobs-response" rather than a root element, with optional
 * extracted-blob-info and service-error children in that order. @XmlSeeAlso registers the
 * stream-data subclass whenever this class is bound. Nothing here requires either child to be
 * present.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extract-blobs-response", propOrder = {
    "extractedBlobInfo",
    "serviceError"
})
@XmlSeeAlso({
    ExtractBlobsResponseWithStreamData.class
})
public class ExtractBlobsResponse
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // A null value omits the element, and so does a null serviceError.
    @XmlElement(name = "extracted-blob-info")
    protected ExtractedBlobInfo extractedBlobInfo;
    @XmlElement(name = "service-error")
    protected ServiceError serviceError;

    public ExtractedBlobInfo getExtractedBlobInfo() {
        return extractedBlobInfo;
    }

    public void setExtractedBlobInfo(ExtractedBlobInfo value) {
        this.extractedBlobInfo = value;
    }

    public ServiceError getServiceError() {
        return serviceError;
    }

    public void setServiceError(ServiceError value) {
        this.serviceError = value;
    }

}
