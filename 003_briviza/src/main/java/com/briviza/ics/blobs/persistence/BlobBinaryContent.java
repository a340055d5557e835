package com.briviza.ics.blobs.persistence;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.util.document.ByteArrayOutputStreamMemoryOptimized;
import com.briviza.ics.util.document.ByteCounterOutputStream;
import com.briviza.ics.utils.converter.Base64Converter;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * This class contains the contents of a BlobImpl. 
 */
public class BlobBinaryContent {
	
	/**
	 * List of the possibles cases.
	 */
	private enum PLAN_CASE {
		
		/**
		 * <ul>
		 * <li>The binary content is too big to be embedded in memory.
		 * <li>With compression, the binary content is also too big for the staging directory.
		 * </ul>
		 */
		FULL_STREAMED,
		
		/**
		 * <ul>
		 * <li>No compression is activated for the binary content embedded by the blob.
		 * <li>The binary content is enough small to be embedded in memory.
		 * </ul>
		 */
		CLEAR_ONLY_IN_MEMORY,

		/**
		 * <ul>
		 * <li>Compression is activated for the binary content embedded by the blob.
		 * <li>The binary content compressed version is too big to be embedded in memory but small enough
		 * to be embedded into the staging directory (internal substitute file).
		 * </ul>
		 */
		STREAMED_WITH_DEFLATED_IN_STAGING,
		
		/**
		 * <ul>
		 * <li>Compression is activated for the binary content embedded by the blob.
		 * <li>The binary content compressed version is big enough to be embedded in memory but too big
		 * for transient copy in memory when compression occurs. 
   		 * </ul>
		 */
		DEFLATED_ONLY_IN_MEMORY,
		
		/**
		 * <ul>
		 * <li>Compression is activated for the binary content embedded by the blob.
		 * <li>The binary content and its compressed version are enough small to be embedded in memory.
		 * </ul>
		 */
		CLEAR_AND_DEFLATED_IN_MEMORY	
	}
	
	/**
	 * Logging system.
	 */  
	private static Logger logger = Logger.getLogger(BlobBinaryContent.class);

	/** Buffer size used when reading the binary content (1 MiB). */  
	private static final int READ_BUFFER_SIZE = 1048576;
	/** Divider to convert from nanoseconds to ms. */
	private static final int NANO_DIVIDER = 1000000;
	/** Division constant used to display durations (ms per minute). */
	private static final int DIVISION1 = 60000;
	/** Division constant used to display durations (ms per second). */
	private static final int DIVISION2 = 1000;
	/** Digest algorithm used for the checksum. */  
	private static final String CHECKSUM_ALGORITHM = "SHA-1";
	/**
	 * Size of the clear data.
	 */
	private long size = 0;
	/** Deflated size. */
	private long deflatedSize = 0;
	/** digest */
	private String digest;
	/** Former digest.*/
	private String formerDigest;
	/** Maximum blob's Size defined in the configuration for transient copy in memory. */
	private final long maxSizeInMemory;
	/** Maximum blob's Size defined in the configuration to validate the presence of a staging directory. */
	private final long maxSizeInStaging;
	/** Do we work in compression mode ? */
	private boolean compressionEnabled;
	/** Compression factor, used as deflater level; 0 or less disables compression. */
	private final int compressionFactor;
	/** The nominal data can be stored in memory. */
	private byte [] clearData;
	/** The deflated data can be stored in memory. */
	private byte [] deflatedData;
	/** The data is to be stored in the Blob persitent storage in binary exchange. */
	private final byte [] byteArray;	
	/** 
	 * 	The data is to be stored in the internal substitute (staging) directory in streaming.
	 */
	private File pathTofile;
	/**
	 * The zip entry to be loaded during import.
	 */
	private final ZipEntry zipEntry;
	/**
	 * The input stream to be loaded.
	 */
	private InputStream sourceInputStream;
	/**
	 * The size of the input stream.<BR>
	 * 	<b>Parameter exitence and consistency are not controlled</b>
	 */
	private int sourceInputStreamSize;
	/**
	 * The zip file enclosing the zip entry to be loaded during import.
	 */
	private final ZipFile zipFile;
	/**
	 * The temporary file in staging directory in case of large blob.
	 * It is deleted on close.  
	 */
	private File tmpFileInStage;
	/**
	 * Current case of coding.
	 */
	private PLAN_CASE currentPlan;
	
