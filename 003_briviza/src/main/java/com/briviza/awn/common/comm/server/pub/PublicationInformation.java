package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.server.pub.IcsEventStatus;

/**
 * Object that represent information about publication
 */
public class PublicationInformation
{
    /**
     * Null until setUpdateStatus is called; no constructor sets it.
     */
    private IcsEventStatus updateStatus;

    /**
     * Get the update status of the publication
     *
     * @return updateStatus
     */
    public IcsEventStatus getUpdateStatus()
    {
        return updateStatus;
    }

    /**
     * Set the update status of the publication
     *
     * @param updateStatus
     *            updateStatus
     */
    public void setUpdateStatus(final IcsEventStatus updateStatus)
    {
        this.updateStatus = updateStatus;
    }
}
