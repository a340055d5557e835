package com.briviza.ops.publisher.composer.render;

import com.briviza.fpc.exception.FPCException;
import com.briviza.ops.publisher.composer.log.FpcEventListener;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.pdfutils.box.PDFFactory;
import com.briviza.pdfutils.box.PDFInputFile;
import com.briviza.pdfutils.box.PDFOutputFile;
import com.briviza.pdfutils.exception.PDFException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Render Wrapper to manage renders and transformations.</br>
 * Split the render with transformation of the DPH Layout Master Set.
 * 
 * @see com.briviza.ops.publisher.composer.render.RenderEngineWrapper
 * 
 */
@Deprecated
public class RenderIndirectEngineWrapper extends RenderEngineWrapper {

	/**
	 * Log
	 */
	private static final Log logger = LogFactory.getLog(RenderIndirectEngineWrapper.class);

	/**
	 * Holder between page sequence id and uri.
	 */
	private Map<String, String> pageSequenceFilenameMap = new LinkedHashMap<String, String>();

	/**
	 * Instance Holder
	 */
	private static Map<String, RenderIndirectEngineWrapper> instances = Collections
			.synchronizedMap(new HashMap<String, RenderIndirectEngineWrapper>());

	/**
	 * Holder for merged eids.
	 */
	private Map<String, PageRange> mergedEidsMap;

	/**
	 * Unique id
	 */
	private String instanceId;

	/**
	 * DiscrepancyHandler
	 */
	private FpcEventListener fpcEventListener;

	/**
	 * Constructor</br>
	 * 
	 * @param configurationWrapper
	 * @param tmpFilePath
	 * @throws RenderEngineWrapperException
	 */
	public RenderIndirectEngineWrapper(RenderEngineConfigurationWrapper configurationWrapper, File tmpFilePath)
			throws RenderEngineWrapperException {
		super(configurationWrapper, tmpFilePath);
	}

