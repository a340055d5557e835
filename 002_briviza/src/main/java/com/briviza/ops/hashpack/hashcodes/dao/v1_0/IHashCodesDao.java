package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.IDao;

/**
 * Hash codes DAO of the version 1.0 format.
 */
interface IHashCodesDao extends IDao {
}
