package com.briviza.ics.blobs.persistence.binary.data;

import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.blobs.persistence.binary.serialization.BinaryIndexEltConverter;
import com.briviza.ics.blobs.persistence.btree.IndexElt;

import java.util.Date;

import xxl.core.io.converters.Converter;

/**
 * This class specifies the elements manipulated in the index for binary at
 * Blob File (data and internal index).
 */
public class BinaryIndexElt implements Comparable<BinaryIndexElt>, IndexElt {

	private final BinaryIndexEltKey binariesIndexEltKey;
	
	/**
	 * 	Type of binary.
	 */
	private final String type;
	
	
	/**
	 * The size not compressed of the binary object.
	 */
	final   private long   binaryContentSize;
	
	
	/**
	 * The date of the last modification of the binary.
	 */
	final   private Date   lastModificationDate;
	
	/**
	 * The number of blobs which refer this binary.
	 */
	private long nbBlobsReferenced;
    
	/**
	 * Constructor.
	 * 
	 * @param binariesIndexEltKey
	 * @param binaryContentSize: size of the binary not compressed
	 * @param type: type of binary
	 * @param lastModificationDate: last modification of the binary
	 * @param nbBlobsReferenced: number of blobs referencing it
	 */
	public BinaryIndexElt(BinaryIndexEltKey binariesIndexEltKey, long binaryContentSize, 
			String type, Date lastModificationDate, long nbBlobsReferenced) {
		// The given key is stored as is, so setPosition here also changes it for any other holder
		// of that key.
		this.binariesIndexEltKey = binariesIndexEltKey;
		this.lastModificationDate = lastModificationDate;
		this.type = type;
		this.binaryContentSize = binaryContentSize;
		this.nbBlobsReferenced = nbBlobsReferenced;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param identifier
	 * @param size : size of the binary object compressed or not
	 * @param position: the location of the binary object
	 * @param type: the type of binary
	 * @param binaryContentSize: uncompressed size of the binary
	 * @param lastModificationDate: last modification of the binary
	 * @param nbBlobsReferenced: the number of blobs which reference this binary
	 * @throws BlobException
	 */
	public BinaryIndexElt(BinaryObjectIdentifier identifier,
	                      int size, long position,
	                      String type, long binaryContentSize,
	                      Date lastModificationDate,
	                      long nbBlobsReferenced) throws BlobException {
		super();
		// Throws BlobException when the identifier is longer than 256 chars.
		this.binariesIndexEltKey = new BinaryIndexEltKey(identifier, size, position);
		this.lastModificationDate = lastModificationDate;
		this.type = type;
		this.binaryContentSize = binaryContentSize;
		this.nbBlobsReferenced = nbBlobsReferenced;
	}
	
	public static Converter<Object> getConverter() {
		return new BinaryIndexEltConverter();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */

	@Override
    public int compareTo(BinaryIndexElt indexElt) {
    	
    	// Orders by key first (identifier, stored size, position), then type, uncompressed size,
    	// modification time and reference count. Two elements compare equal only when every one of
    	// these fields matches.
    	int comp = binariesIndexEltKey.compareTo(indexElt.binariesIndexEltKey);
    	if (comp != 0) {
    		return comp;
    	}
    	
		comp = type.compareTo(indexElt.type);
    	if (comp != 0) {
    		return comp;
    	}
    	
		// The sign of the long difference is mapped to 1 or -1 instead of being returned, because
		// casting a long to the int result could truncate it.
		long diff = (binaryContentSize - indexElt.binaryContentSize);
    	if (diff > 0) {
    		return 1;
    	}
    	if (diff < 0) {
    		return -1;
    	}
    	
		diff = lastModificationDate.getTime() - indexElt.lastModificationDate.getTime();
    	if (diff > 0) {
    		return 1;
    	}
    	if (diff < 0) {
    		return -1;
    	}
    	
    	// The reference count is part of the ordering, so two entries that differ only by their
    	// count are distinct.
    	diff = (nbBlobsReferenced - indexElt.nbBlobsReferenced);
    	if (diff > 0) {
    		return 1;
    	}
    	if (diff < 0) {
    		return -1;
    	}
    	
	    return 0;
    }

	public long getBinaryContentSize() {
    	return binaryContentSize;
    }

	@Override
	public BinaryIndexEltKey getIndexEltKey() {
		return binariesIndexEltKey;
    }
	
	public Date getLastModificationDate() {
    	return lastModificationDate;
    }

	@Override
    public int getMaxPerstSize() {
        // Upper bound for any element: the key maximum, a 2-byte type length, 512 bytes for a type
        // of up to 256 two-byte chars, and three 8-byte longs. With the key maximum of 526 this
        // gives 1064.
        return binariesIndexEltKey.getMaxPerstSize()
        		+ 2
        		+ 512
        		+ 8 // size
        		+ 8 // date
        		+ 8 // number of Blobs which reference it
        		;
    }
	public long getNbBlobsReferenced() {
    	return nbBlobsReferenced;
    }

	@Override
    public int getPerstSize() {
        // Each type char counts as 2 bytes. Example: a 10-char identifier and type "pdf" give 34 +
        // 2 + 6 + 24 = 66.
        return binariesIndexEltKey.getPerstSize()
        		+ 2 // type length
        		+ 2 * type.length() // type content
        		+ 8 // binaryContentSize
        		+ 8 // date
        		+ 8 // number of Blobs which reference this binary
        		;
    }
	
	/**
	 * @return the position in the file
	 */
	public long getPosition() {

		return binariesIndexEltKey.getPosition();
	}
	
	public int getSize() {
    	return binariesIndexEltKey.getSize();
    }

	public String getType() {
    	return type;
    }
	/**
	 * The count takes part in compareTo, so changing it on an element already placed in a sorted
	 * structure changes where it sorts.
	 */
	public void setNbBlobsReferenced(long nbBlobsReferenced) {
    	this.nbBlobsReferenced = nbBlobsReferenced;
    }
	/**
	 * Changes the position inside the shared key, which is also part of the ordering.
	 */
	public void setPosition(long newPosition) {
		binariesIndexEltKey.setPosition(newPosition);
	}
	@Override
	public String toString() {
		String str = "BinariesIndexElt, identifier = ";
		if (binariesIndexEltKey != null && binariesIndexEltKey.getBinaryIdentifier() != null) {
			str += binariesIndexEltKey.getBinaryIdentifier().getIdentifier();
		}
		str += ", size = " + binariesIndexEltKey.getSize();
		str += ", position = " + binariesIndexEltKey.getPosition();
		str += ", type = " + type;
		str += ", size not compressed = " + binaryContentSize;
		str += ", last modification date = " + lastModificationDate;
		str += ", number of blobs which reference this binary = " + nbBlobsReferenced;
		str += ".";
		return str;
	}

}
