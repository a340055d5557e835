package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.util.duration.Duration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class giving methods to access the database in order to search in it.
 */
public final class DbSelectServices {
    /**
     * Single shared instance created at class load. The class keeps no per-call state.
     */
    private static final DbSelectServices DB_SELECT_SERVICES = new DbSelectServices();

    /**
     * To prevent outside instanciation.
     */
    private DbSelectServices() {
        // nothing
    }

    /**
     * The only way to get the DbSelectServices class.
     *
     * @return the DbSelectServices class
     */
    public static DbSelectServices getInstance() {
        return DB_SELECT_SERVICES;
    }

    /**
     * Does nothing because there is no state to clear.
     */
    public static void reset() {
    }

    /**
     * Executes a select request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param selectPSQL The select psql string.
     * @return The result of the query.
     * @exception SQLException An other exception has occured during the execution.
     */
    public DbResultSet executeSelectPrecompiled(Connection connection, String selectPSQL) throws SQLException {
        // Without this overload, a call with no parameters would be ambiguous between the int,
        // Object and String varargs versions.
        return execute(connection.prepareStatement(selectPSQL));
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param selectPSQL The precompiled sql string.
     * @param parameters The supplementary int parameters.
     * @return The result of the query.
     * @exception SQLException The request has went wrong.
     */
    public DbResultSet executeSelectPrecompiled(Connection connection, String selectPSQL, int ...parameters) throws SQLException {
        // The bound parameters stay on the statement, which the returned DbResultSet owns.
        PreparedStatement statement = connection.prepareStatement(selectPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        return execute(statement);
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param selectPSQL The precompiled sql string.
     * @param parameters The supplementary Object parameters.
     * @return The result of the query.
     * @exception SQLException The request has went wrong.
     */
    public DbResultSet executeSelectPrecompiled(Connection connection, String selectPSQL, Object ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(selectPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        return execute(statement);
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param selectPSQL The precompiled sql string.
     * @param parameters The supplementary String parameters.
     * @return The result of the query.
     * @exception SQLException The request has went wrong.
     */
    public DbResultSet executeSelectPrecompiled(Connection connection, String selectPSQL, String ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(selectPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        return execute(statement);
    }

    /**
     * Executes the statement query in the statement given in parameter.<br>
     *
     * @param statement the statement to query.
     * @return The result of the query.
     * @exception SQLException The request has went wrong.
     */
    private DbResultSet execute(PreparedStatement statement) throws SQLException {
        // Unlike the update paths, the statement is not closed here. It must stay open while its
        // result set is read, and closing passes to the caller through DbResultSet.close().
        final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
        Duration duration = new Duration();
        duration.start();
        // Only executeQuery is timed. Rows fetched later through next() are not part of the SELECT
        // duration.
        ResultSet resultSet;
        try {
            resultSet = statement.executeQuery();
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        duration.end();
        if (statsListener != null) {
            statsListener.fireDbRequest(StatsListener.RequestType.SELECT, duration.getDuration());
        }
        // The caller must close this wrapper to release both the result set and the statement.
        return new DbResultSet(statement, resultSet);
    }


}
