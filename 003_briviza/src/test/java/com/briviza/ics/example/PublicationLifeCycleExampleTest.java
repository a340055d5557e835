/*
 * Drives the library the way its server does. A shared service factory is started once on an
 * in-memory H2 database. Each test copies the sample publication from the test resources into its
 * own temporary folder and compiles its stylesheet. Most tests then register, open and initialize
 * it, and close and unregister it at the end. The tests cover repository registration and listing,
 * queries, node identifiers, validity status, the lock file and the meta information read back
 * from the publication folder.
 */
package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;

import com.briviza.awn.publication.indexer.controller.AWNIndexer.ServerIdentifierStub;
import com.briviza.ics.basicservices.ICS;
import com.briviza.ics.basicservices.data.publication.PublicationMetaInformation;
import com.briviza.ics.basicservices.interfaces.data.administration.PublicationsRepository;
import com.briviza.ics.basicservices.interfaces.data.basic.Session;
import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;
import com.briviza.ics.basicservices.interfaces.data.consultation.Publication;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.shared.stylesheet.ConverterFromPubDirectory;
import com.briviza.ics.util.publicationlock.LockManager;

/**
 * What the AWN server (the library's caller) does with a publication: the library API from the
 * repository to the queries, on the sample publication; then the rules it rests on.
 */
public class PublicationLifeCycleExampleTest {

    /**
     * A fresh folder per test, so each test's copy of the sample and its lock file are its own.
     */
    @TempDir
    Path dir;

    /**
     * An empty session, shared by all calls of one test.
     */
    private final Session session = new Session(new HashMap<>());

    /**
     * The server identity that opens, and so locks, each publication here.
     */
    private final ServerIdentifierStub server = new ServerIdentifierStub("EXAMPLE");

    /** ICS, started once per JVM on an H2 database in memory. */
    public static ServiceFactory ics() throws Exception {
        // The factory is one per JVM and initialized only once, so every test and SampleServer
        // share it and its database. DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive while
        // the JVM runs, even when no connection is open.
        ServiceFactory ics = ICS.getServiceFactory();
        if (!ics.isInitialized()) {
            JdbcDataSource dataSource = new JdbcDataSource();
            dataSource.setURL("jdbc:h2:mem:ics-tests;DB_CLOSE_DELAY=-1");
            ics.initialize(new Configuration(), dataSource, ServiceFactory.DatabaseType.H2);
        }
        return ics;
    }

    /** A copy of the sample publication in the repository folder, its stylesheet compiled. */
    private Path sample(Path repository) throws Exception {
        Path pub = repository.resolve("sample");
        // Paths.get on the resource's URI needs the test resources to be plain files, not entries
        // in a jar.
        FileUtils.copyDirectory(Paths.get(getClass().getResource("/publications/sample").toURI()).toFile(), pub.toFile());
        // the relative document paths of docs/docs.properties start at the document root
        Files.writeString(pub.resolve("rootPath.properties"), "document_root=" + pub.toString().replace('\\', '/') + "\n");
        // The stylesheet is compiled in the copied folder, which registering needs.
        ConverterFromPubDirectory.main(new String[] { pub.toString() });
        return pub;
    }

    /** The sample, registered, opened and initialized. */
    private PublicationIdentifier openSample(PublicationManager publicationManager) throws Exception {
        // Open must follow register and precede initialize. Open takes the publication's lock for
        // this test's server.
        PublicationIdentifier id = publicationManager.registerPublication(sample(dir).toUri(), false);
        publicationManager.openPublication(id, server, false);
        publicationManager.initializePublication(id, null);
        return id;
    }

