package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.AttachedDocumentIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;

/**
 * The AirlineAttachment interface manages the airline attached document elements.
 * This interface allows to retrieve information from an {@link AttachedDocument} element.
 */

public interface AirlineAttachment {

    /** Retrieve the target that represent the CUS, GRP or aircrafts. */
    String getTarget();

    /** Indicates if the AD has been created automatically. */
    boolean isAutomatic();

    /** Retrieve the AD unique Identifier (ADNBR). */
    AttachedDocumentIdentifier getIdentifier();
    
    /** Retrieve the applicability of this AD. */
    String getApplicability();

    /** Retrieve the document name of this AD. */
    String getDocumentName();

    /** Retrieve the subject of this AD. */
    String getSubject();

    /** Retrieve the list of files of this AD. May be empty if there is no file attached. */
    List<AttachmentFile> getAttachmentFiles();

    /** Retrieve the node identifier of the AD anchor. */
    NodeIdentifier getAttachmentNodeIdentifier();

    /** Retrieve the DOM node of the AD anchor. */
    Node getAttachmentNode();

    /** The date is when this AD was attached to the publication. */
    Date getAttachmentDate();
    
    /** Retrieve the label. */
    String getLabel();
    
    /** Retrieve the publication identifier. */
    PublicationIdentifier getPublicationId();

    /** Retrieve Attachment Definition. */
    AttachmentDefinition getAttachmentDefinition();

}
