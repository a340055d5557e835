package com.briviza.ics.shared.stylesheet;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.PreparedStylesheet;
import net.sf.saxon.om.NamePool;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class stands for the stylesheet functionalities
 */
public class Stylesheet {

    /**
     * xsl lang namespace URI
     */
    public static final String XSL_NAMESPACE_URI = "http://www.w3.org/1999/XSL/Transform";

    /**
     * fo lang namespace URI
     */
    public static final String FO_NAMESPACE_URI = "http://www.w3.org/1999/XSL/Format";

    /**
     * Template element
     */
    public static final String TEMPLATE_ELEMENT = "template";

    /**
     * apply templates element
     */
    public static final String APPLY_TEMPLATES_ELEMENT = "apply-templates";

    /**
     * XSL parameter element
     */
    public static final String XSL_PARAM_ELEMENT = "param";

    /**
     * match attribute
     */
    public static final String MATCH_ATTRIBUTE = "match";

    /**
     * Declared on the root so that the unqualified-created types:b elements from generateBlocTag
     * serialize with a bound prefix.
     */
    private static final String XMLNS_TYPES = "xmlns:types";

    /**
     * fo flow element name.
     */
    public static final String FLOW_ELEMENT = "flow";

    /**
     * logger
     */
    private static Logger logger = Logger.getLogger(Stylesheet.class);

    /**
     * base used to resolve include, import, etc.
     */
    private final String base;

    /**
     * File contaning the source stylesheet
     */
    private final File sourceStylesheet;

    /**
     * file contaning the converted stylesheet
     */
    private final File convertedStylesheet;

    /**
     * file containing the prepared stylesheet
     */
    private final File compiledStylesheet;

    /**
     * prepared xsl stylesheet object
     */
    private PreparedStylesheet compiledStylesheetObject;

    /**
     * Constructor
     * @param source stylesheet source ( not compiled nor converted )
     * @param converted converted stylesheet file ( not compiled )
     * @param prepared compiled stylesheet file ( with java serialization )
     * @param packageLocation base directory ( location )
     */
    public Stylesheet(final File source, final File converted, final File prepared, final String packageLocation) {
        this.sourceStylesheet = source;
        this.convertedStylesheet = converted;
        this.compiledStylesheet = prepared;
        this.base = packageLocation;
    }

    /**
     * Compile the stylesheet
     * @throws StylesheetException throwned if stylesheet cannot be compiled
     */
    public void compile() throws StylesheetException {
        // Compiles the converted file, not the source, so convert() must have produced it first.
        compiledStylesheetObject = CompiledPreparedStylesheet.compile(new StreamSource(convertedStylesheet.getAbsoluteFile()), convertedStylesheet.getAbsolutePath());
    }

