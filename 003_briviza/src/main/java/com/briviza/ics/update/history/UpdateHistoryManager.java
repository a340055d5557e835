/*
 * Records and queries an update history kept in a database, through one shared instance that
 * forwards every call to the DbUpdateHistoryServices singleton. It covers adding applied
 * modifications, checking whether a modification succeeded, listing instructions, modifications,
 * updates and updated publications, storing, reading and resetting a per-publication timestamp,
 * and deleting a publication's history. Each method makes exactly one DB-service call and turns
 * its checked failures into the caller's exception type. SQLException and
 * DBOperationFailedException become a Message built from MessageFactory error and solution texts
 * for a fixed code. QueryNotFoundException passes on its own message. Every failure is logged
 * before it is thrown.
 */
package com.briviza.ics.update.history;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateModification;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdatedPublication;
import com.briviza.ics.basicservices.interfaces.data.basic.FullTextPattern;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.dbservices.DbUpdateHistoryServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.update.object.ModificationInfo;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class allows us to trace all the updates (applied or not) in the update
 * history database.
 */
public final class UpdateHistoryManager {

	/** The Constant MODIFICATIONS_QUERY. */
	protected static final String MODIFICATIONS_QUERY = ".//modification";

	/** The Constant UPDATE_HISTORY_MANAGER. */
	private static final UpdateHistoryManager UPDATE_HISTORY_MANAGER = new UpdateHistoryManager();

	
	/** The Constant UPDATE_HISTORY_FILE_NAME. */
	protected static final String UPDATE_HISTORY_FILE_NAME = "update-history";

	/** The logger. */
	private final Logger logger = Logger.getLogger(UpdateHistoryManager.class);

	/**
	 * Private constructor, use {@link #getInstance()}.
	 */
	private UpdateHistoryManager() {

	}

	/**
	 * Closes the update history; there is nothing to release.
	 */
	public static synchronized void close() {

	}

	/**
	 * Get the unique instance of this class.
	 * 
	 * @return the instance
	 */
	public static UpdateHistoryManager getInstance() {
		// The instance is created eagerly in a static initializer, so every caller shares one
		// object without lazy-init locking. The class keeps no per-call state beyond its logger,
		// so concurrent callers share nothing here.
		return UPDATE_HISTORY_MANAGER;
	}

