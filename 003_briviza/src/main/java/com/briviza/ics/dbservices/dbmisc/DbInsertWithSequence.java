package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.listener.StatsListener;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.dbservices.DbMiscServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.util.duration.Duration;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Inserts rows and takes the identifier of each new row from a database sequence.<br>
 */
public class DbInsertWithSequence implements DbInsertDelegate {
    /**
     * Shared by all instances. It is used only for the two parse failures and for an empty
     * sequence result.
     */
    private static Logger logger = Logger.getLogger(DbInsertWithSequence.class);
    
    /**
     * Accepted form is INSERT INTO TABLE_<name> (<columns>) VALUES (<values>), with the keywords
     * all upper or all lower case and optional trailing semicolons. Group 3 is the table name
     * without the TABLE_ prefix, group 4 only the first column name, and group 6 only the first
     * value token. Values may hold only word characters, quotes, commas, whitespace and "?", so
     * function calls, dots or minus signs do not match.
     */
    private static final String INSERT_MATCH_REGEXP = "^(INSERT|insert)[\\s]*(INTO|into)[\\s]*TABLE_([\\w]+)[\\s]*\\([\\s]*" +
                                                      "([\\w]*)[\\s]*[[\\s]*[,][\\s]*[\\w]]*[\\s]*\\)" +
                                                      "[\\s]*(VALUES|values)[\\s]*\\([\\s]*(['\\w\\?]*)[\\s]*" +
                                                      "[[\\s]*[,][\\s]*['\\w\\?]]*[\\s]*\\)[;]*$";

    /**
     * Always prepended as the first column. Every table inserted through the WithId path therefore
     * needs a column with exactly this name to receive the sequence value.
     */
    private static final String ID_COLUMN_NAME = "ID";
    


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
        // No-id inserts do not touch the sequence. The SQL runs as given, and its own values
        // decide the id.
        PreparedStatement statement = connection.prepareStatement(insertPSQL);
        try {
            DbMiscServices.setParameters(statement, parameters);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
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
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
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
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        execute(statement);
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
        // The int and String overloads copy into an Object[] and converge on the Object version,
        // so all three parse and bind the same way.
        return executeInsertPrecompiledWithIdSeqUse(connection, insertPSQL, parameters);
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
        return executeInsertPrecompiledWithIdSeqUse(connection, insertPSQL, parameters);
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
        return executeInsertPrecompiledWithIdSeqUse(connection, insertPSQL, parameters);
    }

