/*
 * Builds and hands out the consultation managers for one publication and session, wrapping each
 * implementation in its access decorator. Blob, content, form and mark managers are each created
 * lazily at most once per factory, using double-checked locking: a volatile field is read without
 * a lock, then checked again under a write lock taken from LockFactory. TOC managers are cached
 * per consultation context in a concurrent map, and only after checking that the publication is
 * open and that the context exists in its settings. View managers are never cached. The factory
 * passes itself to the view, content and TOC manager implementations.
 */
package com.briviza.ics.basicservices.manager.consultation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.access.decorator.consultation.BlobAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.consultation.ContentAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.consultation.DocumentViewAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.consultation.FormAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.consultation.MarkAccessDecorator;
import com.briviza.ics.basicservices.access.decorator.consultation.TocAccessDecorator;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.BlobRetriever;
import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.consultation.BlobManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ConsultationFactory;
import com.briviza.ics.basicservices.interfaces.manager.consultation.ContentManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.DocumentViewManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.FormManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.MarkManager;
import com.briviza.ics.basicservices.interfaces.manager.consultation.TocManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.blobs.BlobHandlerFactory;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

/**
 * This factory is designed to produce Consultation service implementation.
 * 
 */
public final class ConsultationFactoryImpl implements ConsultationFactory {

	/**
	 * logger
	 */
	private static Logger logger = Logger.getLogger(ConsultationFactoryImpl.class);

	/**
	 * Publication identifier
	 */
	private final PublicationIdentifier publicationIdentifier;
	
	/**
	 * Blob manager
	 */
	private volatile BlobManager blobManager;
	
	/**
	 * Lock for Blob manager creation
	 */
	private final ReadWriteLock blobMgrLock;
	
	/**
	 * ContentManager
	 */
	private volatile ContentManager contentManager;
	
	/**
	 * Lock for content manager creation
	 */
	private final ReadWriteLock contentMgrLock;
	
	/**
	 * Map of managers
	 */
	private final Map<ConsultationContextIdentifier, TocManager> tocManagerMap;
	
	/**
	 * Lock for TOC manager creation
	 */
	private final ReadWriteLock tocMgrLock;

	/**
	 * Session
	 */
	private final Session session;
	
	/**
	 * MarkManager
	 */
	private volatile MarkManager markManager;
	
	/**
	 * Lock for Mark manager creation
	 */
	private final ReadWriteLock markMgrLock;

	/**
	 * FormManager
	 */
	private volatile FormManager formManager;
	
	/**
	 * Lock for Form manager creation
	 */
	private final ReadWriteLock formMgrLock;
	
	/**
	 * Default Constructor
	 * 
	 * @param publicationIdentifier
	 *            {@link PublicationIdentifier}
	 * @param session
	 *            {@link Session}
	 */
	public ConsultationFactoryImpl(PublicationIdentifier publicationIdentifier, Session session) {
		// Both values are final and shared by every manager this factory creates, so all of them
		// work on the same publication and session.
		this.publicationIdentifier = publicationIdentifier;
		this.session = session;
		this.tocManagerMap = new ConcurrentHashMap<ConsultationContextIdentifier, TocManager>();
		// Each manager kind has its own lock field, filled by a separate LockFactory call, so the
		// creation paths never share a field.
		this.tocMgrLock = LockFactory.getLock();
		this.markMgrLock = LockFactory.getLock();
		this.formMgrLock = LockFactory.getLock();
		this.contentMgrLock = LockFactory.getLock();
		this.blobMgrLock = LockFactory.getLock();
	}

	@Override
	public final DocumentViewManager createViewManager() {
		// A new decorated view manager is built on every call; no reference is kept.
		return new DocumentViewAccessDecorator(new DocumentViewManagerImpl(this, publicationIdentifier, session));
	}

	@Override
	public final BlobManager getBlobManager() throws PublicationException, SettingsException, StorageException {
		// This check runs without the lock, so the field must stay volatile. A thread that sees a
		// non-null value then also sees the fully built decorator.
		if(blobManager == null) {
			this.blobMgrLock.writeLock().lock();
			try {
				// The check is repeated under the write lock because another thread may have built
				// the manager while this one waited. This keeps a single instance per factory.
				if(blobManager == null) {
					AbstractBlobManager blobManagerImpl = null;
			
					//blob retriever
					final BlobRetriever retriever = ServiceFactoryImpl.getInstance().getBlobRetriever(publicationIdentifier);
					// A non-null BlobRetriever for the publication selects the external-storage
					// implementation. A null retriever falls back to the local one.
					if (retriever != null) {
						blobManagerImpl = new ExternalBlobManagerImpl(publicationIdentifier, session, retriever);
					} else {
						blobManagerImpl = new LocalBlobManagerImpl(publicationIdentifier, session);
					}
					
					//verify whether BlobHandler is properly initialized
					BlobHandlerFactory.getInstance().getBlobHandler(publicationIdentifier);			
					// The blob handler lookup just above runs before the field is assigned. If
					// that lookup throws, blobManager stays null and the next call tries the whole
					// creation again.
					blobManager = new BlobAccessDecorator(blobManagerImpl);
				}
			}
			finally {
				// Unlocking in finally releases the lock even when getBlobRetriever or the handler
				// lookup throws, so later callers are not blocked forever.
				this.blobMgrLock.writeLock().unlock();
			}
		}
		return blobManager;
	}

