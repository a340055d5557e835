package com.briviza.pdom.addons.revision;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.CompressingDataPage;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.DataPage;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Class defining, providing methods to easily manage the revision
 * definition.
 */
public abstract class RevisionDefinition {
	/**
	 * The revision key.
	 */
	protected final String revisionKey;

        /**
         * A table to keep track of the revision ordering.
         */
        protected Hashtable<String, Integer> mConsistencyTable = null;

        /**
         * A table to keep track of the current opened revision.
         */
        protected Hashtable<String, Integer> mOpenedRevisionTable = null;

	/**
	 * The revision attributes separator used in the toString() representation.
	 */
	protected static final String REVISION_ATTRS_SEPARATOR = ";";

	/**
	 * Simple constructor.
	 * 
	 * @param name
	 *            The revision key name.
	 * @throws PDOMException
	 */
	public RevisionDefinition(String name) throws PDOMException {
	        super();
                // checkArguments is overridable and runs before any subclass field is assigned, so
                // overrides must not rely on subclass state.
                checkArguments(name);
		revisionKey = name;
                // Each definition gets its own counters, so balances are tracked per definition
                // and per key.
                initRevisionCounter();
	}

        /**
         * Inherited method for equality testing.
         *
         * @param o The object to be tested.
         *
         * @return true if the object is considered the same, false otherwise.
         */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Matches on key ignoring case, whatever the definition type, so a node and an attribute
		// definition with the same key are equal.
		if (o instanceof RevisionDefinition)
			result = getRevisionKey().equalsIgnoreCase(((RevisionDefinition) o).getRevisionKey());
		return result;
	}

	/**
	 * Hash code consistent with the case-insensitive key equality.
	 *
	 * @return The hash code of this definition.
	 */
	@Override
	public int hashCode() {
		String key = getRevisionKey();
		int h = 0;
		for (int i = 0; i < key.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
		return h;
	}

	/**
	 * Test the revision key specified for equality with this one.
	 * 
	 * @param key
	 *            The revision key to be tested.
	 * @return True if they represent the same revision definition, false
	 *         otherwise.
	 */
	public boolean equalsRevisionKey(final String key) {
		return getRevisionKey().equalsIgnoreCase(key);
	}

	/**
	 * Get the revision key for this definition.
	 * 
	 * @return the revisionKey.
	 */
	public String getRevisionKey() {
		return revisionKey;
	}

	/**
	 * If the tag is related to the revisions set, get the revision key value
	 * for the tag, else do nothing.
	 * 
	 * @param name
	 *            The tag name to be tested.
	 * @return The revision key associated with the tag, or null if there is
	 *         none.
	 */
	public abstract String getRevisionKey(final String name);

        /**
         * Process the end element in order to set the revision flag.
         *
         * @param nodeData The node data.
         * @param key The revision key.
         *
         * @throws PDOMException
         */
	public abstract void processRevisionForEndElement(PElementData nodeData, final String key) throws PDOMException;

        /**
         * Process the start element in order to set the revision flag.
         * 
         * @param nodeData The node data.
         * @param key The revision key.
         *
         * @throws PDOMException
         */
	public abstract void processRevisionForStartElement(PElementData nodeData, final String key) throws PDOMException;

        /**
         * Process the tree for potential revisions.
         *
         * @param tree The XML tree.
         * @param context The data context.
         *
         * @throws PDOMException
         */
        public abstract void processRevisionForTree(Node tree, Context context) throws PDOMException;

        /**
         * Get the balance of revision starts and ends for the key.
         *
         * @param key The revision key.
         *
         * @return positive if more starts, negative if more ends, 0 if balanced.
         */
	public final int isConsistent(final String key) {
                // The value is starts minus ends, e.g. three starts and one end give 2.
                return getConsistency(key);
	}

        /**
         * Tells whether a revision is currently opened for the key.
         *
         * @param key The revision key.
         *
         * @return true if the revision is opened, false otherwise.
         */
	public final boolean isInsideRevision(final String key) {
                return isOpened(key);
	}

        /**
         * Check the different arguments to see if they are okay or not.
         *
         * @param name The revision name.
         *
         * @throws PDOMException
         */
	protected void checkArguments(String name) throws PDOMException {
		// Only null and exactly "" are rejected; a key of spaces passes.
		if (name == null || name.equals(""))
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Revision key cannot be null nor empty");
	}

        /**
         * Decrement the consistency of the revision references in the document.
         *
         * @param key The revision to decrement its opening counter.
         */
        protected synchronized void decrementConsistency(final String key) {
            // Hashtable rejects a null key, so key must not be null in these counter methods.
            Integer val = mConsistencyTable.get(key);
            if (val != null) {
                mConsistencyTable.put(key, val - 1);
            } else {
                // An end seen before any start records -1, which endDocument reports as extra
                // endings.
                mConsistencyTable.put(key, -1);
            }
        }

        /**
         * Decrement the opened revision references in the document.
         *
         * @param key The revision to decrement its opening counter.
         */
        protected synchronized void decrementOpenRevision(final String key) {
            Integer val = mOpenedRevisionTable.get(key);
            // The open count never drops below zero, so a stray end does not cancel a later start,
            // unlike the consistency balance.
            if ((val != null) && (mOpenedRevisionTable.get(key) > 0)) {
                mOpenedRevisionTable.put(key, val - 1);
            }
        }

        /**
         * Get the consistency of the revision references in the document.
         *
         * @param key The revision to get its usage value.
         */
        protected synchronized int getConsistency(final String key) {
            Integer val = mConsistencyTable.get(key);
            return (val != null ? val : 0);
        }

        /**
         * Increment the consistency of the revision references in the document.
         *
         * @param key The revision to increment its opening counter.
         */
        protected synchronized void incrementConsistency(final String key) {
            Integer val = mConsistencyTable.get(key);
            if (val != null) {
                mConsistencyTable.put(key, val + 1);
            } else {
                mConsistencyTable.put(key, 1);
            }
        }

        /**
         * Increment the opened revision references in the document.
         *
         * @param key The revision key to increment its opened state value.
         */
        protected synchronized void incrementOpenRevision(final String key) {
            Integer val = mOpenedRevisionTable.get(key);
            if (val != null) {
                mOpenedRevisionTable.put(key, val + 1);
            } else {
                mOpenedRevisionTable.put(key, 1);
            }
        }

        /**
         * Get the status opened revision references in the document.
         *
         * @param key The revision key to test if it is opened or not.
         *
         * @return true if the revision is in opened state, false otherwise.
         */
        protected synchronized boolean isOpened(final String key) {
            Integer val = mOpenedRevisionTable.get(key);
            // Nested starts for the same key stack, and the revision stays open until each one has
            // been ended.
            return (val != null ? val  > 0 : false);
        }

        /**
         * Mark the revision for the numeric node Id.
         *
         * @param nodeId The numeric identifier of the node.
         * @param isRevised Flag to set the revision to on (true) or off (false).
         * @param context The context to work in.
         *
         * @throws PDOMException
         */
        protected void markRevisionForNode(long nodeId, boolean isRevised, Context context) throws PDOMException {
            // Get the current datapage
            DataPage page;
            // The page index is nodeId divided by nodes per page, e.g. 1000 / 256 gives page 3;
            // the int cast applies after the division.
            page = context.getDataServer().getPage((int) (nodeId / context.getNodesPerPage()));
            // Find out if we actually have a compressing dataPage
            if (page instanceof CompressingDataPage)
                page = ((CompressingDataPage)page).getTargetDataPage();
            // Pages that are not Revisable are skipped without error, so no bit is recorded for
            // them.
            if (page instanceof Revisable) {
                // Set the revised bit
                ((Revisable)page).setRevised(revisionKey, nodeId, isRevised);
            }
        }

        /**
         * Allocate the data structures.
         */
        private void initRevisionCounter() {
            // Table to keep track of the '+' and '-' for every revision tag
            mConsistencyTable = new Hashtable<String, Integer>();
            // Count of currently opened revisions per revision key
            mOpenedRevisionTable = new Hashtable<String, Integer>();
        }
}
