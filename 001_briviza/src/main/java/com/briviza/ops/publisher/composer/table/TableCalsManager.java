/*
 * Prepares a CALS tgroup element and passes its rows to TableCalsRowGroupManager. compute first
 * makes sure colspec children exist, numbers them from 1 and gives every unnamed one a generated
 * name. It then processes the header rows, if a thead exists, and the body rows, both against that
 * column list. main runs this over every file in the working directory and writes each result into
 * an out folder.
 */
package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.table.matrix.exception.MatrixOperationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.xpath.XPathEvaluator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class TableCalsManager {
    /**
     * When no colspec exists, cols must hold an integer or parseInt throws. For example, cols="3"
     * adds colspecs named col0, col1 and col2 at content positions 0 to 2, so they come before the
     * existing children.
     */
    private static List<Element> extractCols(Element tgroup) {
        List<Element> colList = TableCalsNode.NODE_COLSPEC.getChildren(tgroup);
        if (0 != colList.size()) return colList;
        colList = new ArrayList<Element>();
        int colsecToFind = Integer.parseInt(TableCalsNode.ATT_COLS.getAttVal(tgroup));
        for(int i = 0; i< colsecToFind; i++) {
            Element dummyCol = new Element(TableCalsNode.NODE_COLSPEC.toString());
            dummyCol.setAttribute(new Attribute(TableCalsNode.ATT_COL_NAME.toString(),"col"+i));
            colList.add(dummyCol);
            tgroup.addContent(i,dummyCol);
        }
        return colList;
    }
    
    /**
     * Returns early when every colspec already has a name. Generated names skip names already in
     * use: with names null, "a-col1", null, the first column gets a-col2 and the third gets
     * a-col3, because id keeps growing.
     */
    private static void nameCols(List<Element> colList){
        List<String> colNames = getColNames(colList);
        if (colList.size() == colNames.size() ) return;       
        int id = 1;
        for (int i = 0, size = colList.size(); i < size; i++) {
            Element colSpec = colList.get(i);
            String colName = TableCalsNode.ATT_COL_NAME.getAttVal(colSpec); 
            if ( null == colName ) {
                for(colName = "a-col"+id++; colNames.contains(colName);colName = "a-col"+id++);
                colSpec.setAttribute(new Attribute(TableCalsNode.ATT_COL_NAME.toString(),colName));
            }
        }
    }
    
    /**
     * Numbers start at 1, and setAttribute replaces any colnum already present.
     */
    private static void numCols(List<Element> colList){
        for (int i = 0, size = colList.size(); i < size; i++)
            colList.get(i).setAttribute(new Attribute(TableCalsNode.ATT_COL_NUM.toString(),Integer.toString(i+1)));
    }
      
    private static List<String> getColNames(List<Element> colList) {
        List<String> result = new ArrayList<String>();
        for (Element col :  colList ) {
            String colName = TableCalsNode.ATT_COL_NAME.getAttVal(col);
            if ( null != colName ) 
                result.add(colName);
        }
        return result;
    }
        
    /**
     * tgroup must contain a tbody, while thead is optional. Both row groups share the same column
     * list, which is numbered and named before either group starts.
     */
    public static void compute(Element tgroup,  DiscrepancyReport discrepancyReport, DocumentWrapper documentWrapper) throws MatrixOperationException {
        List<Element> colList = extractCols(tgroup);
        numCols(colList);
        nameCols(colList);

        Element thead = TableCalsNode.NODE_THEAD.getChild(tgroup);
        if (null != thead) {
            TableCalsRowGroupManager rowGroupManager = new TableCalsRowGroupManager(colList,TableCalsNode.NODE_ROW.getChildren(thead));
            rowGroupManager.start(discrepancyReport,documentWrapper);;
        }
        
        Element tbody = TableCalsNode.NODE_TBODY.getChild(tgroup);
        TableCalsRowGroupManager rowGroupManager = new TableCalsRowGroupManager(colList,TableCalsNode.NODE_ROW.getChildren(tbody));
        rowGroupManager.start(discrepancyReport,documentWrapper);;
    }

    
    
    private TableCalsManager() {}

    /**
     * Reads every regular file in the current directory and processes each tgroup that XPath
     * finds, with no discrepancy report or wrapper. It prints the time taken for each table in
     * milliseconds.
     */
    public static void main(String[] args) throws Exception {
        
        File dir = new File(".");
        File[] files = dir.listFiles();
        for (File currentFile : files) {
            if (currentFile.isFile()) {

                Document document = OpsComposerParser.getDocument(currentFile);
                DocumentWrapper documentWrapper = OpsComposerParser.getDocumentWrapper(document, null);
                
                XPathEvaluator xpathEvaluator = new XPathEvaluator(documentWrapper);
                List<Element> resultList = xpathEvaluator.evaluate("//tgroup");
                for (int i = 0, size = resultList.size(); i < size; i++) {
                    Element tgroup = resultList.get(i);
                    System.out.print(currentFile.getName() + " / table num=" + (i + 1) );
                    
                    long start = System.currentTimeMillis();
                    compute(tgroup, null, null);
                    System.out.println(" / delay: "+(System.currentTimeMillis()-start));
                }

                
                // The out directory must already exist, or FileOutputStream cannot open the file.
                // Close failures are ignored so they do not hide an earlier error.
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(new File("./out",currentFile.getName() + "_out.xml"));
                    OpsComposerParser.transform(documentWrapper, outputStream);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            // ignore exceptions at close
                        }
                    }
                }
                
        
            }
        }
    }
}
