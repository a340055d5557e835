package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.impl.PDocumentImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.AdditionalDataIndex;
import com.briviza.pdom.index.PathsTree;
import com.briviza.pdom.index.TextIndex;
import com.briviza.pdom.index.impl.IndexStorageConfiguration;
import com.briviza.pdom.index.impl.PathsTreeImpl;
import com.briviza.pdom.index.impl.btree.FTIndex.BTreeTextIndex;
import com.briviza.pdom.index.impl.btree.additionalDataIndex.BTreeAdditionalDataIndex;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.BoundedFileDataInputStream;
import com.briviza.pdom.util.DictionaryFile;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.IVersionnable;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.StringDecoder;
import com.briviza.pdom.util.StringEncoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

import javax.xml.parsers.FactoryConfigurationError;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSException;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

import xxl.core.comparators.ComparableComparator;

/**
 * The storage of the structural and full text index of the PDOM instance (context) for which it is 
 * running within.<br/>
 * <p>
 * It is responsible for the in/output operations of the structural and full text index and takes also
 * care of all the ddl, open and close operations. Additionally, it is responsible for the maintenance 
 * of the all indexes' dirty flag. 
 * </p>
 * 
 * @see com.briviza.pdom.index.impl.xxl.StructuralIndex
 * @see com.briviza.pdom.index.impl.btree.FTIndex.BTreeTextIndex
 */
@SuppressWarnings("unchecked")
public final class IndexStorage implements Persistent, StatusHandler, IVersionnable {
    /**
     * The structural index and its meta information.
     */
    private StructuralIndex mStructuralIndex;
    /**
     * Directory that stores the indexes. 
     */
    private final File mIndexDirectory;
    /**
     * Prefix used before each of the file stored in the index directory.
     */
    private final String mFilePrefix;
    /**
     * The meta data input stream for the structural index.
     */
    private DataInputStream mStructuralIndexMetaDataInputStream;
    /**
     * The context manager of the PDOM.
     */
    private Context mContext;
    /**
     * The path index and its meta information. 
     */
    private PathsTreeImpl mPaths;
    /**
     * The meta data input stream for the paths Index.
     */
    private DataInputStream mPathsMetaDataInputStream;
    /**
     * The full text BTree index.
     */
    private BTreeTextIndex mTextIndex;
    /**
     * The additional data BTree index.
     */
    private BTreeAdditionalDataIndex mAdditionalDataIndex;
    
    /**
     * Minor version of the most recent index binary persistency format. 
     */
    public static final byte SUB_VERSION=24;
    
    /**
     * Oldest minor version of the index binary persistency format that can be read by 
     * the current version of the PDOM.<br>
     * <em>Note:</em> This version may be different from the oldest that can be written.
     */
    private static final int BINARY_COMPATIBILTY_FLOOR=SUB_VERSION;
        
    
    /**
     * The prefix that must be used for XXL property names. 
     */
    public static final String XXL_PROPERTIES_PREFIX = "xxl.";
    
    /**
     * The name of the buffer cache configuation property, used to configure the
     * buffering system of xxl. 
     */
    public static final String BUFFERS_CACHE_SIZE_PROPERTY_NAME = "buffers-cache-size";
    
    /**
     * The default comparator instance used in the PDOM.
     */
    public static final ComparableComparator DEFAULT_COMPARATOR_INSTANCE = new ComparableComparator();
    /**
     * The current status handler to set dirty flags.
     */
    private final StatusHandler mStatusHandler;
    /**
     * Indicates if the full text index is dirty or not.
     */
    private boolean bmIsFullTextIndexDirty;
    /**
     * Indicates if the additional data index is dirty or not.
     */
    private boolean bmIsAdditionalDataIndexDirty;
    /**
     * Indicates if the paths index is dirty or not
     */
    private boolean bmArePathsDirty;
    /**
     * Indicates if the structural index is dirty or not
     */
    private boolean bmIsStructuralIndexDirty;
    /**
     * The dictionary for attribute values.
     */
    protected DictionaryFile mAttributeValuesDictionary;
    /**
     * The dictionary of all tokens used in the full text index.
     */
    protected DictionaryFile mFullTextTokensDictionary;
    
    /**
     * Index storage constructor.
     * @param targetFile  the file for which the indexes are created.
     * @param statusHandler  the status handler
     * @param context  the PDOM context  
     */
    IndexStorage(File targetFile, StatusHandler statusHandler, Context context) {
    	// Only paths are computed here. No file or index is touched until create() or open().
    	super();
    	mStatusHandler = statusHandler;
    	mContext = context;
        // The index directory sits next to the PDOM file, for example /data/doc.pdom.index.
        mIndexDirectory = new File(targetFile.getAbsolutePath()+".index");
        mFilePrefix = getFilePrefix(targetFile);
    }
    
    /**
     * Returns the prefix for a specified PDOM, which is the short name of the PDOM file followed by a 
     * '.' character.
     * @param targetFile the PDOM file from which the prefix is computed.
     * @return the prefix of the index files.
     */
    private static final String getFilePrefix(File targetFile) {
        // For /data/doc.pdom this yields "doc.pdom.index.", which is the index directory name plus
        // a dot, not the bare file name.
        String tmpPath = targetFile.getAbsolutePath()+".index";
        return tmpPath.substring(tmpPath.lastIndexOf(java.io.File.separator)+1)+".";
    }
    
