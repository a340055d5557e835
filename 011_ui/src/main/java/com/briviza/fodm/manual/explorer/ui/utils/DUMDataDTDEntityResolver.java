package com.briviza.fodm.manual.explorer.ui.utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Entity resolver for the DUMDataDTD.
 * 
 * 
 */
public class DUMDataDTDEntityResolver implements EntityResolver {

    /**
     * DTD folder name.
     */
    private String dtdFolder = WorkspaceUtils.getDtdDirectoryAbsolutePath();

    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
        try {
            String entityURL = null;

            // Map the system id to the file of the same name in the local DTD folder
            if (systemId != null) {
                // A file: URI is converted to a File; any other id is taken as it is. A malformed
                // id throws and is rethrown as SAXException. Only the file name is kept, so
                // "file:/a/b/x.dtd" resolves to "<dtdFolder>/x.dtd".
                final URI uri = new URI(systemId);
                final String path = "file".equalsIgnoreCase(uri.getScheme())
                        ? FilenameUtils.normalize(new File(uri).getAbsolutePath()) : systemId;
                entityURL = this.dtdFolder + File.separator + FilenameUtils.getName(path);
                entityURL = entityURL.replaceAll("%20", " ");
            }

            if (entityURL == null) {
                if (systemId == null) {
                    // Returning null lets the parser resolve the entity its default way.
                    return null;
                }
                entityURL = systemId;
            }

            return new InputSource(entityURL);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
