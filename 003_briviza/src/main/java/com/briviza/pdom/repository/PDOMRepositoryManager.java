package com.briviza.pdom.repository;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.ds.StatusException;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.ProcessActionListener;

import java.io.File;
import java.io.IOException;

/**
 * This class allows to manage pDOM repositories on disk.
 * There is no locking mechanism at all (this class is just used to
 * manage the repositories on the disk).
 */
public final class PDOMRepositoryManager {

	/** The instance. */
	private static PDOMRepositoryManager instance;

	/**
	 * Private constructor, to prevent external initialization.
	 */
	private PDOMRepositoryManager() {
		// Nothing to do here.
	}

	/**
	 * Get this singleton
	 * 
	 * @return The instance
	 */
	public static final synchronized  PDOMRepositoryManager getInstance() {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (PDOMRepositoryManager.instance == null) {
			PDOMRepositoryManager.instance = new PDOMRepositoryManager();
		}
		return PDOMRepositoryManager.instance;
	}

	/**
	 * Copy repository to a new destination.
	 * This is not atomic with other operation (e.g, delete, defragment, etc.)
	 * <br>
	 * @param sourcePath the path of the corresponding source repository
	 * @param destinationPath the path of the corresponding destination repository
	 * @throws PDOMException any problem while copying
	 */
	public final void copyRepository(final String sourcePath, final String destinationPath)
			throws PDOMException {

		// Null and empty paths are both rejected before any file access.
		if (sourcePath == null || sourcePath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot copy a null repository.");
		}

		if (destinationPath == null || destinationPath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot copy a repository to null.");
		}

		if (!repositoryExist(sourcePath)) {
			throw new PDOMException(new File(sourcePath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + sourcePath
							+ "' does not contain a valid repository.");
		}

		// The destination must not already hold a repository; a plain directory without an index
		// is accepted.
		if (repositoryExist(destinationPath)) {
			throw new PDOMException(new File(destinationPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + destinationPath
							+ "' already contains a repository, choose another one.");
		}

		try {
			// A false result is reported with a USAGE cause and an IOException with a PERSISTENCY
			// cause; the copy is not atomic, so a failure can leave partial content at the
			// destination.
			if (!FileUtils.copyDirectoryContents(new File(sourcePath), new File(
					destinationPath))) {
				throw new PDOMException(ExceptionSource.CAUSE.USAGE,
						"impossible to copy repository from " + sourcePath
								+ " to " + destinationPath);
			}
		} catch (final IOException eIO) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY,
					" impossible to copy repository from " + sourcePath + " to "
							+ destinationPath, eIO);
		}
	}