    /**
     * flush runs first because it writes metadata from the still-open indexes and dictionaries.
     * Those are closed only afterwards.
     */
    @Override
    public void close() throws IOException,LSException, ClassCastException,FactoryConfigurationError, PDOMException {
        //Clear the cache
        flush();
        //Free the memory
        mAttributeValuesDictionary = null;
        mFullTextTokensDictionary = null;
        
        //Close all indexes
        if (mContext.isStructuralIndexed()) {
        	mStructuralIndex.close();
        }
        if (mContext.isFTIndexed()) {
        	getBTreeTextIndex().close();
        }
        if (mContext.isAdditionalDataIndexed()) {
        	getBTreeAdditionalDataIndex().close();
		}
    }
    
    /**
     * mkdirs returns false when the target directory already exists, so copying onto an existing
     * target index directory fails. Files are copied, with their prefix rewritten, only when the
     * structural index and paths tree exist. Otherwise an empty directory is made and true is
     * returned.
     */
    public boolean copy(File targetFile) throws IOException {
        boolean copyDirectory = true;
        //Only copy the index directory if a non transient mode is used.
        if (null != mIndexDirectory){
            File targetPDOMIndexDirectory = new File(targetFile.getAbsolutePath() + ".index");
            //If the copy of the directory failed .
            if (!targetPDOMIndexDirectory.mkdirs()){
                return false;
            }
            
            if(null != mStructuralIndex && null != mPaths){
            	//Copy all the files in the index directory with the copy of the prefix instead
                String targetPrefix = getFilePrefix(targetFile);
                copyDirectory = copyDirectory && FileUtils.copyDirectoryContents(mIndexDirectory,
                                                                 targetPDOMIndexDirectory,
                                                                 mFilePrefix,
                                                                 targetPrefix);
            }
        }
        return copyDirectory;
    }
    
    @Override
    public void create() throws IOException, PDOMException {
    	// The index directory must be absent or empty, and it is only made when at least one index
    	// kind is enabled.
    	if(mContext.isStructuralIndexed() //Structural Index
    			|| mContext.isFTIndexed() //Full Text Index
    			|| mContext.isAdditionalDataIndexed()) { //Additional Data Index
    		//Create the index directory if it does not exist yet
    		if (mIndexDirectory.exists()) {
    			//Ensure the path is not pointing to a file
    			if (!mIndexDirectory.isDirectory()) {
    				throw new PDOMException(ExceptionSource.CAUSE.USAGE,
    						"Unable to create the "+mIndexDirectory+" index base directory " +
    						"because a file with that name exists.");
    			}
    			//The directory must exists, but no file must be contained in it
    			else if (mIndexDirectory.listFiles().length > 0) {
    				throw new PDOMException(ExceptionSource.CAUSE.USAGE,"The index directory " +
    						mIndexDirectory + " (" + mIndexDirectory.getCanonicalPath() + ") " +
    						"exists and contains files. Please delete them before creating " +
    						"the PDOM indexes. ");
    			}
    		}
    		else {
    			mIndexDirectory.mkdirs();
    		}
    	}
    	
    	//Init the indexes
		initIndexes(this,
					/*Create*/true,
					IndexStorageConfiguration.newCreateConfiguration());
    	
		//Create all indexes
    	if (mContext.isStructuralIndexed()) {
    		// initIndexes has already built the index objects. With create set to true, it reads
    		// metadata only if a file is present, which cannot happen in an empty directory.
    		mStructuralIndex.create();
    	}
    	if (mContext.isFTIndexed()) {
    		getBTreeTextIndex().create();
    	}
    	if (mContext.isAdditionalDataIndexed()) {
    		getBTreeAdditionalDataIndex().create();
		}
    }
    
    /**
     * Files are removed only when structural indexing is enabled; otherwise true is returned
     * without touching the disk. A failure is logged, not thrown.
     */
    @Override
    public synchronized boolean delete() throws IOException, PDOMException {
        boolean deleted = true;
        
        if (mContext.isStructuralIndexed()) {
            if(!deleteStructuralIndexFiles()){
                deleted = false;
                String deleteFailedWarning = "Could not delete some or all of the PDOM temporary index files " + mIndexDirectory + " (" + mIndexDirectory.getCanonicalPath() + "). " +
                "\nTrying to request a deletion when the VM exits. "; 

                //The warning may be lowered to the info level through a system property
                if(PrefixedProperties.isSystemPropertyTrue("set-deletion-warnings-to-info-level")){
                    if (mContext.getLogger().isInfoEnabled()) {
                        mContext.getLogger().info(deleteFailedWarning);
                    }
                }
                else{                
                    mContext.getLogger().warn(deleteFailedWarning);
                }
            }
        }
        
        return deleted;
    }
    
    /**
     * False whenever mStructuralIndex is null, even if full text or additional data files exist.
     */
    @Override
    public boolean exists() {
        boolean exists=false;
        if(mStructuralIndex != null)
            exists=(exists | mStructuralIndex.exists() | getMetaDataFile().exists());
        return exists;
    }
    
