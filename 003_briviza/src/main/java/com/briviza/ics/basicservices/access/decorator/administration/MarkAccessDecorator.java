/*
 * Wraps a MarkManagerImpl that is bound to one publication and puts the same sequence around every
 * mark operation. First it requests an access on that publication, tagged with a LockManager
 * service and a READ or WRITE mode and checked against a status set and an optional state. Then it
 * stores the user session and publication id, switches to the publication's data-settings
 * classloader and delegates to the manager. A finally block then clears the session if this call
 * stored it, restores the classloader and releases the same service and mode. Each release must
 * mirror its request exactly.
 */
package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkAnchor;
import com.briviza.ics.basicservices.interfaces.data.consultation.MarkPath;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.ImportMarksCancelActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.MarkManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.administration.MarkManagerImpl;
import com.briviza.ics.concurrent.LockManager;

import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

/**
 * The Mark Access decorator provides secure access to {@link MarkManager}.
 * It requests and releases the publication access around each call to the decorated manager.
 */
public class MarkAccessDecorator extends AdministrationAccessDecorator implements MarkManager
{
    /**
     * Fixed at construction, this is the single publication every access request and release in
     * this class targets.
     */
    private final PublicationIdentifier publicationIdentifier;
    /**
     * Kept as the concrete type rather than MarkManager so that getMarkManagerImpl can hand it
     * out.
     */
    private final MarkManagerImpl markManager;
    /**
     * Passed to storeUserSessionInSession at the start of every operation; the returned flag
     * decides whether clearSession runs afterwards.
     */
    private final Session session;

    public MarkAccessDecorator(final PublicationIdentifier publicationIdentifer, final Session session)
    {
        this.publicationIdentifier = publicationIdentifer;
        // Runs after the field assignment above, so the manager receives the same identifier the
        // decorator locks on; swapping the two lines would give the manager null.
        this.markManager = new MarkManagerImpl(this.publicationIdentifier);
        this.session=session;
    }

