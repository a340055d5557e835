/*
 * Extends java.io.File with PDF operations that read this file and write the result back to the
 * same path. It can linearize through an external Ghostscript process, or split the file into page
 * chunks that are linearized one by one and joined again. It can also overlay the first page of
 * another PDF onto every page, and point duplicate image XObjects at one shared stream.
 * Ghostscript runs go through processWait, whose ProcessOutput threads drain the child's output so
 * it cannot stall on a full pipe. A command-line main offers uncompress, stamp and linearize, each
 * working on a copy of an input file.
 */
package com.briviza.pdfutils.box;

import com.briviza.ops.publisher.composer.Utils;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.render.cache.GraphicHashCode;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.pdfutils.exception.PDFException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.io.RandomAccessBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;

public class PDFFile extends File {

    private static final long serialVersionUID = -7949385521731840659L;

    private static final Log logger = LogFactory.getLog(PDFFile.class);
    
    /**
     * @param filename
     */
    public PDFFile(String filename) {
        // Wraps the name in a File and hands it to the File-based constructor, so both public
        // constructors end up with the same path string.
        this(new File(filename));
    }

    /**
     * @param parent
     */
    public PDFFile(File parent) {
        // Only the path string is taken from the given File; the result is a new object for the
        // same location.
        super(parent.getPath());
    }
    
    private PDFFile(URI uri) {
        super(uri);
    }

    /**
     * @param parent
     * @param child
     */
    private PDFFile(String parent, String child) {
        super(parent, child);
    }

    /**
     * @param parent
     * @param child
     */
    private PDFFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * True when filename is null, or when its last path component equals this file's name.
     * Directories are not compared, so "/a/x.pdf" and "/b/x.pdf" both match a PDFFile named x.pdf.
     */
    protected boolean isLocalFile(String filename) {
        return filename == null || new File(filename).getName().equals(getName());
    }

    /**
     * @throws PDFException
     */
    public void linearize() throws PDFException {
        // Works in place: Ghostscript's pdfopt.ps reads a temporary copy made in the same
        // directory and writes the optimized output over this file's path. Without GS_HOME the
        // file is left as it was and only a warning is logged.
        logger.info(Messages.getMessage("PDFOutputFile.14", getName()));

        /* use GS_HOME and gs to run the ghostscript tool if it exists on the system */
        if (System.getenv("GS_HOME") != null) {

            try {
                // ghostscript reads a temporary copy and writes the linearized result to this file
                File tempInputFile = File.createTempFile("file", "to_linearize",
                        getParentFile());
                // copy this file to the temporary one
                Utils.safeCopyFile(this, tempInputFile);

                String executable = null;
                // The executable is chosen by a case-insensitive search for "windows" in os.name.
                // For example "Windows 10" gives gswin32c.exe and "Linux" gives gs; either is
                // looked up under GS_HOME/bin.
                if (System.getProperty("os.name").toLowerCase().indexOf(
                        "windows".toLowerCase()) != -1) {
                    executable = "gswin32c.exe";
                } else {
                    executable = "gs";
                }

                /*
                 * run ghostscript with its temporary directories set to the working directory
                 */
                final Map<String, String> env = new HashMap<String, String>(System.getenv());
                // The whole current environment is copied first, so only the three
                // temporary-directory variables change for the child. Runtime.exec with an envp
                // array replaces the child's environment rather than adding to it.
                env.put("TMP", Constants.TEMP_WORKING_DIR);
                env.put("TMPDIR", Constants.TEMP_WORKING_DIR);
                env.put("TEMP", Constants.TEMP_WORKING_DIR);
                // exec takes the environment as "NAME=value" strings, so the map is flattened into
                // an array sized to its entry count.
                String[] envp = new String[env.size()];
                int iEnvParam = 0;
                for (Entry<String, String> entry : env.entrySet()) {
                    envp[iEnvParam] = entry.getKey() + "=" + entry.getValue();
                    ++iEnvParam;
                }

                // Quiet mode, no display device and the SAFER flags come first. Then "--" makes
                // Ghostscript run pdfopt.ps and pass it the temporary input and this file's path
                // as its two arguments.
                String[] cmd = new String[9];
                cmd[0] = System.getenv("GS_HOME") + "/bin/" + executable;
                cmd[1] = "-q";
                cmd[2] = "-dNODISPLAY";
                cmd[3] = "-dSAFER";
                cmd[4] = "-dDELAYSAFER";
                cmd[5] = "--";
                cmd[6] = "pdfopt.ps";
                cmd[7] = tempInputFile.getPath();
                cmd[8] = getPath();
                Process processing = Runtime.getRuntime().exec(cmd, envp);

                // Returns only after Ghostscript has exited and both of its output streams are
                // fully read, so exitValue below cannot throw IllegalThreadStateException.
                processWait(processing);
                // A non-zero exit is only logged as an error: the temporary copy stays in the
                // parent directory and no exception reaches the caller.
                if (processing.exitValue() != 0) {
                    logger.error(Messages.getMessage("PDFFile.18"));
                } else {
                    // if linearization is successful delete the temporary file
                    tempInputFile.delete();
                }
                processing.destroy();

            } catch (IOException e) {
                // Failures while creating or copying the temporary file, starting the process or
                // waiting for it all surface as PDFException.
                throw new PDFException(e);
            } catch (InterruptedException e) {
                throw new PDFException(e);
            }

        } else {
            logger.warn(Messages.getMessage("PDFFile.3"));
        }
        logger.info(Messages.getMessage("PDFOutputFile.15", getName()));
    }

