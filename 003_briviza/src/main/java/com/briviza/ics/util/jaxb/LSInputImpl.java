/*
 * A plain holder for the input that a DOM Level 3 resource resolver hands back to a schema parser.
 * The constructor fills the public id, system id, base URI and byte stream. The character stream,
 * string data and encoding stay null, and the certified-text flag stays false, until their setters
 * run. Each getter returns just what was last stored, with no check or copy.
 */
package com.briviza.ics.util.jaxb;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * A schema resource found by LSResourceResolverImpl: its identifiers and its content as a byte
 * stream.
 */
public class LSInputImpl implements LSInput {

    private String publicId;
    private String systemId;
    private String baseURI;
    private InputStream byteStream;
    /**
     * Under the LSInput contract a parser reads a non-null character stream ahead of the byte
     * stream, so setting one here overrides the content given to the constructor.
     */
    private Reader characterStream;
    private String stringData;
    private String encoding;
    private boolean certifiedText;

    /**
     * The stream is kept as given; nothing here reads or closes it.
     */
    public LSInputImpl(String publicId, String systemId, String baseURI, InputStream byteStream) {
        this.publicId = publicId;
        this.systemId = systemId;
        this.baseURI = baseURI;
        this.byteStream = byteStream;
    }

    @Override
    public Reader getCharacterStream() { return characterStream; }
    @Override
    public void setCharacterStream(Reader characterStream) { this.characterStream = characterStream; }
    @Override
    public InputStream getByteStream() { return byteStream; }
    @Override
    public void setByteStream(InputStream byteStream) { this.byteStream = byteStream; }
    @Override
    public String getStringData() { return stringData; }
    @Override
    public void setStringData(String stringData) { this.stringData = stringData; }
    @Override
    public String getSystemId() { return systemId; }
    @Override
    public void setSystemId(String systemId) { this.systemId = systemId; }
    @Override
    public String getPublicId() { return publicId; }
    @Override
    public void setPublicId(String publicId) { this.publicId = publicId; }
    @Override
    public String getBaseURI() { return baseURI; }
    @Override
    public void setBaseURI(String baseURI) { this.baseURI = baseURI; }
    @Override
    public String getEncoding() { return encoding; }
    @Override
    public void setEncoding(String encoding) { this.encoding = encoding; }
    @Override
    public boolean getCertifiedText() { return certifiedText; }
    @Override
    public void setCertifiedText(boolean certifiedText) { this.certifiedText = certifiedText; }
}