    /**
     * Requests a new access transaction and manages the user logging and the publication id storing.
     * <p>
     * For {@link #exportMarks(List, OutputStream, ProcessActionListener)}
     * <ul>
     * <li>The requested operation is a READ operation, however the publication can be on any state.
     * Also, there must be only one export marks process and no writer transaction running.</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    public void exportMarks(final List<ConsultationContextIdentifier> consultationContextIdentifiers,
            final OutputStream markXMLOutputStream, final ProcessActionListener processActionListener)
        throws MarkException, CanceledActionException, PublicationException, SettingsException, ConcurrentAccessException, StorageException
    {
        // An empty status set is passed where the other operations pass mustBeValid(), and the
        // state argument below is null instead of IS_OPEN, so export is not held to the valid,
        // open publication the getters require.
        Set<PublicationManager.PublicationStatus> publicationStatus=Collections.emptySet();
        // Requested before the try, so if the access is refused the finally block, which releases
        // EXPORT_MARKS READ, is never reached and nothing that was not granted gets released.
        requestAccess(publicationIdentifier, publicationStatus, null, LockManager.ICSServices.EXPORT_MARKS,LockManager.LockMode.READ);

        // Only a true result leads to clearSession in the finally block; when false, the session
        // already in place is left for whoever stored it.
        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        // Starts as null so that resetClassLoader still receives a defined value if the
        // classloader switch below throws before assigning it.
        ClassLoader tmp = null;
        try
        {
            // Done inside the try so the finally block restores the returned loader even if the
            // manager call fails.
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // Exceptions from the manager propagate unchanged after the finally block has undone
            // the session, classloader and access.
            markManager.exportMarks(consultationContextIdentifiers, markXMLOutputStream, processActionListener);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            // The classloader is restored before the access is released, so the publication stays
            // locked until all per-call context has been undone.
            resetClassLoader(tmp);
            // Service and mode must match the request above exactly (EXPORT_MARKS, READ); a
            // mismatch would leave the export access held.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.EXPORT_MARKS,LockManager.LockMode.READ );
        }
    }

    /**
    * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
    *
    * {@inheritDoc}
    */
    @Override
    public List<Mark> getAccessibleMarks(final List<Restriction> restrictions, final Mark.MarkType markType, final Period period, final List<ConsultationContextIdentifier> identifiers)
            throws PublicationException, MarkException, SettingsException, ConcurrentAccessException, StorageException
    {
        // Every getter in this class uses MARK_MANAGER_GET_MARKS with READ mode and the
        // mustBeValid() status set plus the IS_OPEN state.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;

        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // The return inside the try still passes through the finally block, so the list is
            // produced while the access is held, and the access is released before the caller
            // receives it.
            return markManager.getAccessibleMarks(restrictions, markType, period, identifiers);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            // Mirrors the request above; changing the service or mode on one side only would leave
            // an access held after the call.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);
        }
    }

    /**
    * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
    *
    * {@inheritDoc}
    */
    @Override
    public List<Mark> getAllAccessibleMarks(final List<Restriction> restrictions)
            throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException
    {
        // Same guard as getAccessibleMarks; only the delegated manager method differs.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;

        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // The restrictions list is passed through unchanged; this decorator applies no
            // filtering of its own.
            return markManager.getAllAccessibleMarks(restrictions);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);
        }
    }

    /**
     * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
     *
     * {@inheritDoc}
     */
    @Override
    public List<Mark> getAllCorruptedMarks(final List<Restriction> restrictions)
            throws PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException
    {
        // Corrupted marks are read under the same getter access as the other queries, so they need
        // a valid, open publication too.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            return markManager.getAllCorruptedMarks(restrictions);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);
        }
    }

    /**
     * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
     *
     * {@inheritDoc}
     */
    @Override
    public List<ConsultationContextIdentifier> getConsultationContextIdentifiers(final MarkIdentifier identifier)
            throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException, StorageException
    {
        // Same guard as the other getters, applied before the mark identifier is ever looked at.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // Any IdentifierException raised for an unknown identifier comes from the manager and
            // still runs the full cleanup.
            return markManager.getConsultationContextIdentifiers(identifier);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);
        }
    }

    /**
     * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
     *
     * {@inheritDoc}
     */
    @Override
    public Mark getMark(final MarkIdentifier identifier, final List<Restriction> restrictions)
            throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException, StorageException
    {
        // Same getter guard; the access is taken on the decorator's publication, not on anything
        // derived from the mark identifier.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            return markManager.getMark(identifier, restrictions);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS, LockManager.LockMode.READ);
        }
    }

    /**
     * Returns the undecorated manager; calls made through it skip the access request and release,
     * the session storing and the classloader switch that this class wraps around each delegation.
     */
    public MarkManagerImpl getMarkManagerImpl()
    {
        return markManager;
    }

    /**
     * The requested operation is a READ operation, however the publication must be 'IS_OPEN'.
     *
     * {@inheritDoc}
     */
    @Override
    public MarkPath getMarkPath(final MarkIdentifier identifier, final List<Restriction> restrictions)
            throws MarkException, ConcurrentAccessException, PublicationException, IdentifierException, SettingsException
    {
        // Same getter guard as getMark, with the same READ release in the finally block.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            return markManager.getMarkPath(identifier, restrictions);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_GET_MARKS,LockManager.LockMode.READ);
        }
    }

    /**
     * The requested operation is a WRITE operation, the publication must be 'IS_OPEN'
     * and there must be no other transactions running at this time.
     *
     * {@inheritDoc}
     */
    @Override
    public ImportReport importMarks(final ZipInputStream markXMLInputStream, final ProcessActionListener actionListener)
            throws MarkException, ImportMarksCancelActionException, PublicationException, ConcurrentAccessException, SettingsException, StorageException
    {
        // The only WRITE request in this class; every other operation requests READ, so import is
        // the one call taken in the exclusive mode.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.IMPORT_MARKS,LockManager.LockMode.WRITE);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // The zip stream and listener are handed to the manager as-is; the report it builds is
            // returned after the finally block has run.
            return markManager.importMarks(markXMLInputStream, actionListener);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }
            resetClassLoader(tmp);
            // Released in WRITE mode to match the request; releasing as READ would not free the
            // access taken above.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.IMPORT_MARKS,LockManager.LockMode.WRITE);
        }
    }

    /**
     * The requested operation is a READ operation, however there cannot be any other transactions running at the same time
     * and the publication must be 'IS_OPEN'
     *
     * {@inheritDoc}
     */
    @Override
    public void removeMarks(final List<MarkIdentifier> identifiers, final List<Restriction> restrictions)
            throws IdentifierException, PublicationException, MarkException, ConcurrentAccessException, SettingsException
    {
        // Although it modifies marks, this uses READ mode; the MARK_MANAGER_ADD_REMOVE_UPDATE
        // service tag is what separates it from the getters. removeMarks, removeMarksBase and
        // updateMarkInformations all share that tag.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // Both lists go to the manager unchanged; an empty identifier list reaches it just
            // like any other.
            markManager.removeMarks(identifiers, restrictions);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            // Mirrors the request: same add/remove/update tag, READ mode.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ );
        }
    }

    /**
     * The requested operation is a READ operation, the publication can be on any status.
     * There cannot be any other running processes at a time and no writing processes should try to access the publication at a time
     *
     * {@inheritDoc}
     */
    @Override
    public void removeMarksBase()
        throws MarkException, PublicationException, ConcurrentAccessException, SettingsException
    {
        // Builds the accepted statuses explicitly: exactly DEFINED, INVALID and VALID. A
        // publication whose status is any other PublicationStatus value is not in the set.
        Set<PublicationManager.PublicationStatus> publicationStatus= EnumSet.noneOf(PublicationManager.PublicationStatus.class);

        publicationStatus.add(PublicationManager.PublicationStatus.DEFINED);
        publicationStatus.add(PublicationManager.PublicationStatus.INVALID);
        publicationStatus.add(PublicationManager.PublicationStatus.VALID);

        // As in exportMarks, a null state is passed instead of IS_OPEN, so the only constraint
        // besides the lock is the three-status set above.
        requestAccess(publicationIdentifier, publicationStatus, null, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // Delegates with no arguments; which publication's mark base is affected comes from
            // the identifier given to the manager in the constructor.
            markManager.removeMarksBase();
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
            // Released with the same tag and mode it was requested with, after the session and
            // classloader have been restored.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ );
        }
    }

    /**
     * The requested operation is a READ operation, the publication must be 'IS_OPEN'.
     * There cannot be any other running processes at a time and no writing processes should try to access the publication at a time.
     *
     * {@inheritDoc}
     */
    @Override
    public void updateMarkInformations(final MarkIdentifier identifier, final String locationString, final List<Restriction> markRestrictions,
            final String label, final String comment, final Restriction accessRestriction, final MarkAnchor anchor, final ConsultationContextIdentifier ccid, final String xPath)
                throws MarkException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException, StorageException
    {
        // Uses the add/remove/update tag in READ mode and needs a valid, open publication, like
        // removeMarks.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        try
        {
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // All nine arguments are forwarded unchanged; no checks on the location string, xPath
            // or anchor are made at this level.
            markManager.updateMarkInformations(identifier, locationString, markRestrictions, label, comment, accessRestriction, anchor, ccid, xPath);
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }
            resetClassLoader(tmp);
            // Last step of the cleanup, so the publication stays locked until the session and
            // classloader are back to their previous state.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.MARK_MANAGER_ADD_REMOVE_UPDATE,LockManager.LockMode.READ );
        }
    }
}