    /**
     * Complete a PreparedStatement with the good parameters.
     *
     * @param statement the statement to complete.
     * @param id the identifier set as first parameter.
     * @param parameters the parameters add to the methods setX() in the statement.
     * @throws SQLException the parameter type was not properly implemented.
     * @throws UnsupportedOperationException a parameter type have not been implemented.
     */
    public void setInsertParametersWithId(PreparedStatement statement, int id, Object ...parameters)
            throws SQLException {
        // JDBC indexes start at 1 and the id takes index 1, so parameters[k] binds to index k + 2.
        // For example, id 42 with ("a", 5) binds 1=42, 2="a", 3=5.
        int i = 1;
        // Drops bindings left from any earlier use of the statement, so only the id and the given
        // parameters remain.
        statement.clearParameters();
        // Adding id at the beginning of the params
        statement.setInt(i, id);
        ++i;
        for (Object parameter : parameters) {
            if (parameter == null) {
                // A null parameter is bound with the type code -16, whatever the column's actual
                // type.
                statement.setNull(i, -16);
            } else if (parameter instanceof String) {
                statement.setString(i, (String) parameter);
            } else if (parameter instanceof Character) {
                statement.setString(i, ((Character) parameter).toString());
            } else if (parameter instanceof Integer) {
                statement.setInt(i, ((Integer) parameter).intValue());
            } else if (parameter instanceof Long) {
                statement.setLong(i, ((Long) parameter).longValue());
            } else if (parameter instanceof Boolean) {
                statement.setBoolean(i, ((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Date) {
                statement.setDate(i, (Date) parameter);
            } else if (parameter instanceof Timestamp) {
                statement.setTimestamp(i, (Timestamp) parameter);
            } else {
                // Any other type, such as java.util.Date, Double or BigDecimal, aborts here before
                // the insert runs. The exception is unchecked.
                throw new UnsupportedOperationException("The parameter " + parameter + " has not the expected type. " +
                        "Type of the parameter " + parameter.getClass());
            }
            ++i;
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

        // The finally closes the statement whether executeUpdate succeeds or throws. INSERT is
        // reported only on success.
        try {
            final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
            Duration duration = new Duration();
            duration.start();
            statement.executeUpdate();
            duration.end();
            if (statsListener != null) {
                statsListener.fireDbRequest(StatsListener.RequestType.INSERT, duration.getDuration());
            }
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
    private int executeInsertPrecompiledWithIdSeqUse(Connection connection, String insertPSQL, int ...parameters)
            throws SQLException, DBOperationFailedException {
        // Each int is boxed to Integer, so setInsertParametersWithId binds it with setInt.
        Object[] values = new Object[parameters.length];
        int i = 0;
        for (int param : parameters) {
            values[i] = param;
            ++i;
        }
        return executeInsertPrecompiledWithIdSeqUse(connection, insertPSQL, values);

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
    private int executeInsertPrecompiledWithIdSeqUse(Connection connection, String insertPSQL, Object ...parameters)
                                                                        throws SQLException, DBOperationFailedException {
        // Every path below either throws or overwrites this with the sequence value.
        int id = -1;

        Pattern insertPattern = Pattern.compile(INSERT_MATCH_REGEXP);
        Matcher insertMatcher = insertPattern.matcher(insertPSQL);

        // matches() needs the whole string to fit, so any trailing clause after the closing
        // parenthesis, other than semicolons, is rejected rather than ignored.
        if (insertMatcher.matches()) {
            if (insertMatcher.groupCount() != 6) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_434, ICSMessageInfoRetriever.getInstance(), new Object[]{insertPSQL}));
                Message errorMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(304, insertPSQL),
                    MessageFactory.getInstance().getErrorSolution(304));
                throw new DBOperationFailedException(errorMessage);
            } else {
                // The sequence value is drawn before the insert. If the insert then fails, the
                // value is used up and leaves a gap in the ids.
                id = getNextId(connection, insertMatcher.group(3));
                // These offsets refer to the original string and stay valid only while edits are
                // made from right to left.
                int columnNameFirstLetterPos = insertMatcher.start(4);
                int columnNamesLength = insertMatcher.group(4).length();
                String columnNames = insertMatcher.group(4);
                int columnValuesFirstLetterPos = insertMatcher.start(6);
                int columnValuesLength = insertMatcher.group(6).length();
                String columnValues = insertMatcher.group(6);
                StringBuffer insertPSQLModified = new StringBuffer(insertPSQL);
                // Values are edited first because they lie after the column list. Editing the
                // columns first would shift group 6's start and corrupt the text.
                insertPSQLModified.replace(columnValuesFirstLetterPos, columnValuesFirstLetterPos + columnValuesLength,
                                           "? , " + columnValues);
                insertPSQLModified.replace(columnNameFirstLetterPos, columnNameFirstLetterPos + columnNamesLength,
                                           ID_COLUMN_NAME + ", " + columnNames);
                // For example, "INSERT INTO TABLE_PROJECT (NAME, DESCR) VALUES (?, ?)" becomes
                // "INSERT INTO TABLE_PROJECT (ID, NAME, DESCR) VALUES (? , ?, ?)", with the id
                // taken from PROJECT_ID_SEQ.
                PreparedStatement statement = connection.prepareStatement(insertPSQLModified.toString());
                try {
                // The id fills the "?" put in front of the values, so each of the caller's
                // placeholders shifts up by one index.
                setInsertParametersWithId(statement, id, parameters);
                Duration duration = new Duration();
                duration.start();
                // Only this update is timed. The sequence query is not part of the reported INSERT
                // duration.
                statement.executeUpdate();
                duration.end();
                final StatsListener statsListener = ServiceFactoryImpl.getInstance().getStatsListener();
                if (statsListener != null) {
                    statsListener.fireDbRequest(StatsListener.RequestType.INSERT, duration.getDuration());
                }
                } finally {
                    statement.close();
                }

            }
        } else {
            // SQL outside the accepted form is rejected before any sequence value is drawn, so no
            // value is consumed.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_434, ICSMessageInfoRetriever.getInstance(), new Object[]{insertPSQL}));
            Message errorMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(305, insertPSQL),
                    MessageFactory.getInstance().getErrorSolution(305));
            throw new DBOperationFailedException(errorMessage);
        }
        return id;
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
    private int executeInsertPrecompiledWithIdSeqUse(Connection connection, String insertPSQL, String ...parameters) throws SQLException, DBOperationFailedException {
        // String values are copied as they are, so a null entry binds through setNull.
        Object[] values = new Object[parameters.length];
        int i = 0;
        for (String param : parameters) {
            values[i] = param;
            ++i;
        }
        return executeInsertPrecompiledWithIdSeqUse(connection, insertPSQL, values);

    }

    /**
     * The sequence name is the table name plus "_ID_SEQ", selected from DUAL, so "PROJECT" gives
     * "SELECT PROJECT_ID_SEQ.NEXTVAL FROM DUAL". Through the insert path the name holds only word
     * characters, since group 3 allows nothing else.
     */
    private int getNextId(Connection connection, String tableNameIn) throws SQLException, DBOperationFailedException {
        StringBuilder selectSqlSB = new StringBuilder();
        selectSqlSB.append("SELECT ");
        selectSqlSB.append(tableNameIn);
        selectSqlSB.append("_ID_SEQ.NEXTVAL FROM DUAL");
        int id = -1;
        DbResultSet resultSet = DbMiscServices.executeSelectPrecompiled(connection, selectSqlSB.toString());
        try {
            // NEXTVAL yields one row. An empty result becomes a DBOperationFailedException instead
            // of returning -1.
            if (resultSet.next()) {
                id = resultSet.getInt(1);
            } else {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_433, ICSMessageInfoRetriever.getInstance(), new Object[]{selectSqlSB.toString()}));
                Message errorMessage = new Message(
                    MessageFactory.getInstance().getErrorMessage(303, selectSqlSB.toString()),
                    MessageFactory.getInstance().getErrorSolution(303));
                throw new DBOperationFailedException(errorMessage);
            }
        } finally {
            // Closing the DbResultSet also closes its statement, on success and on failure.
            resultSet.close();
        }
        return id;
    }
}