	/**
	 * Finalizer
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.mergedEidsMap = null;
		this.pageSequenceFilenameMap = null;
		this.fpcEventListener = null;
		clearInstance();
	}

	/**
	 * Render function
	 * 
	 * @param tmpXml
	 * @param pdfStream
	 * @throws FPCException
	 */
	@Override
	public void render(StreamSource tmpXml, OutputStream pdfStream) throws FPCException {
		FileInputStream is = null;
		File pdfFile = null;
		List<String> pdfFileNames = null;

		// Below level 2 the parent renders the whole document in one pass. From level 2 up, each
		// page sequence is rendered to its own PDF and the PDFs are then merged.
		if (Constants.RENDER_INDIRECT_LEVEL < 2) {
			super.render(tmpXml, pdfStream);
		}

		else {
			try {
				// extract page-sequence
				pageSequenceFilenameMap.clear();
				extractPageSequence(tmpXml);
				// Both maps are insertion-ordered. Sequences are rendered, merged and page-offset
				// in the order they were registered, and mergeEidsMapMap relies on that order for
				// its offsets.
				Map<String, Map<String, PageRange>> eidsMapMap = new LinkedHashMap<String, Map<String, PageRange>>();
				pdfFileNames = new ArrayList<String>();
				for (Map.Entry<String, String> e : pageSequenceFilenameMap.entrySet()) {
					String sPageSequenceFoFileName = e.getValue();
					// Each sequence PDF is named after its id inside tmpFilePath, e.g. id "ps1"
					// gives tmpFilePath/ps1.pdf. Ids are map keys, so no two sequences share a
					// file.
					String sPageSequencePdfFileName = new File(tmpFilePath, e.getKey() + ".pdf").getPath();
					pdfFileNames.add(sPageSequencePdfFileName);

					File pageSequencePdfFile = new File(sPageSequencePdfFileName);

					convertFo2Pdf(e.getKey(), new File(sPageSequenceFoFileName), pageSequencePdfFile, eidsMapMap);

				}

				pdfFile = new File(tmpFilePath, "indirect_" + configurationWrapper.getTemporaryName() + ".pdf");
				PDFOutputFile pdfOutputFile = PDFFactory.newInstance().newPDFOutputFile(pdfFile);
				List<PDFInputFile> pdfInputFiles = new ArrayList<PDFInputFile>();
				List<Integer> pageCounts = new ArrayList<Integer>();
				try {
					pdfOutputFile.open();
					for (String tmpPdfFileName : pdfFileNames) {
						PDFInputFile tmpPdfFile = new PDFInputFile(new File(tmpPdfFileName));
						pdfInputFiles.add(tmpPdfFile);
						tmpPdfFile.open();
						pageCounts.add(tmpPdfFile.getNumberOfPages());
						pdfOutputFile.add(tmpPdfFile);
					}
				} finally {
					try {
						pdfOutputFile.close();
					} finally {
						for (PDFInputFile tmpPdfFile : pdfInputFiles) {
							tmpPdfFile.close();
						}
					}
				}
				is = new FileInputStream(pdfFile);
				// copyStream closes both streams, including the caller's pdfStream. The finally
				// block below then closes is a second time.
				copyStream(is, pdfStream);
				// Only the merged file is removed here. The per-sequence PDFs and FO files stay in
				// tmpFilePath.
				pdfFile.delete();

				// Set only after the whole render succeeds. If the render throws, getEids returns
				// the previous result, or null before any successful render.
				mergedEidsMap = mergeEidsMapMap(eidsMapMap, pageCounts);

			} catch (FPCException e) {
				// we throws the real exception
				throw e;
			} catch (RenderEngineWrapperException e) {
				throw new FPCException(e);
			} catch (IOException e) {
				throw new FPCException(e);
			} catch (PDFException e) {
				throw new FPCException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						logger.info(Messages.getMessage("RenderIndirectEngineWrapper.0"));
					}
				}
			}
		}

	}

	@Override
	public Map<String, PageRange> getEids() throws RenderEngineWrapperException {
		// Uses the same level switch as render, so the eids match the way the PDF was produced.
		if (Constants.RENDER_INDIRECT_LEVEL < 2) {
			return super.getEids();
		}
		return this.mergedEidsMap;
	}

	@Override
	public void setDiscrepancyHandler(FpcEventListener handler) {
		super.setDiscrepancyHandler(handler);
		// Kept here so that convertFo2Pdf can attach the same handler to every per-sequence
		// render.
		this.fpcEventListener = handler;
	}

	/**
	 * Set an unique instancy id.
	 * 
	 * @param id
	 */
	public void setInstanceId(String id) {
		instanceId = id;
		// Registers this wrapper for getInstance. A later wrapper with the same id replaces it in
		// the static map. clearInstance and finalize remove the entry.
		instances.put(instanceId, this);
	}

	/**
	 * Get an unique instancy id.
	 */
	public String getInstanceId() {
		return instanceId;
	}

	/**
	 * Clean the instance <code>instanceId</code>
	 */
	public void clearInstance() {
		if (instanceId != null) {
			instances.remove(instanceId);
		}
		instanceId = null;
	}

	/**
	 * Get the instance mapped by the <code>instanceId</code>
	 * 
	 * @param instanceId
	 * @return
	 */
	public static RenderIndirectEngineWrapper getInstance(String instanceId) {
		// Returns null when no wrapper is registered under the id.
		return instances.get(instanceId);
	}

	/**
	 * Get the level of the render indirect function.<br>
	 * below 2: direct render<br>
	 * 2 or more: render page sequence one by one<br>
	 * 
	 * @return
	 */
	public int getExtractLevel() {
		return Constants.RENDER_INDIRECT_LEVEL;
	}

	/**
	 * Add an PageSequence fo file to convert.
	 * 
	 * @param pageSequenceId
	 * @param foUri
	 * @return
	 * @throws URISyntaxException
	 */
	public String addPageSequence(String pageSequenceId, String foUri) throws URISyntaxException {
		// foUri must be an absolute file: URI. new File(URI) rejects any other form with
		// IllegalArgumentException.
		URI uri = new URI(foUri);
		File file = new File(uri);
		String sPageSequenceFoFileName = file.getPath();
		logger.info(Messages.getMessage("RenderIndirectEngineWrapper.0", pageSequenceId, sPageSequenceFoFileName));
		// Map : pageSequenceId,uri
		pageSequenceFilenameMap.put(pageSequenceId, sPageSequenceFoFileName);
		// Always returns an empty string; the registration is the only effect.
		return "";
	}

	/**
	 * Get the temporary directory path where are generated tmp pdf.
	 * 
	 * @return
	 */
	public String getTemporaryDirectoryUri() {
		return tmpFilePath.toURI().toString();
	}

	/**
	 * Copy function for streams.
	 * 
	 * @param is
	 * @param os
	 * @throws IOException
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte b[] = new byte[4096];
		int length;
		while (is.available() > 0) {
			length = is.read(b);
			os.write(b, 0, length);
		}

		// Both streams are closed here, so the caller cannot write to os afterwards.
		is.close();
		os.close();

	}

	/**
	 * Generate a pdf file for a page sequence.
	 * 
	 * @param id
	 *            , the page sequence id.
	 * @param sPageSequenceFo
	 *            , the fo File.
	 * @param sPageSequencePdfFile
	 *            , the pdf name to generate.
	 * @param eidsMapMap
	 *            , map to get eids for page sequence.
	 * @throws RenderEngineWrapperException
	 * @throws FPCException
	 * @throws IOException
	 */
	private void convertFo2Pdf(String id, File sPageSequenceFo, File sPageSequencePdfFile,
			Map<String, Map<String, PageRange>> eidsMapMap) throws RenderEngineWrapperException, FPCException, IOException {
		logger.info(Messages.getMessage("RenderIndirectEngineWrapper.1", sPageSequenceFo.getPath(),
				sPageSequencePdfFile.getPath()));
		// A fresh direct wrapper is built per sequence, configured with the sequence id. Its eids
		// are page numbers within that sequence's own PDF.
		RenderEngineConfigurationWrapper configurationWrapper = new RenderEngineConfigurationWrapper(id);
		RenderEngineWrapper renderEngineWrapper = new RenderEngineWrapper(configurationWrapper, tmpFilePath);
		StreamSource foFile = new StreamSource(sPageSequenceFo);
		OutputStream sPageSequencePdfStream = null;

		sPageSequencePdfStream = new FileOutputStream(sPageSequencePdfFile);
		try {
			if (fpcEventListener != null) {
				renderEngineWrapper.setDiscrepancyHandler(fpcEventListener);
			}
			renderEngineWrapper.render(foFile, sPageSequencePdfStream);
		} finally {
			try {
				if (fpcEventListener != null) {
					renderEngineWrapper.removeDiscrepancyHandler(fpcEventListener);
				}
			} finally {
				sPageSequencePdfStream.close();
			}
		}
		// The eids are read only after the sequence PDF stream is closed.
		eidsMapMap.put(id, renderEngineWrapper.getEids());

	}

	/**
	 * Extract Page Sequence from the DPH Master Layout set.
	 * 
	 * @param tmpXml
	 * @throws FPCException
	 */
	private void extractPageSequence(StreamSource tmpXml) throws FPCException {
		File xslFile = new File(Constants.XSL_EXTRACT_PATH, "extract-page-sequence.xsl");
		StreamSource xslSource = new StreamSource(xslFile);
		// The transform output itself is thrown away; only the calls it makes during the transform
		// matter.
		StreamResult result = new StreamResult(new OutputStream() {

			@Override
			public void write(int i) throws IOException {
				// output is discarded; page sequences are registered
				// through addPageSequence
			}
		});
		try {
			super.transform(tmpXml, xslSource, result);
		} catch (RenderEngineWrapperException e) {
			throw new FPCException(e);
		} catch (TransformerException e) {
			throw new FPCException(e);
		}

	}

	/**
	 * Shifts each sequence's page ranges by the pages of all earlier sequences. A sequence's page
	 * count is that of its PDF, given in pageCounts in the order of eidsMapMap. Example:
	 * sequence A has 3 pages and sequence B holds x=[1,2], so x becomes [4,5]. An eid at [2,3]
	 * in A and at [1,1] in B keeps start 2 and gets end 1+3=4. The TreeMap returns eids sorted by
	 * name.
	 */
	private Map<String, PageRange> mergeEidsMapMap(Map<String, Map<String, PageRange>> eidsMapMap, List<Integer> pageCounts) {
		Map<String, PageRange> mergedEidsMap = new TreeMap<String, PageRange>();
		int currentPage = 0;
		Iterator<Integer> pageCount = pageCounts.iterator();
		// browse page sequence map
		for (Map.Entry<String, Map<String, PageRange>> psEntry : eidsMapMap.entrySet()) {

			Map<String, PageRange> eidsMap = psEntry.getValue();
			int maxPageInPageSequence = pageCount.next();
			// for each eid in page sequence
			for (Map.Entry<String, PageRange> cEidEntry : eidsMap.entrySet()) {
				String key = cEidEntry.getKey(); // get current eid
				PageRange currentEidPositions = cEidEntry.getValue(); // get current
																		// position
				if (!mergedEidsMap.containsKey(key)) {
					mergedEidsMap.put(key, new PageRange(currentEidPositions.getStart() + currentPage, currentEidPositions
							.getEnd() + currentPage));
				} else {
					// same eid on two page sequence, we need to extend its end
					PageRange cPositions = mergedEidsMap.get(key);
					cPositions.setEnd(currentEidPositions.getEnd() + currentPage);
				}
				if (maxPageInPageSequence < currentEidPositions.getEnd()) {
					maxPageInPageSequence = currentEidPositions.getEnd();
				}
			}
			currentPage = currentPage + maxPageInPageSequence;
		}

		return mergedEidsMap;

	}
}
