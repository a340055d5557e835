package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.exception.DBOperationFailedException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This interface defines methods to access the database in order to insert rows.<br>
 */
public interface DbInsertDelegate {

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, int... parameters) throws SQLException;

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, Object... parameters) throws SQLException;

    /**
     * Executes a precompiled insert on the database.<br>
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @throws SQLException the database connection is not in good order.
     */
    void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, String... parameters) throws SQLException;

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
    int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, int... parameters) throws SQLException, DBOperationFailedException;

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
    int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, Object... parameters) throws SQLException, DBOperationFailedException;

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
    int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, String... parameters) throws SQLException, DBOperationFailedException;

}
