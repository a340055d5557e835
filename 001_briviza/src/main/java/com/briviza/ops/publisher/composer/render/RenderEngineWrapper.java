/*
 * Wraps an FPC engine in a fixed pipeline. An XSLT step writes a temporary FO file, a
 * post-processing stylesheet shared by all instances rewrites it into a second FO file, and the
 * engine renders that file to the caller's stream. The constructor does all setup in order:
 * temporary directory, configuration from a classpath resource, URI resolver, retrieve-marker
 * dispatcher, revision type, temporary file names, engine and element mapping. All temporary files
 * live in one directory and are named from the temporary name, so wrappers that share both would
 * write the same files. getEids reads back each id's recorded page range.
 */
package com.briviza.ops.publisher.composer.render;

import com.briviza.fpc.FPCConfiguration;
import com.briviza.fpc.FPCEngine;
import com.briviza.fpc.FPCRenderOptions;
import com.briviza.fpc.exception.FPCException;
import com.briviza.fpc.ids.IdRecord;
import com.briviza.fpc.ids.IdRecorder;
import com.briviza.fpc.xsltransform.XmlRevType;
import com.briviza.ops.publisher.composer.ProductionInfo;
import com.briviza.ops.publisher.composer.Utils;
import com.briviza.ops.publisher.composer.fo.marker.ProcNumberRetrieveMarker;
import com.briviza.ops.publisher.composer.fo.marker.RedBulletinRetrieveMarker;
import com.briviza.ops.publisher.composer.fo.marker.RestrictedRetrieveMarker;
import com.briviza.ops.publisher.composer.fo.marker.RetrieveMarkerDispatcher;
import com.briviza.ops.publisher.composer.fo.marker.TocindexRetrieveMarker;
import com.briviza.ops.publisher.composer.log.FpcEventListener;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.FopFactory;

public class RenderEngineWrapper {

	/**
	 * Both resources are found with Class.getResource and then opened as Files, so they must
	 * resolve to file URLs.
	 */
	private static final String XCONF_FILE_PATH = "/com/briviza/ops/publisher/resources/fop.xconf";
	private static final String INDENTATION_XSL_FILE_PATH = "/com/briviza/ops/publisher/resources/post-process.xsl";

	public static final Log logger = LogFactory.getLog(RenderEngineWrapper.class);
	/**
	 * Compiled once by initPostProcessTemplate and reused by every transformAndRender call, since
	 * a Templates object can be shared.
	 */
	protected static Templates postProcessTemplates = null;

	private RetrieveMarkerDispatcher retrieveMarkerDispatcher;

	private FPCEngine engine = null;
	private FPCConfiguration configuration = null;

	protected RenderEngineConfigurationWrapper configurationWrapper = null;
	protected FPCRenderOptions options = new FPCRenderOptions();
	protected File tmpFilePath;
	private File logFile;

	protected boolean debug = false;

	public static int OPTION_BOOLEAN_KEEP_FO;

	// testing code
	public static void main(String[] args) throws FPCException, FileNotFoundException, RenderEngineWrapperException {

		RenderEngineWrapper wrapper = null;
		FileOutputStream outputStream = null;
		File inputFile = null;
		File outputFile = null;

		// Renders args[0] into args[1] with the current directory as the temporary directory.
		// render closes the stream itself, and the finally block closes it if render fails first.
		wrapper = RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(), new File("."));
		try {
			outputFile = new File(args[1]);
			outputStream = new FileOutputStream(outputFile);
			inputFile = new File(args[0]);

			StreamSource in = new StreamSource(inputFile);
			wrapper.render(in, outputStream);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Only drops references. No file or stream is closed here.
		configuration = null;
		configurationWrapper = null;
		engine = null;
		logFile = null;
		options = null;
		retrieveMarkerDispatcher = null;

		tmpFilePath = null;
	}

	/**
	 * Initialize postProcessing Template.
	 */
	private synchronized void initPostProcessTemplate() throws RenderEngineWrapperException, URISyntaxException {

		// Needs the engine set by the constructor, because the stylesheet is compiled through
		// createXslTemplates.
		if (postProcessTemplates == null) {// Singleton
			URL indentXslURL = RenderEngineWrapper.class.getResource(INDENTATION_XSL_FILE_PATH);

			Templates t = null;
			t = createXslTemplates(new File(indentXslURL.toURI()));

			postProcessTemplates = t;
		}
	}

	public void setInfo(ProductionInfo info) {

		options.setPdfInfo(info);
	}

