/*
 * Wraps a FormManagerImpl so that outside form calls pass through the consultation access rules of
 * the parent decorator before being delegated. Calls that reach publication data first request a
 * READ lock on the FORM_MANAGER service, with the publication required to be open and checked
 * against mustBeValid. They then start a session, install the data-settings class loader,
 * delegate, and undo these steps in a finally block. The property and selected-value accessors and
 * closeFormQualifier only wrap the delegate call in a session, and getForm delegates with no
 * wrapping. The publication used for locking is always the one reported by the wrapped manager.
 */
package com.briviza.ics.basicservices.access.decorator.consultation;

import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKey;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValues;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.FormManager;
import com.briviza.ics.basicservices.manager.consultation.ConsultationManager;
import com.briviza.ics.basicservices.manager.consultation.FormManagerImpl;
import com.briviza.ics.concurrent.LockManager;
import com.briviza.ics.form.Form;
import com.briviza.query.NodeIdentification;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Final, so the access sequence around each FormManager method cannot be changed by overriding it.
 */
public final class FormAccessDecorator extends ConsultationAccessDecorator implements FormManager {
	/**
	 * The wrapped manager receives every call and supplies the publication identifier for locking.
	 * It is typed as the implementation so that getDecoratedManager can return it as a
	 * ConsultationManager.
	 */
	private final FormManagerImpl formManager;

	public FormAccessDecorator(FormManagerImpl formManager) {
		super();
		this.formManager = formManager;
	}

	/**
	 * Runs inside a session only, with no lock or class loader change, and returns nothing to the
	 * caller.
	 */
	@Override
	public final void closeFormQualifier(FormQualifier formQualifier) throws QualifierException {

		// initSession reports whether this call started the session. Only in that case does the
		// finally block clear it, so a session already open when the call arrived is left in
		// place.
		boolean shouldClearSession = initSession();

		try {

			this.formManager.closeFormQualifier(formQualifier);

		} finally {

			if (shouldClearSession)
				clearSession();

		}
	}

