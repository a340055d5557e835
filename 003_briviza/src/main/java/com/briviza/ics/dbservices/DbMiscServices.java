package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.dbservices.dbmisc.DbDeleteServices;
import com.briviza.ics.dbservices.dbmisc.DbInsertServices;
import com.briviza.ics.dbservices.dbmisc.DbResultSet;
import com.briviza.ics.dbservices.dbmisc.DbSelectServices;
import com.briviza.ics.dbservices.dbmisc.DbUpdateServices;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * This class allows to manage misc objects from database and data table.
 *
 */
public final class DbMiscServices {

  /** Column indexes
   */
  public static final int FIRST_COLUMN_INDEX     = 1;
  public static final int SECOND_COLUMN_INDEX    = 2;
  public static final int THIRD_COLUMN_INDEX     = 3;
  public static final int FOURTH_COLUMN_INDEX    = 4;
  public static final int FIFTH_COLUMN_INDEX    = 5;
  public static final int SIXTH_COLUMN_INDEX     = 6;
  public static final int SEVENTH_COLUMN_INDEX   = 7;
  public static final int EIGHTH_COLUMN_INDEX    = 8;
  public static final int NINTH_COLUMN_INDEX     = 9;
  public static final int TENTH_COLUMN_INDEX     = 10;
  public static final int ELEVENTH_COLUMN_INDEX  = 11;
  public static final int TWELTH_COLUMN_INDEX    = 12;
  public static final int THIRTEENTH_COLUMN_INDEX = 13;
  public static final int FOURTEENTH_COLUMN_INDEX = 14;
  public static final int FIFTEENTH_COLUMN_INDEX = 15;
  public static final int SIXTEENTH_COLUMN_INDEX = 16;
  public static final int SEVENTEENTH_COLUMN_INDEX = 17;
  
  /** sql script comment pattern. */
  private static final char SQL_SCRIPT_COMMENT = '-';

  /** end of command char in sql script. */
  private static final char SQL_SCRIPT_ENDLINE = ';';

  /** The database query handler. */
  private static DataBaseQueryHandler databaseQueryHandler = null;
  
  /** Logger */
  private static Logger logger = Logger.getLogger(DbMiscServices.class);
  
  /** Private constructor to avoid any instantiation.
   */
  private DbMiscServices() {
    // Nothing to do.
  }

