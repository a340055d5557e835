package com.briviza.pdom.index.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.StatusHandler;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.index.PathsTree;
import com.briviza.pdom.util.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSException;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * An XML descriptor of an XML Model is a root node. Under this model descriptor
 * node, you can get all the possible paths that can happen for this model of
 * XML.
 * 
 */
public final class PathsTreeImpl implements PathsTree, MetaDataContainer {
	/** The name of the root node in the dataguide document */
	private static final String DATAGUIDE_DOCUMENT_NODE_NAME = "paths"; //$NON-NLS-1$
	/**
	 * Saved on the document element so ids created after a reload continue from the stored
	 * counter.
	 */
	private static final String LAST_PATH_ID_ATTRIBUTE = "last-pid"; //$NON-NLS-1$
	private static final String PATH_ID_ATTRIBUTE = "pid"; //$NON-NLS-1$
	private static final int FIRST_NODE_ID = 0;

	/**
	 * The heads of the linked lists of paths, by NS name or NS name pattern
	 * (namespace URI and local name, each of them possibly a wildcard)
	 */
	private final Map<String, Path> mNamedPathsMap = new HashMap<>();
	private final StatusHandler statusHandler;

	/** The root path of the paths */
	private Path root = null;

	/** The last path id generated */
	private int lastPathId;

	public PathsTreeImpl(StatusHandler statusHandler) {
		this.statusHandler = statusHandler;
	}

