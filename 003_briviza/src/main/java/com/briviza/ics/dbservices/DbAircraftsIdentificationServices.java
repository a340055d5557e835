package com.briviza.ics.dbservices;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.dbservices.dbmisc.DbResultSet;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.utils.string.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stores and reads the MSN and ACN values and a timestamp per publication. Each public method
 * takes its own connection, commits on success, rolls back on SQLException and always releases the
 * connection.
 */
public final class DbAircraftsIdentificationServices {

	/** Flag used to indicate that a publication has no MSN. */
	private static final String NO_MSN = "NO_MSN";
	
	/** Flag used to indicate that a publication has no ACN. */
	private static final String NO_ACN = "NO_ACN";

	private static DbAircraftsIdentificationServices dbAircraftsIdentificationServices = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DbAircraftsIdentificationServices getInstance() throws SQLException {
		if (dbAircraftsIdentificationServices == null)
			dbAircraftsIdentificationServices = new DbAircraftsIdentificationServices();
		return dbAircraftsIdentificationServices;
	}

	private DbAircraftsIdentificationServices() {
	}
	
	/**
	 * Adds a MSN in the database, as well as the related ACN
	 * @param infoMsnDb The MSN to add.
	 * @param publicationId The ID of the publication the MSN is related to.
	 * @throws SQLException
	 */
	private void addMSNAndRelatedACN(final Connection connection, final InfoMsnDB infoMsnDb, final int publicationId)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {
		// Null entries and null or empty MSN values are skipped without error. The ACNs of a
		// skipped MSN are skipped with it.
		if (infoMsnDb != null) {
			String msnValue = infoMsnDb.getMsnValue();
			if (StringUtils.isNotEmpty(msnValue)) {
				//The MSN is processed.
				DbMiscServices.executeInsertPrecompiledNoId(connection,
						DbMiscServices.getDatabaseQueryHandler().getQuery("insert.msn.for.pub.id"), msnValue, publicationId);

				//The related ACN are added to the database.
				List<InfoAcnDB> listInfoAcn = infoMsnDb.getAcnList();
				if (CollectionUtils.isNotEmpty(listInfoAcn)) {
					for (InfoAcnDB infoAcnDb : listInfoAcn) {
						// ACN rows are tied to the publication ID only, not to the MSN they were
						// listed under.
						addACN(connection, infoAcnDb, publicationId);
					}
				}
			}
		}
	}

	/**
	 * Adds an ACN in the database.
	 * @param infoAcnDb The ACN to add.
	 * @param publicationId The ID of the publication the ACN is related to.
	 * @throws SQLException
	 */
	private void addACN(final Connection connection, final InfoAcnDB infoAcnDb, final int publicationId) throws SQLException,
			DBOperationFailedException, QueryNotFoundException {
		if (infoAcnDb != null) {
			String acnValue = infoAcnDb.getAcnValue();
			// A null or empty ACN value is skipped without error.
			if (StringUtils.isNotEmpty(acnValue)) {
				//The ACN is processed.
				DbMiscServices.executeInsertPrecompiledNoId(connection,
						DbMiscServices.getDatabaseQueryHandler().getQuery("insert.add.acn"), acnValue, publicationId);
			}
		}
	}

