/*
 * Opens a content file in an external editor process without blocking the caller. A background
 * thread first rewrites the file's DOCTYPE to point at a local DTD named after the solution's
 * doctype system id. It then builds a command line from the executable path in the preferences,
 * the stylesheet option, the file and "-newinstance", with an APTCUSTOM environment variable and
 * working directory under the data directory. Unless the file is opened in edit mode, it is made
 * read-only before the process starts. Errors are printed, not thrown.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.parser.FospDTDEntityResolver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class EpicLauncher {
    /**
     * This subfolder of the data directory serves as the customization directory, the APTCUSTOM
     * value and the process working directory.
     */
    public static final String EPIC_PLUGIN_CUSTO_PATH = "/Epic";

    /**
     * Launch the Epic instance with this file.
     * 
     * @param contentFile
     *            the file to open in Epic
     * @param sol
     *            the solution linked to the file having its content opened in Epic
     * @param editMode
     *            if false, the file is set read-only before Epic is launched
     */
    public static void launch(final File contentFile, final Solution sol, final boolean editMode) {
        // This try only covers creating and starting the thread; failures inside run() are handled
        // there.
        try {
            File workingDocument = contentFile;

            Thread launchEpic = new Thread() {
                public void run() {

                    // Replace DTD reference by a local DTD reference
                    contentFile.setWritable(true);
                    // The file is made writable first, because an earlier launch that was not in
                    // edit mode may have left it read-only, which would stop the DOCTYPE rewrite.
                    replaceDtdReference(contentFile, sol);

                    final String customDir = WorkspaceUtils.getDataDirectoryAbsolutePath() + EPIC_PLUGIN_CUSTO_PATH;

                    // The command is ordered as executable, option pairs, file path, then
                    // "-newinstance".
                    final List<String> cmd = new ArrayList<String>();
                    // the Epic exe
                    cmd.add(ManualExplorerUIActivator.getPreferencesString("preferences.arbortext.path"));

                    // options
                    final Map<String, String> options = getEpicOptions(customDir);
                    // Each option becomes a flag and a value, for example "-stylesheet" followed
                    // by "<customDir>/doctypes/all/description-exch.fos".
                    for (final Map.Entry<String, String> option : options.entrySet()) {
                        cmd.add("-" + option.getKey());
                        cmd.add(option.getValue());
                    }

                    // the file to open
                    cmd.add(workingDocument.getAbsolutePath());

                    // new instance of Epic
                    cmd.add("-newinstance");

                    final ProcessBuilder pb = new ProcessBuilder(cmd);
                    final Map<String, String> env = pb.environment();
                    // write the custo dir
                    env.put("APTCUSTOM", customDir);
                    // Error output is merged into standard output, which is inherited from this
                    // JVM, so the child's output goes to the same console and no stream has to be
                    // drained.
                    pb.redirectErrorStream(true);
                    pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
                    // working directory
                    pb.directory(new File(WorkspaceUtils.getDataDirectoryAbsolutePath() + EPIC_PLUGIN_CUSTO_PATH));

                    // The file is made read-only only after the rewrite and just before the
                    // process starts.
                    if (!editMode) {
                        contentFile.setReadOnly();
                    }

                    try {
                        // The process is started and not waited for. A start failure, such as a
                        // missing executable, is only printed.
                        pb.start();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }

                }
            };
            // The thread is started and the method returns at once.
            launchEpic.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve Epic options.
     * 
     * @param customDir
     *            the custom directory for Epic
     * @return a map of parameters
     */
    private static Map<String, String> getEpicOptions(final String customDir) {
        final Map<String, String> options = new HashMap<String, String>();

        //set the fosi file
        File stylesheet = new File(customDir, "doctypes/all/description-exch.fos");
        // A missing stylesheet is only reported; the option is still passed with the missing path.
        if (!stylesheet.exists()) {
            System.err.println("FOSI Stylesheet not found: " + stylesheet.getPath());
        }
        options.put("stylesheet", stylesheet.getPath());
        return options;
    }

    /**
     * Replace DTD by local reference.
     * 
     * @param contentFile
     *            the content file
     */
    private static void replaceDtdReference(File contentFile, Solution sol) {
        // Parses the file into a DOM and writes it back over itself with a new DOCTYPE. Any
        // failure is printed and the launch goes on.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);

            // schema validation disabled
            final boolean schemaValidation = false;
            // With validation and schema validation turned off, the DTD is only needed to resolve
            // entities, not to check the document.
            dbf.setFeature("http://apache.org/xml/features/validation/schema", schemaValidation);

            DocumentBuilder db = dbf.newDocumentBuilder();

            // External DTD references met while parsing are handed to FospDTDEntityResolver.
            db.setEntityResolver(new FospDTDEntityResolver());

            // The file is decoded explicitly as UTF-8 instead of in the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(contentFile), "UTF-8"));
            InputSource is = new InputSource(in);

            Document doc;
            try {
                doc = db.parse(is);
            } finally {
                in.close();
            }

            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            final File schemaFile = new File(sol.getDocTypeSystem());
            final String path = FilenameUtils.normalize(schemaFile.getAbsolutePath());

            // Only the file name of the solution's doctype system id is kept and joined to the
            // local DTD directory, so "/a/b/x.dtd" becomes "<dtdDir>/x.dtd". Any "%20" is then
            // turned into a space.
            String entityURL = WorkspaceUtils.getDtdDirectoryAbsolutePath() + File.separator + FilenameUtils.getName(path);
            entityURL = entityURL.replaceAll("%20", " ");

            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, entityURL);
            // The public id comes unchanged from the solution.
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, sol.getDocTypePublic());
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            final StringWriter writer = new StringWriter();
            final Source input = new DOMSource(doc);
            // The whole document is serialized to memory first, so the file is not opened for
            // writing until serialization has succeeded.
            transformer.transform(input, new StreamResult(writer));
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(writer.getBuffer().toString().getBytes("UTF-8"));
            // write the modified dom into the destination file
            final FileOutputStream fos = new FileOutputStream(contentFile);
            try {
                final OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                osw.write(bos.toString("UTF-8"));

                // Closing the writer flushes its buffered characters; fos is closed in the finally
                // block even if the write fails.
                osw.close();
            } finally {
                fos.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
