/*
 * Models a document node that has no name, no children and an empty string value, and answers
 * every navigation question with itself. Parent, root, document root and ID lookup all return this
 * same object, every axis yields only this node, and any two nodes compare as identical and equal
 * in order. Only the system ID is stored, and the base URI is read from it, so setSystemId sets
 * both. The typed value comes from atomizing the empty string value into an untyped atomic value
 * inside a one-item iterator.
 */
package com.briviza.query.om;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.AxisIterator;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.FastStringBuffer;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.Navigator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.SingletonIterator;
import net.sf.saxon.pattern.NodeTest;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.Type;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.UntypedAtomicValue;
import net.sf.saxon.value.Value;

public class IdentityDocumentInfo implements DocumentInfo {

	/**
	 * The only mutable state: null until setSystemId is called, and then also returned as the base
	 * URI.
	 */
	private String mSystemId;

	@Override
	public Value atomize() {
		return new UntypedAtomicValue(this.getStringValueCS());
	}

	@Override
	public int compareOrder(NodeInfo other) {
		// Returns 0 for any other node, so document-order sorting places every node level with
		// this one.
		return 0;
	}

	@Override
	public void copy(Receiver out, int whichNamespaces, boolean copyAnnotations, int locationId) {
		throw new AssertionError("Not implemented");

	}

	@Override
	public void generateId(FastStringBuffer buffer) {
		throw new AssertionError("Not implemented");
	}

	@Override
	public String getAttributeValue(int fingerprint) {
		return null;
	}

	@Override
	public String getBaseURI() {
		return this.getSystemId();
	}

	@Override
	public Configuration getConfiguration() {
		return null;
	}

	@Override
	public int[] getDeclaredNamespaces(int[] buffer) {
		return null;
	}

	@Override
	public String getDisplayName() {
		return "";
	}

	@Override
	public int getDocumentNumber() {
		return -1;
	}

	@Override
	public DocumentInfo getDocumentRoot() {
		return this;
	}

	@Override
	public int getFingerprint() {
		return -1;
	}

	@Override
	public int getLineNumber() {
		return -1;
	}

	@Override
	public String getLocalPart() {
		return "";
	}

	@Override
	public int getNameCode() {
		return -1;
	}

	@Override
	public NamePool getNamePool() {
		return null;
	}

	@Override
	public int getNodeKind() {
		return Type.DOCUMENT;
	}

	@Override
	public NodeInfo getParent() {
		return this;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public NodeInfo getRoot() {
		return this;
	}

	@Override
	public String getStringValue() {
		return this.getStringValueCS().toString();
	}

	@Override
	public CharSequence getStringValueCS() {
		return "";
	}

	@Override
	public String getSystemId() {
		return mSystemId;
	}

	@Override
	public int getTypeAnnotation() {
		return 641;
	}

	@Override
	public SequenceIterator getTypedValue() {
		// The cast holds because atomize always returns an UntypedAtomicValue, which is an
		// AtomicValue.
		return SingletonIterator.makeIterator((AtomicValue) this.atomize());
	}

	@Override
	public String[] getUnparsedEntity(String name) {
		return null;
	}

	@Override
	public String getURI() {
		return "";
	}

	@Override
	public boolean hasChildNodes() {
		return false;
	}

	@Override
	public boolean isSameNodeInfo(NodeInfo otherNode) {
		return true;
	}

	@Override
	public AxisIterator iterateAxis(byte axisNumber) {
        // The axis number is ignored: every axis, including child and attribute, yields this one
        // node.
        return SingletonIterator.makeIterator(this);
	}

	@Override
	public AxisIterator iterateAxis(byte axisNumber, NodeTest nodeTest) {
        // Filtering the single-node iterator means the result is either this node or nothing,
        // depending on whether the node test accepts a document node.
        return new Navigator.AxisFilter(iterateAxis(axisNumber), nodeTest);
	}

	@Override
	public NodeInfo selectID(String id) {
		return this;
	}

	@Override
	public void sendNamespaceDeclarations(Receiver out, boolean includeAncestors)
			throws XPathException {
		Navigator.sendNamespaceDeclarations(this, out, includeAncestors);

	}

	@Override
	public void setSystemId(String systemId) {
		mSystemId = systemId;
	}

}
