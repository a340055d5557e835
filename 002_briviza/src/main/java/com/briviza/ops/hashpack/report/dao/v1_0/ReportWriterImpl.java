/*
 * Serializes an IReport into an XML document and writes it as UTF-8. write checks its input and
 * builds a report root element. It adds one checkcode element for the global result, then one
 * hashedfile element for each detail entry. Only then does it attach the root and pass the
 * document to ToolSet.writeDocumentToStream. Both private helpers create their child through the
 * owner document of the node they receive, so they can work on the root before it is attached.
 */
package com.briviza.ops.hashpack.report.dao.v1_0;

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

/**
 * <p>The report writer implementation for the version 1.0 to 1.X of the report format.</p>
 * 
 */

public class ReportWriterImpl extends AbstractReportDao implements IReportWriter 
{
   
   /**
    * These strings become the result attribute values in the XML and share the names of the Result
    * constants they map from. Any other Result is written as UNEXPECTED.
    */
   private static final String VALID_HASH_CODE = "VALID_HASH_CODE";
   
   private static final String INVALID_HASH_CODE = "INVALID_HASH_CODE";
   
   private static final String NOT_FOUND = "NOT_FOUND";
   
   private static final String CANNOT_BE_READ = "CANNOT_BE_READ";
   
   private static final String UNEXPECTED = "UNEXPECTED";
   
   /**
    * @see com.briviza.ops.hashpack.report.dao.IReportWriter#write(java.io.OutputStream, com.briviza.ops.hashpack.report.IReport) 
    */
   public void write(OutputStream out, IReport report) throws IOException
   {
      
      Map<String, Result> hashedFile = report.getDetail();
      Result checkCodeResult = report.getCheckCodeResult();

      // A report with no check code result, or with a null or empty detail map, is refused before
      // any output is written.
      if ((checkCodeResult == null) || (hashedFile == null) || (hashedFile.size() == 0)) 
      {
        throw new IllegalArgumentException();
      }

      Document doc = getDocumentBuilder().newDocument();
      
      // Create report root node
      Element root = doc.createElement("report");
      root.setAttribute("version", String.valueOf(getVersion()));

      String resultValue;
      // The global result is reduced to two values, so anything other than VALID_HASH_CODE, for
      // example NOT_FOUND, is written as INVALID_HASH_CODE.
      if (Result.VALID_HASH_CODE.equals(checkCodeResult))
      {
         resultValue = VALID_HASH_CODE;
      }
      else
      {
         resultValue = INVALID_HASH_CODE;
      }
      
      createCheckCodeReportNode(root, resultValue);

      // Elements appear in the detail map's own iteration order, and no sorting is applied.
      Iterator i = hashedFile.entrySet().iterator();
      while (i.hasNext())
      {
         
         Map.Entry entry = (Map.Entry)i.next();
         String filename = (String)entry.getKey();
         Result result = (Result)entry.getValue();
         
         if (Result.VALID_HASH_CODE.equals(result))
         {
            resultValue = VALID_HASH_CODE;
         }
         else if (Result.INVALID_HASH_CODE.equals(result))
         {
            resultValue = INVALID_HASH_CODE;
         }
         else if (Result.NOT_FOUND.equals(result))
         {
            resultValue = NOT_FOUND;
         }
         else if (Result.CANNOT_BE_READ.equals(result))
         {
            resultValue = CANNOT_BE_READ;
         }
         else
         {
            resultValue = UNEXPECTED;
         }

         createHashedFileReportNode(root, filename, resultValue);

      }

      // The root is appended once, after all its children exist, because a DOM document allows
      // only one root element.
      doc.appendChild(root);

      ToolSet.writeDocumentToStream(doc, out, "UTF-8");

   }
   private void createHashedFileReportNode(Element node, String ref, String result)
   {

      assert node != null : "Node is null";

      Document doc = node.getOwnerDocument();
      
      Element fileNode = doc.createElement("hashedfile");
      // The file reference is copied unchanged, giving for example <hashedfile href="docs/a.pdf"
      // result="NOT_FOUND"/>.
      fileNode.setAttribute("href", ref);
      fileNode.setAttribute("result", result);
      
      node.appendChild(fileNode);

   }

   /**
    * write calls this before it appends any hashedfile element, so checkcode is always the root's
    * first child.
    */
   private void createCheckCodeReportNode(Element node, String result)
   {

      assert node != null : "Node is null";

      Document doc = node.getOwnerDocument();

      Element fileNode = doc.createElement("checkcode");
      fileNode.setAttribute("result", result);

      node.appendChild(fileNode);

   }

}
