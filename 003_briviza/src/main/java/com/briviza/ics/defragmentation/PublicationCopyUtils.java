package com.briviza.ics.defragmentation;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbPublicationServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.update.PublicationCopyException;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.update.utils.exceptions.PublicationCopyLockFileException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.NormalizePath;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The {@link PublicationCopyUtils} handles publications copy.
 * 
 */
public final class PublicationCopyUtils {

	/**
	 * The NAME of the variable used to differentiate versions toward date of a publication.
	 */
	private static final String	VERSION_ITERATOR_VARIABLE_NAME	= "version-iterator";

	/**
	 * The name of the date variable.
	 */
	private static final String	REVDATE_VARIABLE_NAME			= "rev-date";

	/**
	 * The suffix of copied publications directories.
	 */
	private static final String	COPIED_PUBLICATION_DIRECTORY_SUFFIX	= "-";

	/**
	 * The maximum iteration authorized to copy a publication on the disk.
	 */
	private static final int	MAX_ITERATION_NUMBER			= 100;

	/**
	 * {@link #logger} is the used Logger for the class.
	 */
	private static  Logger logger = Logger.getLogger(PublicationCopyUtils.class);

	/**
	 * It ensures the class is not instantiated.
	 */
	private PublicationCopyUtils() {
	}

	/**
	 * Creates the new directory for the publication given in first parameter.
	 * @param pubId the publication identifier of the publication we want to copy.
	 * @param copyId the publication identifier of the new copy with its date.
	 * @return the directory File created to contain the new publication copy.
	 * @throws PublicationException if an error occurred while getting the publication.
	 * @throws PublicationCopyException if an error occurred while creating the new publication directory.
	 */
	public static File createNewPublicationDirectory(final PublicationIdentifier pubId, final PublicationIdentifier copyId) throws PublicationException, PublicationCopyException {

		final Publication publication = getPublication(pubId);
		final File originPubDir = new File(publication.getUri());
		final File targetParentDir = originPubDir.getParentFile();
		// The copy directory is a sibling of the original and is named after the normalized copy
		// identifier.
		final File targetPubDir = new File(targetParentDir, NormalizePath.convertToNormalizeChar(copyId.getIdentifier()));

		// mkdir returns false if the directory already exists or cannot be created. Both cases
		// fall through to the exception below, so an existing directory is never reused.
		if (targetPubDir.mkdir()) {

			try {

				// The copy-pending file marks the new directory as an unfinished copy. If writing
				// it fails, the exception is thrown but the new directory is not removed.
				PublicationLockFilesUtils.createCopyPendingFile(pubId, targetPubDir);
				return targetPubDir;

			} catch (PublicationCopyLockFileException e) {

				throw new PublicationCopyException(pubId, targetPubDir.getAbsolutePath());

			}

		}

		throw new PublicationCopyException(pubId, targetPubDir.getAbsolutePath());

	}

	/**
	 * Returns the {@link PublicationIdentifier} of the new copied publication, using the copy counter (version-iterator variable).
	 * @param pubId the publication identifier for which we want to know the new identifier of the copy.
	 * @return the {@link PublicationIdentifier} of the new copied publication, using the copy counter.
	 * @throws PublicationCopyException if an error occurred while getting the new copied publication identifier.
	 * @throws PublicationException if the publication is not registered.
	 */
	public static PublicationIdentifier getCopiedPublicationIdentifier(final PublicationIdentifier pubId) throws PublicationCopyException, PublicationException {

		// A null rev-date selects the version-iterator branch.
		return getCopiedPublicationIdentifier(pubId, null);

	}

