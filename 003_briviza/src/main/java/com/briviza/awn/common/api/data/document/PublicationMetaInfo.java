/*
 * Holds mutable, serializable metadata about one publication: identifying strings and URIs, a
 * publication status, three IcsEventStatus values, fragmentation data, a
 * WaitingForSwitchProperties value and two cleaning flags. Callers fill it through setters.
 * Equality and hashing look only at the identifying fields, the status and the switch properties,
 * so two objects that differ only in event statuses, marks, fragmentation data or cleaning flags
 * compare equal.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.common.api.comm.server.pub.IcsEventStatus;
import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;
import java.net.URI;
import java.util.Objects;

public class PublicationMetaInfo implements Serializable
{
    private static final long serialVersionUID = -8428020077159689371L;

    private String access;
    private AwnPublicationStatus publicationStatus;
    private boolean containsMarks;
    private String issueNumber;
    private IcsEventStatus initializing;
    private IcsEventStatus defragmenting;
    private IcsEventStatus updating;
    private FragmentationData fragmentationData;
    private WaitingForSwitchProperties waitingForSwitchProperties;
    /**
     * Both cleaning flags start false, and neither takes part in equals or hashCode.
     */
    private boolean hasToBeCleaned = false;
    private boolean waitForOriginalToBeCleaned = false;

    private String title;
    private URI uri;

    private URI repositoryURI;

    /**
     * Starts with switch properties in state NONE, with a null type and null properties. As a
     * result, getWaitingForSwitchProperties returns a non-null value unless a caller later passes
     * null to its setter.
     */
    public PublicationMetaInfo()
    {
        waitingForSwitchProperties = new WaitingForSwitchProperties(WaitingForSwitchProperties.WaitingForSwitchState.NONE, null, null);
    }

    public boolean containsMarks()
    {
        return containsMarks;
    }

    /**
     * Compares seven fields pairwise through BasicFuncUtils.equalsOrNull and returns false for
     * anything that is not a PublicationMetaInfo. containsMarks, the three event statuses,
     * fragmentationData and both cleaning flags play no part.
     */
    @Override
	public boolean equals(final Object obj)
    {
        if (obj != null && obj instanceof PublicationMetaInfo)
        {
            final PublicationMetaInfo publicationMetaInfo = (PublicationMetaInfo) obj;
            return BasicFuncUtils.equalsOrNull(this.getAccess(), publicationMetaInfo.getAccess())
                    && BasicFuncUtils.equalsOrNull(this.getIssueNumber(), publicationMetaInfo.getIssueNumber())
                    && BasicFuncUtils.equalsOrNull(this.getRepositoryURI(), publicationMetaInfo.getRepositoryURI())
                    && BasicFuncUtils.equalsOrNull(this.getTitle(), publicationMetaInfo.getTitle())
                    && BasicFuncUtils.equalsOrNull(this.getUri(), publicationMetaInfo.getUri())
                    && BasicFuncUtils.equalsOrNull(this.getPublicationStatus(), publicationMetaInfo.getPublicationStatus())
                    && BasicFuncUtils.equalsOrNull(this.getWaitingForSwitchProperties(), publicationMetaInfo.getWaitingForSwitchProperties());
        }
        return false;
    }

    public String getAccess()
    {
        return access;
    }

    public FragmentationData getFragmentationData()
    {
        return fragmentationData;
    }

    public String getIssueNumber()
    {
        return issueNumber;
    }

    public AwnPublicationStatus getPublicationStatus()
    {
        return publicationStatus;
    }

    public URI getRepositoryURI()
    {
        return repositoryURI;
    }

    public String getTitle()
    {
        return title;
    }

    public URI getUri()
    {
        return uri;
    }

    public WaitingForSwitchProperties getWaitingForSwitchProperties()
    {
        return waitingForSwitchProperties;
    }

    /**
     * Hashes access, issue number, repository URI, title and URI, which is a subset of what equals
     * compares. Publication status and switch properties therefore change equality but not the
     * hash. Objects.hash counts a null field as zero instead of failing.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(getAccess(), getIssueNumber(), getRepositoryURI(), getTitle(), getUri());
    }

    /**
     * Returns the stored IcsEventStatus rather than a boolean, despite the "is" prefix. The same
     * holds for isInitializing and isUpdating, and each returns null until its setter runs.
     */
    public IcsEventStatus isDefragmenting()
    {
        return defragmenting;
    }

    public boolean isHasToBeCleaned()
    {
        return hasToBeCleaned;
    }

    public IcsEventStatus isInitializing()
    {
        return initializing;
    }

    public IcsEventStatus isUpdating()
    {
        return updating;
    }

    public boolean isWaitForOriginalToBeCleaned()
    {
        return waitForOriginalToBeCleaned;
    }

    public void setAccess(final String access)
    {
        this.access = access;
    }

    public void setContainsMarks(final boolean containsMarks)
    {
        this.containsMarks = containsMarks;
    }

    public void setDefragmenting(final IcsEventStatus defragmenting)
    {
        this.defragmenting = defragmenting;
    }

    public void setFragmentationData(final FragmentationData progress)
    {
        fragmentationData = progress;
    }

    public void setHasToBeCleaned(final boolean hasToBeCleaned)
    {
        this.hasToBeCleaned = hasToBeCleaned;
    }

    public void setInitializing(final IcsEventStatus initializing)
    {
        this.initializing = initializing;
    }

    public void setIssueNumber(final String issueNumber)
    {
        this.issueNumber = issueNumber;
    }

    public void setPublicationStatus(final AwnPublicationStatus publicationStatus)
    {
        this.publicationStatus = publicationStatus;
    }

    public void setRepositoryURI(final URI repositoryURI)
    {
        this.repositoryURI = repositoryURI;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public void setUpdating(final IcsEventStatus updating)
    {
        this.updating = updating;
    }

    /**
     * Stores the argument as the URI that getUri returns and that both equals and hashCode use.
     */
    public void setUri(final URI publicationId)
    {
        uri = publicationId;
    }

    public void setWaitForOriginalToBeCleaned(final boolean waitForOriginalToBeCleaned)
    {
        this.waitForOriginalToBeCleaned = waitForOriginalToBeCleaned;
    }

    /**
     * Replaces the NONE value set by the constructor. Passing null makes equals compare this field
     * against null.
     */
    public void setWaitingForSwitchProperties(final WaitingForSwitchProperties waitingForSwitchProperties)
    {
        this.waitingForSwitchProperties = waitingForSwitchProperties;

    }
}
