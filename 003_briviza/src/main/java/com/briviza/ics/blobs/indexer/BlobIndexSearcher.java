package com.briviza.ics.blobs.indexer;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Class used to search keywords in BLOBs indexed by Lucene. This searcher is
 * specific to the Contents semantic.
 * 
 * It uses a specific connection to the index, independent from the
 * BlobIndexWriter.
 * 
 * This class is not thread-safe
 * 
 * Access to the Lucene index content is done thanks to method {@link #open()}.
 * It is necessary for the user to call the {@link #close()} method at the end
 * of its processings under clean functional conditions.
 * 
 */
public class BlobIndexSearcher {
	/**
	 * Lucene analyzer to use. The analyzer must be identical to that used by
	 * the BlobIndexWriter.
	 */
	private final Analyzer analyzer;

	/**
	 * Directory acting as a proxy dedicated to the access to the file system
	 * containing indexed BLOBs.
	 */
	private Directory iDir;

	/**
	 * Path where indexed BLOBs are present.
	 */
	private final File pathToIndexDirectory;

	/**
	 * Searcher used to execute searches.
	 */
	private IndexSearcher searcher;

	/**
	 * Constructor of {@link BlobIndexSearcher}.
	 * 
	 * @param iPathToIndexDirectory
	 *            indicates where indexes are stored in {@link File} format.
	 */
	public BlobIndexSearcher(final File iPathToIndexDirectory) {
		super();
		pathToIndexDirectory = iPathToIndexDirectory;
		// This must stay StandardAnalyzer, as in BlobIndexWriter.open(). A different analyzer
		// would split query text differently from the indexed content, and matches would be
		// missed.
		analyzer = new StandardAnalyzer();
	}

	/**
	 * Once last search have been executed, this method allows to clean up all
	 * the allocated resources to read data.
	 * 
	 * @throws IOException
	 *             whenever Lucene index cannot be closed.
	 */
	public void close() throws IOException {
		// The IndexSearcher and the directory are released. open() must have run first, because
		// searcher is assigned only there.
		try {
			searcher.close();
		} finally {
			iDir.close();
		}
	}

	/**
	 * Retrieve a list of BLOB identifier whom containings match a given content
	 * expression.
	 * 
	 * @param contentSearched
	 *            the set of keywords to look for in indexed BLOBs.
	 * @return A list of BLOB identifier containing the keywords, or null if
	 *         nothing is found.
	 * @throws IOException
	 *             if a problem occurs reading Lucene indexes.
	 * @throws ParseException
	 *             if contentSearched cannot be parsed.
	 */
	public List<BlobIdentifier> getBlobIdForContent(final String contentSearched) throws IOException, ParseException {
		// The method returns null, not an empty list, when there is no index or no hit; callers
		// must test for null.
		List<BlobIdentifier> blobIdList = null;
		// Existence of the index is optional.
		// Without any index, nothing is to be found.
		if (pathToIndexDirectory.exists()) {
			// Look whether the search exists in the index.
			final QueryParser queryParser = new QueryParser(BlobIndexConstants.FIELD_CONTENT, analyzer);
			// Terms without a field prefix search the content field. A syntax error is thrown as
			// ParseException before any search runs.
			final Query query = queryParser.parse(contentSearched);

			// A maximum of 10 responses is enough.
			final TopDocs topDocs = searcher.search(query, null, 10);

			// totalHits counts every match, but scoreDocs holds at most 10 entries. With 25
			// matching blobs, the list still has only 10 identifiers.
			if (topDocs.totalHits > 0) {
				blobIdList = new ArrayList<BlobIdentifier>();
				for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
					final Document doc = searcher.doc(scoreDoc.doc);
					// This relies on the writer storing blobId with Field.Store.YES; an indexed
					// but unstored field would not be returned here.
					final String blobIdStr = doc.getField(BlobIndexConstants.FIELD_BLOB_ID).stringValue();
					blobIdList.add(new BlobIdentifier(blobIdStr));
				}
			}
		}
		return blobIdList;
	}

	/**
	 * An accessor on the path specifying where Lucene's index files are
	 * located.
	 * 
	 * @return the pathToIndexDirectory.
	 */
	public File getPathToIndexDirectory() {
		return pathToIndexDirectory;
	}

	/**
	 * Verify whether a BLOB has already been indexed. And whether its content
	 * is present.
	 * 
	 * @param blobId
	 *            the BLOB identifier to look for.
	 * @param contentSearch
	 *            the content which is working as a search filter.
	 * @return true if the BLOB has already been indexed and whether a content
	 *         is present, false otherwise.
	 * @throws IOException
	 *             if a problem occurs reading Lucene indexes.
	 * @throws ParseException
	 *             if contentSearch cannot be parsed.
	 */
	public boolean isBlobContentIndexed(final BlobIdentifier blobId, final String contentSearch) throws IOException, ParseException {
		boolean retval = false;
		// Existence of the index is optional.
		// Without any index, nothing is to be found.
		if (pathToIndexDirectory.exists()) {
			final QueryParser queryParser = new QueryParser(BlobIndexConstants.FIELD_CONTENT, analyzer);
			final Query query = queryParser.parse(contentSearch);

			// Exact term match: the writer indexes blobId NOT_ANALYZED, so the raw identifier must
			// be used here unchanged.
			final Term t = new Term(BlobIndexConstants.FIELD_BLOB_ID, blobId.getIdentifier());
			final TermQuery q2 = new TermQuery(t);

			final BooleanQuery bq = new BooleanQuery();
			// Both clauses are MUST, so a hit must be this blob and its content must also match
			// the expression.
			bq.add(query, BooleanClause.Occur.MUST);
			bq.add(q2, BooleanClause.Occur.MUST);

			// A maximum of 10 results is enough.
			final TopDocs topDocs = searcher.search(bq, 10);
			// One hit is enough, so the limit of 10 cannot change the result.
			if (topDocs.totalHits > 0) {
				retval = true;
			}
		}
		return retval;
	}

	/**
	 * Verify whether a BLOB has already been indexed. But do not control
	 * whether there is a content or not.
	 * 
	 * @param blobId
	 *            the BLOB identifier to look for.
	 * @return true if the BLOB has already been indexed, false otherwise.
	 * @throws IOException
	 *             if a problem occurs reading Lucene indexes.
	 */
	public boolean isBlobIndexed(final BlobIdentifier blobId) throws IOException {
		boolean retval = false;
		// Existence of the index is optional.
		// Without any index, nothing is to be found.
		if (pathToIndexDirectory.exists()) {
			// Create a term to look for matching term in fields whose name is
			// definedd as blobId.
			final Term t = new Term(BlobIndexConstants.FIELD_BLOB_ID, blobId.getIdentifier());

			// Build a query to look for these terms.
			final TermQuery query = new TermQuery(t);

			// A maximum of 10 responses is enough => even not necessary to find
			// it.
			TopDocs topDocs = searcher.search(query, null, 10);
			// Matches the identifier exactly, as in isBlobContentIndexed, but ignores the content.
			if (topDocs.totalHits > 0) {
				retval = true;
			}
		}
		return retval;
	}

	/**
	 * Prepare the search by opening a connection to Lucene indexes.
	 * 
	 * @throws IOException
	 *             In case Lucene index cannot be opened.
	 */
	public void open() throws IOException {
		// Open search access to the Lucene index directory.
		iDir = FSDirectory.getDirectory(pathToIndexDirectory);
		// addBlobToIndex calls open() only after checking that the index directory exists.
		searcher = new IndexSearcher(iDir);
		// Search requests can now be handled.
	}
}
