package com.briviza.pdom.repository;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.IStorageConfigurationViewer;
import com.briviza.pdom.configuration.StorageConfiguration;
import com.briviza.pdom.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.collections.bidimap.DualTreeBidiMap;

/** 
 * Index of the documents and containers of a repository, stored in the {@link #INDEX_FILE} file.
 */
public final class RepositoryIndex
{
    ///////////////////////////////////////////
    // Public constants
    ///////////////////////////////////////////
    /** Internal file name used to store the index. */
    public final static String INDEX_FILE = "repository";
    
    ////////////////////////////////////////////////////////////////////
    // Repository version handling optimization
    ////////////////////////////////////////////////////////////////////
    /** Member storing the current version of the PDOM repository. */
    public static final short REPOSITORY_VERSION = 6;
    
    /** Special repository version liked to support additional data indexation. */
    public static final short ADDITIONAL_DATA_INDEXATION_FLAG_REPOSITORY_VERSION = 6;
    
    /** Special repository version liked to support attribute text indexation. */
    public static final short ATTRIBUTE_TEXT_INDEXATION_REPOSITORY_VERSION = 5;
    
    /** Special repository version liked to support text exclusion. */
    public static final short TEXT_EXCLUSION_REPOSITORY_VERSION = 4;
    
    /** Special repository version linked to support GO list. */
    public static final short GO_LIST_REPOSITORY_VERSION = 3;

    /** Member storing the minimum version of the PDOM repository. */
    public static final short MIN_REPOSITORY_VERSION = 2;
    
    ///////////////////////////////////////////
    // Private members
    ///////////////////////////////////////////
    /** The index file. */
    private final File           repository;
    /** Flag storing the current status of the index. */
    private boolean              hasChanged;
    /** Flag storing if the current index is opened. */
    private boolean              isOpened;
    
    /** The configuration object. */
    private StorageConfiguration mStorageConfiguration;
    
    /** Table storing document Id and their container Id. */
    private final Map<Integer, Integer>      docEntriesMap;
    /** Table storing container Id and their name. */
    private final DualTreeBidiMap contNamesMap;
    /** Table storing document Id and their name. */
    private final DualTreeBidiMap docNamesMap;
    
    /** Field storing the next available document code. */
    private int nextDocumentCode  = 0;
    /** Field storing the next available container code. */
    private int nextContainerCode = 0;

    ///////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////
    /** 
     * Create a pdom index connected to the given directory.
     * @param aRepositoryPath The of the path where to store the repository
     * @throws PDOMException If an error occurs
     */
    public RepositoryIndex(final File aRepositoryPath) throws PDOMException
    {
        // The directory must already exist; the index file inside it may be absent and is only
        // created by open() or a later flush().
        if (aRepositoryPath.exists() == true)
        {
            if (aRepositoryPath.isDirectory() == true)
            {
                repository       = new File(aRepositoryPath, INDEX_FILE);
                docEntriesMap    = new TreeMap<Integer, Integer>();
                contNamesMap     = new DualTreeBidiMap();
                docNamesMap      = new DualTreeBidiMap();

                // A missing index file marks the index as changed, so the first flush() or close()
                // writes a file even if nothing was inserted.
                if (repository.exists() == false)
                {
                    hasChanged = true;
                }
                
                isOpened = false;
            }
            else
            {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The repository path points to an existing file that is not a directory '" + aRepositoryPath + "'");
            }
        }
        else
        {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The repository directory does not exist '" + aRepositoryPath + "'");
        }
    }
    
    ///////////////////////////////////////////
    // Static private methods
    ///////////////////////////////////////////
    /** 
     * Test existence of an index file at the given URI.<br>
     * The index may not exist.
     * 
     * @param aRepositoryPath The repository path as a String
     * @return True if the index file exists
     * @return False if the index file does not exist 
     */
    protected static final boolean exists(final String aRepositoryPath)
    {
        boolean lExist;
        final File lRepo = new File(aRepositoryPath, INDEX_FILE);
        
        // A zero-length file counts as absent, which covers the empty file that open() creates
        // before anything has been written.
        if (lRepo.exists() == true && lRepo.isFile() == true && lRepo.length() > 0)
        {
            lExist = true;
        }
        else
        {
            lExist = false;
        }
        
        return lExist;
    }
    
