/*
 * Describes one repository by its URI, a rejected flag, and a server and port that default to
 * localhost and zero. Identity rests on the URI alone. A static helper joins the text of several
 * instances.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

public class RepositoryProperties implements Serializable
{
    private static final long serialVersionUID = 4297012525804497718L;

    /**
     * Joins the instances' toString output with ", " and drops the trailing separator; an empty
     * list gives "".
     */
    public static String toString(final List<RepositoryProperties> list)
    {
        final StringBuffer buffer = new StringBuffer();

        for (final RepositoryProperties pProps : list)
        {
            buffer.append(pProps.toString());
            buffer.append(", ");
        }

        if (buffer.length() > 2)
        {
            return buffer.substring(0, buffer.length() - 2);
        }
        return "";
    }

    private final URI uri;

    private final boolean isRejected;

    private String server;

    private int port;

    public RepositoryProperties(final URI uri, final boolean isRejected)
    {
        this.uri = uri;
        this.isRejected = isRejected;
        this.server = PublicationProperties.LOCALHOST;
    }

    /**
     * Compares only the URI and treats two null URIs as equal. Server, port and the rejected flag
     * are ignored, and the getClass test keeps subclass instances from equalling this class.
     */
    @Override
	public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final RepositoryProperties other = (RepositoryProperties) obj;
        if (uri == null)
        {
            if (other.uri != null)
                return false;
        }
        else if (!uri.equals(other.uri))
            return false;
        
        return true;
    }

    public int getPort()
    {
        return port;
    }

    public String getServer()
    {
        return server;
    }

    public URI getUri()
    {
        return uri;
    }

    /**
     * Uses the same URI-only basis as equals. A null URI hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        return result;
    }

    /**
     * True only for an exact localhost match; a null server gives false.
     */
    public boolean isLocal()
    {
        return getServer() != null && getServer().equals(PublicationProperties.LOCALHOST);
    }

    /**
     * 
     * @return true if the corresponding repository is a repository containing rejected publications
     */
    public boolean isRejected()
    {
        return isRejected;
    }

    public void setPort(final int port)
    {
        this.port = port;
    }

    public void setServer(final String server)
    {
        this.server = server;
    }

    /**
     * Renders as Uri=<uri>|Server=<server>|, leaving out the port and the rejected flag. A null
     * URI or server prints as "null".
     */
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        buffer.append("Uri");
        buffer.append("=");
        buffer.append(getUri());
        buffer.append("|");
        buffer.append("Server");
        buffer.append("=");
        buffer.append(getServer());
        buffer.append("|");

        return buffer.toString();
    }

}
