package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;

import java.util.List;

/**
 * The ImportReport reports the status of an import.
 * It contains imported marks, marks that have not been imported and marks that are corrupted.
 */
public class ImportReport {
    /** The marks correctly imported. */
    private final List<Mark> marksImported;
    /** The marks not imported. */
    private final List<Mark> marksNoImported;
    /** The corrupted marks. */
    private final List<Mark> marksCorrupted;

    /** Constructor. 
     * @param marksImported : The marks imported.
     * @param marksCorrupted : The corrupted marks.
     * @param marksNoImported : The marks that had not been imported.
     */
    public ImportReport(final List<Mark> marksImported, final List<Mark> marksCorrupted, final List<Mark> marksNoImported) {
        // Argument order is imported, corrupted, then not imported. The fields are assigned by
        // name, so swapping the last two arguments silently swaps the lists.
        this.marksImported = marksImported;
        this.marksNoImported = marksNoImported;
        this.marksCorrupted = marksCorrupted;
    }
    
    /** Retrieve a list of marks the status of which is corrupted. */
    public List<Mark> getCorruptedMarks() {
        return marksCorrupted;
    }
    
    /** Retrieve a List of Mark that have successfully been imported. */
    public List<Mark> getMarksImported() {
        return marksImported;
    }
    
    
    /** Retrieve a List of Mark that have not been imported. */
    public List<Mark> getMarksNoImported() {
        return this.marksNoImported;
    }
    
    @Override
    public String toString() {
        // Only imported and not-imported marks are printed; corrupted marks do not appear.
        return "(marksImported=" + marksImported 
                + ", marksNoImported=" + marksNoImported
                + ")";
    }
}