    ///////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////
	/**
     * Check that repository version (read) is known by the current engine. 
     * @param aRepositoryVersion
     * @throws PDOMException if there is a problem of version.
     */
    private final static void checkRepositoryVersion(final short aRepositoryVersion) throws PDOMException
    {
        // Accepted range is MIN_REPOSITORY_VERSION to REPOSITORY_VERSION inclusive, so 2 to 6; a
        // file stamped 1 or 7 is rejected before any other data is read.
        if ((aRepositoryVersion < MIN_REPOSITORY_VERSION) || (aRepositoryVersion > REPOSITORY_VERSION))
        {
            throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Wrong repository version. Trying to read a repository with version = " + aRepositoryVersion + ". Current repository version = " + REPOSITORY_VERSION);
        }
    }
    
	/**
	 * Util method that transpose a map from a map [integer index -> value] to a map of [group value -> set of indices for this group]
	 * @param aEntriesMap an index map where each entry has an int index as the key, and a value an int group number
	 * @return a map of sorted set of indices (keys) indexed by group number (the value in the input map)
	 */
	private final static Map<Integer, Set<Integer>> getKeysSortedByValues(final Map<Integer, Integer> aEntriesMap)
	{
		// Example: {5->1, 3->1, 7->2} gives {1->[3, 5], 2->[7]}; TreeMap and TreeSet keep both
		// groups and ids in ascending order.
		final Map<Integer, Set<Integer>> lResult = new TreeMap<Integer, Set<Integer>>();

		for (final Integer lKey : aEntriesMap.keySet())
		{
			final Integer lValue = aEntriesMap.get(lKey);
			
			Set<Integer> lSet;
			if(lResult.containsKey(lValue))
			{
				lSet = lResult.get(lValue);
			}
			else
			{
				lSet = new TreeSet<Integer>();
				lResult.put(lValue, lSet);
			}
			lSet.add(lKey);
		}
		
		return lResult;
		
	}
    ///////////////////////////////////////////
    // ADAPTABLE Implementation and protected methods
    ///////////////////////////////////////////
    /**
     * Close the index.
     * @throws PDOMException If an error occurs
     */
    public void close() throws PDOMException
    {
        // Pending changes are written before the maps are cleared; otherwise they would be lost. A
        // later open() re-reads the file because isOpened is reset.
        flush();

        isOpened = false;
        
        docEntriesMap.clear();
        docNamesMap.clear();
        contNamesMap.clear();
    }
    
    /**
     * Indicates if the specified container id exists.
     * @param aContId The container id
     * @return True if the container is referenced
     * @return False if does not exist
     */
    public boolean containsContainer(final int aContId)
    {
        return contNamesMap.containsKey(aContId);
    }
    
    /**
     * Indicates if the specified container exist.
     * @param aContName The name of the container to seach for
     * @return True if the container is referenced
     * @return False if the container is not referenced
     */
    public boolean containsContainer(final String aContName)
    {
        return contNamesMap.containsValue(aContName);
    }
    
    /**
     * Indicates if the specified document id exists.
     * @param aDocId The document id
     * @return True if the document exists
     * @return False if does not exist
     */
    public boolean containsDocument(final int aDocId)
    {
        return docNamesMap.containsKey(aDocId);
    }
    
    /**
     * Indicates if the specified document name exists.<br>
     * @param aDocName The name of the document
     * @return True if the document exists
     * @return False if does not exist in the repository
     */
    public boolean containsDocument(final String aDocName)
    {
        return docNamesMap.containsValue(aDocName);
    }
    
