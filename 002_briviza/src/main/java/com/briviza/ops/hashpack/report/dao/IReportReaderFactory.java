/*
 * Gives a report reader for a version number or from an input stream, and reading that stream may
 * fail with IOException.
 */
package com.briviza.ops.hashpack.report.dao;

import java.io.IOException;
import java.io.InputStream;

public interface IReportReaderFactory
{
   public IReportReader getReportReader(float version) throws InstantiationException;

   public IReportReader getReportReader(InputStream in) throws IOException, InstantiationException;
}