	/**
	 * Create a new pDOM repository at the given path. Note that on failure, the
	 * repository may not be free of sub-directories.
	 * <br>
	 * @param aPath
	 *            The path of the new repository. The repository *MUST* not
	 *            already exist
	 * @param aStorageConfiguration
	 *            the default storage configuration.
	 * @return the newly created pDOM repository
	 * @throws PDOMException
	 *             If the repository could not be created
	 */
	public final IPDOMRepository createRepository(final String aPath,
			final GenerationConfiguration aStorageConfiguration)
			throws PDOMException {
		
		// The configuration is checked before anything touches the disk.
		if( null == aStorageConfiguration ) {
			throw new PDOMException(new File(aPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The storage configuration is null.");
		}
		
		// repositoryExist needs both a directory and an index, so an existing directory without an
		// index passes and is reused.
		if (repositoryExist(aPath)) {
			throw new PDOMException(new File(aPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The repository '" + aPath + "' already exists.");
		}

		final File dir = new File(aPath);
		// The directory is created only if it is missing; an existing one is used as it is.
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new PDOMException(dir.toURI(), ExceptionSource.CAUSE.USAGE,
						"Unable to create repository for path '"
								+ aPath + "'.");
			}
		}

		return new PDOMRepository(aPath, aStorageConfiguration);
	}

	
	/**
	 * Create a defragmented repository.
	 * <br>
	 * If you check fragmentation following a triggered defragmentation,
	 * it should appear as totally defragmented... in most common cases ! Some particular
	 * cases may raise a few more defragmentation index. This may be due to 
	 * fixing some prefixes of uri used, by the repository, in defragmented repository (it may change
	 * a little your URI set … but surely in a correct way). You just need to execute a new
	 * defragmentation and you are done!
	 * 
	 * 
	 * @param sourcePath
	 *            : the path of the source repository. Cannot be null. Source repository need
	 *            to be open while defragmentation.
	 * @param destinationPath
	 *            : the path of the destinationRepository. Cannot be null. Should be clear and
	 *            contain an empty repository.
	 * @param progressController
	 *            : the associated progress controller.
	 * @throws PDOMException
	 *             if the defragmentation cannot be done properly.
	 * @throws CanceledActionException Possible aborted task.
	 */
	public final void defragmentRepository(final String sourcePath,
			final String destinationPath, final ProcessActionListener progressController)
			throws PDOMException, CanceledActionException {
		

		if (sourcePath == null || sourcePath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot defragment a null repository.");

		}

		if (destinationPath == null || destinationPath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot defragment a repository to null.");
		}

		// This is a plain string comparison, so two different spellings of the same directory are
		// not caught here.
		if (sourcePath.equals(destinationPath)) {
			throw new PDOMException(new File(sourcePath).toURI(), ExceptionSource.CAUSE.USAGE,
					"Cannot defragment repository at path '"
							+ sourcePath + "' to itself.");
		}

		if (!repositoryExist(sourcePath)) {
			throw new PDOMException(new File(sourcePath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + sourcePath
							+ "' does not contain a valid repository.");
		}

		if (repositoryExist(destinationPath)) {
			throw new PDOMException(new File(destinationPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + destinationPath
							+ "' already contains a repository.");

		}

		// The source must be open before its generation configuration is read, so the destination
		// is created with the same configuration.
		PDOMRepository sourceRepositoryToDefrag = new PDOMRepository(sourcePath);
		sourceRepositoryToDefrag.open();

		try {
			// createRepository checks the destination again and creates its directory; the destination
			// is opened before defragTo writes into it.
			IPDOMRepository destinationRepository = createRepository(
					destinationPath, sourceRepositoryToDefrag
							.getGenerationConfiguration());
			destinationRepository.open();
			sourceRepositoryToDefrag.defragTo(destinationRepository,
					progressController);
		} finally {
			// defragTo already closes the source when the defragmentation is canceled.
			if (sourceRepositoryToDefrag.isOpen()) {
				sourceRepositoryToDefrag.close();
			}
		}
		return;

	}

	
	
	/**
	 * Delete the pDOM repository at the given path, with all files underneath.
	 * <br>
	 * @param aPath the path to remove.
	 * @throws PDOMException
	 *             If the given path does not exist, is not a directory, does not
	 *             contain a repository or cannot be removed
	 */
	public final void deleteRepository(final String aPath) throws PDOMException {
		// The checks run in order of existence, directory, then index, so each failure gets its
		// own message.
		final File dir = new File( aPath );
		if( !dir.exists() ) {
			throw new PDOMException(dir.toURI(), ExceptionSource.CAUSE.USAGE,
					"The directory '" + aPath + "' does not exist.");
		}

		if (!dir.isDirectory()) {
			throw new PDOMException(dir.toURI(), ExceptionSource.CAUSE.USAGE,
					"The repository path '" + aPath
							+ "' is not an existing directory.");			
		}
		
		if( !repositoryExist(aPath)  ) {
			throw new PDOMException(dir.toURI(), ExceptionSource.CAUSE.USAGE,
					"The repository '" + aPath + "' does not exist.");
		}

		// A false result means the directory could not be fully deleted; some files may already be
		// gone.
		boolean b = FileUtils.deleteDir(dir,true);
		if (!b) {
			throw new PDOMException(dir.toURI(), ExceptionSource.CAUSE.USAGE,
					"The repository '" + aPath + "' could not be deleted.");

		}
	}
	
	
	
	/**
	 * Returns the fragmentation rate associated to a given repository. If the repository contains no
	 * content, fragmentation rate is set to 0 ( considered as non-fragmented repository).
	 * 
	 * <br>
	 * This value is an integer between 0 and 100 and should be read
	 * as follows :
	 * <li>If it is 0 : repository is totally defragmented
	 * <li>Between [1,50]: repository is partially defragmented, defragger. Rule of the thumb : compute defragmentation
	 * if it is greater than 5.
	 * <li>Else : repository is fully fragmented, defrag immediately !
	 * 
	 * @param rep
	 *            : the path of the  repository to compute fragmentation state on. The repository need to be closed
	 *            while fragmentation state is computed.
	 * 
	 * @return the fragmentation state of the given repository between 0 and 100.
	 * @throws PDOMException : if rep is null, or if the fragmentation state cannot be obtained.
	 * 
	 */
	
	public final int getDefragmentationRate(final String rep) throws PDOMException {

        if (rep == null || "".equals(rep)) { throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                "Cannot get fragmentation state on a null repository."); }
        if( !repositoryExist(rep)){
        	throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Impossible to get fragmentation rate from "+rep);
        	
        }
        // getRepository checks existence again; the repository is opened only for this computation
        // and closed afterwards.
        IPDOMRepository iRep = getRepository(rep);
        iRep.open();
        int defragRate = 0;
        try{
        	defragRate = ((PDOMRepository) iRep).getDefragmentationRate();
        }catch(final StatusException e){
        	// StatusException is reported as a USAGE error whose message points to the repository
        	// being open.
        	throw new PDOMException(ExceptionSource.CAUSE.USAGE,
        			"impossible to compute defragmentation rate, check if repository \""+ rep +"\" is open. Defragmentation rate computing is possible only on a closed repository!", e);
        }finally{
        	iRep.close();
        }
        
        return defragRate;
    }

	
	/**
	 * Returns a pDOM repository from its path. If the path is null, or not
	 * the right directory, an exception is raised.
	 * <br>
	 * @param aPath
	 *            The directory in which the repository is located
	 * @return a pDOM repository from its path.
	 * @throws PDOMException
	 *             If no repository is found
	 */
	public final IPDOMRepository getRepository(final String aPath)
			throws PDOMException {
		
		if (!repositoryExist(aPath)) {
			throw new PDOMException(new File(aPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + aPath
							+ "' does not contain a valid repository.");
		}

		return new PDOMRepository(aPath);
	}

	/**
	 * Rename a repository to a new path.
	 * <br>
	 * @param oldPath
	 *            the current path
	 * @param newPath
	 *            the new path. The repository for this path should not exist.
	 * @throws PDOMException
	 *             If the repository could not be renamed
	 */
	public final void renameRepository(final String oldPath,
			final String newPath) throws PDOMException {

		if (oldPath == null || oldPath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot rename a null repository.");

		}

		if (newPath == null || newPath.equals("")) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE,
					"Cannot rename a repository to null.");
		}

		// Plain string comparison, as in defragmentRepository.
		if (oldPath.equals(newPath)) {
			throw new PDOMException(new File(oldPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"Cannot rename repository '" + oldPath + "' to itself.");
		}			
		
		if (!repositoryExist(oldPath)) {
			throw new PDOMException(new File(oldPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + oldPath
							+ "' does not contain a valid repository.");
		}

		if (repositoryExist(newPath)) {
			throw new PDOMException(new File(newPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The path '" + newPath
							+ "' already contains a repository.");
		}

		// Renaming is a copy followed by a delete, not a move: if the copy fails the old
		// repository is left in place, and if the delete fails both copies remain.
		try {
			final File oldDir = new File(oldPath);
			final File newDir = new File(newPath);
			
            // The destination directory is created when missing, so copyDirectoryContents always
            // has a target.
            if( !newDir.exists() ) {
                if( !newDir.mkdirs() ) {
                    throw new PDOMException(new File(newPath).toURI(), ExceptionSource.CAUSE.USAGE,
                            "The destination path '" + newPath
                                    + "' cannot be created.");
                }
                
            }
			
			if (!FileUtils.copyDirectoryContents(oldDir, newDir) ) {
				throw new PDOMException(new File(newPath).toURI(), ExceptionSource.CAUSE.USAGE,
						"The repository '" + oldPath
								+ "' cannot be renamed to '" + newPath + "'");
			}
			
			// deleteRepository throws PDOMException, which passes straight through the IOException
			// catch below.
			deleteRepository(oldPath);
		} catch (final IOException e) {
			throw new PDOMException(new File(newPath).toURI(), ExceptionSource.CAUSE.USAGE,
					"The repository '" + oldPath
							+ "' cannot be renamed to '" + newPath + "'", e);
		}
		
	}
	
	/**
	 * Indicates if a directory already contains a pDOM repository.
	 * @param path the path to check for existence
	 * @return <code>true</code> it this directory exists, indicating it
	 * is used by a repository, <code>false</code> in the contrary case.
	 */
	public final boolean repositoryExist(final String path) {
		// A null path gives false instead of an exception; the directory must exist and hold a
		// repository index.
		return (path != null) && new File(path).isDirectory()
				&& RepositoryIndex.exists(path);
	}
}
