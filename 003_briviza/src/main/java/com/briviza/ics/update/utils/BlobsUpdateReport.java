/*
 * Holds two lists of blob identifiers: those removed and those not removed. The fields are final,
 * but the lists are neither copied nor wrapped, so any change to a passed-in or returned list
 * shows through the report.
 */
package com.briviza.ics.update.utils;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;

import java.util.List;

public class BlobsUpdateReport {

    private final List<BlobIdentifier> blobsRemoved;
    private final List<BlobIdentifier> blobsNotRemoved;

    /**
     * The removed list comes first. Both parameters have the same type, so swapped arguments still
     * compile.
     */
    public BlobsUpdateReport(List<BlobIdentifier> blobsRemoved, List<BlobIdentifier> blobsNotRemoved) {
        this.blobsRemoved = blobsRemoved;
        this.blobsNotRemoved = blobsNotRemoved;
    }

    public List<BlobIdentifier> getBlobsNotRemoved() {
        return blobsNotRemoved;
    }

    public List<BlobIdentifier> getBlobsRemoved() {
        return blobsRemoved;
    }
}
