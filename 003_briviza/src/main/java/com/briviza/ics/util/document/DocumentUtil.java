package com.briviza.ics.util.document;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.publication.generator.IDocumentParserStrategy;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.DocumentBuilderManagerPool;
import com.briviza.ics.utils.xml.DocumentBuilderPoolException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for document.
 */
public final class DocumentUtil {

    /**
     * Document separator.
     */
    public static final String DOCUMENT_SEPARATOR = ";";
    
    /**
     * Reference to Logger object
     */
    private static Logger logger = Logger.getLogger(DocumentUtil.class);

    /**
     * Checksum algorithm constant.
     */
    private static final String CHECKSUM_ALGORITHM = "SHA-1";

    /**
     * Read buffer size constant.
     */
    private static final int READ_BUFFER_SIZE = 1024 * 1024;

    /**
     * Private to prevent instantiation.
     */
    private DocumentUtil() {
    }

    /**
     * Return the SHA-1 digest of the given source
     * @param source The source to hash
     * @return The digest, or the source itself as a string if it cannot be computed
     */
    public static final String encrypt(final byte[] source) {
        String dest = null;
        try {
            // A new digest is created on every call, so concurrent calls share no state.
            MessageDigest digestor = MessageDigest.getInstance(CHECKSUM_ALGORITHM);
            digestor.reset();
            digestor.update(source);
            // The raw hash bytes are decoded with the configured encoding, so the result depends
            // on that setting.
            dest = new String(digestor.digest(), Configuration.getEncoding());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_861, ICSMessageInfoRetriever.getInstance(), new Object[] {CHECKSUM_ALGORITHM}));
            // On failure the source itself is returned, decoded with the platform default charset,
            // so callers cannot tell it apart from a hash.
            dest = new String(source);
        }

        return dest;
    }


    /**
     * Execute a query on the content of the document
     * 
     * @param identifier Identifier of the queryied Publication
     * @param source The source document code
     * @param strategy The document parser strategy
     * @param query The query to execute
     * @return Result of the query execution
     * @throws ParserConfigurationException in case of parsing problem
     * @throws SAXException in case of parsing problem
     * @throws IOException in case of parsing problem
     * @throws XQueryException in case of problem during query evaluation
     * @throws DocumentBuilderPoolException in case of DocumentBuilderManager retrieval problem
     */
    public static final Object executeQuery(
        final PublicationIdentifier identifier,
        final InputSource source,
        final IDocumentParserStrategy strategy,
        final SharedExtendedXQuery query) throws ParserConfigurationException, SAXException, IOException, XQueryException, DocumentBuilderPoolException {
        DocumentBuilder documentBuilderManager = null;
        Element context = null;
        try {
        	// The builder goes back to the pool even when parsing fails. The query runs on the
        	// parsed element after the builder is released.
        	documentBuilderManager = DocumentBuilderManagerPool.getInstance().takeDocumentBuilder();
            context = strategy.getDocument(documentBuilderManager, source).getDocumentElement();
        } finally {
        	if (null != documentBuilderManager) {
        		DocumentBuilderManagerPool.getInstance().releaseDocumentBuilder(documentBuilderManager);
        	}
        }
        return query.evaluateSingle(identifier, context, null);
    }

    /**
     * Extract the digest from an input stream.
     * 
     * @param data Valid input stream where the digest will be retrieved
     * @param algorithm Not used; the digest is always computed with SHA-1
     * @param outputSize Array containing the number of bytes contained in the read stream
     * @param zipSize Array containing the zipSize
     * @param compressionLevelToUse The compression level of the file to compute
     * @return String containing the computed digest
     * @throws NoSuchAlgorithmException in case of problem during digest computing
     * @throws IOException in case of problem during digest computing
     */
    public static final String getDigest(final InputStream data, final String algorithm, final long[] outputSize, final long[] zipSize, final int compressionLevelToUse)
        throws NoSuchAlgorithmException, IOException {
        // The algorithm parameter is ignored; SHA-1 is always used.
        String digest = null;

        long bytesRead = -1;
        DeflaterOutputStream zos = null;
        Deflater deflater = null;
        ByteCounterOutputStream zipedByteCounterOutputStream = null;

        // Compute the zipSize if needed
        if (null != zipSize) {
            // Compressed bytes are only counted, never kept, so the zipped size costs no extra
            // memory beyond the deflater.
            zipedByteCounterOutputStream = new ByteCounterOutputStream();
            deflater = new Deflater(compressionLevelToUse);
            zos = new DeflaterOutputStream(zipedByteCounterOutputStream, deflater);
        }
        /* Compute the digest */
        try {
            MessageDigest digestor = MessageDigest.getInstance(CHECKSUM_ALGORITHM);
            digestor.reset();

            // Data is read in 1 MiB chunks, so memory use stays bounded whatever the stream size.
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            bytesRead = 0;
            int length = -1;
            while ((length = data.read(buffer)) > 0) {
                bytesRead += length;
                digestor.update(buffer, 0, length);
                if (null != zipSize) {
                    // Also copy the content in the zipped stream
                    zos.write(buffer, 0, length);
                }
            }
            if (null != zipSize) {
                // Update the zipedByteCounterOutputSteam with the compressed size
                zos.finish();
                // zipSize must have at least one element when it is non-null; outputSize, in
                // contrast, is checked for length.
                zipSize[0] = zipedByteCounterOutputStream.getWrittenBytes();
            }
            digest = new String(digestor.digest(), Configuration.getEncoding());
        } catch (NoSuchAlgorithmException e) {
        	logger.warn(new LogMessage(ICSLogEventConstants.LOG_861, ICSMessageInfoRetriever.getInstance(), new Object[] {CHECKSUM_ALGORITHM}));
            throw e;
        } catch (UnsupportedEncodingException e) {
        	logger.warn(new LogMessage(ICSLogEventConstants.LOG_861, ICSMessageInfoRetriever.getInstance(), new Object[] {CHECKSUM_ALGORITHM}));
            throw e;
        } finally {
            IOUtils.closeQuietly(zos);
            if (null != deflater) {
                deflater.end();
            }
            IOUtils.closeQuietly(zipedByteCounterOutputStream);

        }
        if (null != outputSize && outputSize.length > 0) {
            // outputSize is written only on success; an exception skips this line.
            outputSize[0] = bytesRead;
        }
        return digest;
    }

    /**
     * Return a set of string constituting the set of sgml document pathes to parse
     * 
     * @param fromString The string to parse
     * @return The result of this parsing
     */
    public static String[] getSGMLDocumentPathes(String fromString) {
        // The separator is also a regex; ";" has no special meaning there. Trailing empty entries
        // are dropped, for example "a;b;;" gives ["a", "b"].
        return fromString.split(DOCUMENT_SEPARATOR);
    }
}
