package com.briviza.ops.hashpack.shared.dao;

/**
 * A data access object for one version of a hashpack file format.
 */
public interface IDao {
   float getVersion();
}
