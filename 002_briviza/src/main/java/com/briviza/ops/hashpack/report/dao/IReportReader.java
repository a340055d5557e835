/*
 * Turns a stream into a report; the format version it handles comes from IDao's getVersion.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;

public interface IReportReader extends IDao
{
   public IReport read(InputStream in) throws IOException;
}
