/*
 * Gives JAXB no-argument factories for the two consultation classes; the enums need none.
 */
package com.briviza.awn.binding.consultation;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public AwnConsultationProperties createAwnConsultationProperties() {
        return new AwnConsultationProperties();
    }
    public AwnInsertProperties createAwnInsertProperties() { return new AwnInsertProperties(); }
}
