package com.briviza.ics.dbservices.dbmisc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A DbResultSet is the result provided by the select query in DbServices.<br />
 * The public methods defined in DbResultSet also defined in the original ResultSet.<br />
 * When a DbResultSet is created, a statement is associated with it.<br />
 * When the associated DbResultSet is closed, the associated statement is also closed.<br />
 */
public class DbResultSet {
    /**
     * The statement associated with the ResultSet.
     */
    private final Statement statement;

    /**
     * The result of a query.
     */
    private final ResultSet resultSet;

    /**
     * To create the DbResultSet.
     *
     * @param statementIn the statement associated with the ResultSet. When the ResultSet is closed, the Statement is also closed.
     * @param resultSetIn the result of a query.
     */
    public DbResultSet(Statement statementIn, ResultSet resultSetIn) {
        // Takes ownership of both objects. Callers close this wrapper, not the statement, or the
        // statement stays open.
        statement = statementIn;
        resultSet = resultSetIn;
    }

    /**
     * Closes the associated ResultSet and the associated Statement.<br />
     * These resources are no longer useable.
     * All the associated resources by the ResultSet and the Statement are released. 
     *
     * @throws SQLException the database connection may be lost.
     */
    public void close() throws SQLException {
        // The result set is closed before the statement that produced it.
        try {
            resultSet.close();
        } finally {
            statement.close();
        }
    }

    /**
     * Retrieve the int',s value in the result set columnIndex.
     *
     * @param columnIndex the column' index.
     * @return the int' value in the result set columnIndex.
     * @throws SQLException the database connection may be lost.
     */
    public int getInt(int columnIndex) throws SQLException {
        // Column indexes are 1-based as in JDBC. An SQL NULL reads as 0, so NULL and 0 look alike
        // here.
        return resultSet.getInt(columnIndex);
    }
    /**
     * Retrieve the long',s value in the result set columnIndex.
     *
     * @param columnIndex the column' index.
     * @return the long' value in the result set columnIndex.
     * @throws SQLException the database connection may be lost.
     */
    public long getLong(int columnIndex) throws SQLException {
        // Same 1-based rule, and an SQL NULL reads as 0.
        return resultSet.getLong(columnIndex);
    }

    /**
     * Retrieve the String',s value in the result set columnIndex.
     *
     * @param columnIndex the column' index.
     * @return the value in the result set columnIndex.
     * @throws SQLException the database connection may be lost.
     */
    public String getString(int columnIndex) throws SQLException {
        // An SQL NULL comes back as null.
        return resultSet.getString(columnIndex);
    }

    /**
     * @return true if there is a next element. False, eitherwise.
     */
    public boolean next() throws SQLException {
        // The cursor starts before the first row, so next() must return true before any getter is
        // used.
        return resultSet.next();
    }
}