	/**
	 * Class constructor. 
 	 * @param bytes		    the binary content to load
	 * @param compressionFactor The compression factor (0 for no compression)
	 */ 
	public BlobBinaryContent(byte[] bytes, int compressionFactor) {
		pathTofile = null;
		zipEntry   = null;
		zipFile    = null;
		this.byteArray = bytes;
		// Thresholds are -1 because a byte-array source never consults them: initialize forces the
		// DEFLATED_ONLY_IN_MEMORY plan for it.
		this.maxSizeInMemory = -1;
		this.maxSizeInStaging = -1;
		this.compressionFactor = compressionFactor;
		// Only a strictly positive factor enables compression; 0 or a negative value keeps the
		// content in clear form only.
		if (this.compressionFactor > 0){
			compressionEnabled = true;
		}
		else {
			compressionEnabled = false;
		}
		this.digest = null;
		currentPlan = null;
	}

	/**
	 * Class constructor. 
 	 * @param path			    the File to load
	 * @param compressionFactor The compression factor (0 for no compression) 
	 * @param maxSizeInMemory	The parameter, maxSizeInMemory, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 * @param maxSizeInStaging	The parameter, maxSizeInStaging, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 */ 
	public BlobBinaryContent(File path, int compressionFactor, long maxSizeInMemory, long maxSizeInStaging) {
		pathTofile = path;
		byteArray = null;
		zipEntry = null;
		zipFile    = null;
		this.maxSizeInMemory = maxSizeInMemory;
		this.maxSizeInStaging = maxSizeInStaging;
		this.compressionFactor = compressionFactor;
		if (this.compressionFactor > 0){
			compressionEnabled = true;
		}
		else {
			compressionEnabled = false;
		}
		this.digest = null;
		currentPlan = null;
	}
	
	/**
	 * Class constructor. 
 	 * @param contentToNew	    the InputStream to load
 	 * @param inputStreamSize	the content size
	 * @param compressionFactor The compression factor (0 for no compression)
	 * @param maxSizeInMemory	The parameter, maxSizeInMemory, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 * @param maxSizeInStaging	The parameter, maxSizeInStaging, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 */ 
	public BlobBinaryContent(InputStream contentToNew, int inputStreamSize, int compressionFactor, long maxSizeInMemory, long maxSizeInStaging) {
		sourceInputStream = contentToNew;
		sourceInputStreamSize = inputStreamSize; 
		byteArray = null;
		zipEntry=null;
		zipFile = null;
		this.maxSizeInMemory = maxSizeInMemory;
		this.maxSizeInStaging = maxSizeInStaging;
		this.compressionFactor = compressionFactor;
		if (this.compressionFactor > 0){
			compressionEnabled = true;
		}
		else {
			compressionEnabled = false;
		}
		this.digest = null;
		currentPlan = null;
	}
	
	/**
	 * Class constructor for an import operation. 
 	 * @param zipFile		the file containing the binary content.
 	 * @param zipEntry		the zip entry of this binary content into the zip file.
	 * @param compressionFactor The compression factor (0 for no compression)
	 * @param maxSizeInMemory	The parameter, maxSizeInMemory, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 * @param maxSizeInStaging	The parameter, maxSizeInStaging, is an arbitrary value defined in the configuration parameters
	 * 							of the blob service. 
	 */
	public BlobBinaryContent(ZipFile zipFile, ZipEntry zipEntry, int compressionFactor, 
			long maxSizeInMemory, long maxSizeInStaging) {
		pathTofile = null;
		byteArray = null;
		this.zipEntry = zipEntry;
		this.zipFile = zipFile;
		this.maxSizeInMemory = maxSizeInMemory;
		this.maxSizeInStaging = maxSizeInStaging;
		this.compressionFactor = compressionFactor;
		if (this.compressionFactor > 0){
			compressionEnabled = true;
		}
		else {
			compressionEnabled = false;
		}
		this.digest = null;
		currentPlan = null;
	}
	
	/**
	 * Display transfer time.
	 */
	private static String toString(long msec) {
		long minutes = msec / DIVISION1;
		// Modulo and division bind left to right, so 125000 ms gives 2 min and (125000 % 60000) /
		// 1000 = 5 sec.
		long seconds = msec % DIVISION1/DIVISION2;
		return msec + " ms ("+minutes+" min "+seconds+" sec)";
	}
	
	/**
	 * Clear content data and engage for deletion of the staging file if created.
	 */
	public void close() {
		clearData = null;
		deflatedData = null;
		if(tmpFileInStage!=null) {
			// The result of delete is ignored. After close, getDeflatedContent on the staging plan
			// can no longer open the file.
			tmpFileInStage.delete();
		}
	}

