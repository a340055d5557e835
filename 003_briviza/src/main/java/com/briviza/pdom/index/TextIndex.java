package com.briviza.pdom.index;

import com.briviza.pdom.PDOMException;
import com.briviza.query.NodeIdentification;
import com.briviza.query.TextStep;
import com.briviza.query.util.OrderedIterator;

import java.nio.CharBuffer;

import org.apache.lucene.analysis.Analyzer;

/**
 * Full-text index over node texts, analysed with a Lucene Analyzer. Searches return ordered
 * iterators, and the lower/upper variants limit hits to ordpaths between the two bounds. Every
 * search is documented to throw UnsupportedOperationException when the full-text indexing option
 * is not set. The byte[] id passed on insert must not be null. The complete mutation handler
 * passes the parent element's encoded ordpath as that id, not the text node's own.
 */
public interface TextIndex {

	/**
	 * Field name under which node text is stored and searched. Indexing and querying must use the
	 * same name, or searches find nothing.
	 */
	public static final String FT_INDEX_TEXT_FIELD_NAME = "text";

	/**
	 * Returns the path of the index files directory
	 * 
	 * @return a String representing the path of the index files directory
	 */
	public String getIndexDirectoryPath();

	/**
	 * Gets nodes identification by search.
	 * 
	 * @param searchText
	 *            the searched text
	 * @return nodes identification, empty if none
	 * @throws UnsupportedOperationException
	 *             is Full Text indexing option is not set
	 * @throws PDOMException
	 */
	public OrderedIterator<NodeIdentification> getNodeIdentifications(String searchText) throws PDOMException;

	/**
	 * Gets nodes identification by search.
	 * 
	 * @param searchText
	 *            the searched text
	 * @param lower
	 *            lower limit for possible ordpath
	 * @param upper
	 *            upper limit for possible ordpath
	 * @return nodes identification, empty if none
	 * @throws UnsupportedOperationException
	 *             is Full Text indexing option is not set
	 * @throws PDOMException
	 */
	public OrderedIterator<NodeIdentification> getNodeIdentifications(String searchText, OrdpathNodeIdentification lower,
			OrdpathNodeIdentification upper) throws PDOMException;

	/**
	 * Gets nodes identification by search of a series of TextSteps.
	 * 
	 * @param textSteps
	 *            search steps in the order of their evaluation
	 * @return nodes identification, empty if none
	 * @throws UnsupportedOperationException
	 *             is Full Text indexing option is not set
	 * @throws PDOMException
	 */
	public OrderedIterator<NodeIdentification> getNodeIdentifications(TextStep[] textSteps) throws PDOMException;

	/**
	 * Gets nodes identification by search of a series of TextSteps.
	 * 
	 * @param textSteps
	 *            search steps in the order of their evaluation
	 * @param lower
	 *            lower limit for possible ordpath
	 * @param upper
	 *            upper limit for possible ordpath
	 * @return nodes identification, empty if none
	 * @throws UnsupportedOperationException
	 *             is Full Text indexing option is not set
	 * @throws PDOMException
	 */
	public OrderedIterator<NodeIdentification> getNodeIdentifications(TextStep[] textSteps,
			OrdpathNodeIdentification lower, OrdpathNodeIdentification upper) throws PDOMException;

	/**
	 * Retrieve indexer
	 * @return text analyzer
	 */
	public Analyzer getTextAnalyzer();

	/**
	 * Adds a new text within an index.
	 * 
	 * @param text
	 *            the text to add.
	 * @param oid
	 *            the node oid.
	 * @param id
	 *            the non-nullable node id.
	 * @throws PDOMException
	 */
	public void insert(CharBuffer text, long oid, byte[] id) throws PDOMException;

	/**
	 * Adds a new text within an index.
	 * 
	 * @param text
	 *            the String object containing the text to add
	 * @param oid
	 *            the node oid.
	 * @param id
	 *            the non-nullable node id.
	 * @throws PDOMException
	 */
	public void insert(String text, long oid, byte[] id) throws PDOMException;

	/**
	 * Removes a text from an index.
	 * 
	 * @param id
	 *            the non-nullable node id.
	 * @param oldValue
	 *            the text to remove.
	 * @throws PDOMException
	 */
	public void remove(long id, String oldValue) throws PDOMException;

	/**
	 * Updates a text within an index.
	 * 
	 * @param id
	 *            the non-nullable node id.
	 * @param oid
	 *            the node oid.
	 * @param ordpathBytes
	 *            the encoded ordpath bytes.
	 * @param oldValue
	 *            the old value.
	 * @param newValue
	 *            the new value.
	 * @throws PDOMException
	 */
	public void update(long id, long oid, byte[] ordpathBytes, String oldValue, String newValue)
			throws PDOMException;
}
