package com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage;

import java.util.Date;

import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;

/**
 * What an external storage tells of a blob.
 */
public interface RetrievedBlobInformation {

    /** @return the size of the content in bytes */
    long getBinarySize();

    String getContainerName();

    Date getLastModificationDate();

    String getMIMEType();

    String getMainTitle();

    String getSecondaryTitle();

    /** @return the node that references the blob */
    NodeIdentifier getNodeIdentifier();

    String getParameterizedTocSynchronization();

    boolean isApplicabilityDisplayActivated();
}
