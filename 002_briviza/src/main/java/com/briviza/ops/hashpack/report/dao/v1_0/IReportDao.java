package com.briviza.ops.hashpack.report.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.IDao;

/**
 * <p>Report DAO of the version 1.0 format.</p>
 */
interface IReportDao extends IDao
{
}
