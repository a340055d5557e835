/*
 * Reads hash codes lists and writes verification reports for the verify/unpack services. A list is
 * loaded from "<name>.lst" in a directory: one stream is given to the reader factory to pick a
 * reader, then a fresh stream from the start is parsed by that reader. An attached certificate
 * that fails the validity check only logs a warning. Loaded hash codes can be turned into a map of
 * files under a base directory, and their check code is passed to verify services with or without
 * that certificate. Reports go to "<name>-report.xml", and an existing report is first moved to
 * "<name>-report-old.xml".
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IVerifyUnpack;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.HashCodesReaderFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReaderFactory;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.report.dao.IReportWriterFactory;
import com.briviza.ops.hashpack.report.dao.ReportWriterFactoryImpl;
import com.briviza.ops.hashpack.service.IServices;
import com.briviza.ops.hashpack.service.IVerifyServices;
import com.briviza.ops.hashpack.service.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Base abstract implementation of the verify/unpack services.
 * </p>
 * 
 */
abstract class AbstractVerifyUnpack extends AbstractShared
    implements IVerifyUnpack {
    /**
     * Old report file name extension.
     */
    private static String OLD_REPORT_FILE_NAME_EXTENSION = "-report-old.xml"; //$NON-NLS-1$

    /**
     * Logger.
     */
    private static Logger LOGGER 
        = Logger.getLogger("log.hashpack"); //$NON-NLS-1$

    /**
     * Report writer factory.
     */
    private IReportWriterFactory reportWriterFactory;

    /**
     * Hash codes reader factory.
     */
    private IHashCodesReaderFactory hashCodesReaderFactory;

    /**
     * 
     * Constructor.
     * 
     * @param services
     *            service to use
     */
    protected AbstractVerifyUnpack(IServices services) {
        // The base constructor throws NullPointerException when services is null, so getServices
        // never returns null afterwards.
        super(services);
    }

    /**
     * Creates the factory on the first call and returns that same instance on later calls.
     */
    private IReportWriterFactory getReportWriterFactory() {
        if (reportWriterFactory == null) {
            reportWriterFactory = new ReportWriterFactoryImpl();
        }
        return reportWriterFactory;
    }

    /**
     * Return the list of files and associated hash code from the hash codes.
     * 
     * @param baseDirectory
     *            base directory of the source
     * @param hashCodes
     *            hash codes
     * @return the list of files and associated hash code from the hash codes
     */
    protected Map<File, byte[]> convertHashCodesToMap(File baseDirectory,
            IHashCodes hashCodes) {
        // Each relative name in the hash codes is resolved against baseDirectory, e.g.
        // "docs/a.txt" under "/base" becomes the file "/base/docs/a.txt".
        Map<File, byte[]> map = new HashMap<File, byte[]>();

        String fileName;

        for (Iterator<Map.Entry<String, byte[]>> i 
                = hashCodes.getHashCodes().entrySet().iterator(); 
                i.hasNext();) {
            Map.Entry<String, byte[]> entry = i.next();
            fileName = entry.getKey();
            // The byte array from the hash codes entry is stored as it is, so the map and the hash
            // codes refer to the same arrays.
            map.put(new File(baseDirectory, fileName), entry.getValue());
        }

        return map;
    }

    private IReportWriter getReportWriter() {
        try {
            // Requests a writer for report format version 1.1; the checked InstantiationException
            // is rethrown wrapped in a RuntimeException.
            return (getReportWriterFactory()
                .getReportWriter(1.1F));
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.ops.hashpack.api.IVerifyUnpack#saveReport(IReport,
     *      File, String)
     */
    public void saveReport(IReport report, File directory, String name)
            throws IOException {
        // The directory must be a writable directory and the name must pass NameValidator before
        // any file is created or renamed.
        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanWrite(directory);
        new NameValidator().check(name);

        File file = new File(directory, name + "-report.xml"); //$NON-NLS-1$

        if (LOGGER.isLoggable(Level.INFO)) {
            String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-025"); //$NON-NLS-1$
            String message = MessageFormat.format(messageTemplate, ToolSet.getFileName(file));
            LOGGER.log(Level.INFO, message);
        }

        // backup an old report
        if (file.exists()) {
            // An existing report is kept under the "-report-old.xml" name; any earlier old report
            // is deleted first, because File.renameTo may fail when the target already exists.
            File fileOld = new File(directory, name
                    + AbstractVerifyUnpack.OLD_REPORT_FILE_NAME_EXTENSION);

            if (LOGGER.isLoggable(Level.INFO)) {
                String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-029"); //$NON-NLS-1$
                String message = MessageFormat.format(messageTemplate, ToolSet.getFileName(fileOld));
                LOGGER.log(Level.INFO, message);
            }

            if (fileOld.exists()) {
                fileOld.delete();
            }
            file.renameTo(fileOld);
            file = new File(directory, name + "-report.xml"); //$NON-NLS-1$
        }

        // FileOutputStream creates the report file or truncates an existing one; the stream is
        // closed in the finally block even when writing fails.
        OutputStream out = new FileOutputStream(file);
        try {
            getReportWriter().write(out, report);

        } finally {
            out.close();
        }
    }

    /**
     * Created on first use and kept for this instance; protected so subclasses can load hash codes
     * through the same factory.
     */
    protected IHashCodesReaderFactory getHashCodesReaderFactory() {
        if (hashCodesReaderFactory == null) {
            hashCodesReaderFactory = new HashCodesReaderFactoryImpl();
        }
        return hashCodesReaderFactory;
    }

    /**
     * The certificate stored in the hash codes decides the call: without one the plain check code
     * verification is used, with one the certificate-based verification; the tool version recorded
     * in the hash codes is passed in both cases.
     */
    protected Result verifyCheckCode(IHashCodes hashCodes,
            IVerifyServices verifyServices) {
        float version = hashCodes.getToolVersion();
        byte[] checkCode = hashCodes.getCheckCode();
        Map map;
        Certificate certificat;
        Result result;

        map = hashCodes.getHashCodes();
        certificat = hashCodes.getCertificate();
        if (certificat == null) {
            result = verifyServices.verifyCheckCode(map, checkCode, version);
        } else {
            result = verifyServices.verifyCheckCode(map, checkCode, certificat,
                    version);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.ops.hashpack.api.IVerifyUnpack#loadHashCodes(File,
     *      String)
     */
    public IHashCodes loadHashCodes(final File directory, String name)
            throws IOException {
        // Null arguments fail with NullPointerException before any file system check is made.
        if (directory == null || name == null) {
            throw new NullPointerException();
        }

        ToolSet.checkIsDirectory(directory);
        ToolSet.checkCanRead(directory);
        new NameValidator().check(name);

        // The list file is "<name>.lst" inside directory, the same name HashImpl.saveHashCodes
        // writes.
        final File file = new File(directory, name + ".lst"); //$NON-NLS-1$

        ToolSet.checkFileExist(file);
        ToolSet.checkCanRead(file);

        // Each call opens a new stream at the start of the file, which the overloaded
        // loadHashCodes needs because it reads the file twice.
        InputStreamCreator inputStreamCreator = new InputStreamCreator() {

            public InputStream createInputStream() throws IOException {
                return new FileInputStream(file);
            }
        };

        return loadHashCodes(inputStreamCreator);
    }

    protected IHashCodes loadHashCodes(InputStreamCreator inputStreamCreator)
            throws IOException {
        InputStream in = inputStreamCreator.createInputStream();
        IHashCodes hashCodes = null;

        try {
            // The factory reads from this first stream to choose a reader, so it is closed and a
            // second stream is opened for the actual parse.
            IHashCodesReader hashCodesReader = getHashCodesReaderFactory()
                    .getHashCodesReader(in);
            in.close();

            in = inputStreamCreator.createInputStream();

            hashCodes = hashCodesReader.read(in);

        } catch (Exception e) {
        	// Any failure while choosing the reader or parsing is logged at SEVERE and rethrown as
        	// an IOException whose cause is the original exception.
        	String messageTemplate = ManualManagerUIActivator.getHashpackString("hashpack-err-025");//$NON-NLS-1$
    	    String message = MessageFormat.format(messageTemplate, e.getMessage());
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, message);
            }

            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;

        } finally {
            in.close();
        }

        // Reached only when parsing succeeded, so hashCodes is not null here; an invalid
        // certificate only logs a warning and the hash codes are still returned.
        Certificate certificate = hashCodes.getCertificate();
        if (certificate != null) {
            try {
                ToolSet.checkCertificateValidity(certificate);
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER
                            .log(Level.WARNING, 
                                    ManualManagerUIActivator.getHashpackString("hashpack-033"));
                }
            }
        }

        return hashCodes;
    }

    /**
     * Internal interface to creates an input stream. Prevent duplicated code.
     * 
     * 
     */
    protected interface InputStreamCreator {
        /**
         * Creates a new input stream.
         * 
         * @return the input stream created
         * @throws IOException
         *             exception thrown during the creation
         */
        InputStream createInputStream() throws IOException;
    }
}
