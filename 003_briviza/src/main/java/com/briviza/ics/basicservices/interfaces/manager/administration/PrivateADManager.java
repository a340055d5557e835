package com.briviza.ics.basicservices.interfaces.manager.administration;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Failure;
import com.briviza.ics.basicservices.interfaces.data.administration.ADImportReport.Warning;
import com.briviza.ics.basicservices.interfaces.data.administration.AirlineAttachment;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.binding.Modifications;

/**
 * What the update and airline attachment managers need of the attached document manager: turning
 * AD update folders and airline attachments into update content.
 */
public interface PrivateADManager extends AttachedDocumentManager {

    /**
     * @return whether the unzipped update folder holds native AD content
     */
    boolean isADUpdate(File updateFolder);

    /**
     * Converts the AD folder into an update zip for the given publications (all matching ones when
     * the list is empty), reporting rejected and doubtful ADs per file.
     */
    File buildUpdateContent(File adFolder, Map<String, List<Failure>> failures, Map<String, List<Warning>> warnings,
            PublicationOpenCloseListener listener, List<PublicationIdentifier> publicationIds, File adTargetMapping)
            throws AttachedDocumentException;

    /**
     * Adds to the modifications the removal of the ADs of those identifiers from the publication.
     */
    void fillModificationsForRemoval(Modifications modifications, PublicationIdentifier publicationIdentifier,
            List<String> adIdentifiers) throws AttachedDocumentException;

    /**
     * @return the AD element (as text) that stands for the airline attachment in the publication
     */
    String generateAirlineAttachmentTag(AirlineAttachment airlineAttachment);

    /**
     * @return the airline attachment an AD node of the publication stands for
     */
    AirlineAttachment generateAirlineCommentsFromNode(Node adNode, PublicationIdentifier publicationIdentifier);
}
