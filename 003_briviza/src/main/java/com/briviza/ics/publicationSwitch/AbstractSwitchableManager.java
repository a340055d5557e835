/*
 * Moves the mark base and update history of a source publication onto a target publication with
 * the same filiation. It then removes the awaiting-switch lock files and stamps the target with
 * one fresh timestamp. switchPublications runs the whole sequence: listener events through the
 * abstract fireSwitchEvent hook, the filiation check, the lock-file status check, wiping the
 * target's marks and history, copying marks through an in-memory zip, merging histories, deleting
 * lock files, persisting timestamps and refreshing the fragmentation rate. cancelSwitch only
 * checks filiation and deletes the lock files. Each failure is logged and rethrown as a
 * SwitchException carrying a numbered error message and solution.
 */
package com.briviza.ics.publicationSwitch;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.data.publication.PublicationUtils;
import com.briviza.ics.basicservices.data.settings.PublicationSettings;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.SwitchException;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.manager.administration.SwitchableManager;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.AdministrationFactoryImpl;
import com.briviza.ics.basicservices.manager.administration.MarkManagerImpl;
import com.briviza.ics.dbservices.DbAircraftsIdentificationServices;
import com.briviza.ics.dbservices.DbMarkServices;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.defragmentation.DefragUtils;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.update.utils.PublicationLockFilesUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Subclasses must supply fireSwitchEvent; the status checks, database clearing and publication
 * lookup are protected so a subclass can override them, while the filiation check and the mark
 * copy stay fixed.
 */
public abstract class AbstractSwitchableManager implements SwitchableManager {

	private static Logger logger = Logger.getLogger(AbstractSwitchableManager.class);

	/**
	 * Cancelling still requires matching filiations, so a mismatched pair throws before any lock
	 * file is deleted. No database data is touched here.
	 */
	@Override
	public void cancelSwitch(final PublicationIdentifier source, final PublicationIdentifier target) throws SwitchException, PublicationException,
	SettingsException {
		checkPublicationsFiliation(source, target);

		final PublicationImpl sourcePublication = getPublication(source);
		final PublicationImpl targetPublication = getPublication(target);

		deleteAwaitingSwitchLockFile(sourcePublication);
		deleteAwaitingSwitchLockFile(targetPublication);
	}

	@Override
	public void switchPublications(final PublicationIdentifier source, final PublicationIdentifier target,
			final ProcessActionListener listener) throws SwitchException, PublicationException, CanceledActionException, SettingsException,
	StorageException {
		// Both events name only the source identifier; this method sends the target no events.
		fireSwitchEvent(source, PublicationListenerInterface.EventStatus.REQUEST_PENDING);
		fireSwitchEvent(source, PublicationListenerInterface.EventStatus.IN_PROGRESS);

		logger.info(new LogMessage(ICSLogEventConstants.LOG_587, ICSMessageInfoRetriever.getInstance(),
				new Object[] { source.getIdentifier(), target.getIdentifier() }));

		checkPublicationsFiliation(source, target);

		// Filiation checking runs outside the try, so if it throws, FINISHED is not fired for this
		// switch. The target is cleared only once both publications await the switch.
		try {
			final PublicationImpl sourcePublication = getPublication(source);
			final PublicationImpl targetPublication = getPublication(target);

			// checkPublicationsStatus throws on the first publication without its awaiting-switch
			// file, checking the source before the target.
			checkPublicationsStatus(sourcePublication, targetPublication);

			// The target's marks and history are removed before the import and merge, so the data
			// copied next is not mixed with rows the target already held.
			clearDatabase(target);
			importExportMarks(source, target, listener);
			mergeUpdateHistories(source, target);

			// Lock files are removed only after marks and histories were copied. Any exception
			// earlier leaves both files in place, so the pair still counts as awaiting a switch
			// and can be retried or cancelled.
			deleteAwaitingSwitchLockFile(sourcePublication);
			deleteAwaitingSwitchLockFile(targetPublication);

			// targetPublication was fetched before the database work; persistTimestamps fetches it
			// again through getPublication for the stored copy.
			persistTimestamps(targetPublication);

			DefragUtils.updateFragmentationRate(target);

			logger.info(new LogMessage(ICSLogEventConstants.LOG_588, ICSMessageInfoRetriever.getInstance(),
					new Object[] { source.getIdentifier(), target.getIdentifier() }));
		} finally {
			// FINISHED is fired on success and on any exception from the try block, including
			// CanceledActionException from the mark import. If fireSwitchEvent itself throws here,
			// that exception replaces the one already in flight.
			fireSwitchEvent(source, PublicationListenerInterface.EventStatus.FINISHED);
		}
	}

