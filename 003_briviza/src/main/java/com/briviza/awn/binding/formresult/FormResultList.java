/*
 * Models a form result as a default link parameter position followed by its FormResultLine
 * entries, bound field by field in propOrder order.
 */
package com.briviza.awn.binding.formresult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-result-list", propOrder = {
    "defaultLinkParameterPosition",
    "formResultLines"
})
public class FormResultList implements Serializable {

    private final static long serialVersionUID = 1L;
    // As a primitive, this is always marshalled and reads 0 when never set or missing from the
    // input; nothing here checks its range.
    @XmlElement(name = "default-link-parameter-position")
    protected int defaultLinkParameterPosition;
    @XmlElement(name = "form-result-lines")
    protected List<FormResultLine> formResultLines;

    public int getDefaultLinkParameterPosition() {
        return defaultLinkParameterPosition;
    }

    public void setDefaultLinkParameterPosition(int value) {
        this.defaultLinkParameterPosition = value;
    }

    // Returns the live line list. Lazy creation means an input with no form-result-lines elements
    // still yields an empty list rather than null.
    public List<FormResultLine> getFormResultLines() {
        if (formResultLines == null) {
            formResultLines = new ArrayList<FormResultLine>();
        }
        return this.formResultLines;
    }
}