    @Override
    public void flush() throws IOException, PDOMException {
    	//Check if the flushing operation can be done
    	if((mContext.isStructuralIndexed() //Structural Index
    			|| mContext.isFTIndexed() //Full Text Index
    			|| mContext.isAdditionalDataIndexed()) //Additional Data Index
    			&& (!getMetaDataFile().exists() || mContext.getStorage().getStatus().isDirty()) ) {
    		mContext.getLogger().debug("Flushing indexes and metadata at "
    				+ mIndexDirectory.getCanonicalPath() + ". "); //$NON-NLS-1$
    		
			//Create a temporary file to store the metadata
	   	 	//It will be copied to the metadata file only when it will be fully rewritten
			@SuppressWarnings("synthetic-access")
			File tempOutputFile = java.io.File.createTempFile("metadata",null);
	   	 	@SuppressWarnings("synthetic-access")
	   	 	DataOutputStream output = new DataOutputStream(
	   	 			new BufferedOutputStream(new FileOutputStream(tempOutputFile)));
			boolean metadataWritten = false;
			try {
				if (mContext.isStructuralIndexed()) {
					//Save the content of the name spaces names dictionary
					byte[] bytesBuffer = null;
					// The length prefix written is buffer.limit(), while the whole backing array
					// is written as payload. The two agree as long as write leaves the limit at
					// the allocated byte count.
					ByteBuffer buffer = ByteBuffer.allocate(((Writable) mContext.getNSNamesDictionary()).getByteCount());
					((Writable) mContext.getNSNamesDictionary()).write(buffer);
					bytesBuffer = buffer.array();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the ns names dictionary in the metadata file");
					}
					output.writeUTF("ns-names-dictionary"); //$NON-NLS-1$
					output.writeInt(buffer.limit());
					output.write(bytesBuffer);
					output.flush();
					bytesBuffer = null;

					//Save the structure of the document
					ByteArrayOutputStream pathsOutput = new ByteArrayOutputStream();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write metadata - Paths");
					}
					// The paths tree is serialised into memory first so its size is known before
					// the length prefix is written.
					mPaths.writeMetaData(new DataOutputStream(pathsOutput));
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the path tree in the metadata file");
					}
					output.writeUTF("paths-tree"); //$NON-NLS-1$
					output.writeInt(pathsOutput.size());
					output.write(pathsOutput.toByteArray());
					output.flush();
					pathsOutput = null;

					//Save the dictionary
					mContext.getAttributeValuesDictionary().mapIntoMemory();
					bytesBuffer = null;
					buffer = ByteBuffer.allocate(mContext.getAttributeValuesDictionary().getByteCount());
					mContext.getAttributeValuesDictionary().write(buffer);
					bytesBuffer = buffer.array();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the attribute-values dictionary in the metadata file");
					}
					output.writeUTF("attribute-values-dictionary"); //$NON-NLS-1$
					output.writeInt(buffer.limit());
					output.write(bytesBuffer);
					output.flush();
					// After writing, this class drops its own reference, so
					// getAttributeValuesDictionary returns null until
					// initAttributeValuesDictionary is called again. The dictionary written is the
					// context's.
					mAttributeValuesDictionary = null;
					bytesBuffer = null;

