/*
 * Declares the operations on airline attachments. Two batch writes each take a list of
 * AirlineAttachment with no publication argument and return a set of UpdateReport. The reads (one
 * attachment, a page, or all of them) each take a PublicationIdentifier and return
 * AirlineAttachment objects. Anchor lookup and the list of available definitions complete the
 * contract.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;
import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AirlineAttachmentException;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import java.util.List;
import java.util.Set;
import org.w3c.dom.Node;

/**
 * Adds, updates and lists the airline attachments (comments) of publications.
 */
public interface AirlineAttachmentManager {

    /**
     * Returns a set of UpdateReport rather than one result per input attachment. It declares
     * AttachedDocumentException, which none of the read methods declare.
     */
    Set<UpdateReport> addAirlineAttachments(List<AirlineAttachment> attachments) throws PublicationException, ConcurrentAccessException, SettingsException, AttachedDocumentException, AirlineAttachmentException, StorageException;

    /**
     * The attachment is chosen by the publication and the attached-document identifier together.
     * optApplicabilitySections is passed as a DOM Node next to them.
     */
    AirlineAttachment getAirlineAttachment(PublicationIdentifier publicationId, AttachedDocumentIdentifier attachmentIdentifier, Node optApplicabilitySections) throws PublicationException, ConcurrentAccessException, SettingsException, StorageException, XQueryException, BlobException, AirlineAttachmentException;

    /**
     * Both the path and the result are DOM Nodes, not Strings.
     * AirlineCommentsAnchoringHandler.getAttachableAnchor has the same node-to-anchor shape for a
     * publication's own settings.
     */
    Node getAttachableAnchor(Node xPath, PublicationIdentifier publicationId) throws PublicationException, ConcurrentAccessException, SettingsException, AirlineAttachmentException;

    /**
     * This is the only method in the interface that declares no checked exception.
     */
    List<AttachmentDefinition> getAvailableAirlineAttachmentDefinitions();

    /**
     * Paged form of listAllAirlineAttachments, with the same publication argument and the same
     * seven declared exception types. The start index is a boxed Integer, so null can be passed.
     */
    List<AirlineAttachment> listAirlineAttachments(PublicationIdentifier publicationId, Integer startIndex) throws PublicationException, SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException, ConcurrentAccessException;

    /**
     * Returns every attachment of the publication, with no start index.
     */
    List<AirlineAttachment> listAllAirlineAttachments(PublicationIdentifier publicationId) throws PublicationException, SettingsException, StorageException, BlobException, XQueryException, AirlineAttachmentException, ConcurrentAccessException;

    /**
     * Has the same shape as addAirlineAttachments: a list goes in and a set of UpdateReport comes
     * out. It declares the same six exception types in a different order.
     */
    Set<UpdateReport> updateAirlineAttachments(List<AirlineAttachment> attachments) throws PublicationException, ConcurrentAccessException, SettingsException, AirlineAttachmentException, AttachedDocumentException, StorageException;
}
