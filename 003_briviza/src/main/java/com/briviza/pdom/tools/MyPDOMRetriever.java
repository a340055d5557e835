package com.briviza.pdom.tools;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetriever;
import com.briviza.pdom.configuration.externalstorage.IPDOMRetrieverReport;
import com.briviza.pdom.configuration.externalstorage.PDOMRetrieverException;
import com.briviza.pdom.repository.IPDOMRepository;
import com.briviza.pdom.repository.PDOMRepositoryManager;
import com.briviza.pdom.repository.RepositoryIndex;
import com.briviza.pdom.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements {@link IPDOMRetriever} interface 
 * on top of a local PDOM Repository.
 * 
 */
public class MyPDOMRetriever implements IPDOMRetriever {
	
	/**
	 * The PDOM Repository used.
	 */
	private IPDOMRepository mRepository;
	
	/**
	 * MyPDOMRetriever Constructor.
	 * @param aRepositoryPath MyPDOMRetriever repository path.
	 * @param aGenerationConfiguration The generation configuration.
	 * @throws PDOMException The PDOM cannot be opened.
	 */
	public MyPDOMRetriever(String aRepositoryPath, 
			GenerationConfiguration aGenerationConfiguration) throws PDOMException {
		
		// The repository at the path is reused when the manager returns it; only a PDOMException
		// from that lookup leads to creating a new one with the given generation configuration.
		PDOMRepositoryManager iManager = PDOMRepositoryManager.getInstance();
		try{
			// 1st try to get the repository.
			mRepository = iManager.getRepository(aRepositoryPath);
		}
		catch (PDOMException e) {
			// repository not found.
			if(mRepository == null) {
				// mRepository is still null here because the failed lookup never assigned it, so
				// this branch always runs inside the catch.
				mRepository = iManager.createRepository(aRepositoryPath, aGenerationConfiguration);
			}
		}
		// The repository is opened whether it was found or created; a failure here reaches the
		// caller as PDOMException.
		mRepository.open();
	}
	
	/**
	 * Method to copy a specific container (subrepository) from the repository
	 * to a given location.
	 * @param aContainerName The name of the container to be exported.
	 * @param aRepositoryPath The path where to copy the requested container.<br/> 
	 * It could be a full local path if the schema
	 * has a common access point.<br/>
	 * E.g. An UNC path should be "\\location"
	 * @return the {@link IPDOMRetrieverReport} which represent the result of the operation,
	 * or null if the destination path is not a directory.
	 * @throws PDOMRetrieverException If an error occurs while running the operation.
	 */
	@Override
	public IPDOMRetrieverReport copyRequestedContainerToRepository(String aContainerName, String aRepositoryPath) 
		throws PDOMRetrieverException {
		// The outer catch only sees a PDOMException raised before the inner try, such as from
		// getPath; index and copy errors are handled by the inner catches.
		try {
			// Source File.
			File iSourceRepositoryDir = new File(mRepository.getPath());
			// Destination Repository Directory.
			File iRepositoryDir = new File(aRepositoryPath);
			// Open the repository index parser.
			try {
				// The index is opened before the destination check, so an index error is reported
				// even when the destination is not a directory.
				RepositoryIndex iIndex = new RepositoryIndex(new File(mRepository.getPath()));
				iIndex.open();
				// Is the destination path a directory?
				if(!iRepositoryDir.isDirectory()) {
					// A destination that is not a directory gives null rather than a failed
					// report, so callers must test for null.
					return null;
				}
				// The report starts with success false; it is set only from the result of
				// copyFiles.
				PDOMRetrieverReport iReport = new PDOMRetrieverReport();
				// Get the list of files to copy.
				File[] iLF = iSourceRepositoryDir.listFiles(new ContainerFileNameFilter(aContainerName));
				// Copy the files.
				iReport.setSuccess(copyFiles(iLF, aRepositoryPath));
				// Search the docNameDocCode pairs.
				// 1. Get the docList from the container
				ArrayList<String> iDocList = (ArrayList<String>) iIndex.getDocumentNames(aContainerName);
				// 2. create a Map docName, docCode.
				HashMap<String,Integer> iDocNameDocCodeList = new HashMap<String,Integer>();
				// Each document name is looked up again for its code; a name listed twice ends up
				// as a single map entry.
				for(String iName : iDocList) {
					iDocNameDocCodeList.put(iName, iIndex.getDocumentCode(iName));
				}
				// The map and container name are filled in even when the copy reported false, so
				// callers should check isSuccess before trusting the files.
				iReport.setDocNameDocCodeMap(iDocNameDocCodeList);
				iReport.setContainerName(aContainerName);
				return iReport;
			} catch (PDOMException e) {
				throw new PDOMRetrieverException("Cannot access to repository index", e.getCause());
			} catch (IOException e) {
				throw new PDOMRetrieverException("Cannot copy pdom into repository path", e);
			}
		} catch (PDOMException e1) {
			throw new PDOMRetrieverException("Error while getting the container name from the document name.", e1);
		}
	}

