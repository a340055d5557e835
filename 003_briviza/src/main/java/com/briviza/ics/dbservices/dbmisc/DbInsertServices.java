package com.briviza.ics.dbservices.dbmisc;

import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.dbservices.DbCnxManager;
import com.briviza.ics.exception.DBOperationFailedException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The class giving methods to access the database in order to insert rows.
 */
public final class DbInsertServices {
    /**
     * Created during class initialization, so DbCnxManager must already know the database type the
     * first time this class is touched. The choice made then lasts until
     * reInitializeDbInsertDelegate is called.
     */
    private static final DbInsertServices DB_INSERT_SERVICES = new DbInsertServices();
    private DbInsertDelegate dbInsertDelegate = null; // insert strategy chosen from the database type

    /**
     * To prevent outside instanciation.
     */
    private DbInsertServices() {
        // ORACLE takes identifiers from a per-table sequence, and every other type relies on JDBC
        // generated keys. A null database type throws NullPointerException here, and class
        // initialization then fails.
        if (DbCnxManager.getInstance().getDatabaseType().equals(ServiceFactory.DatabaseType.ORACLE)) {
            dbInsertDelegate = new DbInsertWithSequence();
        } else {
            dbInsertDelegate = new DbInsertWithGetGenKey();
        }
    }

    /**
     * The only way to get the DbInsertServices class.
     *
     * @return the DbInsertServices class
     */
    public static DbInsertServices getInstance() {
        // Always returns the same instance, but its delegate may be replaced later.
        return DB_INSERT_SERVICES;
    }

    /**
     * Does not refresh the delegate. A changed database type is picked up only by
     * reInitializeDbInsertDelegate.
     */
    public static void reset() {
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param insertPSQL The precompiled sql string.
     * @param parameters The supplementary int parameters.
     * @exception SQLException The request has went wrong.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, int ...parameters) throws SQLException {
       // Each public method forwards unchanged, so the overload chosen at compile time from the
       // parameter type is kept on the delegate side.
       dbInsertDelegate.executeInsertPrecompiledNoId(connection, insertPSQL, parameters);
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param insertPSQL The precompiled sql string.
     * @param parameters The supplementary Object parameters.
     * @exception SQLException The request has went wrong.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, Object ...parameters) throws SQLException {
        dbInsertDelegate.executeInsertPrecompiledNoId(connection, insertPSQL, parameters);
    }

    /**
     * Executes a precompiled request on the database.<br>
     *
     * @param connection The connection to use to access the database.
     * @param insertPSQL The precompiled sql string.
     * @param parameters The supplementary String parameters.
     * @exception SQLException The request has went wrong.
     */
    public void executeInsertPrecompiledNoId(Connection connection, String insertPSQL, String ...parameters) throws SQLException {
        dbInsertDelegate.executeInsertPrecompiledNoId(connection, insertPSQL, parameters);
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the int values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @exception SQLException The request has went wrong.
     * @exception DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, int ...parameters) throws SQLException, DBOperationFailedException {
        // The failure behaviour depends on the delegate. The generated-key delegate returns -1
        // when no key comes back, and the sequence delegate throws DBOperationFailedException for
        // SQL it cannot parse.
        return dbInsertDelegate.executeInsertPrecompiledWithId(connection, insertPSQL, parameters);
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the Object values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @exception SQLException The request has went wrong.
     * @exception DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, Object ...parameters) throws SQLException, DBOperationFailedException {
        return dbInsertDelegate.executeInsertPrecompiledWithId(connection, insertPSQL, parameters);
    }

    /**
     * Executes a precompiled insert on the database and returns the ID of the inserted line.
     * The statement.executeUpdate() method is used to add a row from the database.<br>
     *
     * @param connection the connection to the database.
     * @param insertPSQL the insert string to precompile.
     * @param parameters the String values to set in the precompiled string.
     * @return the ID of the inserted row.
     * @exception SQLException The request has went wrong.
     * @exception DBOperationFailedException the method was unable to get the identifier of the new inserted row.
     */
    public int executeInsertPrecompiledWithId(Connection connection, String insertPSQL, String ...parameters) throws SQLException, DBOperationFailedException {
        return dbInsertDelegate.executeInsertPrecompiledWithId(connection, insertPSQL, parameters);
    }
    
    /**
     * Repeats the constructor's choice so the instance can follow a database type change made
     * after class loading. It must stay in step with the constructor.
     */
    public void reInitializeDbInsertDelegate() {
    	if (DbCnxManager.getInstance().getDatabaseType().equals(ServiceFactory.DatabaseType.ORACLE)) {
            dbInsertDelegate = new DbInsertWithSequence();
        } else {
            dbInsertDelegate = new DbInsertWithGetGenKey();
        }
    }
}
