/*
 * Response to repository unregistration that maps repositories to error text and can also hold
 * results from cluster members.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.api.data.document.RepositoryProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;
import java.util.Map;

public class CommandUnregisterRepositoryResponse extends AWNServerResponse
{
    private static final long                              serialVersionUID = 4675919429631715214L;

    /**
     * Stored as passed with no copy, so it may be null and it shares entries with the caller's
     * map. Lookups by RepositoryProperties key depend on that class's equals and hashCode.
     */
    private final Map<RepositoryProperties, String>        errors;
    /**
     * Null until setResultOnClusterMembers is called; unlike errors, it is not final.
     */
    private List<ClusterResult>   resultOnClusterMembers;

    /**
     * CommandUnregisterRepositoryResponse constructor
     * 
     * @param errors
     *            <id>Map<RepositoryProperties,String></id>
     */
    public CommandUnregisterRepositoryResponse(final Map<RepositoryProperties, String> errors)
    {
        this.errors = errors;
    }

    public Map<RepositoryProperties, String> getErrors()
    {
        return this.errors;
    }

    /**
     * @return the resultOnClusterMembers
     */
    public List<ClusterResult> getResultOnClusterMembers()
    {
        return this.resultOnClusterMembers;
    }

    /**
     * @param resultOnClusterMembers
     *            the resultOnClusterMembers to set
     */
    public void setResultOnClusterMembers(final List<ClusterResult> resultOnClusterMembers)
    {
        this.resultOnClusterMembers = resultOnClusterMembers;
    }
}
