/*
 * Gives JAXB a no-argument factory for each of the list, line and cell types, so a context built
 * on this package can create all three.
 */
package com.briviza.awn.binding.formresult;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public FormResultList createFormResultList() {
        return new FormResultList();
    }
    public FormResultLine createFormResultLine() {
        return new FormResultLine();
    }
    public FormResultCell createFormResultCell() { return new FormResultCell(); }
}
