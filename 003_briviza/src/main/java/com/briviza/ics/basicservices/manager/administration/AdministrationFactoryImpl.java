/*
 * Lazily builds and caches the administration managers used with one session, handing out access
 * decorators that wrap the working implementations. Retrieve, mark and applicability managers are
 * cached per publication identifier in HashMaps. The other managers exist once per factory. Each
 * cache has its own read-write lock from LockFactory, and some getters skip the lock through a
 * volatile field once the value is set. The airline, attached-document, publication and update
 * decorators take their impl from the matching public impl getter, so a caller of that getter and
 * the decorator share one impl. The attached-document classes are created by name through
 * reflection.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.access.decorator.administration.AirlineAttachmentAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.ApplicabilityManagerAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.DefragmentationAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.MarkAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.PublicationAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.RetrieveAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.administration.UpdateAccessDecorator;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.AdministrationFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.AirlineAttachmentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.ApplicabilityManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.AttachedDocumentManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.DefragmentationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.MarkManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.RetrieveManager;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.util.lock.LockFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * impl of administration facade
 */
public final class AdministrationFactoryImpl implements AdministrationFactory {

	/**
	 * Session handed to every manager and decorator this factory builds, and shared by all of
	 * them.
	 */
	private final Session session;

	/**
	 * Retrieve, mark and applicability managers are cached per publication identifier; the other
	 * managers are single instances for the whole factory.
	 */
	private final Map<PublicationIdentifier, RetrieveManager> retrieveManagerMap;
	/**
	 * Guards retrieveManagerMap; a HashMap is not thread-safe, so every read and write of it goes
	 * through this lock.
	 */
	private final ReadWriteLock retrieveMgrLock;
	/**
	 * Volatile because getPublicationManager reads it before taking pubDecoratorLock; without it a
	 * thread could see a reference to a partly built decorator.
	 */
	private volatile PublicationAccessDecorator publicationManagerDecorator;
	private final ReadWriteLock pubDecoratorLock;
	private volatile PublicationManagerImpl publicationManagerImpl;
	private final ReadWriteLock pubMgrLock;
	/**
	 * Both update fields are read and written only while holding updateMgrLock.
	 */
	private UpdateManager updateManager;
	private UpdateManagerImpl updateManagerImpl;
	private final ReadWriteLock updateMgrLock;
	private AttachedDocumentManager attachedDocumentManager;
	/**
	 * Volatile for the same unlocked first check as publicationManagerDecorator, unlike
	 * attachedDocumentManager, which is only read under its lock.
	 */
	private volatile AttachedDocumentManager attachedDocumentManagerImpl;
	private final ReadWriteLock attachedDocumentManagerLock;
	private final ReadWriteLock attachedDocumentManagerImplLock;
	private final Map<PublicationIdentifier, MarkManager> markManagers;
	private final ReadWriteLock markManagerLock;
	private final ReadWriteLock defragmentationLock;
	private DefragmentationManager defragmentationManager;
	private AirlineAttachmentManager airlineAttachmentManager;
	private final ReadWriteLock airlineAttachmentLock;
	private AirlineAttachmentManagerImpl airlineAttachmentManagerImpl;
	private final ReadWriteLock airlineAttachmentImplLock;
	/**
	 * Entries here live as long as the factory, because clear does not remove them.
	 */
	private final Map<PublicationIdentifier, ApplicabilityManager> applicabilityManagers;
	private final ReadWriteLock applMgrLock;

	/**
	 * Creates no managers; every one is built on its first request.
	 */
	public AdministrationFactoryImpl(Session session) {
		this.session = session;
		this.retrieveManagerMap = new HashMap<PublicationIdentifier, RetrieveManager>();
		this.markManagers = new HashMap<PublicationIdentifier, MarkManager>();
		this.applicabilityManagers = new HashMap<PublicationIdentifier, ApplicabilityManager>();
		retrieveMgrLock = LockFactory.getLock();
		pubDecoratorLock = LockFactory.getLock();
		pubMgrLock = LockFactory.getLock();
		updateMgrLock = LockFactory.getLock();
		attachedDocumentManagerLock = LockFactory.getLock();
		attachedDocumentManagerImplLock = LockFactory.getLock();
		markManagerLock = LockFactory.getLock();
		defragmentationLock = LockFactory.getLock();
		airlineAttachmentLock = LockFactory.getLock();
		airlineAttachmentImplLock = LockFactory.getLock();
		applMgrLock = LockFactory.getLock();
	}

