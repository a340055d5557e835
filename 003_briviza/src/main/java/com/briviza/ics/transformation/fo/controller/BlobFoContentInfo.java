/*
 * Holds what is known about one blob to be rendered: its identifier, data node, print stylesheet,
 * title, MIME type, two fixed flags and one mutable flag. Equality and hashing use only the blob
 * identifier, so two instances with the same identifier count as duplicates in sets and maps even
 * when their other fields differ. The after-table flag starts false. reportAfterTable sets it and
 * hasBeenReportedAfterTable clears it, which lets a caller mark a blob for deferred output and
 * then drop the mark once it has been written.
 */
package com.briviza.ics.transformation.fo.controller;

import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;

import org.w3c.dom.Node;

public class BlobFoContentInfo {

    private final BlobIdentifier blobIdentifier;
    private final Node dataNode;
    private final StylesheetProperties printStylesheet ;
    private final boolean isApplicable;
    private final boolean valid;

    /**
     * The only mutable field; it changes only through reportAfterTable and
     * hasBeenReportedAfterTable.
     */
    private boolean toReportAfterTable;
    private final String mainTitle;
    private final String mimeType ;

    public BlobFoContentInfo(final BlobIdentifier authorisedBlobIdentifier,
            final boolean authorisedIsApplicable,
            final StylesheetProperties authorisedPrintStylesheet,
            final boolean authorisedValid,
            final Node authorisedDataNode, final String authorisedMainTitle, final String authorisedMimeType) {
        blobIdentifier = authorisedBlobIdentifier;
        isApplicable = authorisedIsApplicable;
        printStylesheet = authorisedPrintStylesheet;
        valid = authorisedValid;
        dataNode = authorisedDataNode;
        toReportAfterTable = false;
        mainTitle=authorisedMainTitle;
        mimeType=authorisedMimeType;
    }

    /**
     * Compares only the blob identifiers, which keeps it consistent with hashCode; if this
     * instance's identifier is null, the call throws NullPointerException.
     */
    @Override
    public boolean equals(final Object o) {
        boolean same=false;
        if (o instanceof BlobFoContentInfo &&
                blobIdentifier.equals(((BlobFoContentInfo) o).getBlobIdentifier())) {
            same=true;
        }
        return same;
    }

    public BlobIdentifier getBlobIdentifier() {
        return blobIdentifier;
    }

    public Node getDataNode() {
        return dataNode;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getMimeType() {
        return mimeType;
    }

    public StylesheetProperties getPrintStylesheet() {
        return printStylesheet;
    }

    /**
     * Clears the mark set by reportAfterTable; it returns nothing and only resets the flag to
     * false.
     */
    public void hasBeenReportedAfterTable() {
        toReportAfterTable = false;
    }

    /**
     * Uses the same identifier as equals, so equal instances hash alike; a null identifier throws
     * NullPointerException here.
     */
    @Override
    public int hashCode() {
        return blobIdentifier.hashCode();
    }

    public boolean isApplicable() {
        return isApplicable;
    }

    public boolean isToReportAfterTable() {
        return toReportAfterTable;
    }

    public boolean isValid() {
        return valid;
    }

    public void reportAfterTable() {
        toReportAfterTable = true;
    }

}
