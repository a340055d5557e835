/*
 * Writes a report to an output stream in the format version this writer reports through IDao's
 * getVersion.
 */
package com.briviza.ops.hashpack.report.dao;

import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.OutputStream;

public interface IReportWriter extends IDao
{
   public void write(OutputStream out, IReport report) throws IOException;
}