	@Override
	public final ContentManager getContentManager() {
		// Same double-checked pattern as the blob manager, but nothing here declares a checked
		// exception.
		if(contentManager == null) {
			this.contentMgrLock.writeLock().lock();
			try {
				if(contentManager == null) {
					// The factory passes itself to the content manager, so that manager can reach
					// the other managers created here.
					contentManager = new ContentAccessDecorator(new ContentManagerImpl(publicationIdentifier, session, this));
				}
			}
			finally {
				this.contentMgrLock.writeLock().unlock();
			}
		}
		return contentManager;
	}
	

	@Override
	public final FormManager getFormManager() {
		if(formManager == null) {
			this.formMgrLock.writeLock().lock();
			try {
				if(formManager == null) {
					// Unlike the content manager, the form manager gets only the publication and
					// session, not the factory.
					formManager = new FormAccessDecorator(new FormManagerImpl(publicationIdentifier, session));
				}
			}
			finally {
				this.formMgrLock.writeLock().unlock();
			}
		}
		return formManager;
	}

	@Override
	public final MarkManager getMarkManager() {
		if(markManager == null) {
			this.markMgrLock.writeLock().lock();
			try {
				if(markManager == null) {
					markManager = new MarkAccessDecorator(new MarkManagerImpl(publicationIdentifier, session));
				}
			}
			finally {
				this.markMgrLock.writeLock().unlock();
			}
		}
		return markManager;
	}

	/**
	 * Get the publicationIdentifier
	 * 
	 * @return {@link PublicationIdentifier}
	 */
	public final PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * Get the session
	 * 
	 * @return {@link Session}
	 */
	public final Session getSession() {
		return session;
	}

	@Override
	public final TocManager getTocManager(ConsultationContextIdentifier pConsultationContextIdentifier) throws PublicationException, SettingsException {
		TocManager result = null;
		final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();
		
		// The open check runs on every call, even when a cached TOC manager exists. A closed
		// publication therefore always yields PublicationException NOT_OPEN.
		if(!serviceFactory.getPublication(this.getPublicationIdentifier()).isOpen()) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_258, ICSMessageInfoRetriever.getInstance(), new Object[] { getPublicationIdentifier().getIdentifier() }));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(179, getPublicationIdentifier().getIdentifier()), MessageFactory.getInstance().getErrorSolution(179));
			throw new PublicationException(PublicationException.Error.NOT_OPEN, message);			
		}	
				
		// The context check also runs on every call, before the cache is consulted, so an
		// identifier unknown to the settings is rejected even when a manager is already cached for
		// it.
		doesConsultationContextExist(getPublicationIdentifier(), pConsultationContextIdentifier);

		// The first lookup runs outside the lock. This is possible because the map is a
		// ConcurrentHashMap, whose reads need no external locking.
		if (!tocManagerMap.containsKey(pConsultationContextIdentifier)) {
			this.tocMgrLock.writeLock().lock();
			try {
				// Under the lock the key is checked again, so two threads asking for the same new
				// context end up with the same manager. Only the thread that finds it missing
				// creates and stores one.
				if (!tocManagerMap.containsKey(pConsultationContextIdentifier)) {
					//get the manager and add it in map.
					result = new TocAccessDecorator(new TocManagerImpl(this, publicationIdentifier, session, pConsultationContextIdentifier));
					tocManagerMap.put(pConsultationContextIdentifier, result);
				} else {
					// This branch is reached when another thread stored the manager between the
					// unlocked check and acquiring the lock.
					result = tocManagerMap.get(pConsultationContextIdentifier);
				}
			}
			finally {
				// The single TOC lock serializes creation for all contexts, while reads of
				// already-cached entries never take it.
				this.tocMgrLock.writeLock().unlock();
			}
		} else {
			//get the manager.
			result = tocManagerMap.get(pConsultationContextIdentifier);
		}

		// No code here removes map entries, so once a context has been added, every later call for
		// it returns the same decorated instance.
		return result;
	}

	/**
	 * Check if pConsultationContextIdentifier exists in publication settings.
	 * 
	 * @param publicationIdentifier
	 *            {@link PublicationIdentifier}.
	 * @param pConsultationContextIdentifier
	 *            {@link ConsultationContextIdentifier}
	 * @throws PublicationException
	 *             {@link PublicationException}
	 * @throws SettingsException
	 *             {@link SettingsException}
	 */
	private void doesConsultationContextExist(PublicationIdentifier publicationIdentifier, ConsultationContextIdentifier pConsultationContextIdentifier) throws PublicationException, SettingsException {
		final ServiceFactoryImpl serviceFactory = ServiceFactoryImpl.getInstance();

		// A null lookup in the publication's consultation contexts means the identifier is
		// unknown. The error is logged first and then raised as PublicationException
		// UNKNOWN_CONSULTATION_CONTEXT.
		if (serviceFactory.getSettingsCache().getDataSettings(publicationIdentifier).getConsultationContexts().get(pConsultationContextIdentifier) == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_259, ICSMessageInfoRetriever.getInstance(), new Object[] { pConsultationContextIdentifier.getIdentifier(), publicationIdentifier.getIdentifier() }));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(726, pConsultationContextIdentifier.getIdentifier(), publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(726, publicationIdentifier.getIdentifier()));
			throw new PublicationException(PublicationException.Error.UNKNOWN_CONSULTATION_CONTEXT, message);
		}
	}

}
