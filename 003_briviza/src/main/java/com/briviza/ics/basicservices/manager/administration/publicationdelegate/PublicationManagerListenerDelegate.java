package com.briviza.ics.basicservices.manager.administration.publicationdelegate;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.ExtendedPublicationListener;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.log4j.Logger;

/**
 * {@link PublicationManagerListenerDelegate} is a Delegate class that isolates listener and events management from the {@link PublicationManager}
 * 
 * 
 * 
 */
public class PublicationManagerListenerDelegate extends AbstractPublicationManagerDelegate {

	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(PublicationManagerListenerDelegate.class);

	/**
     * Lock which protects listenersCollection
     */
    private final ReadWriteLock listenersCollectionLock = LockFactory.getLock();
    /**
     * publication lifecycle listeners
     */
    private final List<PublicationStatusListener> listeners;


    /**
	 * Creates a new instance of {@link PublicationManagerListenerDelegate}.
	 */
	public PublicationManagerListenerDelegate() {
		super();
		listeners = new ArrayList<PublicationStatusListener>();
	}

	/**
	 * adds an internal listener bound to the given publication.
	 * @param publicationImpl
	 */
	public final void addInternalPublicationListenerOnPublication(final PublicationImpl publicationImpl){
		// Takes the write lock because ArrayList is not safe for concurrent change; every add and
		// remove here takes it, and every fire method takes the read lock.
		this.listenersCollectionLock.writeLock().lock();
		try  {
			// A new wrapper is built on every call, so calling this twice for one publication
			// leaves two listeners, and both are notified.
			ExtendedPublicationListener extendedPublicationListener = new ExtendedPublicationListener(publicationImpl);
			this.listeners.add(extendedPublicationListener);
		}finally {
			this.listenersCollectionLock.writeLock().unlock();   
		}	
	}

	/**
	 * adds a publication listener.
	 * @param listener
	 */
	public final void addPublicationListener(final PublicationStatusListener listener) {
		this.listenersCollectionLock.writeLock().lock();
		try {
			// Duplicates are kept: a listener added twice is notified twice per event, and one
			// removePublicationListener call drops only one copy.
			listeners.add(listener);
		} finally {
			this.listenersCollectionLock.writeLock().unlock();
		}//end try
	}