    @Test
    void repositoryPublicationQueriesAndLifeCycle() throws Exception {
        Path repository = Files.createDirectories(dir.resolve("repository"));
        Path pub = sample(repository);
        // An empty folder, used to check that registering something that is not a publication
        // fails.
        File notAPublication = Files.createDirectories(dir.resolve("not-a-publication")).toFile();
        ServiceFactory ics = ics();
        PublicationsRepository publicationsRepository = new PublicationsRepository(repository.toUri());

        // register a repository, list and filter its publications
        assertTrue(ics.registerRepositories(Collections.singletonList(publicationsRepository), session)
                .getRejectedRepositories().isEmpty());
        // The repository folder holds only the sample, so exactly one publication is listed.
        List<Publication> publications = ics.listPublications(publicationsRepository);
        assertEquals(1, publications.size());
        PublicationIdentifier id = publications.get(0).getIdentifier();
        // The rev-date key 20240101 is the one in the sample's own settings. SampleServer rewrites
        // it so that its copies get other identifiers.
        assertEquals("cus=SAMPLE;model=M1;rev-date=20240101;service=MAINT", id.getIdentifier());
        // The filter sees every publication registered in the shared database, including other
        // tests' ones, so only this identifier is kept before comparing.
        assertEquals(List.of(id), ics.filterPublications(session, null, false).getFilteredPublications().stream()
                .map(Publication::getIdentifier).filter(id::equals).toList());

        // a folder that is no publication is refused with its message
        PublicationManager publicationManager = ics.getAdministrationFactory(session).getPublicationManager();
        ApiException refused = assertThrows(ApiException.class,
                () -> publicationManager.registerPublication(notAPublication.toURI(), false));
        // The refusal must carry a readable description, not only an exception type.
        assertFalse(refused.getErrorMessage().getDescription().isEmpty());

        // open and build the publication, then query it
        publicationManager.openPublication(id, server, false);
        // Initializing builds the publication's bases, which the queries below need.
        publicationManager.initializePublication(id, null);
        // The query orders by title, so "Install the wheel" comes before "Remove the wheel".
        List<?> titles = publicationManager.executeQuery(String.class, getClass().getClassLoader(), id,
                new XQuery("for $t in doc('cont:tasks')//task/title order by $t return string($t)"), false, null, session, null)
                .getResult();
        assertEquals(List.of("Install the wheel", "Remove the wheel"), titles);

        // node identifiers from paths, to nodes and back
        NodeIdentifier nodeId = publicationManager.convertPathToNodeIdentifier(id,
                new XQuery("doc('cont:tasks')//task[@id='T1']/title"), null);
        // Resolves the identifier back to a DOM node, whose text is the title of T1.
        Node node = publicationManager.convertNodeIdentifierToNode(id, nodeId);
        assertEquals("Remove the wheel", node.getTextContent());
        // Identifiers are compared by their strings: a node found again gives the same identifier
        // text.
        assertEquals(nodeId.getIdentifier(), publicationManager.getNodeIdentifierFromNode(id, node).getIdentifier());

        // invalidate and revalidate, read the meta information and the lock
        publicationManager.invalidatePublication(id);
        // The status is read from the meta information on disk, so this checks what invalidating
        // wrote to the publication folder.
        assertEquals(PublicationManager.PublicationStatus.INVALID, metaInformation(pub).getPublicationStatus());
        publicationManager.revalidatePublication(id);
        assertEquals(PublicationManager.PublicationStatus.VALID, metaInformation(pub).getPublicationStatus());
        // While open, the lock belongs to the server that opened it.
        assertEquals(server, publicationManager.getLockerServerIdentifier(id, server));

        // close and unregister
        publicationManager.closePublication(id, server);
        // UNREGISTER_AND_CLEAN also removes the publication from the repository's listing, as the
        // next line checks.
        publicationManager.unregisterPublication(id, PublicationManager.UnregisterMode.UNREGISTER_AND_CLEAN);
        assertTrue(ics.listPublications(publicationsRepository).isEmpty());
    }

    @Test
    void aLockFileKeepsTheOpenPublicationToItsServer() throws Exception {
        PublicationManager publicationManager = ics().getAdministrationFactory(session).getPublicationManager();
        PublicationIdentifier id = openSample(publicationManager);
        LockManager lockManager = LockManager.getLockManager();
        // Opening wrote server.lock into the publication's own folder.
        File lock = new File(dir.toFile(), "sample/server.lock");
        try {
            assertTrue(lock.isFile());
            // Any server can ask who holds the lock, even one with an empty name.
            assertEquals(server, lockManager.getLockerServerIdentifier(id, new ServerIdentifierStub("")));
            assertTrue(lockManager.canLockPublication(id, server));
            // A second server cannot take an open publication.
            assertFalse(lockManager.canLockPublication(id, new ServerIdentifierStub("OTHER")));
            // closing frees the publication for another server
            publicationManager.closePublication(id, server);
            // Once closed, the lock no longer binds the publication to its server.
            assertTrue(lockManager.canLockPublication(id, new ServerIdentifierStub("OTHER")));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the publication in
            // the shared database for later tests.
            publicationManager.unregisterPublication(id, PublicationManager.UnregisterMode.UNREGISTER_AND_CLEAN);
        }
    }

