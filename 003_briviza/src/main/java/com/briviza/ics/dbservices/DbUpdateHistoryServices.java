/*
 * Reads and writes the update history kept in the database: updates, the modifications each
 * applies to a publication, the instructions of each modification with the documents they touched,
 * and a per-publication timestamp. Most public methods take a connection from DbMiscServices and
 * run queries looked up by key through the query handler. They commit on success, roll back and
 * rethrow on SQLException or QueryNotFoundException, and release the connection in finally. Enum
 * values are stored as single characters through paired private encoders and decoders.
 * mergeHistories chains getModificationList, getInstructions and private insert helpers, each of
 * which commits on its own connection.
 */
package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateModification;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdatedPublication;
import com.briviza.ics.basicservices.interfaces.data.basic.FullTextPattern;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;
import com.briviza.ics.dbservices.dbmisc.DbResultSet;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.update.UpdateModificationDescription;
import com.briviza.ics.update.object.ModificationInfo;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.update.object.binary.AbstractBinaryInstruction;
import com.briviza.ics.update.object.data.IfCondition;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Singleton with a private constructor; its only state is the logger, so the one shared instance
 * can serve every caller.
 */
final public class DbUpdateHistoryServices {

	/**
	 * Status codes written to and read from the STATUS columns; 'U' is also bound as a parameter
	 * by the delete queries and by the update-row insert in insertModification.
	 */
	private static final char SUCCESS_STATUS_CHAR = 'S';
	private static final char WARNING_STATUS_CHAR = 'W';
	private static final char ERROR_STATUS_CHAR = 'E';
	private static final char UNKNOWN_STATUS_CHAR = 'U';

	/**
	 * Criticity codes shared by the encoders of both criticity enums; getUpdCriticityFromString
	 * maps any unknown code back to LOW.
	 */
	private static final char LOW_STATUS_CHAR = 'L';
	private static final char MEDIUM_STATUS_CHAR = 'M';
	private static final char HIGH_STATUS_CHAR = 'H';

	/**
	 * Operation codes; getCharFromOperation and getOperationFromString map them both ways, and any
	 * unrecognised value falls back to 'A' and APPEND.
	 */
	private static final char APPEND_OPERATION_CHAR = 'A';
	private static final char INSERT_BEFORE_OPERATION_CHAR = 'B';
	private static final char INSERT_AFTER_OPERATION_CHAR = 'F';
	private static final char UPDATE_OPERATION_CHAR = 'U';
	private static final char REMOVE_OPERATION_CHAR = 'R';

	/**
	 * Type codes. 'N' and 'P' are written, but the decoder only distinguishes 'B', 'D' and 'P'.
	 */
	private static final char BLOB_TYPE_CHAR = 'B';
	private static final char DOCUMENT_TYPE_CHAR = 'D';
	private static final char NODE_TYPE_CHAR = 'N';
	private static final char PUBLICATION_TYPE_CHAR = 'P';

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private final static DbUpdateHistoryServices DB_UPDATE_HISTORY_SERVICES = new DbUpdateHistoryServices();

	private final Logger logger = Logger.getLogger(DbUpdateHistoryServices.class);

	private DbUpdateHistoryServices() {
	}

	/**
	 * Does nothing; the class keeps no connection or other resource between calls.
	 */
	public static void close() {
	}

	public static DbUpdateHistoryServices getInstance() {
		return DB_UPDATE_HISTORY_SERVICES;
	}

	/**
	 * Deletes one publication's history and then the updates left without references, both in one
	 * transaction, so a failure in either step rolls back both.
	 */
	public void deleteHistory(final PublicationIdentifier publicationIdentifier) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		final Connection connection = DbMiscServices.getConnection();

