package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.Blob;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobInformation;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.StylesheetProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;

import java.io.InputStream;
import java.util.List;

/**
 * Blob manager is responsible for dealing with blobs, i.e. attached images or other binary content.
 */
public interface BlobManager {
    /**
     * Extracts a blob identified by the given blob identifier.
     * @param identifier identifier of the blob.
     * @param userEnvironment user environment.
     * @param restrictions a list of restrictions to apply.
     * @return extracted blob.
     * @throws IdentifierException in case of invalid blob identifier.
     * @throws PublicationException in case of problem with publication service.
     * @throws BlobException in case of other problem related to extraction of the blob.
     * @throws SettingsException in case of problem when setting provider.
     * @throws ApplicabilityException in case of problem related to applicability.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     */
    Blob getBlob(BlobIdentifier identifier, UserEnvironment userEnvironment, List<Restriction> restrictions)
            throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException, ConcurrentAccessException, StorageException;

    /**
     * Extracts information on the blob identified by the given blob identifier.
     * @param identifier identifier of the blob.
     * @param userEnvironment user environment.
     * @param restrictions a list of restrictions to apply.
     * @return extracted blob information.
     * @throws IdentifierException in case of invalid blob identifier.
     * @throws PublicationException in case of problem with publication service.
     * @throws BlobException in case of other problem related to extraction of the blob.
     * @throws SettingsException in case of problem when setting provider.
     * @throws ApplicabilityException in case of problem related to applicability.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     */
    BlobInformation getBlobInformation(BlobIdentifier identifier, UserEnvironment userEnvironment, List<Restriction> restrictions)
            throws IdentifierException, PublicationException, BlobException, SettingsException, ApplicabilityException, ConcurrentAccessException, StorageException;

    /**
     * Generates a FO XML content representing the given blob to be processed as FO content.
     * @param blobIdentifier identifier of the blob.
     */
    InputStream getBlobFOContent(
            BlobIdentifier blobIdentifier,
            StylesheetProperties stylesheetProperties,
            PropertiesResolver propertiesResolver,
            UserEnvironment userEnvironment)
            throws IdentifierException, PublicationException, BlobException, StylesheetException, SettingsException, ConcurrentAccessException, StorageException;

    /**
     * Returns a XPath for the blob identified by the given blob identifier. This is used to generate an href attribute in the SE view content.
     * @param blobIdentifier the blob identifier for which we want to know XPath.
     * @return a XPath representing the target of an attached or an external blob.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws PublicationException in case of problem with publication service.
     * @throws SettingsException in case of problem when setting provider.
     * @throws BlobException in case of problem when getting attachment of the blob.
     * @throws StorageException in case of storage problem.
     */
    String getXPathForAttachedBlob(BlobIdentifier blobIdentifier) throws ConcurrentAccessException, PublicationException, SettingsException, BlobException, StorageException;
}