	/**
	 * Compute the data stream.
	 * @return    The loaded stream, associated with the instance.
	 * @throws 	IOException the file transfer failed.
	 */
	public InputStream getContent() throws IOException {
		InputStream in = null;
		// Requires initialize to have run: currentPlan is null before that and this call would
		// throw NullPointerException. A buffered clear copy wins over the original source;
		// otherwise the source is reopened in the order file, zip entry, byte array. A caller's
		// stream was read by initialize, so its content is inflated from the kept deflated copy.
		if(currentPlan.equals(PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY)	||
		   currentPlan.equals( PLAN_CASE.CLEAR_ONLY_IN_MEMORY)) {
			in = new ByteArrayInputStream(clearData,0 ,(int)size);
		} else if (pathTofile != null) {
			in = new FileInputStream(pathTofile);
		} else if (zipEntry != null) {
			in = this.zipFile.getInputStream(zipEntry);
		} else if (byteArray != null) {
			in = new ByteArrayInputStream(byteArray);
		} else {
			in = new InflaterInputStream(getDeflatedContent());
		}			
		return in;
	}

	/**
	 * Compute the deflated data stream.
	 * @return    The deflated stream, associated with the instance.
	 * @throws 	IOException staging file is not found or the source cannot be reopened.
	 */
	public InputStream getDeflatedContent() throws IOException {
		InputStream result = null;
		// Same precondition as getContent: initialize must have set currentPlan.
		if(deflatedData != null && (currentPlan.equals(PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY)	||
				currentPlan.equals( PLAN_CASE.DEFLATED_ONLY_IN_MEMORY))) {
			result = new ByteArrayInputStream(deflatedData, 0, (int)deflatedSize);
		}
		else if(currentPlan.equals(PLAN_CASE.STREAMED_WITH_DEFLATED_IN_STAGING)) {
			result = new FileInputStream(tmpFileInStage);
		} else {
			// Plans without a kept deflated copy recompress the source on every call, with a fresh
			// Deflater at the same level used to count deflatedSize.
			final Deflater defl = new Deflater(compressionFactor);
			InputStream source = (pathTofile != null) ? new FileInputStream(pathTofile)
					: (zipEntry != null) ? zipFile.getInputStream(zipEntry) : new ByteArrayInputStream(byteArray);
			result = new DeflaterInputStream(source, defl) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						defl.end();
					}
				}
			};
		}
		return result; 
	}

	/**
	 * get the complete size of the deflated data stream.
	 * @return    The deflated size, associated with the instance.
	 */
	public long getDeflatedSize() {
		return deflatedSize;
	}

    /**
     * get the digest associated to the binary content.<BR>
     * @return          fingerprint of the data
     */
    public String getDigest() {
		return digest;
	}

    /**
     * get the formerdigest associated to the binary content.<BR>
     * @return          old fingerprint of the data
     */
    public String getFormerDigest() {
		return this.formerDigest;
	}

	/**
     * get the size of the clear data stream.<BR>
     * @return          size of the data
     */
	public long getSize() {
		return size;
	}

	/**
	 * Compute the meta-data of the associated binary content
	 * (complete size, compressed size, digest value).
	 * @throws NoSuchAlgorithmException	the digest algorithm is not available.
	 * @throws IOException	binary transfer issue.
	 */
	public void initialize() throws NoSuchAlgorithmException, IOException {					
		// Sources are tried in a fixed order: file, zip entry, caller stream, byte array. Only the
		// first non-null one is read.
		if (pathTofile != null) {
			FileInputStream fis = new FileInputStream(pathTofile);
			try { 
				initialize(fis, pathTofile.length(),false); 
			}
			finally {
				fis.close();
			}
		} else if (zipEntry != null) {
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			try { 
				// ZipEntry.getSize() returns -1 when the size is unknown, and that value goes
				// straight into plan selection.
				initialize(inputStream, zipEntry.getSize(), false);  
			} 
			finally {
				inputStream.close();
			}
		} else if (sourceInputStream != null) {
				// The caller's stream is read to its end and left open; closing it stays with the
				// caller.
				initialize(sourceInputStream, sourceInputStreamSize, false);  
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
			try { 
				initialize(bais, byteArray.length, true); 
			} 
			finally {
				bais.close();
			}
		}			
	}

	/**
	 * Compute the meta-data of a binary content.
	 * (complete size, compressed size, digest value).
	 * This instance is the descriptor of the binary content to be stored.
	 * @param bis			the binary content to be stored.
	 * @param inputLength	The length of the binary content.
	 * @param fromByteArray	byte array flag input. 
	 * @throws IOException	binary transfer issue.
	 * @throws NoSuchAlgorithmException	the digest algorithm is not available.
	 */
	private void initialize(InputStream bis, long inputLength,boolean fromByteArray) throws IOException, NoSuchAlgorithmException {
		DeflaterOutputStream defOut = null;
		Deflater defl = null;
		OutputStream unzippedOut = null;
		OutputStream zippedOut = null;
		long nanoStart = System.nanoTime();
		// A byte-array source skips size thresholds. Without compression no sink is buffered in
		// this plan, so getContent falls back to the original array.
		if(fromByteArray) {
			currentPlan = PLAN_CASE.DEFLATED_ONLY_IN_MEMORY;
		}
		else {
			currentPlan = setUpStrategy(inputLength);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_382, ICSMessageInfoRetriever.getInstance(), new Object[]{currentPlan}));
		}

		long nanoRead = 0;
		long nanoWrite = 0;
		long nanoDigest = 0;
		long nanoTmp = 0;
		// The deflater sink depends on the plan: a memory buffer, a staging temp file, or a byte
		// counter.
		if (compressionEnabled){ // zippedOut in any case
			if(currentPlan.equals(PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY)	||
					currentPlan.equals( PLAN_CASE.DEFLATED_ONLY_IN_MEMORY)) {
				// Cast to int: the in-memory plans are only chosen for lengths under
				// maxSizeInMemory, or for a byte array's length.
				zippedOut = new ByteArrayOutputStreamMemoryOptimized((int) inputLength); // in memory deflation  
			} 
			else if(currentPlan.equals(PLAN_CASE.STREAMED_WITH_DEFLATED_IN_STAGING)) {
				// Created in the default temporary directory. It is kept in tmpFileInStage so that
				// close() can delete it.
				tmpFileInStage = File.createTempFile("delated", "blob");
				zippedOut =  new FileOutputStream(tmpFileInStage); // compressed file in staging  
			} 
			else {
				// FULL_STREAMED keeps no compressed bytes, only their count; getDeflatedContent
				// recompresses from the file or zip entry when asked.
				zippedOut = new ByteCounterOutputStream(); // only the size of the compressed data is kept   
			}
			// Deflater accepts levels up to 9 and throws IllegalArgumentException for larger
			// values.
			defl = new Deflater(compressionFactor);

			defOut = new DeflaterOutputStream(zippedOut, defl);
			
		}
		try {
			if(currentPlan.equals(PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY)	||
					currentPlan.equals( PLAN_CASE.CLEAR_ONLY_IN_MEMORY)) {
				// A clear copy is buffered only for plans that serve getContent from memory.
				unzippedOut = new ByteArrayOutputStreamMemoryOptimized((int) inputLength);
			}

			MessageDigest md = MessageDigest.getInstance(CHECKSUM_ALGORITHM);
			md.reset();

			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int n = -1;
			if (logger.isDebugEnabled()) {
				nanoTmp = System.nanoTime();
			}
			// Each chunk goes to the digest, the deflater and the clear copy in the same order, so
			// all three see identical bytes.
			while ((n = bis.read(buffer)) > 0) {
				if (logger.isDebugEnabled()) {
					nanoRead += System.nanoTime() - nanoTmp;
					nanoTmp = System.nanoTime();
				}
				md.update(buffer, 0, n);
				if (logger.isDebugEnabled()) {
					nanoDigest += System.nanoTime() - nanoTmp;
				}

				if (defOut != null) {
					if (logger.isDebugEnabled()) {
						nanoTmp = System.nanoTime();
					}
					defOut.write(buffer, 0, n);
					if (logger.isDebugEnabled()) {
						nanoWrite += System.nanoTime() - nanoTmp;
					}
				}
				if (unzippedOut != null) {
					unzippedOut.write(buffer, 0, n);
				}
				// Restart the timer so the next read is measured without the digest and write
				// time.
				if (logger.isDebugEnabled()) {
					nanoTmp = System.nanoTime();
				}
			}

			if (defOut != null) {
						if (logger.isDebugEnabled()) {
							nanoTmp = System.nanoTime();
						}
						// finish() flushes the compressor's remaining output. Without it the sizes
						// read below would undercount and the deflated data would be truncated.
						defOut.finish();
						if (logger.isDebugEnabled()) {
							nanoWrite += System.nanoTime() - nanoTmp;
						}
				if(currentPlan.equals(PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY)	||
						currentPlan.equals( PLAN_CASE.DEFLATED_ONLY_IN_MEMORY)) {
					deflatedSize = ((ByteArrayOutputStreamMemoryOptimized)zippedOut).size();
					deflatedData = ((ByteArrayOutputStreamMemoryOptimized)zippedOut).toByteArray();
				} 
				else if(currentPlan.equals(PLAN_CASE.STREAMED_WITH_DEFLATED_IN_STAGING)) {
 					// FileOutputStream does not buffer, so after finish() the file length is the
 					// full compressed size even though the stream is still open.
 					deflatedSize = tmpFileInStage.length(); 
				} 
				else {
					deflatedSize = ((ByteCounterOutputStream) zippedOut).getWrittenBytes();
				}				
			} 
			// Streamed plans keep the declared length rather than the number of bytes actually
			// read. Only a buffered clear copy replaces it with the real count.
			size = inputLength;
			if (unzippedOut != null) {
				size = ((ByteArrayOutputStreamMemoryOptimized) unzippedOut).size();
				clearData = ((ByteArrayOutputStreamMemoryOptimized) unzippedOut).toByteArray();
			}
			byte[] digestValue = md.digest();
			// Base64 of the 20-byte SHA-1 result, which gives a 28-character string.
			digest = to64Base(digestValue);
			// The same raw digest bytes, decoded as text in the configured encoding.
			formerDigest = new String(digestValue, Configuration.getEncoding());
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_383, ICSMessageInfoRetriever.getInstance(), null));
				if (pathTofile!=null) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_384, ICSMessageInfoRetriever.getInstance(), new Object[]{pathTofile.getAbsolutePath(),
							 		Long.valueOf(inputLength)}));
				} else if (zipEntry!=null) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_385, ICSMessageInfoRetriever.getInstance(), new Object[]{zipEntry.getName(), 
							Long.valueOf(inputLength)}));
				} else if (byteArray!=null) {
					logger.debug(new LogMessage(ICSLogEventConstants.LOG_386, ICSMessageInfoRetriever.getInstance(), new Object[]{Integer.valueOf(byteArray.length)}));
				}
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_382, ICSMessageInfoRetriever.getInstance(), new Object[]{currentPlan}));
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_387, ICSMessageInfoRetriever.getInstance(), new Object[]{toString(nanoRead/NANO_DIVIDER)}));
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_388, ICSMessageInfoRetriever.getInstance(), new Object[]{toString(nanoWrite/NANO_DIVIDER)}));
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_389, ICSMessageInfoRetriever.getInstance(), new Object[]{toString(nanoDigest/NANO_DIVIDER)}));
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_390, ICSMessageInfoRetriever.getInstance(), new Object[]{toString((System.nanoTime()- nanoStart)/NANO_DIVIDER)}));
			}
		} finally {
			// Closing defOut also closes zippedOut, so the second close of zippedOut has no
			// effect. These closes run on failure as well; the staging file itself stays until
			// close().
			IOUtils.closeQuietly(unzippedOut);
			IOUtils.closeQuietly(defOut);
			IOUtils.closeQuietly(zippedOut);
			if (defl != null) {
				defl.end();
			}
		}
	}
	
	/**
	 * Set the implemtation strategy for encoding and decoding of the binary content.
	 * @param inputLength	The length of the binary content.
	 * @return selected case for encoding.
	 */
	private PLAN_CASE setUpStrategy(long inputLength) {
		PLAN_CASE result;
		if (!compressionEnabled) {
			// Without compression only one copy is held. Example with a 100 MB limit: 100 MB stays
			// in memory, 101 MB is streamed.
			if(inputLength<=maxSizeInMemory) {
				result = PLAN_CASE.CLEAR_ONLY_IN_MEMORY;
			} 
			else {
				result = PLAN_CASE.FULL_STREAMED;
			}
		} 
		else {
			// Keeping both clear and deflated copies can take about twice the input. Example with
			// a 100 MB limit: 50 MB keeps both, 80 MB keeps only the deflated copy, and 100 MB
			// goes to staging when it is under maxSizeInStaging.
			if(2*inputLength<=maxSizeInMemory) {
				result = PLAN_CASE.CLEAR_AND_DEFLATED_IN_MEMORY;
			} 
			else if(inputLength<maxSizeInMemory) {
				result = PLAN_CASE.DEFLATED_ONLY_IN_MEMORY;
			} 
			else if(inputLength<maxSizeInStaging) {
				result = PLAN_CASE.STREAMED_WITH_DEFLATED_IN_STAGING;
			} 
			else {
				result = PLAN_CASE.FULL_STREAMED;
			}
		}
		return result;
	}
	
	  /**
     * Convert an array of byte into a 64 based string.
     * @param raw	the byte array to convert.
     */
    private String to64Base(byte[] raw) {
    	return Base64Converter.byteArrayToBase64(raw);
	}
}
