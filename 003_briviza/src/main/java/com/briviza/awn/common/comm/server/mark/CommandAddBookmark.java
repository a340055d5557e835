package com.briviza.awn.common.comm.server.mark;

import com.briviza.ang.generic.Document;
import com.briviza.ang.generic.Link;
import com.briviza.ang.generic.ObjectFactory;
import com.briviza.ang.generic.ScrollingTargetType;
import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.marks.AWNRestriction;
import com.briviza.awn.common.api.util.bindings.BindUtils;
import com.briviza.awn.common.api.util.exception.BindingException;
import com.briviza.awn.common.comm.server.AWNServerCommand;
import com.briviza.awn.common.util.StringUtils;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import org.apache.log4j.Logger;

/**
 * This class is a command allowing to add a new Mark using its anchor and the label to give to this mark.
 */
public class CommandAddBookmark extends AWNServerCommand<CommandAddMarkResponse> {

    /** The logger. */
    private static final Logger LOG = Logger.getLogger(CommandAddBookmark.class);

    /** serial version UID. */
    private static final long serialVersionUID = -6089581766490651736L;

    /** anchor. */
    private final AWNAnchor anchor;

    /** author. */
    private final String author;

    /** link representation. */
    private String linkRepresentation;

    /** restriction. */
    private final AWNRestriction restriction;

    /** label. */
    private final String title;

    /** context id. */
    private final String contextID;

    /**
     * Create a new bookmark.
     * 
     * @param label
     *            the mark label
     * @param anchor
     *            the mark anchor
     * @param author
     *            the mark author
     * @param restriction
     *            the mark restriction
     * @param contextID
     *            the context ID
     * @param linkRepresentation
     *            the linkRepresentation to create
     */
    public CommandAddBookmark(final String label, final AWNAnchor anchor, final String author, final AWNRestriction restriction, final String contextID,
            final String linkRepresentation) {
        // Plain fields are assigned before the link rewrite, so they hold their values even when
        // binding fails below.
        title = label;
        this.anchor = anchor;
        this.author = author;
        this.restriction = restriction;
        this.contextID = contextID;
        // Stays null when the input is null or empty, or when binding fails. The caller's string
        // is never stored unchanged.
        this.linkRepresentation = null;
        // The anchor is read only inside this branch, so a null anchor is accepted only together
        // with an empty link representation.
        if (StringUtils.isNotEmpty(linkRepresentation)) {
            try {
                Link link = BindUtils.unmarshall(linkRepresentation, Link.class);
                // The parsed link is sent to "defaultViewer" whatever destination it originally
                // carried.
                link.setDest("defaultViewer");
                final Document.ScrollTo scrollTo = new Document.ScrollTo();
                scrollTo.setType(ScrollingTargetType.NODE_IDENTIFIER);
                // The link scrolls to the anchor's node. The parsed link must carry a document,
                // because only BindingException is caught below and any other exception leaves the
                // constructor.
                scrollTo.setValue(anchor.getAnchorIdentifier().getNodeId());
                link.getDocument().setScrollTo(scrollTo);
                // A consult context already present in the link is kept. Only an empty one is
                // filled with this command's context ID.
                if (StringUtils.isEmpty(link.getConsultContext())) {
                    link.setConsultContext(contextID);
                }
                // The link is marshalled again, so the stored string holds the rewritten link
                // rather than the input.
                this.linkRepresentation = BindUtils.marshall(new ObjectFactory().createLink(link));
            } catch (BindingException exception) {
                // On a binding failure the command is still built, with a null link
                // representation, and only a warning is logged.
                LOG.warn(new LogMessage(AWNLogEventConstants.LOG_2750, AWNMessageInfoRetriever.getInstance(), null));
            }
        }
    }

    /**
     * Get the anchor.
     * 
     * @return the anchor
     */
    public AWNAnchor getAnchor() {
        return anchor;
    }

    /**
     * Get the author.
     * 
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Get the consultation context ID.
     * 
     * @return the consultation context ID
     */
    public String getContextID() {
        return contextID;
    }

    /**
     * Get the link representation.
     * 
     * @return the link representation
     */
    public String getLinkRepresentation() {
        return linkRepresentation;
    }

    /**
     * Get the restriction.
     * 
     * @return the restriction
     */
    public AWNRestriction getRestriction() {
        return restriction;
    }

    /**
     * Get the label.
     * 
     * @return the label
     */
    public String getTitle() {
        return title;
    }
}