					//Flush the structural index
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Flush structural index");
					}
					// The structural index is flushed before writeMetaData, so the recorded
					// metadata follows the flushed state.
					mStructuralIndex.flush();

					//Set up the structural index btree meta-data
					ByteArrayOutputStream structuralIndexOutput = new ByteArrayOutputStream();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write metadata - structural index");
					}
					mStructuralIndex.writeMetaData(new DataOutputStream(structuralIndexOutput));
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the structural index BTree's metadata");
					}
					output.writeUTF("structural-index"); //$NON-NLS-1$
					output.writeInt(structuralIndexOutput.size());
					output.write(structuralIndexOutput.toByteArray());
					output.flush();
					structuralIndexOutput = null;
				}

				if (mContext.isFTIndexed()) {
					//Set up the BTree index
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Flush BTree index");
					}
					getBTreeTextIndex().flush();

					ByteArrayOutputStream btreeIndexOutput = new ByteArrayOutputStream();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write metedata - BTree index");
					}
					getBTreeTextIndex().writeMetaData(new DataOutputStream(btreeIndexOutput));
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the text index BTree's metadata");
					}
					output.writeUTF("fulltext-index"); //$NON-NLS-1$
					output.writeInt(btreeIndexOutput.size());
					output.write(btreeIndexOutput.toByteArray());
					output.flush();
					btreeIndexOutput= null;

					//Save the Full Text BTree Index dictionary
					mContext.getFullTextTokensDictionary().mapIntoMemory();
					byte[] bytesBuffer = null;
					ByteBuffer buffer = ByteBuffer.allocate(mContext.getFullTextTokensDictionary().getByteCount());
					mContext.getFullTextTokensDictionary().write(buffer);
					bytesBuffer = buffer.array();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the text index dictionary in the metadata file");
					}
					output.writeUTF("ft-dictionary"); //$NON-NLS-1$
					output.writeInt(buffer.limit());
					output.write(bytesBuffer);
					output.flush();
					bytesBuffer = null;
					// As with the attribute values dictionary, getFullTextTokensDictionary returns
					// null after a flush until it is initialised again.
					mFullTextTokensDictionary = null;
				}

				if (mContext.isAdditionalDataIndexed()) {
					//Set up the BTree index
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Flush BTree additonal data index");
					}
					getBTreeAdditionalDataIndex().flush();

					ByteArrayOutputStream btreeIndexOutput = new ByteArrayOutputStream();
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write metedata - BTree additonal data index");
					}
					getBTreeAdditionalDataIndex().writeMetaData(new DataOutputStream(btreeIndexOutput));
					if (mContext.getLogger().isDebugEnabled()) {
						mContext.getLogger().debug("Write the additonal data index BTree's metadata");
					}
					output.writeUTF("additional-data-index"); //$NON-NLS-1$
					output.writeInt(btreeIndexOutput.size());
					output.write(btreeIndexOutput.toByteArray());
					output.flush();
					btreeIndexOutput = null;
				}
				if (mContext.getLogger().isDebugEnabled()) {
					mContext.getLogger().debug("Flush metadata file");
				}
				output.flush();
				metadataWritten = true;

				//Set the status to clean
				mStatusHandler.setClean("metadata"); //$NON-NLS-1$
			} finally {

				// The stream is always closed, but the temporary file is copied over the metadata
				// file only when every write above completed. A temporary file that cannot be
				// deleted raises PDOMException.
				output.close();

				//Copy the content of the temporary file to the the metadata file
				if (metadataWritten) {
					FileUtils.copy(tempOutputFile, getMetaDataFile());
				}
				if (!tempOutputFile.delete()) {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE,"Could not delete '"+tempOutputFile.getAbsolutePath()+"'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
    	}
        
        //Set the status to clean only when neither the paths tree nor the structural index is dirty
        if(!bmArePathsDirty && !bmIsStructuralIndexDirty){
        	// Only the paths and structural flags gate this call. The full text and additional
        	// data indexes are reported clean separately through setClean.
        	mStatusHandler.setClean(this);
        }
    }
    
    /**
     * @return the additional data index if it has one or null otherwise
     *      
     */
    public AdditionalDataIndex getAdditionalDataIndex() throws PDOMException{
        return getBTreeAdditionalDataIndex();
    }
    
    /**
     * @return Returns the attributeValuesDictionary.
     */
    public DictionaryFile getAttributeValuesDictionary() {
    	return mAttributeValuesDictionary;
    }
    
    public Context getContext(){
        return mContext;
    }
    
    /**
     * @return true if unknown tokens should be stemmed.
     */
    public boolean getFTStemming() {
    	return mContext.getStorageConfiguration().getFTStemming();
    }
    
    /**
     * @return the dictionary used by the full text BTree index
     */
    public DictionaryFile getFullTextTokensDictionary() {
    	return mFullTextTokensDictionary;
    }
    
    /**
     * Returns a data input stream for the metadata entry that matches the specified name if the index 
     * storage has a matching entry.
     * @param startTag  the name of the tag for which the input stream shall be returned.
     * @return the associated data input stream or null if no tag matches the specified one.
     * @throws PDOMException if an unexpected error occurs while the stream is being read.
     */
    public BoundedFileDataInputStream getMetadataInputStream(String startTag) throws PDOMException {
    	// The returned stream is positioned at the start of the matching record's payload, just
    	// after its length, and the caller must close it. Null is returned when no index kind is
    	// enabled, the metadata file is absent or no header matches.
    	if((mContext.isStructuralIndexed() //Structural Index
    			|| mContext.isFTIndexed() //Full Text Index
    			|| mContext.isAdditionalDataIndexed()) //Additional Data Index
    			&& getMetaDataFile().exists() ) {
			BoundedFileDataInputStream input = null;
			boolean found = false;
			try {
				File mDataFile = getMetaDataFile();
				input = new BoundedFileDataInputStream(mDataFile);
				while (input.available() > 0) {
					String header = input.readUTF();
					int additionalStreamSize = input.readInt();
					if(header.equals(startTag)){
						found = true;
						return input;
					}
					//Go to the next header
					//Last section namely the stream that contains the objects byte array
					input.skip(additionalStreamSize);
				}
			} catch (IOException ioe) {
				throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not read the metadata file", ioe);
			} finally {
				if (!found && input != null) {
					try {
						input.close();
					} catch (IOException ignored) {
						// The stream is discarded
					}
				}
			}
    	}
    	return null;
    }
    
    /**
     * @return the paths
     */
    public PathsTree getPathsTree() {
    	return mPaths;
    }
    
    /**
     * Returns the prefix for all indexes belonging to the PDOM associated with this index storage,
     * which is the short name of the PDOM file followed by a '.' character.
     * @return the prefix for all indexes belonging to the PDOM associated with this index storage.
     */
    public final String getPrefix() {
		return mFilePrefix;
    }
    
    /**
     * @return the structured index
     */
    public StructuralIndex getStructuralIndex(){
    	return mStructuralIndex;
    }
    
    /**
     * @return the text index if it has one or null otherwise
     *      
     */
    public TextIndex getTextIndex() throws PDOMException{
        return getBTreeTextIndex();
    }
    
    /**
     * Inits the attribute values dictionary.
     * @param newFile If {@code true}, a new dictionary is created. Otherwise, the dictionary
     * 				  is read from the persistent metadata file.
     * @param keyEncoder The encoder to use to encode the data.
     * @param decoder The decoder to use to decode the persisted data.
     * @param context the PDOM context.
     * @param maxStringLength the maximum length to store using the dictionary.
     * 
     * @return The initialized dictionary.
     */
    public synchronized DictionaryFile initAttributeValuesDictionary(boolean newFile,
    														         StringEncoder keyEncoder,
    														         StringDecoder decoder,
    														         Context context,
    													   			 int maxStringLength) throws PDOMException {
        // Replaces any previous dictionary. When newFile is false, its content is read from the
        // "attribute-values-dictionary" record of the metadata file.
        mAttributeValuesDictionary = new DictionaryFile(keyEncoder,decoder,context);
        mAttributeValuesDictionary.setMaxStringLen(maxStringLength);
        
    	//Read the dictionary in memory
        if (!newFile) {
        	openDictionary(mAttributeValuesDictionary, "attribute-values-dictionary");
        }
        return mAttributeValuesDictionary;
    }
    
    /**
     * Inits the dictionary used by the full text index
     * @param newFile If {@code true}, a new dictionary is created. Otherwise, the dictionary
     * 				  is read from the persistent metadata file.
     * @param keyEncoder The encoder to use to encode the data.
     * @param decoder The decoder to use to decode the persisted data.
     * @param context the PDOM context.
     * @param maxStringLength the maximum length to store using the dictionary.
     * 
     * @return The initialized dictionary.
     */
    public synchronized DictionaryFile initFullTextTokensDictionary(boolean newFile,
    														        StringEncoder keyEncoder,
    														        StringDecoder decoder,
    														        Context context,
    														        int maxStringLength) throws PDOMException {
        // Replaces any previous dictionary. When newFile is false, its content is read from the
        // "ft-dictionary" record of the metadata file.
        mFullTextTokensDictionary = new DictionaryFile(keyEncoder,decoder,context);
        mFullTextTokensDictionary.setMaxStringLen(maxStringLength);
        
    	//Read the dictionary in memory
        if (!newFile) {
        	openDictionary(mFullTextTokensDictionary, "ft-dictionary");
        }
        return mFullTextTokensDictionary;
    }

    /**
     * Reads a dictionary from its record of the metadata file, which is closed afterwards.
     */
    private void openDictionary(DictionaryFile dictionary, String record) throws PDOMException {
    	BoundedFileDataInputStream input = getMetadataInputStream(record);
    	try {
    		dictionary.open(input);
    	} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ioe) {
				throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Could not close the metadata file properly", ioe);
			}
    	}
    }
    
    /**
     * Compression is reported only for structurally indexed storages.
     */
    public boolean isCompressed(){
        return mContext.isStructuralIndexed() && mContext.isCompressed();
    }
    
    @Override
    public void open() throws PDOMException{
		// subVersionMatches compares only the lowest byte of the storage binary version with
		// BINARY_COMPATIBILTY_FLOOR, which equals SUB_VERSION. For example, 0x00010018 has minor
		// 0x18 = 24 and opens, while a minor of 23 is rejected before any metadata is read.
		try {
			//Error if the PDOM file version is not compatible with the current storage class
			//This ends the opening
			if(!subVersionMatches()){
				Object[] params = new Object[]{ Version.makeSubVersion(this),
						new Version(mContext.getStorage().getBinaryVersion())
				};
				throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
						mContext.getRuntimeConfiguration().getLocaleFormatter().format("Invalid_storage_version", params));
			}
			// With read-write access an absent metadata file is tolerated. Read-only opening
			// requires the file.
			initIndexes(this,
						mContext.isReadWrite(),
						IndexStorageConfiguration.newOpenConfiguration(mContext.getRuntimeConfiguration().getOptimisationStrategy()));
			if (mContext.isStructuralIndexed()){
				// The buffered streams were filled by initIndexes. Metadata is read before the
				// index is opened, and each stream is released once consumed.
				mStructuralIndex.readMetaData(mStructuralIndexMetaDataInputStream);
				mStructuralIndexMetaDataInputStream.close();
				mStructuralIndexMetaDataInputStream = null;
				mStructuralIndex.open();

				mPaths.readMetaData(mPathsMetaDataInputStream);
				mPathsMetaDataInputStream.close();
				mPathsMetaDataInputStream = null;
			}
		} catch (IOException ioe) {
			throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY, "Could not open indexes", ioe);
		}
    }
    
	/**
	 * Closes all streams and clears all resources depending on the file system.
	 * @throws PDOMException
	 */
	public void releaseStreams() throws PDOMException {
		//Close all indexes
		if (mContext.isFTIndexed()) {
			// Unlike close, nothing is flushed first.
			getBTreeTextIndex().close();
		}
    	if (mContext.isAdditionalDataIndexed()) {
    		getBTreeAdditionalDataIndex().close();
    	}
    	if (mContext.isStructuralIndexed()) {
    		mStructuralIndex.close();
    	}
	}

	/**
     * Deindexes the entire subtree of a specified node: the text nodes from the full text index,
     * the element nodes from the structural and additional data indexes.
     * @param subtreeRoot  the root of which the FT index of each child text node and the structural
     *                     index of each child element node in its subtree will be deleted.
     * @throws DOMException this exception is thrown if the subtree cannot be parsed.
     * @throws PDOMException if a node of the subtree cannot be deindexed.
     */
    public void removeDocument(Document subtreeRoot) throws DOMException, PDOMException {
        //If indexation is enabled
        if(mContext.isFTIndexed() || 
           mContext.isStructuralIndexed() ||
           mContext.isAdditionalDataIndexed()){
	        //Iterate through all the current node's descendants
	        TreeWalker treeWalker = ((DocumentTraversal)mContext.getDataServer().getVolatileDocument())
	            		                           .createTreeWalker(subtreeRoot,
	            		                                             NodeFilter.SHOW_ALL,
	            		                                             null,
	            		                                             false);
	        // The walker shows all nodes with no filter and starts on subtreeRoot itself. The root
	        // is therefore processed first, followed by its descendants in document order.
	        Node xmlNode = treeWalker.getCurrentNode();
	        while(xmlNode != null){
	        	//Set the deleted ID type :
	        	//- If the current node is a [P]DocumentImpl, the ID is for a document
	        	//- Else, set it as element if the node is a [P]ElementImpl and if the structural index could be affected
		        if(xmlNode instanceof PDocumentImpl){
		            // The value passed depends only on the node kind and on whether structural
		            // indexing is on. It is set for every visited node, including nodes that are
		            // not deindexed below.
		            mContext.getStorage().setDeletedIdentifiers(mContext.isStructuralIndexed() ? 2 : 1);
		        }
		        else{
		            mContext.getStorage().setDeletedIdentifiers(xmlNode instanceof PElementImpl && mContext.isStructuralIndexed() ? 2 : 1);
		        }
		        
		        // Text nodes leave only the full text index, and element nodes the structural and
		        // additional data indexes. Every deindexed node must be a PNodeImpl, or the cast
		        // throws ClassCastException.
		        if( (mContext.isFTIndexed() && (xmlNode.getNodeType() == Node.TEXT_NODE) )
			         || (mContext.isStructuralIndexed() && (xmlNode.getNodeType() == Node.ELEMENT_NODE) )	
			         || (mContext.isAdditionalDataIndexed() && (xmlNode.getNodeType() == Node.ELEMENT_NODE) )
			    ){
		        	PNodeImpl.class.cast(xmlNode).deindex();
			    }
	            
	            //Go to the next node
		        xmlNode = treeWalker.nextNode();
	        }
	    }
	}

    /**
     * Rename the PDOM file directory and its content.
     * The index directory for instance, as well as its name spaces dictionary, attribute values dictionary
     * and Full Text dictionary(if any) are updated accordingly.
     * This operation is to be used when a renaming of a PDOM file is performed.
     * 
     * @param newPDOMFilename  the new PDOM file name.
     * @return {@code true} if the renaming was successful ({@code false} otherwise).
     * @deprecated
     */
    @Deprecated
    public boolean rename(String newPDOMFilename){
        // The directory is renamed first, then each file, stopping at the first failure. This can
        // leave the directory renamed with only part of its files renamed. String.replace changes
        // every occurrence of the old prefix in a name. mIndexDirectory and mFilePrefix are final
        // and keep their old values, so this instance still refers to the old paths.
        boolean renamed = true;
        
        //Only rename the index directory and files if it exists
        if(null != mIndexDirectory){
            //1- Rename the index directory
            File newIndexDirectory = new File(mIndexDirectory.getParent() ,newPDOMFilename + ".index"); //$NON-NLS-1$
            renamed = renamed && mIndexDirectory.renameTo(newIndexDirectory);
            //2- Rename all index related files
            if(renamed){
                File[] listOfFiles = newIndexDirectory.listFiles();
                //Generate old and new prefixes
                String oldPrefix = mFilePrefix;
                // Only the last path segment counts: "out/new.pdom" gives "new.pdom.index.".
                String newPrefix = getFilePrefix(new java.io.File(newPDOMFilename));
                
                //Rename each file, replacing the old prefix with the new one
                for (int i = 0; (i < listOfFiles.length) && renamed; i++) {
                    
                    File oldFile = listOfFiles[i];
                    //Choose the name of the files after the renaming
                    java.io.File newFile = null;
                    if(null != oldPrefix && null != newPrefix){
                        newFile = new java.io.File(newIndexDirectory,oldFile.getName().replace(oldPrefix,newPrefix));
                        
                    }else{
                        newFile =  new java.io.File(newIndexDirectory,oldFile.getName());
                    }
                    renamed = renamed && oldFile.renameTo(newFile);
                }
            }
        }
		return renamed;
	} 
    
	@Override
    public void setClean(Object handleable) throws PDOMException {
    	updateIndexDirtyStatus(handleable, false);
    						
    	// After the flag update, the parent is told the full text and additional data indexes are
    	// clean whenever their own flags are clear, whichever object was cleaned.
    	boolean textIndexClean = !bmIsFullTextIndexDirty;
    	boolean dataIndexClean = !bmIsAdditionalDataIndexDirty;
    	
    	if (textIndexClean && mContext.isFTIndexed()) {
    		mStatusHandler.setClean(getBTreeTextIndex());
    	}
    	if (dataIndexClean && mContext.isAdditionalDataIndexed()) {
    		mStatusHandler.setClean(getBTreeAdditionalDataIndex());
    	}
    }

    @Override
    public void setDirty(Object handleable) throws PDOMException {
    	// The parent handler is told before the local flag changes. An object matching neither
    	// BTree index is reported to the parent as this, and updateIndexDirtyStatus then throws
    	// AssertionError unless it is the paths tree or structural index.
    	if(handleable.equals(getBTreeTextIndex())){
    		mStatusHandler.setDirty(getBTreeTextIndex());
    	}
    	else if(handleable.equals(getBTreeAdditionalDataIndex())){
    		mStatusHandler.setDirty(getBTreeAdditionalDataIndex());
    		
    	}
    	//Default behavior
    	else {
    		mStatusHandler.setDirty(this);
    	}
    	
    	updateIndexDirtyStatus(handleable, true);
    }
    
	/**
	 * Tests if the PDOM file's format which is currently opened at the index level can be read by the current
	 * version of the PDOM.
	 * @return true if the sub version of the storage is not older than the oldest readable persistency format
	 * @throws PDOMException if the sub versions can not be compared ie are not comparable
	 */
	@Override
    public boolean subVersionMatches() throws PDOMException {
		//Compare the sub version of the storage to the oldest sub version that can be read
		return (((mContext.getStorage().getBinaryVersion() & 0x000000FF)>>>0) >= BINARY_COMPATIBILTY_FLOOR);
	}

	/**
	 * Inits the indexes and the associated dictionaries for the file we are working on.
	 * If the metadata file is read, the index metadata and the dictionaries are reloaded from it.
	 * 
	 * @param handler The status handler to use track the dirty status of the indexes. 
	 * @param createLocalDatabase the creation flag passed to the indexes; if {@code true}, the metadata file
	 * 				is only read when it exists.
	 * @param indexConfiguration the index configuration describing filtering and other initialization data of indexes 
	 */
    private void initIndexes(StatusHandler handler,
    						 boolean createLocalDatabase,
    						 IndexStorageConfiguration indexConfiguration)
    				throws IOException,PDOMException
    {
    	DataInputStream textIndexDataInputStream = null;
    	DataInputStream additionalDataIndexDataInputStream = null;
    	// When createLocalDatabase is false the metadata file is always read, and a missing file
    	// fails. When it is true, an absent metadata file is tolerated and nothing is read.
    	if((mContext.isStructuralIndexed() //Structural Index
    			|| mContext.isFTIndexed() //Full Text Index
    			|| mContext.isAdditionalDataIndexed()) //Additional Data Index
    			&& (!createLocalDatabase
    			|| getMetaDataFile().exists()) ) {
    		File mDataFile = getMetaDataFile();
    		BoundedFileDataInputStream metaDataInputStream = new BoundedFileDataInputStream(mDataFile);
    		try {
    			// The metadata file is a flat sequence of records, each a writeUTF header, a
    			// writeInt payload length and the payload. Every header written by flush needs a
    			// matching branch here, because an unknown header aborts the whole load with
    			// NoSuchElementException.
    			while (metaDataInputStream.available() > 0) {
    				String header = metaDataInputStream.readUTF();
    				int size = metaDataInputStream.readInt();
    				if (header.equals("paths-tree")) { //$NON-NLS-1$
    					byte[] buffer = new byte[size];
    					metaDataInputStream.read(buffer);
    					mPathsMetaDataInputStream = new DataInputStream(new ByteArrayInputStream(buffer));
    				}
    				else if (header.equals("structural-index")) { //$NON-NLS-1$
    					byte[] buffer = new byte[size];
    					metaDataInputStream.read(buffer);
    					mStructuralIndexMetaDataInputStream = new DataInputStream(new ByteArrayInputStream(buffer));
    				}
    				else if (header.equals("fulltext-index")) { //$NON-NLS-1$
    					mContext.getLogger().info("Opening_full_text_index_metadata", new Object[0]); //$NON-NLS-1$
						byte[] buffer = new byte[size];
						metaDataInputStream.read(buffer);
						textIndexDataInputStream = new DataInputStream(new ByteArrayInputStream(buffer));
    				}
    				else if (header.equals("additional-data-index")) { //$NON-NLS-1$
    					mContext.getLogger().info("Opening_additional_index_metadata", new Object[0]); //$NON-NLS-1$
						byte[] buffer = new byte[size];
						metaDataInputStream.read(buffer);
						additionalDataIndexDataInputStream = new DataInputStream(new ByteArrayInputStream(buffer));
    				}
    				else if (header.equals("attribute-values-dictionary")) { //$NON-NLS-1$
    					// The dictionary reads straight from the file stream, and the length
    					// prefix is not used to skip. open must therefore consume exactly the
    					// bytes flush wrote for this record, or the next header is read from the
    					// wrong offset.
    					mContext.getAttributeValuesDictionary().open(metaDataInputStream);
    				}
    				else if(header.equals("ft-dictionary")){ //$NON-NLS-1$
    					// Same rule as for the attribute values dictionary: open must consume
    					// exactly this record's payload.
    					mContext.getFullTextTokensDictionary().open(metaDataInputStream);
    				}
    				else if(header.equals("ns-names-dictionary")){ //$NON-NLS-1$
    					//Read the content of the name spaces names dictionary
    					byte[] buffer = new byte[size];
    					metaDataInputStream.read(buffer);
    					((Readable) mContext.getNSNamesDictionary()).read(ByteBuffer.wrap(buffer));
    				}
    				else {
    					throw new NoSuchElementException(header);
    				}
    			}
    		} finally {
    			metaDataInputStream.close();
    		}
    	}
    	
    	// All indexes build their file names from the canonical index directory path followed by a
    	// separator.
    	String filePrefix = mIndexDirectory.getCanonicalPath() + File.separator;
    	// The structural index and paths tree get their metadata later, in open(), from the
    	// streams buffered above. The full text and additional data indexes receive theirs through
    	// their constructors instead.
    	if (mContext.isStructuralIndexed()) {
    		mStructuralIndex = new StructuralIndex(filePrefix,
			    							   	   createLocalDatabase,
			    							   	   handler,
			    							   	   indexConfiguration.getStructuralIndexConfiguration(),
			    							   	   this);

    		mPaths = new PathsTreeImpl(handler);
    	}
    	if (mContext.isFTIndexed()) {
    		if(mContext.getLogger().isDebugEnabled()){
    			mContext.getLogger().debug("Setting up full text indexes in "+mIndexDirectory);
    		}
    		mTextIndex = new BTreeTextIndex(	filePrefix,
    										createLocalDatabase,
    										handler,
    										indexConfiguration.getStructuralIndexConfiguration(),
    										this,
    										textIndexDataInputStream);
    	}
    	if (mContext.isAdditionalDataIndexed()) {
    		mAdditionalDataIndex = new BTreeAdditionalDataIndex(	filePrefix,
    														createLocalDatabase,
    														handler,
    														indexConfiguration.getStructuralIndexConfiguration(),
    														this,
    														additionalDataIndexDataInputStream);
		}
    }
    
    /**
     * Cleanup all files related to the structural and full text indexes belonging to the currently used storage.
     * @return {@code true} if the cleanup operation succeeds.
     * @throws PDOMException  if the meta-data file cannot be deleted.
     */
    private boolean deleteStructuralIndexFiles() throws PDOMException{
        // The getters below load a full text or additional data index on demand before it is
        // deleted.
        boolean cleanedUp = true;
        
        //Delete the structural index files (btrees, intermediate data)
        if(null != mStructuralIndex && null != mPaths){
            mStructuralIndex.delete();
        }
        //Same for the full text index if any
        if(null != getBTreeTextIndex()){
            getBTreeTextIndex().delete();
        }
        //Same for the additional data index if any
        if(null != getBTreeAdditionalDataIndex()){
            getBTreeAdditionalDataIndex().delete();
        }
        //Clean up the meta data file too
        File metaDataFile = getMetaDataFile();
		metaDataFile.delete();
        // Success is judged by exists() after the deletion, not by the return value of delete.
        cleanedUp = cleanedUp & !metaDataFile.exists();
        
        if(null != mIndexDirectory && mIndexDirectory.exists()){
            // File.delete only removes an empty directory. If the directory remains, deletion is
            // deferred to VM exit and false is returned.
            mIndexDirectory.delete();
        	if (mIndexDirectory.exists()) {
        		//Request the deletion when the VM exits
        		mIndexDirectory.deleteOnExit();
        		cleanedUp = false;
        	}
        }
        
        return cleanedUp;
    }
    
    /**
     * @return the BTree version of the additional data index
     */
    private BTreeAdditionalDataIndex getBTreeAdditionalDataIndex() throws PDOMException {
		// The index is loaded lazily under the lock on this, so concurrent first calls load it
		// once. When additional data indexing is disabled, the field is returned without loading
		// and may be null.
		if (mContext.isAdditionalDataIndexed()) {
			//Load the additional data index on demand
			synchronized(this){
				if(!mAdditionalDataIndex.hasBeenLoaded()){
					mAdditionalDataIndex.load();
				}
			}
		}
		return mAdditionalDataIndex;
	}
    
    /**
     * Same lazy loading as the additional data index. When full text indexing is disabled, the
     * field is returned as is and may be null.
     */
    private BTreeTextIndex getBTreeTextIndex() throws PDOMException {
		if (mContext.isFTIndexed()) {
			//Load the full text index on demand
			synchronized(this){
				if(!mTextIndex.hasBeenLoaded()){
					mTextIndex.load();
				}
			}
		}
		return mTextIndex;
	}
    
    /**
     * @return the meta data file that stores all the meta information of the index.
     */
    private File getMetaDataFile(){
		// For doc.pdom this is doc.pdom.index/doc.pdom.index.metadata.
		return new File(mIndexDirectory ,mFilePrefix + "metadata");
	}
	
	/**
	 * Sets values indicating whether the indexes are dirty or not.
	 * 
	 * @param handleable the index whose status changes.
	 * @param dirty Indicates if the index is dirty.
	 */
    private void updateIndexDirtyStatus(Object handleable, boolean dirty) throws PDOMException, AssertionError {
    	
    	// Comparing against the getters loads the full text and additional data indexes if they
    	// are enabled and not yet loaded. The paths tree and structural index are matched by
    	// identity. Any other object throws AssertionError.
    	if (handleable.equals(getBTreeTextIndex())) {
    		bmIsFullTextIndexDirty = dirty;
		}
    	else if (handleable.equals(getBTreeAdditionalDataIndex())) {
    		bmIsAdditionalDataIndexDirty = dirty;
    	}
    	else if (handleable == mPaths) {
    		bmArePathsDirty = dirty;
    	}
    	else if (handleable == mStructuralIndex) {
    		bmIsStructuralIndexDirty = dirty;
    	}
    	else {
    		throw new AssertionError("Can't set the status to " + dirty + " for the unknown target object : " + handleable); //$NON-NLS-1$
    	}
	}
    
    /**
     * Used only when the storage context is being created new or copied.
     * Meant for PDOM internal or package purposes.
     * @param context  the new storage context.
     */
    void setContext(ContextManager context){
        // Every later call uses the replaced context.
        mContext = context;
    }
}
