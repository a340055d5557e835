/*
 * Marked with @XmlRegistry so that a JAXBContext built on this package can create each of its
 * three binding types through a no-argument method.
 */
package com.briviza.awn.binding.applicability;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public AwnApplicabilityField createAwnApplicabilityField() {
        return new AwnApplicabilityField();
    }
    public AwnApplicabilityItems createAwnApplicabilityItems() { return new AwnApplicabilityItems(); }
    public AwnApplicabilityItem createAwnApplicabilityItem() { return new AwnApplicabilityItem(); }
}
