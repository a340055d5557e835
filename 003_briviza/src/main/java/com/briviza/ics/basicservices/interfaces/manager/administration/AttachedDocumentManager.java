package com.briviza.ics.basicservices.interfaces.manager.administration;

/**
 * Manager of the documents attached to publications (ADs), given by AdministrationFactory. Its
 * implementation is loaded by name (com.briviza.ics.attachments.manager).
 */
public interface AttachedDocumentManager {
}
