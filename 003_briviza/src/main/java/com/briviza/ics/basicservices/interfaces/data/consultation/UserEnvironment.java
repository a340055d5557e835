/*
 * Immutable, serializable holder of the consulting user's currently selected applicability
 * condition, fixed at construction with no null check.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.Serializable;

/**
 * What the consulting user works with: the applicability (aircraft...) currently selected.
 */
public class UserEnvironment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The field is final, so a new selection needs a new instance.
     */
    private final ApplicabilityCondition currentApplicability;

    public UserEnvironment(ApplicabilityCondition currentApplicability) {
        this.currentApplicability = currentApplicability;
    }

    public ApplicabilityCondition getCurrentApplicability() {
        return currentApplicability;
    }
}
