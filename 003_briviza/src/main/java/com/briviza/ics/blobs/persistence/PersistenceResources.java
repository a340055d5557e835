package com.briviza.ics.blobs.persistence;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.binary.data.PerstEltDesc;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * <h3>Summary:</h3><BR>
 * 	This class grouped some meta-information related to the persistence implementation.<BR>
 * <h3>Content</h3>
 * <ul>
 * <li>Access modes of the file channel,
 * <li>Object text meta-descriptors,
 * <li>Object binary meta-descriptors,
 * <li>Others generic static resources.
 * </ul>
 */
public final class PersistenceResources {
	
    /** Read-write mode. */
	public static final String READ_WRITE_MODE = "rw";
	/** Read only mode. */
	public static final String READ_ONLY_MODE = "r";

	/** Type name for SGML strings. */
	public static final String SGML_TYPE = "SGML";
	public static final String DEFAULT = "default";
	
	public static final int MAX_DEFRAGMENTATION_STATUS = 100;
	
	/** Name of the file for storing text Blobs using perst storage. */
	public static final String BLOB_CONTAINER_FILE_NAME = "BlobsBTreeContainer";
	/** Name of the file for storing binary using perst storage */
	public static final String BIN_CONTAINER_NAME = "BinariesBTreeContainer";
	/** Name of the file containing Blobs data. */
	public static final String BLOB_BIN_CONTENT_FILE_NAME = "BlobsContent";
	/** Name of the file containing binaries meta-information. */
	public static final String BIN_META_DATA_FILE = "BinariesBTreeMetaData";
	/** Name of the file containing text Blobs meta-information. */
	public static final String BLOB_META_DATA_FILE = "BlobsBTreeMetaData";

	/** Type of a free part of a file. */
	public static final int TYPE_FREE_SPACE = 0;
	/** Type of a binary object definition within a file. */
	public static final int TYPE_BINARY_DEFINITION = 1;
	/** Buffer size used during (de)compression: 512. */  
	public  static final int COMPRESSION_DECOMPRESSION_BUFFER_SIZE = 512;
	/** Compression factor for no compression. */
	public static final int NO_COMPRESSION_VALUE_FACTOR = 100; 
	/** Maximum level = 9 */
	public static final int MAX_COMPRESSION_LEVEL = 9;
	/** Max compression factor offset = 100 */  
	public static final int MAX_COMPRESSION_FACTOR = 100;
	
	/** Size of a boolean attribute */
	public static final int BOOLEAN_SIZE = 1;
	/** Size of a char attribute */
	public static final int CHAR_SIZE = 2;
	/** Size of a short attribute */ 
	public static final int SHORT_SIZE = 2;
	/** Size of a integer attribute */
	public static final int INT_SIZE = 4;
	/** Size of a long attribute */
	public static final int LONG_SIZE = 8;
	  
	/**
	 * Logging system.
	 */
	private static Logger logger = Logger.getLogger(PersistenceResources.class);

    /** Do not instantiate: this class is a container for static content only. */
	private PersistenceResources(){
    }
	
