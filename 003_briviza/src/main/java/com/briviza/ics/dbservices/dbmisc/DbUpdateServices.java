package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.util.duration.Duration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The class giving methods to access the database in order to modify its content.
 */
public final class DbUpdateServices {
    /**
     * Single shared instance created at class load. The class keeps no per-call state.
     */
    private static final DbUpdateServices DB_UPDATE_SERVICES = new DbUpdateServices();

    /**
     * To prevent outside instanciation.
     */
    private DbUpdateServices() {
        // nothing
    }

    /**
     * The only way to get the DbUpdateServices class.
     *
     * @return the DbUpdateServices class
     */
    public static DbUpdateServices getInstance() {
        return DB_UPDATE_SERVICES;
    }

    /**
     * Does nothing because there is no state to clear.
     */
    public static void reset() {
    }

    /**
     * Executes a precompiled update on the database.<br>
     * The statement.executeUpdate() method is used to update rows from the database.<br>
     *
     * @param connection the connection to the database.
     * @param updatePSQL the insert string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeUpdatePrecompiled(Connection connection, String updatePSQL, int ...parameters) throws SQLException {
        // execute() closes the statement once the update has been attempted. The overloads differ
        // only in the setParameters variant used.
        PreparedStatement statement = connection.prepareStatement(updatePSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        // Any number of rows may change, including none. The update count from executeUpdate is
        // not returned.
        execute(statement);
    }

    /**
     * Executes a precompiled update on the database.<br>
     * The statement.executeUpdate() method is used to update a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param updatePSQL the insert string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeUpdatePrecompiled(Connection connection, String updatePSQL, Object ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(updatePSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
    }

    /**
     * Executes a precompiled update on the database.<br>
     * The statement.executeUpdate() method is used to update a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param updatePSQL the insert string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    public void executeUpdatePrecompiled(Connection connection, String updatePSQL, String ...parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(updatePSQL);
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
     *
     * @param statement the statement to precompile.
     * @throws SQLException the database connection is not in good order.
     */
    private void execute(PreparedStatement statement) throws SQLException {

        // The finally closes the statement whether executeUpdate succeeds or throws. On a failure
        // no UPDATE event is fired.
        try {
            // The listener may be null. The update still runs, and only the report is skipped.
            final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
            Duration duration = new Duration();
            duration.start();
            statement.executeUpdate();
            duration.end();
            if (statsListener != null) {
                // The duration covers executeUpdate alone, not the listener lookup or the closing.
                statsListener.fireDbRequest(StatsListener.RequestType.UPDATE, duration.getDuration());
            }
        } finally {
            statement.close();
        }

    }


}
