/*
 * Maintains a full-text index in an XXL B-tree whose entries pair a token code with a node's
 * ordpath, and answers Lucene-syntax queries against it. Text is split by the runtime analyzer,
 * with optional stemming, and each token is mapped to an integer code through the context's
 * full-text token dictionary. One B-tree entry per token is then inserted or removed. Queries are
 * parsed by a shared QueryParser under a lock, and processQuery walks the resulting Query tree:
 * boolean queries combine child iterators, phrase queries intersect term results and re-check node
 * text, and term, prefix and wildcard queries become per-code range scans merged in order. The
 * B-tree storage and its single-file container are built lazily by initStorages and shared by
 * create, open, readMetaData, flush and close, so one of create, open, readMetaData or load has to
 * run before inserting, removing, querying or setting the synchronization mode.
 */
package com.briviza.pdom.index.impl.btree.FTIndex;

import com.briviza.analysis.PdomAnalyzer;
import com.briviza.analysis.StemmableTokenStream;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.FunctionalCause;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.data.PTextData;
import com.briviza.pdom.ds.ILoadStatus;
import com.briviza.pdom.ds.IndexStorage;
import com.briviza.pdom.ds.MetaDataContainer;
import com.briviza.pdom.ds.Persistent;
import com.briviza.pdom.ds.StatusHandler;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.TextIndex;
import com.briviza.pdom.index.impl.BTreeConfiguration;
import com.briviza.pdom.index.impl.xxl.BTreeHelper;
import com.briviza.pdom.index.impl.xxl.BTreeStorage;
import com.briviza.pdom.index.impl.xxl.CompressableSingleFileContainer;
import com.briviza.pdom.index.impl.xxl.indexStructures.QuickInterval1D;
import com.briviza.pdom.query.XMLQueryHelperImpl;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.LazySortedIterator;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.SortedIterator;
import com.briviza.pdom.util.StringUtils;
import com.briviza.pdom.util.Synchronizable;
import com.briviza.query.NodeIdentification;
import com.briviza.query.TextStep;
import com.briviza.query.util.ExclusionIterator;
import com.briviza.query.util.OrderedIterator;
import com.briviza.query.util.SelfIterator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

import xxl.core.cursors.Cursor;
import xxl.core.indexStructures.BTree;

