package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.shared.dao.AbstractDaoFactory;

import java.util.Map;

/**
 * <p>Default implementation of the {@link com.briviza.ops.hashpack.report.dao.IReportWriterFactory IReportWriterFactory} 
 * interface. All the report writer DAO implementations are instanciated with this factory.</p>
 * 
 */
public class ReportWriterFactoryImpl extends AbstractDaoFactory implements IReportWriterFactory
{
   
   public ReportWriterFactoryImpl()
   {
      
      // Versions are keyed as Float objects; a writer is registered for both 1.0 and 1.1, while
      // the reader factory registers only 1.1.
      Map daos = getDaoClassNames();
      daos.put(new Float(1.0), "com.briviza.ops.hashpack.report.dao.v1_0.ReportWriterImpl");
      daos.put(new Float(1.1), "com.briviza.ops.hashpack.report.dao.v1_1.ReportWriterImpl");
      
   }

   /**
    * @see com.briviza.ops.hashpack.report.dao.IReportWriterFactory#getReportWriter(float) 
    */
   public IReportWriter getReportWriter(float version) throws InstantiationException
   {
      return (IReportWriter)getDaoInstance(version);
   }

}
