package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.report.ReportImpl;
import com.briviza.ops.hashpack.report.dao.IReportReader;
import com.briviza.ops.hashpack.service.Result;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReportReaderImpl extends AbstractReportDao implements IReportReader {

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.hashpack.report.dao.IReportReader#read(java.io.InputStream)
     */
    public IReport read(InputStream in) throws IOException {
        if (in == null) {
            throw new NullPointerException();
        }
        ReportImpl report = new ReportImpl();
        try {
            // Open the XML Stream
            Document doc = getDocumentBuilder().parse(in);
            Element reportXMLElement = doc.getDocumentElement();

            // Read Report
            report = readReport(reportXMLElement);
            return report;

        }
        catch (final Exception e) {
            String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-034");
            String message = MessageFormat.format(pattern, e.getMessage());
            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        }

    }

    /**
     * Read the report content from its DOM element.
     * @param reportElement The report DOM Node
     * @return The Report in cause
     * @throws IOException
     *             Failed to read the report
     */
    private ReportImpl readReport(Element reportElement) throws IOException {
        ReportImpl report = new ReportImpl();
        // Set Date
        String dateReport = reportElement.getAttribute("date");
        Calendar date;
        try {
            Date time;
            time = getDateFormat().parse(dateReport);
            date = Calendar.getInstance();
            date.setTime(time);
        }
        catch (final ParseException e) {
            String pattern = ManualManagerUIActivator.getHashpackString("hashpack-err-035");
            String message = MessageFormat.format(pattern, e.getMessage());
            IOException ioe = new IOException(message);
            ioe.initCause(e);
            throw ioe;
        }

        report.setDate(date);
        // Get the check code verification result
        Element checkCodeResultElement = (Element) reportElement.getElementsByTagName("checkcode").item(0);
        Result result = readCheckCodeResult(checkCodeResultElement);
        report.setCheckCodeResult(result);

        // Get all files verified
        NodeList hashFilesElements = reportElement.getElementsByTagName("hashedfile");
        HashMap<String, Result> detail = new HashMap<String, Result>();
        for (int i = 0; i < hashFilesElements.getLength(); i++) {
            Element hashFileElement = (Element) hashFilesElements.item(i);
            Map.Entry<String, Result> entry = readHashFile(hashFileElement);
            detail.put(entry.getKey(), entry.getValue());
        }

        report.setDetail(detail);

        return report;
    }



    /**
     * Read the check code result verification
     * 
     * @param resultElement
     *            The XML element representing the result in a report
     * @return The check code result
     */
    private Result readCheckCodeResult(Element resultElement) {
        String resultElementValue = resultElement.getAttribute("result");

        Result result = Result.parse(resultElementValue);

        return result;
    }

    /**
     * Read the file name and result contains in an node element
     * 
     * @param hashFileElement
     *            The hash file containing the hashcode verification
     * @return Read the file name and result
     */
    private Map.Entry<String, Result> readHashFile(Element hashFileElement) {
        final String refFileName = hashFileElement.getAttribute("href");
        final String hashFileValue = hashFileElement.getAttribute("result");
        final Result result = Result.parse(hashFileValue);
        Map.Entry<String, Result> entry = new Map.Entry<String, Result>() {

            public String getKey() {
                return refFileName;
            }

            public Result getValue() {
                return result;
            }

            public Result setValue(Result value) {
                return result;
            }
        };
        return entry;
    }

}
