package com.briviza.ics.basicservices.interfaces.data.administration;

/**
 * Notifies a percentage for the import and for the filtering.
 */
public class Percentage {
    /** The percentage representing the filtering or the import of marks. */
    private final int percentage;
    
    /** Constructor. @param percentage The percentage to be displayed. */
    public Percentage(final int percentage) {
        // No range check is made. Values below 0 or above 100 pass through unchanged to the
        // progress display.
        this.percentage = percentage;
    }
    
    /** Retrieve the percentage to be filled in the progress bar. */
    public final int getValue() {
        return this.percentage;
    }

    @Override
    public String toString() {
        return "(percentage="
                + percentage
                + ")";
    }
}
