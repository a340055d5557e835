/*
 * Binds the root request "execute-forms-request", which names a publication and a form identifier.
 * It also carries zero or more form fields, an applicability set, an optional sb-filtering flag
 * and a hideNonApplicableLines flag. The propOrder fixes that element order on output. The
 * form-field list is lazy and live, so fields are added through getFormField.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.binding.applicability.AwnApplicabilityItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "publication",
    "formIdentifier",
    "formField",
    "applicability",
    "sbFiltering",
    "hideNonApplicableLines"
})
@XmlRootElement(name = "execute-forms-request")
public class ExecuteFormsRequest
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Required, but as an object reference it can still be null until it is set.
    @XmlElement(required = true)
    protected PubDescriptor publication;
    // Unnamed, so the element keeps the camel-case name "formIdentifier", unlike the hyphenated
    // "form-field" and "sb-filtering".
    @XmlElement(required = true)
    protected String formIdentifier;
    // Each field is a repeated "form-field" element; the list may be empty.
    @XmlElement(name = "form-field")
    protected List<FormField> formField;
    @XmlElement(required = true)
    protected AwnApplicabilityItems applicability;
    // A boxed Boolean, so null means the element is absent, which is distinct from false.
    @XmlElement(name = "sb-filtering")
    protected Boolean sbFiltering;
    // A primitive boolean, so it is always written, as false unless it was set.
    protected boolean hideNonApplicableLines;

    public PubDescriptor getPublication() {
        return publication;
    }

    public void setPublication(PubDescriptor value) {
        this.publication = value;
    }

    public String getFormIdentifier() {
        return formIdentifier;
    }

    public void setFormIdentifier(String value) {
        this.formIdentifier = value;
    }

    // Never returns null; it stores and returns a live ArrayList.
    public List<FormField> getFormField() {
        if (formField == null) {
            formField = new ArrayList<FormField>();
        }
        return this.formField;
    }

    public AwnApplicabilityItems getApplicability() {
        return applicability;
    }

    public void setApplicability(AwnApplicabilityItems value) {
        this.applicability = value;
    }

    // May return null; unboxing the result straight into a boolean would then throw
    // NullPointerException.
    public Boolean isSbFiltering() {
        return sbFiltering;
    }

    public void setSbFiltering(Boolean value) {
        this.sbFiltering = value;
    }

    public boolean isHideNonApplicableLines() {
        return hideNonApplicableLines;
    }

    public void setHideNonApplicableLines(boolean value) {
        this.hideNonApplicableLines = value;
    }

}
