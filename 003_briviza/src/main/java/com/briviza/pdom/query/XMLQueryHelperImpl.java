/*
 * Answers queries against one pDOM document by sending each kind of search context to an
 * attribute, path or text handler. All three handlers are built once over the same Context and
 * reference document. Node searches and single-identification lookups hold the container lock for
 * the call and turn data and pDOM failures into XMLQueryException. Whether a context is supported
 * also depends on the Context's structural or full-text index flags. Nodes and identifications are
 * converted through the node feature named NODE_IDENTIFICATION_FEATURE_NAME, and the iterator
 * variants convert one element at a time as the caller advances.
 */
package com.briviza.pdom.query;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.util.NodeIdentToNodeIterator;
import com.briviza.query.NodeIdentification;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.context.ElementAttributeContext;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.context.TextContext;
import com.briviza.query.util.EmptyOrderedIterator;
import com.briviza.query.util.OrderedIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

/**
 * Implementation of the XMLQueryHelper for pDOM
 */
public final class XMLQueryHelperImpl extends XMLQueryHelper {

	
	/** The the list containing {@link PDOMRuntimeException}. */
	private static final Collection<Class<? extends RuntimeException>> DOM_EXCEPTIONS;
	
	/** The context. */
	private final Context mContext;

	/** The context handler for attribute names search. */
	private final AttributeContextHandler mAttributeContextHandler;

	/** The context handler for path search. */
	private final PathContextHandler mPathContextHandler;

	/** The context handler for text search. */
	private final TextContextHandler mTextContextHandler;

	/** An empty NodeIdentification ordered iterator. */
	public static final OrderedIterator<NodeIdentification> EMPTY_ITERATOR = new EmptyOrderedIterator<NodeIdentification>();

	/** The pDoc. */
	private final PDocumentImpl mReferenceDocument;
	
	static {
		// Built once for the class and exposed only through an unmodifiable view, so callers of
		// getDomRuntimeExceptionsClasses cannot add classes; it holds exactly one entry,
		// PDOMRuntimeException.
		final List<Class<? extends RuntimeException>> ex = new ArrayList<Class<? extends RuntimeException>>();
		ex.add(PDOMRuntimeException.class);
		DOM_EXCEPTIONS = Collections.unmodifiableCollection(ex);
	}

	

	/**
	 * Create the XMlQuery helper
	 * @param aContext the Context
	 * @param aSourceDocument the associated PDocument
	 * 
	 */
    public XMLQueryHelperImpl(final Context aContext, final PDocumentImpl aSourceDocument) {
		super();

		mContext = aContext;
		mReferenceDocument = aSourceDocument;
		// The three handlers share this Context and document, so they read the same container that
		// the lock calls below guard.
		mAttributeContextHandler = new AttributeContextHandler(mContext, mReferenceDocument);
		mPathContextHandler = new PathContextHandler(mContext, mReferenceDocument);
		mTextContextHandler = new TextContextHandler(mContext, mReferenceDocument);
	}

