package com.briviza.awn.common.data.attacheddocument;

import com.briviza.awn.common.api.data.airlineAttachment.AWNAirlineAttachment;
import com.briviza.awn.common.api.data.anchor.AWNAnchor;
import com.briviza.awn.common.api.data.attachments.AWNADDefinition;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocument;
import com.briviza.awn.common.api.data.attachments.AWNAttachmentType;
import com.briviza.awn.common.api.data.attachments.AttachedDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides methods to convert old AWN Attached Documents models to the new one.
 * 
 */
public final class AWNAttachedDocumentConverter {

    private AWNAttachedDocumentConverter() {
        // Only static methods
    }

    /**
     * Converts an old AWN airline attachment to an Attached Document of the new API.
     * 
     * @param attachment
     *            old attachment.
     * @return the converted attachment.
     */
    public static AttachedDocument convertAirlineAttachment(final AWNAirlineAttachment attachment) {
        // A null attachment gives null.
        return convert(attachment);
    }

    /**
     * Converts a list of old AWN Attached Document to Attached Documents of the new API.
     * 
     * @param attachmentList
     *            list of old attachments.
     * @return the converted attachments.
     */
    public static List<AttachedDocument> convertAirlineAttachmentList(final List<AWNAirlineAttachment> attachmentList) {
        // A null list gives null, not an empty list. Each null element becomes a null entry at the
        // same position.
        List<AttachedDocument> convertedAttachments = null;

        if (attachmentList != null) {
            convertedAttachments = new ArrayList<>(attachmentList.size());

            for (final AWNAirlineAttachment attachment : attachmentList) {
                convertedAttachments.add(convert(attachment));
            }
        }

        return convertedAttachments;
    }

    /**
     * 
     * @param attachedDocument
     *            the Attached Document to convert
     * @return the converted Attached Document
     */
    public static AttachedDocument convertAttachedDocument(final AWNAttachedDocument attachedDocument) {
        // A null document gives null.
        return convert(attachedDocument);
    }

    /**
     * Converts a list of old AWN Attached Document to Attached Documents of the new API.
     * 
     * @param attachmentList
     *            list of old attachments.
     * @return the converted attachments.
     */
    public static List<AttachedDocument> convertAttachedDocumentList(final List<AWNAttachedDocument> attachmentList) {
        // Same contract as convertAirlineAttachmentList: null in gives null out, and null elements
        // stay null.
        List<AttachedDocument> convertedAttachments = null;

        if (attachmentList != null) {
            convertedAttachments = new ArrayList<>(attachmentList.size());

            for (final AWNAttachedDocument attachment : attachmentList) {
                convertedAttachments.add(convert(attachment));
            }
        }
        return convertedAttachments;
    }

    /**
     * Unlike the conversions above, null or empty input gives an empty list. Only the first
     * context id and the first anchor node title are kept. An empty list for either throws
     * IndexOutOfBoundsException, and a null attachment type throws NullPointerException in
     * convertAttachmentTypeToADDefinition.
     */
    public static List<AWNAirlineAttachment> convertAttachedDocumentToAWNAirlineAttachment(
            final List<AttachedDocument> adList) {
        final List<AWNAirlineAttachment> listAD = new ArrayList<>();

        if (adList != null && adList.size() > 0) {
            for (final AttachedDocument ad : adList) {
                listAD.add(new AWNAirlineAttachment(convertAttachmentTypeToADDefinition(ad.getAttachmentType()), ad
                        .getAttachmentIdentifier(), ad.getTitle(), ad.getApplicability(), ad.isAutomaticActivation(), ad
                        .getAttachedFiles(), ad.getContextIds().get(0), ad.getAnchorNodesTitles().get(0), ad
                        .getCreationDate()));
            }
        }

        return listAD;
    }

    /**
     * Null or empty input gives an empty list. Fields pass through unchanged, and the anchor node
     * titles are not carried over.
     */
    public static List<AWNAttachedDocument> convertAttachedDocumentToAWNAttachedDocument(
            final List<AttachedDocument> adList) {
        final List<AWNAttachedDocument> listAD = new ArrayList<>();

        if (adList != null && adList.size() > 0) {
            for (final AttachedDocument ad : adList) {
                listAD.add(new AWNAttachedDocument(ad.getAttachmentIdentifier(), ad.getTitle(), ad.getCreationDate(),
                        ad.getAnchors(), ad.getAttachmentType(), ad.getContextIds()));
            }
        }

        return listAD;
    }

    /**
     * Converts an old AWN Attached Document to the new one
     * 
     * @param attachment
     *            to convert.
     * @return the converted attachment.
     */
    private static AttachedDocument convert(final AWNAirlineAttachment attachment) {
        AttachedDocument newAttachment = null;

        if (attachment != null) {
            // The single anchor and anchor node title are wrapped in one-element lists, so index 0
            // is the pair read back by convertAttachedDocumentToAWNAirlineAttachment.
            final List<String> anchorNodesTitles = new ArrayList<>(1);
            anchorNodesTitles.add(attachment.getAnchorNodeTitle());
            final List<AWNAnchor> anchors = new ArrayList<>(1);
            anchors.add(attachment.getAnchor());
            final StringBuilder builder = new StringBuilder();
            // The context id is "cx_" followed by the document name. For example, document "X"
            // gives "cx_X", and a null name gives "cx_null" through StringBuilder.append.
            builder.append("cx_");
            builder.append(attachment.getDocumentName());
            final List<String> contextIds = new ArrayList<>();
            contextIds.add(builder.toString());
            newAttachment = new AttachedDocument(attachment.getAcIdentifier(), attachment.getTitle(),
                    attachment.getAttachmentDate(), anchors, anchorNodesTitles, attachment.getType(), contextIds,
                    attachment.getApplicability(), attachment.getAttachedFiles(), attachment.isAutomaticActivable(),
                    attachment.getTarget());
        }
        return newAttachment;
    }

    /**
     * Converts an old AWN Attached Document to the new one
     * 
     * @param attachment
     *            to convert.
     * @return the converted attachment.
     */
    private static AttachedDocument convert(final AWNAttachedDocument attachment) {
        AttachedDocument newAttachment = null;

        if (attachment != null) {
            // Fields absent from the old model get fixed values: applicability and attached files
            // are null, automatic activation is true, and the target is "attachment".
            newAttachment = new AttachedDocument(attachment.getAttachmentIdentifier(), attachment.getTitle(),
                    attachment.getCreationDate(), attachment.getAnchors(), attachment.getAnchorNodesTitles(),
                    convertAttachmentTypeToADDefinition(attachment.getAttachmentType()), attachment.getContextIds(),
                    null, null, true, "attachment");
        }
        return newAttachment;
    }

    private static AWNADDefinition convertAttachmentTypeToADDefinition(final AWNAttachmentType attachmentType) {
        // Only id and label are carried over, and the third argument is always null.
        // attachmentType must not be null.
        return new AWNADDefinition(attachmentType.getId(), attachmentType.getLabel(), null);

    }
}
