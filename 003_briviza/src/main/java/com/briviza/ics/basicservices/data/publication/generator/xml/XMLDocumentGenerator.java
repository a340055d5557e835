package com.briviza.ics.basicservices.data.publication.generator.xml;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.generator.AbstractDocumentGenerator;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentProperties;
import com.briviza.ics.util.file.DocsPropertyUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.repository.IRepositoryDocument;
import com.briviza.pdom.sax.XMLInputSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Generate of repositoryDocuments for a XML container.
 */
public class XMLDocumentGenerator extends AbstractDocumentGenerator {

    /**
     * Shared by all instances.
     */
    private static Logger logger = Logger.getLogger(XMLDocumentGenerator.class);

    /** catalog property key */
    private static final String XML_CATALOG_KEY_NAME = "xml_catalog";

    /**
     * Returns the XML catalog file path or null if no catalog file is defined.
     * 
     * @param docPropUtils
     *            docs properties utils
     * @return Returns the XML catalog file path or null if no catalog file is defined
     * @throws SettingsException
     *             if the catalog file is defined but is not an existing file
     */
    private static final String getXMLCatalogFilePath(DocsPropertyUtils docPropUtils) throws SettingsException {

        // Null here means no catalog, which is allowed for XML.
        String catalogFilePath = null;
        
        // XML catalog file path
        String xmlCatalogFilePathToTest = docPropUtils.getValue(XML_CATALOG_KEY_NAME);
        if (xmlCatalogFilePathToTest != null) {
            // XML catalog file path is defined --> check if it exists as file
            File xmlCatalogFile = new File(xmlCatalogFilePathToTest);
            // Made absolute before the check so the error message shows the resolved path.
            catalogFilePath = xmlCatalogFile.getAbsolutePath();
            // A path that exists but is a directory is rejected as well.
            if (!xmlCatalogFile.exists() || !xmlCatalogFile.isFile()) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_1020, ICSMessageInfoRetriever.getInstance(), new Object[]{catalogFilePath}));
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(849, catalogFilePath),
                        MessageFactory.getInstance().getErrorSolution(849));
                throw new SettingsException(SettingsException.Error.CATALOG_PATH_ERROR, errorMessage);
            }
        }

        return catalogFilePath;
    }

    /**
     * Builds one repository document per existing XML file matched by the structural property. A
     * missing file is only a warning. An empty match is an error unless partial data is allowed.
     */
    public List<IRepositoryDocument> getRepositoryDocumentsForContainer(PublicationImpl publication, String simplePropertyKey, Container container,
            DocsPropertyUtils docPropUtils) throws XQueryException, ParserConfigurationException, SAXException, IOException, SettingsException {

        String containerName = container.getName();
        boolean partialDataAllowed = container.isPartialDataAllowed();
        DocumentProperties documentProperties = container.getDocumentProperties(); 

        // get all structural document with path contains in the property
        String textDocumentPath = docPropUtils.getValue(simplePropertyKey);
        // Unlike SGML, every matched file is a standalone document.
        List<File> documentFiles = getStructuralDocumentFiles(textDocumentPath);

        // Checks the files themselves, whereas the SGML generator checks their directories.
        if (!partialDataAllowed) {
            // raise an exception if one the resources is missing (directories or files)
            checkStructuralDocumentFiles(documentFiles, simplePropertyKey);
        }
        
        List<IRepositoryDocument> repositoryDocuments = new ArrayList<>();
        for (File file : documentFiles) {
            if (file.exists()) {
                
                // add list of documents directory into the publication
                List<File> documentsDirectories = new ArrayList<>();
                // Each file registers its own parent directory, so files in one directory register
                // it once per file.
                documentsDirectories.add(file.getParentFile());
                publication.addContainerDirectories(containerName, documentsDirectories);
    
                // generate repositoryDocument
                IRepositoryDocument repositoryDocument = getRepositoryDocument(publication.getIdentifier(), file, documentProperties, docPropUtils);
                repositoryDocuments.add(repositoryDocument);
            } else {
                // Logs the property value, not the missing file's own path.
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1019, ICSMessageInfoRetriever.getInstance(), new Object[]{containerName, simplePropertyKey, textDocumentPath}));
            }
        }
        
        // Checked after the loop, so with no files nothing has been registered or built before the
        // error.
        if (!partialDataAllowed && documentFiles.size() == 0) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_35, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey}));
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(53, simplePropertyKey),
                    MessageFactory.getInstance().getErrorSolution(53));
            throw new SettingsException(SettingsException.Error.STRUCTURAL_DOCUMENT_PATH_ERROR, errorMessage);
        }
        
        // With partial data allowed, an empty match gives a warning and an empty list.
        if (partialDataAllowed & documentFiles.size() == 0) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_1019, ICSMessageInfoRetriever.getInstance(), new Object[]{containerName, simplePropertyKey, textDocumentPath}));
        }

        return repositoryDocuments;
    }

    /**
     * Generate a RepositoryDocument with catalog file path and document file.
     * 
     * @param parentPublicationIdentifier
     * @param documentFile
     * @param documentProperties
     * @param docPropUtils
     *            Docs property utils
     * @return Returns a generated RepositoryDocument.
     * @throws ParserConfigurationException
     *             if a parser cannot be created which satisfies the requested configuration.
     * @throws SAXException
     *             If any parse errors occur.
     * @throws IOException
     *             If any parsing errors occur.
     * @throws XQueryException 
     * @throws SettingsException 
     */
    private IRepositoryDocument getRepositoryDocument(PublicationIdentifier parentPublicationIdentifier, File documentFile, DocumentProperties documentProperties, DocsPropertyUtils docPropUtils)
            throws ParserConfigurationException, SAXException, IOException, XQueryException, SettingsException {

        // XML catalog file path
        List<String> catalogFilePaths = null;
        // The catalog property is read and checked again for every document file, so a bad catalog
        // fails on the first file.
        String catalogFilePath = getXMLCatalogFilePath(docPropUtils);
        if (catalogFilePath != null) {
            // Null is passed through to the input source when there is no catalog.
            catalogFilePaths = Collections.singletonList(catalogFilePath);
        }

        // generate a repositoryDocument, catalog file path and document file
        XMLInputSource inputSource = new XMLInputSource(catalogFilePaths, documentFile.toURI().toString());

        // get new repository document
        return getRepositoryDocument(parentPublicationIdentifier, documentProperties, inputSource, new XMLDocumentParserStrategy());
    }
}
