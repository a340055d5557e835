/*
 * Gives access to the consultation managers: a table-of-contents manager bound to a given
 * consultation context, plus blob, form, content, mark and document-view managers.
 */
package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;

public interface ConsultationFactory {
    /**
     * Only this getter takes a consultation context identifier, so each context can get its own
     * TOC manager.
     */
    TocManager getTocManager(ConsultationContextIdentifier contextIdentifier) throws PublicationException, SettingsException;
    /**
     * Only this getter can also throw StorageException.
     */
    BlobManager getBlobManager() throws PublicationException, SettingsException, StorageException;
    FormManager getFormManager();
    DocumentViewManager createViewManager();
    ContentManager getContentManager();
    MarkManager getMarkManager();
}
