package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.MarkAdministration;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;

import java.io.InputStream;
import java.util.List;

/**
 * Marks are either bookmarks or annotations linked to particular document.
 */
public interface MarkManager extends MarkAdministration {

    /**
     * Adds a bookmark. A bookmark is not associated with any particular document.
     * @param name name of the bookmark.
     * @param anchor anchor of the bookmark.
     * @param category category of the bookmark.
     * @param restriction a restriction on the bookmark.
     * @param contextIdentifier context identifier.
     * @param link link.
     * @return identifier of the bookmark.
     * @throws MarkException in case of problem with the mark.
     * @throws IdentifierException in case of invalid context identifier.
     * @throws PublicationException in case of problem with publication.
     * @throws SettingsException in case of problem when setting provider.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     */
    MarkIdentifier addBookmark(String name, MarkAnchor anchor, String category, Restriction restriction, ConsultationContextIdentifier contextIdentifier, Link link)
            throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException;

    /**
     * Adds an annotation. An annotation is not associated with any particular document.
     * @param name  name of the annotation
     * @param text text of the annotation.
     * @param anchor anchor of the annotation.
     * @param category category of the annotation.
     * @param restriction a restriction on the annotation.
     * @param contextIdentifier context identifier.
     * @param link link.
     * @return identifier of the created mark.
     * @throws MarkException in case of problem related to marks.
     * @throws IdentifierException in case of invalid context identifier.
     * @throws PublicationException in case of problem with publication service.
     * @throws SettingsException in case of problem when setting provider.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     */
    MarkIdentifier addAnnotation(String name, String text, MarkAnchor anchor, String category, Restriction restriction, ConsultationContextIdentifier contextIdentifier, Link link)
            throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException;

    /**
     * Generates a FO XML content representing the given list of marks which can be processed as FO content.
     * @param markIdentifiers list of identifiers.
     * @param restrictions a list of restrictions to apply. If <code>null</code> applies all restrictions active in current user session.
     * @param processActionListener a listener for cancel action.
     * @return input stream.
     * @throws IdentifierException in case of invalid mark identifier.
     * @throws PublicationException in case of problem with publication service.
     * @throws MarkException in case of other problem with mark.
     * @throws CanceledActionException in case of action has been canceled.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     * @throws SettingsException in case of problem when setting provider.
     */
    InputStream getMarksFOContent(
            List<MarkIdentifier> markIdentifiers,
            List<Restriction> restrictions,
            UserEnvironment userEnvironment,
            ProcessActionListener processActionListener
    ) throws IdentifierException, PublicationException, MarkException, CanceledActionException, ConcurrentAccessException, StorageException, SettingsException;
}
