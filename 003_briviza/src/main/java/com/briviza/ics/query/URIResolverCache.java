package com.briviza.ics.query;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.util.lock.LockFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import javax.xml.transform.URIResolver;

/**
 * The Class URIResolverCache used to provide the resolvers per publication. Used in
 * SingleTargetExtendedXQuery and SharedExtendedXQuery. This allows to resolve the URI of the
 * documents in doc() calls.
 */
public final class URIResolverCache {

	/** The Constant INSTANCE. */
	private static final URIResolverCache INSTANCE = new URIResolverCache();

	/** The resolvers map. */
	private final Map<PublicationIdentifier, URIResolver> resolversMap = 
			new HashMap<PublicationIdentifier, URIResolver>();

	/** The resolvers map lock. */
	private ReadWriteLock resolversMapLock = LockFactory.getLock();

	/**
	 * Instantiates a new uRI resolver cache.
	 */
	private URIResolverCache() {
	}

	/**
	 * Gets the single instance of URIResolverCache.
	 * 
	 * @return single instance of URIResolverCache
	 */
	public static URIResolverCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds the resolver.
	 * 
	 * @param pubIdentifier
	 *            the pub identifier
	 * @param uriIResolver
	 *            the uri i resolver
	 */
	public void addResolver(PublicationIdentifier pubIdentifier, URIResolver uriIResolver) {
		// HashMap is not thread-safe, so every access goes through the lock. Reads share the read
		// lock; writes hold the write lock alone.
		resolversMapLock.writeLock().lock();
		try {
			// Replaces any resolver already stored for the same publication.
			resolversMap.put(pubIdentifier, uriIResolver);
		} finally {
			resolversMapLock.writeLock().unlock();
		}
	}

	/**
	 * Clear cache.
	 */
	public void clearCache() {
		resolversMapLock.writeLock().lock();
		try {
			// Queries that already captured a resolver keep it after the cache is cleared.
			resolversMap.clear();
		} finally {
			resolversMapLock.writeLock().unlock();
		}
	}

	/**
	 * Gets the resolver for publication.
	 * 
	 * @param pubIdentifier
	 *            the pub identifier
	 * @return the resolver for publication
	 */
	public URIResolver getResolverForPublication(PublicationIdentifier pubIdentifier) {
		resolversMapLock.readLock().lock();
		try {
			// Returns null when no resolver was added for the publication.
			return resolversMap.get(pubIdentifier);
		} finally {
			resolversMapLock.readLock().unlock();
		}
	}

	/**
	 * Removes the item from cache.
	 * 
	 * @param currentPub
	 *            the current publication
	 */
	public void removeItemFromCache(PublicationIdentifier currentPub) {
		resolversMapLock.writeLock().lock();
		try {
			resolversMap.remove(currentPub);
		} finally {
			resolversMapLock.writeLock().unlock();
		}
	}

}
