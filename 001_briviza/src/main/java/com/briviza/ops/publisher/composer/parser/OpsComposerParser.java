/*
 * Static helpers that read, wrap, transform and write the XML of a production. A JDOM document
 * comes from SAXBuilder, and a DOM document comes from a namespace-aware JAXP builder. A JDOM
 * document can be wrapped with its base URI for Saxon, and stylesheets are compiled into Templates
 * through TransformerFactory. Every failure, whether parsing, I/O or transformation, surfaces as
 * one checked ParserException. The writers flush the caller's stream and leave closing it to the
 * caller.
 */
package com.briviza.ops.publisher.composer.parser;

import com.briviza.ops.publisher.composer.parser.exception.ParserException;

import java.io.File;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.jdom.DocumentWrapper;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Parses, wraps, transforms and writes the XML files of a production: JDOM documents wrapped for
 * Saxon XPath, DOM documents and XSLT through the JVM-wide (Saxon) transformer factory.
 */
public class OpsComposerParser {

	/**
	 * Only static methods, so no instances.
	 */
	private OpsComposerParser() {
	}

	public static Document getDocument(File file) throws ParserException {
		try {
			return new SAXBuilder().build(file);
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	/**
	 * @param file the file to parse, or null for a new empty document
	 */
	public static org.w3c.dom.Document getDOMDocument(File file) throws ParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The JAXP factory is not namespace aware by default, and without this setting
			// prefixed names would not be bound to their namespaces.
			factory.setNamespaceAware(true);
			if (file == null) {
				// A null file gives an empty document that the caller builds from scratch.
				return factory.newDocumentBuilder().newDocument();
			}
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	public static DocumentWrapper getDocumentWrapper(Document document, String baseUri) throws ParserException {
		try {
			// Each wrapper gets its own new Saxon Configuration, so wrappers share no
			// configuration.
			return new DocumentWrapper(document, baseUri, new Configuration());
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	public static DocumentWrapper getDocumentWrapper(File file) throws ParserException {
		// The base URI passed on is the path part of the file's URI.
		return getDocumentWrapper(getDocument(file), file.toURI().getPath());
	}

	public static Templates createTemplates(StreamSource xsl) throws ParserException {
		try {
			// Compiles the stylesheet once; the resulting Templates can create many transformers,
			// as the Result overload below does on each call.
			return TransformerFactory.newInstance().newTemplates(xsl);
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	/**
	 * Writes the wrapped JDOM document, DOCTYPE included.
	 */
	public static void transform(DocumentWrapper documentWrapper, OutputStream out) throws ParserException {
		try {
			// Raw format writes the document as it is, without reindenting. The cast holds for
			// wrappers built by getDocumentWrapper, which always wrap a JDOM Document.
			new XMLOutputter(Format.getRawFormat()).output((Document) documentWrapper.getUnderlyingNode(), out);
			// Flushed but not closed, because the stream belongs to the caller.
			out.flush();
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	/**
	 * Writes a DOM document, DOCTYPE included.
	 */
	public static void transform(org.w3c.dom.Document document, OutputStream out) throws ParserException {
		try {
			// This is an identity transformer. The doctype is not carried through to the output by
			// itself, so its public and system ids are set as output properties, each only if
			// present.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			if (document.getDoctype() != null) {
				if (document.getDoctype().getPublicId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, document.getDoctype().getPublicId());
				}
				if (document.getDoctype().getSystemId() != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, document.getDoctype().getSystemId());
				}
			}
			transformer.transform(new DOMSource(document), new StreamResult(out));
			out.flush();
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}

	public static void transform(StreamSource in, StreamSource xsl, OutputStream out) throws ParserException {
		// Compiles the stylesheet again on every call; callers that transform repeatedly can use
		// createTemplates once and the overload below.
		transform(in, createTemplates(xsl), new StreamResult(out));
	}

	public static void transform(StreamSource in, Templates templates, Result result) throws ParserException {
		try {
			// A new Transformer is made per call because a Transformer is not meant for concurrent
			// use, while the Templates it comes from may be shared.
			templates.newTransformer().transform(in, result);
		} catch (Exception e) {
			throw new ParserException(e);
		}
	}
}
