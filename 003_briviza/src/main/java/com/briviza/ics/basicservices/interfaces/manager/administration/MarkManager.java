/*
 * Declares the administration-side mark operations. Seven of the eleven methods take a list of
 * Restriction. Marks are identified either by MarkIdentifier or through
 * ConsultationContextIdentifier lists. Export writes mark XML to an OutputStream and import reads
 * it from a ZipInputStream, and both report progress to a ProcessActionListener. The factory hands
 * out one MarkManager per PublicationIdentifier.
 */
package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.ImportMarksCancelActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Administration of the marks (bookmarks and annotations) of a publication: export, import, search, removal.
 */
public interface MarkManager {

    /**
     * Exports the marks of the listed consultation contexts into the caller's stream.
     * CanceledActionException covers a run stopped through the listener.
     */
    void exportMarks(List<ConsultationContextIdentifier> consultationContextIdentifiers, OutputStream markXMLOutputStream, ProcessActionListener processActionListener) throws MarkException, CanceledActionException, PublicationException, SettingsException, ConcurrentAccessException, StorageException;

    /**
     * A narrower form of getAllAccessibleMarks. Besides the restrictions, it takes a mark type, a
     * Period and a list of consultation contexts.
     */
    List<Mark> getAccessibleMarks(List<Restriction> restrictions, Mark.MarkType markType, Period period, List<ConsultationContextIdentifier> identifiers) throws PublicationException, MarkException, SettingsException, ConcurrentAccessException, StorageException;

    List<Mark> getAllAccessibleMarks(List<Restriction> restrictions) throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;

    /**
     * Has the same argument and the same five exception types as getAllAccessibleMarks, but lists
     * corrupted marks.
     */
    List<Mark> getAllCorruptedMarks(List<Restriction> restrictions) throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;

    /**
     * Returns a list, so one mark can relate to several consultation contexts.
     */
    List<ConsultationContextIdentifier> getConsultationContextIdentifiers(MarkIdentifier identifier) throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException, StorageException;

    Mark getMark(MarkIdentifier identifier, List<Restriction> restrictions) throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException;

    /**
     * Same arguments as getMark, but this method does not declare StorageException.
     */
    MarkPath getMarkPath(MarkIdentifier identifier, List<Restriction> restrictions) throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException;

    /**
     * Cancellation of an import has its own ImportMarksCancelActionException, while export
     * declares CanceledActionException. The result is an ImportReport rather than void.
     */
    ImportReport importMarks(ZipInputStream markXMLInputStream, ProcessActionListener actionListener) throws MarkException, ImportMarksCancelActionException, PublicationException, ConcurrentAccessException, SettingsException, StorageException;

    /**
     * Removes several marks in one call under the given restrictions. Like removeMarksBase, it
     * declares no StorageException.
     */
    void removeMarks(List<MarkIdentifier> identifiers, List<Restriction> restrictions) throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException;

    /**
     * Takes no argument, so the base it acts on comes from the manager itself, which the factory
     * obtains per publication.
     */
    void removeMarksBase() throws MarkException, PublicationException, ConcurrentAccessException, SettingsException;

    /**
     * Takes nine arguments: the mark identifier, then its location string, restrictions, label,
     * comment, access restriction, anchor, consultation context and XPath string. Both
     * locationString and xPath are plain Strings kept next to the MarkAnchor.
     */
    void updateMarkInformations(MarkIdentifier identifier, String locationString, List<Restriction> markRestrictions, String label, String comment, Restriction accessRestriction, MarkAnchor anchor, ConsultationContextIdentifier ccid, String xPath) throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException;
}
