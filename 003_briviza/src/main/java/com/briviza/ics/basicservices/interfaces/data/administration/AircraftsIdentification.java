package com.briviza.ics.basicservices.interfaces.data.administration;

import java.util.List;

/**
 * The AircraftsIdentification contains the list of MSN of aircrafts.
 */
public class AircraftsIdentification {
    /** The list of MSN for the different aircrafts. It may be null. */
    private final List<MSN> aircraftMSNList;

    /**
     * Constructor of the AircraftsIdentification class.
     * 
     * @param aircraftMSNList
     *            The list of MSN. It may be null.
     */
    public AircraftsIdentification(final List<MSN> aircraftMSNList) {
        // The list is kept by reference. Since null is allowed, callers must test for it before
        // iterating.
        this.aircraftMSNList = aircraftMSNList;
    }

    /**
     * Retrieve the list of MSN for each aircraft. It may be null.
     * 
     * @return The aircraft MSN or null.
     */
    public List<MSN> getMSNList() {
        return aircraftMSNList;
    }
}
