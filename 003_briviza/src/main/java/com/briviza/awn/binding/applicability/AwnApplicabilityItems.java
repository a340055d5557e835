/*
 * Wraps any number of AwnApplicabilityItem entries so JAXB can bind them as one list-valued type.
 */
package com.briviza.awn.binding.applicability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "awn-applicability-items", propOrder = {
    "items"
})
public class AwnApplicabilityItems implements Serializable {

    private final static long serialVersionUID = 1L;
    // Stays null until first read. Each entry is written as a repeated element named items, and an
    // empty list writes none.
    protected List<AwnApplicabilityItem> items;

    // Returns the live list, created lazily, so changes made by the caller are what gets
    // marshalled.
    public List<AwnApplicabilityItem> getItems() {
        if (items == null) {
            items = new ArrayList<AwnApplicabilityItem>();
        }
        return this.items;
    }
}
