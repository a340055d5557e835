package com.briviza.ics.dbservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.example.PublicationLifeCycleExampleTest;

/** The ICS tables: which script creates them, once, and what the upgrade leaves of a current base. */
class DbCreatorTest {

    private static JdbcDataSource newDatabase(String name) throws Exception {
        // ICS is started first: its version and its queries are read then
        PublicationLifeCycleExampleTest.ics();
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        DbCnxManager.initialize(dataSource, ServiceFactory.DatabaseType.H2);
        return dataSource;
    }

    @AfterEach
    void backToTheDatabaseOfIcs() {
        DbCnxManager.initialize(ServiceFactoryImpl.getInstance().getDataSource(), ServiceFactoryImpl.getInstance().getDatabasetype());
    }

    @Test
    void tablesAreCreatedOnceByTheClosestScriptAndTheUpgradeKeepsACurrentBase() throws Exception {
        JdbcDataSource dataSource = newDatabase("create");
        // no script for 1.9.2 nor 1.8: the 1.7.0 script creates the tables and records its version
        assertTrue(DbCreator.getInstance().createTables("1.9.2"));
        try (Connection connection = dataSource.getConnection()) {
            assertEquals(new Version(1, 7, 0), DbMiscServices.getDbVersion(connection));
        }
        assertFalse(DbCreator.getInstance().createTables("1.9.2"));

        // a publication gets its row when its id is first asked for, the same id afterwards
        PublicationIdentifier publication = new PublicationIdentifier(List.of(new Variable("cus", "C"),
                new Variable("model", "M"), new Variable("rev-date", "20240101"), new Variable("service", "S")));
        int id;
        try (Connection connection = DbMiscServices.getConnection()) {
            id = DbPublicationServices.getInstance().getPublicationId(connection, publication);
            assertEquals(id, DbPublicationServices.getInstance().getPublicationId(connection, publication));
            // an insert gives the key of its row
            String insertAnchor = DbMiscServices.getDatabaseQueryHandler().getQuery("insert.add.mark.info.not.corrupted");
            int anchor = DbMiscServices.executeInsertPrecompiledWithId(connection, insertAnchor, "n1", "T", "F", "F");
            assertTrue(anchor > 0);
            assertEquals(anchor + 1, DbMiscServices.executeInsertPrecompiledWithId(connection, insertAnchor, "n2", "T", "F", "F"));
            connection.commit();
        }

        // ICS 1.7.0 on a 1.7.0 base: nothing to run, the rows stay
        DbUpgrader.getInstance().upgradeDatabase();
        assertTrue(DbPublicationServices.getInstance().publicationIdExists(publication));
    }

    @Test
    void noScriptForAVersionOlderThanAllOfThem() throws Exception {
        newDatabase("old");
        DBOperationFailedException failed = assertThrows(DBOperationFailedException.class,
                () -> DbCreator.getInstance().createTables("1.1.0"));
        assertFalse(failed.getErrorMessage().getDescription().isEmpty());
    }
}