    /**
     * Check all informations in index. If a container is not found, create it.
     * Else, the container id of the container is returned.
     * <br><b>It should be called after adding a document.</b>
     * 
     * @param aContName The name of the container
     * @return the id of the container
     */
    public Integer createContainer(final String aContName)
    {
        Integer lContId = null;
        
        // An existing name keeps its id. New ids come from a counter that never goes back, so an
        // id freed by removeContainer is not handed out again.
        if(this.containsContainer(aContName) == true)
        {
            lContId = getContainerCode(aContName);
        }
        else
        {
            lContId = getNextContainerCode();
            contNamesMap.put(lContId, aContName);
            hasChanged = true;
        }
        
        return lContId;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        // Only the three maps are compared; the code counters and the storage configuration play
        // no part.
        if(other instanceof RepositoryIndex)
        {
            RepositoryIndex lIndex = RepositoryIndex.class.cast(other);

            boolean lStep1 = (this.docEntriesMap.equals(lIndex.docEntriesMap));
            boolean lStep2 = (this.docNamesMap.equals(lIndex.docNamesMap));
            boolean lStep3 = (this.contNamesMap.equals(lIndex.contNamesMap));
            
            return lStep1 && lStep2 && lStep3;
        }

        return false;
    }

    /**
     * Flush changes on the index if there is some.
     * @throws PDOMException If an error occurs
     */
    public void flush() throws PDOMException
    {
        if (hasChanged == true)
        {
            // hasChanged is cleared only after write() returns, so after an IOException the next
            // flush() tries to write again.
            try
            {
                write();
                hasChanged = false;
            }
            catch (IOException ioe)
            {
                throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Unexpected IO Exception", ioe);
            }
        }
    }
    
    /**
     * Get the id of the specified container.
     * @param aContName The name of the container
     * @return The id of the container
     */
    public final Integer getContainerCode(String aContName)
    {
        return (Integer)contNamesMap.getKey(aContName);
    }
    
    /**
     * Get the name of the container where the given document is stored.
     * @param aDocId The id of the document
     * @return The name of the container
     */
    public final String getContainerName(int aDocId)
    {
        return (String)contNamesMap.get(getContainerCode(aDocId));
    }
    
    /**
     * Get the name of the container where the given document is stored. 
     * @param aDocName The name of the document to search within the repository.
     * @return a container name
     */
    public final String getContainerName(final String aDocName)
    {
        Integer lContainerCode = this.getContainerCode(this.getDocumentCode(aDocName));

        return (String)contNamesMap.get(lContainerCode);
    }
    
    /** 
     * @return All containers name
     */
    public Collection<String> getContainerNames()
    {
        return contNamesMap.values();
    }
    
    /**
     * Get the id of the specified document.
     * @param aDocName The name of the document
     * @return The id of the document
     */
    public final int getDocumentCode(String aDocName)
    {
        // An unknown name makes getKey return null, and the unboxing then throws
        // NullPointerException.
        return ((Integer)docNamesMap.getKey(aDocName)).intValue();
    }
    
    /**
     * Get the name of the specified document.
     * @param aDocId the id of the document
     * @return The name of the document
     */
    public final String getDocumentName(int aDocId)
    {
        return (String)docNamesMap.get(aDocId);
    }

    /**
     * Get all document names from a container Id.
     * @param aContId The container id
     * @return A set of Name for all document with the given containerId
     */
    public Collection<String> getDocumentNames(final int aContId)
    {
        Collection<String> lDocNames = new ArrayList<String>();
        
        // This scans every document. Results come in ascending document id because docEntriesMap
        // is a TreeMap. An unknown container id gives an empty collection.
        final Iterator<Entry<Integer, Integer>> lIterator = docEntriesMap.entrySet().iterator();
        while(lIterator.hasNext())
        {
            final Entry<Integer, Integer> lEntry = lIterator.next();
            int lCurrentCont = lEntry.getValue().intValue();
            
            if(lCurrentCont == aContId)
            {
                int lCurrentDoc = lEntry.getKey().intValue();
                lDocNames.add((String)docNamesMap.get(lCurrentDoc));
            }
        }
        
        return lDocNames;
    }
    
    /**
     * Get all document names from a container Name.
     * @param aContName The name of the container
     * @return A set of Name for all document with the given container name
     */
    public Collection<String> getDocumentNames(final String aContName)
    {
        // An unknown container name gives a null code, and intValue() then throws
        // NullPointerException.
        return getDocumentNames(getContainerCode(aContName).intValue());
    }
    
