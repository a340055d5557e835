/*
 * Indexes the attributes and element paths of stored DOM nodes in three B-trees that share one
 * compressible single-file container. One tree keys attributes by name code, ordpath and value
 * code, one keys them by value code, name code and ordpath, and one keys elements by path code and
 * ordpath. Attribute adds and removes keep both attribute trees paired. Attributes that the DTD
 * fragment storage reports as ID get one more value-name entry under name code -1. initStorages
 * builds the storages lazily, so create, open or readMetaData must come before any query or
 * update, and close discards them. Each insert or removal marks the index dirty, and flush marks
 * it clean.
 */
package com.briviza.pdom.index.impl.xxl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.IndexStorage;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.Persistent;
import com.briviza.pdom.ds.StatusHandler;
import com.briviza.pdom.ds.UnavailableDataException;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.BTreeConfiguration;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.btree.FTIndex.FullTextIndexKey;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.AttributeIdentifierIterator;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.AttributeKey;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.IndexableAttribute;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.NameOrdpathAttributeDescriptor;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.NameOrdpathAttributeKey;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.ValueNameAttributeDescriptor;
import com.briviza.pdom.index.impl.btree.structuralIndex.attribute.ValueNameAttributeKey;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.IndexablePathElement;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.IndexablePathElementDescriptor;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.PathElementIdentifierIterator;
import com.briviza.pdom.index.impl.btree.structuralIndex.paths.PathElementKey;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.util.AttributeAsCodes;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.StringUtils;
import com.briviza.pdom.util.Synchronizable;
import com.briviza.query.NodeIdentification;
import com.briviza.query.util.OrderedIterator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;

import org.w3c.dom.Element;
import org.w3c.dom.ls.LSException;

import xxl.core.comparators.ComparableComparator;
import xxl.core.cursors.Cursor;

/**
 * DOM-Specific structural indexes management.
 * It deals with attributes and xml elements paths.
 *
 */
public final class StructuralIndex implements Persistent, MetaDataContainer, Synchronizable {

    /**
     * Natural-ordering comparators passed to the interval queries; comparatorAttributeKey serves
     * both attribute key kinds, name-ordpath and value-name.
     */
    public static final ComparableComparator<FullTextIndexKey> comparatorFTIndexKey = new ComparableComparator<FullTextIndexKey>();
    public static final ComparableComparator<AttributeKey> comparatorAttributeKey = new ComparableComparator<AttributeKey>();
    public static final ComparableComparator<PathElementKey> comparatorPathElementKey = new ComparableComparator<PathElementKey>();
    /**
     * Joined directly with the storage prefix and "structural-index" to name the container file,
     * and passed with that same name to BTreeHelper by exists and delete.
     */
    private final String mBasePath;
    /**
     * When false, flush skips writing the trees and the container but still marks the index clean.
     */
    private final boolean mIsReadWrite;
    private final StatusHandler mStatusHandler;
    /**
     * These storages and the container stay null until initStorages runs, and close sets them back
     * to null; any method that reaches them before create, open or readMetaData fails with a
     * NullPointerException.
     */
    private BTreeStorage mAttributesNameOrdpathStorage;
    private BTreeStorage mAttributesValueNameStorage;
    private BTreeStorage mPathToNodeIdStorage;
    /**
     * Name code reserved for ID entries in the value-name tree, so an ID attribute is stored there
     * twice: once under its real name code and once under this one.
     */
    public static final short ID_ATTRIBUTE_NS_NAME_CODE = -1;
    private final BTreeConfiguration mBTreeConfiguration;
    private CompressableSingleFileContainer mBtreesFileContainer;
    private final IndexStorage mIndexStorage;

    
    /**
     * Only stores its arguments; nothing is built or opened here, so create, open or readMetaData
     * must follow before use.
     */
    public StructuralIndex(final String basePath, final boolean isReadWrite, final StatusHandler statusHandler, final BTreeConfiguration btc, final IndexStorage indexStorage) {
        mBasePath = basePath;
        mIsReadWrite = isReadWrite;
        mStatusHandler = statusHandler;
        mIndexStorage = indexStorage;
        mBTreeConfiguration = btc;

    }