  /**
   * This method creates empty ICS tables if they have not yet been created.
   * @return boolean True is returned if at least one table was created,
   *                 false otherwise
   * @throws SystemException If an error occured during process
   */
  public static boolean createICSTablesIfNeeded() throws SystemException {
    // createTables reports through its return value whether at least one table was actually
    // created; that result is passed straight back to the caller.
    try {
      return DbCreator.getInstance().createTables();
    } catch (IOException e) {
      // All three handlers log LOG_449 and wrap the cause as CREATE_TABLES_ERROR. Only the message
      // number differs (306 for I/O, 307 for SQL, 308 for a failed DB operation), so the message
      // is what tells the causes apart.
      logger.error(new LogMessage(ICSLogEventConstants.LOG_449, ICSMessageInfoRetriever.getInstance(), null),e);
      Message message = new Message(
          MessageFactory.getInstance().getErrorMessage(306),
          MessageFactory.getInstance().getErrorSolution(306));
      throw new SystemException(SystemException.Error.CREATE_TABLES_ERROR, message, e);
    } catch (SQLException e) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_449, ICSMessageInfoRetriever.getInstance(), null),e);
      Message message = new Message(
          MessageFactory.getInstance().getErrorMessage(307),
          MessageFactory.getInstance().getErrorSolution(307));
      throw new SystemException(SystemException.Error.CREATE_TABLES_ERROR, message, e);
    } catch(DBOperationFailedException e) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_449, ICSMessageInfoRetriever.getInstance(), null),e);
      Message message = new Message(
          MessageFactory.getInstance().getErrorMessage(308),
          MessageFactory.getInstance().getErrorSolution(308));
      throw new SystemException(SystemException.Error.CREATE_TABLES_ERROR, message, e);
    }
  }

  /**
   * This method allows to execute a precompiled delete.
   *
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If an error occurred
   */
  public static void executeDeletePrecompiled(Connection connection,
      String sqlQuery, Object... parameters) throws SQLException {
    // Every wrapper logs before and after the delegate call, with the thread id and the connection
    // hash. If the delegate throws, the second log line is skipped, so an unmatched first line
    // marks a failed call. The connection must not be null, because its hashCode is read before
    // anything else.
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_447, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    // A call whose extra arguments are all Strings resolves to the String overload, because
    // String... is more specific than Object....
    DbDeleteServices.getInstance().executeDeletePrecompiled(connection,
        sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_448, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }

  /**
   * This method allows to execute a precompiled delete
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If an error occurred
   */
  public static void executeDeletePrecompiled(Connection connection,
      String sqlQuery, String... parameters) throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_447, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbDeleteServices.getInstance().executeDeletePrecompiled(connection,
        sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_448, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }

  /**
   * This method allows to execute a precompiled insert query that doesn't
   * return id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If a problem occurred
   */
  public static void executeInsertPrecompiledNoId(Connection connection,
      String sqlQuery, int... parameters) throws SQLException {
    // Among the int..., Object... and String... overloads, a call with no parameters does not
    // compile, since int... and String... are unrelated. Mixed or boxed argument types resolve to
    // the Object overload.
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_443, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbInsertServices.getInstance().executeInsertPrecompiledNoId(connection,
        sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_444, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }

  /**
   * This method allows to execute a precompiled insert query that doesn't
   * return id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If a problem occurred
   */
  public static void executeInsertPrecompiledNoId(Connection connection,
      String sqlQuery, Object... parameters)
  throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_443, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbInsertServices.getInstance().executeInsertPrecompiledNoId(connection,
        sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_444, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }

  /**
   * This method allows to execute a precompiled insert query that doesn't
   * return id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If a problem occurred
   */
  public static void executeInsertPrecompiledNoId(Connection connection,
      String sqlQuery, String... parameters)
  throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_443, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbInsertServices.getInstance().executeInsertPrecompiledNoId(connection,
        sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_444, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }

  /**
   * This method allows to execute a precompiled insert query that returns id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @return The id of the newly inserted item
   * @throws SQLException If a problem occurred
   * @throws DBOperationFailedException If an error occured
   */
  public static int executeInsertPrecompiledWithId(Connection connection,
      String sqlQuery,
      int... parameters)
  throws SQLException, DBOperationFailedException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_441, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    // The id comes from the delegate unchanged and is returned only after the second log line.
    int id = DbInsertServices.getInstance().executeInsertPrecompiledWithId(connection, sqlQuery,
        parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_442, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    return id;
  }
  /**
   * This method allows to execute a precompiled insert query that returns id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @return The id of the newly inserted item
   * @throws SQLException If a problem occurred
   * @throws DBOperationFailedException If an error occured
   */
  public static int executeInsertPrecompiledWithId(Connection connection,
      String sqlQuery,
      Object... parameters)
  throws SQLException, DBOperationFailedException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_441, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    int id = DbInsertServices.getInstance().executeInsertPrecompiledWithId(connection, sqlQuery,
        parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_442, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    return id;
  }
  /**
   * This method allows to execute a precompiled insert query that returns id
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @return The id of the newly inserted item
   * @throws SQLException If a problem occurred
   * @throws DBOperationFailedException If an error occured
   */
  public static int executeInsertPrecompiledWithId(Connection connection,
      String sqlQuery,
      String... parameters)
  throws SQLException, DBOperationFailedException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_441, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    int id = DbInsertServices.getInstance().executeInsertPrecompiledWithId(connection, sqlQuery,
        parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_442, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    return id;
  }

  /**
   * This method allows to execute a precompiled select query
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @return the result set
   * @throws SQLException If a problem occurred
   */
  public static DbResultSet executeSelectPrecompiled(Connection connection,
      String sqlQuery) throws SQLException {
    // The caller owns the returned DbResultSet and must close it; getDbVersion does this in a
    // finally block.
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_439, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbResultSet set=DbSelectServices.getInstance().executeSelectPrecompiled(
        connection, sqlQuery);                            
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_440, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    return set;
  }

  /**
   * This method allows to execute a precompiled select query
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @return the result set
   * @throws SQLException If a problem occurred
   */
  public static DbResultSet executeSelectPrecompiled(Connection connection,
      String sqlQuery,
      Object... parameters) throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_439, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbResultSet set = DbSelectServices.getInstance().executeSelectPrecompiled(
        connection, sqlQuery, parameters);                                
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_440, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    return set;
  }
  
  /**
   * This method allows to execute a precompiled select query
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @return the result set
   * @throws SQLException If a problem occurred
   */
  public static DbResultSet executeSelectPrecompiled(Connection connection,
      String sqlQuery,
      String... parameters) throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_439, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbResultSet set=DbSelectServices.getInstance().executeSelectPrecompiled(
        connection, sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_440, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));                  
    return set;
  }
  
  /**
   * This method allows to execute a precompiled update querry
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If a problem occurred
   */
  public static void executeUpdatePrecompiled(Connection connection
      ,String sqlQuery
      ,Object... parameters) throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_445, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbUpdateServices.getInstance().executeUpdatePrecompiled(connection
        , sqlQuery, parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_446, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    
  }

  /**
   * This method allows to execute a precompiled update query
   * @param connection The connection to use
   * @param sqlQuery The precompiled sql query to execute
   * @param parameters All of our query's parameters
   * @throws SQLException If a problem occurred
   */
  public static void executeUpdatePrecompiled(Connection connection
      ,String sqlQuery
      ,String... parameters)  throws SQLException {
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_445, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
    DbUpdateServices.getInstance().executeUpdatePrecompiled(connection, sqlQuery,
        parameters);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_446, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),connection.hashCode(), sqlQuery}));
  }
  

  /**
   * This method allows to get a new connection.
   * @return The connection got
   * @throws SQLException If a problem occurs
   */
  public static Connection getConnection() throws SQLException {
    // Every connection obtained here must be handed back through releaseConnection, which returns
    // it to DbCnxManager.
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_435, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId()}));
    Connection cnx = DbCnxManager.getInstance().getConnection();
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_436, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),cnx.hashCode()}));
    return cnx;
  }

  /**
   * This method allows to get the database query handler.
   * @return DataBaseQueryHandler
   * The database query handler
   */
  public static DataBaseQueryHandler getDatabaseQueryHandler() {
    // This stays null until initialise has run; reset does not clear it.
    return databaseQueryHandler;
  }
  
  /**
   * This method gives the Database ICS version.
   * @param dbConnection The connection
   * @return the Database version
   */
  public static Version getDbVersion(Connection dbConnection) {
    // Only the first row is read, so TABLE_VERSION is expected to hold a single row.
    StringBuilder requestBuilder = new StringBuilder();
    requestBuilder.append("SELECT MAJOR, MINOR, MICRO ");
    requestBuilder.append("FROM TABLE_VERSION");
    Version version = null;
    try {
      DbResultSet result = executeSelectPrecompiled(dbConnection,
          requestBuilder.toString());
      try {
        if (result.next()) {
          int major = result.getInt(FIRST_COLUMN_INDEX);
          int minor = result.getInt(SECOND_COLUMN_INDEX);
          int micro = result.getInt(THIRD_COLUMN_INDEX);
          version = new Version(major, minor, micro);
        } else {
          // An empty version table is reported as version 0.0.0.
          version = new Version(0, 0, 0);
        }
      } finally {
        // The set is closed even if a getInt call throws. A failure in close itself lands in the
        // outer catch and also yields 0.0.0.
        result.close();
      }
    } catch (SQLException e) {
      // Any SQL failure, such as the table not existing yet, is swallowed without logging and
      // reported as 0.0.0, the same as an empty table.
      version = new Version(0, 0, 0);
    }
    return version;
  }

  /**
   * This method allows to initialise misc datas.
   * @param database the type of database to retrieve
   * @throws SystemException if a problem occurs
   */
  public static void initialise(ServiceFactory.DatabaseType database) throws SystemException {
    // Build database query handler
    databaseQueryHandler = DataBaseQueryHandlerFactory.getInstance().
    getDataBaseQueryHandler(database);

    // Initialise database query handler
    databaseQueryHandler.initialise();
  }

  /**
   * This method allows to launch a sql script. Please note that this method performs
   * commit & rollback at the end
   * @param conn the opened connection
   * @param script the sql script to launch
   * @throws IOException if an io problem occurred
   * @throws SQLException if a DB problem occurred
   */
  public static void launchSqlScript(Connection conn, InputStream script) throws IOException,SQLException {
    // The script runner commits and rolls back on the caller's connection itself, so nothing is
    // left pending afterwards.
    executeSqlScript(conn, script);
  }

  /**
   * This method allows to launch a sql script. Please note that this method performs
   * commit & rollback at the end
   * @param scriptFileName the sql script to launch
   * @throws IOException if an io problem occurred
   * @throws SQLException if a DB problem occurred
   */
  public static void launchSqlScript(String scriptFileName) throws IOException,SQLException {
    // This overload takes its own connection from DbCnxManager and always hands it back in the
    // outer finally.
    Connection conn = DbCnxManager.getInstance().getConnection();
    try {
      // The name is resolved like any Class resource: relative to this class's package unless it
      // starts with '/'.
      InputStream script = DbMiscServices.class.getResourceAsStream(scriptFileName);
      try {
        launchSqlScript(conn ,script);
        // The script runner has already committed, so this second commit finds nothing pending.
        conn.commit();
      } finally {
        script.close();
      }
    } catch (SQLException e) {
      // Only SQL failures are rolled back here. An IOException passes straight through, but the
      // connection is still released.
      conn.rollback();
      throw e;
    } finally {
      DbCnxManager.getInstance().releaseConnection(conn);
    }
  }

  /**   
   * This function allows to lock tables, for update, during an issue.
   * @param connection - the connection to use
   * @param tables - the tables to lock
   * @throws SQLException - if an error occur
   */
  public static void lockTablesForUpdate(Connection connection, String ... tables) throws SQLException {
    // Each table name is concatenated into the SQL, so it must be a plain table identifier with an
    // ID column. The selected rows stay locked until the connection's transaction ends. An empty
    // table list does nothing.
    for (String table : tables) {
      DbResultSet result = executeSelectPrecompiled(connection, "SELECT ID FROM " + table + " FOR UPDATE");
      result.close();
    }
  }
  
  /**
   * This method closes and release the specified connection.
   *
   * @param connection
   * The connection to close and release
   * @throws SQLException If an error occurred during release
   */
  public static void releaseConnection(Connection connection) throws
  SQLException {
    // The hash is captured before release so that both log lines carry the same connection id.
    int cnxCode = connection.hashCode();
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_437, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),cnxCode}));
    DbCnxManager.getInstance().releaseConnection(connection);
    logger.debug(new LogMessage(ICSLogEventConstants.LOG_438, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(),cnxCode}));
  }

  /**
   * This method allows to reinit misc datas.
   */
  public static void reset() {
    // Only the four statement delegates are reset; the database query handler keeps its value.
    DbSelectServices.reset();
    DbInsertServices.reset();
    DbUpdateServices.reset();
    DbDeleteServices.reset();
  }

  /**
   * This method set parameters for the specified prepared statement.
   * @param statement
   * The prepared statement
   * @param parameters
   * The parameters to set
   * @throws SQLException
   * If a problem occured
   */
  public static void setParameters(PreparedStatement statement,
      int... parameters)
  throws SQLException {
    // JDBC parameter indexes start at 1. Clearing first ensures that values bound during an
    // earlier use of a reused statement are not sent again.
    int parameterIndex = 1;
    statement.clearParameters();
    for (int value : parameters) {
      statement.setInt(parameterIndex, value);
      parameterIndex++;
    }
  }

  /**
   * This method set parameters for the specified prepared statement.
   * @param statement
   * The prepared statement
   * @param parameters
   * The parameters to set
   * @throws SQLException
   * If a problem occured
   */
  public static void setParameters(PreparedStatement statement,
      Object... parameters)
  throws SQLException {
    // Null is tested first because instanceof fails on null and the error message calls getClass.
    // A null is bound as LONGNVARCHAR whatever the column type.
    int parameterIndex = 1;
    statement.clearParameters();
    for (Object obj : parameters) {
      if (obj == null){
        statement.setNull(parameterIndex, Types.LONGNVARCHAR);
      }
      else if(obj instanceof String){
        statement.setString(parameterIndex, (String)obj);
      }
      else if(obj instanceof Character){
        // A Character is bound as a one-character string.
        statement.setString(parameterIndex, ((Character)obj).toString());
      }
      else if (obj instanceof Integer) {
        statement.setInt(parameterIndex, (Integer)obj);
      }
      else if (obj instanceof Long) {
        statement.setLong(parameterIndex, (Long)obj);
      }
      else if (obj instanceof Boolean) {
        statement.setBoolean(parameterIndex, (Boolean)obj);
      }
      else if (obj instanceof Date) {
        // Only java.sql.Date and Timestamp are accepted. A plain java.util.Date, Short, Double and
        // any other type fall through to the exception.
        statement.setDate(parameterIndex, (Date)obj);
      }
      else if (obj instanceof Timestamp) {
        statement.setTimestamp(parameterIndex, (Timestamp)obj);
      }
      else{
    	  // Parameters before the rejected one have already been bound when this is thrown.
    	  throw new UnsupportedOperationException("The parameter " + obj + " has not the expected type. Type of the parameter " + obj.getClass());
      }
      parameterIndex++;
    }
  }


  /**
   * Binds each String to successive 1-based indexes after clearing earlier values. A null is bound
   * as LONGNVARCHAR.
   */
  public static void setParameters(PreparedStatement statement,
      String... parameters)
  throws SQLException {
    int parameterIndex = 1;
    statement.clearParameters();
    for (String value : parameters) {
      if (value == null){
        statement.setNull(parameterIndex, Types.LONGNVARCHAR);
      }
      else{
        statement.setString(parameterIndex, value);      
      }
      parameterIndex++;
    }
  }

  /**
   * This method allows to upgrade the ICS DB.
   * @throws SystemException if a problem occurs
   */
  public static void upgradeICSTablesIfNeeded() throws SystemException {
    try {
      // Only I/O and SQL failures are wrapped, as UPGRADE_TABLES_ERROR with messages 309 and 310;
      // any unchecked exception passes through.
      DbUpgrader.getInstance().upgradeDatabase();
    } catch (IOException e) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_450, ICSMessageInfoRetriever.getInstance(), null),e);
      Message message = new Message(
          MessageFactory.getInstance().getErrorMessage(309),
          MessageFactory.getInstance().getErrorSolution(309));
      throw new SystemException(SystemException.Error.UPGRADE_TABLES_ERROR, message, e);
    } catch (SQLException e) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_450, ICSMessageInfoRetriever.getInstance(), null),e);
      Message message = new Message(
          MessageFactory.getInstance().getErrorMessage(310),
          MessageFactory.getInstance().getErrorSolution(310));
      throw new SystemException(SystemException.Error.UPGRADE_TABLES_ERROR, message, e);
    }
  }

  /**
   * This method allows to execute the sql script given in parameter. Please note that this method performs
   * commit & rollback at the end
   * @param conn the opened connection
   * @param sqlScript the sql script to execute
   * @throws SQLException if a db problem occurred
   * @throws IOException if an io problem occurred
   */
  private static void executeSqlScript(Connection conn, InputStream sqlScript)
      throws SQLException, IOException {
    // The script is decoded with the platform default charset, so non-ASCII text depends on that
    // setting.
    InputStreamReader isr = new InputStreamReader(sqlScript);
    BufferedReader reader = new BufferedReader(isr);
    try {
      String line = null;
      String query = "";
      while ((line = reader.readLine()) != null) {
        // Only lines whose very first character is '-' are skipped. Indented comments and comments
        // at the end of a line become part of the statement.
        if ((line.length() > 0 && line.charAt(0) == SQL_SCRIPT_COMMENT)
            || (line.length() == 0)) {
          // Empty or commented line, do nothing
          continue;
        }

        // Lines are joined with one space and trimmed. For example, "CREATE TABLE T (" followed by
        // "ID INT);" gives "CREATE TABLE T ( ID INT);".
        query = (query + " " + line).trim();
        // A statement ends only when a joined line ends with ';'. Text that follows a ';' on the
        // same line keeps the statement open.
        if (query.charAt(query.length() - 1) == SQL_SCRIPT_ENDLINE) {
          // replace turns every ';' in the statement into a space, not only the final one.
          PreparedStatement statement = conn.prepareStatement(query.replace(SQL_SCRIPT_ENDLINE, ' '));
          try {
            statement.execute();
          } finally {
            statement.close();
          }
          // The buffer is emptied so that the next statement starts fresh.
          query = "";
        } 
        // else continue reading script
      }
      // Text after the last ';' is never executed. The connection must have auto-commit off, since
      // JDBC commit and rollback throw in auto-commit mode.
      conn.commit();
    } finally {
      // This runs after a successful commit too, when nothing is pending. On failure it discards
      // the statements that already ran.
      conn.rollback();
    }
  }
}
