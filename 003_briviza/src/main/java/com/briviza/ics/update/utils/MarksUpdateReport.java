/*
 * Holds mark identifiers split into updated, removed and not removed lists, stored and returned by
 * reference without copying. The constructor used decides whether the updated list is set.
 */
package com.briviza.ics.update.utils;

import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

import java.util.List;

public class MarksUpdateReport {

    /**
     * Not final because the two-argument constructor never assigns it; after that constructor,
     * getMarksUpdated returns null.
     */
    private List<MarkIdentifier> marksUpdated;
    private final List<MarkIdentifier> marksRemoved;
    private final List<MarkIdentifier> marksNotRemoved;

    /**
     * <p>
     * MarksUpdateReport constructor without marksUpdated.
     * </p>
     * @param marksRemoved
     * @param marksNotRemoved
     */
    public MarksUpdateReport(List<MarkIdentifier> marksRemoved, List<MarkIdentifier> marksNotRemoved) {
        this.marksRemoved = marksRemoved;
        this.marksNotRemoved = marksNotRemoved;
    }

    /**
     * <p>
     * MarksUpdateReport constructor.
     * </p>
     * @param marksUpdated
     * @param marksRemoved
     * @param marksNotRemoved
     */
    public MarksUpdateReport(List<MarkIdentifier> marksUpdated, List<MarkIdentifier> marksRemoved,
            List<MarkIdentifier> marksNotRemoved) {
        // The parameter order shifts between constructors. Given lists (a, b, c), removed is b,
        // whereas the two-list form given (a, b) makes removed a.
        this.marksRemoved = marksRemoved;
        this.marksNotRemoved = marksNotRemoved;
        this.marksUpdated = marksUpdated;
    }

    public List<MarkIdentifier> getMarksNotRemoved() {
        return marksNotRemoved;
    }

    public List<MarkIdentifier> getMarksRemoved() {
        return marksRemoved;
    }

    public List<MarkIdentifier> getMarksUpdated() {
        return marksUpdated;
    }

}