    /**
     * Writes the attribute into both attribute trees with the same name code, ordpath and value
     * code. The ID check and its insert run first, so a duplicate ID value throws before either
     * regular entry is written.
     */
    public void addAttribute(
            final int elementNsCode,
            final short attrNsCode,
            final int attrValueCode,
            final OrdpathNodeIdentification oid,
            final short attrElementCode
    ) throws IllegalArgumentException, IndexOutOfBoundsException, PDOMException {

        // if it is a ID attr, add an entry to db value list
        if (isIdAttribute(elementNsCode, attrElementCode, attrNsCode)) {
            addIdAttribute(attrValueCode, oid);
        }
        // automatically add the attribute
        mStatusHandler.setDirty(this);
        // The name-ordpath entry serves lookups of an attribute by name on one node; the
        // value-name entry serves lookups of nodes by attribute value. The first removeAttribute
        // overload requires both to be present.
        mAttributesNameOrdpathStorage.getBTree().insert(new IndexableAttribute(new NameOrdpathAttributeKey(attrNsCode, oid.getOrdpath(), attrValueCode), oid));
        mAttributesValueNameStorage.getBTree().insert(new IndexableAttribute(new ValueNameAttributeKey(attrValueCode, attrNsCode, oid.getOrdpath()), oid));

    }

    /**
     * Records one element under its path code and ordpath; no duplicate check is made before the
     * insert.
     */
    public void addDocumentNodePath(final int elementCode, final OrdpathNodeIdentification oid) throws PDOMException {
        mStatusHandler.setDirty(this);

        mPathToNodeIdStorage.getBTree().insert(new IndexablePathElement(new PathElementKey(elementCode, oid.getOrdpath()), oid));
    }

    @Override
    public void close() {
        // Closes each tree, then the shared container last, and nulls every field so a later open
        // or create rebuilds them through initStorages.
        mAttributesNameOrdpathStorage.close();
        mAttributesNameOrdpathStorage = null;
        mAttributesValueNameStorage.close();
        mAttributesValueNameStorage = null;
        mPathToNodeIdStorage.close();
        mPathToNodeIdStorage = null;
        mBtreesFileContainer.close();
        mBtreesFileContainer = null;
    }

