package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.dao.IReportWriter;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportWriterImpl extends AbstractReportDao implements IReportWriter {
    /**
     * Generic Value result
     */
    private static final String VALID_HASH_CODE = "VALID_HASH_CODE";

    private static final String INVALID_HASH_CODE = "INVALID_HASH_CODE";

    private static final String NOT_FOUND = "NOT_FOUND";

    private static final String CANNOT_BE_READ = "CANNOT_BE_READ";

    private static final String UNEXPECTED = "UNEXPECTED";

    /**
     * Write a report to an OutputStream
     * 
     * @param out
     *            The stream to write to. It must be open and empty.
     * @param report
     *            The report to write
     * @throws IOException
     *             Failed to write the report to the stream.
     */
    public void write(OutputStream out, final IReport report) throws IOException {

        Map<String, Result> hashedFile = report.getDetail();
        Result checkCodeResult = report.getCheckCodeResult();
        if (checkCodeResult == null || hashedFile == null || hashedFile.size() == 0) {
            throw new IllegalArgumentException();
        }
        Document doc = getDocumentBuilder().newDocument();

        Element root = doc.createElement("report");
        root.setAttribute("version", String.valueOf(getVersion()));
        root.setAttribute("date", getDateFormat().format(report.getDate().getTime()));
        String resultValue;
        if (Result.VALID_HASH_CODE.equals(checkCodeResult)) {
            resultValue = VALID_HASH_CODE;
        }
        else {
            resultValue = INVALID_HASH_CODE;
        }
        createCheckCodeReportNode(root, resultValue);

        Iterator i = hashedFile.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String filename = (String) entry.getKey();
            Result result = (Result) entry.getValue();
            if (Result.VALID_HASH_CODE.equals(result)) {
                resultValue = VALID_HASH_CODE;
            }
            else if (Result.INVALID_HASH_CODE.equals(result)) {
                resultValue = INVALID_HASH_CODE;
            }
            else if (Result.NOT_FOUND.equals(result)) {
                resultValue = NOT_FOUND;
            }
            else if (Result.CANNOT_BE_READ.equals(result)) {
                resultValue = CANNOT_BE_READ;
            }
            else {
                resultValue = UNEXPECTED;
            }

            createHashedFileReportNode(root, filename, resultValue);

        }

        doc.appendChild(root);

        ToolSet.writeDocumentToStream(doc, out, "UTF-8");

    }

    /**
     * Create <hashedfile> DOM Node. It will be added to the root node
     * 
     * @param node
     *            The DOM element to which this element shall be added (most of time the <report> root element)
     * @param ref
     *            The file name
     * @param result
     *            The result of the verification
     */
    private void createHashedFileReportNode(Element node, String ref, String result) {
        assert node != null : "Node is null";
        Document doc = node.getOwnerDocument();

        Element fileNode = doc.createElement("hashedfile");
        fileNode.setAttribute("href", ref);
        fileNode.setAttribute("result", result);

        node.appendChild(fileNode);
    }

    /**
     * Create the checkcode DOM node. It will be added to the root node
     * 
     * @param node
     *            The root node if the DOM document
     * @param result
     *            The result to be added.
     */
    private void createCheckCodeReportNode(Element node, String result) {
        assert node != null : "Node is null";
        Document doc = node.getOwnerDocument();

        Element fileNode = doc.createElement("checkcode");
        fileNode.setAttribute("result", result);

        node.appendChild(fileNode);
    }

}