	/**
	 * Uses the locked sequence: access request, session, class loader, delegate, then the reverse
	 * cleanup.
	 */
	@Override
	public long countContextNode(FormQualifier formQualifier) throws QualifierException, FormException, PublicationException, ConcurrentAccessException, SettingsException {

		// The lock is requested before the try block. If this throws, no session has been started
		// and no lock is held, so the finally block must not run its release.
		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		// Starts as null so the finally block can always pass it to resetClassLoader. It stays
		// null if the class loader swap itself throws.
		ClassLoader basicClassLoader = null;

		try {

			// Installs the class loader tied to this publication's data settings and keeps the
			// previous one, so that resetClassLoader can restore it afterwards.
			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			long count = this.formManager.countContextNode(formQualifier);

			return count;

		} finally {

			// Cleanup runs in the reverse order of setup: the session first, then the class
			// loader, then the lock. The lock is therefore the last thing given up, even when the
			// delegate throws.
			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			// Releases the same service and mode that were requested. A mismatch here would leave
			// the READ lock taken in requestAccess held.
			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Builds a qualifier through the wrapped manager under the same READ lock, session and class
	 * loader as the other publication-data calls.
	 */
	@Override
	public FormQualifier createFormQualifier(FormIdentifier formIdentifier, UserEnvironment userEnvironment, PropertiesResolver propertiesResolver)
			throws IdentifierException, SettingsException, PublicationException, ConcurrentAccessException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			FormQualifier formQualifier = this.formManager.createFormQualifier(formIdentifier, userEnvironment, propertiesResolver);

			return formQualifier;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Returns the delegate's map from document key to sorted node identifications without copying
	 * it.
	 */
	@Override
	public Map<String, SortedSet<NodeIdentification>> getContextNodesIdPerDocumentFormResult(FormQualifier formQualifier) throws QualifierException, ConcurrentAccessException, PublicationException, SettingsException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			Map<String, SortedSet<NodeIdentification>> allNodes = this.formManager.getContextNodesIdPerDocumentFormResult(formQualifier);

			return allNodes;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Not an override, and not wrapped at all: no lock, session or class loader is set around the
	 * delegate call.
	 */
	public Form getForm(FormQualifier formQualifier) throws QualifierException {

		Form form = this.formManager.getForm(formQualifier);

		return form;
	}

	/**
	 * Uses the same locked sequence. The key list comes straight from the wrapped manager.
	 */
	@Override
	public List<FormKey> getFormKeys(FormQualifier formQualifier) throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			List<FormKey> formKeys = this.formManager.getFormKeys(formQualifier);

			return formKeys;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Session-only wrapper: reading form properties takes no publication lock and keeps the
	 * current class loader.
	 */
	@Override
	public FormProperties getFormProperties(FormQualifier formQualifier) throws QualifierException {

		boolean shouldClearSession = initSession();

		try {

			FormProperties formProperties = this.formManager.getFormProperties(formQualifier);

			return formProperties;

		} finally {

			if (shouldClearSession)
				clearSession();

		}
	}

	/**
	 * The canBeStopped flag and the listener are passed through unchanged. A
	 * CanceledActionException from the delegate still goes through the full cleanup in the finally
	 * block.
	 */
	@Override
	public FormResult getFormResult(FormQualifier formQualifier, boolean canBeStopped, ProcessActionListener processActionListener)
			throws QualifierException, PublicationException, SettingsException, CanceledActionException, ConcurrentAccessException, StorageException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			FormResult formResult = this.formManager.getFormResult(formQualifier, canBeStopped, processActionListener);

			return formResult;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * The extendedKey and listener go straight to the delegate. A cancellation exits through the
	 * finally block, so the lock is still released.
	 */
	@Override
	public FormKeyValues getPossibleKeyValues(FormQualifier formQualifier, String extendedKey, ProcessActionListener processActionListener)
			throws QualifierException, FormException, SettingsException, PublicationException, CanceledActionException, ConcurrentAccessException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			FormKeyValues formKeyValues = this.formManager.getPossibleKeyValues(formQualifier, extendedKey, processActionListener);

			return formKeyValues;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Session-only wrapper. Unlike getPossibleKeyValues, it requests no lock and does not install
	 * the data-settings class loader.
	 */
	@Override
	public List<FormKeyValue> getSelectedKeyValues(FormQualifier formQualifier, String extendedKey) throws QualifierException, FormException {

		boolean shouldClearSession = initSession();

		try {

			List<FormKeyValue> formKeyValues = this.formManager.getSelectedKeyValues(formQualifier, extendedKey);

			return formKeyValues;

		} finally {

			if (shouldClearSession)
				clearSession();

		}
	}

	/**
	 * Uses the locked sequence and returns the delegate's boolean as is.
	 */
	@Override
	public boolean isWordSearch(FormQualifier formQualifier) throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException {

		requestAccess(this.getPublicationIdentifier(), this.mustBeValid(), PublicationImpl.State.IS_OPEN, LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		boolean shouldClearSession = initSession();
		ClassLoader basicClassLoader = null;

		try {

			basicClassLoader = setDataSettingsClassLoaderReturnBasicClassLoader(getPublicationIdentifier());

			boolean isWordSearch = this.formManager.isWordSearch(formQualifier);

			return isWordSearch;

		} finally {

			if (shouldClearSession)
				clearSession();

			resetClassLoader(basicClassLoader);

			releaseAccess(this.getPublicationIdentifier(), LockManager.ICSServices.FORM_MANAGER, LockManager.LockMode.READ);

		}
	}

	/**
	 * Session-only wrapper around storing properties on the qualifier. No lock is taken, so the
	 * publication state is not checked.
	 */
	@Override
	public void setFormProperties(FormQualifier formQualifier, FormProperties formProperties) throws QualifierException {

		boolean shouldClearSession = initSession();

		try {

			this.formManager.setFormProperties(formQualifier, formProperties);

		} finally {

			if (shouldClearSession)
				clearSession();

		}
	}

	/**
	 * Session-only wrapper. Selected values are handed to the delegate without a publication lock
	 * or class loader change.
	 */
	@Override
	public void setSelectedKeyValues(FormQualifier formQualifier, String extendedKey, List<FormKeyValue> formKeyValues) throws FormException, QualifierException {

		boolean shouldClearSession = initSession();

		try {

			this.formManager.setSelectedKeyValues(formQualifier, extendedKey, formKeyValues);

		} finally {

			if (shouldClearSession)
				clearSession();

		}
	}

	/**
	 * Read on each requestAccess and releaseAccess call, so both calls resolve to the wrapped
	 * manager's current publication.
	 */
	@Override
	protected PublicationIdentifier getPublicationIdentifier() {

		return this.formManager.getPublicationIdentifier();

	}

	/**
	 * Exposes the wrapped manager to the parent decorator as its ConsultationManager.
	 */
	@Override
	protected ConsultationManager getDecoratedManager() {

		return this.formManager;

	}

}
