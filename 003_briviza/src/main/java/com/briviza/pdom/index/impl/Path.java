package com.briviza.pdom.index.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;

/**
 * A class representing what a DataGuide path is built from. A DataGuide is a
 * tree of paths.
 */
public final class Path {
	/**
	 * NS names have the form "{uri}local". The braces are literal here and regex-escaped in the
	 * two _PATTERN constants.
	 */
	public static final String START_NSURI = "{"; //$NON-NLS-1$
	public static final String END_NSURI = "}"; //$NON-NLS-1$
	private static final String START_NSURI_PATTERN = "\\{"; //$NON-NLS-1$
	private static final String END_NSURI_PATTERN = "\\}"; //$NON-NLS-1$
	private static final String CHILD_SEPARATOR = "/"; //$NON-NLS-1$

	/** ID of the node */
	private final int id;

	/**
	 * The NS name in the form: {NS}NAME
	 */
	private final String nsName;

	/** All the named children by their UNIQUE NS name */
	private Map<String, Path> nsNamedChildren;

	/** The parent or null if root */
	private Path parent;

	/** All the paths with the same NS name stored in a linked way */
	private Path nextNSNamePath = null;

	/**
	 * All the paths, whatever their namespace and local name, stored in a linked way
	 */
	private Path nextAnyPath = null;

	/**
	 * All the paths with the same local name and any namespace stored in a linked way
	 */
	private Path nextLocalNamePath = null;

	/**
	 * Next path with the same namespace URI and any local name. This is the "{uri}*" list built by
	 * the paths tree.
	 */
	private Path nextNSPath = null;

	/**
	 * Constructor
	 * 
	 * @param nsName
	 *            the NS name
	 * @param id
	 *            the id of the path
	 */
	public Path(String nsName, int id) {
		this.nsName = nsName;
		this.id = id;
	}

	/**
	 * Simple tool to retrieve ALL the descendants of a Path.
	 * 
	 * @param path
	 *            the path to get the descendants from
	 * @param result
	 *            the List<Path> descendants will go into
	 */
	public static final void addDescendants(Path path, List<Path> result) {
		// Pre-order depth-first walk: each child is added before its own descendants. Siblings
		// come in NS-name order because the children map is a TreeMap. Recursion depth equals tree
		// depth.
		List<Path> children = path.getChildren();
		Path currentNode;
		for (int i = 0; i < children.size(); i++) {
			currentNode = children.get(i);
			result.add(currentNode);
			addDescendants(currentNode, result);
		}
	}

	/**
	 * Extracts the LOCAL NAME from a NS name
	 * 
	 * @param nsName
	 *            the NS name of which to extract the LOCAL NAME
	 * @return a String containing the LOCAL NAME
	 */
	public static final String extractLocalName(String nsName) {
		// With no "}", indexOf gives -1, so the whole string comes back as the local name.
		return nsName.substring(nsName.indexOf(END_NSURI) + 1);
	}

	/**
	 * Extracts the NS URI from a NS name
	 * 
	 * @param nsName
	 *            the NS name of which to extract the URI
	 * @return a String containing the NS URI
	 */
	public static final String extractNSUri(String nsName) {
		// The name must start with "{" and contain "}". Otherwise substring throws
		// StringIndexOutOfBoundsException.
		return nsName.substring(START_NSURI.length(), nsName.indexOf(END_NSURI));
	}

	/**
	 * Creates a NS name from an XML node
	 * 
	 * @param node
	 *            the XML node
	 * @return a String containing the NS name
	 */
	public static final String makeNSName(Node node) {
		// DOM gives a null local name for nodes created without namespace support, so the plain
		// node name is used instead.
		if (node.getLocalName() == null) {
			return makeNSName(node.getNamespaceURI(), node.getNodeName());
		}
		return makeNSName(node.getNamespaceURI(), node.getLocalName());
	}

	/**
	 * Creates a NS name from a NS URI and a LOCAL NAME
	 * 
	 * @param nsUri
	 *            the NS URI
	 * @param name
	 *            the LOCAL NAME
	 * @return a String containing the NS name
	 */
	public static final String makeNSName(String nsUri, String name) {
		// A null URI becomes empty braces, e.g. (null, "a") gives "{}a".
		return START_NSURI + (nsUri == null ? "" : nsUri) + END_NSURI + name;
	}

	/**
	 * Creates a NS name <i>pattern</i> from a NS URI and a LOCAL NAME
	 * 
	 * @param nsUri
	 *            the NS URI
	 * @param name
	 *            the LOCAL NAME
	 * @return a String containing the NS name <i>pattern</i>
	 */
	public static final String makeNSNamePattern(String nsUri, String name) {
		// Only the braces are escaped. The URI and name are inserted into the pattern unquoted.
		return START_NSURI_PATTERN + (nsUri == null ? "" : nsUri) + END_NSURI_PATTERN + name;
	}

