/*
 * Builds repository documents for an SGML container from two settings: a mandatory SGML catalog
 * file and a structural document property that must resolve to exactly two paths, the base
 * document and then the entities file path. The public method validates the catalog, the path
 * count and the files, records the parent directories on the publication, and then hands off to
 * the private builder. The builder pairs the base document with each existing entities file and
 * wraps each pair in an SGMLInputSource. Each source is parsed through SGMLDocumentParserStrategy.
 * When the container allows partial data, missing files are logged as warnings and skipped instead
 * of throwing.
 */
package com.briviza.ics.basicservices.data.publication.generator.sgml;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.generator.AbstractDocumentGenerator;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.document.Container;
import com.briviza.ics.document.DocumentProperties;
import com.briviza.ics.util.document.DocumentUtil;
import com.briviza.ics.util.file.DocsPropertyUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.pdom.repository.IRepositoryDocument;
import com.briviza.pdom.sax.SGMLInputSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Generate of repositoryDocuments for a SGML container.
 */
public class SGMLDocumentGenerator extends AbstractDocumentGenerator {

    private static Logger logger = Logger.getLogger(SGMLDocumentGenerator.class);

    /** catalog property key */
    public static final String CATALOG_KEY_NAME = "catalog";

    /** SGML entities property key */
    public static final String SGML_ENTITIES_KEY_NAME = "sgml_entities";

