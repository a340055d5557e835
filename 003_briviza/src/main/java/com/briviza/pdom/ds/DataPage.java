package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.StorableData;

import java.util.EnumSet;

/**
 *
 * A datapage contains data of the same of type and limited size. <br>
 * It could contain various type of data with number limited by the page size.
 *
 */
public interface DataPage<T_Stored extends StorableData> extends Readable, Writable {
	
	/** the different possible types of data stored within this datase */
	public enum Type {
		/** text data */
		TEXT_NODE, // the type of data stored within this page
		/** untyped data : indexes, ... */
		ANY_NODE, // format undefined : currently used to store freenodes for disk freeing
		/** path info */
		ORDPATH, // nodePath info
		/** attributes info */
		ATTR_MAP // storage of attributes
	};
	
	/** the number of elements of {@link Type} */
	public static final int TYPES_COUNT = EnumSet.allOf(Type.class).size();

	/** the position of the page within {@link Storage pages} */
	int getIndex();

	/**
	 * <b>For internal use</b><br>
	 * Return the maximum identifier of this page based on its current size and assuming that this page is entirely full
	 */
	long buildLastOid(); // for internal use only

	/**
	 * Add data into this page and return a node id positioned somewhere on this page.
	 */
	long add(T_Stored data) throws PDOMException;

	/**
	 * Test the existence of node positioned at <code>oid</code> identifier.
	 */
	boolean contains(long oid);

	/**
	 * Return the data node recorded at <code>oid</code> identifier
	 */
	T_Stored get(long oid);

	/**
	 * Return the last type of data stored in this page
	 */
	Type getType();

	/**
	 * Retrieve complete container where data are stored
	 */
	Context getContext();

	/**
	 * <b>For internal use</b><br>
	 * @return <code>true</code> if this page has been modified since last flush
	 */
	boolean getHasChanged();

	/**
	 * Notify this page that it has been modified
	 */
	void setHasChanged() throws PDOMException; // for internal use only

	/**
	 * Test the fullness of this page
	 */
	boolean isFull();

	/**
	 * Remove the data node recorded at <code>oid</code> identifier
	 */
	void remove(long oid) throws PDOMException;

	/**
	 * Records the <code>data</code> node at <code>oid</code> identifier
	 */
	void set(long oid, T_Stored data) throws PDOMException;
}
