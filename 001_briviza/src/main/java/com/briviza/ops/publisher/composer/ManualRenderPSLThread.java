/*
 * Renders one PSL manual XML file into a PDF of the same base name on its own thread. run compiles
 * the PSL stylesheet once into a static field shared by every instance. It prefers a root-file
 * mapping whose OPSC path contains manual_psl.xsl over the default in Constants.XSL_COMPOSE_PATH,
 * then transforms and renders with production info and a discrepancy listener attached. Afterwards
 * it records page ranges on the anchor marker and formats pending discrepancy items. Failures are
 * stored as a ManualRenderException, and fireEnd follows.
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

public class ManualRenderPSLThread extends ManualRenderThread {

    /**
     * Shared by all PSL threads; releaseTemplates resets it to null so the next run recompiles.
     */
    private static Templates templates = null;

    private List<MapPathFile> allRootFiles = null;

    public ManualRenderPSLThread(final DiscrepancyReport discrepancyReport, final String id, final File xmlFile,
            final Effectivity effectivity, final File temporaryPath, final boolean debug,
            List<MapPathFile> allRootFiles) {
        super(discrepancyReport, id, xmlFile, effectivity, temporaryPath, debug);
        this.allRootFiles = allRootFiles;
    }

    /**
     * Reset static templates to force reloading them on next creation
     */
    public static void releaseTemplates() {
        templates = null;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        StreamSource src = null;
        // Built once per run from the shared discrepancy report and this thread's anchor marker.
        final FpcEventListener listener = new FpcEventListener(discrepancyReport, anchorMarker);

        try {
            // Generate renderEngine wrapper
            String name = xmlFile.getName().substring(0, xmlFile.getName().lastIndexOf('.'));
            // Built with the constructor directly, where the GSOH and PLP threads call
            // newInstance.
            final RenderEngineWrapper renderEngine = new RenderEngineWrapper(new RenderEngineConfigurationWrapper(
                    name), temporaryPath);
            // Debug is set to true here, regardless of the debug argument given to the
            // constructor.
            renderEngine.setDebug(true);

            logger.info(Messages.getMessage("ManualRender.10", xmlFile.getName()));

            // The rendered file keeps the source name with a .pdf extension
            int lastIndex = xmlFile.getName().lastIndexOf(".");
            name = xmlFile.getName().substring(0, lastIndex);
            // For psl_01.xml this yields psl_01.pdf in the temporary path; the parent-and-child
            // File constructor supplies the separator.
            renderedFile = new File(temporaryPath.getPath(), name + ".pdf");
            splitMarker.setCurrentFile(new PDFInputFile(renderedFile));

            Templates xsl = templates;
            if (xsl == null) {
                if (allRootFiles != null && allRootFiles.size() > 0) {
                    URI pslPath = null;
                    MapPathFile aFile = null;
                    for (int i = 0; i < allRootFiles.size(); i++) {
                        aFile = allRootFiles.get(i);
                        if (aFile != null) {
                            // Null entries are skipped, and the match uses contains rather than a
                            // suffix test, so any OPSC path with manual_psl.xsl anywhere in it
                            // qualifies; the last such entry wins.
                            if (aFile.getXslOPSCPath().contains("manual_psl.xsl")) {
                                pslPath = allRootFiles.get(i).getXslMergeURI();
                            }
                        }
                    }
                    if (pslPath != null) {
                        templates = xsl = renderEngine.createXslTemplates(new File(pslPath));
                    } else {
                        templates = xsl = renderEngine
                                .createXslTemplates(new File(Constants.XSL_COMPOSE_PATH, "manual_psl.xsl"));
                    }
                } else {
                    templates = xsl = renderEngine.createXslTemplates(new File(Constants.XSL_COMPOSE_PATH, "manual_psl.xsl"));
                }
            }

            if (productionInfo != null) {
                renderEngine.setInfo(productionInfo);
            }

            // register our FPC error listener
            renderEngine.setDiscrepancyHandler(listener);

            out = new FileOutputStream(renderedFile);
            src = new StreamSource(xmlFile);

            // Do the transformation and rendering
            renderEngine.transformAndRender(src, xsl, out);

            // Remove the FPC error listener
            renderEngine.removeDiscrepancyHandler(listener);

            // Element ids gathered by the engine become page ranges once rendering has returned;
            // pending discrepancy items are then formatted against the updated marker.
            anchorMarker.setPageRanges(renderEngine.getEids());

            // The previous markers for title is generated after rendering the pdf file
            discrepancyReport.formatPendingItem(anchorMarker);

        } catch (Throwable t) {
            // The stream is still closed in the finally block below when the transform throws.
            exception = new ManualRenderException(t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) { /* nothing to do */
                }
            }
        }

        out = null;
        src = null;
        // Runs after success and failure alike, just before observers are told the thread has
        // ended.
        LogFactory.releaseAll();
        System.gc();

        fireEnd();
    }

}