	public List<PublicationIdentifier> getPublicationsByACN(final String acn) throws SQLException, QueryNotFoundException {
		List<PublicationIdentifier> pubIdentifierList = null;

		Connection conn = DbMiscServices.getConnection();
		
		DbResultSet dbRss = null;
		try {
			final String getPublicationByACNSelectRequest = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.publication.by.acn");
			// Binds the ACN and then the NO_ACN flag as the two statement parameters. The query in
			// the properties file must expect them in that order.
			dbRss = DbMiscServices.executeSelectPrecompiled(conn, getPublicationByACNSelectRequest, acn, NO_ACN);
			// The result is never null on return; no match gives an empty list.
			pubIdentifierList = new ArrayList<PublicationIdentifier>();
			while (dbRss.next()) {
				// Columns are read by position, so the select must keep this order: document ID,
				// issue, issue date as a long, order number, version.
				String docId = dbRss.getString(1);
				String issue = dbRss.getString(2);
				long issueDate = dbRss.getLong(3);
				String orderNb = dbRss.getString(4);
				String version = dbRss.getString(5);
	
				PublicationIdentifier pubId = DbPublicationServices.newPublicationIdentifier(docId, issue, issueDate, orderNb,
						version);
	
				pubIdentifierList.add(pubId);
			}
			dbRss.close();

			// The commit ends the transaction opened by the read.
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
		
		return pubIdentifierList;
	}

	public List<PublicationIdentifier> getPublicationsByMSN(final String msn) throws SQLException, QueryNotFoundException{
		List<PublicationIdentifier> pubIdentifierList = null;

		Connection conn = DbMiscServices.getConnection();
		
		DbResultSet dbRss = null;
		try {
			final String getPublicationByMSNSelectRequest = DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.publication.by.msn");
			// Same binding as for ACN: the MSN first, then the NO_MSN flag.
			dbRss = DbMiscServices.executeSelectPrecompiled(conn, getPublicationByMSNSelectRequest, msn, NO_MSN);
			pubIdentifierList = new ArrayList<PublicationIdentifier>();
			while (dbRss.next()) {
				String docId = dbRss.getString(1);
				String issue = dbRss.getString(2);
				long issueDate = dbRss.getLong(3);
				String orderNb = dbRss.getString(4);
				String version = dbRss.getString(5);
	
				PublicationIdentifier pubId = DbPublicationServices.newPublicationIdentifier(docId, issue, issueDate, orderNb,
						version);
	
				pubIdentifierList.add(pubId);
			}
			dbRss.close();

			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
		
		return pubIdentifierList;
	}

	/**
	 * Add all MSNs (and the related ACNs) specified in the list for the publication ID.
	 * If the list is empty, the publication is flagged as having no MSN and no ACN.
	 * @param infoMsnDbList The list of MSNs to add.
	 * @param pubId The publication ID of the publication we would like to update.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	public void addAllAircraftsIdentification(final List<InfoMsnDB> infoMsnDbList, final PublicationIdentifier pubId)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {
		// A null or empty list writes the NO_MSN and NO_ACN flags instead, through a separate
		// connection and transaction.
		if (CollectionUtils.isEmpty(infoMsnDbList)) {
			flagPublicationHasNoAircraftsIdentification(pubId);
		} else {
			Connection conn = DbMiscServices.getConnection();
			
			try {
				// All MSN and ACN inserts share one transaction, so an SQLException anywhere rolls
				// back the whole list.
				int publicationID = DbPublicationServices.getInstance().getPublicationId(conn, pubId);
				//Updates the contents of the database related to the current publication.
				for (InfoMsnDB infoMsnDb : infoMsnDbList) {
					addMSNAndRelatedACN(conn, infoMsnDb, publicationID);
				}
				
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			} finally {
				DbMiscServices.releaseConnection(conn);
			}
		}
	}
	
	/**
	 * Removes the ACNs and MSNs of the publication corresponding to the publication ID.
	 * @param pubId The identifier of the publication we would like to clear.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	public void clearAllAircraftsIdentification(final PublicationIdentifier pubId)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {

		Connection conn = DbMiscServices.getConnection();
		
		try {
			// Both deletions share one transaction, so an SQLException leaves both the MSNs and
			// the ACNs in place.
			int publicationID = DbPublicationServices.getInstance().getPublicationId(conn, pubId);
			
			//Removes the previous information.
			deleteAllMSN(conn, publicationID);
			deleteAllACN(conn, publicationID);
			
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
	}
	
	/**
	 * Flags the publication as referencing no MSN and no ACN.
	 * @param pubId The identifier of the publication we would like to flag.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	public void flagPublicationHasNoAircraftsIdentification(final PublicationIdentifier pubId)
			throws SQLException, DBOperationFailedException, QueryNotFoundException {

		Connection conn = DbMiscServices.getConnection();
		
		try {
			// Both flags are inserted in one transaction; either both are committed or neither is.
			int publicationID = DbPublicationServices.getInstance().getPublicationId(conn, pubId);
			
			//Inserts the no-MSN and no-ACN flags.
			DbMiscServices.executeInsertPrecompiledNoId(conn, DbMiscServices.getDatabaseQueryHandler().getQuery("insert.flag.no.msn"),
					NO_MSN, publicationID);
			DbMiscServices.executeInsertPrecompiledNoId(conn, DbMiscServices.getDatabaseQueryHandler().getQuery("insert.flag.no.acn"),
					NO_ACN, publicationID);
			
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
	}
	
	/**
	 * Updates the timestamp corresponding to the current publication identifier.
	 * @param pubId The identifier of the publication we would like to update.
	 * @param timestamp The timestamp value to persist.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	public void persistTimestamp(final PublicationIdentifier pubId, final Date timestamp) throws SQLException, DBOperationFailedException, QueryNotFoundException {

		Connection conn = DbMiscServices.getConnection();

		try {
			int publicationId = DbPublicationServices.getInstance().getPublicationId(conn, pubId);
			// The connection is passed down so the read and the write share this transaction;
			// committing is left to this method.
			persistTimestamp(conn, publicationId, timestamp);

			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
	}

	/**
	 * Updates the timestamp corresponding to the current publication identifier.
	 * @param conn The database connection.
	 * @param publicationId The identifier of the publication we would like to update.
	 * @param timestamp The timestamp value to persist.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	protected void persistTimestamp(final Connection conn, final int publicationId, final Date timestamp) throws SQLException, DBOperationFailedException, QueryNotFoundException {

		// Updates the row when the publication already has one, otherwise inserts it. The value is
		// stored as milliseconds since the epoch. The caller commits.
		final DbResultSet dbRss = DbMiscServices.executeSelectPrecompiled(conn,
				DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.timestamp.id"),
				publicationId);

		try {
			if (dbRss.next()) {
				DbMiscServices.executeUpdatePrecompiled(conn,  DbMiscServices.getDatabaseQueryHandler().getQuery("update.persist.timestamp"),
						new Long(timestamp.getTime()), publicationId);
			} else {
				DbMiscServices.executeInsertPrecompiledWithId(conn,  DbMiscServices.getDatabaseQueryHandler().getQuery("insert.persist.timestamp"),
						new Object[]{new Long(timestamp.getTime()), publicationId});
			}
		} finally {
			// Closed even when the update or insert throws.
			dbRss.close();
		}
	}
	
	/**
	 * Retrieve the timestamp corresponding to the identifier.
	 * @param pubId The identifier of the publication we would like to query.
	 * @return The timestamp, or null if none is stored.
	 * 
	 * @throws SQLException
	 * @throws QueryNotFoundException 
	 */
	public Date getTimestamp(final PublicationIdentifier pubId) throws SQLException, DBOperationFailedException, QueryNotFoundException {

		Date result = null;
		final Connection conn = DbMiscServices.getConnection();

		try {
			int publicationId = DbPublicationServices.getInstance().getPublicationId(conn, pubId);

			final DbResultSet dbRss = DbMiscServices.executeSelectPrecompiled(conn,
					DbMiscServices.getDatabaseQueryHandler().getQuery("select.get.timestamp.msnacnts"), new Integer(publicationId));

			try {
				if (dbRss.next()){
					long timestampLong = dbRss.getLong(1);
					// A stored 0 reads as null, the same as no row. A timestamp exactly at the
					// epoch therefore cannot be told apart from none.
					if (timestampLong == 0) {
						result = null;
					} else {
						result = new Date(timestampLong);
					}
				}
			} finally {
				dbRss.close();
			}
			conn.commit();
		} catch (SQLException e){
			conn.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Applies "update.reset.timestamp" to the publication in its own transaction.
	 */
	public void resetTimestamp(final PublicationIdentifier pubId) throws DBOperationFailedException, SQLException, QueryNotFoundException {

		final Connection conn = DbMiscServices.getConnection();
		try {
			int publicationId = DbPublicationServices.getInstance().getPublicationId(conn, pubId);

			//We update the timestamp in the database.
			DbMiscServices.executeUpdatePrecompiled(conn, DbMiscServices.getDatabaseQueryHandler().getQuery("update.reset.timestamp"), new Integer(publicationId));
			conn.commit();

		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} catch (QueryNotFoundException e) {
			conn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(conn);
		}
	}

	/** Deletes all the MSNs corresponding to the specified publication. */
	private void deleteAllMSN(final Connection connection, final int publicationId) throws SQLException, QueryNotFoundException {
		DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery("delete.all.msn"),
				new Integer(publicationId));
	}
	
	/** Deletes all the ACNs corresponding to the specified publication. */
	private void deleteAllACN(final Connection connection, final int publicationId) throws SQLException, QueryNotFoundException {
		DbMiscServices.executeDeletePrecompiled(connection, DbMiscServices.getDatabaseQueryHandler().getQuery("delete.all.acn"),
				new Integer(publicationId));
	}
}
