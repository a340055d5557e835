package com.briviza.pdom.util;

import com.briviza.pdom.data.StructuralInfo;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.impl.Path;

/*
 * Holds the context information of a node being inserted into its parent
 */
public final class NodeInsertionContext {
	
	/**
	 * Value of the child path id until setNewChildPathId is called.
	 */
	public static final int INT_NOT_INITIALIZED = -1;

	//----------------------------------------------------------------------------------
	// Node currently being inserted into parent context. 
	//----------------------------------------------------------------------------------
	
	// node being inserted
	private final PNodeImpl mNewChild;

	// Ordpath of node being inserted
	private final Ordpath mNewChildOrdpath;
	
	// If defined, path of the parent element
	private Path mParentPath;
	
	private PNodeImpl mReferenceChild;
	
	// parent element
	private PElementImpl mParentElement;
	
	private int mNewChildPathId = INT_NOT_INITIALIZED;
	
	// Structural information of node being inserted. 
	private final StructuralInfo mNewStructuralInfo = new StructuralInfo();

	/**
	 * Only the parent and document oids are known here. The parent element, parent path, reference
	 * child and path id stay null or INT_NOT_INITIALIZED until set.
	 */
	public NodeInsertionContext (final long documentOid, final long parentOid,
							     final PNodeImpl newChild, final Ordpath newChildOrdpath) 
	{
		mNewStructuralInfo.setParentOid(parentOid);
		mNewStructuralInfo.setDocumentOid(documentOid);
		
		mNewChild = newChild;
		mNewChildOrdpath = newChildOrdpath;
	}
	
	public PNodeImpl getNewChild () {
		return mNewChild;
	}
	
	public Ordpath getNewChildOrdpath () {
		return mNewChildOrdpath;
	}
	
	public int getNewChildPathId () {
		return mNewChildPathId;
	}
	
	public PElementImpl getNewParentElement () {
		return mParentElement;
	}
	
	public StructuralInfo getNewStructuralInfo () {
		return mNewStructuralInfo;
	}
	
	/**
	 * Returns the Path given to setNewParentPath, or null before that.
	 */
	public Path getParentPathId () {
		return mParentPath;
	}
	
	public PNodeImpl getReferenceChild () {
		return mReferenceChild;
	}
	
	public void setNewChildPathId (final int newChildPathId) {
		mNewChildPathId = newChildPathId;
	}
	
	public void setNewParentElement (final PElementImpl newElement) {
		mParentElement = newElement;
	}
	
	public void setNewParentPath(final Path newParentPath) {
		mParentPath = newParentPath;
	}
	
	public void setReferenceChild (final PNodeImpl newReferenceChild) {
		mReferenceChild = newReferenceChild;
	}
}
