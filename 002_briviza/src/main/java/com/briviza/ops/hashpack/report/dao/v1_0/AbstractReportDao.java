package com.briviza.ops.hashpack.report.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * <p>Base implementation for the report DAO;</p>
 * 
 */
class AbstractReportDao extends AbstractDao implements IReportDao
{
   
   private DocumentBuilder documentBuilder;
   
   protected AbstractReportDao()
   {
      // Passes 1.0 as this DAO's version; ReportWriterImpl writes getVersion into the root version
      // attribute.
      super(1.0f);
   }
   
   protected DocumentBuilder getDocumentBuilder()
   {
      
      // Built lazily once per instance without synchronisation; a DocumentBuilder is not
      // thread-safe, so one instance should not be shared between threads.
      if (this.documentBuilder == null)
      {

         // Parser configuration failures are rethrown unchecked, wrapped with their cause, since
         // callers declare no parser exception.
         try
         {
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(false);                                         // Keep CDATA nodes separate from Text nodes
            dbf.setExpandEntityReferences(false);                             // Do not include entity references in the DOM tree
            dbf.setIgnoringComments(true);                                    // Ignore comments in the DOM tree
            dbf.setIgnoringElementContentWhitespace(true);                    // Ignore ignorable whitespaces in the DOM tree
            dbf.setNamespaceAware(false);                                     // Do not handle XML Namespaces
            dbf.setValidating(false);                                         // Do not validate the XML Document
            this.documentBuilder = dbf.newDocumentBuilder();
            
         }
         catch (Exception e) { throw new RuntimeException(e); }
         
      }
      
      return this.documentBuilder;
    
   }
   
}
