package com.briviza.ics.basicservices.access.decorator.administration;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationDefragmentationListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.DefragmentationManager;
import com.briviza.ics.basicservices.manager.administration.DefragmentationManagerImpl;
import com.briviza.ics.concurrent.LockManager;

/**
 * <p>
 * The Defragmentation Access decorator provides secure access to {@link DefragmentationManager}.
 * It requests and releases the publication accesses around each call to the decorated manager.
 *
 */
public class DefragmentationAccessDecorator extends AdministrationAccessDecorator implements DefragmentationManager
{
    /**
     * The decorated manager is created once and shared by every call on this decorator. All
     * locking, session and classloader handling around it happens in this class.
     */
    private final DefragmentationManager defragmentationManager = new DefragmentationManagerImpl();
    /**
     * Stored into the session at the start of each call. It is cleared afterwards only when that
     * store reports it was done by the same call.
     */
    private final Session session;

    public DefragmentationAccessDecorator(final Session session)
    {
        this.session = session;
    }

    /**
     * For {@link #defragmentAll(PublicationIdentifier, ProcessActionListener, PublicationDefragmentationListener)}
     * <ul>
     * <li>The publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>In order to defragment a publication, there must not be any reader currently reading on it,
     * and not more than one writers validating data at a given time.</li>
     * <li>This methods uses types of READ access on publications.</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    public PublicationIdentifier defragmentAll(final PublicationIdentifier publicationIdentifier, final ProcessActionListener processActionListener,
            final PublicationDefragmentationListener publicationDefagmentationListener) throws ConcurrentAccessException, DefragmentException,
            PublicationException, SettingsException, CanceledActionException, BlobException, XQueryException, StorageException
    {
        // Checked before any access is requested, so a rejected publication never gets a DEFRAG
        // access.
        checkPublicationRW(publicationIdentifier);
        // Requested before the try block. If this request is refused, the finally block does not
        // run, so nothing is released or cleared.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);

        // True only when this call stored the user. The finally block clears the session in that
        // case alone, so a session set by an enclosing caller stays in place.
        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        // Stays null if the classloader switch throws, and resetClassLoader then receives null.
        ClassLoader tmp = null;
        boolean defragAccessHeld = true;
        try
        {
            // Associates the publication classloader
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // From here the manager releases the DEFRAG access itself when it fails.
            defragAccessHeld = false;
            // The DEFRAG READ access on the original publication is held for the whole
            // defragmentation.
            PublicationIdentifier switchedIdentifier = defragmentationManager.defragmentAll(publicationIdentifier, processActionListener, publicationDefagmentationListener);

            // DEFRAG is released on both the original and the returned identifier before
            // AWAITING_SWITCH is requested. This call therefore never holds both accesses on the
            // same publication.
            releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG);
            releaseAccess(switchedIdentifier, LockManager.ICSServices.DEFRAG);

            // Prevents the switch statement for writers
            requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);
            // Both AWAITING_SWITCH accesses are still held after this method returns. They are
            // released by switchPublications or cancelSwitch, which must be called with the
            // original identifier and the returned one.
            requestAccess(switchedIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);

            return switchedIdentifier;
        }
        finally
        {
            if (defragAccessHeld)
            {
                releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);
            }
            if (userLoggedHere)
            {
                clearSession();
            }
            // Runs on every exit, including when the defragmentation throws, so the publication
            // classloader is never left on the thread.
            resetClassLoader(tmp);
        }
    }

    /**
     * For {@link #defragmentBlobBase(PublicationIdentifier, ProcessActionListener, PublicationDefragmentationListener)}
     * <ul>
     * <li>The publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>In order to defragment a publication, there must not be any reader currently reading on it,
     * and not more than one writers validating data at a given time.</li>
     * <li>This methods uses types of READ access on publications.</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    public PublicationIdentifier defragmentBlobBase(final PublicationIdentifier publicationIdentifier, final ProcessActionListener processActionListener,
            final PublicationDefragmentationListener publicationDefagmentationListener) throws PublicationException, BlobException,
            DefragmentException, SettingsException, CanceledActionException, ConcurrentAccessException, XQueryException, StorageException
    {
        checkPublicationRW(publicationIdentifier);

        // Same access sequence as defragmentAll. DEFRAG READ covers the blob defragmentation, then
        // AWAITING_SWITCH is kept on both identifiers until a switch or cancel.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);
        ClassLoader tmp = null;
        boolean defragAccessHeld = true;
        try
        {
            // Associates the publication classloader
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // From here the manager releases the DEFRAG access itself when it fails.
            defragAccessHeld = false;
            PublicationIdentifier switchedIdentifier = defragmentationManager.defragmentBlobBase(publicationIdentifier, processActionListener, publicationDefagmentationListener);

            releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG);
            releaseAccess(switchedIdentifier, LockManager.ICSServices.DEFRAG);

            // Prevents the switch statement for writers
            requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);
            requestAccess(switchedIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);

            return switchedIdentifier;
        }
        finally
        {
            if (defragAccessHeld)
            {
                releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);
            }
            if (userLoggedHere)
            {
                clearSession();
            }

            resetClassLoader(tmp);
        }
    }

    /**
     * For {@link #defragmentStructuralDataBase(PublicationIdentifier, ProcessActionListener, PublicationDefragmentationListener)}
     * <ul>
     * <li>The publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>In order to defragment a publication, there must not be any reader currently reading on it,
     * and not more than one writers validating data at a given time.</li>
     * <li>This methods uses types of READ access on publications.</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    public PublicationIdentifier defragmentStructuralDataBase(final PublicationIdentifier publicationIdentifier, final ProcessActionListener processActionListener,
            final PublicationDefragmentationListener publicationDefagmentationListener) throws PublicationException,
            CanceledActionException, ConcurrentAccessException, DefragmentException, SettingsException, BlobException, XQueryException, StorageException
    {
        checkPublicationRW(publicationIdentifier);

        // Same access sequence as defragmentAll, applied to the structural data base
        // defragmentation.
        requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);

        boolean userLoggedHere = storeUserSessionInSession(session);
        storePublicationIdInSession(publicationIdentifier);

        ClassLoader tmp = null;
        boolean defragAccessHeld = true;
        try
        {
            // Associates the publication classloader
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(publicationIdentifier);

            // From here the manager releases the DEFRAG access itself when it fails.
            defragAccessHeld = false;
            PublicationIdentifier switchedIdentifier = defragmentationManager.defragmentStructuralDataBase(publicationIdentifier, processActionListener, publicationDefagmentationListener);

            releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG);
            releaseAccess(switchedIdentifier, LockManager.ICSServices.DEFRAG);

            // Prevents the switch statement for writers
            requestAccess(publicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);
            requestAccess(switchedIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.AWAITING_SWITCH);


            return switchedIdentifier;
        }
        finally
        {
            if (defragAccessHeld)
            {
                releaseAccess(publicationIdentifier, LockManager.ICSServices.DEFRAG, LockManager.LockMode.READ);
            }
            if (userLoggedHere)
            {
                clearSession();
            }
            resetClassLoader(tmp);
        }
    }

    /**
     * For {@link #switchPublications(PublicationIdentifier, PublicationIdentifier, ProcessActionListener)}
     * <ul>
     * <li>The first publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>The second publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>In order to switch two publications, there must not be any reader currently reading on them,
     * and not more than one writers validating data at a given time.</li>
     * </ul>
     * {@inheritDoc}
     */
    @Override
    public void switchPublications(final PublicationIdentifier originalPublicationIdentifier, final PublicationIdentifier defraggedPublicationIdentifier, final ProcessActionListener processActionListener)
            throws PublicationException, SwitchException, CanceledActionException, SettingsException, ConcurrentAccessException, StorageException
    {
        // The session is cleared in the outer finally block only when it was stored here.
        boolean userLoggedHere = storeUserSessionInSession(session);

        ClassLoader tmp = null;

        // These flags record how far the inner block got. The inner finally block then releases
        // only the accesses that were granted, and restores AWAITING_SWITCH when the switch did
        // not complete.
        boolean switchExecuted = false;
        boolean originalReadLockSet = false;
        boolean defraggedPublicationWriteLockSet = false;

        try
        {
            // Use the publication classloader
            tmp = setDataSettingsClassLoaderReturnBasicClassLoader(originalPublicationIdentifier);

            // Release the AWAITING SWITCH access on both publications
            releaseAccess(originalPublicationIdentifier, LockManager.ICSServices.AWAITING_SWITCH);
            // AWAITING_SWITCH is dropped on both publications before the SWITCH accesses are
            // requested. If the switch then fails, it is requested again below, returning the pair
            // to the state the defragmentation left.
            releaseAccess(defraggedPublicationIdentifier, LockManager.ICSServices.AWAITING_SWITCH);

            try
            {
                // Retrieve the read-only access on the original publication, to prevent any write access,
                //and having an open state for the original publication.
                requestAccess(originalPublicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.SWITCH, LockManager.LockMode.READ);
                // Set only after the request returns, so a refused request is never released
                // below.
                originalReadLockSet = true;

                // write access on the objective publication to prevent all the user actions on it, having an open state.
                requestAccess(defraggedPublicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.SWITCH, LockManager.LockMode.WRITE);
                defraggedPublicationWriteLockSet = true;

                // Both SWITCH accesses are held during the switch: READ on the original
                // publication, WRITE on the defragmented one.
                defragmentationManager.switchPublications(originalPublicationIdentifier, defraggedPublicationIdentifier, processActionListener);

                // Reached only if the manager returns normally. An exception from either request
                // or from the switch leaves this false.
                switchExecuted = true;
            }
            finally
            {
                if (originalReadLockSet)
                {
                    // Released in the same service and mode it was requested with.
                    releaseAccess(originalPublicationIdentifier, LockManager.ICSServices.SWITCH, LockManager.LockMode.READ);
                }

                if (defraggedPublicationWriteLockSet)
                {
                    releaseAccess(defraggedPublicationIdentifier, LockManager.ICSServices.SWITCH, LockManager.LockMode.WRITE);
                }

                // After a failure, AWAITING_SWITCH is requested again on both publications so the
                // pair can still be switched or cancelled. The SWITCH accesses are already
                // released at this point. A null state is passed here instead of IS_OPEN.
                if (!switchExecuted)
                {
                    requestAccess(originalPublicationIdentifier, mustBeValid(), null, LockManager.ICSServices.AWAITING_SWITCH);
                    requestAccess(defraggedPublicationIdentifier, mustBeValid(), null, LockManager.ICSServices.AWAITING_SWITCH);
                }
            }
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }
            // Restores the loader returned by the classloader switch.
            resetClassLoader(tmp);
        }
    }

    /**
     * For {@link #cancelSwitch(PublicationIdentifier, PublicationIdentifier)}
     * <ul>
     * <li>The original publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>The objective publication must have the state : {@link PublicationImpl.State#IS_OPEN}</li>
     * <li>In order to cancel a switch, there must not be any reader currently using the original
     * publication, and not any users using the objective publication.</li>
     * </ul>
     */
    @Override
    public void cancelSwitch(final PublicationIdentifier originalPublicationIdentifier, final PublicationIdentifier defraggedPublicationIdentifier)
            throws SwitchException, PublicationException, ConcurrentAccessException, SettingsException
    {
        // This method switches no classloader and stores no publication id, unlike the other
        // methods of this class.
        final boolean userLoggedHere = storeUserSessionInSession(session);

        boolean originalPublicationIsLocked = false;
        boolean defraggedPublicationIsLocked = false;
        boolean cancelExecuted = false;

        try
        {
            // Release the AWAITING SWITCH access on both publications
            releaseAccess(originalPublicationIdentifier, LockManager.ICSServices.AWAITING_SWITCH);
            // Both AWAITING_SWITCH accesses are dropped. As in switchPublications, they are
            // requested again if the cancellation fails.
            releaseAccess(defraggedPublicationIdentifier, LockManager.ICSServices.AWAITING_SWITCH);

            try
            {
                //Get Read access for the original publications
                requestAccess(originalPublicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.READ);
                // Set only once the access is granted, so the finally block releases only what was
                // obtained.
                originalPublicationIsLocked = true;

                // Get Write access for the objective publication
                requestAccess(defraggedPublicationIdentifier, mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.WRITE);
                defraggedPublicationIsLocked = true;

                defragmentationManager.cancelSwitch(originalPublicationIdentifier, defraggedPublicationIdentifier);
                cancelExecuted = true;
            }
            finally
            {
                if (originalPublicationIsLocked)
                {
                    releaseAccess(originalPublicationIdentifier, LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.READ);
                }

                if (defraggedPublicationIsLocked)
                {
                    // Released with the same CANCEL_SWITCH service and WRITE mode used in the
                    // request.
                    releaseAccess(defraggedPublicationIdentifier, LockManager.ICSServices.CANCEL_SWITCH, LockManager.LockMode.WRITE);
                }

                if (!cancelExecuted)
                {
                    requestAccess(originalPublicationIdentifier, mustBeValid(), null, LockManager.ICSServices.AWAITING_SWITCH);
                    requestAccess(defraggedPublicationIdentifier, mustBeValid(), null, LockManager.ICSServices.AWAITING_SWITCH);
                }
            }
        }
        finally
        {
            if (userLoggedHere)
            {
                clearSession();
            }
        }
    }
}
