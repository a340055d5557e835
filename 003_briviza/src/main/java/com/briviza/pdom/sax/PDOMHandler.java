/*
 * Builds a stored DOM for one parsed document from SAX events, writing each node into data pages
 * from the context's data server and linking it to its parent by object id. A stack of parent node
 * data tracks the document and the open elements, and every new node becomes a child of its top.
 * Text and comment characters are buffered and flushed as one node as soon as another event
 * arrives, which keeps them in document order under the right parent. With node identification on,
 * each element gets an ordpath built from per-level sibling numbers, and elements, text and
 * attribute values are passed to the structural, attribute-declaration and full-text index
 * handlers chosen in the constructor. startDocument must run before any content event, and
 * endDocument marks the stored document record as OK.
 */
package com.briviza.pdom.sax;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.addons.revision.Revisable;
import com.briviza.pdom.addons.revision.RevisionHandler;
import com.briviza.pdom.data.CharacterDataData;
import com.briviza.pdom.data.OrdpathData;
import com.briviza.pdom.data.PAttrMapData;
import com.briviza.pdom.data.PCommentData;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.data.PDocumentTypeData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.data.PIndexedElementData;
import com.briviza.pdom.data.PParentNodeData;
import com.briviza.pdom.data.PProcessingInstructionData;
import com.briviza.pdom.data.PTextData;
import com.briviza.pdom.data.StructuralInfo;
import com.briviza.pdom.ds.CompressingDataPage;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.ds.PDOMDocument;
import com.briviza.pdom.impl.PEntityImpl;
import com.briviza.pdom.impl.PNameListImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.PNotationImpl;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.CancelHandler;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.LongArrayList;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.ProgressHandler;
import com.briviza.pdom.util.Validator;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public final class PDOMHandler extends DefaultHandler implements DTDHandler,
		ContentHandler, ErrorHandler, LexicalHandler, DeclHandler {
	/**
	 * Together with ENTITY_TAG_MSG, this and the two other entity phrases are matched against
	 * parser error messages so that undeclared-entity errors are only logged as warnings.
	 */
	private static final String NOT_DEFINED_ENTITY_TAG_MSG = "not defined";

	/**
	 * Warnings whose message contains this text are recorded in the indexation log instead of
	 * being rethrown.
	 */
	private static final String UNMAPPED_ENTITY_TAG_MSG = "No mapping found for SDATA entity";

	/**
	 * Initial capacity of the ordpath number list, which startDocument replaces when node
	 * identification is on.
	 */
	public static final int DEFAULT_ORDPATH_ARRAY_SIZE = 1024;

    private static final boolean DEV_CHECK_PARENT_NODES = false;

	private final StructuralIndexHandler mStructuralIndexHandler;
	private final TextIndexHandler mFullTextIndexHandler;

	private final AttributeDeclarationIndexHandler mAttrDeclIndexHandler;
	private final Dictionary mNamesDictionary;
	private final Dictionary mNSNamesDictionary;
	/**
	 * Ordpath numbers of the innermost open element, one per level and starting with the
	 * document's own ordpath; startElement appends a number and endElement removes it.
	 */
	private LongArrayList mCurrentElementOrdpathNumbers = new LongArrayList(
			DEFAULT_ORDPATH_ARRAY_SIZE);
	/**
	 * Last number given to a closed sibling at the current level, or -1 when there is none yet, so
	 * the next element gets -1 + 2 = 1.
	 */
	private long mPreviousSiblingOrdpathLastNumber = -1;

	/**
	 * Document type node, held from startDocument until the first startElement; notation and
	 * unparsed-entity declarations are added to it.
	 */
	private PDocumentTypeData mDocumentTypeNodeData;

	/** Used to determine what the next flush will do with characters (DOM node type) */
	private short smCharacterDataNodeType = 8;
	/**
	 * Document node data, whose oid is the document oid of every node and the parent oid of
	 * top-level nodes.
	 */
	private PDocumentData mPDocumentData;

	/**
	 * True until the first startElement, which releases the document type node and records the
	 * document element.
	 */
	private boolean bmIsFirstElement = true;
	private boolean mIsInDTD = false;
	/** Characters buffer */
	private CharBuffer mCharacters;
	/**
	 * Count of buffered characters; between flushes it also equals the buffer position, which
	 * characters() relies on when it grows the buffer.
	 */
	private int mCharactersLength;
	private static final String ENTITY_TAG_MSG = "entity";

	private static final String NOT_DECLARED_ENTITY_TAG_MSG = "not declared";

	private static final String NOT_GENERAL_ENTITY_TAG_MSG = "not a general";
	/**
	 * Document at the bottom and each open element above it; the top is the parent of every node
	 * being created.
	 */
	private final Stack<PParentNodeData> mParentNodeDataStack;
	private final Context mContext;
	private final int mDocumentCode;

    private final String mContainerName;

    private PDOMDocument pdomDocument;


    private final ProgressHandler mProgressHandler;

    private final CancelHandler mCancelHandler;


	/**
	 * Picks one handler per index kind. With total indexation an enabled index uses the
	 * PDOMIndexHandler directly; otherwise it uses a FilterIndexHandler built from the index
	 * configuration around that same handler. A disabled index gets the shared EmptyIndexHandler,
	 * so later calls need no checks.
	 */
	public PDOMHandler(Context pContext, int pDocumentCode, String pContainerName,
			ProgressHandler pProcessHandler, CancelHandler pCancelHandler)
			throws PDOMException {
		mContext = pContext;
		mDocumentCode = pDocumentCode;
		mContainerName = pContainerName;
		mProgressHandler = pProcessHandler;
		mCancelHandler = pCancelHandler;

		mNamesDictionary = mContext.getTagNamesDictionary();
		mNSNamesDictionary = mContext.getNSNamesDictionary();

		mParentNodeDataStack = new Stack<PParentNodeData>();

		// Starts with zero capacity; characters() grows it on first use.
		mCharacters = CharBuffer.allocate(0);

        EmptyIndexHandler emptyIndexHandler = EmptyIndexHandler.getInstance();
        PDOMIndexHandler pdomIndexHandler = new PDOMIndexHandler(mContext, mDocumentCode);
        if (pContext.getStorageConfiguration().getIndexConfiguration().isTotalIndexation()) {
            if (mContext.isFTIndexed()) {
                mFullTextIndexHandler = pdomIndexHandler;
            } else {
                mFullTextIndexHandler = emptyIndexHandler;
            }
            if (mContext.isIdIndexed()) {
                mAttrDeclIndexHandler = pdomIndexHandler;
            } else {
                mAttrDeclIndexHandler = emptyIndexHandler;
            }
            if (mContext.isStructuralIndexed()) {
                mStructuralIndexHandler = pdomIndexHandler;
            } else {
                mStructuralIndexHandler = emptyIndexHandler;
            }

        } else {
            FilterIndexHandler filterIndexHandler = new FilterIndexHandler(
                    pContext.getStorageConfiguration().getIndexConfiguration(),
                    pdomIndexHandler, pdomIndexHandler, pdomIndexHandler);
            if (mContext.isFTIndexed()) {
                mFullTextIndexHandler = filterIndexHandler;
            } else {
                mFullTextIndexHandler = emptyIndexHandler;
            }
            if (mContext.isIdIndexed()) {
                mAttrDeclIndexHandler = filterIndexHandler;
            } else {
                mAttrDeclIndexHandler = emptyIndexHandler;
            }
            if (mContext.isStructuralIndexed()) {
                mStructuralIndexHandler = filterIndexHandler;
            } else {
                mStructuralIndexHandler = emptyIndexHandler;
            }
        }

	}


	/**
	 * An attribute type is a name-value pair that associates, with a
	 * particular element type, an attribute name and a default value.
	 */
	@Override
	public void attributeDecl(
			String eName,
			String aName,
			String type,
			String mode,
			String value)
			throws SAXException {
		try {
			// Only the attribute-declaration handler sees declarations, and it is the empty
			// handler when ID indexing is off; a failure stops the parse as a SAXException.
			mAttrDeclIndexHandler.attributeDecl(eName, aName, type, mode, value);
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The new size doubles the combined size: with capacity 10, 4 characters buffered and 8
		// arriving, remaining is 6, so a 36-character buffer is made and the 4 old characters are
		// copied first.
		if (mCharacters.remaining() < length) {
			CharBuffer newCharacters = CharBuffer
					.allocate((mCharacters.capacity() + length) * 2);
			// Rewind and limit expose only the characters written so far; after the copy the new
			// buffer's position equals that count, where the incoming characters are appended.
			mCharacters.rewind();
			newCharacters.rewind();
			mCharacters.limit(mCharactersLength);
			newCharacters.put(mCharacters);
			mCharacters = newCharacters;
		}
		mCharacters.put(ch, start, length);
		// One run of text may come in several calls; all of it is kept until endCharacters()
		// stores it as a single node.
		mCharactersLength += length;
	}

	/**
	 * Receive notification of a XML comment anywhere in the document.
	 */
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		// Ignore comments in DTD
		if (!mIsInDTD) {
			// Pending text is flushed under its current type first, then the comment's own
			// characters are buffered and flushed at once, so the comment sits after that text and
			// before later content.
			try {
				endCharacters();
				// comment node
				smCharacterDataNodeType = 8;
				characters(ch, start, length);
				endCharacters();
			} catch (PDOMException e) {
				throw new SAXException(e);
			}
			// text node
			smCharacterDataNodeType = 3;
		}

	}

	/**
	 * Adds decorator attributes to the innermost open element, which is the element just pushed
	 * when called right after startElement. A null array does nothing; with only the document
	 * open, the assertion fails.
	 */
	public void decorateLastElement(DecoratorAttribute[] pAttributes)
			throws PDOMException {
		if (null != pAttributes) {
			PParentNodeData lastParentNode = mParentNodeDataStack.lastElement();
			if (lastParentNode instanceof PElementData) {
				PElementData lastElement = (PElementData) lastParentNode;
				for (int i = 0; i < pAttributes.length; i++) {
					lastElement.addDecoratorAttribute(pAttributes[i],
							mDocumentCode);
				}
			} else {
				throw new AssertionError(
						"This method must be called just after a startElement()");
			}
		}
	}

	/**
	 * An element type declaration. Ignored.
	 */
	@Override
	public void elementDecl(String name, String model) {
	}

	/**
	 * Receive notification of the end of a CDATA section.
	 */
	@Override
	public void endCDATA() {
		// text node
		smCharacterDataNodeType = 3;
	}

	/**
	 * Pops and releases the document node held since startDocument, marks the storage status when
	 * PrefixedProperties reports "use-status" as true or null, closes the structural index and
	 * saves the document record with its oid; I/O and storage failures surface as SAXException.
	 */
	@Override
	public void endDocument() throws SAXException {
	    try {
		    mParentNodeDataStack.pop().release();
	        
			
			try {
	             if (PrefixedProperties.isSystemPropertyTrueOrNull("use-status")) {
                     mContext.getStorage().setSignificativeStatus();
                 }
            } catch (PDOMException e) {
                throw new SAXException(e);
            }
			
			// end of parsing

			mStructuralIndexHandler.endDocument();

	        // startDocument stored the record in PARSING state; updating it to OK here is what
	        // marks the load as complete.
	        pdomDocument.setDocumentOid(mPDocumentData.getOid());
	        pdomDocument.setState(PDOMDocument.State.OK);
			mContext.getStorage().updateDocument(pdomDocument);
			
			mContext.revisionEndDocument(mContext.getFile().getName());
			
            if (mProgressHandler != null) {
                mProgressHandler.updateProgress();
            }
		} catch (IOException e) {
			throw new SAXException(e);
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	@Deprecated
	public void endDTD() {
		mIsInDTD = false;
	}

	@Override
	public void endElement(String uri, String sName, String name)
			throws SAXException {
		try {
			// Trailing text is flushed before the pop, so it becomes a child of this element and
			// not of its parent.
			endCharacters();

			if (mContext.isWithNodeIdentification()) {
				// The element's own last number becomes the previous-sibling number, so after
				// closing [d, 1] the next sibling at that level gets [d, 3].
				mPreviousSiblingOrdpathLastNumber = mCurrentElementOrdpathNumbers
						.remove(mCurrentElementOrdpathNumbers.size() - 1);
			}

			if (mParentNodeDataStack.peek() instanceof PElementData) {
			    new RevisionHandler(mContext, 0).revisionOnEndElement((PElementData) mParentNodeDataStack.peek(), mContext.getFile().getName());
			}
			
	        // The revision hook receives the element before it is released and popped from the
	        // stack.
	        mParentNodeDataStack.peek().release();
	        
			mParentNodeDataStack.pop();

			mStructuralIndexHandler.endElement();

            if (mProgressHandler != null) {
                mProgressHandler.updateProgress();
            }

            if (mCancelHandler != null) {
                // Cancellation is checked once per closed element; the context is cancelled and
                // the exception is wrapped in a SAXException so the parser stops.
                if (mCancelHandler.isActionCancelRequested()) {
                    mContext.cancel();
                    throw new CanceledActionException("cancel requested");
                }
            }

		} catch (PDOMException e) {
			throw new SAXException(e);
		} catch (CanceledActionException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * End the scope of an entity.
	 */
	@Override
	@Deprecated
	public void endEntity(String entityName) {
	}

	/**
	 * Receive notification of a recoverable parser error.
	 */
	@Override
	public void error(SAXParseException exception) throws SAXException {
		// The same log entry serves both outcomes; only the log level and whether the exception is
		// rethrown differ.
		Object[] logObject = { exception.toString(), exception.getSystemId(),
				exception.getLineNumber(), exception.getColumnNumber(),
            PDOMException.getStackTraceString(exception)};

		String entityTagMessage = exception.getMessage();
		// An error mentioning "entity" with one of the three phrases is logged as a warning and
		// recorded in the indexation log, and returning normally lets parsing go on; any other
		// error is logged and rethrown, which stops the parse.
		if (entityTagMessage.contains(ENTITY_TAG_MSG) && (
				entityTagMessage.contains(NOT_GENERAL_ENTITY_TAG_MSG) ||
				entityTagMessage.contains(NOT_DECLARED_ENTITY_TAG_MSG) ||
				entityTagMessage.contains(NOT_DEFINED_ENTITY_TAG_MSG))) {
			mContext.getLogger().warn("Warning", logObject);
			Object[] logObjectIndex =
          new Object[] {exception.getLocalizedMessage(), exception.getSystemId(), exception.getLineNumber()};
			mContext.getIndexationLogger().warn("Undeclared_entites",
					logObjectIndex);
		} else {
			mContext.getLogger().error("Error", logObject);
			throw exception;
		}
	}

	/**
	 * An external entity declaration. Ignored.
	 */
	@Override
	public void externalEntityDecl(String name, String publicId, String systemId) {
	}

	/**
	 * Receive notification of a non-recoverable parser error.
	 */
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		Object[] logObject = { exception.toString(), exception.getSystemId(),
				exception.getLineNumber(), exception.getColumnNumber(),
            PDOMException.getStackTraceString(exception)};

		String entityTagMessage = exception.getMessage();
		// Same entity filter as error(): such fatal errors are logged as warnings and not
		// rethrown, while all others are logged and rethrown.
		if (entityTagMessage.contains(ENTITY_TAG_MSG) && (
				entityTagMessage.contains(NOT_GENERAL_ENTITY_TAG_MSG) ||
				entityTagMessage.contains(NOT_DECLARED_ENTITY_TAG_MSG) ||
				entityTagMessage.contains(NOT_DEFINED_ENTITY_TAG_MSG))) {
			mContext.getLogger().warn("Warning", logObject);
			Object[] logObjectIndex =
          new Object[] {exception.getLocalizedMessage(), exception.getSystemId(), exception.getLineNumber()};
			mContext.getIndexationLogger().warn("Undeclared_entites",
					logObjectIndex);
		} else {
			mContext.getLogger().error("Fatal_error", logObject);
			throw exception;
		}
	}

	/**
	 * An internal entity definition. Ignored.
	 */
	@Override
	public void internalEntityDecl(String name, String value) {
	}

	/**
	 * Receive notification of a notation declaration event.
	 */
	@Override
	public void notationDecl(String name, String publicId, String systemId)
			throws SAXException {
		try {
			// Notations go onto the document type node created in startDocument, with their names
			// put into the names dictionary.
			mDocumentTypeNodeData.addNotation(new PNotationImpl(
					mNamesDictionary.insertName(name), publicId, systemId,
					mContext, mPDocumentData.getOid()));
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		try {
			// Flushing first keeps pending text ahead of the instruction among the parent's
			// children.
			endCharacters();
			DataPage page = mContext.getDataServer().getOrCreateNonFullPage(
					DataPage.Type.ANY_NODE);
			StructuralInfo structuralInfo = new StructuralInfo();
			structuralInfo.setParentOid(mParentNodeDataStack.peek().getOid());
			structuralInfo.setDocumentOid(mPDocumentData.getOid());

			PProcessingInstructionData pInstData = new PProcessingInstructionData(
					page,
					structuralInfo,
					mNamesDictionary.insertName(target),
					data);

			// The instruction is linked to the top of the stack with 7, the DOM
			// processing-instruction node type.
			long instOid = page.add(pInstData);

			// processing instruction node
			mParentNodeDataStack.peek().addChild(
					instOid,
					(short) 7);
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only changes the character data node type; buffered text is not flushed here.
	 */
	@Override
	public void startCDATA() {
		// CDATA section node
		smCharacterDataNodeType = 4;
	}

	/**
	 * Order matters: the document record is stored in PARSING state and revision tracking starts
	 * before any node is written, then the document node is stored, held and pushed as the root of
	 * the stack, and a document type node becomes its first child.
	 */
	@Override
	public void startDocument() throws SAXException {
		// text node
		smCharacterDataNodeType = 3;
		DataPage page;

		try {
			pdomDocument = new PDOMDocument(mDocumentCode);
			pdomDocument.setState(PDOMDocument.State.PARSING);
	        mContext.getStorage().addDocument(pdomDocument);

	        mContext.revisionStartDocument();

			endCharacters();
			page = mContext.getDataServer().getOrCreateNonFullPage(
					DataPage.Type.ANY_NODE);

			long ordpathOid = -1;
			// The document ordpath seeds the number list so every element ordpath extends it, and
			// is also stored on an ordpath page; without node identification the ordpath oid stays
			// -1.
			if (mContext.isWithNodeIdentification()) {
				/*
				 * Avant toute chose, on stocke l'identifiant de document
				 */
				mCurrentElementOrdpathNumbers = new LongArrayList(
						pdomDocument.getOrdpath().toLongArray());

				DataPage ordpathdataPage = mContext.getDataServer()
                .getOrCreateNonFullPage(DataPage.Type.ORDPATH);
				ordpathOid = ordpathdataPage.add(new OrdpathData(
				    ordpathdataPage, pdomDocument.getOrdpath()));
			}
			mPDocumentData = new PDocumentData(page, ordpathOid);
			if (mContext.isWithNodeIdentification()) {
				mPDocumentData.setOrdpath(pdomDocument.getOrdpath());
			}

			// The oid returned by the page is set back on the node data before any child refers to
			// it as parent.
			mPDocumentData.setOid(page.add(mPDocumentData));
			// Held until endDocument pops and releases it.
			mPDocumentData.hold();

			mParentNodeDataStack.push(mPDocumentData);

			StructuralInfo structuralInfo = new StructuralInfo();
			structuralInfo.setParentOid(mPDocumentData.getOid());
			structuralInfo.setDocumentOid(mPDocumentData.getOid());

			DataPage documentTypeNodeDataPage = mContext.getDataServer()
					.getOrCreateNonFullPage(DataPage.Type.ANY_NODE);
			mDocumentTypeNodeData = new PDocumentTypeData(
					documentTypeNodeDataPage,
					structuralInfo);

			long documentTypeOid = documentTypeNodeDataPage
					.add(mDocumentTypeNodeData);
			// Held until the first startElement releases it.
			mDocumentTypeNodeData.hold();

			// The document type oid is recorded on the document and also linked as a child with
			// DOM node type 10.
			mPDocumentData.setDocumentTypeOid(documentTypeOid);

			// document type node
			mPDocumentData.addChild(documentTypeOid,
					(short) 10);
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	@Deprecated
	public void startDTD(String name, String publicId, String systemId) {
		mIsInDTD = true;
	}

	@Override
	public void startElement(String uri, String sName, String name,
			Attributes attributes) throws SAXException {
		try {
			// Pending text is flushed under the current parent before the new element is created.
			endCharacters();
			PElementData newElementNodeData;
			if (bmIsFirstElement) {
				// DTD events precede the first element, so the document type node is released once
				// the first element starts.
				mDocumentTypeNodeData.release();
			}

			DataPage page = mContext.getDataServer().getOrCreateNonFullPage(
					DataPage.Type.ANY_NODE);
			String elementPrefix = null;

			if (name != null) {
				elementPrefix = Validator.getPrefixFromQualifiedName(name);
			}

			// The element's own prefix and URI are registered here, in addition to those from
			// startPrefixMapping.
			mContext.getPrefixUriMappings().setNamespacePrefix(uri,
					elementPrefix);

			StructuralInfo structuralInfo = new StructuralInfo();

			structuralInfo.setDocumentOid(mPDocumentData.getOid());
			structuralInfo.setParentOid(mParentNodeDataStack.peek().getOid());

			Ordpath localOrdPath = null;

			if (mContext.isWithNodeIdentification()) {
				// next sibling number: previous sibling's last number + 2
				mCurrentElementOrdpathNumbers
						.add(mPreviousSiblingOrdpathLastNumber
								+ 2L);
				// Resetting to -1 makes this element's first child get number 1; under root [d, 1]
				// the children become [d, 1, 1], [d, 1, 3], [d, 1, 5].
				mPreviousSiblingOrdpathLastNumber = -1;

				localOrdPath = new Ordpath(mCurrentElementOrdpathNumbers);
				DataPage ordpathPage = mContext.getDataServer()
						.getOrCreateNonFullPage(DataPage.Type.ORDPATH);
				long ordpathOID = ordpathPage
						.add(new OrdpathData(ordpathPage, localOrdPath));

				// Indexed element data is used when ID or structural indexing is on; otherwise
				// element data that still carries the ordpath oid.
				if (mContext.isIdIndexed() || mContext.isStructuralIndexed()) {
					newElementNodeData = new PIndexedElementData(
							page,
							mNamesDictionary.insertName(uri),
							mNamesDictionary.insertName(name),
							structuralInfo,
							ordpathOID);
				} else {
					newElementNodeData = new PElementDataWithId(
							page,
							mNamesDictionary.insertName(uri),
							mNamesDictionary.insertName(name),
							structuralInfo,
							ordpathOID);
				} // end if
			} else {
				// Without node identification no ordpath is stored, and the structural index
				// receives a null ordpath.
				newElementNodeData = new PElementData(
						page,
						mNamesDictionary.insertName(uri),
						mNamesDictionary.insertName(name),
						structuralInfo);
				localOrdPath = null;
			} // end if

			newElementNodeData.setOid(page.add(newElementNodeData));

			// An attribute map is stored only when there are attributes; its oid is set on the
			// element after every attribute is added.
			if (attributes.getLength() > 0) {
				DataPage attrMapPage = mContext.getDataServer()
						.getOrCreateNonFullPage(DataPage.Type.ATTR_MAP);

				PAttrMapData attrMapData = new PAttrMapData(
						attrMapPage,
						structuralInfo.getDocumentOid(),
						newElementNodeData.getOid());

				List ftAttributes = mContext.getStorageConfiguration()
						.getFTAttributeIndexation().get(mContainerName);

				for (int i = 0; i < attributes.getLength(); ++i) {

					String qName = attributes.getQName(i);

					// The default namespace declaration "xmlns" is not stored as an attribute.
					if (qName.equals("xmlns")) {
						continue;
					}
					
					// Attributes without a local name are stored without a namespace; the others
					// are validated against their URI and stored with a namespace, a null URI
					// becoming empty.
					if (Validator.isEmptyOrNull(attributes.getLocalName(i))) {
						attrMapData.setAttribute(qName, attributes.getValue(i));
					} else {
						Validator.validateNamespacePrefix(attributes.getURI(i),
								qName);
						attrMapData.setAttributeNS(
								PNameListImpl.emptyIfNull(attributes.getURI(i)),
								qName,
								attributes.getValue(i));

						String attributeValue = attributes.getValue(i);

						String localName = attributes.getLocalName(i);

						// Only namespaced attributes whose local name is listed for this container
						// are full-text indexed: the value is stored as a text node under the
						// element's structural info and passed to the full-text handler with the
						// element's ordpath.
						if (mContext.isFTIndexed() && null != ftAttributes
								&& ftAttributes.contains(localName)) {

							DataPage textDataPage = mContext.getDataServer()
									.getOrCreateNonFullPage(
											DataPage.Type.TEXT_NODE);

							CharBuffer charBuffer = CharBuffer.wrap(
									attributeValue,
									0,
									attributeValue.length());

							try {
								long textOID = textDataPage
										.add(new PTextData(
												textDataPage,
												structuralInfo,
												mContext.getUtfEncoder()
														.encodeUTF(charBuffer)));
								mFullTextIndexHandler.endCharacters(
										charBuffer,
										newElementNodeData.getOid(),
										textOID,
										((PElementDataWithId) newElementNodeData)
												.getOrdpath());
							} catch (CharacterCodingException e) {
								throw new SAXException(e);
							}
						}
					}
				}

				newElementNodeData.setAttrMapOid(attrMapPage.add(attrMapData));
			}

			// Notify the file revision system (an element has just started)

			DataPage pageToCheck = page;
			
			// A compressing page is unwrapped so that the revision check sees the page it writes
			// to.
			if (pageToCheck instanceof CompressingDataPage) {
			    CompressingDataPage cdp = (CompressingDataPage) page;
			    pageToCheck = cdp.getTargetDataPage();
			}
			

			if (pageToCheck instanceof Revisable) {
				((Revisable) pageToCheck).revisionOnStartElement(newElementNodeData, newElementNodeData.getOid(),mContext.getFile().getName());
			}

			// Structural and ID indexing use namespace-qualified names made from the URI and local
			// name, falling back to the qualified name when the local name is empty; the first
			// element also opens the index document with its name.
			if (mContext.isStructuralIndexed() || mContext.isIdIndexed()) {
				String localName = Validator.isEmptyOrNull(sName) ? name
						: sName;
				String nsName = Path.makeNSName(uri, localName);

				mNSNamesDictionary.insertName(nsName);

				if (bmIsFirstElement) {
					mStructuralIndexHandler.startDocument(nsName);
				}

				mStructuralIndexHandler.startElement(newElementNodeData
								.getOid(),
						localOrdPath,
						uri,
						localName,
						attributes);
			}

			// The first element to start is recorded as the document element.
			if (bmIsFirstElement) {
				mPDocumentData
						.setDocumentElementOid(newElementNodeData.getOid());
				bmIsFirstElement = false;
			}

			// element node
			mParentNodeDataStack.peek().addChild(
					newElementNodeData.getOid(),
					(short) 1);

			// Pushed after being linked to its parent, so following nodes become its children
			// until endElement pops it; it stays held until then.
			mParentNodeDataStack.push(newElementNodeData);

			newElementNodeData.hold();
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Begin the scope of an entity.
	 *
	 * @see #endEntity
	 * @see DeclHandler#internalEntityDecl
	 * @see DeclHandler#externalEntityDecl
	 */
	@Override
	@Deprecated
	public void startEntity(String name) {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		try {
			// The mapping is registered in the context's prefix-URI mappings, URI first; a failure
			// stops the parse.
			mContext.getPrefixUriMappings().setNamespacePrefix(uri, prefix);
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void unparsedEntityDecl(String name, String publicId,
			String systemId, String notationName) throws SAXException {
		try {
			// Unparsed entities join the notations on the document type node, with the notation
			// name put into the names dictionary.
			mDocumentTypeNodeData.addEntity(new PEntityImpl(
					name,
					publicId,
					systemId,
					mNamesDictionary.insertName(notationName),
					mContext,
					mPDocumentData.getOid()));
		} catch (PDOMException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		// Every warning is logged; unmapped SDATA entity warnings are also recorded in the
		// indexation log and ignored, while any other warning is rethrown, which stops the parse.
		Object[] logObject = { exception.toString(), exception.getSystemId(),
				exception.getLineNumber(), exception.getColumnNumber(),
            PDOMException.getStackTraceString(exception)};
		mContext.getLogger().warn("Warning", logObject);
		if (exception.getMessage().contains(UNMAPPED_ENTITY_TAG_MSG)) {
			Object[] logObjectIndex =
          new Object[] {exception.getLocalizedMessage(), exception.getSystemId(), exception.getLineNumber()};
			mContext.getIndexationLogger().warn("Unmapped_SDATA_entities",
					logObjectIndex);
		} else {
			throw exception;
		}
	}

	/**
	 * Encode the characters buffer according to the current character data
	 * node type (text node or comment node) and flush the result to a data
	 * page.
	 *
	 * @throws SAXException
	 * @throws PDOMException
	 */
	private void endCharacters() throws SAXException, PDOMException {
		// With nothing buffered this does nothing, so callers may flush before every node event;
		// limit then rewind expose exactly the buffered characters.
		if (mCharactersLength > 0) {
			mCharacters.limit(mCharactersLength);
			mCharacters.rewind();
			DataPage page = null;
			CharacterDataData characters = null;
			long nodeOid;
			try {
				StructuralInfo structuralInfo = new StructuralInfo();
				structuralInfo
						.setParentOid(mParentNodeDataStack.peek().getOid());
				structuralInfo.setDocumentOid(mPDocumentData.getOid());

				// Type codes are DOM node types: 3 goes to a text page, 8 to a general node page
				// as a comment, and any other value raises a persistence exception.
				switch (smCharacterDataNodeType) {
				// text node
				case 3:
					page = mContext.getDataServer().getOrCreateNonFullPage(
							DataPage.Type.TEXT_NODE);
					characters = new PTextData(
							page,
							structuralInfo,
							mContext.getUtfEncoder().encodeUTF(mCharacters));
					nodeOid = page.add(characters);

					// As in startElement, a compressing page is unwrapped before the revision
					// check; text nodes are reported through revisionOnEndElement with a null
					// element.
					DataPage pageToCheck = page;
					if (pageToCheck instanceof CompressingDataPage) {
					    pageToCheck = ((CompressingDataPage) page).getTargetDataPage();
					}
					if (pageToCheck instanceof Revisable) {
					    ((Revisable) pageToCheck).revisionOnEndElement(null, nodeOid, mContext.getFile().getName());
					}
		            
					break;
				// comment node
				case 8:
					page = mContext.getDataServer().getOrCreateNonFullPage(
							DataPage.Type.ANY_NODE);
					characters = new PCommentData(
							page,
							structuralInfo,
							mContext.getUtfEncoder().encodeUTF(mCharacters));
					nodeOid = page.add(characters);
					break;
				default:
					throw new PDOMException(
							ExceptionSource.CAUSE.PERSISTENCY,
							"Invalid characters type : "
									+ PNodeImpl.nodeTypeName(smCharacterDataNodeType));
				}

				// The node is linked to its parent with the node type its data reports.
				mParentNodeDataStack.peek().addChild(nodeOid, characters.getNodeType());
			} catch (CharacterCodingException e) {
				throw new SAXException(e);
			}
			// Rewound again so that the full-text handler reads the text from its start.
			mCharacters.rewind();

			// Comments are never full-text indexed, and text is indexed only with node
			// identification on, using the parent element's ordpath.
			if (smCharacterDataNodeType != 8) {
				if (mCharacters.remaining() != 0 && mContext
						.isWithNodeIdentification()) {
					mFullTextIndexHandler.endCharacters(mCharacters,
							mParentNodeDataStack.peek().getOid(),
							nodeOid,
							((PElementDataWithId) mParentNodeDataStack.peek())
									.getOrdpath());
				}
			}
			// clear resets position and limit, so the kept buffer is refilled from index 0 by the
			// next characters() call.
			mCharacters.clear();
			mCharactersLength = 0;
		}
	}

}
