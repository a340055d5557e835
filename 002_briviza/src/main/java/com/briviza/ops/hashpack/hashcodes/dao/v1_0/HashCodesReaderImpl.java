/*
 * Turns an XML hash codes stream into an IHashCodes object. read parses the stream with the
 * builder inherited from AbstractHashCodesDao, then checks the root element and its version and
 * toolVersion attributes, picks up an optional certificate and check code, and finally adds one
 * entry per hashedfile element. The certificate and the hash codes are both Base64 text, decoded
 * through one lazily created decoder. Every format problem comes out as an IOException with a
 * localized message, so callers handle a single exception type.
 */
package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * File hash code setup daos.
 *
 */
public class HashCodesReaderImpl extends AbstractHashCodesDao implements IHashCodesReader {
    /** Construct the dao. */
    public HashCodesReaderImpl() {
        super();
    }

    /** Base 64 decoder. */
    private Base64 base64Decoder;

    /**
     * Read hash codes from the given stream and extract listed files.
     *
     */
    @Override
    public IHashCodes read(final InputStream in) throws IOException {
        Document doc;
        // Parse document
        try {
            final DocumentBuilder db = getDocumentBuilder();
            // The builder is created on the first read and reused by later reads on the same
            // instance.
            doc = db.parse(in);
        } catch (final SAXException e) {
            // SAX errors are rewrapped with the original kept as cause, so the method only needs
            // to declare IOException.
            final IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }

        final Element root = doc.getDocumentElement();

        // Check root node name
        final String name = root.getNodeName();
        // The root must be named exactly hashfilelist, and anything else is rejected before any
        // attribute is read.
        if ("hashfilelist".equals(name) == false) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-015");
            final String message = MessageFormat.format(pattern, name);
            throw new IOException(message);
        }

        // Check version
        final String versionAttribute = root.getAttribute("version").trim();
        if (versionAttribute.length() == 0) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-016");
            final String message = MessageFormat.format(pattern, "version");
            throw new IOException(message);
        }
        // The trimmed attribute is parsed as a float, so "1.0", " 1.0 " and "1" all give 1.0 and
        // pass. Text such as "abc" becomes -1, fails the comparison with this DAO's version, and
        // the message quotes the raw text.
        float version;
        try {
            version = Float.parseFloat(versionAttribute);
        } catch (Exception e) { // Unparsable version is reported as a mismatch below
            version = -1;
        }
        if (getVersion() != version) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-017");
            final String message = MessageFormat.format(pattern, "version", versionAttribute);
            throw new IOException(message);
        }

        // Initialize hash codes map
        final HashCodesImpl hashCodes = new HashCodesImpl();

        // Check tool version
        final String toolVersionAttribute = root.getAttribute("toolVersion").trim();
        if (toolVersionAttribute.length() == 0) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-016");
            final String message = MessageFormat.format(pattern, "toolVersion");
            throw new IOException(message);
        }
        // Unlike version, an unparsable toolVersion is reported at once, because no comparison
        // follows.
        try {
            final float toolVersion = Float.parseFloat(toolVersionAttribute);
            hashCodes.setToolVersion(toolVersion);
        } catch (final Exception e) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-017");
            final String message = MessageFormat.format(pattern, "toolVersion", toolVersionAttribute);
            throw new IOException(message);
        }

        // Extract certificate
        NodeList nodeList = root.getElementsByTagName("certificate");
        // The certificate is optional and only the first matching element is used.
        // getElementsByTagName matches at any depth below the root, not only direct children.
        if (nodeList != null && nodeList.getLength() != 0) {
            try {
                // Get certificate Base 64 encoded content
                final Node node = nodeList.item(0).getFirstChild();

                // Decode certificate and set it in hash codes object
                final InputStream content = new ByteArrayInputStream(getBase64Decoder().decode(node.getNodeValue()));
                // The decoded bytes must form an X.509 certificate. Decoding and certificate
                // errors are all rethrown as IOException with the cause kept.
                final Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(content);
                hashCodes.setCertificate(certificate);
            } catch (final Exception e) {
                final IOException ioe = new IOException();
                ioe.initCause(e);
                throw ioe;
            }
        }

        // Extract checkCodes
        nodeList = root.getElementsByTagName("checkcode");
        // The check code is optional as well, and when it is absent the result's check code stays
        // null.
        if (nodeList != null && nodeList.getLength() != 0) {
            // Get check codes
            final Element node = (Element) nodeList.item(0);

            // Decode and set hash codes
            final byte[] checkCode = getHashCode(node);
            hashCodes.setCheckCode(checkCode);
        }

        // Get children of root
        nodeList = root.getElementsByTagName("hashedfile");
        // At least one hashedfile element is required, otherwise reading fails.
        if (nodeList == null || nodeList != null && nodeList.getLength() == 0) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-018");
            final String message = MessageFormat.format(pattern, "hashedfile");
            throw new IOException(message);
        }

        // Extract base files
        for (int i = nodeList.getLength() - 1; i >= 0; i--) {
            // Add found base file
            addHashCode((Element) nodeList.item(i), hashCodes);
        }

        return hashCodes;
    }

    /**
     * Parse given Node and add the found file hash code to the hash codes object.
     *
     */
    private String addHashCode(final Element node, final HashCodesImpl hashCodes) throws IOException {
        // Get HREF
        final String ref = node.getAttribute("href").trim();
        // The href is trimmed, must be non-empty, and the trimmed value becomes the map key.
        if (ref.length() == 0) {
            final String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-016");
            final String message = MessageFormat.format(pattern, "href");
            throw new IOException(message);
        }

        // Decode and set hash codes
        final byte[] hashCode = getHashCode(node);
        // Entries go into a HashMap keyed by href, so for a duplicate href the later put wins.
        // Because read walks the list backwards, the occurrence that comes first in the document
        // is the one kept.
        hashCodes.addHashCode(ref, hashCode);

        return ref;
    }

    /**
     * Parse given Node and return decoded hash code.
     *
     */
    private byte[] getHashCode(final Element node) throws IOException {
        // Get hash code
        final String encoded = node.getFirstChild().getNodeValue();

        // Decode from Base 64
        return getBase64Decoder().decode(encoded.getBytes("UTF8"));
    }

    /**
     * Construct or return Base 64 decoder.
     *
     */
    private Base64 getBase64Decoder() {
        // One decoder serves both the certificate and the hash code decoding, and it is created on
        // first use.
        if (base64Decoder == null) {
            base64Decoder = new Base64();
        }

        return base64Decoder;
    }
}
