/*
 * Builds publication identifiers from raw fields and looks them up in the database through named
 * precompiled queries. Both lookups wrap the identifier in a DbPublicationId and pass its exported
 * variables as the query parameters to DbMiscServices. getPublicationId works on a connection the
 * caller supplies and leaves it open. publicationIdExists obtains its own connection, rolls it
 * back on failure and closes it before returning. A missing row or a parse failure is logged under
 * LOG_451 and rethrown as DBOperationFailedException with message code 311, 312 or 313.
 */
package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.common.util.date.GMTRevDateUtils;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.dbservices.dbmisc.DbResultSet;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Database functions and queries over publication.
 * 
 */
public class DbPublicationServices {

    private final Logger logger = Logger.getLogger(DbPublicationServices.class);

    /** Singleton instance. */
    private static final DbPublicationServices DB_PUBLICATION_SERVICES = new DbPublicationServices();

    /**
     * Gets singleton instance.
     * 
     * @return instance
     */
    public static DbPublicationServices getInstance() {
	return DB_PUBLICATION_SERVICES;
    }

    /**
     * Has an empty body; the class keeps no connection between calls, so there is nothing to
     * release.
     */
    public static void close() {

    }

    /**
     * Converts object parameters into a publication identifier.
     * 
     * @param cusIdentifier
     *            cus identifier
     * @param model
     *            model
     * @param revDate
     *            revision date
     * @param service
     *            service
     * @param versionIterator
     *            version or iterator
     * @return a publication identifier
     */
    public static PublicationIdentifier newPublicationIdentifier(
	    String cusIdentifier, String model, long revDate, String service,
	    String versionIterator) {
	// The revision date arrives as seconds and is stored as the GMT date string GMTRevDateUtils
	// builds from them.
	String date = GMTRevDateUtils.getGMTRevDateFromSeconds(revDate);

	List<Variable> identifiers = new ArrayList<Variable>();

	identifiers.add(new Variable("cus", cusIdentifier));
	identifiers.add(new Variable("model", model));
	identifiers.add(new Variable("rev-date", date));
	identifiers.add(new Variable("service", service));

	// A null or "0" version iterator is left out: ("c", "m", t, "s", "0") gives four variables,
	// while "2" adds a fifth, version-iterator=2.
	if (versionIterator != null && !versionIterator.equals("0")) {
	    identifiers.add(new Variable("version-iterator", versionIterator));
	}

	return new PublicationIdentifier(identifiers);
    }

    /**
     * Returns the publication identifier stored in database given a
     * {@link PublicationIdentifier}.
     * 
     * @param connection
     *            Database connection
     * @param publicationId
     *            publication identifier
     * @return PUBLICATION_ID in database if exists
     * @throws QueryNotFoundException
     *             if the query is not found
     * @throws DBOperationFailedException
     * @throws SQLException
     */
    public int getPublicationId(Connection connection,
	    PublicationIdentifier publicationId) throws SQLException,
	    DBOperationFailedException, QueryNotFoundException {
	// Stays -1 only until a row is read; the no-row branch throws, so callers never get -1 back.
	int res = -1;
	try {
	    DbPublicationId dbPublicationId = new DbPublicationId(
		    publicationId);

	    // Parameters are the DbPublicationId variables in export order, which must line up with
	    // the placeholders of the select.get.publication.id query.
	    DbResultSet rs = DbMiscServices.executeSelectPrecompiled(
		    connection, DbMiscServices.getDatabaseQueryHandler()
			    .getQuery("select.get.publication.id"),
		    dbPublicationId.exportVariablesToList().toArray());

	    if (rs.next()) {
		res = rs.getInt(1);
		rs.close();
	    } else {
		rs.close();
		logger.error(new LogMessage(ICSLogEventConstants.LOG_451, ICSMessageInfoRetriever
			.getInstance(), new Object[] { publicationId
			.getIdentifier() }));
		// A publication absent from the database is reported as message 311, carrying the
		// identifier text.
		throw new DBOperationFailedException(new Message(
			MessageFactory.getInstance().getErrorMessage(311,
				publicationId.getIdentifier()),
			MessageFactory.getInstance().getErrorSolution(311)));
	    }
	} catch (ParseException e) {
	    // A ParseException from any step in the try maps to message 312 and keeps the cause.
	    logger.error(new LogMessage(ICSLogEventConstants.LOG_451, ICSMessageInfoRetriever
		    .getInstance(), new Object[] { publicationId
		    .getIdentifier() }));
	    throw new DBOperationFailedException(new Message(
		    MessageFactory.getInstance().getErrorMessage(312,
			    publicationId.getIdentifier()), MessageFactory
			    .getInstance().getErrorSolution(312)), e);
	}
	return res;
    }

    /**
     * Unlike getPublicationId, takes its connection from DbMiscServices.getConnection and closes
     * it itself.
     */
    public boolean publicationIdExists(PublicationIdentifier publicationId)
	    throws SQLException, DBOperationFailedException,
	    QueryNotFoundException {
	boolean res = false;
	Connection connection = DbMiscServices.getConnection();
	DbResultSet rs = null;
	try {
	    DbPublicationId dbPublicationId = new DbPublicationId(
		    publicationId);
	    rs = DbMiscServices.executeSelectPrecompiled(connection,
		    DbMiscServices.getDatabaseQueryHandler().getQuery(
			    "select.publication.id.exist"), dbPublicationId
			    .exportVariablesToList().toArray());
	    // Existence means the query returned at least one row; no column is read.
	    res = rs.next();
	} catch (SQLException e) {
	    // SQLException and QueryNotFoundException are rethrown unchanged after the rollback; only
	    // ParseException is wrapped, as message 313.
	    connection.rollback();
	    throw e;
	} catch (QueryNotFoundException e) {
	    connection.rollback();
	    throw e;
	} catch (ParseException e) {
	    connection.rollback();
	    logger.error(new LogMessage(ICSLogEventConstants.LOG_451, ICSMessageInfoRetriever
		    .getInstance(), new Object[] { publicationId
		    .getIdentifier() }));
	    throw new DBOperationFailedException(new Message(
		    MessageFactory.getInstance().getErrorMessage(313,
			    publicationId.getIdentifier()), MessageFactory
			    .getInstance().getErrorSolution(313)), e);
	} finally {
	    // Runs on every path, including after the rethrows; the result set is closed only if the
	    // query got as far as returning one.
	    connection.close();
	    if (rs != null) {
		rs.close();
	    }
	}
	return res;
    }
}
