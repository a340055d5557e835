package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.ConsultationContextIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

import java.util.Date;
import java.util.List;

/**
 * This interface defines an Attached Document.
 */
public interface IAttachedDocument {

    /** Type of change of the ratachment. */
    public static enum ChangeType {
        /** An anchor, missing on the previous version, is added to the element. */
        N, 
        /** A previous attached document comment is not available on the element. */
        D, 
        /** The Attached Document comment is related to an element which has the same value attribute on the previous version. */
        R, 
        /** The Attached Document comment is related to an element which has another value attribute on the previous version. */
        U;
    };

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
            // This type is separate from AttachedDocument.DataFileDefinition even though its
            // fields match. Values of one type cannot be passed where the other is expected
            // without copying the three strings.
            this.format = format;
            this.path = path;
            this.title = title;
        }

        /**
         * Retrieve the format.
         * @return the format
         */
        public String getFormat() {
            // No field is validated, so format, path and title may each be null.
            return format;
        }

        /**
         * Retrieve the path.
         * @return the path
         */
        public String getPath() {
            // Returned exactly as given to the constructor. No path normalisation happens here.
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

    /**
     * Retrieve the access.
     * 
     * @return the access
     */
    String getAccess();
    
    /**
     * Retrieve the activate.
     * 
     * @return the activate
     */
    String getActivate();
    
    /**
     * Retrieve the adnbr.
     * 
     * @return the adnbr
     */
    String getAdnbr();
    
    /**
     * Retrieve the anchors.
     * 
     * @return the anchors
     */
    List<NodeIdentifier> getAnchors();
    
    /**
     * Retrieve the attachmentDate.
     * 
     * @return the attachmentDate
     */
    Date getAttachmentDate();
    
    /**
     * Retrieves the Attachment definition
     */
    AttachmentDefinition getAttachmentDefinition();
    
    /**
     * Retrieve the consultation contexts where the Attached Document is present.
     * 
     * @return the consultationContexts
     */
    public List<ConsultationContextIdentifier> getConsultationContexts();
    
    /**
     * Retrieve the cus.
     * 
     * @return the cus
     */
    String getCus();
    
    /**
     * Retrieve the dataFiles.
     * 
     * @return the dataFiles
     */
    List<DataFileDefinition> getDataFiles();
    
    /**
     * Retrieve the deleted.
     * 
     * @return the deleted
     */
    Object getDeleted();
    
    /**
     * Retrieve the doc.
     * 
     * @return the doc
     */
    String getDoc();
    
    /**
     * Retrieve the effectRange.
     * 
     * @return the effectRange
     */
    String getEffectRange();
    
    /**
     * Retrieve the group.
     * 
     * @return the group
     */
    String getGroup();
    
    /**
     * Retrieve the issdate.
     * 
     * @return the issdate
     */
    String getIssdate();
    
    /**
     * Retrieve the label.
     * 
     * @return the label
     */
    String getLabel();
    
    /**
     * Retrieve the model.
     * 
     * @return the model
     */
    String getModel();
    
    /**
     * Retrieve the publicationIdentifier.
     * 
     * @return the publicationIdentifier
     */
    PublicationIdentifier getPublicationIdentifier();
    
    /**
     * Retrieve the revdate.
     * 
     * @return the revdate
     */
    String getRevdate();
    
    /**
     * Retrieve the service.
     * 
     * @return the service
     */
    String getService();
    
    /**
     * Retrieve the subject.
     * 
     * @return the subject
     */
    String getSubject();
    
    /**
     * Retrieve the target.
     * 
     * @return the target
     */
    String getTarget();
    
    /**
     * Retrieve the type.
     * 
     * @return the type
     */
    int getType();
    
    /**
     * Retrieve the user.
     * 
     * @return the user
     */
    String getUser();
    
    /** Change the subject. */
    void setSubject(final String subject);
}
