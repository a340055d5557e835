package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.consultation.PublicationRejected;

import java.util.List;

/**
 * The FilteringReport reports the status of filtering.
 * It contains publications that have been filtered and publications that have been rejected.
 */
public class FilteringReport {
    /** A list of publications filtered. */
    private final List<Publication> filteredPublications;
    /** A list of publications not registered. */
    private final List<PublicationRejected> notRegisteredPublication;

    /** Constructor. 
     * @param filteredPublications : The publications successfully filtered.
     * @param notRegisteredPublication : The publications that had not been registered.
     */
    public FilteringReport(final List<Publication> filteredPublications, final List<PublicationRejected> notRegisteredPublication) {
        // Both lists are kept by reference and not checked for null. Callers read the lists
        // exactly as they were passed in.
        this.filteredPublications = filteredPublications;
        this.notRegisteredPublication = notRegisteredPublication;
    }
    
    /** Retrieve the publications successfully filtered. */
    public List<Publication> getFilteredPublications() {
        // Returns the list passed in, not a copy.
        return this.filteredPublications;
    }
    
    /** Retrieve the publications unsuccessfully filtered. */
    public List<PublicationRejected> getNotRegisteredPublication() {
        return this.notRegisteredPublication;
    }
}
