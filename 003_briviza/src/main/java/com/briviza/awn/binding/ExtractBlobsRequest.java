/*
 * Binds the root request "extract-blobs-request": a required identifier, a publication descriptor
 * and an applicability set, followed by an optional sb-filtering flag. The propOrder puts
 * identifier before publication, which is the reverse of the other requests, so a reader must
 * expect that order.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.binding.applicability.AwnApplicabilityItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "publication",
    "applicability",
    "sbFiltering"
})
@XmlRootElement(name = "extract-blobs-request")
public class ExtractBlobsRequest
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Unnamed, so it is written as an element called "identifier".
    @XmlElement(required = true)
    protected String identifier;
    @XmlElement(required = true)
    protected PubDescriptor publication;
    @XmlElement(required = true)
    protected AwnApplicabilityItems applicability;
    // A boxed Boolean, so null omits the element; this three-state value differs from the
    // primitive flags elsewhere.
    @XmlElement(name = "sb-filtering")
    protected Boolean sbFiltering;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public PubDescriptor getPublication() {
        return publication;
    }

    public void setPublication(PubDescriptor value) {
        this.publication = value;
    }

    public AwnApplicabilityItems getApplicability() {
        return applicability;
    }

    public void setApplicability(AwnApplicabilityItems value) {
        this.applicability = value;
    }

    // May return null, so a caller must check before unboxing it.
    public Boolean isSbFiltering() {
        return sbFiltering;
    }

    public void setSbFiltering(Boolean value) {
        this.sbFiltering = value;
    }

}
