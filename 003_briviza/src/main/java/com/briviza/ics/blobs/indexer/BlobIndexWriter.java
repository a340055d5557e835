package com.briviza.ics.blobs.indexer;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;

/**
 * Class used to add or remove indexed BLOBs in Lucene. This writer is specific
 * to the Contents semantic.
 * 
 * This class is not thread-safe
 * 
 * Access to the Lucene index content is done thanks to method {@link #open()}.
 * It is necessary for the user to call the {@link #close(boolean)} method at the end
 * of its processings under clean functional conditions.
 * 
 */
public class BlobIndexWriter {
	/**
	 * Lucene index writer.
	 */
	private IndexWriter writer;
	/**
	 * Lucene directory opened for the writer.
	 */
	private FSDirectory directory;
	/**
	 * Path where indexed BLOBs are present.
	 */
	private final File pathToIndexDirectory;

	/**
	 * Constructor of {@link BlobIndexWriter}.
	 * 
	 * @param iPathToIndexDirectory
	 *            indicates where indexes are stored in {@link File} format.
	 */
	public BlobIndexWriter(final File iPathToIndexDirectory) {
		super();
		// Only the path is kept; the IndexWriter is created in open(), which must run before
		// adding, removing, committing or closing.
		pathToIndexDirectory = iPathToIndexDirectory;
	}

	/**
	 * Index the content of a given BLOB identified by its identifier. If the
	 * BLOB is already present, then nothing is done. The BlobIndexWriter
	 * creates a "Document" such as identified by Lucene engine.
	 * 
	 * The BLOB content is read directly from the PDFExtractor and fed into the
	 * index. Note that only the binary content is indexed. The document is then
	 * seen as a whole. Not searching for a specific file field.
	 * 
	 * @param blobIdentifier
	 *            a BlobIdentifier corresponding to the BLOB.
	 * @param r
	 *            the PDF document reader.
	 * @throws IOException
	 *             whenever the blob cannot be uniquely indexed.
	 */
	public void addBlobToIndex(final BlobIdentifier blobIdentifier, final Reader r) throws IOException {
		// The flag stays false when no index directory exists yet, so the first blob is always
		// indexed.
		boolean alreadyIndexed = false;

		// Testing whether the index already exists...
		if (pathToIndexDirectory.exists()) {
			// We need to verify if the blob has already
			// been indexed. Otherwise, the indexation of the blob
			// will be included multiple times in the index files.
			final BlobIndexSearcher searcher = new BlobIndexSearcher(pathToIndexDirectory);

			// Attempt open.
			searcher.open();
			// The check uses a separate connection and sees only committed index state. Documents
			// added earlier through this writer are not yet visible to it.
			try {
				// The finally block closes the searcher even when the lookup throws.
				alreadyIndexed = searcher.isBlobIndexed(blobIdentifier);
			} finally {
				// Close the index.
				searcher.close();
			}
		}

		// The blob did not already exist.
		if (!alreadyIndexed) {
			// Create a document that will be added to the index.
			final Document doc = new Document();

			// Store the Lucene Document id.
			// It will be the id of the blob.
			final Field f = new Field(BlobIndexConstants.FIELD_BLOB_ID, blobIdentifier.getIdentifier(), Field.Store.YES, Field.Index.NOT_ANALYZED);

			// Attach the field to the index.
			doc.add(f);

			// A Reader-based field is tokenized and indexed but not stored: its content can be
			// searched but not read back. The reader is consumed during addDocument, so it must
			// stay open until then.
			Field fContent = new Field(BlobIndexConstants.FIELD_CONTENT, r);

			doc.add(fContent);

			// Add the Lucene Document into the index.
			// Do not commit. Others BLOBs could be added to the index.
			writer.addDocument(doc);
		}
	}

	/**
	 * Terminate the write session, by closing properly the Lucene Index.
	 * 
	 * @param success
	 *            tells whether the processing can be committed.
	 * @throws IOException
	 *             in case the index cannot be properly closed.
	 */
	public void close(final boolean success) throws IOException {
		// On success the index is optimised and committed; otherwise every change since the last
		// commit is discarded. close() follows in both cases.
		if (success) {
			commit();
		} else {
			rollback();
		}
		try {
			writer.close();
		} finally {
			directory.close();
		}
	}

	/**
	 * Successful handling of index access. Nothing have gone wrong. Optimise
	 * and finalise index order, then commit the changes.
	 * 
	 * @throws IOException
	 *             whenever the changes cannot be committed.
	 */
	public void commit() throws IOException {
		// Maximize index.
		writer.optimize(true);

		// Commit changes.
		writer.commit();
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
	 * Prepare the writing by opening a connection to Lucene indexes.
	 * 
	 * @throws IOException
	 *             In case the index cannot be opened (permission issues or not
	 *             valid path for example).
	 */
	public void open() throws IOException {

		// Open a connection to the dedicated index.
		final FSDirectory iDir = FSDirectory.getDirectory(pathToIndexDirectory);
		directory = iDir;

		// Get an analyzer.
		final StandardAnalyzer analyzer = new StandardAnalyzer();

		// Create an IndexWriter.
		writer = new IndexWriter(iDir, analyzer, IndexWriter.MaxFieldLength.UNLIMITED);
	}

	/**
	 * Remove an indexed BLOB content. To be done before removing the BLOB
	 * itself from the database.
	 * 
	 * @param blobIdentifier
	 *            a BlobIdentifier corresponding to the BLOB to remove.
	 * @throws IOException
	 *             if the BLOB cannot be uniquely removed from the index.
	 */
	public void removeBlobFromIndex(final BlobIdentifier blobIdentifier) throws IOException {
		// The term must match the NOT_ANALYZED blobId exactly. Every document with that id is
		// removed, and finding none is not an error.
		final Term t = new Term(BlobIndexConstants.FIELD_BLOB_ID, blobIdentifier.getIdentifier());
		final TermQuery q = new TermQuery(t);

		// Delete the document if found.
		// Do not commit. Others BLOBs could be added to the index.
		writer.deleteDocuments(q);
	}

	/**
	 * Roll back all changes to the index. This will have the effect of closing
	 * properly the index, without committing changes. This method must be
	 * called when an exception leading to the interruption of the process
	 * occurs.
	 * 
	 * @throws IOException
	 *             be thrown in case IOException arise commiting to index.
	 */
	public void rollback() throws IOException {
		// Every add and delete since the last commit is discarded.
		writer.rollback();
		// Nothing else to do here.
		// Rollback has already closed the Index.
	}
}