    /**
     * Get the context.
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

	/**
	 * Get the oid of the reference document.
	 * @return the oid of the reference document, or -1 if there is none
	 */
	public long getDocumentOid() {

		// Gives -1 when the helper was built without a document; the handlers were then also given
		// null.
		if( null == mReferenceDocument ) {
			return -1;
		}
		return mReferenceDocument.getOid();
	}

	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#getDomRuntimeExceptionsClasses()
	 */
	@Override
	public Collection<Class<? extends RuntimeException>> getDomRuntimeExceptionsClasses() {
		return DOM_EXCEPTIONS;
	}


	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#getNodeIdentifications(com.briviza.query.context.SearchContext)
	 */
	@Override
	public OrderedIterator<NodeIdentification> getNodeIdentifications(
			final SearchContext aSearchContext) throws XMLQueryException {

		try {
			try {
				// The finally below releases the lock before a handler's result reaches the caller
				// and before the outer catches wrap a failure.
				mContext.lockContainer();
			
				// Tests run in this order, so a context that is an instance of several of these
				// types is handled by the first match; attribute-name searches win over all
				// others.
				if (aSearchContext instanceof AttributeNamesContext) {
					return mAttributeContextHandler.getNodeIdentifications((AttributeNamesContext) aSearchContext);
				}
				if (aSearchContext instanceof AttributeNamesAndValuesContext) {
					return mAttributeContextHandler.getNodeIdentifications((AttributeNamesAndValuesContext) aSearchContext);
				}

				if (aSearchContext instanceof PathContext) {
					return mPathContextHandler.getNodeIdentifications((PathContext) aSearchContext);
				}
			
				if (aSearchContext instanceof TextContext) {
					return mTextContextHandler.getNodeIdentifications((TextContext) aSearchContext);
				}
			
			} finally {
				mContext.unlockContainer();
			}
			
		} catch (UnavailableDataException e) {
			throw new XMLQueryException(e);
		} catch (PDOMException e) {
			throw new XMLQueryException(e);
		}
		
		// Reached only when no type above matched; by then the lock has already been released.
		throw new XMLQueryException("Unsupported search context : "
				+ aSearchContext.getClass().toString() + "="
				+ aSearchContext.toString());
	}


	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#isNodeSearchContextSupported(com.briviza.query.context.SearchContext)
	 */
	@Override
	public boolean isNodeSearchContextSupported(
			final SearchContext aSearchContext) throws XMLQueryException {

		return isSearchContextSupported(aSearchContext);
	}

	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#isSearchContextSupported(com.briviza.query.context.SearchContext)
	 */
    @Override
    public boolean isSearchContextSupported( final SearchContext aSearchContext ) throws XMLQueryException {
        try {
            final List restrictions = aSearchContext.getRestrictions();

            // An ElementAttributeContext is left out here even though it is a names-and-values
            // context, so it falls through to the later checks and gives false unless it is also a
            // path or text context.
            if ((aSearchContext instanceof AttributeNamesContext)
                    || ((aSearchContext instanceof AttributeNamesAndValuesContext)
                            && !(aSearchContext instanceof ElementAttributeContext))) {
                // Without a structural index this branch does not return and the later checks
                // still run.
                if (mContext.isStructuralIndexed()) { return AttributeContextHandler.isSearchContextSupported(restrictions); }
            }

            if (aSearchContext instanceof PathContext) {
                if (mContext.isStructuralIndexed()) {
                    return PathContextHandler.isSearchContextSupported(aSearchContext);
                }
            }

            if (aSearchContext instanceof TextContext) {
                final TextContext textContext = (TextContext) aSearchContext;
                if (mContext.isFTIndexed()) {
                    return TextContextHandler.isSearchContextSupported(textContext);
                }
            }
            
            return false;

        } catch (final PDOMRuntimeException e) {
            // Only the cause is kept, so the XMLQueryException carries the underlying failure
            // rather than the runtime wrapper.
            throw new XMLQueryException(e.getCause());
        }
    }


	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#nodeIdentificationToNode(java.util.Iterator)
	 */
	@Override
	public Iterator<Node> nodeIdentificationToNode(
			final Iterator<NodeIdentification> aNodeIdentIterator)
			throws XMLQueryException {
		if (aNodeIdentIterator == null) {
			final IllegalArgumentException iae = new IllegalArgumentException(
					"The parameter 'aNodeIdentIterator' cannot be null");
			// A null iterator is reported the same way as the single-node variant: a USAGE
			// PDOMException wrapped in XMLQueryException.
			throw new XMLQueryException(new PDOMException(
					ExceptionSource.CAUSE.USAGE, iae.getMessage(), iae));
		}
		// No node is resolved here; the returned iterator resolves each identification against
		// mContext as it is advanced.
		return new NodeIdentToNodeIterator(aNodeIdentIterator, mContext);
	}

	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#nodeIdentificationToNode(com.briviza.query.NodeIdentification)
	 */
	@Override
	public Node nodeIdentificationToNode(
			final NodeIdentification aNodeIdentification)
			throws XMLQueryException {

		try {
			if (aNodeIdentification == null) {
				final IllegalArgumentException iae = new IllegalArgumentException(
						"The parameter 'aNodeIdentification' cannot be null");
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, iae
						.getMessage(), iae);
			}
			try {
				mContext.lockContainer();
				
				// The identifier is first mapped to the stored node record, then that record is
				// turned into a DOM node.
				final Node n = mContext.getDataServer().getNode( mContext.getDataServer().getPNodeImpl(aNodeIdentification.getIdentifier()) );
				
				// The "+" prefix follows DOM Level 3 and asks whether the feature is reachable
				// through getFeature, which the next line relies on.
				if( n.isSupported("+"+NODE_IDENTIFICATION_FEATURE_NAME, null)  ) {
					final NodeIdentification ni = (NodeIdentification) n.getFeature( NODE_IDENTIFICATION_FEATURE_NAME, null);
					
					// Resolving the identifier is not enough; the node's own identification must
					// also equal the requested one, otherwise control falls through to the
					// not-found exception.
					if( ni.equals(aNodeIdentification)  ) {
						return n;
					}
				}
				
				// This also covers a node that does not expose the identification feature at all.
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "No node with id '" + aNodeIdentification + "' could be found");				

			} finally {
				mContext.unlockContainer();
			}

		} catch (final UnavailableDataException e) {
			throw new XMLQueryException(e);
		} catch (final PDOMException e) {
			throw new XMLQueryException(e);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#nodeToNodeIdentification(java.util.Iterator)
	 */
	@Override
	public Iterator<NodeIdentification> nodeToNodeIdentification(
            final Iterator<Node> aNodeIdentification) {

        return new Iterator<NodeIdentification>() {

            @Override
            public boolean hasNext() {
                return aNodeIdentification.hasNext();
            }

            @Override
            public NodeIdentification next() {
                // The source element is consumed before conversion, so a failed conversion still
                // advances the source.
                final Node node = aNodeIdentification.next();
                try {
                    // A node without the identification feature yields a null element rather than
                    // an exception.
                    return nodeToNodeIdentification(node);
                } catch (final XMLQueryException e) {
                    // The checked XMLQueryException cannot leave next(), so its message and stack
                    // trace are carried in the NoSuchElementException text.
                    throw new NoSuchElementException("Could not get a "
                            + NodeIdentification.class.getName() + " from " + node + " : "
                            + e.getMessage() + Arrays.asList(e.getStackTrace()));
                }
            }

            @Override
            public void remove() {
                // Removal acts on the wrapped node iterator, so it follows that iterator's rules.
                aNodeIdentification.remove();
            }

        };
	}

    /* (non-Javadoc)
	 * @see com.briviza.query.XMLQueryHelper#nodeToNodeIdentification(org.w3c.dom.Node)
	 */
	@Override
	public NodeIdentification nodeToNodeIdentification(final Node aNode) throws XMLQueryException {

        // When the feature is not supported the method gives null and does not throw.
        if (aNode.isSupported("+" + NODE_IDENTIFICATION_FEATURE_NAME, null)) {
            try {
                return (NodeIdentification) aNode.getFeature(NODE_IDENTIFICATION_FEATURE_NAME, null);
            } catch (final PDOMRuntimeException e) {
                throw new XMLQueryException(e.getCause());
            }
        } else {
            return null;
        }
    }
	
	@Override
	public String toString() {
		// The Context's file is added so helpers over different containers can be told apart in
		// logs.
		return super.toString() +"[file=" + mContext.getFile().toString() + "]";
	}



}
