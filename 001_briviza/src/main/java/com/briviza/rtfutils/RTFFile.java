package com.briviza.rtfutils;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.rtfutils.exception.RTFException;
import com.briviza.rtfutils.fo.FOContentHandler;
import com.briviza.rtfutils.fo.translation.TranslationRegistry;
import com.briviza.rtfutils.utils.RtfContentHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Set;

import javax.xml.transform.Templates;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Represents the RTF output path itself. compute() reads inputFoFile, writes a simplified copy
 * into tmpDirectory and then writes the RTF to this path.
 */
public class RTFFile extends File {

    public static final String  HATCHING_COLOR           = "#505050";

    public static final String  COCKPIT_COLOR            = "#D0FFA0";

    /**
     * Compiled on the first transform and shared by every later instance, so edits to document.xsl
     * take effect only after the class is reloaded.
     */
    private static Templates    RTF_STYLESHEET           = null;

    /**
     * Prepended to the input file name, e.g. "a.fo" becomes "simplified-a.fo". Two inputs with the
     * same name in one tmpDirectory share one temporary file.
     */
    private static String       SIMPLIFIED_PREFIX        = "simplified-";

    private static final long   serialVersionUID         = 871970790373648230L;

    private static final Log    logger                   = LogFactory.getLog(RTFFile.class);

    /**
     * Passed unchanged to TranslationRegistry in transformFo2Rtf; "0" is used when setProdId is
     * never called.
     */
    private String              prodId                   = "0";

    private File                inputFoFile              = null;

    private File                tmpDirectory             = new File(Constants.TEMP_WORKING_DIR + "/RTF");

    private AnchorMarker        anchorMarker             = null;

    private double              contentWidth             = 126.0;

    private boolean             cockpit                  = false;

    private File                simplifiedFoFile;

    private Set<String>         colorTable;

    private Set<File>           imageTable;

    public static final String  WATERMARK_IN_FOOTER_COLOR = "#FFA500";

    private boolean             training                 = false;

    private boolean             information              = false;

    /**
     * @param parent
     * @param child
     */
    public RTFFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * @param parent
     * @param child
     */
    public RTFFile(String parent, String child) {
        super(parent, child);
    }

    /**
     * @param pathname
     */
    public RTFFile(String pathname) {
        super(pathname);
    }

    /**
     * @param uri
     */
    public RTFFile(URI uri) {
        super(uri);
    }

    /**
     * This will parse the fo file to simplify it and transform it into a final
     * RTF file
     * 
     * @throws RTFException
     */
    public void compute() throws RTFException {
        // Order matters: the transform reads simplifiedFoFile and colorTable, and only the parse
        // step sets them.
        simplifyFo();
        transformFo2Rtf();
    }

    /**
     * @return the imageTable
     */
    public Set<File> getImageTable() {
        // Null until compute() has parsed the input.
        return imageTable;
    }

    /**
     * Set the prodId of the document.
     * 
     * @param prodId
     *            : the prodId to use
     */
    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    /**
     * Set the fo file to parse
     * 
     * @param inputFoFile
     *            : the file to parse
     */
    public void setInputFoFile(File inputFoFile) {
        this.inputFoFile = inputFoFile;
    }

    /**
     * Set the tmp directory where will be put the simplified fo file
     * 
     * @param tmpDirectory
     *            : the directory to use
     */
    public void setTmpDirectory(File tmpDirectory) {
        this.tmpDirectory = tmpDirectory;
    }

    /**
     * Set to true if the product type is cockpit.
     * 
     * @param cockpit
     */
    public void setIsCockpit(boolean cockpit) {
        // The cockpit, training and information flags only decide whether the footer watermark
        // colour is added during parsing, so they must be set before compute().
        this.cockpit = cockpit;
    }

    /**
     * This is used by the rtf library. The parameter can be <code>null</code>.
     * 
     * @param anchorMarker
     *            the anchorMarker to set; can be null
     */
    public void setAnchorMarker(AnchorMarker anchorMarker) {
        this.anchorMarker = anchorMarker;
    }

