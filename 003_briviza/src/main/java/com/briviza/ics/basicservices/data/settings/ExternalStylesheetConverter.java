/*
 * Converts a tree of XSL stylesheets and compiles one of them. process checks the source folder
 * and the input file, then on the first call converts every .xsl under the source tree into a
 * "converted" folder beside it, keeping the same relative subfolders. Later calls reuse that
 * folder as long as it exists. It then builds a Stylesheet from the converted copy, passes it a
 * .bin path in the source folder's parent, and compiles it with the given class loader set on the
 * current thread.
 */
package com.briviza.ics.basicservices.data.settings;

import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.shared.stylesheet.Stylesheet;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FileUtils;

/**
 * Use to convert the xsl stylesheets called by another, to be able to include them.
 */
public class ExternalStylesheetConverter {

    /**
     * Root of the .xsl files; its parent receives the "converted" folder and the .bin files, so
     * the parent must be writable.
     */
    private final File source;
    /**
     * Set as the thread's context class loader only while compile runs.
     */
    private final ClassLoader classLoader;

    public ExternalStylesheetConverter(File source, ClassLoader classLoader) {
        this.source = source;
        this.classLoader = classLoader;
    }

    /**
     * Convert the given xsl. This uses the folder in parameter to recursively convert all the xsl files and keep the
     * xsl files/ converted xsl files indexing.
     * 
     * @param stylesheetFileName
     *            The stylesheet to convert.
     * @return The converted stylesheet.
     * @throws StylesheetException
     *             Problem during the xsl conversion.
     */
    public Stylesheet process(String stylesheetFileName) throws StylesheetException {
        // The checks run before any path is built, so a missing or read-only folder fails with its
        // own error code rather than as an IO error.
        checkFolders(stylesheetFileName);

        File inputFile = new File(source, stylesheetFileName + ".xsl");
        checkInputFile(inputFile);

        String outputFileName = stylesheetFileName + ".bin";
        // For the name "a/b" and source "/p/src" this gives "/p/a/b.bin", next to the source
        // folder rather than inside it.
        File outputFile = new File(source.getParentFile(), outputFileName);
        try {
            String fileNameXSL = stylesheetFileName + ".xsl";
            File converteOutputFolder = new File(source.getParentFile(), "converted");
            // Conversion of the whole tree runs only when the folder is absent; a stylesheet added
            // to the source later is not converted while the folder exists.
            if (!converteOutputFolder.exists()) {
                converteOutputFolder.mkdirs();
                // If convertAllXsls throws, the flag stays false and the partly filled folder is
                // deleted, so the next call sees no folder and retries the whole conversion
                // instead of skipping it.
                boolean converted = false;
                try {
                    convertAllXsls(converteOutputFolder);
                    converted = true;
                } finally {
                    if (!converted) {
                        FileUtils.deleteQuietly(converteOutputFolder);
                    }
                }
            }
            File converterOutputFile = null;
            // Picks the converted copy at the input's relative place: with source "/p/src" and
            // input "/p/src/common/x.xsl", base is "common" and the file is
            // "/p/converted/common/x.xsl"; an input directly in src gives a null base and
            // "/p/converted/x.xsl".
            String base = getBaseFromPath(inputFile);
            if (base != null) {
                converterOutputFile = new File(converteOutputFolder, base + "/" + inputFile.getName());
            } else {
                converterOutputFile = new File(converteOutputFolder, fileNameXSL);
            }
            Stylesheet stylesheet = new Stylesheet(converterOutputFile, converterOutputFile, outputFile,
                    base);
            
            compile(stylesheet);

            return stylesheet;

        } catch (TransformerException e) {
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_CONVERSION_ERROR, e);
        } catch (IOException e) {
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_CONVERSION_ERROR, e);
        } catch (StylesheetException e) {
            outputFile.delete();
            throw e;
        }
    }

    /**
     * The source must exist and be a directory, and its parent must be writable, because the
     * converted folder and the .bin files are written there.
     */
    private void checkFolders(String stylesheetFileName) throws StylesheetException {
        if (!source.exists() || !source.isDirectory()) {
            final String msg = "The target directory for the compilation of stylesheet [" +
                    stylesheetFileName + ".xsl] does not exist";
            throw new StylesheetException(StylesheetException.Error.INVALID_STYLESHEET_FOLDER, msg);
        } else if (!source.getParentFile().canWrite()) {
            final String msg = "The target directory for the compilation of stylesheet [" + stylesheetFileName +
                    ".xsl] is read only";
            throw new StylesheetException(StylesheetException.Error.INVALID_OUTPUT_FOLDER, msg);
        }
    }

    /**
     * Existence is checked before the extension; both failures use INVALID_SOURCE_FILE with the
     * file name in the message.
     */
    private void checkInputFile(File inputFile) throws StylesheetException {
        if (!inputFile.exists()) {
            final String msg = "The stylesheet [" + inputFile.getName() + "] does not exist";
            throw new StylesheetException(StylesheetException.Error.INVALID_SOURCE_FILE, msg);
        } else if (!inputFile.getName().endsWith(".xsl")) {
            final String msg = "The stylesheet [" + inputFile.getName() + "] is not an xsl file";
            throw new StylesheetException(StylesheetException.Error.INVALID_SOURCE_FILE, msg);
        }
    }

    /**
     * compile, initNamePool and storeStyleSheet run in that order under the given class loader;
     * the finally restores the previous loader even on failure, so the caller's thread is left as
     * it was. Both failure kinds become UNEXPECTED_COMPILATION_ERROR.
     */
    private void compile(Stylesheet stylesheet) throws StylesheetException {
        final Thread currentThread = Thread.currentThread();
        final ClassLoader oldCL = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(classLoader);
        try {
            stylesheet.compile();
            stylesheet.initNamePool();
            stylesheet.storeStyleSheet();
        } catch (StylesheetException e) {
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, e);
        } catch (IOException e) {
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, e);
        } finally {
            Thread.currentThread().setContextClassLoader(oldCL);
        }
    }

    /**
     * Lists every .xsl file under source recursively and writes each to the same relative place in
     * outputDir, creating the parent folders and an empty target file before conversion; the first
     * failure stops the loop and propagates.
     */
    private void convertAllXsls(File outputDir) throws TransformerException, IOException {
        for (File f : FileUtils.listFiles(source, new String[] { "xsl" }, true)) {
            final String base = getBaseFromPath(f);
            File outputFile = null;
            if (base != null) {
                outputFile = new File(outputDir, base + "/" + f.getName());
            } else {
                outputFile = new File(outputDir, f.getName());
            }
            outputFile.getParentFile().mkdirs();
            outputFile.createNewFile();
            Stylesheet stylesheet = new Stylesheet(f, outputFile, null, base);
            stylesheet.convert();
        }
    }

    /**
     * Retrieve the base from the path of the given file. The base is the name of the folder to retrieve relative to the
     * source folder.
     * 
     * @param file
     *            (The tested file)
     * 
     * @return String (Path's base).
     */
    private String getBaseFromPath(File file) {
        // Cuts the source path off the front of the file's parent path, so the file must lie under
        // source: with source "/p/src", a parent of "/p/src/common/x" leaves "/common/x" and
        // returns "common/x", while a parent equal to source leaves "" and returns null.
        String parent = file.getParent().substring(source.getPath().length());
        if (parent.isEmpty()) {
            return null;
        } else {
            return parent.substring(1);
        }
    }

}
