package com.briviza.awn.common.api.comm;

/**
 * Implementations hold a flag choosing local execution or execution on every cluster node.
 */
public interface AwnClusterizableCommand {


  /**
   * 
   * @return
   *         true if a command has to be 'propagated' in the server cluster.
   */
  boolean hasToExecuteOnCluster();

  /**
   * 
   * @param executeOnCluster Indicates if command has to be executed on each node of the cluster.
   */
  void setHasToExecuteOnCluster(boolean executeOnCluster);
}