		try {
			// Locks the tables for modification
			DbMiscServices.lockTablesForUpdate(connection, "TABLE_MODIFICATION", "TABLE_UPDATE");
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(connection,
					publicationIdentifier);
			
			
			// Deletes the history of the publication
			final String deleteSuccedstmt = DbMiscServices.getDatabaseQueryHandler().getQuery("delete.history");
			// Values are bound in order, publication id first and 'U' second, to match the
			// placeholders of "delete.history".
			DbMiscServices.executeDeletePrecompiled(connection, deleteSuccedstmt, publicationId,UNKNOWN_STATUS_CHAR);
			
			
			// Removes unreferenced updates
			deleteUnreferrencedUpdates(connection);

			connection.commit();
		} catch (final SQLException e) {
			connection.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			connection.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(connection);
		}

	}
	
	
	/**
	 * Same shape as deleteHistory but uses "delete.previous.history". The delete is committed
	 * before the cleanup of unreferenced updates runs, so a failure in the cleanup rolls back only
	 * the cleanup.
	 */
	public void deletePreviousHistory(final PublicationIdentifier publicationIdentifier) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		final Connection connection = DbMiscServices.getConnection();

		try {
			// Locks the tables for modification
			DbMiscServices.lockTablesForUpdate(connection, "TABLE_MODIFICATION", "TABLE_UPDATE");

			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(connection, publicationIdentifier);

		

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("delete.previous.history");
			// The publication id is bound twice, followed by 'U', matching the three placeholders
			// of this query.
			DbMiscServices.executeDeletePrecompiled(connection, query, publicationId, publicationId,UNKNOWN_STATUS_CHAR);

			connection.commit();

			// Removes unreferenced updates
			deleteUnreferrencedUpdates(connection);

			connection.commit();
		} catch (final SQLException e) {
			connection.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			connection.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(connection);
		}

	}

	/**
	 * Answers whether the history holds a modification with this identifier, under this update
	 * identifier and publication, whose status is "S". Only the existence of a first row is
	 * tested.
	 */
	public boolean doesModificationIdExistAndIsSuccessful(final PublicationIdentifier publicationIdentifier,
			final UpdateIdentifier id, final ModificationIdentifier modificationIdentifier) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		boolean flag = false;
		final Connection con = DbMiscServices.getConnection();

		try {
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery(
					"select.modification.id.exist.and.successful");
			// The literal "S" is the same code as SUCCESS_STATUS_CHAR, passed as a String; values
			// are bound as publication id, update id, "S", modification id.
			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, publicationId, id
					.getIdentifier(), "S", modificationIdentifier.getIdentifier());

			try {
				// An empty result gives false; nothing beyond the first row is read.
				flag = resultSet.next();
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} catch (final DBOperationFailedException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return flag;
	}

	/**
	 * Gets the instructions related to a single modification
	 * 
	 * @param publicationIdentifier
	 *            a publicationIdentifier
	 * @param modificationIdentifier
	 *            a modificationIdentifier
	 * @return the instructions related to the modification
	 * @throws SQLException
	 *             if a sql exception occurs
	 * @throws DBOperationFailedException
	 *             if an error occurs
	 * @throws QueryNotFoundException
	 *             if a query is not found
	 */
	public List<UpdateInstruction> getInstructions(final PublicationIdentifier publicationIdentifier,
			final ModificationIdentifier modificationIdentifier) throws SQLException, DBOperationFailedException,
			QueryNotFoundException {

		final List<UpdateInstruction> instructions = new ArrayList<UpdateInstruction>();

		final Connection con = DbMiscServices.getConnection();

		try {
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			// The parameter list starts with the publication id; each optional filter appends its
			// SQL fragment and its value together, so placeholder order always matches value
			// order.
			List<Object> list = new ArrayList<Object>();

			list.add(Integer.valueOf(publicationId));

			final StringBuilder attrib = new StringBuilder();

			// With a null modification identifier no filter is added and the instructions of every
			// modification of the publication are returned.
			if (modificationIdentifier != null) {
				attrib.append(" AND TABLE_MODIFICATION.OPERATION_ID=?");
				list.add(modificationIdentifier.getIdentifier());
			}

			// The fragment is handed to the query handler with the key, so the "?" it contains
			// must line up with the values after the publication id.
			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.instructions",
					attrib.toString());

			// Each row supplies operation, type, status, mime type, message and, in column 6, the
			// id that keys the updated-document lookup.
			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, list.toArray());

			try {
				while (resultSet.next()) {
					final UpdateInstruction.Operation operation = getOperationFromString(resultSet.getString(1));
					final UpdateInstruction.Type type = getTypeFromChar(resultSet.getString(2));
					final UpdateManager.ModificationResult modificationResult = getModificationResultFromString(resultSet
							.getString(3));
					final String mimeType = resultSet.getString(4);
					// A null message is turned into an empty string, so callers never receive null
					// here.
					String message = resultSet.getString(5);
					
					if (message == null) {
						message = "";
					}
					

					final int updateId = resultSet.getInt(6);
					// Reusing the list is safe because the outer query was already given its own
					// array from toArray.
					list.clear();

					final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
							"select.get.instructions.updatedoc");

					list.add(Integer.valueOf(updateId));

					// Gets the updated documents of the instruction
					final DbResultSet resultSet2 = DbMiscServices.executeSelectPrecompiled(con, query2, list.toArray());

					// Document names are kept in the order the nested query returns them; an
					// instruction with no documents gets an empty list.
					final List<String> stringList = new ArrayList<String>();

					try {
						while (resultSet2.next()) {
							stringList.add(resultSet2.getString(1));
						}
					} finally {
						resultSet2.close();
					}

					// Status is decoded as a modification result, so an instruction stored with
					// 'W' (CONDITION_NOT_SATISFIED when written) reads back as WARNING, and any
					// code other than 'S' or 'W' reads as ERROR.
					instructions.add(new UpdateInstruction(operation, type, modificationResult, stringList, mimeType,
							message));
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return instructions;
	}

	/**
	 * Gets the instructions related to a single modification
	 * 
	 * @param updateIdentifier
	 *            an updateIdentifier
	 * @param modificationIdentifier
	 *            a modificationIdentifier
	 * @return the instructions related to the modification
	 * @throws SQLException
	 *             if a sql exception occurs
	 * @throws QueryNotFoundException
	 *             if a query is not found
	 */
	public List<UpdateInstruction> getInstructions(final UpdateIdentifier updateIdentifier,
			final ModificationIdentifier modificationIdentifier) throws SQLException, QueryNotFoundException {

		// Works like the publication-based getInstructions but filters on update and modification
		// identifiers, both optional. For update "U1" and modification "M1" the fragment is " AND
		// TABLE_UPDATE.OPERATION_ID=? AND TABLE_MODIFICATION.OPERATION_ID=?" with values "U1",
		// "M1"; with both null no filter is added.
		final List<UpdateInstruction> instructions = new ArrayList<UpdateInstruction>();

		final Connection con = DbMiscServices.getConnection();

		try {
			List<Object> list = new ArrayList<Object>();
			final StringBuilder attrib = new StringBuilder();

			if (updateIdentifier != null) {
				attrib.append(" AND TABLE_UPDATE.OPERATION_ID=?");
				list.add(updateIdentifier.getIdentifier());
			}

			if (modificationIdentifier != null) {
				attrib.append(" AND TABLE_MODIFICATION.OPERATION_ID=?");
				list.add(modificationIdentifier.getIdentifier());
			}

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.instructions.bis",
					attrib.toString());

			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, list.toArray());

			try {
				while (resultSet.next()) {
					final UpdateInstruction.Operation operation = getOperationFromString(resultSet.getString(1));
					final UpdateInstruction.Type type = getTypeFromChar(resultSet.getString(2));
					final UpdateManager.ModificationResult modificationResult = getModificationResultFromString(resultSet
							.getString(3));
					final String mimeType = resultSet.getString(4);
					String message = resultSet.getString(5);
					if (message == null) {
						message = "";
					}
					
						
					
					final int updateId = resultSet.getInt(6);

					final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
							"select.get.instructions.updatedoc");

					// Gets the updated documents of the instruction
					final DbResultSet resultSet2 = DbMiscServices.executeSelectPrecompiled(con, query2,
							Integer.valueOf(updateId));

					final List<String> stringList = new ArrayList<String>();

					try {
						while (resultSet2.next()) {
							stringList.add(resultSet2.getString(1));
						}
					} finally {
						resultSet2.close();
					}

					instructions.add(new UpdateInstruction(operation, type, modificationResult, stringList, mimeType, message));
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return instructions;
	}

	/**
	 * Returns the modifications of one publication matching the optional filters, each with its
	 * total and successful instruction counts. Every non-null filter appends an AND clause and its
	 * value in the same order, after the leading publication id; a null filter adds nothing.
	 */
	public List<UpdateModification> getModificationList(final PublicationIdentifier publicationIdentifier,
			final Period period, final UpdateManager.ModificationResult[] result,
			final UpdateManager.ModificationCriticity[] criticity, final FullTextPattern user,
			final FullTextPattern operationIdPattern, final UpdateIdentifier updateIdentifier, final FullTextPattern title)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {

		List<UpdateModification> updModificationList = new ArrayList<UpdateModification>();
		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			List<Object> list = new ArrayList<Object>();

			list.add(Integer.valueOf(publicationId));

			final StringBuilder attrib = new StringBuilder();

			if (title != null) {
				// The full-text pattern is turned into a LIKE pattern, e.g. "Intro*" becomes
				// "Intro%".
				final String pattern = getDbPatternFromFullTextPattern(title);

				attrib.append(" AND TABLE_MODIFICATION.TITLE LIKE ? ");

				list.add(pattern);
			}

			// Dates are compared as epoch milliseconds; either end of the period may be null and
			// is then left unbounded.
			if (period != null) {
				if (period.getEndDate() != null) {
					attrib.append(" AND TABLE_UPDATE.UPDATE_DATE <= ?");
					list.add(Long.valueOf(period.getEndDate().getTime()));
				}

				if (period.getStartDate() != null) {
					attrib.append(" AND TABLE_UPDATE.UPDATE_DATE >= ?");
					list.add(Long.valueOf(period.getStartDate().getTime()));
				}
			}

			// Null entries are skipped and the remaining statuses are ORed inside one group. For
			// {SUCCESS, WARNING} the fragment is " AND ( TABLE_MODIFICATION.STATUS=? OR
			// TABLE_MODIFICATION.STATUS=?)" with values 'S' and 'W'.
			if ((result != null) && (result.length > 0)) {
				boolean flag = true;

				for (int i = 0; i < result.length; i++) {
					if (result[i] != null) {
						if (flag) {
							attrib.append(" AND (");
							flag = false;
						} else {
							attrib.append(" OR ");
						}

						attrib.append(" TABLE_MODIFICATION.STATUS=?");
						list.add(Character.valueOf(getCharFromModificationResult(result[i])));
					}
				}

				attrib.append(")");
			}

			// The group opens at index 0 and every entry is encoded, so the criticity array is
			// expected to hold no null entries; {HIGH} gives " AND (
			// TABLE_MODIFICATION.CRITICITY=?)" with 'H'.
			if ((criticity != null) && (criticity.length > 0)) {
				for (int i = 0; i < criticity.length; ++i) {
					final UpdateManager.ModificationCriticity currentCriticity = criticity[i];

					if (i == 0) {
						attrib.append(" AND (");
					} else {
						attrib.append(" OR ");
					}

					attrib.append(" TABLE_MODIFICATION.CRITICITY=?");
					list.add(Character.valueOf(getCharFromModificationCriticity(currentCriticity)));
				}

				attrib.append(")");
			}

			// Only the user filter also ignores an empty expression; the title and operation id
			// filters apply any non-null pattern.
			if ((user != null) && !user.getExpression().equals("")) {
				final String pattern = getDbPatternFromFullTextPattern(user);

				attrib.append(" AND TABLE_UPDATE.USERNM LIKE ?");
				list.add(pattern);
			}

			if (operationIdPattern != null) {
				final String pattern = getDbPatternFromFullTextPattern(operationIdPattern);

				attrib.append(" AND TABLE_MODIFICATION.OPERATION_ID LIKE ?");
				list.add(pattern);
			}

			// The update identifier is matched exactly, not as a LIKE pattern.
			if (updateIdentifier != null) {
				attrib.append(" AND TABLE_UPDATE.OPERATION_ID=?");
				list.add(updateIdentifier.getIdentifier());
			}

			final String query = DbMiscServices.getDatabaseQueryHandler()
					.getQuery("select.get.modification.list", attrib.toString());

			// Columns 1 to 8 and 11 are read below; columns 9 and 10 are not used by this method.
			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, list.toArray());

			
			try {
				while (resultSet.next()) {
					// The execution date is stored as epoch milliseconds.
					final Date executionDate = new Date(resultSet.getLong(1));
					final UpdateManager.ModificationResult modificationResult = getModificationResultFromString(resultSet
							.getString(2));
					final String user2 = resultSet.getString(3);
					final UpdateIdentifier updateIdentifier2 = new UpdateIdentifier(resultSet.getString(4));
					final UpdateManager.ModificationCriticity criticity2 = getUpdCriticityFromString(resultSet.getString(5));
					final String title2 = resultSet.getString(6);
					final int updateId = resultSet.getInt(7);

					final ModificationIdentifier modificationId = new ModificationIdentifier(resultSet.getString(8));
					
					// The error message may be null and is passed to the result unchanged.
					String errorMsg = resultSet.getString(11);
				
					
					
					list.clear();
					
					
					// When an update filter was given, both count queries get an extra ",
					// TABLE_UPDATE" fragment and an OPERATION_ID condition, so the counts cover
					// only that update.
					final StringBuilder subReq = new StringBuilder();
					
					
					
					if (updateIdentifier != null) {
						subReq.append(", TABLE_UPDATE ");		
					}
					
					// Count parameters are bound as the row's column 7 id, then the optional
					// update identifier, then the publication id, matching the placeholder order
					// of the two fragments.
					list.add(Integer.valueOf(updateId));
					
					final StringBuilder attrib2 = new StringBuilder();
					
					if (updateIdentifier != null) {
						attrib2.append( " AND TABLE_UPDATE.OPERATION_ID=? ");
						list.add(updateIdentifier.getIdentifier());
					}
					list.add(Integer.valueOf(publicationId));
					
					
					final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
							"select.get.modification.list.count", subReq.toString(),attrib2.toString());
					
					
					
					final DbResultSet resultSet2 = DbMiscServices.executeSelectPrecompiled(con, query2, list.toArray());
					
					list.clear();
					
					// Stays 0 when the count query returns no row.
					int nbInstructionsTotal = 0;
					try {
						if (resultSet2.next()) {
							nbInstructionsTotal = resultSet2.getInt(1);
						}
					}
					finally {
						resultSet2.close();
					}
					
					int nbInstructionsOk = 0;
			
					
					
					
					// The second count repeats the first but adds a status condition, counting
					// only instructions stored with a success code.
					final StringBuilder subReqBis = new StringBuilder();
					
					if (updateIdentifier != null) {
						subReqBis.append(", TABLE_UPDATE");
					}
					
					
					list.add(Integer.valueOf(updateId));
					// The status value is 'S', obtained through getCharFromInstructionStatus so it
					// matches what insertInstruction writes for SUCCESS.
					list.add(Character.valueOf(getCharFromInstructionStatus(UpdateInstructionInterface.INSTRUCTION_STATUS.SUCCESS)));
					
					
					final StringBuilder attribBis = new StringBuilder();
					
					if (updateIdentifier != null) {
						attribBis.append(" AND TABLE_UPDATE.OPERATION_ID=?");
						list.add(updateIdentifier.getIdentifier());
					}
					
					list.add(Integer.valueOf(publicationId));
					
					
					final String queryBis = DbMiscServices.getDatabaseQueryHandler().getQuery(
					"select.get.modification.list.count.bis", subReqBis.toString(), attribBis.toString());
					
					
					final DbResultSet resultSet3 = DbMiscServices.executeSelectPrecompiled(con, queryBis.toString(),list.toArray());
					
					try {
						if (resultSet3.next()) {
							nbInstructionsOk = resultSet3.getInt(1);
						}
					}
					finally {
						resultSet3.close();
					}
					
					resultSet3.close();
					
					
					// Both counts are passed as read, e.g. 3 successful out of 5 gives
					// nbInstructionsOk 3 and nbInstructionsTotal 5.
					updModificationList.add(new UpdateModification(updateIdentifier2, modificationId, executionDate,
							modificationResult, user2, criticity2, title2, nbInstructionsOk, nbInstructionsTotal, errorMsg));
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}
		return updModificationList;
	}

	/**
	 * Returns the stored timestamp of a publication as a Date, or null when the publication has no
	 * timestamp row or the stored value is zero.
	 */
	public Date getTimestamp(final PublicationIdentifier publicationIdentifier) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		Date timestamp = null;

		final Connection con = DbMiscServices.getConnection();

		try {
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.timestamp.history");

			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, publicationId);

			try {
				if (resultSet.next()) {
					// The value is epoch milliseconds, as written by persistTimestamp.
					final long l = resultSet.getLong(1);

					if (l == 0) {
						// A zero value is returned as a null date
						timestamp = null;
					} else {
						// Sets the timestamp
						timestamp = new Date(l);
					}
				} else {
					// No timestamp stored
					timestamp = null;
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return timestamp;
	}

	/**
	 * Lists the publications touched by one update at one date, each with its most severe status
	 * and a message, followed by update-level entries without a publication. Both updateId and
	 * date are dereferenced without a null check, so neither may be null.
	 */
	public List<UpdatedPublication> getUpdatedPublicationList(final UpdateIdentifier updateId, final Date date)
			throws SQLException, ParseException, QueryNotFoundException {
		List<UpdatedPublication> list = new ArrayList<UpdatedPublication>();

		final Connection con = DbMiscServices.getConnection();

		try {

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery(
					"select.get.updated.publication.list");
			
			
			List<Object> param = new ArrayList<Object>();
			

			param.add(updateId.getIdentifier());
			param.add( Long.valueOf(date.getTime()));

			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, param.toArray());

			// Rows of the same publication collapse into one entry because the table is keyed by
			// PublicationIdentifier equality.
			final Hashtable<PublicationIdentifier, String> result = new Hashtable<PublicationIdentifier, String>();

			try {
				boolean canInsert = false;
				// One-character strings compared with the status in column 6.
				final String error = new String(new char[] { ERROR_STATUS_CHAR });
				final String warning = new String(new char[] { WARNING_STATUS_CHAR });

				// Retrieves the updated publications
				while (resultSet.next()) {

					// Columns 1 to 5 build the publication identifier and column 6 holds its
					// status code.
					final PublicationIdentifier publicationIdentifier = DbPublicationServices.newPublicationIdentifier(
							resultSet.getString(1), resultSet.getString(2), 
							resultSet.getLong(3), resultSet.getString(4), resultSet.getString(5));
					
					
					// Severity order is 'E' over 'W' over any other code. For rows S, W, S, E of
					// one publication the kept status goes "S", then "W", stays "W", then becomes
					// "E".
					canInsert = false;

					// Keeps the most severe status for each publication
					if (result.get(publicationIdentifier) != null) {
						if (resultSet.getString(6).equals(error)) {
							canInsert = true;
						} else if (resultSet.getString(6).equals(warning)) {
							if (!result.get(publicationIdentifier).equals(error)) {
								canInsert = true;
							}
						} else {
							if (!result.get(publicationIdentifier).equals(error)
									& !result.get(publicationIdentifier).equals(warning)) {
								canInsert = true;
							}
						}
					} else {
						canInsert = true;
					}

					if (canInsert) {
						result.put(publicationIdentifier, resultSet.getString(6));
					}

				}
			} finally {
				resultSet.close();
			}

			PublicationIdentifier publicationIdentifier;
			String status;

			UpdatedPublication.PublicationUpdateResult publicationUpdateResult;

			String message;

			// For each updated publication
			for (final Enumeration<PublicationIdentifier> e = result.keys(); e.hasMoreElements();) {
				// Gets the publication id
				publicationIdentifier = e.nextElement();
				status = result.get(publicationIdentifier);

				// 'U' decodes to UNKNOWN here, and any code other than 'S', 'W' or 'U' decodes to
				// ERROR.
				publicationUpdateResult = getPublicationUpdateResultFromString(result.get(publicationIdentifier));

				final DbPublicationId dbPublicationId = new DbPublicationId(publicationIdentifier);
				

				// Gets the publication messages
				final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
						"select.get.updated.publication.list.message");

				List<Object> param2 = new ArrayList<Object>();		
				
				// The publication's exported values lead the parameter list, followed by the kept
				// status, the update identifier and the date, matching the message query's
				// placeholders.
				param2.addAll(dbPublicationId.exportVariablesToList());
				
				
				param2.add(status);
				param2.add(updateId.getIdentifier());
				param2.add(Long.valueOf(date.getTime()));
				

				final DbResultSet resultSet2 = DbMiscServices.executeSelectPrecompiled(con, query2, param2.toArray());

				// The message is kept only when every row agrees, with null read as empty: "a","a"
				// gives "a", while "a","b" gives "" and stops reading.
				message = "";

				try {

					if (resultSet2.next()) {
						message = resultSet2.getString(1);

						if (message == null) {
							message = "";
						}
					}

					while (resultSet2.next()) {
						String message2 = resultSet2.getString(1);

						if (message2 == null) {
							message2 = "";
						}

						if (!message.equals(message2)) {
							message = "";

							break;
						}
					}

					final UpdatedPublication updatedPublication = new UpdatedPublication(publicationIdentifier,
							publicationUpdateResult, message);

					// Duplicates are detected through UpdatedPublication equality, so identical
					// entries are added once.
					if (!list.contains(updatedPublication)) {
						list.add(updatedPublication);
					}
				}

				finally {
					resultSet2.close();
				}
			}

			// Gets the update messages when the message is not linked to
			// a
			// publication

			final String query3 = DbMiscServices.getDatabaseQueryHandler().getQuery(
					"select.get.updated.publication.list.disinct.message");

			// Bound with the same update identifier and date as the first query.
			List<Object> param3 = new ArrayList<Object>();		
			

			param3.add(updateId.getIdentifier());
			param3.add(Long.valueOf(date.getTime()));
			

			final DbResultSet resultSet3 = DbMiscServices.executeSelectPrecompiled(con, query3, param3.toArray());

			try {
				while (resultSet3.next()) {
					// Gets the update result
					publicationUpdateResult = getPublicationUpdateResultFromString(resultSet3.getString(2));

					// Gets the message
					message = resultSet3.getString(1);

					if (message == null) {
						message = "";
					}

					// Adds the updated publication
					final UpdatedPublication updatedPublication = new UpdatedPublication(null, publicationUpdateResult,
							message);

					if (!list.contains(updatedPublication)) {
						list.add(updatedPublication);
					}
				}
			} finally {
				resultSet3.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return list;
	}

	/**
	 * Lists updates filtered by an optional identifier, period and exact user name. The fragment
	 * begins with WHERE at the first condition and AND afterwards; with all three, "WHERE
	 * OPERATION_ID=?  AND  UPDATE_DATE <= ? AND  UPDATE_DATE >= ? AND  TABLE_UPDATE.USERNM = ?" is
	 * bound with id, end, start, user.
	 */
	public List<Update> getUpdateList(final Period period, final String userName, final UpdateIdentifier updateId)
			throws SQLException, QueryNotFoundException {
		List<Update> updateList = new ArrayList<Update>();

		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {

			List<Object> paramList = new ArrayList<Object>();

			final StringBuilder attrib = new StringBuilder();

			if (updateId != null) {
				attrib.append("WHERE OPERATION_ID=? ");
				paramList.add(updateId.getIdentifier());
			}

			if (period != null) {
				// Only the keyword is chosen here; the conditions themselves follow, with AND
				// between them when both dates are set.
				if ((period.getEndDate() != null) || (period.getStartDate() != null)) {
					if (updateId == null) {
						attrib.append(" WHERE ");
					} else {
						attrib.append(" AND ");
					}
				}

				if (period.getEndDate() != null) {
					attrib.append(" UPDATE_DATE <= ?");
					paramList.add(Long.valueOf(period.getEndDate().getTime()));
				}

				if (period.getStartDate() != null) {
					if (period.getEndDate() != null) {
						attrib.append(" AND ");
					}

					attrib.append(" UPDATE_DATE >= ?");
					paramList.add(Long.valueOf(period.getStartDate().getTime()));
				}
			}

			if ((userName != null) && !userName.equals("")) {
				// This tests whether any earlier clause was written, so the user condition opens
				// the WHERE clause only when it is the first filter.
				if ((updateId == null)
						&& ((period == null) || ((period.getStartDate() == null) && (period.getEndDate() == null)))) {
					attrib.append(" WHERE ");
				} else {
					attrib.append(" AND ");
				}

				attrib.append(" TABLE_UPDATE.USERNM = ?");
				paramList.add(userName);
			}

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.update.list",
					attrib.toString());

			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, paramList.toArray());

			try {
				while (resultSet.next()) {
					// Columns are update identifier, epoch-millisecond date, status code and user
					// name.
					final UpdateIdentifier updateIdentifier = new UpdateIdentifier(resultSet.getString(1));
					final Date executionDate = new Date(resultSet.getLong(2));

					// 'U' reads back as UNKNOWN, which is the status insertModification gives to a
					// newly created update row.
					final UpdateManager.UpdateResult updateResult = getUpdateResultFromString(resultSet.getString(3));
					final String user = resultSet.getString(4);
					updateList.add(new Update(updateIdentifier, executionDate, user, updateResult));
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return updateList;
	}

	/**
	 * Records one modification result: it reuses or creates the update row for the identifier,
	 * date and user, then inserts the modification. Instructions are stored only when the
	 * publication resolves and updateIsOperational is true. An unresolved publication instead
	 * yields an ERROR modification without a publication id, carrying error message 314.
	 */
	public void insertModification(final ModificationInfo modificationInfo, final String user,
			final boolean updateIsOperational, final PublicationIdentifier publicationIdentifierBis)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {

		final boolean isOperational = updateIsOperational;

		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {

			// Locks the tables for modification
			DbMiscServices.lockTablesForUpdate(con, "TABLE_INSTRUCTION", "TABLE_MODIFICATION", "TABLE_UPDATE",
					"TABLE_UPDATEDDOC");

			// Gets the publication id
			int publicationId = -1;

			// A failed publication lookup is logged at debug level rather than thrown, leaving -1
			// as the marker tested further down.
			try {
				publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifierBis);
			} catch (final DBOperationFailedException e) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_452, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationIdentifierBis.getIdentifier() }));
			}

			final UpdateModificationDescription modificationDescription = modificationInfo.getModificationDescription();

			int updateId = -1;
			final Date date = modificationInfo.getUpdateDate();

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.insert.modification");
			// An existing update row is matched on identifier, date in milliseconds and user; its
			// id is reused so several modifications share one update.
			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, modificationDescription
					.getUpdateIdentifier().getIdentifier(), Long.valueOf(date.getTime()), user);

			try {
				if (resultSet.next()) {
					updateId = resultSet.getInt(1);
				} else {
					List<Object> paramList = new ArrayList<Object>();
					paramList.add(modificationDescription.getUpdateIdentifier().getIdentifier());
					paramList.add(user);
					paramList.add(Long.valueOf(date.getTime()));
					paramList.add("U");


					final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.modification.update");

					updateId = DbMiscServices.executeInsertPrecompiledWithId(con, query2, paramList.toArray());
				}
			} finally {
				resultSet.close();
			}

			final String title = modificationDescription.getTitle();
			// HIGH gives 'H', MEDIUM gives 'M' and any other criticity gives 'L'.
			final char criticity = getCharFromDescrCriticity(modificationDescription.getCriticity());
			// A null result is stored as 'E'.
			final char status = getCharFromModificationResult(modificationInfo.getResult());
			final ModificationIdentifier modificationIdentifier = modificationDescription.getModificationIdentifier();
			final ModificationException modificationException = modificationInfo.getException();
			String errorMsg = "";

			// The stored error text is empty unless the modification carries an exception.
			if (modificationException != null) {
				errorMsg = serializeExceptionAsTxt(modificationException);
			}

			if (publicationId != -1) {

				List<Object> paramList2 = new ArrayList<Object>();
				paramList2.add(modificationIdentifier.getIdentifier());
				paramList2.add(Character.valueOf(status));
				paramList2.add(Character.valueOf(criticity));
				paramList2.add(title);
				paramList2.add(errorMsg);
				paramList2.add(Integer.valueOf(updateId));
				paramList2.add(Integer.valueOf(publicationId));

				// Inserts the modification
				final String query4 = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.modification");

				// The generated id of the modification row becomes the owner of every instruction
				// inserted below.
				final int modificationInstructionId = DbMiscServices.executeInsertPrecompiledWithId(con, query4, paramList2.toArray());

				// Inserts the instructions
				if (isOperational) {
					insertInstruction(con, modificationInfo.getBinariesUpdateCommands(), modificationInstructionId);

					insertInstruction(con, modificationInfo.getDataUpdateCommands(), modificationInstructionId);

					insertInstruction(con, modificationInfo.getDocUpdateCommands(), modificationInstructionId);

					insertInstruction(con, modificationInfo.getPublicationUpdateCommands(), modificationInstructionId);
				}

			} else {
				// Whatever the reported result, a modification whose publication could not be
				// resolved is stored with 'E'.
				final char status2 = getCharFromModificationResult(UpdateManager.ModificationResult.ERROR);

				logger.error(new LogMessage(ICSLogEventConstants.LOG_453, ICSMessageInfoRetriever.getInstance(),
						new Object[] { publicationIdentifierBis.getIdentifier() }));

				
				// Only the description of message 314, built with the publication identifier, is
				// stored; the solution text is dropped.
				String messageDescription = new Message(MessageFactory.getInstance().getErrorMessage(314, publicationIdentifierBis.getIdentifier()), 
												MessageFactory.getInstance().getErrorSolution(314)).getDescription();

				List<Object> paramList3 = new ArrayList<Object>();
				paramList3.add(modificationIdentifier.getIdentifier());
				paramList3.add(Character.valueOf(status2));
				paramList3.add(Character.valueOf(criticity));
				paramList3.add(title);
				paramList3.add(messageDescription);
				// Six values are bound here; unlike the normal insert, no publication id follows
				// the update id.
				paramList3.add(Integer.valueOf(updateId));

			
				
				// Inserts the modification
				final String query5 = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.modification.bis");

				DbMiscServices.executeInsertPrecompiledWithId(con, query5, paramList3.toArray());
			}

			// One commit covers the update row, the modification and all instructions, so any
			// failure before it rolls back all of them.
			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}
	}

	/**
	 * Copies every modification of the origin publication, with its instructions, into the
	 * destination. Each insert helper commits on its own connection, so a failure midway leaves
	 * the rows already copied in place. A DBOperationFailedException is wrapped in an
	 * SQLException.
	 */
	public void mergeHistories(final PublicationIdentifier origin, final PublicationIdentifier destination)
			throws SQLException, QueryNotFoundException {
		try {
			// All filters are null, so every modification of the origin is returned.
			final List<UpdateModification> updateModifications = getModificationList(origin, null, null, null, null,
					null, null, null);

			int updateId;

			for (final UpdateModification updateModification : updateModifications) {

				// The id returned by the modification insert becomes the owner id of each copied
				// instruction.
				updateId = insertUpdateModification(updateModification, destination);

				// Instructions are read from the origin by modification identifier, then written
				// under the new row.
				final List<UpdateInstruction> updateInstructions = getInstructions(origin, updateModification
						.getModificationIdentifier());

				for (final UpdateInstruction updateInstruction : updateInstructions) {
					insertUpdateInstruction(updateInstruction, updateId);
				}
			}
		} catch (final DBOperationFailedException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Resolves the publication id and stores the timestamp through the protected overload,
	 * committing both steps together.
	 */
	public void persistTimestamp(final PublicationIdentifier publicationIdentifier, final Date date) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		final Connection con = DbMiscServices.getConnection();

		try {

			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			persistTimestamp(con, publicationId, date);

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}
	}

	/**
	 * Resolves the publication id, logs it with the identifier, and runs the reset query for that
	 * id in one transaction.
	 */
	public void resetTimestamp(final PublicationIdentifier publicationIdentifier) throws DBOperationFailedException,
			SQLException, QueryNotFoundException {

		final Connection con = DbMiscServices.getConnection();

		try {
			// Gets the publication id
			final int publicationId = DbPublicationServices.getInstance().getPublicationId(con, publicationIdentifier);

			logger.debug(new LogMessage(ICSLogEventConstants.LOG_454, ICSMessageInfoRetriever.getInstance(),
					new Object[] { publicationIdentifier.getIdentifier(), String.valueOf(publicationId) }));
					

			// Resets the timestamp of the publication
			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("update.reset.timestamp.history");

			DbMiscServices.executeUpdatePrecompiled(con, query, Integer.valueOf(publicationId));

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}
	}

	/**
	 * Sets the stored status of the update row matching identifier, user name and date. Values are
	 * bound as status, identifier, user, date in milliseconds.
	 */
	public void updateUpdateResult(final UpdateIdentifier updateIdentifier, final String userName, final Date updateDate,
			final UpdateManager.UpdateResult updateResult) throws SQLException, QueryNotFoundException {

		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {
			// SUCCESS gives 'S', WARNING gives 'W', and any other result, UNKNOWN included, gives
			// 'E'.
			final char modificationResult = getCharFromUpdateResult(updateResult);

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("update.update.result");

			DbMiscServices.executeUpdatePrecompiled(con, query, Character.valueOf(modificationResult), updateIdentifier.getIdentifier(), userName,
					Long.valueOf(updateDate.getTime()));

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}
	}

	/**
	 * Inserts the publication's timestamp when the select finds no row and updates it otherwise.
	 * It runs on the caller's connection and does not commit, so the caller owns the transaction.
	 */
	protected void persistTimestamp(final Connection con, final int publicationId, final Date date) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {

		final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.persist.timestamp.history");

		final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, Integer.valueOf(publicationId));

		try {

			// Stored as epoch milliseconds, the form getTimestamp reads back.
			final Long timestamp = new Long(date.getTime());

			if (!resultSet.next()) {

				// Inserts the timestamp
				final String query2 = DbMiscServices.getDatabaseQueryHandler()
						.getQuery("insert.persist.timestamp.history");

				// Both the insert and the update bind the timestamp first and the publication id
				// second.
				DbMiscServices.executeInsertPrecompiledWithId(con, query2,
						new Object[] { timestamp, Integer.valueOf(publicationId) });

			} else {

				// Updates the timestamp
				final String query3 = DbMiscServices.getDatabaseQueryHandler().getQuery(
						"update.persist.timestamp.history");

				DbMiscServices.executeUpdatePrecompiled(con, query3, timestamp, Integer.valueOf(publicationId));

			}
		} finally {
			resultSet.close();
		}
	}

	/**
	 * Runs on the caller's connection with 'U' as its only value and leaves the commit to the
	 * caller.
	 */
	private void deleteUnreferrencedUpdates(final Connection connection) throws SQLException, QueryNotFoundException {
		final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("delete.unreferrenced.updates");
		DbMiscServices.executeDeletePrecompiled(connection, query, UNKNOWN_STATUS_CHAR);
	}

	private char getCharFromDescrCriticity(final UpdateModificationDescription.CRITICITY descrCriticity) {
		switch (descrCriticity) {
		case HIGH:
			return HIGH_STATUS_CHAR;
		case MEDIUM:
			return MEDIUM_STATUS_CHAR;
		default:
			return LOW_STATUS_CHAR;
		}
	}

	/**
	 * CONDITION_NOT_SATISFIED is stored as 'W', and every status other than SUCCESS and
	 * CONDITION_NOT_SATISFIED is stored as 'E'.
	 */
	private char getCharFromInstructionStatus(final UpdateInstructionInterface.INSTRUCTION_STATUS status) {
		switch (status) {
		case SUCCESS:
			return SUCCESS_STATUS_CHAR;
		case CONDITION_NOT_SATISFIED:
			return WARNING_STATUS_CHAR;
		default:
			return ERROR_STATUS_CHAR;
		}
	}

	private char getCharFromModificationCriticity(final UpdateManager.ModificationCriticity criticity) {
		switch (criticity) {
		case HIGH:
			return HIGH_STATUS_CHAR;
		case MEDIUM:
			return MEDIUM_STATUS_CHAR;
		default:
			return LOW_STATUS_CHAR;
		}
	}

	/**
	 * Null maps to 'E' before the switch is reached.
	 */
	private char getCharFromModificationResult(final UpdateManager.ModificationResult result) {
		if (result == null) {
			return ERROR_STATUS_CHAR;
		}

		switch (result) {
		case SUCCESS:
			return SUCCESS_STATUS_CHAR;
		case WARNING:
			return WARNING_STATUS_CHAR;
		default:
			return ERROR_STATUS_CHAR;
		}
	}

	/**
	 * Each listed operation has its own code; any other value is stored as 'A'.
	 */
	private char getCharFromOperation(final UpdateInstruction.Operation operation) {
		switch (operation) {
		case APPEND:
			return APPEND_OPERATION_CHAR;
		case INSERT_BEFORE:
			return INSERT_BEFORE_OPERATION_CHAR;
		case INSERT_AFTER:
			return INSERT_AFTER_OPERATION_CHAR;
		case UPDATE:
			return UPDATE_OPERATION_CHAR;
		case REMOVE:
			return REMOVE_OPERATION_CHAR;
			default:
				return APPEND_OPERATION_CHAR;
		}
	}

	/**
	 * NODE and any unlisted type are both stored as 'N'.
	 */
	private char getCharFromType(final UpdateInstruction.Type type) {
		switch (type) {
		case BLOB:
			return BLOB_TYPE_CHAR;
		case DOCUMENT:
			return DOCUMENT_TYPE_CHAR;
		case PUBLICATION:
			return PUBLICATION_TYPE_CHAR;
		case NODE:
			return NODE_TYPE_CHAR;
		default:
			return NODE_TYPE_CHAR;
		}
	}

	private char getCharFromUpdateResult(final UpdateManager.UpdateResult result) {
		switch (result) {
		case SUCCESS:
			return SUCCESS_STATUS_CHAR;
		case WARNING:
			return WARNING_STATUS_CHAR;
		default:
			return ERROR_STATUS_CHAR;
		}
	}

	/**
	 * Maps the user wildcards to SQL LIKE wildcards, e.g. "doc?-*" becomes "doc_-%"; a literal '%'
	 * or '_' in the expression passes through and also acts as a wildcard.
	 */
	private String getDbPatternFromFullTextPattern(final FullTextPattern fullTextPattern) {
		return fullTextPattern.getExpression().replace('*', '%').replace('?', '_');
	}

	/**
	 * Only the first character is read; null yields null, an empty string throws
	 * StringIndexOutOfBoundsException, and any code but 'S' or 'W' reads as ERROR.
	 */
	private UpdateManager.ModificationResult getModificationResultFromString(final String string) {
		if (string != null) {
			final char modificationResult = string.charAt(0);

			switch (modificationResult) {
			case SUCCESS_STATUS_CHAR:
				return UpdateManager.ModificationResult.SUCCESS;
			case WARNING_STATUS_CHAR:
				return UpdateManager.ModificationResult.WARNING;
			default:
				return UpdateManager.ModificationResult.ERROR;
			}
		}

		return null;
	}

	/**
	 * Null yields null and any unknown first character decodes as APPEND, matching the encoder's
	 * fallback.
	 */
	private UpdateInstruction.Operation getOperationFromString(final String string) {
		UpdateInstruction.Operation operation = null;

		if (string != null) {
			final char type = string.charAt(0);

			switch (type) {
			case APPEND_OPERATION_CHAR:
				operation = UpdateInstruction.Operation.APPEND;
				break;
			case INSERT_BEFORE_OPERATION_CHAR:
				operation = UpdateInstruction.Operation.INSERT_BEFORE;
				break;
			case INSERT_AFTER_OPERATION_CHAR:
				operation = UpdateInstruction.Operation.INSERT_AFTER;
				break;
			case REMOVE_OPERATION_CHAR:
				operation = UpdateInstruction.Operation.REMOVE;
				break;
			case UPDATE_OPERATION_CHAR:
				operation = UpdateInstruction.Operation.UPDATE;
				break;
			default:
				operation = UpdateInstruction.Operation.APPEND;
				break;
			}
		}

		return operation;
	}

	/**
	 * Unlike the modification-result decoder, 'U' is recognised and read as UNKNOWN.
	 */
	private UpdatedPublication.PublicationUpdateResult getPublicationUpdateResultFromString(final String string) {
		if (string != null) {
			final char update = string.charAt(0);

			switch (update) {
			case SUCCESS_STATUS_CHAR:
				return UpdatedPublication.PublicationUpdateResult.SUCCESS;
			case WARNING_STATUS_CHAR:
				return UpdatedPublication.PublicationUpdateResult.WARNING;
			case UNKNOWN_STATUS_CHAR:
				return UpdatedPublication.PublicationUpdateResult.UNKNOWN;
			default:
				return UpdatedPublication.PublicationUpdateResult.ERROR;
			}
		}

		return null;
	}

	/**
	 * Only 'B', 'D' and 'P' are decoded. Every other code, including the stored 'N', reads back
	 * as NODE. Null yields null, and an empty string throws StringIndexOutOfBoundsException.
	 */
	private UpdateInstruction.Type getTypeFromChar(final String string) {
		UpdateInstruction.Type type = null;

		if (string != null) {
			final char type2 = string.charAt(0);

			switch (type2) {
			case BLOB_TYPE_CHAR:
				type = UpdateInstruction.Type.BLOB;
				break;
			case DOCUMENT_TYPE_CHAR:
				type = UpdateInstruction.Type.DOCUMENT;
				break;
			case PUBLICATION_TYPE_CHAR:
				type = UpdateInstruction.Type.PUBLICATION;
				break;
			default:
				type = UpdateInstruction.Type.NODE;
				break;
			}
		}

		return type;
	}

	/**
	 * Finds the id of the update row matching the modification's update identifier and execution
	 * date, on its own connection. Returns -1 when no row matches, and insertUpdateModification
	 * binds that value unchanged.
	 */
	private int getUpdateIdFromDb(final UpdateModification updateModification) throws SQLException,
			QueryNotFoundException {
		int updateId = -1;

		final Connection con = DbMiscServices.getConnection();

		try {

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.update.id.from.db");

			List<Object> paramList = new ArrayList<Object>();
			paramList.add(updateModification.getUpdateIdentifier().getIdentifier());
			paramList.add(Long.valueOf(updateModification.getExecutionDate().getTime()));

			final DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(con, query, paramList.toArray());

			try {
				if (resultSet.next()) {
					updateId = resultSet.getInt(1);
				}
			} finally {
				resultSet.close();
			}

			con.commit();
		} catch (final SQLException e) {
			con.rollback();
			throw e;
		} catch (final QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return updateId;
	}

	/**
	 * Null yields null; 'U' is read as UNKNOWN and any unrecognised code as ERROR.
	 */
	private UpdateManager.UpdateResult getUpdateResultFromString(final String string) {
		if (string != null) {
			final char updateResult = string.charAt(0);

			switch (updateResult) {
			case SUCCESS_STATUS_CHAR:
				return UpdateManager.UpdateResult.SUCCESS;
			case WARNING_STATUS_CHAR:
				return UpdateManager.UpdateResult.WARNING;
			case UNKNOWN_STATUS_CHAR:
				return UpdateManager.UpdateResult.UNKNOWN;
			default:
				return UpdateManager.UpdateResult.ERROR;
			}
		}

		return null;
	}

	/**
	 * Null yields null, and any code other than 'L', 'M' or 'H' is read as LOW.
	 */
	private UpdateManager.ModificationCriticity getUpdCriticityFromString(final String string) {
		UpdateManager.ModificationCriticity criticity = null;

		if (string != null) {
			final char criticity2 = string.charAt(0);

			switch (criticity2) {
			case LOW_STATUS_CHAR:
				criticity = UpdateManager.ModificationCriticity.LOW;
				break;
			case MEDIUM_STATUS_CHAR:
				criticity = UpdateManager.ModificationCriticity.MEDIUM;
				break;
			case HIGH_STATUS_CHAR:
				criticity = UpdateManager.ModificationCriticity.HIGH;
				break;
			default:
				criticity = UpdateManager.ModificationCriticity.LOW;
				break;
			}
		}

		return criticity;
	}

	/**
	 * Writes the instructions of one list under a modification, recursing so that conditional
	 * blocks and instruction sets are flattened into rows under the same modification id. An
	 * instruction that is not to be persisted is skipped together with any children. Runs on the
	 * caller's connection without committing.
	 */
	private void insertInstruction(final Connection connection, final UpdateInstructionsList instructionsList,
			final int modificationId) throws SQLException, DBOperationFailedException, QueryNotFoundException {

		if (instructionsList != null) {
			int instructionId;

			List<Object> paramList = null;

			// Inserts the instructions for the modification
			for (final UpdateInstructionInterface instruction : instructionsList.getInstructions()) {

				// The IfCondition test comes before isInstructionSet, so a conditional block is
				// always expanded through its own instruction list.
				if (instruction.isToPersistInDatabase()) {

					// IF statement management
					if (instruction instanceof IfCondition) {

						final IfCondition ifCondition = (IfCondition) instruction;
						insertInstruction(connection, ifCondition.getInstructions(), modificationId);

					} else if (instruction.isInstructionSet()) {
						// Instruction set management
						insertInstruction(connection, instruction.getInstructionSet(), modificationId);
					} else {

						final char operationChar = getCharFromOperation(instruction.getOperation());
						final char typeChar = getCharFromType(instruction.getInstructionType());
						final char statusChar = getCharFromInstructionStatus(instruction.getStatus());

						// Gets the mime type
						String mimeType = "";

						// A BLOB instruction is cast to AbstractBinaryInstruction to read its mime
						// type, so every BLOB instruction must be of that class; other types store
						// an empty mime type.
						if (instruction.getInstructionType().equals(UpdateInstruction.Type.BLOB)) {
							final AbstractBinaryInstruction instructionCopy = (AbstractBinaryInstruction) instruction;

							mimeType = instructionCopy.getMimeType();
						}

						// The message is bound as returned, null included.
						String message = instruction.getMessage();

						paramList = new ArrayList<Object>();
						paramList.add(Character.valueOf(operationChar));
						paramList.add(Character.valueOf(typeChar));
						paramList.add(Character.valueOf(statusChar));
						paramList.add(mimeType);
						paramList.add(message);
						paramList.add(Integer.valueOf(modificationId));

						final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.instruction");

						// The generated instruction id keys the updated-document rows inserted
						// below.
						instructionId = DbMiscServices.executeInsertPrecompiledWithId(connection, query, paramList
								.toArray());

						// Inserts the updated document
						if (instruction.getUpdatedDocuments() != null) {
							// Gets the documents modified by the instruction
							final List<String> updatedDocumentList = instruction.getUpdatedDocuments();

							// A null or empty document list inserts no document rows.
							if ((updatedDocumentList != null) && (updatedDocumentList.size() > 0)) {
								// Inserts the updated documents
								final Iterator<String> iterator4 = updatedDocumentList.iterator();
								String name;

								while (iterator4.hasNext()) {
									name = iterator4.next();

									// Inserts the updated document name
									final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
											"insert.instruction.updatedoc");

									paramList = new ArrayList<Object>();
									paramList.add(name);
									paramList.add(Integer.valueOf(instructionId));

									DbMiscServices.executeInsertPrecompiledWithId(connection, query2, paramList
											.toArray());
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Writes one instruction read from history and its document names under the given owner id,
	 * committing on its own connection. Codes are bound as Strings here, and the status goes
	 * through getCharFromModificationResult because the source holds a modification result.
	 */
	private void insertUpdateInstruction(final UpdateInstruction updateInstruction, final int updateId)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {

		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {

			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.update.instruction");

			List<Object> paramList = new ArrayList<Object>();
			paramList.add(String.valueOf(getCharFromOperation(updateInstruction.getOperation())));
			paramList.add(String.valueOf(getCharFromType(updateInstruction.getType())));
			paramList.add(String.valueOf(getCharFromModificationResult(updateInstruction.getResult())));
			paramList.add(updateInstruction.getMimeType());
			paramList.add(updateInstruction.getMessage());
			paramList.add(Integer.valueOf(updateId));

			final int instructionId = DbMiscServices.executeInsertPrecompiledWithId(con, query, paramList.toArray());

			// The document list must not be null; getInstructions always supplies one, empty when
			// there are none.
			for (final String documentId : updateInstruction.getUpdatedDocuments()) {
				final String query2 = DbMiscServices.getDatabaseQueryHandler().getQuery(
						"insert.update.instruction.updatedoc");

				paramList.clear();
				paramList.add(documentId);
				// The instruction id is bound as a String here.
				paramList.add(String.valueOf(instructionId));

				DbMiscServices.executeInsertPrecompiledWithId(con, query2, paramList.toArray());
			}

			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

	}

	/**
	 * Inserts a copy of a modification under the destination publication and returns its generated
	 * id. The update id comes from getUpdateIdFromDb on a separate connection and is -1 when the
	 * update row is not found.
	 */
	private int insertUpdateModification(final UpdateModification updateModification,
			final PublicationIdentifier publicationIdentifier) throws SQLException, DBOperationFailedException,
			QueryNotFoundException {
		int updateModificationId = -1;

		// Connection & statements
		final Connection con = DbMiscServices.getConnection();

		try {
			final String query = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.update.modification");

			List<Object> paramList = new ArrayList<Object>();
			paramList.add(updateModification.getModificationIdentifier().getIdentifier());
			paramList.add(String.valueOf(getCharFromModificationResult(updateModification.getModificationResult())));
			paramList.add(String.valueOf(getCharFromModificationCriticity(updateModification.getCriticity())));
			paramList.add(updateModification.getTitle());
			paramList.add(updateModification.getMessage());
			paramList.add(Integer.valueOf(getUpdateIdFromDb(updateModification)));
			paramList.add(Integer.valueOf(DbPublicationServices.getInstance().getPublicationId(con,
					publicationIdentifier)));

			updateModificationId = DbMiscServices.executeInsertPrecompiledWithId(con, query, paramList.toArray());
			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			con.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(con);
		}

		return updateModificationId;

	}

	/**
	 * Converts an exception to a text data
	 * 
	 * @param exception
	 *            an exception
	 * @return a text data
	 */
	private String serializeExceptionAsTxt(final ModificationException exception) {
		// Description and solution are joined with no separator; for "Failed." and "Retry." the
		// stored text is "Failed.Retry."
		final StringBuilder buff = new StringBuilder();
		buff.append(exception.getErrorMessage().getDescription());
		buff.append(exception.getErrorMessage().getSolution());

		return buff.toString();
	}

}
