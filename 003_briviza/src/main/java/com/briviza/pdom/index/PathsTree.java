package com.briviza.pdom.index;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.index.impl.Path;

import java.util.Iterator;

/**
 * Tree of element paths addressed by int id. Several paths can share one namespace name, which is
 * why lookup by name yields an iterator. getPath returns null for an unknown id.
 */
public interface PathsTree {

	/**
	 * Creates a child of an existing parent path with the specified namespace name.
	 * 
	 * @param parent
	 *            the parent path.
	 * @param nsName
	 *            the namespace to create.
	 * @return the created path.
	 */
	Path createPath(Path parent, String nsName) throws PDOMException;

	/**
	 * Returns an Iterator on the paths that have the provided namespace name.
	 * 
	 * @param nsName
	 *            the namespace name.
	 * @return an Iterator on the paths.
	 */
	Iterator<Path> getNSNamedPathsIterator(String nsName);

	/**
	 * Finds a path using its identifier.
	 * 
	 * @param id
	 *            the identifier.
	 * @return the corresponding path or null if not found.
	 */
	Path getPath(int id);

	/**
	 * Gets the root path.
	 * 
	 * @return the root path.
	 */
	Path getRootPath();

	/**
	 * Create the root path.
	 * 
	 * @param name
	 *            the root path name.
	 */
	void initRoot(String name);
}
