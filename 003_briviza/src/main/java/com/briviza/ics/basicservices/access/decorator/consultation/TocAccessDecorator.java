/*
 * Wraps a TocManagerImpl so that each table-of-contents query runs under a read lock on an open
 * publication, inside a prepared session and class loader. The three query methods share one
 * sequence. They request read access for the TOC manager service, call initSession, flag a TOC
 * evaluation as pending and switch the class loader for the publication's data settings. Then they
 * delegate and undo each step in a finally block. The wrapped manager also supplies the
 * publication identifier used for locking and the manager handed back to the base class.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.basicservices.manager.consultation.TocManagerImpl;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.util.session.ICSSessionManager;

import java.util.List;

public final class TocAccessDecorator extends ConsultationAccessDecorator implements TocManager {
	
	/**
	 * Target of every delegated call and source of the publication identifier used for locking.
	 */
	private final TocManagerImpl tocManager;

	public TocAccessDecorator(TocManagerImpl tocManager) {
		this.tocManager = tocManager;
	}

	@Override
	public List<TocItem> getTocItems(String targetPath, NodeIdentifier revisionIdentifier, FormQualifier formQualifier,
			UserEnvironment userEnvironment, List<Restriction> restrictions, boolean generateMedia, List<Variable> variables,
			ProcessActionListener processActionListener)
					throws QualifierException, SettingsException, XQueryException, PublicationException, IdentifierException, DocumentException, ApplicabilityException, ConcurrentAccessException, StorageException, CanceledActionException {

        // Access is requested before the try block, so a failure here leaves no lock to release.
        // The finally block releases the same service and lock mode, keeping request and release
        // paired.
        requestAccess(getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);
		
		// Records what initSession returned, and the finally block clears the session only when
		// this is true.
		boolean manageSession = initSession();
		// Stays null if the class loader switch throws before assigning it, and that null is what
		// then reaches resetClassLoader.
		ClassLoader tcl = null;
		// Raised before the try block and lowered in the finally block, so the pending flag covers
		// exactly the delegated evaluation.
		ICSSessionManager.tocEvaluationPending(true);
		
		try {
		    // The returned loader is kept so the finally block can restore it after the call.
		    tcl = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());
			return tocManager.getTocItems(targetPath, revisionIdentifier, formQualifier , userEnvironment, restrictions, generateMedia, variables, processActionListener);
		} finally {
			// Cleanup runs in a fixed order: session, pending flag, class loader, then lock
			// release.
			if (manageSession) {
				clearSession();
			}
			ICSSessionManager.tocEvaluationPending(false);
		    resetClassLoader(tcl);
	        // Releasing last keeps the publication locked until every other piece of per-call
	        // state has been undone.
	        releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);
		}
	}

    /* (non-Javadoc)
	 * @see com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager#getTocTitle()
	 */
	@Override
	public String getTocTitle() throws XQueryException, PublicationException,
	IdentifierException, ConcurrentAccessException, SettingsException {
        // Same lock, session, flag and class loader sequence as getTocItems, around a title
        // lookup.
        requestAccess(getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);

		boolean manageSession = initSession();
		
		ClassLoader tcl = null;
		ICSSessionManager.tocEvaluationPending(true);
		
		try {
		    tcl = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());
			return tocManager.getTocTitle();
		} finally {
			if (manageSession) {
				clearSession();
			}
			ICSSessionManager.tocEvaluationPending(false);
            resetClassLoader(tcl);
	        releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);
		}
	}

    /* (non-Javadoc)
	 * @see com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager#isSynchronizationEnabled()
	 */
	@Override
	public boolean isSynchronizationEnabled() throws SettingsException,
	PublicationException, IdentifierException, ConcurrentAccessException {
        // Same sequence again, around the synchronization setting.
        requestAccess(getPublicationIdentifier(), mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);

		boolean manageSession = initSession();
		ClassLoader tcl = null;
		ICSSessionManager.tocEvaluationPending(true);
		try {
		    tcl = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());
			return tocManager.isSynchronizationEnabled();
		} finally {
			if (manageSession) {
				clearSession();
			}
			ICSSessionManager.tocEvaluationPending(false);
            resetClassLoader(tcl);
	        releaseAccess(getPublicationIdentifier(), LockManager.ICSServices.TOC_MANAGER, LockManager.LockMode.READ);
		}
	}

	/**
	 * Gives the base class the wrapped implementation rather than this decorator.
	 */
	@Override
	protected ConsultationManager getDecoratedManager() {
		return tocManager;
	}

	@Override
	protected PublicationIdentifier getPublicationIdentifier() {
		// Read from the wrapped manager on each call, so the lock request and release use the
		// identifier the wrapped manager reports.
		return tocManager.getPublicationIdentifier();

	}
	
}
