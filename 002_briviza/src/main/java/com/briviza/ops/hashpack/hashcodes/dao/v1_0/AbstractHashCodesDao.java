package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Root hash codes dao.
 *
 */
class AbstractHashCodesDao extends AbstractDao implements IHashCodesDao {
    /** Construct the abstract DAO version 1.0. */
    protected AbstractHashCodesDao() {
        // The reader and writer in this package both inherit this format version.
        super(1.0f);
    }

    /* *********************************************** */
    /* ****************** XML PARSER ****************** */
    /* *********************************************** */

    /** XML parser to extract file data. */
    private DocumentBuilder documentBuilder;

    /**
     * Get XML parser to extract file data.
     *
     */
    protected DocumentBuilder getDocumentBuilder() {
        // One builder is cached per DAO and reused for every parse and every new document.
        // DocumentBuilder is not thread-safe, so a DAO must not be shared across threads.
        if (documentBuilder == null) {
            try {
                // Setup factory
                final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setCoalescing(false);
                dbf.setExpandEntityReferences(false);
                dbf.setIgnoringComments(true);
                dbf.setIgnoringElementContentWhitespace(true);
                dbf.setNamespaceAware(false);
                dbf.setValidating(false);
                // Do not resolve external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

                // Construct builder
                documentBuilder = dbf.newDocumentBuilder();
            } catch (Exception e) {
                // Any configuration failure, including an unsupported feature, becomes an
                // unchecked exception on first use.
                throw new RuntimeException(e);
            }
        }

        return documentBuilder;
    }
}