	/**
	 * Method to get the container name which contains
	 * the specified document.
	 * @param aDocumentName The name of the document.
	 * @return The name of the container which contains the specified document.
	 * If not found, the method returns null.
	 * @throws PDOMRetrieverException If an error occurs while running the operation.
	 */
	@Override
	public String getContainerNameFromDocumentName(String aDocumentName) throws PDOMRetrieverException {
		// Find the documentName in the repository
		// and retrieve the associated container name.
		try {
			// Source Repository Directory.
			File iSourceRepositoryDir = new File(mRepository.getPath());
			// Open the repository index parser.
			try {
				// Establishing the repository index.
				RepositoryIndex iIndex = new RepositoryIndex(iSourceRepositoryDir);
				iIndex.open();
				String iContainerName = null;
				if (iIndex.containsDocument(aDocumentName)) {
					// retrieve the associated container name.
					iContainerName = iIndex.getContainerName(aDocumentName);
				}
				return iContainerName;
			} catch (PDOMException e) {
				throw new PDOMRetrieverException("Cannot access to repository index", e.getCause());
			}
		} catch (PDOMException e1) {
			throw new PDOMRetrieverException("Error while getting the container name from the document name.", e1);
		}
	}

	/**
	 * Method to get the minimal duration the PDOM must be kept in the export
     * directory before being removed.
	 * @return the minimal duration the PDOM must be kept in the export
     * directory before being removed for this PDOM type.
	 */
	@Override
	public int getMinStagingDuration() {
		// Every PDOM handled by this retriever gets this same fixed minimal staging duration.
		return 1;
	}

	public IPDOMRepository getMRepository() {
		return mRepository;
	}

	/**
	 * Initialization hook; this implementation does nothing.
	 * @param aInitializationFile A properties file which contains
	 * the initialization properties.
	 * @throws PDOMRetrieverException If an error occurs while
	 * running the operation.
	 */
	@Override
	public void initialize(File aInitializationFile) throws PDOMRetrieverException {
		
		
	}

	/**
	 * Method to stop this retriever: closes the repository and deletes it.
	 */
	@Override
	public void stop() {
		// Close comes before delete so the manager removes a repository that is no longer open;
		// both share one try, so a failed close also skips the delete.
		try {
			mRepository.close();
			PDOMRepositoryManager.getInstance().deleteRepository(mRepository.getPath());
		} catch (PDOMException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the repository but leaves its files on disk, unlike stop.
	 */
	public void stopNoDelete(){
		try {
			mRepository.close();
		} catch (PDOMException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to copy a list of files to the specified directory.
	 * 
	 * @param aLF
	 *            the list of file to be copied into the directory.
	 * @param aDestinationDirectory
	 *            the destination path.
	 * @return false if a directory could not be created or copied, true otherwise
	 * @throws IOException
	 *            if a file copy fails
	 */
	private boolean copyFiles(File[] aLF, String aDestinationDirectory)
			throws IOException {
		// Copying files
		// Now we have to copy the files.
		boolean isSuccess = true;
		// The loop stops at the first directory that cannot be created or copied; a failing
		// plain-file copy surfaces as IOException instead. An empty list returns true.
		for (int sourceFileIndex = 0; sourceFileIndex < aLF.length
				&& isSuccess; sourceFileIndex++) {
			// get the source file name.
			// and create a destination file.
			File destinationFile = new File(aDestinationDirectory,
					aLF[sourceFileIndex].getName());
			// if the destination file already exists,
			// do not copy it.
			if (!destinationFile.exists()) {
				// Existing destination entries are skipped, not overwritten, so copying the same
				// container twice keeps the first copy.
				if (aLF[sourceFileIndex].isDirectory()) {
					// for a source directory,
					// create a destination directory.
					isSuccess = isSuccess && destinationFile.mkdirs();
					// .. and copy all files packed
					// in this directory.
					if (isSuccess) {
						isSuccess = isSuccess
								&& FileUtils.copyDirectoryContents(
										aLF[sourceFileIndex], destinationFile);
					}
				} else {
					// a simple copy
					// is done here.
					FileUtils.copy(aLF[sourceFileIndex], destinationFile);
				}
			}
		}
		return isSuccess;
	}
}
