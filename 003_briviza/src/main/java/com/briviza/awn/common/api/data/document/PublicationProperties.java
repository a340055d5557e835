/*
 * Keeps an insertion-ordered list of name/value properties for a publication, along with status
 * objects, choice settings, metadata and a server string. add, get and remove scan the list
 * linearly by name, and add keeps one entry per name for keys that go through it. equals and
 * hashCode use only the list and ignore its order, so the other fields do not affect identity. The
 * copy constructor carries over only the list and the attachment-management flag.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.awn.binding.PubChoiceSettings;
import com.briviza.awn.common.api.comm.server.pub.IcsEventStatus;
import com.briviza.awn.common.api.comm.server.pub.RejectedPublicationStatus;
import com.briviza.awn.common.api.data.update.PublicationUpdatingStatus;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PublicationProperties implements Serializable, Iterable<PublicationProperty>
{
    public static final String LOCALHOST = "localhost";

    private static final long serialVersionUID = 8884427923002458591L;

    public static final String LAST_STRING = "_LAST";

    public static final String FIRST_STRING = "_FIRST";

    /**
     * Joins each element's toString with ", " and trims the final separator. For elements that
     * render as "a=1|" and "b=2|", the result is "a=1|, b=2|", and an empty list gives "".
     */
    public static String toString(final List<PublicationProperties> list)
    {
        final StringBuffer buffer = new StringBuffer();

        for (final PublicationProperties pProps : list)
        {
            buffer.append(pProps.toString());
            buffer.append(", ");
        }

        // The length test keeps substring from running on an empty buffer. A single element that
        // renders as "" leaves just ", " (length 2), so that case also returns "".
        if (buffer.length() > 2)
        {
            return buffer.substring(0, buffer.length() - 2);
        }
        return "";
    }

    /**
     * getProperties and iterator expose this same list, so changes made through them bypass the
     * one-entry-per-name handling in add.
     */
    private final List<PublicationProperty> properties;

    private PubChoiceSettings pubChoiceSettings;

    private PublicationMetaInfo publicationMetaInfo;

    private IcsEventStatus initializationStatus;

    private PublicationUpdatingStatus updatingStatus;

    private IcsEventStatus defragmentationStatus;

    private RejectedPublicationStatus rejectedPublicationStatus;
    
    private boolean publicationOnlyInDB;

    private boolean consistentWithDatabase;

    private boolean canManageAC;

    /**
     * Defaults to localhost, so a new instance reports isLocal as true until setServers changes
     * it.
     */
    private String servers = LOCALHOST;

    public PublicationProperties()
    {
        properties = new LinkedList<>();
    }

    /**
     * Builds a new list that holds the same PublicationProperty objects, so a later setValue
     * through add on either instance changes both. Statuses, metadata, settings and servers keep
     * their defaults.
     */
    public PublicationProperties(final PublicationProperties publicationProperties)
    {
        properties = new LinkedList<>(publicationProperties.properties);
        this.canManageAC = publicationProperties.isCanManageAC();
    }

    /**
     * Overwrites the value of the first property whose name equals key and returns the old value.
     * Otherwise it appends a new property and returns null, so a null return cannot tell a new key
     * from an existing key whose value was null.
     */
    public String add(final String key, final String value)
    {
        for (final PublicationProperty property : properties)
        {
            if (property.getName().equals(key))
            {
                final String previousValue = property.getValue();
                property.setValue(value);
                return previousValue;
            }
        }
        properties.add(new PublicationProperty(key, value));
        return null;
    }

    /**
     * Two instances are equal when their lists have the same size and each of this list's
     * properties is contained in the other list, judged by PublicationProperty's equals. Order
     * therefore does not matter.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (obj instanceof PublicationProperties)
        {
            final PublicationProperties publicationProperties = (PublicationProperties) obj;
            if (properties.size() != publicationProperties.properties.size()) return false;

            for (final PublicationProperty publicationProperty : properties)
            {
                if (!publicationProperties.properties.contains(publicationProperty))
                    return false;
            }

            return true;
        }
        return false;
    }

    public String get(final String key)
    {
        for (final PublicationProperty property : properties)
        {
            if (property.getName().equals(key))
            {
                return property.getValue();
            }
        }
        return null;
    }

    public IcsEventStatus getDefragmentationStatus()
    {
        return defragmentationStatus;
    }

    public IcsEventStatus getInitializationStatus()
    {
        return initializationStatus;
    }

    public List<PublicationProperty> getProperties()
    {
        return properties;
    }

    public PubChoiceSettings getPubChoiceSettings()
    {
        return pubChoiceSettings;
    }
    
    public PublicationMetaInfo getPublicationMetaInfo()
    {
        return publicationMetaInfo;
    }

    public RejectedPublicationStatus getRejectedPublicationStatus()
    {
        return rejectedPublicationStatus;
    }

    public String getServers()
    {
        return servers;
    }

    public PublicationUpdatingStatus getUpdatingStatus()
    {
        return updatingStatus;
    }

    /**
     * Hashes the properties as a set, so the result ignores list order, matching the order-free
     * comparison in equals.
     */
    @Override
    public int hashCode()
    {
        return new HashSet<>(properties).hashCode();
    }

    /**
     * This deprecated pair and the airline-attachments pair read and write the same canManageAC
     * field.
     */
    @Deprecated
    public boolean isCanManageAC()
    {
        return canManageAC;
    }
    
    public boolean isCanManageAirlineAttachments()
    {
        return canManageAC;
    }

    public boolean isConsistentWithDatabase()
    {
        return consistentWithDatabase;
    }

    /**
     * True only for an exact, case-sensitive match against localhost; a null servers value gives
     * false.
     */
    public boolean isLocal()
    {
        return getServers() != null && getServers().equals(LOCALHOST);
    }

    public boolean isPublicationOnlyInDB() 
    {
        return publicationOnlyInDB;
    }
    
    @Override
	public Iterator<PublicationProperty> iterator()
    {
        return properties.iterator();
    }

    /**
     * Returns right after removing the match, so the loop never advances its iterator over the
     * modified list. Only the first property with that name is removed.
     */
    public String remove(final String key)
    {
        for (final PublicationProperty property : properties)
        {
            if (property.getName().equals(key))
            {
                properties.remove(property);
                return property.getValue();
            }
        }
        return null;
    }

    @Deprecated
    public void setCanManageAC(final boolean canManageAC)
    {
        this.canManageAC = canManageAC;
    }
    
    public void setCanManageAirlineAttachments(final boolean canManageAC)
    {
        this.canManageAC = canManageAC;
    }

    public void setConsistentWithDatabase(final boolean b)
    {
        this.consistentWithDatabase = b;
    }

    public void setDefragmentationStatus(final IcsEventStatus defragmentationStatus)
    {
        this.defragmentationStatus = defragmentationStatus;
    }

    public void setInitializationStatus(final IcsEventStatus initializationStatus)
    {
        this.initializationStatus = initializationStatus;
    }
    
    public void setPubChoiceSettings(final PubChoiceSettings pubChoiceSettings)
    {
        this.pubChoiceSettings = pubChoiceSettings;
    }

    public void setPublicationMetaInfo(final PublicationMetaInfo publicationMetaInfo)
    {
        this.publicationMetaInfo = publicationMetaInfo;
    }

    public void setPublicationOnlyInDB(final boolean publicationOnlyInDB) 
    {
        this.publicationOnlyInDB = publicationOnlyInDB;
    }

    public void setRejectedPublicationStatus(final RejectedPublicationStatus rejectedPublicationStatus)
    {
        this.rejectedPublicationStatus = rejectedPublicationStatus;
    }

    public void setServers(final String servers)
    {
        this.servers = servers;
    }

    public void setUpdatingStatus(final PublicationUpdatingStatus updatingStatus)
    {
        this.updatingStatus = updatingStatus;
    }

    /**
     * Renders each property as name=value followed by a pipe, in list order, for example
     * "a=1|b=2|". An empty list gives "".
     */
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        for (final PublicationProperty property : properties)
        {
            buffer.append(property.getName());
            buffer.append("=");
            buffer.append(property.getValue());
            buffer.append("|");
        }

        return buffer.toString();

    }
}
