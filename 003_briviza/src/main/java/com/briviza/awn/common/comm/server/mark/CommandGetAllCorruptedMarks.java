package com.briviza.awn.common.comm.server.mark;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * This class is a command allowing to get all corrupted marks of a given publication.
 * <ul>
 * <li>list of restrictions</li>
 * <li>publication</li>
 * <li>read write mode</li>
 * </ul>
 */
public class CommandGetAllCorruptedMarks extends AWNServerCommand<CommandGetAllCorruptedMarksResponse> {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8404771737790986945L;

    /** Restrictions. */
    private final List<AWNRestriction> restrictions;

    /** Publication. */
    private final PublicationProperties publication;

    /** Has read write mode. */
    private final boolean readWriteMode;

    /**
     * Constructor.
     * 
     * @param restrictions
     *            the restrictions
     * @param publication
     *            the publication
     * @param hasReadWriteMode
     *            the hasReadWriteMode
     */
    public CommandGetAllCorruptedMarks(final List<AWNRestriction> restrictions, final PublicationProperties publication, final boolean hasReadWriteMode) {
        // This command has no cluster flag. Its arguments are stored as given, and the list is
        // kept by reference.
        super();
        this.restrictions = restrictions;
        this.publication = publication;
        // The mode is fixed at construction and cannot be changed later.
        readWriteMode = hasReadWriteMode;
    }

    /**
     * Returns the publication.
     * 
     * @return the publication
     */
    public PublicationProperties getPublication() {
        return publication;
    }

    /**
     * Returns the restrictions.
     * 
     * @return the restrictions
     */
    public List<AWNRestriction> getRestrictions() {
        // Returns the stored list itself, not a copy.
        return restrictions;
    }

    /**
     * Returns true if the document must be marked as read writeable mode, false otherwise
     * 
     * @return true if the document must be marked as read writeable mode, false otherwise
     */
    public boolean isReadWriteMode() {
        return readWriteMode;
    }

}