	/**
	 * Drops the cached retrieve and mark managers of this publication so the next request builds
	 * fresh ones; the applicability managers and the single-instance managers are kept.
	 */
	public void clear(PublicationIdentifier publicationIdentifier) {
		// The two maps are emptied under their own locks one after the other, never both at once,
		// so another thread may briefly see the retrieve entry gone while the mark entry is still
		// present.
		retrieveMgrLock.writeLock().lock();
		try {
			retrieveManagerMap.remove(publicationIdentifier);
		} finally {
			retrieveMgrLock.writeLock().unlock();
		}
		markManagerLock.writeLock().lock();
		try {
			markManagers.remove(publicationIdentifier);
		} finally {
			markManagerLock.writeLock().unlock();
		}
	}

	@Override
	public AirlineAttachmentManager getAirlineAttachmentManager() {
		try {
			// Decorator and impl use separate locks, so building the impl here nests
			// airlineAttachmentImplLock inside airlineAttachmentLock; callers of
			// getAirlineAttachmentManagerImpl and the decorator work on the same impl instance.
			airlineAttachmentLock.writeLock().lock();
			if (airlineAttachmentManager == null) {
				airlineAttachmentManager = new AirlineAttachmentAccessDecorator(getAirlineAttachmentManagerImpl(), session);
			}
			return airlineAttachmentManager;
		} finally {
			airlineAttachmentLock.writeLock().unlock();
		}
	}

	/**
	 * Public so callers can reach the undecorated impl; it is created once with the session and
	 * returned on every later call.
	 */
	public AirlineAttachmentManagerImpl getAirlineAttachmentManagerImpl() {
		try {
			airlineAttachmentImplLock.writeLock().lock();
			if (airlineAttachmentManagerImpl == null) {
				airlineAttachmentManagerImpl = new AirlineAttachmentManagerImpl(session);
			}

			return airlineAttachmentManagerImpl;
		} finally {
			airlineAttachmentImplLock.writeLock().unlock();
		}
	}

	@Override
	public ApplicabilityManager getApplicabilityManager(PublicationIdentifier publicationIdentifier) {
		// One instance is kept per publication identifier, built on its first request.
		applMgrLock.writeLock().lock();
		try {
			ApplicabilityManager applicabilityManager = applicabilityManagers.get(publicationIdentifier);
			if (applicabilityManager == null) {
				// The decorator gets a new impl bound to this identifier and session; the impl is
				// held only by the decorator and is not cached separately.
				applicabilityManager = new ApplicabilityManagerAccessDecorator(
						new ApplicabilityManagerImpl(publicationIdentifier, session));
				applicabilityManagers.put(publicationIdentifier, applicabilityManager);
			}
			return applicabilityManager;
		} finally {
			applMgrLock.writeLock().unlock();
		}
	}

	@Override
	public final AttachedDocumentManager getAttachedDocumentManager() {
		attachedDocumentManagerLock.writeLock().lock();
		try {
			if (attachedDocumentManager == null) {
				// The decorator class is loaded by name, and whichever constructor getConstructors
				// lists first is called with the shared impl and the session. The call therefore
				// only works when that constructor accepts exactly these two arguments.
				attachedDocumentManager = (AttachedDocumentManager) getClass()
						.getClassLoader()
						.loadClass("com.briviza.ics.attachments.manager.AttachedDocumentDecorator")
						.getConstructors()[0].newInstance(getAttachedDocumentManagerImpl(), getSession());
			}
			return attachedDocumentManager;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			attachedDocumentManagerLock.writeLock().unlock();
		}
	}

	/**
	 * Double-checked: the unlocked test skips locking once the impl exists, and the second test
	 * under the lock stops two threads that both saw null from creating two instances.
	 */
	public AttachedDocumentManager getAttachedDocumentManagerImpl() {
		if (attachedDocumentManagerImpl == null) {
			attachedDocumentManagerImplLock.writeLock().lock();
			try {
				if (attachedDocumentManagerImpl == null) {
					// Loaded by name like the decorator, with the session as its only constructor
					// argument.
					attachedDocumentManagerImpl = (AttachedDocumentManager) getClass()
							.getClassLoader()
							.loadClass("com.briviza.ics.attachments.manager.AttachedDocumentManagerImpl")
							.getConstructors()[0].newInstance(getSession());
				}
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} finally {
				attachedDocumentManagerImplLock.writeLock().unlock();
			}
		}
		return attachedDocumentManagerImpl;
	}

