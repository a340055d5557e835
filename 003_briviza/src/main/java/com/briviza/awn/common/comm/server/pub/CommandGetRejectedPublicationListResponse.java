/*
 * Response wrapping the list of rejected publications handed to its constructor.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandGetRejectedPublicationListResponse extends AWNServerResponse
{
    private static final long                 serialVersionUID         = 5778195660572397585L;
    /**
     * The empty ArrayList initialiser is always replaced by the constructor argument, so
     * getRejectedPublicationList returns exactly what was passed, null included.
     */
    private List<PublicationProperties>       rejectedPublicationList  = new ArrayList<PublicationProperties>();

    public CommandGetRejectedPublicationListResponse(final List<PublicationProperties> rejectedPublicationList)
    {
        super();
        this.rejectedPublicationList = rejectedPublicationList;
    }

    public List<PublicationProperties> getRejectedPublicationList()
    {
        return this.rejectedPublicationList;
    }

}
