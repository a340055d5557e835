/*
 * Immutable value holder passed to WordSearchManager.getTocItemManager: the constructor stores the
 * consultation context identifier, level path and DOM node once, and the three getters return them
 * unchanged, so a TocItemManager built from it sees a fixed request.
 */
package com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch;

import org.w3c.dom.Node;

import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;

/**
 * The table of contents a TocItemManager is asked for: consultation context, level path and
 * context node.
 */
public class TocItemContext {

    private final ConsultationContextIdentifier consultationContextIdentifier;

    private final String levelPath;

    private final Node contextNode;

    /**
     * No argument is checked; a null passes through to its getter as null.
     */
    public TocItemContext(ConsultationContextIdentifier consultationContextIdentifier, String levelPath,
            Node contextNode) {
        this.consultationContextIdentifier = consultationContextIdentifier;
        this.levelPath = levelPath;
        this.contextNode = contextNode;
    }

    public ConsultationContextIdentifier getConsultationContextIdentifier() {
        return consultationContextIdentifier;
    }

    public String getLevelPath() {
        return levelPath;
    }

    public Node getContextNode() {
        return contextNode;
    }
}