	@Override
	public final DefragmentationManager getDefragmentationManager() {
		try {
			defragmentationLock.writeLock().lock();
			if (defragmentationManager == null) {
				// Unlike the other single-instance managers, no impl is created here; the
				// decorator is built from the session alone.
				defragmentationManager = new DefragmentationAccessDecorator(getSession());
			}
			return defragmentationManager;
		} finally {
			defragmentationLock.writeLock().unlock();
		}
	}

	@Override
	public MarkManager getMarkManager(PublicationIdentifier publicationIdentifier) {
		markManagerLock.writeLock().lock();
		try {
			MarkManager mm = markManagers.get(publicationIdentifier);
			if (mm == null) {
				// The decorator receives only the identifier and session and supplies its own
				// impl, which getMarkManagerImpl reads back.
				mm = new MarkAccessDecorator(publicationIdentifier, session);
				markManagers.put(publicationIdentifier, mm);
			}
			return mm;
		} finally {
			markManagerLock.writeLock().unlock();
		}
	}

	public final MarkManagerImpl getMarkManagerImpl(final PublicationIdentifier publicationIdentifier) {
		// Takes markManagerLock and then calls getMarkManager, which takes it again, so this
		// relies on the lock letting the same thread re-enter.
		markManagerLock.writeLock().lock();
		try {
			// The cast holds because getMarkManager is the only place entries are added, and it
			// adds only MarkAccessDecorator instances.
			MarkAccessDecorator markAccessDecorator = (MarkAccessDecorator) getMarkManager(publicationIdentifier);
			return markAccessDecorator.getMarkManagerImpl();
		} finally {
			markManagerLock.writeLock().unlock();
		}
	}

	@Override
	public final PublicationManager getPublicationManager() {
		// Same double-checked pattern as getAttachedDocumentManagerImpl; the decorator wraps the
		// impl returned by getPublicationManagerImpl, so both getters lead to one shared impl.
		if (publicationManagerDecorator == null) {
			pubDecoratorLock.writeLock().lock();
			try {
				if (publicationManagerDecorator == null) {
					publicationManagerDecorator = new PublicationAccessDecorator(getPublicationManagerImpl());
				}
			} finally {
				pubDecoratorLock.writeLock().unlock();
			}
		}
		return publicationManagerDecorator;
	}

	public PublicationManagerImpl getPublicationManagerImpl() {
		if (publicationManagerImpl == null) {
			pubMgrLock.writeLock().lock();
			try {
				if (publicationManagerImpl == null) {
					publicationManagerImpl = new PublicationManagerImpl(session);
				}
			} finally {
				pubMgrLock.writeLock().unlock();
			}
		}
		return publicationManagerImpl;
	}

	@Override
	public final RetrieveManager getRetrieveManager(PublicationIdentifier publicationIdentifier) {
		// The lookup runs under the read lock; a miss is checked again under the write lock before
		// anything is created.
		RetrieveManager mgr;
		// The read lock lets many threads look up existing managers at once; only creation needs
		// exclusive access.
		retrieveMgrLock.readLock().lock();
		try {
			mgr = retrieveManagerMap.get(publicationIdentifier);
		} finally {
			retrieveMgrLock.readLock().unlock();
		}
		if (mgr == null) {
			retrieveMgrLock.writeLock().lock();
			try {
				// another thread may have created it while waiting for the lock
				if (retrieveManagerMap.get(publicationIdentifier) == null) {
					mgr = new RetrieveAccessDecorator(new RetrieveManagerImpl(publicationIdentifier, session));
					retrieveManagerMap.put(publicationIdentifier, mgr);
				} else {
					// Returning the stored entry instead of a new one keeps exactly one manager
					// per identifier.
					mgr = retrieveManagerMap.get(publicationIdentifier);
				}
			} finally {
				retrieveMgrLock.writeLock().unlock();
			}
		}

		return mgr;

	}

	public final Session getSession() {
		return session;
	}

	@Override
	public final UpdateManager getUpdateManager() {
		// getUpdateManagerImpl takes updateMgrLock again while it is held here, so this nested
		// call also needs a re-entrant lock.
		updateMgrLock.writeLock().lock();
		try {
			if (updateManager == null) {
				updateManager = new UpdateAccessDecorator(getUpdateManagerImpl(), getSession());
			}
			return updateManager;
		} finally {
			updateMgrLock.writeLock().unlock();
		}
	}

	public final UpdateManagerImpl getUpdateManagerImpl() {
		updateMgrLock.writeLock().lock();
		try {
			if (updateManagerImpl == null) {
				// No session is passed; the impl is built with its no-argument constructor.
				updateManagerImpl = new UpdateManagerImpl();
			}
			return updateManagerImpl;
		} finally {
			updateMgrLock.writeLock().unlock();
		}
	}
}
