/*
 * Adds a list of ClusterResult values to CommandUpdateKeystoreResponse, and that list stays null
 * until setClusterResults runs.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.cluster.ClusterResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommandClusteredUpdateKeystoreResponse extends CommandUpdateKeystoreResponse {

    private static final long serialVersionUID = -8063373604861730664L;
    
    private List<ClusterResult> clusterResults;
    
    public List<ClusterResult> getClusterResults() {
		return clusterResults;
	}

    /**
     * Copies the collection into a new ArrayList, so later changes to the source do not show here;
     * a null argument throws NullPointerException.
     */
    public void setClusterResults(Collection<ClusterResult> collection) {
    		this.clusterResults = new ArrayList<ClusterResult>(collection);
    }

}