    @Test
    void theMetaInformationHoldsWhatTheSettingsAndTheInitializationGave() throws Exception {
        PublicationManager publicationManager = ics().getAdministrationFactory(session).getPublicationManager();
        PublicationIdentifier id = openSample(publicationManager);
        try {
            PublicationMetaInformation metaInformation = metaInformation(dir.resolve("sample"));
            assertEquals(id, metaInformation.getPublicationIdentifier());
            // Title and issue number come from the sample's settings, and the status comes from
            // initializing.
            assertEquals("Sample maintenance manual", metaInformation.getPublicationTitle());
            assertEquals("1", metaInformation.getPublicationIssueNumber());
            assertEquals(PublicationManager.PublicationStatus.VALID, metaInformation.getPublicationStatus());
            // the free properties of settings/publication.properties
            assertEquals("maintenance", publicationManager.getPublicationPropertyValue(id, "manual-type"));
        } finally {
            publicationManager.closePublication(id, server);
            publicationManager.unregisterPublication(id, PublicationManager.UnregisterMode.UNREGISTER_AND_CLEAN);
        }
    }

    @Test
    void fragmentationRatesAreReadBackWithoutAnOriginalIdentifier() throws Exception {
        // Meta information written to a folder that holds no publication, so it has no publication
        // identifier.
        PublicationMetaInformation written = new PublicationMetaInformation(dir.toUri());
        written.setStructuralBaseFragmentationRate(14);
        written.setBlobBaseFragmentationRate(3);
        // create writes the file, which metaInformation then unmarshals into a new object.
        written.create();
        PublicationMetaInformation read = metaInformation(dir);
        assertEquals(14, read.getStructuralBaseFragmentationRate());
        assertEquals(3, read.getBlobBaseFragmentationRate());
    }

    @Test
    void queriesGiveNodesOrValuesAndABadQueryItsMessage() throws Exception {
        PublicationManager publicationManager = ics().getAdministrationFactory(session).getPublicationManager();
        PublicationIdentifier id = openSample(publicationManager);
        try {
            // Asking for Node gives DOM nodes in document order. T2 has two steps, the first being
            // "Put the wheel on the axle.".
            List<?> steps = publicationManager.executeQuery(Node.class, getClass().getClassLoader(), id,
                    new XQuery("doc('cont:tasks')//task[@id='T2']/step"), false, null, session, null).getResult();
            assertEquals(2, steps.size());
            assertInstanceOf(Node.class, steps.get(0));
            assertEquals("Put the wheel on the axle.", ((Node) steps.get(0)).getTextContent());
            // With Object, a count comes back as a number. Converting with longValue avoids
            // depending on its boxed type.
            List<?> count = publicationManager.executeQuery(Object.class, getClass().getClassLoader(), id,
                    new XQuery("count(doc('cont:tasks')//step)"), false, null, session, null).getResult();
            assertEquals(4L, ((Number) count.get(0)).longValue());
            // a predicate on an external variable is no index search: the container still gives all its documents
            List<?> tasks = publicationManager.executeQuery(String.class, getClass().getClassLoader(), id, new XQuery(
                    "for $t in doc('cont:tasks')//task[@id != $id] order by $t/@id return string($t/@id)", Map.of("id", "T0")),
                    false, null, session, null).getResult();
            assertEquals(List.of("T1", "T2"), tasks);
            // The query is left unfinished so that parsing fails.
            XQueryException bad = assertThrows(XQueryException.class, () -> publicationManager.executeQuery(Object.class,
                    getClass().getClassLoader(), id, new XQuery("doc('cont:tasks')//("), false, null, session, null));
            // The message quotes the failing query text.
            assertTrue(bad.getErrorMessage().getDescription().contains("doc('cont:tasks')//("));
        } finally {
            publicationManager.closePublication(id, server);
            publicationManager.unregisterPublication(id, PublicationManager.UnregisterMode.UNREGISTER_AND_CLEAN);
        }
    }

    /**
     * Reads the meta information from the folder each time, so a call sees what is on disk at that
     * moment.
     */
    private static PublicationMetaInformation metaInformation(Path pub) throws Exception {
        PublicationMetaInformation metaInformation = new PublicationMetaInformation(pub.toUri());
        metaInformation.unmarshal();
        return metaInformation;
    }
}