	/**
	 * Depth-first search; returns null when no path has the id. Each getChildren call copies the
	 * child list.
	 */
	private static final Path getPath(final Path path, final int id) {
		if (path.getId() == id) {
			return path;
		}
		List<Path> children = path.getChildren();
		if (children != null) {
			final Iterator<Path> iter = children.iterator();
			Path currentPath;
			while (iter.hasNext()) {
				currentPath = iter.next();
				if (currentPath.getId() == id) {
					return currentPath;
				} else {
					currentPath = getPath(currentPath, id);
					if (currentPath != null) {
						return currentPath;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The name must have the "{uri}local" form. A "*" in either part picks which linked list to
	 * follow, e.g. "{*}item" gives LOCAL_NAME and "{*}*" gives ANY.
	 */
	private static final EPattern getPattern(final String qualifiedName) {
		if ("*".equals(Path.extractLocalName(qualifiedName))) {
			return "*".equals(Path.extractNSUri(qualifiedName)) ? EPattern.ANY : EPattern.NS;
		}
		return "*".equals(Path.extractNSUri(qualifiedName)) ? EPattern.LOCAL_NAME : EPattern.NSNAME;
	}

	@Override
	public Path createPath(Path parent, String nsName) throws PDOMException {
		// Marked dirty before anything else, so the tree is flagged even if a later step throws.
		statusHandler.setDirty(this);
		// Ids follow the root's 0: the first created path gets 1.
		final Path result = new Path(nsName, createNextPathId());
		parent.appendChild(result);
		// add the path to the linked lists of paths
		linkPath(Path.extractNSUri(nsName), Path.extractLocalName(nsName), result);

		return result;
	}

	@Override
	public Iterator<Path> getNSNamedPathsIterator(final String nsName) {
		// An unknown name gives a null head, so the iterator yields nothing.
		return new LinkedPathsIterator(mNamedPathsMap.get(nsName), getPattern(nsName));
	}

	@Override
	public Path getPath(int id) {
		// Before initRoot or a read, root is null and this throws NullPointerException.
		return getPath(root, id);
	}

	@Override
	public Path getRootPath() {
		return root;
	}

	@Override
	public void initRoot(String nsName) {
		// Resets the id counter. The root always gets id 0 and is linked into the lists like any
		// other path.
		this.lastPathId = FIRST_NODE_ID;
		this.root = new Path(nsName, FIRST_NODE_ID);

		// add the path to the linked lists of paths
		linkPath(Path.extractNSUri(nsName), Path.extractLocalName(nsName), root);
	}

	@Override
	public void readMetaData(DataInputStream in) throws IOException, FactoryConfigurationError, PDOMException {
		try {
			// Parse errors are rethrown as IOException with the SAXException as cause.
			importPathsTree(getDocumentBuilder().parse(in));
		} catch (SAXException e) {
			IOException ex = new IOException("Could not parse the dataguides metadata"); //$NON-NLS-1$
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("name=paths-tree"); //$NON-NLS-1$
		result.append(" root=").append(this.root); //$NON-NLS-1$
		result.append(" named-paths=").append(mNamedPathsMap); //$NON-NLS-1$

		return result.toString();
	}

	@Override
	public void writeMetaData(DataOutputStream out) throws IOException, LSException, ClassCastException,
			FactoryConfigurationError, PDOMException {
		// Only these reflective and security failures are wrapped. LSException and the others
		// propagate, and the tree stays dirty.
		Exception currentException = null;
		try {
			final LSSerializer ser = Serializer.newLSSerializer();
			final Document doc = export(root);
			ser.write(doc, Serializer.newLSOutput(out));
		} catch (SecurityException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			currentException = e;
		}

		if (currentException != null) {
			IOException ex = new IOException("Could not flush the paths tree"); //$NON-NLS-1$
			ex.initCause(currentException);
			throw ex;
		}

		// Marked clean only after the whole document is written and flushed.
		out.flush();
		statusHandler.setClean(this);
	}

	/**
	 * Creates and returns the next path id
	 */
	private final int createNextPathId() {
		// Pre-increment: lastPathId always holds the last id handed out.
		this.lastPathId++;
		return this.lastPathId;
	}

	/**
	 * Exports a DataGuide from a Path.
	 * 
	 * @param doc
	 *            the Document where to store the path
	 * @param parentEl
	 *            the parent Element
	 * @param path
	 *            the Path to continue with
	 */
	private final void export(final Document doc, final Element parentEl, final Path path) {
		if (path != null) {
			// Splits "{urn:x}item" into "{urn:x" and "item". Dropping the leading "{" gives the
			// URI "urn:x".
			final String[] qname = path.getNSName().split(Path.END_NSURI);
			final Element el = doc.createElementNS(qname[0].substring(Path.START_NSURI.length()), qname[1]);
			// Stored so that import restores the exact ids instead of renumbering.
			el.setAttribute(PATH_ID_ATTRIBUTE, Integer.toString(path.getId()));
			parentEl.appendChild(el);
			// check children on THIS branch
			final List<Path> children = path.getChildren();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					export(doc, el, children.get(i));
				}
			}
		}
	}

	/**
	 * Exports this DataGuide to an XML Document.
	 * 
	 * @return Document containing the DataGuide
	 * @throws FactoryConfigurationError
	 * @throws PDOMException
	 */
	private final Document export(final Path path) throws FactoryConfigurationError, PDOMException {
		Document doc = getDocumentBuilder().newDocument();
		final Element rootNode = doc.createElement(DATAGUIDE_DOCUMENT_NODE_NAME);
		rootNode.setAttribute(LAST_PATH_ID_ATTRIBUTE, Integer.toString(lastPathId));
		doc.appendChild(rootNode);
		export(doc, rootNode, path);
		return doc;
	}

	private DocumentBuilder getDocumentBuilder() throws FactoryConfigurationError, PDOMException {
		DocumentBuilder builder;

		try {
			final DocumentBuilderFactory factory = PDOMImplementation.newVolatileDocumentBuilderFactoryInstance();
			// Needed so getNamespaceURI and getLocalName are filled in when the metadata is read
			// back.
			factory.setNamespaceAware(true);
			// the metadata never holds a DOCTYPE: refuse it to keep external entities out
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			} catch (ParserConfigurationException e) {
				// Used when the parser lacks the feature: entity references are at least left
				// unexpanded.
				factory.setExpandEntityReferences(false);
			}
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new PDOMException(ExceptionSource.CAUSE.JAXP, "Could not instanciate a DocumentBuilder", e); //$NON-NLS-1$
		}

		return builder;
	}

	/**
	 * Imports a previously <code>export</code>ed DataGuide from an XML
	 * Document.
	 * 
	 * @throws PDOMException
	 */
	private final void importPathsTree(final Document doc) throws PDOMException {
		// The document element is "paths". Its first element child is the root path, and
		// whitespace text nodes are skipped.
		final NodeList children = doc.getDocumentElement().getChildNodes();
		Element firstNode = null;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				firstNode = (Element) children.item(i);
				break;
			}
		}
		if (firstNode != null) {
			// initRoot resets lastPathId to 0, so the saved counter must be read after this call.
			// Swapping the two lines would restart ids at 1 and reuse stored ids.
			initRoot(Path.makeNSName(firstNode));
			// A missing or non-numeric attribute throws NumberFormatException.
			this.lastPathId = Integer.parseInt(doc.getDocumentElement().getAttribute(LAST_PATH_ID_ATTRIBUTE));
			// The root's own pid attribute is not read; the root always gets id 0.
			importPathsTree(firstNode, root);
		}
	}

	/**
	 * Imports a previously <code>export</code>ed DataGuide from an XML
	 * Document. A private recursive method used by
	 * <code>importPathsTree(Document)</code>.
	 * 
	 * @param el
	 *            the XML Element holding the child paths
	 * @param parent
	 *            the associated parent Path
	 */
	private final void importPathsTree(final Element el, final Path parent) {
		final NodeList children = el.getChildNodes();
		final int length = children.getLength();
		Node currentNode;
		for (int i = 0; i < length; i++) {
			currentNode = children.item(i);
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				final Element child = (Element) currentNode;
				// nsUri is null for elements without a namespace, and makeNSName turns it into
				// "{}".
				final String nsUri = child.getNamespaceURI(), localName = child.getLocalName();
				final Path newPath = new Path(Path.makeNSName(nsUri, localName),
						Integer.parseInt(child.getAttribute(PATH_ID_ATTRIBUTE)));
				// Ids come from the file, not from createNextPathId, so the counter is untouched
				// while importing.
				parent.appendChild(newPath);
				// add the path to the linked lists of paths
				linkPath(nsUri, localName, newPath);
				importPathsTree(child, newPath);
			}
		}
	}

