/*
 * Models one result line as an applicability flag followed by its cells, bound field by field in
 * propOrder order.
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
@XmlType(name = "form-result-line", propOrder = {
    "applicable",
    "formResultCells"
})
public class FormResultLine implements Serializable {

    private final static long serialVersionUID = 1L;
    // Without @XmlElement, this maps to an element named applicable. As a primitive, it is always
    // written and defaults to false.
    protected boolean applicable;
    @XmlElement(name = "form-result-cells")
    protected List<FormResultCell> formResultCells;

    public boolean isApplicable() {
        return applicable;
    }

    public void setApplicable(boolean value) {
        this.applicable = value;
    }

    // Returns the live cell list, created on first call. Cells are added through it, and an empty
    // list writes no form-result-cells elements.
    public List<FormResultCell> getFormResultCells() {
        if (formResultCells == null) {
            formResultCells = new ArrayList<FormResultCell>();
        }
        return this.formResultCells;
    }
}
