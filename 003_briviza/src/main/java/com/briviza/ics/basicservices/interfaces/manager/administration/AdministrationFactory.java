/*
 * Hands out the administration managers through one getter per manager type. The applicability,
 * mark and retrieve managers are requested for a given PublicationIdentifier, and the other five
 * getters take no argument.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Gives the administration managers of the ICS service.
 */
public interface AdministrationFactory {

    AirlineAttachmentManager getAirlineAttachmentManager();

    ApplicabilityManager getApplicabilityManager(PublicationIdentifier publicationIdentifier);

    AttachedDocumentManager getAttachedDocumentManager();

    /**
     * The manager returned here is also a SwitchableManager, because DefragmentationManager
     * extends that interface.
     */
    DefragmentationManager getDefragmentationManager();

    MarkManager getMarkManager(PublicationIdentifier publicationIdentifier);

    PublicationManager getPublicationManager();

    RetrieveManager getRetrieveManager(PublicationIdentifier publicationIdentifier);

    UpdateManager getUpdateManager();
}