    @Override
    public void create() throws PDOMException {
        // Refuses to run over an existing index; the check uses the same base path and name that
        // initStorages gives the container file.
        if (exists()) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The structural index can not be created because of existing files in the " + mBasePath + " base path.");
        }
        initStorages();
        mAttributesNameOrdpathStorage.create();
        mAttributesValueNameStorage.create();
        mPathToNodeIdStorage.create();
    }

    @Override
    public boolean delete() {
        // Removes the index file by base path and name through BTreeHelper; the fields of this
        // instance are not touched.
        return BTreeHelper.delete(mBasePath, mIndexStorage.getPrefix() + "structural-index");
    }

    @Override
    public boolean exists() {
        return BTreeHelper.exists(mBasePath, mIndexStorage.getPrefix() + "structural-index");
    }

    /**
     * Ranges over ID entries with this value code whose ordpath lies between the minimum and
     * maximum child of the ordpath returned by getAncestorOrdpath. For a node under parent P, any
     * existing ID entry with the same value on one of P's children yields true.
     */
    public boolean existsIdAttributeValue(final int attrValueCode, final OrdpathNodeIdentification currentOid) {
        // looks for the ID value among the children of the parent node
        final ValueNameAttributeKey from = new ValueNameAttributeKey(attrValueCode, ID_ATTRIBUTE_NS_NAME_CODE, currentOid.getOrdpath().getAncestorOrdpath().createMinChild());
        final ValueNameAttributeKey to = new ValueNameAttributeKey(attrValueCode, ID_ATTRIBUTE_NS_NAME_CODE, currentOid.getOrdpath().getAncestorOrdpath().createMaxChild());
        // Unlike the other interval queries in this class, this one passes no comparator to
        // QuickInterval1D.
        final Cursor<IndexableAttribute> query = mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(from, to));
        return query.hasNext();
    }

    @Override
    public void flush() throws PDOMException {
        // The three trees flush before the shared container they were built on.
        if (mIsReadWrite) {
            mAttributesNameOrdpathStorage.flush();
            mAttributesValueNameStorage.flush();
            mPathToNodeIdStorage.flush();
            mBtreesFileContainer.flush();
        }
        // Runs in both modes, so a read-only index is also reported clean after flush.
        mStatusHandler.setClean(this);
    }

    /**
     * Returns a code pair built from the value of the first entry found for this name and node.
     * The value code spans 0 to Integer.MAX_VALUE within a fixed name and ordpath, so the range
     * matches whatever value was stored. When the node lacks the attribute, it throws a USAGE
     * PDOMException rather than returning null; hasAttribute tests without throwing.
     */
    public AttributeAsCodes getAttribute(final OrdpathNodeIdentification oid, final short attrNsCode) throws PDOMException {
        final NameOrdpathAttributeKey from = new NameOrdpathAttributeKey(attrNsCode, oid.getOrdpath(), 0);
        final NameOrdpathAttributeKey to = new NameOrdpathAttributeKey(attrNsCode, oid.getOrdpath(), Integer.MAX_VALUE);
        // This query uses IndexStorage.DEFAULT_COMPARATOR_INSTANCE, where the other attribute
        // queries use comparatorAttributeKey.
        final Cursor<IndexableAttribute> cursor = mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(from, to, IndexStorage.DEFAULT_COMPARATOR_INSTANCE));
        if (cursor.hasNext()) {
            final int attrValue = cursor.next().getAttributeKey().getAttrValue();
            return new AttributeAsCodes(attrNsCode, attrValue);
        } else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can not retrieve attribute " + from + " (not found)");
        }
    }

    /**
     * Unbounded scan of the whole name-ordpath tree, in key order.
     */
    public Iterator<IndexableAttribute> getAttributeNameOrdpathToNodeIterator() {
        return mAttributesNameOrdpathStorage.getBTree().query();
    }

    /**
     * Covers every node carrying this attribute name, from the minimum to the maximum ordpath,
     * with any value code from 0 up.
     */
    public Iterator<IndexableAttribute> getAttributeNameOrdpathToNodeIterator(final short attrNsCode) throws IllegalArgumentException, IndexOutOfBoundsException {
        final NameOrdpathAttributeKey from = new NameOrdpathAttributeKey(attrNsCode, Ordpath.getMIN_ORDPATH(), 0);
        final NameOrdpathAttributeKey to = new NameOrdpathAttributeKey(attrNsCode, Ordpath.getMAX_ORDPATH(), Integer.MAX_VALUE);
        return mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(from, to, comparatorAttributeKey));
    }

    /**
     * Beware : Ascending order will be guaranteed just if and only if from and
     * to are siblings of the same parent
     *
     * @param fromOid if null Ordpath.getMIN_ORDPATH() will be used
     * @param toOid if null Ordpath.getMAX_ORDPATH() will be used
     */
    public Iterator<IndexableAttribute> getAttributeNameOrdpathToNodeIterator(
            final short attrNsCode,
            final OrdpathNodeIdentification fromOid,
            final OrdpathNodeIdentification toOid
    ) throws IllegalArgumentException, IndexOutOfBoundsException {
        // Each null bound is replaced on its own, so a null fromOid with a set toOid still limits
        // the upper end.
        final Ordpath from = fromOid != null ? fromOid.getOrdpath() : Ordpath.getMIN_ORDPATH();
        final Ordpath to = toOid != null ? toOid.getOrdpath() : Ordpath.getMAX_ORDPATH();
        final NameOrdpathAttributeKey fromKey = new NameOrdpathAttributeKey(attrNsCode, from, 0);
        final NameOrdpathAttributeKey toKey = new NameOrdpathAttributeKey(attrNsCode, to, Integer.MAX_VALUE);
        return mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(fromKey, toKey, comparatorAttributeKey));
    }

    /**
     * Unbounded scan of the value-name tree, including the extra ID entries filed under name code
     * -1.
     */
    public Iterator<IndexableAttribute> getAttributeValueNameToNodeIterator() {
        return mAttributesValueNameStorage.getBTree().query();
    }

    /**
     * Resolves the id string through the attribute-values dictionary and uses only the first code
     * it returns. It then searches ID entries between the minimum and maximum child of
     * searchContext. The result is null when no code exists, when no ID entry matches, or when the
     * data server reports the node deleted; otherwise the node is loaded and cast to Element.
     */
    public final Element getElementById(final String id, final OrdpathNodeIdentification searchContext) throws UnavailableDataException, PDOMException {
        final Element element;
        final Iterator<Integer> codesIter = mIndexStorage.getContext().getAttributeValuesDictionary().getCodes(StringUtils.convertStringToPattern(id)).iterator();
        if (codesIter.hasNext()) {
            final Integer idValueCandidateCode = codesIter.next();
            // search for the element with an 'ID' attribute whose value is id

            final OrdpathNodeIdentification oid = getNodeIdForIdAttr(idValueCandidateCode, searchContext);
            if (oid == null) {
                element = null;
            } else {
                // An index hit alone is not enough: the data server's deleted flag is checked, so
                // a node marked deleted yields null instead of being loaded.
                if (mIndexStorage.getContext().getDataServer().isDeleted(oid.getIdentifier())) {
                    element = null;
                } else {
                    element = (Element) mIndexStorage.getContext().getDataServer().getPNodeImpl(oid.getIdentifier());
                }
            }
        } else {
            element = null;
        }
        return element;
    }

    /**
     * Walks the paths for this qualified name and returns the first one whose path code has an
     * entry exactly at contextId, since from and to are both contextId. When none matches, the
     * last path seen is returned, and null only when the name has no paths. Example: with paths A
     * then B and only B having an entry at contextId, the result is B; if neither has one, it is
     * still B.
     */
    public Path getElementPath(final String elementQName, final OrdpathNodeIdentification contextId) {
        Path correctPath = null;
        final Iterator<Path> iterator = getPathsForNSName(elementQName);
        while (iterator.hasNext()) {
            final Path path = iterator.next();
            // Assigned before the test so that the loop leaves the last path in place when nothing
            // matches.
            correctPath = path;
            final Iterator<OrdpathNodeIdentification> iterator1 = getNodeIdsForPath(path.getId(), contextId, contextId);
            if (iterator1.hasNext()) {
                break;
            }
        }
        return correctPath;
    }

    /**
     * Searches ID entries with this value code between the minimum and maximum child ordpaths of
     * searchContext; returns the first hit, or null when there is none.
     */
    public OrdpathNodeIdentification getNodeIdForIdAttr(final int attrValueCode, final OrdpathNodeIdentification searchContext) throws IllegalArgumentException, IndexOutOfBoundsException {
        final OrderedIterator<NodeIdentification> iterator = getNodeIdsForAttrNameValue(ID_ATTRIBUTE_NS_NAME_CODE, attrValueCode, searchContext.getOrdpath().createMinChild(), searchContext.getOrdpath().createMaxChild());
        return iterator.hasNext() ? (OrdpathNodeIdentification) iterator.next() : null;
    }

    /**
     * Full ordpath range for one name and value pair; the cursor is wrapped so that callers
     * receive node identifiers rather than index entries.
     */
    public AttributeIdentifierIterator getNodeIdsForAttrNameValue(final short attrNsCode, final int attrValueCode) throws IllegalArgumentException, IndexOutOfBoundsException {
        final ValueNameAttributeKey from = new ValueNameAttributeKey(attrValueCode, attrNsCode, Ordpath.getMIN_ORDPATH());
        final ValueNameAttributeKey to = new ValueNameAttributeKey(attrValueCode, attrNsCode, Ordpath.getMAX_ORDPATH());
        return new AttributeIdentifierIterator(mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(from, to, comparatorAttributeKey)));
    }

    /**
     * @param from if null the whole ordpath range is used
     * @param to if null the whole ordpath range is used
     */
    public AttributeIdentifierIterator getNodeIdsForAttrNameValue(
            final short attrNsCode,
            final int attrValueCode,
            final Ordpath from,
            final Ordpath to
    ) throws IllegalArgumentException {
        // A single null bound discards the other bound too, falling back to the full range rather
        // than to an open-ended one.
        if (from == null || to == null) {
            return getNodeIdsForAttrNameValue(attrNsCode, attrValueCode);
        }

        final ValueNameAttributeKey fromKey = new ValueNameAttributeKey(attrValueCode, attrNsCode, from);
        final ValueNameAttributeKey toKey = new ValueNameAttributeKey(attrValueCode, attrNsCode, to);
        return new AttributeIdentifierIterator(mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(fromKey, toKey, comparatorAttributeKey)));
    }

    /**
     * @param fromId if null the whole ordpath range is used
     * @param toId if null the whole ordpath range is used
     */
    public AttributeIdentifierIterator getNodeIdsForAttrNameValue(
            final short attrNsCode,
            final int attrValueCode,
            final OrdpathNodeIdentification fromId,
            final OrdpathNodeIdentification toId
    ) throws IllegalArgumentException {
        // Same fallback as the Ordpath overload: if either identifier is null, both are ignored.
        if (fromId == null || toId == null) {
            return getNodeIdsForAttrNameValue(attrNsCode, attrValueCode);
        }
        return getNodeIdsForAttrNameValue(attrNsCode, attrValueCode, fromId.getOrdpath(), toId.getOrdpath());
    }

    /**
     * @param fromId if null Ordpath.getMIN_ORDPATH() will be used
     * @param toId if null Ordpath.getMAX_ORDPATH() will be used
     */
    public OrderedIterator<NodeIdentification> getNodeIdsForAttrNSName(
            final short attrNsCode,
            final OrdpathNodeIdentification fromId,
            final OrdpathNodeIdentification toId
    ) throws IllegalArgumentException, IndexOutOfBoundsException {
        // Unlike getNodeIdsForAttrNameValue, each null bound is replaced on its own by the minimum
        // or maximum ordpath.
        final Ordpath from = fromId != null ? fromId.getOrdpath() : Ordpath.getMIN_ORDPATH();
        final Ordpath to = toId != null ? toId.getOrdpath() : Ordpath.getMAX_ORDPATH();
        final NameOrdpathAttributeKey fromKey = new NameOrdpathAttributeKey(attrNsCode, from, 0);
        final NameOrdpathAttributeKey toKey = new NameOrdpathAttributeKey(attrNsCode, to, Integer.MAX_VALUE);
        final AttributeIdentifierIterator iterator = new AttributeIdentifierIterator(mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(fromKey, toKey, comparatorAttributeKey)));
        return (OrderedIterator<NodeIdentification>) iterator;
    }

    /**
     * Every element recorded for one path code, in key order across the full ordpath range.
     */
    public Iterator<OrdpathNodeIdentification> getNodeIdsForPath(final int elementCode) throws IllegalArgumentException, IndexOutOfBoundsException {
        final PathElementKey from = new PathElementKey(elementCode, Ordpath.getMIN_ORDPATH());
        final PathElementKey to = new PathElementKey(elementCode, Ordpath.getMAX_ORDPATH());
        return new PathElementIdentifierIterator(mPathToNodeIdStorage.getBTree().query(new QuickInterval1D(from, to, comparatorPathElementKey)));
    }

    /**
     * Both identifiers are required, since there is no null fallback here. Passing the same
     * identifier twice checks for one exact node, as getElementPath does.
     */
    public Iterator<OrdpathNodeIdentification> getNodeIdsForPath(
            final int elementNsNameCode,
            final OrdpathNodeIdentification fromId,
            final OrdpathNodeIdentification toId) {
        final PathElementKey from = new PathElementKey(elementNsNameCode, fromId.getOrdpath());
        final PathElementKey to = new PathElementKey(elementNsNameCode, toId.getOrdpath());
        return new PathElementIdentifierIterator(mPathToNodeIdStorage.getBTree().query(new QuickInterval1D(from, to, comparatorPathElementKey)));
    }

    /**
     * Delegates to the paths tree of the index storage; none of this class's B-trees is consulted.
     */
    public Iterator<Path> getPathsForNSName(final String elementNsName) {
        return mIndexStorage.getPathsTree().getNSNamedPathsIterator(elementNsName);
    }

    public Iterator<IndexablePathElement> getPathsNodesIterator() {
        return mPathToNodeIdStorage.getBTree().query();
    }

    /**
     * Uses the same key range as getAttribute but only reports whether an entry exists, without
     * throwing.
     */
    public boolean hasAttribute(final OrdpathNodeIdentification oid, final short attrNsCode) {
        final NameOrdpathAttributeKey from = new NameOrdpathAttributeKey(attrNsCode, oid.getOrdpath(), 0);
        final NameOrdpathAttributeKey to = new NameOrdpathAttributeKey(attrNsCode, oid.getOrdpath(), Integer.MAX_VALUE);
        return mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(from, to, comparatorAttributeKey)).hasNext();
    }

    /**
     * Without a DTD fragment storage no attribute counts as ID, so no ID entries are added or
     * removed.
     */
    public boolean isIdAttribute(final int elementNsNameCode, final short elementNsCode, final short attrNsNameCode) {
        if (mIndexStorage.getContext().getDtdFragmentStorage() != null) {
            return mIndexStorage.getContext().getDtdFragmentStorage().isIdAttribute(elementNsNameCode, elementNsCode, attrNsNameCode);
        } else {
            return false;
        }
    }

    @Override
    public void open() {
        // initStorages keeps storages that already exist, so opening after readMetaData reuses the
        // metadata just read instead of rebuilding.
        initStorages();
        mAttributesNameOrdpathStorage.open();
        mAttributesValueNameStorage.open();
        mPathToNodeIdStorage.open();
    }

    @Override
    public void readMetaData(final DataInputStream input) throws IOException, FactoryConfigurationError {
        // Reads in the same order writeMetaData writes (name-ordpath tree, value-name tree, path
        // tree, container); changing one order without the other misreads the stream.
        initStorages();
        mAttributesNameOrdpathStorage.readMetaData(input);
        mAttributesValueNameStorage.readMetaData(input);
        mPathToNodeIdStorage.readMetaData(input);
        mBtreesFileContainer.readMetaData(input);
    }

    /**
     * Removes one exact attribute entry, given by name, node and value, from both trees. Both
     * lookups run before anything is deleted, so if either tree lacks the entry a USAGE exception
     * is thrown and neither tree changes. The ID reference is removed afterwards, and if it is
     * missing, that throws after the two regular entries are already gone.
     */
    public void removeAttribute(
            final int elementNsCode,
            final String attrNsName,
            final int attrValueCode,
            final OrdpathNodeIdentification oid,
            final short attrElementCode
    ) throws PDOMException {
        // The attribute name string is turned into its short code through the names dictionary
        // before the keys are built.
        final short attrNsNameCode = mIndexStorage.getContext().getNSNamesDictionary().getCode(attrNsName);
        final NameOrdpathAttributeKey from = new NameOrdpathAttributeKey(attrNsNameCode, oid.getOrdpath(), attrValueCode);
        final Cursor<IndexableAttribute> attributes = mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(from, from, comparatorAttributeKey));
        final ValueNameAttributeKey from2 = new ValueNameAttributeKey(attrValueCode, attrNsNameCode, oid.getOrdpath());
        final Cursor<IndexableAttribute> attributes_2 = mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(from2, from2, comparatorAttributeKey));
        if (attributes.hasNext() && attributes_2.hasNext()) {
            // next() must be called on each cursor before remove(), because remove deletes the
            // element last returned.
            attributes.next();
            attributes_2.next();
            mStatusHandler.setDirty(this);
            attributes.remove();
            attributes_2.remove();
            // if it is an ID attribute : remove the reference to it
            if (isIdAttribute(elementNsCode, attrElementCode, attrNsNameCode)) {
                removeIdAttribute(attrValueCode, oid);
            }
        } else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can not remove attribute " + from + " (not found)");
        }

    }

    /**
     * Removes the attribute with this name from a node whatever its value, which is read back from
     * the name-ordpath tree.
     */
    public void removeAttribute(final OrdpathNodeIdentification oid, final String attrNsName) throws PDOMException {
        final short attrNsNameCode = this.mIndexStorage.getContext().getNSNamesDictionary().getCode(attrNsName);
        final NameOrdpathAttributeKey from = new NameOrdpathAttributeKey(attrNsNameCode, oid.getOrdpath(), 0);
        final NameOrdpathAttributeKey to = new NameOrdpathAttributeKey(attrNsNameCode, oid.getOrdpath(), Integer.MAX_VALUE);
        final Cursor<IndexableAttribute> attributes = this.mAttributesNameOrdpathStorage.getBTree().query(new QuickInterval1D(from, to, comparatorAttributeKey));
        if (attributes.hasNext()) {
            // The value is taken from the first entry in the name-ordpath range and used to find
            // the matching value-name entry.
            final int attrValue = attributes.next().getAttributeKey().getAttrValue();
            final ValueNameAttributeKey from2 = new ValueNameAttributeKey(attrValue, attrNsNameCode, oid.getOrdpath());
            final Cursor<IndexableAttribute> attributes_2 = this.mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(from2, from2, comparatorAttributeKey));
            // Checked before any removal, so a missing value-name entry leaves both trees
            // unchanged.
            if (!attributes_2.hasNext()) {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can not remove decorator attribute " + from2 + " (internal problem)");
            }
            attributes_2.next();
            // Marked dirty before the first removal, so the index counts as changed even if a
            // later step throws.
            this.mStatusHandler.setDirty(StructuralIndex.this);
            attributes_2.remove();
            attributes.remove();
            // if it is an ID attribute : remove the reference to it
            final PElementData element = (PElementData) this.mIndexStorage.getContext().getDataServer().getData(oid.getIdentifier());
            if (isIdAttribute(this.mIndexStorage.getContext().getDocumentCode(element.getStructuralInfo().getDocumentOid()),
                    this.mIndexStorage.getContext().getNSNamesDictionary().getCode(element.getNSName()), attrNsNameCode)) {
                removeIdAttribute(attrValue, oid);
            }
        } else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can not remove attribute " + from + " (not found)");
        }
    }

    /**
     * Returns false instead of throwing when the path entry is missing, and marks the index dirty
     * only when something is removed.
     */
    public boolean removeDocumentNodePath(final int elementCode, final OrdpathNodeIdentification oid) throws PDOMException {
        boolean removeDone = false;

        final PathElementKey from = new PathElementKey(elementCode, oid.getOrdpath());
        final Iterator<IndexablePathElement> query = mPathToNodeIdStorage.getBTree().query(new QuickInterval1D(from, from, comparatorPathElementKey));
        if (query.hasNext()) {
            query.next();
            mStatusHandler.setDirty(this);
            query.remove();
            removeDone = true;
        }
        return removeDone;
    }

    /**
     * Passes the mode to each tree and to the container, so the storages must already be built.
     */
    @Override
    public void setSynchronizationMode(final MODE mode) {
        mAttributesNameOrdpathStorage.setSynchronizationMode(mode);
        mAttributesValueNameStorage.setSynchronizationMode(mode);
        mPathToNodeIdStorage.setSynchronizationMode(mode);
        mBtreesFileContainer.setSynchronizationMode(mode);
    }

    @Override
    public String toString() {
        // Uses the same name as exists, delete and the container file.
        return "base-path=" + mBasePath + " name=" + mIndexStorage.getPrefix() + "structural-index";
    }

    @Override
    public void writeMetaData(final DataOutputStream os) throws IOException, LSException, ClassCastException, FactoryConfigurationError {
        // The write order must match readMetaData.
        mAttributesNameOrdpathStorage.writeMetaData(os);
        mAttributesValueNameStorage.writeMetaData(os);
        mPathToNodeIdStorage.writeMetaData(os);
        mBtreesFileContainer.writeMetaData(os);

        // Pushes any buffered metadata bytes to the underlying stream before returning.
        os.flush();
    }

    /**
     * if the attr is an ID attribute, we add it in the destinated Btree When
     * adding an ID attribute value, we check that this said value does not
     * exists among the children of the parent of the current node.
     */
    private void addIdAttribute(
            final int attrValueCode,
            final OrdpathNodeIdentification currentOid
    ) throws IllegalArgumentException, IndexOutOfBoundsException, PDOMException {

        // if already exists, throw an exception
        //TODO : optimize so that it is not done in two queries
        if (existsIdAttributeValue(attrValueCode, currentOid)) {
            // Uses cause PERSISTENCY, while the lookup failures elsewhere in this class use USAGE.
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "The ID Attribute value " + attrValueCode + " is already present");
        }
        mStatusHandler.setDirty(this);
        // The extra entry uses name code -1 and the node's own ordpath, so existsIdAttributeValue
        // and getNodeIdForIdAttr find it by value within an ordpath range.
        mAttributesValueNameStorage.getBTree().insert(new IndexableAttribute(new ValueNameAttributeKey(attrValueCode, ID_ATTRIBUTE_NS_NAME_CODE, currentOid.getOrdpath()), currentOid));

    }

    /**
     * Builds the container and trees only while the value-name storage is null, which holds before
     * the first lifecycle call and after close. All three trees share one container file, so
     * readMetaData followed by open builds them once.
     */
    private void initStorages() {

        if (mAttributesValueNameStorage == null) {
            // The compression flag comes from the index storage and the level from its context.
            mBtreesFileContainer = new CompressableSingleFileContainer(
                    mBasePath + mIndexStorage.getPrefix() + "structural-index",
                    mIsReadWrite,
                    mIndexStorage.isCompressed(),
                    mIndexStorage.getContext().getCompressionLevel()
            );
            mAttributesNameOrdpathStorage = new BTreeStorage(mBtreesFileContainer, new NameOrdpathAttributeDescriptor(), mBTreeConfiguration);
            mAttributesValueNameStorage = new BTreeStorage(mBtreesFileContainer, new ValueNameAttributeDescriptor(), mBTreeConfiguration);
            mPathToNodeIdStorage = new BTreeStorage(mBtreesFileContainer, new IndexablePathElementDescriptor(), mBTreeConfiguration);
        }
    }

    /**
     * Deletes the exact ID entry for this value and node; a missing entry throws USAGE, and the
     * index is marked dirty only when an entry is found.
     */
    private void removeIdAttribute(final int attrValueCode, final OrdpathNodeIdentification oid) throws PDOMException {

        final ValueNameAttributeKey from2 = new ValueNameAttributeKey(attrValueCode, ID_ATTRIBUTE_NS_NAME_CODE, oid.getOrdpath());
        final Cursor<IndexableAttribute> attributes_2 = mAttributesValueNameStorage.getBTree().query(new QuickInterval1D(from2, from2, comparatorAttributeKey));
        if (attributes_2.hasNext()) {
            attributes_2.next();
            mStatusHandler.setDirty(this);
            attributes_2.remove();
        } else {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Can not remove ID attribute reference " + from2 + " (not found)");
        }

    }
}