	public void setDiscrepancyHandler(FpcEventListener handler) {

		// One handler receives both engine events and renderer events.
		options.addEventListener(handler);
		options.setPdfRendererListener(handler);
	}

	public void removeDiscrepancyHandler(FpcEventListener handler) {
		options.getEventListeners().remove(handler);
		options.setPdfRendererListener(null);
	}

	public RenderEngineWrapper(RenderEngineConfigurationWrapper configuration, File tmpFilePath) throws RenderEngineWrapperException {

		Constants.setXmlTransformerFactoryImpl();

		this.tmpFilePath = tmpFilePath;
		// A file in the way is removed; an existing directory is kept, since other render threads
		// may be writing into it, and mkdir then creates the directory if it is absent.
		if (!this.tmpFilePath.isDirectory()) {
			this.tmpFilePath.delete();
		}
		// creation of the temporary directory
		this.tmpFilePath.mkdir();

		this.configurationWrapper = configuration;
		try {
			URL configFile;
			configFile = RenderEngineWrapper.class.getResource(XCONF_FILE_PATH);
			this.configuration = new FPCConfiguration(new File(configFile.toURI()));

		} catch (URISyntaxException e) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.4"), e);
		} catch (FPCException e) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.4"), e);
		}

		// Graphic references are sent to the graphic cache by RenderEngineWrapperURIResolver.
		this.configuration.setURIResolver(new RenderEngineWrapperURIResolver());

		// Adding dispatcher
		retrieveMarkerDispatcher = new RetrieveMarkerDispatcher();
		// Four retrieve-marker handlers, each keyed by name. The dispatcher becomes the
		// configuration's retrieve-marker implementation.
		retrieveMarkerDispatcher.addRetrieveMarker("procnumber", new ProcNumberRetrieveMarker());
		retrieveMarkerDispatcher.addRetrieveMarker("restricted", new RestrictedRetrieveMarker());
		retrieveMarkerDispatcher.addRetrieveMarker("tocindex", new TocindexRetrieveMarker());
		retrieveMarkerDispatcher.addRetrieveMarker("redbulletin", new RedBulletinRetrieveMarker());
		this.configuration.setRetrieveMarkerImpl(retrieveMarkerDispatcher);

		// setting revision types

		XmlRevType revisionType = new XmlRevType("REVST", "REVEND", "revst");
		// set change bar properties
		revisionType.addChangeBarAttribute("change-bar-width", "2pt");
		revisionType.addChangeBarAttribute("change-bar-placement", "start");
		revisionType.addChangeBarAttribute("change-bar-offset", "2.65mm");
		// This is the only revision type configured, carrying the three change-bar attributes set
		// above.
		this.configuration.setRevisionTypes(new XmlRevType[] { revisionType });

		// With the default name "unit" and directory tmp, these are tmp/unit_eids, tmp/unit.fo and
		// tmp/unit.pdom. transformAndRender derives its other file names from the .fo path.
		options.setIdsRecordingDirectory(new File(tmpFilePath, configurationWrapper.getTemporaryName() + "_eids"));
		options.setTmpFoFile(new File(tmpFilePath, configurationWrapper.getTemporaryName() + ".fo"));
		options.setTmpPDOMFile(new File(tmpFilePath, configurationWrapper.getTemporaryName() + ".pdom"));

		try {
			this.engine = FPCEngine.newInstance(this.configuration);
			// --------------------------------------------------------------------------------------
			// Registers the custom element mapping on the configuration's private FOP factory.

			Field[] fieldsArray = null;
			// Only fields declared on the configuration's own class are searched for one named
			// fopFactory. If there is none, the loop ends and no mapping is added. Any failure
			// here or in creating the engine is wrapped with message key RenderEngineWrapper.4.
			fieldsArray = this.configuration.getClass().getDeclaredFields();
			for (Field temp : fieldsArray) {
				if (temp.getName().equals("fopFactory")) {
					FopFactory ff = null;
					temp.setAccessible(true);
					Object o = temp.get(this.configuration);
					if ((o != null) && (o instanceof FopFactory)) {
						ff = (FopFactory) o;
					}
					ff.addElementMapping(new OpscElementMapping());
					break;
				}
			}
			// --------------------------------------------------------------------------------------

		} catch (Exception e) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.4"), e);
		}
	}

	public Templates createXslTemplates(File xslFile) throws RenderEngineWrapperException {
		Templates xslTemplates = null;
		try {
			// Compiles with the same options used for rendering. An FPC failure is wrapped without
			// a message.
			xslTemplates = this.engine.createXslTemplates(new StreamSource(xslFile),
			        options);
		} catch (FPCException e) {
			throw new RenderEngineWrapperException(e);
		}

		return xslTemplates;
	}

	RenderEngineConfigurationWrapper getConfiguration() {

		return this.configurationWrapper;
	}

	public static RenderEngineWrapper newInstance(RenderEngineConfigurationWrapper conf, File tmpFilePath) throws RenderEngineWrapperException {

		return new RenderEngineWrapper(conf, tmpFilePath);
	}

	public void render(StreamSource source, OutputStream output) throws FPCException {

		// Closes the output once rendering succeeds, so callers must not write to it afterwards. A
		// null stream skips the close. If the engine throws, the stream stays open.
		this.engine.render(source, output, options);

		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				// should not happen
				RenderEngineWrapper.logger.info(Messages.getMessage("RenderEngineWrapper.11"));

			}
		}
	}

	public void setConfiguration(RenderEngineConfigurationWrapper conf) {

	}

	public void transform(StreamSource input, StreamSource xsl, StreamResult output) throws RenderEngineWrapperException, TransformerException {
		// Builds a new factory and compiles the stylesheet on every call. The Templates overload
		// below reuses a compiled stylesheet.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTemplates(xsl).newTransformer();
		transformer.transform(input, output);
	}

	public void transform(StreamSource input, Templates templates, StreamResult output) throws TransformerException {
		// A fresh Transformer is made per call, because Transformer instances are not thread-safe.
		templates.newTransformer().transform(input, output);
	}

	public void transformAndRender(StreamSource xml, Templates xsl, OutputStream output) throws RenderEngineWrapperException, TransformerException {

		// Strips the extension: tmp/unit.fo gives tmp/unit, so xFile is tmp/unit_postProcess.fo
		// and the copy is tmp/unit_pre_postProcess.fo.
		String nameWithou_fo = this.options.getTmpFoFile().getPath().substring(0, this.options.getTmpFoFile().getPath().lastIndexOf('.'));
		File xFile = new File(nameWithou_fo + "_postProcess.fo");
		try {

			// transformation from xml to fo

			StreamResult result = new StreamResult(this.options.getTmpFoFile());
			Utils.logMemInfo("before transform");
			// Step one runs the XML through the caller's stylesheet into the temporary FO file.
			engine.transform(xml, xsl, result, options);

			// now transform FO to FO

			initPostProcessTemplate();

			Utils.logMemInfo("before post-process");

			// Keeps a copy of the FO before post-processing. A failed copy is ignored and the
			// render goes on.
			File preFile = new File(nameWithou_fo + "_pre_postProcess.fo");
			try {
				Utils.safeCopyFile(this.options.getTmpFoFile(), preFile);
			} catch (Exception e) {
			}
			// Step two runs the FO through the post-processing stylesheet into xFile, which is
			// what gets rendered.
			transform(new StreamSource(options.getTmpFoFile()), postProcessTemplates, new StreamResult(xFile));

			// and then render

			Utils.logMemInfo("before render");
			render(new StreamSource(xFile), output);
			Utils.logMemInfo("after render");

			output.close();

		} catch (FPCException e) {
			// Every Exception ends in these catches, TransformerException included, so callers
			// only ever get RenderEngineWrapperException. FPC and URI errors use message key
			// RenderEngineWrapper.0, all others use RenderEngineWrapper.2.
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.0"), e);
		} catch (URISyntaxException e) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.0"), e);
		} catch (Exception ne) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.2"), ne);
		}
	}

	public Map<String, PageRange> getEids() throws RenderEngineWrapperException {

		// Reads the records in the ids directory set on the options in the constructor and maps
		// each id to its first and last page. If an id repeats, the last record read wins.
		Map<String, PageRange> eids = new HashMap<String, PageRange>();
		IdRecorder recorder = new IdRecorder();

		try {
			recorder.open(this.options.getIdsRecordingDirectory());
			try {

			Iterator<IdRecord> all = recorder.getAll();
			while (all.hasNext()) {
				IdRecord record = all.next();
				PageRange pr = new PageRange(record.getFirstPageNumber(), record.getLastPageNumber());
				eids.put(record.getID(), pr);
			}
			} finally {
				// Closes the recorder even when iteration fails. Failures in open, iteration or
				// close are all wrapped with message key RenderEngineWrapper.1.
				recorder.close();
			}
		} catch (Exception e) {
			throw new RenderEngineWrapperException(Messages.getMessage("RenderEngineWrapper.1"), e);
		}
		return eids;
	}

	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public File getLogFile() {
		return logFile;
	}
}
