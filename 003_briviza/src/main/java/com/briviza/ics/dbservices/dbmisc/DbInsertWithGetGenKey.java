package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.util.duration.Duration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class provides all methods to access the database in order to insert rows.<br />
 * This implementation assume that the database support the getGeneratedKeys() call, usually returning
 * the column that have been set with "autoincrement" or "generate key" on the database side.
 */
public class DbInsertWithGetGenKey implements DbInsertDelegate {

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, int ...parameters) throws SQLException {
        // No-id inserts close the statement at once, through execute(statement) with auto-close
        // on.
        PreparedStatement statement = connection.prepareStatement(insertPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
            execute(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, Object ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(insertPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
            execute(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, String ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(insertPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
            execute(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @throws DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     * @throws SQLException the database connection is not in good order.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, int ...parameters) throws SQLException, DBOperationFailedException {
        PreparedStatement statement = connection.prepareStatement(insertPSQL, Statement.RETURN_GENERATED_KEYS);
        try {
            DbMiscServices.setParameters(statement, parameters);
            return executeAndGetKey(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes the statement, whose parameters are set, and reads the generated key.
     */
    private int executeAndGetKey(PreparedStatement statement) throws SQLException {
        // Stays -1 when the driver returns no generated-key row. This class never throws
        // DBOperationFailedException, so callers must test for -1.
        int primaryKey = -1;
        // Auto-close is off because getGeneratedKeys must be called on the same, still-open
        // statement after the update.
        execute(statement, false);
        // Only column 1 of the first key row is read. A composite key therefore yields its first
        // column, and the key value must fit in an int.
        ResultSet resultSet = statement.getGeneratedKeys();
        try {
            if (resultSet.next()) {
              // Get the primary key
              primaryKey = resultSet.getInt(1);
            }
        } finally {
            resultSet.close();
        }
        return primaryKey;
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @throws DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     * @throws SQLException the database connection is not in good order.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, Object ...parameters) throws SQLException, DBOperationFailedException {
        // Same steps as the int variant; only the setParameters overload differs.
        PreparedStatement statement = connection.prepareStatement(insertPSQL, Statement.RETURN_GENERATED_KEYS);
        try {
            DbMiscServices.setParameters(statement, parameters);
            return executeAndGetKey(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @throws DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     * @throws SQLException the database connection is not in good order.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, String ...parameters) throws SQLException, DBOperationFailedException {
        // Same steps as the int variant; only the setParameters overload differs.
        PreparedStatement statement = connection.prepareStatement(insertPSQL, Statement.RETURN_GENERATED_KEYS);
        try {
            DbMiscServices.setParameters(statement, parameters);
            return executeAndGetKey(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Executes a statement.<br>
     * The statement.executeUpdate() method is used to update a row from the database.<br>
     * If the statement have not been precompiled, the escape character must have been set
     * with the backslash "\" character.<br>
     * For example:
     * <pre>
     * String insertStr = "INSERT INTO TABLE_PROJECT  (&amp;ID&amp;, &amp;PROJECT_NAME&amp;, " +
     *                 "&amp;PROJECT_DESCRIPTION&amp;) VALUES (1, \'first_project\', " +
     *                 "\'first_description\')";
     * statement.executeUpdate(insertStr);
     * </pre>
     * @param statement the statement to precompile.
     * @throws SQLException the database connection is not in good order.
     */
    private void execute(PreparedStatement statement) throws SQLException {
        // Auto-close is on here, for callers that need nothing from the statement after the
        // update.
        execute(statement, true);
    }
    
    /**
     * Executes a statement.<br>
     * The statement.executeUpdate() method is used to update a row from the database.<br>
     * If the statement have not been precompiled, the escape character must have been set
     * with the backslash "\" character.<br>
     * For example:
     * <pre>
     * String insertStr = "INSERT INTO TABLE_PROJECT  (&amp;ID&amp;, &amp;PROJECT_NAME&amp;, " +
     *                 "&amp;PROJECT_DESCRIPTION&amp;) VALUES (1, \'first_project\', " +
     *                 "\'first_description\')";
     * statement.executeUpdate(insertStr);
     * </pre>
     * @param statement the statement to precompile.
     * @param isAutoClose indicates if the statement is automatically closed at the end of the execution
     * @throws SQLException the database connection is not in good order.
     */
    private void execute(PreparedStatement statement, boolean isAutoClose) throws SQLException {

        // The listener is read before timing starts, so the lookup is not counted in the INSERT
        // duration.
        try {
            final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
            Duration duration = new Duration();
            duration.start();
            statement.executeUpdate();
            duration.end();
            if (statsListener != null) {
                // No event is sent when executeUpdate throws, since the exception skips this line.
                statsListener.fireDbRequest(StatsListener.RequestType.INSERT, duration.getDuration());
            }
        } finally {
            // With isAutoClose false, the statement stays open and the caller owns it, both after
            // success and after an exception from executeUpdate.
            if (isAutoClose) {
                statement.close();
            }
        }
    }


}
