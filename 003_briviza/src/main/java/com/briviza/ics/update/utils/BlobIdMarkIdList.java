/*
 * Pairs a BlobsUpdateReport with a MarksUpdateReport so that both outcomes travel as one value.
 * Neither reference is checked for null, and the getters return them unchanged.
 */
package com.briviza.ics.update.utils;

public class BlobIdMarkIdList {

    private final BlobsUpdateReport blobsUpdateReport;
    private final MarksUpdateReport marksUpdateReport;

    public BlobIdMarkIdList(BlobsUpdateReport blobsUpdateReport, MarksUpdateReport marksUpdateReport) {
        this.blobsUpdateReport = blobsUpdateReport;
        this.marksUpdateReport = marksUpdateReport;
    }

    public BlobsUpdateReport getBlobsUpdateReport() {
        return blobsUpdateReport;
    }

    public MarksUpdateReport getMarksUpdateReport() {
        return marksUpdateReport;
    }
}