    /**
     * Split file into files of ${numOfSplittedPages} pages and linearize each one individually
     * 
     * @param numOfSplittedPages
     */
    public void linearizeWithSplit(int numOfSplittedPages, PDFFactory factory) throws PDFException {
        try {
            // Without a factory from the caller, a private one is built whose temporary path is
            // this file's directory and whose container is this file. The same null check at the
            // end decides whether the container is deleted.
            PDFFactory localFactory = factory;

            if (localFactory == null) {
                localFactory = PDFFactory.newInstance();
                localFactory.setTemporaryPath(getParentFile());
                localFactory.setPDFContainer(this);
            }

            List<File> splitFiles = new ArrayList<File>();
            PDFInputFile inputFile = new PDFInputFile(this);
            inputFile.open();
            int numberOfPages = inputFile.getNumberOfPages();
            int startPageInput = 1;
            int endPageInput;
            // Pages are cut into consecutive, 1-based, inclusive ranges of numOfSplittedPages. For
            // 25 pages and chunks of 10 this gives 1-10, 11-20 and 21-25, the last range clamped
            // to the page count. A document with no pages produces no split files.
            while (startPageInput <= numberOfPages) {
                File tempFile = File.createTempFile("file", "split", getParentFile());
                PDFOutputFile out = localFactory.newPDFOutputFile(tempFile);
                out.open();
                endPageInput = startPageInput + numOfSplittedPages - 1;
                if (endPageInput >= numberOfPages) {
                    endPageInput = numberOfPages;
                }
                // Each range goes into its own temporary file, which is opened and closed before
                // the next chunk starts.
                out.add(inputFile, new PageRange(startPageInput, endPageInput));
                startPageInput = endPageInput+1;
                out.close();
                splitFiles.add(tempFile);
            }

            // The source document is closed before this file's path is overwritten by the joined
            // output further down.
            inputFile.close();

            for (File splitFile : splitFiles) {
                PDFInputFile file = new PDFInputFile(splitFile);
                // Each chunk is linearized in place through the inherited linearize. The
                // PDFInputFile is never opened here, so close has no document to release.
                file.linearize();
                file.close();
            }

            // The linearized chunks are appended in split order to a new output at this file's
            // path, which replaces the original content.
            PDFOutputFile out = localFactory.newPDFOutputFile(this);
            List<PDFInputFile> splitPdfFiles = new ArrayList<PDFInputFile>();
            for (File splitFile : splitFiles) {
                PDFInputFile file = new PDFInputFile(splitFile);
                file.open();
                out.add(file);
                splitPdfFiles.add(file);
            }

            out.close();

            // The chunk documents are closed only after out.close, so they stay open for as long
            // as the output holds them.
            for (PDFInputFile splitFileInput : splitPdfFiles)
                splitFileInput.close();

            localFactory.getPool().release();

            // Split files are deleted whether or not their linearization worked, because linearize
            // reports Ghostscript failures only in the log.
            for (File splitFile : splitFiles) {
                splitFile.delete();
            }

            if (factory == null) {
                localFactory.getContainer().delete();
            }

        } catch (Exception ex) {
            // Any failure, including those from the factory and from page copying, becomes a
            // PDFException. The cleanup steps above run only on the success path.
            throw new PDFException(ex);
        }
    }