	/**
	 * Returns the {@link PublicationIdentifier} of the new copied publication.
	 * <p>
	 * If the rev-date value is given, it replaces the value of the rev-date variable and the version-iterator variable is removed.
	 * Otherwise, a new copy identifier is the current identifier of the published publication for which we will have incremented the copy counter,
	 * stored in the version-iterator variable (added if it does not exist).
	 * <p>
	 * The copy counter must be incremented until the directory associated to the potential copy does not exist and no publication with this counter is registered. 
	 * If all the copies exists until we have reached the maximal copy counter limit, a publication copy exception must be throw.
	 * 
	 * @param pubId the publication identifier for which we want to know the new identifier of the copy.
	 * @param revDate the new value of the rev-date.
	 * @return the {@link PublicationIdentifier} of the new copied publication.
	 * @throws PublicationCopyException if an error occurred while getting the new copied publication identifier.
	 * @throws PublicationException if the publication is not registered.
	 */
	public static PublicationIdentifier getCopiedPublicationIdentifier(final PublicationIdentifier pubId, final String revDate) throws PublicationCopyException, PublicationException { //NOPMD


		PublicationIdentifier copyId = null;
		final Publication publication = getPublication(pubId);

		final File originPubDir = new File(publication.getUri());
		
		//In all case, the original directory must exist
		checkOriginalPublicationDirectoryExistence(originPubDir, pubId);

		final List<Variable> originVariables = pubId.getVariables();
		// New Variable objects are built so that the setValue calls below do not change the
		// variables of pubId.
		final List<Variable> copyVariables = new ArrayList<Variable>(originVariables.size());

		for (final Variable visitedVariable : originVariables) {

			copyVariables.add(new Variable(visitedVariable.getName(),visitedVariable.getValue()));

		}
		
		//If we do not want to replace the iterator by the rev-date, we only place the iterator in the copied id
		if (revDate == null) {
			
			// The search starts after the current iterator. An origin at iteration 2 gets 3 as its
			// first candidate.
			final int newCopyIteration = computePublicationIteration(originPubDir, pubId);

			boolean hasVersionIterator = false;

			for (final Variable copyVariable : copyVariables) {

				//If the variable already exists, we update this value
				if (copyVariable.getName().equals(VERSION_ITERATOR_VARIABLE_NAME)) {
					hasVersionIterator = true;
					copyVariable.setValue(String.valueOf(newCopyIteration));
					break;

				}

			}
			
			//If the variable doesn't exists, we must add it
			if (!hasVersionIterator) {

				// The new iterator is appended after all existing variables.
				copyVariables.add((new Variable(VERSION_ITERATOR_VARIABLE_NAME, String.valueOf(newCopyIteration))));

			}

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_460, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(newCopyIteration)}));
			
		} else {
			//Else, we replace the iterator by the rev-date
			Variable version = null; 
			//In order to delete the version from the variable list after the loop
			for (final Variable copyVariable : copyVariables) {
				
				// If several iterator variables exist, only the last one is kept here and removed.
				if (copyVariable.getName().equals(VERSION_ITERATOR_VARIABLE_NAME)) {
					version = copyVariable;
				} else if (copyVariable.getName().equals(REVDATE_VARIABLE_NAME)) {
					// Every rev-date variable gets the new value. If none exists, revDate is not
					// added, and the copy differs from the origin only by dropping the iterator.
					copyVariable.setValue(revDate);
				}
				
			}
			if (version != null) {
				// Removal waits until after the for-each loop, because removing inside it would
				// throw ConcurrentModificationException.
				copyVariables.remove(version);
			}
		}
		copyId = new PublicationIdentifier(copyVariables);

		return copyId;

	}

	/**
	 * It verifies if the publication given in parameter exists or not in the permanent and temporary registry with an iterator equal to the one given.
	 * @param pubId the publication identifier for which we want to know if a publication with the same identifier but with a given iteration exists.
	 * @param iteration the iteration we want to check for the condition.
	 * @return {@code true} if a publication with the same identifier and the given iteration already exists (and {@code false} otherwise).
	 */
	public static boolean publicationExists(final PublicationIdentifier pubId, final int iteration) {

		final List <Variable> listOfVariables = new ArrayList<Variable>();
		final List <Variable> originalListOfVariables = pubId.getVariables();

		for (final Variable variable : originalListOfVariables) {
			// Any existing iterator is dropped, so the candidate differs from pubId only in its
			// counter.
			if (!VERSION_ITERATOR_VARIABLE_NAME.equals(variable.getName())) {
				listOfVariables.add(new Variable(variable.getName(), variable.getValue()));
			}
		}

		// The candidate iterator is always the last variable.
		listOfVariables.add(new Variable(VERSION_ITERATOR_VARIABLE_NAME, String.valueOf(iteration)));

		final PublicationIdentifier newPublicationIdentifier = new PublicationIdentifier(listOfVariables);

		try {

			// The in-memory registry is checked first, and the database is queried only when it
			// reports no match.
			return ServiceFactoryImpl.getInstance().isPublicationRegistered(newPublicationIdentifier) || DbPublicationServices.getInstance().publicationIdExists(newPublicationIdentifier);

		} catch (final SQLException e) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_467, ICSMessageInfoRetriever.getInstance(), new Object[] {newPublicationIdentifier.getIdentifier()} ));
			// On any database failure the iteration is reported as taken. The caller then skips it
			// instead of reusing an identifier that may already exist.
			return true;

		} catch (final QueryNotFoundException e) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_467, ICSMessageInfoRetriever.getInstance(), new Object[] {newPublicationIdentifier.getIdentifier()} ));
			return true;

		} catch (final DBOperationFailedException e) {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_467, ICSMessageInfoRetriever.getInstance(), new Object[] {newPublicationIdentifier.getIdentifier()} ));
			return true;

		}

	}

	/**
	 * Returns the {@link PublicationIdentifier} of the last copied publication (publication copy with the most important iterator value).
	 * The first argument in the method is the {@link PublicationIdentifier} of the one of the available publication copy. All the registered publications whose settings
	 * give the same publication identifier as the settings of the argument publication are searched.
	 * If no copy can be found, the {@code null} value is returned.
	 * @param originId the publication identifier of one of the possible copy, used to search the last copied publication identifier.
	 * @return the {@link PublicationIdentifier} of the last copied publication (publication copy with the most important iterator value).
	 * @throws SettingsException if the publication settings cannot be loaded for this publication.
	 * @throws PublicationException if the publication is not registered.
	 */
	public static PublicationIdentifier getLastExistingCopiedPublicationIdentifier(final PublicationIdentifier originId) throws SettingsException, PublicationException {

		PublicationIdentifier copyId = null;
		PublicationIdentifier iteratorCopyId;

		PublicationSettings iteratedPublicationSettings;
		int publicationCopyIterator;
		// Starting at -1 lets a matching copy without an iterator (counted as 0) still be
		// selected.
		int max = -1;

		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(originId);

		final File originDestinationDirectory = new File(publication.getUri());
		final PublicationSettings originPublicationSettings = new PublicationSettings(originDestinationDirectory);
		final PublicationIdentifier originPublicationIdentifier = originPublicationSettings.getPublicationIdentifier();

		final Map <PublicationIdentifier, PublicationImpl> publicationsMap = ServiceFactoryImpl.getInstance().getPublicationsMap();

		for (final Map.Entry<PublicationIdentifier, PublicationImpl> entry : publicationsMap.entrySet()) {

			iteratorCopyId = entry.getKey();
			final PublicationImpl iteratedPublication = entry.getValue();

			final File iteratedDestinationDirectory = new File(iteratedPublication.getUri());
			iteratedPublicationSettings = new PublicationSettings(iteratedDestinationDirectory);

			// Publications match by the identifier read from the settings in their directories,
			// not by the map key.
			if ((iteratedPublicationSettings != null) && (originPublicationIdentifier.equals(iteratedPublicationSettings.getPublicationIdentifier()))) {

				// A publication without an iterator counts as 0. A non-numeric value throws
				// NumberFormatException.
				publicationCopyIterator = 0;
				for (final Variable copyVariable : iteratorCopyId.getVariables()) {
					if (copyVariable.getName().equals(VERSION_ITERATOR_VARIABLE_NAME)) {
						publicationCopyIterator = Integer.parseInt(copyVariable.getValue());
						break;
					}
				}

				// The comparison is strict, so on a tie the entry met first in map iteration order
				// is kept.
				if (publicationCopyIterator > max) {
					max = publicationCopyIterator;
					copyId = iteratorCopyId;
				}

			}

		}

		// Stays null when no registered publication matches the origin's settings identifier.
		return copyId;
	}

	/**
	 * Checks the original publication directory existence on the disk.
	 * @param originPublicationDirectory the File corresponding to the original publication directory.
	 * @param originPubId the publication identifier of the publication which have to be copied.
	 * @throws PublicationCopyException if the original publication directory does not exist.
	 */
	private static void checkOriginalPublicationDirectoryExistence(final File originPublicationDirectory, final PublicationIdentifier originPubId) throws PublicationCopyException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_461, ICSMessageInfoRetriever.getInstance(), new Object[] {originPublicationDirectory}));

		if (originPublicationDirectory.exists() && originPublicationDirectory.isDirectory()) {

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_463, ICSMessageInfoRetriever.getInstance(), null));

		} else {

			logger.error(new LogMessage(ICSLogEventConstants.LOG_462, ICSMessageInfoRetriever.getInstance(), new Object[] {originPublicationDirectory.getAbsolutePath(), originPubId.getIdentifier()}));
			// No target directory exists yet, so a fixed text stands in for the path.
			throw new PublicationCopyException(originPubId, "[unknown directory]");

		}

	}

	/**
	 * Computes the next available iteration for the creation of a publication copy. The search begins right after the current iterator of the publication.
	 * 
	 * @param originalDirectory the directory of the publication for which we will create a new copy.
	 * @param originalPublicationId the identifier of the publication for which we will create a new copy.
	 * @return the next available iteration for the creation of a publication copy.
	 * @throws PublicationCopyException if no version (up to the maximum number of copy iteration) can be created.
	 */
	private static int computePublicationIteration(final File originalDirectory, final PublicationIdentifier originalPublicationId) throws PublicationCopyException {
		final String originalDirPath = originalDirectory.getParent();
		final String originalDirName = originalDirectory.getName();
		int iteration = getPublicationIterator(originalPublicationId);
		final StringBuilder copiedDirPath = new StringBuilder(originalDirPath);

		copiedDirPath.append(File.separatorChar);
		copiedDirPath.append(originalDirName);
		copiedDirPath.append(COPIED_PUBLICATION_DIRECTORY_SUFFIX);

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_464, ICSMessageInfoRetriever.getInstance(), null));

		// The counter is compared before it is incremented, so candidates run from current+1 up to
		// 100 inclusive. Starting from 0, the values 1 to 100 are tried. An origin already at 100
		// or above gets no candidate and throws.
		while (iteration++ < MAX_ITERATION_NUMBER) {

			// For example, /pubs/DOC plus "-" plus 3 gives /pubs/DOC-3.
			final File copiedDirectory = new File(copiedDirPath.toString() + String.valueOf(iteration));

			// A candidate must be free both on disk and in the registries. A database error makes
			// it count as taken.
			if (!copiedDirectory.exists() && !publicationExists(originalPublicationId, iteration)) {

				logger.debug(new LogMessage(ICSLogEventConstants.LOG_465, ICSMessageInfoRetriever.getInstance(), new Object[] {copiedDirectory, String.valueOf(iteration)}));

				return iteration;

			}

		}

		logger.error(new LogMessage(ICSLogEventConstants.LOG_466, ICSMessageInfoRetriever.getInstance(), new Object[] {String.valueOf(MAX_ITERATION_NUMBER)}));

		throw new PublicationCopyException(originalPublicationId, "[unknown directory]");
	}

	/**
	 * Returns the {@link Publication} object corresponding to the argument given.
	 * @param pubId the publication identifier of the publication we want to know the object associated.
	 * @return the {@link Publication} object corresponding to the argument given. 
	 * @throws PublicationException if an error occurred while getting the publication corresponding to the argument given.
	 */
	private static Publication getPublication(final PublicationIdentifier pubId) throws PublicationException {

		logger.debug(new LogMessage(ICSLogEventConstants.LOG_468, ICSMessageInfoRetriever.getInstance(), new Object[] {pubId.getIdentifier()}));	
		return ServiceFactoryImpl.getInstance().getPublication(pubId);

	}

	/**
	 * It returns the value of the iterator associated to a publication.
	 * The first variable corresponding to the iterator is returned. In the case the variable does not exist, the method returns the value 0.
	 * @param pubId the publication identifier this iterator is searched.
	 * @return the value of the iterator (0 if not exists)
	 */
	private static int getPublicationIterator(final PublicationIdentifier pubId) {

		for (final Variable variable : pubId.getVariables()) {

			if (VERSION_ITERATOR_VARIABLE_NAME.equals(variable.getName())) {

				// An iterator with a null value is skipped and the search goes on to later
				// variables. A non-numeric value throws NumberFormatException.
				if (variable.getValue() != null) {

					return Integer.valueOf(variable.getValue()).intValue();

				}

			}

		}

		// No usable iterator means 0, so the first copy candidate is 1.
		return 0;

	}

}
