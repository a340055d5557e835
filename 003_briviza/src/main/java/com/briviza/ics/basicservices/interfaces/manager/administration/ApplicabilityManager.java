/*
 * Fills ApplicabilityCondition objects in place and then compares a reference condition with a
 * target. Every method except isApplicable returns void and takes the condition to initialize as
 * its first argument. A condition can be built from a list of items, or from configuration
 * supplied as an InputStream or a DOM Node together with a PublicationManager.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityItem;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import java.io.InputStream;
import java.util.List;
import org.w3c.dom.Node;

/**
 * Initializes applicability conditions and tells whether one condition applies under another.
 */
public interface ApplicabilityManager {

    /**
     * This is the only initializer that takes nothing but the condition and declares no exception.
     */
    void initializeAllApplicability(ApplicabilityCondition allApplicability);

    void initializeApplicabilityCondition(ApplicabilityCondition applicability, List<? extends ApplicabilityItem> items) throws ApplicabilityException;

    void initializeApplicabilityCondition(ApplicabilityCondition applicabilityRef, PublicationManager refPublication, InputStream configFileContent) throws ApplicabilityException, ConcurrentAccessException;

    void initializeApplicabilityCondition(ApplicabilityCondition applicabilityRef, PublicationManager refPublication, Node configFileNode) throws ApplicabilityException, ConcurrentAccessException;

    /**
     * Takes the same reference condition and PublicationManager as the configuration-based
     * initializers, plus the target condition to test.
     */
    boolean isApplicable(ApplicabilityCondition applicabilityRef, PublicationManager refPublication, ApplicabilityCondition targetApplicability) throws ApplicabilityException, ConcurrentAccessException;
}
