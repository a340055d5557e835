package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class defines an Attached Document.
 */
public class AttachedDocument {
    /** The {@link PublicationIdentifier} associated to this AD. */
    private final PublicationIdentifier publicationIdentifier;
    /** The map of the anchor definition and the list of anchors attached to this AD. */
    private final Map<AnchorDefinition, List<AttachedDocumentAnchor>> anchoringMap;
    /** The date when the AD has been modified. */
    private final Date attachmentDate;
    /** The user that modify the AD. */
    private final String user;
    /** The group of the user that modify the AD. */
    private final String group;
    /** The effectivity range of the AD. */
    private final String effectRange;
    /** The subject of the AD. */
    private String subject;
    /** The ADNBR of the AD. */
    private final String adnbr;
    /** A list of data files that are associated to this AD. */
    private final List<DataFileDefinition> dataFiles;
    /** The target for this AD. */
    private final String target;
    /** The date when the AD has been issued. */
    private final String issdate;
    /** The revision date of the AD. */
    private final String revdate;
    /** The CUS related to this AD. */
    private final String cus;
    /** The model related to this AD. */
    private final String model;
    /** The service related to this AD. */
    private final String service;
    /** The AD unique identifier. */
    private final String doc;
    /** The access code. */
    private final String access;
    /** The activate code. */
    private final String activate;
    /** The label of the AD. */
    private final String label;
    /** A list of anchor definitions. */
    private final List<AnchorDefinition> anchorDefinitions;
    /** The deleted of the AD. */
    private final Object deleted;
    /** The type. */
    private final int type;
    
    /**
     * Constructor of the attached document object.
     * 
     * @param publicationIdentifier
     *            The publication related to this AD.
     * @param anchoringMap
     *            The map of anchor definitions and attached document anchors.
     * @param attachmentDate
     *            The last time the AD has been modified.
     * @param user
     *            The user that has modify it.
     * @param group
     *            The group of the user.
     * @param effectRange
     *            The effectivity range of the AD.
     * @param subject
     *            The subject of the AD.
     * @param adnbr
     *            The ADNBR related to this AD.
     * @param dataFiles
     *            A list of data file.
     * @param target
     *            The target for this AD.
     * @param issdate
     *            The issue date of the AD.
     * @param revdate
     *            The last modification date of the AD.
     * @param cus
     *            The CUS fo the AD.
     * @param model
     *            The model for the AD.
     * @param service
     *            The service for the AD.
     * @param doc
     *            The Ad unique identifier.
     * @param access
     *            The access code.
     * @param activate
     *            The activate code.
     * @param label
     *            The AD label.
     * @param anchorDefinitions
     *            The list of AD anchor definition.
     * @param deleted
     *            The deleted parameter.
     * @param type
     *            The type of the AD.
     */
    public AttachedDocument(final PublicationIdentifier publicationIdentifier, final Map<AnchorDefinition, List<AttachedDocumentAnchor>> anchoringMap, final Date attachmentDate, 
            final String user, final String group, final String effectRange, final String subject, final List<AnchorDefinition> anchorDefinitions,
            final List<DataFileDefinition> dataFiles, final Object deleted, final int type, final String label,
            final String adnbr, final String issdate, final String doc, final String cus, final String model,
            final String revdate, final String service, final String access, final String activate, final String target) {
        // The argument order differs from the field order: anchorDefinitions comes eighth and
        // target last. The map and lists are kept by reference, not copied.
        this.publicationIdentifier = publicationIdentifier;
        this.anchoringMap = anchoringMap;
        this.attachmentDate = attachmentDate;
        this.user = user;
        this.group = group;
        this.effectRange = effectRange;
        this.subject = subject;
        this.anchorDefinitions = anchorDefinitions;
        this.dataFiles = dataFiles;
        this.deleted = deleted;
        this.type = type;
        this.label = label;
        this.adnbr = adnbr;
        this.issdate = issdate;
        this.doc = doc;
        this.cus = cus;
        this.model = model;
        this.revdate = revdate;
        this.service = service;
        this.access = access;
        this.activate = activate;
        this.target = target;
    }

    /**
     * Identity is adnbr plus publication only; every other field is ignored. This is why the type
     * can serve as a map key in ADImportReport.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof AttachedDocument) {
            final AttachedDocument attachedDocument = (AttachedDocument) o;
            // adnbr and publicationIdentifier of this instance must be non-null, or this line
            // throws NullPointerException. A null adnbr on the other side just gives false.
            return this.adnbr.equals(attachedDocument.getAdnbr()) && this.publicationIdentifier.equals(attachedDocument.getPublicationIdentifier());
        }
        return false;
    }

    /**
     * Retrieve the access.
     * 
     * @return the access
     */
    public String getAccess() {
        return access;
    }

