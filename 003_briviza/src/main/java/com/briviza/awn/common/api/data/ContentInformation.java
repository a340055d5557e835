/*
 * Bundles four independent mutable values: a target title, a string result, an invariant XPath and
 * an AWNContainer. It also declares a nested ContextType enum with three constants (NONE,
 * WINDOW_TITLE, TOOLTIP) that no field of this class holds. Each setter simply stores its
 * argument, so any field may be null.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;

public class ContentInformation implements Serializable {

    private static final long serialVersionUID = -1177102047767061448L;

    public static enum ContextType {
        NONE, WINDOW_TITLE, TOOLTIP
    }

    private String targetTitle;
    private String stringResult;
    private String invariantXPath;
    /**
     * Being a non-transient field of a Serializable class, the container is written along with
     * this object, so it must be Serializable or null when written or writeObject throws
     * NotSerializableException.
     */
    private AWNContainer container;

    public AWNContainer getContainer() {
        return container;
    }

    public String getInvariantXPath() {
        return invariantXPath;
    }

    /**
     * Gets the value of the stringResult property.
     *
     */
    public String getStringResult() {
        return stringResult;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setContainer(AWNContainer container) {
        this.container = container;
    }

    public void setInvariantXPath(String invariantXPath) {
        this.invariantXPath = invariantXPath;
    }

    public void setStringResult(String stringResult) {
        this.stringResult = stringResult;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

}
