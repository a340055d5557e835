package com.briviza.ics.blobs;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.data.publication.DocumentaryBaseRules;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.RootPathPropertiesUtil;
import com.briviza.ics.basicservices.data.publication.generator.sgml.SGMLParsingErrorHandler;
import com.briviza.ics.basicservices.data.settings.DataSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobProperties;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.DefragmentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.blobs.defragmentation.DefragmentationThread;
import com.briviza.ics.blobs.indexer.BlobIndexSearcher;
import com.briviza.ics.blobs.indexer.BlobIndexWriter;
import com.briviza.ics.blobs.indexer.pdf.PDFBoxPDFExtractorWithDiskStaging;
import com.briviza.ics.blobs.indexer.pdf.PDFBoxPDFSimpleExtractor;
import com.briviza.ics.blobs.indexer.pdf.PDFExtractor;
import com.briviza.ics.blobs.persistence.Blob;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;
import com.briviza.ics.blobs.persistence.PersistenceResources;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryContent;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryIndex;
import com.briviza.ics.blobs.persistence.binary.PersistentBinaryVersionForTests;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.binary.data.PersistentBinaryHeader;
import com.briviza.ics.blobs.persistence.blobs.PersistentBlobIndex;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.blobs.persistence.btree.IndexElt;
import com.briviza.ics.blobs.settings.CompressionProperty;
import com.briviza.ics.blobs.settings.UnattachedBlobsFoContent;
import com.briviza.ics.document.SDataMappingLoader;
import com.briviza.ics.exception.BlobPersistenceException;
import com.briviza.ics.util.document.DocumentUtil;
import com.briviza.ics.util.file.DocsPropertyUtils;
import com.briviza.ics.util.lock.LockFactory;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.node.NodeUtils;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.sax.SASSAXParser;
import com.briviza.pdom.sax.SASSAXParserFactoryImpl;
import com.briviza.pdom.sax.SGMLInputSource;
import com.sun.org.apache.xml.internal.utils.DOMBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.apache.lucene.queryParser.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import xxl.core.util.WrappingRuntimeException;

/**
 * Stores blobs for one publication. Content is deduplicated by digest and reference counted,
 * placed into reusable blank space or appended, and PDFs are also kept in a full text index.
 */
public class LocalBlobHandler implements BlobHandler
{
	/**
	 * Value for the PDF type
	 */
	public static final String PDF_MIME_TYPE = "application/pdf";

	/**
	 * Constant for maximum size to index a PDF in memory 10MB
	 */
	private static final long INDEXATION_MAX_PDF_SIZE_IN_MEMORY = 10L * 1024L * 1024L;

	/**
	 * The maximum PDF size that is read into memory during insertion (if PDF size is greater than this the file is read in a disk on 
	 * memory staging).
	 */
	private static final long MAX_SIZE_IN_MEMORY = 50L * 1024L * 1024L;

	/**
	 * The maximum size that is read into disk during insertion (if object size is greater than this the insertion is refused).
	 */
	private static final long MAX_SIZE_IN_TMP_DIR = 1000L * 1024L * 1024L;

	// Constant 100
	private static final int ONE_HUNDRED = 100;

	private static Logger logger = Logger.getLogger(LocalBlobHandler.class);

	/**
	 * The local publication implementation, given at instanciation of the class.
	 */
	private final PublicationImpl publicationImpl;

	private final PublicationIdentifier publicationIdentifier;

	//Index of blobs.
	private final PersistentBlobIndex persistentBlobIndex;

	//Index of binaries and of blank spaces in the binary content. Used when adding binary. 
	private final PersistentBinaryIndex persistentBinaryIndex;

	//Base of binaries objects.
	private final PersistentBinaryContent persistentBinaryContent;
	
	/** Defragmentation thread. */
	private DefragmentationThread defragThread = null;
	
	/** Flag for R/W access. */
	private boolean isReadWrite = false;
	
	//Lock on blobs settings. 
    private final ReadWriteLock lockOnBlobsSettings;

	/**
	 * The absolute path of the catalog file.
	 */
	private String catalogAbsolutePath;

	/** Parser logger used by the SAX parser. */
	private final Log parserLogger = LogFactory.getLog(getClass().getName());
	
	//Blob full text indexer
	private final BlobIndexWriter blobIndexWriter;
       
	//Blob full text searcher
	private final BlobIndexSearcher blobIndexSearcher;
	
	/**
	 * Instantiates a new local blob handler for the <code>PublicationImplementation</code> given.
	 * 
	 * @param publicationIdentifier the publication id
	 * @throws PublicationException the publication exception
	 * @throws SettingsException the settings exception
	 */
	public LocalBlobHandler(final PublicationIdentifier publicationIdentifier) throws PublicationException,
			SettingsException
	{
		// The lock is created first, then the publication is resolved. The SGML entry data has to
		// be loaded before blobs are added.
		super();
		//** Lock **
		lockOnBlobsSettings = LockFactory.getLock();
		this.publicationIdentifier = publicationIdentifier;
		publicationImpl = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);

		//** Load entries **
		this.loadDataForSGMLGeneration(publicationImpl);

		// The access mode is read before the persistence objects are built, because each of them
		// receives the read-write flag.
		final URI docuRootPathURI = publicationImpl.getUri();
		if (publicationImpl.getAccess() == PublicationManager.PublicationAccess.READ_WRITE)
		{
			isReadWrite = true;
		}

		//** Persistence construction **
		final File publicationDir = new File(docuRootPathURI);
		final String documentRootPath = publicationDir.getAbsolutePath();
		//Directory for persistence files.
		String blobsDir = documentRootPath + File.separator + "blobs" + File.separator + "base" + File.separator;

