/*
 * Feeds the parse events of one document into the PDOM indexes: DTD attribute declarations, text
 * content, element paths and configured attribute values. A Path cursor walks a tree of distinct
 * element-name paths. It descends in startElement and climbs back in endElement, so each start
 * must be matched by one end. startDocument must run before any element event, because it makes
 * sure the tree has a root and points the cursor at it. Each element node is stored under its path
 * id together with its ordpath identity.
 */
package com.briviza.pdom.sax;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.IStructuralIndexConfiguration;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.PathsTree;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.IntArrayList;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.Validator;

import java.nio.CharBuffer;

import org.xml.sax.Attributes;

/**
 * Implementation of the PDOM IndexHandler interface. This class implements the
 * storage of the index information.
 * 
 */
final class PDOMIndexHandler implements IndexHandler {

	// ****************************************************************************************************************

	private final Context mContext;
	private final int	  mDocumentCode;
	/**
	 * Cursor on the path of the element currently open; it moves to a child on each start and to
	 * the parent on each end.
	 */
	private Path 	      currentPath;
	
	/**
	 * Null when the context is not structurally indexed; in that case the constructor leaves
	 * currentPath unset.
	 */
	private final PathsTree pathsTree;
	public static final String PATH_ROOT_NAME = "ROOT";
	/**
	 * Size passed to the level-counter list that endDocument creates.
	 */
	public static final int DEFAULT_ORDPATH_ARRAY_SIZE = 1024;

	// ****************************************************************************************************************
	
