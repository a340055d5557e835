package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * <p>Default implementation of the {@link IReportReaderFactory IReportReaderFactory} interface. All
 * the report reader DAO implementations are instanciated with this factory.</p>
 * 
 */
public class ReportReaderFactoryImpl extends AbstractDaoFactory implements IReportReaderFactory
{

   public ReportReaderFactoryImpl()
   {
      // Only version 1.1 is registered for reading, so a 1.0 report has no reader here although
      // the writer factory can produce one.
      Map daos = getDaoClassNames();
      daos.put(new Float(1.1), "com.briviza.ops.hashpack.report.dao.v1_1.ReportReaderImpl");
   }
   
   public IReportReader getReportReader(float version) throws InstantiationException
   {
      return (IReportReader)getDaoInstance(version);
   }

   public IReportReader getReportReader(InputStream in) throws IOException, InstantiationException
   {

      Float version = getVersionFromXML(in);
      // When no version is found in the XML, no lookup happens and null is returned; callers must
      // check for it.
      return version == null ? null : getReportReader(version.floatValue());
      
   }

}
