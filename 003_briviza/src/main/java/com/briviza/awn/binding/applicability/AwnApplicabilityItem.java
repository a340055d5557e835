/*
 * Holds one applicability entry as a list of AwnApplicabilityField values that JAXB reads and
 * writes through the field directly.
 */
package com.briviza.awn.binding.applicability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "awn-applicability-item", propOrder = {
    "fields"
})
public class AwnApplicabilityItem implements Serializable {

    private final static long serialVersionUID = 1L;
    // Stays null until first read. With no @XmlElement, each entry maps to a repeated element
    // named fields, in the package namespace.
    protected List<AwnApplicabilityField> fields;

    // Returns the live list, creating it on first call; there is no setter, so callers add entries
    // through this list.
    public List<AwnApplicabilityField> getFields() {
        if (fields == null) {
            fields = new ArrayList<AwnApplicabilityField>();
        }
        return this.fields;
    }
}
