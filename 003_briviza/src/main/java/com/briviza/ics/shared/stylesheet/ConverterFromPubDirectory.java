package com.briviza.ics.shared.stylesheet;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.log4j.Logger;

/**
 * Works on the layout <publication>/settings/xsl, and also needs settings/extensionFunctions
 * beside the xsl directory.
 */
public class ConverterFromPubDirectory {
    private static Logger logger = Logger.getLogger(ConverterFromPubDirectory.class);


    private final String publicationDirectory;
    private File xslPubDir;
    private URL[] extensionFunctionsURL;

    /**
     * The path is not checked here. A null or bad path is only reported when a convert method
     * calls init().
     */
    public ConverterFromPubDirectory(String publicationDirectory) {
        this.publicationDirectory = publicationDirectory;
    }

    /**
     * Needs exactly one argument. Any other count, like a failed conversion, is printed as a stack
     * trace, and main then exits with status 1.
     */
    public static void main(String[] args) {
        try {
            if (args.length != 1) {
                throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "Publication directory is not set.");
            }

            ConverterFromPubDirectory converter = new ConverterFromPubDirectory(args[0]);
            converter.convert();

        } catch (StylesheetException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Convert files in one directory
     *
     * @throws StylesheetException thrown when an error occured
     */
    public void convert() throws StylesheetException {
        // In-place run: old output is removed, all of xsl is moved into settings/tmpxslsrc, that
        // directory is renamed to xsl/src, and compiled output goes to xsl/bin. That output is
        // then moved up, so xsl ends up holding src plus the generated files.
        try {
            init();

            //Remove any previous output directory
            File binDir = new File(xslPubDir, "bin");

            // Removed first so that a leftover bin is not swept into the new src by the move
            // below, and so that the later mkdir can succeed.
            if (binDir.exists()) {
                FileUtils.deleteDirectory(binDir);
            }

            //move the files from src/ to this directory, previous bin files will be replaced
            File srcDir = new File(xslPubDir, "src");

            // A src directory means a previous run. Its .bin outputs are deleted and its sources
            // are moved back to the top level, so the new src gets sources only.
            if (srcDir.exists()) {
                //delete .bin files
                File[] oldBinFiles = xslPubDir.listFiles((FilenameFilter) new SuffixFileFilter(".bin"));

                for (File oldFile : oldBinFiles) {
                    oldFile.delete();
                }

                //move all other files
                com.briviza.ics.utils.file.FileUtils.moveDirectoryContent(srcDir, xslPubDir);

                // Delete results are ignored. File.delete fails on a directory that is not empty,
                // and src then stays in place.
                srcDir.delete();
            }

            //we move the xslSrcDirectory to the same directory but with a different name
            File xslDir = new File(xslPubDir.getParentFile(), "tmpxslsrc");

            // The directory used for .fodoc files
            if (!xslDir.mkdir()) {
                // tmpxslsrc sits in settings, outside xsl, because xsl's content is moved into it.
                // mkdir also fails if tmpxslsrc is left over from an aborted run, which stops the
                // conversion.
                logger.error(new LogMessage(ICSLogEventConstants.LOG_957, ICSMessageInfoRetriever.getInstance(), new Object[]{xslDir.getAbsolutePath()}));
                throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "The directory " + xslDir.getAbsolutePath() + " cannot be created.");
            }

            com.briviza.ics.utils.file.FileUtils.moveDirectoryContent(xslPubDir, xslDir);

            //now rename the new src directory
            File newXslSrc = new File(xslPubDir, "src");

            // After a successful rename, tmpxslsrc no longer exists, so the delete below has
            // nothing to remove.
            if (!xslDir.renameTo(newXslSrc)) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_957, ICSMessageInfoRetriever.getInstance(), new Object[]{newXslSrc.getAbsolutePath()}));
                throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "The directory " + newXslSrc.getAbsolutePath() + " cannot be created.");
            }

            xslDir.delete();


            // The directory used to put .fodoc compiled files
            if (!binDir.mkdir()) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_957, ICSMessageInfoRetriever.getInstance(), new Object[]{binDir.getAbsolutePath()}));
                throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "The directory " + binDir.getAbsolutePath() + " cannot be created.");
            }

            // Compiles into the fresh, empty bin; its content is moved up into xsl afterwards.
            Converter converter = new Converter(newXslSrc, binDir, extensionFunctionsURL);
            converter.convert();

            //move again the bindir but without bin directory
            com.briviza.ics.utils.file.FileUtils.moveDirectoryContent(binDir, xslPubDir);
            binDir.delete();

        } catch (IOException e) {
            // I/O failures from the deletes and moves are reported with their message only.
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, e.getMessage());
        }
    }

    /**
     * Convert files to a target directory. The source directory is retrieved from the xslSrcDirectory path.
     *
     * @param outputDirectory the directory where compiled document will be placed after processing
     * @throws StylesheetException thrown when an error occured
     */
    public void convert(File outputDirectory) throws StylesheetException {
        // Unlike convert(), this leaves xsl untouched. It needs xsl/src to exist and creates the
        // output directory, parents included.
        init();

        File xslSrcDirectory = new File(xslPubDir, "src");
        checkDirectory(xslSrcDirectory);

        if (!outputDirectory.exists()) {
            if (!outputDirectory.mkdirs()) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_957, ICSMessageInfoRetriever.getInstance(), new Object[]{outputDirectory.getAbsolutePath()}));
                throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "The directory " + outputDirectory.getAbsolutePath() + " cannot be created.");
            }
        }

        Converter converter = new Converter(xslSrcDirectory, outputDirectory, extensionFunctionsURL);
        converter.convert();
    }


    /**
     * Display usage
     */
    public void showUsage() {
        System.out.println("java -cp <classpath> " + this.getClass().getCanonicalName() + " <publication_directory_path>");
    }

    /**
     * Check if the directory exist or not
     *
     * @param directory the directory to check
     * @throws StylesheetException thrown when an error occured
     */
    private void checkDirectory(File directory) throws StylesheetException {
        // Existence is checked before type, so the message tells a missing path apart from a plain
        // file.
        if (!directory.exists()) {
            String errorMessage = "Directory [" + directory.getAbsolutePath() + "] does not exist. Cannot proceed.";
            logger.error(new LogMessage(ICSLogEventConstants.LOG_930, ICSMessageInfoRetriever.getInstance(), new Object[]{errorMessage}));
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, errorMessage);
        }

        if (!directory.isDirectory()) {
            String errorMessage = "File [" + directory.getAbsolutePath() + "] is not a directory. Cannot proceed.";
            logger.error(new LogMessage(ICSLogEventConstants.LOG_930, ICSMessageInfoRetriever.getInstance(), new Object[]{errorMessage}));
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, errorMessage);
        }
    }

    /**
     * Must run before xslPubDir or extensionFunctionsURL are used. Every call validates the paths
     * again and resets both fields.
     */
    private void init() throws StylesheetException {
        if (publicationDirectory == null) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_958, ICSMessageInfoRetriever.getInstance(), null));

            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, "Publication directory is not set.");
        }

        File publication = new File(publicationDirectory);
        checkDirectory(publication);

        File settings = new File(publication, "settings");
        checkDirectory(settings);

        //now seek xsl directory
        this.xslPubDir = new File(settings, "xsl");
        checkDirectory(this.xslPubDir);

        //seek extension functions
        try {
            File extensionFunctions = new File(xslPubDir.getParentFile(), "extensionFunctions");

            checkDirectory(extensionFunctions);

            this.extensionFunctionsURL = new URL[1];
            // File.toURI appends a trailing slash for an existing directory, so the URL denotes a
            // directory rather than a file.
            this.extensionFunctionsURL[0] = extensionFunctions.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new StylesheetException(StylesheetException.Error.UNEXPECTED_COMPILATION_ERROR, e.getMessage());
        }
    }
}
