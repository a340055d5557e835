/*
 * Wraps a PublicationProperties list as a publication key and converts it to and from a
 * PubDescriptor, whose keys map one to one onto properties. Equality, hashing and text output all
 * delegate to the wrapped properties.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;

public class PublicationReference implements Serializable
{
    private static final long serialVersionUID = -6363280649425335538L;

    private PublicationProperties properties;

    public PublicationReference()
    {
        properties = new PublicationProperties();
    }

    /**
     * Copies each descriptor key through add, so a repeated name keeps its last value at the
     * position where it first appeared.
     */
    public PublicationReference(final PubDescriptor pubDescriptor)
    {
        this();
        for (final PubDescriptor.Key key : pubDescriptor.getKey())
        {
            this.add(key.getName(), key.getValue());
        }
    }

    /**
     * this() first creates an empty instance, which is then replaced by a copy. The copy shares
     * the source's PublicationProperty objects and keeps only its list and attachment flag.
     */
    public PublicationReference(final PublicationProperties publicationProperties)
    {
        this();
        this.properties = new PublicationProperties(publicationProperties);
    }

    public PublicationReference(final PublicationReference publicationReference)
    {
        this();
        this.properties = new PublicationProperties(publicationReference.properties);
    }

    public String add(final String key, final String value)
    {
        return properties.add(key, value);
    }

    @Override
	public boolean equals(final Object obj)
    {
        if (obj instanceof PublicationReference)
        {
            final PublicationReference publicationReference = (PublicationReference) obj;
            return properties.equals(publicationReference.properties);
        }
        return false;
    }

    public String get(final String key)
    {
        return properties.get(key);
    }

    public PublicationProperties getProperties()
    {
        return properties;
    }

    /**
     * Builds a new descriptor with one new key per property, in list order. Adding keys to or
     * removing keys from the descriptor leaves this reference unchanged.
     */
    public PubDescriptor getPubDescriptor()
    {
        final PubDescriptor pubDescriptor = new PubDescriptor();

        for (final PublicationProperty property : properties)
        {
            final PubDescriptor.Key key = new PubDescriptor.Key();
            key.setName(property.getName());
            key.setValue(property.getValue());
            pubDescriptor.getKey().add(key);
        }

        return pubDescriptor;
    }

    @Override
    public int hashCode()
    {
        return properties.hashCode();
    }

    public String remove(final String key)
    {
        return properties.remove(key);
    }

    /**
     * Keeps the given instance itself rather than a copy, unlike the copying constructors, so the
     * caller and this reference share it.
     */
    public void setProperties(final PublicationProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public String toString()
    {
        return properties.toString();
    }
}
