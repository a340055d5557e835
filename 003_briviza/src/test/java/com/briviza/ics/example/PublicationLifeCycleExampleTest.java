package com.briviza.ics.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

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
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager;
import com.briviza.ics.shared.stylesheet.ConverterFromPubDirectory;

/**
 * What the AWN server (the library's caller) does with a publication: the library API from the
 * repository to the queries, on the sample publication and an H2 database of its own.
 */
class PublicationLifeCycleExampleTest {

    @TempDir
    Path dir;

    @Test
    void repositoryPublicationQueriesAndLifeCycle() throws Exception {
        Path repository = Files.createDirectories(dir.resolve("repository"));
        Path pub = repository.resolve("sample");
        FileUtils.copyDirectory(Paths.get(getClass().getResource("/publications/sample").toURI()).toFile(), pub.toFile());
        // the relative document paths of docs/docs.properties start at the document root
        Files.writeString(pub.resolve("rootPath.properties"), "document_root=" + pub.toString().replace('\\', '/') + "\n");
        ConverterFromPubDirectory.main(new String[] { pub.toString() });
        File notAPublication = Files.createDirectories(dir.resolve("not-a-publication")).toFile();

        ServiceFactory ics = ICS.getServiceFactory();
        if (!ics.isInitialized()) {
            JdbcDataSource dataSource = new JdbcDataSource();
            dataSource.setURL("jdbc:h2:" + dir.resolve("ics").toAbsolutePath());
            ics.initialize(new Configuration(), dataSource, ServiceFactory.DatabaseType.H2);
        }
        Session session = new Session(new HashMap<>());
        PublicationsRepository publicationsRepository = new PublicationsRepository(repository.toUri());

        // register a repository, list and filter its publications
        assertTrue(ics.registerRepositories(Collections.singletonList(publicationsRepository), session)
                .getRejectedRepositories().isEmpty());
        List<Publication> publications = ics.listPublications(publicationsRepository);
        assertEquals(1, publications.size());
        PublicationIdentifier id = publications.get(0).getIdentifier();
        assertTrue(id.getIdentifier().contains("SAMPLE"), id.getIdentifier());
        assertEquals(1, ics.filterPublications(session, null, false).getFilteredPublications().size());

        // a folder that is no publication is refused with its message
        PublicationManager publicationManager = ics.getAdministrationFactory(session).getPublicationManager();
        ApiException refused = assertThrows(ApiException.class,
                () -> publicationManager.registerPublication(notAPublication.toURI(), false));
        assertFalse(refused.getErrorMessage().getDescription().isEmpty());

        // open and build the publication, then query it
        ServerIdentifierStub server = new ServerIdentifierStub("EXAMPLE");
        publicationManager.openPublication(id, server, false);
        publicationManager.initializePublication(id, null);
        List<?> titles = publicationManager.executeQuery(String.class, getClass().getClassLoader(), id,
                new XQuery("for $t in doc('cont:tasks')//task/title order by $t return string($t)"), false, null, session, null)
                .getResult();
        assertEquals(List.of("Install the wheel", "Remove the wheel"), titles);

        // node identifiers from paths and back to nodes
        NodeIdentifier nodeId = publicationManager.convertPathToNodeIdentifier(id,
                new XQuery("doc('cont:tasks')//task[@id='T1']/title"), null);
        Node node = publicationManager.convertNodeIdentifierToNode(id, nodeId);
        assertEquals("title", node.getLocalName() == null ? node.getNodeName() : node.getLocalName());
        assertEquals("Remove the wheel", node.getTextContent());

        // invalidate and revalidate, read the meta information and the lock
        publicationManager.invalidatePublication(id);
        assertEquals(PublicationManager.PublicationStatus.INVALID, metaInformation(pub).getPublicationStatus());
        publicationManager.revalidatePublication(id);
        assertEquals(PublicationManager.PublicationStatus.VALID, metaInformation(pub).getPublicationStatus());
        assertEquals(server, publicationManager.getLockerServerIdentifier(id, server));

        // close and unregister
        publicationManager.closePublication(id, server);
        publicationManager.unregisterPublication(id, PublicationManager.UnregisterMode.BASIC_UNREGISTER);
        assertTrue(ics.listPublications(publicationsRepository).isEmpty());
    }

    private static PublicationMetaInformation metaInformation(Path pub) throws Exception {
        PublicationMetaInformation metaInformation = new PublicationMetaInformation(pub.toUri());
        metaInformation.unmarshal();
        return metaInformation;
    }
}