    /**
     * Validation runs in a fixed order: catalog, then each listed path, then the path count, then
     * the directories. The final delegate can therefore assume index 0 and index 1 exist. Each
     * failure throws a SettingsException with its own Error kind and message number.
     */
    public List<IRepositoryDocument> getRepositoryDocumentsForContainer(PublicationImpl publication, String simplePropertyKey, Container container,
            DocsPropertyUtils docPropUtils, Map<String, String> propertiesFilter) throws XQueryException, ParserConfigurationException,
            SAXException, IOException, SettingsException {

        // The catalog path is made absolute, so any relative value resolves against the working
        // directory. The absolute form is what the existence test, the error log and every
        // SGMLInputSource receive.
        String catalogFilePath = null;
        String catalogFilePathToTest = docPropUtils.getValue(CATALOG_KEY_NAME);
        if (catalogFilePathToTest != null) {
            File catalogFileToTest = new File(catalogFilePathToTest);
            catalogFilePath = catalogFileToTest.getAbsolutePath();
        }
        
        // Unlike the structural files, the catalog is required even when partial data is allowed.
        // An undefined or non-existing catalog always aborts generation.
        if (catalogFilePath == null || !new File(catalogFilePath).exists()) {
            // catalog file path is not defined or file does not exit
            logger.error(new LogMessage(ICSLogEventConstants.LOG_47, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey, catalogFilePath}));
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(48, simplePropertyKey, catalogFilePath),
                    MessageFactory.getInstance().getErrorSolution(48));
            throw new SettingsException(SettingsException.Error.CATALOG_PATH_ERROR, errorMessage);
        }
        
        String structuralDocumentPath = docPropUtils.getValue(simplePropertyKey);
        // This single flag relaxes every existence check below, in this method and in the builder
        // it calls.
        boolean existPartially = container.isPartialDataAllowed();
        
        List<File> documentsDirectories = new ArrayList<>(); // document base directories
        // The empty default means an undefined property falls through the loop and then fails the
        // two-path check with SETTINGS_ERROR.
        String[] sgmlDocumentFiles = new String[0];
        if (structuralDocumentPath != null) {
            sgmlDocumentFiles = DocumentUtil.getSGMLDocumentPathes(structuralDocumentPath);
        }
        for (String sgmlDocumentFile : sgmlDocumentFiles) {
            File sgmlDocumentFileObj = new File(sgmlDocumentFile);
            // Only concrete paths are tested here: an entry containing "*" is not checked for
            // existence. Any check is skipped when partial data is allowed.
            if (!existPartially && !sgmlDocumentFile.contains("*") && !sgmlDocumentFileObj.exists()) {
                // the SGML base document does not exist
                // --> throwing an exception
                logger.error(new LogMessage(ICSLogEventConstants.LOG_36, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey, sgmlDocumentFile}));
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(49, simplePropertyKey, sgmlDocumentFile),
                        MessageFactory.getInstance().getErrorSolution(49));
                throw new SettingsException(SettingsException.Error.STRUCTURAL_DOCUMENT_PATH_ERROR, errorMessage);
            }
            if (!documentsDirectories.contains(sgmlDocumentFileObj.getParentFile())) {
                documentsDirectories.add(sgmlDocumentFileObj.getParentFile());
            }
        }
        // The builder reads index 0 as the base document and index 1 as the entities path. One or
        // three entries therefore abort here, after the loop has already validated those entries.
        if (sgmlDocumentFiles.length != 2) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_48, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey}));
            Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(50, simplePropertyKey),
                    MessageFactory.getInstance().getErrorSolution(50));
            throw new SettingsException(SettingsException.Error.SETTINGS_ERROR, errorMessage);
        }

        if (!existPartially) {
            // raise an exception if one the resources is missing (directories or files)
            checkStructuralDocumentFiles(documentsDirectories, simplePropertyKey);
        }
        
        // add list of documents directory into the publication
        publication.addContainerDirectories(container.getName(), documentsDirectories);

        // The validated pieces are passed on unchanged. The result may be empty when partial data
        // is allowed.
        return getRepositoryDocuments(publication, simplePropertyKey, container, documentsDirectories, propertiesFilter, catalogFilePath, sgmlDocumentFiles);
    }

    /**
     * Builds one repository document per existing SGML entities file, combined with the SGML base document.
     * 
     * @param publication
     * @param simplePropertyKey
     * @param container
     * @param documentsDirectories
     * @param propertiesFilter
     * @param catalogFilePath
     * @param sgmlDocumentFiles
     *            base document path followed by the entities files path
     * @return the generated repository documents
     * @throws XQueryException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws SettingsException
     */
    private List<IRepositoryDocument> getRepositoryDocuments(PublicationImpl publication, String simplePropertyKey, Container container,
            List<File> documentsDirectories, Map<String, String> propertiesFilter, String catalogFilePath, String[] sgmlDocumentFiles)
            throws XQueryException, ParserConfigurationException, SAXException, IOException, SettingsException {

        // build repository document
        List<IRepositoryDocument> repositoryDocuments = new ArrayList<>();
        
        // document properties
        DocumentProperties documentProperties = container.getDocumentProperties();
        
        // find if partial data are allowed
        boolean existPartially = container.isPartialDataAllowed();

        // SGMLInputSource takes arrays, so the single catalog and the single filter map are
        // wrapped in one-element arrays.
        String[] catalogFilePaths = new String[] { catalogFilePath };
        
        // create filter map
        Map<String, String>[] propertiesFilters = new Map[] { propertiesFilter };

        // get base documents directories
        String[] baseDocumentsDirectories = new String[documentsDirectories.size()];
        // Directories are passed as absolute path strings, in first-seen order from the path list.
        for (int i = 0; i < documentsDirectories.size(); i++) {
            baseDocumentsDirectories[i] = documentsDirectories.get(i).getAbsolutePath();
        }
        
        // The first configured path is the base document shared by every generated repository
        // document.
        String sgmlBaseDocument = sgmlDocumentFiles[0];
        File sgmlBaseDocumentObj = new File(sgmlBaseDocument); 
        // A missing base document either throws, with message 51, or only warns. In the warning
        // case no entities file is looked at and an empty list is returned.
        if (!sgmlBaseDocumentObj.exists()) {
            // the SGML base document does not exist
            // --> throwing an exception
            if (!existPartially) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_36, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey, sgmlBaseDocumentObj.getAbsolutePath()}));
                Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(51, simplePropertyKey, sgmlBaseDocumentObj.getAbsolutePath()),
                        MessageFactory.getInstance().getErrorSolution(51));
                throw new SettingsException(SettingsException.Error.STRUCTURAL_DOCUMENT_PATH_ERROR, errorMessage);
            }
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_1019, ICSMessageInfoRetriever.getInstance(), new Object[]{container.getName(), simplePropertyKey, sgmlBaseDocumentObj.getAbsolutePath()}));
        } else if (sgmlBaseDocumentObj.exists()) {
            
            // find the list of SGML entities files
            List<File> sgmlEntitiesDocumentList = getStructuralDocumentFiles(sgmlDocumentFiles[1]);
            // If the entities path resolves to no files, generation throws unless partial data is
            // allowed. In that case it warns, and the loop below adds nothing.
            if (sgmlEntitiesDocumentList.size() == 0) {
                // no document found
                if (!existPartially) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_35, ICSMessageInfoRetriever.getInstance(), new Object[]{simplePropertyKey}));
                    Message errorMessage = new Message(MessageFactory.getInstance().getErrorMessage(52, simplePropertyKey),
                            MessageFactory.getInstance().getErrorSolution(52));
                    throw new SettingsException(SettingsException.Error.STRUCTURAL_DOCUMENT_PATH_ERROR, errorMessage);
                }
                logger.warn(new LogMessage(ICSLogEventConstants.LOG_1019, ICSMessageInfoRetriever.getInstance(), new Object[]{container.getName(), simplePropertyKey, sgmlDocumentFiles[1]}));
            }
            
            // build an InputSource per entity file
            // with the catalog, the filters, the base directories, the base document and the entity file
            for (File sgmlEntitiesDocument : sgmlEntitiesDocumentList) {
                // Each resolved file is rechecked, so an entry that does not exist is warned about
                // and skipped rather than stopping the others.
                if (sgmlEntitiesDocument.exists()) {
                    // Each input source pairs the shared base document with one entities file.
                    // Three entities files give three repository documents over the same base.
                    SGMLInputSource is = new SGMLInputSource(catalogFilePaths, null, propertiesFilters, baseDocumentsDirectories, new String[]{sgmlBaseDocument, sgmlEntitiesDocument.getAbsolutePath()});
                    // A new strategy instance is built for each document and handed to the
                    // inherited getRepositoryDocument.
                    IRepositoryDocument repositoryDocument = getRepositoryDocument(publication.getIdentifier(), documentProperties, is, new SGMLDocumentParserStrategy());
                    repositoryDocuments.add(repositoryDocument);
                } else {
                    logger.warn(new LogMessage(ICSLogEventConstants.LOG_1019, ICSMessageInfoRetriever.getInstance(), new Object[]{container.getName(), simplePropertyKey, sgmlEntitiesDocument.getAbsolutePath()}));
                }
            }
        }
        
        // Results follow the order in which the entities files were returned.
        return repositoryDocuments;
    }
}
