/*
 * Subclasses share a lazily built DocumentBuilder and get a fresh date format on each call.
 */
package com.briviza.ops.hashpack.report.dao.v1_1;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * <p>Base implementation for the report DAO of the version 1.1 format, which adds the date of the
 * report.</p>
 */
abstract class AbstractReportDao extends AbstractDao
{
   
   /**
    * Local date and time to the second, with no time zone in the text.
    */
   private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
   
   private DocumentBuilder documentBuilder;
   
   protected AbstractReportDao()
   {
      super(1.1f);
   }
   
   protected DocumentBuilder getDocumentBuilder()
   {
      // Built on first use and cached, so every later call on this DAO reuses the same builder.
      if (this.documentBuilder == null)
      {
         // A parser configuration failure is rethrown unchecked, so callers see a RuntimeException
         // instead.
         try
         {
            this.documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         }
         catch (Exception e) { throw new RuntimeException(e); }
      }
      return this.documentBuilder;
   }
   
   protected DateFormat getDateFormat()
   {
      // A new instance on each call, so callers never share the mutable state a SimpleDateFormat
      // holds.
      return new SimpleDateFormat(DATE_PATTERN);
   }
   
}