    /**
     * @param contentWidth
     *            the contentWidth to set
     */
    public void setContentWidth(double contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * This will parse the fo file to extract some elements type and attributes
     * in order to compute the rtf transformation
     * 
     * @throws RTFException
     */
    private void simplifyFo() throws RTFException {

        // The mkdirs results are not checked. A directory that cannot be created shows up later as
        // FileNotFoundException, wrapped in RTFException.
        if (!tmpDirectory.isDirectory()) {
            tmpDirectory.mkdirs();
        }

        // A bare file name has no parent, and the RTF is then written to the working directory.
        if (getParentFile() != null && !getParentFile().isDirectory()) {
            getParentFile().mkdirs();
        }

        try {
            parse();
        }
        catch (SAXException e) {
            throw new RTFException(e);
        }
        catch (FileNotFoundException e) {
            throw new RTFException(e);
        }
        catch (IOException e) {
            throw new RTFException(e);
        }
        logger.info(Messages.getMessage("RTFFile.0"));
    }

    /**
     * @throws IOException
     * @throws SAXException
     */
    private void parse() throws SAXException, IOException {
        XMLReader reader = XMLReaderFactory.createXMLReader();
        // do not resolve external entities from the input document
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        simplifiedFoFile = new File(tmpDirectory, SIMPLIFIED_PREFIX + inputFoFile.getName());
        if (!simplifiedFoFile.exists()) {
            simplifiedFoFile.createNewFile();
        }
        // Truncates any earlier simplified file with the same name.
        OutputStream outputStream = new FileOutputStream(simplifiedFoFile);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFoFile);
            FOContentHandler handler = new FOContentHandler(outputStream);
            // set content width into handler
            handler.setContentWidth(this.contentWidth);
            reader.setContentHandler(handler);
            // The handler is also registered as lexical handler so it receives comment and CDATA
            // events. A reader that lacks this property throws here.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            reader.parse(new InputSource(inputStream));
            // Valid only after parse returns, because the handler fills these sets while reading.
            colorTable = handler.getColorTable();
            imageTable = handler.getImageTable();
            // The watermark colour has to be in this set before the transform, since the colour
            // registry is filled from it.
            if (this.cockpit || this.information || this.training) {
                colorTable.add(WATERMARK_IN_FOOTER_COLOR);
            }
        }
        finally {
            try {
                outputStream.close();
            }
            finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * This will use a simplified fo file and transform it into a rtf file
     * 
     * @throws RTFException
     */
    private void transformFo2Rtf() throws RTFException {
        TranslationRegistry translationRegistry;
        FileOutputStream outputStream = null;
        try {
            // Registry setup runs before the output file is opened, so an IOException here leaves
            // an existing RTF at this path untouched.
            translationRegistry = new TranslationRegistry(this.prodId);
            translationRegistry.registerInstance();
            translationRegistry.getColorRegistry().addColors(this.colorTable);
            translationRegistry.setAnchorMarker(this.anchorMarker);
        }
        catch (IOException e1) {
            throw new RTFException(e1);
        }
        try {
            if (RTF_STYLESHEET == null) {
                RTF_STYLESHEET = OpsComposerParser.createTemplates(new StreamSource(new File(Constants.XSL_RTF_PATH, "document.xsl")));
            }
            // Truncates the RTF at this path. A failed transform can leave it partly written.
            outputStream = new FileOutputStream(this);
            final SAXResult result = new SAXResult(new RtfContentHandler(outputStream));
            // The stylesheet reads the simplified file, not inputFoFile.
            OpsComposerParser.transform(new StreamSource(this.simplifiedFoFile), RTF_STYLESHEET, result);
            logger.info(Messages.getMessage("RTFFile.1"));
        }
        catch (ParserException e) {
            throw new RTFException(e);
        }
        catch (FileNotFoundException e) {
            throw new RTFException(e);
        }
        finally {
            // A close failure is only logged, so it never replaces an exception thrown in the try
            // block.
            if (null != outputStream) {
                try {
                    outputStream.close();
                }
                catch (Exception e1) {
                    logger.info(Messages.getMessage("RenderIndirectEngineWrapper.0"));
                }
            }
        }
    }

    /**
     * This will produce an rtf file from the input fo file;
     */
    public static void main(String[] args) {
        try {
            // Argument order is input FO first, then output RTF.
            if (args.length < 2) {
                logger.error("Usage: RtfConverter file.fo sortie.rtf");
                System.exit(-1);
            }
            // Runs with the default prodId, content width and temporary directory, and with every
            // product flag off.
            RTFFile rtfFile = new RTFFile(args[1]);
            rtfFile.setInputFoFile(new File(args[0]));
            rtfFile.compute();
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    public void setIsTraining(boolean training) {
        this.training = training;
    }

    public void setIsInformation(boolean information) {
        this.information = information;
    }
}
