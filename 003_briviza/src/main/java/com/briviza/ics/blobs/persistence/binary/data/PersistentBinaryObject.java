package com.briviza.ics.blobs.persistence.binary.data;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.document.TruncatedInputStream;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

/**
 * This class is used to store a binary object into the PERST file.
 */
public class PersistentBinaryObject {

	/** logger */
	private static Logger  logger = Logger.getLogger(PersistentBinaryObject.class);
	
	private byte[]         binaryIdentifier;
	private   int                 binaryObjectSize;
	/** Compression level; 0 disables compression. */
	private int binaryCompressionLevel;
	/** Minimum compression ratio (in percent) required to store the binary compressed. */
	private int binaryMinCompressionFactor;
	private boolean isPersistBinaryCompressed;
	/** Beginning of the "pure" binary. */
	private long persistentBinaryPosition;
	private BlobBinaryContent binaryContent = null;
	private PublicationIdentifier publicationIdentifier;
	
	/** Content of the current BLOB. */
	private final PersistentBinaryContent persistentBinaryContent;
	
	/** Absolute position in the file "PERST". */
	private long absolutePosition;
	
	/**
	 * Constructor.
	 * 
	 * @param binaryIdentifier
	 * @param binaryContent
	 * @param binaryCompressionLevel
	 * @param binaryMinCompressionFactor
	 * @param publicationIdentifier
	 * @param persistentBinaryContent
	 * @throws BlobException if no binary content is given.
	 */
	public PersistentBinaryObject(BinaryObjectIdentifier binaryIdentifier,
									BlobBinaryContent binaryContent,
									int binaryCompressionLevel,
									int binaryMinCompressionFactor,
									PublicationIdentifier publicationIdentifier,
									PersistentBinaryContent persistentBinaryContent)
			throws BlobException {

		// Stored as bytes in the configured encoding. The record holds the byte length, which can
		// exceed the char count.
		this.binaryIdentifier = binaryIdentifier.getIdentifier().getBytes(
				Charset.forName(Configuration.getEncoding()));
		this.binaryContent      = binaryContent;
		this.binaryCompressionLevel = binaryCompressionLevel;
		this.binaryMinCompressionFactor = binaryMinCompressionFactor;
		this.publicationIdentifier = publicationIdentifier;
		this.persistentBinaryContent = persistentBinaryContent;
		
		// Null content is rejected with STORAGE_ERROR before any size is read from it.
		if (this.binaryContent == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_368,
					ICSMessageInfoRetriever.getInstance(),
					null));
			Message message = new Message(
					MessageFactory.getInstance().getErrorMessage(236),
					MessageFactory.getInstance().getErrorSolution(236));

