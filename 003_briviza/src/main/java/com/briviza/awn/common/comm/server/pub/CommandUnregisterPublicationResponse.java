/*
 * Response to an unregister request, holding the affected publications, text messages and,
 * optionally, per-member cluster results. The two lists are copied into fresh ArrayLists at
 * construction. The cluster results are set afterwards through the setter.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResultWithPublicationList;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandUnregisterPublicationResponse extends AWNServerResponse
{
    private static final long                 serialVersionUID = 6038309277722649973L;

    /**
     * Final and never null: the constructor only adds to them, so both getters always return a
     * list, which is empty when the argument was null.
     */
    private final List<PublicationProperties> publicationList  = new ArrayList<PublicationProperties>();
    private final List<String>                messages         = new ArrayList<String>();

    /**
     * Null until setResultOnClusterMembers is called, so readers must allow for that.
     */
    private List<ClusterResultWithPublicationList> resultOnClusterMembers;

    /**
     * CommandUnregisterPublicationResponse constructor
     * 
     * @param publicationList
     *            <id>List{@link PublicationProperties}</id>
     * @param messages
     *            <id>List{@link String}</id>
     */
    public CommandUnregisterPublicationResponse(final List<PublicationProperties> publicationList,
            final List<String> messages)
    {
        // A null argument is skipped rather than copied, leaving the list empty. For example,
        // passing (null, ["a"]) gives no publications and one message.
        if (publicationList != null)
        {
            this.publicationList.addAll(publicationList);
        }
        if (messages != null)
        {
            this.messages.addAll(messages);
        }
    }

    public List<String> getMessages()
    {
        return this.messages;
    }

    /**
     * @return the publicationList
     */
    public List<PublicationProperties> getPublicationList()
    {
        return this.publicationList;
    }

    /**
     * @return the resultOnClusterMembers
     */
    public List<ClusterResultWithPublicationList> getResultOnClusterMembers()
    {
        return this.resultOnClusterMembers;
    }

    /**
     * @param resultOnClusterMembers
     *            the resultOnClusterMembers to set
     */
    public void setResultOnClusterMembers(final List<ClusterResultWithPublicationList> resultOnClusterMembers)
    {
        this.resultOnClusterMembers = resultOnClusterMembers;
    }
}
