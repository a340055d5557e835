package com.briviza.pdom.data;

/**
 * A complete oid is composed of the {@link #oid} plus the oid of the document it belongs to.
 * 
 */
public class CompleteOid
{
    protected long oid;

    protected long documentOid;

    /**
     * Constructor.
     * Initializes the object with the document and non-document oids set to -1.
     */
    public CompleteOid()
    {
        // -1 means unset. The isDocumentOidValid() and isOidValid() checks test against it.
        documentOid = -1L;
        oid = -1L;
    }

    /**
     * Constructor.
     * Initializes the object with the given document and non-document oids.
     */
    public CompleteOid(long documentOid, long oid)
    {
        this.documentOid = documentOid;
        this.oid = oid;
    }

    public boolean equals(Object obj)
    {
        boolean equals = false;
        if (obj instanceof CompleteOid)
        {
            CompleteOid completeOid = (CompleteOid) obj;
            // Equal only when both parts match, which keeps it consistent with hashCode().
            equals = completeOid.documentOid == documentOid && completeOid.oid == oid;
        }
        return equals;
    }

    public long getDocumentOid()
    {
        return documentOid;
    }

    /**
     * Has meaning only if this complete oid is not a root oid.
     */
    public long getOid()
    {
        return oid;
    }

    /**
     * Compute hashcode.
     */
    public int hashCode()
    {
        // The sum is truncated to int. Example: (1, 2) and (2, 1) collide, but equal objects
        // always hash alike.
        return (int)(documentOid + oid);
    }

    /**
     * Check if DocumentOid is valid.
     * 
     * @return <tt>true</tt> if DocumentOid is valid
     */
    public boolean isDocumentOidValid()
    {
        return documentOid != -1L;
    }

    /**
     * Check if Oid is valid.
     * 
     * @return <tt>true</tt> if Oid is valid
     */
    public boolean isOidValid()
    {
        return oid != -1L;
    }

    /**
     * Has meaning only if this complete oid is not a root oid. <br>
     * Check if this parent oid is both root oid and parent oid
     * 
     * @return <tt>true</tt> if this parent oid is both root oid and parent oid
     */
    public boolean isParentAlsoDocument()
    {
        // True only when the oid is set and equals the document oid. An unset pair of -1 and -1
        // does not count.
        return oid != -1L && oid == documentOid;
    }

    public void setDocumentOid(long documentOid)
    {
        this.documentOid = documentOid;
    }

    public void setOid(long oid)
    {
        this.oid = oid;
    }

    /**
     * Returns the CompleteOID as string with the oids set to -1 if none.
     */
    public String toString()
    {
        return "document-oid=" + documentOid + " oid=" + oid;
    }
}
