/*
 * Resolves an href against the directory that holds the base file. The href is treated as a plain
 * relative path joined with the platform separator, and a file-backed StreamSource is returned.
 */
package com.briviza.ics.shared.stylesheet;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class StylesheetURIResolver implements URIResolver, Serializable {
    private static final long serialVersionUID = 2171159371964996063L;

    public Source resolve(String href, String base) throws TransformerException {
        StreamSource streamSource = null;

        try {
            //create an uri
            URI source = new URI(base);
            // The base must be an absolute file: URI; new File(URI) throws
            // IllegalArgumentException otherwise, and that exception is not caught here.
            File resolvePath = new File(source);
            File parentResolvePath = resolvePath.getParentFile();
            String baseToResolve = parentResolvePath.getAbsolutePath();
            // For example, base file:/x/main.xsl with href a.xsl gives /x/a.xsl; the resulting
            // file's existence is not checked.
            String toResolve = baseToResolve + File.separator + href;

            File realInclude = new File(toResolve);

            streamSource = new StreamSource(realInclude);

        } catch (URISyntaxException e) {
            throw new TransformerException("Error while resolving [" + href + "]", e);
        }

        return streamSource;
    }
}
