package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.util.duration.Duration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * methods handling DELETE-like SQL requests.
 */
public final class DbDeleteServices {
    /**
     * The single instance is created when the class is loaded. The class keeps no per-call state,
     * so all callers share it.
     */
    private static final DbDeleteServices DB_DELETE_SERVICES = new DbDeleteServices();

    /**
     * To prevent external instanciation.
     */
    private DbDeleteServices() {
        // nothing
    }

    /**
     * The only way to access the class DbDeleteServices.
     *
     * @return the class DbDeleteServices
     */
    public static DbDeleteServices getInstance() {
        // Always returns the same instance, never null.
        return DB_DELETE_SERVICES;
    }

    /**
     * Does nothing because there is no state to clear, unlike DbInsertServices, whose delegate
     * depends on the database type.
     */
    public static void reset() {
    }

    /**
     * Executes a precompiled delete on the database.<br>
     * The statement.executeUpdate() method is used to delete a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param deletePSQL the delete string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeDeletePrecompiled(Connection connection, String deletePSQL, int ...parameters)
                                                                          throws SQLException {
        // execute() closes the statement in a finally block once the update has been attempted.
        PreparedStatement statement = connection.prepareStatement(deletePSQL);
        // Parameters bind in array order to placeholders 1..n. The int, Object and String
        // overloads differ only in the setParameters variant used.
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        // The number of deleted rows is not returned, and deleting no row is not an error.
        execute(statement);
    }

    /**
     * Executes a precompiled delete on the database.<br>
     * The statement.executeUpdate() method is used to delete a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param deletePSQL the delete string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeDeletePrecompiled(Connection connection, String deletePSQL, Object ...parameters)
                                                                          throws SQLException {
        PreparedStatement statement = connection.prepareStatement(deletePSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
    }

    /**
     * Executes a precompiled delete on the database.<br>
     * The statement.executeUpdate() method is used to delete a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param deletePSQL the delete string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeDeletePrecompiled(Connection connection, String deletePSQL, String ...parameters)
                                                                          throws SQLException {
        PreparedStatement statement = connection.prepareStatement(deletePSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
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

        // The finally closes the statement whether executeUpdate succeeds or throws. On a failure
        // no DELETE event is fired.
        try {
            // The stats listener may be null. The delete still runs, and only the report is
            // skipped.
            final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
            Duration duration = new Duration();
            duration.start();
            statement.executeUpdate();
            duration.end();
            if (statsListener != null) {
                // The duration covers the executeUpdate call alone, not the listener lookup or the
                // closing.
                statsListener.fireDbRequest(StatsListener.RequestType.DELETE, duration.getDuration());
            }
        } finally {
            statement.close();
        }

    }
}
