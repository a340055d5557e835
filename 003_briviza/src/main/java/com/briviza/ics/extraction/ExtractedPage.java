package com.briviza.ics.extraction;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.exception.CompressionException;
import com.briviza.ics.util.document.ByteArrayOutputStreamMemoryOptimized;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

/**
 * Page extraite d'un document. <br>
 * Extraction partielle d'un document delimitee par un debut et une fin. <br>
 * Operation de lecture et de rendu.
 * 
 */
public class ExtractedPage {

    /**
     * Instance du log.
     */
    private static Logger logger = Logger.getLogger(ExtractedPage.class);

    /** Buffer size for encoding of external stream sources. */
    private static final int BUFFER_SIZE = 1024;

    /** Number of steps that is allowed before a flush is done on the deflater stream */
    private static final int NB_FLUSH_STEPS = 1000;

    /**
     * Contenu compresse.
     */
    private byte[] storedData;

    /**
     * Longueur reelle des donnees dans le buffer
     */
    private int realStoredDataLength;

    /**
     * Encodage du document.
     */
    private String encoding;

    /**
     * Constructeur.
     * 
     * @param content
     *            Contenu
     * @param paramEncoding
     *            Encodage
     * @throws CompressionException
     *             Probleme de compression
     */
    public ExtractedPage(char[] content, String paramEncoding) throws CompressionException {

        // The configured encoding is the default; a null or empty paramEncoding keeps it.
        encoding = Configuration.getEncoding();

        if (paramEncoding != null && !paramEncoding.equals("")) {
            this.encoding = paramEncoding;
        }

        // On compresse la page
        this.compress(content);
    }

    /**
     * Retourne l'inputStream du contenu de la page.
     * 
     * @return L'inputStream du contenu de la page
     */
    public InputStream getContent() {

        // Only the first realStoredDataLength bytes are read, so any spare room at the end of
        // storedData is ignored.
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(storedData, 0, realStoredDataLength);

        // Each call returns a fresh stream over the same compressed bytes, so the page can be read
        // more than once.
        final InflaterInputStream inflaterInputStream = new InflaterInputStream(byteArrayInputStream, new Inflater(),
                BUFFER_SIZE) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                }
                finally {
                    inf.end();
                }
            }
        };

        return inflaterInputStream;
    }

    /**
     * Encodage du contenu de la page.
     * 
     * @return Encodage
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Compression de la page.
     * 
     * @param paramContent
     *            Contenu
     * @throws CompressionException
     *             Probleme de compression
     */
    private void compress(char[] paramContent) throws CompressionException {

        try {
            Charset charset;
            try {
                charset=Charset.forName(encoding);
            }
            catch (IllegalArgumentException illegalArgumentException) {
                throw (UnsupportedEncodingException) new UnsupportedEncodingException(encoding)
                        .initCause(illegalArgumentException);
            }

            // The encoder is created per call, so pages compressed concurrently never share its
            // state.
            CharsetEncoder encoder = charset.newEncoder();

            // On cree un buffer
        	final ByteArrayOutputStreamMemoryOptimized byteArrayOutputStream = new ByteArrayOutputStreamMemoryOptimized(
                    paramContent.length);

        	// On cree le deflaterOutputStream
            final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(
                    byteArrayOutputStream);

            try {
                // Compteur des étapes de flush
                int nbFlushSteps = 0;

                final CharBuffer charBuffer = CharBuffer.wrap(paramContent);
                final ByteBuffer byteBuffer = ByteBuffer.allocate((int) (encoder.maxBytesPerChar() * BUFFER_SIZE));

                // Encodage & écriture dans le stream
                for (int currentChar = 0; currentChar < paramContent.length; currentChar = currentChar + BUFFER_SIZE) {

                    // Characters are encoded in chunks of BUFFER_SIZE: 2500 chars give chunks of
                    // 1024, 1024 and 452. Unmappable characters raise a
                    // CharacterCodingException, an IOException handled below.
                    charBuffer.limit(Math.min(paramContent.length, currentChar + BUFFER_SIZE));
                    final boolean endOfInput = charBuffer.limit() == paramContent.length;
                    CoderResult result;
                    do {
                        result = encoder.encode(charBuffer, byteBuffer, endOfInput);
                        if (result.isError()) {
                            result.throwException();
                        }
                        if (result.isUnderflow() && endOfInput && encoder.flush(byteBuffer).isOverflow()) {
                            result = CoderResult.OVERFLOW;
                        }

                        // Only the first position() bytes of the backing array are valid encoded data.
                        deflaterOutputStream.write(byteBuffer.array(), 0, byteBuffer.position());
                        byteBuffer.clear();
                    } while (result.isOverflow());

                    // Periodic flush once the step counter reaches NB_FLUSH_STEPS
                    if (nbFlushSteps++ == NB_FLUSH_STEPS) {
                        // The counter is compared before it is incremented, so this runs on every
                        // 1001st chunk, roughly every million characters.
                        deflaterOutputStream.flush();
                        nbFlushSteps = 0;
                    }

                }

                // finish() writes the remaining compressed data and the stream trailer; it must
                // come before the buffer is read, or the stored data would be incomplete.
                deflaterOutputStream.finish();
                deflaterOutputStream.flush();

                // On recupere le buffer correspondant
                this.storedData = byteArrayOutputStream.toByteArray();
                // The written byte count bounds what getContent() reads.
                this.realStoredDataLength = byteArrayOutputStream.size();
            }
            finally {
                deflaterOutputStream.close();
                byteArrayOutputStream.close();
            }

        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            // The whole page text is passed to the log entry and to the error message, so both can
            // be large.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_485, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { String.valueOf(paramContent) }), unsupportedEncodingException);

            // Erreur technique (message a preciser)
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(323,
                    String.valueOf(paramContent)), MessageFactory.getInstance().getErrorSolution(323));

            throw new CompressionException(message, unsupportedEncodingException);
        }
        catch (IOException ioException) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_485, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { String.valueOf(paramContent) }), ioException);

            // Erreur technique (message a preciser)
            final Message message = new Message(MessageFactory.getInstance().getErrorMessage(324,
                    String.valueOf(paramContent)), MessageFactory.getInstance().getErrorSolution(324));

            throw new CompressionException(message, ioException);
        }

    }
}