			throw new BlobException(
					BlobException.Error.STORAGE_ERROR, message);
		}
		
		// Record sizes are ints, so both sizes are narrowed here.
		binaryObjectSize = (int) binaryContent.getSize(); // not compressed
		final int deflatedBinarySize = (int) binaryContent.getDeflatedSize();
		
		if (this.binaryCompressionLevel != 0) {
			
			// Same rule as PersistentBinaryHeader: compress only when the saving in percent
			// reaches the minimum factor. Example: 1000 to 300 gives 70.
			final int ratio = Math.round((1 - ((float) deflatedBinarySize) / binaryObjectSize) * 100);
			if (ratio >= this.binaryMinCompressionFactor) {
				
				isPersistBinaryCompressed = true;
				binaryObjectSize = deflatedBinarySize;
			}
			else {
				
				isPersistBinaryCompressed = false;
			}
		}
		else {
			
			isPersistBinaryCompressed = false;
		}
	}

	/**
	 * Build a new {@link PersistentBinaryObject} from a physical location on a PERST file.<br>
	 * This constructors is a "import" like of {@link PersistentBinaryObject#write(long)} process.
	 * 
	 * @param perstPosition the absolute position used to locate the physical file.
	 * @param persistentBinaryContent the {@link PersistentBinaryContent} used to locate the physical file from the <tt>perstPosition</tt>.
	 * @throws BlobPersistenceException if an error occurs during read process.
	 * @throws PublicationException if an error occurs when marking the publication as corrupted.
	 */
	public PersistentBinaryObject(final long perstPosition, final PersistentBinaryContent persistentBinaryContent)
	          throws BlobPersistenceException, PublicationException {
		
		this.persistentBinaryContent = persistentBinaryContent;
		this.absolutePosition        = perstPosition;
		this.publicationIdentifier   = persistentBinaryContent.getPublicationIdentifier();

		final PerstFilePos perstSizePos   = this.persistentBinaryContent.getPerstSizePos(this.absolutePosition, 1);
		final FileChannel  channelMaster  = perstSizePos.getFileChannel();
		final long         beginSection   = perstSizePos.getRelativePosition();

		try {
			try {
				// One read covers the three leading ints: reference count, bytes remaining after
				// the first two ints, and identifier length.
				final ByteBuffer binBytesRead      = ByteBuffer.allocate(Integer.SIZE / 8 * 3);
				channelMaster.read(binBytesRead, beginSection);
	
				binBytesRead.flip();
				
				final int nbBlobRef = binBytesRead.getInt();
				
				// Only records whose reference count is exactly 1 are accepted. Anything else is
				// reported with its offset.
				if (nbBlobRef != 1) {
					
					logger.error(new LogMessage(ICSLogEventConstants.LOG_369, ICSMessageInfoRetriever.getInstance(),
							new Object[]{String.valueOf(beginSection)} ));
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(237,
							String.valueOf(beginSection)), MessageFactory.getInstance().getErrorSolution(237));
					throw new BlobPersistenceException(message);
				}
				
				int binBytesRem = binBytesRead.getInt();
				final int identifierLength     = binBytesRead.getInt();

				// One extra byte is read for the compression flag that follows the identifier.
				final ByteBuffer binIdentifierBytesRead = ByteBuffer.allocate(identifierLength + 1);
				
				channelMaster.read(binIdentifierBytesRead,
						(beginSection + Integer.SIZE / 8 /* size of the binary data */ + Integer.SIZE / 8 /* nb blob ref */ + Integer.SIZE  / 8 /* identifier length */ ));
	
				binIdentifierBytesRead.flip();
	
				this.binaryIdentifier = new byte[identifierLength];
				
				binIdentifierBytesRead.get(this.binaryIdentifier);
							
				// Any nonzero flag byte is taken as compressed.
				if (binIdentifierBytesRead.get() == 0) {
					
					this.isPersistBinaryCompressed = false;
				}
				else {
				
					this.isPersistBinaryCompressed = true;
				}
				
				// The remaining-bytes field covers identifier length, identifier, flag and
				// content. Example: 10-byte identifier and 1000-byte content give 1015, so 1015 -
				// 4 - 10 - 1 = 1000.
				this.binaryObjectSize = binBytesRem - Integer.SIZE / 8
						- identifierLength - 1;				
						
					if (getBinaryPerstSize() != (binBytesRem + Integer.SIZE /8 + Integer.SIZE / 8)) {
										
						// change the status of the publication to CORRUPTED
						setPublicationCorrupted();
							
						logger.error(new LogMessage(ICSLogEventConstants.LOG_370,
								ICSMessageInfoRetriever.getInstance(),
								new Object[]{String.valueOf(
										binBytesRem + Integer.SIZE / 8 + Integer.SIZE / 8),
										String.valueOf(getBinaryPerstSize())}));
						
						Message message = new Message(
								MessageFactory.getInstance().getErrorMessage(733,
										String.valueOf(binBytesRem + Integer.SIZE / 8 + Integer.SIZE / 8),
										String.valueOf(getBinaryPerstSize())),
								MessageFactory.getInstance().getErrorSolution(733));
			
						throw new BlobPersistenceException(message);
					}
					
					// Content begins 13 bytes plus the identifier length after the section start:
					// 23 for a 10-byte identifier.
					this.persistentBinaryPosition = beginSection +
							Integer.SIZE / 8 /* size of the binary data */ +
							Integer.SIZE / 8 /* nb blob ref */ +
							Integer.SIZE  / 8  /* identifier length */ +
							this.binaryIdentifier.length /* identifier */ +
							1 /* 0 or 1 for compression */;
			}
			finally {
				// The channel is closed here, so getBinaryContent obtains its own channel.
				channelMaster.close();
			}
		}
		catch (final IOException ioe) {
			
			// change the status of the publication to CORRUPTED
			setPublicationCorrupted();
			
			// The publication is marked corrupted first. If that fails, its PublicationException
			// propagates instead of this one.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_319,
					ICSMessageInfoRetriever.getInstance(),
					null), ioe);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(238),
					MessageFactory.getInstance().getErrorSolution(238));
			throw new BlobPersistenceException(message, ioe);
		}
	}

	/**
	 * @return the binary content stream
	 * @throws BlobPersistenceException
	 */
	public InputStream getBinaryContent() throws BlobPersistenceException {
		
		InputStream is = null;
		
		final PerstFilePos perstSizePos  = persistentBinaryContent.getPerstSizePos(absolutePosition, 1);
		final FileChannel  fileChannelIn = perstSizePos.getFileChannel();

		try {
			// The position must be set before the stream is built, because Channels.newInputStream
			// reads from the channel's current position.
			fileChannelIn.position(this.persistentBinaryPosition);
			
			// Content held in memory (the writing constructor) is served directly. Otherwise the
			// file is read, bounded to the stored size and inflated when the flag is set.
			if (binaryContent != null) {
			
				is = binaryContent.getContent();
				fileChannelIn.close();
			}
			else {
			
				is = new TruncatedInputStream(Channels.newInputStream(fileChannelIn),
						this.binaryObjectSize);
				if (this.isPersistBinaryCompressed) {
					is = new InflaterInputStream(is);
				}
			}
			return is;
		}
		catch (IOException ioe) {

			try {
				fileChannelIn.close();
			}
			catch (IOException closeException) {
				// the original error is reported below
			}
			logger.error(new LogMessage(ICSLogEventConstants.LOG_371,
					ICSMessageInfoRetriever.getInstance(),
					null), ioe);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(239),
					MessageFactory.getInstance().getErrorSolution(239));
			throw new BlobPersistenceException(message, ioe);
		}
	}

	/**
	 * @return the binaryIdentifier
	 */
	public byte[] getBinaryIdentifier() {
		return binaryIdentifier;
	}

	/**
	 * Whole record size. Example: 12 + 10 + 1 + 1000 = 1023 for a 10-byte identifier and 1000
	 * content bytes.
	 */
	public int getBinaryPerstSize() {
		return Integer.SIZE / 8 /* size of the binary data */ +
			Integer.SIZE / 8 /* nb blob ref */ +
			Integer.SIZE  / 8  /* identifier length */ +
			this.binaryIdentifier.length /*identifier */ +
			1 /* 0 or 1 for compression */ +
			binaryObjectSize /* binary content */;
	}

	/**
	 * @param perstMemoryPosition the location of the partition
	 * @throws BlobPersistenceException 
	 */
	public void write(long perstMemoryPosition) throws BlobPersistenceException {

		final PerstFilePos perstSizePos  = persistentBinaryContent.getNewPerstSizePos(perstMemoryPosition,
				getBinaryPerstSize());
		final FileChannel  channelMaster = perstSizePos.getFileChannel();
		final long         newPosition   = perstSizePos.getRelativePosition();

		try {
			try {
				
				// The first two ints of the target slot are checked before anything is
				// overwritten.
				ByteBuffer verifFirst8Bytes = ByteBuffer.allocate(Integer.SIZE / 8 * 2);

				channelMaster.read(verifFirst8Bytes,
						newPosition);
				
				// Position 0 means nothing was read, for example at end of file, and the slot is
				// treated as free.
				if (verifFirst8Bytes.position() != 0)
				{
					
					verifFirst8Bytes.flip();
					
					// check that the slot is not already used by a "binary storage descriptor"
					final int blobRef = verifFirst8Bytes.getInt();
					
					final int nbBytes = verifFirst8Bytes.getInt();
					
					
					// A nonzero reference count means the slot already holds a binary.
					if (blobRef != 0) {
						
						logger.error(new LogMessage(ICSLogEventConstants.LOG_372,
								ICSMessageInfoRetriever.getInstance(),
								null));
						Message message = new Message(
								MessageFactory.getInstance().getErrorMessage(240),
								MessageFactory.getInstance().getErrorSolution(240));
						throw new BlobPersistenceException(message);
					}
					else {
						
						if (nbBytes + Integer.SIZE / 8 + Integer.SIZE / 8 != getBinaryPerstSize()) {
							
							// A free slot of another length is refused when it is shorter than the
							// new record plus 8. Example: for a 1023-byte record, 1023 and 1031
							// are accepted but 1030 is refused.
							if (nbBytes + Integer.SIZE / 8 + Integer.SIZE / 8 < getBinaryPerstSize() + 8) {
							
								logger.error(new LogMessage(ICSLogEventConstants.LOG_373,
										ICSMessageInfoRetriever.getInstance(),
										null));
								Message message = new Message(
										MessageFactory.getInstance().getErrorMessage(241),
										MessageFactory.getInstance().getErrorSolution(241));
								throw new BlobPersistenceException(message);
							}
						}
					}
				}

				final ByteBuffer bytesToWrite = ByteBuffer.allocate(Integer.SIZE / 8 /* size of the binary data */ +
							Integer.SIZE / 8 /* nb blob ref */ +
							Integer.SIZE  / 8  /* identifier length */+
							this.binaryIdentifier.length /*identifier */ +
							1 /* 0 or 1 for compression */);
	
	            // The count must be 1, which is what the reading constructor requires.
	            bytesToWrite.putInt(1);
				
				
				// Everything after the first two ints: the total minus 8.
				bytesToWrite.putInt(getBinaryPerstSize() - Integer.SIZE / 8 -
						Integer.SIZE / 8);
	
				bytesToWrite.putInt(this.binaryIdentifier.length);
	
				bytesToWrite.put(this.binaryIdentifier);
				
				if (isPersistBinaryCompressed) {

					bytesToWrite.put((byte) 1);
				}
				else {
					
					bytesToWrite.put((byte) 0);
				}
				
				bytesToWrite.flip();
	
				// in point size of the binary descriptor
				channelMaster.write(bytesToWrite, newPosition);
	
				// writeToChannel writes through a stream at the channel's current position, so the
				// channel is moved past the header first.
				this.persistentBinaryPosition = newPosition + bytesToWrite.capacity();
				channelMaster.position(this.persistentBinaryPosition);
				
				// out point size of the binary descriptor
	
				// in point binary content
				// accepting elements with null size
				writeToChannel(this.binaryContent, channelMaster, isPersistBinaryCompressed);
			}
			finally {
				channelMaster.close();
			}
		}
		catch (IOException ioe) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_365,
					ICSMessageInfoRetriever.getInstance(),
					null), ioe);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(242),
					MessageFactory.getInstance().getErrorSolution(242));
			throw new BlobPersistenceException(message, ioe);
		}
	}

	/**
	 * Uses the current session's publication manager to flag this publication as CORRUPTED.
	 */
	private void setPublicationCorrupted() throws PublicationException {
		
		final Session session = ICSSessionManager.getSession();
		final AdministrationFactoryImpl administrationFactoryImpl =
				(AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(session);
		administrationFactoryImpl.getPublicationManagerImpl()
				.setPublicationStatus(PublicationManager.PublicationStatus.CORRUPTED, this.publicationIdentifier);
	}
	
	/**
	 * Write binary in Blob file.
	 * 
	 * @param binaryContent: the binary to be written
	 * @param channel: the channel of Blob File (data) where to write
	 * @param isPersistBinaryCompressed: whether the deflated content is written
	 * @throws IOException 
	 */
	private void writeToChannel(final BlobBinaryContent binaryContent,
								final FileChannel channel,
								boolean isPersistBinaryCompressed) throws IOException {
		InputStream is = null;
		final OutputStream out = Channels.newOutputStream(channel);
		if (isPersistBinaryCompressed) {
			is = binaryContent.getDeflatedContent();

		// not compressed case
		}
		else {

			is = binaryContent.getContent();
		}

		try {
			int offset = 0;
			// Copies in 512-byte chunks. Each chunk is written from the start of the buffer, since
			// offset stays 0.
			byte[] bytes = new byte[512];
			int read;

			while ((read = is.read(bytes)) != -1) {

				out.write(bytes, offset, read);
			}
		}
		finally {
			
			// Closing the channel stream also closes the channel. The caller's later close has no
			// further effect.
			out.close();
			is.close();
		}
	}
}
