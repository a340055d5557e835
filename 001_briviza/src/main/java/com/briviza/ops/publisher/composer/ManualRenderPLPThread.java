/*
 * Renders one manual XML file in two successive passes on its own thread: first a LEDU PDF, then
 * the main PLP PDF. Each pass builds a fresh render engine and picks its stylesheet from the
 * root-file mappings, falling back to the default in Constants.XSL_COMPOSE_PATH. The compiled
 * result is cached in a static field shared by every instance until releaseTemplates clears it.
 * The LEDU pass supplies extra page numbers to the anchor marker. The main pass supplies page
 * ranges, carries production info and a discrepancy listener, and feeds the split marker. Any
 * failure is stored as a ManualRenderException, and fireEnd follows either way.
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
import java.util.List;

import javax.xml.transform.Templates;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.LogFactory;

public class ManualRenderPLPThread extends ManualRenderThread {

    /**
     * Compiled main PLP stylesheet, shared across instances; leduTemplates below does the same for
     * the LEDU pass.
     */
    private static Templates templates = null;

    private static Templates leduTemplates = null;

    private List<MapPathFile> allRootFiles = null;

    public ManualRenderPLPThread(DiscrepancyReport discrepancyReport, String id, File xmlFile, Effectivity effectivity,
            File temporaryPath, boolean debug, List<MapPathFile> allRootFiles) {
        super(discrepancyReport, id, xmlFile, effectivity, temporaryPath, debug);
        this.allRootFiles = allRootFiles;
    }

    /**
     * Reset static templates to force reloading them on next creation
     */
    public static void releaseTemplates() {
        // Both caches are cleared together, so the next run of any instance recompiles both
        // stylesheets.
        templates = null;
        leduTemplates = null;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            // ---------------
            // Generate LEDU
            // ---------------
            String name = xmlFile.getName().substring(0, xmlFile.getName().lastIndexOf('.'));
            // For source manual.xml the LEDU output is manual_LEDU.pdf in the temporary path; a
            // name without a dot fails here and is caught below.
            name = name + "_LEDU";

            // Create RenderEngine
            RenderEngineWrapper renderEngine = RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(
                    name), temporaryPath);
            renderEngine.setDebug(isDebug());

            logger.info(Messages.getMessage("ManualRender.49", xmlFile.getName()));

            File leduFile = new File(temporaryPath.getPath() + File.separator + name + ".pdf");

            Templates leduXsl = leduTemplates;
            if (leduXsl == null) {
                if (allRootFiles != null && allRootFiles.size() > 0) {
                    URI leduPath = null;
                    for (int i = 0; i < allRootFiles.size(); i++) {
                        // Matched by suffix with no break, so the last mapping whose OPSC path
                        // ends with manual_ledu.xsl supplies the merge URI.
                        if ((allRootFiles.get(i).getXslOPSCPath()).endsWith("manual_ledu.xsl")) {
                            leduPath = allRootFiles.get(i).getXslMergeURI();
                        }
                    }
                    if (leduPath != null) {
                        leduTemplates = leduXsl = renderEngine.createXslTemplates(new File(leduPath));
                    } else {
                        leduTemplates = leduXsl = renderEngine.createXslTemplates(new File(Constants.XSL_COMPOSE_PATH,
                                "manual_ledu.xsl"));
                    }
                } else {
                    leduTemplates = leduXsl = renderEngine
                            .createXslTemplates(new File(Constants.XSL_COMPOSE_PATH, "manual_ledu.xsl"));
                }
            }

            // XSL Transformation
            try {
                out = new FileOutputStream(leduFile);
                renderEngine.transformAndRender(new StreamSource(xmlFile), leduXsl, out);
            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
            }

            // LEDU element ids become extra page numbers, kept apart from the page ranges set by
            // the main pass. The LEDU pass sets no production info and no discrepancy listener.
            anchorMarker.setExtraPageNumbers(renderEngine.getEids());

            // ------------------------
            //  Generate PDF
            // ------------------------
            name = xmlFile.getName().substring(0, xmlFile.getName().lastIndexOf('.'));

            // Create RenderEngine
            renderEngine = RenderEngineWrapper.newInstance(new RenderEngineConfigurationWrapper(name), temporaryPath);
            // A second engine is created so the main pass starts without the LEDU pass's state.
            // Its name is the bare base name, so manual.xml renders to manual.pdf.
            renderEngine.setDebug(isDebug());

            logger.info(Messages.getMessage("ManualRender.11", xmlFile.getName()));

            renderedFile = new File(temporaryPath.getPath() + File.separator + name + ".pdf");
            // Only the main PDF, not the LEDU file, is registered with the split marker.
            splitMarker.setCurrentFile(new PDFInputFile(renderedFile));

            Templates xsl = templates;
            if (xsl == null) {
                if (allRootFiles != null && allRootFiles.size() > 0) {
                    URI pdfPath = null;
                    for (int i = 0; i < allRootFiles.size(); i++) {
                        if ((allRootFiles.get(i).getXslOPSCPath()).endsWith("manual_plp.xsl")) {
                            pdfPath = allRootFiles.get(i).getXslMergeURI();
                        }
                    }
                    if (pdfPath != null) {
                        templates = xsl = renderEngine.createXslTemplates(new File(pdfPath));
                    } else {
                        templates = xsl = renderEngine
                                .createXslTemplates(new File(Constants.XSL_COMPOSE_PATH, "manual_plp.xsl"));
                    }
                } else {
                    // Default stylesheet, used when no mapping is supplied or when none ends with
                    // manual_plp.xsl.
                    templates = xsl = renderEngine.createXslTemplates(new File(Constants.XSL_COMPOSE_PATH, "manual_plp.xsl"));
                }
            }

            if (productionInfo != null) {
                renderEngine.setInfo(productionInfo);
            }

            // register our FPC error listener
            FpcEventListener listener = new FpcEventListener(discrepancyReport, anchorMarker);
            renderEngine.setDiscrepancyHandler(listener);

            // XSL Transformation
            try {
                out = new FileOutputStream(renderedFile);
                renderEngine.transformAndRender(new StreamSource(xmlFile), xsl, out);
            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
            }

            // Remove the FPC error listener
            renderEngine.removeDiscrepancyHandler(listener);

            // Set after the main render so the ranges describe the main PDF rather than the LEDU
            // file.
            anchorMarker.setPageRanges(renderEngine.getEids());

            // The previous markers for title is generated after rendering the pdf file
            discrepancyReport.formatPendingItem(anchorMarker);

        } catch (Throwable t) {
            // Both passes sit inside this one try block, so a failure in the LEDU pass skips the
            // main pass entirely.
            exception = new ManualRenderException(t);
        }
        out = null;
        // Cleanup and fireEnd run after success and failure alike.
        LogFactory.releaseAll();
        System.gc();

        fireEnd();
    }

}
