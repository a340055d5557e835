package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * File hashpack setup dao.
 *
 */
public class HashCodesWriterImpl extends AbstractHashCodesDao implements IHashCodesWriter {
    /** Construct the dao. */
    public HashCodesWriterImpl() {
        super();
    }

    /** Base 64 encoder. */
    private Base64 base64Encoder;

    /**
     * Write hash codes to the given stream.
     *
     */
    @Override
    public void write(final OutputStream out, final IHashCodes hashCodes) throws IOException {
        // Root definition
        final Document doc = getDocumentBuilder().newDocument();
        final Element root = doc.createElement("hashfilelist");
        // Written with String.valueOf, so the reader's Float.parseFloat gives back the same float
        // value.
        root.setAttribute("version", String.valueOf(getVersion()));
        root.setAttribute("toolVersion", String.valueOf(hashCodes.getToolVersion()));

        // Get certificate
        final Certificate certificate = hashCodes.getCertificate();
        // The certificate element is written only when a certificate is set, which matches the
        // reader treating it as optional.
        if (certificate != null) {
            // Create certificate node
            final Element node = doc.createElement("certificate");

            // Encode certificate
            String encoded;
            try {
                // The certificate's encoded bytes are written, which the reader turns back into a
                // certificate through an X.509 CertificateFactory.
                encoded = new String(getBase64Encoder().encode(certificate.getEncoded()), "UTF8");
            } catch (CertificateEncodingException e) {
                final IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
            final Node content = doc.createTextNode(encoded);
            node.appendChild(content);

            root.appendChild(node);
        }

        // Get hash codes informations
        final Map hashedFiles = hashCodes.getHashCodes();

        // Create checkcode node
        final byte[] checkCode = hashCodes.getCheckCode();
        // The checkcode element is always written, unlike the certificate.
        final Element node = doc.createElement("checkcode");
        createHashCode(node, checkCode);
        root.appendChild(node);

        // Gets hash codes of the base files
        // for all the files of the documents
        final Iterator i = hashedFiles.entrySet().iterator();
        // Entries come out in hash map order, so the order of hashedfile elements is not stable.
        // The reader does not depend on it.
        while (i.hasNext()) {
            final Map.Entry entry = (Map.Entry) i.next();
            final String key = (String) entry.getKey();
            createHashedFile(root, "hashedfile", key, (byte[]) entry.getValue());
        }
        doc.appendChild(root);

        // Write document
        ToolSet.writeDocumentToStream(doc, out, "UTF-8");
    }

    /**
     * Create a node in the XML document that contains file hash code informations.
     *
     * @param node
     *     The node that the new element will belong to
     * @param tag
     *     Element's tag to create
     * @param name
     *     The file reference
     * @param hashCode
     *     Files hash codes informations
     */
    private void createHashedFile(final Element node, final String tag, final String name, final byte[] hashCode) throws UnsupportedEncodingException {
        // Checked only when assertions are enabled.
        assert node != null : "Node is null";

        // Create new hashedfilename in the XML document
        final Document doc = node.getOwnerDocument();
        final Element fileNode = doc.createElement(tag);
        fileNode.setAttribute("href", name);
        createHashCode(fileNode, hashCode);
        node.appendChild(fileNode);
    }

    /**
     * Encode hash code and set it to the given base file.
     *
     * @param node
     *     The node that will hold the encoded hash code
     * @param hashCode
     *     Files hash codes informations
     */
    private void createHashCode(final Element node, final byte[] hashCode) throws UnsupportedEncodingException {
        // Encode in Base 64
        final Document doc = node.getOwnerDocument();
        // Base64 output is plain ASCII, so reading it as UTF-8 gives the same characters that the
        // reader encodes back to UTF-8 before decoding.
        final String encoded = new String(getBase64Encoder().encode(hashCode), "UTF8");
        final Node content = doc.createTextNode(encoded);
        node.appendChild(content);
    }

    /**
     * Construct or return Base 64 encoder.
     *
     */
    private Base64 getBase64Encoder() {
        // Created once per writer and reused for every encoding call.
        if (base64Encoder == null) {
            base64Encoder = new Base64();
        }

        return base64Encoder;
    }
}
