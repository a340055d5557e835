/*
 * Builds PDOM files from XML sources on the command line. Arguments are the source, the PDOM
 * target, an optional configuration file and an optional -verbose flag. main fills the static
 * configuration field first, and generatePdom then reads it for each file. A directory source
 * turns each contained file whose name ends in "xml" into a ".pdom" file under the target
 * directory.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.CanceledActionException;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.repository.ContainerDocument;
import com.briviza.pdom.tools.util.ProgressListenerImpl;
import com.briviza.pdom.tools.util.XConfigurationWrapper;
import com.briviza.pdom.util.ProcessActionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

public final class Generator {

    /**
     * Only the argument at VERBOSE_ARGUMENT_INDEX is compared against this prefix.
     */
    private static final String VERBOSE_OPTION = "-verbose";

    private static final int CONFIGURATION_FILE_ARGUMENT_INDEX = 2;

    private static final int PDOM_FILE_ARGUMENT_INDEX = 1;

    private static final int SOURCE_FILE_ARGUMENT_INDEX = 0;
    
    private static final int VERBOSE_ARGUMENT_INDEX = 3;

    /**
     * Shared between main and generatePdom: main must set it before any generatePdom call, because
     * create receives it as the configuration.
     */
    static GenerationConfiguration mPdomConfiguration = null;

    private Generator() {
    }

    //Source pdom [pdom configuration File] [-verbose]
    public static void main(String[] aArguments)
            throws FileNotFoundException, IOException, ConfigurationException, PDOMException, CanceledActionException {
        // The third argument is read as a configuration file only if it is non-empty and does not
        // start with "-". "src out -verbose" therefore uses the default configuration, and with
        // only three arguments verbosity stays off.
        if (aArguments.length > CONFIGURATION_FILE_ARGUMENT_INDEX && aArguments[CONFIGURATION_FILE_ARGUMENT_INDEX].length() > 0 &&
        	    !aArguments[CONFIGURATION_FILE_ARGUMENT_INDEX].startsWith("-")) {
            mPdomConfiguration = XConfigurationWrapper.getFromFile(new File(aArguments[CONFIGURATION_FILE_ARGUMENT_INDEX]));
        } else {
            mPdomConfiguration = ConfigurationFactory.createGenerationConfiguration();
        }

        boolean iIsVerbose;
        // A fourth argument must start with "-verbose"; "-verboseX" passes too, and anything else
        // throws a RuntimeException naming parameter #3.
        if (aArguments.length > VERBOSE_ARGUMENT_INDEX) {
            if (aArguments[VERBOSE_ARGUMENT_INDEX].startsWith(VERBOSE_OPTION)) {
                iIsVerbose = true;
            } else {
                throw new RuntimeException("Invalid parameter #" + VERBOSE_ARGUMENT_INDEX + ":" + aArguments[VERBOSE_ARGUMENT_INDEX]);
            }
        } else {
            iIsVerbose = false;
        }

        // With no arguments at all this index fails with ArrayIndexOutOfBoundsException.
        File iSourceFile = new File(aArguments[SOURCE_FILE_ARGUMENT_INDEX]);
        File iPdomFile = null;
        // With one argument "doc.xml", the target is "doc.xml.pdom" beside it. A second argument
        // of the literal text "null" leaves iPdomFile null, which is then handed on as the target.
        if (aArguments.length == 1) {
            // IF SOURCE IS A document file, and NO OTHER PARAMETER IS GIVEN, THEN THE PDOM DEFAULT LOCATION IS 
            // filename.xml.pdom in the same folder
        	iPdomFile =  new File(aArguments[SOURCE_FILE_ARGUMENT_INDEX]+".pdom");
        } else if (aArguments.length > PDOM_FILE_ARGUMENT_INDEX) {
            if (!"null".equals(aArguments[PDOM_FILE_ARGUMENT_INDEX])) {
                iPdomFile = new File(aArguments[1]);
            }
        }
        // For a directory, iPdomFile is the parent of each output. If it is null, new File(null,
        // name) resolves the output name against the working directory. The "xml" suffix check is
        // case-sensitive and needs no dot.
        if (iSourceFile.isDirectory()) {
            File[] iDirectoryFiles = iSourceFile.listFiles();
            for (int niFileIndex = 0; niFileIndex < iDirectoryFiles.length; niFileIndex++) {
                if (iDirectoryFiles[niFileIndex].getName().endsWith("xml")) {
                    File iDestinationFile = new File(iPdomFile,
                            iDirectoryFiles[niFileIndex].getName()+".pdom");
	                generatePdom(iDirectoryFiles[niFileIndex], iDestinationFile, iIsVerbose);
                }
            }
        } else {
            generatePdom(iSourceFile, iPdomFile, iIsVerbose);
        }
    }

    /**
     * Prints the configuration and source, wraps the file in a single ContainerDocument and calls
     * create. Only the create call is timed.
     */
    private static void generatePdom(File aSourceFile, File aPdomFile, boolean aIsVerbose) throws IOException, PDOMException, CanceledActionException {
        System.out.println("pdomConfiguration=" + mPdomConfiguration);
        System.out.println("sourceFile=" + aSourceFile);

        //assumes that user wants to generate
        PDOM iPdom = new PDOM();

        BufferedInputStream iBufferedInputStream = new BufferedInputStream(new FileInputStream(aSourceFile));
        
        InputSource iInputSource = new InputSource(iBufferedInputStream);
        // The file URI as system id lets the parser resolve relative references in the source
        // against the file's own location.
        iInputSource.setSystemId(aSourceFile.toURI().toString());
        List<ContainerDocument> iDocs = new ArrayList<ContainerDocument>();
        iDocs.add(new ContainerDocument(iInputSource, 0, null, null));
        ProcessActionListener iProgressListener;
        // Without -verbose the listener stays null and is passed as such to create.
        if (aIsVerbose) {
            iProgressListener = new ProgressListenerImpl();
        } else {
            iProgressListener = null;
        }
        long iStart = System.currentTimeMillis();
        iPdom.create(iDocs, aPdomFile, mPdomConfiguration, iProgressListener, null);
        System.out.println("generation time is " + (System.currentTimeMillis() - iStart) + " ms");
    }
    
}