	/**
	 * publication closed.
	 * @param publicationIdentifier
	 */
	public void fireChangedPublicationClosed(final PublicationIdentifier publicationIdentifier){
		this.listenersCollectionLock.readLock().lock();
		try  {
			// Listeners run while the read lock is held, so a listener that adds or removes
			// listeners from its callback asks for the write lock while this thread holds the read
			// lock. An exception from a listener stops the loop, later listeners are skipped, and
			// finally still releases the lock.
			for (final PublicationStatusListener item : this.listeners){
				item.publicationClosed(publicationIdentifier);
			} //end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * publication opened.
	 * @param publicationIdentifier
	 */
	public void fireChangedPublicationOpened(final PublicationIdentifier publicationIdentifier){
		this.listenersCollectionLock.readLock().lock();
		try  {
			for (final PublicationStatusListener item : this.listeners){
				item.publicationOpened(publicationIdentifier);	
			} //end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * attribute changed.
	 * @param publicationIdentifier
	 * @param property
	 * @param oldValue
	 * @param newValue
	 */
	public void fireChangedPublicationProperty(final PublicationIdentifier publicationIdentifier,final PublicationStatusListener.UpdatedProperty.Property property,final Object  oldValue,final Object newValue){
		this.listenersCollectionLock.readLock().lock();
		try  {
			for (final PublicationStatusListener listener : this.listeners){
				// A new UpdatedProperty is built for each listener, so listeners do not share one
				// instance.
				listener.publicationPropertiesChanged(publicationIdentifier, 
						new PublicationStatusListener.UpdatedProperty(property,oldValue,newValue));
			}//end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * finished initialization {@link PublicationStatusListener.ErrorStatus}.
	 * @param publicationIdentifier the {@link PublicationIdentifier}
	 * @param errorStatus the {@link PublicationStatusListener.ErrorStatus}
	 */
	public void fireEndPublicationInitialization(final PublicationIdentifier publicationIdentifier,final PublicationStatusListener.ErrorStatus errorStatus){
		this.listenersCollectionLock.readLock().lock();
		try  {
			for (final PublicationStatusListener item : this.listeners){
				item.publicationInitializationStatusChanged(publicationIdentifier, PublicationListenerInterface.EventStatus.FINISHED, errorStatus);
			}//end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * register a {@link URI}.
	 * @param uri the {@link URI}
	 * @param publicationIdentifier the {@link PublicationIdentifier}
	 * @throws SystemException if a problem has happened with functional informations
	 */
	public void firePublicationRegistered(final URI uri,final PublicationIdentifier publicationIdentifier)throws SystemException{
		this.listenersCollectionLock.readLock().lock();
		try  {

			// Listeners are called in registration order. The first one that fails ends the loop,
			// so later listeners never see the registration.
			for (final PublicationStatusListener item : this.listeners){
				try {
					item.publicationRegistered(publicationIdentifier,uri);
				} catch (final Exception exception) {
					// Logged and rethrown as a SystemException with USER_DATA_INVALID, so callers
					// see one exception type whatever the listener threw.
					logger.error(new LogMessage(ICSLogEventConstants.LOG_207, ICSMessageInfoRetriever.getInstance(),new Object[]{publicationIdentifier.getIdentifier()}),exception);
					final Message message = new Message(MessageFactory.getInstance().getErrorMessage(132, publicationIdentifier.getIdentifier()),MessageFactory.getInstance().getErrorSolution(132));
					throw new SystemException(SystemException.Error.USER_DATA_INVALID,message,exception);
				}//end try
			}//end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * init a new publication with a {@link PublicationListenerInterface.EventStatus#IN_PROGRESS}.
	 * @param publicationIdentifier the {@link PublicationIdentifier}
	 */
	public void fireStartPublicationInitialization(final PublicationIdentifier publicationIdentifier){
		this.listenersCollectionLock.readLock().lock();
		try  {
			for (final PublicationStatusListener item : this.listeners){
				item.publicationInitializationStatusChanged(publicationIdentifier, PublicationListenerInterface.EventStatus.IN_PROGRESS, PublicationStatusListener.ErrorStatus.NOT_APPLICABLE);	
			} //end for
		}finally {
			this.listenersCollectionLock.readLock().unlock();
		}		
	}

	/**
	 * removes the internal listeners bound to the given publication.
	 * @param publicationImpl
	 */
	public void removeInternalPublicationListenerForPublication(final PublicationImpl publicationImpl){
		this.listenersCollectionLock.writeLock().lock();
		try  {
			// Matches are gathered first and removed afterwards, because removing from the list
			// inside the for-each loop would throw ConcurrentModificationException.
			final List<PublicationStatusListener> listenersToRemove = new ArrayList<PublicationStatusListener>();
			for (final PublicationStatusListener publicationStatusListener:this.listeners){
				if(publicationStatusListener instanceof ExtendedPublicationListener){
					final ExtendedPublicationListener extendedPublicationListener =(ExtendedPublicationListener) publicationStatusListener;
					// Matching uses equals on the publication, so every wrapper for an equal
					// publication is removed, including duplicates from repeated adds.
					if(extendedPublicationListener.getPublicationImpl().equals(publicationImpl)){
						listenersToRemove.add(extendedPublicationListener);
					}//end if
				}//end if
			}//end for	
			for (final PublicationStatusListener publicationStatusListener : listenersToRemove){
				// remove(Object) drops the first equal entry. Each collected wrapper removes one
				// occurrence, so all the matches go.
				this.listeners.remove(publicationStatusListener);
			}//end for
		}finally {
			this.listenersCollectionLock.writeLock().unlock();   
		}	
	}

	/**
	 * removes the publication listener.
	 * @param listener
	 * 	a publication listener.
	 */
	public final void removePublicationListener(final PublicationStatusListener listener) {
		this.listenersCollectionLock.writeLock().lock();
		try {
			// Removes only the first equal occurrence. A listener that is not registered leaves
			// the list unchanged.
			this.listeners.remove(listener);
		} finally {
			this.listenersCollectionLock.writeLock().unlock();
		}//end try
	}

}