	protected void checkPublicationsStatus(final PublicationImpl sourcePublication,
			final PublicationImpl targetPublication) throws SwitchException {
		checkPublicationStatus(sourcePublication);
		checkPublicationStatus(targetPublication);
	}

	/**
	 * The publication folder is taken from getUri; when it lacks the awaiting-switch file, message
	 * 677 is built with the publication identifier for both the error text and the solution.
	 */
	protected void checkPublicationStatus(final PublicationImpl publication) throws SwitchException {
		if (!PublicationLockFilesUtils.awaitingSwitchFileExists(new File(publication.getUri()))) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_591, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publication.getIdentifier().getIdentifier() }));
			final Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(677, publication.getIdentifier().getIdentifier()),
					MessageFactory.getInstance()
					.getErrorSolution(677, publication.getIdentifier().getIdentifier()));
			throw new SwitchException(SwitchException.Error.AWAITING_SWITCH_FILE_MISSING, message);
		}
	}

	/**
	 * Marks are removed before the update history, so if mark removal fails the target's history
	 * is left untouched.
	 */
	protected void clearDatabase(final PublicationIdentifier target) throws SwitchException, PublicationException {
		clearMarkBase(target);
		clearUpdateHistory(target);
	}

	/**
	 * The factory is cast to AdministrationFactoryImpl to reach getMarkManagerImpl. A
	 * MarkException becomes SWITCH_MARKS_DELETE_ERROR with message 680, while a
	 * PublicationException passes through unchanged.
	 */
	protected void clearMarkBase(final PublicationIdentifier target) throws PublicationException, SwitchException {
		final AdministrationFactoryImpl administrationFactory = (AdministrationFactoryImpl) ServiceFactoryImpl
				.getInstance().getAdministrationFactory(ICSSessionManager.getSession());

		try {
			administrationFactory.getMarkManagerImpl(target).removeMarksBase();
		} catch (final MarkException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_594, ICSMessageInfoRetriever.getInstance(),
					new Object[] { target.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					680, target.getIdentifier()), MessageFactory.getInstance()
					.getErrorSolution(680));
			throw new SwitchException(SwitchException.Error.SWITCH_MARKS_DELETE_ERROR, message, e);
		}
	}

	/**
	 * All three failure kinds log LOG_235 and use SWITCH_DELETE_UPDATE_HISTORY_ERROR.
	 * DBOperationFailedException uses message 681, SQLException uses 682, and
	 * QueryNotFoundException reuses the message it already carries.
	 */
	protected void clearUpdateHistory(final PublicationIdentifier target) throws SwitchException {
		try {
			DbUpdateHistoryServices.getInstance().deleteHistory(target);
		} catch (final DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_235, ICSMessageInfoRetriever.getInstance(),
					new Object[] { target.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					681, target.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
							681));
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, message, e);
		} catch (final SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_235, ICSMessageInfoRetriever.getInstance(),
					new Object[] { target.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					682, target.getIdentifier()), MessageFactory.getInstance().getErrorSolution(
							682));
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, message, e);
		} catch (final QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_235, ICSMessageInfoRetriever.getInstance(),
					new Object[] { target.getIdentifier() }), e);
			throw new SwitchException(SwitchException.Error.SWITCH_DELETE_UPDATE_HISTORY_ERROR, e.getErrorMessage(), e);
		}
	}

	/**
	 * Called only with the source identifier, at REQUEST_PENDING, IN_PROGRESS and FINISHED. Its
	 * exceptions propagate to the caller of switchPublications.
	 */
	protected abstract void fireSwitchEvent(final PublicationIdentifier publicationIdentifier,
			final PublicationListenerInterface.EventStatus eventStatus) throws SwitchException, PublicationException;

	/**
	 * Resolved through the factory singleton on every call. getPublicationSettings does not use
	 * this hook, so overriding it does not change the filiation check.
	 */
	protected PublicationImpl getPublication(final PublicationIdentifier publicationIdentifier)
			throws PublicationException {
		return ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier);
	}

	/**
	 * Each publication's settings, read from its folder, name a filiation identifier. The switch
	 * is allowed only when both are non-null and equal. For example, source and target both naming
	 * P pass; one naming P and the other Q, or either naming none, fail with FILIATION_ERROR and
	 * message 674. Both the log and the message list the target before the source.
	 */
	private void checkPublicationsFiliation(final PublicationIdentifier source, final PublicationIdentifier target)
			throws SwitchException, PublicationException, SettingsException {
		// Check filiations
		final PublicationSettings sourceSettings = getPublicationSettings(source);

		final PublicationSettings targetSettings = getPublicationSettings(target);

		final PublicationIdentifier sourceFiliation = sourceSettings.getPublicationIdentifier();
		final PublicationIdentifier targetFiliation = targetSettings.getPublicationIdentifier();

		if (null == sourceFiliation || null == targetFiliation || !(targetFiliation.equals(sourceFiliation))) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_589, ICSMessageInfoRetriever.getInstance(),
					new Object[] { target.getIdentifier(), source.getIdentifier() }));
			final Message message = new Message(MessageFactory.getInstance().getErrorMessage(
					674, target.getIdentifier(), source.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(674, target.getIdentifier(),
							source.getIdentifier()));
			throw new SwitchException(SwitchException.Error.FILIATION_ERROR, message);
		}
	}

	/**
	 * Declares no checked exception, so neither caller can react here to a deletion that did not
	 * happen.
	 */
	private void deleteAwaitingSwitchLockFile(final PublicationImpl publication) {
		PublicationLockFilesUtils.deleteSwitchAwaitingFile(new File(publication.getUri()));
	}

	/**
	 * Used for both source and target despite the parameter name; settings are built from the
	 * publication's folder, taken from its URI.
	 */
	private PublicationSettings getPublicationSettings(final PublicationIdentifier target)
			throws PublicationException, SettingsException {
		final PublicationImpl publication = ServiceFactoryImpl.getInstance().getPublication(target);
		final File file = new File(publication.getUri());
		return new PublicationSettings(file);
	}

	/**
	 * Exports the whole source mark base into a byte buffer, wraps those bytes as a zip stream and
	 * imports that stream into the target. The same listener follows both phases, export first,
	 * then import.
	 */
	private void importExportMarks(final PublicationIdentifier sourcePublicationIdentifier,
			final PublicationIdentifier targetPublicationIdentifier, final ProcessActionListener listener)
					throws SwitchException, CanceledActionException, PublicationException {

		final AdministrationFactoryImpl administrationFactory = (AdministrationFactoryImpl) ServiceFactoryImpl
				.getInstance().getAdministrationFactory(ICSSessionManager.getSession());
		final MarkManagerImpl sourceMarkManager = administrationFactory
				.getMarkManagerImpl(sourcePublicationIdentifier);
		final MarkManagerImpl targetMarkManager = administrationFactory
				.getMarkManagerImpl(targetPublicationIdentifier);

		// The full export is held in memory before import starts, so memory use grows with the
		// size of the source mark base.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipInputStream zipIn = null;

		try {
			sourceMarkManager.exportMarks(null, out, listener);
			zipIn = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
			targetMarkManager.importMarks(zipIn, listener);
		} catch (final CanceledActionException e) {
			throw e;
		} catch (final PublicationException e) {
			throw e;
		} catch (final ApiException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_592, ICSMessageInfoRetriever.getInstance(),
					new Object[] { sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(678, sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance()
					.getErrorSolution(678, sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier()));
			throw new SwitchException(SwitchException.Error.SWITCH_MARKS_ERROR, message, e);
		} finally {
			// closeQuietly ignores null, which matters when the export throws before zipIn is
			// assigned.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(zipIn);
		}
	}

	/**
	 * By the time this runs within switchPublications, the target's own history has already been
	 * deleted by clearDatabase. SQLException uses message 679, while QueryNotFoundException keeps
	 * its own message.
	 */
	private void mergeUpdateHistories(final PublicationIdentifier sourcePublicationIdentifier,
			final PublicationIdentifier targetPublicationIdentifier) throws SwitchException {
		try {
			DbUpdateHistoryServices.getInstance().mergeHistories(sourcePublicationIdentifier,
					targetPublicationIdentifier);
		} catch (final SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_593, ICSMessageInfoRetriever.getInstance(),
					new Object[] { sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier() }), e);

			final Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(679, sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier()),
					MessageFactory.getInstance()
					.getErrorSolution(679, sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier()));

			throw new SwitchException(SwitchException.Error.SWITCH_UPDATE_HISTORY_MERGE_ERROR, message, e);
		} catch (final QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_593, ICSMessageInfoRetriever.getInstance(),
					new Object[] { sourcePublicationIdentifier.getIdentifier(),
							targetPublicationIdentifier.getIdentifier() }), e);
			throw new SwitchException(SwitchException.Error.SWITCH_UPDATE_HISTORY_MERGE_ERROR, e.getErrorMessage(), e);
		}
	}

	/**
	 * A single Date is written everywhere, so the meta information, mark rows and aircraft
	 * identification all carry the same instant. PublicationException propagates unwrapped.
	 * SQLException maps to message 675, DBOperationFailedException to 676, and
	 * QueryNotFoundException keeps its own message, all under PERSIST_TIMESTAMP_ERROR.
	 */
	private void persistTimestamps(final PublicationImpl publication) throws SwitchException, PublicationException {
		final PublicationIdentifier publicationIdentifier = publication.getIdentifier();
		final PublicationMetaInformation publicationMetaInformation = new PublicationMetaInformation(
				publication.getUri());

		final Date now = new Date();

		try {
			// The publication is looked up again by identifier rather than reusing the parameter,
			// and this copy is also the one passed to updateDatabaseConsistency.
			PublicationImpl imported = getPublication(publicationIdentifier);

			imported.getPublicationMetaInformation().persistTimestamps(now);

			// unmarshal reads the meta information at the publication URI before the timestamps
			// are persisted through this separate instance.
			publicationMetaInformation.unmarshal();
			publicationMetaInformation.persistTimestamps(now);

			// The mark timestamps receive now for both arguments.
			DbMarkServices.getInstance().persistTimestamps(publicationIdentifier, now, now);
			DbAircraftsIdentificationServices.getInstance().persistTimestamp(publicationIdentifier, now);

			// Runs last, after all timestamps are written, using the re-fetched publication.
			PublicationUtils.updateDatabaseConsistency(imported);
		} catch (final SQLException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_590, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(675, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(675));
			throw new SwitchException(SwitchException.Error.PERSIST_TIMESTAMP_ERROR, message, e);
		} catch (final DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_590, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);
			final Message message = new Message(MessageFactory.getInstance()
					.getErrorMessage(676, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(676));
			throw new SwitchException(SwitchException.Error.PERSIST_TIMESTAMP_ERROR, message, e);
		} catch (final QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_590, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier() }), e);
			throw new SwitchException(SwitchException.Error.PERSIST_TIMESTAMP_ERROR, e.getErrorMessage(), e);
		}
	}

}