	/**
	 * Declare a free space into an existing file
	 * @param channel	the output existing file channel
	 * @param start		the starting offset for the free space
	 * @param emptySize	the size of the space: must be at least the minimum empty space size
	 * @throws BlobPersistenceException if an error occurs
	 */
	public static void declareEmptySpace(FileChannel channel, long start, int emptySize) throws BlobPersistenceException {
		// A gap smaller than 8 bytes cannot hold the two-int header, so it is refused with error
		// 268.
		if(emptySize<getMinEmptySpaceSize()){
			logger.error(new LogMessage(ICSLogEventConstants.LOG_393, ICSMessageInfoRetriever.getInstance(), new Object[]{String.valueOf(getMinEmptySpaceSize()),String.valueOf(emptySize)}));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(268,
					 String.valueOf(getMinEmptySpaceSize()),String.valueOf(emptySize)),
					 MessageFactory.getInstance().getErrorSolution(268));
			throw new BlobPersistenceException(msg );
   		} 
		else {
			ByteBuffer buf = ByteBuffer.allocate(PersistenceResources.LONG_SIZE);
			// Header layout: int type (0 = free) followed by an int counting the bytes after the
			// 8-byte header. Example: emptySize 100 writes 92.
			buf.putInt(PersistenceResources.TYPE_FREE_SPACE);     // dec type
			buf.putInt(emptySize - PersistenceResources.LONG_SIZE); // dec emptySize
			// flip() so the write sends the 8 bytes from position 0.
			buf.flip();
			try {
				// A positional write leaves the channel's own position unchanged.
				channel.write(buf, start);
			} 
			catch (IOException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_394, ICSMessageInfoRetriever.getInstance(), null), e);
				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(269),
						 MessageFactory.getInstance().getErrorSolution(269));
				throw new BlobPersistenceException(msg,e );				
			}
		}
	}
	
	/**
	 * @return the minimum size of free space to declare a free area.
	 */
	public static int getMinEmptySpaceSize() {
		// one int for the type of the following data and one for the size of the empty part
		return PersistenceResources.LONG_SIZE;
	}
	
	/**
	 * Read the descriptor of the element stored at the given offset.
	 * @param channel	the input existing file channel
	 * @param start		the starting offset
	 * @param size	 the size of the space
	 * @return the element descriptor
	 * @throws BlobException content is not accessible.
	 * @throws BlobPersistenceException if an error occurs
	 */
	public static PerstEltDesc getPerstEltDesc(FileChannel channel, long start, long size) throws BlobException, BlobPersistenceException {
		PerstEltDesc resu = null;
		try {
			ByteBuffer buf = ByteBuffer.allocate(PersistenceResources.LONG_SIZE);
			long currentOffset = start;
 			// A positional read of the 8-byte header at start; the channel position is not moved.
 			channel.read(buf,start);
 			buf.flip();
 			int type = buf.getInt();
 			int freeSize = buf.getInt();
 			if(type==PersistenceResources.TYPE_FREE_SPACE) {
 				// Total length is 8 + freeSize, the inverse of declareEmptySpace: 92 becomes 100.
 				// Free space carries an empty identifier.
 				resu = new PerstEltDesc(size, PersistenceResources.INT_SIZE+PersistenceResources.INT_SIZE+freeSize, PersistenceResources.TYPE_FREE_SPACE, new BinaryObjectIdentifier(""));
 			} 
 			else if(type==PersistenceResources.TYPE_BINARY_DEFINITION) {
    			ByteBuffer bufId = ByteBuffer.allocate(PersistenceResources.LONG_SIZE);
    			// A binary definition continues after the header with an int id length at start+8,
    			// then the id bytes at start+12.
    			currentOffset += PersistenceResources.INT_SIZE+PersistenceResources.INT_SIZE;  
    			channel.read(bufId,currentOffset);
     			bufId.flip();
     			// Only the first int of this 8-byte buffer is used. Example: id length 5 reads the
     			// id bytes from start+12 to start+16.
     			int idLgth = bufId.getInt();
     			ByteBuffer id = ByteBuffer.allocate(idLgth);
    			currentOffset += PersistenceResources.INT_SIZE;
     			channel.read(id,currentOffset);
     			id.flip();
     		  	byte[] tmpByte = new byte[idLgth];
    			id.get(tmpByte);
    			// The id bytes are decoded in the configured encoding. The length again counts the
    			// header plus everything it announces.
    			resu = new PerstEltDesc(size, PersistenceResources.INT_SIZE+PersistenceResources.INT_SIZE+freeSize, PersistenceResources.TYPE_BINARY_DEFINITION, new BinaryObjectIdentifier(new String(tmpByte,Charset.forName(Configuration.getEncoding()))));
   			} 
 			else {
 				// Any other type means start does not point to an element header, so error 270
 				// reports the offset.
 				logger.error(new LogMessage(ICSLogEventConstants.LOG_369, ICSMessageInfoRetriever.getInstance(), new Object[]{String.valueOf(start)}));
 				Message msg = new Message(MessageFactory.getInstance().getErrorMessage(270,
						 String.valueOf(start)),
						 MessageFactory.getInstance().getErrorSolution(270));
	 			throw new BlobPersistenceException(msg );
	 		}
 		}
		catch (IOException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_319, ICSMessageInfoRetriever.getInstance(), null), e);
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(271),
					 MessageFactory.getInstance().getErrorSolution(271));
			throw new BlobPersistenceException(msg,e );
		}
		return resu;
	}
}