    /**
     * @param source
     * @throws PDFException
     */
    public void stamp(File source) throws PDFException {
        // Overlays the content of source's first page onto every page of this file and saves the
        // result over this file. All five resources are declared up front so the finally block can
        // close whichever were opened. The success path closes both documents and sets them to
        // null, so they are not closed twice.
        FileInputStream stampFileInputStream = null;
        FileInputStream pdfToStampFileInputStream = null;
        FileOutputStream pdfToStampOutputStream = null;
        PDDocument sourceDocument = null;
        PDDocument outputDocument = null;

        try {
            stampFileInputStream = new FileInputStream(source);
            PDFParser parser = new PDFParser(stampFileInputStream);
            parser.setTempDirectory(new File(Constants.TEMP_WORKING_DIR));
            parser.parse();

            // now the loaded PDF document is in "sourceDocument" object
            sourceDocument = parser.getPDDocument();

            // now get the first page of resources
            PDPage firstPageResources = (PDPage) sourceDocument.getDocumentCatalog().getAllPages()
                    .get(0);

            // This second parse reads the file that will be overwritten; its parser gets no
            // temporary directory.
            pdfToStampFileInputStream = new FileInputStream(this);
            PDFParser parserToStamp = new PDFParser(pdfToStampFileInputStream);
            parserToStamp.parse();
            outputDocument = parserToStamp.getPDDocument();

            // let's create a stamping stream using outputDocument...
            PDStream stampStream = new PDStream(outputDocument);
            // The first page's content bytes are copied into a new stream created in
            // outputDocument, so the stamp content belongs to the document being saved.
            OutputStream stampOutputStream = stampStream.createOutputStream();
            // imports the source content stream into this
            byte[] ba = firstPageResources.getContents().getByteArray();
            stampOutputStream.write(ba, 0, ba.length);
            stampOutputStream.close();

            // now get the document catalog of outputDocument
            PDDocumentCatalog outputCatalog = outputDocument.getDocumentCatalog();
            // now add resources to each output page
            for (PDPage outputPage : (Collection<PDPage>) outputCatalog.getAllPages()) {
                // Only the constructor's effect on outputPage matters; the instance is dropped on
                // each iteration, which the warning suppression acknowledges.
                @SuppressWarnings("unused")
                PDPageContentStampStream oneStampStream = new PDPageContentStampStream(outputDocument,
                        outputPage, stampStream, true, true);
            }

            // Opening the FileOutputStream truncates this file before outputDocument is saved into
            // it.
            pdfToStampOutputStream = new FileOutputStream(this);
            outputDocument.save(pdfToStampOutputStream);

            sourceDocument.close();
            sourceDocument = null;
            outputDocument.close();
            outputDocument = null;

        } catch (FileNotFoundException e) {
            throw new PDFException(e);
        } catch (IOException e) {
            throw new PDFException(e);
        } catch (COSVisitorException e) {
            throw new PDFException(e);
        } finally {
            // Each resource is closed in its own try, so one failing close does not stop the
            // others; such failures are only logged at info level.
            if (sourceDocument != null) {
                try {
                    sourceDocument.close();
                } catch (Exception e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }
            if (outputDocument != null) {
                try {
                    outputDocument.close();
                } catch (Exception e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }
            if (stampFileInputStream != null) {
                try {
                    stampFileInputStream.close();
                } catch (Exception e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }
            if (pdfToStampFileInputStream != null) {
                try {
                    pdfToStampFileInputStream.close();
                } catch (Exception e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }
            if (pdfToStampOutputStream != null) {
                try {
                    pdfToStampOutputStream.close();
                } catch (Exception e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }
        }
    }

    /**
     * Closing the child's standard input first gives it end of input at once. Its standard output
     * and error are then drained by two threads at the same time, so neither pipe can fill up and
     * block the child.
     */
    private void processWait(Process processing) throws IOException, InterruptedException {
        final StringBuffer out = new StringBuffer();
        final StringBuffer err = new StringBuffer();
        final InputStream outIn = processing.getInputStream();
        final InputStream errIn = processing.getErrorStream();
        final ProcessOutput errOut = new ProcessOutput(err, errIn);
        final ProcessOutput stdOut = new ProcessOutput(out, outIn);
        final OutputStream procIn = processing.getOutputStream();
        
        procIn.close();
        errOut.start();
        stdOut.start();

        // here some threads start to fill out and err
        processing.waitFor();
        // Waiting for the process is not enough: the readers may still be consuming buffered
        // output. Joining them makes the buffers complete and their exception fields visible to
        // this thread.
        stdOut.join();
        errOut.join();
        // Both readers have been joined, so each has reached end of stream before its stream
        // is closed.
        synchronized (out) {
            outIn.close();
        }

        synchronized (err) {
            errIn.close();
        }

        // The captured text is echoed to this JVM's console only after the process ends, all
        // standard output first and then all standard error.
        System.out.print(out.toString());
        System.err.print(err.toString());

        // Reader I/O failures are logged, not thrown; whatever text was read before the failure
        // has already been printed.
        if (stdOut.getException() != null) {
            logger.error(stdOut.getException().getMessage());
        }
        if (errOut.getException() != null) {
            logger.error(errOut.getException().getMessage());
        }
        outIn.close();
        errIn.close();
    }

    /**
     * Reads a process stream into a buffer
     *
     */
    class ProcessOutput extends Thread {
        private StringBuffer buf;
        private InputStream in;
        /**
         * Set only by the reader thread; the caller reads it after join, which makes the write
         * visible.
         */
        private Exception exception;

        public ProcessOutput(StringBuffer buf, InputStream in) {
            this.buf = buf;
            this.in = in;
        }

        @Override
        public void run() {
            // The buffer stays locked for the whole read.
            synchronized (buf) {
                int ch = 0;
                try {
                    // Each byte is cast to a char, so byte values become U+0000 to U+00FF and
                    // multi-byte UTF-8 output is split into separate characters.
                    while ((ch = in.read()) != -1) {
                        buf.append((char) ch);
                    }
                } catch (IOException e) {
                    exception = e;
                }
            }
        }

        /**
         * @return the exception
         */
        public Exception getException() {
            return exception;
        }

    }

    /**
     * Merges identical images so that each one is stored only once in the file.
     * 
     * @param checksumAlgorithm
     * @throws PDFException
     */
    public void mergeImages(String checksumAlgorithm) throws PDFException {
        // Rewrites this file so that image entries in resource dictionaries point at one stream
        // per distinct image content. The first pass over all indirect objects records, for each
        // digest of an image XObject's data, the first stream seen. The second pass repoints every
        // Im-numbered dictionary entry whose stream has a recorded digest.
        FileOutputStream out = null;
        FileInputStream sourcePdf = null;
        PDDocument sourceDocument = null;

        try {
            logger.info(Messages.getMessage("PDFOutputFile.12", checksumAlgorithm));

            File tmpDir = new File(Constants.TEMP_WORKING_DIR);

            sourcePdf = new FileInputStream(this);
            PDFParser parser = new PDFParser(sourcePdf);
            parser.setTempDirectory(tmpDir);
            parser.parse();
            sourceDocument = parser.getPDDocument();

            MessageDigest mdAlgo = MessageDigest.getInstance("MD5");
            Map<GraphicHashCode, COSStream> imageMap = new HashMap<GraphicHashCode, COSStream>();
            GraphicHashCode hash;

            List<?> baseObjects = sourceDocument.getDocument().getObjects();
            for (Object baseObject : baseObjects) {
                if (((COSObject) baseObject).getObject() instanceof COSStream) {
                    COSStream baseStream = (COSStream) ((COSObject) baseObject).getObject();
                    if (COSName.XOBJECT.equals(baseStream.getItem(COSName.TYPE))
                            && COSName.IMAGE.equals(baseStream.getItem(COSName.SUBTYPE))) {
                        // Every image stream loses its Name entry, whether or not it turns out to
                        // be a duplicate.
                        baseStream.removeItem(COSName.NAME);

                        // get hash of item
                        mdAlgo.reset();
                        byte[] buf = new byte[1024];
                        int len;
                        // getFilteredStream yields the stored, still encoded bytes. Two images
                        // therefore match only when their encoded data is byte-identical; the same
                        // picture compressed differently stays separate.
                        InputStream in = baseStream.getFilteredStream();
                        while ((len = in.read(buf)) != -1) {
                            mdAlgo.update(buf, 0, len);
                        }
                        in.close();
                        hash = new GraphicHashCode(mdAlgo.digest());
                        // A later stream with the same digest is not stored, so the earliest in
                        // getObjects order becomes the shared copy.
                        if (!imageMap.containsKey(hash))
                            imageMap.put(hash, baseStream);

                    }
                }
            }

            for (Object baseObject : baseObjects) {
                COSBase base = ((COSObject) baseObject).getObject();
                if (base instanceof COSDictionary) {
                    COSDictionary dictionary = (COSDictionary) base;
                    // Replacements are collected here rather than applied while keySet is being
                    // iterated, so the dictionary is not changed during its own iteration;
                    // LinkedHashMap keeps the key order.
                    Map<COSName, COSStream> updateMap = new LinkedHashMap<COSName, COSStream>();

                    for (Object imState : dictionary.keySet()) {
                        if (imState instanceof COSName) {
                            COSName imName = (COSName) imState;
                            // matches requires the whole name to fit: Im1 and Im204 qualify, while
                            // Im, ImA and XIm1 do not. getDictionaryObject follows indirect
                            // references to the actual stream.
                            if (imName.getName().matches("Im[0-9]+")) {
                                COSBase item = dictionary.getDictionaryObject(imName);
                                if (item instanceof COSStream) {
                                    COSStream baseStream = (COSStream) item;
                                    // get hash of item
                                    mdAlgo.reset();
                                    byte[] buf = new byte[1024];
                                    int len;
                                    InputStream in = baseStream.getFilteredStream();
                                    while ((len = in.read(buf)) != -1) {
                                        mdAlgo.update(buf, 0, len);
                                    }
                                    in.close();
                                    hash = new GraphicHashCode(mdAlgo.digest());
                                    // The matched stream may be the recorded one itself, in which
                                    // case the entry is simply set to the same stream again.
                                    if (imageMap.containsKey(hash))
                                        updateMap.put(imName, imageMap.get(hash));
                                }
                            }

                        }
                    }

                    // point the image names to the shared image streams
                    for (Entry<COSName, COSStream> entryMap : updateMap.entrySet()) {
                        dictionary.setItem(entryMap.getKey(), entryMap.getValue());
                    }
                }
            }

            // The merged document is saved over this file, truncating it first.
            out = new FileOutputStream(this);

            sourceDocument.save(out);
            sourceDocument.close();
            sourceDocument = null;
            logger.info(Messages.getMessage("PDFOutputFile.13", ""));
        } catch (FileNotFoundException e) {
            throw new PDFException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new PDFException(e);
        } catch (COSVisitorException e) {
            throw new PDFException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new PDFException(e);
        } finally {
            // Close failures from the document and both streams are reduced to one log line and do
            // not replace an exception already thrown.
            boolean exThrowed = false;
            try {
                if (sourceDocument != null)
                    sourceDocument.close();
            } catch (IOException e) {
                // logged below
                exThrowed = true;
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // logged below
                exThrowed = true;
            }
            try {
                if (sourcePdf != null)
                    sourcePdf.close();
            } catch (IOException e) {
                // logged below
                exThrowed = true;
            }
            if (exThrowed)
                logger.info(Messages.getMessage("PDFFile.0"));
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // Needs exactly three arguments: a mode, an input path and an output path. Any other form
        // raises an exception whose message, like every other failure here, is only printed to
        // standard error.
        try {
            if (args.length == 3 && "uncompress".equals(args[0])) {
                // Uncompress mode replaces every indirect stream object with a copy holding its
                // decoded bytes.
                FileInputStream sourcePdf = new FileInputStream(args[1]);
                PDFParser parser = new PDFParser(sourcePdf);
                parser.parse();

                PDDocument sourceDocument = parser.getPDDocument();
                sourcePdf.close();

                // uncompress all streams
                List<?> baseObjects = sourceDocument.getDocument().getObjects();
                for (Object baseObject : baseObjects) {
                    if (((COSObject) baseObject).getObject() instanceof COSStream) {
                        COSStream baseStream = (COSStream) ((COSObject) baseObject).getObject();
                        InputStream in = baseStream.getUnfilteredStream();
                        // realStream is not reused before being saved. It has a temporary buffer
                        COSStream realStream = new COSStream(new RandomAccessBuffer());
                        OutputStream realOutputStream = realStream.createUnfilteredStream();
                        // length counts the decoded bytes written. For example, reads of 1024,
                        // 1024 and 200 bytes give a Length of 2248.
                        int len, length = 0;
                        byte[] b = new byte[1024];
                        while ((len = in.read(b)) != -1) {
                            realOutputStream.write(b, 0, len);
                            length += len;
                        }

                        in.close();
                        realOutputStream.close();
                        realStream.setItem(COSName.LENGTH, new COSInteger(length));

                        // keep all information except filter and length
                        for (COSName key : baseStream.keyList()) {
                            COSBase item = baseStream.getItem(key);
                            // The filter entry is dropped since the stored bytes are decoded. The
                            // old Length is always skipped in favour of the new one.
                            if (key.equals(COSName.FILTER)
                                    || key.equals(COSName.LENGTH))
                                continue;
                            realStream.setItem(key, item);
                        }
                        ((COSObject) baseObject).setObject(realStream);
                    }
                }

                FileOutputStream out = new FileOutputStream(args[2]);
                sourceDocument.save(out);
                sourceDocument.close();
                out.close();

            } else if (args.length == 3 && "stamp".equals(args[0])) {
                // The input is copied to the output path first, and only the copy is stamped, with
                // the cockpit.pdf resource loaded from the classpath.
                Utils.safeCopyFile(new File(args[1]), new File(args[2]));
                PDFFile filein = new PDFFile(args[2]);
                URL url = PDFFile.class.getResource("/com/briviza/ops/publisher/resources/cockpit.pdf");
                filein.stamp(new File(url.toURI()));
            } else if (args.length == 3 && "linearize".equals(args[0])) {
                // The copy is linearized in place, so without GS_HOME the output is a plain copy
                // of the input.
                Utils.safeCopyFile(new File(args[1]), new File(args[2]));
                PDFFile filein = new PDFFile(args[2]);
                filein.linearize();
            } else
                throw new Exception(
                        "Syntax: PDFFile stamp filein.pdf fileout.pdf\n    or: PDFFile uncompress filein.pdf fileout.pdf"
                                + "    or: PDFFile linearize filein.pdf fileout.pdf");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

}