	/**
	 * Constructor
	 * @param context        the context used to get access to the index storage and dictionaries.
	 * @param documentCode   the code of the document being indexed.
	 * @throws PDOMException 
	 */
	protected PDOMIndexHandler(Context context, int documentCode) throws PDOMException {
		super();
		this.mContext = context;
		this.mDocumentCode = documentCode;	

		// Structural indexing decides whether a paths tree is fetched at all; if storage returns
		// none, currentPath stays null until startDocument.
		if (mContext.isStructuralIndexed()) {
			pathsTree = mContext.getIndexStorage().getPathsTree();

			if (null != pathsTree) {
				currentPath = pathsTree.getRootPath();
			}
		} else {
			pathsTree = null;
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	// ****************************************************************************************************************

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#attributeDecl(java.lang.String, java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void attributeDecl(String eName, String aName, String type, String mode, String value)
			throws PDOMException {

		final Dictionary nsNames = mContext.getNSNamesDictionary();
		// Both names are coded with an empty namespace, through the same names dictionary that
		// startElement uses.
		mContext.getDtdFragmentStorage().addDTDAttributeDeclaration(mDocumentCode, nsNames.insertName(Path.makeNSName("", eName)),
				      nsNames.insertName(Path.makeNSName("", aName)), type);
	}

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#endCharacters(java.nio.CharBuffer, long, long, com.briviza.pdom.util.Ordpath)
	 */
	@Override
	public void endCharacters(CharBuffer buffer, long localId, long nodeTxtId, Ordpath path)
			throws PDOMException {

		mContext.getIndexStorage().getTextIndex().insert(buffer, localId, path.getEncodedBytes());
	}

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#endDocument()
	 */
	@Override
	public void endDocument() {		
		// Walks the whole path tree from the root, starting at level 0 with an empty counter list.
		generateElementsIndex(pathsTree.getRootPath(), new IntArrayList(DEFAULT_ORDPATH_ARRAY_SIZE), 0);
	}

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#endElement()
	 */
	@Override
	public void endElement() {
		// Undoes the descent of the matching startElement; the cursor is only right while starts
		// and ends stay balanced.
		currentPath = currentPath.getParent();
	}

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#startDocument()
	 */
	@Override
	public void startDocument(String documentUri) {
		// The root is created only when the tree has none, so paths already in the tree are kept
		// and extended by this document.
		if (null == pathsTree.getRootPath()) {
			pathsTree.initRoot(Path.makeNSName(null, PDOMIndexHandler.PATH_ROOT_NAME));
	    }
	  
		currentPath = pathsTree.getRootPath();		
	}

	// ****************************************************************************************************************
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.pdom.index.IndexHandler#startElement(long,
	 * com.briviza.pdom.util.Ordpath, java.lang.String, java.lang.String,
	 * org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(long nodeId, Ordpath ordpath, String uri, String localName, Attributes atts)
			throws PDOMException {
		
		String elementName = Path.makeNSName(uri, localName);
		
		// Every element reached through the same name sequence shares one path, so for two b
		// elements under an a, only the first creates the Path and the second reuses it.
		Path child = currentPath.getChild(elementName);
		
		if (child == null)
			child = pathsTree.createPath(currentPath, elementName);

		currentPath = child;
		
		final OrdpathNodeIdentification ordpathNodeId = new OrdpathNodeIdentification(nodeId, ordpath);
		
		final int length = atts.getLength();
		for (int i = 0; i < length; i++) {
			final String attName;
			// When the parser reports no local name, the local part is taken from the qualified
			// name instead.
			if (Validator.isEmptyOrNull(atts.getLocalName(i)))
				attName = Path.makeNSName(atts.getURI(i), Validator.getLocalNameFromQualifiedName(atts.getQName(i)));
			else
				attName = Path.makeNSName(atts.getURI(i), atts.getLocalName(i));

			// Index attribute value			
			try {
				final IStructuralIndexConfiguration indexConfig = mContext.getStorageConfiguration().getIndexConfiguration();

				// The value goes into the values dictionary whenever the configuration indexes
				// this attribute on this element; the xmlns check below only skips the structural
				// entry.
				if (indexConfig.isAttributeIndexed(attName, elementName)) {
					final int attValueId = mContext.getAttributeValuesDictionary().insertName(
							                   indexConfig.applyCase(attName, atts.getValue(i)));
					
					// Index only attributes which are not namespace definitions
					if (! atts.getQName(i).startsWith("xmlns:") &&
						! "xmlns".equals(atts.getQName(i))) {
						final Dictionary names = mContext.getNSNamesDictionary();
						mContext.getIndexStorage().getStructuralIndex().addAttribute(
								mDocumentCode, names.insertName(attName), attValueId, ordpathNodeId, names.insertName(elementName));
					}
				} 
			} catch (ConfigurationException e) {
				// Configuration lookup failures surface as a persistency PDOMException that names
				// the element and the attribute.
				throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Error in the index configuration for element local name=" + localName + ", attribute ns-name=" + attName, e);
			}
		}

		// Recorded after the attributes for every element, whether or not any attribute was
		// indexed.
		mContext.getIndexStorage().getStructuralIndex().addDocumentNodePath(currentPath.getId(), ordpathNodeId);
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	
	// ****************************************************************************************************************
	/** Generate the elements index (used to estimate the number of paths in a tree). */
	private void generateElementsIndex(Path node, IntArrayList ci, int level) {
		// ci holds one counter per level on the current branch; a node takes 1 when it opens a new
		// level and otherwise adds 2 to its level's counter, giving siblings 1, 3, 5. Example:
		// root with children A and B, A with child C. Root gives [1], A appends [1,1], C appends
		// [1,1,1], then A drops index 2. B sets [1,3], and root drops index 1, leaving [1].
		if (ci.isEmpty()) {
			ci.add(1);
		} else if (ci.size() > level) {
			int nb = ci.get(level);
			ci.set(level, nb + 2);
		} else {
			ci.add(1);
		}
		
		for (Path path : node.getChildren())
			generateElementsIndex(path, ci, level + 1);
		
		// Dropping the child level once the children are done lets the next subtree number its
		// children from 1 again.
		if (ci.size() > level + 1) {
			ci.remove(level + 1);
		}

	}
	
	// ----------------------------------------------------------------------------------------------------------------

}