    /**
     * Retrieve the activate.
     * 
     * @return the activate
     */
    public String getActivate() {
        return activate;
    }

    /**
     * Retrieve the adnbr.
     * 
     * @return the adnbr
     */
    public String getAdnbr() {
        return adnbr;
    }

    /**
     * Retrieve the anchorDefinitions.
     * 
     * @return the anchorDefinitions
     */
    public List<AnchorDefinition> getAnchorDefinitions() {
        return anchorDefinitions;
    }

    /**
     * Retrieve the anchors.
     * 
     * @return the anchors
     */
    public List<AttachedDocumentAnchor> getAnchors() {
        // A new list is built on every call, so changes to it do not reach anchoringMap. A null
        // map yields an empty list.
        final List<AttachedDocumentAnchor> attachedDocumentAnchors = new ArrayList<AttachedDocumentAnchor>();
        if (anchoringMap != null) {
            // Order follows the map's iteration order. An anchor listed under two definitions
            // appears twice in the result.
            for (final List<AttachedDocumentAnchor> anchoredAttachedDocumentAnchors : anchoringMap.values()) {
                attachedDocumentAnchors.addAll(anchoredAttachedDocumentAnchors);
            }
        }
        return attachedDocumentAnchors;
    }

    /**
     * Retrieve the attachmentDate.
     * 
     * @return the attachmentDate
     */
    public Date getAttachmentDate() {
        return attachmentDate;
    }

    /**
     * Retrieve the cus.
     * 
     * @return the cus
     */
    public String getCus() {
        return cus;
    }

    /**
     * Retrieve the dataFiles.
     * 
     * @return the dataFiles
     */
    public List<DataFileDefinition> getDataFiles() {
        return dataFiles;
    }

    /**
     * Retrieve the deleted.
     * 
     * @return the deleted
     */
    public Object getDeleted() {
        return deleted;
    }

    /**
     * Retrieve the doc.
     * 
     * @return the doc
     */
    public String getDoc() {
        return doc;
    }

    /**
     * Retrieve the effectRange.
     * 
     * @return the effectRange
     */
    public String getEffectRange() {
        return effectRange;
    }

    /**
     * Retrieve the group.
     * 
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * Retrieve the issdate.
     * 
     * @return the issdate
     */
    public String getIssdate() {
        return issdate;
    }

    /**
     * Retrieve the label.
     * 
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Retrieve the model.
     * 
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * Retrieve the publicationIdentifier.
     * 
     * @return the publicationIdentifier
     */
    public PublicationIdentifier getPublicationIdentifier() {
        return publicationIdentifier;
    }

    /**
     * Retrieve the revdate.
     * 
     * @return the revdate
     */
    public String getRevdate() {
        return revdate;
    }

    /**
     * Retrieve the service.
     * 
     * @return the service
     */
    public String getService() {
        return service;
    }

    /**
     * Retrieve the subject.
     * 
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Retrieve the target.
     * 
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * Retrieve the type.
     * 
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Retrieve the user.
     * 
     * @return the user
     */
    public String getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it uses the same two fields. Example: adnbr hash h and
        // publication hash p give 31 * h + p.
        int hashString = adnbr.hashCode();
        hashString = 31 * hashString + (publicationIdentifier.hashCode());
        return hashString;
    }
    
    /** Change the subject. */
    public void setSubject(final String subject) {
        // subject is the only mutable field, and it is outside equals and hashCode. Changing it
        // therefore keeps the document at the same hash position while it is a map key.
        this.subject = subject;
    }

    /**
     * This class define the link between the path, format, title and the attached document.
     */
    public static class DataFileDefinition {
        /**
         * The format of the Attached document.
         */
        private final String format;

        /**
         * The path of the Attached document.
         */
        private final String path;

        /**
         * The title of the Attached document.
         */
        private final String title;

        /**
         * Constructor of the Attached document.
         */
        public DataFileDefinition(final String format, final String path, final String title) {
            // Nothing is validated. No equals is declared, so two definitions with the same path
            // are distinct objects.
            this.format = format;
            this.path = path;
            this.title = title;
        }

        /**
         * Retrieve the format.
         * @return the format
         */
        public String getFormat() {
            return format;
        }

        /**
         * Retrieve the path.
         * @return the path
         */
        public String getPath() {
            return path;
        }

        /**
         * Retrieve the title.
         * @return the title
         */
        public String getTitle() {
            return title;
        }
    }
}