	/**
	 * Adds the modification.
	 * 
	 * @param modification
	 *            the modification
	 * @param modificationReport
	 *            the modification report
	 * @param successful
	 *            the successful
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @throws UpdateException
	 *             the update exception
	 */
	public void addModification(ModificationInfo modification, String modificationReport, boolean successful,
			PublicationIdentifier publicationIdentifier) throws UpdateException {
		// Stores one modification with an explicit success flag. All three catch blocks use the
		// HISTORY_ACCESS_ERROR kind, so callers tell the failures apart only by the message text:
		// code 517 for SQL errors, the query's own message, or code 518.
		try {
			DbUpdateHistoryServices.getInstance().insertModification(modification, modificationReport, successful,
					publicationIdentifier);
		} catch (SQLException e) {
			// The log entry and the message both reach the identifier through
			// getModificationDescription().getModificationIdentifier(). The error path therefore
			// needs that whole chain to be non-null, or it throws before the UpdateException is
			// built.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			// The Message pairs the factory's error text for code 517, filled with the
			// modification identifier, with the solution text for the same code. Both lookups must
			// use the same code, or the text and the advice will not match.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					517,
					modification.getModificationDescription().getModificationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							517));
			// The original exception is kept as the cause, so its stack trace reaches callers and
			// not only the log.
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			// QueryNotFoundException already carries a Message, so it is passed on as is and no
			// factory text is built for this case.
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			// DBOperationFailedException uses code 518 rather than 517, which keeps it
			// distinguishable from a SQL failure in the reported text.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					518,
					modification.getModificationDescription().getModificationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							518));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		}
	}

	/**
	 * Adds the modification.
	 * 
	 * @param modification
	 *            the modification
	 * @param modificationReport
	 *            the modification report
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @throws UpdateException
	 *             the update exception
	 */
	public void addModification(ModificationInfo modification, String modificationReport,
			PublicationIdentifier publicationIdentifier) throws UpdateException {
		// Same as the four-argument overload with the success flag fixed to true. Its failure
		// paths use their own codes, 520 and 795, so the reported text shows which overload was
		// called.
		try {
			// The literal true always records this modification as successful; use the other
			// overload to record a failed one.
			DbUpdateHistoryServices.getInstance().insertModification(modification, modificationReport, true,
					publicationIdentifier);
		} catch (SQLException e) {
			// The same identifier chain is read here, so a modification without a description or
			// identifier cannot be reported.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					520,
					modification.getModificationDescription().getModificationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							520));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modification.getModificationDescription().getModificationIdentifier()
							.getIdentifier() }), e);
			// Code 795 covers the DB-operation failure for this overload, parallel to 518 in the
			// overload above.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					795,
					modification.getModificationDescription().getModificationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							795));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		}
	}

	/**
	 * Does modification id exist and is successful.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @param updateIdentifier
	 *            the update identifier
	 * @param modificationIdentifier
	 *            the modification identifier
	 * @return true, if successful
	 * @throws ModificationException
	 *             the modification exception
	 */
	public boolean doesModificationIdExistAndIsSuccessful(PublicationIdentifier publicationIdentifier,
			UpdateIdentifier updateIdentifier, ModificationIdentifier modificationIdentifier)
			throws ModificationException {
		// Three-key lookup: publication, update and modification identifiers are all forwarded.
		// The boolean comes straight from the DB service; this class adds no caching, so each call
		// queries again.
		try {
			return DbUpdateHistoryServices.getInstance().doesModificationIdExistAndIsSuccessful(publicationIdentifier,
					updateIdentifier, modificationIdentifier);
		} catch (SQLException e) {
			// Only the modification identifier is logged and put in the message, so it must be
			// non-null for the error paths to report. The other two keys are not reported.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modificationIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					796, modificationIdentifier.getIdentifier()),
					MessageFactory.getInstance()
							.getErrorSolution(796));
			// Unlike the other update methods, this one throws ModificationException, though still
			// with the UpdateException.Error.HISTORY_ACCESS_ERROR kind, so callers must catch that
			// type.
			throw new ModificationException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modificationIdentifier.getIdentifier() }), e);
			// The query-not-found message is passed through unchanged, as in the other methods.
			throw new ModificationException(UpdateException.Error.HISTORY_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
					new Object[] { modificationIdentifier.getIdentifier() }), e);
			// Code 797 marks the DB-operation failure; code 796 above marks the SQL failure.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					797, modificationIdentifier.getIdentifier()),
					MessageFactory.getInstance()
							.getErrorSolution(797));
			throw new ModificationException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		}
	}

	/**
	 * Gets the instructions.
	 * 
	 * @param updateIdentifier
	 *            the update identifier
	 * @param modificationIdentifier
	 *            the modification identifier
	 * @return the instructions
	 * @throws UpdateException
	 *             the update exception
	 */
	public List<UpdateInstruction> getInstructions(UpdateIdentifier updateIdentifier,
			ModificationIdentifier modificationIdentifier) throws UpdateException {
		// Holds the DB service's result. It is returned unchanged, because every failure path
		// throws instead of returning.
		List<UpdateInstruction> updateInstructionList = null;

		// Empty-string defaults keep the log and message arguments from dereferencing a null
		// identifier. For example, a null updateIdentifier with a modification identifier of "M1"
		// reports instructionId "M1" and updateId "". Note that instructionId holds the
		// modification identifier's text.
		String instructionId = "";
		String updateId = "";

		// These null guards only protect the error reporting; the raw identifier objects, possibly
		// null, are still passed to the DB service below.
		if (updateIdentifier != null) {
			updateId = updateIdentifier.getIdentifier();
		}
		if (modificationIdentifier != null) {
			instructionId = modificationIdentifier.getIdentifier();
		}

		try {
			// Both identifiers go to the DB service as received, so how a null key is treated is
			// decided there. Only SQLException and QueryNotFoundException are caught here.
			updateInstructionList = DbUpdateHistoryServices.getInstance().getInstructions(updateIdentifier,
					modificationIdentifier);
		} catch (SQLException e) {
			// LOG_696 takes two arguments in the order instructionId then updateId, the same order
			// used for message code 800 below.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_696, ICSMessageInfoRetriever.getInstance(),
					new Object[] { instructionId, updateId }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					800, instructionId, updateId),
					MessageFactory.getInstance().getErrorSolution(
							800));
			// Instruction lookups report the HISTORY_GET_INSTRUCTIONS_ERROR kind rather than
			// HISTORY_ACCESS_ERROR, so callers can tell this failure from the other history
			// methods' failures.
			throw new UpdateException(UpdateException.Error.HISTORY_GET_INSTRUCTIONS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_696, ICSMessageInfoRetriever.getInstance(),
					new Object[] { instructionId, updateId }), e);
			// The same error kind is kept for a missing query, so every failure of this method
			// carries one error kind.
			throw new UpdateException(UpdateException.Error.HISTORY_GET_INSTRUCTIONS_ERROR, e.getErrorMessage(), e);
		}

		// Returns the list exactly as the DB service produced it; this method adds no copying or
		// filtering.
		return updateInstructionList;
	}

	/**
	 * Gets the modification list.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @param creationPeriod
	 *            the creation period
	 * @param updateResultArray
	 *            the modification results
	 * @param updateCriticityArray
	 *            the modification criticities
	 * @param creator
	 *            the creator
	 * @param signer
	 *            the signer
	 * @param updateIdentifier
	 *            the update identifier
	 * @param applier
	 *            the applier
	 * @return the modification list
	 * @throws UpdateException
	 *             the update exception
	 */
	public List<UpdateModification> getModificationList(PublicationIdentifier publicationIdentifier,
			Period creationPeriod,
			UpdateManager.ModificationResult[] updateResultArray, 
			UpdateManager.ModificationCriticity[] updateCriticityArray, 
			FullTextPattern creator,
			FullTextPattern signer, 
			UpdateIdentifier updateIdentifier, 
			FullTextPattern applier) throws UpdateException {
		// Holds the DB service's result, which is returned unchanged when no exception occurs.
		List<UpdateModification> updateModificationList = null;

		try {
			// All eight filters are forwarded unchanged and in the same order. How null filters or
			// empty arrays narrow the result is decided by the DB service, not here.
			updateModificationList = DbUpdateHistoryServices.getInstance().getModificationList(publicationIdentifier,
					creationPeriod, 
					updateResultArray, 
					updateCriticityArray, 
					creator, 
					signer,
					updateIdentifier, 
					applier);
		} catch (SQLException e) {
			// Only the signer filter is reported on failure, never the other seven filters. It
			// defaults to "" so a missing signer filter does not dereference null; a signer with
			// expression "abc*" reports "abc*".
			String signerPattern = "";
			if (signer != null) {
				signerPattern = signer.getExpression();
			}
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { signerPattern }),
					e);
			// Code 798 is used for SQL failures and code 799 for DB-operation failures. Both take
			// the signer pattern as their only argument.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					798, signerPattern), MessageFactory.getInstance()
					.getErrorSolution(798));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			// The same signer fallback is repeated in each catch block, because the variable is
			// scoped to its block.
			String signerPattern = "";
			if (signer != null) {
				signerPattern = signer.getExpression();
			}
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { signerPattern }),
					e);
			// The QueryNotFoundException message goes out as is; the signer pattern appears only
			// in the log entry.
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			// Third copy of the signer fallback, for the DB-operation failure.
			String signerPattern = "";
			if (signer != null) {
				signerPattern = signer.getExpression();
			}
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { signerPattern }),
					e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					799, signerPattern), MessageFactory.getInstance()
					.getErrorSolution(799));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		}

		// Returned without copying or filtering, so the caller gets whatever list object the DB
		// service produced.
		return updateModificationList;
	}

	/**
	 * Gets the successful instruction list; always returns an empty list.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @param updateIdentifier
	 *            the update identifier
	 * @param modificationIdentifier
	 *            the modification identifier
	 * @return the successful instruction list
	 * @throws UpdateException
	 *             the update exception
	 */
	public List<InstructionIdentifier> getSuccessfulInstructionList(PublicationIdentifier publicationIdentifier,
			UpdateIdentifier updateIdentifier, ModificationIdentifier modificationIdentifier) throws UpdateException {
		// Builds a new ArrayList on each call, so a caller that adds to the result affects no
		// other caller. None of the three arguments is read.
		final List<InstructionIdentifier> ids = new ArrayList<InstructionIdentifier>();

		return ids;
	}

	/**
	 * Gets the timestamp.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @return the timestamp
	 * @throws PublicationException
	 *             the publication exception
	 */
	public Date getTimestamp(PublicationIdentifier publicationIdentifier) throws PublicationException {
		// Holds the timestamp read for the publication and is returned unchanged when no failure
		// occurs.
		Date date = null;
		try {
			// Reads from the same DB service that persistTimestamp writes to and resetTimestamp
			// acts on.
			date = DbUpdateHistoryServices.getInstance().getTimestamp(publicationIdentifier);

		} catch (SQLException e) {
			// The publication identifier is read on every error path, so publicationIdentifier
			// must be non-null for failures to be reported.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }),
					e);
			Message errorMessage = new Message(
					MessageFactory.getInstance().getErrorMessage(
							521,
							publicationIdentifier.getIdentifier()), MessageFactory.getInstance()
							.getErrorSolution(521));
			// The PublicationException is built from the message only; the underlying SQLException
			// appears only in the log entry above, with its stack trace.
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		} catch (QueryNotFoundException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }),
					e);
			// Here a missing query is reported with the QUERY_NOT_FOUND kind. persistTimestamp and
			// resetTimestamp map the same case to DB_ERROR.
			throw new PublicationException(PublicationException.Error.QUERY_NOT_FOUND, e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }),
					e);
			// Code 522 marks the DB-operation failure, next to 521 for the SQL failure.
			Message errorMessage = new Message(
					MessageFactory.getInstance().getErrorMessage(
							522,
							publicationIdentifier.getIdentifier()), MessageFactory.getInstance()
							.getErrorSolution(522));
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		}

		// The date is passed through exactly as the DB service returned it.
		return date;
	}

	/**
	 * Gets the updated publication list.
	 * 
	 * @param updateIdentifier
	 *            the update identifier
	 * @param baseBaseline
	 *            the base baseline
	 * @return the updated publication list
	 * @throws UpdateException
	 *             the update exception
	 */
	public List<UpdatedPublication> getUpdatedPublicationList(UpdateIdentifier updateIdentifier, Date baseBaseline)
			throws UpdateException {
		// Holds the DB service's result, returned unchanged when no exception occurs.
		List<UpdatedPublication> updatedPublicationList = null;
		try {
			// Besides SQL and missing-query failures, this call can throw ParseException. That
			// case is handled below with its own error kind.
			updatedPublicationList = DbUpdateHistoryServices.getInstance().getUpdatedPublicationList(updateIdentifier, baseBaseline);
		} catch (SQLException e) {
			// The exception object itself is the log argument and the argument for message code
			// 804, so its string form appears in the text instead of an identifier.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { e }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					804, e),
					MessageFactory.getInstance().getErrorSolution(
							804));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			// LOG_1396 is logged with a null argument array, so this entry names no update.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			// The query's own message is rethrown with the HISTORY_ACCESS_ERROR kind.
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR,
					e.getErrorMessage(), e);
		} catch (ParseException e) {
			// Only the parse failure reports the update identifier and uses the
			// HISTORY_GET_MODIFS_ERROR kind. Because it calls updateIdentifier.getIdentifier(),
			// this branch needs a non-null updateIdentifier.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_697, ICSMessageInfoRetriever.getInstance(),
							new Object[] { updateIdentifier.getIdentifier() }),
					e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					805, updateIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							805));
			throw new UpdateException(UpdateException.Error.HISTORY_GET_MODIFS_ERROR, errorMessage, e);
		}

		// Returned unchanged; this method adds no copying or sorting.
		return updatedPublicationList;
	}

	/**
	 * Gets the update list.
	 * 
	 * @param period
	 *            the period
	 * @param updateList
	 *            the update list
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @return the update list
	 * @throws UpdateException
	 *             the update exception
	 */
	public List<Update> getUpdateList(final Period period, final String updateList,
			final UpdateIdentifier publicationIdentifier) throws UpdateException {
		// The parameter named publicationIdentifier is an UpdateIdentifier. It is forwarded with
		// the period and the updateList string exactly as given.
		List<Update> updates = null;

		try {
			updates = DbUpdateHistoryServices.getInstance().getUpdateList(period, updateList, publicationIdentifier);
		} catch (SQLException e) {
			// The SQL path reads publicationIdentifier.getIdentifier() for both the log entry and
			// message code 803, so it needs that argument to be non-null.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					803, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							803));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			// The missing-query path logs LOG_1396 with no arguments, so it reports no identifier.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR,
					e.getErrorMessage(), e);
		}

		// Returned unchanged, with no copy made here.
		return updates;
	}

	/**
	 * Persist timestamp.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @param date
	 *            the date
	 * @throws PublicationException
	 *             the publication exception
	 */
	public void persistTimestamp(PublicationIdentifier publicationIdentifier, Date date) throws PublicationException {
		// Writes the date for the publication through the DB service that getTimestamp reads from.
		// The date is forwarded as given.
		try {
			DbUpdateHistoryServices.getInstance().persistTimestamp(publicationIdentifier, date);
		} catch (SQLException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			// Codes 525 and 526 separate SQL failures from DB-operation failures; both are
			// reported with the DB_ERROR kind.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					525, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							525));
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		} catch (QueryNotFoundException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			// A missing query maps to DB_ERROR here, not QUERY_NOT_FOUND as in getTimestamp. The
			// PublicationException again carries no cause.
			throw new PublicationException(PublicationException.Error.DB_ERROR,
					e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					526, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							526));
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		}
	}

	/**
	 * Removes the update history.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @throws UpdateException
	 *             the update exception
	 */
	public void removeUpdateHistory(PublicationIdentifier publicationIdentifier) throws UpdateException {
		// Deletes the stored history of one publication through the DB service's deleteHistory.
		try {
			DbUpdateHistoryServices.getInstance().deleteHistory(publicationIdentifier);
		} catch (SQLException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			// Code 801 marks SQL failures and code 802 marks DB-operation failures; both carry the
			// publication identifier.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					801, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							801));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			// The query's own message is rethrown with the HISTORY_ACCESS_ERROR kind, like the
			// other update-side methods.
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR,
					e.getErrorMessage(), e);
		} catch (DBOperationFailedException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					802, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							802));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		}
	}

	/**
	 * Reset timestamp.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier
	 * @throws PublicationException
	 *             the publication exception
	 */
	public void resetTimestamp(PublicationIdentifier publicationIdentifier) throws PublicationException {
		// Resets the publication's timestamp through the same DB service that getTimestamp and
		// persistTimestamp use.
		try {
			DbUpdateHistoryServices.getInstance().resetTimestamp(publicationIdentifier);
		} catch (SQLException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			// Codes 523 and 524 follow the same SQL versus DB-operation split as the other
			// timestamp methods, all with the DB_ERROR kind.
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					523, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							523));
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		} catch (QueryNotFoundException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			// As in persistTimestamp, a missing query is reported as DB_ERROR and no cause is
			// attached.
			throw new PublicationException(PublicationException.Error.DB_ERROR,
					e.getErrorMessage());
		} catch (DBOperationFailedException e) {
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					524, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(
							524));
			throw new PublicationException(PublicationException.Error.DB_ERROR, errorMessage);
		}
	}

	/**
	 * Update update result.
	 * 
	 * @param updateIdentifier
	 *            the update identifier
	 * @param signer
	 *            the signer
	 * @param date
	 *            the date
	 * @param updateResult
	 *            the update result
	 * @throws UpdateException
	 *             the update exception
	 */
	public void updateUpdateResult(UpdateIdentifier updateIdentifier, String signer, Date date,
			UpdateManager.UpdateResult updateResult) throws UpdateException {
		// Forwards the update's signer, date and result to the DB service together. Only SQL and
		// missing-query failures are caught here.
		try {
			DbUpdateHistoryServices.getInstance().updateUpdateResult(updateIdentifier, signer, date, updateResult);
		} catch (SQLException e) {
			// The SQL path reads updateIdentifier.getIdentifier() for the log entry and message
			// code 519, so it needs a non-null updateIdentifier.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_695, ICSMessageInfoRetriever.getInstance(),
							new Object[] { updateIdentifier.getIdentifier() }), e);
			Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(
					519, updateIdentifier.getIdentifier()),
					MessageFactory.getInstance()
							.getErrorSolution(519));
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR, errorMessage, e);
		} catch (QueryNotFoundException e) {
			// Logged with LOG_1396 and no arguments; the rethrown exception carries the query's
			// own message.
			logger.error(
					new LogMessage(ICSLogEventConstants.LOG_1396, ICSMessageInfoRetriever.getInstance(),
							null), e);
			throw new UpdateException(UpdateException.Error.HISTORY_ACCESS_ERROR,
					e.getErrorMessage(), e);
		}
	}
}
