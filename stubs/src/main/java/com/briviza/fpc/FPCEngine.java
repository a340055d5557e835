package com.briviza.fpc;

import com.briviza.fpc.exception.FPCException;
import com.briviza.fpc.ids.IdRecord;
import com.briviza.fpc.ids.IdRecorder;
import com.briviza.fpc.progress.PDFRendererListener;
import com.briviza.fpc.util.FPCPDFInfo;
import com.briviza.fpc.xsltransform.XmlRevType;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.area.AreaTreeHandler;
import org.apache.fop.area.PageViewport;
import org.apache.fop.events.EventListener;
import org.apache.fop.fo.pagination.PageSequence;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Stand-in for the FPC engine: XSLT (XML to FO, revision marks made change bars) through the JVM's
 * TransformerFactory, and FO to PDF through Apache FOP, passing the FOP events and the PDF
 * information on, calling the renderer listener and recording the first and last page of every FO
 * id.
 */
public class FPCEngine {

	private static final String FO_URI = "http://www.w3.org/1999/XSL/Format";

	private final FPCConfiguration configuration;

	private FPCEngine(FPCConfiguration configuration) {
		this.configuration = configuration;
	}

	public static FPCEngine newInstance(FPCConfiguration configuration) throws FPCException {
		return new FPCEngine(configuration);
	}

	public Templates createXslTemplates(Source xsl, FPCRenderOptions options) throws FPCException {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			if (configuration.getURIResolver() != null) {
				factory.setURIResolver(configuration.getURIResolver());
			}
			return factory.newTemplates(xsl);
		} catch (Exception e) {
			throw new FPCException(e);
		}
	}

	/**
	 * XML to FO. The processing instructions of the revision types become change bars.
	 */
	public void transform(Source xml, Templates xsl, Result result, FPCRenderOptions options) throws FPCException {
		try {
			Transformer transformer = xsl.newTransformer();
			if (configuration.getURIResolver() != null) {
				transformer.setURIResolver(configuration.getURIResolver());
			}
			TransformerHandler output = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
			output.setResult(result);
			ChangeBars changeBars = new ChangeBars(configuration.getRevisionTypes());
			changeBars.setContentHandler(output);
			transformer.transform(xml, new SAXResult(changeBars));
		} catch (Exception e) {
			throw new FPCException(e);
		}
	}

	public void render(Source fo, OutputStream pdf, FPCRenderOptions options) throws FPCException {
		try {
			FOUserAgent userAgent = configuration.getFopFactory().newFOUserAgent();
			FPCPDFInfo info = options.getPdfInfo();
			if (info != null) {
				userAgent.setAuthor(info.getAuthor());
				userAgent.setCreator(info.getCreator());
				userAgent.setProducer(info.getProducer());
				userAgent.setKeywords(info.getKeywords());
				userAgent.setTitle(info.getTitle());
				userAgent.setCreationDate(info.getCreationDate());
			}
			for (EventListener listener : options.getEventListeners()) {
				userAgent.getEventBroadcaster().addEventListener(listener);
			}
			RecordingAreaTreeHandler handler = new RecordingAreaTreeHandler(userAgent, pdf, options.getPdfRendererListener());
			userAgent.setFOEventHandlerOverride(handler);
			Fop fop = configuration.getFopFactory().newFop(MimeConstants.MIME_PDF, userAgent, pdf);

			IdCollector ids = new IdCollector();
			ids.setContentHandler(fop.getDefaultHandler());
			TransformerFactory.newInstance().newTransformer().transform(fo, new SAXResult(ids));

			if (options.getIdsRecordingDirectory() != null) {
				List<IdRecord> records = new ArrayList<IdRecord>();
				for (String id : ids.ids) {
					PageViewport first = handler.getIDTracker().getFirstPageViewportContaining(id);
					PageViewport last = handler.getIDTracker().getLastPageViewportContaining(id);
					if (first != null && last != null) {
						records.add(new IdRecord(id, first.getPageIndex() + 1, last.getPageIndex() + 1));
					}
				}
				IdRecorder.write(options.getIdsRecordingDirectory(), records);
			}
		} catch (Exception e) {
			throw new FPCException(e);
		}
	}

	/**
	 * Replaces the start and end processing instructions of the revision types by
	 * fo:change-bar-begin and fo:change-bar-end; nested revisions get classes of their own.
	 */
	private static class ChangeBars extends XMLFilterImpl {

		private final XmlRevType[] revisionTypes;
		private int depth;

		ChangeBars(XmlRevType[] revisionTypes) {
			this.revisionTypes = revisionTypes;
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			for (XmlRevType type : revisionTypes) {
				if (target.equals(type.getStartMarker())) {
					AttributesImpl attributes = new AttributesImpl();
					attributes.addAttribute("", "change-bar-class", "change-bar-class", "CDATA", type.getChangeBarClass() + depth++);
					for (Map.Entry<String, String> attribute : type.getChangeBarAttributes().entrySet()) {
						attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA", attribute.getValue());
					}
					changeBar("change-bar-begin", attributes);
					return;
				}
				if (target.equals(type.getEndMarker()) && depth > 0) {
					AttributesImpl attributes = new AttributesImpl();
					attributes.addAttribute("", "change-bar-class", "change-bar-class", "CDATA", type.getChangeBarClass() + --depth);
					changeBar("change-bar-end", attributes);
					return;
				}
			}
			super.processingInstruction(target, data);
		}

		private void changeBar(String name, AttributesImpl attributes) throws SAXException {
			super.startElement(FO_URI, name, "fo:" + name, attributes);
			super.endElement(FO_URI, name, "fo:" + name);
		}
	}

	/**
	 * Passes the FO on to FOP and notes every id attribute.
	 */
	private static class IdCollector extends XMLFilterImpl {

		final Set<String> ids = new LinkedHashSet<String>();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			String id = atts.getValue("", "id");
			if (id != null) {
				ids.add(id);
			}
			super.startElement(uri, localName, qName, atts);
		}
	}

	/**
	 * FOP's area tree handler, telling the renderer listener of the document and page sequences.
	 */
	private static class RecordingAreaTreeHandler extends AreaTreeHandler {

		private final PDFRendererListener listener;

		RecordingAreaTreeHandler(FOUserAgent userAgent, OutputStream out, PDFRendererListener listener) throws FOPException {
			super(userAgent, MimeConstants.MIME_PDF, out);
			this.listener = listener;
		}

		@Override
		public void startDocument() throws SAXException {
			if (listener != null) {
				listener.startDocument();
			}
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			if (listener != null) {
				listener.endDocument();
			}
		}

		@Override
		public void startPageSequence(PageSequence pageSequence) {
			if (listener != null) {
				listener.startPageSequence();
			}
			super.startPageSequence(pageSequence);
		}

		@Override
		public void endPageSequence(PageSequence pageSequence) {
			super.endPageSequence(pageSequence);
			if (listener != null) {
				listener.endPageSequence();
			}
		}
	}
}
