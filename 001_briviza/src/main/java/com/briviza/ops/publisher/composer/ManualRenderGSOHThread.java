/*
 * Renders one manual XML file into a GSOH PDF on its own thread and reports completion to
 * observers. run derives the output name from the source file and compiles a GSOH stylesheet once,
 * keeping it in a static field shared by every instance. It then transforms and renders with a
 * discrepancy listener attached, and records the element page ranges on the anchor marker. Any
 * failure is stored as a ManualRenderException rather than propagated, and fireEnd is reached
 * whether or not rendering succeeded.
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

public class ManualRenderGSOHThread extends ManualRenderThread {

    /**
     * Compiled stylesheet shared by all GSOH threads; null means the next run compiles it again.
     */
    private static Templates gsohTemplates = null;

    /**
     * Stylesheet mappings searched for a replacement for the default GSOH stylesheet; when null or
     * empty, the default under Constants.XSL_COMPOSE_PATH is used.
     */
    private List<MapPathFile> allRootFiles = null;

    public ManualRenderGSOHThread(DiscrepancyReport discrepancyReport, String id, File xmlFile, Effectivity effectivity,
            File temporaryPath, boolean debug, List<MapPathFile> allRootFiles) {
        super(discrepancyReport, id, xmlFile, effectivity, temporaryPath, debug);
        this.allRootFiles = allRootFiles;
    }

    /**
     * Reset static templates to force reloading them on next creation
     */
    public static void releaseTemplates() {
        gsohTemplates = null;
    }

    @Override
    public void run() {
        FpcEventListener listener = null;
        FileOutputStream out = null;
        StreamSource src = null;
        try {
            // --------------
            // Generate GSOH
            // --------------

            String name = xmlFile.getName().substring(0, xmlFile.getName().lastIndexOf('.'));
            // With the line above, this strips the last extension and appends _GSOH, so
            // chapter.v2.xml becomes chapter.v2_GSOH. For a name with no dot, lastIndexOf returns
            // -1 and substring throws, and the catch below turns that into the stored exception.
            name = name + "_GSOH";

            // Create RenderEngine
            RenderEngineWrapper renderEngine = RenderEngineWrapper.newInstance(
                    new RenderEngineConfigurationWrapper(name), temporaryPath);
            renderEngine.setDebug(isDebug());

            logger.info(Messages.getMessage("ManualRender.50", xmlFile.getName()));

            renderedFile = new File(temporaryPath.getPath() + File.separator + name + ".pdf");
            // The split marker is pointed at the output file before the file exists; it is written
            // further down.
            splitMarker.setCurrentFile(new PDFInputFile(renderedFile));

            Templates xsl = gsohTemplates;
            if (xsl == null) {
                if (allRootFiles != null && allRootFiles.size() > 0) {
                    URI gsohPath = null;
                    // The loop has no break, so when several mappings end with manual_gsoh.xsl the
                    // last one wins.
                    for (int i = 0; i < allRootFiles.size(); i++) {
                        if ((allRootFiles.get(i).getXslOPSCPath()).endsWith("manual_gsoh.xsl")) {
                            gsohPath = allRootFiles.get(i).getXslMergeURI();
                        }
                    }
                    if (gsohPath != null) {
                        gsohTemplates = xsl = renderEngine.createXslTemplates(new File(gsohPath));
                    } else {
                        gsohTemplates = xsl = renderEngine.createXslTemplates(new File(Constants.XSL_COMPOSE_PATH,
                                "manual_gsoh.xsl"));
                    }
                } else {
                    gsohTemplates = xsl = renderEngine.createXslTemplates(new File(Constants.XSL_COMPOSE_PATH,
                            "manual_gsoh.xsl"));
                }                
            }

            if (productionInfo != null) {
                renderEngine.setInfo(productionInfo);
            }

            // register our FPC error listener
            listener = new FpcEventListener(discrepancyReport, anchorMarker);
            renderEngine.setDiscrepancyHandler(listener);

            // XSL Transformation
            out = new FileOutputStream(renderedFile);
            src = new StreamSource(xmlFile);
            renderEngine.transformAndRender(src, xsl, out);

            // Remove the FPC error listener
            renderEngine.removeDiscrepancyHandler(listener);

            // Read only after transformAndRender returns, so the ranges reflect the finished PDF.
            anchorMarker.setPageRanges(renderEngine.getEids());

            // The previous markers for title is generated after rendering the pdf file
            discrepancyReport.formatPendingItem(anchorMarker);

        } catch (Throwable t) {
            // Catching Throwable keeps every error, including VM errors, inside this thread; it is
            // stored in the inherited exception field instead of being thrown.
            exception = new ManualRenderException(t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        listener = null;
        out = null;
        src = null;
        // Logging factories are released and garbage collection is requested before the end is
        // signalled, after a failed render as well as a successful one.
        LogFactory.releaseAll();
        System.gc();

        fireEnd();
    }

}