	/**
	 * Overriding of Object.equals
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality, like hashCode, uses the id only. Two paths with the same id are equal whatever
		// their names.
		return (obj != null) && (obj instanceof Path) && (this.id == ((Path) obj).getId());
	}

	/**
	 * Returns the child found for a given name.
	 * 
	 * @param nsName
	 *            the NS name to search for
	 * @return the Path for the value passed or <code>null</code>
	 */
	public Path getChild(String nsName) {
		if (this.nsNamedChildren == null) {
			return null;
		}

		// The key is the full NS name, e.g. "{u}a", not the local name.
		return this.nsNamedChildren.get(nsName);
	}

	public int getChildCount() {
		return (this.nsNamedChildren == null ? 0 : this.nsNamedChildren.size());
	}

	/**
	 * return the list of children of this {@link Path}
	 * 
	 * @return {@link List} of {@link Path}
	 */
	public List<Path> getChildren() {
		if (this.nsNamedChildren == null) {
			return Collections.emptyList();
		}

		// Returns a new list sorted by NS name, so callers may modify it without touching this
		// path.
		return new ArrayList<>(this.nsNamedChildren.values());
	}

	/**
	 * Return the full path as a String.
	 * 
	 * @return String
	 */
	public String getFullPathString() {
		Path parent = this.getParent();

		if (parent == null) {
			return CHILD_SEPARATOR + this.getNSName();
		}

		// Recursive up to the root. For example, root "{}a" with child "{}b" gives "/{}a/{}b".
		return parent.getFullPathString() + CHILD_SEPARATOR + this.getNSName();
	}

	public int getId() {
		return this.id;
	}

	/**
	 * @return the nextAnyPath
	 */
	public Path getNextAnyPath() {
		return nextAnyPath;
	}

	/**
	 * @return the nextLocalNamePath
	 */
	public Path getNextLocalNamePath() {
		return nextLocalNamePath;
	}

	/**
	 * Looks for the next Path with the same NS name as this one
	 * 
	 * @return then next Path associated to the same NS name or
	 *         <code>null</code>
	 */
	public Path getNextNSNamePath() {
		return nextNSNamePath;
	}

	public Path getNextNSPath() {
		return nextNSPath;
	}

	public String getNSName() {
		return nsName;
	}

	public Path getParent() {
		return this.parent;
	}

	public boolean hasChildren() {
		return (this.nsNamedChildren != null) && (this.nsNamedChildren.size() > 0);
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.id;
	}

	/**
	 * return <code>true</code> if the path passed has a child with the NS name
	 * of this {@link Path}
	 * 
	 * @param path
	 *            the path to test
	 * @return <code>true</code> if the path passed has a child with the NS
	 *         name of this {@link Path}
	 */
	public boolean isChildOf(Path path) {
		// Compares by NS name only: true if the given path has any child with this name, even a
		// different Path object.
		return path.nsNamedChildren != null && path.nsNamedChildren.containsKey(this.getNSName());
	}

	/**
	 * @param nextAnyPath
	 *            the nextAnyPath to set
	 */
	public void setNextAnyPath(Path nextAnyPath) {
		this.nextAnyPath = nextAnyPath;
	}

	/**
	 * @param nextLocalNamePath
	 *            the nextLocalNamePath to set
	 */
	public void setNextLocalNamePath(Path nextLocalNamePath) {
		this.nextLocalNamePath = nextLocalNamePath;
	}

	/**
	 * @param nextNSNamePath
	 *            the nextNSNamePath to set
	 */
	public void setNextNSNamePath(Path nextNSNamePath) {
		this.nextNSNamePath = nextNSNamePath;
	}

	public void setNextNSPath(Path nextNSPath) {
		this.nextNSPath = nextNSPath;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("(id=").append(this.getId());
		result.append(", ns-name=").append(this.getNSName());
		result.append(", children-count=").append(this.getChildren().size());
		result.append(")");

		return result.toString();
	}

	/**
	 * Append a child path to this {@link Path}
	 * 
	 * @param child
	 *            the child to add
	 */
	protected void appendChild(Path child) {
		initChildrenForUpdate();
		// A child with an equal NS name replaces the previous one in the map. The replaced child
		// keeps its parent link.
		this.nsNamedChildren.put(child.getNSName(), child);
		child.parent = this;
	}

	private void initChildrenForUpdate() {
		if (this.nsNamedChildren == null) {
			// Created lazily, so a leaf path holds no map. A sorted map fixes the order seen by
			// getChildren, export and addDescendants.
			this.nsNamedChildren = new TreeMap<>();
		}
	}
}