		//* persistent index binary
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_337, ICSMessageInfoRetriever.getInstance(), null));
		// All persistence files live under <publication root>/blobs/base/.
		persistentBinaryIndex = new PersistentBinaryIndex(blobsDir, isReadWrite);

		//* persistent binary content
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_338, ICSMessageInfoRetriever.getInstance(), null));
		persistentBinaryContent = new PersistentBinaryContent(blobsDir, "BlobsContent", isReadWrite, publicationImpl
				.getIdentifier());

		//* persistent index blob
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_339, ICSMessageInfoRetriever.getInstance(), null));
		persistentBlobIndex = new PersistentBlobIndex(blobsDir, isReadWrite);
		
		//* Full text indexation
		blobIndexWriter = new BlobIndexWriter(DocumentaryBaseRules.getBinariesFtIndexDirectory(publicationDir));
		// The writer and the searcher use the same full text index directory.
		blobIndexSearcher = new BlobIndexSearcher(DocumentaryBaseRules.getBinariesFtIndexDirectory(publicationDir));
	}

	/**
	 * @see com.briviza.ics.blobs.BlobHandler#addAttachedBlob(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier, com.briviza.ics.util.resource.Resource, java.lang.String, java.lang.String, boolean, boolean)
	 */
	public boolean addAttachedBlob(BlobIdentifier blobId, String blobType, String blobPath, String metaInfoType,
			String metaInfoPath, NodeIdentifier nodeId, Resource resource, String mainTitle, 
            String secondaryTitle, boolean doIndexation, boolean generated) 
				throws BlobException, BlobPersistenceException, StorageException
	{
		// Indexation only happens for a newly added blob. A duplicate identifier returns false and
		// is not reindexed.
		boolean attachedBlobAdded = addBlob(blobId, blobType, blobPath, metaInfoType, metaInfoPath, true, nodeId, resource, mainTitle, secondaryTitle, generated);
		
		//Full text indexation
		if (attachedBlobAdded && doIndexation)
		{	
		    // The blob path is used directly as a file path, and only PDF types are indexed.
		    performBlobFTIndexation(blobId, blobPath, blobType);
		}
		
		return attachedBlobAdded;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#addUnattachedBlob(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier, java.lang.String, java.lang.String, com.briviza.ics.util.resource.Resource, java.lang.String, java.lang.String, boolean)
	 */
	public boolean addUnattachedBlob(BlobIdentifier blobId, String blobType, String blobPath, Resource resource, 
	        String mainTitle, String secondaryTitle, boolean generated) 
				throws BlobException, BlobPersistenceException, StorageException
	{
		// When the resource does not exist, this returns false and nothing is written.
		boolean unattachedBlobAdded = false;
		//Check if blob exists
		if (resource.doesResourceExist(blobPath))
		{
			// An unattached blob has no node and no meta-information.
			unattachedBlobAdded = addBlob(blobId, blobType, blobPath, null, null, false, null, resource, mainTitle, secondaryTitle, generated);
		}
		
		return unattachedBlobAdded;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#addUnattachedBlobDisplaySettings(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	public void addUnattachedBlobDisplaySettings(BlobIdentifier blobId, String mainTitle, String secondaryTitle, String displayStyle, 
	        boolean showMainTitle, String category) 
            throws SettingsException, PublicationException, StorageException
    {
        //Get data settings from the cache.
        DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl);
        // An identifier that already has display settings is left unchanged. The put runs under
        // the write lock that the settings getters take for reading.
        if (!dataSettings.getBlobsUsefulSettings(publicationImpl.getIdentifier()).getUnattachedBlobDisplaySettings().containsKey(blobId))
		{
        	//Lock H.R. update
    		lockOnBlobsSettings.writeLock().lock();
    		try
    		{
    			BlobProperties properties = new BlobProperties(mainTitle, secondaryTitle, displayStyle, showMainTitle, category);
    			dataSettings.getBlobsUsefulSettings(publicationImpl.getIdentifier()).getUnattachedBlobDisplaySettings().put(blobId, properties);
    		}
    		finally
    		{	
    			//Unlock
    			lockOnBlobsSettings.writeLock().unlock();
    		}
		}
    }
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#close()
	 */
	public void close() throws BlobPersistenceException, PublicationException
	{
		try
		{
			// Closing order is blob index, binary content, binary index. An IOException stops the
			// remaining closes.
			persistentBlobIndex.close();
			persistentBinaryContent.close();
			persistentBinaryIndex.close();
		}
		catch (final IOException e)
		{
			//Log error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_341, ICSMessageInfoRetriever.getInstance(), null), e);

			// Any failure to close marks the publication corrupted before the exception reaches
			// the caller.
			setPublicationCorrupted();

			//throw exception
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(744), MessageFactory.getInstance()
					.getErrorSolution(744));
			throw new BlobPersistenceException(message, e);
		}
	}

	/**
	 * Flush the b-trees
     * @throws BlobPersistenceException
     * @throws PublicationException
	 */
	public void flushBTrees() throws BlobPersistenceException, PublicationException
	{		
		try
		{
			// Only the two index b-trees are flushed, not the binary content.
			persistentBlobIndex.flush();
			persistentBinaryIndex.flush();
		}
		catch (final IOException e)
		{
			// Log error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_341, ICSMessageInfoRetriever.getInstance(), null), e);

			setPublicationCorrupted();

			// throw exception
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(745), MessageFactory.getInstance()
					.getErrorSolution(745));
			throw new BlobPersistenceException(message, e);
		}
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getAttachmentNode(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public Node getAttachmentNode(BlobIdentifier blobId) throws IdentifierException, PublicationException, StorageException
	{
		Node attachNode = null;
		try
		{
			BlobIndexElt blobIndex = persistentBlobIndex.getBlobIndex(blobId);
			// A missing index entry becomes IdentifierException NOT_FOUND, like a failed lookup.
			if (blobIndex == null)
			{	
				//Log error
				logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
							new Object[]{blobId.getIdentifier()}));
				
				//Blob not found
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(
						213, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(213));
				throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message);
			}
			// Unattached blobs return null.
			if (blobIndex.getIsNodeAttached())
			{
				//Blob attached.
				attachNode = NodeUtils.getNodeFromNodeIdentifier(blobIndex.getDocRefNode(), publicationImpl);
			}
		}
		catch (BlobException e)
		{
			//Blob index lookup failed
			throw new IdentifierException(IdentifierException.Error.NOT_FOUND, e.getErrorMessage(), e);
		}
		catch (PDOMException e)
		{
			//Log error.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(), 
					new Object[] { blobId.getIdentifier() }), e);
			// Only a nested PDOMException with a persistence cause is treated as storage
			// corruption. Any other PDOM failure is reported as node not found.
			if (e.getCause() != null && e.getCause() instanceof PDOMException &&
					((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY))
			{
				logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationImpl.getIdentifier().getIdentifier(),e.getMessage()}), e);
				setPublicationCorrupted();			
				//Persistence error
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(747, publicationImpl.getIdentifier().getIdentifier(), e.getMessage()),
						MessageFactory.getInstance().getErrorSolution(747));
				throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
			}
			//Node not found
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(748, blobId.getIdentifier()),MessageFactory.getInstance().getErrorSolution(748));
			throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message, e);
		}
		
		return attachNode;	
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getBinarySize(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public long getBinarySize(BlobIdentifier blobId) throws BlobException
	{
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_349, ICSMessageInfoRetriever.getInstance(), new Object[]{blobId.getIdentifier()}));
		
		//Get binary size
		long binarySize = 0;
		BlobIndexElt blobIndex = null;
		
		blobIndex = persistentBlobIndex.getBlobIndex(blobId);
		if (blobIndex == null)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
						new Object[]{blobId.getIdentifier()}));
			
			//Blob not found
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					201, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(201));
			throw new BlobException(BlobException.Error.NOT_FOUND, message);
		}
		
		//Blob binary size
		BinaryIndexElt binaryIndexElt = persistentBinaryIndex.getBinaryIndex(blobIndex.getBinaryIdentifier());
		// This is the content size from the index, not the size in persistence with its header.
		binarySize = binaryIndexElt.getBinaryContentSize(); 
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_350, ICSMessageInfoRetriever.getInstance(), 
				new Object[]{binarySize, blobId.getIdentifier() }));
		
		return binarySize;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getBlob(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public Blob getBlob(BlobIdentifier blobId) throws BlobException, BlobPersistenceException, PublicationException
	{
		Blob blob = null;
		PersistentBinaryHeader extractBinary = null;
		
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_342, ICSMessageInfoRetriever.getInstance(), new Object[]{blobId.getIdentifier()}));
		
		long t = System.currentTimeMillis();

		BlobIndexElt blobIndex = null;

		PersistentBinaryHeader metaExtractBinary = null;
		
		blobIndex = persistentBlobIndex.getBlobIndex(blobId);
		if (blobIndex == null)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
						new Object[]{blobId.getIdentifier()}));
			
			//Blob not found
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					199, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(199));
			throw new BlobException(BlobException.Error.NOT_FOUND, message);
		}
		
		//Blob extraction
		extractBinary = getBinaryContent(blobIndex.getBinaryIdentifier());

		//Blob meta-information extraction
		if (blobIndex.getMetainfoIdentifier() != null)
		{
			metaExtractBinary = getBinaryContent(blobIndex.getMetainfoIdentifier());
		}

		//Retrieve time
		t = System.currentTimeMillis() - t;
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_343, ICSMessageInfoRetriever.getInstance(),
				new Object[]{t}));

		//Create Blob object
		if (extractBinary != null)
		{
			BinaryIndexElt binaryIndexElt = persistentBinaryIndex.getBinaryIndex(blobIndex.getBinaryIdentifier());
			// Without meta-information, the meta size and position stay 0 and the meta type stays
			// null.
			long metainfoContentSize = 0;
			String metaInfoType = null;
			long metainfoContentPosition = 0;
			//Get the meta size
			if (blobIndex.getMetainfoIdentifier() != null)
			{
				BinaryIndexElt metaBinaryIndexElt = persistentBinaryIndex.getBinaryIndex(blobIndex.getMetainfoIdentifier());
				if (metaBinaryIndexElt != null)
				{
					metainfoContentSize = metaBinaryIndexElt.getBinaryContentSize();
					metaInfoType = metaBinaryIndexElt.getType();
					metainfoContentPosition = metaBinaryIndexElt.getPosition();
				}
			}

			// Types, dates, sizes and positions come from the binary index, not from the extracted
			// headers.
			blob = new Blob(blobId, extractBinary, metaExtractBinary, persistentBinaryContent, binaryIndexElt.getType(),
					metaInfoType, blobIndex.getIsNodeAttached(), blobIndex.getDocRefNode(), binaryIndexElt.getLastModificationDate(),
					 binaryIndexElt.getBinaryContentSize(),
					metainfoContentSize, binaryIndexElt.getPosition(), metainfoContentPosition, 
					blobIndex.getMainTitle(), blobIndex.getSecondaryTitle());
		}

		// A null return is only possible when the header read returns null. A missing binary
		// throws in getBinaryContent.
		return blob;
	}
	
	/**
	 * Get the container name of a blob.
	 * @param blobId the blob identifier
	 * @return container name
	 * @throws IdentifierException if the node isn't found
	 * @throws PublicationException in case of a publication not found
	 * @throws StorageException in case of a problem reading the attachment node
	 */
	@Override
	public String getContainerName(final BlobIdentifier blobId) throws IdentifierException,
			PublicationException, StorageException
	{
		String containerName = null;
		//Get the attached node
		Node attachedNode = this.getAttachmentNode(blobId);
		// An unattached blob has no container, so null is returned.
		if (attachedNode != null)
		{	
			try
			{
				//Calculate the container name
				containerName = publicationImpl.getPdomRepository().getContainerName(attachedNode);
			}
			catch (PDOMException e)
			{
				//Log error.
				logger.error(
						new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(), 
						new Object[] { blobId.getIdentifier() }), e);
				if (e.getCause() != null && e.getCause() instanceof PDOMException &&
						((PDOMException)e.getCause()).getPdomCause().equals(ExceptionSource.CAUSE.PERSISTENCY))
				{
					logger.error(new LogMessage(ICSLogEventConstants.LOG_79, ICSMessageInfoRetriever.getInstance(), new Object[]{publicationImpl.getIdentifier().getIdentifier(),e.getMessage()}), e);
					setPublicationCorrupted();			
					//Persistence error
					Message message = new Message(MessageFactory.getInstance()
							.getErrorMessage(747, publicationImpl.getIdentifier().getIdentifier(), e.getMessage()),
							MessageFactory.getInstance().getErrorSolution(747));
					throw new StorageException(StorageException.Error.STORAGE_ERROR, message, e);
				}
				//Node not found
				Message message = new Message(MessageFactory.getInstance()
						.getErrorMessage(748, blobId.getIdentifier()),MessageFactory.getInstance().getErrorSolution(748));
				throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message, e);
			}
		}
		return containerName;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getFragmentationRate()
	 */
	public int getFragmentationRate() throws BlobException
	{
		long blankSpaceSize = 0;
		
		// This sums the sizes of the unnamed (blank) entries that the binary index returns.
		Iterator blanksIterator = persistentBinaryIndex.getUnnamedBlobIndexes(0);
		while (blanksIterator.hasNext())
		{
			BinaryIndexElt blankElt = (BinaryIndexElt) blanksIterator.next();
			blankSpaceSize += (long) blankElt.getSize();
		}
		
		// The rate is the blank space as a whole percentage of the persistence size, truncated.
		// For example, 250 blank bytes in 1000 gives 25. With an empty persistence and no blanks,
		// 0/0 is NaN and the int cast gives 0.
		return (int) (((double) blankSpaceSize / (double) persistentBinaryContent.getGlobalPersistenceSize()) * 100d);
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getIndexedBlobIdFromLuceneQuery(java.lang.String)
	 */
	public List<BlobIdentifier> getIndexedBlobIdFromLuceneQuery(String expression) throws BlobException, ParseException
	{
		List<BlobIdentifier> foundBlobsId = null;
		
		try
		{
			//Open the index searcher
			openFTSearcher();
			try
			{
				// The searcher is opened and closed for each query, and closing runs even when the
				// search throws. ParseException from the expression reaches the caller unwrapped.
				foundBlobsId = blobIndexSearcher.getBlobIdForContent(expression);
			}
			finally
			{
				closeFTSearcher();
			}
		}
		catch(IOException ioE)
		{
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_348, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobIndexSearcher.getPathToIndexDirectory().getAbsolutePath() }), ioE);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(221, blobIndexSearcher.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(221));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, ioE);
	    }
		
		return foundBlobsId;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getOrphanBlobs()
	 */
    public List<BlobIdentifier> getOrphanBlobs()
    {
        List<BlobIdentifier> orphanBlobsId = new ArrayList<BlobIdentifier>();
        
        //Get all blobs
        Iterator blobsIterator = this.persistentBlobIndex.getAllBlobsIndexes();
        while (blobsIterator.hasNext())
        {
            BlobIndexElt blobIndexElt = (BlobIndexElt) blobsIterator.next();
            // An orphan is a blob marked attached whose node reference is null. Unattached blobs
            // are never orphans, and the list is empty when there are none.
            if (blobIndexElt.getIsNodeAttached() && blobIndexElt.getDocRefNode() == null)
            {
                //Orphan blob, add the blob Id
                orphanBlobsId.add(blobIndexElt.getIdentifier());
            }
        }
        
        return orphanBlobsId;
    }
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getParametersList()
	 */
	public Map<String, String> getParametersList() throws PublicationException, SettingsException, StorageException
	{
		Map<String, String> parametersList = null;
		
		//Get data settings from the cache.
		DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl);
		//Lock settings read.
		lockOnBlobsSettings.readLock().lock();
		try
		{
			//Get blobs data.
			UnattachedBlobsFoContent unattachedBlobFoContent = 
							dataSettings.getBlobsUsefulSettings(publicationImpl.getIdentifier()).getUnattachedBlobFocontent();
			// Without unattached blob FO content in the settings, null is returned.
			if (unattachedBlobFoContent != null)
   			{
   				parametersList = unattachedBlobFoContent.getParametersList();
   			}
		}
		finally
		{
			//Unlock settings.
			lockOnBlobsSettings.readLock().unlock();
		}
		
		return parametersList;
	}

	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getUnattachedBlobStylesheet()
	 */
	public String getUnattachedBlobStylesheet() throws PublicationException, SettingsException, StorageException
	{
		String stylesheetName = null;
		
		//Get data settings from the cache.
		DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl);
		//Lock settings read.
		lockOnBlobsSettings.readLock().lock();
		try
		{
			//Get blobs data.
			UnattachedBlobsFoContent unattachedBlobFoContent = 
							dataSettings.getBlobsUsefulSettings(publicationImpl.getIdentifier()).getUnattachedBlobFocontent();
			if (unattachedBlobFoContent != null)
   			{
   				stylesheetName = unattachedBlobFoContent.getStylesheetName();
   			}
		}
		finally
		{
			//Unlock settings.
			lockOnBlobsSettings.readLock().unlock();
		}
		
		return stylesheetName;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#getUnattachedBlobTemplate()
	 */
	public String getUnattachedBlobTemplate() throws PublicationException, SettingsException, StorageException
	{
		String templateName = null;
		
		//Get data settings from the cache.
		DataSettings dataSettings = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationImpl);
		//Lock settings read.
		lockOnBlobsSettings.readLock().lock();
		try
		{
			//Get blobs data.
			UnattachedBlobsFoContent unattachedBlobFoContent = 
							dataSettings.getBlobsUsefulSettings(publicationImpl.getIdentifier()).getUnattachedBlobFocontent();
			if (unattachedBlobFoContent != null)
   			{
   				templateName = unattachedBlobFoContent.getTemplateName();
   			}
		}
		finally
		{
			//Unlock settings.
			lockOnBlobsSettings.readLock().unlock();
		}
		
		return templateName;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#isAttachedBlobExist(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public boolean isAttachedBlobExist(BlobIdentifier blobId)
	{
		boolean blobExists = false;
		
		try
		{
			BlobIndexElt blobIndexElt = persistentBlobIndex.getBlobIndex(blobId);
			// A failed lookup counts as absent, so this never throws.
			if (blobIndexElt != null && blobIndexElt.getIsNodeAttached())
			{
				blobExists = true;
			}
		}
		catch(BlobException e)
		{
			//Nothing because blob not exists.
		}
		
		return blobExists;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#isBlobAttached(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public boolean isBlobAttached(BlobIdentifier blobId) throws BlobException
	{
		BlobIndexElt blobIndexElt = persistentBlobIndex.getBlobIndex(blobId);
		if (blobIndexElt == null)
		{
			//Blob not found
			logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobId.getIdentifier()}));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					214, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(214));
			throw new BlobException(BlobException.Error.NOT_FOUND, message);
		}
		
		return blobIndexElt.getIsNodeAttached();
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#isUnattachedBlobExist(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier)
	 */
	public boolean isUnattachedBlobExist(BlobIdentifier blobId)
	{
		boolean blobExists = false;
		
		BlobIndexElt blobIndexElt = null;
		try
		{
			blobIndexElt = persistentBlobIndex.getBlobIndex(blobId);
			// An attached blob, a missing blob and a failed lookup all return false.
			if (blobIndexElt != null && !blobIndexElt.getIsNodeAttached())
			{
				blobExists = true;
			}
		}
		catch(BlobException e)
		{
			//Nothing because blob not exists
		}
		
		return blobExists;
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#open()
	 */
	public void open() throws BlobPersistenceException, PublicationException
	{
		try
		{
			// Opening order is blob index, binary content, binary index. An IOException stops the
			// remaining opens.
			persistentBlobIndex.open();
			persistentBinaryContent.open();
			persistentBinaryIndex.open();
		}
		catch (final IOException e)
		{
			// Log error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_340, ICSMessageInfoRetriever.getInstance(), null), e);

			setPublicationCorrupted();

			// throw exception
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(742), MessageFactory.getInstance()
					.getErrorSolution(742));
			throw new BlobPersistenceException(message, e);
		}
		catch (final WrappingRuntimeException e)
		{
			// Log error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_340, ICSMessageInfoRetriever.getInstance(), null), e);

			// Runtime failures wrapped by the persistence library are also treated as corruption,
			// with their own message.
			setPublicationCorrupted();

			// throw exception
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(743), MessageFactory.getInstance()
					.getErrorSolution(743));
			throw new BlobPersistenceException(message, e);
		}
	}
	
	/**
	 * Removes blob.
	 * 
	 * @param blobId Identifier of blob
	 * @throws BlobException if blob does not exists
	 * @throws BlobPersistenceException In case of a problem storing the blob
	 */
	public void removeBlob(BlobIdentifier blobId) throws BlobException, BlobPersistenceException
	{
		// Removal order: main binary reference, meta-information reference, full text index entry,
		// then the blob index entry last. If a step throws, the blob stays findable by its
		// identifier.
		BlobIndexElt blobIndex = persistentBlobIndex.getBlobIndex(blobId);
		if (blobIndex == null)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
						new Object[]{blobId.getIdentifier()}));
			
			//Blob not found
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					202, blobId.getIdentifier()), MessageFactory.getInstance().getErrorSolution(202));
			throw new BlobException(BlobException.Error.NOT_FOUND, message);
		}
		
		//Blob binary
		BinaryIndexElt binaryIndexElt = persistentBinaryIndex.getBinaryIndex(blobIndex.getBinaryIdentifier());
		// Space is released only when this blob is the last reference. Otherwise the count is
		// decremented, so content shared by several blobs survives the removal of any one of them.
		if (binaryIndexElt.getNbBlobsReferenced() == 1)
		{
			//This is the only blob that reference this binary
			//Free binary space
			persistentBinaryContent.declareEmptySpace(binaryIndexElt.getPosition(), binaryIndexElt.getSize());
			// The freed area is declared empty in the content file and also indexed as an unnamed
			// entry, so persistInputStream can reuse it. The named entry is then dropped so the
			// digest no longer resolves.
			persistentBinaryIndex.addUnnamedBinaryIndex(binaryIndexElt.getSize(), binaryIndexElt.getPosition());
			persistentBinaryIndex.removeBinaryIndex(binaryIndexElt);
		}
		else
		{
			//Update binary reference
			binaryIndexElt.setNbBlobsReferenced(binaryIndexElt.getNbBlobsReferenced() - 1);
			persistentBinaryIndex.updateBinaryReference(binaryIndexElt);
		}

		//Blob meta-info
		if (blobIndex.getMetainfoIdentifier() != null)
		{
			BinaryIndexElt metaBinaryIndexElt = persistentBinaryIndex.getBinaryIndex(blobIndex.getMetainfoIdentifier());
			if (metaBinaryIndexElt.getNbBlobsReferenced() == 1)
			{
				//This is the only blob that reference this binary
				//Free binary space
				persistentBinaryContent.declareEmptySpace(metaBinaryIndexElt.getPosition(), metaBinaryIndexElt.getSize());
				persistentBinaryIndex.addUnnamedBinaryIndex(metaBinaryIndexElt.getSize(), metaBinaryIndexElt.getPosition());
				persistentBinaryIndex.removeBinaryIndex(metaBinaryIndexElt);
			}
			else
			{
				//Update binary reference
				metaBinaryIndexElt.setNbBlobsReferenced(metaBinaryIndexElt.getNbBlobsReferenced() - 1);
				persistentBinaryIndex.updateBinaryReference(metaBinaryIndexElt);
			}
		}
		
		//Delete from the full text index
		removeBlobFromFTIndex(blobId, binaryIndexElt.getType());
		
		//Blob Index
		persistentBlobIndex.removeBlobIndex(blobIndex);
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_344, ICSMessageInfoRetriever.getInstance(), new Object[]{blobId.getIdentifier()}));
	}

	/**
	 * @see com.briviza.ics.blobs.BlobHandler#setCompressionProperties(java.util.Map)
	 */
	public void setCompressionProperties(Map<String, CompressionProperty> compressionProperties)
	{
		//Set the "http content type"="compressionProperty" association
		persistentBinaryContent.setCompressionProperties(compressionProperties);
	}

	/**
	 * @see com.briviza.ics.blobs.BlobHandler#startDefragmentation(com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener)
	 */
	public void startDefragmentation(ProcessActionListener processActionListener) throws BlobException
	{
		//Defragmentation requires read-write access
		if (!isReadWrite)
		{
			// Defragmentation rewrites the blob bases, so a read-only publication is refused
			// before any thread is created.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_345, ICSMessageInfoRetriever.getInstance(), null));
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					212), MessageFactory.getInstance().getErrorSolution(212));
			throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
		}
			
		// Only one defragmentation thread is ever created per handler. Once it exists and has
		// stopped running, later calls start nothing.
		if (defragThread != null && defragThread.isRunning())
		{
			//Defragmentation invoked twice.
			return;
		}
		else if (defragThread == null)
		{
			//Start a new defragmentation
			defragThread = new DefragmentationThread(publicationIdentifier, persistentBinaryIndex, persistentBinaryContent, persistentBlobIndex, 
					processActionListener);
			defragThread.start();
		}
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#switchBlobBases()
	 */
	public void switchBlobBases() throws PublicationException
	{
		// This relies on startDefragmentation having created defragThread.
		if (defragThread.isBlobBaseSwitchNeeded())
		{
			//Initiate bases switch.
			defragThread.doBlobBaseSwitch();
		}
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#updateNodeIdentifierOfBlob(com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier, com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier)
	 */
	public void updateNodeIdentifierOfBlob(BlobIdentifier blobId, NodeIdentifier nodeId) throws BlobException
	{
		persistentBlobIndex.updateAttachedNode(blobId, nodeId);
	}
	
	/**
	 * @see com.briviza.ics.blobs.BlobHandler#waitForDefragmentationEnd()
	 */
	public boolean waitForDefragmentationEnd() throws DefragmentException, CanceledActionException
	{
		boolean switchNeeded = false;
		
		// Without a started defragmentation this returns false.
		if (defragThread != null)
		{
			try
			{
				// After the join, cancellation is checked first, then an exception stored by the
				// thread, and only then the switch flag. A cancelled or failed run never reports
				// that a switch is needed.
				defragThread.join();
				//Test cancellation
				if (defragThread.isCancelled())
				{
					logger.info(new LogMessage(ICSLogEventConstants.LOG_346, ICSMessageInfoRetriever.getInstance(), null));
					Message message = new Message("The blobs defragmentation was cancelled.", "N/A");
					throw new CanceledActionException(CanceledActionException.Error.CANCELED_ACTION, message);
				}
				DefragmentException defragE = defragThread.getExceptionThrown();
				if (defragE != null)
				{
					throw defragE;
				}
				//Indicates a blob base switch required
				switchNeeded = defragThread.isBlobBaseSwitchNeeded();
			}
			catch(InterruptedException ex)
			{
				// An interrupted wait is logged and returns false, so no base switch is requested.
				logger.error(new LogMessage(ICSLogEventConstants.LOG_347, ICSMessageInfoRetriever.getInstance(), null), ex);
			}
		}
		
		return switchNeeded;
	}
	
	/**
	 * Add a binary object to persistence.
	 * @param position position of binary in persistence to be created
	 * @param perstHeader binary headers
	 * @param binaryContent parameters to stream the binary object
	 * @throws BlobException if a problem occurs making hash code
	 * @throws BlobPersistenceException if a problem occurs writing in file
	 */
	private void addBinary(long position, PersistentBinaryHeader perstHeader, BlobBinaryContent binaryContent) 
			throws BlobException, BlobPersistenceException
	{
        
        try 
        {
		    InputStream in = null;
		   
		    // The header's compression flag decides the stream. Compressed headers get the
		    // deflated content, so the written bytes match the object size recorded in the header.
		    if (perstHeader.isPersistBinaryCompressed()) 
 {
		        in = binaryContent.getDeflatedContent();
		    } 
            else 
 {
		        in = binaryContent.getContent();
		    }
		    persistentBinaryContent.addBinary(position, perstHeader, in);

		}
		catch (final IOException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_365, ICSMessageInfoRetriever.getInstance(), null), e);
		    Message message = new Message(MessageFactory.getInstance().getErrorMessage(222), MessageFactory
		            .getInstance().getErrorSolution(222));
		    throw new BlobPersistenceException(message, e);
		}

	}
	
	/**
	 * Add binary input stream to persistence.
	 * @param absolutePath absolute path of resource.
	 * @param type content type of blob.
	 * @param nodeId identifier of the node (if available).
	 * @param resource resource invoked
	 * @param isMetaInfo <code>true</code> if we add meta-information, <code>false</code> otherwise
	 * @param blobId blob identifier is used to complete the exception message. 
	 * @return binary object identifier of stored attachment.
	 * @throws BlobException In case of a problem accessing the document.
	 * @throws StorageException in case of a problem getting the publication data
	 * @throws BlobPersistenceException In case of a problem storing the blob
	 */
	private BinaryObjectIdentifier addBinaryContent(String absolutePath, String type, NodeIdentifier nodeId, Resource resource,
			boolean isMetaInfo, BlobIdentifier blobId) throws BlobException, BlobPersistenceException, StorageException
	{
		// source stream
        BlobBinaryContent content = null;
		String digest = null;

		BinaryObjectIdentifier binaryIdentifier = null;
		try
		{
			content = getSourceStream(absolutePath, type, resource, isMetaInfo, blobId);
			//Compute digest
			content.initialize();
			// initialize() runs before getDigest(), so the digest is computed over the whole
			// content before anything is written.
			digest = content.getDigest();
			
			//Set the flag depending on the generation mode.
			if (PersistentBinaryVersionForTests.FORCE_V0_GENERATION)
			{
				//V0/FO compatibility, for functional tests only.
				digest = content.getFormerDigest();
			}
			
			// The digest is the binary identity. Both the lookup below and the index entry written
			// later use this identifier.
			binaryIdentifier = new BinaryObjectIdentifier(digest);
			BinaryIndexElt binaryIndexElt = persistentBinaryIndex.getBinaryIndex(binaryIdentifier);

			// Binaries are keyed by content digest, so identical content is stored once. A second
			// blob with the same bytes only raises the reference count, and removeBlob frees the
			// space only when that count falls back to one.
			if (binaryIndexElt == null)
			{
				try
				{
					persistInputStream(type, binaryIdentifier, content);
				}
				finally
				{
					content.close();
				}
			}else{
				content.close();
				//Binary already exist, increase reference number
				binaryIndexElt.setNbBlobsReferenced(binaryIndexElt.getNbBlobsReferenced()+1);
				// The incremented count is written back to the index so the sharing survives a
				// restart.
				persistentBinaryIndex.updateBinaryReference(binaryIndexElt);
			}
		}
		catch (final IOException e)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{blobId.getIdentifier(), absolutePath}), e);
			
 		    Message message = new Message(MessageFactory.getInstance().getErrorMessage(203, 
		            blobId.getIdentifier(),
		            absolutePath), MessageFactory
		            .getInstance().getErrorSolution(203));
		    throw new BlobPersistenceException(message, e);
		}
        catch (NoSuchAlgorithmException e) 
 {
            //Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{blobId.getIdentifier(), absolutePath}), e);
			
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(204, 
		            blobId.getIdentifier(),
		            absolutePath), MessageFactory
		            .getInstance().getErrorSolution(204));
            throw new BlobPersistenceException(message, e);
        }
		
		//End
		return binaryIdentifier;
	}
	
	/**
	 * Add binary object to end of persitence.
	 * @param perstHeader binary object header
	 * @param binaryContent parameters to stream the binary object
	 * @param blobType type of binary object
	 * @param binaryIdentifier binary identifier
	 * @param binSize binary size
	 * @throws BlobException if a problem occurs making hash code
	 * @throws BlobPersistenceException In case of a problem storing the blob
	 */
	private void addBinaryObjectAtTheEndOfPersistence(PersistentBinaryHeader perstHeader, BlobBinaryContent binaryContent,
			String blobType, BinaryObjectIdentifier binaryIdentifier, long binSize) throws BlobException, BlobPersistenceException
	{
		//Get current position.
		long position = persistentBinaryContent.getGlobalPersistenceSize();
		
		// The append position is the current global persistence size. The index records the size
		// in persistence, the raw size binSize, the current date and a reference count of 1.
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_360, ICSMessageInfoRetriever.getInstance(),
				new Object[]{position, persistentBinaryContent.getBinaryPerstSize(perstHeader.getBinaryIdentifier().getIdentifierAsByteArray().length,
				perstHeader.getBinaryObjectSize())}));
		
		//Add binary.
		addBinary(position, perstHeader, binaryContent);
		
		//Update binary index.
		persistentBinaryIndex.addBinaryIndex(binaryIdentifier, 
				persistentBinaryContent.getBinaryPerstSize(perstHeader.getBinaryIdentifier().getIdentifierAsByteArray().length,
						perstHeader.getBinaryObjectSize()), position, blobType, binSize, new Date(), 1);
	}

	/**
	 * Adds the blob to persistence.
	 * @param blobId Identifier of blob to add
	 * @param blobType type of blob
	 * @param blobPath path of blob
	 * @param metaInfoType type of meta-information
	 * @param metaInfoPath path of meta-information
	 * @param isNodeAttached true: blob is an attachement
	 * @param nodeId Identifier of node if attachement
	 * @param resource blob resource
	 * @param mainTitle Main HR title
     * @param secondaryTitle Secondary HR title
	 * @param generated <code>true</code> if the source document of the blob is dynamically generated.
	 * @return true if blob added, false else
	 * @throws BlobException In case of a problem storing the blob
	 * @throws StorageException in case of a problem getting the publication data
	 * @throws BlobPersistenceException In case of a problem storing the blob
	 */
	private boolean addBlob(BlobIdentifier blobId, String blobType, String blobPath, String metaInfoType, String metaInfoPath,
			boolean isNodeAttached, NodeIdentifier nodeId, Resource resource, String mainTitle, String secondaryTitle, boolean generated) 
				throws BlobException, BlobPersistenceException, StorageException
	{
		// A null type is stored as the empty string, with a warning.
		boolean blobAdded = false;
		// An identifier that is already indexed only logs a warning and returns false. Binaries
		// and reference counts are left untouched.
		String mimeType = "";
		//Check mime type
		if (blobType != null)
		{
			mimeType = blobType;
		}
		else
		{
			//Warning, the blob type is null
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_351, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobId.getIdentifier()}));
		}
		
		//Check if blob is not already present
		if (persistentBlobIndex.getBlobIndex(blobId) != null)
		{	
			//Warning, the blob already exists
			logger.warn(new LogMessage(ICSLogEventConstants.LOG_352, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobId.getIdentifier()}));
		}
		else
		{	
			//Blob binary identifier.
			BinaryObjectIdentifier binaryIdentifier = addBinaryContent(blobPath, mimeType, nodeId, resource, false, blobId);
			
			// Binaries are stored before the blob index entry, so the entry never points at
			// content that was not written. Meta-information is stored only for a non-null,
			// non-empty path.
			BinaryObjectIdentifier metaInfoIdentifier = null;
			//Blob meta-information persistence
			if (metaInfoPath != null && !metaInfoPath.equals(""))
			{
				metaInfoIdentifier = addBinaryContent(metaInfoPath, metaInfoType, nodeId, resource, true, blobId);
			}
				
			//Persist blob information.
			persistentBlobIndex.addBlobIndex(blobId, isNodeAttached, nodeId, binaryIdentifier, metaInfoIdentifier, mainTitle, secondaryTitle);
			blobAdded = true;
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_353, ICSMessageInfoRetriever.getInstance(),
					new Object[]{blobId.getIdentifier(), mimeType, blobPath, metaInfoType, metaInfoPath}));
		}
		return blobAdded;
	}
	
	/**
	 * Closes the blob full text writer
	 * @throws BlobException when a problem occurs
	 */
    private void closeFTIndexer() throws BlobException
    {
        try
        {
            //Close the full text indexer
            blobIndexWriter.close(true);
        }
        catch(IOException ioE)
        {
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_361, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), ioE);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(216, blobIndexWriter.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(216));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, ioE);
	    }
    }
    
    /**
	 * Closes the blob full text searcher
	 * @throws BlobException when a problem occurs
	 */
    private void closeFTSearcher() throws BlobException
    {
        try
        {
            //Close the full text searcher
            blobIndexSearcher.close();
        }
        catch(IOException ioE)
        {
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_361, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), ioE);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(220, blobIndexWriter.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(220));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, ioE);
	    }
    }
    
	/**
	 * Convert the document tree to a string
	 * @param aDocument the DOM tree
	 * @return document string.
	 * @throws BlobException In case of a problem storing the blob
	 */
	private String convertDocumentToString(Document aDocument, String documentName, BlobIdentifier documentId) throws BlobException
	{
		StringWriter strWriter = new StringWriter(); 
		try
		{
		    //Serialize the document
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// A transformer without a stylesheet copies the DOM unchanged into the writer.
			transformer.transform(new DOMSource(aDocument), new StreamResult(strWriter));
		}
		catch (TransformerConfigurationException e)
		{
			//Log error.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentName}), e);
			//Message error
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(210, 
								documentId.getIdentifier(), documentName), MessageFactory.getInstance()
						.getErrorSolution(210));
		throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		catch (TransformerException e)
		{
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentName}), e);
			//Message error
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(211, 
                                documentId.getIdentifier(), documentName), MessageFactory.getInstance()
                        .getErrorSolution(211));
            throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		return strWriter.toString();
	}

	/**
	 * Convert the SGML input source in the DOM tree
	 * @param source the SGML input source to convert
	 * @param documentPath the document path (for exception message if needed).
	 * @param documentId document identifier (for exception message if needed).
	 * @return the DOM tree.
	 * @throws BlobException In case of a problem storing the blob
	 */
	private Document convertSgmlToDocument(SGMLInputSource source, String documentPath, BlobIdentifier documentId) throws BlobException
	{
		DOMBuilder domBuilder = null;
		Document doc = null;
		DocumentBuilder builder = null;
		try
		{
			// The builder comes from a shared pool and is released in the finally block on every
			// path.
			builder = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
			doc = builder.newDocument();
			domBuilder = new DOMBuilder(doc);

			// The cast requires the factory to return its own SAX parser, whose logger is then
			// redirected to parserLogger.
			XMLReader parser = (XMLReader) SASSAXParserFactoryImpl.newInstance().newSAXParser();
			//Force the log output
			((SASSAXParser) parser).setLogger(parserLogger);
			parser.setContentHandler(domBuilder);
			parser.setErrorHandler(new SGMLParsingErrorHandler("An error occurs while parsing SGML meta-information for blob. Look at the exception raised."));
			parser.parse(source);
		}
		catch (final IOException e)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentPath}), e);
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(207, documentId.getIdentifier(), documentPath),
					MessageFactory.getInstance().getErrorSolution(207));
			throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		catch (ParserConfigurationException e)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentPath}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(208, documentId.getIdentifier(), documentPath),
					MessageFactory.getInstance().getErrorSolution(208));
			throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		catch (SAXException e)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentPath}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(209, 
					documentId.getIdentifier(), documentPath),	MessageFactory.getInstance().getErrorSolution(209));
			throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		catch (DocumentBuilderPoolException e)
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
							new Object[]{documentId.getIdentifier(), documentPath}), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(209, 
					documentId.getIdentifier(), documentPath),	MessageFactory.getInstance().getErrorSolution(209));
			throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
		}
		finally
		{
			try
			{
				// The source byte stream is closed here whether parsing succeeded or not. A
				// failure to close is only logged.
				if (source.getByteStream() != null)source.getByteStream().close();
			}
			catch (IOException e)
			{
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_356, ICSMessageInfoRetriever.getInstance(),
								new Object[]{documentId.getIdentifier(), documentPath}), e);
			}
			if (builder != null)
			{
				try
				{
					// An exception thrown from this finally block replaces any exception already
					// propagating from the parse.
					DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(builder);
				}
				catch (DocumentBuilderPoolException e)
				{
					logger.error(new LogMessage(ICSLogEventConstants.LOG_356, ICSMessageInfoRetriever.getInstance(),
									new Object[]{documentId.getIdentifier(), documentPath}), e);
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(209, 
							documentId.getIdentifier(), documentPath), MessageFactory.getInstance().getErrorSolution(209));
					throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
				}
			}
		}
		return doc;
	}
	
	/**
	 * Gets binary with BinaryObjectIdentifier in parameter.
	 * @param binaryIdentifier binary object identifier to extract.
	 * @return the extracted binary object stored in persistence.
	 * @throws BlobException In case of a problem storing the blob
	 * @throws BlobPersistenceException In case of a problem storing the blob
	 * @throws PublicationException In case of a problem getting the publication
	 */
	private PersistentBinaryHeader getBinaryContent(BinaryObjectIdentifier binaryIdentifier) throws BlobException,
			BlobPersistenceException, PublicationException
	{
		PersistentBinaryHeader extractBinary = null;
		//Get binary content
		BinaryIndexElt binaryIndexElt = persistentBinaryIndex.getBinaryIndex(binaryIdentifier);
		if (binaryIndexElt != null)
		{
			// The index gives the position, and the header is read from the content file at that
			// position.
			extractBinary = persistentBinaryContent.getPersistentBinaryHeader(binaryIndexElt.getPosition());
		}
		else
		{
			//Log error
			logger.error(new LogMessage(ICSLogEventConstants.LOG_292, ICSMessageInfoRetriever.getInstance(),
						new Object[]{binaryIdentifier.getIdentifier()}));
			
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(200, 
					binaryIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(200));
			throw new BlobException(BlobException.Error.NOT_FOUND, message);
		}
		return extractBinary;
	}
	
	/**
	 * Gets the binary stream.
	 * 
	 * @param paths the blob path
	 * @param type type of blob
	 * @param blobId Identifier of blob
	 * @param resource resource of the blob
	 * @return the binary stream
	 * @throws BlobException In case of a problem storing the blob
	 * @throws StorageException in case of a problem getting the publication data
	 */
	private BlobBinaryContent getBinaryStream(String[] paths, String type, BlobIdentifier blobId, Resource resource)
			throws BlobException, StorageException
	{
	    BlobBinaryContent blobSource = null;
		String path;
		
		int compressionLevel = getCompressionLevel(type); 
				
		// SGML documents are parsed and serialized before persistence
		if (type.equals("SGML"))
		{
			// SGML content is parsed into a DOM with the publication catalog, when one was
			// configured, and the common SDATA entities. It is then serialized, and that text is
			// what gets stored and digested.
			String[] catalogsNames = null;
			if (catalogAbsolutePath != null)
			{
				catalogsNames = new String[1];
				catalogsNames[0] = catalogAbsolutePath;
			}
			
			List<String> entityPathList = new ArrayList<String>();
			List<String> directoriesPathList = new ArrayList<String>();
			//Get directories and entity path
			for (int i = 0; i < paths.length; i++)
			{
				File file = null;
				String resourceLocation = resource.getResourceLocation(paths[i]);
				path = null;
				if (resourceLocation != null)
				{
					//Build the path
					file = new File(resourceLocation);
					path = file.getAbsolutePath(); 
				}
				else
				{
					//Warning, the document path is null
					logger.warn(new LogMessage(ICSLogEventConstants.LOG_355, ICSMessageInfoRetriever.getInstance(),
							new Object[]{paths[i]}));
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							206, paths[i]), MessageFactory.getInstance().getErrorSolution(206, paths[i]));
					throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
				}
				// Each path becomes an entity path, and its parent directory becomes a search
				// directory. A path the resource cannot locate aborts the whole SGML conversion.
				entityPathList.add(path);
				directoriesPathList.add(file.getParentFile().getAbsolutePath());
			}
			//Get the entities map
			Map[] entitiesMap = new Map[1];
			// Use common entities
			entitiesMap[0] = ServiceFactoryImpl.getInstance().getSDataEntities();
			SGMLInputSource source = new SGMLInputSource(catalogsNames,
					null, entitiesMap, directoriesPathList.toArray(new String[0]), entityPathList.toArray(new String[0]));
			// The first path stands for the whole document in error messages.
			Document document = convertSgmlToDocument(source, paths[0], blobId);
			String sgmlContent = convertDocumentToString(document, paths[0], blobId);
            // getBytes() without a charset uses the platform default encoding, so the stored bytes
            // and their digest depend on it.
            blobSource = new BlobBinaryContent(sgmlContent.getBytes(), compressionLevel);
		}
		else
		{
			File file;
			String resourceLocation = resource.getResourceLocation(paths[0]);
			if (resourceLocation != null)
			{
				//Build the path
				file = new File(resourceLocation);
			}
			else
			{
				//Warning, the document path is null
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_355, ICSMessageInfoRetriever.getInstance(),
						new Object[]{paths[0]}));
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(746, paths[0]), 
								MessageFactory.getInstance().getErrorSolution(746, paths[0]));
				throw new BlobException(BlobException.Error.STORAGE_ERROR, message);
			}
			// Non-SGML content reads only the first path. The thresholds passed are 50 MiB
			// (52,428,800 bytes) in memory and 1000 MiB (1,048,576,000 bytes) in the temporary
			// directory.
			blobSource = new BlobBinaryContent(file, compressionLevel, MAX_SIZE_IN_MEMORY, MAX_SIZE_IN_TMP_DIR);
		}
        return blobSource;
	}
	
	/**
	 * Get the compression factor (in %) to use for persistence of BLOB of the specified type.
	 * @param type type of binary object.
	 * @return The compression factor (in %).
	 * @throws StorageException in case of a problem with the repository
	 */
    private int getCompressionFactor(String type) throws StorageException 
 {
        //Get compression properties 
        return persistentBinaryContent.getCompressionPropertyFactorForType(type);
    }
    
	/**
	 * Get the compression level to use for persistence of BLOB of the specified type.
	 * @param type type of binary object.
	 * @return the deflater compression level. 
     *         If no compression required returns compression level set to zero.
     * @throws StorageException in case of a problem with the repository
	 */
    private int getCompressionLevel(String type) throws StorageException 
 {
        int compressionLevel = 0;
        //Get compression factor
        int factor = getCompressionFactor(type);
        
        // A factor of 100 or more means no compression, and level 0 is kept. For example, a factor
        // of 60 takes the configured level for the type, while a factor of 100 returns 0.
        if (factor < ONE_HUNDRED)
        {
            compressionLevel = persistentBinaryContent.getCompressionPropertiesLevelForType(type);
        }
        return compressionLevel;
    }
    
	/**
	 * Gets the PDF extractor. The type of the PDF extractor depends on the length of the PDF.
	 * @param pdfFile the file containing the PDF
	 * @param needDataExtraction boolean which indicates if we need a PDF extraction 
	 * @return the PDF extractor
	 * @throws IOException in case of a problem getting the PDF content
	 */
	private PDFExtractor getPDFExtractor(final File pdfFile, final boolean needDataExtraction) throws IOException
	{
		PDFExtractor pdfExtractor = null;
		// PDFs strictly under 10 MiB (10,485,760 bytes) are extracted in memory. A file of exactly
		// that size or larger uses disk staging.
		if (pdfFile.length() < INDEXATION_MAX_PDF_SIZE_IN_MEMORY)
		{
			//Extract PDF data
			pdfExtractor = new PDFBoxPDFSimpleExtractor();
		}
		else
		{
			//Extract PDF data
			pdfExtractor = new PDFBoxPDFExtractorWithDiskStaging();
		}
		// When no extraction is needed, the extractor is returned unopened.
		if (needDataExtraction)
		{	
			//Open the extractor
			pdfExtractor.open(pdfFile.getAbsolutePath());
		}
		return pdfExtractor;
	}

	/**
	 * Gets the source stream.
	 * 
	 * @param path the blob path
	 * @param type type of blob
	 * @param resource the resource
	 * @param isGenerated <code>true</code> if the source document of the blob is to be dynamically generated.
	 * @param blobId the blob identifier (used if there is an exception)
	 * @return the source stream
	 * @throws BlobException in case of a problem accessing the document
	 * @throws StorageException in case of a problem getting the publication data
	 */
	private BlobBinaryContent getSourceStream(String path, String type, Resource resource, boolean isGenerated, 
			BlobIdentifier blobId) throws BlobException, StorageException
	{
		String[] sgmlEntityPath = null;
		
		//In case of a SGML document the path is a String[]
		sgmlEntityPath = DocumentUtil.getSGMLDocumentPathes(path);

		// Get a File object for the first path
		File file = new File(sgmlEntityPath[0]);

		// An absolute first path is always handled by getBinaryStream, which resolves it through
		// the resource.
		BlobBinaryContent streamData = null;
		// if the doc path is already an absolute path get the document
		if (file.isAbsolute())
		{
			streamData = getBinaryStream(sgmlEntityPath, type, blobId, resource);
		}
		else
		{
		    // addBinaryContent passes its isMetaInfo flag here. Relative meta-information paths
		    // therefore go through getBinaryStream, and relative main blob paths are searched in
		    // the resource's work folders.
		    if (isGenerated) {
                // Try to generate the document and get it  
                streamData = getBinaryStream(sgmlEntityPath, type, blobId, resource);
            } else {
                // Try to find the document in one of the work folders and get it 
                try
                {
                	// The resource returns the content already prepared with the type's
                	// compression level and the same memory and temporary directory thresholds as
                	// getBinaryStream.
                	int compressionLevel = getCompressionLevel(type);
					streamData = resource.getResourceAsBlobBinaryContent(sgmlEntityPath[0], compressionLevel, 
							MAX_SIZE_IN_MEMORY, MAX_SIZE_IN_TMP_DIR);
				}
				catch (ResourceException e)
				{	
					//Log error
					logger.error(new LogMessage(ICSLogEventConstants.LOG_354, ICSMessageInfoRetriever.getInstance(),
									new Object[]{blobId.getIdentifier(), path}), e);
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(
							205, blobId.getIdentifier(), path), MessageFactory.getInstance().getErrorSolution(205));
					throw new BlobException(BlobException.Error.STORAGE_ERROR, message, e);
				}

        	}
		}
		
		return streamData;
	}

	/**
	 * Insert one blob binary object in a declared blank space.
	 * @param oldBinarySpaceIndexElt index element of the binary object to add referencing the blank space in persistence.
	 * @param binaryHeader binary object header
	 * @param sourceStream parameters to stream the binary object
	 * @param binaryIdentifier binary identifier
	 * @param binarySize binary size
	 * @param sizeInPersistence binary size in persistence
	 * @param binaryType type of the binary object
	 * @throws BlobException in case of a problem storing the blob
	 * @throws BlobPersistenceException in case of a problem storing the blob
	 */
	private void insertBinaryObject(IndexElt oldBinarySpaceIndexElt, PersistentBinaryHeader binaryHeader, 
			BlobBinaryContent sourceStream, BinaryObjectIdentifier binaryIdentifier, 
			int binarySize, int sizeInPersistence, String binaryType) throws BlobException, BlobPersistenceException
	{
		//Remove index former index object that represents blank space.
		persistentBinaryIndex.removeBinaryIndex((BinaryIndexElt) oldBinarySpaceIndexElt);
		//Add binary in place of blank space.
		addBinary(((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition(), binaryHeader, sourceStream);
		//Add index to binary.
		persistentBinaryIndex.addBinaryIndex(binaryIdentifier, sizeInPersistence, 
				((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition(), binaryType, binarySize, 
				new Date(), 1);
		// The blank's index entry is removed before the binary is written over it, and the new
		// entry takes the blank's position. The leftover space is indexed again only if it reaches
		// the minimum empty space size. For example, a 1000-byte blank at 5000 that receives 600
		// bytes leaves a new 400-byte blank at 5600; a smaller leftover stays inside the slot
		// without its own index entry.
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_358, ICSMessageInfoRetriever.getInstance(),
				new Object[]{((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition(), sizeInPersistence}));
		//Compute the new blank space, rest of space.
		if (((BinaryIndexElt) oldBinarySpaceIndexElt).getSize() - sizeInPersistence >= PersistenceResources.getMinEmptySpaceSize())
		{
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_359, ICSMessageInfoRetriever.getInstance(),
					new Object[]{binaryIdentifier.getIdentifier(), ((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition(), 
					persistentBinaryContent.getBinaryPerstSize(binaryHeader.getBinaryIdentifier().getIdentifierAsByteArray().length,
					binaryHeader.getBinaryObjectSize())}));
			
			//Declare new blank space.
			persistentBinaryContent.declareEmptySpace(((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition() + sizeInPersistence,
					((BinaryIndexElt) oldBinarySpaceIndexElt).getSize() - sizeInPersistence);
			//Index new free space.
			persistentBinaryIndex.addUnnamedBinaryIndex(((BinaryIndexElt) oldBinarySpaceIndexElt).getSize() - sizeInPersistence,
					((BinaryIndexElt) oldBinarySpaceIndexElt).getPosition() + sizeInPersistence);
		}
	}
	
	/**
	 * Loads entry elements for SGML generation. The entries are:
	 * <ul>
	 * <li>The catalog file</li>
	 * <li>The entities properties</li>
	 * <ul>
	 * These entries are loaded in the <code>PublicationImpl</code> object.
	 * @param publication the publication object.
	 * @throws SettingsException If any problem occurs getting repository information
	 * @throws PublicationException 
	 */
	private void loadDataForSGMLGeneration(PublicationImpl publication) throws PublicationException, SettingsException
	{
		//Load Root Path Properties
		RootPathPropertiesUtil rootProp = new RootPathPropertiesUtil();
		rootProp.loadRootPathProperties(publication.getIdentifier());
		
		//Get the data settings
		String docRootPath = rootProp.getDocumentRootPath();
		DocsPropertyUtils docProp = SettingsRules.getDocsPropertyUtils(publication.getIdentifier(), docRootPath);
		
		//Get the catalogs name
		String catalog = docProp.getValue("catalog");
		if (catalog != null)
		{
			// A relative catalog path is resolved against the process working directory.
			catalogAbsolutePath = new File(catalog).getAbsolutePath();
		}

		// Entities are loaded only once per publication. Later handlers reuse whatever is already
		// set.
		if (publication.getEntitiesProperties() == null)
		{
			Map entities = ServiceFactoryImpl.getInstance().getSDataEntities();
			String sgmlEntitiesFile = docProp.getValue("sgml_entities");
			if (sgmlEntitiesFile != null)
			{
				SDataMappingLoader sMappingLoader = new SDataMappingLoader();
				// load the sdata mapping
				File file = new File(sgmlEntitiesFile);
				if (file.exists())
				{
					Map sgmlEntities = null;
					try
					{
						sgmlEntities = sMappingLoader.load(sgmlEntitiesFile);
					}
					catch (final IOException e)
					{
						logger.error(
								new LogMessage(ICSLogEventConstants.LOG_92, ICSMessageInfoRetriever.getInstance(),
										new Object[] { sgmlEntitiesFile }), e);
						Message message = new Message(MessageFactory.getInstance().getErrorMessage(198,
								sgmlEntitiesFile), MessageFactory.getInstance().getErrorSolution(198));
						// An unreadable mapping file is reported as missing settings and aborts
						// construction.
						throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e);
					}
					
					if (sgmlEntities != null && !sgmlEntities.isEmpty())
					{
						// Publication entities are added after the common ones, so they win on
						// equal keys. A missing or empty mapping file keeps the common map alone.
						entities = new HashMap();
						//Get the common entities.
						entities.putAll(ServiceFactoryImpl.getInstance().getSDataEntities());
						entities.putAll(sgmlEntities);
					}
				}
			}
			
			publication.setEntitiesProperties(entities);
		}
	}
	
	/**
	 * Opens the blob full text indexer
	 * @throws BlobException when a problem occurs
	 */
    private void openFTIndexer() throws BlobException
    {
        try
        {
            //Open the full text indexer
            blobIndexWriter.open();
        }
        catch(IOException ioE)
        {
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_361, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), ioE);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(215, blobIndexWriter.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(215));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, ioE);
	    }
    }
    
    /**
	 * Opens the blob full text searcher
	 * @throws BlobException when a problem occurs
	 */
    private void openFTSearcher() throws BlobException
    {
        try
        {
            //Open the full text searcher
            blobIndexSearcher.open();
        }
        catch(IOException ioE)
        {
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_361, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), ioE);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(219, blobIndexWriter.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(219));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, ioE);
	    }
    }
    
    /**
     * Performs a full text indexation
     * @param blobId the blob identifier
     * @param path path against which we do the search.
     * @param mimeType blob MIME type
     * @throws BlobException if a problem occurs
     */
    private void performBlobFTIndexation(BlobIdentifier blobId, String path, String mimeType) throws BlobException
    {
        try
        {
            // Only PDFs, matched case-insensitively, are indexed. Other types return without
            // opening the indexer.
            if (PDF_MIME_TYPE.equalsIgnoreCase(mimeType))
    		{
            	openFTIndexer();
            	//Indexation of PDF
    	        File file = new File(path);
    	        logger.debug(new LogMessage(ICSLogEventConstants.LOG_362, ICSMessageInfoRetriever.getInstance(),
    	        		new Object[]{blobId.getIdentifier(), file.getAbsolutePath()}));
    			PDFExtractor pdfExtractor = null;
    			try
    			{
 					//Get a PDF extractor
    				pdfExtractor = getPDFExtractor(file, true);
    				Reader pdfReader = pdfExtractor.getPDFReader();
    				blobIndexWriter.addBlobToIndex(blobId, pdfReader);
    				//Commit data
    				blobIndexWriter.commit();
    				logger.debug(new LogMessage(ICSLogEventConstants.LOG_363, ICSMessageInfoRetriever.getInstance(),
    	        		new Object[]{blobId.getIdentifier(), file.getAbsolutePath()})); 				
    			}
    			//Close the PDF extractor
    			finally
    			{
    				// The extractor and indexer are closed even when indexing fails. The commit
    				// only happens after the blob was added.
    				if (pdfExtractor != null)
    				{
    					pdfExtractor.close();
    				}
    				closeFTIndexer();
    			}	
    		}
        }
		catch (final IOException e)
		{
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_364, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobId.getIdentifier(), blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), e);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(217, blobId.getIdentifier(), blobIndexWriter.getPathToIndexDirectory().getAbsolutePath()),
					MessageFactory.getInstance().getErrorSolution(217));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, e);
		}
    }
    
	/**
	 * Add source input stream to first encountered free index before end of persistence.
	 * Create soon after the :
	 * <ul>
	 * <li>binary object in persistence</li>
	 * <li>binary index object</li>
	 * </ul>
	 * This method performs automatically a binary compression
	 * @param type type of binary object.
	 * @param binaryIdentifier binary identifier of binary object.
	 * @param sourceStream data stream read.
	 * @throws BlobException in case of a problem storing the blob
	 * @throws BlobPersistenceException in case of a problem storing the blob
	 * @throws StorageException In case of a problem with the repository
	 */
	private void persistInputStream(String type, BinaryObjectIdentifier binaryIdentifier, BlobBinaryContent sourceStream)
			throws BlobException, BlobPersistenceException, StorageException
	{
		int compressionFactor = getCompressionFactor(type);
		int compressionLevel = getCompressionLevel(type);
		// Both the raw and the deflated sizes are cast to int, so they are only exact for sizes up
		// to 2,147,483,647 bytes.
		PersistentBinaryHeader binaryHeader = new PersistentBinaryHeader(binaryIdentifier, compressionLevel, compressionFactor, 
						(int) (sourceStream).getSize(), (int) (sourceStream).getDeflatedSize());
		
		// The size in persistence covers the header, including the identifier bytes, plus the
		// stored object size. This is the amount that must fit into a blank.
		int sizeInPersistence = persistentBinaryContent.getBinaryPerstSize(binaryHeader.getBinaryIdentifier().getIdentifierAsByteArray().length, 
				binaryHeader.getBinaryObjectSize());

		IndexElt availableBinarySpace = null;
		//Select blank space free enough.
		Iterator binariesWithoutObjects = persistentBinaryIndex.getUnnamedBlobIndexes(sizeInPersistence);
		while (binariesWithoutObjects.hasNext())
		{
			BinaryIndexElt perstUnnamedObject = (BinaryIndexElt) binariesWithoutObjects.next();
			// A blank is taken only if it fits exactly or leaves a remainder of at least the
			// minimum empty space size. For example, with a 1000-byte blank and a minimum of 32, a
			// 1000-byte or 968-byte binary is accepted, but a 990-byte one is skipped because a
			// 10-byte gap could not be declared as a blank.
			if (perstUnnamedObject.getSize() == sizeInPersistence
				||	sizeInPersistence <= perstUnnamedObject.getSize() - 
					PersistenceResources.getMinEmptySpaceSize())
			{//It is possible to insert content in binary index.
				//Take this one.
				availableBinarySpace = perstUnnamedObject;
				break;
			}
		}

		// With no suitable blank, the binary is appended at the end. A blank that is too small, or
		// that would leave too small a remainder, never causes a refusal.
		if (availableBinarySpace == null)
		{
			//No blank space free enough.
			//Add in end of persistence.
			addBinaryObjectAtTheEndOfPersistence(binaryHeader, sourceStream, type, binaryIdentifier, sourceStream.getSize());
		}
		else
		{	
			//Insert in blank space
			insertBinaryObject(availableBinarySpace, binaryHeader, sourceStream, binaryIdentifier, (int) sourceStream.getSize(),
					sizeInPersistence, type);
		}
		logger.debug(new LogMessage(ICSLogEventConstants.LOG_357, ICSMessageInfoRetriever.getInstance(),
				new Object[]{binaryIdentifier.getIdentifier(), sizeInPersistence}));
	}
	
	/**
	 * Removes the blob from the blob full text index
	 * @param blobId the blob identifier
	 * @param mimeType blob MIME type
	 * @throws BlobException if a problem occurs
	 */
    private void removeBlobFromFTIndex(BlobIdentifier blobId, String mimeType) throws BlobException
    {
        try
        {
            // Only PDFs are ever indexed, so other types skip opening the writer.
            if (mimeType.equalsIgnoreCase(PDF_MIME_TYPE))
    		{
            	openFTIndexer();
    			try
    			{
    				blobIndexWriter.removeBlobFromIndex(blobId);
    				//Commit data
    				blobIndexWriter.commit();
    			}
                finally
                {
                    closeFTIndexer();
                }
    		}
        }
		catch (final IOException e)
		{
			//Log error.
			logger.error(
		            new LogMessage(ICSLogEventConstants.LOG_364, ICSMessageInfoRetriever.getInstance(), 
		            new Object[] { blobId.getIdentifier(), blobIndexWriter.getPathToIndexDirectory().getAbsolutePath() }), e);
			Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(218, blobId.getIdentifier(), blobIndexWriter.getPathToIndexDirectory()),
					MessageFactory.getInstance().getErrorSolution(218));
		    throw new BlobException(BlobException.Error.FULL_TEXT_INDEXATION_ERROR, message, e);
		}
    }
    
	/**
	 * Set the publication corrupted status
	 * @throws PublicationException
	 */
	private void setPublicationCorrupted() throws PublicationException
	{
		// The status change goes through the administration factory of the current session.
		Session session = ICSSessionManager.getSession();
		((AdministrationFactoryImpl) ServiceFactoryImpl.getInstance().getAdministrationFactory(session))
				.getPublicationManagerImpl().setPublicationStatus(
						PublicationManager.PublicationStatus.CORRUPTED,
						publicationImpl.getIdentifier());
	}
}