    /**
     * Insert a document in a container, creating the container if needed.
     * <br><b>It should be called after adding a document.</b>
     * 
     * @param aDocName the name of the document
     * @param aContName the name of the container
     * @return the document id
     */
    public final int insertDocument(String aDocName, String aContName)
    {
        // The document id is taken before the container is resolved, so the two counters advance
        // independently.
        Integer lDocId  = getNextDocumentCode();
        Integer lContId = createContainer(aContName);

        docEntriesMap.put(lDocId, lContId);
        // A name already in use moves to the new id and the old id is dropped. The bidi map keeps
        // each name on a single id only.
        Integer lOldDocId = (Integer)docNamesMap.getKey(aDocName);
        if (lOldDocId != null)
        {
            docEntriesMap.remove(lOldDocId);
        }
        docNamesMap.put(lDocId, aDocName);
        
        hasChanged = true;
        
        return lDocId.intValue();
    }
    
    /**
     * Insert a document with the given id in a container, creating the container if needed.
     * <br><b>It should be called after adding a document.</b>
     * 
     * @param aDocName the name of the document
     * @param aContName the name of the container
     * @param aDocId ID imposed for the document (to be provided by user of the API)
     * @return the document id
     */
    public final int insertDocumentAtDocCode(String aDocName, String aContName, int aDocId)
    {
        // nextDocumentCode is left unchanged. The caller must choose an id that
        // getNextDocumentCode will not later return. An id already present has its container and
        // name replaced.
        Integer lDocId  = aDocId;
        Integer lContId = createContainer(aContName);

        docEntriesMap.put(lDocId, lContId);
        // As in insertDocument, a name already used by another id leaves that id.
        Integer lOldDocId = (Integer)docNamesMap.getKey(aDocName);
        if (lOldDocId != null && !lOldDocId.equals(lDocId))
        {
            docEntriesMap.remove(lOldDocId);
        }
        docNamesMap.put(lDocId, aDocName);
        
        hasChanged = true;
        
        return lDocId.intValue();
    }

    /**
     * Check if the index is empty.
     * @return True if the index is empty false if not
     */
    public boolean isEmpty()
    {
        // Only documents count, so an index that holds only empty containers reports true.
        return docEntriesMap.isEmpty();
    }
    
    /**
     * Open the index.<br>
     * If the index doesnot exist a new empty one is created.
     * @throws PDOMException If an error occurs
     */
    public void open() throws PDOMException
    {
        if (isOpened == false)
        {
            try
            {
                if (repository.exists() == false)
                {
                    // The new file is empty, so read() skips it, leaving the maps empty and the
                    // counters at their current values.
                    repository.createNewFile();
                }
                
                if (repository.isFile() == true)
                {
                    read();
                }
                else
                {
                    throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "The repository file '" + repository + "' is not a valid file !");
                }
            }
            catch (IOException ioe)
            {
                throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Unexpected IO Exception", ioe);
            }
        }
        
