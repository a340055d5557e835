/*
 * Lookup by version only; unlike the reader factory, there is no stream-based variant.
 */
package com.briviza.ops.hashpack.report.dao;

public interface IReportWriterFactory
{
   public IReportWriter getReportWriter(float version) throws InstantiationException;
}
