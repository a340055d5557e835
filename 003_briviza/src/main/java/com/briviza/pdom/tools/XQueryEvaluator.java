/*
 * Command-line XQuery runner built on Saxon. Argument 0 chooses the source: "+path" indexes an XML
 * file into a new PDOM and queries it, "*path" parses the file into a volatile in-memory DOM, and
 * any other value opens an existing PDOM. Argument 1 is a query file, or "-" to read one query per
 * line from standard input. Argument 2 is an output file, or "-" or nothing for standard out, and
 * argument 3 is an optional configuration file. main builds the Saxon document once and shares the
 * static and dynamic contexts across every query passed to evaluateXQuery. evaluateXQuery compiles
 * and evaluates a query, imports node results into a DOM with a "result" root, and serializes it;
 * non-node results are printed as a list.
 */
package com.briviza.pdom.tools;

import com.briviza.pdom.PDOM;
import com.briviza.pdom.configuration.ConfigurationFactory;
import com.briviza.pdom.configuration.GenerationConfiguration;
import com.briviza.pdom.impl.PDOMImplementation;
import com.briviza.pdom.tools.util.XConfigurationWrapper;
import com.briviza.query.dom.XINIDocumentWrapper;
import com.briviza.query.util.XQHConfiguration;
import com.briviza.query.util.XMLQueryHelperDOMSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.SerializerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XQueryEvaluator {

    private static final int OUTPUT_ARGUMENT_INDEX = 2;

    private static final int XQUERY_ARGUMENT_INDEX = 1;

    private static final int SOURCE_ARGUMENT_INDEX = 0;

    private static final int XCONF_FILE_ARGUMENT_INDEX = 3;

    /**
     * If the first parameter starts with '+', then it is assumed to be the path to an XML file which will be indexed.<br>
     * If the first parameter starts with '*', then a simple volatile document is parsed and queried. Otherwise, it is
     * assumed to be the path to an already existing pdom index.
     * 
     * @param aArguments
     * @throws Exception
     */
    public static void main(String[] aArguments) throws Exception {
        // init
        GenerationConfiguration iPdomConfiguration = null;
        // The configuration file is used only when a fourth argument is present and non-empty. Its
        // index is 3, so arguments 1 and 2 must also be given, for example "src q.xq - conf.xml".
        if (aArguments.length > XCONF_FILE_ARGUMENT_INDEX
                        && aArguments[XCONF_FILE_ARGUMENT_INDEX].length() > 0) {
            iPdomConfiguration = XConfigurationWrapper.getFromFile(new File(aArguments[XCONF_FILE_ARGUMENT_INDEX]));
        } else {
            iPdomConfiguration = ConfigurationFactory.createGenerationConfiguration();
        }
        PDOM iPdom = new PDOM();
        // open the pdom
        if (aArguments[SOURCE_ARGUMENT_INDEX].startsWith("+")) {// index and query
            // create runs with read-write on, and the flag is switched back to false before
            // open().
            iPdomConfiguration.setReadWrite(true);
            // substring(1) strips the leading '+', and the path is turned into a file URI for the
            // InputSource.
            iPdom.create(new InputSource(new File(aArguments[SOURCE_ARGUMENT_INDEX].substring(1)).toURI().toString()), null, iPdomConfiguration);
            iPdomConfiguration.setReadWrite(false);
            iPdom.open();
        } else if (aArguments[SOURCE_ARGUMENT_INDEX].startsWith("*")) {// without index
            // A null PDOM marks the volatile case; both the document build below and the final
            // close check for it.
            iPdom = null;
        } else {// open an existing index
            iPdomConfiguration.setReadWrite(false);
            iPdom.open(new File(aArguments[SOURCE_ARGUMENT_INDEX]), iPdomConfiguration.getRuntimeConfiguration(),
                            iPdomConfiguration.getStorageConfiguration());
        }
        // build document to query.
        DocumentInfo iDocInfo = null;
        XQHConfiguration xqueryConfiguration = new XQHConfiguration();
        xqueryConfiguration.setHostLanguage(Configuration.XQUERY);
        StaticQueryContext statContext = new StaticQueryContext(xqueryConfiguration);
        // The two prefixes can be used in queries to call the named Java classes through Saxon's
        // "java:" extension scheme.
        statContext.declarePassiveNamespace("linkToDocument",
                        "java:com.briviza.ics.settings.link.document.LinkToDocument", false);
        statContext.declarePassiveNamespace("tocItem",
                        "java:com.briviza.ics.settings.toc.TocItem", false);
        if (iPdom == null) {
            // Une DOMSource à partir d'un document non indexé
            DocumentBuilder volatileDocumentBuilder = PDOMImplementation.newVolatileDocumentBuilderFactoryInstance().newDocumentBuilder();
            System.out.println("volatileDocumentBuilder=" + volatileDocumentBuilder);
            System.out.println("volatileDocumentBuilder.isNamespaceAware()=" + volatileDocumentBuilder.isNamespaceAware());
            System.out.println("volatileDocumentBuilder.isValidating()=" + volatileDocumentBuilder.isValidating());
            System.out.println("Using DOMSource with a volatile document (Saxon code)");
            // substring(1) strips the leading '*' before parsing.
            iDocInfo = statContext.buildDocument(new DOMSource(volatileDocumentBuilder.parse(aArguments[SOURCE_ARGUMENT_INDEX].substring(1))));
        } else {
            System.out.println("Pdom:" + iPdom);
            System.out.println("Configuration:" + iPdom.getStorageConfiguration());
            // A non-indexed PDOM document is given to Saxon as a plain DOMSource, so it gets no
            // query-helper support.
            if (iPdomConfiguration.isIndexed() == false)
            // Une DOMSource
            {
                System.out.println("Using DOMSource (Saxon code)");
                iDocInfo = statContext.buildDocument(new DOMSource(iPdom.getOpenedDocument()));
            } else
            // Une DOMSourceImproved
            {
                System.out.println("Using DOMSourceImproved (Xini code)");
                // The cast below relies on buildDocument returning an XINIDocumentWrapper for an
                // XMLQueryHelperDOMSource.
                iDocInfo = statContext.buildDocument(new XMLQueryHelperDOMSource(iPdom.getOpenedDocument()));
                // the XQH optimizer rewrites the query for this document's query helper
                xqueryConfiguration.setDefaultSupportedSearchContext(((XINIDocumentWrapper)iDocInfo).getXMLQueryHelper());
            }
        }

        DynamicQueryContext dynContext = new DynamicQueryContext(new Configuration());
        // Every query is evaluated with the document root as its context item.
        dynContext.setContextItem(iDocInfo.getRoot());
        Reader iXqueryReader = null;
        try {
            StringBuffer xqueryStringBuffer = new StringBuffer();
            // In stdin mode each line is compiled and evaluated on its own. For example, "q1\nq2"
            // gives two evaluations, and an empty line gives an evaluation of empty text.
            if ("-".equals(aArguments[XQUERY_ARGUMENT_INDEX])) {
                // read the xquery from the standard input
                iXqueryReader = new InputStreamReader(System.in);
                int iReadChar = iXqueryReader.read();
                while (iReadChar != -1) {
                    while (iReadChar != -1 && iReadChar != '\n') {
                        xqueryStringBuffer.append((char)iReadChar);
                        iReadChar = iXqueryReader.read();
                    }
                    evaluateXQuery(aArguments, xqueryConfiguration, statContext, dynContext, xqueryStringBuffer);
                    // each line is a separate query
                    xqueryStringBuffer.setLength(0);
                    if (iReadChar != -1) {
                        if ("-".equals(aArguments[XQUERY_ARGUMENT_INDEX])) {
                            System.out.println("\nEnter your query : ");
                        }
                        iReadChar = iXqueryReader.read();
                    }
                }
            } else {
                // read the xquery from the file
                iXqueryReader = new FileReader(new File(aArguments[XQUERY_ARGUMENT_INDEX]));
                // In file mode the whole file is read as one query and evaluated once.
                int iReadChar = iXqueryReader.read();
                while (iReadChar != -1) {
                    xqueryStringBuffer.append((char)iReadChar);
                    iReadChar = iXqueryReader.read();
                }
                evaluateXQuery(aArguments, xqueryConfiguration, statContext, dynContext, xqueryStringBuffer);
            }

        } finally {
            // In stdin mode, closing the InputStreamReader also closes System.in.
            if (null != iXqueryReader) {
                iXqueryReader.close();
            }
        }
        if ("-".equals(aArguments[XQUERY_ARGUMENT_INDEX])) {
            System.out.println("Enter your query : ");
        }
        if (iPdom != null) {
            iPdom.close();
        }
    }

    /**
     * Compiles and runs one query, then writes its results to the output chosen by argument 2. A
     * query that fails to compile or evaluate with an XPathException has its stack trace printed
     * and is not rethrown, so the stdin loop goes on to the next line.
     */
    private static void evaluateXQuery(String[] arguments, Configuration xqueryConfiguration, StaticQueryContext statContext, DynamicQueryContext dynContext, StringBuffer xqueryStringBuffer) throws DOMException, ParserConfigurationException, FactoryConfigurationError, FileNotFoundException, IOException {
        System.out.println("xqueryStringBuffer.toString()=" + xqueryStringBuffer.toString());
        try {
            XQueryExpression query = statContext.compileQuery(xqueryStringBuffer.toString());
            // Writes Saxon's explanation of the compiled expression before it is evaluated.
            query.explain(xqueryConfiguration.getNamePool());
            // Each call creates a new document whose root element is "result", and the results are
            // collected under it.
            Document resultDocument = PDOMImplementation.newVolatileDocumentBuilderFactoryInstance().newDocumentBuilder()
                            .getDOMImplementation().createDocument(null, "result", null);
            Element resultDocumentRoot = resultDocument.getDocumentElement();
            Node iNode = null;
            long niTime = System.currentTimeMillis();
            // Both switches come from system properties and are on only when set to exactly
            // "true".
            boolean biReturnSingleResult = "true".equals(System.getProperty("single-result"));
            boolean biReturnResultSubtrees = "true".equals(System.getProperty("return-subtrees"));
            List iResults;
            if (biReturnSingleResult) {
                System.out.println("Querying a single result...");
                // The single result is wrapped in a one-element list, so the count below is 1 even
                // if evaluateSingle returns null; a null is not a Node and goes to the result
                // objects.
                iResults = Arrays.asList(query.evaluateSingle(dynContext));
            } else {
                System.out.println("Querying all the results...");
                iResults = query.evaluate(dynContext);

            }
            System.out.println("Evaluation time = " + (System.currentTimeMillis() - niTime) + " ms. Loading the result nodes in memory " + (biReturnResultSubtrees ? "including" : "excluding") + " their subtrees..");
            niTime = System.currentTimeMillis();
            Iterator resultIterator = iResults.iterator();
            Object iQueryResult = null;
            // remove old results from the result document
            while (resultDocumentRoot.hasChildNodes()) {
                resultDocumentRoot.removeChild(resultDocumentRoot.getFirstChild());
            }
            int niResultsCount = 0;
            List iResultObjects = new ArrayList();
            while (resultIterator.hasNext()) {
                niResultsCount++;
                iQueryResult = resultIterator.next();
                if (iQueryResult instanceof Node) {
                    try {
                        // The second argument sets a deep import when return-subtrees is on. A
                        // node the result document can't import, such as a document node, raises
                        // DOMException and is listed as a plain object instead.
                        iNode = resultDocument.importNode(((Node)iQueryResult), biReturnResultSubtrees);
                        resultDocumentRoot.appendChild(iNode);
                    } catch (DOMException de) {
                        iResultObjects.add(iQueryResult);
                    }
                } else {
                    iResultObjects.add(iQueryResult);
                }
            }
            // A file is used when argument 2 is given and is not "-"; otherwise results go to
            // System.out.
            OutputStream iResultOutputStream = (arguments.length > OUTPUT_ARGUMENT_INDEX && !("-".equals(arguments[OUTPUT_ARGUMENT_INDEX]))) ? new FileOutputStream(arguments[OUTPUT_ARGUMENT_INDEX]) : System.out;
            System.out.println(niResultsCount + " result" + (niResultsCount == 1 ? "" : "s") + " found in " + (System.currentTimeMillis() - niTime) + " ms");
            Writer iResultWriter = new PrintWriter(iResultOutputStream);
            if (resultDocumentRoot.hasChildNodes()) {
                // The output is indented UTF-8 XML with the XML declaration left out.
                OutputFormat iFormat = new OutputFormat("xml", "UTF-8", true);
                iFormat.setOmitXMLDeclaration(true);
                // serialize the result document
                SerializerFactory.getSerializerFactory("xml").makeSerializer(iResultWriter, iFormat).asDOMSerializer().serialize(resultDocumentRoot);
            }

            if (iResultObjects.size() > 0) {
                iResultWriter.write("\n\nResult objects:\n" + iResultObjects.toString());
                iResultWriter.flush();
            }
            iResultOutputStream.flush();
            // Only a file output is closed, so System.out stays usable for later queries.
            if (iResultOutputStream != System.out) {
                iResultWriter.close();
            }
        } catch (XPathException xpe) {
            xpe.printStackTrace();
        }
    }
}