        // A second open() does not re-read the file, so changes made on disk in the meantime are
        // not seen.
        isOpened = true;
    }
    
    /** 
     * Remove a container and all its children (i.e. documents).
     * <br><b>It should be called before removing a document from disk.</b>
     * 
     * @param aContId the container id to remove
     * @throws PDOMException If an error occurs
     */
    public void removeContainer(final Integer aContId) throws PDOMException
    {
        Integer lDocIndex;

        // Names are collected before anything is removed, so the scan never runs over a map that
        // is being modified. Each name is then mapped back to its id.
        Collection lDocChildren = getDocumentNames(aContId.intValue());

        for (Iterator lIt = lDocChildren.iterator(); lIt.hasNext();)
        {
            String lDocName = (String)lIt.next();

            lDocIndex = getDocumentCode(lDocName);
            // Every removeDocument call flushes, so a container with N documents leads to N + 1
            // writes of the whole file.
            removeDocument(lDocIndex);
        }

        contNamesMap.remove(aContId);
        hasChanged = true;

        flush();
    }
    
    /** 
     * Remove a container and all its children (i.e. documents).
     * <br><b>It should be called before removing a document from disk.</b>
     * 
     * @param aContName the name of the container to remove
     * @throws PDOMException If an error occurs
     */
    public void removeContainer(final String aContName) throws PDOMException
    {
        // An unknown name gives a null id, and removeContainer then throws NullPointerException on
        // intValue().
        removeContainer(getContainerCode(aContName));
    }
    
    /** 
     * Remove a document.
     * <br><b>It should be called before removing a document from disk.</b>
     * 
     * @param aDocId the document id to remove
     * @throws PDOMException If an error occurs
     */
    public void removeDocument(final int aDocId) throws PDOMException
    {
        Integer lDocIndex = aDocId;

        // An unknown id is ignored by both maps, but the index is still marked changed and the
        // file is rewritten.
        docEntriesMap.remove(lDocIndex);
        docNamesMap.remove(lDocIndex);

        hasChanged = true;

        flush();
    }
    
    /** 
     * Rename a document.
     * 
     * @param aOldDocName the name of the document to rename
     * @param aNewDocName the new name of the document
     * @throws PDOMException If the document does not exist or the new name is already used
     */
    public void renameDocument(final String aOldDocName, final String aNewDocName) throws PDOMException
    {
        Integer lOldDocIndex = (Integer)docNamesMap.getKey(aOldDocName);
        if(null == lOldDocIndex)
        {
            final StringBuilder lReason = new StringBuilder();
            
            lReason.append("The document ");
            lReason.append(aOldDocName);
            lReason.append(" doesn't exist.");
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, lReason.toString());
        }
        
        // Both checks run before the put, so it can never take a name that another document
        // already holds. Renaming a document to its own current name fails here.
        final Integer lNewDocIndex = (Integer)docNamesMap.getKey(aNewDocName);
        if(null != lNewDocIndex)
        {
            final StringBuilder lReason = new StringBuilder();
            
            lReason.append("A document named ");
            lReason.append(aNewDocName);
            lReason.append(" already exist.");
            throw new PDOMException(ExceptionSource.CAUSE.USAGE, lReason.toString());
        }
        
        docNamesMap.put(lOldDocIndex, aNewDocName);
        // No flush happens here; the new name reaches disk on the next flush() or close().
        hasChanged = true;
    }
    
    ///////////////////////////////////////////
    // Protected methods
    ///////////////////////////////////////////
    /**
     * @return the storage configuration.
     */
    protected final IStorageConfigurationViewer getStorageConfiguration()
    {
    	return this.mStorageConfiguration;
    }
    
    /**
     * @return true if the repository has been loaded, false otherwise
     */
    protected final boolean isOpen()
    {
    	return this.isOpened;
    }
    
    /**
     * Set the configuration and take the next document and container codes from it.
     * @param aConfiguration
     * @throws PDOMException
     */
    protected final void setStorageConfiguration(IStorageConfigurationViewer aConfiguration) throws PDOMException
    {
        this.mStorageConfiguration = (StorageConfiguration)aConfiguration.getClone();
        // These counters are overwritten by read(), so values taken from the configuration survive
        // only if no non-empty index file is read afterwards.
        this.nextContainerCode = mStorageConfiguration.getContainerCode();
        this.nextDocumentCode = mStorageConfiguration.getDocumentCode();
    }
    
    ///////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////
    /**
     * Get the container id of the specified document.
     * @param aDocId The id of the document
     * @return The id of the containing container
     */
    private final Integer getContainerCode(int aDocId)
    {
        return docEntriesMap.get(aDocId);
    }


    /**
     * Get the next available container code value as an <b>Integer</b> object.
     * @return The next available container code
     */
    private final Integer getNextContainerCode()
    {
        // Post-increment: with the counter at 4 this returns 4 and leaves 5. After
        // Integer.MAX_VALUE the int wraps to a negative value.
        return nextContainerCode++;
    }
    
    /**
     * Get the next available document code value as an <b>Integer</b> object.
     * @return The next available document code
     */
    private final Integer getNextDocumentCode()
    {
        return nextDocumentCode++;
    }
    /**
     * Read the index file if it has been set.
     * Note: every time a repository format differs BY COMPATIBILITY from the current version,
     *       the min version identifier MUST be updated 
     * @throws IOException If an error occurs
     * @throws PDOMException If an error occurs
     */
    private final void read() throws IOException, PDOMException
    {
        short lRepositoryVersion;
        
        // An empty or missing file leaves the maps and counters as they are; they are cleared only
        // when real data is about to be loaded.
        if (repository.exists() == true && repository.length() > 0)
        {
            docEntriesMap.clear();
            docNamesMap.clear();
            contNamesMap.clear();
    
            FileInputStream lInputStream = new FileInputStream(repository);
            BufferedInputStream lBuffer  = new BufferedInputStream(lInputStream);
            DataInputStream lDis         = new DataInputStream(lBuffer);
            
            try
            {
                String  lIndexName;
                Integer lDocRef;
                Integer lContRef;
                int     lIndexSize;
            
                // The order of fields read here must match write() exactly: version,
                // configuration, next document code, next container code, container count, then
                // each container's name, id, document count and its documents' name and id.
                lRepositoryVersion = lDis.readShort();
                checkRepositoryVersion(lRepositoryVersion);
                
                if(this.mStorageConfiguration == null)
                {
                    this.mStorageConfiguration = (StorageConfiguration) ConfigurationFactory.createStorageConfiguration();
                }
                // The file version is passed on so the configuration can parse the layout used by
                // any accepted older version.
                this.mStorageConfiguration.readFromInput(lDis, lRepositoryVersion);
                
                // Counters stored in the file take precedence over those set by
                // setStorageConfiguration().
                this.nextDocumentCode = lDis.readInt();
                this.nextContainerCode = lDis.readInt();
    
                lIndexSize = lDis.readInt();
                for (int i = 0; i < lIndexSize; i++)
                {
                    lIndexName = lDis.readUTF();
                    lContRef   = lDis.readInt();
                    
                    int lSubIndexSize = lDis.readInt();
                    for (int j = 0; j < lSubIndexSize; j++)
                    {
                        String lDocName = lDis.readUTF();
                        lDocRef = lDis.readInt();
                        docNamesMap.put(lDocRef, lDocName);
                        docEntriesMap.put(lDocRef, lContRef);
                    }
                    
                    contNamesMap.put(lContRef, lIndexName);
                }
            }
            finally
            {
                FileUtils.closeQuietly(lDis);
            }
        }
    }


    /**
     * Write the index object to file.
     * @throws IOException If an error occurs
     */
    private final void write() throws IOException
    {
        // The version written is always REPOSITORY_VERSION, so any older file that is read and
        // then flushed is rewritten in the current format.
        if (repository.exists() == true)
        {
            repository.delete();
        }
        
        FileOutputStream lOutputStream = new FileOutputStream(repository);
        BufferedOutputStream lBuffer   = new BufferedOutputStream(lOutputStream);
        DataOutputStream lDos          = new DataOutputStream(lBuffer);
        try
        {

        // Write index file revision number
        lDos.writeShort(REPOSITORY_VERSION);
        
        if(this.mStorageConfiguration == null)
        {
        	this.mStorageConfiguration = (StorageConfiguration) ConfigurationFactory.createStorageConfiguration();
        }
        mStorageConfiguration.writeToOutput(lDos);

        // Write next document code
        lDos.writeInt(nextDocumentCode);

        // Write next container code
        lDos.writeInt(nextContainerCode);

        // Write Indices Containers name table size
        lDos.writeInt(contNamesMap.size());

        // Documents are grouped by container once, instead of scanning all documents for each
        // container.
        final Map<Integer, Set<Integer>> lSortedDocs = getKeysSortedByValues(docEntriesMap);
        // Write the container name and the documents name
        for (Iterator lIt = contNamesMap.entrySet().iterator(); lIt.hasNext();)
        {
            Map.Entry lEntry = (Entry)lIt.next();
            Integer lContainerRef = (Integer)lEntry.getKey();

            // Write container name
            lDos.writeUTF((String)lEntry.getValue());
            // Write container internal reference
            lDos.writeInt(lContainerRef.intValue());

            Set<Integer> lSet = lSortedDocs.get(lContainerRef);
            if(lSet != null)
            {
            	// Write current index container document size
            	lDos.writeInt(lSet.size());
            	
            	for(final Integer lDocCode : lSet)
            	{
		            // Write document name
		            lDos.writeUTF((String)docNamesMap.get(lDocCode));
		            // Write document internal reference
		            lDos.writeInt(lDocCode);
            	}
            }
            else
            {
            	// Write current index container document size
            	lDos.writeInt(0);
            }
        }

        }
        finally
        {
            lDos.close();
        }
    }
}
