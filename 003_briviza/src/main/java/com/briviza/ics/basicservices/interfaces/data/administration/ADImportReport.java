package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.Message;

import java.util.List;
import java.util.Map;

/**
 * Outcome of one attached-document import. Each document lands either as a key of importedADs or
 * inside a Failure in notImportedADs.
 */
public class ADImportReport {
    private final Map<AttachedDocument, List<Warning>> importedADs; // AD imported and potential warnings
    private final List<Failure> notImportedADs; // AD not imported and the failures

    /** Constructor.
     *  @param importedADs AD imported with related warnings.
     *  @param notImportedADs AD not imported and related failures.
     */
    public ADImportReport(final Map<AttachedDocument, List<Warning>> importedADs, final List<Failure> notImportedADs) {
        // Both collections are kept by reference, so later changes made by the caller show through
        // the getters.
        this.importedADs = importedADs;
        this.notImportedADs = notImportedADs;
    }

    /** Retrieve the imported AD and related warnings.
     */
    public Map<AttachedDocument, List<Warning>> getImportedADs() {
        // Keys are matched through AttachedDocument.equals, which uses only adnbr and publication.
        // Two documents sharing both therefore end up as one entry.
        return importedADs;
    }

    /** Retrieve the not imported AD and related failures.
     */
    public List<Failure> getNotImportedADs() {
        return notImportedADs;
    }

    /**
     * A warning names its document by ADNBR string and anchor. It does not hold the
     * AttachedDocument itself, so callers must match it to a map key through getAdnbr().
     */
    public static class Warning {
        private final String mModificationId;

        /** The ADNBR. */
        private final String adnbr;
        /** The anchor. */
        private final AttachedDocumentAnchor anchor;
        /** The error code. */
        private final AttachedDocumentException.Error warningCode;
        /** The detailed message if the user want more info. */
        private final Message message;
        /** Constructor of the warning class.
         *  @param mModificationId The internal identifier of the import process.
         *  @param adnbr The ADNBR that had the warning.
         *  @param anchor The anchor which had a warning in it.
         *  @param warningCode The warning code.
         *  @param message The detailed message to be displayed to the user.
         */
        public Warning(final String mModificationId, final String adnbr, 
                       final AttachedDocumentAnchor anchor, final AttachedDocumentException.Error warningCode,
                       final Message message) {
            // Argument order is modification id, ADNBR, anchor, code, message. Nothing is checked,
            // so any of them may be null.
            this.adnbr = adnbr;
            this.anchor = anchor;
            this.warningCode = warningCode;
            this.message = message;
            this.mModificationId = mModificationId;
        }
        public String getADNBR() {
            return adnbr;
        }
        public AttachedDocumentAnchor getAnchor() {
            return anchor;
        }
        public Message getMessage() {
            return message;
        }
        /** Retrieve the internal identifier of the import process.
         */
        public String getModificationId() {
            return mModificationId;
        }
        public AttachedDocumentException.Error getWarningCode() {
            return warningCode;
        }
    }

    /**
     * Unlike a Warning, a failure keeps the whole AttachedDocument that could not be imported.
     */
    public static class Failure {
        private final String mModificationId;
        /**
         * The Attached Document
         */
        private final AttachedDocument attachedDocument;
        /**
         * The failure code that led to the import failure
         */
        private final AttachedDocumentException.Error failureCode;
        /**
         * A message describing the failure to the user if he wants more info
         */
        private final Message message;
        /**
         * Constructor from a concrete AttachedDocument
         * 
         * @param modificationId
         *            The internal identifier of the import process
         * @param attachedDocument
         *            The AttachedDocument
         * @param failureCode
         *            The AttachedDocument error code
         * @param message
         *            The details
         */
        public Failure(final String modificationId, final AttachedDocument attachedDocument,
                final AttachedDocumentException.Error failureCode, final Message message) {
            // Note that the parameter is modificationId while the field is mModificationId. No
            // argument is validated.
            this.attachedDocument = attachedDocument;
            this.failureCode = failureCode;
            this.message = message;
            this.mModificationId = modificationId;
        }
        public AttachedDocument getAttachedDocument() {
            return attachedDocument;
        }
        public AttachedDocumentException.Error getFailureCode() {
            return failureCode;
        }
        public Message getMessage() {
            return message;
        }
        public String getModificationId() {
            return mModificationId;
        }
    }
}