	/**
	 * Links (or re-links) a path in the linked lists
	 * 
	 * @param nsUri
	 *            the URI of namespace
	 * @param localName
	 *            the LOCAL NAME
	 * @param path
	 *            the Path to link
	 */
	private final void linkPath(final String nsUri, final String localName, final Path path) {
		// add the path to the linked lists of paths
		String pathName = Path.makeNSName(nsUri, localName);
		// Each path is pushed at the head of four lists, keyed for "{u}a" as "{u}a", "{u}*",
		// "{*}a" and "{*}*". The newest path is first, and the previous head becomes its
		// successor.
		path.setNextNSNamePath(mNamedPathsMap.remove(pathName));
		mNamedPathsMap.put(pathName, path);
		// associate the path with the "any local name for that namespace"
		pathName = Path.makeNSName(nsUri, "*");
		path.setNextNSPath(mNamedPathsMap.remove(pathName));
		mNamedPathsMap.put(pathName, path);
		// associate the path with the "any namespace for that local name"
		pathName = Path.makeNSName("*", localName);
		path.setNextLocalNamePath(mNamedPathsMap.remove(pathName));
		mNamedPathsMap.put(pathName, path);
		// associate the path with the specific "any namespace/any local name"
		pathName = Path.makeNSName("*", "*");
		path.setNextAnyPath(mNamedPathsMap.remove(pathName));
		mNamedPathsMap.put(pathName, path);
	}

	/**
	 * Iterator for the linked lists of paths
	 */
	private static final class LinkedPathsIterator implements Iterator<Path> {
		/**
		 * When isSet is true, patternPath is the current path not yet returned. next() hands it
		 * out, and hasNext advances lazily.
		 */
		private Path patternPath;
		private final EPattern test;
		private boolean isSet = true;

		/**
		 * Constructor
		 */
		public LinkedPathsIterator(final Path patternPath, final EPattern test) {
			this.patternPath = patternPath;
			this.test = test;
		}

		/**
		 * Returns <code>true</code> as long as there are paths to iterate.
		 * 
		 * @see Iterator#hasNext()
		 */
		@Override
		public synchronized boolean hasNext() {
			// Advancing happens only here. Two next() calls without a hasNext() in between return
			// the same path.
			if (!isSet) {
				switch (test) {
				case NSNAME:
					patternPath = patternPath.getNextNSNamePath();
					break;
				case NS:
					patternPath = patternPath.getNextNSPath();
					break;
				case LOCAL_NAME:
					patternPath = patternPath.getNextLocalNamePath();
					break;
				case ANY:
					patternPath = patternPath.getNextAnyPath();
					break;
				default:
					throw new IllegalArgumentException("Illegal test value (" + test + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				this.isSet = true;
			}
			return patternPath != null;
		}

		/**
		 * Return the next Path to iterate.
		 * 
		 * @see Iterator#next()
		 */
		@Override
		public synchronized Path next() {
			isSet = false;
			return patternPath;
		}

		/**
		 * Not implemented - Throws an <code>AssertionError</code> if called.
		 * 
		 * @see Iterator#remove()
		 */
		@Override
		public void remove() {
			throw new AssertionError("Operation not supported. "); //$NON-NLS-1$
		}
	}

	/**
	 * An enumeration indicating a case on a pattern
	 */
	private enum EPattern {
		/**
		 * Constant namespace and constant local name
		 */
		NSNAME,
		/**
		 * Constant namespace but any local name
		 */
		NS,
		/**
		 * Constant local name but any namespace
		 */
		LOCAL_NAME,
		/**
		 * Both local names and namespace are pattern, represents the "*.*"
		 * pattern
		 */
		ANY
	}
}