    /**
     * Convert the stylesheet from the fodoc file format to the xsl.
     * @throws TransformerException throwned if exception is thrown during transformation
     * @throws java.io.IOException throwned if exception is thrown from IO
     */
    public void convert() throws TransformerException, IOException {
        // Input stream containing the content of the file to process
        FileInputStream fileInputStream = null;

        // Output stream containing the content to produce
        FileOutputStream fileOutputStream = null;

        // File to produce
        File targetFile;

        // The whole file is parsed into the DOM before any output is opened, which lets source and
        // target be the same file.
        fileInputStream = new FileInputStream(sourceStylesheet);

        try
        {
            // Initialize the DOM document from the file content
            Element stylesheetElement = DOMUtils.convertStringToDocument(fileInputStream, true, null);

            //add type namespace
            Attr namespace = stylesheetElement.getOwnerDocument().createAttribute(XMLNS_TYPES);
            namespace.setNodeValue("urn:airbus-adoc:types");

            stylesheetElement.setAttributeNode(namespace);

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_959, ICSMessageInfoRetriever.getInstance(), null));
            generateBase(stylesheetElement);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_960, ICSMessageInfoRetriever.getInstance(), null));

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_961, ICSMessageInfoRetriever.getInstance(), null));
            generateFoBlock(stylesheetElement);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_962, ICSMessageInfoRetriever.getInstance(), null));

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_963, ICSMessageInfoRetriever.getInstance(), null));
            generateBlocTag(stylesheetElement);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_964, ICSMessageInfoRetriever.getInstance(), null));

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_965, ICSMessageInfoRetriever.getInstance(), null));
            // Must come after generateBlocTag. The "empty" elements made with createElement have
            // no local name, while generateBlocTag calls getLocalName().equals on element
            // children.
            generateEmptyTag(stylesheetElement, APPLY_TEMPLATES_ELEMENT);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_966, ICSMessageInfoRetriever.getInstance(), null));


            // The source's declared encoding is reused for the output. It is null when the source
            // has no XML declaration.
            String encoding = stylesheetElement.getOwnerDocument().getXmlEncoding();


            // Serialize the DOM document and write the content in the output stream
            boolean isSameFile = false;

            if (this.convertedStylesheet.getAbsolutePath().equals(sourceStylesheet.getAbsolutePath()))
            {
                isSameFile = true;
            }

            targetFile = this.convertedStylesheet;

            if (isSameFile)
            {
                // Same path: output first goes to a sibling, e.g. a.fodoc becomes a.fodoc.convert,
                // which then replaces the source.
                targetFile = new File(targetFile.getAbsolutePath() + ".convert");
            }

            fileOutputStream = new FileOutputStream(targetFile);

            DOMUtils.convertNodeToString(stylesheetElement, fileOutputStream, true, encoding);

            if (isSameFile)
            {
                // In this case, we need to rename the temporary file encoded to the same name as the file to convert
                // To do this, we delete the file and we change the name of the temporary one.
                fileOutputStream.close();
                fileInputStream.close();
                if (!this.convertedStylesheet.delete() || !targetFile.renameTo(this.convertedStylesheet))
                {
                    throw new IOException("Cannot replace " + this.convertedStylesheet.getAbsolutePath() + " with " + targetFile.getAbsolutePath());
                }
            }
        }
        finally
        {
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Retrieve the stylesheet object
     * @return the stylesheet object.
     */
    public PreparedStylesheet getPreparedStylesheet() {
        return compiledStylesheetObject;
    }

    /**
     * retrieve the source stylesheet name
     * @return the source name
     */
    public String getSourceStylesheetName() {
        // Returns an empty name when there is no source, whereas getStylesheetName requires a
        // source file.
        if (sourceStylesheet != null) {
            return sourceStylesheet.getName();
        } else {
            return "";
        }
    }

    /**
     * retrieve the stylesheet name.
     * @return the stylesheet name
     */
    public String getStylesheetName() {
        return sourceStylesheet.getName();
    }

    /**
     * initialize name pool.
     */
    public void initNamePool() {
        // Needs compile() first, since compiledStylesheetObject is null until then. The target
        // pool and the configuration's pool are set to the same default pool.
        NamePool defaultNamePool = NamePool.getDefaultNamePool();
        compiledStylesheetObject.setTargetNamePool(defaultNamePool);
        compiledStylesheetObject.getConfiguration().setNamePool(defaultNamePool);
    }

    /**
     * Store Stylesheet in file
     *
     * @throws IOException thrown when the compiled stylesheet cannot be written
     */
    public void storeStyleSheet() throws IOException {
        // Without a target file, nothing is written.
        if (compiledStylesheet != null) {
            OutputStream outPut = new FileOutputStream(compiledStylesheet);
            try {
                storeSerializedStyleSheetJavaSunDeflated(compiledStylesheetObject, outPut);
            } finally {
                outPut.close();
            }
        }
    }

    /**
     * Generate the base/xml:base attribute. Add xml:base in sylesheet tag.
     *
     * @param xslNode the stylesheet node.
     */
    private void generateBase(Element xslNode) {

        // Without packageLocation, no xml:base is added.
        if (base != null) {
            Attr base = xslNode.getOwnerDocument().createAttribute("xml:base");
            base.setNodeValue(this.base);

            // we add xml base attribute in stylesheet tag
            xslNode.setAttributeNode(base);
        }
    }

    /**
     *
     * Generate the <b>bloc</b> tag that wraps content in xsl:template tags
     *
     *
     *
     * @param xslNode the stylesheet node.
     *
     */


    private void generateBlocTag(Element xslNode) {

        // Only templates with a match attribute are changed. A template is wrapped on the first
        // non-blank text, on any element other than param before an fo element, or on any element
        // after the first fo element. So params followed by a single fo element stay as they are.
        NodeList templates = xslNode.getElementsByTagNameNS(XSL_NAMESPACE_URI, TEMPLATE_ELEMENT);


        for (int i = 0; i < templates.getLength(); i++) {

            boolean needWrap = false;

            Node template = templates.item(i);


            // Check if "match" attribute exist.


            if (template.getAttributes().getNamedItem(MATCH_ATTRIBUTE) != null) {

                NodeList children = template.getChildNodes();


                // We search "xsl:param" and don't wrap them.


                boolean foSectionFound = false;

                for (int j = 0; !needWrap && j < children.getLength(); j++) {

                    Node child = children.item(j);

                    if (child.getNodeType() == Node.ELEMENT_NODE) {


                        if (foSectionFound) {

                            // another element follows the fo element -> need to wrap


                            needWrap = true;


                        } else {

                            // Check if there is other element than xsl:param (namespace other than xsl)


                            if (FO_NAMESPACE_URI.equals(child.getNamespaceURI())) {

                                // fo tag found


                                foSectionFound = true;


                            } else if (!child.getLocalName().equals(XSL_PARAM_ELEMENT)) {

                               // at least another element (with namespace) is found -> need to wrap


                                needWrap = true;


                            }

                        }

                    } else if (child.getNodeType() == Node.TEXT_NODE) {
                        if (!child.getNodeValue().trim().isEmpty()) {
                            // non-blank text is found -> need to wrap
                            needWrap = true;
                        }
                    }

                }


                if (needWrap) {

                    Element blocTag = xslNode.getOwnerDocument().createElement("types:b");


                    // Collects everything after the last param element; each param clears what
                    // came before it. Example: param p, whitespace, fo:block, whitespace gives
                    // types:b holding the last three nodes.
                    List<Node> childToRemove = new ArrayList<Node>();


                    // Nodes are only collected here and moved afterwards, because removing them
                    // from the live child list would shift its indices.
                    for (int j = 0; j < children.getLength(); j++) {

                        Node child = children.item(j);


                        if (child.getNodeType() == Node.ELEMENT_NODE) {

                            // every element other than xsl:param is wrapped


                            if (!child.getLocalName().equals(XSL_PARAM_ELEMENT)) {

                                childToRemove.add(children.item(j));

                            } else {
                                // Do not wrap xsl:param Element (reset list)


                                childToRemove.clear();

                            }


                        } else {

                            // non-element nodes are wrapped too


                            childToRemove.add(children.item(j));

                        }

                    }


                    // we move the collected children into the bloc tag


                    for (Node child : childToRemove) {
                        template.removeChild(child);

                        blocTag.appendChild(child);
                    }

                    // we add bloc tag to the template


                    template.appendChild(blocTag);

                }

            }

        }

    }

    /**
     * Generate an empty tag
     *
     * @param xslNode the stylesheet node.
     * @param name    the tag name of the node
     */
    private void generateEmptyTag(Element xslNode, String name) {
        // Each node is put back inside its wrapper at its old position, so the live list keeps its
        // length and order while looping.
        NodeList xslElements = xslNode.getElementsByTagNameNS(XSL_NAMESPACE_URI, name);

        for (int i = 0; i < xslElements.getLength(); i++) {
            Node node = xslElements.item(i);

            Element tag = xslNode.getOwnerDocument().createElement("empty");
            node.getParentNode().replaceChild(tag, node);
            tag.appendChild(node);
        }
    }

    /**
     * Generate the tag "fo:block" maps to content in "flow" tags
     *
     * @param xslNode the stylesheet node.
     */
    private void generateFoBlock(Element xslNode) {
        // Each fo:flow's whole content is deep-copied into one new fo:block, and the originals are
        // then removed. fo:block has no namespace in the DOM and relies on the fo prefix being
        // declared in the source.
        NodeList foElements = xslNode.getElementsByTagNameNS(FO_NAMESPACE_URI, FLOW_ELEMENT);

        for (int i = 0; i < foElements.getLength(); i++) {
            Node node = foElements.item(i);

            Element blockTag = xslNode.getOwnerDocument().createElement("fo:block");

            NodeList children = node.getChildNodes();
            //copy children
            for (int j = 0; j < children.getLength(); j++) {
                blockTag.appendChild(children.item(j).cloneNode(true));
            }

            while (node.hasChildNodes()) {
                node.removeChild(node.getFirstChild());
            }

            node.appendChild(blockTag);
        }
    }

    /**
     * store serialize stylesheet in a zip.
     * @param pss stylesheet  to store
     * @param out output stream
     * @throws IOException exception thrown when an IO error occured.
     */
    private void storeSerializedStyleSheetJavaSunDeflated(PreparedStylesheet pss, OutputStream out) throws IOException {
        BufferedOutputStream buffer = new BufferedOutputStream(out);

        // DeflaterOutputStream writes a bare zlib stream, not a zip archive, so reading needs an
        // InflaterInputStream around an ObjectInputStream. The stream is finished only when
        // outObject is closed.
        DeflaterOutputStream deflater = new DeflaterOutputStream(buffer, new Deflater(Deflater.BEST_SPEED));

        ObjectOutputStream outObject = new ObjectOutputStream(deflater);

        try {
            outObject.writeObject(pss);
            outObject.close();
        } finally {
            IOUtils.closeQuietly(outObject);
            IOUtils.closeQuietly(deflater);
        }
    }
}
