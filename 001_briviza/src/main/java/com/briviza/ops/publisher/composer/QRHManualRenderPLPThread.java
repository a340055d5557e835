/*
 * Renders one XML file into a single PDF named GLOBAL-PLP.pdf in the temporary path, using a
 * manual_plp.xsl stylesheet compiled once and cached for all instances. run builds a render engine
 * and picks the stylesheet. It attaches a discrepancy listener for the transform, then stores the
 * rendered element page ranges in the anchor marker and formats pending discrepancy items. Any
 * failure is kept in exception, and the run always ends in fireEnd so observers learn the outcome.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.ManualRenderException;
import com.briviza.ops.publisher.composer.extxsl.MapPathFile;
import com.briviza.ops.publisher.composer.log.FpcEventListener;
import com.briviza.ops.publisher.composer.render.RenderEngineConfigurationWrapper;
import com.briviza.ops.publisher.composer.render.RenderEngineWrapper;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.pdfutils.box.PDFInputFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.transform.Templates;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.LogFactory;

/**
 * QRHManual rendering class
 * 
 */
public class QRHManualRenderPLPThread extends ManualRenderThread {

	/**
	 * Static, so one compiled stylesheet is shared by every instance. Only a run that finds it
	 * null compiles a new one, and releaseTemplates resets it to null.
	 */
	private static Templates templates = null;

	/**
	 * Root-file mappings; null or empty means the default stylesheet under
	 * Constants.XSL_COMPOSE_PATH is used.
	 */
	private ArrayList<MapPathFile> allRootFiles = null;

	/**
	 * Builds a new QRHManualRenderPLPThread before processing a QRHManual file
	 * 
	 * @param discrepancyReport
	 *            current discrepancy sheet
	 * @param id
	 *            current Manual id
	 * @param xmlFile
	 *            QRHManual xml file
	 * @param effectivity
	 *            effectivity to process
	 * @param temporaryPath
	 *            temporary path
	 */
	public QRHManualRenderPLPThread(DiscrepancyReport discrepancyReport, String id, File xmlFile,
			Effectivity effectivity, File temporaryPath, boolean debug) {
		super(discrepancyReport, id, xmlFile, effectivity, temporaryPath, debug);
		allRootFiles=null;
	}
	
	/**
	 * Builds a new QRHManualRenderPLPThread before processing a Manual file
	 * 
	 * @param discrepancyReport
	 *            current discrepancy sheet
	 * @param id
	 *            current Manual id
	 * @param xmlFile
	 *            Manual xml file
	 * @param effectivity
	 *            effectivity to process
	 * @param temporaryPath
	 *            temporary path
	 */
	public QRHManualRenderPLPThread(DiscrepancyReport discrepancyReport, String id, File xmlFile,
			Effectivity effectivity, File temporaryPath, boolean debug, ArrayList<MapPathFile> allRootFiles) {
		super(discrepancyReport, id, xmlFile, effectivity, temporaryPath, debug);
		this.allRootFiles=allRootFiles;
	}

	public static void releaseTemplates() {
		templates = null;
	}

	@Override
	public void run() {
		PDFInputFile currentPDF = null;
		FileOutputStream fos = null;
		FpcEventListener fpcEventListener = null;
		try {
			final String  pdfName="GLOBAL-PLP";
			final RenderEngineWrapper renderEngine = RenderEngineWrapper
					.newInstance(new RenderEngineConfigurationWrapper(pdfName),
							temporaryPath);
			// Rendering debug
			renderEngine.setDebug(isDebug());

			logger.info(Messages.getMessage("ManualRender.19", xmlFile.getName()));
			// The name is fixed, so every instance writes the same file name inside its own
			// temporary path.
			renderedFile = new File(temporaryPath.getPath()+File.separator+pdfName+".pdf");
			currentPDF = new PDFInputFile(renderedFile);
			splitMarker.setCurrentFile(currentPDF);
			// XSLT transformer
			Templates xsl = templates;
			if (xsl == null){
			if (allRootFiles!=null && allRootFiles.size()>0){
				URI filterXslFilePath=null;
				for (int i=0;i<allRootFiles.size();i++){
					// Every entry is checked and the last one whose OPSC XSL path ends with
					// manual_plp.xsl wins; its merge URI becomes the stylesheet. If none matches,
					// the default stylesheet is used.
					if (allRootFiles.get(i).getXslOPSCPath().endsWith("manual_plp.xsl")){
						filterXslFilePath = allRootFiles.get(i).getXslMergeURI();
					}
				}
				if(filterXslFilePath!=null)
					templates = xsl = renderEngine.createXslTemplates(new File(filterXslFilePath));
				else
					templates = xsl = renderEngine.createXslTemplates(new File(
					Constants.XSL_COMPOSE_PATH, "manual_plp.xsl"));

			}else{
				templates = xsl = renderEngine.createXslTemplates(new File(
					Constants.XSL_COMPOSE_PATH, "manual_plp.xsl"));
	}
			}
			// productionInfo is optional; when unset, the engine gets no metadata from this class.
			if (productionInfo != null)
				renderEngine.setInfo(productionInfo);

			// The listener is attached only around transformAndRender, so discrepancies raised
			// during rendering go to discrepancyReport with anchorMarker context.
			fpcEventListener = new FpcEventListener(discrepancyReport, anchorMarker);
			renderEngine.setDiscrepancyHandler(fpcEventListener);
			fos = new FileOutputStream(renderedFile);
			// Transform XML to FO and render it to PDF
			renderEngine.transformAndRender(new StreamSource(xmlFile), xsl, fos);
			renderEngine.removeDiscrepancyHandler(fpcEventListener);
			// Page ranges are stored before formatPendingItem runs, so the pending items are
			// formatted with those ranges already in anchorMarker.
			anchorMarker.setPageRanges(renderEngine.getEids());
			discrepancyReport.formatPendingItem(anchorMarker);
		} catch (Throwable t) {
			// Catching Throwable also captures errors such as OutOfMemoryError. The failure is
			// stored, not thrown, so the thread still reaches fireEnd.
			exception = new ManualRenderException(t);
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
		}

		// Logs are released and a collection is requested after each render. fireEnd then sets
		// done and notifies observers with exception, which is null on success.
		LogFactory.releaseAll();
		System.gc();
		fireEnd();
	}
}