public final class BTreeTextIndex
    implements TextIndex, Persistent, MetaDataContainer, Synchronizable, ILoadStatus
{

    /**
     * Directory prefix for the index file. The container path is this string concatenated directly
     * with the storage prefix and "fulltext-index", with no separator inserted, and exists and
     * delete use the same name.
     */
    private final String            mBasePath;

    /**
     * Passed to the container when it is built, and decides whether flush writes anything.
     */
    private final boolean           mIsReadWrite;

    /**
     * Told dirty by insert and remove, and clean by flush, even in read-only mode.
     */
    private final StatusHandler     mStatusHandler;

    private final IndexStorage      mIndexStorage;

    /**
     * Null until initStorages runs and again after close; every index read or write goes through
     * its B-tree.
     */
    private BTreeStorage            mTextIndexStorage;

    /**
     * Created once and reused by every query, so parse calls are serialized through
     * mQueryParserLock.
     */
    private final QueryParser       mQueryParser;

    /**
     * Held only around mQueryParser.parse; processing the parsed query runs outside it.
     */
    private final ReentrantLock     mQueryParserLock = new ReentrantLock();

    /**
     * Metadata source handed in at construction. load reads it, closes it and sets it to null,
     * which is the state hasBeenLoaded reports.
     */
    private DataInputStream         mBTreeTextIndexMetaDataInputStream;

    private final BTreeConfiguration      mBTreeConfiguration;

    /**
     * File container that the B-tree storage writes through; it is created together with
     * mTextIndexStorage and closed after it.
     */
    private CompressableSingleFileContainer mBTreeFileContainer ;

    /**
     * Stores configuration only; no file is touched until create, open, readMetaData or load runs.
     */
    public BTreeTextIndex(final String basePath, final boolean readWrite, final StatusHandler statusHandler,
                          final BTreeConfiguration btreeConfiguration, final IndexStorage indexStorage,
                          final DataInputStream textIndexMetaDataInputStream )
    {

        mBasePath = basePath;
        mIsReadWrite = readWrite;
        mStatusHandler = statusHandler;
        mIndexStorage = indexStorage;
        mQueryParser = new QueryParser("text", getTextAnalyzer());
        // Leading wildcards are enabled so a query such as "*ing" parses to a WildcardQuery
        // instead of failing.
        mQueryParser.setAllowLeadingWildcard(true);
        mBTreeTextIndexMetaDataInputStream = textIndexMetaDataInputStream;
        mBTreeConfiguration=btreeConfiguration;
    }

    @Override
    public void close()
    {

            // The storage is closed before its container, and both fields are nulled so a later
            // open or create builds fresh instances through initStorages; a second close does
            // nothing.
            if ( mTextIndexStorage != null ) {
                mTextIndexStorage.close();
                mTextIndexStorage = null;
            }
            if ( mBTreeFileContainer != null){
                mBTreeFileContainer.close();
                mBTreeFileContainer=null;
            }
    }

    @Override
    public void create()
                        throws PDOMException
    {

        // Any existing fulltext-index file under the base path aborts with a USAGE error instead
        // of being overwritten.
        if (exists()) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                                    "The structural index can not be created because of existing files in the "
                                        + mBasePath + " base path.");
        }
        initStorages();
        mTextIndexStorage.create();
    }

    @Override
    public boolean delete()
    {

        // Uses the same file name initStorages gives the container, so this removes the file that
        // create and open work on.
        return BTreeHelper.delete(mBasePath, mIndexStorage.getPrefix() + "fulltext-index");
    }

    @Override
    public boolean exists()
    {

        return BTreeHelper.exists(mBasePath, mIndexStorage.getPrefix() + "fulltext-index");
    }

    @Override
    public void flush()
                       throws PDOMException
    {

        // In read-only mode nothing is written, yet the index is still reported clean below.
        if ( mIsReadWrite ) {
            mTextIndexStorage.flush();
            mBTreeFileContainer.flush();

        }
        mStatusHandler.setClean(this);
    }

    @Override
    public String getIndexDirectoryPath()
    {

        return mBasePath;
    }

    @Override
    public OrderedIterator<NodeIdentification> getNodeIdentifications( final String query )
        throws PDOMException
    {

        // The MIN and MAX ordpaths bound the whole document, so no range restriction applies.
        return getNodeIdentifications(query, Ordpath.getMIN_ORDPATH(), Ordpath.getMAX_ORDPATH());
    }

    @Override
    public OrderedIterator<NodeIdentification> getNodeIdentifications( final String query,
                                                                       final OrdpathNodeIdentification minTextNodeIdentification,
                                                                       final OrdpathNodeIdentification maxTextNodeIdentification )
        throws PDOMException
    {

        // Only the ordpaths of the bounds are used; their node ids play no part in the range.
        return getNodeIdentifications(query, minTextNodeIdentification.getOrdpath(),
                                      maxTextNodeIdentification.getOrdpath());
    }

    @Override
    public OrderedIterator<NodeIdentification> getNodeIdentifications( final TextStep[] steps )
        throws PDOMException
    {

        return getNodeIdentifications(steps, Ordpath.getMIN_ORDPATH(), Ordpath.getMAX_ORDPATH());
    }

    @Override
    public OrderedIterator<NodeIdentification> getNodeIdentifications( final TextStep[] steps,
                                                                       final OrdpathNodeIdentification minTextNodeIdentification,
                                                                       final OrdpathNodeIdentification maxTextNodeIdentification )
        throws PDOMException
    {

        return getNodeIdentifications(steps, minTextNodeIdentification.getOrdpath(),
                                      maxTextNodeIdentification.getOrdpath());
    }

    @Override
    public PdomAnalyzer getTextAnalyzer()
    {

        // Insert, remove and every query read the analyzer from here, so tokens are produced the
        // same way on each path.
        return mIndexStorage.getContext().getRuntimeConfiguration().getTextAnalyzer();
    }

    @Override
    public boolean hasBeenLoaded()
    {

        // Also true when the index was constructed with a null metadata stream, and after a failed
        // load, since load nulls the stream in its finally block.
        return mBTreeTextIndexMetaDataInputStream == null;
    }

    @Override
    public void insert( final CharBuffer text,
                        final long nodeId,
                        final byte[] ordpath )
                                              throws PDOMException
    {

        // The buffer's remaining characters are copied into a String, and tokenization works on
        // that copy.
        insert(text.toString(), nodeId, ordpath);
    }

    @Override
    public void insert( final String text,
                        final long nodeId,
                        final byte[] ordpath )
                                              throws PDOMException
    {

        // The index is marked dirty before the exclusion check, so even an excluded node leaves it
        // dirty.
        mStatusHandler.setDirty(this);
        if (!isNodeFTExcluded(nodeId)) {
            TokenStream tokens =
                new StemmableTokenStream(getTextAnalyzer(), text, mIndexStorage.getFTStemming());
            OrdpathNodeIdentification nodeIdentification = new OrdpathNodeIdentification(nodeId, ordpath);
            try {
                Token t = tokens.next();
                if (t != null) {
                    while (t != null) {
                        // insertName returns the token's dictionary code. remove looks the same
                        // code up with getCode and queries with getCodes, so dictionary and B-tree
                        // must stay consistent.
                        int code =
                            mIndexStorage.getContext().getFullTextTokensDictionary().insertName(t.termText());
                        // The key is (token code, ordpath) and the value carries the full
                        // identification. A repeated token inserts the same value twice: "red red
                        // car" with codes 7 and 9 gives (7,o), (7,o), (9,o).
                        mTextIndexStorage.getBTree().insert(new FullTextIndexValue(new FullTextIndexKey(code, nodeIdentification.getOrdpath()),
                                                                                   nodeIdentification));
                        t = tokens.next();
                    }
                }
            } catch (IOException e) {
                // A tokenizer IOException aborts the insert part-way, and tokens inserted before
                // it stay in the B-tree.
                throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                                        "Could not tokenize the value " + text, e);
            }
        }
    }

    @Override
    public void load()
        throws PDOMException
    {

        try {
            // readMetaData builds the storages and restores their state. open then reuses those
            // instances, because initStorages skips creation once mTextIndexStorage is set.
            readMetaData(mBTreeTextIndexMetaDataInputStream);
            open();
        } catch (IOException e) {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY,
                                    "Could not read the TextIndex metadata", e);
        } finally {
            // Runs on success and on failure, so the stream is closed once and hasBeenLoaded turns
            // true even if reading failed.
            FileUtils.closeQuietly(mBTreeTextIndexMetaDataInputStream);
            mBTreeTextIndexMetaDataInputStream = null;
            mIndexStorage.getContext().getLogger().info("Closing_full_text_index_metadata", new Object[] {});
        }
    }

    @Override
    public void open()
    {

        initStorages();
        mTextIndexStorage.open();
    }

    @Override
    public void readMetaData( final DataInputStream metaDataInputStream )
                                                                         throws IOException
    {

        initStorages();
        // Reads storage state first, then container state, the same order writeMetaData writes
        // them; changing one order without the other breaks loading.
        mTextIndexStorage.readMetaData(metaDataInputStream);
        mBTreeFileContainer.readMetaData(metaDataInputStream);
    }

    @Override
    public void remove( final long nodeId,
                        final String oldValue )
                                               throws PDOMException
    {

        mStatusHandler.setDirty(this);
        // Entries are found by the id and ordpath they were inserted with. When nodeId holds text
        // data, its parent element's oid is used instead; otherwise nodeId itself is used.
        Object data = mIndexStorage.getContext().getDataServer().getData(nodeId);
        long parentId=nodeId;
         if (data instanceof PTextData ) {
                parentId=((PTextData)mIndexStorage.getContext().getDataServer().getData(nodeId)).getStructuralInfo().getParentOid();
         }


        TokenStream tokens =
            new StemmableTokenStream(getTextAnalyzer(), oldValue, mIndexStorage.getFTStemming());
        // The node at parentId must be PElementDataWithId, and its stored ordpath rebuilds the
        // key, so that ordpath must not have changed since insert.
        PElementDataWithId pElementDataWithId = (PElementDataWithId) mIndexStorage.getContext().getDataServer().getData(parentId);
        OrdpathNodeIdentification nodeIdentification = new OrdpathNodeIdentification(parentId, pElementDataWithId.getOrdpath());
        try {
            Token t = tokens.next();
            if (null != t) {
                while (null != t) {
                    int code =
                        mIndexStorage.getContext().getFullTextTokensDictionary().getCode(t.termText());
                    mTextIndexStorage.getBTree().remove(new FullTextIndexValue(new FullTextIndexKey(code, nodeIdentification.getOrdpath()),
                                                                               nodeIdentification));
                        t = tokens.next();
                }
            }
        } catch (IOException e) {
            throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                                    "Could not delete the node " + nodeId + " from the full text index", e);
        }

    }

    @Override
    public void setSynchronizationMode( final MODE synchronizationMode )
    {

        // Storage and container take the same mode; both must already exist, so this follows
        // create, open or readMetaData.
        mTextIndexStorage.setSynchronizationMode(synchronizationMode);
        mBTreeFileContainer.setSynchronizationMode(synchronizationMode);
    }

    @Override
    public void update( final long oldOid,
                        final long newOid,
                        final byte[] OrdPath,
                        final String oldValue,
                        final String newValue )
                                               throws PDOMException
    {

        // Removal uses oldOid and its stored ordpath, insertion uses newOid and the OrdPath
        // argument, so one call can move a node's entries.
        remove(oldOid, oldValue);
        insert(newValue, newOid, OrdPath);
    }

    @Override
    public void writeMetaData( final DataOutputStream metaDataOutputStream )
                                                                               throws IOException
    {

        // Storage state is written before container state, matching readMetaData. The final flush
        // passes through to the caller's stream, which stays open.
        DataOutputStream dos = new DataOutputStream(metaDataOutputStream);
        mTextIndexStorage.writeMetaData(dos);
        mBTreeFileContainer.writeMetaData(dos);
        dos.flush();
    }

    private OrderedIterator<NodeIdentification> getNodeIdentifications( final String query,
                                                                        final Ordpath minTextNodeIdentification,
                                                                        final Ordpath maxTextNodeIdentification )
        throws PDOMException
    {

        // The literal query "*" scans the whole B-tree and ignores the ordpath bounds.
        // processBooleanQuery also uses it to get the full node set for a leading NOT.
        if (query.equals("*")) {
            Cursor nodesCursor = mTextIndexStorage.getBTree().query();
            FullTextIndexNodeIdentificationIterator nodesIterator =
                new FullTextIndexNodeIdentificationIterator(nodesCursor);
            return new SortedIterator<NodeIdentification>(nodesIterator);
        }
        mQueryParserLock.lock();
        Query q;
        try {
            // Parse errors become USAGE exceptions tagged FULL_TEXT, and the finally block
            // releases the lock on both paths.
            q = mQueryParser.parse(query);
        } catch (ParseException e) {
            throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.USAGE,
                                    FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT, "The query \"" + query + "\" is not correct and could not be parsed",
                                    e);
        } finally {
            mQueryParserLock.unlock();
        }
        return processQuery(q, minTextNodeIdentification, maxTextNodeIdentification);
    }

    private OrderedIterator<NodeIdentification> getNodeIdentifications( final TextStep[] steps,
                                                                        final Ordpath minTextNodeIdentification,
                                                                        final Ordpath maxTextNodeIdentification )
        throws PDOMException
    {

        // Terms are joined with spaces and reparsed, relying on the parser's default operator.
        // With Lucene's default OR, steps "foo" and "bar" give "foo bar ", a BooleanQuery of two
        // optional clauses. Terms are appended unescaped, so query syntax inside a term is
        // interpreted by the parser.
        StringBuilder sb = new StringBuilder();
        // gather the full query.
        for (TextStep step : steps) {
            // only plain OR terms are allowed.
            if (step.isAStepsList() || step.isProhibitedTerm() || step.isRequiredTerm()) {
                throw new PDOMException(ExceptionSource.CAUSE.LIMITATION,
                                        "The method getNodeIdentifications(TextStep[]) only manages OR queries");
            }
            sb.append(step.getTerm());
            sb.append(" ");
        }
        return getNodeIdentifications(sb.toString(), minTextNodeIdentification, maxTextNodeIdentification);
    }

    private void initStorages()
    {

        // The pair is created only when the storage is missing, so repeated calls from create,
        // open and readMetaData reuse one pair until close clears it.
        if (mTextIndexStorage == null) {
            mBTreeFileContainer = new CompressableSingleFileContainer(mBasePath + mIndexStorage.getPrefix() + "fulltext-index",  mIsReadWrite ,  mIndexStorage.isCompressed() , mIndexStorage.getContext().getCompressionLevel() );

            mTextIndexStorage = new BTreeStorage(mBTreeFileContainer, new FullTextIndexDescriptor(), mBTreeConfiguration);
        }
    }

    private boolean isNodeFTExcluded( final long nodeId )
    {

        // The default is not excluded, and any failure below keeps that default.
        boolean result = false;
        String nodeName = "";
        try {
        	final Set<String> fulltextNodeExclusion = mIndexStorage.getContext().getStorageConfiguration().getFTTextExclusions();
        	// Node data is fetched only when a non-empty exclusion set is configured.
        	if ( fulltextNodeExclusion != null && ! fulltextNodeExclusion.isEmpty() ) {
        		final PNodeImpl pNodeImpl = mIndexStorage.getContext().getDataServer().getPNodeImpl(nodeId);
        		if ( pNodeImpl != null ) {
        			nodeName = pNodeImpl.getNodeName();
        			// Exclusion is by exact name: the name of the node with nodeId must be a
        			// member of the set.
        			result = fulltextNodeExclusion.contains(nodeName);
        		}
        	}
        } catch (PDOMException e) {
            // nodeName is still "" in this message if the failure happened before the name was
            // read.
            mIndexStorage.getContext().getLogger()
                .warn("Cannot check if the node " + nodeName + " has to be excluded or not from the FT-index (default behaviour: NOT exluded).",
                      e);
        } catch (NullPointerException e) {
            // A NullPointerException from the configuration or data lookups is handled the same
            // way, but without logging the stack trace.
            mIndexStorage.getContext().getLogger()
                .warn("Cannot check if the node " + nodeName + " has to be excluded or not from the FT-index (default behaviour: NOT exluded).");
        }

        if (mIndexStorage.getContext().getLogger().isDebugEnabled() && result) {
            mIndexStorage.getContext().getLogger()
                .debug("The text node child of node " + nodeName + " is excluded from the FT-index.");
        }

        return result;
    }

    private OrderedIterator<NodeIdentification> processBooleanQuery( final Query query,
                                                                     final Ordpath minNodeIdentification,
                                                                     final Ordpath maxNodeIdentification )
                                                                                                         throws IllegalArgumentException,
                                                                                                         IndexOutOfBoundsException,
                                                                                                         PDOMException
    {

        // Every clause is evaluated before they are combined, so each clause's iterator exists
        // even if the ambiguity check then rejects the query.
        BooleanClause[] clauses = ((BooleanQuery) query).getClauses();
        OrderedIterator<NodeIdentification>[] resultIterators = new OrderedIterator[clauses.length];
        int orClauseCount = 0;
        int andAndNotClauseCount = 0;

        for (int i = 0; i < clauses.length; i++) {
            BooleanClause clause = clauses[i];
            boolean isAndNotClause = clause.isRequired() || clause.isProhibited();
            // Both counters act as flags that become 1 and stay there. orClauseCount flips once
            // any optional clause is seen; andAndNotClauseCount flips once any required or
            // prohibited clause is seen.
            orClauseCount = (orClauseCount != 0 || (isAndNotClause == false)) ? 1 : 0;
            andAndNotClauseCount = ((andAndNotClauseCount != 0) || (isAndNotClause == true)) ? 1 : 0;

            resultIterators[i] =
                processQuery(clause.getQuery(), minNodeIdentification, maxNodeIdentification);
        }
        // Mixing optional clauses with required or prohibited ones is rejected only with three or
        // more clauses: "+a b c" fails, but "+a b" passes.
        if (orClauseCount != 0 && andAndNotClauseCount != 0 && clauses.length > 2) {
            throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.LIMITATION,
                                    FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT,"The query \"" + query.toString()
                                        + "\" is ambiguous, please use parenthesis when combining NOT, AND and OR operators.");
        }
        // Returned unchanged only when there are no clauses; otherwise clause 0 replaces it below.
        OrderedIterator<NodeIdentification> it = XMLQueryHelperImpl.EMPTY_ITERATOR;
        for (int i = 0; i < clauses.length; i++) {
            OrderedIterator<NodeIdentification> result = resultIterators[i];
            BooleanClause clause = clauses[i];
            if (i == 0) {
                // A leading NOT starts from every indexed node (the "*" scan, ignoring the bounds)
                // minus that clause's matches, so "-a" returns every node lacking a.
                if (clause.isProhibited()) {
                    //reduce the whole set
                    OrderedIterator<NodeIdentification> allResults = getNodeIdentifications("*");
                    it =
                        new SortedIterator<NodeIdentification>(new ExclusionIterator<NodeIdentification>(allResults,
                                                                                                         resultIterators[i]));
                } else {
                    //inits the reduced result
                    it = result;
                }
            } else {
                if (clause.isRequired()) {
                    // A required clause narrows the running result with SelfIterator, the
                    // combinator the phrase code uses to keep nodes found in every term's result.
                    it =
                        new SortedIterator<NodeIdentification>(new SelfIterator<NodeIdentification>(it,
                                                                                                    resultIterators[i]));
                } else if (clause.isProhibited()) {
                    // A prohibited clause removes its matches from the running result.
                    it =
                        new SortedIterator<NodeIdentification>(new ExclusionIterator<NodeIdentification>(it,
                                                                                                         resultIterators[i]));
                } else if (clauses[0].isProhibited()) {
                    // After a leading NOT, plain clauses narrow the result too, so "-a b" yields
                    // nodes with b and without a.
                    it =
                        new SortedIterator<NodeIdentification>(new SelfIterator<NodeIdentification>(it,
                                                                                                    resultIterators[i]));
                } else if (andAndNotClauseCount == 0) {
                    //or only
                    it =
                        new LazySortedIterator<NodeIdentification>(new OrderedIterator[] { it,
                                                                                          resultIterators[i] });
                }
            }
        }
        // Optional clauses are merged with LazySortedIterator only when the query has no required
        // or prohibited clause. Otherwise, unless clause 0 is prohibited, they add nothing: "+a b"
        // returns exactly the matches of a.
        return it;
    }

    private OrderedIterator<NodeIdentification> processPhraseQuery( final Query query,
                                                                    final Ordpath minNodeIdentification,
                                                                    final Ordpath maxNodeIdentification )
                                                                                                        throws PDOMException
    {

        // get the candidate nodes containing every term,
        // then get their values from the data server to check the phrase.
        PhraseQuery phrase = (PhraseQuery) query;
        Term[] terms = phrase.getTerms();
        OrderedIterator<NodeIdentification>[] testNodes = new OrderedIterator[terms.length];
        boolean stemming = mIndexStorage.getFTStemming();
        // Each phrase term is re-analyzed and replaced by its first token so it matches the tokens
        // stored at insert time. The replacement is written back into terms, which the text scan
        // below compares against.
        for (int i = 0; i < terms.length; i++) {
            TokenStream tS =
                new StemmableTokenStream(getTextAnalyzer(), terms[i].text(),stemming);
            try {
                Token t = tS.next();
                terms[i] = new Term("text", t.termText());
                testNodes[i] =
                    processSimpleQuery(new WildcardQuery(terms[i]), minNodeIdentification,
                                       maxNodeIdentification);
            } catch (IOException ioe) {
                throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.USAGE,
                                        FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT,"Could not tokenize the value : " + terms[i].text(), ioe);
            }

        }
        // Candidates contain every term, but the order and adjacency of the terms still have to be
        // checked against the text.
        OrderedIterator<NodeIdentification> it = testNodes[0];
        for (int ti = 1; ti < testNodes.length; ++ti) {
            // do the test on the terms.
            it =
                new SortedIterator<NodeIdentification>(new SelfIterator<NodeIdentification>(it, testNodes[ti]));
        }

        List<NodeIdentification> results = new ArrayList<NodeIdentification>();
        while (it.hasNext()) {
            // Slop is checked per candidate, so a proximity query with no candidates returns empty
            // instead of failing. Past this check slop is 0.
            int slop = phrase.getSlop();
            if (slop != 0) {
                throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.USAGE,
                                        FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT, "Proximity searches are not implemented");
            }
            // get the value of the node.
            NodeIdentification nI = it.next();
            // The identification must name an element, and its text is rebuilt from its direct
            // children only.
            PElementData pElement = (PElementData) mIndexStorage.getContext().getDataServer().getData(nI.getIdentifier());
            StringBuffer sb = new StringBuffer();
            // concat the text child content of our candidate node.
            for (int i = 0; i < pElement.getChildrenCount(); ++i) {
                PNodeImpl child = pElement.getChild(i);
                // 3 is the text node type
                if (child.getNodeType() == 3) {
                    // Adjacent text children are appended with no separator, so a word split
                    // across two text children is scanned as one token.
                    sb.append(child.getNodeValue());
                }
            }
            // analyze the concatenated text value.
            TokenStream strTokens =
                new StemmableTokenStream(getTextAnalyzer(), sb.toString(),mIndexStorage.getFTStemming());
            // term indexes the next phrase term to match, and run is true while a partial match is
            // in progress.
            int term = 0;
            boolean match = false;
            boolean run = false;
            try {
                Token token = strTokens.next();
                if (token != null) {

                    // Tokens before the first phrase term are skipped. Once a run has started, a
                    // mismatching token drops slop below zero and restarts the search from the
                    // first term. A match needs the terms consecutively, up to the last one.
                    while (!match && (token != null) && slop >= 0) {
                        // check all the terms.
                        if (token.termText().equals(terms[term].text())) {
                            run = true;
                            if (term == (terms.length - 1)) {
                                match = true;
                            } else {
                                ++term;

                            }
                        } else {
                            if (run) {
                                // With slop 0 any mismatch inside a run resets the state. For
                                // terms [quick, fox] over "quick brown quick fox": quick starts a
                                // run, brown fails and slop drops to -1, so the state resets.
                                // brown is not quick; then quick restarts the run and fox
                                // completes the match.
                                if (--slop < 0) {
                                    slop = phrase.getSlop();
                                    term = 0;
                                    run = false;
                                    // The failing token is retried as a new first term, so "a a b"
                                    // still matches the phrase "a b".
                                    if (token.termText().equals(terms[0].text())) {
                                        run = true;
                                        ++term;
                                    }
                                }
                            }
                        }
                        token = strTokens.next();
                    }
                }
            } catch (IOException tokenEx) {
                throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.PERSISTENCY,
                                        "Could not tokenize the value " + sb.toString(), tokenEx);
            }

            // now we have the match or not.
            if (match) {
                results.add(nI);
            }

        }
        // Matches keep the intersection's order in the list before it is wrapped.
        return new SortedIterator<NodeIdentification>(results.iterator());
    }

    private OrderedIterator<NodeIdentification> processQuery( final Query query,
                                                              final Ordpath minNodeIdentification,
                                                              final Ordpath maxNodeIdentification )
        throws PDOMException
    {

        // Any explicit boost other than 1.0, such as "foo^2", is rejected, including inside
        // boolean clauses, which come back through here.
        if (1.0f != query.getBoost()) {
            throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.LIMITATION,
                                    FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT,"Boost feature is not managed. Query was : " + query.toString());
        }

        // Any Query subclass other than the five handled here, such as a fuzzy or range query,
        // falls through to the final LIMITATION error.
        if (query instanceof BooleanQuery) {
            return processBooleanQuery(query, minNodeIdentification, maxNodeIdentification);
        } else if (query instanceof PhraseQuery) {
            return processPhraseQuery(query, minNodeIdentification, maxNodeIdentification);
        } else if ((query instanceof TermQuery) || (query instanceof WildcardQuery)
                   || (query instanceof PrefixQuery)) {
            return processSimpleQuery(query, minNodeIdentification, maxNodeIdentification);
        } else {
            throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.LIMITATION,
                                    FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT,"The query type \"" + query.getClass().getSimpleName() + "\" is not managed");
        }

    }

    private OrderedIterator<NodeIdentification> processSimpleQuery( final Query query,
                                                                    final Ordpath minNodeIdentification,
                                                                    final Ordpath maxNodeIdentification )
        throws PDOMException
    {

        // Every branch sets a pattern that selects dictionary tokens, and the B-tree is then
        // scanned once per matching code.
        Pattern sqlPattern = null;

        if (query instanceof TermQuery) {
            Term t = ((TermQuery) query).getTerm();
            // ok apply analysis here too
            TokenStream tS = new StemmableTokenStream(getTextAnalyzer(), t.text(),mIndexStorage.getFTStemming());
            try {
                Token token = tS.next();
                // replace the term
                sqlPattern = Pattern.compile(token.termText().replaceAll("[^\\p{Alnum}]", "\\\\$0"));
            } catch (IOException e) {
                throw new PDOMException(mIndexStorage.getContext().getUri(), ExceptionSource.CAUSE.USAGE,
                                        FunctionalCause.FUNCTIONAL_CAUSE.FULL_TEXT,"The term " + t.text() + " could not be parsed", e);
            }
        } else if (query instanceof PrefixQuery) {
            // stemming does not work here.
            PrefixQuery prefixQ = (PrefixQuery) query;
            String prefix = prefixQ.getPrefix().text();
            // The prefix is used as parsed, not analyzed, with "*" appended, so "inter*" reaches
            // StringUtils as the wildcard pattern "inter*".
            sqlPattern = StringUtils.convertStringToPattern(prefix + "*");
        } else {
            // stemming does not work here.

            WildcardQuery wildcardQuery = (WildcardQuery) query;
            Term t = wildcardQuery.getTerm();
            sqlPattern = StringUtils.convertStringToPattern(t.text());
        }
        // Each dictionary code whose token matches the pattern gives one range scan; with no
        // matching code, no scan happens.
        List<Integer> codes = mIndexStorage.getContext().getFullTextTokensDictionary().getCodes(sqlPattern);

        OrderedIterator<NodeIdentification>[] iterators = new OrderedIterator[codes.size()];
        BTree btree = mTextIndexStorage.getBTree();
        for (int i = 0; i < codes.size(); i++) {
            // Both bounds share the code and differ only in ordpath, so the interval covers that
            // code's entries between the two ordpaths.
            FullTextIndexKey min = new FullTextIndexKey(codes.get(i), minNodeIdentification);
            FullTextIndexKey max = new FullTextIndexKey(codes.get(i), maxNodeIdentification);

            QuickInterval1D interval = new QuickInterval1D(min, max);
            Cursor nodesCursor = btree.query(interval);
            FullTextIndexNodeIdentificationIterator nodesIterator =
                new FullTextIndexNodeIdentificationIterator(nodesCursor);
            iterators[i] = nodesIterator;
        }
        // LazySortedIterator merges the per-code results into one ordered stream.
        return new LazySortedIterator<NodeIdentification>(iterators);
    }

}
