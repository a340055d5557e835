/*
 * Stand-in for the SAS SGML parser (not served by any registry): hands the SGML documents to
 * OpenSP's osx (Debian package opensp), which turns them into XML, and sends the SAX events of that
 * XML to the handlers. Element and attribute names come as SGML folds them (upper case), without
 * namespaces. SDATA entities arrive as their mapped text (by entity name or SDATA text), else as the
 * text mapped to "?" or their SDATA text, with a warning. A mapping file holds name=text lines
 * (java.util.Properties).
 */
package com.briviza.sas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.XMLFilterImpl;

public class SASParser {

	/** The SGML to XML converter, looked up on the PATH. */
	private static final String OSX = "osx";

	private Log logger;
	private ProgressHandler progressHandler;
	private ContentHandler contentHandler;
	private DTDHandler dtdHandler;
	private DeclHandler declHandler;
	private ErrorHandler errorHandler;
	private LexicalHandler lexicalHandler;
	private final Map<String, String> sdataMapping = new HashMap<String, String>();
	private final List<String> catalogs = new ArrayList<String>();
	private final List<String> searchDirs = new ArrayList<String>();

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	public void setProgressHandler(ProgressHandler progressHandler) {
		this.progressHandler = progressHandler;
	}

	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public void setDTDHandler(DTDHandler dtdHandler) {
		this.dtdHandler = dtdHandler;
	}

	public void setDeclHandler(DeclHandler declHandler) {
		this.declHandler = declHandler;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public void setLexicalHandler(LexicalHandler lexicalHandler) {
		this.lexicalHandler = lexicalHandler;
	}

	/** Adds the name=text lines of a mapping file. */
	public void addSDataMapping(String file) throws IOException {
		Properties mapping = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			mapping.load(reader);
		}
		for (String name : mapping.stringPropertyNames())
			sdataMapping.put(name, mapping.getProperty(name));
	}

	public void addSDataMapping(Map<String, String> mapping) {
		sdataMapping.putAll(mapping);
	}

	public void addCatalog(String catalog) {
		catalogs.add(catalog);
	}

	public void addSearchDir(String searchDir) {
		searchDirs.add(searchDir);
	}

	/** Parses the documents given by their system ids, as one SGML document. */
	public void parse(String[] systemIds) throws IOException, SAXException {
		progress(0);
		List<String> command = new ArrayList<String>();
		command.add(OSX);
		command.add("-xsdata-as-pis");
		command.add("-xcomment");
		for (String catalog : catalogs) {
			command.add("-c");
			command.add(catalog);
		}
		for (String searchDir : searchDirs) {
			command.add("-D");
			command.add(searchDir);
		}
		for (String systemId : systemIds)
			command.add(systemId);
		if (logger != null)
			logger.debug("SGML to XML: " + command);

		Process osx = new ProcessBuilder(command).start();
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		Thread messageReader = copy(osx.getErrorStream(), messages);
		try {
			reader().parse(new InputSource(osx.getInputStream()));
		} finally {
			try {
				messageReader.join();
				int exitCode = osx.waitFor();
				String text = messages.toString(StandardCharsets.UTF_8.name()).trim();
				if (exitCode != 0)
					throw new SAXException("osx failed (" + exitCode + "): " + text);
				if (!text.isEmpty() && logger != null)
					logger.warn(text);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException(e);
			}
		}
		progress(100);
	}

	private void progress(int percentage) {
		if (progressHandler != null)
			progressHandler.setElapsedPercentage(percentage);
	}

	private static Thread copy(final InputStream in, final ByteArrayOutputStream out) {
		Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
				// the messages are only reported
			}
		});
		thread.start();
		return thread;
	}

	/** An XML reader sending osx's output to the handlers, SDATA processing instructions turned into text. */
	private XMLReader reader() throws SAXException {
		XMLReader reader;
		try {
			reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		XMLFilterImpl sdata = new XMLFilterImpl() {
			@Override
			public void processingInstruction(String target, String data) throws SAXException {
				if (!"sdataEntity".equals(target)) {
					super.processingInstruction(target, data);
					return;
				}
				// data: the entity name, a space, then its SDATA text
				int space = data.indexOf(' ');
				String name = space < 0 ? data : data.substring(0, space);
				String sdataText = data.substring(space + 1).trim();
				String text = sdataMapping.containsKey(name) ? sdataMapping.get(name) : sdataMapping.get(sdataText);
				if (text == null) {
					// the "?" entry, if any, stands for every unmapped entity
					text = sdataMapping.getOrDefault("?", sdataText);
					if (errorHandler != null)
						errorHandler.warning(new SAXParseException("No mapping found for SDATA entity " + name + " " + sdataText, null));
				}
				super.characters(text.toCharArray(), 0, text.length());
			}
		};
		sdata.setContentHandler(contentHandler);
		sdata.setDTDHandler(dtdHandler);
		sdata.setErrorHandler(errorHandler);
		reader.setContentHandler(sdata);
		reader.setDTDHandler(sdata);
		reader.setErrorHandler(sdata);
		if (lexicalHandler != null)
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", lexicalHandler);
		if (declHandler != null)
			reader.setProperty("http://xml.org/sax/properties/declaration-handler", declHandler);
		return reader;
	}
}
